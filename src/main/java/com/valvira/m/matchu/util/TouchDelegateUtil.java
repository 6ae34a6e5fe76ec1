/*
 * Enlarges a view's touch target by installing a TouchDelegate on its parent, deferred to the
 * parent's message queue.
 */
package com.valvira.m.matchu.util;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

/**
 * 扩大控件的点击区域
 */
public class TouchDelegateUtil {

	/**
	 * 在父控件布局完成后，把view的点击区域向四周扩大给定的像素；父控件只保留最后一个TouchDelegate
	 */
	public static void expandViewTouchDelegate(final View view, final int top, final int bottom, final int left, final int right) {
		final View parent = (View) view.getParent();
		if (parent == null) {
			return;
		}
		// Posting to the parent's queue lets a pending layout pass finish first, so getHitRect
		// reports real bounds instead of an empty rect.
		parent.post(new Runnable() {
			@Override
			public void run() {
				Rect bounds = new Rect();
				view.setEnabled(true);
				// The hit rect is in the parent's coordinates, which is what a TouchDelegate set
				// on the parent expects.
				view.getHitRect(bounds);
				bounds.top -= top;
				bounds.bottom += bottom;
				bounds.left -= left;
				bounds.right += right;
				// A parent holds one delegate, so calling this for a second child replaces the
				// first child's enlarged area.
				parent.setTouchDelegate(new TouchDelegate(bounds, view));
			}
		});
	}
}
