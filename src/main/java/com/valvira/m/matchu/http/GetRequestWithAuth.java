/*
 * Volley GET request that yields the raw response bytes and sends the shared common headers.
 * Volley asks getHeaders for headers before sending, then calls parseNetworkResponse to wrap the
 * body with cache data taken from the response headers. On success deliverResponse passes the
 * bytes to the listener given at construction, and failures go to the error listener.
 */
package com.valvira.m.matchu.http;

import com.valvira.m.matchu.util.Logger;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.Map;

public class GetRequestWithAuth<T> extends Request<byte[]> {

    private static final String PROTOCOL_CHARSET = "utf-8";
    private static final String PROTOCOL_CONTENT_TYPE =
            String.format("application/json; charset=%s", PROTOCOL_CHARSET);

    /**
     * Fetched once when the class loads; it is the same map instance CommonHeader keeps, so
     * networkType changes made later appear in the headers of every request.
     */
    private static Map<String, String> mHeader = CommonHeader.getCommonHeader();
    private Response.Listener<byte[]> mSuccessListener;

    public GetRequestWithAuth(String url, Response.ErrorListener eListener,
            Response.Listener<byte[]> sListener) {
        super(Method.GET, url, eListener);
        mSuccessListener = sListener;
    }

    @Override
    protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
        Logger.i("http", getUrl() + "------get响应码------" + response.statusCode);
        Logger.i("http", getUrl() + "------get响应header------" + response.headers);
        Logger.i("http", getUrl() + "------get响应时间------" + getTimeoutMs() + "ms");
        Response<byte[]> result;
        try {
            Logger.i("http", getUrl() + "------get响应数据------" + response.data);
            // The body is passed through unparsed and only the cache headers are read; any
            // exception turns into a ParseError for the error listener.
            result = Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            Logger.e("http", getUrl() + "------解析失败------" + e.getMessage(), e);
            e.printStackTrace();
            result = Response.error(new ParseError(e));
        }
        return result;
    }

    @Override
    public String getBodyContentType() {
        // Declares UTF-8 JSON even though a GET request carries no body.
        return PROTOCOL_CONTENT_TYPE;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Logger.e("http", getUrl() + "------请求header------" + mHeader);
        Logger.e("http", getUrl() + "------URL地址------" + getUrl());
        return mHeader;
    }

    @Override
    protected void deliverResponse(byte[] response) {
        // The success listener is called without a null check, so one must be supplied.
        mSuccessListener.onResponse(response);
    }

}
