/*
 * Describes one change to the recent-chat list: the affected Message, its MessageList row, the
 * kind of change, and optional extra objects. All fields are set once in the constructor and only
 * read afterwards.
 */
package com.norsanor.business.im.event;

import com.valvira.m.matchu.bean.Message;
import com.valvira.m.matchu.bean.MessageList;

public class MessageListEvent
{
    private Message message;
    private MessageList messageList;
    private MessageListChangeType type;
    /**
     * Extra values passed as varargs; when none are given, as in ChatSend, this is an empty array
     * rather than null.
     */
    private Object[] objects;
    
    public MessageListEvent(Message message, MessageList messageList,
            MessageListChangeType type, Object... objects)
    {
        super();
        this.message = message;
        this.messageList = messageList;
        this.type = type;
        this.objects = objects;
    }
    
    /**
     * 变动的消息
     * @return
     */
    public Message getMessage(){
        return message;
    }
    
    /**
     * 变动类型
     * @return
     */
    public MessageListChangeType getType(){
        return type;
    }
    
    public MessageList getMessageList()
    {
        return messageList;
    }
    
    public Object[] getObjects(){
        return objects;
    }
    
    /**
     * Kinds of list change; ChatSend posts only SENDNEW and CLEARLAST.
     */
    public enum MessageListChangeType
    {
        //发送最新消息
        SENDNEW,
        //接收最新消息 - 在前台
        RECEIVENEW4FOREGROUND,
        //接收最新消息 - 在后台
        RECEIVENEW4BACKGROUND,
        //清除最新消息
        CLEARLAST,
        //清空消息
        CLEAN,
        //清除未读消息数
        CLEARUNREAD,
        //回复成功
        REPLYSUCCESS,
        //回复失败
        REPLYFAILURE,
        //忽略未读消息
        IGNOREUNREAD,
        //变更了免打扰
        SILENCECHANGED
    }
}
