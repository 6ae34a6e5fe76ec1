/*
 * Holds one comment as received, and it is mostly read-only: only the id and the comment image can
 * be changed after it is filled. Implementing IdBean lets comment lists treat it like any other
 * item with an id.
 */
package com.valvira.m.matchu.bean;

import java.io.Serializable;

/**
 * 评论
 */
public class Comment implements Serializable, IdBean {
    private static final long serialVersionUID = 1L;

    /**
     * Boxed, so it can be null; it is the value IdBean's getId and setId read and replace.
     */
    private Long id;
    /**
     * Kept apart from user, so the commenter id can be read without a People object.
     */
    private Long userId;
    /** 评论者 */
    private People user;
    /** 被回复的人 */
    private People parUser;
    /** 4 为图片评论 */
    private int type;
    private String commentContent;
    private String commentImg;
    private String createTime;
    /** 评论所在的对象 */
    private Long sourceId;
    /** 2 为秀 */
    private int sourceType;
    /** 贴纸评论的位置 */
    private float x;
    /**
     * Paired with x to place a sticker comment on its target.
     */
    private float y;
    /**
     * bgId, bgType and bgUrl describe the comment's background; bgType tells whether bgUrl is an
     * animated image.
     */
    private int bgId;
    /** 2 为动图 */
    private int bgType;
    private String bgUrl;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getUserId() {
        return userId;
    }

    public People getUser() {
        return user;
    }

    public People getParUser() {
        return parUser;
    }

    public int getType() {
        return type;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public String getCommentImg() {
        return commentImg;
    }

    public void setCommentImg(String commentImg) {
        this.commentImg = commentImg;
    }

    public String getCreateTime() {
        return createTime;
    }

    public Long getSourceId() {
        return sourceId;
    }

    public int getSourceType() {
        return sourceType;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public int getBgId() {
        return bgId;
    }

    public int getBgType() {
        return bgType;
    }

    public String getBgUrl() {
        return bgUrl;
    }

}
