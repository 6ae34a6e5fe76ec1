/*
 * Serializable holder for one user's counters and a few setting values, filled through setters and
 * read back through getters, with no logic of its own. Each counter is a plain int that starts at
 * 0, so a field the source never set reads the same as a real zero.
 */
package com.norsanor.business.userinfo.bean;

import java.io.Serializable;

/**
 * 我个人的用户信息
 */
public class UserCountInfo implements Serializable {


    /**
     * Record key, kept apart from userId; its setter sits right after the fields while its getter
     * sits further down, after getPhotoNum.
     */
    private long id;
    private long userId;
    /**
     * The counters from here to photoNum pair a started or created total with a joined or replied
     * total for each feature; the setters store values as given, so negatives pass through
     * unchanged.
     */
    private int activityNumRelease;//活动发起数
    private int activityNumJoin;//活动参与数
    private int topicNumRelease;//话题发布数
    private int topicNumComment;//话题回复数
    private int circleNumCreate;//圈子创建数
    private int circleNumJoin;//圈子参与数
    /**
     * Friend, follow and fan totals are three independent ints; nothing here keeps them consistent
     * with one another.
     */
    private int friendNum; //好友人数
    private int followsNum;// 关注人数
    private int fansNum;// 粉丝人数
    private int albumNum;//个人相册数
    private int photoNum;//照片数
    /**
     * Held as a double, so fractional points survive, unlike hotCount just below, which is an int.
     */
    private double userInfoScore;//积分
    private int hotCount;//热度
    /**
     * Held as a double like the score, not as an int like the flag-style fields after it.
     */
    private double gpsPermisssion;//经纬度摄像头
    /**
     * Stored as an int rather than a boolean; this class fixes no meaning for its values.
     */
    private int strangerChat;//是否接受陌生人消息
    /**
     * Plain counter with no upper bound enforced; it is whatever the last setRemindCount call
     * stored.
     */
    private int remindCount;//加好友提醒
    /**
     * Created and received totals are kept as two separate ints, with no combined total derived
     * here.
     */
    private int dateCreatedNum;//约当数
    private int dateReceivedNum;//接约当
    /**
     * Three separate int counters for the micro-interest feature; as with the others, nothing here
     * keeps them in step.
     */
    private int microNumCreated;//微兴趣创建
    private int microNumApply;//微兴趣申请
    private int microNumInterest;//微兴趣关注
    /**
     * Stores the id as given; no check for 0 or negative values.
     */
    public void setId(long id) {
        this.id = id;
    }


    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getActivityNumRelease() {
        return activityNumRelease;
    }

    public void setActivityNumRelease(int activityNumRelease) {
        this.activityNumRelease = activityNumRelease;
    }

    public int getActivityNumJoin() {
        return activityNumJoin;
    }

    public void setActivityNumJoin(int activityNumJoin) {
        this.activityNumJoin = activityNumJoin;
    }

    public int getTopicNumRelease() {
        return topicNumRelease;
    }

    public void setTopicNumRelease(int topicNumRelease) {
        this.topicNumRelease = topicNumRelease;
    }

    public int getTopicNumComment() {
        return topicNumComment;
    }

    public void setTopicNumComment(int topicNumComment) {
        this.topicNumComment = topicNumComment;
    }

    public int getCircleNumCreate() {
        return circleNumCreate;
    }

    public void setCircleNumCreate(int circleNumCreate) {
        this.circleNumCreate = circleNumCreate;
    }

    public int getCircleNumJoin() {
        return circleNumJoin;
    }

    public void setCircleNumJoin(int circleNumJoin) {
        this.circleNumJoin = circleNumJoin;
    }

    public int getFriendNum() {
        return friendNum;
    }

    public void setFriendNum(int friendNum) {
        this.friendNum = friendNum;
    }

    public int getFollowsNum() {
        return followsNum;
    }

    public void setFollowsNum(int followsNum) {
        this.followsNum = followsNum;
    }

    public int getFansNum() {
        return fansNum;
    }

    public void setFansNum(int fansNum) {
        this.fansNum = fansNum;
    }

    public int getAlbumNum() {
        return albumNum;
    }

    public void setAlbumNum(int albumNum) {
        this.albumNum = albumNum;
    }

    public int getPhotoNum() {
        return photoNum;
    }

    public void setPhotoNum(int photoNum) {
        this.photoNum = photoNum;
    }

    /**
     * Getter for the id set by setId near the top; the pair is split across the class, so look for
     * both when renaming the field.
     */
    public long getId() {
        return id;
    }

    public double getUserInfoScore() {
        return userInfoScore;
    }

    public void setUserInfoScore(double userInfoScore) {
        this.userInfoScore = userInfoScore;
    }

    public int getHotCount() {
        return hotCount;
    }

    public void setHotCount(int hotCount) {
        this.hotCount = hotCount;
    }

    public double getGpsPermisssion() {
        return gpsPermisssion;
    }

    public void setGpsPermisssion(double gpsPermisssion) {
        this.gpsPermisssion = gpsPermisssion;
    }

    public int getStrangerChat() {
        return strangerChat;
    }

    public void setStrangerChat(int strangerChat) {
        this.strangerChat = strangerChat;
    }

    public int getRemindCount() {
        return remindCount;
    }

    public void setRemindCount(int remindCount) {
        this.remindCount = remindCount;
    }

    public int getDateCreatedNum() {
        return dateCreatedNum;
    }

    public void setDateCreatedNum(int dateCreatedNum) {
        this.dateCreatedNum = dateCreatedNum;
    }

    public int getDateReceivedNum() {
        return dateReceivedNum;
    }

    public void setDateReceivedNum(int dateReceivedNum) {
        this.dateReceivedNum = dateReceivedNum;
    }

    public int getMicroNumCreated() {
        return microNumCreated;
    }

    public void setMicroNumCreated(int microNumCreated) {
        this.microNumCreated = microNumCreated;
    }

    public int getMicroNumApply() {
        return microNumApply;
    }

    public void setMicroNumApply(int microNumApply) {
        this.microNumApply = microNumApply;
    }

    public int getMicroNumInterest() {
        return microNumInterest;
    }

    public void setMicroNumInterest(int microNumInterest) {
        this.microNumInterest = microNumInterest;
    }
}
