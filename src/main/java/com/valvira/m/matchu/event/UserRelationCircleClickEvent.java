/*
 * Wraps one Circle given to the constructor and exposes it through getCircle(), with no way to
 * change it afterwards.
 */
package com.valvira.m.matchu.event;

import com.valvira.m.matchu.bean.Circle;

/**
 * 好友的圈子点击
 *
 */
public class UserRelationCircleClickEvent {

    private Circle mCircle;

    public UserRelationCircleClickEvent(Circle circle) {
        mCircle = circle;
    }

    public Circle getCircle() {
        return mCircle;
    }
}
