/*
 * Carries the micro action filter on top of BaseFilter: distance range, publish time and date,
 * start time, sex, age range and spending range. Only sex and the two age bounds have setters
 * here; the other values have getters only. All the int fields read 0 when never set.
 */
package com.valvira.m.matchu.bean;

/**
 * 闪玩筛选条件
 */
public class MicroFilter extends BaseFilter {
    private static final long serialVersionUID = 1L;

    /**
     * Bounds default to 0, so an unset distance range reads as 0 to 0 rather than as absent.
     */
    private int minDistance;
    private int maxDistance;
    /** 发布时间 */
    private String mintime;
    private String maxtime;
    /** 发布日期 */
    private String createweek;
    /** 开始时间 */
    private String datetime;
    private int sex;
    private int minage;
    private int maxage;
    /** 消费 */
    private int minfree;
    private int maxfree;

    public int getMinDistance() {
        return minDistance;
    }

    public int getMaxDistance() {
        return maxDistance;
    }

    public String getMintime() {
        return mintime;
    }

    public String getMaxtime() {
        return maxtime;
    }

    public String getCreateweek() {
        return createweek;
    }

    public String getDatetime() {
        return datetime;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getMinage() {
        return minage;
    }

    public void setMinage(int minage) {
        this.minage = minage;
    }

    public int getMaxage() {
        return maxage;
    }

    public void setMaxage(int maxage) {
        this.maxage = maxage;
    }

    public int getMinfree() {
        return minfree;
    }

    public int getMaxfree() {
        return maxfree;
    }

}
