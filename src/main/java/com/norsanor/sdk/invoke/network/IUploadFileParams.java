/*
 * Parameter holder for a file upload that collects string key/value pairs and checks them.
 */
package com.norsanor.sdk.invoke.network;

/**
 * 文件上传过程中的参数对象
 */
public interface IUploadFileParams {

	void addParams(String key,String value);
	
	boolean checkParams();
}
