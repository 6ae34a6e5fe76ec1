/*
 * Shows an image that the user drags with one finger and pinch-scales with two, inside the crop
 * lines of a ClipView. onTouchEvent moves the view with layout() while in DRAG and calls setScale
 * while in ZOOM. When a finger lifts, setActionUpParams shifts the view so its edges reach the
 * ClipView lines, either at once or, after a shrink to the first width, through
 * AnimationAsyncTask. The first touch or doScaleAnim call records the starting bounds in
 * leftRight, topBottom and size, and both background tasks use them as limits. setImageBitmap sets
 * the zoom limits, and clipView and activity are dereferenced, so both must be set before touches
 * or animations.
 */
package com.valvira.m.matchu.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.valvira.m.matchu.util.Logger;
import com.valvira.m.matchu.util.photo.cut.ClipView;

public class DImageView extends ImageView {
    /**
     * Touch mode: NONE after a lift, DRAG after the first finger goes down, ZOOM once a second
     * finger is down.
     */
    static final int NONE = 0;
    static final int DRAG = 1;
    static final int ZOOM = 2;
    int mode = NONE;
    /**
     * Holds the ACTION_DOWN point in view coordinates. Event coordinates are relative to the view,
     * which moves with the finger, so start is not updated during a drag.
     */
    PointF start = new PointF(); // 初始化左上角坐标
    PointF size = new PointF();// 图片的长宽
    PointF leftRight = new PointF();// 记录横向的left,right
    PointF topBottom = new PointF();// 记录纵向的top,bottom
    PointF mid = new PointF();
    float oldDist = 1f;
    private int start_Top = -1;
    private int start_Right = -1;
    private int start_Bottom = -1;
    private int start_Left = -1;
    /**
     * Set by setScale once a shrink brings the width down to the first recorded width; the next
     * finger lift then animates back instead of snapping, and clears it.
     */
    private boolean isScaleAnim = false;
    /**
     * Guards the one-time capture of the starting bounds on the first touch or the first
     * doScaleAnim call. leftRight, topBottom
     * and size are never updated after that.
     */
    private boolean onceState = true;
    private float scale_temp;
    // 保存放大或者缩小比率时
    private int current_Left;
    private int current_Top;
    private int current_Right;
    private int current_Bottom;
    private Bitmap bitmap;
    // 图片的原始长宽
    private int bitmap_W;
    private int bitmap_H;
    // 设置最大放大为3倍
    private int MAX_W;
    private int MAX_H;
    // 最小为原图的1/2
    private int MIN_W;
    private int MIN_H;
    /**
     * Allows shrinking; AnimationAsyncTask clears it while it runs and sets it again when done, so
     * pinch-in is ignored during that animation.
     */
    private boolean isNarrow = true;
    // 设置View
    private ClipView clipView;
    // 记录手指滑动的距离，可用于omTouch中，也可用于双指触摸
    private float beforeLenght;
    private float afterLenght;

    // 设置一个Activity，用于与MyAsyncTask返回的时候可以在界面上刷新
    private Activity activity;

    public DImageView(Context context) {
        super(context);
    }

    /**
     * Sets the clip view and bitmap directly; the bitmap stored here does not set the zoom limits,
     * which only setImageBitmap computes.
     */
    public DImageView(Context context, Context mContext, ClipView mclipView,
                      Bitmap bitmap) {
        super(context);
        this.clipView = mclipView;
        this.bitmap = bitmap;
    }

    public DImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Masks the action so pointer down and up events of any pointer index match their cases. It
     * always returns true, so the view keeps receiving the rest of the gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 更新最新的左标
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                start.set(event.getX(), event.getY());
                // The first down records the bounds the view had before any drag or zoom.
                captureFirstBounds();
                mode = DRAG;
                break;
            case MotionEvent.ACTION_UP:
            // Lifting any finger ends the gesture, then the bounds are corrected against the crop
            // lines.
            case MotionEvent.ACTION_POINTER_UP:
                mode = NONE;
                setActionUpParams(DImageView.this, getLeft(), getTop(),
                        getRight(), getBottom());
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // onPointerDown enters ZOOM and sets beforeLenght when exactly two pointers are
                // down; the spacing check below also enters ZOOM when the first two pointers are
                // more than 10 px apart.
                onPointerDown(event);
                oldDist = spacing(event);
                // 两指距离足够大时进入缩放模式
                if (oldDist > 10f) {
                    midPoint(mid, event);
                    mode = ZOOM;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    // 偏移量
                    int dx = (int) (event.getX() - start.x);
                    int dy = (int) (event.getY() - start.y);
                    // Example: a finger moved 12 px right and 5 px up from start gives dx 12 and
                    // dy -5, so all four edges shift by that much and the size stays the same.
                    int dLeft = getLeft() + dx;
                    int dBottom = getBottom() + dy;
                    int dRight = getRight() + dx;
                    int dTop = getTop() + dy;
                    layout(dLeft, dTop, dRight, dBottom);
                    break;
                } else if (mode == ZOOM) {
                    afterLenght = getDistance(event);// 获取手指之间的距离
                    float gapLenght = afterLenght - beforeLenght;// 变化的长度
                    // Changes of 5 px or less are skipped, and beforeLenght is only reset after a
                    // step is applied, so small moves add up until they pass the threshold.
                    // Example: a spacing of 200 that grows to 220 gives scale 1.1.
                    if (Math.abs(gapLenght) > 5f) {
                        scale_temp = afterLenght / beforeLenght;// 求的缩放的比例
                        setScale(scale_temp);
                        beforeLenght = afterLenght;
                    }
                    break;
                }
        }
        return true;
    }

    /**
     * 计算两个手指之间的距离
     */
    @SuppressLint("FloatMath")
    private float spacing(MotionEvent event) {

        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);

        return FloatMath.sqrt(x * x + y * y);

    };

    /**
     * 有两个手指按在屏幕上时，计算两个手指的距离
     */
    void onPointerDown(MotionEvent event) {
        if (event.getPointerCount() == 2) {
            mode = ZOOM;
            beforeLenght = getDistance(event);// 获取两点的距离
        }
    }

    /**
     * 计算两个手指之间的距离
     */
    float getDistance(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return FloatMath.sqrt(x * x + y * y);
    }

    /**
     * Stores the average position of the first two pointers in point.
     */
    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * 手指放开屏幕后，图片view判断并返回
     */

    private void setActionUpParams(View mview, int left, int top, int right,
                                   int bottom) {
        Logger.e("info", "clipYTop" + clipView.getClipY());
        Logger.e("info", "t" + top + "l" + left + "r" + right + "b" + bottom);
        // 左-》右 比较leftlin是否大于left，竖比较topLine是否大于top
        if (top >= clipView.getTopLine()) {
            bottom -= top - clipView.getTopLine();
            top = clipView.getTopLine();
        }
        // The bottom check runs after the top check, so when the image is shorter than the crop
        // box it decides the final vertical position.
        if (bottom <= clipView.getBottomLine()) {
            top -= bottom - clipView.getBottomLine();
            bottom = clipView.getBottomLine();
        }
        if (left >= clipView.getLeftLine()) {
            right -= left - clipView.getLeftLine();
            left = clipView.getLeftLine();
        }
        if (right <= clipView.getRightLine()) {
            left -= right - clipView.getRightLine();
            right = clipView.getRightLine();
        }
        // After a shrink to the first width, this animates from the corrected bounds to the first
        // recorded bounds, one pixel per edge every 3 ms, so the view ends on the first bounds
        // rather than the corrected ones.
        if (isScaleAnim) {
            new AnimationAsyncTask(((int) leftRight.x), ((int) leftRight.y),
                    ((int) topBottom.x), ((int) topBottom.y), left, right, top,
                    bottom, this).execute("");
            isScaleAnim = false;
        } else {
            mview.layout(left, top, right, bottom);
        }
    }

    /**
     * 如果缩放好的进度小于leftline,则将缩放后的标签返回
     */
    void setScale(float scale) {
        // Each edge moves by a quarter of the width or height change. Example: width 400 and scale
        // 1.1 give disX (int)(400 * 0.1) / 4 = 10, so the width grows by 20.
        int disX = (int) (getWidth() * Math.abs(1 - scale)) / 4;
        int disY = (int) (getHeight() * Math.abs(1 - scale)) / 4;
        // 控制放大的最大边界
        if (scale > 1 && getWidth() <= MAX_W) {
            current_Left = getLeft() - disX;
            current_Top = getTop() - disY;
            current_Right = getRight() + disX;
            current_Bottom = getBottom() + disY;
            setFrame(current_Left, current_Top, current_Right, current_Bottom);
        }
        // 控制缩小的最小边界
        else if (scale < 1 && isNarrow) {
            if (getWidth() >= MIN_W) {
                current_Left = getLeft() + disX;
                current_Top = getTop() + disY;
                current_Right = getRight() - disX;
                current_Bottom = getBottom() - disY;
            } else {
                current_Left = getLeft();
                current_Top = getTop();
                current_Right = getRight();
                current_Bottom = getBottom();
            }
            // Reaching or passing the first recorded width marks the next lift for the animated
            // return.
            if (getRight() - getLeft() <= size.x) {
                isScaleAnim = true;
            }
            // Once the width drops under MIN_W the current fields take the present bounds, so the
            // frame stops changing.
            setFrame(current_Left, current_Top, current_Right, current_Bottom);
        }
    }

    /**
     * Runs its body once per view. Values go into PointF x and y: leftRight holds (left, right),
     * topBottom holds (top, bottom) and size holds (width, height).
     */
    private void captureFirstBounds() {
        if (onceState) {
            leftRight.set(getLeft(), getRight());// 记录图片最初的左标和右标
            topBottom.set(getTop(), getBottom());// 记录图片最初的上标和下标
            size.set(getWidth(), getHeight());
            onceState = false;
        }
    }

    /**
     * 在本activity外调用进行缩放状态回复，用于失去焦点时，或者点击确定时
     */
    public void doScaleAnim() {
        // Records the limits even when no touch has happened yet, since MyAsyncTask clamps to
        // them.
        captureFirstBounds();
        // The clip width is the target: the task widens the frame until the tracked width passes
        // it.
        MyAsyncTask myAsyncTask = new MyAsyncTask(clipView.getClip_width(),
                getWidth(), getHeight());
        myAsyncTask.setLTRB(getLeft(), getTop(), getRight(), getBottom());
        myAsyncTask.execute();
        // Clearing the flag makes the next finger lift snap into place instead of running
        // AnimationAsyncTask.
        isScaleAnim = false;
    }

    /**
     * 控制缩放的AsyncTask 内部类
     */
    class MyAsyncTask extends AsyncTask<Void, Integer, Void> {

        // 最小像素
        private float STEP = 8;
        private int screen_W;
        private int left, right, top, bottom;
        private int current_Width;
        private int current_Height;
        private float scale_WH;
        private float step_H;
        private float step_V;

        public void setLTRB(int left, int top, int right, int bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }

        public MyAsyncTask(int screen_W, int current_Width, int current_Height) {
            this.screen_W = screen_W;
            this.current_Width = current_Width;
            this.current_Height = current_Height;
            // The vertical step keeps the aspect ratio. Example: for 300x200 the ratio is about
            // 0.667, so each pass moves the side edges by 8 px and the top and bottom by about 5.3
            // px.
            this.scale_WH = ((float) current_Height) / current_Width;
            this.step_H = STEP;
            this.step_V = scale_WH * STEP;

        }

        @Override
        protected Void doInBackground(Void... params) {
            // current_Width grows 16 px per pass whatever the clamping does. Example: width 300
            // and clip width 340 give passes at 300, 316 and 332, and the loop stops at 348. If
            // the width already exceeds the clip width, nothing moves. Each edge is clamped to the
            // first recorded bounds, so the frame never grows past them.
            while (current_Width <= screen_W) {
                // 图片向四周延伸，但不超出最初记录的图片边界
                left -= step_H;
                top -= step_V;
                right += step_H;
                bottom += step_V;
                current_Width += 2 * step_H;
                left = Math.max(left, (int) leftRight.x);
                top = Math.max(top, (int) topBottom.x);
                right = Math.min(right, (int) leftRight.y);
                bottom = Math.min(bottom, (int) topBottom.y);
                Logger.e("jj", "top=" + top + ",bottom=" + bottom + ",left="
                        + left + ",right=" + right);
                // onProgressUpdate runs here on the worker thread; its override passes setFrame to
                // the UI thread through activity.
                onProgressUpdate(left, top, right, bottom);
                try {
                    // The 10 ms pause spaces the steps out so the growth shows as an animation.
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(final Integer... values) {
            super.onProgressUpdate(values);
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    setFrame(values[0], values[1], values[2], values[3]);
                }
            });
        }
    }

    class AnimationAsyncTask extends AsyncTask<Object, Integer, Boolean> {

        private int oldLeft;
        private int oldRight;
        private int oldTop;
        private int oldBottom;
        private int newLeft;
        private int newRight;
        private int newTop;
        private int newBottom;
        private DImageView dView;
        private View view;

        /**
         * The old values are the first recorded bounds and the new ones are the corrected bounds.
         * Arguments come as left, right, top, bottom, while onProgressUpdate takes left, top,
         * right, bottom.
         */
        private AnimationAsyncTask(int oldLeft, int olRight, int oldTop,
                                   int oldBottom, int newLeft, int newRight, int newTop,
                                   int newBottom, DImageView view) {
            this.oldLeft = oldLeft;
            this.oldRight = olRight;
            this.oldTop = oldTop;
            this.oldBottom = oldBottom;
            this.newLeft = newLeft;
            this.newRight = newRight;
            this.newTop = newTop;
            this.newBottom = newBottom;
            this.dView = view;
        }

        @Override
        protected Boolean doInBackground(Object... params) {
            // Each pass moves every edge one pixel toward its first recorded value, so a run takes
            // as many passes as the largest edge gap, for example 60 passes and at least 180 ms
            // for a 60 px gap.
            while (true) {
                // 匹配L&T
                if (oldLeft != newLeft || oldRight != newRight
                        || oldTop != newTop || oldBottom != newBottom) {
                    if (newLeft > oldLeft) {
                        newLeft--;
                    } else if (newLeft < oldLeft) {
                        newLeft++;
                    }
                    if (newRight > oldRight) {
                        newRight--;
                    } else if (newRight < oldRight) {
                        newRight++;
                    }
                    if (newTop > oldTop) {
                        newTop--;
                    } else if (newTop < oldTop) {
                        newTop++;
                    }
                    if (newBottom > oldBottom) {
                        newBottom--;
                    } else if (newBottom < oldBottom) {
                        newBottom++;
                    }
                    onProgressUpdate(newLeft, newTop, newRight, newBottom);
                    try {
                        Thread.sleep(3);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    break;
                }
            }

            return true;
        }

        @Override
        protected void onProgressUpdate(final Integer... values) {
            super.onProgressUpdate(values);
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    setFrame(values[0], values[1], values[2], values[3]);
                }
            });

        }

        /**
         * The background loop always returns true, so isNarrow is turned back on once the walk
         * ends.
         */
        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result) {
                isNarrow = true;
            }
        }

        /**
         * Runs before the background loop and blocks pinch-in shrinking for the whole animation.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            isNarrow = false;
        }
    }

    /**
     * Records the bounds of the first layout only; -1 marks them as not yet taken.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (start_Top == -1) {
            start_Top = top;
            start_Left = left;
            start_Bottom = bottom;
            start_Right = right;
        }
    }

    /**
     * Derives the zoom limits from the bitmap's pixel size. Example: a 600 px wide bitmap gives
     * MAX_W 1800 and MIN_W 300. A null bitmap throws here, after the superclass has already
     * received it.
     */
    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        bitmap = bm;

        bitmap_W = bitmap.getWidth();
        bitmap_H = bitmap.getHeight();
        // 设置最大放大为3倍
        MAX_W = 3 * bitmap_W;
        MAX_H = 3 * bitmap_H;
        // 最小为原图的1/2
        MIN_W = bitmap_W / 2;
        MIN_H = bitmap_H / 2;

    }

    public ClipView getClipView() {
        return clipView;
    }

    /**
     * Needed before the first finger lift or doScaleAnim, since both read the clip view's lines or
     * width.
     */
    public void setClipView(ClipView clipView) {
        this.clipView = clipView;
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * Needed before any animation, because both tasks post their frame updates through this
     * activity.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }
}
