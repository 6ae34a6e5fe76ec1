/*
 * Bundles a serializable data item, a ClickCallback and an Android Context, all passed to the
 * constructor. The context can be replaced later through setContext, while the data and callback
 * stay fixed.
 */
package com.valvira.m.matchu.event;

import android.content.Context;

import java.io.Serializable;

/**
 * 选择好友
 *
 */
public class RelationListItemSelectEvent {

    /**
     * 好友bean
     */
    private Serializable mData;
    private ClickCallback mCallback;
    private Context mContext;

    public RelationListItemSelectEvent(Serializable data, ClickCallback callback, Context context) {
        this.mData = data;
        this.mCallback = callback;
        mContext = context;
    }

    public Serializable getData() {
        return mData;
    }

    public ClickCallback getCallback() {
        return mCallback;
    }

    public Context getContext() {
        return mContext;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    /**
     * Two hooks, onClick and onCancel; nothing in this class calls them, so whoever holds the
     * event decides when each one runs.
     */
    public interface ClickCallback {
        public void onClick();

        public void onCancel();
    }
}
