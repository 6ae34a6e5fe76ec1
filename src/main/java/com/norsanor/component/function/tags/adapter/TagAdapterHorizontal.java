/*
 * Shows tags in a horizontal RecyclerView list in one of two modes. In TYPE_SELECTED every tag
 * gets the same background and a click clears its flag. In TYPE_HISTORY the background and text
 * colour follow each bean's flag and a click toggles it. Every click posts a TagSelectedEvent on
 * the default EventBus, and the receivers feed the change back through manageTagEvent or
 * manageSelectedTagEvent. getSelectedTags reports the current choice, and setData swaps the list.
 */
package com.norsanor.component.function.tags.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valvira.m.matchu.R;
import com.ecloud.pulltozoomview.recyclerview.RecyclerViewHeaderAdapter;
import com.norsanor.component.function.tags.event.TagSelectedEvent;
import com.norsanor.sdk.bean.TagBean;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 兴趣标签横向adapter
 *
 */
public class TagAdapterHorizontal extends RecyclerViewHeaderAdapter {

    // 选中
    public static final int TYPE_SELECTED = 1;

    // 历史
    public static final int TYPE_HISTORY = 2;

    private Context mContext;

    /**
     * Picks the binding and click behaviour, and decides what getSelectedTags returns.
     */
    private int mType;

    /**
     * Kept by reference, not copied, so changes made to the caller's list show after the next
     * redraw.
     */
    private List<TagBean> mTags;

    public TagAdapterHorizontal(Context context, List<TagBean> data, int type) {
        super(context);
        mContext = context;
        mTags = data;
        mType = type;
    }

    @Override
    public int getCount() {
        return mTags.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentView(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_tag, null);
        return new TagAdapterHolder(view);
    }

    @Override
    public void onBindView(RecyclerView.ViewHolder view, final int position) {
        TagAdapterHolder holder = (TagAdapterHolder) view;
        TagBean tag = mTags.get(position);
        holder.tag_text.setText(tag.getTagName());
        switch (mType) {
            case TYPE_SELECTED:
                holder.tag_text.setBackgroundResource(R.drawable.shape_tag_bg_unselect);
                holder.tv_tag_wrap.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The bean is read from the list at click time, so after setData the click
                        // acts on whatever bean now sits at that position.
                        TagBean t = mTags.get(position);
                        t.setSelected(false);
                        EventBus.getDefault().post(new TagSelectedEvent(t));
                    }
                });
                break;
            case TYPE_HISTORY:
                if (tag.isSelected()) {
                    holder.tag_text.setBackgroundResource(R.drawable.selector_tag_select);
                    holder.tag_text.setTextColor(mContext.getResources().getColor(R.color.main_red));
                } else {
                    holder.tag_text.setBackgroundResource(R.drawable.selector_tag_unselect);
                    holder.tag_text.setTextColor(mContext.getResources().getColor(R.color.tag_black));
                }
                holder.tv_tag_wrap.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TagBean t = mTags.get(position);
                        t.setSelected(!t.isSelected());
                        EventBus.getDefault().post(new TagSelectedEvent(t));
                    }
                });
                break;
        }
    }

    /**
     * 操作历史分类事件
     *
     * @param tag
     */
    public void manageTagEvent(TagBean tag) {
        // Matches by equals, copies the event's flag onto the first matching bean and redraws
        // once. If no bean matches, no redraw happens.
        for (TagBean t : mTags) {
            if (tag.equals(t)) {
                t.setSelected(tag.isSelected());
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * 操作添加的兴趣分类事件
     *
     * @param tag
     */
    public void manageSelectedTagEvent(TagBean tag) {
        // The argument is ignored and only a redraw runs, so this suits callers that have already
        // changed the shared list themselves.
        notifyDataSetChanged();
    }

    /**
     * 获取当前所有选中的兴趣
     *
     * @return
     */
    public List<TagBean> getSelectedTags() {
        // In selected mode the live list itself is returned, so changes to it change this adapter.
        // In history mode a new list holds only the beans whose flag is set. Any other mode
        // returns null.
        if (mType == TYPE_SELECTED) {
            return mTags;
        } else if (mType == TYPE_HISTORY) {
            List<TagBean> list = new ArrayList<>();
            for (TagBean bean : mTags) {
                if (bean.isSelected()) {
                    list.add(bean);
                }
            }
            return list;
        }
        return null;
    }

    /**
     * 设置数据
     *
     * @param tags 被选择的兴趣
     */
    public void setData(List<TagBean> tags) {
        // Replaces the reference without copying and redraws. In selected mode, later
        // getSelectedTags calls return this same list.
        mTags = tags;
        notifyDataSetChanged();
    }
}
