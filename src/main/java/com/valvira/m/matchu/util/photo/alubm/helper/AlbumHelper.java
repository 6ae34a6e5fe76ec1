/*
 * Reads the device's images from the MediaStore and groups them by folder bucket, attaching each
 * image's system thumbnail path when one exists. getImagesBucketList builds the result on first
 * use or on refresh, and otherwise serves the cached buckets. A build first fills the
 * image-id-to-thumbnail map, then walks the images newest first and adds each one to its bucket.
 * Both maps and the built flag are shared state guarded by the synchronized public methods, and
 * clear drops them so the next call reads again.
 */
package com.valvira.m.matchu.util.photo.alubm.helper;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 读取本机相册：按文件夹(bucket)分组的图片，附带系统缩略图路径
 */
public class AlbumHelper {

	private ContentResolver cr;

	/** 图片id -> 缩略图路径 */
	private HashMap<String, String> thumbnailList = new HashMap<String, String>();
	/** bucket id -> 相册，保持查询顺序 */
	private LinkedHashMap<String, ImageBucket> bucketList = new LinkedHashMap<String, ImageBucket>();

	private boolean hasBuildImagesBucketList = false;

	public AlbumHelper(Context context) {
		// Keeps the application context's resolver, so the helper holds no Activity.
		cr = context.getApplicationContext().getContentResolver();
	}

	/**
	 * 相册列表；refresh为false时使用已读取的结果
	 */
	public synchronized List<ImageBucket> getImagesBucketList(boolean refresh) {
		if (refresh || !hasBuildImagesBucketList) {
			buildImagesBucketList();
		}
		// Returns a new list on each call, so the caller's list is not changed by a later clear or
		// rebuild; the ImageBucket objects inside are still shared with the cache.
		return new ArrayList<ImageBucket>(bucketList.values());
	}

	private void getThumbnail() {
		thumbnailList.clear();
		String[] projection = {MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA};
		Cursor cur = null;
		try {
			cur = cr.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, projection, null, null, null);
			if (cur != null) {
				int idColumn = cur.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID);
				int dataColumn = cur.getColumnIndex(MediaStore.Images.Thumbnails.DATA);
				while (cur.moveToNext()) {
					// The key is the image id as a decimal string, the same form
					// buildImagesBucketList reads from _ID, so its lookup matches.
					thumbnailList.put(String.valueOf(cur.getLong(idColumn)), cur.getString(dataColumn));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
	}

	private void buildImagesBucketList() {
		// Thumbnails must be read first because each ImageItem takes its thumbnail path from that
		// map; an image with no thumbnail row gets null.
		getThumbnail();
		bucketList.clear();
		String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
				MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
		Cursor cur = null;
		try {
			cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
					MediaStore.Images.Media.DATE_MODIFIED + " DESC");
			if (cur != null) {
				int idColumn = cur.getColumnIndex(MediaStore.Images.Media._ID);
				int bucketIdColumn = cur.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
				int dataColumn = cur.getColumnIndex(MediaStore.Images.Media.DATA);
				int bucketNameColumn = cur.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
				while (cur.moveToNext()) {
					String path = cur.getString(dataColumn);
					// 跳过已删除的文件
					if (path == null || !new File(path).exists()) {
						continue;
					}
					String id = cur.getString(idColumn);
					String bucketId = cur.getString(bucketIdColumn);
					String bucketName = cur.getString(bucketNameColumn);
					// The first image seen for a bucket creates that bucket with the image's
					// bucket name.
					ImageBucket bucket = bucketList.get(bucketId);
					if (bucket == null) {
						bucket = new ImageBucket();
						bucket.imageList = new ArrayList<ImageItem>();
						bucket.bucketName = bucketName;
						bucketList.put(bucketId, bucket);
					}
					ImageItem imageItem = new ImageItem();
					imageItem.imageId = id;
					imageItem.imagePath = path;
					imageItem.thumbnailPath = thumbnailList.get(id);
					bucket.imageList.add(imageItem);
					bucket.count++;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		// This is set even when the query failed or returned nothing, so later calls without
		// refresh return what was read, possibly an empty list.
		hasBuildImagesBucketList = true;
	}

	/** 释放读取的结果 */
	public synchronized void clear() {
		thumbnailList.clear();
		bucketList.clear();
		hasBuildImagesBucketList = false;
	}
}
