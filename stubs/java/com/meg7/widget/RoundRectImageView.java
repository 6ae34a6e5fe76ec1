/*
 * Stand-in for the shape image views of com.meg7.widget: not the vendor's library; an ImageView
 * with rounded corners.
 */
package com.meg7.widget;

import android.content.Context;
import android.util.AttributeSet;

public class RoundRectImageView extends CustomShapeImageView {

    public RoundRectImageView(Context context) {
        super(context);
        setShape(SHAPE_ROUND_RECTANGLE);
    }

    public RoundRectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setShape(SHAPE_ROUND_RECTANGLE);
    }
}
