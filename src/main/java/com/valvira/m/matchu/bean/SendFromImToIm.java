/*
 * Immutable pair of a conversation id and its CChatMessageType; both are set once in the
 * constructor and have no setters.
 */
package com.valvira.m.matchu.bean;

import com.norsanor.business.im.model.CChatMessageType;

import java.io.Serializable;

/**
 * 从聊天界面发出(名片,收藏)时所在的会话
 */
public class SendFromImToIm implements Serializable {
    private static final long serialVersionUID = 1L;

    private long id;
    /** 会话类型 */
    private CChatMessageType type;

    public long getId() {
        return id;
    }

    public CChatMessageType getType() {
        return type;
    }

    /**
     * type is stored as given; nothing here checks it for null.
     */
    public SendFromImToIm(long id, CChatMessageType type) {
        this.id = id;
        this.type = type;
    }
}
