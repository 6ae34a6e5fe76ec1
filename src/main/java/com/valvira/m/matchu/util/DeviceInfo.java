/*
 * Reports the device model, system version and Wi-Fi MAC address, turning missing values into
 * empty strings or null instead of errors.
 */
package com.valvira.m.matchu.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.valvira.m.matchu.IApplication;

/**
 * 设备信息
 */
public class DeviceInfo {

	/** 机型 */
	public static String getModel() {
		// Returns an empty string rather than null when the build field is missing.
		return Build.MODEL == null ? "" : Build.MODEL;
	}

	/** 系统版本 */
	public static String getVersion() {
		return Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE;
	}

	/** WLAN的MAC地址，取不到时返回null */
	public static String getLocalMacAddress() {
		try {
			WifiManager wifi = (WifiManager) IApplication.getInstance().getApplicationContext()
					.getSystemService(Context.WIFI_SERVICE);
			// A missing Wi-Fi service or connection info gives null instead of a
			// NullPointerException.
			WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
			return info == null ? null : info.getMacAddress();
		} catch (Exception e) {
			// Any failure while reaching the Wi-Fi service, such as a missing permission, also
			// gives null.
			return null;
		}
	}
}
