/*
 * Wraps one People object from the constructor, read back through getUser() and never reassigned.
 */
package com.valvira.m.matchu.event;

import com.valvira.m.matchu.bean.People;

/**
 * 好友列表点击
 *
 */
public class UserRelationPeopleClickEvent {

    private People mUser;

    public UserRelationPeopleClickEvent(People user) {
        mUser = user;
    }

    public People getUser() {
        return mUser;
    }
}
