/*
 * A ScrollView that starts at the top and is not scrolled by focus moving into its children. It
 * also reports the start of each touch to an optional BackInput callback before the normal scroll
 * handling runs.
 */
package com.valvira.m.matchu.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class NoAutoScrolledScrollView extends ScrollView {

	
	
	public NoAutoScrolledScrollView(Context context) {
		super(context);
		init();
	}

	public NoAutoScrolledScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public NoAutoScrolledScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init(){
		// Keeps the horizontal offset and puts the vertical offset at 0.
		scrollTo(getScrollX(),0);
	}
	
	 @Override
	 protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
	  return true;// 阻止系统因焦点变化自动滚动
	 }
	
	 
	 private BackInput intput;
	 
	 @Override
	public boolean onTouchEvent(MotionEvent ev) {
	  // The callback fires only on ACTION_DOWN and only if one is set. The event still reaches the
	  // normal ScrollView handling afterwards.
	  if (intput != null)
	   if (ev.getAction() == android.view.MotionEvent.ACTION_DOWN)
	    intput.startHit();
	  return super.onTouchEvent(ev);
	 }
	
	 public interface BackInput{
	  public void startHit();
	 }
	 
	 
	 public void setIntput(BackInput intput) {
	  this.intput = intput;
	 }
}
