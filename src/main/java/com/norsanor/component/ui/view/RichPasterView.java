/*
 * Draws one bitmap through a Matrix that maps bitmap coordinates to view coordinates. A one-finger
 * drag translates it, and two-finger moves scale and rotate it around the fingers' midpoint. The
 * inverse of the same matrix is used for hit-testing, so touches outside the transformed bitmap
 * return false and fall through to views below. While the frame is shown, the outline and a close
 * button at the mapped top-left corner are drawn, and a down on that button goes to the close
 * listener. The host can block all touch through OperateRichPasterListener.
 */
package com.norsanor.component.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * 贴图: 在图片上显示一张可拖动、双指缩放和旋转的贴图。
 * 选中时显示边框和左上角的删除按钮; 点在贴图外的触摸不处理, 交给下面的视图。
 */
public class RichPasterView extends View {

    private final Bitmap bitmap;
    private final OperateRichPasterListener operateListener;
    private OnCloseListener onCloseListener;
    private OnViewTapListener onViewTapListener;

    /**
     * Bitmap-to-view transform. It is set once on the first draw and afterwards changed only by
     * gestures.
     */
    private final Matrix matrix = new Matrix();
    /**
     * Scratch matrix reused by inBitmap to map touch points back into bitmap space.
     */
    private final Matrix inverse = new Matrix();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint closePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 12 dp in pixels, e.g. density 2 gives 24 px.
     */
    private final float closeRadius;
    private boolean showFrame = true;
    /**
     * False until the first draw with a non-zero width sets the initial scale and centre.
     */
    private boolean positioned = false;

    /**
     * Last single-finger position, used for drag deltas.
     */
    private float lastX, lastY;
    /**
     * Distance and angle between the first two pointers at the previous event, used for
     * incremental scale and rotation.
     */
    private float lastDistance, lastAngle;
    /**
     * Set by any move event; an up with no moves counts as a click.
     */
    private boolean moved;

    public RichPasterView(Context context, Bitmap bitmap, OperateRichPasterListener listener) {
        super(context);
        this.bitmap = bitmap;
        this.operateListener = listener;
        closeRadius = 12 * getResources().getDisplayMetrics().density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        framePaint.setColor(Color.WHITE);
        closePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setOnCloseListener(OnCloseListener listener) {
        this.onCloseListener = listener;
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        this.onViewTapListener = listener;
    }

    /**
     * 隐藏边框与删除按钮
     */
    public void setNoFrame() {
        showFrame = false;
        invalidate();
    }

    /**
     * Returns the four bitmap corners in view space, clockwise from top-left: indexes 0-1
     * top-left, 2-3 top-right, 4-5 bottom-right, 6-7 bottom-left.
     */
    private float[] corners() {
        float w = bitmap == null ? 0 : bitmap.getWidth();
        float h = bitmap == null ? 0 : bitmap.getHeight();
        float[] pts = {0, 0, w, 0, w, h, 0, h};
        matrix.mapPoints(pts);
        return pts;
    }

    private boolean inBitmap(float x, float y) {
        // A matrix that cannot be inverted, e.g. after scaling to zero, makes every point a miss.
        if (bitmap == null || !matrix.invert(inverse)) {
            return false;
        }
        float[] p = {x, y};
        inverse.mapPoints(p);
        // Bounds are inclusive, so a 100 x 50 bitmap accepts mapped points from (0,0) through
        // (100,50).
        return p[0] >= 0 && p[1] >= 0 && p[0] <= bitmap.getWidth() && p[1] <= bitmap.getHeight();
    }

    private boolean inClose(float x, float y) {
        float[] c = corners();
        // The hit area is 1.5 times the drawn radius around the mapped top-left corner, and exists
        // only while the frame is shown.
        return showFrame && Math.hypot(x - c[0], y - c[1]) <= closeRadius * 1.5f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        if (!positioned && getWidth() > 0) {
            // 初始放在中间, 宽为视图宽的三分之一
            float scale = getWidth() / 3f / bitmap.getWidth();
            matrix.setScale(scale, scale);
            matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2f,
                    (getHeight() - bitmap.getHeight() * scale) / 2f);
            positioned = true;
        }
        canvas.drawBitmap(bitmap, matrix, null);
        if (showFrame) {
            float[] c = corners();
            for (int i = 0; i < 8; i += 2) {
                // Joins each corner to the next, with % 8 wrapping the last corner back to the
                // first.
                canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], framePaint);
            }
            // The style is set on every draw because the same paint draws the filled circle and
            // the stroked cross.
            closePaint.setStyle(Paint.Style.FILL);
            closePaint.setColor(Color.RED);
            canvas.drawCircle(c[0], c[1], closeRadius, closePaint);
            closePaint.setColor(Color.WHITE);
            float d = closeRadius / 2;
            canvas.drawLine(c[0] - d, c[1] - d, c[0] + d, c[1] + d, closePaint);
            canvas.drawLine(c[0] + d, c[1] - d, c[0] - d, c[1] + d, closePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets the touch reach views below while operation is blocked.
        if (operateListener != null && !operateListener.canOperate()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The close button is tested before the bitmap because it sits on the corner,
                // partly outside the bitmap. Returning false ends the gesture for this view.
                if (inClose(event.getX(), event.getY())) {
                    if (onCloseListener != null) {
                        onCloseListener.onCloseClick(this);
                    }
                    return false;
                }
                // Touches outside the transformed bitmap are not consumed, so a paster underneath
                // can receive them.
                if (!inBitmap(event.getX(), event.getY())) {
                    return false;
                }
                lastX = event.getX();
                lastY = event.getY();
                moved = false;
                showFrame = true;
                // Brings the touched paster above its siblings so it draws on top and receives
                // later touches first.
                bringToFront();
                if (onViewTapListener != null) {
                    onViewTapListener.onViewTap(this);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                // The baselines are taken only when the second finger lands; a third finger does
                // not reset them.
                if (event.getPointerCount() == 2) {
                    lastDistance = distance(event);
                    lastAngle = angle(event);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2) {
                    float dist = distance(event);
                    float ang = angle(event);
                    float cx = (event.getX(0) + event.getX(1)) / 2, cy = (event.getY(0) + event.getY(1)) / 2;
                    // Avoids dividing by zero when the first two fingers start at the same point.
                    if (lastDistance > 0) {
                        // The scale factor is the ratio to the previous distance, e.g. fingers
                        // moving from 100 to 150 px apart scale by 1.5 around their midpoint.
                        matrix.postScale(dist / lastDistance, dist / lastDistance, cx, cy);
                    }
                    // Rotates by the change in angle, in degrees, of the line from pointer 0 to
                    // pointer 1.
                    matrix.postRotate(ang - lastAngle, cx, cy);
                    lastDistance = dist;
                    lastAngle = ang;
                } else {
                    // One finger drags by the delta since the last event.
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                moved = true;
                invalidate();
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // Continues the drag from the finger that stays: if pointer 0 lifts, pointer 1
                // becomes the drag origin, so the next move does not jump.
                int remain = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(remain);
                lastY = event.getY(remain);
                return true;
            case MotionEvent.ACTION_UP:
                // performClick fires only for a tap with no move events in between.
                if (!moved) {
                    performClick();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    private static float distance(MotionEvent e) {
        return (float) Math.hypot(e.getX(0) - e.getX(1), e.getY(0) - e.getY(1));
    }

    private static float angle(MotionEvent e) {
        return (float) Math.toDegrees(Math.atan2(e.getY(1) - e.getY(0), e.getX(1) - e.getX(0)));
    }

    /**
     * 贴图能否被操作, 由所在的图片决定
     */
    public interface OperateRichPasterListener {
        boolean canOperate();
    }

    public interface OnCloseListener {
        void onCloseClick(View view);
    }

    public interface OnViewTapListener {
        void onViewTap(RichPasterView view);
    }
}
