/*
 * ImageView subclass whose setColorXfermode fetches the bitmap behind the current drawable.
 */
package com.norsanor.component.ui.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class XfermodeImageView extends ImageView {

    public XfermodeImageView(Context context) {
        super(context);
    }

    public XfermodeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XfermodeImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setColorXfermode(int color, PorterDuff.Mode mode) {
        // The drawable must be a BitmapDrawable: another type throws ClassCastException, and no
        // drawable throws NullPointerException.
        BitmapDrawable drawable = (BitmapDrawable) getDrawable();
        // 目前只取出位图，颜色与混合模式尚未应用
        drawable.getBitmap();
    }

}
