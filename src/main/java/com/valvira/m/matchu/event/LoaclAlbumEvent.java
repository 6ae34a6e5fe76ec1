/*
 * Carries the list position of the local album the user tapped.
 */
package com.valvira.m.matchu.event;

/**
 * 本地相册列表中点击了一个相册
 */
public class LoaclAlbumEvent {
    private int position;

    public LoaclAlbumEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
