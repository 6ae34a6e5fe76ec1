/*
 * Stand-in for the Baidu location SDK: not the vendor's SDK; the callback LocationClient reports
 * each fix to.
 */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
