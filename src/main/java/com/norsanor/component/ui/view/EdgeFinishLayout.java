/*
 * A FrameLayout that lets a drag starting within 24dp of the left edge slide its content right,
 * for swipe-to-close screens. onInterceptTouchEvent records the down point and takes over only
 * once a horizontal move from the edge passes the touch slop; onTouchEvent then scrolls the
 * content and reports progress. On release the content snaps back and the listener is told whether
 * the drag passed one third of the width. The fields downX, downY, fromEdge and dragging carry one
 * gesture's state between the two methods.
 */
package com.norsanor.component.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 边缘右滑关闭的布局: 从左边缘向右拖动时内容跟着移动, 松手时超过宽度的三分之一算作关闭
 * (onScrollFinish 的 isOpen 为 true), 否则弹回
 */
public class EdgeFinishLayout extends FrameLayout {

    private ScrollLayoutListener scrollLayoutListener;
    /**
     * An edge band of 24dp; at density 3.0 that is 72px.
     */
    private final int edgeSize;
    private final int touchSlop;
    private float downX, downY;
    private boolean fromEdge;
    /**
     * Set once the gesture counts as an edge drag and reset on release or cancel, so onTouchEvent
     * knows whether to report a finish.
     */
    private boolean dragging;

    public EdgeFinishLayout(Context context) {
        this(context, null);
    }

    public EdgeFinishLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        edgeSize = (int) (24 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setScrollLayoutListener(ScrollLayoutListener listener) {
        this.scrollLayoutListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                fromEdge = downX <= edgeSize;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                // Interception needs a rightward move beyond the slop that is also larger than the
                // vertical move, so vertical scrolling in children is left alone.
                if (fromEdge && dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    // Returning true routes later events of this gesture to onTouchEvent, which
                    // reuses the downX recorded here.
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                fromEdge = downX <= edgeSize;
                // When no child takes the down event it arrives here directly; returning fromEdge
                // keeps the gesture only if it began at the edge.
                return fromEdge;
            case MotionEvent.ACTION_MOVE:
                if (fromEdge) {
                    // Leftward movement is clamped to 0, so the content never moves past its
                    // resting place.
                    int distance = (int) Math.max(0, ev.getX() - downX);
                    dragging = dragging || distance > touchSlop;
                    if (dragging) {
                        // A negative x scroll shifts the content to the right by the drag
                        // distance.
                        scrollTo(-distance, 0);
                        if (scrollLayoutListener != null) {
                            scrollLayoutListener.onScroll(true, distance, getWidth());
                        }
                    }
                }
                return fromEdge;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    int distance = (int) Math.max(0, ev.getX() - downX);
                    // Only a real release can close; cancel always snaps back. On a 900px wide
                    // view a drag of 301px or more counts as open.
                    boolean isOpen = ev.getActionMasked() == MotionEvent.ACTION_UP && distance > getWidth() / 3;
                    // The content always returns to rest, so the listener decides what happens on
                    // a close.
                    scrollTo(0, 0);
                    dragging = false;
                    if (scrollLayoutListener != null) {
                        scrollLayoutListener.onScrollFinish(isOpen, distance, getWidth());
                    }
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 滑动监听: isEdge 为是否从边缘开始向右滑, distance 为已滑动的距离, scrollDistance 为可滑动的总距离(宽度)
     */
    public interface ScrollLayoutListener {
        void onScroll(boolean isEdge, int distance, int scrollDistance);

        void onScrollFinish(boolean isOpen, int distance, int scrollDistance);
    }
}
