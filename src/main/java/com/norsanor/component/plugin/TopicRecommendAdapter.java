/*
 * Backs a swipe-card stack with its own list of people, where index 0 is the top card. Callers
 * grow the stack with addItems and pop the top with removeFirst, each calling
 * notifyDataSetChanged; getView binds image, name and a note chosen by type.
 */
package com.norsanor.component.plugin;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.bean.People;
import com.norsanor.business.SubscriptionActivity;
import com.norsanor.component.ui.view.AutoImgView;
import com.norsanor.component.ui.view.swipcard.SwipeFlingAdapterView;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐用户卡片的适配器(用于 SwipeFlingAdapterView): 卡片显示头像、名字与说明,
 * 说明在附近的人(SubscriptionActivity.NEARBY)中为距离, 在达人推荐(SubscriptionActivity.START)中为标签。
 * 卡片上 tag 为 "like"、"unlike" 的两个视图随拖动放大。
 */
public class TopicRecommendAdapter extends BaseAdapter {

    private final SwipeFlingAdapterView flingContainer;
    private final Context context;
    private final List<People> people;
    private int type = SubscriptionActivity.START;

    public TopicRecommendAdapter(SwipeFlingAdapterView flingContainer, Context context, List<People> people) {
        this.flingContainer = flingContainer;
        this.context = context;
        // Copies the given list so later changes by the caller do not alter the stack; getPeople,
        // by contrast, returns this internal list itself, so edits through it skip
        // notifyDataSetChanged.
        this.people = people == null ? new ArrayList<People>() : new ArrayList<People>(people);
    }

    public TopicRecommendAdapter setType(int type) {
        this.type = type;
        return this;
    }

    public List<People> getPeople() {
        return people;
    }

    public void addItems(List<People> items) {
        // Null or empty input does nothing and sends no change notification.
        if (items != null && !items.isEmpty()) {
            people.addAll(items);
            notifyDataSetChanged();
        }
    }

    /**
     * 去掉最上面的一张
     */
    public void removeFirst() {
        if (!people.isEmpty()) {
            people.remove(0);
            notifyDataSetChanged();
        }
    }

    /**
     * 最上面一张卡片的用户, 没有时为 null
     */
    public People getTopData() {
        return people.isEmpty() ? null : people.get(0);
    }

    @Override
    public int getCount() {
        return people.size();
    }

    @Override
    public People getItem(int position) {
        return people.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so after removeFirst every remaining card's id drops by one.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // When no parent is given the fling container serves as the layout-params root;
            // attachToRoot is false, so the view is only returned.
            view = LayoutInflater.from(context).inflate(R.layout.item_topic_recommend_card,
                    parent == null ? flingContainer : parent, false);
        }
        People p = people.get(position);
        AutoImgView img = (AutoImgView) view.findViewById(R.id.topic_recommend_img);
        TextView nameTv = (TextView) view.findViewById(R.id.topic_recommend_name_tv);
        TextView noteTv = (TextView) view.findViewById(R.id.topic_recommend_note_tv);
        img.setImage(AutoImgView.ImageType.NET, p.getImgUrlBig());
        nameTv.setText(p.getFinalName());
        // Any type other than NEARBY, including the START default, shows the tag text; the note
        // row is hidden when the chosen text is null or empty.
        String note = type == SubscriptionActivity.NEARBY ? p.getDistanceString() : p.getTagsString();
        noteTv.setText(note);
        noteTv.setVisibility(TextUtils.isEmpty(note) ? View.GONE : View.VISIBLE);
        return view;
    }
}
