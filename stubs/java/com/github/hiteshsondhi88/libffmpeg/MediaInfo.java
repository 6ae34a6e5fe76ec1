/*
 * Stand-in for the FFmpeg Android wrapper (com.github.hiteshsondhi88.libffmpeg): not the vendor's
 * library. What ffprobe reports about a media file.
 */
package com.github.hiteshsondhi88.libffmpeg;

public class MediaInfo {
    private final long fileSize;
    private final double duration;

    public MediaInfo(long fileSize, double duration) {
        this.fileSize = fileSize;
        this.duration = duration;
    }

    /**
     * Size in bytes, 0 when unknown.
     */
    public long getFileSize() {
        return fileSize;
    }

    /**
     * Duration in seconds, 0 when unknown.
     */
    public double getDuration() {
        return duration;
    }
}
