/*
 * A LinearLayout that, while interceptChildClick is set, swallows every touch event: neither its
 * children nor the layout itself receive it.
 */
package com.valvira.m.matchu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class InterceptChildClickLinearLayout extends LinearLayout {

    private boolean interceptChildClick;

    public InterceptChildClickLinearLayout(Context context) {
        super(context);
    }

    public InterceptChildClickLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The short-circuit skips normal dispatch entirely while the flag is set, yet still
        // reports the event as handled.
        return interceptChildClick || super.dispatchTouchEvent(ev);
    }

    public boolean isInterceptChildClick() {
        return interceptChildClick;
    }

    public void setInterceptChildClick(boolean interceptChildClick) {
        this.interceptChildClick = interceptChildClick;
    }
}
