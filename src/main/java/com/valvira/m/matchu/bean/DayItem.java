/*
 * A serializable record of one calendar date, compared by year, month and day so lists of picked
 * days can detect repeats.
 */
package com.valvira.m.matchu.bean;

import java.io.Serializable;

/**
 * 日历中选中的一天
 */
public class DayItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private int year;
    /** 0～11, 同 Calendar */
    private int month;
    private int day;

    public DayItem(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DayItem)) {
            return false;
        }
        DayItem other = (DayItem) o;
        return year == other.year && month == other.month && day == other.day;
    }

    @Override
    public int hashCode() {
        // Equal items give equal hashes. For example, 2030-05-01 with month 4 gives
        // (2030*12+4)*31+1 = 755285.
        return (year * 12 + month) * 31 + day;
    }
}
