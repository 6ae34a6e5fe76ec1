/*
 * Uploads an entity's file to cloud storage in two steps. A POST to base/qn/upToken first obtains
 * a key, an upload token and a base URL; its success callback then builds a QiniuUploadTask and
 * runs it on a DefaultTaskThread. Task results are relayed to the IUploadFileListener, with
 * onFinish called before onUploadSuccess or onUploadFailure. The last created task is kept in a
 * field so that cancelUpload can flag it.
 */
package com.norsanor.sdk.service.network;

import android.text.TextUtils;

import com.valvira.m.matchu.http.HttpDataCallback;
import com.valvira.m.matchu.http.HttpUtil;
import com.norsanor.sdk.invoke.network.IHttpHelper;
import com.norsanor.sdk.invoke.network.IUploadFile;
import com.norsanor.sdk.invoke.network.IUploadFileListener;
import com.norsanor.sdk.task.DefaultTaskThread;
import com.norsanor.sdk.task.Task;
import com.norsanor.sdk.utils.JsonUtil;
import com.norsanor.sdk.video.QiniuUploadBean;

import java.util.HashMap;
import java.util.Map;

public class QiniuUploadService implements IUploadFile {

	private IHttpHelper mHttpHelper;
	private QiniuUploadTask task;
	
	@Override
	public void uploadFile(String uploadPath, final HttpUploadEntity entity, final IUploadFileListener listener) {
		uploadFile(uploadPath, entity, listener, null);
	}

	@Override
	public void uploadFile(String uploadPath, final HttpUploadEntity entity, final IUploadFileListener listener, IHttpHelper helper) {
		mHttpHelper = helper;
		if(mHttpHelper==null){
			mHttpHelper = CommonHttpUtils.getHttpHelper();
		}
		// An entity built without params gets an empty map here.
		Map<String, String> params = entity.getParams();
		// When the entity already has params, that same map is changed, so the suffix added below
		// is later read by entity.getMineType as its suffix param.
		if(params==null){
			params = new HashMap<>();
		}
		// fileType takes the imageType value when only imageType is given.
		if(params.get("fileType")==null){
			if(params.get("imageType")!=null)
				params.put("fileType", params.get("imageType"));
		}
		String suffix = entity.getSuffix();
		if(!TextUtils.isEmpty(suffix)){
			params.put("suffix", entity.getSuffix());
		}
		
		HttpUtil.post("base/qn/upToken",
				params,
				QiniuUploadBean.class,
				new HttpDataCallback<QiniuUploadBean>(){

					@Override
					public void onSuccess(QiniuUploadBean data) {
						String key = data.getKey();
						String token = data.getUpToken();
						// Concatenation turns a null token into the text "null".
						token = token+"";
						task = new QiniuUploadTask(entity.getFile().getAbsolutePath(), key, token,data.getBaseUrl(),new Task.TaskListener(){

							@Override
							public void onTaskStart() {
								
							}

							@Override
							public void onTaskSuccess(Map<String, Object> params) {
								// The task creates its result map before posting success, so this
								// branch runs; the map's entries reach the listener as JSON.
								if(params!=null){
									if(listener!=null)
										listener.onFinish(null);
									if(listener!=null)
										listener.onUploadSuccess(JsonUtil.toJson(params), null);
								}
							}

							@Override
							public void onTaskFailure(Map<String, Object> params) {
								if(listener!=null)
									listener.onFinish(null);
								if(listener!=null)
									listener.onUploadFailure(null);
							}

							@Override
							public void onInterrupt() {
							}

							@Override
							public void onUpdateProgress(double process) {
								if(listener!=null)
									listener.onProgressUpdate((float)process);
							}
							
						});
						
						// The expand params and mime type are set before the thread starts,
						// because execute reads the mime type when it builds the upload options.
						if(entity.getExpandParams()!=null){
							task.setExpandParams(entity.getExpandParams());
						}
						
						task.setMineType(entity.getMineType());
						
						new DefaultTaskThread<>(task).start();
					}
					@Override
					public void onFailure(int errorNo, String strMsg) {
						if(listener!=null)
							listener.onFinish(null);
						if(listener!=null)
							listener.onUploadFailure(null);
					}

					@Override
					public void onStart() {
						if(listener!=null)
							listener.onStart(null);
					}
					@Override
					public void onFinish() {
					}
				},
				HttpUtil.CacheType.NO_CACHE);
		
	}	
	
	@Override
	public void cancelUpload(){
		// Only the task built from the last token response is flagged. The upload manager stops
		// when it polls that task's cancellation signal.
		if(task!=null){
			task.setIsCancel(true);
		}
	}

}
