/*
 * Holds an activity subscription: the chosen activityType plus lists of subscribable activity
 * types and tags. Only getters are offered, and they return the lists themselves, so a caller that
 * edits a list changes this object.
 */
package com.valvira.m.matchu.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 活动订阅: 订阅的活动类型和标签
 */
public class ActionSubscribe implements Serializable {
    private static final long serialVersionUID = 1L;

    /** 为空或 "0" 时为全部类型 */
    private String activityType;
    private ArrayList<SubscribeActionType> activityTypeList;
    private ArrayList<Tag> activityTagsList;

    public String getActivityType() {
        return activityType;
    }

    public ArrayList<SubscribeActionType> getActivityTypeList() {
        return activityTypeList;
    }

    public ArrayList<Tag> getActivityTagsList() {
        return activityTagsList;
    }

}
