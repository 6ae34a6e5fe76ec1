/*
 * Classifies the active network into one of the five constants, checked in this order: no
 * connected network, Wi-Fi, then a mapping of the mobile subtype.
 */
package com.valvira.m.matchu.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.valvira.m.matchu.IApplication;

/**
 * 当前网络类型: 0 无网络, 1 WIFI, 2 2G, 3 3G, 4 4G
 */
public class NetworkTypeUtil {
	public static final int NETWORK_NONE = 0;
	public static final int NETWORK_WIFI = 1;
	public static final int NETWORK_2G = 2;
	public static final int NETWORK_3G = 3;
	public static final int NETWORK_4G = 4;

	public static int getCurrentNetworkType() {
		ConnectivityManager connectivityManager = (ConnectivityManager) IApplication.getInstance()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// No active network, or one that exists but is not connected, both count as none.
		if (networkInfo == null || !networkInfo.isConnected()) {
			return NETWORK_NONE;
		}
		if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			return NETWORK_WIFI;
		}
		// Any connected network that is not Wi-Fi reaches this switch and is judged by its subtype
		// alone.
		switch (networkInfo.getSubtype()) {
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_1xRTT:
			case TelephonyManager.NETWORK_TYPE_IDEN:
				return NETWORK_2G;
			case TelephonyManager.NETWORK_TYPE_LTE:
				return NETWORK_4G;
			// Subtypes not listed above, including NETWORK_TYPE_UNKNOWN, are reported as 3G; only
			// LTE counts as 4G.
			default:
				return NETWORK_3G;
		}
	}
}
