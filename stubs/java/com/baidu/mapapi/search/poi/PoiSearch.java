/*
 * Stand-in for the Baidu map SDK's place search: not the vendor's SDK (the service can't be had).
 * It answers from the places the device knows (see com.baidu.mapapi.search.core.DevicePlaces),
 * and with RESULT_NOT_FOUND for anything else, on the main thread.
 */
package com.baidu.mapapi.search.poi;

import android.location.Location;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.DevicePlaces;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

public class PoiSearch {
    private OnGetPoiSearchResultListener listener;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        final PoiResult result = new PoiResult();
        for (Location place : DevicePlaces.named(option.city, option.keyword)) {
            PoiInfo poi = new PoiInfo();
            poi.name = DevicePlaces.nameOf(place);
            poi.location = new LatLng(place.getLatitude(), place.getLongitude());
            result.allPoi.add(poi);
        }
        if (!result.allPoi.isEmpty()) {
            result.error = SearchResult.ERRORNO.NO_ERROR;
        }
        DevicePlaces.answer(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
