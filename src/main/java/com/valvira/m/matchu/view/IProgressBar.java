/*
 * A full-size frame with a centred spinner; because it is clickable, it takes the taps so views
 * under it don't get them.
 */
package com.valvira.m.matchu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * 加载中的遮罩：居中的圆形进度条，遮住并拦截下面的点击
 */
public class IProgressBar extends FrameLayout {

	public IProgressBar(Context context) {
		this(context, null);
	}

	public IProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
		ProgressBar bar = new ProgressBar(context);
		addView(bar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}
}
