/*
 * Volley GET request that returns the body as a UTF-8 string, regardless of the charset named in
 * the response headers.
 */
package com.valvira.m.matchu.http;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;

/**
 * GET 字符串请求, 响应一律按 UTF-8 解码
 */
public class StringRequestUtf8 extends StringRequest {

	public StringRequestUtf8(String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(Method.GET, url, listener, errorListener);
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		String parsed;
		try {
			// The charset in Content-Type is ignored, unlike in the stock StringRequest, so a
			// UTF-8 body sent without a charset still decodes correctly.
			parsed = new String(response.data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// The fallback decodes with the platform default charset.
			parsed = new String(response.data);
		}
		// Cache headers are still parsed, so Volley caches this response like any other.
		return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
	}
}
