/*
 * Reads phone contacts from the system address book or the SIM card into a list of maps with the
 * keys name and phone. Both sources go through query, which differs only in URI, projection and
 * column names. Numbers are cleaned by formatPhone, and rows without a number are dropped. Nothing
 * is thrown: a missing provider, missing permission or unexpected columns yield whatever was
 * collected, often an empty list.
 */
package com.valvira.m.matchu.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 读取手机通讯录与SIM卡联系人，每个联系人为{"name": 姓名, "phone": 号码}
 */
public class ContactsUtil {

	private static final Uri SIM_URI = Uri.parse("content://icc/adn");

	/** 通讯录中的联系人 */
	public static List<Map<String, String>> getAddressBook(Context context) {
		String[] projection = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER};
		return query(context.getContentResolver(), ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection,
				ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER);
	}

	/** SIM卡中的联系人 */
	public static List<Map<String, String>> simQuery(Context context) {
		// A null projection returns every column; the SIM provider's columns are then found by the
		// names name and number.
		return query(context.getContentResolver(), SIM_URI, null, "name", "number");
	}

	private static List<Map<String, String>> query(ContentResolver resolver, Uri uri, String[] projection, String nameColumn, String phoneColumn) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Cursor cursor = null;
		try {
			cursor = resolver.query(uri, projection, null, null, null);
			if (cursor == null) {
				// A null cursor means nothing could be read, so the empty list is returned.
				return list;
			}
			int nameIndex = cursor.getColumnIndex(nameColumn);
			int phoneIndex = cursor.getColumnIndex(phoneColumn);
			// Without a phone column no row is usable; a missing name column only leaves the names
			// empty.
			if (phoneIndex < 0) {
				return list;
			}
			while (cursor.moveToNext()) {
				String phone = formatPhone(cursor.getString(phoneIndex));
				// Rows whose number is null or empty after cleaning are skipped.
				if (TextUtils.isEmpty(phone)) {
					continue;
				}
				Map<String, String> map = new HashMap<String, String>();
				// A missing or null name becomes an empty string, so every map has both keys with
				// non-null values.
				map.put("name", nameIndex < 0 ? "" : nullToEmpty(cursor.getString(nameIndex)));
				map.put("phone", phone);
				list.add(map);
			}
		} catch (Exception e) {
			// 没有权限或没有该内容提供者
			e.printStackTrace();
		} finally {
			// The cursor is closed on every path, including the early returns above and after an
			// exception.
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/** 去掉空格、横线和+86前缀 */
	private static String formatPhone(String phone) {
		if (phone == null) {
			return null;
		}
		String p = phone.replace(" ", "").replace("-", "");
		// For example, "+86 123-4567" becomes "1234567"; a number without the prefix only loses
		// its spaces and dashes.
		if (p.startsWith("+86")) {
			p = p.substring(3);
		}
		return p;
	}

	private static String nullToEmpty(String s) {
		return s == null ? "" : s;
	}
}
