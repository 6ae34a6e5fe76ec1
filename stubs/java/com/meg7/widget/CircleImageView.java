/*
 * Stand-in for the shape image views of com.meg7.widget: not the vendor's library; an ImageView
 * drawn as a circle.
 */
package com.meg7.widget;

import android.content.Context;
import android.util.AttributeSet;

public class CircleImageView extends CustomShapeImageView {

    public CircleImageView(Context context) {
        super(context);
        setShape(SHAPE_CIRCLE);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setShape(SHAPE_CIRCLE);
    }
}
