/*
 * Stand-in for the Baidu map SDK: not the vendor's SDK; the places found for a keyword.
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class PoiResult extends SearchResult {
    ArrayList<PoiInfo> allPoi = new ArrayList<PoiInfo>();
    List<CityInfo> suggestCityList = new ArrayList<CityInfo>();

    public List<PoiInfo> getAllPoi() {
        return allPoi;
    }

    public List<CityInfo> getSuggestCityList() {
        return suggestCityList;
    }
}
