/*
 * Holds the home page filter: an activity type and a LocationBean for the area. Both fields have
 * only getters.
 */
package com.valvira.m.matchu.bean;

import com.valvira.m.matchu.util.baidu.LocationBean;

import java.io.Serializable;

/**
 * 首页筛选条件
 */
public class BaseFilter implements Serializable {
    private static final long serialVersionUID = 1L;

    /** 类型, 大于 0 时按类型筛选 */
    private int type;
    /** 所在区域 */
    private LocationBean locationBean;

    public int getType() {
        return type;
    }

    public LocationBean getLocationBean() {
        return locationBean;
    }

}
