/*
 * Stand-in for the Baidu push SDK: not the vendor's SDK (the push service can't be had). Binding
 * and messages reach the app only as the broadcasts a run sends (see
 * com.baidu.frontia.api.FrontiaPushMessageReceiver).
 */
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {
    /**
     * Starts no push service, so no bind result follows, unlike the SDK.
     */
    public static void startWork(Context context, int loginType, String apiKey) {
    }

    public static void stopWork(Context context) {
    }
}
