/*
 * Exposes the view's layout-params height as a getter/setter pair, so a property animator can
 * drive it by the name "height".
 */
package com.valvira.m.matchu.util;

import android.view.View;

/**
 * 包装View，使属性动画可以改变其高度(ObjectAnimator.ofInt(wrapper, "height", ...))
 */
public class ViewWrapper {

	private final View target;

	public ViewWrapper(View target) {
		this.target = target;
	}

	public int getHeight() {
		// This is the layout-params value, not the measured height, so it can be MATCH_PARENT (-1)
		// or WRAP_CONTENT (-2).
		return target.getLayoutParams().height;
	}

	public void setHeight(int height) {
		target.getLayoutParams().height = height;
		// Changing layout params alone does not re-measure the view; requestLayout makes each
		// animated value take effect.
		target.requestLayout();
	}
}
