/*
 * Draws progress from 0 to 1 as a ring: a faint full track, a solid arc clockwise from the top,
 * and a whole-number percentage centered inside. setProgress clamps the value, redraws, and calls
 * the listener inherited from NorsanorProgressView whenever the clamped value reaches 1. The color
 * fields also come from that base class, and init sets both to white.
 */
package com.norsanor.component.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * 圆形进度条: 进度为 0 到 1, 画圆弧并在中间显示百分比; 进度到 1 时通知完成监听器
 */
public class NorsanorCircleProgressView extends NorsanorProgressView {

    /**
     * Always kept between 0 and 1 by setProgress; reset sets it back to 0.
     */
    private float progress;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public NorsanorCircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        progressColor = Color.WHITE;
        textColor = Color.WHITE;
    }

    @Override
    public float getProgress() {
        return progress;
    }

    /**
     * @param progress 0 到 1, 超出时取边界值
     */
    @Override
    public void setProgress(float progress) {
        // Out-of-range input is clamped: 1.3 becomes 1 and -0.2 becomes 0.
        this.progress = Math.max(0f, Math.min(1f, progress));
        invalidate();
        // Fires on every call that reaches 1, so repeated calls at full progress notify the
        // listener each time.
        if (this.progress >= 1f && listener != null) {
            listener.onProgressComplete();
        }
    }

    /**
     * 同 setProgress
     */
    public void setPercent(float percent) {
        setProgress(percent);
    }

    @Override
    public void reset() {
        // reset sets the field directly and does not go through setProgress, so the listener is
        // never called.
        progress = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        // A view with zero width or height draws nothing, which avoids an empty oval and a zero
        // text size.
        if (size <= 0) {
            return;
        }
        // The stroke is a twelfth of the smaller side, at least 2px; a 120px square gets a 10px
        // stroke.
        float stroke = Math.max(2f, size / 12f);
        float left = (getWidth() - size) / 2f + stroke / 2f;
        float top = (getHeight() - size) / 2f + stroke / 2f;
        // The oval is inset by half the stroke so the stroke stays inside the square; for 120 by
        // 120 it spans 5 to 115.
        oval.set(left, top, left + size - stroke, top + size - stroke);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        // The track uses the progress color at alpha 80 out of 255, so it reads as a faint ring
        // behind the arc.
        paint.setColor(Color.argb(80, Color.red(progressColor), Color.green(progressColor), Color.blue(progressColor)));
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(progressColor);
        // Starts at -90 degrees (the top) and sweeps clockwise; progress 0.25 draws a 90 degree
        // quarter ring.
        canvas.drawArc(oval, -90, 360 * progress, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(textColor);
        paint.setTextSize(size / 4f);
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // The percentage is truncated, so 0.999 shows 99%. Subtracting half of ascent plus descent
        // centers the glyphs on the baseline vertically.
        canvas.drawText((int) (progress * 100) + "%", getWidth() / 2f,
                getHeight() / 2f - (fm.ascent + fm.descent) / 2f, paint);
    }
}
