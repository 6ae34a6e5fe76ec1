/*
 * Turns a downward drag that starts while the inner list is at its top into a request for older
 * messages. onInterceptTouchEvent watches the touches going to the list and takes over the gesture
 * once it is a real downward pull, and onTouchEvent then starts the load. The owner supplies one
 * callback that says whether the list is at its top and one that loads the data, and it enables
 * pulling through the two flag setters.
 */
package com.norsanor.business.im.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * Vertical container for the chat list. Pulling down while the list is at its top shows a
 * loading bar above the list and asks the listener for the previous page of messages.
 */
public class ChatPullDownView extends LinearLayout {

    /**
     * Loads the previous page; it is called on the main thread from a posted task while the
     * loading bar is showing.
     */
    public interface OnRefreshAdapterDataListener {
        void refreshData();
    }

    public interface OnListViewTopListener {
        boolean getIsListViewToTop();
    }

    private OnRefreshAdapterDataListener onRefreshAdapterDataListener;
    private OnListViewTopListener onListViewTopListener;
    private final ProgressBar topView;
    /**
     * Smallest distance, in pixels, that a finger must move before the view treats the touch as a
     * drag rather than a tap.
     */
    private final int touchSlop;
    /**
     * Y of the last down event. Both touch methods set it, because after interception onTouchEvent
     * receives the moves without a down.
     */
    private float downY;
    /** true 时不再允许下拉加载（已无更早的消息） */
    private boolean isCloseTopAllowRefersh = true;
    /** 列表数据初始化完成后才允许下拉 */
    private boolean isTopViewInitialize;
    /**
     * Stays set until the posted load task has run, so further moves in the same drag start no
     * second load.
     */
    private boolean isRefreshing;

    public ChatPullDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        topView = new ProgressBar(context);
        topView.setVisibility(View.GONE);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        // Index 0 puts the bar before the children inflated from the layout, which are added after
        // the constructor runs, so the bar sits above the list.
        addView(topView, 0, params);
    }

    public void setOnRefreshAdapterDataListener(OnRefreshAdapterDataListener listener) {
        this.onRefreshAdapterDataListener = listener;
    }

    public void setOnListViewTopListener(OnListViewTopListener listener) {
        this.onListViewTopListener = listener;
    }

    public void setIsCloseTopAllowRefersh(boolean isCloseTopAllowRefersh) {
        this.isCloseTopAllowRefersh = isCloseTopAllowRefersh;
    }

    public void setTopViewInitialize(boolean isTopViewInitialize) {
        this.isTopViewInitialize = isTopViewInitialize;
    }

    public void setHasbottomViewWithoutscroll(boolean hasbottomViewWithoutscroll) {
    }

    /**
     * Height of the loading bar shown above the list while a page loads.
     */
    public int getTopViewHeight() {
        // A GONE bar has never been laid out and reports 0, so it is measured without limits to
        // get its natural height.
        int height = topView.getHeight();
        if (height == 0) {
            topView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            height = topView.getMeasuredHeight();
        }
        return height;
    }

    private boolean canPull() {
        // Pulling stays off until the data is initialized and the close flag is set to false,
        // since that flag starts true.
        return isTopViewInitialize && !isCloseTopAllowRefersh && !isRefreshing
                && onListViewTopListener != null && onListViewTopListener.getIsListViewToTop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Only downward movement counts; returning true takes the rest of the gesture away
                // from the list.
                if (ev.getY() - downY > touchSlop && canPull()) {
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                // Returning true for the down event keeps the move events coming to this view.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Later moves keep passing the distance test, but isRefreshing blocks canPull
                // until the posted task clears it.
                if (event.getY() - downY > touchSlop && canPull()) {
                    refresh();
                }
                return true;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    private void refresh() {
        isRefreshing = true;
        topView.setVisibility(View.VISIBLE);
        // The page is loaded after the bar has been laid out, so the listener can keep the
        // list position below it.
        post(new Runnable() {
            @Override
            public void run() {
                if (onRefreshAdapterDataListener != null) {
                    onRefreshAdapterDataListener.refreshData();
                }
                topView.setVisibility(View.GONE);
                isRefreshing = false;
            }
        });
    }
}
