/*
 * Carries one subscribable activity type with its display name and search value, storing the
 * selection as an int but exposing it as a boolean.
 */
package com.valvira.m.matchu.bean;

import java.io.Serializable;

/**
 * 订阅的活动类型
 */
public class SubscribeActionType implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    /** 搜索用的类型值 */
    private String searchType;
    /** 1 为选中 */
    private int selected;

    public String getName() {
        return name;
    }

    public String getSearchType() {
        return searchType;
    }

    /**
     * True only for exactly 1, so 0, 2 or any other stored value reads as unselected.
     */
    public boolean isSelected() {
        return selected == 1;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }
}
