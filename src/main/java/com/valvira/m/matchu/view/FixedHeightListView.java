/*
 * Measures with an AT_MOST height large enough for every row, so the list's height is the total of
 * its rows and a scrolling parent does the scrolling.
 */
package com.valvira.m.matchu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView as tall as all its rows, for use inside a scrolling parent.
 */
public class FixedHeightListView extends ListView {

	public FixedHeightListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Shifted right by two because a MeasureSpec keeps its mode in the top two bits, leaving
		// 30 bits for the size.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
