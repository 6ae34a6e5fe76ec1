/*
 * Stand-in for the Baidu map SDK's geocoder: not the vendor's SDK (the service can't be had). It
 * answers from the places the device knows (see com.baidu.mapapi.search.core.DevicePlaces), and
 * with RESULT_NOT_FOUND for any other address or point, on the main thread.
 */
package com.baidu.mapapi.search.geocode;

import android.location.Location;
import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.DevicePlaces;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

/**
 * Geocodes against the device's last location fixes through DevicePlaces rather than Baidu's
 * online service: geocode takes the newest fix whose address matches, reverseGeoCode takes the
 * newest fix within about 0.001 degrees of the point, and each posts its result to the listener on
 * the main thread.
 */
public class GeoCoder {
    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean geocode(GeoCodeOption option) {
        final GeoCodeResult result = new GeoCodeResult();
        List<Location> places = DevicePlaces.named(option.city, option.address);
        if (!places.isEmpty()) {
            Location place = places.get(0);
            result.error = SearchResult.ERRORNO.NO_ERROR;
            result.location = new LatLng(place.getLatitude(), place.getLongitude());
            result.address = DevicePlaces.nameOf(place);
        }
        DevicePlaces.answer(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        result.location = option.location;
        Location place = option.location == null ? null : DevicePlaces.near(option.location);
        if (place != null) {
            Bundle extras = place.getExtras();
            result.error = SearchResult.ERRORNO.NO_ERROR;
            result.address = DevicePlaces.nameOf(place);
            result.addressDetail = new ReverseGeoCodeResult.AddressComponent();
            result.addressDetail.city = extras.getString("city");
            result.addressDetail.district = extras.getString("district");
            if (extras.getString("address") != null) {
                PoiInfo poi = new PoiInfo();
                poi.name = extras.getString("address");
                poi.location = new LatLng(place.getLatitude(), place.getLongitude());
                result.poiList.add(poi);
            }
        }
        DevicePlaces.answer(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
