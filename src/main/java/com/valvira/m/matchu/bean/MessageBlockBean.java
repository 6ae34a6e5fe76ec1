/*
 * Serializable holder for one Integer block status, exposed only through a read-only getter.
 */
package com.valvira.m.matchu.bean;

import java.io.Serializable;

/**
 * 消息屏蔽状态
 */
public class MessageBlockBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer isBlocked;

    public Integer getIsBlocked() {
        return isBlocked;
    }

}
