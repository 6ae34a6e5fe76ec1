/*
 * Adds 2-pixel gaps to RecyclerView grid items: every item gets a bottom gap, and each item except
 * the last one in a row also gets a right gap.
 */
package com.norsanor.business.userinfo;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格图片间隔，每行最后一项不留右间隔
 */
public class ImgGridItemDecoration extends RecyclerView.ItemDecoration {

    private int spanSize;

    private int start;

    public ImgGridItemDecoration(int spanSize, int start) {
        this.spanSize = spanSize;
        this.start = start;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Turns the layout position into a 1-based index counted after the first start items. For
        // example, with spanSize 3 and start 1, position 3 gives index 3, a multiple of 3, so that
        // item gets no right gap.
        int positoin = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition() + 1 - start;
        if (positoin % spanSize == 0) {
            outRect.set(0, 0, 0, 2);
            return;
        }
        outRect.set(0, 0, 2, 2);
    }
}
