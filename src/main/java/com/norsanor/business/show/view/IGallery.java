/*
 * Turns every fling on the photo gallery into a single step to the neighbouring photo.
 */
package com.norsanor.business.show.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * 照片画廊：一次滑动只翻一张。
 */
@SuppressWarnings("deprecation")
public class IGallery extends Gallery {

	public IGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// 按方向翻到相邻的一张，而不是按速度滑过多张
		int keyCode = e2 != null && e1 != null && e2.getX() > e1.getX() ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT;
		// Sends the D-pad code with a null event. A swipe to the right (e2 right of e1) goes to
		// the previous photo, and any other swipe or a missing event goes to the next one.
		// Returning true consumes the fling.
		onKeyDown(keyCode, null);
		return true;
	}
}
