/*
 * Maps the mode bits of an Android measure spec to one of three enum constants, each holding the
 * matching View.MeasureSpec constant; getMode extracts the mode and scans values() for it.
 */
package com.norsanor.component.ui.view.rangbar;

import android.view.View;

public enum MeasureSpecMode {
    /**
	 * Child View的大小不能超过此View提供的上限
	 */
	AT_MOST(View.MeasureSpec.AT_MOST),
	/**
	 * 精确指定值，用此模式指定的值应该在layout_View中定义为精确值
	 */
	EXACTLY(View.MeasureSpec.EXACTLY),
	/**
	 * 父类View取任意值（一般不会用到这个值）
	 */
	UNSPECIFIED(View.MeasureSpec.UNSPECIFIED);

	private final int mModeValue;

	MeasureSpecMode(int modeValue) {
		mModeValue = modeValue;
	}

	public int getModeValue() {
		return mModeValue;
	}

	public static MeasureSpecMode getMode(int measureSpec) {
		int mode = View.MeasureSpec.getMode(measureSpec);
		for (MeasureSpecMode s : values()) {
			if (s.getModeValue() == mode) {
				return s;
			}
		}
		// Reached only if no constant's value equals the extracted mode, so callers get null
		// rather than an exception.
		return null;
	}
}
