/*
 * Linear layout manager that always asks RecyclerView for a fixed extra layout space, so items
 * beyond the visible area are laid out in advance.
 */
package com.norsanor.business.show.fragment;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Description: <固定的额外预布局空间>.<br>
 */

public class ExtraLinearLayoutManager extends LinearLayoutManager {
    public ExtraLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    protected int getExtraLayoutSpace(RecyclerView.State state) {
        // Ignores state and returns the same constant for every layout pass.
        return 5760;
    }
}
