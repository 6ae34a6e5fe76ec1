/*
 * Serializable record that pairs a frame image path with its time in the video, stored as an int
 * of milliseconds.
 */
package com.norsanor.sdk.video;

import java.io.Serializable;

/**
 * 视频帧信息: 帧图片路径与在视频中的时间(毫秒)
 */
public class IFrameInfo implements Serializable {

    private String path;

    private int time;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }
}
