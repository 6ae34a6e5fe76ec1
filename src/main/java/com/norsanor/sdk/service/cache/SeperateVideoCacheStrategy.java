/*
 * List strategy that trims a video cache directory once it holds more than video_cache_max_size
 * entries. It returns everything after the first video_cache_limit_size entries, in the order
 * given by FileUtils.sortFileList.
 */
package com.norsanor.sdk.service.cache;

import com.norsanor.sdk.invoke.cache.ICacheFileOperateListStrategy;
import com.norsanor.sdk.utils.FileUtils;
import com.norsanor.sdk.utils.SystemConfig;

import java.io.File;
import java.util.List;

/**
 * 分离视频缓存文件夹
 */
public class SeperateVideoCacheStrategy implements ICacheFileOperateListStrategy {

	@Override
	public List<File> seperateCacheFile(String waitCleanFileDir) {
		List<File> list = null;
		File baseDir = new File(waitCleanFileDir);
		if(baseDir.exists()) {
			if(baseDir.isFile()) {
				throw new RuntimeException("需清理的路径为文件");
			} else {
				File[] files = baseDir.listFiles();
				if(files == null) {
					return list;
				}
				int length = files.length;
				int maxSize = SystemConfig.getIntPorperty("video_cache_max_size");
				int limitSize = SystemConfig.getIntPorperty("video_cache_limit_size");
				// Example: with 30 entries, a max of 20 and a limit of 10, entries 10 to 29 of the
				// sorted array are returned. At or under the max, or for a missing directory, the
				// result is null.
				if(length > maxSize) {
					list = FileUtils.sortFileList(files).subList(limitSize, length);
				}
			}
		}
		
		return list;
	}

}
