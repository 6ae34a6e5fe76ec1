/*
 * Callbacks an uploader reports through: start with component-specific data, float progress
 * updates, success with the result URL and the caller's original parameter, failure with a wrapped
 * exception, and finish with a wrapped result.
 */
package com.norsanor.sdk.invoke.network;

public interface IUploadFileListener {
	/**
	 * 任务开始调用此方法
	 * @param data 特定的上传组件对象
	 */
	void onStart(Object data);
	
	/**
	 * 任务进度更新
	 * @param progress
	 */
	void onProgressUpdate(float progress);
	
	/**
	 * 上传成功
	 * @param uploadFileUrlResult
	 * @param invokeParameter 调用时传入的请求参数
	 */
	void onUploadSuccess(String uploadFileUrlResult,Object invokeParameter);
	
	/**
	 * 上传失败
	 * @param result 返回的对象是上传组件的Exception的封装
	 */
	void onUploadFailure(Object result);
	/**
	 * 结束
	 * @param result 返回的对象是上传组件的Result的封装
	 */
	void onFinish(Object result);
}
