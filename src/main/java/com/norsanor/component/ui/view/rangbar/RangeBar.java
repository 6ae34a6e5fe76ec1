/*
 * A two-thumb range picker over evenly spaced ticks from tickStart to tickEnd in steps of
 * tickInterval. The thumbs are stored as tick indexes, with leftIndex never above rightIndex. xOf
 * maps an index to a pixel inside the padding and the thumb radius, and indexAt maps a touch x
 * back to the nearest index. A down picks the nearer thumb and moves step it; each index change
 * reports both indexes and their values with isPressing true, and the up or cancel reports once
 * more with false.
 */
package com.norsanor.component.ui.view.rangbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 双滑块的范围选择条: 刻度从 tickStart 到 tickEnd(默认 18 到 50, 间隔 1),
 * 拖动滑块时回调当前两个滑块的刻度序号与刻度值, 松手时 isPressing 为 false
 */
public class RangeBar extends View {

    private static final int DEFAULT_HEIGHT_DP = 48;

    private float tickStart = 18;
    private float tickEnd = 50;
    private float tickInterval = 1;

    /**
     * Tick indexes from 0 to getTickCount()-1. setRangePinsByValue and moveTo keep leftIndex <=
     * rightIndex.
     */
    private int leftIndex;
    private int rightIndex;
    /**
     * -1 when no drag is in progress; otherwise the thumb the current gesture moves.
     */
    private int pressedPin = -1; // 0 左, 1 右

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pinPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    private OnRangeBarChangeListener listener;

    public RangeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        barPaint.setStrokeWidth(2 * density);
        barPaint.setStrokeCap(Paint.Cap.ROUND);
        // Starts with the thumbs at the two ends: the default 18..50 step 1 gives 33 ticks, so
        // rightIndex is 32.
        rightIndex = getTickCount() - 1;
    }

    private int getTickCount() {
        // The count includes both ends. A range that the interval does not divide is truncated,
        // e.g. 18 to 50 step 3 gives (int)10.67 + 1 = 11 ticks ending at 48.
        return (int) ((tickEnd - tickStart) / tickInterval) + 1;
    }

    private String valueOf(int index) {
        float value = tickStart + index * tickInterval;
        // Whole values print without a decimal, e.g. 25.0 becomes "25" while 25.5 stays "25.5".
        return value == (int) value ? String.valueOf((int) value) : String.valueOf(value);
    }

    private int indexOf(float value) {
        // Rounds to the nearest tick and clamps, so with the defaults 17 gives index 0 and 60
        // gives 32.
        int index = Math.round((value - tickStart) / tickInterval);
        return Math.max(0, Math.min(getTickCount() - 1, index));
    }

    /**
     * 按刻度值放置两个滑块, 超出范围的取边界
     */
    public void setRangePinsByValue(float leftPinValue, float rightPinValue) {
        int left = indexOf(leftPinValue);
        int right = indexOf(rightPinValue);
        // Reversed arguments are swapped, so the left thumb always holds the smaller index.
        leftIndex = Math.min(left, right);
        rightIndex = Math.max(left, right);
        invalidate();
        // Reports with isPressing false because this change does not come from a drag.
        notifyChange(false);
    }

    public void setOnRangeBarChangeListener(OnRangeBarChangeListener listener) {
        this.listener = listener;
    }

    private void notifyChange(boolean isPressing) {
        if (listener != null) {
            listener.onRangeChangeListener(this, leftIndex, rightIndex, valueOf(leftIndex), valueOf(rightIndex), isPressing);
        }
    }

    private float pinRadius() {
        // 12 dp, but no more than a third of the height, so thumbs still fit in a short view.
        return Math.min(12 * density, getHeight() / 3f);
    }

    private float xOf(int index) {
        float r = pinRadius();
        // The track is inset by the padding and one radius on each side, so thumbs at the ends
        // stay fully inside the view.
        float usable = getWidth() - getPaddingLeft() - getPaddingRight() - 2 * r;
        int count = getTickCount();
        // E.g. width 400, no padding, radius 20: usable is 360, and with 33 ticks index 16 sits at
        // 20 + 360*16/32 = 200. A single tick sits at the left end.
        return getPaddingLeft() + r + (count <= 1 ? 0 : usable * index / (count - 1));
    }

    private int indexAt(float x) {
        float r = pinRadius();
        float usable = getWidth() - getPaddingLeft() - getPaddingRight() - 2 * r;
        // A view too narrow for any track maps every touch to index 0.
        if (usable <= 0) {
            return 0;
        }
        // The inverse of xOf, rounded to the nearest tick and clamped. With the numbers above, x =
        // 210 gives round(190/360*32) = 17.
        int index = Math.round((x - getPaddingLeft() - r) / usable * (getTickCount() - 1));
        return Math.max(0, Math.min(getTickCount() - 1, index));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Height defaults to 48 dp and is replaced by an exact spec or capped by an at-most spec;
        // width always takes the spec's size.
        int height = (int) (DEFAULT_HEIGHT_DP * density);
        MeasureSpecMode mode = MeasureSpecMode.getMode(heightMeasureSpec);
        if (mode == MeasureSpecMode.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        } else if (mode == MeasureSpecMode.AT_MOST) {
            height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cy = getHeight() / 2f;
        float left = xOf(leftIndex), right = xOf(rightIndex);
        barPaint.setColor(Color.LTGRAY);
        // The full track is drawn first, then the selected segment between the thumbs is drawn
        // over it.
        canvas.drawLine(xOf(0), cy, xOf(getTickCount() - 1), cy, barPaint);
        barPaint.setColor(Color.rgb(0xFF, 0x57, 0x22));
        canvas.drawLine(left, cy, right, cy, barPaint);
        float r = pinRadius();
        // Each thumb is a white filled circle with a one-dp outline in the accent color.
        for (float x : new float[]{left, right}) {
            pinPaint.setStyle(Paint.Style.FILL);
            pinPaint.setColor(Color.WHITE);
            canvas.drawCircle(x, cy, r, pinPaint);
            pinPaint.setStyle(Paint.Style.STROKE);
            pinPaint.setStrokeWidth(density);
            pinPaint.setColor(Color.rgb(0xFF, 0x57, 0x22));
            canvas.drawCircle(x, cy, r, pinPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float x = event.getX();
                // 取较近的滑块; 两个重合时按方向决定
                float dl = Math.abs(x - xOf(leftIndex)), dr = Math.abs(x - xOf(rightIndex));
                // The nearer thumb wins. When both are the same distance away, as when they share
                // a tick, a touch left of them takes the left thumb and any other touch takes the
                // right, so overlapping thumbs can be pulled apart in either direction.
                pressedPin = dl < dr || (dl == dr && x < xOf(leftIndex)) ? 0 : 1;
                // Keeps a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                // The down itself moves the chosen thumb to the touched tick.
                moveTo(x);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pressedPin >= 0) {
                    moveTo(event.getX());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pressedPin >= 0) {
                    pressedPin = -1;
                    // The release report always follows a drag, even when no index changed.
                    notifyChange(false);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void moveTo(float x) {
        int index = indexAt(x);
        if (pressedPin == 0) {
            // A thumb cannot pass the other one: the left thumb stops at the right thumb's index,
            // and the right thumb stops at the left one's.
            index = Math.min(index, rightIndex);
            // There is no report when the index is unchanged, so small moves within one tick stay
            // silent.
            if (index == leftIndex) {
                return;
            }
            leftIndex = index;
        } else {
            index = Math.max(index, leftIndex);
            if (index == rightIndex) {
                return;
            }
            rightIndex = index;
        }
        invalidate();
        notifyChange(true);
    }

    /**
     * 范围变化监听
     */
    public interface OnRangeBarChangeListener {
        void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex,
                                   String leftPinValue, String rightPinValue, boolean isPressing);
    }
}
