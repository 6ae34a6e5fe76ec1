/*
 * Pairs a Photo with one of three actions: praise, comment or download. Both values come from the
 * constructor, and either can be replaced through its setter.
 */
package com.valvira.m.matchu.event;

import com.valvira.m.matchu.bean.Photo;

public class PhotoViewerEvent {
    private Photo photo;
    //点赞，评论，下载
    private EventType eventType;

    public Photo getPhoto() {
        return photo;
    }

    public void setPhoto(Photo photo) {
        this.photo = photo;
    }

    public EventType getEventType() {
        return eventType;
    }

    public void setEventType(EventType eventType) {
        this.eventType = eventType;
    }

    public PhotoViewerEvent(Photo photo, EventType eventType) {
        this.photo = photo;
        this.eventType = eventType;
    }

    public enum EventType {
        PRAISE, COMMENT, DOWNLOAD;
    }
}
