/*
 * Holds a discussion group's state as a string flag; compare isEnd with "1" using equals, not ==.
 */
package com.valvira.m.matchu.bean;

import java.io.Serializable;

/**
 * 讨论组状态
 */
public class DiscussState implements Serializable {
    private static final long serialVersionUID = 1L;

    /** "1" 为已结束 */
    private String isEnd;

    public String getIsEnd() {
        return isEnd;
    }

    public void setIsEnd(String isEnd) {
        this.isEnd = isEnd;
    }

}
