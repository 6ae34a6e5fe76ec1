/*
 * Empties the app's internal and external cache directories while leaving the directories
 * themselves in place.
 */
package com.valvira.m.matchu.util;

import android.content.Context;
import android.os.Environment;

import com.norsanor.sdk.utils.FileUtils;

import java.io.File;

/**
 * 清除应用缓存
 */
public class DataClearUtil {

	/** 清除内部缓存(/data/data/包名/cache) */
	public static void cleanInternalCache(Context context) {
		deleteFilesByDirectory(context.getCacheDir());
	}

	/** 清除外部缓存(/sdcard/Android/data/包名/cache) */
	public static void cleanExternalCache(Context context) {
		// The external cache is touched only when storage is mounted; otherwise the call does
		// nothing.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			deleteFilesByDirectory(context.getExternalCacheDir());
		}
	}

	/** 删除目录下的文件与子目录，保留目录本身 */
	private static void deleteFilesByDirectory(File directory) {
		// A null directory or an unreadable listing yields null, so nothing is deleted; otherwise
		// each entry, file or folder, is passed to FileUtils.deleteDir.
		File[] files = directory == null ? null : directory.listFiles();
		if (files != null) {
			for (File item : files) {
				FileUtils.deleteDir(item);
			}
		}
	}
}
