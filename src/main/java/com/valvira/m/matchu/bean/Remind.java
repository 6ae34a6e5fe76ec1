/*
 * Holds one notification: the action that produced it, the related object by type and id, the ids
 * of the activity, micro action, photo, topic or order it concerns, and the owner of the source
 * and whether the source still exists. It also carries display text and the creating user. Only
 * id, isOperate and friend have setters; the rest are read-only here. Equality and hashing use id
 * alone, so two copies of one notification match in collections.
 */
package com.valvira.m.matchu.bean;

import java.io.Serializable;

/**
 * 提醒(通知)
 */
public class Remind implements Serializable, IdBean {
    private static final long serialVersionUID = 1L;

    private Long id;
    /** 提醒的动作类型 */
    private int actionId;
    /** 关联对象类型 */
    private int relType;
    /** 关联对象 id */
    private long relId;
    /**
     * Primitive ids read 0 when never set, so unlike id they can never be null.
     */
    private long activityId;
    private long microId;
    private long photoId;
    private long topicId;
    private long orderId;
    /** 源对象的创建者 */
    private long sourceUserId;
    /** 1 为源对象已删除 */
    private int sourceExist;
    /** 是否已处理 */
    private int isOperate;
    private int needContact;
    private String title;
    private String content;
    private String photoUrl;
    private String topicUrl;
    private String createTime;
    private People creator;
    private boolean friend;

    public Remind() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getActionId() {
        return actionId;
    }

    public int getRelType() {
        return relType;
    }

    public long getRelId() {
        return relId;
    }

    public long getActivityId() {
        return activityId;
    }

    public long getMicroId() {
        return microId;
    }

    public long getPhotoId() {
        return photoId;
    }

    public long getTopicId() {
        return topicId;
    }

    public long getOrderId() {
        return orderId;
    }

    public long getSourceUserId() {
        return sourceUserId;
    }

    public int getSourceExist() {
        return sourceExist;
    }

    public int getIsOperate() {
        return isOperate;
    }

    public void setIsOperate(int isOperate) {
        this.isOperate = isOperate;
    }

    public int getNeedContact() {
        return needContact;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getTopicUrl() {
        return topicUrl;
    }

    public String getCreateTime() {
        return createTime;
    }

    public People getCreator() {
        return creator;
    }

    public boolean isFriend() {
        return friend;
    }

    public void setFriend(boolean friend) {
        this.friend = friend;
    }

    public Remind(Long id) {
        this.id = id;
    }

    @Override
    public int hashCode() {
        // The id's hash, or 0 when id is null, consistent with equals.
        return id == null ? 0 : id.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        Remind other = (Remind) obj;
        // Unlike MicroAction, two reminders with null ids count as equal here, so id-less
        // reminders collapse into one entry in a set.
        return id == null ? other.id == null : id.equals(other.id);
    }
}
