/*
 * Pairs one captured frame's bytes with its timestamp in microseconds; the constructor keeps the
 * given array itself, so later writes to it show here.
 */
package com.norsanor.sdk.video;

/**
 * 录制时保存的一帧: YUV 数据与时间戳(微秒)
 */
public class SavedFrames {

    private byte[] frameBytesData;

    private long timeStamp;

    public SavedFrames(byte[] frameBytesData, long timeStamp) {
        this.frameBytesData = frameBytesData;
        this.timeStamp = timeStamp;
    }

    public byte[] getFrameBytesData() {
        return frameBytesData;
    }

    public long getTimeStamp() {
        return timeStamp;
    }
}
