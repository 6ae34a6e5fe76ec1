/*
 * Holds the sex and age range that a show query filters on, adding them to whatever BaseFilter
 * carries. All three are plain ints that stay at 0 until set, and nothing here checks that minAge
 * does not exceed maxAge.
 */
package com.valvira.m.matchu.bean;

/**
 * 秀筛选条件
 */
public class ShowFilter extends BaseFilter {
    private static final long serialVersionUID = 1L;

    private int sex;
    private int minAge;
    private int maxAge;

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getMinAge() {
        return minAge;
    }

    public void setMinAge(int minAge) {
        this.minAge = minAge;
    }

    public int getMaxAge() {
        return maxAge;
    }

    public void setMaxAge(int maxAge) {
        this.maxAge = maxAge;
    }

}
