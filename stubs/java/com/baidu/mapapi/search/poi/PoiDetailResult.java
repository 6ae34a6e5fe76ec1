/*
 * Stand-in for the Baidu map SDK: not the vendor's SDK; the details of one place (never asked
 * for by the app).
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
}
