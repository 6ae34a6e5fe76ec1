/*
 * Carries a user's fully loaded photo list together with that user's position in the list being
 * shown.
 */
package com.valvira.m.matchu.event;

import com.valvira.m.matchu.bean.Photo;

import java.util.ArrayList;

/**
 * 用户的照片列表已取得完整数据
 */
public class PeoplePhotosEvent {
    private ArrayList<Photo> photos;
    /** 所在列表中的位置 */
    private int position;

    public PeoplePhotosEvent(ArrayList<Photo> photos, int position) {
        this.photos = photos;
        this.position = position;
    }
}
