/*
 * A movement method that makes ClickableImageSpan images in a TextView respond to taps and leaves
 * all other touches to LinkMovementMethod. One shared instance is created lazily by getInstance
 * and handed to TextView.setMovementMethod. On each down or up event, onTouchEvent converts the
 * touch point to a character offset through the TextView's Layout and looks for an image span
 * there.
 */
package com.norsanor.component.ui;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 让 TextView 中的 {@link ClickableImageSpan} 可以点击(其余可点击文字同 LinkMovementMethod)
 */
public class ClickableMovementMethod extends LinkMovementMethod {

    /**
     * Created on the first getInstance call and then shared by every TextView that uses it; the
     * class holds no per-view state.
     */
    private static ClickableMovementMethod instance;

    public static ClickableMovementMethod getInstance() {
        if (instance == null) {
            instance = new ClickableMovementMethod();
        }
        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            // Touch coordinates are relative to the view, so padding is taken off and scroll added
            // to reach layout coordinates; for example, a tap at x=50 with 10px left padding and
            // scrollX 0 gives layout x=40.
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            Layout layout = widget.getLayout();
            if (layout != null) {
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);
                // A zero-length range at the tapped offset finds an image only when the tap lands
                // on the image's left half.
                ClickableImageSpan[] spans = buffer.getSpans(off, off, ClickableImageSpan.class);
                if (spans.length == 0 && off > 0) {
                    // 点在图片右半边时偏移落在图片之后
                    spans = buffer.getSpans(off - 1, off, ClickableImageSpan.class);
                }
                // Both down and up are consumed when an image is hit, so the up event reaches this
                // method; the click itself fires only on up.
                if (spans.length > 0) {
                    if (action == MotionEvent.ACTION_UP) {
                        spans[0].onClick(widget);
                    }
                    return true;
                }
            }
        }
        // Reached when there is no layout, no image at the offset, or the action is neither down
        // nor up, which leaves link text and scrolling to LinkMovementMethod.
        return super.onTouchEvent(widget, buffer, event);
    }
}
