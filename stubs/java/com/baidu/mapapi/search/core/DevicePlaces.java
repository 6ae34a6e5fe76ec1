/*
 * Stand-in for the Baidu map SDK's search service: not the vendor's SDK (the service can't be
 * had). The stand-in searches know only the places the device knows: the last fixes of the
 * device's location providers, with the address extras "city", "district", "street" and
 * "address" that a run gave them (see com.baidu.location.LocationClient).
 */
package com.baidu.mapapi.search.core;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class DevicePlaces {
    /** About 100 m: a point this close to a known place is that place. */
    private static final double NEAR_DEGREES = 0.001;
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private DevicePlaces() {
    }

    /** Known places with an address, newest first. */
    public static List<Location> all() {
        List<Location> places = new ArrayList<Location>();
        Context context = SDKInitializer.getContext();
        LocationManager manager = context == null ? null : (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return places;
        }
        for (String provider : manager.getAllProviders()) {
            try {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && location.getExtras() != null && !places.contains(location)) {
                    places.add(location);
                }
            } catch (RuntimeException e) {
                // no permission or no such provider
            }
        }
        java.util.Collections.sort(places, new java.util.Comparator<Location>() {
            @Override
            public int compare(Location a, Location b) {
                return Long.compare(b.getTime(), a.getTime());
            }
        });
        return places;
    }

    /** The known place at this point, or null. */
    public static Location near(LatLng point) {
        for (Location place : all()) {
            if (Math.abs(place.getLatitude() - point.latitude) < NEAR_DEGREES
                    && Math.abs(place.getLongitude() - point.longitude) < NEAR_DEGREES) {
                return place;
            }
        }
        return null;
    }

    /** Known places in the city (any city when it is empty) whose address names the keyword. */
    public static List<Location> named(String city, String keyword) {
        List<Location> found = new ArrayList<Location>();
        for (Location place : all()) {
            Bundle extras = place.getExtras();
            if (!TextUtils.isEmpty(city) && !matches(extras.getString("city"), city)) {
                continue;
            }
            if (TextUtils.isEmpty(keyword) || matches(extras.getString("city"), keyword)
                    || matches(extras.getString("district"), keyword) || matches(extras.getString("street"), keyword)
                    || matches(extras.getString("address"), keyword)) {
                found.add(place);
            }
        }
        return found;
    }

    private static boolean matches(String value, String word) {
        return value != null && (value.contains(word) || word.contains(value)) && value.length() > 0;
    }

    /** The place's name: its address, else its street, district or city. */
    public static String nameOf(Location place) {
        Bundle extras = place.getExtras();
        for (String key : new String[]{"address", "street", "district", "city"}) {
            if (!TextUtils.isEmpty(extras.getString(key))) {
                return extras.getString(key);
            }
        }
        return null;
    }

    /** Answers on the main thread, as the vendor's searches do. */
    public static void answer(Runnable runnable) {
        HANDLER.post(runnable);
    }
}
