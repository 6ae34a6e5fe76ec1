/*
 * Carries one tapped place and the id of the list level it was shown under, from the country list
 * to whatever handles the click.
 */
package com.norsanor.component.function.country;

import com.valvira.m.matchu.bean.Location;

/**
 * 国家/地区列表的条目点击事件
 */
public class CountryItemClickEvent {

    private Location location;
    private int fatherId;

    /**
     * @param location 被点击的地区
     * @param type     列表类型
     * @param fatherId 所在列表的上级地区 id
     */
    public CountryItemClickEvent(Location location, int type, int fatherId) {
        this.location = location;
        this.fatherId = fatherId;
    }

    public Location getLocation() {
        return location;
    }

    public int getFatherId() {
        return fatherId;
    }
}
