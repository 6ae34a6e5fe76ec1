/*
 * ViewPager subclass that catches exceptions thrown by the superclass touch handling and returns
 * false instead. A bad multi-touch event is then dropped rather than crashing the app.
 */
package com.valvira.m.matchu.util.photo.alubm;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 与可缩放的PhotoView一起使用的ViewPager：多点触控时ViewPager可能抛出的异常在这里忽略
 */
public class HackyViewPager extends ViewPager {

	/**
	 * Only the two-argument constructor exists, which is the one layout inflation uses.
	 */
	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// Returning false means the pager does not intercept, so the child keeps receiving the
			// gesture.
			return false;
		} catch (ArrayIndexOutOfBoundsException e) {
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		try {
			return super.onTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// Only IllegalArgumentException is caught here; any other exception still propagates.
			return false;
		}
	}
}
