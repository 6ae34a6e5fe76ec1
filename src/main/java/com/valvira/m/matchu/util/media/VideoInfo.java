/*
 * A MediaInfo that also carries a thumbnail Bitmap. The thumbnail is null until
 * LocalVideoAdapter's worker thread stores one, and it stays null if no thumbnail could be made.
 */
package com.valvira.m.matchu.util.media;

import android.graphics.Bitmap;

public class VideoInfo extends MediaInfo{
    private Bitmap thumbnail;

    public VideoInfo(){

    }

    /**
     * MediaLoader calls this with id 0 and isSelected false.
     */
    public VideoInfo(long id, long duration, String title, String url, long size, boolean isSelected){
        super(id, duration, title, url, size, isSelected);
    }

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
    }
}
