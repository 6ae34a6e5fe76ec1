/*
 * Puts a vertical LinearLayoutManager on the base layout's recycler view once the base init has
 * run.
 */
package com.valvira.m.matchu.view.recycler;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;

/**
 * Vertical list with progress, empty and error states, filled by its owner without paging.
 */
public class MultiListRecyclerLayout extends MultiRecyclerLayout {

    public MultiListRecyclerLayout(Context context) {
        super(context);
    }

    public MultiListRecyclerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);
        // Set after super.init, so it replaces any manager the base set there.
        getRecyclerView().setLayoutManager(new LinearLayoutManager(context));
    }
}
