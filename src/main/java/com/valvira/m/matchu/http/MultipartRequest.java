/*
 * Builds a Volley request, POST unless a method is passed, whose body is whatever the caller
 * writes into the MultipartEntity returned by getMultiPartEntity; that entity also supplies the
 * content type. Headers come from a static map shared by all instances, its Cookie entry refreshed
 * at class load and after any response carrying Set-Cookie, with addHeader values layered over a
 * copy. Responses are decoded like the JSON request, parsed into a ConnBack by HttpUtil.formatResp
 * and handed to the listener when one was given. keepCookie merges Set-Cookie pairs into the
 * stored cookie string under the same preference key that clearCookie blanks.
 */
package com.valvira.m.matchu.http;

import android.text.TextUtils;
import android.util.Log;

import com.valvira.m.matchu.util.Logger;
import com.valvira.m.matchu.util.SPUtil;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.norsanor.sdk.service.network.CommonHttpUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * 表单
 */
public class MultipartRequest<T> extends Request<ConnBack> {

	private static final String PROTOCOL_CHARSET = "utf-8";

	/**
	 * Each request owns its entity; parts must be added before sending, since getBody serializes
	 * it when the body is read.
	 */
	MultipartEntity mMultiPartEntity = new MultipartEntity();

	private Response.Listener<ConnBack> mListener;

	private boolean mIsCache = false;

	/**
	 * Headers added with addHeader, for this request only, merged over the shared headers when sent.
	 */
	private Map<String, String> mAppendHeaders;
	/**
	 * Static map shared by all multipart requests; it holds the common headers and the Cookie
	 * header.
	 */
	private static Map<String, String> mHeaders = CommonHeader.getCommonHeader();
	static {
		setPostCookie();
	}

	/**
	 * Leaves mListener null, so deliverResponse passes nothing on and only errors reach a
	 * listener.
	 */
	public MultipartRequest(int method, String url, Response.ErrorListener listener) {
		super(method, url, listener);
	}

	public MultipartRequest(String url, Response.Listener<ConnBack> listener, Response.ErrorListener errorListener, boolean isWithCach) {
		super(Request.Method.POST, url, errorListener);
		mListener = listener;
		mIsCache = isWithCach;
	}

	public MultipartRequest(String url, Response.Listener<ConnBack> listener) {
		this(url, listener, null, false);
	}

	public MultipartEntity getMultiPartEntity() {
		return mMultiPartEntity;
	}

	@Override
	public String getBodyContentType() {
		return mMultiPartEntity.getContentType().getValue();
	}

	/**
	 * A later call with the same key replaces the earlier value.
	 */
	public void addHeader(String key, String value) {
		if (mAppendHeaders == null) {
			mAppendHeaders = new HashMap<String, String>();
		}
		mAppendHeaders.put(key, value);
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		// A copy is merged so addHeader values never reach the shared map.
		if (mAppendHeaders != null) {
			Map<String, String> headers = new HashMap<String, String>(mHeaders);
			headers.putAll(mAppendHeaders);
			return headers;
		}
		return mHeaders;
	}

	@Override
	public byte[] getBody() {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			mMultiPartEntity.writeTo(bos);
		} catch (IOException e) {}
		return bos.toByteArray();
	}

	@Override
	protected Response<ConnBack> parseNetworkResponse(NetworkResponse response) {
		Response result = null;
		Logger.i("http", getUrl() + "------响应码------" + response.statusCode);
		Logger.i("http", getUrl() + "------响应header------" + (response.headers == null ? null : response.headers.keySet()));
		Logger.i("http", getUrl() + "------响应时间------" + getTimeoutMs() + "ms");
		try {
			Log.d("data", response.data.length + "");
			String jsonStr = getRealString(response.data);
			Logger.i("http", getUrl() + "------响应数据------" + jsonStr);
			ConnBack connBack = HttpUtil.formatResp(jsonStr);
			// Unlike the JSON request, the cookie is merged through keepCookie here.
			String rawCookies = response.headers.get("Set-Cookie");
			if (!TextUtils.isEmpty(rawCookies)) {
				keepCookie(rawCookies);
				setPostCookie();
			}
			/**
			 * 对response header进行统一处理
			 */
			CommonHttpUtils.parseResponseHeader(response.headers);
			result = Response.success(connBack, HttpHeaderParser.parseCacheHeaders(response));
		} catch (Exception e) {
			Logger.e("http", getUrl() + "------解析失败------" + e.getMessage(), e);
			e.printStackTrace();
			// Any exception while decoding or parsing is delivered as a ParseError to the error
			// listener.
			result = Response.error(new ParseError(e));
		}
		return result;
	}

	@Override
	protected void deliverResponse(ConnBack response) {
		if (mListener != null) {
			mListener.onResponse(response);
		}
	}

	/**
	 * Follows the same rules as the JSON request: "" under two bytes, GZIP only for the value
	 * 8075, lines joined without terminators.
	 */
	private String getRealString(byte[] data) {
		String result = "";
		boolean isGzip = false;
		if (data != null && data.length >= 2) {
			byte[] src = { data[0], data[1] };
			int tag = data[0] << 8 | data[1] & 0x00ff;

			if (tag == 8075) {
				isGzip = true;
			}
			StringBuilder sb = new StringBuilder();
			try {
				InputStream inputStream = new ByteArrayInputStream(data);
				if (isGzip) {
					inputStream = new GZIPInputStream(inputStream);
				}
				BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, PROTOCOL_CHARSET), 1000);
				String line = reader.readLine();
				while (line != null) {
					sb.append(line);
					line = reader.readLine();
				}
				inputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			result = sb.toString();
		}
		return result;
	}

	static void keepCookie(String rawCookies) {
		String cookie = CookieUtil.getAhdCookies();
		HashMap<String, String> oldMap = new HashMap<String, String>();
		HashMap<String, String> newMap = new HashMap<String, String>();
		if (!TextUtils.isEmpty(cookie)) {
			// The stored string is read as name=value pairs split on ";"; the limit of 2 keeps any
			// "=" inside a value.
			String[] cookies = cookie.split(";");
			if (cookies != null && cookies.length > 0) {
				for (int i = 0; i < cookies.length; i++) {
					String[] temp = cookies[i].split("=", 2);
					oldMap.put(temp[0], temp[1]);
				}
			}
		}
		if (!TextUtils.isEmpty(rawCookies)) {
			// Several Set-Cookie values arrive joined by this marker; each keeps its name and the
			// value up to the first ";", so attributes such as Path are dropped.
			String[] newCookies = rawCookies.split("_norsanor_cookie_4_volley_");
			if (newCookies != null && newCookies.length > 0) {
				for (int i = 0; i < newCookies.length; i++) {
					String[] temp = newCookies[i].split("=", 2);
					String[] t = temp[1].split(";");
					newMap.put(temp[0], t[0]);
				}
			}
		}
		// New values win over stored ones with the same name, e.g. stored "a=1;b=2" and raw "b=3;
		// Path=/" yield a=1 and b=3, written in HashMap order.
		oldMap.putAll(newMap);
		StringBuffer sb = new StringBuffer();
		for (HashMap.Entry<String, String> entry : oldMap.entrySet()) {
			sb.append(entry.getKey() + "=" + entry.getValue() + ";");
		}
		// Drops the trailing ";" left by the loop.
		cookie = sb.toString().substring(0, sb.toString().length() - 1);
		SPUtil.setParam("chsieifies", cookie);
	}

	/**
	 * 每次请求网络前,run 手动设置一下Cookie
	 */
	private static void setPostCookie() {
		// Overwrites the Cookie entry that every instance sends.
		String cookie = CookieUtil.getAhdCookies();
		mHeaders.put("Cookie", cookie);
	}
}
