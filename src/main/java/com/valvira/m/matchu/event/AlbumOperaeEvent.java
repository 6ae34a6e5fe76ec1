/*
 * Holds an album bean and a separate int id, both fixed at construction and exposed only through
 * getters.
 */
package com.valvira.m.matchu.event;

import com.valvira.m.matchu.bean.UserAlbumBean;

public class AlbumOperaeEvent {
    private UserAlbumBean albumBean;
    private int albueId;

    public AlbumOperaeEvent(UserAlbumBean albumBean, int albueId) {
        this.albumBean = albumBean;
        this.albueId = albueId;
    }

    public UserAlbumBean getAlbumBean() {
        return albumBean;
    }

    public int getAlbueId() {
        return albueId;
    }
}
