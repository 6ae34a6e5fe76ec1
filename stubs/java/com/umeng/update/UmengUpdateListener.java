/*
 * Stand-in for Umeng update: not the vendor's SDK; receives the outcome of an update check.
 */
package com.umeng.update;

public interface UmengUpdateListener {
    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
