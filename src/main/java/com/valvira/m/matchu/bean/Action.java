/*
 * Holds one community activity as the server describes it, mostly through plain getters and
 * setters. A few methods derive text from the fields: distances formatted through LBSDistanceUtil,
 * a tag name looked up by id, up to three tag names joined, and an id@domain string for IM.
 * Identity is the id alone, in both equals and hashCode. formIMBean copies id, title, cover and
 * the publisher, user or guild, into a CAction message.
 */
package com.valvira.m.matchu.bean;

import com.norsanor.business.im.model.CAction;
import com.norsanor.business.im.model.ImEntity;
import com.valvira.m.matchu.util.LBSDistanceUtil;
import com.valvira.m.matchu.util.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 社区活动, 由 greenDAO 存入表 ACTION, 也作为 IM 活动群聊实体
 */
public class Action implements Serializable, ImEntity, IdBean {
    private static final long serialVersionUID = 1L;

    /**
     * equals, hashCode and getIdWithDomain all depend on this id. It is null until a constructor
     * or setId sets it.
     */
    private Long id;
    /** 发布者 id */
    private Long userId;
    private String title;
    /** 封面 */
    private String coverUrl;
    private String imgUrl;
    /** 海报 */
    private String posterUrl;
    private String address;
    /** 所在地区 */
    private String location;
    /**
     * Input to getDistanceString.
     */
    private Double distance;
    /**
     * The part after "@" in getIdWithDomain.
     */
    private String domain;
    private String stageStartTime;
    private String stageEndTime;
    private String createTime;
    /** 3 为已结束 */
    private int status;
    /** 报名人数 */
    private Integer applyCount;
    /** 人数上限 */
    private Integer maxCount;
    private Integer hotCount;
    /** 所属公会 */
    private Long circleId;
    private Boolean needRefresh;
    private Long lastRefreshTimestamp;
    /**
     * Only creator and circle decide the name and image in formIMBean, and the creator wins when
     * both are set.
     */
    private People creator;
    private Circle circle;
    private String content;
    /** 开始时间的提示 */
    private String startMsg;
    private String generalTag;
    /**
     * Read by getGeneralTagStr and getTagsString; both accept a null list.
     */
    private List<Tag> tags;
    private String fee;
    /** 1 为在线支付 */
    private Integer payOnline;
    /** 当前用户的订单状态 */
    private Integer orderStatus;
    /** 1 为报名需留联系方式 */
    private int needContact;
    private String contactNumber;
    private String latitude;
    private String longitude;
    private String mapUrl;
    /** 集合地点 */
    private String gatherAddress;
    private String gatherLocation;
    private String gatherTime;
    private double gatherLatitude;
    private double gatherLongitude;
    /**
     * Input to getGatherDistanceString.
     */
    private Double gatherDistance;
    /** JSON 数组 */
    private String activityTips;
    /** JSON 数组 */
    private String activityRule;
    /** JSON 数组 */
    private String activityProcess;
    /** 行程 */
    private List<ActionSchedule> processes;
    /** JSON */
    private String benefits;
    /** JSON */
    private String dressReques;
    /** JSON */
    private String trafficMode;
    private String feature;
    private String partnerNum;
    private String remark;
    /** 录音 */
    private String coverLink;
    private int coverLinkLen;
    private String bgMusic;
    private String bgMusicName;
    private ArrayList<People> memberUsers;
    private List<Comment> lastedComments;
    private int commentCount;
    private Integer praiseNum;
    private int shareCount;
    private boolean hasApplyed;
    private boolean hasCollected;
    private boolean hasPraised;

    public Action() {
    }

    public Action(Long id) {
        this.id = id;
    }

    /**
     * Sets only the twenty fields from id to lastRefreshTimestamp. All the others keep their Java
     * defaults: null, 0 or false.
     */
    public Action(Long id, Long userId, String title, String coverUrl, String imgUrl, String posterUrl, String address, String location, Double distance, String domain, String stageStartTime, String stageEndTime, String createTime, int status, Integer applyCount, Integer maxCount, Integer hotCount, Long circleId, Boolean needRefresh, Long lastRefreshTimestamp) {
        this.id = id;
        this.userId = userId;
        this.title = title;
        this.coverUrl = coverUrl;
        this.imgUrl = imgUrl;
        this.posterUrl = posterUrl;
        this.address = address;
        this.location = location;
        this.distance = distance;
        this.domain = domain;
        this.stageStartTime = stageStartTime;
        this.stageEndTime = stageEndTime;
        this.createTime = createTime;
        this.status = status;
        this.applyCount = applyCount;
        this.maxCount = maxCount;
        this.hotCount = hotCount;
        this.circleId = circleId;
        this.needRefresh = needRefresh;
        this.lastRefreshTimestamp = lastRefreshTimestamp;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getPosterUrl() {
        return posterUrl;
    }

    public void setPosterUrl(String posterUrl) {
        this.posterUrl = posterUrl;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public Double getDistance() {
        return distance;
    }

    public void setDistance(Double distance) {
        this.distance = distance;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getStageStartTime() {
        return stageStartTime;
    }

    public void setStageStartTime(String stageStartTime) {
        this.stageStartTime = stageStartTime;
    }

    public String getStageEndTime() {
        return stageEndTime;
    }

    public void setStageEndTime(String stageEndTime) {
        this.stageEndTime = stageEndTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Integer getApplyCount() {
        return applyCount;
    }

    public void setApplyCount(Integer applyCount) {
        this.applyCount = applyCount;
    }

    public Integer getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(Integer maxCount) {
        this.maxCount = maxCount;
    }

    public Integer getHotCount() {
        return hotCount;
    }

    public void setHotCount(Integer hotCount) {
        this.hotCount = hotCount;
    }

    public Long getCircleId() {
        return circleId;
    }

    public void setCircleId(Long circleId) {
        this.circleId = circleId;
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

    public People getCreator() {
        return creator;
    }

    public Circle getCircle() {
        return circle;
    }

    public String getContent() {
        return content;
    }

    public String getStartMsg() {
        return startMsg;
    }

    public String getGeneralTag() {
        return generalTag;
    }

    public List<Tag> getTags() {
        return tags;
    }

    public String getFee() {
        return fee;
    }

    public Integer getPayOnline() {
        return payOnline;
    }

    public Integer getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(Integer orderStatus) {
        this.orderStatus = orderStatus;
    }

    public int getNeedContact() {
        return needContact;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getMapUrl() {
        return mapUrl;
    }

    public String getGatherAddress() {
        return gatherAddress;
    }

    public String getGatherLocation() {
        return gatherLocation;
    }

    public String getGatherTime() {
        return gatherTime;
    }

    public double getGatherLatitude() {
        return gatherLatitude;
    }

    public double getGatherLongitude() {
        return gatherLongitude;
    }

    public String getActivityTips() {
        return activityTips;
    }

    public String getActivityRule() {
        return activityRule;
    }

    public String getActivityProcess() {
        return activityProcess;
    }

    public List<ActionSchedule> getProcesses() {
        return processes;
    }

    public String getBenefits() {
        return benefits;
    }

    public String getDressReques() {
        return dressReques;
    }

    public String getTrafficMode() {
        return trafficMode;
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

    public String getCoverLink() {
        return coverLink;
    }

    public int getCoverLinkLen() {
        return coverLinkLen;
    }

    public String getBgMusic() {
        return bgMusic;
    }

    public String getBgMusicName() {
        return bgMusicName;
    }

    public ArrayList<People> getMemberUsers() {
        return memberUsers;
    }

    public void setMemberUsers(ArrayList<People> memberUsers) {
        this.memberUsers = memberUsers;
    }

    public List<Comment> getLastedComments() {
        return lastedComments;
    }

    public void setLastedComments(List<Comment> lastedComments) {
        this.lastedComments = lastedComments;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public Integer getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(Integer praiseNum) {
        this.praiseNum = praiseNum;
    }

    public int getShareCount() {
        return shareCount;
    }

    public void setShareCount(int shareCount) {
        this.shareCount = shareCount;
    }

    public boolean getHasApplyed() {
        return hasApplyed;
    }

    public void setHasApplyed(boolean hasApplyed) {
        this.hasApplyed = hasApplyed;
    }

    public boolean getHasCollected() {
        return hasCollected;
    }

    public void setHasCollected(boolean hasCollected) {
        this.hasCollected = hasCollected;
    }

    public boolean isHasPraised() {
        return hasPraised;
    }

    public void setHasPraised(boolean hasPraised) {
        this.hasPraised = hasPraised;
    }


    @Override
    public String getDistanceString() {
        String distanceText = "";
        try {
            // If formatting throws, the exception is logged and an empty string is returned.
            distanceText = LBSDistanceUtil.distanceFormat(distance);
        } catch (Exception e) {
            Logger.rLog().w(e);
        }
        return distanceText;
    }

    @Override
    public String getFinalName() {
        return title;
    }

    @Override
    public String getIdWithDomain() {
        // For example, id 12 and domain "a" give "12@a". A null id or domain shows as "null" in
        // the text.
        return new StringBuffer().append(id).append("@").append(domain).toString();
    }

    /**
     * 返回来源标签的名称, 没有时返回活动的通用标签
     */
    public String getGeneralTagStr(Integer tagId) {
        // The first tag with a matching id wins. With a null tagId, no tags, or no match, the
        // general tag is returned, and it may itself be null.
        if (tagId != null && tags != null) {
            for (Tag tag : tags) {
                // tagId is unboxed and compared as an int, and tags without an id are skipped.
                if (tag.getId() != null && tag.getId().intValue() == tagId) {
                    return tag.getName();
                }
            }
        }
        return generalTag;
    }

    @Override
    public int getEntityType() {
        // Always 1 for this entity.
        return 1;
    }

    public String getGatherDistanceString() {
        String distanceText = "";
        try {
            // Same fallback as getDistanceString: any exception is logged and "" comes back.
            distanceText = LBSDistanceUtil.distanceFormat(gatherDistance);
        } catch (Exception e) {
            Logger.rLog().w(e);
        }
        return distanceText;
    }

    /**
     * 返回标签,最多3个,以" | "做分割
     */
    public String getTagsString() {
        StringBuilder sb = new StringBuilder();
        if (null != tags) {
            // Takes at most the first three names. For tags A, B, C, D and E the result is "A | B
            // | C". With none it returns "".
            int len = tags.size() <= 3 ? tags.size() : 3;
            for (int i = 0; i < len; i++) {
                if (i > 0) {
                    sb.append(" | ");
                }
                sb.append(tags.get(i).getName());
            }
        }
        return sb.toString();
    }

    /**
     * Equal by id, so the lists find a row again from an event's copy of the same action (indexOf, remove).
     */
    @Override
    public boolean equals(Object obj) {
        // getClass rules out subclasses. Two actions without an id are equal only when they are
        // the same object.
        return obj == this || (obj != null && getClass() == obj.getClass() && id != null && id.equals(((Action) obj).id));
    }

    @Override
    public int hashCode() {
        // Matches equals: equal actions share a non-null id and so hash alike. Every action
        // without an id hashes to 0.
        return id == null ? 0 : id.hashCode();
    }

    /**
     * IM 中发送的活动消息: 发布者为用户时 type 为 0, 为公会时 type 为 1
     */
    public CAction formIMBean() {
        CAction cAction = new CAction();
        cAction.setId(id);
        cAction.setTitle(title);
        cAction.setBackgroundUrl(coverUrl);
        // With neither creator nor circle set, only id, title and background are filled, and type,
        // name and image keep CAction's defaults.
        if (creator == null) {
            if (circle != null) {
                cAction.setType(1);
                cAction.setName(circle.getName());
                cAction.setImgUrl(circle.getImgUrl());
            }
        } else {
            cAction.setType(0);
            cAction.setName(creator.getNickname());
            cAction.setImgUrl(creator.getImgUrl());
        }
        return cAction;
    }
}
