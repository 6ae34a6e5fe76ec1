/*
 * Reserves a strip of mItemSize pixels after each qualifying row and paints a line in the paint's
 * colour into it. getItemOffsets and onDraw both ask hasLine, so the gap that is reserved and the
 * line that is painted always fall on the same rows. onDraw works only on the children laid out at
 * that moment, each picked out by its adapter position.
 */
package com.valvira.m.matchu.view.recycler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.util.DisplayUtil;

/**
 * Draws a line between the rows of a list (between the columns for a horizontal one), inset by
 * paddingStart and paddingEnd. The first unDrawStartLineCount and the last unDrawEndLineCount
 * rows get no line, and neither do the header and footer of a BaseRecyclerViewAdapter.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private Paint mPaint;
    private int mItemSize;
    private int mOrientation;
    private int paddingStart;
    private int paddingEnd;
    private int unDrawStartLineCount = 0;
    private int unDrawEndLineCount = 0;

    public DividerItemDecoration(Context context) {
        this(context, LinearLayoutManager.VERTICAL);
    }

    /**
     * @param orientation LinearLayoutManager.VERTICAL or HORIZONTAL
     */
    public DividerItemDecoration(Context context, int orientation) {
        mOrientation = orientation;
        // The max keeps the line at least one pixel thick, whatever dip2px makes of half a dp.
        mItemSize = Math.max(1, DisplayUtil.dip2px(0.5f));
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(context.getResources().getColor(R.color.line_gray));
        mPaint.setStyle(Paint.Style.FILL);
    }

    public void setPaddingStart(int paddingStart) {
        this.paddingStart = paddingStart;
    }

    public void setPaddingEnd(int paddingEnd) {
        this.paddingEnd = paddingEnd;
    }

    public void setLineColor(int color) {
        mPaint.setColor(color);
    }

    public void setItemSize(int itemSize) {
        this.mItemSize = itemSize;
    }

    public void setUnDrawEndLineCount(int unDrawEndLineCount) {
        this.unDrawEndLineCount = unDrawEndLineCount;
    }

    /**
     * Rows are excluded by adapter position, counted from both ends: with 10 items and
     * unDrawEndLineCount 1, positions 0 to 8 get a line and 9 does not. NO_POSITION, which a child
     * being removed can report, gets no line, and neither does any row when there is no adapter.
     * With a BaseRecyclerViewAdapter the view type decides too, so the header and footer never get
     * one.
     */
    private boolean hasLine(RecyclerView parent, int position) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter == null || position == RecyclerView.NO_POSITION) {
            return false;
        }
        if (position < unDrawStartLineCount || position >= adapter.getItemCount() - unDrawEndLineCount) {
            return false;
        }
        if (adapter instanceof BaseRecyclerViewAdapter) {
            int type = adapter.getItemViewType(position);
            return type != BaseRecyclerViewAdapter.HEADER && type != BaseRecyclerViewAdapter.FOOTER;
        }
        return true;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            // This skips the same rows that got no gap in getItemOffsets, so nothing is painted
            // over a neighbouring row.
            if (!hasLine(parent, parent.getChildAdapterPosition(child))) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (mOrientation == LinearLayoutManager.VERTICAL) {
                // The line spans the list's inner width minus the insets: a width of 1080, no list
                // padding and a paddingStart and paddingEnd of 30 each give a line from x 30 to
                // 1050.
                int left = parent.getPaddingLeft() + paddingStart;
                int right = parent.getWidth() - parent.getPaddingRight() - paddingEnd;
                // Starting below the bottom margin puts the line exactly in the gap that
                // getItemOffsets added after the row.
                int top = child.getBottom() + params.bottomMargin;
                c.drawRect(left, top, right, top + mItemSize, mPaint);
            } else {
                int top = parent.getPaddingTop() + paddingStart;
                int bottom = parent.getHeight() - parent.getPaddingBottom() - paddingEnd;
                int left = child.getRight() + params.rightMargin;
                c.drawRect(left, top, left + mItemSize, bottom, mPaint);
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // A row without a line gets no gap at all, so the header, the footer and the excluded rows
        // sit flush against their neighbours.
        if (!hasLine(parent, parent.getChildAdapterPosition(view))) {
            outRect.set(0, 0, 0, 0);
        } else if (mOrientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, mItemSize);
        } else {
            outRect.set(0, 0, mItemSize, 0);
        }
    }
}
