/*
 * Carries the image URL of the login page background, read-only here.
 */
package com.valvira.m.matchu.bean;

import java.io.Serializable;

/**
 * 登录页背景图
 */
public class LoginPictureBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String imgUrl;

    public String getImgUrl() {
        return imgUrl;
    }

}
