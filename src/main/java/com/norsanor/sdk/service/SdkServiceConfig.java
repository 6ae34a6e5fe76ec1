/*
 * Fully qualified class names that ServiceProxy loads by reflection, so changing a string swaps an
 * implementation without touching callers.
 */
package com.norsanor.sdk.service;

public class SdkServiceConfig {
	public static final String LOCAL_DRAFTBOX_SERVICE = "com.norsanor.sdk.service.draftbox.NorsanorDraftService";
	/**
	 * 文件上传工具   ServiceProxy
	 */
	public static final String HTTP_UPLOAD_FILE_CLASS = "com.norsanor.sdk.service.network.QiniuUploadService";
	public static final String HTTP_HELPER_CLASS = "";
}
