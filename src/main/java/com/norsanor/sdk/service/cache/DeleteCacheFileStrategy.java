/*
 * File strategy that removes each chosen cache entry through FileUtils.deleteDir and returns that
 * call's success flag.
 */
package com.norsanor.sdk.service.cache;

import com.norsanor.sdk.invoke.cache.IOperateCacheFileStrategy;
import com.norsanor.sdk.utils.FileUtils;

import java.io.File;

/**
 * 缓存文件删除策略
 */
public class DeleteCacheFileStrategy implements IOperateCacheFileStrategy {

	@Override
	public boolean operateCacheFile(File file) {
		return FileUtils.deleteDir(file);
	}

}
