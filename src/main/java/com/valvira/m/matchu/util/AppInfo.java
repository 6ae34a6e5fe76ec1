/*
 * Reads version details and manifest meta-data for this app's own package through the
 * PackageManager. The application singleton serves as the context. A failed lookup gives an empty
 * or default value rather than an exception.
 */
package com.valvira.m.matchu.util;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.valvira.m.matchu.IApplication;

/**
 * 应用信息：版本与清单中的meta-data
 */
public class AppInfo {

	/** 渠道号所在的meta-data */
	private static final String CHANNEL_KEY = "UMENG_CHANNEL";

	private static PackageInfo packageInfo() {
		IApplication app = IApplication.getInstance();
		try {
			return app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// A failed lookup becomes null, which the getters below turn into defaults.
			return null;
		}
	}

	public static String getVersionName() {
		PackageInfo info = packageInfo();
		// Missing package info or a missing name gives an empty string, never null.
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	public static int getVersionCode() {
		PackageInfo info = packageInfo();
		// Returns 0 when the package info could not be read.
		return info == null ? 0 : info.versionCode;
	}

	/**
	 * 清单application节点下meta-data的值，没有时返回null
	 */
	public static String getMetaValue(String key) {
		IApplication app = IApplication.getInstance();
		try {
			ApplicationInfo ai = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = ai.metaData;
			// String.valueOf also turns non-string values into text; for example, a meta-data
			// value parsed as the number 100 comes back as "100".
			if (metaData != null && metaData.get(key) != null) {
				return String.valueOf(metaData.get(key));
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String getChannel() {
		// Returns null when the manifest lacks this entry.
		return getMetaValue(CHANNEL_KEY);
	}
}
