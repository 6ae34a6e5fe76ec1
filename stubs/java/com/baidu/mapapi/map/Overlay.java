/*
 * Stand-in for the Baidu map SDK: not the vendor's SDK; something drawn on the map.
 */
package com.baidu.mapapi.map;

public abstract class Overlay {
}
