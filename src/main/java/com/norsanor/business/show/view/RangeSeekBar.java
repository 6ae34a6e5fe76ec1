/*
 * Draws a horizontal track with two round thumbs and lets the user drag them to pick a range of
 * whole values from 0 to 100. Values map linearly to pixels between left() and right(), which are
 * inset by the thumb radius. A touch picks the nearer thumb, and moves keep it from crossing the
 * other one. Lifting the finger, or a cancel, reports the final range to the listener; during the
 * drag it reports only when notifyWhileDragging is set. The setters clamp their input and keep the
 * start no higher than the end.
 */
package com.norsanor.business.show.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 双滑块区间选择条：在0到100之间选出一段（起点、终点），拖动结束时通知监听。
 */
public class RangeSeekBar extends View {
	/**
	 * Which thumb the current gesture drags, and NONE between gestures.
	 */
	private static final int NONE = 0, MIN_THUMB = 1, MAX_THUMB = 2;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int absoluteMinValue = 0;
	private final int absoluteMaxValue = 100;
	/**
	 * Both values stay within 0..100, and the start is never above the end.
	 */
	private int selectedMinValue = absoluteMinValue;
	private int selectedMaxValue = absoluteMaxValue;
	private boolean notifyWhileDragging;
	private int pressedThumb = NONE;
	private float thumbRadius;
	private OnRangeSeekBarChangeListener listener;

	public RangeSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 8 dp in pixels, e.g. 16 px at density 2. It sets the thumb size, the track inset and the
		// view's height.
		thumbRadius = 8 * context.getResources().getDisplayMetrics().density;
	}

	public void setNotifyWhileDragging(boolean flag) {
		this.notifyWhileDragging = flag;
	}

	public Integer getSelectedMinValue() {
		return selectedMinValue;
	}

	public Integer getSelectedMaxValue() {
		return selectedMaxValue;
	}

	/**
	 * 起点；超过终点时终点随之移动。
	 */
	public void setSelectedMinValue(Number value) {
		// E.g. 120 is clamped to 100, and an end of 60 then moves up to 100 as well.
		selectedMinValue = clamp(value.intValue());
		if (selectedMaxValue < selectedMinValue) selectedMaxValue = selectedMinValue;
		invalidate();
	}

	/**
	 * 终点；小于起点时起点随之移动。
	 */
	public void setSelectedMaxValue(Number value) {
		selectedMaxValue = clamp(value.intValue());
		if (selectedMinValue > selectedMaxValue) selectedMinValue = selectedMaxValue;
		invalidate();
	}

	public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener listener) {
		this.listener = listener;
	}

	private int clamp(int value) {
		return Math.max(absoluteMinValue, Math.min(absoluteMaxValue, value));
	}

	private float left() {
		return getPaddingLeft() + thumbRadius;
	}

	private float right() {
		return getWidth() - getPaddingRight() - thumbRadius;
	}

	private float valueToX(int value) {
		// E.g. with left 20 and right 220, value 25 gives 20 + 200 * 25 / 100 = 70.
		return left() + (right() - left()) * (value - absoluteMinValue) / (absoluteMaxValue - absoluteMinValue);
	}

	private int xToValue(float x) {
		float width = right() - left();
		// Before layout the width can be zero or negative, and 0 is returned instead of dividing
		// by it.
		if (width <= 0) return absoluteMinValue;
		// The inverse of valueToX, rounded and clamped: with the same ends, x 70 gives 25 and x
		// 300 gives 100.
		return clamp(Math.round(absoluteMinValue + (x - left()) / width * (absoluteMaxValue - absoluteMinValue)));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Tall enough for one thumb plus the vertical padding; the width takes what the parent
		// offers.
		int height = (int) (thumbRadius * 2) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Vertical centre of the area inside the padding.
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		float minX = valueToX(selectedMinValue);
		float maxX = valueToX(selectedMaxValue);
		paint.setStrokeWidth(thumbRadius / 2);
		paint.setColor(Color.GRAY);
		canvas.drawLine(left(), cy, right(), cy, paint);
		paint.setColor(Color.parseColor("#FFC400"));
		canvas.drawLine(minX, cy, maxX, cy, paint);
		paint.setColor(pressedThumb == MIN_THUMB ? Color.LTGRAY : Color.WHITE);
		canvas.drawCircle(minX, cy, thumbRadius, paint);
		paint.setColor(pressedThumb == MAX_THUMB ? Color.LTGRAY : Color.WHITE);
		canvas.drawCircle(maxX, cy, thumbRadius, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) return false;
		float x = event.getX();
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				float minDistance = Math.abs(x - valueToX(selectedMinValue));
				float maxDistance = Math.abs(x - valueToX(selectedMaxValue));
				// A touch more than two radii from both thumbs is refused, so this view gets no
				// further events of that gesture.
				if (Math.min(minDistance, maxDistance) > thumbRadius * 2) return false;
				// 两个滑块重合时，往右拖的是终点，往左拖的是起点
				pressedThumb = minDistance < maxDistance || (minDistance == maxDistance && x < valueToX(selectedMinValue)) ? MIN_THUMB : MAX_THUMB;
				// Stops the parent, such as a scrolling container, from taking over the gesture
				// while a thumb is dragged.
				if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
				setPressed(true);
				invalidate();
				return true;
			case MotionEvent.ACTION_MOVE:
				if (pressedThumb == NONE) return false;
				int value = xToValue(x);
				if (pressedThumb == MIN_THUMB) {
					// The dragged thumb stops at the other one instead of crossing it.
					selectedMinValue = Math.min(value, selectedMaxValue);
				} else {
					selectedMaxValue = Math.max(value, selectedMinValue);
				}
				invalidate();
				if (notifyWhileDragging && listener != null) {
					listener.onRangeSeekBarValuesChanging(this, getSelectedMinValue(), getSelectedMaxValue());
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// An up or cancel that follows a refused down reports nothing.
				if (pressedThumb == NONE) return false;
				pressedThumb = NONE;
				setPressed(false);
				invalidate();
				if (listener != null) {
					// Reported on both up and cancel, so a cancelled drag keeps and reports the
					// position it reached.
					listener.onRangeSeekBarValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue());
				}
				return true;
		}
		return false;
	}

	public interface OnRangeSeekBarChangeListener {
		/** 拖动中（setNotifyWhileDragging(true)时） */
		void onRangeSeekBarValuesChanging(RangeSeekBar bar, Object minValue, Object maxValue);

		/** 拖动结束 */
		void onRangeSeekBarValuesChanged(RangeSeekBar bar, Object minValue, Object maxValue);
	}
}
