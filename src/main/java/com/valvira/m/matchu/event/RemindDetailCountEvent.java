/*
 * Pairs an unread reminder count with an int reminder type; both come from the constructor and
 * each has its own setter.
 */
package com.valvira.m.matchu.event;

public class RemindDetailCountEvent {
    private int unReadRemindCount;

    public int getUnReadRemindCount() {
        return unReadRemindCount;
    }

    public int getRemindType() {
        return remindType;
    }

    /**
     * A plain int with no named constants in this class, so the meaning of each value has to be
     * agreed outside it.
     */
    private int remindType;

    public void setUnReadRemindCount(int unReadRemindCount) {
        this.unReadRemindCount = unReadRemindCount;
    }

    public void setRemindType(int remindType) {
        this.remindType = remindType;
    }

    public RemindDetailCountEvent(int unReadRemindCount, int remindType) {
        this.unReadRemindCount = unReadRemindCount;
        this.remindType = remindType;
    }
}
