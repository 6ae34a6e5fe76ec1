/*
 * Forwards text, text size and icon calls to its first child, which must be a TextView for them to
 * take effect. Outside edit mode it darkens its children on touch through
 * TouchEffect.TouchChildDark.
 */
package com.valvira.m.matchu.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvira.m.matchu.util.TouchEffect;

public class HeaderButton extends RelativeLayout {

	public HeaderButton(Context context) {
		super(context);
		init(context);
	}

	public HeaderButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public HeaderButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Skipped in edit mode so layout previews do not install the touch effect.
	 */
	@SuppressLint("ClickableViewAccessibility")
	private void init(Context context) {
		/****
		 * This view has a touch
		 */
		if (!isInEditMode()) {
			setOnTouchListener(TouchEffect.TouchChildDark);
		}
	}

	/**
	 * Set the content
	 * 
	 * @param text
	 */
	public void setText(final Object text) {
		// Posted so it runs after the current message, when an inflated child is already attached.
		// An Integer is read as a string resource id, and any other object is shown through
		// toString.
		post(new Runnable() {

			@Override
			public void run() {
				View childView = getChildAt(0);
				if (childView != null && childView instanceof TextView) {
					if (text instanceof Integer) {
						((TextView) childView).setText((Integer) text);
					} else {
						((TextView) childView).setText(text.toString());
					}
				}
			}
		});

	}

	/**
	 * Sets the size
	 * 
	 * @param pxSize
	 */
	public void setTextSize(int pxSize) {
		// TextView.setTextSize(float) reads the value in scaled pixels (sp), not px.
		View childView = getChildAt(0);
		if (childView != null && childView instanceof TextView) {
			((TextView) childView).setTextSize(pxSize);
		}
	}

	/**
	 * Caches the last TextView found at index 0; getTextView returns this cache, which is null if
	 * no TextView was ever found.
	 */
	TextView mTextView;

	public TextView getTextView() throws NullPointerException {

		View childView = getChildAt(0);
		if (childView != null && childView instanceof TextView) {
			mTextView = (TextView) childView;
		}
		return mTextView;
	}

	/**
	 * Clears the text and puts the drawable at the left. It needs a TextView at index 0 now or
	 * cached earlier; otherwise mTextView is null.
	 */
	public void setIcon(int img) {
		View childView = getChildAt(0);
		if (childView != null && childView instanceof TextView) {
			mTextView = (TextView) childView;
		}
		mTextView.setText("");
		mTextView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(img), null,
				null, null);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
	}
}
