/*
 * Abstract base for progress views whose subclasses store and report progress through getProgress
 * and setProgress, while this class holds the shared progress color, text color and completion
 * listener. The color setters only store the value and do not redraw the view, so a subclass reads
 * these fields when it draws.
 */
package com.norsanor.component.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public abstract class NorsanorProgressView extends View{
	
	/**
	 * May be null until setOnCompleteListener is called. Nothing in this class invokes it, so each
	 * subclass decides when onProgressComplete fires.
	 */
	protected ProgressCompleteListener listener;
	protected int progressColor;//圆进度条颜色
	protected int textColor;//圆进度条百分比字体颜色
	
	public NorsanorProgressView(Context context) {
		super(context);
	}
	
	public NorsanorProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public NorsanorProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public abstract float getProgress();
	public abstract void setProgress(float progress);
	/**
	 * Does nothing by default. Subclasses that keep extra state override it.
	 */
	public void reset() {};
	
	public void setOnCompleteListener(ProgressCompleteListener listener){
		this.listener = listener;
	}
	
	public int getProgressColor() {
		return progressColor;
	}
	
	public void setProgressColor(int mColor) {
		this.progressColor = mColor;
	}
	
	public int getTextColor() {
		return textColor;
	}
	
	public void setTextColor(int mColor) {
		this.textColor = mColor;
	}	
	/**
	 * 进度条完成监听器
	 *<pre>
	 * <ul>
	 * <li>Usage:实现了此接口的类可以在事件发生时通知用到此监听器的类.</li>
	 * <li>Main  Methods:{@link ProgressCompleteListener#onProgressComplete()}</li> 
	 * </ul>
	 * </pre>
	 */
	public interface ProgressCompleteListener {
		void onProgressComplete();
	}

	
}
