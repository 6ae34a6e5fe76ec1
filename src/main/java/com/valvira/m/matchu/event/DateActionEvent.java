/*
 * Pairs a DateAction with whether it was added, deleted or updated. Both values come from the
 * constructor and can be swapped later through setters, so a reader sees whatever was set last.
 */
package com.valvira.m.matchu.event;

import com.valvira.m.matchu.bean.DateAction;

public class DateActionEvent {


    public DateActionEvent(DateAction dateAction, DateActionOperateType type) {
        this.dateAction = dateAction;
        this.type = type;
    }

    public enum DateActionOperateType {
        ADD, DELETE, UPDATE;
    }

    private DateAction dateAction;
    private DateActionOperateType type;

    public DateAction getDateAction() {
        return dateAction;
    }

    public void setDateAction(DateAction dateAction) {
        this.dateAction = dateAction;
    }

    public DateActionOperateType getType() {
        return type;
    }

    public void setType(DateActionOperateType type) {
        this.type = type;
    }

}
