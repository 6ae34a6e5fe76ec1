/*
 * Stand-in for the Baidu map SDK: not the vendor's SDK; a city suggested for a keyword.
 */
package com.baidu.mapapi.search.core;

public class CityInfo {
    public String city;
}
