/*
 * Carries one nickname string, set at construction and read back through a getter.
 */
package com.valvira.m.matchu.event;

public class BindWeixinSuccessEvent {

    private String nickName;

    public BindWeixinSuccessEvent(String nickName) {
        this.nickName = nickName;
    }

    public String getNickName() {
        return nickName;
    }
}
