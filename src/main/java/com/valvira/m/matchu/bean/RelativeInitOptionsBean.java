/*
 * Configures the relation picker: which sections appear, how many picks are allowed and which are
 * already chosen. Instances are built by chaining the setters that return this, e.g. new
 * RelativeInitOptionsBean().setLimits(-1).setIsShowNearby(true). allowEmpty has only a getter, so
 * it stays false here. The static openSearch flag is shared by every instance and, being static,
 * is not saved when an instance is serialized.
 */
package com.valvira.m.matchu.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 选择关系(好友,关注,粉丝,附近,公会)界面的选项, set 方法可以链式调用
 */
public class RelativeInitOptionsBean implements Serializable {
    private static final long serialVersionUID = 1L;

    /** 是否显示公会 */
    private boolean showCircle = true;
    /** 是否显示附近的人 */
    private boolean showNearby;
    /** 附近的人是否排在最前 */
    private boolean nearbyFirst;
    /** 是否允许不选 */
    private boolean allowEmpty;
    /** 可选数量, 0 为选一个后返回, -1 为不限 */
    private int limits;
    /** 约会 id */
    private int dateId;
    /** 已选数量 */
    private int applyCount;
    /** 已选的关系 */
    private ArrayList selecteds;

    public boolean isAllowEmpty() {
        return allowEmpty;
    }

    /**
     * Raw ArrayList, so element types are not checked and readers must cast each selected relation
     * themselves.
     */
    public ArrayList getSelecteds() {
        return selecteds;
    }

    public void setSelecteds(ArrayList selecteds) {
        this.selecteds = selecteds;
    }

    /** 选择界面是否打开搜索 */
    public static boolean openSearch;

    public boolean getIsShowCircle() {
        return showCircle;
    }

    public RelativeInitOptionsBean setShowCircle(boolean showCircle) {
        this.showCircle = showCircle;
        return this;
    }

    public boolean isShowNearby() {
        return showNearby;
    }

    public RelativeInitOptionsBean setIsShowNearby(boolean showNearby) {
        this.showNearby = showNearby;
        return this;
    }

    public boolean isNearbyFirst() {
        return nearbyFirst;
    }

    public RelativeInitOptionsBean setIsNearbyFirst(boolean nearbyFirst) {
        this.nearbyFirst = nearbyFirst;
        return this;
    }

    public int getLimits() {
        return limits;
    }

    /**
     * Stores the value unchecked; nothing here compares it with applyCount or with the size of
     * selecteds.
     */
    public RelativeInitOptionsBean setLimits(int limits) {
        this.limits = limits;
        return this;
    }

    public int getDateId() {
        return dateId;
    }

    public RelativeInitOptionsBean setDateId(int dateId) {
        this.dateId = dateId;
        return this;
    }

    public int getApplyCount() {
        return applyCount;
    }

    public RelativeInitOptionsBean setApplyCount(int applyCount) {
        this.applyCount = applyCount;
        return this;
    }
}
