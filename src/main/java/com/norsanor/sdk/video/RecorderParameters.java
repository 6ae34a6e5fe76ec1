/*
 * Carries the audio and video settings one recording uses, with defaults for every field.
 * getRecorderParameter overwrites the three values that have setters, and only those.
 */
package com.norsanor.sdk.video;

/**
 * 视频录制参数, 由 {@link VideoUtil#getRecorderParameter(int)} 按画质给出
 */
public class RecorderParameters {

    /**
     * Only the audio bitrate, video bitrate and video quality have setters. Codec, sampling rate,
     * frame rate and output format always keep the defaults below.
     */
    private int audioBitrate = 64000;
    private int audioCodec = VideoUtil.CODEC_ID_AAC;
    private int audioSamplingRate = 44100;
    private int videoBitrate = 500 * 1000;
    private int videoCodec = VideoUtil.CODEC_ID_MPEG4;
    private int videoFrameRate = 25;
    private String videoOutputFormat = "mp4";
    /**
     * Never seen through getRecorderParameter, because every branch of its switch, the default
     * included, sets quality 0, 5, 10, 15 or 20.
     */
    private int videoQuality = 12;

    public int getAudioBitrate() {
        return audioBitrate;
    }

    public void setAudioBitrate(int audioBitrate) {
        this.audioBitrate = audioBitrate;
    }

    public int getAudioCodec() {
        return audioCodec;
    }

    public int getAudioSamplingRate() {
        return audioSamplingRate;
    }

    public int getVideoBitrate() {
        return videoBitrate;
    }

    public void setVideoBitrate(int videoBitrate) {
        this.videoBitrate = videoBitrate;
    }

    public int getVideoCodec() {
        return videoCodec;
    }

    public int getVideoFrameRate() {
        return videoFrameRate;
    }

    public String getVideoOutputFormat() {
        return videoOutputFormat;
    }

    public int getVideoQuality() {
        return videoQuality;
    }

    public void setVideoQuality(int videoQuality) {
        this.videoQuality = videoQuality;
    }
}
