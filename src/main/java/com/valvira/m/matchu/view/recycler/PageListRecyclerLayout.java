/*
 * Puts a vertical LinearLayoutManager on the paging layout's recycler view once the base init has
 * run.
 */
package com.valvira.m.matchu.view.recycler;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;

/**
 * Paged vertical list.
 */
public class PageListRecyclerLayout<T> extends PageRecyclerLayout<T> {

    public PageListRecyclerLayout(Context context) {
        super(context);
    }

    public PageListRecyclerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);
        // Set after super.init, so it replaces any manager the base set there.
        recyclerview.setLayoutManager(new LinearLayoutManager(context));
    }
}
