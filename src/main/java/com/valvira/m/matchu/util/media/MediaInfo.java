/*
 * Serializable record for a local audio or video file: ID, duration in milliseconds, title, file
 * path, size in bytes and a selection flag.
 */
package com.valvira.m.matchu.util.media;

import java.io.Serializable;

/**
 * 本地媒体文件(音频、视频)
 */
public class MediaInfo implements Serializable {
    private long id;
    /** 时长(毫秒) */
    private long duration;
    private String title;
    /** 文件路径 */
    private String url;
    /** 大小(字节) */
    private long size;
    private boolean isSelected;

    public MediaInfo() {
    }

    /**
     * Sets every field at once; the no-argument constructor leaves numbers at 0 and strings null.
     */
    public MediaInfo(long id, long duration, String title, String url, long size, boolean isSelected) {
        this.id = id;
        this.duration = duration;
        this.title = title;
        this.url = url;
        this.size = size;
        this.isSelected = isSelected;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getTitle() {
        // A null title comes back as an empty string, so callers can display or compare it without
        // null checks.
        return title == null ? "" : title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
