/*
 * Serializable, cloneable value object for one location fix or picked map point. It holds
 * coordinates, city and district names and IDs, address text, the first POI and a map image URL.
 * Both constructors set addrStr and firstPOI to the same address. getLocationId prefers the
 * district ID. isFailure treats a point at 0,0 with no address text as a failed result.
 */
package com.valvira.m.matchu.util.baidu;

import java.io.Serializable;

/**
 * 一次定位或地图选点的结果
 */
public class LocationBean implements Serializable, Cloneable {

    private double latitude;
    private double longitude;
    private String city;
    private String district;
    private String addrStr;
    private String street;
    /** 第一个兴趣点，作为显示的地址 */
    private String firstPOI;
    private int cityID;
    /**
     * Only values above 0 count as set; otherwise getLocationId falls back to cityID.
     */
    private int districtID;
    /** 位置的地图图片地址 */
    private String mapUrl;
    /** 是否按地址重新编码坐标 */
    private boolean gePoint;

    public LocationBean() {
    }

    /**
     * @param address 显示的地址(第一个兴趣点)
     */
    public LocationBean(String city, String address, String mapUrl, double latitude, double longitude) {
        this.city = city;
        this.firstPOI = address;
        // The same text fills both fields, so either getter returns the address.
        this.addrStr = address;
        this.mapUrl = mapUrl;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * @param address 显示的地址(第一个兴趣点)
     */
    public LocationBean(double latitude, double longitude, String city, String address) {
        // The map URL is left null.
        this(city, address, null, latitude, longitude);
    }

    /**
     * 区域id，没有区域时取城市id
     */
    public int getLocationId() {
        // Example: districtID 0 with cityID 5 returns 5. A negative district ID also falls back to
        // the city.
        return districtID > 0 ? districtID : cityID;
    }

    /**
     * 没有坐标也没有地址时为定位失败
     */
    public boolean isFailure() {
        // The 1e-6 tolerance treats near-zero coordinates as unset. A point at 0,0 with any
        // address text still counts as success, and empty strings count the same as null.
        return Math.abs(latitude) < 1e-6 && Math.abs(longitude) < 1e-6
                && (addrStr == null || addrStr.length() == 0) && (firstPOI == null || firstPOI.length() == 0);
    }

    @Override
    public LocationBean clone() throws CloneNotSupportedException {
        // Object.clone makes a shallow copy. Every field is a primitive or an immutable String, so
        // the copy shares nothing mutable.
        return (LocationBean) super.clone();
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public void setAddrStr(String addrStr) {
        this.addrStr = addrStr;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getFirstPOI() {
        return firstPOI;
    }

    public void setFirstPOI(String firstPOI) {
        this.firstPOI = firstPOI;
    }

    public int getCityID() {
        return cityID;
    }

    public void setCityID(int cityID) {
        this.cityID = cityID;
    }

    public int getDistrictID() {
        return districtID;
    }

    public void setDistrictID(int districtID) {
        this.districtID = districtID;
    }

    public String getMapUrl() {
        return mapUrl;
    }

    public void setMapUrl(String mapUrl) {
        this.mapUrl = mapUrl;
    }

    public void setGePoint(boolean gePoint) {
        this.gePoint = gePoint;
    }
}
