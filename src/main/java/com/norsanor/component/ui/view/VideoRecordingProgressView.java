/*
 * Draws a recording progress bar whose full width stands for recordMaxTime seconds.
 * setCurrentState records the time between each START and the next PAUSE in persistTimes. onDraw
 * paints those stored segments, then the live segment measured from startTime, a thin pause marker
 * after each segment, a marker at the minimum time, and a blinking cursor. onDraw calls invalidate
 * on every pass, so the bar keeps redrawing while it is attached. setDrawDelete, deleteLastVideo
 * and reset let a caller mark, remove and clear stored segments.
 */
package com.norsanor.component.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.valvira.m.matchu.R;
import com.norsanor.sdk.video.VideoConstants;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class VideoRecordingProgressView extends View {

    public enum State {
        START(1),
        PAUSE(2),
        ;

        private int mIntValue;

        State(int value) {
            mIntValue = value;
        }

        int getIntValue() {
            return mIntValue;
        }

        /**
         * Any value that matches no constant maps to PAUSE.
         */
        static State mapIntToValue(int stateInt) {
            for (State value : State.values()) {
                if (stateInt == value.getIntValue()) {
                    return value;
                }
            }
            return PAUSE;
        }

    }

    private int bgColor = Color.parseColor("#80000000");
    private int minColor = Color.parseColor("#19e3cf");
    private int frontColor = Color.parseColor("#ffcc42");
    private int pauseColor = Color.parseColor("#12a899");
    private int splashColor = Color.parseColor("#ffcc42");
    private int deleteColor = Color.parseColor("#000000");

    private int recordMaxTime;
    private int recordMinTime;
    private Paint frontPaint;
    private Paint splashPaint;
    private Paint minPaint;
    private Paint pausePaint;
    private Paint deletePaint;
    private float widthPixels = -1;
    private float splashWidth = 6;
    private float pauseAndMinWidth = 2;
    private LinkedList<Integer> linkedList = new LinkedList<>();
    private float perPixel = 0;

    /**
     * Milliseconds of each stored segment, in recording order; drawFront lays them out left to
     * right.
     */
    private List<Float> persistTimes = new ArrayList<Float>();  //between start and pause state
    private long startTime = 0;
    private long initTime;
    /**
     * volatile, so a state written on another thread is seen by the next onDraw.
     */
    private volatile State currentState = State.PAUSE;
    private boolean isVisible = true;

    private float countWidth = 0;
    private float perProgress = 0;
    private float perSecProgress = 0;
    private long drawFlashTime = 0;
    private long lastSplashTime;
    private boolean drawSplash = false;
    private boolean drawDelete;

    public VideoRecordingProgressView(Context context) {
        super(context);
        init(context);
    }

    public VideoRecordingProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttr(context, attrs);
        init(context);
    }

    public VideoRecordingProgressView(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);
        initAttr(context, attrs);
        init(context);
    }

    private void initAttr(Context context, AttributeSet attrs) {
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VideoRecordingProgressView);
        bgColor = a.getColor(R.styleable.VideoRecordingProgressView_recordBgColor, bgColor);
        minColor = a.getColor(R.styleable.VideoRecordingProgressView_recordMinColor, minColor);
        frontColor = a.getColor(R.styleable.VideoRecordingProgressView_recordFrontColor, frontColor);
        pauseColor = a.getColor(R.styleable.VideoRecordingProgressView_recordPauseColor, pauseColor);
        splashColor = a.getColor(R.styleable.VideoRecordingProgressView_recordSplashColor, splashColor);
        deleteColor = a.getColor(R.styleable.VideoRecordingProgressView_recordDeleteColor, deleteColor);

        // The minimum defaults to 3. The maximum uses integer division, so for example 15000
        // becomes 15.
        recordMinTime = a.getInt(R.styleable.VideoRecordingProgressView_recordMinTime, 3);
        recordMaxTime = VideoConstants.getMaxVideoLong() / 1000;
        a.recycle();
    }

    private void init(Context context) {
        frontPaint = new Paint();
        splashPaint = new Paint();
        minPaint = new Paint();
        pausePaint = new Paint();
        deletePaint = new Paint();
        setBackgroundColor(bgColor);
        frontPaint.setStyle(Paint.Style.FILL);
        frontPaint.setColor(frontColor);

        splashPaint.setStyle(Paint.Style.FILL);
        splashPaint.setColor(splashColor);

        minPaint.setStyle(Paint.Style.FILL);
        minPaint.setColor(minColor);

        pausePaint.setStyle(Paint.Style.FILL);
        pausePaint.setColor(pauseColor);

        deletePaint.setStyle(Paint.Style.FILL);
        deletePaint.setColor(deleteColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The measured width is known only after layout, so the scale is set on the first draw;
        // e.g. 600 px over 15 s gives 40 px per second.
        if (widthPixels == -1) {
            widthPixels = getMeasuredWidth();
            perPixel = widthPixels * 1.0f / recordMaxTime *1.0f;
            perSecProgress = perPixel;
        }
        drawBg(canvas);
        drawFront(canvas);
        // Asking for another draw on every pass keeps the live segment growing and the cursor
        // blinking.
        this.invalidate();
    }

    private void drawBg(Canvas canvas) {
        // With a 600 px width, minimum 3 and maximum 15, the marker starts at 600*3/15 = 120 px.
        float minStart = widthPixels * recordMinTime / recordMaxTime;
        canvas.drawRect(minStart, 0, minStart + pauseAndMinWidth, this.getMeasuredHeight(), minPaint);
    }

    private void drawFront(Canvas canvas) {
        float left = 0;
        //绘制暂停之前的
        if (persistTimes.size() > 0) {
            for (int i = 0; i < persistTimes.size(); i++) {
                float per = persistTimes.get(i);
                float right ;
                // When drawDelete is set, the last stored segment is painted in the delete colour
                // instead of the front colour.
                if (i == (persistTimes.size() - 1) && drawDelete){
                    right = left + perSecProgress * per / 1000;
                    canvas.drawRect(left, 0, right, this.getMeasuredHeight(), deletePaint);
                }else {
                    right = left + perSecProgress * per / 1000;
                    canvas.drawRect(left, 0, right, this.getMeasuredHeight(), frontPaint);
                }

                // Each segment is followed by a 2 px pause marker, so each later segment is pushed
                // 2 px further right than its time alone would place it.
                left = drawPause(canvas, right);
            }
        }
        //绘制当前正在录制的一段
        if (currentState == State.START) {
            // The live segment grows with the clock, e.g. 1500 ms at 40 px per second is 60 px
            // wide.
            long endTime = System.currentTimeMillis();
            float right = left + perSecProgress * (endTime - startTime) / 1000;
            canvas.drawRect(left, 0, right, this.getMeasuredHeight(), frontPaint);
            left = right;
        }

        if (currentState == State.START) {
            left = drawPause(canvas, left);
        }

        drawSplash(canvas, left);
    }

    private float drawPause(Canvas canvas, float left) {
        float right = left + pauseAndMinWidth;
        canvas.drawRect(left, 0, right, this.getMeasuredHeight(), pausePaint);
        return right;
    }

    private void drawSplash(Canvas canvas, float left) {

        long currentTime = System.currentTimeMillis();
        // The flag flips at most once per 500 ms, so the cursor is on for about 500 ms and off for
        // about 500 ms.
        if ((currentTime - lastSplashTime) >= 500) {
            lastSplashTime = currentTime;
            drawSplash = !drawSplash;
        }
        if (drawSplash) {
            float start = left;
            float end = start + splashWidth;
            canvas.drawRect(start, 0, end, this.getMeasuredHeight(), splashPaint);
        }
    }

    public void setCurrentState(State newState) {
        // A call with the current state is ignored, so repeated PAUSE calls add no zero-length
        // segments.
        if (this.currentState != newState) {
            this.currentState = newState;
            long time = System.currentTimeMillis();
            if (newState == State.PAUSE) {
                perProgress = perSecProgress;
                // On PAUSE, the time since the last transition is stored as the finished segment's
                // length.
                persistTimes.add((time - startTime) / 1.0f + 0);
            }
            // startTime is updated on both changes; after START it marks where the live segment
            // begins.
            startTime = time;
        }
    }

    public void putProgressList(int t) {
        linkedList.add(t);
    }

    public void setRecordMaxTime(int recordMaxTime) {
        this.recordMaxTime = recordMaxTime;
        // Before the first draw widthPixels is still -1, so this result is replaced when onDraw
        // sets the scale.
        perPixel = widthPixels / this.recordMaxTime;
        perSecProgress = perPixel;
    }

    public void setRecordMinTime(int recordMinTime) {
        this.recordMinTime = recordMinTime;
    }

    /**
     * widthPixels is kept, so the pixel scale survives a reset.
     */
    public void reset() {
        persistTimes.clear();
        startTime = 0;
        currentState = State.PAUSE;
        drawSplash = false;
        lastSplashTime = 0;
    }

    public void setDrawDelete(boolean drawDelete) {
        this.drawDelete = drawDelete;
    }

    public void deleteLastVideo(){
        // An empty list is left alone; drawDelete is cleared only when a segment is removed.
        if (null != persistTimes && persistTimes.size() >0){
            persistTimes.remove(persistTimes.size()-1);
            drawDelete = false;
        }
    }

    public int getVideoCount(){
        return null != persistTimes ? persistTimes.size() : 0;
    }
}
