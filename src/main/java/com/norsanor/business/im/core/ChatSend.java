/*
 * Records each outgoing chat message locally and then hands it to the chat SDK. A public send
 * method stores a Message in the SENDING state and posts a ChatSendEvent. It then upserts the
 * recent-chat MessageList row for the (faceId, chat type) pair, builds a CChatMessage for
 * ChatManager, and finally calls notifyMessageListUpdate, which posts a MessageListEvent. One
 * shared instance holds the login user id and that user's DAOs, read when it is constructed, so
 * refreshInstance must run after the logged-in user changes. An exception from
 * ChatManager.sendMessage is caught and passed to ChatManager.sentMessageFailure instead of
 * reaching the caller.
 */
package com.norsanor.business.im.core;

import com.valvira.m.matchu.IApplication;
import com.valvira.m.matchu.bean.Message;
import com.valvira.m.matchu.bean.MessageList;
import com.valvira.m.matchu.dao.MessageDao;
import com.valvira.m.matchu.dao.MessageListDao;
import com.valvira.m.matchu.util.DeviceUuidFactory;
import com.norsanor.business.im.event.ChatSendEvent;
import com.norsanor.business.im.event.MessageListEvent;
import com.norsanor.business.im.model.CChatMessage;
import com.norsanor.business.im.model.CChatMessageContentType;
import com.norsanor.business.im.model.CChatMessageType;
import com.norsanor.business.im.model.MessageState;
import com.norsanor.sdk.utils.FileUtils;

import de.greenrobot.event.EventBus;

import java.io.File;

/**
 * IM发送消息入口
 *  1.聊天记录入库，更新session，发送广播（MessageList发送广播）
 *  2.通过sdk发送消息
 */
public class ChatSend
{
    
    /**
     * Shared instance, created lazily by getIntance and replaced by refreshInstance.
     */
    private static ChatSend chatSend;
    
    private IApplication app;
    /**
     * Id of the user logged in when this instance was built; it is stored as the message pubId and
     * sent as the SDK sender.
     */
    private long userId;
    //db
    private MessageDao messageDao;
    private MessageListDao messageListDao;
    
    
    private ChatSend()    
    {
        this.app = IApplication.getInstance();
        // A logged-in user must exist when the instance is first built; the id is read once here
        // and not re-read later.
        this.userId = app.getLoginUser().getId();
        // Both DAOs come from the per-user DAO session at construction time, so they keep pointing
        // at that user's data until refreshInstance builds a new instance.
        this.messageDao = app.getDaoSession4User().getMessageDao();
        this.messageListDao = app.getDaoSession4User().getMessageListDao();
    }
    
    /**
     * 获取实例
     * @return
     */
    public static ChatSend getIntance() {
        // Built on the first call and returned unchanged afterwards, so a user switch is picked up
        // only through refreshInstance.
        if (chatSend == null) {
            chatSend = new ChatSend();
        }
        return chatSend;
    }
    
    /**
     * 刷新实例，用于切换用户登录时刷新
     */
    public static void refreshInstance(){
        // Replaces the shared instance unconditionally, re-reading the login user and DAOs; anyone
        // still holding the old instance keeps the previous user's id and DAOs.
        chatSend = new ChatSend();
    }
    
    
    /**
     * 按消息内容类型分发发送
     * @param chatType
     * @param faceId
     * @param domain
     * @param message
     */
    public void sendMessage(CChatMessageType chatType, long faceId, String domain, Message message) {
    	// Dispatches on the stored content-type code. TEXT, ACTIVITY, TOPIC, CARD, FACE and BURN
    	// all go to sendTextMessage with their matching content type, PICTURE goes to
    	// sendPicMessage and VOICE to sendVoiceMessage. Any other code sends nothing. Each call
    	// goes through the current shared instance from getIntance, not necessarily this one.
    	int messageContentType = message.getContentType();
    	if (messageContentType == CChatMessageContentType.TEXT.getValue()) {
    		//文本类型
    		ChatSend.getIntance().sendTextMessage(chatType, CChatMessageContentType.TEXT, faceId, domain, message.getContent());
    	} else if (messageContentType == CChatMessageContentType.ACTIVITY.getValue()) {
    		//活动类型
    		ChatSend.getIntance().sendTextMessage(chatType, CChatMessageContentType.ACTIVITY, faceId, domain, message.getContent());
    	} else if (messageContentType == CChatMessageContentType.TOPIC.getValue()) {
    		//话题类型
    		ChatSend.getIntance().sendTextMessage(chatType, CChatMessageContentType.TOPIC, faceId, domain, message.getContent());
    	} else if (messageContentType == CChatMessageContentType.CARD.getValue()) {
    		//名片类型
    		ChatSend.getIntance().sendTextMessage(chatType, CChatMessageContentType.CARD, faceId, domain, message.getContent());
    	} else if (messageContentType == CChatMessageContentType.FACE.getValue()) {
    		//表情类型
    		ChatSend.getIntance().sendTextMessage(chatType, CChatMessageContentType.FACE, faceId, domain, message.getContent());
    	} else if (messageContentType == CChatMessageContentType.PICTURE.getValue()) {
    		// 图片
    		ChatSend.getIntance().sendPicMessage(chatType, message.getContent(), faceId, domain);
    	}  else if (messageContentType == CChatMessageContentType.VOICE.getValue()){
    		//语音
    		ChatSend.getIntance().sendVoiceMessage(chatType, faceId, domain, message.getDuration(), message.getContent(), DeviceUuidFactory.createMid());
    	} else if (messageContentType == CChatMessageContentType.BURN.getValue()) {
    		//阅后即焚类型
    		ChatSend.getIntance().sendTextMessage(chatType, CChatMessageContentType.BURN, faceId, domain, message.getContent());
    	}
    }
    
    
    /**
     * 发送文本消息
     * @param chatType
     * @param contentType
     * @param faceId
     * @param domain
     * @param content
     */
    public void sendTextMessage(CChatMessageType chatType, CChatMessageContentType contentType, long faceId, String domain, String content){
        // A fresh mid is generated here and set on both the stored record and the SDK message,
        // which is what links the two.
        String mid = DeviceUuidFactory.createMid();
        //入库
        Message message = new Message();
        message.setPubId(userId);
        message.setMid(mid);
        message.setFaceId(faceId);
        message.setContent(content);
        message.setContentType(contentType.getValue());
        message.setType(chatType.getValue());
        // The record is stored as SENDING before any network work; the SDK send runs only after
        // both database writes.
        message.setState(MessageState.SENDING.getValue());
        message.setTimestamp(System.currentTimeMillis());
        
        // insert returns the generated row id, which is copied back so the posted event and the
        // recent-chat row refer to this record.
        long id = messageDao.insert(message);
        message.setId(id);
        
        //通知session栏展示列表（增加了一条消息）
        EventBus.getDefault().post(new ChatSendEvent(message));
        
        //最近聊天列表入库
        MessageList messageList = messageListDao.queryBuilder().where(MessageListDao.Properties.FaceId.eq(faceId), MessageListDao.Properties.Type.eq(chatType.getValue())).unique();
        // When no row exists yet for this (faceId, chat type) pair, a new one starts with zero
        // unread and shield 0. An existing row keeps its counters and only has its last message id
        // replaced.
        if(messageList == null){
            messageList = new MessageList();
            messageList.setFaceId(faceId);
            messageList.setType(chatType.getValue());
            messageList.setUnreadCount(0);
            messageList.setShield(0);
        }
        // The recent-chat row points at the newest message id; insertOrReplace writes either the
        // new or the updated row.
        messageList.setMessageId(id);
        messageListDao.insertOrReplace(messageList);
        // Sending happens after both database writes; if this throws, the stored state is set to
        // SENDFAILURE below.
        this.sendTextMessage(chatType, content, mid, contentType, faceId, domain);
        
        // Runs after the SDK call returns or its exception is caught. It re-reads the MessageList
        // row just written and posts SENDNEW.
        ChatSend.notifyMessageListUpdate(message, true);
    }
    
    /**
     * 发送语音消息
     * @param chatType
     * @param faceId
     * @param domain
     * @param duration
     * @param audioName
     * @param mid
     */
    public void sendVoiceMessage(CChatMessageType chatType, long faceId, String domain, long duration, String audioName, String mid)
    {
    	//入库
        Message message = new Message();
        // Unlike the other two senders, the mid comes from the caller; sendMessage passes a
        // freshly created one.
        message.setFaceId(faceId);
        message.setType(chatType.getValue());
        message.setMid(mid);
        message.setPubId(userId);
    	message.setContent(audioName);
        message.setDuration(duration);
        message.setContentType(CChatMessageContentType.VOICE.getValue());
        message.setState(MessageState.SENDING.getValue());
        message.setTimestamp(System.currentTimeMillis());
        
        // Uses insertOrReplace instead of insert; the returned row id is copied back so the event
        // and the recent-chat row refer to this record.
        long id = messageDao.insertOrReplace(message);
        message.setId(id);
        
        //通知session栏展示列表（增加了一条消息）
        EventBus.getDefault().post(new ChatSendEvent(message));
        
        //最近聊天列表入库
        MessageList messageList = messageListDao.queryBuilder().where(MessageListDao.Properties.FaceId.eq(faceId), MessageListDao.Properties.Type.eq(chatType.getValue())).unique();
        // Same create-or-update of the recent-chat row as in sendTextMessage.
        if (messageList == null) {
            messageList = new MessageList();
            messageList.setFaceId(faceId);
            messageList.setType(chatType.getValue());
            messageList.setUnreadCount(0);
            messageList.setShield(0);
        }
        messageList.setMessageId(id);
        messageListDao.insertOrReplace(messageList);
        
        // Content and duration are read back from the stored message, so the SDK receives the same
        // values as the local record.
        this.sendAudioMessage(chatType, message.getContent(), message.getDuration(), mid, faceId, domain);
        ChatSend.notifyMessageListUpdate(message, true);
    }
    
    /**
     * 发送图片消息
     * @param chatType
     * @param content
     * @param faceId
     * @param domain
     */
    public void sendPicMessage(CChatMessageType chatType, String content, long faceId, String domain){
        String mid = DeviceUuidFactory.createMid();
        //入库
        Message message = new Message();
        message.setPubId(userId);
        message.setMid(mid);
        message.setFaceId(faceId);
        message.setContent(content);
        message.setContentType(CChatMessageContentType.PICTURE.getValue());
        message.setType(chatType.getValue());
        message.setState(MessageState.SENDING.getValue());
        message.setTimestamp(System.currentTimeMillis());
        
        long id = messageDao.insert(message);
        message.setId(id);
        
        //通知session栏展示列表（增加了一条消息）
        EventBus.getDefault().post(new ChatSendEvent(message));
        
        //最近聊天列表入库
        MessageList messageList = messageListDao.queryBuilder().where(MessageListDao.Properties.FaceId.eq(faceId), MessageListDao.Properties.Type.eq(chatType.getValue())).unique();
        if(messageList == null){
            messageList = new MessageList();
            messageList.setFaceId(faceId);
            messageList.setType(chatType.getValue());
            messageList.setUnreadCount(0);
            messageList.setShield(0);
        }
        messageList.setMessageId(id);
        messageListDao.insertOrReplace(messageList);
        
        // Overload resolution picks the private five-argument sendPicMessage, which performs the
        // SDK send.
        this.sendPicMessage(chatType, content, mid, faceId, domain);
        ChatSend.notifyMessageListUpdate(message, true);
    }
    
    /**
     * 发送消息更新通知
     * @param message
     * @param isSendNew 是否属于最新发送
     */
    public static void notifyMessageListUpdate(Message message, boolean isSendNew){
        // Because the method is static, it looks up the current user's DAO from the application on
        // each call instead of using an instance's fields. The Message passed in must already
        // carry its row id.
        MessageListDao dao = IApplication.getInstance().getDaoSession4User().getMessageListDao();
        MessageList messageList = dao.queryBuilder().where(MessageListDao.Properties.FaceId.eq(message.getFaceId()), MessageListDao.Properties.Type.eq(message.getType())).unique();
        
        // Creates the row when none exists for the message's faceId and type, with zero unread and
        // shield 0.
        if(messageList == null){
            messageList = new MessageList();
            messageList.setFaceId(message.getFaceId());
            messageList.setType(message.getType());
            messageList.setUnreadCount(0);
            messageList.setShield(0);
        }
        // The row's message id is set to this message before refreshMessage runs and the row is
        // written.
        messageList.setMessageId(message.getId());
        messageList.refreshMessage();
        dao.insertOrReplace(messageList);
        
        // isSendNew true posts SENDNEW and false posts CLEARLAST; every call in this class passes
        // true. No extra objects are passed, so the event's objects array is empty.
        EventBus.getDefault().post(new MessageListEvent(message, messageList, isSendNew ? MessageListEvent.MessageListChangeType.SENDNEW : MessageListEvent.MessageListChangeType.CLEARLAST));
    }
    
    
    /*-------------------------------私有函数-----------------------------------------*/
    /**
     * 发送文本消息
     * @param chatMessageType
     * @param content
     * @param mid
     * @param cChatMessageContentType
     * @param faceId
     * @param domain
     */
    private void sendTextMessage(CChatMessageType chatMessageType, String content, String mid, CChatMessageContentType cChatMessageContentType, long faceId, String domain){
        // The timestamp is taken again here, so it can differ slightly from the stored record's,
        // while the mid is the same string.
        CChatMessage cChatMessage = new CChatMessage();
        
        cChatMessage.setType(chatMessageType);
        cChatMessage.setContentType(cChatMessageContentType);
        cChatMessage.setContent(content);
    
        cChatMessage.setTimestamp(System.currentTimeMillis());
        cChatMessage.setFrom(userId);
        cChatMessage.setTo(faceId);
        cChatMessage.setMid(mid);
        cChatMessage.setDomain(domain);
        try {
			// Any exception from the SDK send is stored and reported as a send failure.
			ChatManager.sendMessage(cChatMessage);
		} catch (Exception e) {
			// The exception is not rethrown, so the public send method goes on to post the list
			// update either way.
			ChatManager.sentMessageFailure(cChatMessage);
		}
    }
    
    
    /**
     * 发送图片消息
     * @param chatMessageType
     * @param path
     * @param mid
     * @param faceId
     * @param domain
     */
    private void sendPicMessage(CChatMessageType chatMessageType, String path, String mid, long faceId, String domain){
        CChatMessage cChatMessage = new CChatMessage();
        
        cChatMessage.setType(chatMessageType);
        cChatMessage.setContentType(CChatMessageContentType.PICTURE);
        
        cChatMessage.setTimestamp(System.currentTimeMillis());
        cChatMessage.setFrom(userId);
        cChatMessage.setTo(faceId);
        cChatMessage.setMid(mid);
        cChatMessage.setDomain(domain);
        if (path.startsWith("file:///")) {
            cChatMessage.setContent("");
            File file = new File(path.substring(8));
            //当是绝对路径的时候，那我们就把这个文件转换成file
            cChatMessage.setAttachment(file);
        } else {
            cChatMessage.setContent(path);//你发什么就是什么
        }
        try {
			// Same failure handling as the text send: the exception is passed to
			// sentMessageFailure and not rethrown.
			ChatManager.sendMessage(cChatMessage);
		} catch (Exception e) {
			ChatManager.sentMessageFailure(cChatMessage);
		}
    }
    
    
    /**
     * Builds the SDK voice message; unlike text and picture messages, it also carries the
     * duration.
     */
    private void sendAudioMessage(CChatMessageType chatMessageType, String audioName, long duration, String mid, long faceId, String domain){
        CChatMessage cChatMessage = new CChatMessage();
        
        cChatMessage.setType(chatMessageType);
        cChatMessage.setContentType(CChatMessageContentType.VOICE);
        
        cChatMessage.setTimestamp(System.currentTimeMillis());
        cChatMessage.setFrom(userId);
        cChatMessage.setTo(faceId);
        cChatMessage.setMid(mid);
        cChatMessage.setDuration(duration);
        cChatMessage.setDomain(domain);
        // A name under the local voice directory from FileUtils is sent as a file attachment with
        // empty content; any other name is sent as content as given.
        if (audioName.startsWith(FileUtils.getVoicePath())) {
        	cChatMessage.setContent("");
        	File file = new File(audioName);
        	//当是本地语音路径的时候，那我们就把这个文件转换成file
        	cChatMessage.setAttachment(file);
        } else {
        	cChatMessage.setContent(audioName);//你发什么就是什么
        }
        
        try {
			// Failures are handled as in the other two private senders.
			ChatManager.sendMessage(cChatMessage);
		} catch (Exception e) {
			ChatManager.sentMessageFailure(cChatMessage);
		}
    }
    
    
}
