/*
 * Draws a column of adapter rows centred on currentItem and turns vertical drags into item
 * changes. Rows are two text heights tall; offset holds the drag distance within the current row,
 * and once it passes half a row the current item moves on and the remainder is carried over.
 * setCurrentItem is the one place that clamps the index, resets offset and notifies the listener,
 * and it notifies only when the index actually changed.
 */
package com.norsanor.component.thirdplat.pickerview.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 滚轮选择: 上下拖动选择一项, 中间一行为当前项, 松手时对齐到最近的一项
 */
public class WheelView extends View {

    private static final int VISIBLE_ITEMS = 5;

    /**
     * 文字大小(像素)
     */
    public int TEXT_SIZE;

    private ArrayWheelAdapter<?> adapter;
    private int currentItem;
    private float offset;
    private float lastY;
    private OnWheelChangedListener changedListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 18 scaled pixels, so the text follows the user's font size setting.
        TEXT_SIZE = (int) (18 * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setAdapter(ArrayWheelAdapter<?> adapter) {
        this.adapter = adapter;
        // Re-clamps the current index against the new count, which can fire the change listener;
        // index 30 with a 28-item adapter becomes 27.
        setCurrentItem(currentItem);
        requestLayout();
        invalidate();
    }

    public ArrayWheelAdapter<?> getAdapter() {
        return adapter;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * 选中第 index 项, 超出范围时取边界
     */
    public void setCurrentItem(int index) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        int old = currentItem;
        currentItem = count == 0 ? 0 : Math.max(0, Math.min(count - 1, index));
        offset = 0;
        invalidate();
        if (old != currentItem && changedListener != null) {
            changedListener.onChanged(this, old, currentItem);
        }
    }

    public void setOnWheelChangedListener(OnWheelChangedListener listener) {
        this.changedListener = listener;
    }

    private int itemHeight() {
        return TEXT_SIZE * 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is the longest item's character count times TEXT_SIZE, kept between 2 and 10
        // characters and 4 with no adapter; height fits five rows.
        int length = adapter == null ? 4 : Math.max(2, adapter.getMaximumLength());
        int width = resolveSize(Math.min(length, 10) * TEXT_SIZE + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(itemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (adapter == null) {
            return;
        }
        int h = itemHeight();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        paint.setTextSize(TEXT_SIZE);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Shifts the baseline so the text is centred vertically on each row's middle.
        float textShift = -(fm.ascent + fm.descent) / 2f;
        // Draws three rows on each side of the current one, one more than is visible, so a row is
        // already in place as the drag shifts the column.
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = currentItem - half; i <= currentItem + half; i++) {
            String text = adapter.getItem(i);
            if (text == null) {
                continue;
            }
            // A positive offset moves the column up, following an upward finger drag.
            float y = centerY + (i - currentItem) * h - offset;
            paint.setColor(i == currentItem ? Color.rgb(0x33, 0x33, 0x33) : Color.rgb(0xAA, 0xAA, 0xAA));
            canvas.drawText(text, centerX, y + textShift, paint);
        }
        paint.setColor(Color.rgb(0xDD, 0xDD, 0xDD));
        canvas.drawLine(0, centerY - h / 2f, getWidth(), centerY - h / 2f, paint);
        canvas.drawLine(0, centerY + h / 2f, getWidth(), centerY + h / 2f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Stops parents such as a scrolling layout from taking the drag away from the
                // wheel.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                offset += lastY - event.getY();
                lastY = event.getY();
                int h = itemHeight();
                int item = currentItem;
                // Example with rows 100 px tall: an offset of 60 steps one item down the list and
                // leaves offset at -40, so the text stays under the finger.
                while (offset > h / 2f && item < adapter.getItemsCount() - 1) {
                    item++;
                    offset -= h;
                }
                while (offset < -h / 2f && item > 0) {
                    item--;
                    offset += h;
                }
                if (item != currentItem) {
                    // setCurrentItem resets offset, so it is saved and restored around the call.
                    float keep = offset;
                    setCurrentItem(item);
                    offset = keep;
                }
                // 两端不能再拖
                if ((currentItem == 0 && offset < 0) || (currentItem == adapter.getItemsCount() - 1 && offset > 0)) {
                    offset = 0;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Dropping the leftover offset snaps to the current item, which is already the
                // nearest one because items change at half a row.
                offset = 0;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 当前项变化的监听
     */
    public interface OnWheelChangedListener {
        void onChanged(WheelView wheel, int oldValue, int newValue);
    }
}
