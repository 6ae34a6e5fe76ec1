/*
 * A clickable text span that draws its text in a fixed color without the usual link underline and
 * passes clicks to an optional listener. It needs a movement method such as LinkMovementMethod on
 * the TextView to receive clicks.
 */
package com.norsanor.component.ui.span;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 可点击的彩色文字(无下划线), 点击时交给 setOnClickListener 设置的监听
 */
public class ColorClickedSpan extends ClickableSpan {

    private final int color;
    private View.OnClickListener onClickListener;

    public ColorClickedSpan(int color, Context context) {
        this.color = color;
    }

    /**
     * Returns this so a span can be built and given its listener in one expression.
     */
    public ColorClickedSpan setOnClickListener(View.OnClickListener listener) {
        this.onClickListener = listener;
        return this;
    }

    @Override
    public void onClick(View widget) {
        // With no listener set, a click is consumed by the span but does nothing.
        if (onClickListener != null) {
            onClickListener.onClick(widget);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Overriding without calling super replaces the default link color and underline
        // completely.
        ds.setColor(color);
        ds.setUnderlineText(false);
    }
}
