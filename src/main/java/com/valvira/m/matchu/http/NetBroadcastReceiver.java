/*
 * Handles connectivity broadcasts by refreshing the shared request header state and then posting a
 * NetworkChangedEvent with the current connection state.
 */
package com.valvira.m.matchu.http;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valvira.m.matchu.event.NetworkChangedEvent;
import com.valvira.m.matchu.util.NetWorkUtil;

import de.greenrobot.event.EventBus;

/**
 * 网络连接变化广播: 收到后更新请求头中的网络类型, 并发出 {@link NetworkChangedEvent}
 */
public class NetBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		CommonHeader.onNetStateChange();
		// The connected flag is read fresh from the system here rather than taken from the
		// intent's extras.
		EventBus.getDefault().post(new NetworkChangedEvent(NetWorkUtil.netWorkConnection(context)));
	}
}
