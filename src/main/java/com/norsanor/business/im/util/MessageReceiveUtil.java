/*
 * Turns incoming chat payloads, from push or from simulated group-join notices, into stored
 * messages and alerts, doing all the work on one lazily created background looper thread. Each
 * payload is parsed, filtered by recipient and by the shield list, saved, and its conversation row
 * is updated with the latest message id and unread count. If the user is viewing that
 * conversation, a foreground event goes out at once. Otherwise messages are gathered into a batch
 * that postMessages flushes as one background event, one broadcast and one sound or vibration.
 */
package com.norsanor.business.im.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import com.valvira.m.matchu.IApplication;
import com.valvira.m.matchu.bean.Message;
import com.valvira.m.matchu.bean.MessageList;
import com.valvira.m.matchu.bean.People;
import com.valvira.m.matchu.dao.DaoSession;
import com.valvira.m.matchu.dao.MessageListDao;
import com.valvira.m.matchu.util.DeviceUuidFactory;
import com.valvira.m.matchu.util.Logger;
import com.valvira.m.matchu.util.NumberUtil;
import com.norsanor.business.im.core.ChatManager;
import com.norsanor.business.im.event.MessageListEvent;
import com.norsanor.business.im.model.CChatMessageContentType;
import com.norsanor.business.im.model.CChatMessageType;
import com.norsanor.business.im.model.CChatUnit;
import com.norsanor.business.im.model.MessageState;
import com.norsanor.business.im.model.SendBody;
import com.norsanor.business.im.view.activity.ChatActivity;
import com.norsanor.sdk.utils.JsonUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 消息接收类<br/>
 */
public class MessageReceiveUtil {

    /**
     * One background looper shared by every entry point. Each public method creates it on first
     * use with double-checked locking on ChatManager.class. Parsing, storing and batch timing all
     * run on it in posting order, so the batch fields below are only touched from that thread.
     */
    private static Handler receieveNewHandler;
    /**
     * If no other message follows within this many milliseconds, the batch is closed. It is also
     * the delay before each flush check.
     */
    private static final long MININTERVALTIME = 100;
    private static final long MAXINTERVALTIME = 1500;
    private static final IApplication context = IApplication.getInstance();
    /**
     * The current batch: messages in arrival order and their conversation rows. Both are replaced
     * with new lists when a batch starts, so lists already handed to an event or a broadcast are
     * not changed later.
     */
    private static ArrayList<Message> messages = new ArrayList<>();
    private static ArrayList<MessageList> messageLists = new ArrayList<>();

    /**
     * Arrival time of the batch's first message, where 0 means no batch is open. lastTimeMillis
     * holds the latest arrival and tells a pending check whether a newer message came in.
     * postMessages resets both to 0.
     */
    private static long firstTimeMillis;
    private static long lastTimeMillis;

    /**
     * 群组入场模拟消息接收
     *
     * @param actionId 活动id
     * @param userId   用户id
     * @param content  消息内容
     */
    public static void receiveJoinActionMessage(final long actionId, final long userId, final String content) {
        if (receieveNewHandler == null) {
            synchronized (ChatManager.class) {
                if (receieveNewHandler == null) {
                    HandlerThread receieveNew = new HandlerThread("receieveNew", Process.THREAD_PRIORITY_BACKGROUND);
                    receieveNew.start();
                    receieveNewHandler = new Handler(receieveNew.getLooper());
                }
            }
        }
        // After 600 ms the notice goes through onMessageReceived as if it had arrived, which
        // queues it again on the same thread.
        receieveNewHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Builds an ACTIVITY text message from the joining user to the action id, with a
                // fresh mid and the current time, so it is stored and batched like any group
                // message.
                SendBody sendBody = new SendBody();
                sendBody.setMid(DeviceUuidFactory.createMid());
                sendBody.setType(CChatMessageType.ACTIVITY.getValue());
                sendBody.setFrom(userId);
                sendBody.setTo(actionId);
                sendBody.setTimestamp(System.currentTimeMillis());
                sendBody.setContentType(CChatMessageContentType.TEXT.getValue());
                sendBody.setContent(content);
                onMessageReceived(JsonUtil.toJson(sendBody), false);
            }
        }, 600);
    }


    /**
     * 群组入场模拟消息接收
     *
     * @param actionId 活动id
     * @param userId   用户id
     * @param content  消息内容
     */
    public static void receiveJoinMicroActionMessage(final long actionId, final long userId, final String content) {
        if (receieveNewHandler == null) {
            synchronized (ChatManager.class) {
                if (receieveNewHandler == null) {
                    HandlerThread receieveNew = new HandlerThread("receieveNew", Process.THREAD_PRIORITY_BACKGROUND);
                    receieveNew.start();
                    receieveNewHandler = new Handler(receieveNew.getLooper());
                }
            }
        }
        receieveNewHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SendBody sendBody = new SendBody();
                sendBody.setMid(DeviceUuidFactory.createMid());
                // Same as the join-action notice but typed MICROACTION, so it lands in a separate
                // conversation row for the same id.
                sendBody.setType(CChatMessageType.MICROACTION.getValue());
                sendBody.setFrom(userId);
                sendBody.setTo(actionId);
                sendBody.setTimestamp(System.currentTimeMillis());
                sendBody.setContentType(CChatMessageContentType.TEXT.getValue());
                sendBody.setContent(content);
                onMessageReceived(JsonUtil.toJson(sendBody), false);
            }
        }, 600);
    }


    /**
     * 消息接收处理方法
     *
     * @param messageString       消息接收Json
     * @param isFromBaiduPush 是否来自百度推送
     */
    public static void onMessageReceived(final String messageString, final boolean isFromBaiduPush) {
        if (receieveNewHandler == null) {
            synchronized (ChatManager.class) {
                if (receieveNewHandler == null) {
                    HandlerThread receieveNew = new HandlerThread("receieveNew", Process.THREAD_PRIORITY_BACKGROUND);
                    receieveNew.start();
                    receieveNewHandler = new Handler(receieveNew.getLooper());
                }
            }
        }
        receieveNewHandler.post(new Runnable() {
            @Override
            public void run() {
                SendBody sendBody;
                sendBody = JsonUtil.httpFormat(messageString, SendBody.class);
                // A payload that cannot be parsed is dropped, and the error is logged only for
                // push payloads.
                if (sendBody == null) {
                    if (isFromBaiduPush) {
                        Logger.e("im", "透传消息解析失败");
                    }
                    return;
                } else if (isFromBaiduPush) {
                    // Push payloads also need a logged-in user, and a P2P payload must be
                    // addressed to that user's id. Group payloads pass whatever their target.
                    People user = IApplication.getInstance().getLoginUser();
                    if (user == null || (sendBody.getType() == CChatMessageType.P2P.getValue() && sendBody.getTo() != NumberUtil.parseLong(user.getId()))) {
                        Logger.e("im", "用户不存在或不是当前用户----" + sendBody);
                        return;
                    }
                }

                final Message message = new Message();
                message.setMid(sendBody.getMid());
                message.setType(sendBody.getType());
                // Sets the conversation key. For P2P it is the sender; for group types it is the
                // to field. E.g. P2P from 7 to 3 gives faceId 7, and a group message from 7 to 500
                // gives faceId 500.
                if (sendBody.getType() == CChatMessageType.P2P.getValue()) {
                    message.setFaceId(sendBody.getFrom());
                } else {
                    message.setFaceId(sendBody.getTo());
                }
                message.setPubId(sendBody.getFrom());
                message.setContent(sendBody.getContent());
                message.setContentType(sendBody.getContentType());
                message.setDuration(sendBody.getDuration());
                message.setTimestamp(sendBody.getTimestamp());
                // Always stored as read; unread state lives only as a count on the conversation
                // row.
                message.setState(MessageState.READ.getValue());

                final CChatUnit cChatUnit = CChatUnit.valueOf(message);

                if (MessageShieldManager.getInstance().isShield(cChatUnit)) {//如果聊天组被屏蔽，则进行拦截
                    Logger.e("im", "屏蔽" + message);
                } else {
                    DaoSession daoSession4User = context.getDaoSession4User();
                    if (daoSession4User == null) {
                        Logger.e("im", "daoSession4User is null, sava receieve message failure");
                    } else {
                        final long messageId;
                        // If the insert throws, the message is dropped before the row or the batch
                        // is touched.
                        try {
                            messageId = daoSession4User.getMessageDao().insert(message);
                        } catch (Exception e) {
                            Logger.e("im", "拦截接收: " + message);
                            e.printStackTrace();
                            return;
                        }
                        message.setId(messageId);


                        MessageList messageList = daoSession4User.getMessageListDao().queryBuilder().where(MessageListDao.Properties.FaceId.eq(message.getFaceId()),
                                MessageListDao.Properties.Type.eq(message.getType())).unique();
                        boolean isChatting2MessageSender = false;
                        final Activity currentActivity = context.getCurrentActivity();
                        // The user counts as chatting with the sender only when the app is in the
                        // foreground on a ChatActivity with the same faceId and type.
                        if (currentActivity != null && !context.isInBackground()) {
                            if (currentActivity instanceof ChatActivity && ((ChatActivity) currentActivity).getFaceId() == message.getFaceId() && ((ChatActivity) currentActivity).getType().getValue() == message.getType()) {
                                isChatting2MessageSender = true;
                            }
                        }
                        // Unread count: a new row starts at 1 and an existing one goes up by 1,
                        // but an open chat resets it to 0. E.g. a row with 4 unread becomes 5, or
                        // 0 if the chat is open.
                        if (messageList == null) {
                            MessageList newMessageList = new MessageList();
                            newMessageList.setFaceId(message.getFaceId());
                            newMessageList.setType(message.getType());
                            if (!isChatting2MessageSender) {
                                newMessageList.setUnreadCount(1);
                            } else {
                                newMessageList.setUnreadCount(0);
                            }
                            newMessageList.setShield(0);
                            messageList = newMessageList;
                        } else {
                            if (!isChatting2MessageSender) {
                                messageList.setUnreadCount(messageList.getUnreadCount() + 1);
                            } else {
                                messageList.setUnreadCount(0);
                            }
                        }

                        // The row points at the newest message; insertOrReplace covers both new
                        // and existing rows.
                        messageList.setMessageId(messageId);
                        daoSession4User.getMessageListDao().insertOrReplace(messageList);

                        // The open chat gets the message at once, skipping the batch, the
                        // broadcast and the sound.
                        if (isChatting2MessageSender) {
                            EventBus.getDefault().post(new MessageListEvent(message, messageList, MessageListEvent.MessageListChangeType.RECEIVENEW4FOREGROUND));
                        } else {
                            final long currentTimeMillis = System.currentTimeMillis();
                            // Example: previous message at 1000 ms and this one at 1150 ms gives a
                            // gap of 150, which is not below MININTERVALTIME, so the batch is
                            // flushed. At 1050 ms the gap is 50 and firstTimeMillis minus
                            // currentTimeMillis is not positive, so the batch stays open.
                            if (firstTimeMillis != 0 && !(currentTimeMillis - lastTimeMillis < MININTERVALTIME && firstTimeMillis - currentTimeMillis < MAXINTERVALTIME)) {//与上条时间间隔过长，直接发送
                                // postMessages here sends the current batch, which does not
                                // include this message. It clears firstTimeMillis, so this message
                                // starts a new batch below.
                                postMessages(cChatUnit);
                            }
                            // Opens a batch holding only this message and schedules a check
                            // MININTERVALTIME later.
                            if (firstTimeMillis == 0) {//第一条
                                firstTimeMillis = currentTimeMillis;
                                lastTimeMillis = currentTimeMillis;
                                //重置集合
                                messages = new ArrayList<>();
                                messageLists = new ArrayList<>();
                                messages.add(message);
                                messageLists.add(messageList);

                                receieveNewHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (currentTimeMillis == lastTimeMillis) {//如果该消息前面无连续消息,在无后续消息情况下,经过最短时间间隔,则发送消息广播
                                            postMessages(cChatUnit);
                                        }
                                    }
                                }, MININTERVALTIME);
                            } else {
                                // Moving lastTimeMillis turns every earlier pending check into a
                                // no-op. E.g. with arrivals at 0, 40 and 90 ms, the checks at 100
                                // and 140 see 90 and skip, and the check at 190 flushes all three.
                                lastTimeMillis = currentTimeMillis;//更新上一条接收时间
                                messages.add(message);
                                // An entry equal to this row is removed before appending, so the
                                // conversation sits once in the list, at its latest position.
                                messageLists.remove(messageList);
                                messageLists.add(messageList);
                                receieveNewHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (currentTimeMillis == lastTimeMillis) {//如果该消息前面无连续消息,在无后续消息情况下,经过最短时间间隔,则发送消息广播
                                            postMessages(cChatUnit);
                                        }
                                    }
                                }, MININTERVALTIME);
                            }
                        }
                        //如果消息为语音，则准备下载语音文件
                        if (message.getContentType() == CChatMessageContentType.VOICE.getValue()) {
                            // Voice downloads start after the row is saved, whether or not the
                            // chat is open.
                            new VoiceDownloadUtil(message.getContent(), message.getMid()).start();
                        }
                    }
                }
            }
        });
    }

    /**
     * Clears both timestamps so the next message opens a new batch, then posts the conversation
     * rows as a background event. Unless cChatUnit is silenced, it also broadcasts the messages
     * within this app's package and triggers sound and vibration. The silence check looks only at
     * the unit passed in, which belongs to the message whose arrival or check caused the flush.
     */
    private static void postMessages(CChatUnit cChatUnit) {
        firstTimeMillis = 0;
        lastTimeMillis = 0;
        EventBus.getDefault().post(new MessageListEvent(null, null, MessageListEvent.MessageListChangeType.RECEIVENEW4BACKGROUND, messageLists));
        if (!MessageShieldManager.getInstance().isSilence(cChatUnit)) {//如果聊天组没被静音，则发送声音、震动、广播
            Logger.i("im", "发送广播");
            final Intent intent = new Intent();
            intent.setAction("org.candychat.lib.message.RECEIVED");
            intent.setPackage(context.getPackageName());
            intent.putExtra("messages", messages);
            context.sendBroadcast(intent);
            VoiceAndVibrateManager.getInstance().messageComeInResponse();
        }
    }
}
