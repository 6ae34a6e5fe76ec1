/*
 * Shows selectable tags with an image and a name. A tap never changes selection directly; it posts
 * a TagOperateEvent to add or delete the tag on the default EventBus. This adapter subscribes to
 * that event and, on the main thread, updates both the Tag and its visible view. The activity must
 * implement SelectedTag, which supplies the limit check and the message used when the limit is
 * reached. Registration happens in the constructor, so unregisterEventBus must be called when the
 * adapter is done, or the bus keeps it.
 */
package com.valvira.m.matchu.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.activity.base.SelectedTag;
import com.valvira.m.matchu.bean.Tag;
import com.valvira.m.matchu.event.TagOperateEvent;
import com.valvira.m.matchu.view.recycler.BaseRecyclerViewAdapter;
import com.norsanor.component.ui.view.AutoImgView;

import de.greenrobot.event.EventBus;

public class TagChildAdapter extends BaseRecyclerViewAdapter<Tag> {

    public TagChildAdapter(BaseActivity activity, RecyclerView recyclerView,
                           boolean showFooter) {
        super(activity, recyclerView, showFooter);
        EventBus.getDefault().register(this);
    }

    public void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * The row is found through the view tag that onBindHolder sets to the tag id. The model and
     * the view both change only when a bound view with that id is found.
     */
    public void onEventMainThread(TagOperateEvent<Tag> event) {
        Tag tag = event.getOperateTag();
        View tv_tag = recyclerView.findViewWithTag(tag.getId());
        if (tv_tag != null) {
            switch (event.getOpetateType()) {
                case TagOperateEvent.TAG_ADD:
                    tag.setSelected(true);
                    tv_tag.setSelected(true);
                    break;

                case TagOperateEvent.TAG_DELETE:
                    tag.setSelected(false);
                    tv_tag.setSelected(false);
                    break;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        // The holder's fields are filled in here rather than in its constructor.
        View view = inflater.inflate(R.layout.adapter_tag_child, null);
        TagChildViewHolder holder = new TagChildViewHolder(view);
        holder.rl_tag = (RelativeLayout) view.findViewById(R.id.rl_tag);
        holder.iv_tag = (AutoImgView) view.findViewById(R.id.iv_tag);
        holder.tv_tag = (TextView) view.findViewById(R.id.tv_tag);
        return holder;
    }

    @Override
    public void onBindHolder(RecyclerView.ViewHolder holder, int position) {
        TagChildViewHolder tagChildViewHolder = (TagChildViewHolder) holder;
        Tag tag = data.get(position);
        if (tag != null) {
            tagChildViewHolder.tv_tag.setText(tag.getName());
            tagChildViewHolder.tv_tag.setSelected(tag.isSelected());
            // Storing the id as the view tag is what lets onEventMainThread find this row again.
            tagChildViewHolder.tv_tag.setTag(tag.getId());
            tagChildViewHolder.iv_tag.setImage(AutoImgView.ImageType.NET, tag.getImgUrl());
            tagChildViewHolder.itemView.setOnClickListener(new OnItemClick(tag));
        }
    }

    private final class OnItemClick implements View.OnClickListener {
        private final Tag tag;

        private OnItemClick(Tag tag) {
            this.tag = tag;
        }

        @Override
        public void onClick(View v) {
            // Deselecting is always allowed; only adding is checked against the activity's limit.
            if (tag.isSelected()) {
                EventBus.getDefault().post(
                        new TagOperateEvent<Tag>(TagOperateEvent.TAG_DELETE, tag));
            } else {
                // Casting to SelectedTag fails with a ClassCastException if the activity does not
                // implement it.
                if (((SelectedTag) activity).isTagsEnough()) {
                    // A custom limit uses the generic message. Otherwise the message depends on
                    // the tag type: types 1 and 5 share one, types 2, 3 and 4 each have their own,
                    // and any other type shows nothing. Each message is formatted with the limit
                    // count.
                    if (((SelectedTag) activity).isCustomLimitCount()) {
                        activity.showText(String.format(String
                                .valueOf(activity.getString(R.string.tag_enough)), ((SelectedTag) activity)
                                        .getLimitCount()));
                    } else {
                        switch ((int) ((SelectedTag) activity).getTagType()) {
                            case 1:
                            case 5:
                                activity.showText(String
                                        .format(String
                                                .valueOf(activity.getString(R.string.tag_enough_action)), ((SelectedTag) activity)
                                                .getLimitCount()));
                                break;
                            case 2:
                                activity.showText(String
                                        .format(String
                                                .valueOf(activity.getString(R.string.tag_enough_show)), ((SelectedTag) activity)
                                                .getLimitCount()));
                                break;
                            case 3:
                                activity.showText(String
                                        .format(String
                                                .valueOf(activity.getString(R.string.tag_enough_people)), ((SelectedTag) activity)
                                                .getLimitCount()));
                                break;
                            case 4:
                                activity.showText(String
                                        .format(String
                                                .valueOf(activity.getString(R.string.tag_enough_circle)), ((SelectedTag) activity)
                                                .getLimitCount()));
                                break;
                        }
                    }
                } else {
                    // The add event is posted only while the limit is not yet reached.
                    EventBus.getDefault().post(
                            new TagOperateEvent<Tag>(TagOperateEvent.TAG_ADD, tag));
                }
            }
        }
    }

    /**
     * Plain field holder, filled by onCreateHolder.
     */
    public static class TagChildViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout rl_tag;
        AutoImgView iv_tag;
        TextView tv_tag;

        public TagChildViewHolder(View itemView) {
            super(itemView);
        }

    }
}
