/*
 * Holds one date as received: title and text, time, place with coordinates, poster, voice
 * recording, background music, status and member counts. Everything is read-only except
 * applyCount, hasApplyed and hasAgreed, which have setters, so these three can be updated on an
 * existing object without building a new one.
 */
package com.valvira.m.matchu.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 约会
 */
public class DateAction implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Primitive long, so an object never given an id reads 0, while the boxed userId reads null.
     */
    private long id;
    /** 发布者 id */
    private Long userId;
    private People creator;
    private String title;
    private String content;
    private String generalTag;
    private int feeType;
    private String stageStartTime;
    private String createTime;
    private String location;
    private String address;
    /**
     * Coordinates are kept as strings; parse them before any numeric use.
     */
    private String latitude;
    private String longitude;
    private String posterUrl;
    /** 录音 */
    private String coverLink;
    /**
     * Length of the recording held at coverLink.
     */
    private long coverLinkLen;
    private String bgMusic;
    /** 3 为已结束 */
    private int status;
    /** 1 为急需 */
    private int maxCount;
    /**
     * applyCount can be changed through its setter; agreeCount has no setter, so it keeps the
     * value it was filled with.
     */
    private int applyCount;
    private int agreeCount;
    /**
     * Returned as stored, with no null guard; it is null if never filled, so check before
     * iterating.
     */
    private List<People> memberUsers;
    /**
     * Read through isHasApplyed and isHasAgreed; both default to false.
     */
    private boolean hasApplyed;
    private boolean hasAgreed;

    public long getId() {
        return id;
    }

    public Long getUserId() {
        return userId;
    }

    public People getCreator() {
        return creator;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getGeneralTag() {
        return generalTag;
    }

    public int getFeeType() {
        return feeType;
    }

    public String getStageStartTime() {
        return stageStartTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getLocation() {
        return location;
    }

    public String getAddress() {
        return address;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getPosterUrl() {
        return posterUrl;
    }

    public String getCoverLink() {
        return coverLink;
    }

    public long getCoverLinkLen() {
        return coverLinkLen;
    }

    public String getBgMusic() {
        return bgMusic;
    }

    public int getStatus() {
        return status;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public int getApplyCount() {
        return applyCount;
    }

    public void setApplyCount(int applyCount) {
        this.applyCount = applyCount;
    }

    public int getAgreeCount() {
        return agreeCount;
    }

    public List<People> getMemberUsers() {
        return memberUsers;
    }

    public boolean isHasApplyed() {
        return hasApplyed;
    }

    public void setHasApplyed(boolean hasApplyed) {
        this.hasApplyed = hasApplyed;
    }

    public boolean isHasAgreed() {
        return hasAgreed;
    }

    public void setHasAgreed(boolean hasAgreed) {
        this.hasAgreed = hasAgreed;
    }

}
