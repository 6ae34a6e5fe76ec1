/*
 * Turns each new-message broadcast into one status-bar notification, but only while the
 * application is in the background. The count and the chat being tracked live in static fields, so
 * they add up across broadcasts and receiver instances until reset clears them. The notification
 * opens the chat directly when every message since the last reset came from one chat, and
 * otherwise opens the app's launch screen.
 */
package com.norsanor.business.im.view.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.valvira.m.matchu.IApplication;
import com.valvira.m.matchu.R;
import com.valvira.m.matchu.bean.Message;
import com.norsanor.business.im.model.CChatMessageContentType;
import com.norsanor.business.im.model.CChatMessageType;
import com.norsanor.business.im.view.activity.ChatActivity;

import java.util.ArrayList;

/**
 * 新消息通知栏：接收 MessageReceiveUtil 发出的新消息广播（org.candychat.lib.message.RECEIVED），
 * 应用在后台时在通知栏提示未读消息数和最新一条消息；进入聊天或退出登录时由 reset 清除。
 */
public class MessageBroadcastReceiver extends BroadcastReceiver {
	public static final String ACTION = "org.candychat.lib.message.RECEIVED";
	private static final String CHANNEL_ID = "im_message";
	/**
	 * One fixed id, so each new notification replaces the one before it instead of stacking.
	 */
	private static final int NOTIFICATION_ID = 1001;

	/** 上次 reset 之后提示过的消息数 */
	private static int unreadCount;
	/** 上次 reset 之后的消息是否都来自同一个聊天 */
	private static Long lastFaceId;
	private static Integer lastType;
	/**
	 * Starts true and stays false from the moment messages from two different chats arrive, until
	 * reset.
	 */
	private static boolean singleChat = true;

	@SuppressWarnings("unchecked")
	@Override
	public void onReceive(Context context, Intent intent) {
		ArrayList<Message> messages = (ArrayList<Message>) intent.getSerializableExtra("messages");
		// In the foreground nothing is counted, so messages that arrive while the app is open
		// never add to the count.
		if (messages == null || messages.isEmpty() || !IApplication.getInstance().isInBackground()) {
			return;
		}
		for (Message message : messages) {
			long faceId = message.getFaceId();
			int type = message.getType();
			// A chat is the pair of face id and type, and the first message after reset only
			// records it. Example: face 5 type 1 followed by face 5 type 1 keeps singleChat true,
			// while face 7 type 1 clears it.
			if (lastFaceId != null && (lastFaceId != faceId || lastType != type)) {
				singleChat = false;
			}
			lastFaceId = faceId;
			lastType = type;
		}
		// The whole batch is added, so two broadcasts of 3 and 2 messages show a count of 5.
		unreadCount += messages.size();
		Message last = messages.get(messages.size() - 1);

		Intent open;
		// By this point lastFaceId is set, because the loop ran over at least one message.
		if (singleChat) {
			open = new Intent(context, ChatActivity.class);
			open.putExtra("chatType", CChatMessageType.toCChatMessageType(lastType));
			open.putExtra("id", lastFaceId.longValue());
		} else {
			open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		}
		open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and overwrites its
		// extras, so a tap always opens the latest target; FLAG_IMMUTABLE is required for pending
		// intents on recent Android versions.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, open,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		// Notification channels exist from API 26 on; creating one with an id that already exists
		// adds no second channel, so this runs on every broadcast.
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					context.getString(R.string.chat_notification_channel), NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		// Falls back to a system chat icon when the application declares no icon.
		int icon = context.getApplicationInfo().icon;
		builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
				.setContentTitle(context.getString(R.string.chat_notification_title, unreadCount))
				.setContentText(summary(context, last))
				.setContentIntent(pendingIntent)
				.setAutoCancel(true);
		manager.notify(NOTIFICATION_ID, builder.build());
	}

	/**
	 * Maps the last message's content type to a fixed label for media and cards; any other type,
	 * such as plain text, shows the message content itself.
	 */
	private static String summary(Context context, Message message) {
		int contentType = message.getContentType();
		if (contentType == CChatMessageContentType.PICTURE.getValue()) {
			return context.getString(R.string.chat_message_list_pic);
		} else if (contentType == CChatMessageContentType.VOICE.getValue()) {
			return context.getString(R.string.chat_message_list_voice);
		} else if (contentType == CChatMessageContentType.ACTIVITY.getValue()) {
			return context.getString(R.string.chat_message_list_action);
		} else if (contentType == CChatMessageContentType.TOPIC.getValue()) {
			return context.getString(R.string.chat_message_list_topic);
		} else if (contentType == CChatMessageContentType.CARD.getValue()) {
			return context.getString(R.string.chat_message_list_card);
		} else if (contentType == CChatMessageContentType.FACE.getValue()) {
			return context.getString(R.string.chat_message_list_face);
		} else if (contentType == CChatMessageContentType.BURN.getValue()) {
			return context.getString(R.string.chat_message_list_burn);
		} else if (contentType == CChatMessageContentType.MICRO.getValue()) {
			return context.getString(R.string.chat_message_list_micro_action);
		}
		return message.getContent();
	}

	/**
	 * 清除通知栏的消息提示和计数
	 */
	public static void reset(Context context) {
		// The chat tracking is cleared as well, so the first message after reset starts a new
		// single-chat run.
		unreadCount = 0;
		lastFaceId = null;
		lastType = null;
		singleChat = true;
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (manager != null) {
			manager.cancel(NOTIFICATION_ID);
		}
	}
}
