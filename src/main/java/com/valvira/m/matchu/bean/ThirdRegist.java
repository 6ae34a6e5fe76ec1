/*
 * Bundles the values returned by a third-party sign-in with the profile details to register with,
 * all filled once by the constructor. There are no setters, so an instance does not change after
 * creation. Getters exist only for the token, provider type, third-party nickname, expiry values,
 * birthday, uid and sex.
 */
package com.valvira.m.matchu.bean;

import java.io.Serializable;

/**
 * 第三方账号(QQ, 新浪微博, 微信)登录注册信息
 */
public class ThirdRegist implements Serializable {
    private static final long serialVersionUID = 1L;

    private String accessToken;
    /** qq, sina, weixin */
    private String accessType;
    private String thirdNickname;
    /**
     * The expiry and remind values are kept as the text received, and nothing here parses them
     * into numbers or times.
     */
    private String expiresIn;
    private String remindIn;
    private String birthday;
    private String nickname;
    /** 第三方账号 id */
    private String uid;
    private int sex;
    private String imgUrl;
    private String phone;
    private String password;
    private String openId;

    public String getAccessToken() {
        return accessToken;
    }

    public String getAccessType() {
        return accessType;
    }

    public String getThirdNickname() {
        return thirdNickname;
    }

    public String getExpiresIn() {
        return expiresIn;
    }

    public String getRemindIn() {
        return remindIn;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getUid() {
        return uid;
    }

    public int getSex() {
        return sex;
    }

    /**
     * Takes thirteen parameters, many of them adjacent Strings, so swapped arguments still compile
     * and callers must follow this exact order.
     */
    public ThirdRegist(String accessToken, String accessType, String thirdNickname, String expiresIn,
            String remindIn, String birthday, String nickname, String uid, int sex, String imgUrl,
            String phone, String password, String openId) {
        this.accessToken = accessToken;
        this.accessType = accessType;
        this.thirdNickname = thirdNickname;
        this.expiresIn = expiresIn;
        this.remindIn = remindIn;
        this.birthday = birthday;
        this.nickname = nickname;
        this.uid = uid;
        this.sex = sex;
        this.imgUrl = imgUrl;
        this.phone = phone;
        this.password = password;
        this.openId = openId;
    }
}
