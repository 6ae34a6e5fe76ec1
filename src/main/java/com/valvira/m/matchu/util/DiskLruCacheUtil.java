/*
 * Keeps one process-wide DiskLruCache of byte arrays under a "http_temp_cache" directory, capped
 * at 10 MB. getInstance opens or reopens the cache lazily, and getCache and cacheData call it
 * first whenever the field is null or closed. Each entry holds one value, read and written through
 * stream index 0. hashKeyForDisk turns an arbitrary string into a digest string for use as a key,
 * and fluchCache pushes pending journal writes to disk.
 */
package com.valvira.m.matchu.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.valvira.m.matchu.IApplication;
import com.norsanor.sdk.utils.StringUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import libcore.io.DiskLruCache;

public class DiskLruCacheUtil {

	private static final String HTTP_TEMP_CACHE = "http_temp_cache"; // 缓存目录
	
	private static final long CACHE_MAXSIZE	= 1024 * 1024 * 10; //设置缓存容量大小为10M
	
	/**
	 * volatile so the double-checked locking in getInstance publishes a fully opened cache to
	 * other threads.
	 */
	private static volatile DiskLruCache mCache;
	
	public static final DiskLruCache getInstance() {
		if(mCache == null || mCache.isClosed()) {
			synchronized (DiskLruCacheUtil.class) {
				// Re-checked inside the lock so two threads racing past the first test open the
				// cache only once. A closed cache is reopened rather than returned.
				if(mCache == null || mCache.isClosed()) {
					try {
		                File diskCacheDir = getDiskCacheDir(IApplication.getInstance(), HTTP_TEMP_CACHE);
		                if (!diskCacheDir.exists()) {
		                    diskCacheDir.mkdirs();
		                }
		                // The app version code is passed as the cache version, so DiskLruCache
		                // discards existing entries when the version changes. The 1 means one
		                // value per entry. If opening throws, mCache keeps its previous value.
		                mCache = DiskLruCache.open(diskCacheDir, AppInfo.getVersionCode(), 1, CACHE_MAXSIZE);
		            } catch (IOException e) {
		                e.printStackTrace();
		            }
				}
			}
		}
		return mCache;
	}  
	
	public static File getDiskCacheDir(Context context, String dirName) {
        String cachePath;
        // External cache storage is used when it is mounted or built in. Internal cache storage is
        // used when the external directory is unavailable.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            if(context.getExternalCacheDir() == null){
                cachePath = context.getCacheDir().getPath();
            }else{
                cachePath = context.getExternalCacheDir().getPath();
            }
        } else {
            cachePath = context.getCacheDir().getPath();
        }
        return new File(cachePath + File.separator + dirName);
    }
	
	public static String hashKeyForDisk(String key) {
        String cacheKey;
        try {
            final MessageDigest mDigest = MessageDigest.getInstance("MD5");
            mDigest.update(key.getBytes());
            cacheKey = StringUtils.bytesToHexString(mDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            // Without MD5, the key's hashCode in decimal is used instead.
            cacheKey = String.valueOf(key.hashCode());
        }
        return cacheKey;
    }
	
	public static void fluchCache() {
		if(mCache != null ) {
				try {
					if(!mCache.isClosed()) {
						mCache.flush();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
	}
	
	/**
	 * 获取缓存
	 * @param key
	 * @return
	 */
	public static byte[] getCache(String key){
		if(mCache == null || mCache.isClosed()) {
			mCache = getInstance();
		}
		InputStream in = null;
		byte[] buff = null;
		try {
			DiskLruCache.Snapshot snapShot = mCache.get(key);
			if (snapShot != null) {
				in = snapShot.getInputStream(0);
				buff = InputStreamUtils.InputStreamTOByte(in);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}finally {
			if(in != null){
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
		return buff;
	}

	/***
	 *
	 * [cache content]
	 * @param key
	 *            cache key
	 * @param response
	 *            data to cache
	 */
	public static void cacheData(String key, byte[] response) throws Exception{
		if(TextUtils.isEmpty(key))
			return;
		if(mCache == null || mCache.isClosed()) {
			mCache = getInstance();
		}
		// edit returns null when the entry is already being edited, in which case nothing is
		// written.
		DiskLruCache.Editor editor = mCache.edit(key);
		if (editor != null) {
			OutputStream out = editor.newOutputStream(0);
			BufferedInputStream bin = new BufferedInputStream(InputStreamUtils.byteTOInputStream(response),8 * 1024);
			BufferedOutputStream bout = new BufferedOutputStream(out, 8 * 1024);
			int b;
			while ((b = bin.read()) != -1) {
				bout.write(b);
			}
			// The buffered stream is closed before commit so all bytes reach the entry file before
			// it is published.
			bout.close();
			editor.commit();
		}
	}
}
