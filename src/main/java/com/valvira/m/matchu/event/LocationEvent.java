/*
 * Wraps a single LocationBean passed to the constructor; with no setter, it stays fixed.
 */
package com.valvira.m.matchu.event;

import com.valvira.m.matchu.util.baidu.LocationBean;

public class LocationEvent {


    public LocationEvent(LocationBean location) {
        this.location = location;
    }

    private LocationBean location;

    public LocationBean getLocation() {
        return location;
    }
}
