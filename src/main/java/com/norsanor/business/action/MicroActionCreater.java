/*
 * Holds the editable state of a micro action while it is being created or edited, and is
 * serializable so it can travel in a Bundle. fromAction fills a new instance from a MicroAction by
 * turning server strings into numbers, a LocationBean and ActionPoster objects. getTagIds and
 * getUserIds flatten the tag and people lists into comma-separated id strings. Identity is the id
 * alone: equals and hashCode ignore every other field.
 */
package com.norsanor.business.action;

import android.text.TextUtils;

import com.valvira.m.matchu.bean.ActionPoster;
import com.valvira.m.matchu.bean.MicroAction;
import com.valvira.m.matchu.bean.People;
import com.valvira.m.matchu.bean.Tag;
import com.valvira.m.matchu.util.NumberUtil;
import com.valvira.m.matchu.util.baidu.LocationBean;
import com.norsanor.sdk.bean.TagBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class MicroActionCreater implements Serializable {
    public static final int MICRO_ACTION_FEE_TYPE_AA = 0; // 0：AA（平摊人均金额）/有实付款价格
    public static final int MICRO_ACTION_FEE_TYPE_ME = 1; // 1：我请客/我付款/无实付款价格
    public static final int MICRO_ACTION_FEE_TYPE_MAA = 2; // 2：对方请客/他付款/无实付款价格

    public static final int VISIBLE_ALL_PERSON = 0;
    public static final int VISIBLE_MALE_ONLY = 1;
    public static final int VISIBLE_FEMALE_ONLY = 2;

    /**
     * This is the only field used by equals and hashCode, so changing it after the object is
     * placed in a HashSet or HashMap makes the object unreachable there.
     */
    private long id;
    private int activityType;
    private String title;
    private int feeType;
    private List<TagBean> tags;
    private List<People> selectPeople;
    private String startTime;
    private LocationBean location;
    private ActionPoster coverPoster;
    private ActionPoster recordPoster;
    private long recordLen;
    private ActionPoster bgMusicPoster;
    private String content;
    private String bgMusicName;
    private int requirePeopleNum;
    /**
     * fromAction parses the same fee string into both perCost and fee, one as a float and one as a
     * double.
     */
    private float perCost;
    private double fee;
    /**
     * The setters do not keep this in step with requirePeopleNum; only fromAction writes the same
     * value into both fields.
     */
    private int maxCount;//跟requirePeopleNum值一样
    private int sexType;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getActivityType() {
        return activityType;
    }

    public void setActivityType(int activityType) {
        this.activityType = activityType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<TagBean> getTags() {
        return tags;
    }

    public void setTags(List<TagBean> tags) {
        this.tags = tags;
    }

    public List<People> getSelectPeople() {
        return selectPeople;
    }

    public void setSelectPeople(List<People> selectPeople) {
        this.selectPeople = selectPeople;
    }

    public int getFeeType() {
        return feeType;
    }

    public void setFeeType(int feeType) {
        this.feeType = feeType;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public LocationBean getLocation() {
        return location;
    }

    public void setLocation(LocationBean location) {
        this.location = location;
    }

    public ActionPoster getCoverPoster() {
        return coverPoster;
    }

    public void setCoverPoster(ActionPoster coverPoster) {
        this.coverPoster = coverPoster;
    }

    public ActionPoster getRecordPoster() {
        return recordPoster;
    }

    public void setRecordPoster(ActionPoster recordPoster) {
        this.recordPoster = recordPoster;
    }

    public long getRecordLen() {
        return recordLen;
    }

    public void setRecordLen(long recordLen) {
        this.recordLen = recordLen;
    }

    public ActionPoster getBgMusicPoster() {
        return bgMusicPoster;
    }

    public void setBgMusicPoster(ActionPoster bgMusicPoster) {
        this.bgMusicPoster = bgMusicPoster;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getBgMusicName() {
        return bgMusicName;
    }

    public void setBgMusicName(String bgMusicName) {
        this.bgMusicName = bgMusicName;
    }

    public int getRequirePeopleNum() {
        return requirePeopleNum;
    }

    public void setRequirePeopleNum(int requirePeopleNum) {
        this.requirePeopleNum = requirePeopleNum;
    }

    public float getPerCost() {
        return perCost;
    }

    public void setPerCost(float perCost) {
        this.perCost = perCost;
    }

    public double getFee() {
        return fee;
    }

    public void setFee(double fee) {
        this.fee = fee;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public int getSexType() {
        return sexType;
    }

    public void setSexType(int sexType) {
        this.sexType = sexType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MicroActionCreater microAction = (MicroActionCreater) o;

        // Unsaved instances all keep the default id 0, so any two of them compare equal.
        if (id != microAction.id) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int by XOR-ing its high and low halves, matching equals. For
        // example, id 5 hashes to 5, and id 4294967296 (2^32) hashes to 1.
        return (int) (id ^ (id >>> 32));
    }


    public String getTagIds() {
        // Each id is written with a leading comma, and that first comma is dropped when the string
        // is returned. Tags 3 and 7 give ",3,7", which becomes "3,7". A null or empty list gives
        // "".
        StringBuffer tagids = new StringBuffer();
        if (tags != null) {
            for (TagBean b : tags) {
                tagids.append(",").append(b.getTagId());
            }
        }

        return (tagids.length() > 0) ? tagids.substring(1) : "";
    }

    /**
     * Uses the same leading-comma method for the selected people's ids. A null selectPeople list
     * yields "".
     */
    public String getUserIds() {
        StringBuffer sb = new StringBuffer();
        if (selectPeople != null) {
            for (People p : selectPeople) {
                sb.append(",").append(p.getId());
            }

        }
        return sb.length() > 0 ? sb.substring(1) : "";
    }


    public static MicroActionCreater fromAction(MicroAction action) throws JSONException {
        // A null input gives a null result rather than an empty creator.
        if (action == null) return null;

        MicroActionCreater m = new MicroActionCreater();
        m.setId(action.getId());

        m.setTitle(action.getTitle());
        m.setContent(action.getContent());
        m.setTags(Tag.convertList((ArrayList) action.getTags()));
        m.setFeeType(action.getFeeType());
        // When the fee string is empty, fee and perCost both keep their default value of 0.
        if (!TextUtils.isEmpty(action.getFee())) {
            m.setFee(NumberUtil.parseDouble(action.getFee()));
            m.setPerCost(NumberUtil.parseFloat(action.getFee()));
        }
        m.setMaxCount(action.getMaxCount());
        // The server's maxCount fills both the maxCount and requirePeopleNum fields.
        m.setRequirePeopleNum(action.getMaxCount());
        m.setSexType(action.getSexType());
        m.setStartTime(action.getStageStartTime());
        // A LocationBean is created only if there is an address, a positive location id, or both
        // coordinates. Each of these parts is then copied on its own, so an address alone gives a
        // bean with no coordinates or district.
        if (!TextUtils.isEmpty(action.getAddress())
                || action.getLocationId() > 0
                || (!TextUtils.isEmpty(action.getLatitude()) && !TextUtils.isEmpty(action.getLongitude()))) {
            LocationBean bean = new LocationBean();
            if (!TextUtils.isEmpty(action.getAddress())) {
                bean.setFirstPOI(action.getAddress());
            }
            if (action.getLocationId() > 0) {
                bean.setDistrictID(action.getLocationId());
            }
            // Both coordinates must be non-empty. A latitude without a longitude, or the reverse,
            // is dropped.
            if (!TextUtils.isEmpty(action.getLatitude()) && !TextUtils.isEmpty(action.getLongitude())) {
                bean.setLongitude(NumberUtil.parseDouble(action.getLongitude()));
                bean.setLatitude(NumberUtil.parseDouble(action.getLatitude()));
            }
            m.setLocation(bean);
        }
        // An empty member list leaves selectPeople null, and getUserIds then returns "".
        if (action.getMemberUsers() != null && !action.getMemberUsers().isEmpty()) {//预定人
            m.setSelectPeople(action.getMemberUsers());
        }
        // The poster URL becomes the cover poster. It is flagged as uploaded, remote and cover,
        // and the URL is used as both its local and its network URI.
        if (!TextUtils.isEmpty(action.getPosterUrl())) {
            ActionPoster p = new ActionPoster("", true);
            p.setUploadSuccess(true);
            p.setUri(action.getPosterUrl());
            p.setNetUri(action.getPosterUrl());
            p.setNetwork(true);
            p.setCover(true);

            m.setCoverPoster(p);
        }
        // The cover link fills recordPoster, not coverPoster, and setCover is not called on it.
        if (!TextUtils.isEmpty(action.getCoverLink())) {
            ActionPoster p = new ActionPoster("", true);
            p.setUploadSuccess(true);
            p.setNetwork(true);
            p.setNetUri(action.getCoverLink());
            p.setUri(action.getCoverLink());
            m.setRecordPoster(p);
        }
        // The length is copied even when there is no cover link, so recordLen can be non-zero
        // while recordPoster is null.
        m.setRecordLen(action.getCoverLinkLen());
        // Unlike the two posters, the music poster gets only a network URI and no local URI. Its
        // name is copied only when the music URL exists.
        if (!TextUtils.isEmpty(action.getBgMusic())) {
            ActionPoster p = new ActionPoster("", true);
            p.setUploadSuccess(true);
            p.setNetwork(true);
            p.setNetUri(action.getBgMusic());
            m.setBgMusicPoster(p);
            m.setBgMusicName(action.getBgMusicName());
        }

        return m;
    }

}
