/*
 * Handles a touch only when it lands on a clickable span, found from the laid-out line and
 * character offset under the finger. Otherwise it returns false, so the touch goes to the parent.
 */
package com.valvira.m.matchu.view;

import android.content.Context;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * TextView with clickable spans (names, links) that leaves every other touch to its parent, so a
 * tap beside the spans still clicks the list row it sits in.
 */
public class AutoLinkTextView extends TextView {

	public AutoLinkTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!(getText() instanceof Spanned) || getLayout() == null) {
			// Without spans, or before layout, there is nothing to hit.
			return false;
		}
		Spanned text = (Spanned) getText();
		int x = (int) event.getX() - getTotalPaddingLeft() + getScrollX();
		int y = (int) event.getY() - getTotalPaddingTop() + getScrollY();
		Layout layout = getLayout();
		int line = layout.getLineForVertical(y);
		int offset = layout.getOffsetForHorizontal(line, x);
		// getOffsetForHorizontal returns the nearest offset even past the line's end, so this
		// check stops a tap in the blank after short text from hitting a span at the line end.
		boolean onText = x >= layout.getLineLeft(line) && x <= layout.getLineRight(line);
		ClickableSpan[] spans = text.getSpans(offset, offset, ClickableSpan.class);
		if (onText && spans.length > 0) {
			// the movement method set by the caller runs the span
			super.onTouchEvent(event);
			return true;
		}
		// Returning false on ACTION_DOWN means this view gets no more events of that gesture, so
		// the parent row's click works.
		return false;
	}
}
