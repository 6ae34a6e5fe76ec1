/*
 * Represents a guild (circle) in two roles: as a greenDAO entity and as an ImEntity used for group
 * chat. The long constructor sets the fields from id through hotCount. The fields declared after
 * hotCount (cityName, imageType, tagIds, tagNames, systags, members, selected) are not part of it
 * and are not restored through it. The IM methods derive display values from stored fields: a
 * formatted distance, the remark name in preference to the real name, an id@domain address and a
 * type code. getTagsString builds a short label from at most three system tags.
 */
package com.valvira.m.matchu.bean;

import android.text.TextUtils;

import com.norsanor.business.im.model.ImEntity;
import com.valvira.m.matchu.dao.CircleDao;
import com.valvira.m.matchu.dao.DaoSession;
import com.valvira.m.matchu.util.LBSDistanceUtil;
import com.valvira.m.matchu.util.Logger;

import java.io.Serializable;
import java.util.List;

/**
 * 公会(圈子), 由 greenDAO 存入表 CIRCLE, 也作为 IM 群聊实体
 */
public class Circle implements Serializable, ImEntity {
    private static final long serialVersionUID = 1L;

    /**
     * Boxed types are used throughout, so any of these fields can be null; unboxing a null one
     * throws a NullPointerException.
     */
    private Long id;
    private Long cid;
    private Double integral;
    private Integer level;
    private String name;
    private String imgUrl;
    private String backgroundImgUrl;
    /** 简介 */
    private String recommend;
    /** 公告 */
    private String notice;
    private Integer memberNum;
    /** 创建者 */
    private Long userId;
    private Integer openType;
    private Integer isValid;
    private String createTime;
    private String updateTime;
    private String noticeCreateTime;
    private String memberSex;
    private String buildTime;
    private Long cityId;
    private String address;
    /** 认证状态 */
    private Integer certifyState;
    /** 是否是成员, 1 为成员 */
    private Integer isMember;
    private Integer memberType;
    private String fullAreaName;
    private Integer activityNum;
    private Integer topicNum;
    private Integer photoNum;
    private String activityBGround;
    private String topicBGround;
    private String photoBGround;
    /**
     * Read by getDistanceString; may be null.
     */
    private Double distance;
    private Integer certifyId;
    private String certifyNote;
    /** 备注名 */
    private String nameNote;
    private Double longitude;
    private Double latitude;
    /**
     * Joined after the id in getIdWithDomain.
     */
    private String domain;
    /** 是否需要更新信息 */
    private Boolean needRefresh;
    /** 上次获取信息的时间 */
    private Long lastRefreshTimestamp;
    private Integer hotCount;
    private String cityName;
    /** 上传图片的类型 */
    private String imageType;
    /** 标签 id, 以逗号分隔 */
    private String tagIds;
    private String tagNames;
    /** 系统标签 */
    private List<Tag> systags;
    /** 部分成员 */
    private List<People> members;
    /**
     * A primitive outside the long constructor, so it starts false on every newly built entity.
     */
    private boolean selected;

    public Circle() {
    }

    /**
     * Creates an entity holding only its key; every other field stays null.
     */
    public Circle(Long id) {
        this.id = id;
    }

    /**
     * Assigns each argument to the field of the same name. Fields declared after hotCount keep
     * their defaults, so systags, members and tag data must be set separately.
     */
    public Circle(Long id, Long cid, Double integral, Integer level, String name, String imgUrl, String backgroundImgUrl, String recommend, String notice, Integer memberNum, Long userId, Integer openType, Integer isValid, String createTime, String updateTime, String noticeCreateTime, String memberSex, String buildTime, Long cityId, String address, Integer certifyState, Integer isMember, Integer memberType, String fullAreaName, Integer activityNum, Integer topicNum, Integer photoNum, String activityBGround, String topicBGround, String photoBGround, Double distance, Integer certifyId, String certifyNote, String nameNote, Double longitude, Double latitude, String domain, Boolean needRefresh, Long lastRefreshTimestamp, Integer hotCount) {
        this.id = id;
        this.cid = cid;
        this.integral = integral;
        this.level = level;
        this.name = name;
        this.imgUrl = imgUrl;
        this.backgroundImgUrl = backgroundImgUrl;
        this.recommend = recommend;
        this.notice = notice;
        this.memberNum = memberNum;
        this.userId = userId;
        this.openType = openType;
        this.isValid = isValid;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.noticeCreateTime = noticeCreateTime;
        this.memberSex = memberSex;
        this.buildTime = buildTime;
        this.cityId = cityId;
        this.address = address;
        this.certifyState = certifyState;
        this.isMember = isMember;
        this.memberType = memberType;
        this.fullAreaName = fullAreaName;
        this.activityNum = activityNum;
        this.topicNum = topicNum;
        this.photoNum = photoNum;
        this.activityBGround = activityBGround;
        this.topicBGround = topicBGround;
        this.photoBGround = photoBGround;
        this.distance = distance;
        this.certifyId = certifyId;
        this.certifyNote = certifyNote;
        this.nameNote = nameNote;
        this.longitude = longitude;
        this.latitude = latitude;
        this.domain = domain;
        this.needRefresh = needRefresh;
        this.lastRefreshTimestamp = lastRefreshTimestamp;
        this.hotCount = hotCount;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getCid() {
        return cid;
    }

    public void setCid(Long cid) {
        this.cid = cid;
    }

    public Double getIntegral() {
        return integral;
    }

    public void setIntegral(Double integral) {
        this.integral = integral;
    }

    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getBackgroundImgUrl() {
        return backgroundImgUrl;
    }

    public void setBackgroundImgUrl(String backgroundImgUrl) {
        this.backgroundImgUrl = backgroundImgUrl;
    }

    public String getRecommend() {
        return recommend;
    }

    public void setRecommend(String recommend) {
        this.recommend = recommend;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public Integer getMemberNum() {
        return memberNum;
    }

    public void setMemberNum(Integer memberNum) {
        this.memberNum = memberNum;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Integer getOpenType() {
        return openType;
    }

    public void setOpenType(Integer openType) {
        this.openType = openType;
    }

    public Integer getIsValid() {
        return isValid;
    }

    public void setIsValid(Integer isValid) {
        this.isValid = isValid;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getNoticeCreateTime() {
        return noticeCreateTime;
    }

    public void setNoticeCreateTime(String noticeCreateTime) {
        this.noticeCreateTime = noticeCreateTime;
    }

    public String getMemberSex() {
        return memberSex;
    }

    public void setMemberSex(String memberSex) {
        this.memberSex = memberSex;
    }

    public String getBuildTime() {
        return buildTime;
    }

    public void setBuildTime(String buildTime) {
        this.buildTime = buildTime;
    }

    public Long getCityId() {
        return cityId;
    }

    public void setCityId(Long cityId) {
        this.cityId = cityId;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Integer getCertifyState() {
        return certifyState;
    }

    public void setCertifyState(Integer certifyState) {
        this.certifyState = certifyState;
    }

    /**
     * May return null; compare with equals or check for null before unboxing.
     */
    public Integer getIsMember() {
        return isMember;
    }

    public void setIsMember(Integer isMember) {
        this.isMember = isMember;
    }

    public Integer getMemberType() {
        return memberType;
    }

    public void setMemberType(Integer memberType) {
        this.memberType = memberType;
    }

    public String getFullAreaName() {
        return fullAreaName;
    }

    public void setFullAreaName(String fullAreaName) {
        this.fullAreaName = fullAreaName;
    }

    public Integer getActivityNum() {
        return activityNum;
    }

    public void setActivityNum(Integer activityNum) {
        this.activityNum = activityNum;
    }

    public Integer getTopicNum() {
        return topicNum;
    }

    public void setTopicNum(Integer topicNum) {
        this.topicNum = topicNum;
    }

    public Integer getPhotoNum() {
        return photoNum;
    }

    public void setPhotoNum(Integer photoNum) {
        this.photoNum = photoNum;
    }

    public String getActivityBGround() {
        return activityBGround;
    }

    public void setActivityBGround(String activityBGround) {
        this.activityBGround = activityBGround;
    }

    public String getTopicBGround() {
        return topicBGround;
    }

    public void setTopicBGround(String topicBGround) {
        this.topicBGround = topicBGround;
    }

    public String getPhotoBGround() {
        return photoBGround;
    }

    public void setPhotoBGround(String photoBGround) {
        this.photoBGround = photoBGround;
    }

    public Double getDistance() {
        return distance;
    }

    public void setDistance(Double distance) {
        this.distance = distance;
    }

    public Integer getCertifyId() {
        return certifyId;
    }

    public void setCertifyId(Integer certifyId) {
        this.certifyId = certifyId;
    }

    public String getCertifyNote() {
        return certifyNote;
    }

    public void setCertifyNote(String certifyNote) {
        this.certifyNote = certifyNote;
    }

    public String getNameNote() {
        return nameNote;
    }

    public void setNameNote(String nameNote) {
        this.nameNote = nameNote;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public Boolean getNeedRefresh() {
        return needRefresh;
    }

    public void setNeedRefresh(Boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    public Long getLastRefreshTimestamp() {
        return lastRefreshTimestamp;
    }

    public void setLastRefreshTimestamp(Long lastRefreshTimestamp) {
        this.lastRefreshTimestamp = lastRefreshTimestamp;
    }

    public Integer getHotCount() {
        return hotCount;
    }

    public void setHotCount(Integer hotCount) {
        this.hotCount = hotCount;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setImageType(String imageType) {
        this.imageType = imageType;
    }

    public String getTagIds() {
        return tagIds;
    }

    public void setTagIds(String tagIds) {
        this.tagIds = tagIds;
    }

    public String getTagNames() {
        return tagNames;
    }

    public List<Tag> getSystags() {
        return systags;
    }

    public List<People> getMembers() {
        return members;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /** Used for active entity operations. */
    private transient CircleDao myDao;

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // A null session clears the DAO instead of throwing.
        myDao = daoSession != null ? daoSession.getCircleDao() : null;
    }

    @Override
    public String getDistanceString() {
        // Starts empty, so if distanceFormat throws for any reason the method still returns an
        // empty string; the exception is only passed to Logger as a warning.
        String distanceText = "";
        try {
            distanceText = LBSDistanceUtil.distanceFormat(distance);
        } catch (Exception e) {
            Logger.rLog().w(e);
        }
        return distanceText;
    }

    @Override
    public String getFinalName() {
        // TextUtils.isEmpty treats null and "" alike, so an empty remark name falls back to name,
        // which may itself be null.
        return TextUtils.isEmpty(nameNote) ? name : nameNote;
    }

    @Override
    public int getEntityType() {
        return 2;
    }

    @Override
    public String getIdWithDomain() {
        // StringBuffer.append writes "null" for a null id or domain, so the result always contains
        // "@". For example, id 15 with domain d gives "15@d".
        return new StringBuffer().append(id).append("@").append(domain).toString();
    }

    /**
     * 返回标签,最多3个,以" | "做分割
     */
    public String getTagsString() {
        StringBuilder sb = new StringBuilder();
        // A null list produces an empty string.
        if (null != systags) {
            // Caps the count at three. With five tags named A to E, the loop runs for indexes 0 to
            // 2 and produces "A | B | C".
            int len = systags.size() <= 3 ? systags.size() : 3;
            for (int i = 0; i < len; i++) {
                // The separator goes before every tag except the first, so none appears at either
                // end.
                if (i > 0) {
                    sb.append(" | ");
                }
                sb.append(systags.get(i).getName());
            }
        }
        return sb.toString();
    }
}
