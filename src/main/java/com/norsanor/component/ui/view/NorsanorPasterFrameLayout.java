/*
 * A plain FrameLayout with only the XML-inflation constructor, used as the container for pasters;
 * it adds no behavior of its own.
 */
package com.norsanor.component.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 放置贴图的布局
 */
public class NorsanorPasterFrameLayout extends FrameLayout {

    public NorsanorPasterFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
