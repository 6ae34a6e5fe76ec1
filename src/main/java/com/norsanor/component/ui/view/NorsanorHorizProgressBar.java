/*
 * Draws a horizontal bar whose filled width is progress times the view width, over a full-width
 * track in the same color at alpha 80. setProgress clamps the value to 0..1, redraws, and notifies
 * the inherited listener whenever the clamped value reaches 1. reset returns to 0 without
 * notifying.
 */
package com.norsanor.component.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * 横向进度条: 进度为 0 到 1, 从左向右填充; 进度到 1 时通知完成监听器
 */
public class NorsanorHorizProgressBar extends NorsanorProgressView {

    /**
     * Always within 0..1 after setProgress, and 0 after reset.
     */
    private float progress;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public NorsanorHorizProgressBar(Context context, AttributeSet attrs) {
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
        // Clamping example: 1.4 becomes 1 and triggers completion, and -0.2 becomes 0. Every call
        // that lands on 1 notifies again, not only the first one.
        this.progress = Math.max(0f, Math.min(1f, progress));
        invalidate();
        if (this.progress >= 1f && listener != null) {
            listener.onProgressComplete();
        }
    }

    @Override
    public void reset() {
        progress = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth(), h = getHeight();
        // The track keeps the progress color's RGB but forces alpha to 80 of 255.
        paint.setColor(Color.argb(80, Color.red(progressColor), Color.green(progressColor), Color.blue(progressColor)));
        canvas.drawRect(0, 0, w, h, paint);
        paint.setColor(progressColor);
        // Filled part, e.g. width 300 and progress 0.5 fill x from 0 to 150.
        canvas.drawRect(0, 0, w * progress, h, paint);
    }
}
