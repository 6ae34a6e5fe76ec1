package com.norsanor.sdk.invoke.cache;

import java.io.File;

/**
 * 对象文件的处理策略
 */
public interface IOperateCacheFileStrategy {
	
	/** 
	 * 对象文件的处理
	 * @param file 缓存文件对象
	 * @return 是否处理成功
	 */
	boolean operateCacheFile(File file);

}
