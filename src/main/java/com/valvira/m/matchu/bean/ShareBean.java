/*
 * Contract for invite data: share flag, message text and link.
 */
package com.valvira.m.matchu.bean;

/**
 * 邀请(分享)通讯录联系人的界面: 是否为分享, 以及短信的内容和链接
 */
public interface ShareBean {
    boolean isShare();

    String getContent();

    String getUri();
}
