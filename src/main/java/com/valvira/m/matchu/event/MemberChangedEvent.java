/*
 * Describes a change to an activity's members: the kind of change, an id, the affected people and
 * an optional extra object. The constructors chain from fewest to most arguments. Each one sets
 * its own field only after the shorter constructor has run, so a value passed to a longer
 * constructor always wins.
 */
package com.valvira.m.matchu.event;

import com.valvira.m.matchu.bean.People;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动成员变化事件[参与,退出,感兴趣,删除]
 */
public class MemberChangedEvent {

    public enum MemberChangedType {
        JOIN, LEAVE, INTEREST, DELETE;
    }

    /**
     * 活动类型: 1 社区活动, 3 微活动; 不带类型的构造方法为 1
     */
    private int actionType = 1;
    private MemberChangedType type;
    private Long id;
    private ArrayList<People> peoples;
    private Object object;

    public MemberChangedEvent(MemberChangedType type, Long id, List<People> peoples) {
        this.type = type;
        this.id = id;
        // The list is copied, so later changes to the caller's list do not reach subscribers; a
        // null list stays null.
        this.peoples = peoples == null ? null : new ArrayList<People>(peoples);
    }

    public MemberChangedEvent(int actionType, MemberChangedType type, Long id, List<People> peoples) {
        this(type, id, peoples);
        this.actionType = actionType;
    }

    public MemberChangedEvent(int actionType, MemberChangedType type, Long id, List<People> peoples, Object object) {
        this(actionType, type, id, peoples);
        this.object = object;
    }

    public int getActionType() {
        return actionType;
    }

    public MemberChangedType getType() {
        return type;
    }

    public Long getId() {
        return id;
    }

    public ArrayList<People> getPeoples() {
        return peoples;
    }

    public Object getObject() {
        return object;
    }
}
