/*
 * Collects what the user enters while publishing a date, from text and tags to invited people,
 * start time, place and three attachments: cover, recording and background music. Fields are plain
 * get and set; the two join methods turn the tag and people lists into comma-separated id strings.
 * An id of zero or below marks a new date rather than an edit of an existing one.
 */
package com.valvira.m.matchu.bean;

import com.valvira.m.matchu.util.baidu.LocationBean;

import java.io.Serializable;
import java.util.List;

/**
 * 发布中的约会
 */
public class DateActionCreater implements Serializable {
    private static final long serialVersionUID = 1L;

    /** 小于等于 0 为新建 */
    private long id;
    /** 18 为急需 */
    private int publishType;
    private String title;
    private String content;
    private List<Tag> tags;
    /** 约的人 */
    private List<People> selectPeople;
    private int feeType;
    private String startTime;
    private LocationBean location;
    private ActionPoster coverPoster;
    /** 录音 */
    private ActionPoster recordPoster;
    private long recordLen;
    private ActionPoster bgMusicPoster;
    private String bgMusicName;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getPublishType() {
        return publishType;
    }

    public void setPublishType(int publishType) {
        this.publishType = publishType;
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

    public List<Tag> getTags() {
        return tags;
    }

    public void setTags(List<Tag> tags) {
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

    public String getBgMusicName() {
        return bgMusicName;
    }

    public void setBgMusicName(String bgMusicName) {
        this.bgMusicName = bgMusicName;
    }

    /**
     * 标签 id, 以逗号分隔
     */
    public String getTagIds() {
        // Each id is appended with a leading comma and the first character is dropped at the end,
        // so the first element needs no special case.
        StringBuffer tagids = new StringBuffer();
        if (tags != null) {
            for (Tag tag : tags) {
                // Elements must be non-null, since getId is called on each; equal ids are kept as
                // often as they appear.
                tagids.append(",").append(tag.getId());
            }
        }
        // Example: tags with ids 3 and 7 fill the buffer with ",3,7", and substring(1) returns
        // "3,7"; a null or empty list leaves it empty and yields "".
        return (tagids.length() > 0) ? tagids.substring(1) : "";
    }

    /**
     * 约的人的 id, 以逗号分隔
     */
    public String getUserIds() {
        // Same join as getTagIds, over the ids of the selected people.
        StringBuffer sb = new StringBuffer();
        if (selectPeople != null) {
            for (People p : selectPeople) {
                sb.append(",").append(p.getId());
            }
        }
        // One person with id 12 leaves ",12" in the buffer and returns "12"; no people returns "".
        return sb.length() > 0 ? sb.substring(1) : "";
    }
}
