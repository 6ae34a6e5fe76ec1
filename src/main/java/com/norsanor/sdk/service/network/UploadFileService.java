/*
 * Uploads a file as a multipart POST on a new thread using the Apache HTTP client. Start, progress
 * and results go to an IUploadFileListener on the main thread through a shared Handler. The
 * request carries headers from an IHttpHelper, the file bytes as one part and each entity param as
 * a UTF-8 text part. The JSON reply is parsed into a ConnBack whose code selects success or
 * failure, and the response headers are then handed to CommonHttpUtils.parseResponseHeader. The
 * client is kept in a field so that cancelUpload can shut down its connections.
 */
package com.norsanor.sdk.service.network;

import android.os.Handler;

import com.valvira.m.matchu.IApplication;
import com.valvira.m.matchu.http.ConnBack;
import com.valvira.m.matchu.http.CustomMultiPartEntity;
import com.valvira.m.matchu.http.ServerConfig;
import com.valvira.m.matchu.util.Logger;
import com.norsanor.sdk.invoke.network.IHttpHelper;
import com.norsanor.sdk.invoke.network.IUploadFile;
import com.norsanor.sdk.invoke.network.IUploadFileListener;
import com.norsanor.sdk.utils.JsonUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class UploadFileService implements IUploadFile {

	private IHttpHelper mHttpHelper;
	/**
	 * The static application instance, passed as the context when header values are built.
	 */
	private static IApplication mContext = IApplication.getInstance();
	/**
	 * Holds only the most recent upload's client, and is volatile so that cancelUpload on another
	 * thread sees the worker's assignment.
	 */
	private volatile DefaultHttpClient client = null;
	private static final Handler mHandler = new Handler(IApplication.getInstance().getMainLooper());
	
	@Override
	public void uploadFile(String uploadPath, final HttpUploadEntity entity, final IUploadFileListener listener) {
		uploadFile(uploadPath, entity, listener, null);
	}

	@Override
	public void uploadFile(final String uploadPath, final HttpUploadEntity entity, final IUploadFileListener listener, IHttpHelper helper) {
		mHttpHelper = helper;
		if(mHttpHelper==null){
			mHttpHelper = CommonHttpUtils.getHttpHelper();
		}
		// The listener is called without null checks, so it must be non-null.
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpResponse response = null;
				try{
					mHandler.post(new Runnable(){
						@Override
						public void run() {
							listener.onStart("");
						}});
					
					String basicUrl = uploadPath;
					File file = entity.getFile();
					int type = entity.getType();//上传文件类型
					Map<String, String> params = entity.getParams();
					
					HttpPost post = new HttpPost(basicUrl);
					
					final CustomMultiPartEntity multiPart = new CustomMultiPartEntity(new CustomMultiPartEntity.ProgressListener() {
						private int progress;
						@Override
						public void transferred(long num, long total) {
							// num is the whole length, total the bytes written so far
							int per = num == 0 ? 0 : (int) ((100 * total) / num);
							// Only rising values are posted and progress is capped at 100, so the
							// listener sees fractions such as 0.25 and never more than 1.0. The
							// runnable reads the field when it runs, so it may show a later value.
							if (per > progress) {
								if(progress<100)
								{
									progress = Math.min(per, 100);
									mHandler.post(new Runnable(){
										@Override
										public void run() {
											listener.onProgressUpdate(progress/(float)100);
										}});
								}
							}
						}
					});
					multiPart.setCount(file.length());
	
					// The whole file is read into memory before sending; a read failure is
					// rethrown and ends in the catch block below.
					byte[] data = getBytesFromFile(file);
	
					Logger.i("http", "File:Name->" + file.getName() + ",length->" + file.length() + ",Exists->" + file.exists());
	
					// Audio is sent as audio/amr and images as image/jpeg under the part name
					// imgUrl_1. Any other type, video included, adds no file part.
					if(type==HttpUploadEntity.UPLOAD_TYPE_AUDIO){
						multiPart.addPart("imgUrl_1", new ByteArrayBody(data, "audio/amr",file.getName()));
					}else if(type==HttpUploadEntity.UPLOAD_TYPE_IMAGE){
		                multiPart.addPart("imgUrl_1", new ByteArrayBody(data, "image/jpeg", file.getName()));
					}
	
					if(params!=null){
						for(Map.Entry<String, String> en:params.entrySet()){
							 multiPart.addPart(en.getKey(), new StringBody(en.getValue(),Charset.forName("UTF-8")));
						}
					}
					
					post.setEntity(multiPart);
					// setHeaders replaces any headers already on the request with the helper's
					// set, which includes the stored cookie.
					post.setHeaders(mHttpHelper.getHttpHeader(mContext));
	
					Header[] headers = post.getAllHeaders();
					for (Header header : headers) {
						// Cookie values are masked before logging, as are Set-Cookie values in the
						// response below.
						String value = header.getName().equalsIgnoreCase("Cookie") ? "***" : header.getValue();
						Logger.i("http", "上传图片请求头" + header.getName() + ":" + value);
					}
					Logger.i("http", "上传图片ContentType=" + multiPart.getContentType());
					Logger.i("http", "上传图片ContentLength=" + multiPart.getContentLength());
	
					client = new DefaultHttpClient();
					client.getParams().setParameter("http.connection.timeout", 5000);
					client.getParams().setParameter("http.socket.timeout", 20000);
					
					response = client.execute(post);
					String responseResult = EntityUtils.toString(response.getEntity());
					headers = response.getAllHeaders();
					for (Header header : headers) {
						String value = header.getName().equalsIgnoreCase("Set-Cookie") ? "***" : header.getValue();
						Logger.i("http", "上传图片响应头" + header.getName() + ":" + value);
					}
					Logger.i("http","上传图片响应状态码=" + response.getStatusLine());
					Logger.i("http","上传图片返回数据=" + responseResult);
	
					if (responseResult == null) {
						uploadFailure("", listener);
					}else{
						ConnBack back = JsonUtil.httpFormat(responseResult,ConnBack.class);
						if(back == null) {
							uploadFailure("", listener);
						}else if(back.getCode()==ServerConfig.NetReturnCode.SUCCESS){
							uploadSuccess("", listener, back);
						}else if(back.getCode()==ServerConfig.NetReturnCode.NOT_LOGIN){
							
						}else {
							uploadFailure("", listener);
						}
					}
				}catch (Exception e) {
					// Any exception from building, sending or parsing is reported as onFinish
					// followed by onUploadFailure.
					Logger.e("http", "upload Exception",e);
					mHandler.post(new Runnable(){
						@Override
						public void run() {
							listener.onFinish("");
							listener.onUploadFailure("");
						}});
				}finally{
					// Runs after success and failure alike, so cookies and count headers from any
					// received response are applied.
					if(response!=null)
					if(response.getAllHeaders()!=null){
						CommonHttpUtils.parseResponseHeader(response.getAllHeaders());
					}
				}
			}
			
			// Both helpers post to the main thread and call onFinish before the result callback;
			// on success the payload is ConnBack.getResult.
			private void uploadSuccess(final Object tag,final IUploadFileListener uploadResultListener,final ConnBack back){
				mHandler.post(new Runnable(){
					@Override
					public void run() {
						uploadResultListener.onFinish(tag);
						uploadResultListener.onUploadSuccess(back.getResult(), tag);
					}});
			}
			private void uploadFailure(final Object tag,final IUploadFileListener uploadResultListener){
				mHandler.post(new Runnable(){
					@Override
					public void run() {
						uploadResultListener.onFinish(tag);
						uploadResultListener.onUploadFailure(tag);
					}});
			}
		}).start();
	}
	
	@Override
	public void cancelUpload(){
		// Shutting down the connection manager closes the current client's connections; if no
		// upload has started, client is null and nothing happens.
		if(client!=null){
			ClientConnectionManager manager = client.getConnectionManager();
			if(manager!=null){
				try {
					manager.shutdown();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	private static byte[] getBytesFromFile(File f) {
		FileInputStream is = null;
		// The file length is cast to int and sizes a single array; an empty file gives an empty
		// array without any read.
		int length = (int) f.length();
		byte[] data = new byte[length];
		try {
			is = new FileInputStream(f);
			int pointer = 0;
			// Reads in a loop because one read may return fewer bytes than requested.
			while (pointer != length) {
				int temp = is.read(data, pointer, length - pointer);
				pointer += temp;
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return data;
	}
}
