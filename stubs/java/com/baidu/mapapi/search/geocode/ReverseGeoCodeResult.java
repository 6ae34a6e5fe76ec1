/*
 * Stand-in for the Baidu map SDK: not the vendor's SDK; the address found for a point.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

/**
 * This address component holds only city and district, unlike the vendor's, which also has
 * province and street.
 */
public class ReverseGeoCodeResult extends SearchResult {
    public static class AddressComponent {
        public String city;
        public String district;
    }

    LatLng location;
    String address;
    AddressComponent addressDetail;
    List<PoiInfo> poiList = new ArrayList<PoiInfo>();

    public LatLng getLocation() {
        return location;
    }

    public String getAddress() {
        return address;
    }

    public AddressComponent getAddressDetail() {
        return addressDetail;
    }

    public List<PoiInfo> getPoiList() {
        return poiList;
    }
}
