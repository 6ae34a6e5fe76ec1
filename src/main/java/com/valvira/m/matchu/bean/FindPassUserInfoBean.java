/*
 * Carries the user found during password recovery: id, nickname and phone, read-only since no
 * setters exist.
 */
package com.valvira.m.matchu.bean;

import java.io.Serializable;

/**
 * 找回密码时查到的用户
 */
public class FindPassUserInfoBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private long id;
    private String nickname;
    private String phone;

    public long getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPhone() {
        return phone;
    }

}
