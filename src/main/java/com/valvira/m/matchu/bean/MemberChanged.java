/*
 * Reports a change in an activity's membership: whether someone joined or left, and the resulting
 * member count.
 */
package com.valvira.m.matchu.bean;

import java.io.Serializable;

/**
 * 活动成员变化: 参与或退出后的成员数
 */
public class MemberChanged implements Serializable {
    private static final long serialVersionUID = 1L;

    private int memberCount;
    /**
     * Null until setType is called.
     */
    private MemberChangedType type;

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public MemberChangedType getType() {
        return type;
    }

    public void setType(MemberChangedType type) {
        this.type = type;
    }

    public enum MemberChangedType {
        JOIN, LEAVE;
    }
}
