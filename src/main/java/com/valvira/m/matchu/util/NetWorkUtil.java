/*
 * Reads the active network from ConnectivityManager to tell whether the device is online and
 * whether that network is Wi-Fi.
 */
package com.valvira.m.matchu.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkUtil {
	
	/**
	 * 判断当前是否已经连上网络
	 * @param context 上下文
	 * @return boolean   true--网络连接正常   false--网络未连接
	 */
	public static boolean netWorkConnection(Context context){
		boolean flag = false;
		ConnectivityManager connectivitymanager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when there is no default network, which yields false.
		NetworkInfo networkinfo = connectivitymanager.getActiveNetworkInfo();
		
		if (networkinfo == null || !networkinfo.isConnected()) {
		} else {
			flag = true;
		}
		return flag;
	}
	
	public static boolean isWifi(Context context){
		boolean flag = false;
		ConnectivityManager connectivitymanager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkinfo = connectivitymanager.getActiveNetworkInfo();
		
		// Requires isAvailable rather than isConnected, so a Wi-Fi network that is available but
		// still connecting already counts.
		if (networkinfo != null && networkinfo.isAvailable() && networkinfo.getType() == ConnectivityManager.TYPE_WIFI) {
			flag = true;
		}
		return flag;
	}
}
