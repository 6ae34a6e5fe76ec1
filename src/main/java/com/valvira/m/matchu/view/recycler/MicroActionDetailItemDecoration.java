/*
 * Sets per-item spacing in a RecyclerView backed by a MicroActionDetailAdapter, choosing each
 * child's offsets from the adapter's view type for its layout position. The constructor converts
 * fixed dip sizes to pixels once and caches the adapter. The decoration must therefore be built
 * after the adapter has been set on the RecyclerView. drawVertical walks the visible children and
 * paints a thin divider below type-20 items, using the shared paint, padding and skip-count
 * fields.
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
import com.norsanor.business.action.adapter.MicroActionDetailAdapter;

public class MicroActionDetailItemDecoration extends RecyclerView.ItemDecoration {

    private Paint mPaint;
    private int mItemSize = 1;
    private int paddingStart;
    private int paddingEnd;
    private int unDrawStartLineCount = 0;
    private int unDrawEndLineCount = 0;
    private int marting = 0;

    private MicroActionDetailAdapter detailAdapter;

    public MicroActionDetailItemDecoration(Context context, RecyclerView recyclerView) {
        Resources resources = context.getResources();
        mItemSize = DisplayUtil.dip2px(0.5f);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(resources.getColor(R.color.line_gray));
        mPaint.setStyle(Paint.Style.FILL);
        paddingStart = DisplayUtil.dip2px(9f);
        paddingEnd = DisplayUtil.dip2px(9f);

        unDrawStartLineCount = 1;
        unDrawEndLineCount = 1;

        // The adapter is read once here and not refreshed. If the RecyclerView has no adapter yet,
        // detailAdapter stays null and getItemOffsets will throw on its first call.
        detailAdapter = (MicroActionDetailAdapter) recyclerView.getAdapter();
        marting = DisplayUtil.dip2px(8);

    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
    }

    private void drawVertical(Canvas canvas, RecyclerView parent) {
        int left = parent.getPaddingLeft() + paddingStart;
        int right = parent.getMeasuredWidth() - parent.getPaddingRight() - paddingEnd;
        // Subtracting unDrawEndLineCount leaves the last visible child out of the loop, so no line
        // is drawn under it. With one child on screen, childSize is 0 and nothing is drawn.
        final int childSize = parent.getChildCount() - unDrawEndLineCount;

        // The first type-20 child met in the loop gets no divider; only later type-20 children get
        // a line under them.
        boolean isFirst = true;
        for (int i = 0; i < childSize; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();

            int viewType = detailAdapter.getItemViewType(layoutParams.getViewLayoutPosition());
            if (viewType == 20) {
                if (!isFirst) {
                    // The line starts just past the child's bottom margin and is mItemSize (0.5dp
                    // in pixels) tall.
                    int top = child.getBottom() + layoutParams.bottomMargin;
                    int bottom = top + mItemSize;
                    canvas.drawRect(left, top, right, bottom, mPaint);
                }
                isFirst = false;
            }
        }
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        int position = params.getViewLayoutPosition();
        int viewType = detailAdapter.getItemViewType(position);
        // view type 19 gets no offsets; 20 and 21 have their own spacing
        if (viewType == 20) {
            outRect.set(marting, 0, 0, 0);
        } else if (viewType == 21) {
            // With marting at 8dp, type-21 items get 16dp left and right and 8dp top and bottom.
            outRect.set(marting * 2, marting, marting * 2, marting);
        } else if (viewType != 19){
            outRect.set(marting, marting, marting, marting);
        }
    }
}
