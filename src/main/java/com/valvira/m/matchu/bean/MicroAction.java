/*
 * Models one micro action both as a stored row and as a chat-capable entity. The long constructor
 * fills the stored columns, while creator, tags, members, comments and the viewer flags are
 * carried alongside without being set by it. Through ImEntity it supplies a display name (the
 * title), a distance text and an id@domain address, and formIMBean copies id, title, poster and
 * creator into a CAction for sending in chat. Tag lookups pick a tag by id from tags and fall back
 * to generalTag. Identity rests on id alone.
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
 * 闪玩(微活动), 由 greenDAO 存入表 MICRO_ACTION, 也作为 IM 群聊实体
 */
public class MicroAction implements Serializable, ImEntity, IdBean {
    private static final long serialVersionUID = 1L;

    private Long id;
    /** 发布者 id */
    private Long userId;
    private String title;
    /** 海报 */
    private String posterUrl;
    private String imgUrl;
    private String address;
    /** 所在地区 */
    private String location;
    private Double distance;
    private String domain;
    private String stageStartTime;
    private String createTime;
    private Integer status;
    /**
     * Primitive, so it reads 0 when unset instead of null, unlike maxCount.
     */
    private int applyCount;
    private Integer maxCount;
    private Boolean needRefresh;
    private Long lastRefreshTimestamp;
    /**
     * Publisher details; formIMBean reads its display name and avatar and skips both when this is
     * null.
     */
    private People creator;
    private String content;
    /**
     * Fallback tag name for getGeneralTagStr and getSelectTag when tags holds no matching tag.
     */
    private String generalTag;
    /**
     * Searched by id in getGeneralTagStr and getSelectTag; both methods accept it being null.
     */
    private List<Tag> tags;
    private String fee;
    private int feeType;
    /** 可见性别 */
    private int sexType;
    private int locationId;
    private String latitude;
    private String longitude;
    /** 录音 */
    private String coverLink;
    private int coverLinkLen;
    private String bgMusic;
    private String bgMusicName;
    private ArrayList<People> memberUsers;
    private List<Comment> lastedComments;
    private int commentCount;
    private boolean hasApplyed;
    private boolean hasInterest;
    private boolean hasCollected;

    public MicroAction() {
    }

    public MicroAction(Long id) {
        this.id = id;
    }

    /**
     * Sets only the stored columns; creator, tags, members, comments, commentCount and the
     * has-flags keep their defaults of null, 0 or false.
     */
    public MicroAction(Long id, Long userId, String title, String posterUrl, String imgUrl, String address, String location, Double distance, String domain, String stageStartTime, String createTime, Integer status, int applyCount, Integer maxCount, Boolean needRefresh, Long lastRefreshTimestamp) {
        this.id = id;
        this.userId = userId;
        this.title = title;
        this.posterUrl = posterUrl;
        this.imgUrl = imgUrl;
        this.address = address;
        this.location = location;
        this.distance = distance;
        this.domain = domain;
        this.stageStartTime = stageStartTime;
        this.createTime = createTime;
        this.status = status;
        this.applyCount = applyCount;
        this.maxCount = maxCount;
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

    public String getPosterUrl() {
        return posterUrl;
    }

    public void setPosterUrl(String posterUrl) {
        this.posterUrl = posterUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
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

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public int getApplyCount() {
        return applyCount;
    }

    public void setApplyCount(int applyCount) {
        this.applyCount = applyCount;
    }

    public Integer getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(Integer maxCount) {
        this.maxCount = maxCount;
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

    public String getContent() {
        return content;
    }

    public List<Tag> getTags() {
        return tags;
    }

    public String getFee() {
        return fee;
    }

    public int getFeeType() {
        return feeType;
    }

    public int getSexType() {
        return sexType;
    }

    public int getLocationId() {
        return locationId;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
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

    public boolean isHasApplyed() {
        return hasApplyed;
    }

    public void setHasApplyed(boolean hasApplyed) {
        this.hasApplyed = hasApplyed;
    }

    public boolean isHasInterest() {
        return hasInterest;
    }

    public void setHasInterest(boolean hasInterest) {
        this.hasInterest = hasInterest;
    }

    public boolean isHasCollected() {
        return hasCollected;
    }

    public void setHasCollected(boolean hasCollected) {
        this.hasCollected = hasCollected;
    }


    /**
     * Returns an empty string when the formatter throws; the exception is logged as a warning, not
     * rethrown.
     */
    @Override
    public String getDistanceString() {
        String distanceText = "";
        try {
            distanceText = LBSDistanceUtil.distanceFormat(distance);
        } catch (Exception e) {
            Logger.rLog().w(e);
        }
        return distanceText;
    }

    /**
     * The title doubles as the entity's display name.
     */
    @Override
    public String getFinalName() {
        return title;
    }

    @Override
    public String getIdWithDomain() {
        // Joins id and domain with "@"; StringBuffer.append writes a null value as the text null,
        // e.g. id 15 and domain null give 15@null.
        return new StringBuffer().append(id).append("@").append(domain).toString();
    }

    /**
     * 返回来源标签的名称, 没有时返回活动的通用标签
     */
    public String getGeneralTagStr(Integer tagId) {
        // A null tagId or a null tags list skips the search and returns generalTag.
        if (tagId != null && tags != null) {
            for (Tag tag : tags) {
                // Unboxes both sides to int before comparing, so the match does not depend on the
                // boxed types; tags without an id are skipped.
                if (tag.getId() != null && tag.getId().intValue() == tagId) {
                    return tag.getName();
                }
            }
        }
        // Reached when nothing matches, so an unknown tagId yields generalTag, which may be null.
        return generalTag;
    }

    @Override
    public int getEntityType() {
        return 4;
    }

    /**
     * 返回来源标签, 没有时返回第一个标签, 都没有时返回以通用标签为名的空标签
     */
    public Tag getSelectTag(int tagId) {
        // A null or empty list goes straight to the placeholder; otherwise the result is always
        // taken from the list.
        if (tags != null && !tags.isEmpty()) {
            for (Tag tag : tags) {
                if (tag.getId() != null && tag.getId().intValue() == tagId) {
                    return tag;
                }
            }
            // No id matched, so the first tag stands in; e.g. tags with ids 5 and 8 and tagId 9
            // return the tag with id 5.
            return tags.get(0);
        }
        // Builds a fresh placeholder on every call, with id 0, generalTag as its name and 0 as its
        // last argument; it is not added to tags.
        return new Tag(0L, generalTag, 0);
    }

    /**
     * Equal by id, so the lists find a row again from an event's copy of the same micro action (indexOf, remove).
     */
    @Override
    public boolean equals(Object obj) {
        // A null id never equals another instance, even one whose id is also null; only the same
        // reference matches then.
        return obj == this || (obj != null && getClass() == obj.getClass() && id != null && id.equals(((MicroAction) obj).id));
    }

    @Override
    public int hashCode() {
        // Consistent with equals: the id's hash, or 0 when id is null, so id-less instances share
        // a bucket yet stay unequal.
        return id == null ? 0 : id.hashCode();
    }

    /**
     * IM 中发送的闪玩消息
     */
    public CAction formIMBean() {
        // Builds a new CAction on each call, so later changes to this action do not reach an
        // already built one.
        CAction cAction = new CAction();
        cAction.setId(id);
        cAction.setTitle(title);
        cAction.setBackgroundUrl(posterUrl);
        // The type is always 0 here, whatever the action's status or fee type.
        cAction.setType(0);
        // Without a creator, name and avatar stay unset on the CAction.
        if (creator != null) {
            cAction.setName(creator.getFinalName());
            cAction.setImgUrl(creator.getImgUrl());
        }
        return cAction;
    }
}
