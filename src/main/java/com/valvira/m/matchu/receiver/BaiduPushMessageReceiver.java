/*
 * Handles callbacks from the Baidu push service. A successful bind registers the push channel with
 * the server for the logged-in user and retries failed registrations with growing delays.
 * Pass-through messages are forwarded to the IM receive handler, unbind clears the app's bound
 * flag, and tag and notification callbacks are only logged. isUploading and the retry counter are
 * static, so state is shared by every receiver instance.
 */
package com.valvira.m.matchu.receiver;

import android.content.Context;
import android.os.Handler;

import com.valvira.m.matchu.IApplication;
import com.valvira.m.matchu.http.HttpDataCallback;
import com.valvira.m.matchu.http.HttpUtil;
import com.valvira.m.matchu.util.Logger;
import com.valvira.m.matchu.util.NetWorkUtil;
import com.valvira.m.matchu.util.SPUtil;
import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.norsanor.business.im.util.MessageReceiveUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaiduPushMessageReceiver extends FrontiaPushMessageReceiver {
	/**
	 * Set before a registration request and cleared on success or failure, so overlapping binds
	 * and retries never send two requests at once.
	 */
	private static boolean isUploading;
	/**
	 * Counts the retries of the device upload. It is reset on every successful bind and
	 * increased after every failed upload, so each retry waits longer than the one before.
	 */
	private static int uploadUserDeviceCount = 0;
	/**
	 * Uses the looper of the thread that loads this class; it only schedules registration retries.
	 */
	private static Handler handler = new Handler();

	@Override
	public void onBind(Context context, int errorCode, String appid, String userId, String channelId, String requestId) {
		String responseString = "onBind errorCode=" + errorCode + " appid="
				+ appid + " userId=" + userId + " channelId=" + channelId
				+ " requestId=" + requestId;
		Logger.i("im", "获得推送绑定信息："+responseString);
		// Only a bind with errorCode 0 registers; a null channelId becomes empty so the token can
		// still be built, and a null userId skips registration.
		if (errorCode == 0) {
			if(channelId==null){
				channelId = "";
			}
			if (userId!=null) {
				long appUserId = 0;
				// If the logged-in user cannot be read, the method returns without registering.
				try {
					appUserId = IApplication.getInstance().getLoginUser().getId();
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
				// A fresh bind restarts the retry delays from the shortest one.
				uploadUserDeviceCount = 0;
				uploadUserDevice(userId, channelId, appUserId,context);// 向服务端发送设备信息
			}
		}
	}

	/**绑定*/
	private static void uploadUserDevice(final String userId, final String channelId, final long appUserId,
			final Context context) {
		// If any condition fails the call does nothing and schedules no retry, so a retry made
		// while offline or already bound ends the chain.
		if (!isUploading && !IApplication.getInstance().isBaiduPushBinded()&&NetWorkUtil.netWorkConnection(context)) {
			isUploading = true;
			Map<String,Object>map =new HashMap<>();
			// The server receives the token as channelId|userId.
			map.put("deviceToken", channelId.concat("|").concat(userId));
			HttpUtil.post("user/updateUserDevice", map, String.class, new HttpDataCallback<String>() {

				@Override
				public void onSuccess(String bean) {
					Logger.i("im","推送开启成功");
					IApplication.getInstance().setBaiduPushBinded(true);
					// Stores appUserId_channelId_userId, joined with underscores.
					SPUtil.setParam("baidu_bind",
							new StringBuffer().append(appUserId).append("_").append(channelId).append("_")
									.append(userId).toString());
					isUploading = false;
				}
				
				@Override
				public void onStart() {
				}
				
				@Override
				public void onFailure(int code, String desc) {
					// The logged attempt number is count+2 because the first attempt was number 1.
					Logger.i("im","推送开启失败，尝试第"+(uploadUserDeviceCount+2)+"次绑定");
					isUploading = false;
					handler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							uploadUserDevice(userId, channelId, appUserId, context);
						}
					},uploadUserDeviceCount*10000+1000);
					uploadUserDeviceCount++;
				}
				
				@Override
				public void onFinish() {
					
				}
				
			});
		}
	}

	/**透传*/
	@Override
	public void onMessage(Context context, String message, String customContentString) {
		String messageString = "透传消息 message=\"" + message + "\" customContentString=" + customContentString;
		Logger.i("im","收到推送消息："+messageString);
		// The raw message text is handed on with the flag true.
		MessageReceiveUtil.onMessageReceived(message, true);
	}
	

	@Override
	public void onNotificationClicked(Context context, String title, String description, String customContentString) {
		String notifyString = "通知点击 title=\"" + title + "\" description=\""
				+ description + "\" customContent=" + customContentString;
		Logger.i("im","推送onNotificationClicked："+notifyString);
	}

	@Override
	public void onSetTags(Context context, int errorCode,
			List<String> sucessTags, List<String> failTags, String requestId) {
		String responseString = "onSetTags errorCode=" + errorCode
				+ " sucessTags=" + sucessTags + " failTags=" + failTags
				+ " requestId=" + requestId;
		Logger.i("im",responseString);
	}

	@Override
	public void onDelTags(Context context, int errorCode,
			List<String> sucessTags, List<String> failTags, String requestId) {
		String responseString = "onDelTags errorCode=" + errorCode
				+ " sucessTags=" + sucessTags + " failTags=" + failTags
				+ " requestId=" + requestId;
		Logger.i("im",responseString);
	}

	@Override
	public void onListTags(Context context, int errorCode, List<String> tags,
			String requestId) {
		String responseString = "onListTags errorCode=" + errorCode + " tags="
				+ tags;
		Logger.i("im",responseString);

	}

	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {
		String responseString = "onUnbind errorCode=" + errorCode
				+ " requestId = " + requestId;
		Logger.i("im", "推送关闭："+responseString);
		// Clearing the flag lets the next successful bind register the device again.
		IApplication.getInstance().setBaiduPushBinded(false);
	}
}
