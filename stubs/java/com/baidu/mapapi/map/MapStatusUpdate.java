/*
 * Stand-in for the Baidu map SDK: not the vendor's SDK; a change of the map's centre (a zoom
 * change has no centre).
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {
    final LatLng target;

    MapStatusUpdate(LatLng target) {
        this.target = target;
    }
}
