/*
 * Stand-in for the Baidu map SDK: not the vendor's SDK; makes the images that markers and info
 * windows show.
 */
package com.baidu.mapapi.map;

import android.view.View;

public class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resId) {
        return new BitmapDescriptor(resId, null);
    }

    /**
     * Keeps the live view itself, where the vendor's factory draws the view into a bitmap.
     */
    public static BitmapDescriptor fromView(View view) {
        return new BitmapDescriptor(0, view);
    }
}
