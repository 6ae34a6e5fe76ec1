/*
 * Stand-in for the Sina Weibo SDK: not the vendor's SDK; an error answer of the Weibo open API,
 * parsed from its JSON ("error", "error_code", "request"); a text that is no JSON is the error.
 */
package com.sina.weibo.sdk.openapi.models;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorInfo {
    public String error;
    public String error_code;
    public String request;

    public static ErrorInfo parse(String text) {
        ErrorInfo info = new ErrorInfo();
        try {
            JSONObject json = new JSONObject(text);
            info.error = json.optString("error");
            info.error_code = json.optString("error_code");
            info.request = json.optString("request");
        } catch (JSONException | NullPointerException e) {
            info.error = text;
        }
        return info;
    }
}
