/*
 * Stores and reads values in one private SharedPreferences file of the application. setParam picks
 * the editor method from the runtime type of the value; getParam picks the getter from the type of
 * the default. A key must therefore be read with a default of the type it was written with. On a
 * mismatch, getParam catches the ClassCastException and returns the default. The typed getters
 * cast getParam's result. The rank helpers keep the rank as an int and the filter values as
 * strings.
 */
package com.valvira.m.matchu.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.valvira.m.matchu.IApplication;

/**
 * SharedPreferences存取：setParam按值的类型写入，getParam按默认值的类型读取
 */
public class SPUtil {

	private static final String FILE_NAME = "norsanor_config";

	private static final String KEY_NEXT_RANK = "next_rank";

	private static SharedPreferences sp() {
		return IApplication.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 保存数据：String、Integer、Boolean、Float、Long按各自类型，其它类型(及null)按toString保存
	 */
	public static void setParam(String key, Object object) {
		SharedPreferences.Editor editor = sp().edit();
		// Double and other unlisted types fall through to putString. For example, setParam(key,
		// 1.5d) must be read back with a String default.
		if (object instanceof Integer) {
			editor.putInt(key, (Integer) object);
		} else if (object instanceof Boolean) {
			editor.putBoolean(key, (Boolean) object);
		} else if (object instanceof Float) {
			editor.putFloat(key, (Float) object);
		} else if (object instanceof Long) {
			editor.putLong(key, (Long) object);
		} else if (object == null) {
			// A null value removes the key, so a later getParam returns the default.
			editor.remove(key);
		} else {
			editor.putString(key, object.toString());
		}
		// commit writes synchronously and returns only after the write attempt.
		editor.commit();
	}

	/**
	 * 读取数据，类型由默认值决定；默认值为null时按字符串读取
	 */
	public static Object getParam(String key, Object defaultObject) {
		SharedPreferences sp = sp();
		try {
			if (defaultObject instanceof Integer) {
				return sp.getInt(key, (Integer) defaultObject);
			} else if (defaultObject instanceof Boolean) {
				return sp.getBoolean(key, (Boolean) defaultObject);
			} else if (defaultObject instanceof Float) {
				return sp.getFloat(key, (Float) defaultObject);
			} else if (defaultObject instanceof Long) {
				return sp.getLong(key, (Long) defaultObject);
			} else {
				// With a null default, a missing key reads back as null.
				return sp.getString(key, defaultObject == null ? null : defaultObject.toString());
			}
		} catch (ClassCastException e) {
			// 已保存的值类型与默认值不同
			return defaultObject;
		}
	}

	public static String getString(String key, String defValue) {
		return (String) getParam(key, defValue);
	}

	public static int getInt(String key, int defValue) {
		// If the key holds another type, getParam returns defValue itself, so the unboxing cast
		// always gets a non-null value.
		return (Integer) getParam(key, defValue);
	}

	public static long getLong(String key, long defValue) {
		return (Long) getParam(key, defValue);
	}

	public static boolean getBoolean(String key, boolean defValue) {
		return (Boolean) getParam(key, defValue);
	}

	public static void remove(String key) {
		sp().edit().remove(key).commit();
	}

	/**
	 * 推荐列表下次开始的排名，没有保存过时为null
	 */
	public static Integer getNextRank() {
		SharedPreferences sp = sp();
		// The contains check tells "never saved" (null) apart from a saved 0.
		if (!sp.contains(KEY_NEXT_RANK)) {
			return null;
		}
		return sp.getInt(KEY_NEXT_RANK, 0);
	}

	/**
	 * 保存推荐列表的排名与筛选条件(年龄段、性别)；null表示清除该项
	 */
	public static void updateNextRank(Integer rank, Integer fromAge, Integer toAge, Integer sex) {
		SharedPreferences.Editor editor = sp().edit();
		if (rank == null) {
			editor.remove(KEY_NEXT_RANK);
		} else {
			editor.putInt(KEY_NEXT_RANK, rank);
		}
		// The filter values are stored as strings, e.g. 18 as "18", so they must be read back with
		// getString and parsed.
		putOrRemove(editor, "from_age", fromAge);
		putOrRemove(editor, "to_age", toAge);
		putOrRemove(editor, "sex", sex);
		// All four changes go into one commit, so they are written together.
		editor.commit();
	}

	private static void putOrRemove(SharedPreferences.Editor editor, String key, Integer value) {
		if (value == null) {
			editor.remove(key);
		} else {
			editor.putString(key, String.valueOf(value));
		}
	}
}
