/*
 * Collects what a user enters while publishing or editing a community activity, and turns parts of
 * it into strings for sending. getTagIds joins tag ids with commas, and getProgress writes the
 * itinerary as a JSON array. fromAction builds one from a published Action so editing can reuse
 * the same form: it copies fields one by one, wraps tags and itinerary in new lists, and recreates
 * the poster, recording and background music as ActionPoster objects already marked as uploaded.
 * Because the class is Serializable, every non-null nested object it holds must be serializable
 * too.
 */
package com.valvira.m.matchu.bean;

import android.text.TextUtils;

import com.valvira.m.matchu.db.CityMappingDao;
import com.valvira.m.matchu.util.NumberUtil;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 发布或编辑中的社区活动
 */
public class ActivityCreater implements Serializable {
    private static final long serialVersionUID = 1L;

    /** 0 或 -1 为新建 */
    private long id;
    private String title;
    private String content;
    /** 活动类型标签 */
    private ArrayList<Tag> mTags;
    private String startDate;
    private String endDate;
    /** 0 国内, 1 国外 */
    private int locationType;
    /** 国外地点 */
    private Location worldLocation;
    private long cityId;
    private String address;
    private double latitude;
    private double longitude;
    /**
     * Has no setter; only fromAction fills it, through direct field access.
     */
    private String mapUrl;
    /** 集合地点 */
    private String gatherAddress;
    /**
     * No setter; filled only by fromAction.
     */
    private String gatherLocation;
    private String gatherTime;
    /**
     * gatherLat and gatherLng are copied as given by fromAction's source action; only the setters
     * and fromAction write them.
     */
    private double gatherLat;
    private double gatherLng;
    private int gatherId;
    private double fee;
    /**
     * No setter; fromAction stores 0 when the action has no value.
     */
    private int payOnline;
    private int maxNum;
    /** 1 为报名需留联系方式 */
    private int needContact;
    private String myPhoneNum;
    /** 1 为系统帮找人 */
    private int matchPeople;
    private String benefits;
    private String traffics;
    private String dress;
    /**
     * feature, partnerNum and remark have getters only and are filled only by fromAction.
     */
    private String feature;
    private String partnerNum;
    private String remark;
    private long circleid;
    /**
     * fromAction marks this poster as cover, network and already uploaded.
     */
    private ActionPoster coverPoster;
    /** 录音 */
    private ActionPoster record;
    /**
     * Paired with record; fromAction sets both from the action's cover link.
     */
    private int recordLength;
    private ActionPoster bgMusicPoster;
    private String bgMusicName;
    /** 行程 */
    private ArrayList<ActionSchedule> actionSchedules;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Returns the list itself, so a caller's changes show up in the next getTagIds call.
     */
    public ArrayList<Tag> getmTags() {
        return mTags;
    }

    public void setmTags(ArrayList<Tag> mTags) {
        this.mTags = mTags;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public int getLocationType() {
        return locationType;
    }

    public void setLocationType(int locationType) {
        this.locationType = locationType;
    }

    public Location getWorldLocation() {
        return worldLocation;
    }

    public void setWorldLocation(Location worldLocation) {
        this.worldLocation = worldLocation;
    }

    public long getCityId() {
        return cityId;
    }

    public void setCityId(long cityId) {
        this.cityId = cityId;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getMapUrl() {
        return mapUrl;
    }

    public String getGatherAddress() {
        return gatherAddress;
    }

    public void setGatherAddress(String gatherAddress) {
        this.gatherAddress = gatherAddress;
    }

    public String getGatherLocation() {
        return gatherLocation;
    }

    public String getGatherTime() {
        return gatherTime;
    }

    public void setGatherTime(String gatherTime) {
        this.gatherTime = gatherTime;
    }

    public double getGatherLat() {
        return gatherLat;
    }

    public void setGatherLat(double gatherLat) {
        this.gatherLat = gatherLat;
    }

    public double getGatherLng() {
        return gatherLng;
    }

    public void setGatherLng(double gatherLng) {
        this.gatherLng = gatherLng;
    }

    public int getGatherId() {
        return gatherId;
    }

    public void setGatherId(int gatherId) {
        this.gatherId = gatherId;
    }

    public double getFee() {
        return fee;
    }

    public void setFee(double fee) {
        this.fee = fee;
    }

    public int getPayOnline() {
        return payOnline;
    }

    public int getMaxNum() {
        return maxNum;
    }

    public void setMaxNum(int maxNum) {
        this.maxNum = maxNum;
    }

    public int getNeedContact() {
        return needContact;
    }

    public void setNeedContact(int needContact) {
        this.needContact = needContact;
    }

    public String getMyPhoneNum() {
        return myPhoneNum;
    }

    public void setMyPhoneNum(String myPhoneNum) {
        this.myPhoneNum = myPhoneNum;
    }

    public int getMatchPeople() {
        return matchPeople;
    }

    public void setMatchPeople(int matchPeople) {
        this.matchPeople = matchPeople;
    }

    public String getBenefits() {
        return benefits;
    }

    public void setBenefits(String benefits) {
        this.benefits = benefits;
    }

    public String getTraffics() {
        return traffics;
    }

    public void setTraffics(String traffics) {
        this.traffics = traffics;
    }

    public String getDress() {
        return dress;
    }

    public void setDress(String dress) {
        this.dress = dress;
    }

    public String getFeature() {
        return feature;
    }

    public String getPartnerNum() {
        return partnerNum;
    }

    public String getRemark() {
        return remark;
    }

    public long getCircleid() {
        return circleid;
    }

    public void setCircleid(long circleid) {
        this.circleid = circleid;
    }

    public ActionPoster getCoverPoster() {
        return coverPoster;
    }

    public void setCoverPoster(ActionPoster coverPoster) {
        this.coverPoster = coverPoster;
    }

    public ActionPoster getRecord() {
        return record;
    }

    public void setRecord(ActionPoster record) {
        this.record = record;
    }

    public int getRecordLength() {
        return recordLength;
    }

    public void setRecordLength(int recordLength) {
        this.recordLength = recordLength;
    }

    public ActionPoster getBgMusicPoster() {
        return bgMusicPoster;
    }

    public void setBgMusicPoster(ActionPoster bgMusicPoster) {
        this.bgMusicPoster = bgMusicPoster;
    }

    public String getBgMusicName() {
        return bgMusicName;
    }

    public void setBgMusicName(String bgMusicName) {
        this.bgMusicName = bgMusicName;
    }

    public ArrayList<ActionSchedule> getActionSchedules() {
        return actionSchedules;
    }

    public void setActionSchedules(ArrayList<ActionSchedule> actionSchedules) {
        this.actionSchedules = actionSchedules;
    }

    /**
     * 标签 id, 以逗号分隔
     */
    public String getTagIds() {
        // Every id is prefixed with a comma and the first comma is cut off at the end. For
        // example, tags with ids 3 and 7 build ",3,7", which becomes "3,7".
        StringBuffer tagids = new StringBuffer();
        if (mTags != null) {
            for (Tag tag : mTags) {
                tagids.append(",").append(tag.getId());
            }
        }
        // A null or empty tag list leaves the buffer empty and returns an empty string; the length
        // check avoids calling substring(1) on an empty buffer, which would throw.
        return (tagids.length() > 0) ? tagids.substring(1) : "";
    }

    /**
     * 行程的 JSON 数组, 图片取上传后的网络地址
     */
    public String getProgress() {
        // A null schedule list yields "[]", never null.
        JSONArray array = new JSONArray();
        if (actionSchedules != null) {
            for (ActionSchedule schedule : actionSchedules) {
                JSONObject object = new JSONObject();
                // A JSONException is only printed; the partly filled object is still added, so the
                // array keeps one entry per schedule.
                try {
                    object.put("num", schedule.getNum());
                    object.put("title", schedule.getTitle());
                    object.put("detail", schedule.getDetail());
                    object.put("eat", schedule.getEat());
                    object.put("residence", schedule.getResidence());
                    object.put("traffic", schedule.getTraffic());
                    // When picPoster is set, its netUri is used even if image is also set. A
                    // poster that is not yet uploaded has a null netUri, and JSONObject.put with a
                    // null value removes the key, so that day then has no image entry.
                    object.put("image", schedule.getPicPoster() != null ? schedule.getPicPoster().getNetUri() : schedule.getImage());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                array.put(object);
            }
        }
        return array.toString();
    }

    /**
     * 由已发布的活动生成编辑用的数据, action 为 null 时返回 null
     */
    public static ActivityCreater fromAction(Action action) throws JSONException {
        if (action == null) return null;

        ActivityCreater c = new ActivityCreater();
        c.setId(action.getId());
        c.setTitle(action.getTitle());
        c.setContent(action.getContent());
        if (action.getTags() != null) {
            // Copied into a new list, so adding or removing tags while editing leaves the action's
            // list unchanged; the Tag objects themselves are shared.
            c.setmTags(new ArrayList<Tag>(action.getTags()));
        }
        c.setStartDate(action.getStageStartTime());
        c.setEndDate(action.getStageEndTime());
        // Set to 1 for every edited action, whatever its location holds.
        c.setLocationType(1);
        // The city id is looked up by the action's location name through CityMappingDao.
        c.setCityId(CityMappingDao.getCityIdByName(action.getLocation()));
        c.setAddress(action.getAddress());
        c.setLatitude(NumberUtil.parseDouble(action.getLatitude()));
        c.setLongitude(NumberUtil.parseDouble(action.getLongitude()));
        // Fields without setters are assigned directly, which a static method of the same class
        // may do with private fields.
        c.mapUrl = action.getMapUrl();
        c.setGatherAddress(action.getGatherAddress());
        c.gatherLocation = action.getGatherLocation();
        c.setGatherTime(action.getGatherTime());
        c.gatherLat = action.getGatherLatitude();
        c.gatherLng = action.getGatherLongitude();
        c.setFee(NumberUtil.parseDouble(action.getFee()));
        // The boxed value is checked for null before unboxing, which would otherwise throw a
        // NullPointerException; a missing value becomes 0. The same applies to maxNum.
        c.payOnline = action.getPayOnline() == null ? 0 : action.getPayOnline();
        c.setMaxNum(action.getMaxCount() == null ? 0 : action.getMaxCount());
        c.setNeedContact(action.getNeedContact());
        c.setMyPhoneNum(action.getContactNumber());
        c.setBenefits(action.getBenefits());
        c.setTraffics(action.getTrafficMode());
        c.setDress(action.getDressReques());
        c.feature = action.getFeature();
        c.partnerNum = action.getPartnerNum();
        c.remark = action.getRemark();
        // circleid keeps its default of 0 when the action has no circle.
        if (action.getCircleId() != null) {
            c.setCircleid(action.getCircleId());
        }
        if (action.getProcesses() != null) {
            // A shallow copy, as with tags; the ActionSchedule objects are shared with the action.
            c.setActionSchedules(new ArrayList<ActionSchedule>(action.getProcesses()));
        }
        if (!TextUtils.isEmpty(action.getPosterUrl())) {
            // The empty uri from the constructor is overwritten just below. compress is true and
            // uploadSuccess is set, so the poster is in the state of a file already on the
            // network.
            ActionPoster p = new ActionPoster("", true);
            p.setUploadSuccess(true);
            p.setUri(action.getPosterUrl());
            p.setNetUri(action.getPosterUrl());
            p.setNetwork(true);
            p.setCover(true);
            c.setCoverPoster(p);
        }
        // The action's cover link becomes the recording; uri and netUri both hold it, and cover
        // stays false.
        if (!TextUtils.isEmpty(action.getCoverLink())) {
            ActionPoster p = new ActionPoster("", true);
            p.setUploadSuccess(true);
            p.setNetwork(true);
            p.setNetUri(action.getCoverLink());
            p.setUri(action.getCoverLink());
            c.setRecord(p);
            c.setRecordLength(action.getCoverLinkLen());
        }
        // Unlike the other two posters, uri keeps the constructor's empty string and only netUri
        // holds the music address.
        if (!TextUtils.isEmpty(action.getBgMusic())) {
            ActionPoster p = new ActionPoster("", true);
            p.setUploadSuccess(true);
            p.setNetwork(true);
            p.setNetUri(action.getBgMusic());
            c.setBgMusicPoster(p);
            c.setBgMusicName(action.getBgMusicName());
        }
        return c;
    }
}
