/*
 * Uploads one image or voice file to the server as a multipart POST on a background thread,
 * reporting start, progress and outcome to a listener through a Handler on the main looper.
 * uploadImg picks an endpoint from the upload type, reads the whole file into memory with
 * getBytesFromFile, attaches it with a MIME type chosen by type, and sends the fixed device
 * headers plus the current cookie built by getHeader. The JSON reply is parsed into ConnBack: the
 * success code delivers its result string, the not-logged-in code gets no outcome callback, and
 * any other code is reported as a failure. Whenever a response was received, its headers are
 * handed to the shared header parser.
 */
package com.valvira.m.matchu.http;

import android.os.Handler;

import com.valvira.m.matchu.IApplication;
import com.valvira.m.matchu.util.AppInfo;
import com.valvira.m.matchu.util.Constants;
import com.valvira.m.matchu.util.DeviceInfo;
import com.valvira.m.matchu.util.DeviceUuidFactory;
import com.valvira.m.matchu.util.Logger;
import com.norsanor.sdk.service.network.CommonHttpUtils;
import com.norsanor.sdk.utils.JsonUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.Charset;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

/**
 * 上传文件工具类，包括上传众多图片 、语音等，以及配置相应参数
 */
public class UploadFileUtil {
	private static IApplication context = IApplication.getInstance();
	/**
	 * Bound to the main looper, so every listener callback runs on the UI thread even though the
	 * upload runs on its own thread.
	 */
	private static final Handler handler = new Handler(IApplication.getInstance().getMainLooper());
	
	/**
	 * Values are sent as the "imageType" form part; only IM_PIC and IM_VOICE change the endpoint,
	 * and CIRCLEB_BACKGROUND and PUBLISH_CIRCLE_BG share the same value.
	 */
	public static final class UploadImgType{
		/**用户背景*/
		public static final String USER_BACKGROUND = "userBackground";
		/**活动封面图片*/
		public static final String ACTIVITY = "activity";
		/**活动音乐mp3*/
		public static final String ACTIVITY_MUSIC = "activityMusic";
		/**活动音乐.amr*/
		public static final String ACTIVITY_AMR = "activityAmr";
		/**活动评论图片*/
		public static final String COMMENT = "comment";
		/**退款申请图片*/
		public static final String REFUND = "refundImg";
		/**即时通讯图片*/
		public static final String IM_PIC = "imImg";
		/**即时通讯语音*/
		public static final String IM_VOICE = "imAmr";
		/**秀*/
		public static final String SHOW = "topic";
		/**视频秀*/
		public static final String SHOW_VIDEO = "videoTopic";
		/**用户头像*/
		public static final String USER_HEADER = "userHeader";
		/**圈子头像*/
		public static final String CIRCLE_HEADER = "circleHeader";
		/**圈子背景*/
		public static final String CIRCLEB_BACKGROUND = "circleBackground";
		/**圈子背景图*/
		public static final String CIRCLEB_GR_OUND = "circleBGround";
		/** 发布圈子背景图 */
		public static final String PUBLISH_CIRCLE_BG = "circleBackground";
		/**专辑图片*/
		public static final String ALBUM = "album";
	}
	
	/**
	 * Calls arrive on the main thread in this order: onStart, zero or more onProgressUpdate, then
	 * onFinish immediately before either onUploadSuccess or onUploadFailure; a not-logged-in reply
	 * gets neither onFinish nor an outcome.
	 */
	public static interface UploadResultListener{
		/** 上传准备*/
		void onStart(Object tag);

		/**当前进度*/
		void onProgressUpdate(float progress);

		/**上传成功*/
		void onUploadSuccess(String imgUrl,Object tag);

		/**上传失败*/
		void onUploadFailure(Object tag);
		
		/**做清理操作*/
		void onFinish(Object tag);
	}
	
	/**
	 * 上传单个图片或语音文件
	 * 
	 * @param imageType
	 *            上传类型，见 {@link UploadImgType}
	 * @param file
	 *            上传的文件
	 * @param tag
	 *            回调时传回的标记
	 * @param uploadResultListener
	 *            回调
	 */
	public static void uploadImg(final String imageType,final File file,final Object tag, final UploadResultListener uploadResultListener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpResponse response = null;
				try {
					// onStart is posted rather than called, so it may run after the request has
					// already begun.
					handler.post(new Runnable() {
						@Override
						public void run() {
							uploadResultListener.onStart(tag);
						}
					});
					
					// A null imageType makes the equals call below throw, which the catch block
					// turns into onFinish plus onUploadFailure.
					String hostName = ServerConfig.WSHOSTNAME;
					// 由于wshostname末尾包含“/”,故page前不用分隔符。
					if(imageType.equals(UploadImgType.IM_PIC)||imageType.equals(UploadImgType.IM_VOICE)){
						hostName += "p/ub";
					}else{
						hostName += "p/ua";
					}
					// 初始化请求
					HttpPost httpPost = new HttpPost(hostName);
					CustomMultiPartEntity reqEntity = new CustomMultiPartEntity(new CustomMultiPartEntity.ProgressListener() {
						private int progress;

						@Override
						public void transferred(long num, long current) {
							int transfered = 0;
							if (num != 0) {
								// Converts bytes sent into a percentage, e.g. num=200000 and
								// current=50000 gives 25; a num of 0 gives 0 instead of dividing
								// by zero.
								transfered = (int) (current * 100 / num);
							}
							// Posts only when the percentage rises and caps it at 100, so at most
							// 100 updates are queued; the posted runnable reads the field when it
							// runs and may report a later value.
							if (transfered > progress && progress < 100) {
								progress = Math.min(transfered, 100);
								UploadFileUtil.handler.post(new Runnable() {
									@Override
									public void run() {
										// broadcast progress
										uploadResultListener.onProgressUpdate(progress / 100f);
									}
								});
							}
						}
					});
					Logger.i("http", "File:Name->"+file.getName()+",length->"+file.length()+",Exists->"+file.exists());
					reqEntity.setCount(file.length());
					reqEntity.addPart("imageType", new StringBody(imageType,Charset.forName("UTF-8")));
					// Reads the whole file into memory. If the read fails, the result is null and
					// the upload is reported as failed.
					byte[] data = getBytesFromFile(file);
					if (data == null) {
						uploadFailure(tag, uploadResultListener);
						return;
					}
					Logger.i("http", "uploadResources data length="+data.length);
					// 将byte数组放入ContentBody 音频和图片二者分开处理
					if ("imAmr".equalsIgnoreCase(imageType)) {
						reqEntity.addPart("imgUrl_" + String.valueOf(1), new ByteArrayBody(data, "audio/amr", file.getName()));
					} else {
						reqEntity.addPart("imgUrl_" + String.valueOf(1), new ByteArrayBody(data, "image/jpeg", file.getName()));
					}
					// 设置实体
					httpPost.setEntity(reqEntity);
					// 设置头部
					httpPost.setHeaders(getHeader());
					// 检查请求头（Cookie 不输出明文）
					Header reqHeaders[] = httpPost.getAllHeaders();
					// Cookie values are masked so the session is not written to the log.
					for (Header h : reqHeaders) {
						Logger.i("http", "上传图片请求头" + h.getName() + ":" + ("Cookie".equalsIgnoreCase(h.getName()) ? "***" : h.getValue()));
					}
					Logger.i("http", "上传图片ContentType=" + reqEntity.getContentType());
					Logger.i("http", "上传图片ContentLength=" + reqEntity.getContentLength());
					// 模拟post提交
					DefaultHttpClient httpClient = new DefaultHttpClient();
					// 5 s to connect and 20 s between reads; exceeding either throws and ends in
					// the catch block as a failure.
					httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
					httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 20000);
					response = httpClient.execute(httpPost);
					String resJson = EntityUtils.toString(response.getEntity());
					// 检查响应头（Set-Cookie 不输出明文）
					Header[] resHeaders = response.getAllHeaders();
					for (Header h : resHeaders) {
						Logger.i("http", "上传图片响应头" + h.getName() + ":" + ("Set-Cookie".equalsIgnoreCase(h.getName()) ? "***" : h.getValue()));
					}
					Logger.i("http", "上传图片响应状态码=" + String.valueOf(response.getStatusLine()));
					Logger.i("http", "上传图片返回数据=" + resJson);
					if (resJson == null) {
						uploadFailure(tag, uploadResultListener);
						return;
					}
					// 解析
					ConnBack connBack = JsonUtil.httpFormat(resJson, ConnBack.class);
					if (connBack == null) {
						uploadFailure(tag, uploadResultListener);
						return;
					}
					// A not-logged-in code deliberately gets no callback, so the listener never
					// receives onFinish for that reply.
					if (connBack.getCode() == ServerConfig.NetReturnCode.SUCCESS) {// 上传成功
						uploadSuccess(tag, uploadResultListener,connBack);
					} else if (connBack.getCode() != ServerConfig.NetReturnCode.NOT_LOGIN) {// 0x33 不回调
						uploadFailure(tag, uploadResultListener);
					}
				} catch (Exception e) {
					// Same callback pair as uploadFailure, but reached for any thrown exception,
					// including a failed header or JSON step.
					Logger.e("http", "upload Exception", e);
					handler.post(new Runnable() {
						@Override
						public void run() {
							uploadResultListener.onFinish(tag);
							uploadResultListener.onUploadFailure(tag);
						}
					});
				}
				finally{
					// Runs on every exit, including the early returns above, so headers from any
					// received response always reach the shared parser.
					if (response != null) {
						Header[] resHeaders = response.getAllHeaders();
						if (resHeaders != null)
							parseResponseHeader(resHeaders);
					}
				}
			}

			// The server's result string is passed as the uploaded file's URL.
			private void uploadSuccess(final Object tag, final UploadResultListener uploadResultListener,final ConnBack connBack) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						uploadResultListener.onFinish(tag);
						uploadResultListener.onUploadSuccess(connBack.getResult(),tag);
					}
				});
			}

			private void uploadFailure(final Object tag, final UploadResultListener uploadResultListener) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						uploadResultListener.onFinish(tag);
						uploadResultListener.onUploadFailure(tag);
					}
				});
			}
		}).start();
	}

	/** 基础请求头*/
	private static final Header[] BASIC_HEADER = {
			new BasicHeader("deviceId",DeviceUuidFactory.getDeviceUuid(context).toString()), new BasicHeader("deviceType", String.valueOf(Constants.Config.DEVICE_TYPE)),
			new BasicHeader("version", AppInfo.getVersionName()),
			new BasicHeader("User-Agent", "Android-".concat(DeviceInfo.getVersion()).concat(";").concat(DeviceInfo.getModel().replaceAll(" ", "-")))
	};

	/**
	 * 获取请求头，方便自定义
	 * 
	 * @return 基础请求头加上 Cookie
	 */
	private static Header[] getHeader() {
		// Builds a new array on each call, so the static basic headers are never modified; the
		// cookie is read at call time and always occupies the last slot.
		Header CUSTOM_HEADER[] = new Header[BASIC_HEADER.length + 1];
		int bLen = BASIC_HEADER.length;
		for (int i = 0; i < bLen; i++) {
			CUSTOM_HEADER[i] = BASIC_HEADER[i];
		}
		// 加入Cookies
		String cookiesString = CookieUtil.getAhdCookies();
		CUSTOM_HEADER[bLen] = new BasicHeader("Cookie", cookiesString);
		return CUSTOM_HEADER;
	}

	/**
	 * 解析头
	 * 
	 * @param resHeaders
	 */
	private static void parseResponseHeader(Header[] resHeaders) {
		CommonHttpUtils.parseResponseHeader(resHeaders);
	}
	
	/**
	 * 将文件转换成byte数组
	 * 
	 * @param f
	 * @return
	 */
	public static byte[] getBytesFromFile(File f) {
		byte[] buff = null;
		FileInputStream fis = null;
		try {
			// The length is cast to int and the whole file is held in memory; a missing file
			// throws when opened and yields null, while an existing empty file yields a
			// zero-length array.
			int len = (int) f.length();
			buff = new byte[len];
			fis = new FileInputStream(f);
			int off = 0;
			// read may return fewer bytes than asked, so the loop keeps reading until the buffer
			// is full; hitting end of file early throws and the method returns null.
			while (off != len) {
				int n = fis.read(buff, off, len - off);
				if (n < 0) {
					throw new IOException("Unexpected end of file: " + f.getName());
				}
				off += n;
			}
		} catch (Exception e) {
			Logger.e("http", "getBytesFromFile Exception", e);
			buff = null;
		}finally{
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return buff;
	}
}
