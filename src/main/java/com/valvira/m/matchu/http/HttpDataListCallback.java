/*
 * Same callback shape as the single-value one, but success receives a status code or count
 * together with a list of results.
 */
package com.valvira.m.matchu.http;

import java.util.List;

public abstract class HttpDataListCallback<T> {

    public abstract void onSuccess(int statusCode, List<T> dataList);

    /**
     * The overloads taking extra data or a cache flag are optional and empty by default.
     */
    public void onSuccess(int count, List<T> list, Object extra) {
    }

    public void onSuccess(int count, List<T> list, boolean isCache) {
    }

    public abstract void onFailure(int errorCode, String errorMsg);

    public abstract void onStart();

    public abstract void onFinish();

}
