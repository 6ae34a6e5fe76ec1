/*
 * A TitlePopup that relays arbitrary state objects to one optional listener: notifyStateSetChanged
 * passes the object to the registered OnStateChangedListener, and the call does nothing while no
 * listener is set.
 */
package com.valvira.m.matchu.view;

import android.content.Context;

/**
 * PopupWindow回调式消息推送
 */
public class CallBackPopupWindow extends TitlePopup {
    private OnStateChangedListener onStateChangedListener;

    public interface OnStateChangedListener {
        void onStateChanged(Object object);
    }

    public CallBackPopupWindow(Context context) {
        super(context);
    }

    public CallBackPopupWindow(Context context, int windowWidth, int wrapContent) {
        super(context, windowWidth, wrapContent);
    }
    public void notifyStateSetChanged(Object object) {
        if(onStateChangedListener != null) {
            onStateChangedListener.onStateChanged(object);
        }
    }
    /**
     * Only one listener is kept; setting another replaces it, and passing null turns notification
     * off.
     */
    public void setOnStateChangedListener(OnStateChangedListener onStateChangedListener) {
        this.onStateChangedListener = onStateChangedListener;
    }
}
