/*
 * Holds an account's phone number with its prefix, mail, and the qq, sina and weixin bindings as
 * plain strings. phone and the three social bindings have setters, while phonePrefix and mail are
 * read-only here. Changing phone through this class therefore leaves phonePrefix as it was loaded.
 */
package com.valvira.m.matchu.bean;

import java.io.Serializable;

/**
 * 账号绑定信息
 */
public class SettingsBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String phone;
    private String phonePrefix;
    private String mail;
    private String qq;
    private String sina;
    private String weixin;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhonePrefix() {
        return phonePrefix;
    }

    public String getMail() {
        return mail;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getSina() {
        return sina;
    }

    public void setSina(String sina) {
        this.sina = sina;
    }

    public String getWeixin() {
        return weixin;
    }

    public void setWeixin(String weixin) {
        this.weixin = weixin;
    }

}
