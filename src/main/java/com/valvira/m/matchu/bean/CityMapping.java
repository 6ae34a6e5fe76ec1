/*
 * A Location for a city that also carries the LocationBean obtained by positioning, so one object
 * holds both the region entry and the located place.
 */
package com.valvira.m.matchu.bean;

import com.valvira.m.matchu.util.baidu.LocationBean;

/**
 * 一级地区(城市), locationBean 为定位所得的位置
 */
public class CityMapping extends Location {
    private static final long serialVersionUID = 1L;

    private LocationBean locationBean;

    public LocationBean getLocationBean() {
        return locationBean;
    }

    public void setLocationBean(LocationBean locationBean) {
        this.locationBean = locationBean;
    }

}
