/*
 * Builds the Fresco image pipeline configuration. The main disk cache lives in an "image_cache"
 * folder under the app cache directory and is capped at 40 MB. Bitmaps decode as RGB_565, and
 * downsampling is enabled to cut memory use.
 */
package com.valvira.m.matchu.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.imagepipeline.core.ImagePipelineConfig;

/**
 * Fresco图片管道配置：缓存放在应用缓存目录
 */
public class FrescoConfig {

	private static final String IMAGE_CACHE_DIR = "image_cache";
	/**
	 * 40 * 1024 * 1024 = 41,943,040 bytes; the L suffix keeps the product in long arithmetic.
	 */
	private static final long MAX_DISK_CACHE_SIZE = 40L * 1024 * 1024;

	public static ImagePipelineConfig getImagePipelineConfig(Context context) {
		DiskCacheConfig diskCacheConfig = DiskCacheConfig.newBuilder(context)
				.setBaseDirectoryPath(context.getApplicationContext().getCacheDir())
				.setBaseDirectoryName(IMAGE_CACHE_DIR)
				.setMaxCacheSize(MAX_DISK_CACHE_SIZE)
				.build();
		return ImagePipelineConfig.newBuilder(context)
				.setBitmapsConfig(Bitmap.Config.RGB_565)
				.setDownsampleEnabled(true)
				.setMainDiskCacheConfig(diskCacheConfig)
				.build();
	}
}
