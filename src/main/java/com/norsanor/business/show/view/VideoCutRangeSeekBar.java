/*
 * Draws a two-thumb range selector for trimming, mapping a fixed scale (default 0 to 100) onto the
 * pixel span from thumbHalf to the view width minus thumbHalf. onMeasure sets that span. On the
 * first pass it places thumb 0 at the start and thumb 1 at the end and reports both through
 * onCreate; on later passes it re-places each thumb from its stored value. onTouchEvent picks the
 * nearer thumb on ACTION_DOWN, clamps it between the span end and the other thumb offset by
 * minGap, snaps it through asStep, and stores pixel position and value via setThumbPos. onDraw
 * then paints the selected-span strips, the shaded areas outside the thumbs and the thumb bars
 * with their bottom handles.
 */
package com.norsanor.business.show.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.util.DisplayUtil;

import java.util.List;
import java.util.Vector;

public class VideoCutRangeSeekBar extends View {

    /**
     * Holds exactly two thumbs, created in initDefaults: index 0 is the start thumb and index 1
     * the end thumb, and the limit and drawing code reads both indices directly.
     */
    private List<Thumb> thumbs; // seek thumbs
    /**
     * Set on ACTION_DOWN and reused by every later event of the same gesture.
     */
    private int currentThumb; // current thumb
    private Drawable leftThumb;
    private Drawable rightThumb;
    private Drawable range;
    private Drawable rangeOutside;
    private Drawable bottomThumb;// 底部滑块

    private float thumbWidth; // width of the thumb, px
    private float thumbHeight; // height of the thumb, px
    private float thumbHalf; // half width of the thumb, px
    private int thumbBottomHeight;

    /**
     * Both are set in onMeasure to thumbHalf and viewWidth minus thumbHalf, which keeps thumb
     * positions inset from each edge.
     */
    private float pixelRangeMin; // touch range min
    private float pixelRangeMax; // touch range max
    private float scaleRangeMin; // scale range min
    private float scaleRangeMax; // scale range max
    private float scaleStep;
    /**
     * lowLimit and highLimit are captured on ACTION_DOWN for the chosen thumb and stay fixed until
     * the next touch-down.
     */
    private float lowLimit; // low value limit for pixel range
    private float highLimit; // high limit for pixel range
    /**
     * Measured in pixels, because it is added to and subtracted from thumb pixel positions when
     * limits are computed.
     */
    private float minGap; // minimal value allowed between 2 thumbs
    private int viewWidth; // view width
    private int viewHeight; // view height
    private RangeSeekBarListener listener;

    private boolean limitThumbRange; // media bar is limit by the thumb. default
    // is true

    private boolean isSeeking; // is user seek
    /**
     * True until the first onMeasure has placed the thumbs at the span ends.
     */
    private boolean firstRun;

    private static final float DEFAULT_STEP = 1;
    /**
     * Static, so every construction overwrites them with values from its own context's resources.
     */
    private static int default_thumb_width;
    private static int default_thumb_height;

    /**
     * Default contructor.
     *
     * @param context
     */
    public VideoCutRangeSeekBar(Context context) {
        super(context);
        initDefaults();
    }

    /**
     * Constructor used when instantiated from a view xml layout.
     *
     * @param context
     * @param attrs
     */
    public VideoCutRangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDefaults();
        final TypedArray arr = context.obtainStyledAttributes(attrs,
                R.styleable.VideoCutRangeSeekBar);
        // Attributes are read by index within the VideoCutRangeSeekBar styleable. A missing
        // drawable keeps the default set in initDefaults, and a negative step is made positive by
        // Math.abs.
        limitThumbRange = arr.getBoolean(0, true);
        scaleRangeMin = arr.getFloat(1, 0);
        scaleRangeMax = arr.getFloat(2, 100);
        scaleStep = Math.abs(arr.getFloat(3, DEFAULT_STEP));
        final Drawable lt = arr.getDrawable(4);
        if (lt != null) {
            leftThumb = lt;
        }
        final Drawable rt = arr.getDrawable(5);
        if (rt != null) {
            rightThumb = rt;
        }
        final Drawable a_range = arr.getDrawable(8);
        if (a_range != null) {
            range = a_range;
        }
        final Drawable a_rangeOutside = arr.getDrawable(9);
        if (a_rangeOutside != null) {
            rangeOutside = a_rangeOutside;
        }
        thumbWidth = arr.getDimension(6, default_thumb_width);
        thumbHeight = arr.getDimension(7, default_thumb_height);
        // thumbHalf stays a fixed 7 dp inset and does not follow the thumb width read just above.
        thumbHalf = DisplayUtil.dip2px(7);
        arr.recycle();
    }

    /**
     * Exposes the pixel inset of the usable span at each end of the view.
     */
    public float getThumbHalf() {
        return thumbHalf;
    }

    /**
     * Init default property values.
     */
    private void initDefaults() {
        limitThumbRange = true;
        scaleRangeMin = 0;
        scaleRangeMax = 100;
        scaleStep = DEFAULT_STEP;
        minGap = 100;
        viewWidth = 0;
        viewHeight = 0;
        default_thumb_width = DisplayUtil.dip2px(2);
        default_thumb_height = getContext().getResources().getDimensionPixelSize(R.dimen.video_cut_seekbar_height);
        thumbBottomHeight = getContext().getResources().getDimensionPixelSize(R.dimen.video_cut_seekbar_bottom_height);
        thumbWidth = default_thumb_width;
        thumbHeight = default_thumb_height;
        thumbHalf = DisplayUtil.dip2px(7);
        // init default thumbs. make 2 thumbs
        thumbs = new Vector<>();
        for (int i = 0; i < 2; i++) {
            Thumb th = new Thumb();
            thumbs.add(th);
        }
        // default focus must be true
        setFocusable(true);
        setFocusableInTouchMode(true);
        // By default both thumbs share one drawable instance; this works because drawThumbs sets
        // its bounds right before each draw.
        leftThumb = new ColorDrawable(Color.parseColor("#ff4e5e"));
        rightThumb = leftThumb;
        range = getResources().getDrawable(R.mipmap.video_cut_middle);
        rangeOutside = new ColorDrawable(Color.parseColor("#55000000"));
        bottomThumb=getResources().getDrawable(R.mipmap.video_cut_bottom_thumb);
        firstRun = true;
        isSeeking = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Must run before any touch, since asStep and setThumbPos divide by the pixel span
        // computed here.
        viewWidth = this.measureWidth(widthMeasureSpec);
        viewHeight = this.measureHeight(heightMeasureSpec);
        this.setMeasuredDimension(viewWidth, viewHeight);
        pixelRangeMin = thumbHalf;
        pixelRangeMax = viewWidth - thumbHalf;
        // Thumbs are placed and reported through onCreate only on the first measure. Later layouts
        // keep each thumb's value and move it to the matching pixel position for the new width.
        if (firstRun) {
            for (int i = 0; i < thumbs.size(); i++) {
                // first thumb starts at the range min, the other at the range max
                float lastPos = i == 0 ? pixelRangeMin : pixelRangeMax;
                // Snapping keeps the start values on step boundaries; with the default 0 to 100
                // scale the thumbs report 0 and 100.
                setThumbPos(i, asStep(lastPos));
                if (this.listener != null) {
                    this.listener.onCreate(this, i, getThumbValue(i));
                }
            }
            firstRun = false;
        } else {
            for (Thumb th : thumbs) {
                th.pos = (th.val - scaleRangeMin) * (pixelRangeMax - pixelRangeMin)
                        / (scaleRangeMax - scaleRangeMin) + pixelRangeMin;
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Thumbs are drawn last so they sit above both shaded layers.
        drawRange(canvas);
        drawRangeOutside(canvas);
        drawThumbs(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;
        if (!thumbs.isEmpty()) {
            float coordinate = event.getX();
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                // Remember where the motion event started, no in offset mode
                // for direct thumb jump after touch down
                currentThumb = getClosestThumb(coordinate);
                // Limits are taken once per gesture, so the other thumb's position at touch-down
                // decides how far this one can move, and setMinGap changes apply from the next
                // touch-down.
                lowLimit = getLowerThumbRangeLimit(currentThumb);
                highLimit = getHigherThumbRangeLimit(currentThumb);
            }
            // Check range limit, no more offset involved
            if (coordinate < lowLimit) {
                // Out-of-range touches pin the thumb to the limit without snapping, so a limit
                // that is not on a step boundary is still reachable.
                setThumbPos(currentThumb, lowLimit);
            } else if (coordinate > highLimit) {
                setThumbPos(currentThumb, highLimit);
            } else {
                // Example with pixel span 10 to 1010 and scale 0 to 100 with step 1: x = 513 snaps
                // to 510, giving value 50.
                coordinate = asStep(coordinate);
                setThumbPos(currentThumb, coordinate);
            }
            float thumbValue = getThumbValue(currentThumb);
            if (listener != null) {
                // ACTION_DOWN reports onSeekStart, UP or CANCEL reports onSeekStop, and any other
                // action such as MOVE reports onSeek; isSeeking is only updated when a listener is
                // set.
                if (action == MotionEvent.ACTION_DOWN) {
                    listener.onSeekStart(this, currentThumb, thumbValue);
                    isSeeking = true;
                } else if (action == MotionEvent.ACTION_CANCEL
                        || action == MotionEvent.ACTION_UP) {
                    listener.onSeekStop(this, currentThumb, thumbValue);
                    isSeeking = false;
                } else {
                    listener.onSeek(this, currentThumb, thumbValue);
                }
            }
            // Every event is consumed while thumbs exist, so the view keeps receiving the rest of
            // the gesture.
            result = true;
        }
        return result;
    }

    /**
     * Snaps a pixel coordinate to the nearest step position.
     *
     * @param p coordinate value.
     * @return snapped coordinate.
     */
    private float asStep(float p) {
        // Maps the pixel to a step index between 0 and s2, rounds it, and maps the index back to
        // pixels. s2 counts whole steps, so with scale 0 to 100 and step 3 it is 33 and snapped
        // values are multiples of 100/33.
        float step = 0;
        float s2 = (float) Math
                .floor((scaleRangeMax - scaleRangeMin) / scaleStep);
        float pw2 = pixelRangeMax - pixelRangeMin;
        float cx2 = (p - pixelRangeMin) * (s2 - step) / pw2 + step;
        return (Math.round(cx2) - step)
                * pw2 / (s2 - step) + pixelRangeMin;
    }

    /**
     * Return the value that lower limit thumb can go.
     *
     * @param currentThumb the thumb index.
     * @return range.
     */
    private float getLowerThumbRangeLimit(int currentThumb) {
        // Thumb 0 can go down to the span start, while thumb 1 must stay minGap pixels right of
        // thumb 0; with thumb 0 at 210 and minGap 100, thumb 1 stays at 310 or more.
        return currentThumb == 0 ? pixelRangeMin : thumbs.get(0).pos + minGap;
    }

    /**
     * Return the value that higher limit thumb can go.
     *
     * @param currentThumb the thumb index.
     * @return range.
     */
    private float getHigherThumbRangeLimit(int currentThumb) {
        // Mirror of the lower limit: thumb 0 must stay minGap pixels left of thumb 1, and thumb 1
        // can reach the span end.
        return currentThumb == 0 ? thumbs.get(1).pos - minGap : pixelRangeMax;
    }

    /**
     * Returns the value held by the thumb.
     *
     * @return thumb value.
     */
    public float getThumbValue(int index) {
        // Value is in scale units and only changes through setThumbPos.
        return thumbs.get(index).val;
    }

    /**
     * Set thumb position and compute its scale value from it.
     *
     * @param index.
     * @param p position.
     */
    private void setThumbPos(int index, float p) {
        // Inverse of the mapping in onMeasure: pixel 510 on a 10 to 1010 span with scale 0 to 100
        // gives value 50. The invalidate call makes every move repaint.
        Thumb th = thumbs.get(index);
        th.pos = p;
        float pw = pixelRangeMax - pixelRangeMin;
        float s = scaleRangeMax - scaleRangeMin;
        th.val = (th.pos - pixelRangeMin) * s / pw + scaleRangeMin;
        invalidate();
    }

    /**
     * Check all the thumbs to find the nearest to coordinate given.
     *
     * @param coordinate.
     * @return index.
     */
    private int getClosestThumb(float coordinate) {
        int closest = 0;
        if (!thumbs.isEmpty()) {
            // Starts from the full width including padding; the <= test makes ties go to the
            // higher index, thumb 1.
            float shortestDistance = (viewWidth + getPaddingLeft() + getPaddingRight());
            for (int i = 0; i < thumbs.size(); i++) {
                float tcoordinate = thumbs.get(i).pos;
                float distance = Math.abs(coordinate - tcoordinate);
                if (distance <= shortestDistance) {
                    shortestDistance = distance;
                    closest = i;
                }
            }
        }
        return closest;
    }

    /* =========================================================================
     * drawing
     * =========================================================================
     */

    /**
     * Draws the top and bottom bars between the two thumbs.
     *
     * @param canvas.
     */
    private void drawRange(Canvas canvas) {
        if (!thumbs.isEmpty()&&range!=null) {
            // Two strips span the selected region between the thumb positions. One runs along the
            // top, starting one pixel above the top padding and 4 dp plus one pixel tall; the
            // other ends where the bottom handle area begins.
            Rect area=new Rect();
            area.left=(int)thumbs.get(0).pos;
            area.top=getPaddingTop()-1;
            area.right=(int)thumbs.get(1).pos;
            area.bottom=this.getMeasuredHeight()
                    -getPaddingBottom();
            int middleHeight=DisplayUtil.dip2px(4);
            Drawable lineOne = new ColorDrawable(Color.parseColor("#55000000"));
            lineOne.setBounds(area.left, area.top, area.right, area.top+middleHeight + 1);
            lineOne.draw(canvas);
            Drawable lineTwo = new ColorDrawable(Color.parseColor("#55000000"));
            lineTwo.setBounds(area.left, area.bottom-middleHeight-thumbBottomHeight, area.right, area.bottom-thumbBottomHeight);
            lineTwo.draw(canvas);
        }
    }

    /**
     * Shades from the left padding to thumb 0's left edge and from thumb 1's right edge to the
     * right padding, stopping above the bottom handle strip; the same drawable is re-bounded and
     * drawn once per side.
     */
    private void drawRangeOutside(Canvas canvas) {
        final List<Thumb> thumbs = this.thumbs;
        if (!thumbs.isEmpty()&&rangeOutside!=null) {
            int size=thumbs.size();
            for (int i = 0; i < size; i++) {
                Thumb th = thumbs.get(i);
                Rect outside=new Rect();
                outside.top=getPaddingTop();
                outside.bottom=this.getMeasuredHeight()
                        -getPaddingBottom()-thumbBottomHeight;
                if (i == 0) {
                    outside.left=getPaddingLeft();
                    outside.right=(int)(th.pos-thumbWidth/2.f);
                } else {
                    outside.left=(int)(th.pos+thumbWidth/2.f);
                    outside.right=viewWidth- getPaddingRight();
                }
                rangeOutside.setBounds(outside);
                rangeOutside.draw(canvas);
            }
        }


    }

    /**
     * Draw all the thumbs from the list.
     *
     * @param canvas.
     */
    private void drawThumbs(Canvas canvas) {
        final List<Thumb> thumbs = this.thumbs;
        if (!thumbs.isEmpty()) {
            int size = thumbs.size();
            for (int i = 0; i < size; i++) {
                Thumb th = thumbs.get(i);
                Rect r=new Rect();
                // The bar is thumbWidth wide and centred on pos, but left padding moves its left
                // edge right and right padding moves its right edge left, so padding narrows it.
                r.left= (int) (th.pos-thumbWidth/2.f+getPaddingLeft());
                r.top=getPaddingTop();
                r.right=(int)(th.pos+thumbWidth/2.f-getPaddingRight());
                r.bottom=this.getMeasuredHeight()-getPaddingBottom()-thumbBottomHeight;
                Rect bottomRect=new Rect();
                // The handle is 14 dp wide, centred on the bar, and starts 2 px above the bar
                // bottom so the two overlap; both thumbs draw it from the same drawable.
                bottomRect.left=(r.left+r.right)/2-DisplayUtil.dip2px(7);
                bottomRect.right=(r.left+r.right)/2+DisplayUtil.dip2px(7);
                bottomRect.top=r.bottom-2;
                bottomRect.bottom=r.bottom+thumbBottomHeight-2;
                if (i == 0) {
                    if (leftThumb != null) {
                        leftThumb.setBounds(r);
                        leftThumb.draw(canvas);
                    }
                } else {
                    if (rightThumb != null) {
                        rightThumb.setBounds(r);
                        rightThumb.draw(canvas);
                    }
                }
                bottomThumb.setBounds(bottomRect);
                bottomThumb.draw(canvas);
            }
        }
    }

    /**
     * EXACTLY uses the spec size. AT_MOST adds padding, then caps at the spec size, which again
     * yields the spec size. UNSPECIFIED returns the spec size plus horizontal padding.
     */
    private int measureWidth(final int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            result = specSize + getPaddingLeft() + getPaddingRight();
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    /**
     * Works like measureWidth, except AT_MOST is also capped at thumb height plus vertical
     * padding; for example, AT_MOST 200 with thumbHeight 60 and no padding gives 60.
     */
    private int measureHeight(final int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            result = specSize + getPaddingTop() + getPaddingBottom();
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
                result = Math.min(
                        result,
                        (int) (thumbHeight + getPaddingTop() + getPaddingBottom()));
            }
        }
        return result;
    }


    /**
     * A thumb consist of value and position.
     */
    public class Thumb {
        /**
         * val is in scale units and pos is the thumb centre in view pixels; setThumbPos keeps the
         * two consistent.
         */
        public float val = 0;
        public float pos = 0;
    }

    public interface RangeSeekBarListener {
        /**
         * onCreate fires once per thumb on the first measure, with that thumb's starting value.
         */
        void onCreate(VideoCutRangeSeekBar seekBar, int index, float value);

        void onSeek(VideoCutRangeSeekBar seekBar, int index, float value);

        void onSeekStart(VideoCutRangeSeekBar seekBar, int index, float value);

        void onSeekStop(VideoCutRangeSeekBar seekBar, int index, float value);
    }

    /**
     * Must be set before the first layout to receive the onCreate calls.
     */
    public void setListener(RangeSeekBarListener l) {
        listener = l;
    }

    /**
     * True from a reported touch-down until its UP or CANCEL.
     */
    public boolean isSeeking() {
        return isSeeking;
    }

    public void setMinGap(float g) {
        // The gap is in pixels and applies from the next ACTION_DOWN; with a 2 px thumb width and
        // g = 3, the gap becomes 4.
        minGap = Math.max(thumbWidth * 2, g);// no less than 2 thumb width
    }

}
