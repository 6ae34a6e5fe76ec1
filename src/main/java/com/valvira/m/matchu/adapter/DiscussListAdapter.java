/*
 * Binds Action items from the base adapter's data list into fixed-height rows, each showing the
 * action's title and cover image. One layout-params object is built in the constructor and shared
 * by every inflated row. Tapping a row opens a chat through ImUiHelper, passing the action's id
 * and the Action itself.
 */
package com.valvira.m.matchu.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.bean.Action;
import com.valvira.m.matchu.util.ImageLoaderUtil;
import com.valvira.m.matchu.view.recycler.BaseRecyclerViewAdapter;
import com.norsanor.business.im.model.CChatMessageType;
import com.norsanor.business.im.view.ImUiHelper;

@Deprecated
public class DiscussListAdapter extends BaseRecyclerViewAdapter<Action> {

    /**
     * Shared by all rows; its height is the narrow_item_height dimension truncated to an int.
     */
    private ViewGroup.MarginLayoutParams lp;

    public DiscussListAdapter(BaseActivity activity, RecyclerView recyclerView) {
        super(activity, recyclerView);

        lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,(int) activity.getResources().getDimension(R.dimen.narrow_item_height));

    }


    @Override
    public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the shared params are set explicitly afterwards.
        View view = inflater.inflate(R.layout.adapter_discuss_group, null);
        view.setLayoutParams(lp);

        ActionViewHolder actionViewHolder = new ActionViewHolder(view);
        actionViewHolder.item_circle_icon = (ImageView) view.findViewById(R.id.item_icon);
        actionViewHolder.item_name = (TextView) view.findViewById(R.id.item_name);

        return actionViewHolder;
    }

    @Override
    public void onBindHolder(RecyclerView.ViewHolder holder, int position) {

        ActionViewHolder actionViewHolder = (ActionViewHolder) holder;

        final Action bean = data.get(position);

        actionViewHolder.item_name.setText(bean.getTitle());

        //显示图片
        ImageLoaderUtil.displayImage(bean.getCoverUrl(),actionViewHolder.item_circle_icon, R.mipmap.default_icon);

        // A fresh listener per bind captures the bound Action, so a recycled row opens the chat
        // for the item it now shows.
        actionViewHolder.itemView.setOnClickListener(new OnItemClick(bean));

    }

    public static final class ActionViewHolder extends RecyclerView.ViewHolder {
        ImageView item_circle_icon;
        TextView item_name;

        public ActionViewHolder(View itemView) {
            super(itemView);
        }
    }

    private final class OnItemClick implements View.OnClickListener {

        private final Action bean;

        private OnItemClick(Action bean) {
            this.bean = bean;
        }

        @Override
        public void onClick(View v) {

            // The id is unboxed here, so an Action with a null id throws NullPointerException on
            // tap.
            ImUiHelper.toChat(activity, CChatMessageType.ACTIVITY, bean.getId().longValue(), bean);

        }
    }
}
