/*
 * Draws a half-transparent overlay with a circular progress indicator over the frame's children,
 * and animates the drawn value toward the latest target. setPercent rounds the target and restarts
 * from zero when needed. dispatchDraw draws the children, then the overlay, then advances
 * curDrawPercent by one step and posts another redraw until the target is reached. A drawn value
 * of 1 or more hides the overlay, so a finished run, or one never started, shows only the
 * children. Touches also pass their pressed state to a first child of type PressedImageView.
 */
package com.valvira.m.matchu.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.util.DisplayUtil;

/**
 * 文 件 名: RoundProgressBarFrameLayout.java
 */
public class RoundProgressBarFrameLayout extends FrameLayout {

	private int transparentHalfColor;
	/**
	 * 画笔对象
	 */
	private Paint paint;
	
	private Status mFlag = Status.NONE;

	public static enum Status {
		RUNNING, NONE
	}

	/**
	 * 圆环的颜色
	 */
	private int roundColor;

	/**
	 * 圆环进度的颜色
	 */
	private int roundProgressColor;

	/**
	 * 中间进度百分比的字符串的颜色
	 */
	private int textColor;

	/**
	 * 中间进度百分比的字符串的字体
	 */
	private float textSize;
	
	private float textHeightOffset;

	/**
	 * 圆环的宽度
	 */
	private float roundWidth;

	/**
	 * 当前进度
	 */
	private float percent = 0f;

	/**
	 * At 0.005 per frame, going from 0 to 0.46 takes 92 redraws.
	 */
	private final float step = .005f;
	
	/**
	 * 2 marks a layout that has never been given a percent; at any value of 1 or above,
	 * dispatchDraw draws no overlay.
	 */
	private float curDrawPercent = 2f;
	
	/**
	 * Last value from setPercent; curDrawPercent climbs to it and stops there.
	 */
	private float curTerminalPercent;

	/**
	 * 是否显示中间的进度
	 */
	private boolean textIsDisplayable;

	/**
	 * 进度的风格，实心或者空心
	 */
	private int style;

	private int radius;

	public final static int STROKE = 0;
	public final static int FILL = 1;
	
	public RoundProgressBarFrameLayout(Context context) {
		this(context, null);
	}

	public RoundProgressBarFrameLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundProgressBarFrameLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);

		// 获取自定义属性和默认值
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
				R.styleable.RoundProgressBarFrameLayout);

		roundColor = mTypedArray.getColor(0, 0x559EC9);
		roundProgressColor = mTypedArray
				.getColor(1, Color.GREEN);
		textColor = mTypedArray.getColor(3,
				Color.WHITE);
		textSize = mTypedArray.getDimension(4,
				DisplayUtil.dip2px(12));
		roundWidth = mTypedArray.getDimension(2,
				DisplayUtil.dip2px(3));

		textIsDisplayable = mTypedArray.getBoolean(5, true);

		style = mTypedArray.getInt(6, 0);
		mTypedArray.recycle();
		paint = new Paint();

		paint.setTextSize(textSize);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setAntiAlias(true);	// 消除锯齿
		Paint.FontMetrics ftm = paint.getFontMetrics();
		// top is negative, so adding half of -(bottom + top) to the centre puts the middle of the
		// text on the circle's centre.
		textHeightOffset = -(ftm.bottom + ftm.top) / 2;
		radius = DisplayUtil.dip2px(15);
		transparentHalfColor = getResources().getColor(R.color.transparent_half); 
	}
	
	public void setStatus(Status mFlag) {
		if (this.mFlag != mFlag) {
			this.mFlag = mFlag;
			// Starting a run clears percent, which in FILL style suppresses the arc until a later
			// setPercent.
			if (mFlag == Status.RUNNING) {
				percent = 0;
			}
			postInvalidate();
		}
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Children are drawn first, so the overlay and the arc cover them.
		super.dispatchDraw(canvas);
		
		// Example: a run to 1 draws 99 at 0.995, then steps to 1 and posts a redraw. That redraw
		// returns here, so 100 is never shown and the overlay vanishes.
		if (curDrawPercent >= 1f) {
			return;
		}
		
		canvas.drawColor(transparentHalfColor);
		if (curDrawPercent == 1f) {
			return;
		}
		
		/**
		 * 画中间的进度百分比
		 */
		paint.setStrokeWidth(0);
		int centreX = getWidth() / 2; // 获取圆心的x坐标
		int centreY = getHeight() / 2; // 获取圆心的y坐标

		paint.setColor(textColor);

		if (textIsDisplayable && style == STROKE) {
			// Only the ring style shows the number, as a whole percent: 0.46 shows 46.
			canvas.drawText(String.valueOf((int) (curDrawPercent * 100)), 
					centreX, centreY + textHeightOffset, paint);
		}

		/**
		 * 画圆弧 ，画圆环的进度
		 */

		// 设置进度是实心还是空心
		paint.setStrokeWidth(roundWidth); // 设置圆环的宽度
		paint.setColor(roundProgressColor); // 设置进度的颜色

		RectF oval = new RectF(centreX - radius, centreY - radius, 
				centreX + radius, centreY + radius);

		switch (style) {
		case STROKE: {
			paint.setStyle(Paint.Style.STROKE);
			// Sweeps clockwise from the 3 o'clock position, by 360 degrees times the drawn
			// fraction.
			canvas.drawArc(oval, 0, 360 * curDrawPercent, false, paint);
			break;
		}
		case FILL: {
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			// FILL draws a wedge through the centre instead of a ring, and draws nothing while
			// percent is 0.
			if (percent != 0)
				canvas.drawArc(oval, 0, 360 * curDrawPercent, true, paint); // 根据进度画圆弧
			break;
		}
		default:
			break;
		}
		
		// Clamping to the target makes the last step land on it exactly, so the chain of redraws
		// stops instead of overshooting.
		if (curDrawPercent < curTerminalPercent) {
			curDrawPercent += step;
			if (curDrawPercent > curTerminalPercent) {
				curDrawPercent = curTerminalPercent;
			}
			postInvalidate();
		}
	}

	public synchronized float getPercent() {
		return percent;
	}

	public synchronized void setPercent(float percent) {
		// Rounds to two decimals, for example 0.456 becomes 0.46. The value is stored both as the
		// target and in the percent field.
		this.percent = percent = Math.round(percent * 100) / 100f;
		// The first call, or a new run after a finished one, starts the animation from 0.
		if (curDrawPercent == 2f || (curDrawPercent == 1f && percent < 1f)) {
			curDrawPercent = 0f;
		}
		mFlag = Status.RUNNING;
		// A target below the drawn value leaves curDrawPercent where it is, since dispatchDraw
		// only steps upward.
		curTerminalPercent = percent;
		this.postInvalidate();
	}

	public int getCricleColor() {
		return roundColor;
	}

	public void setCricleColor(int cricleColor) {
		this.roundColor = cricleColor;
	}

	public int getCricleProgressColor() {
		return roundProgressColor;
	}

	public void setCricleProgressColor(int cricleProgressColor) {
		this.roundProgressColor = cricleProgressColor;
	}

	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public float getTextSize() {
		return textSize;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	public float getRoundWidth() {
		return roundWidth;
	}

	public void setRoundWidth(float roundWidth) {
		this.roundWidth = roundWidth;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only the first child gets press feedback; other children and other types are ignored.
		// The event still goes on to FrameLayout's own handling.
		View child = getChildAt(0);
		if (child != null && child instanceof PressedImageView) {
			PressedImageView piv = (PressedImageView) child;
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				piv.setPressState(true);
				piv.onActionDown();
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				piv.setPressState(false);
				piv.onActionUp();
				break;
			}
		}
		return super.onTouchEvent(event);
	}

}
