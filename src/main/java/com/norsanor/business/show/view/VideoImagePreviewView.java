/*
 * Draws the ImageView's image, then a stroked rectangle in the app's main colour over it as a
 * border.
 */
package com.norsanor.business.show.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.valvira.m.matchu.R;

public class VideoImagePreviewView extends ImageView {
    private RotateAnimation rotateAnim;
    private Paint paint;

    public VideoImagePreviewView(Context context) {
        super(context);
        init(context);
    }

    public VideoImagePreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(6);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(context.getResources().getColor(R.color.global_main_color));
    }

    private boolean select;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int border=3;
        // Insetting by 3 px, half the 6 px stroke, keeps the whole stroke inside the view bounds.
        canvas.drawRect(border, border, getWidth() - border, getHeight() - border, paint);
    }
}
