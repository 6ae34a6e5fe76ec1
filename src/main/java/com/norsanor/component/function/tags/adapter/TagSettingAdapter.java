/*
 * Binds tags into rows that show the name and either an add button or an added marker, depending
 * on each bean's selected flag. Clicking a row toggles that flag and posts a TagSelectedEvent on
 * the default EventBus. The row redraws at once only when the adapter was built with handleClicked
 * true; otherwise it waits for manageTagEvent or another refresh. An optional list of already
 * chosen tags marks matching beans as selected while binding. SectionIndexer support lets an index
 * bar jump to the first tag whose letter starts with a given character.
 */
package com.norsanor.component.function.tags.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.ecloud.pulltozoomview.recyclerview.RecyclerViewHeaderAdapter;
import com.norsanor.component.function.tags.event.TagSelectedEvent;
import com.norsanor.sdk.bean.TagBean;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 设置标签Adapter
 */
public class TagSettingAdapter extends RecyclerViewHeaderAdapter implements SectionIndexer {

    private List<TagBean> mTags;

    private Context mContext;
    
    /**
     * When true, a click redraws the list at once instead of relying on an event round trip
     * through manageTagEvent.
     */
    private boolean isHandleClicked = false;

    /**
     * Tags that should show as added. Only the three-argument constructor sets it.
     */
    private List<TagBean> selectedTags;

    public TagSettingAdapter(Context context) {
        super(context);
        mContext = context;
    }

    public TagSettingAdapter(Context context, List<TagBean> data) {
        super(context);
        mContext = context;
        mTags = data;
    }

    public TagSettingAdapter(Context context, List<TagBean> data, List<TagBean> selected) {
        super(context);
        mContext = context;
        mTags = data;
        selectedTags = selected;
    }

    public TagSettingAdapter(Context context, List<TagBean> data, boolean handleClicked) {
        super(context);
        mContext = context;
        mTags = data;
        isHandleClicked = handleClicked;
    }

    @Override
    public int getCount() {
        return mTags.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentView(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_tag_setting, null);
        return new Holder(view);
    }

    @Override
    public void onBindView(RecyclerView.ViewHolder view, final int position) {
        Holder holder = (Holder) view;
        TagBean tag = mTags.get(position);
        holder.tag_name_tv.setText(tag.getTagName());
        // The listener keeps the position and not the bean, so the click reads the list again when
        // it happens.
        holder.tag_setting_wrp.setOnClickListener(new ItemClickListener(position));
        // 设置推荐兴趣显示添加或已添加
        if (selectedTags != null && !selectedTags.isEmpty() && selectedTags.contains(tag)) {
            tag.setSelected(true);
        }
        if (tag.isSelected()) {
            holder.tag_add_btn.setVisibility(View.GONE);
            holder.tag_selected_tag.setVisibility(View.VISIBLE);
        } else {
            holder.tag_add_btn.setVisibility(View.VISIBLE);
            holder.tag_selected_tag.setVisibility(View.GONE);
        }
    }

    /**
     * Index Bar
     *
     * @return
     */
    @Override
    public Object[] getSections() {
        // No section labels are supplied. The index bar works only through getPositionForSection
        // with character codes.
        return null;
    }

    @Override
    public int getPositionForSection(int section) {
        // The '↑' character stands for the top of the list and maps to position 0.
        if (section == '↑') {
            return 0;
        }
        for (int i = 0; i < mTags.size(); i++) {
            TagBean tag = mTags.get(i);
            String l = tag.getLetter();
            // Tags without a letter are skipped, so they can never be jumped to.
            if (tag.getLetter() == null) {
                continue;
            }

            // Only the upper-cased first character is compared with the section code. For example,
            // section 'B' matches a letter "b…" and returns the index of the first such tag.
            char firstChar = l.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        // -1 means no tag starts with that character.
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Every position reports section 0, so reverse lookup from a position is not supported.
        return 0;
    }

    /**
     * 操作历史分类事件
     *
     * @param tag
     */
    public void manageTagEvent(TagBean tag) {
        // Matches by equals, copies the event's flag onto the first matching bean and redraws
        // once. Nothing happens if no bean matches.
        for (TagBean t : mTags) {
            if (tag.equals(t)) {
                t.setSelected(tag.isSelected());
                notifyDataSetChanged();
                break;
            }
        }
    }

    private class Holder extends RecyclerView.ViewHolder {

        View tag_setting_wrp;

        TextView tag_name_tv;

        TextView tag_add_btn;

        TextView tag_selected_tag;

        public Holder(View itemView) {
            super(itemView);
            tag_setting_wrp = itemView.findViewById(R.id.tag_setting_wrp);
            tag_name_tv = (TextView) itemView.findViewById(R.id.tag_name_tv);
            tag_add_btn = (TextView) itemView.findViewById(R.id.tag_add_btn);
            tag_selected_tag = (TextView) itemView.findViewById(R.id.tag_selected_tag);
        }
    }

    private class ItemClickListener implements View.OnClickListener {
        private int position;

        public ItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            TagBean t = mTags.get(position);
            t.setSelected(!t.isSelected());
            // The flag is flipped before posting, so listeners receive the new state.
            EventBus.getDefault().post(new TagSelectedEvent(t));
            if (isHandleClicked) {
                notifyDataSetChanged();
            }

        }
    }
}
