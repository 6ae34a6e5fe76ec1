/*
 * Adds album, artist and a selected playback range to MediaInfo. It is built from only an ID and a
 * title, so duration and size start at 0 and the path at null until set.
 */
package com.valvira.m.matchu.util.media;

/**
 * 本地音乐；startTime与endTime(毫秒)是选中的播放区间，未选择时为整首
 */
public class MusicInfo extends MediaInfo {
    private String album;
    private String artist;
    private int startTime;
    /** 0表示未选择，即到结尾 */
    private int endTime;

    public MusicInfo(long id, String title) {
        // Duration is passed as 0 here, so getEndTime returns 0 until setDuration is called.
        super(id, 0, title, null, 0, false);
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getEndTime() {
        // An unset end (0 or negative) falls back to the full duration. For example, endTime 0
        // with a duration of 180000 gives 180000. The long duration is cast to int.
        return endTime > 0 ? endTime : (int) getDuration();
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }
}
