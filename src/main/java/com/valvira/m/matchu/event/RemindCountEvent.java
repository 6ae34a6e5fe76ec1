/*
 * Carries a single unread reminder count as an int, fixed when the object is built.
 */
package com.valvira.m.matchu.event;

public class RemindCountEvent {
    private int unReadRemindCount;

    public RemindCountEvent(int unReadRemindCount) {
        this.unReadRemindCount = unReadRemindCount;
    }

    public int getUnReadRemindCount() {
        return unReadRemindCount;
    }
}
