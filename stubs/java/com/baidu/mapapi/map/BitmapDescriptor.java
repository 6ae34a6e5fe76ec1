/*
 * Stand-in for the Baidu map SDK: not the vendor's SDK; an image for the map, by resource id or
 * by view.
 */
package com.baidu.mapapi.map;

import android.view.View;

public class BitmapDescriptor {
    final int resId;
    View view;

    BitmapDescriptor(int resId, View view) {
        this.resId = resId;
        this.view = view;
    }

    public void recycle() {
        view = null;
    }
}
