/*
 * Holds one server reply parsed by Gson: code, count, message, and two result fields kept as raw
 * text. The JsonTextAdapter on result and extraResult accepts a string, number, object or array
 * and always stores a String. Callers parse that text themselves.
 */
package com.valvira.m.matchu.http;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.Serializable;

/**
 * 服务器统一返回的数据: code 为 0 表示成功, result 为结果(对象或数组时为其 JSON 文本), result2 为附加结果
 */
public class ConnBack implements Serializable {

	private static final long serialVersionUID = 1L;

	private int code;
	private int count;
	private String msg;
	/**
	 * This adapter replaces Gson's default string handling, which would fail on an object or array
	 * value.
	 */
	@JsonAdapter(JsonTextAdapter.class)
	private String result;
	/**
	 * The JSON key is result2, not the field name.
	 */
	@SerializedName("result2")
	@JsonAdapter(JsonTextAdapter.class)
	private String extraResult;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getExtraResult() {
		return extraResult;
	}

	public void setExtraResult(String extraResult) {
		this.extraResult = extraResult;
	}

	/**
	 * 结果为对象或数组时保留其 JSON 文本, 与 {@link HttpUtil#formatResp(String)} 一致
	 */
	static class JsonTextAdapter extends TypeAdapter<String> {

		@Override
		public void write(JsonWriter out, String value) throws IOException {
			// The stored text is written as a JSON string, so a result that arrived as an object
			// is written back in quotes rather than as an object.
			out.value(value);
		}

		@Override
		public String read(JsonReader in) throws IOException {
			// Reads the whole value at this position, whatever its type.
			JsonElement element = JsonParser.parseReader(in);
			if (element.isJsonNull()) {
				return null;
			}
			// Primitives come back as text, so 5 gives "5" and true gives "true"; objects and
			// arrays come back as compact JSON, so {"a": 1} gives {"a":1}.
			return element.isJsonPrimitive() ? element.getAsString() : element.toString();
		}
	}
}
