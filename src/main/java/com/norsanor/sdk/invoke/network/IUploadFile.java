package com.norsanor.sdk.invoke.network;

import com.norsanor.sdk.service.network.HttpUploadEntity;

/**
 * 文件异步上传工具接口
 */
public interface IUploadFile {
	
	/**
	 * 用于取消上传
	 */
	void cancelUpload();

	/**
	 * 上传文件 此方法提供上传监听
	 * 
	 * @param url
	 *            请求接口的url
	 * @param entity
	 *            上传的实体
	 * @param listener
	 *            上传监听
	 */
	public void uploadFile(String url, HttpUploadEntity entity,
			IUploadFileListener listener);

	/**
	 * 上传文件 此上传带监听 和自定义Header
	 * 
	 * @param url
	 * @param entity
	 * @param listener
	 * @param httpHelper
	 */
	public void uploadFile(String url, HttpUploadEntity entity,
			IUploadFileListener listener, IHttpHelper httpHelper);
	
	
}
