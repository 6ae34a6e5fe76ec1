/*
 * Stand-in for the Baidu map SDK: not the vendor's SDK; a view shown over the map at a point.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {
    public interface OnInfoWindowClickListener {
        void onInfoWindowClick();
    }

    final BitmapDescriptor bitmap;
    final int yOffset;
    final OnInfoWindowClickListener listener;

    /**
     * The position is dropped; the vendor's SDK anchors the window at that point.
     */
    public InfoWindow(BitmapDescriptor bitmap, LatLng position, int yOffset, OnInfoWindowClickListener listener) {
        this.bitmap = bitmap;
        this.yOffset = yOffset;
        this.listener = listener;
    }
}
