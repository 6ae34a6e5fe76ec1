/*
 * Builds a Volley request that sends an optional JSON body as UTF-8 and turns the response into a
 * ConnBack through HttpUtil.formatResp. Headers come from one static map shared by all instances,
 * whose Cookie entry is refreshed from CookieUtil at class load, on each construction and whenever
 * a response carries Set-Cookie. Per-request appended headers are layered over a copy of that map.
 * The response bytes are decoded by getRealString and, if caching was requested and a key was set
 * through setCacheKeyString, written to DiskLruCacheUtil before the parsed result reaches the
 * success listener.
 */
package com.valvira.m.matchu.http;

import android.text.TextUtils;
import android.util.Log;

import com.valvira.m.matchu.util.DiskLruCacheUtil;
import com.valvira.m.matchu.util.Logger;
import com.valvira.m.matchu.util.SPUtil;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.norsanor.sdk.service.network.CommonHttpUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.json.JSONObject;

/**
 * 带验证的json请求
 */
public class JsonRequestWithAuth<T> extends Request<ConnBack> {

	private static final String PROTOCOL_CHARSET = "utf-8";
	/**
	 * Formatted once to "application/json; charset=utf-8" and returned unchanged by
	 * getBodyContentType for every request.
	 */
	private static final String PROTOCOL_CONTENT_TYPE = String.format("application/json; charset=%s", PROTOCOL_CHARSET);

	private Response.Listener<ConnBack> mSuccessListener;
	private String mRequestBody;
	private String cacheKeyString;
	/**
	 * Caching also needs a non-empty cacheKeyString, so true here alone stores nothing.
	 */
	private boolean mIsCache;
	/**
	 * Extra headers for this request only, merged over the shared headers when sent.
	 */
	private Map<String, String> mAppendHeader;
	/**
	 * One map shared by every instance of this class; it holds the common headers and the Cookie
	 * header used by every request.
	 */
	private static Map<String, String> mHeader = CommonHeader.getCommonHeader();
	static {
		// Runs once at class load so the shared map already has a Cookie entry before the first
		// instance is built.
		setPostCookie();
	}

	/**
	 * 构造函数
	 * 
	 * @param method
	 *            请求方法类型
	 * @param url
	 *            接口请求url
	 * @param eListener
	 *            error listener
	 * @param sListener
	 *            success listener
	 * @param requestMap
	 *            接口需要的参数 MAP
	 * @param isCache
	 *            是否需要缓存
	 */
	public JsonRequestWithAuth(int method, String url,
			Response.ErrorListener eListener,
			Response.Listener<ConnBack> sListener, JSONObject requestMap,
			Map<String, String> appendHeader, boolean isCache) {
		super(method, url, eListener);
		mSuccessListener = sListener;
		mIsCache = isCache;
		if (requestMap != null) {
			// The JSON is turned into a string once here, so later edits to requestMap do not
			// reach the body; a null map leaves the body null.
			mRequestBody = requestMap.toString();
		}
		// Rewrites the Cookie entry of the static map, so the new value is seen by every instance
		// and not just this one.
		setPostCookie();
		if (appendHeader != null && appendHeader.size() > 0) {
			// Appended headers are kept per request and overwrite shared values under the same
			// key only for this request.
			mAppendHeader = new HashMap<String, String>(appendHeader);
		}
	}

	public JsonRequestWithAuth(int method, String url,
			Response.ErrorListener eListener,
			Response.Listener<ConnBack> sListener, JSONObject requestMap, boolean isCache) {
		this(method, url, eListener, sListener, requestMap, null, isCache);
	}

	/**
	 * 构造函数 post
	 * 
	 * @param url
	 *            接口请求url
	 * @param eListener
	 *            error listener
	 * @param sListener
	 *            success listener
	 * @param requestMap
	 *            接口需要的参数 MAP
	 * @param isCache
	 *            是否需要缓存
	 */
	public JsonRequestWithAuth(String url, Response.ErrorListener eListener,
			Response.Listener<ConnBack> sListener, JSONObject requestMap, boolean isCache) {
		this(Method.POST, url, eListener, sListener, requestMap, null, isCache);
	}

	public JsonRequestWithAuth(int method, String url,
			Response.ErrorListener eListener,
			Response.Listener<ConnBack> sListener, boolean isCache) {
		// The url-only forms delegate with a null body and, where no method is passed, POST.
		this(method, url, eListener, sListener, null, isCache);
	}

	/**
	 * 构造函数 post, 无请求参数
	 * 
	 * @param url
	 *            接口请求url
	 * @param eListener
	 *            error listener
	 * @param sListener
	 *            success listener
	 * @param isCache
	 *            是否需要缓存
	 */
	public JsonRequestWithAuth(String url, Response.ErrorListener eListener,
			Response.Listener<ConnBack> sListener, boolean isCache) {
		this(url, eListener, sListener, null, isCache);
	}

	@Override
	protected Response<ConnBack> parseNetworkResponse(NetworkResponse response) {

		Logger.i("http", getUrl() + "------响应码------" + response.statusCode);
		Logger.i("http", getUrl() + "------响应header------" + (response.headers == null ? null : response.headers.keySet()));
		try {
			Log.d("data", response.data.length + "");
			String jsonStr = getRealString(response.data);
			Logger.i("http", getUrl() + "------响应数据------" + jsonStr);
			// Stores only when caching was asked for, a key is set and the raw data is non-empty;
			// a failed write is swallowed so parsing still goes on.
			if (mIsCache) {
				// 若设置了缓存则缓存结果
				if (!TextUtils.isEmpty(this.cacheKeyString) && response.data != null && response.data.length > 0) {
					try {
						// The decoded string is cached rather than the raw bytes, so a compressed
						// body is stored already inflated.
						DiskLruCacheUtil.cacheData(this.cacheKeyString, jsonStr.getBytes());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			ConnBack connBack = HttpUtil.formatResp(jsonStr);
			// After the cookie is stored, setPostCookie copies it into the shared header map so
			// the next requests send it.
			String rawCookies = response.headers.get("Set-Cookie");
			if (!TextUtils.isEmpty(rawCookies)) {
				CookieUtil.storeSetCookie(rawCookies);
				setPostCookie();
			}
			/**
			 * 对response header进行统一处理
			 */
			CommonHttpUtils.parseResponseHeader(response.headers);
			return Response.success(connBack, HttpHeaderParser.parseCacheHeaders(response));
		} catch (Exception je) {// 解析错误
			Logger.e("http", getUrl() + "------解析失败------" + je.getMessage(), je);
			je.printStackTrace();
			return Response.error(new ParseError(je));
		}

	}

	/**
	 * 解析可能出现的gzip数据
	 * 
	 * @param data
	 */
	private String getRealString(byte[] data) {
		// Stays "" when data is null or shorter than two bytes.
		String result = "";
		boolean isGzip = false;
		if (data != null && data.length >= 2) {
			byte[] src = { data[0], data[1] };
			// Joins the first two bytes into one value, high byte first; the mask keeps a negative
			// second byte from spreading its sign bits, e.g. 0x12, 0x34 gives 0x1234 = 4660.
			int tag = data[0] << 8 | data[1] & 0x00ff;

			// Only the value 8075 routes the bytes through GZIPInputStream; anything else is read
			// as plain UTF-8 text.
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
				// readLine drops line terminators, so "a\nb" comes back as "ab".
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

	@Override
	public byte[] getBody() throws AuthFailureError {

		try {
			return mRequestBody == null ? null : mRequestBody.getBytes(PROTOCOL_CHARSET);
		} catch (UnsupportedEncodingException uee) {
			VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", mRequestBody, PROTOCOL_CHARSET);
			Log.e("error", uee.toString(), uee);
			return null;
		}

	}

	@Override
	public String getBodyContentType() {
		return PROTOCOL_CONTENT_TYPE;
	}

	@Override
	public byte[] getPostBody() throws AuthFailureError {
		// Delegates so both body paths send the same bytes.
		return getBody();
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		// Without appended headers the shared map itself is returned; with them a copy is made so
		// appended values stay out of the shared map, e.g. a shared Cookie of x and an appended
		// Cookie of y sends y for this request only.
		Map<String, String> headers = mHeader;
		if (mAppendHeader != null) {
			headers = new HashMap<String, String>(mHeader);
			headers.putAll(mAppendHeader);
		}
		Logger.e("http", getUrl() + "------请求header------" + headers.keySet());
		Logger.e("http", getUrl() + "------URL地址------" + getUrl());
		Logger.e("http", getUrl() + "------请求数据包------" + mRequestBody);
		return headers;
	}

	@Override
	protected void deliverResponse(ConnBack response) {
		mSuccessListener.onResponse(response);
	}

	/**
	 * 每次请求网络前,run 手动设置一下Cookie
	 */
	private static void setPostCookie() {
		String cookie = CookieUtil.getAhdCookies();
		// The value is stored as returned, even when null or empty.
		mHeader.put("Cookie", cookie);
	}

	public static boolean checkCookie() {
		String cookie = CookieUtil.getAhdCookies();
		// True only for a non-null, non-empty stored cookie string.
		if (cookie == null || cookie.length() <= 0) {
			return false;
		}
		return true;
	}

	public static void clearCookie() {
		// The Cookie entry of the shared header map is not changed here; it changes only when
		// setPostCookie next runs.
		SPUtil.setParam("chsieifies", "");
	}

	/**
	 *设置缓存的cacheKey
	 * 
	 * @param cacheKeyString
	 */
	public void setCacheKeyString(String cacheKeyString) {
		// Has to be set before the response is parsed, since the key is read in
		// parseNetworkResponse.
		this.cacheKeyString = cacheKeyString;
	}

}
