/*
 * Binds Circle items into rows showing name, an optional distance and tag text, and turns a row
 * tap into a RelationListItemSelectEvent posted to the default EventBus. The event carries a
 * callback, so whichever subscriber handles it decides whether the circle's selected flag flips
 * (onClick) or stays as it is (onCancel). A divider decoration is attached to the given
 * RecyclerView at construction.
 */
package com.valvira.m.matchu.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.bean.Circle;
import com.valvira.m.matchu.event.RelationListItemSelectEvent;
import com.valvira.m.matchu.view.recycler.BaseRecyclerViewAdapter;
import com.valvira.m.matchu.view.recycler.DividerItemDecoration;
import com.meg7.widget.CustomShapeImageView;

import de.greenrobot.event.EventBus;

@Deprecated
public class SampleCircleAdapter extends BaseRecyclerViewAdapter<Circle> {

    public SampleCircleAdapter(BaseActivity activity, RecyclerView recyclerView) {
        // The short constructor always shows the footer.
        this(activity, recyclerView, true);
    }

    public SampleCircleAdapter(BaseActivity activity, RecyclerView recyclerView,
                               boolean showFooter) {
        super(activity, recyclerView, showFooter);
        // Each construction adds another decoration, so building two adapters on one RecyclerView
        // draws two sets of dividers.
        recyclerView.addItemDecoration(new DividerItemDecoration(activity));
    }

    @Override
    public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        // The row is inflated with no parent, so the root layout parameters in the XML are not
        // applied.
        View itemView = inflater.inflate(R.layout.adapter_list_circle, null);
        return new MemberHolder(itemView);
    }

    @Override
    public void onBindHolder(RecyclerView.ViewHolder holder, int position) {
        MemberHolder memberHolder = (MemberHolder) holder;
        final Circle circle = data.get(position);
        if (circle != null) {
            // The select icon is always shown, and the portrait view is looked up in the holder
            // but not set here.
            memberHolder.iv_select.setVisibility(View.VISIBLE);
            memberHolder.nickNameTv.setText(circle.getFinalName());
            // An empty or null distance hides the view, so the row leaves no blank gap.
            if (!TextUtils.isEmpty(circle.getDistanceString())) {
                memberHolder.distanceTv.setVisibility(View.VISIBLE);
                memberHolder.distanceTv.setText(circle.getDistanceString());
            } else {
                memberHolder.distanceTv.setVisibility(View.GONE);
            }
            memberHolder.tagsTv.setText(circle.getTagsString());
            memberHolder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The tap itself changes nothing; the selection changes only if the subscriber
                    // invokes the callback.
                    EventBus.getDefault().post(new RelationListItemSelectEvent(circle, new RelationListItemSelectEvent.ClickCallback() {
                        @Override
                        public void onClick() {
                            circle.setSelected(!circle.isSelected());
                        }

                        @Override
                        public void onCancel() {
                            // Reassigns the current value, so cancelling leaves the selection as
                            // it was.
                            circle.setSelected(circle.isSelected());
                        }
                    }, activity));
                }
            });
        }
    }

    /**
     * Looks up each child view once per holder, so binding does no findViewById calls.
     */
    private static class MemberHolder extends RecyclerView.ViewHolder {
        View itemView;
        CustomShapeImageView portraitImg;
        TextView nickNameTv;
        TextView distanceTv;
        TextView tagsTv;
        ImageView iv_select;

        public MemberHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            portraitImg = (CustomShapeImageView) itemView.findViewById(R.id.ic_circle);
            nickNameTv = (TextView) itemView.findViewById(R.id.nick_nameTv);
            tagsTv = (TextView) itemView.findViewById(R.id.tagTv);
            distanceTv = (TextView) itemView.findViewById(R.id.distanceTv);
            iv_select = (ImageView) itemView.findViewById(R.id.iv_select);
        }
    }
}
