/*
 * Shows each Tag's name in a text row, choosing one of two row layouts by the isCanSelected flag
 * given at construction. Each bind clears the text view's selected state and stores the tag id as
 * its view tag, so code holding the view can read the id back.
 */
package com.valvira.m.matchu.adapter.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.bean.Tag;

import java.util.List;

public class UserTagAdapter extends BaseTagAdapter<Tag> {  //标签选择列表
    private boolean mIsCanSelected;

    public UserTagAdapter(BaseActivity activity, List<Tag> tags, boolean isCanSelected) {
        super(activity, tags);
        mIsCanSelected = isCanSelected;
    }

    /**
     * @Fields tv_tag :找个标签属性
     */
    public final class TagItemView {
        TextView tv_tag;
    }

    @Override
    protected View getTagView(int position, View convertView, ViewGroup parent) {
        TagItemView tagItemView;
        // The layout is chosen only when a row is inflated; since the flag never changes, recycled
        // rows always match it.
        if (convertView == null) {
            if (mIsCanSelected) {
                convertView = inflater.inflate(R.layout.adapter_tag_child, null);
            } else {
                convertView = inflater.inflate(R.layout.adapter_tag_child_cannot_selected, null);
            }
            tagItemView = new TagItemView();
            //初始化组件
            tagItemView.tv_tag = (TextView) convertView
                    .findViewById(R.id.tv_tag);
            convertView.setTag(tagItemView);//设置绑定
        } else {
            tagItemView = (TagItemView) convertView.getTag();
        }
        // Reads beans directly, so it follows whatever list setData last installed.
        Tag tag = beans.get(position);
        tagItemView.tv_tag.setText(tag.getName());
        // Reset on every bind so a recycled row does not carry an old highlight.
        tagItemView.tv_tag.setSelected(false);
        // Stores the tag id on the text view itself, not on the row, which holds the TagItemView.
        tagItemView.tv_tag.setTag(tag.getId());
        return convertView;
    }
}
