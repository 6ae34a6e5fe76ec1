/*
 * Holds one file to upload, its media type code, its form parameters and extra values that are
 * passed through to the result. The upload services read the file and params. getMineType derives
 * a content type from the type code and a suffix, and caches it on the first call.
 */
package com.norsanor.sdk.service.network;

import android.text.TextUtils;

import com.norsanor.sdk.utils.StringUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/** 
 *
 * 上传实体类，用于封装文件上传的基本数据。
 *
 */  
public class HttpUploadEntity {
	
	/** 音频上传类型 */
	public final static int UPLOAD_TYPE_AUDIO = 1;
	/** 图片上传类型 */
	public final static int UPLOAD_TYPE_IMAGE = 2;
	/** 视频上传类型 */
	public final static int UPLOAD_TYPE_VIDEO = 3;
	
	private File file;
	private int type;
	private String mineType;
	private Map<String,String> params;
	// 拓展参数
	private Map<String, Object> expandParams;
	
	public HttpUploadEntity(){
		
	}
	
	public HttpUploadEntity(File file,int type){
		this(file, type, null);
	}
	public HttpUploadEntity(String file,int type){
		this(file, type, null);
	}
	
	/**
	 * The file must be non-null because it is checked for being a directory. The path constructor
	 * below rejects only an empty path and does not check for directories.
	 */
	public HttpUploadEntity(File file,int type,Map<String,String> params){
		if(file.isDirectory()){
			throw new RuntimeException("Uploading file is a directory! must be a file.");
		}
		this.file = file;
		this.type = type;
		this.params = params;
	}
	public HttpUploadEntity(String file,int type,Map<String,String> params){
		if(TextUtils.isEmpty(file)){
			throw new RuntimeException("Uploading file's path is null!");
		}
		this.file = new File(file);
		this.type = type;
		this.params = params;
	}
	/**
	 * The map is created lazily, so an entity built without params gets one on the first add;
	 * addParams also needs a non-null map argument.
	 */
	public void addParam(String key,String val){
		if(params==null){
			params = new HashMap<String, String>();
		}
		params.put(key, val);
	}
	public void addParams(Map<String,String> map){
		if(params==null){
			params = new HashMap<String, String>();
		}
		params.putAll(map);
	}
	public File getFile() {
		return file;
	}
	public void setFile(File file) {
		this.file = file;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public Map<String,String> getParams() {
		return params;
	}
	public void setParams(Map<String,String> params) {
		this.params = params;
	}
	public Map<String, Object> getExpandParams() {
		return expandParams;
	}


	public void setExpandParams(Map<String, Object> expandParams) {
		this.expandParams = expandParams;
	}

	public String getMineType(){
		// Computed once and cached, so later changes to type, params or file leave it unchanged
		// unless setMineType is called. Type 2 with a params suffix of "png" gives "image/png".
		// Without that param, the suffix comes from StringUtils.getFileSuffix on the path, and an
		// unknown type code adds no prefix.
		if(TextUtils.isEmpty(mineType)){
			StringBuffer sb = new StringBuffer();
			
			switch(type){
			case UPLOAD_TYPE_AUDIO:
				sb.append("audio/");
				break;
			case UPLOAD_TYPE_IMAGE:
				sb.append("image/");
				break;
			case UPLOAD_TYPE_VIDEO:
				sb.append("video/");
				break;
			}
			
			if(params!=null&&!TextUtils.isEmpty(params.get("suffix"))){
				sb.append(params.get("suffix"));
			}else{
				String suffix = StringUtils.getFileSuffix(file.getAbsolutePath());
				sb.append(suffix);
			}
			mineType = sb.toString();
		}
		
		return mineType;
	}
	
	/**
	 * Returns null when no file is set.
	 */
	public String getSuffix(){
		if(file!=null){
			return StringUtils.getFileSuffix(file.getAbsolutePath());
		}
		return null;
	}

	public void setMineType(String mineType) {
		this.mineType = mineType;
	}

	
	
}
