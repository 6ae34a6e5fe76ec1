/*
 * Abstract callback for a request yielding one typed value; the start, plain-success, failure and
 * finish hooks must be implemented.
 */
package com.valvira.m.matchu.http;

public abstract class HttpDataCallback<T> {

    public abstract void onSuccess(T t);

    /**
     * The extra-data and cache-flag success variants do nothing unless overridden.
     */
    public void onSuccess(T t, Object extra) {
    }

    public void onSuccess(T t, boolean isCache) {
    }

    public abstract void onFailure(int errorCode, String errorMsg);

    public abstract void onStart();

    public abstract void onFinish();

}
