/*
 * Supplies tag views for a flow layout in one of two modes fixed at construction: TYPE_SELECTED
 * draws every tag with the selected background, and TYPE_HOT colours each tag by its selected
 * flag. Clicking a tag changes the TagBean's flag and posts a TagSelectedEvent on the default
 * EventBus. In selected mode the click always clears the flag, and in hot mode it toggles it.
 * Whoever receives that event can call manageTagEvent to copy the new flag onto the matching bean
 * in this adapter's list and redraw. Views are recycled by storing a TagAdapterHolder in each
 * view's tag.
 */
package com.norsanor.component.function.tags.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.adapter.base.BaseTagAdapter;
import com.norsanor.component.function.tags.event.TagSelectedEvent;
import com.norsanor.sdk.bean.TagBean;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 兴趣标签流式adapter
 *
 */
public class TagAdapterFloat extends BaseTagAdapter<TagBean> {


    // 选中
    public static final int TYPE_SELECTED = 1;

    // 热门
    public static final int TYPE_HOT = 2;


    /**
     * Holds one of the TYPE constants. With any other value the background and colours are left as
     * inflated, and clicks change nothing and post nothing.
     */
    private int type;

    public TagAdapterFloat(BaseActivity activity, List<TagBean> beans, int type) {
        super(activity, beans);
        this.type = type;
    }

    @Override
    protected View getTagView(int position, View convertView, ViewGroup parent) {
        TagAdapterHolder tagAdapterHolder;
        // The holder is cached in the recycled view's tag, so a rebind reuses the looked-up child
        // views instead of searching the layout again.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_tag, null);
            tagAdapterHolder = new TagAdapterHolder(convertView);
            convertView.setTag(tagAdapterHolder);
        } else {
            tagAdapterHolder = (TagAdapterHolder) convertView.getTag();
        }
        TagBean tag = beans.get(position);
        switch (type) {
            case TYPE_SELECTED:
                tagAdapterHolder.tag_text.setBackgroundResource(R.drawable.shape_tag_bg_select);
                break;
            case TYPE_HOT:
                if (tag.isSelected()) {
                    tagAdapterHolder.tag_text.setBackgroundResource(R.drawable.selector_tag_select);
                    tagAdapterHolder.tag_text.setTextColor(mAvtivity.getResources().getColor(R.color.main_red));
                } else {
                    tagAdapterHolder.tag_text.setBackgroundResource(R.drawable.selector_tag_unselect);
                    tagAdapterHolder.tag_text.setTextColor(mAvtivity.getResources().getColor(R.color.tag_black));
                }
                break;
        }

        tagAdapterHolder.tag_text.setText(tag.getTagName());
        // A new listener is attached on every bind and captures this position's bean, so a
        // recycled view acts on the tag it now shows.
        tagAdapterHolder.tv_tag_wrap.setOnClickListener(new TagClickLisneter(tag));
        return convertView;
    }


    private class TagClickLisneter implements View.OnClickListener {

        private TagBean tag;

        public TagClickLisneter(TagBean tag) {
            this.tag = tag;
        }

        @Override
        public void onClick(View v) {
            // The flag is changed before posting, so listeners read the new value. In selected
            // mode a click can only clear the flag, which marks the tag for removal.
            switch (type) {
                case TYPE_SELECTED:
                    tag.setSelected(false);
                    EventBus.getDefault().post(new TagSelectedEvent(tag));
                    break;
                case TYPE_HOT:
                    tag.setSelected(!tag.isSelected());
                    EventBus.getDefault().post(new TagSelectedEvent(tag));
                    break;
            }
        }
    }

    /**
     * Only adapters not in selected mode apply the change. The bean is matched with equals and its
     * flag copied, then one redraw runs and the loop stops at the first match. If no bean matches,
     * nothing happens.
     */
    public void manageTagEvent(TagBean tag) {
        if (type != TYPE_SELECTED) {
            for (TagBean t : beans) {
                if (tag.equals(t)) {
                    t.setSelected(tag.isSelected());
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }
}
