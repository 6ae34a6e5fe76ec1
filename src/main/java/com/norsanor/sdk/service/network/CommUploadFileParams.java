/*
 * Mutable holder for one file upload: the URL, the file, an integer upload type, a map of extra
 * string parameters and the listener to notify. checkParams tells whether the URL and the file are
 * usable before an upload is attempted.
 */
package com.norsanor.sdk.service.network;

import android.text.TextUtils;

import com.norsanor.sdk.invoke.network.IUploadFileListener;
import com.norsanor.sdk.invoke.network.IUploadFileParams;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 通用的文件上传参数: 上传地址、文件、文件类型(见 HttpUploadEntity 的 UPLOAD_TYPE_*)、附加参数与上传监听
 */
public class CommUploadFileParams implements IUploadFileParams {

	private String uploadUrl;
	private File uploadFile;
	private int uploadType;
	/**
	 * Created up front so addParams never meets a null map; a repeated key replaces the earlier
	 * value.
	 */
	private Map<String, String> params = new HashMap<String, String>();
	private IUploadFileListener uploadListener;

	@Override
	public void addParams(String key, String value) {
		params.put(key, value);
	}

	/**
	 * 有上传地址, 且文件存在
	 */
	@Override
	public boolean checkParams() {
		return !TextUtils.isEmpty(uploadUrl) && uploadFile != null && uploadFile.exists();
	}

	public String getUploadUrl() {
		return uploadUrl;
	}

	public void setUploadUrl(String uploadUrl) {
		this.uploadUrl = uploadUrl;
	}

	public File getUploadFile() {
		return uploadFile;
	}

	public void setUploadFile(File uploadFile) {
		this.uploadFile = uploadFile;
	}

	public int getUploadType() {
		return uploadType;
	}

	public void setUploadType(int uploadType) {
		this.uploadType = uploadType;
	}

	/**
	 * Returns the live map, so changes made by the caller change this object's parameters.
	 */
	public Map<String, String> getParams() {
		return params;
	}

	public IUploadFileListener getUploadListener() {
		return uploadListener;
	}

	public void setUploadListener(IUploadFileListener uploadListener) {
		this.uploadListener = uploadListener;
	}
}
