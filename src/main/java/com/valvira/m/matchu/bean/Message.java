/*
 * Stores one chat message with its sender, conversation partner, content, state, time and voice
 * length. The constructors follow the greenDAO entity pattern: an empty one, one taking only id,
 * and one setting every field. id is the key the key-only constructor takes, while mid is the
 * message's own identifier.
 */
package com.valvira.m.matchu.bean;

import java.io.Serializable;

/**
 * 聊天消息, 由 greenDAO 存入表 MESSAGE (mid 唯一)
 */
public class Message implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Boxed, so it can be null; it is the only value the key-only constructor sets, leaving the
     * rest at their defaults.
     */
    private Long id;
    /** 消息的唯一标识 */
    private String mid;
    /** 发送者 id */
    private Long pubId;
    /** 会话对象 id */
    private long faceId;
    /** 会话类型 */
    private int type;
    private String content;
    /** 内容类型 */
    private int contentType;
    /** 发送或阅读状态 */
    private Integer state;
    private long timestamp;
    /** 语音时长 */
    private long duration;

    public Message() {
    }

    public Message(Long id) {
        this.id = id;
    }

    /**
     * Ten arguments in field order; faceId, timestamp and duration are all long, so swapping
     * neighbours still compiles and silently stores wrong values.
     */
    public Message(Long id, String mid, Long pubId, long faceId, int type, String content, int contentType, Integer state, long timestamp, long duration) {
        this.id = id;
        this.mid = mid;
        this.pubId = pubId;
        this.faceId = faceId;
        this.type = type;
        this.content = content;
        this.contentType = contentType;
        this.state = state;
        this.timestamp = timestamp;
        this.duration = duration;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public Long getPubId() {
        return pubId;
    }

    public void setPubId(Long pubId) {
        this.pubId = pubId;
    }

    /**
     * A primitive long, so it reads 0 when never set, unlike the boxed pubId, which reads null.
     */
    public long getFaceId() {
        return faceId;
    }

    public void setFaceId(long faceId) {
        this.faceId = faceId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    /**
     * May return null, since state is boxed; unboxing it into an int without a check throws
     * NullPointerException.
     */
    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

}
