/*
 * Stand-in for the Baidu map SDK: not the vendor's SDK; a marker, shown as its icon in the middle
 * of the map view; a click on it goes to the map's marker click listener.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
    final BitmapDescriptor icon;
    private LatLng position;

    Marker(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    /**
     * Ignored: the marker can never be dragged, unlike the vendor's marker.
     */
    public void setDraggable(boolean draggable) {
    }
}
