/*
 * Stand-in for the shape image views of com.meg7.widget: not the vendor's library; an ImageView
 * that clips its drawing to a shape. Shapes: 1 circle, 2 rectangle, 3 rounded rectangle (radius
 * borderRadius).
 */
package com.meg7.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CustomShapeImageView extends ImageView {

    public static final int SHAPE_CIRCLE = 1;
    public static final int SHAPE_RECTANGLE = 2;
    public static final int SHAPE_ROUND_RECTANGLE = 3;

    private int shape = SHAPE_RECTANGLE;
    private float borderRadius;
    private final Path clipPath = new Path();
    private final RectF rect = new RectF();

    public CustomShapeImageView(Context context) {
        super(context);
    }

    public CustomShapeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomShapeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void initShape(int shape, float borderRadius) {
        this.shape = shape;
        this.borderRadius = borderRadius;
        invalidate();
    }

    public void setShape(int shape) {
        this.shape = shape;
        invalidate();
    }

    public void setBorderRadius(float borderRadius) {
        this.borderRadius = borderRadius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        if (w > 0 && h > 0 && shape != SHAPE_RECTANGLE) {
            clipPath.reset();
            rect.set(0, 0, w, h);
            if (shape == SHAPE_CIRCLE) {
                clipPath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
            } else {
                clipPath.addRoundRect(rect, borderRadius, borderRadius, Path.Direction.CW);
            }
            int save = canvas.save();
            canvas.clipPath(clipPath);
            super.onDraw(canvas);
            canvas.restoreToCount(save);
        } else {
            super.onDraw(canvas);
        }
    }
}
