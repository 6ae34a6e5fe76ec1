/*
 * Adapter for a list of tags in a MenuFragment. A tag is removed when it is tapped twice within
 * one second, after which the fragment is asked to update its tags. The last tap time for each tag
 * name is kept in a map. setData replaces the list and makes the list view visible.
 */
package com.valvira.m.matchu.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.bean.Tag;
import com.valvira.m.matchu.fragment.MenuFragment;
import com.valvira.m.matchu.util.ImageLoaderUtil;
import com.valvira.m.matchu.util.NumberUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class TagMenuAdapter extends BaseAdapter {

    private MenuFragment menuFragment;
    private ArrayList<Tag> data;
    private LayoutInflater inflater;
    private AdapterView<?> adapterview;

    private HashMap<String, Long> timeMillis;

    public TagMenuAdapter(MenuFragment menuFragment, AdapterView<?> adapterview) {
        data = new ArrayList<Tag>();
        timeMillis = new HashMap<String, Long>();
        this.menuFragment = menuFragment;
        inflater = LayoutInflater.from(menuFragment.getActivity());
        this.adapterview = adapterview;
    }

    public void setData(ArrayList<Tag> data) {
        // The caller's list is kept by reference, so removing a tag here also removes it from that
        // list.
        this.data = data;
        adapterview.setVisibility(View.VISIBLE);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions and change after a removal.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TagViewHolder holder;
        // Views are inflated once and then reused, with their child lookups cached in a
        // TagViewHolder stored as the view tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_tag_menu, null);
            holder = new TagViewHolder();
            holder.iv_tag = (ImageView) convertView.findViewById(R.id.iv_tag);
            holder.tv_tag = (TextView) convertView.findViewById(R.id.tv_tag);
            convertView.setTag(holder);
        } else {
            holder = (TagViewHolder) convertView.getTag();
        }

        Tag tag = data.get(position);
        if (tag != null) {
            holder.tv_tag.setText(tag.getName());
            ImageLoaderUtil.displayImage(tag.getImgUrl(), holder.iv_tag);
            // A new listener is attached on every bind so that it always refers to the tag now
            // shown.
            convertView.setOnClickListener(new OnItemClick(tag));
        }
        return convertView;
    }

    private final class OnItemClick implements View.OnClickListener {
        private final Tag tag;

        private OnItemClick(Tag tag) {
            this.tag = tag;
        }

        @Override
        public void onClick(View v) {
            String name = tag.getName();
            long currentTimeMillis = System.currentTimeMillis();
            // Timing is keyed by name, so tags with the same name share one timer. With taps at 0
            // ms and 800 ms, the difference is 800, which is under 1000, so the tag is removed; a
            // second tap at 1500 ms would not remove it.
            long lastTimeMillis = NumberUtil.parseLong(timeMillis.get(name));
            // a second click within one second removes the tag
            if (currentTimeMillis - lastTimeMillis < 1000) {
                data.remove(tag);
                menuFragment.updateTags();
            }
            // The time is recorded on every tap, including the one that removes the tag.
            timeMillis.put(name, currentTimeMillis);
        }
    }

    private static final class TagViewHolder {
        ImageView iv_tag;
        TextView tv_tag;
    }
}
