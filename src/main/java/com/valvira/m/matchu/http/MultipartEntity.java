/*
 * Builds multipart form bodies whose text fields are written in UTF-8.
 */
package com.valvira.m.matchu.http;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.content.StringBody;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

/**
 * 表单请求体: 文本字段以 UTF-8 写入
 */
public class MultipartEntity extends org.apache.http.entity.mime.MultipartEntity {

	private static final Charset UTF_8 = Charset.forName("UTF-8");

	public MultipartEntity() {
		// Uses browser-compatible mode with a null boundary, which the library generates, and
		// UTF-8 as the body charset.
		super(HttpMultipartMode.BROWSER_COMPATIBLE, null, UTF_8);
	}

	/**
	 * 添加文本字段, 值为 null 时不添加
	 */
	public void addStringPart(String name, String value) {
		// A null value is skipped, so the form omits the field instead of sending it empty.
		if (value == null) {
			return;
		}
		try {
			addPart(name, new StringBody(value, UTF_8));
		} catch (UnsupportedEncodingException e) {
			// The exception is only printed, and the field is then missing from the body.
			e.printStackTrace();
		}
	}
}
