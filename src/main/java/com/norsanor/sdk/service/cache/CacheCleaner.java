/*
 * Runs one cleanup pass over a cache directory by pairing two strategies: the list strategy picks
 * which files under cacheDir to handle, and the file strategy acts on each one.
 */
package com.norsanor.sdk.service.cache;

import com.norsanor.sdk.invoke.cache.ICacheCleaner;
import com.norsanor.sdk.invoke.cache.ICacheFileOperateListStrategy;
import com.norsanor.sdk.invoke.cache.IOperateCacheFileStrategy;

import java.io.File;
import java.util.List;

/**
 * 缓存清除类
 */
public class CacheCleaner implements ICacheCleaner {
	private ICacheFileOperateListStrategy listStrategy;
	private IOperateCacheFileStrategy fileStrategy;
	private String cacheDir;
	
	public CacheCleaner(ICacheFileOperateListStrategy listStrategy, IOperateCacheFileStrategy fileStrategy, String cacheDir) {
		this.listStrategy = listStrategy;
		this.fileStrategy = fileStrategy;
		this.cacheDir = cacheDir;
	}

	@Override
	public void clearCache() {
		List<File> files = listStrategy.seperateCacheFile(cacheDir);
		// A null or empty list means there is nothing to clean. Each file's success flag is
		// ignored, so one failed file does not stop the rest.
		if(files != null && files.size() > 0) {
			for (File f : files) {
				fileStrategy.operateCacheFile(f);
			}
		}
	}

}
