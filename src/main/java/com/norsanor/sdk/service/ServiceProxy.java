/*
 * Finds SDK services by loading the class names in SdkServiceConfig through reflection and a
 * public no-argument constructor. The upload service is built fresh on every call. The draft
 * service is created once and kept in a lazily created static map, so every caller shares one
 * instance and its loaded drafts. Any failure to load, create or cast a class is rethrown as a
 * RuntimeException.
 */
package com.norsanor.sdk.service;

import android.text.TextUtils;

import com.norsanor.sdk.invoke.draftbox.IDraftService;
import com.norsanor.sdk.invoke.network.IUploadFile;

import java.util.HashMap;
import java.util.Map;

/**
 * 公共的服务 寻址加载 提供替换功能
 */
public class ServiceProxy {
	private static final String DRAFT_SERVICE_KEY = "local_draftbox_service";
	
	private static Map<String, Object> services = null;
	
	public static IUploadFile getUploadFileService() {
		String uploadFileServiceClass = SdkServiceConfig.HTTP_UPLOAD_FILE_CLASS;
		if(TextUtils.isEmpty(uploadFileServiceClass)) {
			throw new RuntimeException("未配置上传文件的Service");
		}
		try {
			Class<?> clazz = Class.forName(uploadFileServiceClass);
			return (IUploadFile) clazz.newInstance();
		} catch (Exception e) {
			throw new RuntimeException("初始化上传文件的Service失败");
		}
	}
	
	/**
	 * A cached instance is returned at once; only on a miss is the class loaded and the new
	 * instance stored under DRAFT_SERVICE_KEY.
	 */
	public static IDraftService getDraftService(){
		IDraftService service;
		if(services!=null){
			Object serviceObj = services.get(DRAFT_SERVICE_KEY);
			if(serviceObj!=null){
				service = (IDraftService) serviceObj;
				return service;
			}
		}
		String draftServiceClass = SdkServiceConfig.LOCAL_DRAFTBOX_SERVICE;
		if(TextUtils.isEmpty(draftServiceClass)){
			throw new RuntimeException("未配置草稿箱的Service");
		}
		try {
			Class<?> clazz = Class.forName(draftServiceClass);
			service = (IDraftService) clazz.newInstance();
			putService(DRAFT_SERVICE_KEY, service);
			return service;
		} catch (Exception e) {
			throw new RuntimeException("初始化上传文件的Service失败");
		}
	}
	
	private static void putService(String key,Object value){
		if(services == null){
			services = new HashMap<String, Object>();
		}
		services.put(key, value);
	}
	
}
