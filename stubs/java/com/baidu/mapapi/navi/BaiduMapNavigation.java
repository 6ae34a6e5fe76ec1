/*
 * Stand-in for the Baidu map SDK: not the vendor's SDK. The vendor's map app is not on this
 * machine, so openBaiduMapNavi always reports that; the web route opens the end point as a geo:
 * URI with whatever map app the device has.
 */
package com.baidu.mapapi.navi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class BaiduMapNavigation {
    public static void openBaiduMapNavi(NaviParaOption option, Context context) throws BaiduMapAppNotSupportNaviException {
        throw new BaiduMapAppNotSupportNaviException("no map app for navigation");
    }

    public static void openWebBaiduMapNavi(NaviParaOption option, Context context) {
        if (option.endPoint == null) {
            return;
        }
        String point = option.endPoint.latitude + "," + option.endPoint.longitude;
        String label = option.endName == null ? "" : "(" + Uri.encode(option.endName) + ")";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + point + "?q=" + point + label));
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no map app on the device
        }
    }
}
