/*
 * Carries a just-stored outgoing Message, already holding its row id and SENDING state, to
 * EventBus subscribers.
 */
package com.norsanor.business.im.event;

import com.valvira.m.matchu.bean.Message;

/**
 * 消息发送后的event
 */
public class ChatSendEvent
{
    private Message message;

    public ChatSendEvent(Message message)
    {
        super();
        this.message = message;
    }

    public Message getMessage()
    {
        return message;
    }
}
