/*
 * Puts a grid manager with defalutColumn columns on the base layout's recycler view right after
 * the base init.
 */
package com.valvira.m.matchu.view.recycler;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.util.AttributeSet;

/**
 * Grid with progress, empty and error states, defalutColumn columns wide.
 */
public class MultiGridRecyclerLayout extends MultiRecyclerLayout {

    public MultiGridRecyclerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);
        // defalutColumn is read once here; changing it afterwards does not change the column
        // count.
        getRecyclerView().setLayoutManager(new GridLayoutManager(context, defalutColumn));
    }
}
