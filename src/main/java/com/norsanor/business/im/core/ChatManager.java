/*
 * Keeps one shared XMPP connection for instant messaging and sends chat messages over it, either
 * one-to-one or into multi-user rooms. openConnection builds, connects and logs in the static
 * connection on a background executor under the class lock, wires up close handling and
 * incoming-message listeners, and hands the connection to a callback. sendMessage first uploads
 * picture or voice attachments that have no content yet, then sendText registers the message with
 * SendTimeoutManager and sends its JSON through a chat or a joined room. sentMessageSuccess and
 * sentMessageFailure settle each send by clearing its timeout entry, updating the stored message
 * row and notifying the registered listeners.
 */
package com.norsanor.business.im.core;

import android.os.Handler;
import android.text.TextUtils;

import com.valvira.m.matchu.IApplication;
import com.valvira.m.matchu.bean.People;
import com.valvira.m.matchu.dao.DaoSession;
import com.valvira.m.matchu.dao.MessageDao;
import com.valvira.m.matchu.event.LoggedInFromOtherDeviceEvent;
import com.valvira.m.matchu.http.ServerConfig;
import com.valvira.m.matchu.http.UploadFileUtil;
import com.valvira.m.matchu.util.ImageLoaderUtil;
import com.valvira.m.matchu.util.Logger;
import com.valvira.m.matchu.util.UIHelper;
import com.norsanor.business.im.event.MessageListEvent;
import com.norsanor.business.im.model.CChatMessage;
import com.norsanor.business.im.model.CChatMessageContentType;
import com.norsanor.business.im.model.MessageState;
import com.norsanor.business.im.model.SendBody;
import com.norsanor.business.im.util.IMultiUserChat;
import com.norsanor.business.im.util.MessageReceiveUtil;
import com.norsanor.business.im.util.MultiUserChatManager;
import com.norsanor.business.im.util.SendTimeoutManager;
import com.norsanor.sdk.utils.JsonUtil;
import com.nostra13.universalimageloader.utils.IoUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManagerListener;
import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.SmackAndroid;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smackx.muc.MultiUserChat;

public class ChatManager {
    private final static IApplication context = IApplication.getInstance();
    /**
     * The single shared connection. openConnection replaces it inside the class lock and
     * closeConnection clears it, so callbacks get whatever it holds at the moment they run, which
     * can be null after a close.
     */
    private static org.jivesoftware.smack.XMPPConnection connection;
    /**
     * Receivers of send results and upload progress. registMessageListener keeps them free of
     * duplicates and in sorted order.
     */
    private static ArrayList<OnChatMessageListener> chatMessageListenerList = new ArrayList<OnChatMessageListener>();
    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * first initializes this class. Every callback posted to it runs on that thread.
     */
    private static Handler handler = new Handler();
    
    /**
     * Receives the connection once openConnection has it. It is not called when connecting or
     * logging in throws.
     */
    public interface OnConnectListener {
        public void onConnect(XMPPConnection connection);
    }
    
    /**
     * The check outside the lock is only a fast path. If the connection is already connected and
     * authenticated, the callback runs at once on the calling thread. Otherwise the work is queued
     * on sendExecutor and the callback is posted to handler later. Example: two sends made while
     * offline queue two tasks. The first task connects. The second finds the connection ready
     * under the lock and only posts its callback.
     */
    public static void openConnection(final OnConnectListener onConnectListener) {
        if (connection == null || !(connection.isConnected() && connection.isAuthenticated())) {
            sendExecutor.execute(new Runnable() {

                @Override
                public void run() {
                    synchronized (ChatManager.class) {
                        try {
                            // Checked again under the lock because an earlier queued task may
                            // already have connected.
                            if (connection == null || !(connection.isConnected() && connection.isAuthenticated())) {
                                Logger.i("im", "XMPP开始连接");
                                SmackAndroid.init(context);
                                // This runs before every fresh connection is built and never on
                                // the already-connected path.
                                MultiUserChatManager.clean();
                                ConnectionConfiguration config;
                                XMPPConnection.DEBUG_ENABLED = true;
                                // The domain comes from getLoginUser() before the null check on the
                                // login user further down, so a missing user throws here, and the
                                // catch below only logs it.
                                config = new ConnectionConfiguration(ServerConfig.IMHOSTNAME, ServerConfig.IMPORT, context.getLoginUser().getDomain());
                                try {
                                    // Loading the class runs its static initializer before the
                                    // connection below is created. A failure here is only printed
                                    // and does not stop the connect.
                                    Class.forName("org.jivesoftware.smack.ReconnectionManager");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                config.setReconnectionAllowed(true);// 设置是否重连
                                config.setSendPresence(true);
                                config.setSASLAuthenticationEnabled(true);
                                
                                // The field is assigned before connect and login. If either of
                                // them throws, the field keeps a connection that is not
                                // authenticated, and the next openConnection call sees it as not
                                // ready and builds a new one.
                                connection = new XMPPConnection(config);

                                connection.connect();
                                Logger.i("im", "XMPP连接成功");

                                People loginUser = context.getLoginUser();
                                // With no login user, the callback below is still posted, with a
                                // connection that is not authenticated.
                                if (loginUser != null) {
                                    // 登录
                                    connection.login(String.valueOf(loginUser.getId()), loginUser.getPassword());
                                    Logger.i("im", "XMPP登录" + String.valueOf(loginUser.getId()));
                                } else {
                                    Logger.i("im", "XMPP登录，用户为空");
                                }
                                // This is attached after login, so close events during connect or
                                // login never reach it.
                                connection.addConnectionListener(new ConnectionListener() {
                                    
                                    @Override
                                    public void reconnectionSuccessful() {
                                        Logger.i("im", "reconnectionSuccessful");
                                    }
                                    
                                    @Override
                                    public void reconnectionFailed(Exception e) {
                                        Logger.i("im", "reconnectionFailed");
                                    }
                                    
                                    @Override
                                    public void reconnectingIn(int seconds) {
                                        Logger.i("im", "reconnectingIn");
                                    }
                                    
                                    @Override
                                    public void connectionClosedOnError(final Exception e) {
                                        Logger.i("im", "connectionClosedOnError");
                                        // Smack calls this listener on its own thread. Posting
                                        // moves SendTimeoutManager.setAllFailure onto the
                                        // handler's thread.
                                        handler.post(new Runnable() {
                                            
                                            @Override
                                            public void run() {
                                                SendTimeoutManager.setAllFailure();
                                            }
                                        });
                                        if (e != null) {
                                            Logger.e("im", "connectionClosedOnError", e);
                                        }
                                        // The server closes with a "conflict" stream error when the
                                        // same account logs in on another device.
                                        if (e instanceof XMPPException && ((XMPPException) e).getStreamError() != null
                                                && "conflict".equals(((XMPPException) e).getStreamError().getCode())) {
                                            EventBus.getDefault().post(new LoggedInFromOtherDeviceEvent());
                                        }
                                        
                                    }
                                    
                                    @Override
                                    public void connectionClosed() {
                                        Logger.i("im", "connectionClosed");
                                        // A normal close marks pending sends as failed in the same
                                        // way as an error close, but it posts no other-device
                                        // event.
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                SendTimeoutManager.setAllFailure();
                                            }
                                        });
                                    }
                                });
                                
                                // Every chat gets a listener, whether it was opened by the server
                                // or created locally by sendText. Each incoming body is passed to
                                // MessageReceiveUtil.
                                connection.getChatManager().addChatListener(new ChatManagerListener() {
                                    public void chatCreated(Chat chat, boolean createdLocally) {
                                        chat.addMessageListener(new MessageListener() {
                                            
                                            @Override
                                            public void processMessage(Chat chat, Message message) {
                                                Logger.i("im", "收到来自" + message.getFrom() + "的新的消息:" + message.getBody());
                                                MessageReceiveUtil.onMessageReceived(message.getBody(), false);
                                            }
                                        });
                                    }
                                });
                            }
                            
                            // Posted both when this task connected and when another task had
                            // already connected, so each queued caller gets exactly one callback.
                            handler.post(new Runnable() {
                                
                                @Override
                                public void run() {
                                    if (onConnectListener != null)
                                        onConnectListener.onConnect(connection);
                                }
                            });
                            
                        } catch (XMPPException xe) {
                            // Failures are only logged. The callback is never called, so a caller
                            // such as sendText receives no failure notice from here.
                            Logger.e("im", "XMPP连接失败");
                            xe.printStackTrace();
                        } catch (Exception e) {
                            Logger.e("im", "XMPP连接失败");
                            e.printStackTrace();
                        }
                    }
                }
            });
        } else {
            if (onConnectListener != null)
                onConnectListener.onConnect(connection);
        }
    }
    
    /**
     * Runs on sendExecutor under the same lock as openConnection. It is therefore ordered with
     * queued connect tasks and never interrupts one partway. A connect queued after it builds a
     * new connection.
     */
    public static void closeConnection() {
        sendExecutor.execute(new Runnable() {
            
            @Override
            public void run() {
                synchronized (ChatManager.class) {
                    if (connection != null) {
                        connection.disconnect();
                        connection = null;
                        
                        Logger.i("im", "终止IM连接");
                    } else {
                        Logger.i("im", "IM连接为空，不用终止");
                    }
                }
            }
        });
    }
    
    // 发送
    public static void sendMessage(final CChatMessage message) {
        // A null message is ignored, with no failure callback.
        if (message == null) {
            return;
        }
        // Picture and voice messages with empty content have not been uploaded yet. Example: a
        // picture with empty content is uploaded, the upload callback sets its content to the
        // server name and calls sendMessage again, and the now non-empty content falls through to
        // sendText. Every other content type goes straight to sendText.
        switch (message.getContentType()) {
            case PICTURE:
            case VOICE:
                if (TextUtils.isEmpty(message.getContent())) {
                    readyToUploadFileForProgress(message);
                    return;
                }
                break;
            default:
                break;
        }
        sendText(message);
    }
    
    /**
     * Sends the message's JSON over the shared connection. The success or failure handler runs on
     * the handler's thread, except when the connection is null: then sentMessageFailure runs
     * directly on the callback's thread.
     */
    private static void sendText(final CChatMessage message) {
        // The JSON is built once, before connecting, so later changes to the message are not part
        // of what gets sent.
        final String json = JsonUtil.toJson(SendBody.valueOf(message));
        Logger.i("im", "发送给：" + message.getIdWithDomain() + "消息：" + json);
        // Registered before any connect attempt. sentMessageSuccess and sentMessageFailure both
        // remove the entry by mid.
        SendTimeoutManager.put(message);
        switch (message.getType()) {

            case P2P:
                openConnection(new OnConnectListener() {
                    
                    @Override
                    public void onConnect(final XMPPConnection connection) {
                        // The callback can receive null when closeConnection has cleared the field
                        // before a posted callback runs.
                        if (connection == null) {
                            Logger.e("im", "XMPP连接为空，失败发送给：" + message.getIdWithDomain() + "消息：" + json);
                            sentMessageFailure(message);
                            return;
                        }
                        // The network send is kept off the callback thread, which may be the
                        // handler's thread. Each result is posted back to handler.
                        sendExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // A new Chat is created for each send. The chat listener added
                                    // in openConnection attaches an incoming-message listener to
                                    // it as well.
                                    org.jivesoftware.smack.Chat chat = connection.getChatManager()
                                            .createChat(message.getIdWithDomain(), null);
                                    chat.sendMessage(json);
                                    Logger.i("im", "成功发送给：" + message.getIdWithDomain() + "消息：" + json);
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            sentMessageSuccess(message);
                                        }
                                    });
                                } catch (XMPPException e) {
                                    Logger.e("im", "XMPPException，失败发送给：" + message.getIdWithDomain() + "消息：" + json);
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            sentMessageFailure(message);
                                        }
                                    });
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                });
                break;
            
            case ACTIVITY:
            case GROUP:
            case MICROACTION:
                openConnection(new OnConnectListener() {
                    
                    @Override
                    public void onConnect(final XMPPConnection connection) {
                        if (connection == null) {
                            Logger.e("im", "XMPP连接为空，失败发送给：" + message.getIdWithDomain() + "消息：" + json);
                            sentMessageFailure(message);
                            return;
                        }
                        sendExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Reuses the room when it is already joined. A null result
                                    // means the join threw.
                                    MultiUserChat mMUC = joinRoom(connection, message.getIdWithDomain());
                                    if (mMUC != null) {
                                        mMUC.sendMessage(json);
                                        Logger.i("im", "成功发送给：" + message.getIdWithDomain() + "消息：" + json);
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                sentMessageSuccess(message);
                                            }
                                        });
                                    } else {
                                        Logger.e("im", "加入房间失败，失败发送给：" + message.getIdWithDomain() + "消息：" + json);
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                sentMessageFailure(message);
                                            }
                                        });
                                    }
                                } catch (Exception e) {
                                    Logger.e("im", "XMPPException，失败发送给：" + message.getIdWithDomain() + "消息：" + json);
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            sentMessageFailure(message);
                                        }
                                    });
                                    // getMessage() may be null for some exceptions, so it is
                                    // checked before use.
                                    if (e.getMessage() != null && e.getMessage().contains("Forbidden")) {
                                        UIHelper.toastMessage(context, "你已不属于该群聊成员");
                                    }
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                });
                break;
            
            // Any other type stops after the timeout registration above. No success or failure
            // call is made from this method.
            default:
                break;
        }
        
    }
    
    /**
     * Uploads the attachment with the folder key "imImg" for pictures and "imAmr" for voice, and
     * uses the message mid as the upload tag. Success re-enters sendMessage; failure marks the
     * send as failed.
     */
    private static void readyToUploadFileForProgress(final CChatMessage message) {
        File imgUrl = message.getAttachment();
        UploadFileUtil.uploadImg(
                (message.getContentType() == CChatMessageContentType.PICTURE ? "imImg"
                        : "imAmr"), imgUrl, message.getMid(),
                new UploadFileUtil.UploadResultListener() {
                    
                    @Override
                    public void onUploadSuccess(String resultUrl, Object tag) {
                        // The response has to parse to a map with a non-null "name" entry.
                        // Anything else is handled as a failed upload.
                        Map<?, ?> insideData = JsonUtil.jsonToMap(resultUrl);
                        if (insideData.get("name") == null) {
                            onUploadFailure(tag);
                            return;
                        }
                        // Once content is non-empty, the recursive sendMessage call goes straight
                        // to sendText and skips this upload.
                        message.setContent(String.valueOf(insideData.get("name")));
                        sendMessage(message);
                    }
                    
                    @Override
                    public void onProgressUpdate(float progress) {
                        // 通知进度
                        for (int i = 0, size = chatMessageListenerList.size(); i < size; i++) {
                            chatMessageListenerList.get(i).onUploadFileProgressChanged(message, progress);
                        }
                    }
                    
                    @Override
                    public void onUploadFailure(Object tag) {
                        // sentMessageFailure stores the failure state and passes the mid to
                        // listeners, the same value passed above as the upload tag.
                        sentMessageFailure(message);
                    }
                    
                    @Override
                    public void onStart(Object tag) {
                    }
                    
                    @Override
                    public void onFinish(Object tag) {
                    }
                });
        
    }
    
    /**
     * Gets the room object from MultiUserChatManager and joins it only if it is not joined yet.
     * This way repeated sends reuse the room, and the message listener is set only once, at join
     * time. Any exception gives null, which sendText treats as a failed join.
     */
    public static MultiUserChat joinRoom(Connection connection, String roomId) {
        IMultiUserChat muc = null;
        try {
            muc = MultiUserChatManager.getMultiUserChat(connection, roomId);
            if (!muc.isJoined()) {
                Logger.i("im", "加入房间" + roomId);
                // The login user's id with domain is used as the nickname in the room.
                muc.join(context.getLoginUser().getIdWithDomain());
                muc.setMessageListener(new PacketListener() {
                    @Override
                    public void processPacket(Packet packet) {
                        Logger.i("im", "收到来自" + ((Message) packet).getFrom() + "的新的消息:" + ((Message) packet).getBody());
                        // Room messages go to MessageReceiveUtil with the same false flag as
                        // one-to-one chats.
                        MessageReceiveUtil.onMessageReceived(((Message) packet).getBody(), false);
                    }
                });
            }
        } catch (Exception e) {
            Logger.e("im", "加入房间失败，不知道什么原因，重要", e);
            if (e.getMessage().contains("Forbidden")) {
                UIHelper.toastMessage(context, "你已不属于该群聊成员");
            }
            muc = null;
        }
        return muc;
    }
    
    /**
     * The queue is an unbounded LinkedBlockingQueue, so ThreadPoolExecutor never grows past its
     * two core threads. At most two connect, close or send tasks run at once, and the rest wait in
     * order.
     */
    private static ThreadPoolExecutor sendExecutor = new ThreadPoolExecutor(2, 10, 10, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());
    
    /**
     * Marks a send as done: it clears the timeout entry, stores the success state and, for media,
     * the server content, then notifies the listeners and posts a REPLYSUCCESS event.
     */
    public static void sentMessageSuccess(CChatMessage cMessage) {
        SendTimeoutManager.remove(cMessage.getMid());
        
        // 存DB状态
        final DaoSession daoSession4User = IApplication.getInstance().getDaoSession4User();
        // Without a user session nothing is stored, but the listeners and the event below still
        // fire.
        if (daoSession4User == null) {
            Logger.e("im", "daoSession4User is null, sava receieve reply failure");
        } else {
            // 是否存在
            final com.valvira.m.matchu.bean.Message messageDb = daoSession4User.getMessageDao().queryBuilder()
                    .where(MessageDao.Properties.Mid.eq(cMessage.getMid())).unique();
            // Only a row whose mid matches is updated. With no match, only the notifications
            // happen.
            if (null != messageDb) {
                messageDb.setState(MessageState.SENDSUCCESS.getValue());
                final int iType = messageDb.getContentType();
                final String content = cMessage.getContent();
                // For voice, the row content becomes the content the message was sent with, which
                // is the server name set after upload.
                if (iType == CChatMessageContentType.VOICE.getValue()) {
                    messageDb.setContent(content);
                } else if (iType == CChatMessageContentType.PICTURE.getValue()) {
                    try {
                        // For pictures, the stored content after its first eight characters is
                        // opened as a local file, and its bytes are saved to the image disk cache
                        // under the server content key.
                        final String localUrl = messageDb.getContent().substring(8);
                        ImageLoaderUtil.getImageLoader().getDiskCache()
                                .save(content, new FileInputStream(localUrl), new IoUtils.CopyListener() {

                                    @Override
                                    public boolean onBytesCopied(int current, int total) {
                                        // Only when the copy reports current at least equal to
                                        // total does the row switch to the server content and get
                                        // written.
                                        if (current >= total) {
                                            messageDb.setContent(content);
                                            daoSession4User.getMessageDao().update(messageDb);
                                            try {
                                                ImageLoaderUtil
                                                        .getImageLoader()
                                                        .getDiskCache()
                                                        .save(localUrl,
                                                                new FileInputStream(messageDb.getContent().substring(8)),
                                                                null);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        return true;
                                    }
                                });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Writes the success state, and the new content for voice rows. Picture content is
                // written inside the copy listener above.
                daoSession4User.getMessageDao().update(messageDb);
            }
        }
        
        // Success listeners receive the whole message, while failure listeners receive only its
        // mid.
        for (OnChatMessageListener listener : chatMessageListenerList) {
            listener.onSentSuccessful(cMessage);
        }
        // The event carries a bare Message that holds only the chat type and, as faceId, the
        // recipient.
        com.valvira.m.matchu.bean.Message message = new com.valvira.m.matchu.bean.Message();
        message.setType(cMessage.getType().getValue());
        message.setFaceId(cMessage.getTo());
        
        EventBus.getDefault().post(
                new MessageListEvent(message, null, MessageListEvent.MessageListChangeType.REPLYSUCCESS));
    }
    
    /**
     * Settles a failed send: it clears the timeout entry, stores the failure state in the matching
     * row when a session and row exist, and passes the mid to every listener.
     */
    public static void sentMessageFailure(CChatMessage cMessage) {
        SendTimeoutManager.remove(cMessage.getMid());
        
        DaoSession daoSession4User = IApplication.getInstance().getDaoSession4User();
        if (daoSession4User == null) {
            Logger.e("im", "daoSession4User is null, sava receieve reply failure");
        } else {
            // 是否存在
            final com.valvira.m.matchu.bean.Message messageDb = daoSession4User.getMessageDao().queryBuilder()
                    .where(MessageDao.Properties.Mid.eq(cMessage.getMid())).unique();
            if (null != messageDb) {
                messageDb.setState(MessageState.SENDFAILURE.getValue());
                daoSession4User.getMessageDao().update(messageDb);
            }
        }
        for (OnChatMessageListener listener : chatMessageListenerList) {
            listener.onSentFailed(cMessage.getMid());
        }
    }
    
    public static void registMessageListener(OnChatMessageListener messageListener) {
        // Registering the same listener twice is ignored. The contains check relies on the
        // listener's equals.
        if (!chatMessageListenerList.contains(messageListener)) {
            chatMessageListenerList.add(messageListener);
            // 排序，以便处理高优先级的业务时，先拦截
            Collections.sort(chatMessageListenerList, new ChatMessageReceiveComparator(context));
        }
    }
    
    /**
     * Removing a listener that is not registered does nothing.
     */
    public static void removeMessageListener(OnChatMessageListener messageListener) {
        chatMessageListenerList.remove(messageListener);
    }
    
}
