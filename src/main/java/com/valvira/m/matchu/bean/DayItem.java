/*
 * Holds one selected calendar day as three ints: year, month and day.
 */
package com.valvira.m.matchu.bean;

import java.io.Serializable;

/**
 * 日历中选中的一天
 */
public class DayItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private int year;
    private int month;
    private int day;
}
