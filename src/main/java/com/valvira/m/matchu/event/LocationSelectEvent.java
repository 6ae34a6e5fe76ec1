/*
 * Carries the Location that was toggled; the same event type covers both selecting and
 * deselecting.
 */
package com.valvira.m.matchu.event;

import com.valvira.m.matchu.bean.Location;

/**
 * 选中或取消选中一个地区
 */
public class LocationSelectEvent {
    private Location location;

    public LocationSelectEvent(Location location) {
        this.location = location;
    }

    public Location getLocation() {
        return location;
    }
}
