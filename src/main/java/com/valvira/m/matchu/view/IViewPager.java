/*
 * A ViewPager that by default ignores swipes: while isCanScroll is false, intercept returns false
 * so children still get the touches, and onTouchEvent consumes them without paging.
 * setPreload(false) tries to drop the offscreen page limit to zero.
 */
package com.valvira.m.matchu.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.lang.reflect.Field;

/**
 * 可设置是否预加载左右页
 * 
 * 
 */

public class IViewPager extends ViewPager {

	private boolean isCanScroll = false;

	public IViewPager(Context context) {
		super(context);
	}

	public IViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	/**
	 * 设置是否预加载
	 */
	public void setPreload(boolean isPreload) {
		if (!isPreload) {
			try {
				// Reflection on a private static field of ViewPager. Any of the listed failures is
				// swallowed, so setPreload then changes nothing beyond the setOffscreenPageLimit
				// call. ViewPager raises a limit below this default up to it, so the field is
				// lowered before the call.
				Field field = ViewPager.class.getDeclaredField("DEFAULT_OFFSCREEN_PAGES");
				field.setAccessible(true);
				field.set(this, 0);
				setOffscreenPageLimit(0);
			} catch (NoSuchFieldException | IllegalArgumentException | IllegalAccessException e) {
			}
		}
	}

	public void setCanScroll(boolean isCanScroll) {
		this.isCanScroll = isCanScroll;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean ret = false;
		if (isCanScroll) {
			try {
				// Exceptions thrown by the parent's touch handling are logged, and the method
				// reports no interception.
				ret = super.onInterceptTouchEvent(ev);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean ret = true;
		if (isCanScroll) {
			try {
				ret = super.onTouchEvent(ev);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ret;
	}
}
