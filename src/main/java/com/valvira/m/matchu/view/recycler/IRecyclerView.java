/*
 * Adds paging hooks to RecyclerView. A scroll listener, added in the constructor, watches every
 * scroll step. It reports each change of direction, and on downward steps and whenever scrolling
 * comes to rest it asks the BaseRecyclerViewAdapter to load more once the last position is
 * visible. Loading more runs only while setMultiStateLayout has tied the list to a
 * PageRecyclerLayout. setAdapter and setLayoutManager prepare the adapter and the grid so that
 * header and footer rows are handled. The top space is stored here so that it also reaches an
 * adapter set later.
 */
package com.valvira.m.matchu.view.recycler;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * RecyclerView of the paged lists. It asks its BaseRecyclerViewAdapter to load more when the
 * last row comes into view, reports each change of scroll direction, and keeps the top space
 * (given to the adapter as a header) until an adapter is set. Without a layout manager it lays out
 * as a vertical list.
 */
public class IRecyclerView extends RecyclerView {

    public interface OnScrollDirectionChangedListener {
        /**
         * @param up true when the list is pulled back towards its start, false when it moves on
         */
        void onScrollDirectionChanged(boolean up);
    }

    private MultiStateLayout multiStateLayout;
    private OnScrollDirectionChangedListener onScrollDirectionChangedListener;
    /**
     * Kept so that setAdapter can pass it to an adapter that arrives after setTopSpace; at 0
     * nothing is passed.
     */
    private int topSpace;
    /** 0 until the first scroll, then 1 for up and -1 for down. */
    private int lastDirection;

    public IRecyclerView(Context context) {
        this(context, null);
    }

    public IRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Checked again when scrolling comes to rest, on top of the check on each downward
                // step below.
                if (newState == SCROLL_STATE_IDLE) {
                    checkLoadMore();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // A step with only horizontal movement neither changes the direction nor starts a
                // paging check.
                if (dy == 0) {
                    return;
                }
                // Example: the first step, with dy 12, gives -1, which differs from the starting
                // 0, so the listener hears false. Further positive steps stay silent until a step
                // with a negative dy flips the value to 1 and the listener hears true.
                int direction = dy < 0 ? 1 : -1;
                if (direction != lastDirection) {
                    lastDirection = direction;
                    if (onScrollDirectionChangedListener != null) {
                        onScrollDirectionChangedListener.onScrollDirectionChanged(dy < 0);
                    }
                }
                // Only a step towards the end (dy > 0) can bring the last row into view, so upward
                // steps skip the check.
                if (dy > 0) {
                    checkLoadMore();
                }
            }
        });
    }

    private void checkLoadMore() {
        Adapter adapter = getAdapter();
        // Paging is left alone for any other adapter and for a list that is not inside a
        // PageRecyclerLayout.
        if (!(adapter instanceof BaseRecyclerViewAdapter) || getRefreshLayout() == null) {
            return;
        }
        BaseRecyclerViewAdapter baseAdapter = (BaseRecyclerViewAdapter) adapter;
        int count = baseAdapter.getItemCount();
        // count > 0 keeps an empty adapter from loading; with 21 items, loading starts once
        // position 20 is visible. This check can run many times while the last row stays on
        // screen, on every downward step and every settle, so canLoadingMore is the gate for each
        // start.
        if (count > 0 && findLastVisiblePosition() >= count - 1 && baseAdapter.canLoadingMore()) {
            baseAdapter.startLoadMore();
        }
    }

    private int findLastVisiblePosition() {
        LayoutManager manager = getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            // GridLayoutManager is a LinearLayoutManager too
            return ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        }
        // Any other layout manager yields -1, which is below count - 1 for every non-empty
        // adapter, so such a list never loads more.
        return -1;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // A default vertical manager is set first, so a list without one still lays out and
        // findLastVisiblePosition has a manager to ask.
        if (getLayoutManager() == null) {
            setLayoutManager(new LinearLayoutManager(getContext()));
        }
        // The space reaches the adapter before super.setAdapter, so the first layout with this
        // adapter already includes it.
        if (adapter instanceof BaseRecyclerViewAdapter && topSpace > 0) {
            ((BaseRecyclerViewAdapter) adapter).setTopSpace(topSpace);
        }
        super.setAdapter(adapter);
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        // The lookup reads getAdapter and getSpanCount each time it is asked, so it follows an
        // adapter set later and a column count changed later. With 3 columns, the header and
        // footer take span 3 and every other row takes 1.
        if (layout instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) layout;
            // the header and footer rows take the whole width
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    Adapter adapter = getAdapter();
                    if (adapter instanceof BaseRecyclerViewAdapter) {
                        int type = adapter.getItemViewType(position);
                        if (type == BaseRecyclerViewAdapter.HEADER || type == BaseRecyclerViewAdapter.FOOTER) {
                            return grid.getSpanCount();
                        }
                    }
                    return 1;
                }
            });
        }
        super.setLayoutManager(layout);
    }

    public void setTopSpace(int topSpace) {
        this.topSpace = topSpace;
        // An adapter already in place gets the new space and a full rebind so the change shows;
        // without one, the value waits for setAdapter.
        if (getAdapter() instanceof BaseRecyclerViewAdapter) {
            ((BaseRecyclerViewAdapter) getAdapter()).setTopSpace(topSpace);
            getAdapter().notifyDataSetChanged();
        }
    }

    public void setMultiStateLayout(MultiStateLayout multiStateLayout) {
        this.multiStateLayout = multiStateLayout;
    }

    /**
     * The paging layout this list belongs to, or null when it is not in one.
     */
    public PageRecyclerLayout getRefreshLayout() {
        return multiStateLayout instanceof PageRecyclerLayout ? (PageRecyclerLayout) multiStateLayout : null;
    }

    public void setOnScrollDirectionChangedListener(OnScrollDirectionChangedListener listener) {
        this.onScrollDirectionChangedListener = listener;
    }
}
