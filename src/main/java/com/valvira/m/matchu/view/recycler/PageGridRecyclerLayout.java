/*
 * Gives the paging layout's recycler view a two-column GridLayoutManager in init and keeps it in a
 * field so that setColumn can change the column count later.
 */
package com.valvira.m.matchu.view.recycler;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.util.AttributeSet;

/**
 * Paged grid; two columns until setColumn says otherwise. The header and footer span the whole
 * row.
 */
public class PageGridRecyclerLayout<T> extends PageRecyclerLayout<T> {

    private static final int DEFAULT_COLUMN = 2;

    /** Set in init, which runs inside the super constructor, so it has no initializer. */
    private GridLayoutManager gridLayoutManager;

    public PageGridRecyclerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);
        // This assignment survives only because the field has no initializer: an initializer, even
        // = null, would run after the super constructor returns and wipe out the manager set here.
        gridLayoutManager = new GridLayoutManager(context, DEFAULT_COLUMN);
        recyclerview.setLayoutManager(gridLayoutManager);
    }

    public void setColumn(int column) {
        // When the list is an IRecyclerView, its span lookup reads getSpanCount each time it is
        // asked, so the full-width header and footer follow the new count without further setup.
        gridLayoutManager.setSpanCount(column);
    }
}
