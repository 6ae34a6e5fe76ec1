/*
 * Stand-in for the Baidu map SDK: not the vendor's SDK; keeps the application context that the
 * stand-in search classes read the device's known places from.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static Context context;

    public static void initialize(Context context) {
        SDKInitializer.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    /** The context given to initialize, or null before it. */
    public static Context getContext() {
        return context;
    }
}
