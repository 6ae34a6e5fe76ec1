/*
 * Shows Tag items as rows with a name and a network image, keeping exactly one row highlighted as
 * the current selection. Clicking a different row moves the highlight and asks the hosting
 * TagSelectActivity to load the child tags for that tag's id. The selection is tracked only by
 * position in selectedPosition. Each bound row carries its position as a view tag, so the click
 * handler can find and clear the previously highlighted row. The adapter's activity must be a
 * TagSelectActivity, or the cast in the click handler throws.
 */
package com.valvira.m.matchu.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.TagSelectActivity;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.bean.Tag;
import com.valvira.m.matchu.view.recycler.BaseRecyclerViewAdapter;
import com.norsanor.component.ui.view.AutoImgView;

public class TagParentAdapter extends BaseRecyclerViewAdapter<Tag> {

    /**
     * Starts at the int default 0, so the first row is highlighted until a click; only OnItemClick
     * changes it.
     */
    private int selectedPosition;

    public TagParentAdapter(BaseActivity activity, RecyclerView recyclerView) {
        super(activity, recyclerView, false);
    }

    public static class TagParentViewHolder extends RecyclerView.ViewHolder {
        AutoImgView iv_tag;
        TextView tv_tag;

        public TagParentViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the root layout_* attributes of adapter_tag_parent
        // are not applied to the row.
        View view = inflater.inflate(R.layout.adapter_tag_parent, null);
        TagParentViewHolder holder = new TagParentViewHolder(view);
        holder.iv_tag = (AutoImgView) view.findViewById(R.id.iv_tag);
        holder.tv_tag = (TextView) view.findViewById(R.id.tv_tag);
        return holder;
    }

    @Override
    public void onBindHolder(RecyclerView.ViewHolder holder, int position) {
        TagParentViewHolder tagParentViewHolder = (TagParentViewHolder) holder;

        Tag tag = data.get(position);

        // A null entry skips all binding, so a recycled holder keeps the text, selection and
        // listener it last showed.
        if (tag != null) {
            // Selection must be set in both directions because holders are recycled between
            // positions.
            if (selectedPosition == position) {
                tagParentViewHolder.itemView.setSelected(true);
            } else {
                tagParentViewHolder.itemView.setSelected(false);
            }
            // The boxed position lets onClick find the old row with
            // findViewWithTag(selectedPosition), which matches tags by equals.
            tagParentViewHolder.itemView.setTag(position);
            tagParentViewHolder.tv_tag.setText(tag.getName());
            tagParentViewHolder.iv_tag.setImage(AutoImgView.ImageType.NET, tag.getImgUrl());
            tagParentViewHolder.itemView.setOnClickListener(new OnItemClick(position, tag.getId()));
        }
    }

    /**
     * Captures the position and tag id at bind time, so each click reports the row as it was
     * bound.
     */
    private final class OnItemClick implements View.OnClickListener {
        private final int position;
        private final Long id;

        private OnItemClick(int position, Long id) {
            this.position = position;
            this.id = id;
        }

        @Override
        public void onClick(View v) {
            // Clicking the already selected row does nothing, so the child tags are not reloaded.
            if (position != selectedPosition) {
                // This is null when the old row is off screen; that row is unhighlighted when it
                // is rebound, through the position check in onBindHolder.
                View preSelected = recyclerView.findViewWithTag(selectedPosition);
                if (preSelected != null) {
                    preSelected.setSelected(false);
                }
                if (v != null) {
                    v.setSelected(true);
                }
                // Updated before loadChildTag so a rebind triggered by that call already sees the
                // new selection.
                selectedPosition = position;

                ((TagSelectActivity) activity).loadChildTag(id);
            }
        }
    }
}
