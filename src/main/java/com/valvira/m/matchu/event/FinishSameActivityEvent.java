/*
 * Carries an activity's long id and its name, both set once in the constructor and read through
 * getters.
 */
package com.valvira.m.matchu.event;

public class FinishSameActivityEvent {

    private long id;
    private String activityName;

    public FinishSameActivityEvent(long id, String activityName) {
        this.id = id;
        this.activityName = activityName;
    }

    public long getId() {
        return id;
    }

    public String getActivityName() {
        return activityName;
    }
}
