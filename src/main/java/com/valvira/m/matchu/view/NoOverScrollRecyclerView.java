/*
 * An IRecyclerView whose constructors all turn off the edge effect shown when scrolling past the
 * top or bottom.
 */
package com.valvira.m.matchu.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import com.valvira.m.matchu.view.recycler.IRecyclerView;

/**
 * 去掉滑到顶/底时的边际效果
 *
 */
public class NoOverScrollRecyclerView extends IRecyclerView {

	public NoOverScrollRecyclerView(Context context) {
		super(context);
		init();
	}

	public NoOverScrollRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public NoOverScrollRecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	protected void init() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			this.setOverScrollMode(OVER_SCROLL_NEVER);
		}
		
	}
}
