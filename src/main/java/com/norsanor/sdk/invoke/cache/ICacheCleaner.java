package com.norsanor.sdk.invoke.cache;

/**
 * 缓存清除类的高层接口。对外只有此接口
 */
public interface ICacheCleaner {
	
	/**
	 * 清理缓存
	 */
	void clearCache();

}
