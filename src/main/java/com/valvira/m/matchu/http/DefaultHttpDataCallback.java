/*
 * Gives every abstract callback an empty body, so a subclass overrides only the events it handles.
 */
package com.valvira.m.matchu.http;

public class DefaultHttpDataCallback<T> extends HttpDataCallback<T> {

    @Override
    public void onSuccess(T data) {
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
