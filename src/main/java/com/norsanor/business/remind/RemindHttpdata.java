/*
 * Sends one POST to fetch the user's reminder counts per type and hands the raw response string to
 * the callback.
 */
package com.norsanor.business.remind;

import com.valvira.m.matchu.http.HttpDataCallback;
import com.valvira.m.matchu.http.HttpUtil;

/**
 * 提醒相关Http请求
 */
public class RemindHttpdata {
    /**
     * 获取用户各类通知提醒数量
     */
    public static void getRemindCount(HttpDataCallback<String> callback) {
        HttpUtil.post("setting/getRemindCount", null, String.class, callback);
    }
}
