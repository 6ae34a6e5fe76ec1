/*
 * A ScrollView whose constructors all turn off the edge effect shown when scrolling past the top
 * or bottom.
 */
package com.valvira.m.matchu.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 
 * 去掉滑到顶/底时的边际效果
 * 
 */
public class IScrollView extends ScrollView {

	public IScrollView(Context context) {
		super(context);
		init();
	}

	public IScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public IScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	protected void init() {
		// The version check guards the call on platform levels older than Gingerbread.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			this.setOverScrollMode(OVER_SCROLL_NEVER);
		}

	}
}
