/*
 * One selectable benefit of an activity: an id, a display name, and a select flag that a list can
 * toggle through setSelect.
 */
package com.valvira.m.matchu.bean;

import java.io.Serializable;

/**
 * 活动优惠
 */
public class Benefits implements Serializable {
    private static final long serialVersionUID = 1L;

    private long id;
    private String name;
    private boolean select;

    public String getName() {
        return name;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

}
