/*
 * An abstract absolute-positioned layout that stores a panel position (x, y) given at construction
 * and acts as its own click listener. Subclasses supply the content view for a given length and
 * handle the clicks.
 */
package com.norsanor.component.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.AbsoluteLayout;

/**
 * 浮在图片上、位于 (x, y) 的面板; 子类给出内容视图并处理点击
 */
public abstract class NorsanorPanel extends AbsoluteLayout implements View.OnClickListener {

    protected float x;
    protected float y;

    public NorsanorPanel(Context context, float x, float y) {
        super(context);
        this.x = x;
        this.y = y;
    }

    /**
     * 面板的内容视图
     *
     * @param length 内容长度
     */
    public abstract View getView(int length);
}
