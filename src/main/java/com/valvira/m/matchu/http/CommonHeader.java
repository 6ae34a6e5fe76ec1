/*
 * Builds one shared map of HTTP headers describing the device and app, and keeps a network-type
 * entry in it current. getCommonHeader creates the map lazily under a class lock and then returns
 * that same instance each time, so anyone holding it sees later changes. onNetStateChange makes
 * sure the map exists and then, on a background thread, adds or removes the networkType key.
 */
package com.valvira.m.matchu.http;

import com.valvira.m.matchu.IApplication;
import com.valvira.m.matchu.util.AppInfo;
import com.valvira.m.matchu.util.Constants;
import com.valvira.m.matchu.util.DeviceInfo;
import com.valvira.m.matchu.util.DeviceUuidFactory;
import com.valvira.m.matchu.util.Logger;

import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;

public class CommonHeader {

    private static Map<String, String> sCommonHeader;

    public static Map<String, String> getCommonHeader() {
        if (sCommonHeader == null) {
            synchronized (CommonHeader.class) {
                // The second null check inside the lock stops two threads that both saw null from
                // each building and storing a map.
                if (sCommonHeader == null) {
                    sCommonHeader = new ConcurrentHashMap<String, String>();
                    sCommonHeader.put("deviceId", DeviceUuidFactory.getDeviceUuid(IApplication.getInstance()).toString());
                    sCommonHeader.put("deviceType", String.valueOf(Constants.Config.DEVICE_TYPE));
                    sCommonHeader.put("version", AppInfo.getVersionName());
                    // deviceName and User-Agent get the same value with spaces in the model
                    // swapped for hyphens, e.g. version "10" and model "Pixel 4" give
                    // "Android-10;Pixel-4".
                    sCommonHeader.put("deviceName", "Android-"
                            .concat(DeviceInfo.getVersion())
                            .concat(";")
                            .concat(DeviceInfo.getModel().replaceAll(" ", "-")));
                    sCommonHeader.put("User-Agent", "Android-"
                            .concat(DeviceInfo.getVersion())
                            .concat(";")
                            .concat(DeviceInfo.getModel().replaceAll(" ", "-")));
                    sCommonHeader.put("Accept-Encoding", "gzip,deflate");
                }
            }
        }

        return sCommonHeader;
    }

    public static void onNetStateChange() {
        if (sCommonHeader == null) {
            // Without the application instance the device id cannot be read, so the call returns
            // without building the map or starting the thread.
            if (IApplication.getInstance() == null) {
                return;
            }
            sCommonHeader = getCommonHeader();
        }
        // The lookup runs on a new thread each call, and it writes to the shared concurrent map
        // while request threads may be reading it.
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Only a positive network type is stored; zero or below removes the key, so a type
                // from an earlier state is not sent.
                if (NetworkTypeUtil.getCurrentNetworkType() > 0) {
                    sCommonHeader.put("networkType", "" + NetworkTypeUtil.getCurrentNetworkType());
                    Logger.sLog();
                    Logger.d("networktype", "" + NetworkTypeUtil.getCurrentNetworkType());
                } else {
                    sCommonHeader.remove("networkType");
                }
            }
        }).start();
    }
}
