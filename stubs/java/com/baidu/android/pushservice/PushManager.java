/*
 * Stand-in for the Baidu push SDK: not the vendor's SDK (the push service can't be had). It keeps
 * whether the app asked for push work; binding and messages reach the app only as the broadcasts
 * a run sends (see com.baidu.frontia.api.FrontiaPushMessageReceiver).
 */
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {
    private static boolean working;

    public static void startWork(Context context, int loginType, String apiKey) {
        working = true;
    }

    public static void stopWork(Context context) {
        working = false;
    }
}
