package com.norsanor.sdk.invoke.network;

import android.content.Context;

import org.apache.http.Header;

/**
 * Http请求辅助类统一接口
 */
public interface IHttpHelper {

	/**
	 * 获取Http请求头的公共部分
	 * @param context
	 * @return 获取基础Http请求头的公共部分  公共的不变的部分
	 */
	Header[] getBasicHttpHeader(Context context);
	
	/**
	 * 获取Http请求头的公共部分
	 * @param context
	 * @return 获取Http请求头的公共部分 和基础头的区别是 这里面可能是变化的
	 */
	Header[] getHttpHeader(Context context);
}
