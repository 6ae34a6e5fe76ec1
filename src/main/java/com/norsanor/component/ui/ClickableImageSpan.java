/*
 * An image span that keeps the normal ImageSpan drawing and adds an abstract onClick, which
 * ClickableMovementMethod calls when the image is tapped.
 */
package com.norsanor.component.ui;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;
import android.view.View;

/**
 * 可点击的图片: 点击由 {@link ClickableMovementMethod} 分发
 */
public abstract class ClickableImageSpan extends ImageSpan {

    public ClickableImageSpan(Drawable drawable) {
        super(drawable);
    }

    public abstract void onClick(View widget);
}
