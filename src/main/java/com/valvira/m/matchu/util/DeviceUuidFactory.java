/*
 * Produces one UUID per app install and keeps it. The first call reads a saved value from private
 * preferences, or creates one and saves it. Later calls return the cached static field. When
 * ANDROID_ID is usable, the new UUID is derived from it, so the same ANDROID_ID always maps to the
 * same UUID; otherwise it is random.
 */
package com.valvira.m.matchu.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

/**
 * 设备唯一标识：首次由ANDROID_ID生成(取不到或为已知的错误值时随机生成)，之后保存在本地
 */
public class DeviceUuidFactory {

	private static final String PREFS_FILE = "device_id.xml";
	private static final String PREFS_DEVICE_ID = "device_id";
	/** 部分设备共用的错误ANDROID_ID */
	private static final String BAD_ANDROID_ID = "9774d56d682e549c";

	private static volatile UUID uuid;

	public static UUID getDeviceUuid(Context context) {
		// This is double-checked locking: the volatile field lets later calls skip the lock, and
		// the second check stops two threads from both creating an id.
		if (uuid == null) {
			synchronized (DeviceUuidFactory.class) {
				if (uuid == null) {
					SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
					String id = prefs.getString(PREFS_DEVICE_ID, null);
					if (id != null) {
						// The saved text must be a valid UUID, because UUID.fromString throws on
						// anything else.
						uuid = UUID.fromString(id);
					} else {
						String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
						UUID created = null;
						if (androidId != null && !BAD_ANDROID_ID.equals(androidId)) {
							try {
								// nameUUIDFromBytes hashes the bytes into a version 3 UUID, so the
								// result is stable for a given ANDROID_ID.
								created = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
							} catch (UnsupportedEncodingException e) {
								created = null;
							}
						}
						uuid = created != null ? created : UUID.randomUUID();
						// commit writes synchronously, so the id is saved before it is returned.
						prefs.edit().putString(PREFS_DEVICE_ID, uuid.toString()).commit();
					}
				}
			}
		}
		return uuid;
	}

	/**
	 * 新的消息id(不带横线的随机UUID)
	 */
	public static String createMid() {
		// Returns 32 hex digits: the standard UUID text with its four dashes removed.
		return UUID.randomUUID().toString().replace("-", "");
	}
}
