/*
 * Extends Location with its parent city. toString returns only the name, so a widget that renders
 * items by toString shows plain district names.
 */
package com.valvira.m.matchu.bean;

/**
 * 区(县), parentCity 为所属城市
 */
public class District extends Location {
    private static final long serialVersionUID = 1L;

    private Location parentCity;

    public Location getParentCity() {
        return parentCity;
    }

    public void setParentCity(Location parentCity) {
        this.parentCity = parentCity;
    }

    /**
     * 滚轮(DistrictWheelAdapter)显示的名称
     */
    @Override
    public String toString() {
        return getName();
    }
}
