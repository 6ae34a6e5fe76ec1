/*
 * A TabLayout that can add one tab per string resource id, in array order.
 */
package com.norsanor.component.ui.view;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;

/**
 * TabLayout, 可按字符串资源一次加入多个 tab
 */
public class NorsanorTabLayout extends TabLayout {

    public NorsanorTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NorsanorTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 按顺序加入 tab, 文字为各字符串资源, tab 的 tag 为其资源 id
     */
    public void addTabs(int[] textResIds) {
        if (textResIds == null) {
            return;
        }
        // Each tab keeps its resource id as its tag, so a selection listener can tell tabs apart
        // by id rather than by position. A null array adds nothing.
        for (int resId : textResIds) {
            addTab(newTab().setText(resId).setTag(resId));
        }
    }
}
