/*
 * Darkens an ImageView while it is pressed, but only after a click listener has been set. A solid
 * ColorDrawable is swapped for a darker ColorDrawable computed when it is set. Any other drawable
 * gets a gray multiply filter on its mutated copy, and the filter is cleared on release.
 * setPressState lets a caller mark the view pressed, so the next drawable set is shown in its
 * pressed look at once.
 */
package com.valvira.m.matchu.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class PressedImageView extends ImageView{
	
	private ColorDrawable drawableNormal, drawablePressed;
	private boolean clickEffect;
	private boolean isColorDrawable;
	private boolean isPressed;
	
	public PressedImageView(Context context) {
		super(context);
		init(context, null);
	}
	
	public PressedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}
	
	public PressedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}
	
	private void init(Context context, AttributeSet attrs) {

	}

	
	public void setPressState(boolean isPressed){
		this.isPressed = isPressed;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (clickEffect) {
			switch (event.getAction()) {
			   case MotionEvent.ACTION_DOWN:
				   isPressed = true;
				   onActionDown();
				   break;
			   case MotionEvent.ACTION_UP:
			   case MotionEvent.ACTION_CANCEL:
				   isPressed = false;
				   onActionUp();
				   break;
			}
		}
		
		// Touches always reach the superclass, so normal click handling still happens after the
		// effect is applied.
		return super.onTouchEvent(event);
	}
	
	public synchronized void onActionDown() {
		if (clickEffect) {
			Drawable drawable = getDrawable();
			if (drawable == null) return;
			
			if (isColorDrawable && drawablePressed != null) {
				this.setImageDrawable(drawablePressed);
			} else {
				drawable.mutate().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);	
			}
		}
		
	}
	
	public synchronized void onActionUp() {
		if(clickEffect) {
			Drawable drawableUp = getDrawable();
			if (drawableUp == null) return;
			
			if (isColorDrawable && drawableNormal != null) {
				this.setImageDrawable(drawableNormal);
			} else {
				drawableUp.mutate().clearColorFilter();
			}
		}
		
	}
	
	@Override
	public void setOnClickListener(View.OnClickListener l) {
		this.clickEffect = true;
		super.setOnClickListener(l);
	}
	
	@Override
	public void setImageResource(int resId) {
		isColorDrawable = false;
		super.setImageResource(resId);
	}
	
	@SuppressWarnings("deprecation")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void setImageDrawable(Drawable drawable) {		
		//纯色图片时生成按下状态使用的深色图片
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && drawable instanceof ColorDrawable) {
			isColorDrawable = true;
			
			// Skipping the recompute here keeps onActionDown and onActionUp from treating their
			// own drawables as a new normal colour and darkening it again. It also stops
			// onActionDown from recursing.
			if (drawableNormal == drawable || drawablePressed == drawable) {
				super.setImageDrawable(drawable);
				return;
			}
			
			drawableNormal = (ColorDrawable) drawable;
			int color = drawableNormal.getColor();
			int colorPushed = darkColor(color);
			drawablePressed = new ColorDrawable(colorPushed);	
		} else {
			isColorDrawable = false;
		}
		
		super.setImageDrawable(drawable);		
		
		// A drawable set while the view is held down shows the pressed look at once.
		if (isPressed) {
			this.onActionDown();
		}
	}
	
	/**
	 * 颜色变暗
	 */
	private int darkColor(int colorStart) {
		int red = colorStart & 0xFF0000;
		int green = colorStart & 0x00FF00;
		int blue = colorStart & 0x0000FF;
		
		// Each channel drops by 0x20 but stays at least 1, e.g. 0xFF808080 becomes 0xFF606060 and
		// 0xFF101010 becomes 0xFF010101. Alpha is kept unchanged.
		red = Math.max(0x10000, red - 0x200000);
		green = Math.max(0x100, green - 0x2000);
		blue = Math.max(0x01, blue - 0x20);
		
		return (colorStart & 0xFF000000) + red + green + blue;
	}
}
