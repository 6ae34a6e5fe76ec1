/*
 * Builds cache cleaners from SystemConfig and runs them. init reads the "class_cache" list, where
 * each entry names a list strategy class, a file strategy class and a directory. Each entry
 * becomes a CacheCleaner kept in a static list. clear then runs every cleaner in turn on one new
 * background thread, so the caller never waits for file work.
 */
package com.norsanor.sdk.service.cache;

import android.content.Context;

import com.norsanor.sdk.invoke.cache.ICacheFileOperateListStrategy;
import com.norsanor.sdk.invoke.cache.IOperateCacheFileStrategy;
import com.norsanor.sdk.utils.FileUtils;
import com.norsanor.sdk.utils.SystemConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 缓存管理类<br/>
 * 初始化此类，在app的入口处，用于缓存的管理。 申明要清理的对象，清理对象的策略。
 */
public class NorsanorCacheManager {

	private static boolean isInit = false;;
	private static List<CacheCleaner> cleaners;

	/**
	 * 初始化
	 * 
	 * @param context
	 * @param execute
	 *            是否初始化完成后 执行清理
	 * @throws Exception
	 */
	public static void init(Context context, boolean execute) throws Exception {
			// Loads SystemConfig if needed, so init can be the first call the app makes into it.
			if (!SystemConfig.isInited()) {
				SystemConfig.init(context);
			}
			List<String> cacheConfig = SystemConfig
					.getPorpertiesForList("class_cache");

			if (cacheConfig != null && cacheConfig.size() != 0) {
				// Cleaners are only ever appended, never reset, so calling init twice registers
				// each entry twice.
				if (cleaners == null) {
					cleaners = new ArrayList<CacheCleaner>();
				}
				for (String config : cacheConfig) {
					cleaners.add(createCleanerByString(config));
				}
				if(execute){
					clear();
				}
			}
	}

	/**
	 *  在新线程中执行所有清理器
	 */
	public static void clear() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (cleaners != null && cleaners.size() > 0) {
					for (CacheCleaner cleaner : cleaners) {
						cleaner.clearCache();
					}
				}
			}
		}).start();
	}

	/**
	 * 依据String的配置 创建 CacheCleaner
	 * 配置格式：列表策略类,处理策略类,缓存目录
	 * @param config
	 * @return
	 * @throws Exception
	 */
	private static CacheCleaner createCleanerByString(String config) throws Exception {
		// An entry with fewer than three comma-separated fields throws
		// ArrayIndexOutOfBoundsException out of init, and any cleaners added before it stay in the
		// list. The directory is resolved relative to the SD card path.
		String listStrategyStr = config.split(",")[0];
		String operateStrategyStr = config.split(",")[1];
		String cacheDir = FileUtils.getSDPath() + File.separator + config.split(",")[2];
		// A leading dot marks a relative class name. For example, with class_base_package
		// "com.norsanor.sdk", ".service.cache.DeleteCacheFileStrategy" becomes
		// "com.norsanor.sdk.service.cache.DeleteCacheFileStrategy".
		if (listStrategyStr.startsWith(".")) {
			listStrategyStr = SystemConfig.getPorperty("class_base_package") + listStrategyStr;
		}
		if (operateStrategyStr.startsWith(".")) {
			operateStrategyStr = SystemConfig.getPorperty("class_base_package") + operateStrategyStr;
		}
		
		ICacheFileOperateListStrategy listStrategy = (ICacheFileOperateListStrategy) Class.forName(listStrategyStr).newInstance();
		IOperateCacheFileStrategy operateStrategy = (IOperateCacheFileStrategy) Class.forName(operateStrategyStr).newInstance();
		
		return new CacheCleaner(listStrategy, operateStrategy, cacheDir);
	}
}
