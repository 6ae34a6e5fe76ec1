/*
 * Immutable message carrying the content type, the CollectList item and its list position when an
 * entry in the favorites list is tapped.
 */
package com.valvira.m.matchu.event;

import com.norsanor.business.collect.bean.CollectList;

/**
 * 收藏列表中点击了一项
 */
public class CollectSelectEvent {
    /** 收藏的内容类型 */
    private int type;
    private CollectList bean;
    private int position;

    public CollectSelectEvent(int type, CollectList bean, int position) {
        this.type = type;
        this.bean = bean;
        this.position = position;
    }

    public int getType() {
        return type;
    }

    public CollectList getBean() {
        return bean;
    }
}
