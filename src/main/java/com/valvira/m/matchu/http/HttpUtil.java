/*
 * Sends JSON POST and GET requests through one shared Volley queue and turns the replies into
 * typed results for caller callbacks. The POST methods build a body from the parameter map, wrap
 * the reply as a ConnBack (code, count, msg, result, extra result) and route it by code. Depending
 * on CacheType they may first deliver a disk-cached reply, fall back to one on failure, or stay
 * silent on errors. Parsing runs on a worker thread and results are posted to a shared Handler.
 * The queue exists only once getRequestUtilInstance has built the singleton, so it must be created
 * before requests are added or cancelled.
 */
package com.valvira.m.matchu.http;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.valvira.m.matchu.IApplication;
import com.valvira.m.matchu.R;
import com.valvira.m.matchu.util.DiskLruCacheUtil;
import com.valvira.m.matchu.util.Logger;
import com.valvira.m.matchu.util.NetWorkUtil;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.norsanor.sdk.utils.JsonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求工具类
 */
public class HttpUtil
{

	/**
	 * Failure text and code passed to onFailure when Volley reports an error, as opposed to a
	 * server-side error code.
	 */
	public static final String NET_ERROR_MES = "请求服务器失败";
	public static final int NET_ERROR = -1;
	/**
	 * Sent with NET_UNCONNECTION when there is no network and the call has no cache to fall back
	 * on.
	 */
	public static final String NET_UNCONNECTION_MES = "请检查网络链接";
	public static final int NET_UNCONNECTION = -2;
	/**
	 * Initial timeout in milliseconds for DefaultRetryPolicy; the retry count and backoff
	 * multiplier stay at Volley's defaults.
	 */
	public static final int SOCKET_TIMEOUT = 8000;

	/**
	 * Volatile so the double-checked locking in getRequestUtilInstance never sees a partly built
	 * instance.
	 */
	private static volatile HttpUtil sRequestUtil;
	/**
	 * Static but assigned only in the private constructor, so it stays null until the singleton is
	 * first created; cancelByTag checks for that.
	 */
	private static RequestQueue mRequestQueue;
	/**
	 * Shared flag set by the transmitCache methods to show whether the most recent cache lookup
	 * delivered data; it is process-wide, not per request.
	 */
	public static AtomicBoolean hasCach = new AtomicBoolean(false);
	/**
	 * Created with no Looper argument, so it binds to the thread that loads this class; every
	 * parsed success is posted through it.
	 */
	private static Handler mHandler = new Handler();
	/**
	 * 缓存类型
	 */
	public static final class CacheType
	{
		/**
		 * 无缓存
		 */
		public static final int NO_CACHE = 1;
		/**
		 * 网络请求失败后，使用缓存
		 */
		public static final int CACHE_IF_NET_FAILURE = 2;
		/**
		 * 先读取缓存，再进行网络请求
		 */
		public static final int NET_AFTER_CACHE = 3;
		/**
		 * 先显示缓存；无缓存时显示网络请求结果
		 */
		public static final int CACHE_SHOW_AND_UPDATE = 4;
	}

	private Context mContext;

	/**
	 * Lazily builds the singleton, checking null twice so only the first caller pays for the lock.
	 */
	public static HttpUtil getRequestUtilInstance()
	{
		if (sRequestUtil == null)
		{
			synchronized (HttpUtil.class)
			{
				if (sRequestUtil == null)
				{
					sRequestUtil = new HttpUtil();
				}
			}
		}
		return sRequestUtil;
	}

	/**
	 * Uses the application context for the queue so it does not hold on to any Activity.
	 */
	private HttpUtil()
	{
		mContext = IApplication.getInstance();

		mRequestQueue = Volley.newRequestQueue(mContext.getApplicationContext());
	}

	public static <T> void post(final String url, final Map<String, ?> map,
							final Class<T> clazz, final HttpDataCallback<T> callback)
	{
		post(url, map, clazz, callback, CacheType.NO_CACHE);
	}

    public static <T> void post(final String url, final Map<String, ?> map,
                                final Class<T> clazz, final HttpDataCallback<T> callback, final boolean isNeedCancel)
    {
        post(url, map, clazz, callback, CacheType.NO_CACHE, SOCKET_TIMEOUT, isNeedCancel);
    }

	public static <T> void post(final String url, final Map<String, ?> map,
					 final Class<T> clazz, final HttpDataCallback<T> callback, int cacheType)
	{
		post(url, map, clazz, callback, cacheType, SOCKET_TIMEOUT, true);
	}

	/**
	 * Order of callbacks: onStart first, then onFinish, then either onSuccess or onFailure (or
	 * nothing for a null reply or a NOT_LOGIN code). The three shorter overloads fill in NO_CACHE,
	 * SOCKET_TIMEOUT and isNeedCancel=true as shown.
	 */
	public static <T> void post(final String url, final Map<String, ?> map,
								final Class<T> clazz, final HttpDataCallback<T> callback, final int cacheType, final int socketTimeOut, final boolean isNeedCancel)
	{
		callback.onStart();

		// With any cache type other than NO_CACHE the request is still queued while offline, so
		// the error listener can fall back to cached data.
		if (NetWorkUtil.netWorkConnection(IApplication.getInstance()
				.getApplicationContext()) || cacheType != CacheType.NO_CACHE){
			// A null map becomes an empty map, so both the cache key and the JSON body can be
			// built.
			Map<String, ?> tmpMap = (map != null) ? map : new HashMap<String, Object>();
			long userid = 0;
			if (IApplication.getInstance().getLoginUser() != null) {
				userid = IApplication.getInstance().getLoginUser().getId();
			}
			// The key mixes the URL, the map's toString text and the logged-in user id (0 when
			// logged out), so two users never share an entry; e.g. url "/a", map {p=1}, user 7
			// hashes "/a{p=1}7". Entry order in the map changes the text and so the key.
			final String key = DiskLruCacheUtil.hashKeyForDisk(url + tmpMap.toString() + userid);
			final AtomicBoolean cacheShown = new AtomicBoolean(false);
			// Only these two types read the cache before the network; CACHE_IF_NET_FAILURE reads
			// it only in the error listener. Exceptions are swallowed so a broken cache entry
			// never stops the network request.
			switch (cacheType)
			{
				case CacheType.CACHE_SHOW_AND_UPDATE:
				case CacheType.NET_AFTER_CACHE:
					try {
						cacheShown.set(transmitCache4Post(url, clazz, callback, key));
					}catch (Exception e){
					}
					break;
			}
			JsonRequestWithAuth<T> request = new JsonRequestWithAuth<T>(ServerConfig.WSHOSTNAME + url, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					callback.onFinish();
					// Only CACHE_IF_NET_FAILURE hides a network error behind cached data; with
					// NET_AFTER_CACHE the failure is still reported even though cache was already
					// shown.
					if (cacheType == CacheType.CACHE_IF_NET_FAILURE){
						boolean hasCache = transmitCache4Post(url, clazz, callback, key);
						if (!hasCache) {
							callback.onFailure(NET_ERROR, NET_ERROR_MES);
						} else {
							Logger.e("http", "------响应失败------" + url + " " + error.getMessage(), error.getCause());
							Logger.e("http", "------使用缓存数据------");
						}
					} else {
						callback.onFailure(NET_ERROR, NET_ERROR_MES);
						Logger.e("http", "------响应失败------" + url + " " + error.getMessage(), error.getCause());
					}
				}
			}, new Response.Listener<ConnBack>() {
				@Override
				public void onResponse(final ConnBack data) {
					// onFinish comes before any result, matching the error path.
					callback.onFinish();
					// A null reply only logs; the caller gets onFinish but neither success nor
					// failure.
					if (data == null) {
						Logger.e("http", "返回的数据为空");
					} else if (data.getCode() == ServerConfig.NetReturnCode.SUCCESS) {
						// With CACHE_SHOW_AND_UPDATE, a fresh response is delivered only when no
						// cache was shown first by this request; otherwise the network result is
						// only written to cache by the request.
						if(null != clazz && (cacheType != CacheType.CACHE_SHOW_AND_UPDATE || !cacheShown.get())) {
							// Parsing runs on a fresh thread so large JSON does not block the
							// listener thread; results are handed back through mHandler.
							new Thread(new Runnable() {
								@Override
								public void run() {
									T _finalTmp = JsonUtil.httpFormat(data.getResult(), clazz);
									mHandler.post(new Runnable() {
										@Override
										public void run() {
											// For String the raw result text is passed unchanged
											// and the parsed value is ignored. All three onSuccess
											// overloads fire; false marks the data as coming from
											// the network.
											if (clazz.equals(String.class)) {
												callback.onSuccess((T) data.getResult());
												callback.onSuccess((T) data.getResult(), data.getExtraResult());
												callback.onSuccess((T) data.getResult(), false);
											} else {
												callback.onSuccess(_finalTmp);
												callback.onSuccess(_finalTmp, data.getExtraResult());
												callback.onSuccess(_finalTmp, false);
											}

										}
									});
								}
							}).start();
						}
					} else if (data.getCode() == ServerConfig.NetReturnCode.NOT_LOGIN) {
						// A not-logged-in code shows the login dialog instead of calling
						// onFailure.
						IApplication.getInstance().showUnLoginDialog();
					} else if (cacheType != CacheType.CACHE_SHOW_AND_UPDATE) {
						callback.onFailure(data.getCode(), data.getMsg());
					}
				}
			}, new JSONObject(tmpMap), cacheType != CacheType.NO_CACHE);
			// The cache key is attached only when caching is on, so the stored reply lines up with
			// the key read above.
			if (cacheType != CacheType.NO_CACHE) {
				request.setCacheKeyString(key);
			}
			request.setRetryPolicy(new DefaultRetryPolicy(socketTimeOut, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
					DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			// Stays null when cancelling is not wanted or the current Activity is not an
			// HttpRequestTag, leaving the request untagged and outside cancelByTag.
			HttpRequestTag httpRequestTag = null;
			if (isNeedCancel) {
				httpRequestTag = getHttpRequestTag();
			}
			getRequestUtilInstance().add2RequestQueue(request, httpRequestTag);

		}else {// 网络未连接
			// Offline with NO_CACHE: onFinish then onFailure, and no request is queued.
			callback.onFinish();
			callback.onFailure(NET_UNCONNECTION,NET_UNCONNECTION_MES);
		}

	}

	/**
	 * No caching and no code routing: whatever ConnBack arrives, even null or an error code, goes
	 * straight to onSuccess. The request is never tagged, so cancelByTag cannot drop it. clazz is
	 * used only as the type argument.
	 */
	public static <T> void postSelfCallback(final String url, final Map<String, ?> map,
								final Class<T> clazz, final HttpDataCallback<ConnBack> callback)
	{
		callback.onStart();

		if (NetWorkUtil.netWorkConnection(IApplication.getInstance()
				.getApplicationContext())) {
			Map<String, ?> tmpMap = (map != null) ? map : new HashMap<String, Object>();
			JsonRequestWithAuth<T>request = new JsonRequestWithAuth<T>(ServerConfig.WSHOSTNAME + url, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					callback.onFinish();
					callback.onFailure(NET_ERROR, NET_ERROR_MES);
					Logger.e("http", "------响应失败------" + url + " " + error.getMessage(), error.getCause());
				}
			}, new Response.Listener<ConnBack>() {
				@Override
				public void onResponse(ConnBack data) {
					callback.onFinish();
					callback.onSuccess(data);
				}
			}, new JSONObject(tmpMap), false);
			request.setRetryPolicy(new DefaultRetryPolicy(SOCKET_TIMEOUT, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
					DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			getRequestUtilInstance().add2RequestQueue(request);

		}else {// 网络未连接
			callback.onFinish();
			callback.onFailure(NET_UNCONNECTION, NET_UNCONNECTION_MES);
		}

	}

	/**
	 * Fills in the default timeout and a cancellable request.
	 */
	public static <T> void post4List(final String url, final Map<String, ?> map,
						  final TypeToken token, final HttpDataListCallback<T> callback, int cacheType) {
		post4List(url, map, token, callback, cacheType, SOCKET_TIMEOUT, true);
	}

	/**
	 * List counterpart of the main post method; the same CacheType rules apply, with parsing and
	 * delivery done by handleList.
	 */
	public static <T> void post4List(final String url, final Map<String, ?> map,
									 final TypeToken token, final HttpDataListCallback<T> callback, final int cacheType, final int socketTimeOut, final boolean isNeedCancel) {
		callback.onStart();

		if (NetWorkUtil.netWorkConnection(IApplication.getInstance()
				.getApplicationContext()) || cacheType != CacheType.NO_CACHE)
		{
			long userid = 0;
			if (IApplication.getInstance().getLoginUser() != null) {
				userid = IApplication.getInstance().getLoginUser().getId();
			}
			// The map is used directly here, without the empty-map substitution post makes, so
			// callers must pass a non-null map.
			final String key = DiskLruCacheUtil.hashKeyForDisk(url + map.toString() + userid);
			final AtomicBoolean cacheShown = new AtomicBoolean(false);
			switch (cacheType)
			{
				case CacheType.CACHE_SHOW_AND_UPDATE:
				case CacheType.NET_AFTER_CACHE:
					try {
						cacheShown.set(transmitCache4PostList(url, token, callback, key));
					}catch (Exception e){

					}
					break;
			}
			JSONObject jsonObject;
			try
			{
				// The body goes through JsonUtil.toJson and back into a JSONObject; if that text
				// cannot be parsed, the map is wrapped directly instead.
				jsonObject = new JSONObject(JsonUtil.toJson(map));
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				jsonObject = new JSONObject(map);
			}
			JsonRequestWithAuth<T> request = new JsonRequestWithAuth<T>(ServerConfig.WSHOSTNAME + url,
					new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							callback.onFinish();
							if (cacheType == CacheType.CACHE_IF_NET_FAILURE){
								boolean hasCache = transmitCache4PostList(url, token, callback, key);
								if (!hasCache) {
									callback.onFailure(NET_ERROR, NET_ERROR_MES);
								} else {
									Logger.e("http", "------响应失败------" + url + " " + error.getMessage(), error.getCause());
									Logger.e("http", "------使用缓存------");
								}
							} else {
								callback.onFailure(NET_ERROR, NET_ERROR_MES);
								Logger.e("http", "------响应失败------" + url + " " + error.getMessage(), error.getCause());
							}
						}
					}, new Response.Listener<ConnBack>() {
				@Override
				public void onResponse(ConnBack data) {
					callback.onFinish();
					if (data == null) {
						// A null reply here is reported as NET_UNCONNECTION with the no-data hint
						// text, unlike post, which only logs it.
						callback.onFailure(NET_UNCONNECTION, IApplication.getInstance().getResources().getString(R.string.hint_content_no_data));
					} else if (data.getCode() == ServerConfig.NetReturnCode.SUCCESS) {
						if (cacheType != CacheType.CACHE_SHOW_AND_UPDATE || !cacheShown.get()) {
							// false tells handleList to mark this delivery as network data, not
							// cache.
							handleList(token, callback, data, false);
						}
					} else if (data.getCode() == ServerConfig.NetReturnCode.NOT_LOGIN) {
						IApplication.getInstance().showUnLoginDialog();
					} else if (cacheType != CacheType.CACHE_SHOW_AND_UPDATE) {
						callback.onFailure(data.getCode(), data.getMsg());
					}
				}
			}, jsonObject, cacheType != CacheType.NO_CACHE);
			request.setRetryPolicy(new DefaultRetryPolicy(socketTimeOut, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
					DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			if (cacheType != CacheType.NO_CACHE) {
				request.setCacheKeyString(key);
			}
			HttpRequestTag httpRequestTag = null;
			if (isNeedCancel) {
				httpRequestTag = getHttpRequestTag();
			}
			getRequestUtilInstance().add2RequestQueue(request, httpRequestTag);

		}else {// 网络未连接
			// Unlike post, onFailure is called before onFinish here.
			callback.onFailure(NET_UNCONNECTION, NET_UNCONNECTION_MES);
			callback.onFinish();
		}

	}

    /**
     * Uncached list request that hands every non-null reply to onSuccess whatever its code. The
     * code itself, not the count, is passed as the first argument, and parsing happens on the
     * listener thread. The request is not tagged.
     */
    public static <T> void post4ListSelfCallback(final String url, final Map<String, ?> map,
                                     final TypeToken token, final HttpDataListCallback<T> callback) {
        callback.onStart();

        if (NetWorkUtil.netWorkConnection(IApplication.getInstance()
                .getApplicationContext())) {

            JSONObject jsonObject;
            try
            {
                jsonObject = new JSONObject(JsonUtil.toJson(map));
            }
            catch (JSONException e)
            {
                e.printStackTrace();
                jsonObject = new JSONObject(map);
            }
            JsonRequestWithAuth<T> request = new JsonRequestWithAuth<T>(ServerConfig.WSHOSTNAME + url,
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            callback.onFinish();
                            callback.onFailure(NET_ERROR, NET_ERROR_MES);
                            Logger.e("http", "------响应失败------" + url + " " + error.getMessage(), error.getCause());
                        }
                    }, new Response.Listener<ConnBack>() {
                @Override
                public void onResponse(ConnBack data) {
                    callback.onFinish();
                    if (data == null) {
                        callback.onFailure(NET_UNCONNECTION, IApplication.getInstance().getResources().getString(R.string.hint_content_no_data));
                    } else {
                        List<T> tmp = JsonUtil.httpFormatList(data.getResult(), token);
                        callback.onSuccess(data.getCode(), tmp);
                        callback.onSuccess(data.getCode(), tmp, data.getExtraResult());
                    }
                }
            }, jsonObject, false);
            request.setRetryPolicy(new DefaultRetryPolicy(SOCKET_TIMEOUT, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            getRequestUtilInstance().add2RequestQueue(request);

        }else {// 网络未连接
            callback.onFinish();
            callback.onFailure(NET_UNCONNECTION,NET_UNCONNECTION_MES);
        }

    }

	/**
	 * Parses the result on a new thread, then posts all three onSuccess overloads to mHandler with
	 * the reply's count. isCache lets the caller tell cached from fresh data.
	 */
	private static <T> void handleList(final TypeToken token, final HttpDataListCallback<T> callback,
			final ConnBack cacheData, final boolean isCache) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final List<T> tmp = JsonUtil.httpFormatList(cacheData.getResult(), token);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						callback.onSuccess(cacheData.getCount(), tmp);
						callback.onSuccess(cacheData.getCount(), tmp, isCache);
						callback.onSuccess(cacheData.getCount(), tmp, cacheData.getExtraResult());
					}
				});
			}
		}).start();
	}

	/**
	 * Simplest list overload: no cache, default timeout, cancellable.
	 */
	public static <T> void post4List(final String url, final Map<String, ?> map,
									 final TypeToken token, final HttpDataListCallback<T> callback)
	{
		post4List(url, map, token, callback, CacheType.NO_CACHE);
	}

	/**
	 * Counts any non-empty cookie string from CookieUtil as set.
	 */
	public static boolean isHasSetCookies(){ //是否已设置Cookie
		String cookie = CookieUtil.getAhdCookies();
		return !TextUtils.isEmpty(cookie);
	}

	/**
	 * Turns raw response text into a ConnBack, or returns null when the text is null or not a JSON
	 * object (parse errors are swallowed). Missing fields keep their defaults: code 0, count 0,
	 * empty msg and result, null extra result.
	 */
	public static ConnBack formatResp(String response){
		Object resopnseObj = null;
		ConnBack conn = null;
		// 解析json
		if (response != null) {
			JsonElement e = null;
			try {
				JsonParser parser = new JsonParser();
				e = parser.parse(response);
				resopnseObj = e.getAsJsonObject();
			} catch (Exception e2) {
			}
			if (resopnseObj != null) {
				JsonObject jo = (JsonObject) resopnseObj;
				int code = 0;
				int count = 0;
				String msg = "";
				String result = "";
				String resultt = null;
				if (jo.has("code")){
					code = jo.get("code").getAsInt();
				}
				if (jo.has("count")){
					count = jo.get("count").getAsInt();
				}
				if(jo.has("msg")){
					msg = jo.get("msg").getAsString();
				}
				// Object and array results are kept as JSON text and primitives as plain strings;
				// e.g. "result":[1,2] gives "[1,2]" and "result":"abc" gives abc without quotes. A
				// JSON null leaves the default.
				if(jo.has("result")){
					JsonElement result1 = jo.get("result");
					if (!result1.isJsonNull()) {
						if (result1.isJsonArray() || result1.isJsonObject())
							result = result1.toString();
						else
							result = result1.getAsString();
					}
				}
				if(jo.has("result2")){
					JsonElement result2 = jo.get("result2");
					if (!result2.isJsonNull()) {
						if (result2.isJsonArray() || result2.isJsonObject())
							resultt = result2.toString();
						else
							resultt = result2.getAsString();
					}
				}

				// A non-zero code with no message gets generic error text, e.g. {"code":3} yields
				// code 3 and that text.
				if(code != 0 && msg.length() == 0){
					msg = "未知错误 !";
				}

				conn = new ConnBack();
				conn.setCode(code);
				conn.setCount(count);
				conn.setMsg(msg);
				conn.setResult(result);
				conn.setExtraResult(resultt);

			}
		}
		return conn;
	}



	/**
	 * The URL is used as given, with no host prefix. The request is not tagged, and failures carry
	 * the VolleyError text rather than NET_ERROR_MES.
	 */
	public static void get(final String url, final HttpDataCallback<String> callback) {
		callback.onStart();

		StringRequestUtf8 mStringRequest = new StringRequestUtf8(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Logger.e("http", "------请求结果------" + url + " " + response);
						callback.onFinish();
						callback.onSuccess(response);
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Logger.e("http", "------请求错误------" + url + " " + error.toString());
				callback.onFinish();
				callback.onFailure(NET_ERROR, error.toString());
			}
		});
		getRequestUtilInstance().add2RequestQueue(mStringRequest);
	}

	public static void getWithHeader(final String url, final String requestParam, final HttpDataCallback<byte[]> callback) {
		getWithHeader(url, requestParam, callback, true);
	}

	/**
	 * requestParam is appended to host and URL as-is, so it must carry its own separators; the
	 * reply reaches onSuccess as raw bytes.
	 */
	public static void getWithHeader(final String url, final String requestParam, final HttpDataCallback<byte[]> callback, boolean isNeedCancel) {
		callback.onStart();
		GetRequestWithAuth<byte[]> request = new GetRequestWithAuth<byte[]>(ServerConfig.WSHOSTNAME + url + requestParam,
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						callback.onFinish();
						callback.onFailure(NET_ERROR, NET_ERROR_MES);
					}
				}, new Response.Listener<byte[]>() {
			@Override
			public void onResponse(byte[] bytes) {
				callback.onFinish();
				callback.onSuccess(bytes);
			}
		});
		HttpRequestTag httpRequestTag = null;
		if (isNeedCancel) {
			httpRequestTag = getHttpRequestTag();
		}
		getRequestUtilInstance().add2RequestQueue(request, httpRequestTag);
	}

	/**
	 * Reads and formats the cache entry synchronously, so onSuccess and onSuccess(..., true) run
	 * on the calling thread before this returns true. The cached code is not checked, and the
	 * bytes are decoded with the platform default charset.
	 */
	public static <T> boolean transmitCache4Post(final String url, final Class<T> clazz, final HttpDataCallback<T> callback, final String key) {
		boolean hasCache = true;
		final byte[] cache = DiskLruCacheUtil.getCache(key);
		if (cache != null && cache.length > 0) {
			String responseString = new String(cache);
			Logger.e("http", "------读取缓存" + url + ": " + key + "------: " + responseString);
			final ConnBack cacheData = formatResp(responseString);
			if(cacheData != null) {
					HttpUtil.hasCach.set(true);
					T httpFormat = JsonUtil.httpFormat(cacheData.getResult(), clazz);
					callback.onSuccess(httpFormat);
					callback.onSuccess(httpFormat, true);
					return hasCache;
			}
		}
		// Reached for a missing, empty or unparseable entry; clears the shared flag and reports no
		// cache.
		HttpUtil.hasCach.set(false);
		hasCache = false;
		return hasCache;
	}

	/**
	 * Unlike the single-object version, delivery is asynchronous through handleList, so this can
	 * return true before the callbacks run.
	 */
	public static <T> boolean transmitCache4PostList(final String url, final TypeToken token, final HttpDataListCallback<T> callback, final String key) {
		boolean hasCache = true;
		final byte[] cache = DiskLruCacheUtil.getCache(key);
		if (cache != null && cache.length > 0) {
			String responseString = new String(cache);
			Logger.e("http", "#####读取缓存命中#####：url=" + url + ",key=" + key + ",response= " +
					responseString);
			final ConnBack cacheData = formatResp(responseString);
			if(cacheData != null) {
				HttpUtil.hasCach.set(true);
				handleList(token, callback, cacheData, true);
				return hasCache;

			}
		}
		HttpUtil.hasCach.set(false);
		hasCache = false;
		return hasCache;
	}

	/**
	 * The tag comes from getCancelTag so cancelByTag can later match it; a null tag leaves the
	 * request untagged.
	 */
	public <T> void add2RequestQueue(Request<T> req, HttpRequestTag httpRequestTag) {
		if (httpRequestTag != null) {
			req.setTag(httpRequestTag.getCancelTag());
		}
		mRequestQueue.add(req);
	}

	public <T> void add2RequestQueue(Request<T> req) {
		add2RequestQueue(req, null);
	}

	/**
	 * Returns the current Activity only if it implements HttpRequestTag, tying cancellable
	 * requests to the screen that issued them.
	 */
	private static HttpRequestTag getHttpRequestTag() {
		HttpRequestTag httpRequestTag = null;
		Activity currentActivity = IApplication.getInstance().getCurrentActivity();
		if (currentActivity != null && currentActivity instanceof HttpRequestTag) {
			httpRequestTag = (HttpRequestTag)currentActivity;
		}
		return httpRequestTag;
	}

	/**
	 * Does nothing until the queue exists. httpRequestTag must not be null because its cancel tag
	 * is read directly.
	 */
	public static void cancelByTag(HttpRequestTag httpRequestTag) {
		if (mRequestQueue != null) {
			mRequestQueue.cancelAll(httpRequestTag.getCancelTag());
		}
	}

}
