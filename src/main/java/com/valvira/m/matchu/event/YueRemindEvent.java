/*
 * Carries the unread count of date reminders as a single int.
 */
package com.valvira.m.matchu.event;

/**
 * 约会提醒的未读数量
 */
public class YueRemindEvent {
    private int count;

    public YueRemindEvent(int count) {
        this.count = count;
    }
}
