/*
 * Runs one cloud-storage upload through VideoUploadProxy's upload manager, given a local path, an
 * object key, an upload token and a base URL. Progress goes straight to the TaskListener, while
 * success and failure are posted to the main looper through a Handler. The mime type must be set
 * before execute builds the upload options, and the upload manager polls a volatile cancel flag
 * through its cancellation signal.
 */
package com.norsanor.sdk.service.network;

import android.os.Handler;
import android.text.TextUtils;

import com.valvira.m.matchu.IApplication;
import com.norsanor.sdk.task.Task;
import com.norsanor.sdk.video.VideoUploadProxy;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadOptions;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class QiniuUploadTask extends Task {

	/**
	 * Volatile because setIsCancel runs on the caller's thread while isCancelled is read on the
	 * upload manager's threads.
	 */
	private volatile boolean isCancel = false;
	
	private String filePath;
	private String key;
	private String token;
	private String baseUrl;
	// 拓展参数
	private Map<String, Object> expandParams;
	
	private String mineType;
	
	/**
	 * Bound to the main looper, so completion callbacks run on the main thread whichever thread
	 * creates the task.
	 */
	private Handler mHandler = new Handler(IApplication.getInstance().getMainLooper());
	
	public QiniuUploadTask(String filePath ,String key,String token,String baseUrl,TaskListener listener){
		super(listener);
		this.filePath = filePath;
		this.key = key;
		this.token = token;
		this.baseUrl = baseUrl;
		isCancel = false;
	}
	
	@Override
	public void execute() {
		// Path, token and key must be non-empty, or execute throws before any upload starts.
		if(TextUtils.isEmpty(filePath)||TextUtils.isEmpty(token)||TextUtils.isEmpty(key)){
			throw new RuntimeException("Upload video's parameters is null!");
		}

		UpProgressHandler progressHandler = null;
				
		// Without a listener no progress handler is passed, so no progress is reported.
		if(taskListener!=null){
			progressHandler = new UpProgressHandler(){
	
				@Override
				public void progress(String key, double percent) {
					// Progress is forwarded on the upload manager's calling thread, not through
					// mHandler.
					taskListener.onUpdateProgress(percent);
				}};
		}
		// The options carry no extra params, the mime type from setMineType, CRC checking turned
		// off, the progress handler and a signal that returns isCancel.
		VideoUploadProxy.getUploadManager().put(filePath, key, token,
			    new UpCompletionHandler() {
			        @Override
					public void complete(String key, ResponseInfo info,JSONObject response) {
			        	
			        	if(info.isOK()){
			        		if(taskListener!=null){
			        			if(params==null){
			        				params = new HashMap<String, Object>();
			        			}
			        			
			        			// A missing hash or key throws JSONException; fields put before it stay
			        			// and success is still posted.
			        			try {
			        				Object hash = response.get("hash");
			        				Object keyReturn = response.get("key");
			        				// opt returns null when persistentId is absent instead of
			        				// throwing.
			        				Object persistentId = response.opt("persistentId");
			        				
				        			params.put("hash", hash);
				        			params.put("name", keyReturn);
				        			params.put("keyReturn",keyReturn);
				        			params.put("persistentId", persistentId);
				        			// Joins the base URL and the returned key with a slash, so "B"
				        			// and "k" give "B/k".
				        			params.put("wholeUrl", baseUrl+"/"+keyReturn);
				    				if(expandParams!=null){
				    					params.put("expandParams", expandParams);
				    				}
				    			} catch (JSONException e) {
				    			}
			        			mHandler.post(new Runnable(){
									@Override
									public void run() {
										taskListener.onTaskSuccess(params);
									}
			        			});
							}
			        	}else{
			        		if(taskListener!=null){
								mHandler.post(new Runnable(){
									@Override
									public void run() {
										// A failed response sends null params, and
										// QiniuUploadService reports it as a failure either way.
										taskListener.onTaskFailure(null);
									}
			        			});
			        			
			        		}
			        	}
			        }
			    }, new UploadOptions(null, mineType , false, progressHandler,new UpCancellationSignal(){
					@Override
					public boolean isCancelled() {
						return isCancel;
					}
			    	
			    }));
	}

	public void setExpandParams(Map params) {
		this.expandParams = params;
	}

	public void setMineType(String mineType) {
		this.mineType = mineType;
	}

	public void setIsCancel(boolean isCancel) {
		this.isCancel = isCancel;
	}
}
