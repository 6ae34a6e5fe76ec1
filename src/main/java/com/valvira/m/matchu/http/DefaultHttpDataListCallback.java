/*
 * Empty bodies for all four abstract list callbacks, so callers can extend it and override just
 * the ones they use.
 */
package com.valvira.m.matchu.http;

import java.util.List;

public class DefaultHttpDataListCallback<T> extends HttpDataListCallback<T> {

    @Override
    public void onSuccess(int statusCode, List<T> dataList) {

    }

    @Override
    public void onFailure(int errorCode, String errorMsg) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onFinish() {

    }

}
