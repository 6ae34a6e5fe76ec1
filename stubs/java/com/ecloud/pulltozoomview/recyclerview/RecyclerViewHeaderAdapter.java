/*
 * Stand-in for RecyclerViewHeaderAdapter of the pull-to-zoom views (not in the served
 * pullzoomview 1.0.0): not the library's code; a RecyclerView adapter with header rows, content
 * rows and footer rows, written from the adapters that extend it.
 *
 * Rows are of three view types: TYPE_HEADER (0), TYPE_FOOTER (1) and TYPE_CONTENT (2). Footer rows
 * are holders given through addFooterView; each is shown through a plain container row, so one view
 * type serves them all. The header list is there for the subclasses that count it; nothing adds to
 * it. Content rows come from onCreateContentView and onBindView, which get the position among the
 * content rows.
 */
package com.ecloud.pulltozoomview.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class RecyclerViewHeaderAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int TYPE_HEADER = 0;
    public static final int TYPE_FOOTER = 1;
    public static final int TYPE_CONTENT = 2;

    protected Context mContext;
    protected List<RecyclerView.ViewHolder> headers = new ArrayList<RecyclerView.ViewHolder>();
    protected List<RecyclerView.ViewHolder> footers = new ArrayList<RecyclerView.ViewHolder>();

    public RecyclerViewHeaderAdapter(Context context) {
        mContext = context;
    }

    /** Number of content rows. */
    public abstract int getCount();

    public abstract VH onCreateContentView(ViewGroup parent, int viewType);

    public abstract void onBindView(VH holder, int position);

    public void addFooterView(RecyclerView.ViewHolder footer) {
        footers.add(footer);
        notifyDataSetChanged();
    }

    /**
     * Removes the footers. The argument is the kind the caller gave its footer; the footers are
     * held without their kind, so all of them go.
     */
    public void removeFooterView(int type) {
        if (!footers.isEmpty()) {
            footers.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return headers.size() + getCount() + footers.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headers.size()) {
            return TYPE_HEADER;
        } else if (position >= headers.size() + getCount()) {
            return TYPE_FOOTER;
        }
        return TYPE_CONTENT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER || viewType == TYPE_FOOTER) {
            FrameLayout container = new FrameLayout(parent.getContext());
            container.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new ContainerHolder(container);
        }
        return onCreateContentView(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ContainerHolder) {
            RecyclerView.ViewHolder shown;
            if (position < headers.size()) {
                shown = headers.get(position);
            } else {
                shown = footers.get(position - headers.size() - getCount());
            }
            FrameLayout container = (FrameLayout) holder.itemView;
            View view = shown.itemView;
            if (view.getParent() != container) {
                container.removeAllViews();
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                container.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        } else {
            onBindView((VH) holder, position - headers.size());
        }
    }

    private static final class ContainerHolder extends RecyclerView.ViewHolder {
        ContainerHolder(View itemView) {
            super(itemView);
        }
    }
}
