/*
 * Shows up to four adapter items as a stack with item 0 on top, and rebuilds the child views
 * during layout whenever the data or the bounds changed. Only the top card gets TopCardListener,
 * which drags and tilts the card with the finger, reports drag progress, and on release either
 * flings the card off one side or animates it back. After a fling, the listener is told which side
 * and must drop the first adapter item; the adapter's change notification then marks the data
 * changed and lays the stack out again. A tap without a drag reports item 0 as clicked.
 */
package com.norsanor.component.ui.view.swipcard;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.FrameLayout;

/**
 * 卡片堆: 叠放显示 adapter 的前几项, 最上面一张可左右拖动;
 * 拖过宽度的四分之一松手即飞出(左为不喜欢, 右为喜欢), 否则弹回
 */
public class SwipeFlingAdapterView extends AdapterView<Adapter> {

    /**
     * At most this many children are created, whatever the adapter size.
     */
    private static final int MAX_VISIBLE = 4;
    /**
     * After a fling, an adapter holding this many items or fewer triggers onAdapterAboutToEmpty.
     */
    private static final int MIN_ADAPTER_STACK = 6;

    private Adapter adapter;
    private onFlingListener flingListener;
    private OnItemClickListener itemClickListener;
    /**
     * The child for item 0; null when the adapter is empty or before the first layout.
     */
    private View topCard;
    private final TopCardListener topCardListener = new TopCardListener();
    /**
     * True while onLayout adds and lays out children, so requestLayout calls made during it are
     * dropped.
     */
    private boolean inLayout;
    /**
     * Forces the next onLayout to rebuild the children. The observer and setAdapter set it.
     */
    private boolean dataChanged = true;

    /**
     * Any change or invalidation of the adapter data leads to a full rebuild on the next layout
     * pass.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataChanged = true;
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            dataChanged = true;
            requestLayout();
        }
    };

    public SwipeFlingAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public Adapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Unregisters from the old adapter so its changes no longer rebuild this view.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        dataChanged = true;
        requestLayout();
    }

    public void setFlingListener(onFlingListener flingListener) {
        this.flingListener = flingListener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * 最上面的卡片
     */
    @Override
    public View getSelectedView() {
        return topCard;
    }

    @Override
    public void setSelection(int position) {
        // Card order follows the adapter, so positions cannot be selected directly.
        throw new UnsupportedOperationException("Not supported");
    }

    /**
     * 最上面卡片的操作, 可让其向左或向右飞出
     */
    public TopCardListener getTopCardListener() {
        return topCardListener;
    }

    @Override
    public void requestLayout() {
        // Suppressed during onLayout, where adding children would otherwise request yet another
        // layout pass.
        if (!inLayout) {
            super.requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int h = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            // Each card gets exactly the padded content size.
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(Math.max(0, w), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(0, h), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (adapter == null) {
            return;
        }
        inLayout = true;
        // With no new data and no new bounds, existing cards are only laid out again, which keeps
        // their drag translation and scale.
        if (!dataChanged && !changed) {
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).layout(getPaddingLeft(), getPaddingTop(),
                        right - left - getPaddingRight(), bottom - top - getPaddingBottom());
            }
            inLayout = false;
            return;
        }
        dataChanged = false;
        // Rebuild: the earlier cards and the top-card reference are cleared before the adapter
        // views are added again.
        removeAllViewsInLayout();
        topCard = null;
        int count = Math.min(adapter.getCount(), MAX_VISIBLE);
        int w = right - left - getPaddingLeft() - getPaddingRight();
        int h = bottom - top - getPaddingTop() - getPaddingBottom();
        // 从下往上加入, 最上面的是第 0 项
        for (int position = count - 1; position >= 0; position--) {
            // convertView is null, so the adapter creates a new view for every card on every
            // rebuild.
            View child = adapter.getView(position, null, this);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            if (lp == null) {
                // Cards without layout params fill the stack.
                lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            // The true flag stops this add from requesting a layout, since the code already runs
            // inside one.
            addViewInLayout(child, -1, lp, true);
            child.measure(MeasureSpec.makeMeasureSpec(Math.max(0, w), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(0, h), MeasureSpec.EXACTLY));
            child.layout(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + w, getPaddingTop() + h);
            // 下面的卡片略微缩小, 露出层次
            float scale = 1f - 0.04f * position;
            child.setScaleX(scale);
            child.setScaleY(scale);
            // E.g. position 2 with height 1000 scales to 0.92 and shifts down 60 px, so lower
            // cards peek out below the top one.
            child.setTranslationY(h * 0.03f * position);
            if (position == 0) {
                topCard = child;
                // Only the top card is draggable; lower cards get no touch listener.
                child.setOnTouchListener(topCardListener);
            }
        }
        inLayout = false;
    }

    /**
     * 最上面卡片的拖动与飞出
     */
    public class TopCardListener implements OnTouchListener {
        private float downX, downY;
        private boolean dragging;
        /**
         * True during the fling animation: all touches are swallowed and further flings are
         * ignored until it ends. One listener instance serves every top card, so the flag is
         * shared across them.
         */
        private boolean flying;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (flying) {
                return true;
            }
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Raw screen coordinates are used because the card itself moves under the
                    // finger, which would shift view-relative positions.
                    downX = event.getRawX();
                    downY = event.getRawY();
                    dragging = false;
                    // Keeps the parent from intercepting the drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getRawX() - downX, dy = event.getRawY() - downY;
                    // Dragging starts only once the finger passes the system touch slop, so small
                    // jitters still count as a tap.
                    if (!dragging && Math.hypot(dx, dy) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                        dragging = true;
                    }
                    if (dragging) {
                        v.setTranslationX(dx);
                        v.setTranslationY(dy);
                        // The tilt grows with the horizontal offset; dragging the full view width
                        // tilts the card 15 degrees.
                        v.setRotation(15f * dx / Math.max(1, getWidth()));
                        if (flingListener != null) {
                            // Progress is the offset divided by a quarter of the width and clamped
                            // to -1..1, e.g. width 800 and dx 100 report 0.5. It reaches ±1
                            // exactly at the fling threshold.
                            flingListener.onScroll(Math.max(-1f, Math.min(1f, dx / Math.max(1, getWidth() / 4f))));
                        }
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    float moved = v.getTranslationX();
                    if (!dragging) {
                        // A release without a drag is a tap on item 0; a cancel is not a tap.
                        if (event.getActionMasked() == MotionEvent.ACTION_UP && itemClickListener != null && adapter != null
                                && adapter.getCount() > 0) {
                            itemClickListener.onItemClicked(0, adapter.getItem(0));
                        }
                    } else if (moved > getWidth() / 4f) {
                        // An offset past a quarter of the width to the right, e.g. over 200 px for
                        // width 800, flings right.
                        selectRight();
                    } else if (moved < -getWidth() / 4f) {
                        // The same threshold to the left flings left.
                        selectLeft();
                    } else {
                        // Below the threshold the card springs back, and the drag progress is
                        // reset to 0.
                        v.animate().translationX(0).translationY(0).rotation(0).setDuration(200).start();
                        if (flingListener != null) {
                            flingListener.onScroll(0f);
                        }
                    }
                    dragging = false;
                    return true;
            }
            return false;
        }

        /**
         * 最上面的卡片向左飞出
         */
        public void selectLeft() {
            fly(false);
        }

        /**
         * 最上面的卡片向右飞出
         */
        public void selectRight() {
            fly(true);
        }

        private void fly(final boolean right) {
            final View card = topCard;
            // There is nothing to fling while a fling is running or when no card is shown.
            if (card == null || adapter == null || adapter.getCount() == 0 || flying) {
                return;
            }
            flying = true;
            // Item 0 is captured now, so the exit callback reports the card that was actually
            // flung.
            final Object data = adapter.getItem(0);
            // E.g. a view 800 wide and a card 760 wide give a translation of 1560 to the right or
            // -1560 to the left, which puts the card fully outside the view.
            float target = (right ? 1 : -1) * (getWidth() + card.getWidth());
            card.animate().translationX(target).rotation(right ? 20 : -20).setDuration(250)
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            // Cleared before the callbacks, so the next top card can move as soon
                            // as the stack is rebuilt.
                            flying = false;
                            if (flingListener != null) {
                                if (right) {
                                    flingListener.onRightCardExit(data);
                                } else {
                                    flingListener.onLeftCardExit(data);
                                }
                                // The listener must remove item 0 and notify the adapter; the
                                // observer then rebuilds the stack with the next item on top.
                                // Until that happens, the flung card stays as topCard.
                                flingListener.removeFirstObjectInAdapter();
                                // The count is read after the removal, so it no longer includes
                                // the flung card, e.g. 7 items become 6 and the call fires.
                                if (adapter != null && adapter.getCount() <= MIN_ADAPTER_STACK) {
                                    flingListener.onAdapterAboutToEmpty(adapter.getCount());
                                }
                            }
                        }
                    }).start();
        }
    }

    /**
     * 卡片飞出与拖动的监听
     */
    public interface onFlingListener {
        /**
         * 最上面的卡片已飞出, 此时应从 adapter 中去掉第一项并通知数据变化
         */
        void removeFirstObjectInAdapter();

        void onLeftCardExit(Object dataObject);

        void onRightCardExit(Object dataObject);

        /**
         * adapter 中剩余项不多时调用
         */
        void onAdapterAboutToEmpty(int itemsInAdapter);

        /**
         * 拖动进度: -1 为向左到位, 1 为向右到位, 0 为居中
         */
        void onScroll(float scrollProgressPercent);
    }

    public interface OnItemClickListener {
        void onItemClicked(int itemPosition, Object dataObject);
    }
}
