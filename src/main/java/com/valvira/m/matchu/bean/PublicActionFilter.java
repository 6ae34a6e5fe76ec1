/*
 * Holds the community action filter on top of BaseFilter: place type, distance range, fee type and
 * range, and a date. Only feeType has a setter and a non-zero start value of -1, so a fresh filter
 * means any fee type while the other ints start at 0.
 */
package com.valvira.m.matchu.bean;

/**
 * 社区活动筛选条件
 */
public class PublicActionFilter extends BaseFilter {
    private static final long serialVersionUID = 1L;

    /** 地点类型, 0 为不限 */
    private int worldType;
    private int minDist;
    private int maxDist;
    /** 费用类型, 小于 0 为不限 */
    private int feeType = -1;
    private int minfee;
    private int maxfee;
    private String datetime;

    public int getWorldType() {
        return worldType;
    }

    public int getMinDist() {
        return minDist;
    }

    public int getMaxDist() {
        return maxDist;
    }

    public int getFeeType() {
        return feeType;
    }

    public void setFeeType(int feeType) {
        this.feeType = feeType;
    }

    public int getMinfee() {
        return minfee;
    }

    public int getMaxfee() {
        return maxfee;
    }

    public String getDatetime() {
        return datetime;
    }

}
