/*
 * Stand-in for the old JavaCV FrameRecorder (com.googlecode.javacv): not the vendor's library;
 * only the members this app calls. Subclasses do the recording.
 */
package com.googlecode.javacv;

import com.googlecode.javacv.cpp.opencv_core.IplImage;

public abstract class FrameRecorder {

    protected String format;
    protected int imageWidth, imageHeight, audioChannels;
    protected int videoCodec, videoBitrate, audioBitrate, sampleRate;
    protected double frameRate;

    public void setFormat(String format) {
        this.format = format;
    }

    public void setVideoCodec(int videoCodec) {
        this.videoCodec = videoCodec;
    }

    /** Ignored: the audio is always AAC. */
    public void setAudioCodec(int audioCodec) {
    }

    public void setVideoBitrate(int videoBitrate) {
        this.videoBitrate = videoBitrate;
    }

    public void setAudioBitrate(int audioBitrate) {
        this.audioBitrate = audioBitrate;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void setFrameRate(double frameRate) {
        this.frameRate = frameRate;
    }

    /** Ignored, as is the timestamp: the bit rates set the quality and the frame rate times the frames. */
    public void setVideoQuality(double videoQuality) {
    }

    public void setAudioQuality(double audioQuality) {
    }

    public void setTimestamp(long timestamp) {
    }

    public abstract void start() throws Exception;

    public abstract void stop() throws Exception;

    public abstract void release() throws Exception;

    public abstract boolean record(IplImage image) throws Exception;

    public static class Exception extends java.lang.Exception {
        public Exception(String message) {
            super(message);
        }

        public Exception(String message, Throwable cause) {
            super(message, cause);
        }
    }
}
