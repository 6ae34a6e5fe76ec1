/*
 * Implements the Baidu geocoder result listener with both the forward and the reverse callback
 * left empty, so any result delivered to an instance is dropped.
 */
package com.valvira.m.matchu.util.baidu;

import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

public class GeoCoderUtil implements OnGetGeoCoderResultListener{
	 /**
     * 反地理编码查询结果回调函数
     * @param result  反地理编码查询结果
     */
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result){
    }
    
    /**
     * 地理编码查询结果回调函数
     * @param result  地理编码查询结果
     */
    @Override
    public void onGetGeoCodeResult(GeoCodeResult result){
    	
    }
}
