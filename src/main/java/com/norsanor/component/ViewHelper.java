/*
 * Greys out a view by multiplying its background drawable with grey. If the view is a TextView, it
 * also sets the text to the system dark grey.
 */
package com.norsanor.component;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

/**
 * 有些view样式变换（如变灰），可使用这里的帮助类，进行快速代码
 */

public class ViewHelper {

    public static void setBackgroundGray(View imageView) {
        Drawable drawable = imageView.getBackground();
        // A view with no background skips the filter, but a TextView still gets grey text.
        if (drawable != null) {
            drawable.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
            imageView.setBackgroundDrawable(drawable);
        }
        if(imageView instanceof TextView){
            TextView tv=(TextView) imageView;
            // Uses the system resources, so the colour comes from the platform and not the app
            // theme.
            tv.setTextColor(Resources.getSystem().getColor(android.R.color.darker_gray));
        }
    }
}
