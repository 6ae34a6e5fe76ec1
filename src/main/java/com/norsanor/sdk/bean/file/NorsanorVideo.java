/*
 * Video file that sets its type to VIDEO when constructed. It adds a local cover image path, trim
 * start and end times, and a length value.
 */
package com.norsanor.sdk.bean.file;

public class NorsanorVideo extends NorsanorFile {

    public NorsanorVideo(){
        fileType =NorsanorFileType.VIDEO;
    }

    /**
     * localPath is inherited from NorsanorFile; the face path is the local cover image.
     */
    public NorsanorVideo(String videoPath,String videoFacePath){
        // Chaining to this() sets fileType to VIDEO before the two paths are assigned.
        this();
        this.localPath=videoPath;
        this.videoFacePath=videoFacePath;
    }

    /**
     * 视频图片
     * 本地路径
     */
    private String videoFacePath;
    public String getVideoFacePath() {
        return videoFacePath;
    }

    public void setVideoFacePath(String videoFirstFramePath) {
        this.videoFacePath = videoFirstFramePath;
    }
    //裁剪视频的开始与结束时间
    private long startTime;
    private long endTime;
    /**
     * Stored on its own; nothing here ties it to startTime or endTime, so callers must keep the
     * three consistent.
     */
    private long timeLong;
    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getTimeLong() {
        return timeLong;
    }

    public void setTimeLong(long timeLong) {
        this.timeLong = timeLong;
    }
}
