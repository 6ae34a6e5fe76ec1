/*
 * A HorizontalScrollView that adds nothing to it and exists to be named in layouts.
 */
package com.norsanor.component.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * 横向滚动的条目布局
 */
public class NorsanorAutoScrollHorizLayout extends HorizontalScrollView {

    public NorsanorAutoScrollHorizLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
