/*
 * Holds one photo of a user with its image link, like and comment counts, whether the viewer has
 * liked it, and the annotations placed on it. The long constructor sets only the stored columns;
 * descriptions and selectState stay outside it and start as null and false. selectState is the
 * only field that is not data about the photo itself.
 */
package com.valvira.m.matchu.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 照片, 由 greenDAO 存入表 PHOTO
 */
public class Photo implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    /** 所属用户 */
    private long userId;
    private String imgUrl;
    /** 赞数 */
    private Integer upAcount;
    /** 评论数 */
    private Integer commentAcount;
    /** 是否已赞 */
    private boolean hasPraised;
    /** 照片上的标注 */
    private List<PhotoDescription> descriptions;
    /** 管理时是否选中 */
    private boolean selectState;

    public Photo() {
    }

    public Photo(Long id) {
        this.id = id;
    }

    /**
     * Leaves descriptions null and selectState false.
     */
    public Photo(Long id, long userId, String imgUrl, Integer upAcount, Integer commentAcount, boolean hasPraised) {
        this.id = id;
        this.userId = userId;
        this.imgUrl = imgUrl;
        this.upAcount = upAcount;
        this.commentAcount = commentAcount;
        this.hasPraised = hasPraised;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public Integer getUpAcount() {
        return upAcount;
    }

    public void setUpAcount(Integer upAcount) {
        this.upAcount = upAcount;
    }

    public Integer getCommentAcount() {
        return commentAcount;
    }

    public void setCommentAcount(Integer commentAcount) {
        this.commentAcount = commentAcount;
    }

    public boolean isHasPraised() {
        return hasPraised;
    }

    public void setHasPraised(boolean hasPraised) {
        this.hasPraised = hasPraised;
    }

    public List<PhotoDescription> getDescriptions() {
        return descriptions;
    }

    public boolean isSelectState() {
        return selectState;
    }

    public void setSelectState(boolean selectState) {
        this.selectState = selectState;
    }

}
