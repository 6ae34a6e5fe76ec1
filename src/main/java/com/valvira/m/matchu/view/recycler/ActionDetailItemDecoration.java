/*
 * Item decoration that reads each item's view type from a PublicActionDetailAdapter and spaces the
 * item by that type. Type 20 gets a left inset only, type 21 a doubled side inset, and type 19
 * nothing added. Every other type gets an equal inset on all four sides. The inset unit comes from
 * DisplayUtil.dip2px(8).
 */
package com.valvira.m.matchu.view.recycler;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.util.DisplayUtil;
import com.norsanor.business.action.adapter.PublicActionDetailAdapter;

public class ActionDetailItemDecoration extends RecyclerView.ItemDecoration {

    private Paint mPaint;
    private int mItemSize = 1;
    private int paddingStart;
    private int paddingEnd;
    private PublicActionDetailAdapter detailAdapter;

    private int unDrawStartLineCount = 0;
    private int unDrawEndLineCount = 0;
    private int marting = 0;

    /**
     * The adapter is read once here, so the RecyclerView must already hold a
     * PublicActionDetailAdapter when this is built; an adapter set later is not seen.
     */
    public ActionDetailItemDecoration(Context context, RecyclerView recyclerView) {
        Resources resources = context.getResources();
        mItemSize = DisplayUtil.dip2px(0.5f);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(resources.getColor(R.color.line_gray));
        mPaint.setStyle(Paint.Style.FILL);

        paddingStart = DisplayUtil.dip2px(9);
        paddingEnd = DisplayUtil.dip2px(9);

        unDrawStartLineCount = 1;
        unDrawEndLineCount = 1;
        detailAdapter = (PublicActionDetailAdapter) recyclerView.getAdapter();
        marting = DisplayUtil.dip2px(8);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
    }

    private void drawVertical(Canvas canvas, RecyclerView parent) {
        final int left = parent.getPaddingLeft() + paddingStart;
        final int right = parent.getMeasuredWidth() - parent.getPaddingRight() - paddingEnd;

        final int childSize = parent.getChildCount() - unDrawEndLineCount;
        boolean isFirst = true;

        for (int i = 0; i < childSize; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            int viewType = detailAdapter.getItemViewType(layoutParams.getViewLayoutPosition());
            if (viewType == 20) {
                if (!isFirst) {
                    final int top = child.getBottom() + layoutParams.bottomMargin;
                    final int bottom = top + mItemSize;
                    canvas.drawRect(left, top, right, bottom, mPaint);
                }
                isFirst = false;
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Layout position, the same index the adapter uses to answer getItemViewType.
        int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        int viewType = detailAdapter.getItemViewType(position);

        if (viewType == 20) {
            outRect.set(marting, 0, 0, 0);
        } else if (viewType == 21) {
            // If marting is 16, this gives left 32, top 16, right 32, bottom 16.
            outRect.set(marting * 2, marting, marting * 2, marting);
        } else if (viewType != 19) {
            outRect.set(marting, marting, marting, marting);
        }
    }
}
