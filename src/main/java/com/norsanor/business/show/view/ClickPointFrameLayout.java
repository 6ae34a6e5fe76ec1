/*
 * Records where the last touch went down and returns that point as a fraction of a panel size, so
 * the position does not depend on pixel size. The panel size comes from layout_width and
 * layout_height. A missing attribute or a negative value such as match_parent or wrap_content
 * falls back to the screen width, for height as well.
 */
package com.norsanor.business.show.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.valvira.m.matchu.util.DisplayUtil;

@SuppressLint("ClickableViewAccessibility")
public class ClickPointFrameLayout extends FrameLayout {
	
	/**
	 * The order matters: index 0 is read as width and index 1 as height in init.
	 */
	private static final int[] SIZE = new int[]{android.R.attr.layout_width, android.R.attr.layout_height};
	private int width;
	private int height;
	private float clickPanelX;
	private float clickPanelY;
	
	private int screenWidth;

	public ClickPointFrameLayout(Context context) {
		super(context);
		init(context, null, 0);
	}
	
	public ClickPointFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0);
	}

	public ClickPointFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}
	
	private void init(Context context, AttributeSet attrs, int defStyle) {
		TypedArray size = context.obtainStyledAttributes(attrs, SIZE);
		screenWidth = DisplayUtil.getScreenWidth();
		// Both defaults use screenWidth, so a view with no size attributes is treated as a square
		// the width of the screen.
		setPanelSize(size.getLayoutDimension(0, screenWidth), size.getLayoutDimension(1, screenWidth));
      	size.recycle();
	}
	
	public void setPanelSize(int width, int height) {
		if(width < 0) {
			width = screenWidth;
		}
		if(height < 0) {
			height = screenWidth;
		}
		this.width = width;
		this.height = height;
	}
	
	public float getPointX() {
		// For example, a touch at x 270 in a 1080px-wide panel gives 0.25; touches outside the
		// panel give values below 0 or above 1.
		return clickPanelX * 1.0f / width;
	}
	
	public float getPointY() {
		return clickPanelY * 1.0f / height;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Only ACTION_DOWN updates the point; moves and releases leave the first contact
			// position in place.
			clickPanelX = event.getX();
			clickPanelY = event.getY();
			break;
		}
		return super.onTouchEvent(event);
	}

}
