package com.norsanor.sdk.invoke.cache;

import java.io.File;
import java.util.List;

/**
 * 分离缓存文件夹策略
 */
public interface ICacheFileOperateListStrategy {

	/**
	 * @param waitCleanFileDir 需要清理缓存的路径
	 * @return 待清理的对象列表
	 */
	List<File> seperateCacheFile(String waitCleanFileDir);

}
