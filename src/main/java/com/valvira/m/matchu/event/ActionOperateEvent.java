/*
 * Carries one operation on an Action together with its kind, a caller tag, an extra payload and a
 * numeric type. The full constructor fills every field and takes a copy of the action's praise
 * count. The shorter constructors delegate down to it with actionType 1 and an empty tag. The
 * exception is the type-only constructor, which leaves action, object and tag null and praiseNum
 * at 0.
 */
package com.valvira.m.matchu.event;

import com.valvira.m.matchu.bean.Action;

/**
 * 活动操作事件[增加,修改,删除]
 */
public class ActionOperateEvent {

    public enum ActivityOperateType {
        ADD, DELETE, UPDATE, MEMBERCHANGED, UPDATE_AFTER_EDIT, PRAISED, PRAISED_CANCEL, REFRESH;
    }

    /**
     * Defaults to 1; the type-only constructor keeps this default, and the delegating constructors
     * pass 1 explicitly.
     */
    private int actionType = 1;
    private Action action;
    private Object object;
    private ActivityOperateType type;
    private String fromTag;
    private int praiseNum;

    public ActionOperateEvent(int actionType,Action action, String fromTag, ActivityOperateType type, Object object) {
        this.action = action;
        this.object = object;
        this.type = type;
        this.fromTag = fromTag;
        this.actionType = actionType;
        // The count is copied once here, so later changes to the Action do not reach this event; a
        // null action leaves praiseNum at 0.
        if (action!=null) {
            // A null count from getPraiseNum() becomes 0 instead of failing on unboxing; a count
            // of 5 is stored as 5.
            praiseNum = action.getPraiseNum() == null ? 0 : action.getPraiseNum();
        }
    }

    public ActionOperateEvent(ActivityOperateType type) {
        this.type = type;
    }

    public ActionOperateEvent(Action action, ActivityOperateType type, Object object) {
        // Passes an empty string as the tag, not null.
        this(action,"",type,object);
    }

    public ActionOperateEvent(Action action, String fromTag, ActivityOperateType type, Object object) {
        this(1,action,fromTag,type,object);
    }

    public Action getAction() {
        return action;
    }

    public ActivityOperateType getType() {
        return type;
    }

    public Object getObject() {
        return object;
    }

    public String getFromTag() {
        return fromTag;
    }

    public void setFromTag(String fromTag) {
        this.fromTag = fromTag;
    }

    public int getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(int praiseNum) {
        this.praiseNum = praiseNum;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }
}
