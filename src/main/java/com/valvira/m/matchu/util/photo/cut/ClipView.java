/*
 * Draws a crop overlay: a clip rectangle of clip_width by clip_height centred in a width by height
 * area, framed by white bars line_size thick, with everything outside dimmed by translucent black.
 * Sizes come from the six-argument constructor or from setViewClipParameter, which triggers a
 * redraw; the other constructors leave them at zero. Each onDraw pass recomputes the layout and
 * stores the clip's edges in clipX, clipY and the four line fields. Their getters therefore report
 * the layout of the last completed draw, and read 0 before the first one.
 */
package com.valvira.m.matchu.util.photo.cut;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ClipView extends View {

    Activity activty;

    /**
     * Sizes in pixels as passed in; when the clip is larger than the view, the margins computed in
     * onDraw go negative.
     */
    private int width, height, clip_width, clip_height, line_size;
    /**
     * Inner edges of the clip rectangle, written by onDraw: topLine and bottomLine are y
     * coordinates, leftLine and rightLine are x coordinates.
     */
    private int leftLine, rightLine, topLine, bottomLine;
    /**
     * Top-left corner of the clip area, equal to leftLine and topLine after a draw.
     */
    private int clipX, clipY;

    /**
     * Leaves every size at zero, so every rectangle drawn has zero area until setViewClipParameter
     * supplies real sizes.
     */
    public ClipView(Context context) {
        super(context);

    }

    public ClipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ClipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /***
     *
     * @param width  view 的width
     * @param heigth view 的height
     * @param clip_width clip的width
     * @param clip_height clip的height
     */
    public ClipView(Context context, int width, int heigth, int clip_width, int clip_height,
                    int line_size) {
        super(context);
        this.width = width;
        this.height = heigth;
        this.clip_width = clip_width;
        this.clip_height = clip_height;
        this.line_size = line_size;
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Margin on each side of the centred clip; integer division rounds toward zero, so with
        // width 1081 and clip_width 800 the left margin is 140 and the right side keeps 141.
        int between_width = (this.width - this.clip_width) / 2;
        int between_height = (this.height - this.clip_height) / 2;
        Paint paint = new Paint();

        // top
        int top_left = between_width;
        // The top bar sits just outside the clip, from line_size above between_height down to it;
        // its dim strip covers only the clip's columns because the left and right strips cover the
        // corners.
        int top_top = between_height - line_size;
        int top_right = between_width + clip_width;
        int top_bottom = between_height;
        paint.setColor(Color.WHITE);
        canvas.drawRect(top_left, top_top, top_right, top_bottom, paint);
        paint.setColor(Color.argb(170, 0, 0, 0));
        canvas.drawRect(top_left, 0, top_right, top_top, paint);

        // bottom
        int bottom_left = between_width;
        int bottom_top = between_height + this.clip_height;
        int bottom_right = between_width + this.clip_width;
        int bottom_bottom = this.clip_height + between_height + line_size;
        paint.setColor(Color.WHITE);
        canvas.drawRect(bottom_left, bottom_top, bottom_right, bottom_bottom, paint);
        paint.setColor(Color.argb(170, 0, 0, 0));
        canvas.drawRect(bottom_left, bottom_bottom, bottom_right, this.height, paint);

        // left
        int left_left = between_width - line_size;
        int left_top = between_height - line_size;
        int left_right = between_width;
        int left_bottom = this.clip_height + between_height + line_size;
        paint.setColor(Color.argb(170, 0, 0, 0));
        // The left dim strip spans the full height, corners included, and is drawn before the
        // white bar so that the bar, which lies inside this strip, stays on top.
        canvas.drawRect(0, 0, left_right, this.height, paint);
        paint.setColor(Color.WHITE);
        canvas.drawRect(left_left, left_top, left_right, left_bottom, paint);

        // right
        int right_left = between_width + this.clip_width;
        int right_top = between_height - line_size;
        int right_right = this.clip_width + between_width + line_size;
        int right_bottom = this.clip_height + between_height + line_size;
        paint.setColor(Color.argb(170, 0, 0, 0));
        // Same order as the left side: the full-height dim strip first, then the white bar over
        // it.
        canvas.drawRect(right_left, 0, this.width, this.height, paint);
        paint.setColor(Color.WHITE);
        canvas.drawRect(right_left, right_top, right_right, right_bottom, paint);

        // Records the clip's inner edges for callers. With width 1080, height 1920 and an 800 by
        // 800 clip, clipX and leftLine are 140, clipY and topLine 560, rightLine 940 and
        // bottomLine 1360.
        setClipX(left_right);
        setClipY(top_bottom);
        setBottomLine(bottom_top);
        setTopLine(top_bottom);
        setLeftLine(left_right);
        setRightLine(right_left);
    }

    /**
     * Updates the view and clip dimensions and redraws.
     */
    public void setViewClipParameter(Activity activty, int displayWidth,
                                     int dispalyHeight, int clip_width, int clip_height, int line_size) {
        this.width = displayWidth;
        this.height = dispalyHeight;
        this.clip_width = clip_width;
        this.clip_height = clip_height;
        this.line_size = line_size;
        this.invalidate();
    }

    public int getClip_width() {
        return clip_width;
    }

    /**
     * Changes the stored size without invalidating, so the overlay and the edge getters change
     * only on the next draw.
     */
    public void setClip_width(int clip_width) {
        this.clip_width = clip_width;
    }

    public int getClip_height() {
        return clip_height;
    }

    public void setClip_height(int clip_height) {
        this.clip_height = clip_height;
    }

    /**
     * A negative clipX, which occurs when clip_width exceeds width, is reported as 0; for width
     * 700 and clip_width 800 the margin is -50 and this returns 0. clipY has no such clamp.
     */
    public int getClipX() {
        return clipX < 0 ? 0 : clipX;
    }

    public void setClipX(int clipX) {
        this.clipX = clipX;
    }

    public int getClipY() {
        return clipY;
    }

    public void setClipY(int clipY) {
        this.clipY = clipY;
    }

    public int getTopLine() {
        return topLine;
    }

    public void setTopLine(int topLine) {
        this.topLine = topLine;
    }

    public int getBottomLine() {
        return bottomLine;
    }

    public void setBottomLine(int bottomLine) {
        this.bottomLine = bottomLine;
    }

    public int getLeftLine() {
        return leftLine;
    }

    public void setLeftLine(int leftLine) {
        this.leftLine = leftLine;
    }

    public int getRightLine() {
        return rightLine;
    }

    public void setRightLine(int rightLine) {
        this.rightLine = rightLine;
    }

}
