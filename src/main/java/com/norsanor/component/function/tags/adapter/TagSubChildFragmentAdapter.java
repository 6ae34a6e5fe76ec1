/*
 * Shows child tags as image tiles whose picture and selected state follow each TagBean's flag,
 * using the active image when the tag is selected. The adapter registers itself on the default
 * EventBus in its constructor, so unregisterEventBus must be called when its screen goes away, or
 * the bus keeps a reference to it. A tile click flips the flag and posts a TagSelectedEvent.
 * onEventMainThread receives that event, including ones posted by other tag adapters, and
 * refreshes the list and the visible tile.
 */
package com.norsanor.component.function.tags.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.view.recycler.BaseRecyclerViewAdapter;
import com.norsanor.component.function.tags.event.TagSelectedEvent;
import com.norsanor.component.ui.view.AutoImgView;
import com.norsanor.sdk.bean.TagBean;

import de.greenrobot.event.EventBus;

public class TagSubChildFragmentAdapter extends BaseRecyclerViewAdapter<TagBean> {

    public void unregisterEventBus(){

        EventBus.getDefault().unregister(this);

    }

    /**
     * Registration happens here, so every instance must be paired with one unregisterEventBus
     * call.
     */
    public TagSubChildFragmentAdapter(BaseActivity host, RecyclerView recyclerView, boolean b) {
        super(host, recyclerView,b);
        EventBus.getDefault().register(this);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_subtag_child, null);
        TagSubChildViewHolder holder = new TagSubChildViewHolder(view);
        holder.rl_tag = (RelativeLayout) view.findViewById(R.id.rl_tag);
        holder.iv_tag = (AutoImgView) view.findViewById(R.id.iv_tag);
        holder.tv_tag = (TextView) view.findViewById(R.id.tv_tag);
        holder.iv_tag_selected = (ImageView) view.findViewById(R.id.iv_tag_selected);
        return holder;
    }

    @Override
    public void onBindHolder(RecyclerView.ViewHolder holder, final int position) {

        TagSubChildViewHolder tagSubChildViewHolder= (TagSubChildViewHolder) holder;

        final TagBean tag = data.get(position);
        // Null entries bind nothing and get no click listener, so a recycled view keeps its
        // previous content.
        if(tag != null){
            tagSubChildViewHolder.tv_tag.setText(tag.getTagName());

            tagSubChildViewHolder.rl_tag.setSelected(tag.isSelected());
            // Both the tile and its image are tagged with the tag id so onEventMainThread can find
            // the visible tile with findViewWithTag.
            tagSubChildViewHolder.rl_tag.setTag(tag.getTagId());

            if(tag.isSelected()){
                tagSubChildViewHolder.iv_tag.setImage(AutoImgView.ImageType.NET,tag.getImgActive());
            }else{
                tagSubChildViewHolder.iv_tag.setImage(AutoImgView.ImageType.NET,tag.getImgUrl());
            }
            tagSubChildViewHolder.iv_tag.setTag(tag.getTagId());

            tagSubChildViewHolder.itemView.setOnClickListener(new OnItemClick(position, tag));
        }

    }

    public void onEventMainThread(TagSelectedEvent tagSelectedEvent){
        TagBean tag= tagSelectedEvent.getTag();

        // Matches by equals. Removing and re-inserting at the same index puts the event's bean
        // instance in place of the equal one, keeping the order while the list holds the bean
        // whose flag just changed.
        if(data !=null && !data.isEmpty() && data.contains(tag)){
            int indexOf = data.indexOf(tag);
            data.remove(tag);
            data.add(indexOf,tag);
            notifyDataSetChanged();
        }

        // Events for tags that are not on screen find no view and only get the list refresh above.
        // The cast expects the first view found with this id to be the tile's RelativeLayout.
        RelativeLayout rl_tag= (RelativeLayout) recyclerView.findViewWithTag(tag.getTagId());
        if(rl_tag !=null){
            AutoImgView imgView = (AutoImgView) rl_tag.findViewById(R.id.iv_tag);

            if(tag.isSelected()){
                imgView.setImage(AutoImgView.ImageType.NET,tag.getImgActive());
                rl_tag.setSelected(true);
            }else{
                imgView.setImage(AutoImgView.ImageType.NET,tag.getImgUrl());
                rl_tag.setSelected(false);
            }
        }

    }

    private final class OnItemClick implements View.OnClickListener {

        private final int position;
        private final TagBean tag;

        private OnItemClick(int position, TagBean tag) {
            this.tag = tag;
            this.position=position;
        }

        @Override
        public void onClick(View v) {
            // Both branches flip the flag before posting, so every receiver, including this
            // adapter, reads the new state.
            if(tag.isSelected()){
                tag.setSelected(false);
                EventBus.getDefault().post(new TagSelectedEvent(tag));
            }else{
                tag.setSelected(true);
                EventBus.getDefault().post(new TagSelectedEvent(tag));
            }
        }

    }

    public static class TagSubChildViewHolder extends RecyclerView.ViewHolder{

        RelativeLayout rl_tag;

        AutoImgView iv_tag;

        TextView tv_tag;

        ImageView iv_tag_selected;

        public TagSubChildViewHolder(View itemView) {
            super(itemView);
        }
    }


}
