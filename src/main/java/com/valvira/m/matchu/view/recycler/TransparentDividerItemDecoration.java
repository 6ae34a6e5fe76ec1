/*
 * Adds transparent spacing to a linear RecyclerView list: each item gets space after it and the
 * first item also gets space before it, so the gaps between items and at both ends are equal.
 */
package com.valvira.m.matchu.view.recycler;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;

public class TransparentDividerItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * item的空间大小
     */
    private int mItemSize;
    private int mOrientation = LinearLayoutManager.VERTICAL;

    /**
     * orientation must be LinearLayoutManager.VERTICAL or HORIZONTAL, or the constructor throws;
     * space is in pixels.
     */
    public TransparentDividerItemDecoration(Context context, int orientation, int space) {
        mOrientation = orientation;

        if (orientation != LinearLayoutManager.VERTICAL && orientation != LinearLayoutManager.HORIZONTAL) {
            throw new IllegalArgumentException("请传入正确的参数");
        }
        mItemSize = space;
    }

    public TransparentDividerItemDecoration(Context context) {
        this(context, LinearLayoutManager.VERTICAL);
    }

    /**
     * The default space is 1dp, converted to pixels for this display.
     */
    public TransparentDividerItemDecoration(Context context, int orientation) {
        this(context, orientation, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics()));
    }

    public void setSpace(int space) {
        mItemSize = space;
    }

    /**
     * For example, vertical with space 10: item 0 gets top 10 and bottom 10, and every later item
     * gets bottom 10 only, giving 10px gaps throughout.
     */
    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        if (mOrientation == LinearLayoutManager.VERTICAL)
            outRect.set(0, itemPosition == 0 ? mItemSize : 0, 0, mItemSize);
        else
            outRect.set(itemPosition == 0 ? mItemSize : 0, 0, mItemSize, 0);
    }
}
