/*
 * Holds an album's identity, owner, visibility and edit permissions. Id, name, openType, relId and
 * relType can be changed through setters. Cover, photo count and both permission flags have no
 * setter, so they keep the values the object was filled with.
 */
package com.valvira.m.matchu.bean;

import java.io.Serializable;

/**
 * 相册
 */
public class UserAlbumBean implements Serializable {
    private static final long serialVersionUID = 1L;

    /** 新建时为 -1 */
    private int id;
    private String name;
    private String albumCover;
    private int photoCount;
    /** 公开类型 */
    private int openType;
    /** 所属用户或公会 id */
    private long relId;
    /** 所属类型 */
    private int relType;
    /**
     * The permission flags use get-style accessors instead of is-style ones, so callers reach them
     * as getCanEdit and getCanReduce.
     */
    private boolean canEdit;
    private boolean canReduce;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAlbumCover() {
        return albumCover;
    }

    public int getPhotoCount() {
        return photoCount;
    }

    public int getOpenType() {
        return openType;
    }

    public void setOpenType(int openType) {
        this.openType = openType;
    }

    public long getRelId() {
        return relId;
    }

    public void setRelId(long relId) {
        this.relId = relId;
    }

    public int getRelType() {
        return relType;
    }

    public void setRelType(int relType) {
        this.relType = relType;
    }

    public boolean getCanEdit() {
        return canEdit;
    }

    public boolean getCanReduce() {
        return canReduce;
    }

}
