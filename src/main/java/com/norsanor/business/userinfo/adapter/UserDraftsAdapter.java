/*
 * Lists the user's drafts as rows showing type name and creation time, and in delete mode adds a
 * checkbox to each row. Each draft's selected state lives in its bean's viewIsSelect flag, so it
 * survives row recycling; the adapter keeps isDeleteable, selectNum and the bean list as shared
 * state. Every selection change made through a checkbox, chooseAll or reset calls the
 * DraftCheckChangeListener so the host can refresh its controls. Tapping a row toggles its
 * selection in delete mode; otherwise it reloads the draft from the draft service by its stored
 * position and opens the matching publishing screen.
 */
package com.norsanor.business.userinfo.adapter;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.bean.DraftsBean;
import com.valvira.m.matchu.util.UIHelper;
import com.norsanor.business.action.ActionBundle;
import com.norsanor.business.show.ShowUiHelper;
import com.norsanor.sdk.service.ServiceProxy;

import java.util.ArrayList;
import java.util.List;
import com.valvira.m.matchu.util.Constants;

public class UserDraftsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater mInflater;
    private BaseActivity mActivity;
    private boolean isDeleteable = false;//是否可编辑,true--编辑状态
    /**
     * Never null after the two-argument constructor, which swaps a null list for an empty one; the
     * no-argument constructor leaves it and mInflater null.
     */
    private List<DraftsBean> draftsBeans;
    /**
     * Counts the user's check-box changes; chooseAll sets it to the list size or 0, and reset sets
     * it back to 0.
     */
    private int selectNum = 0;

    public UserDraftsAdapter() {
    }

    /**
     * Optional; every call site checks it for null before calling it.
     */
    private DraftCheckChangeListener listener;

    public UserDraftsAdapter(BaseActivity activity, List<DraftsBean> draftsBeans) {
        this.mActivity = activity;
        this.draftsBeans = draftsBeans;
        mInflater = LayoutInflater.from(activity);
        if (this.draftsBeans == null) {
            this.draftsBeans = new ArrayList<DraftsBean>();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        // Inflated with no parent, so the root's layout attributes are dropped and the explicit
        // params below take their place: the full width, and the row's own height.
        View item = mInflater.inflate(R.layout.adapter_draft_item, null);
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        item.setLayoutParams(params);
        return new DraftViewHolder(item);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final DraftViewHolder holder = (DraftViewHolder) viewHolder;
        // position indexes draftsBeans directly, so the list order must match the order the
        // RecyclerView was last told about.
        final DraftsBean bean = draftsBeans.get(position);
        holder.typeTv.setText(bean.getTypeName());
        holder.createTimeTv.setText(bean.getCreateTime());
        if (isDeleteable) {
            holder.deleteCB.setVisibility(View.VISIBLE);
            // The listener is cleared while the state is restored from the bean, so binding (also of
            // a recycled checkbox) changes neither the bean nor selectNum; it is set again after, for
            // this row's bean.
            holder.deleteCB.setOnCheckedChangeListener(null);
            if (bean.isViewIsSelect()) {
                holder.deleteCB.setChecked(true);
            } else {
                holder.deleteCB.setChecked(false);
            }
            // The bean is captured per bind, so a recycled checkbox always updates the draft it
            // currently shows and never an earlier one.
            holder.deleteCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    bean.setViewIsSelect(isChecked);
                    if (isChecked) {
                        selectNum++;
                    } else {
                        selectNum--;
                    }
                    if (listener != null) {
                        listener.onDrafCheckChange();
                    }
                }
            });
        } else {
            holder.deleteCB.setVisibility(View.GONE);
        }
        // The click listener is set in both modes; itemClick reads isDeleteable when the tap
        // happens, not when the row was bound.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClick(holder, bean, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return draftsBeans == null ? 0 : draftsBeans.size();
    }

    /**
     * Selects or clears every draft, sets selectNum to match, tells the listener and redraws.
     */
    public void chooseAll(boolean is) {
        for (DraftsBean bean : draftsBeans) {
            bean.setViewIsSelect(is);
        }
        selectNum = is ? draftsBeans.size() : 0;
        if (listener != null) {
            listener.onDrafCheckChange();
        }
        notifyDataSetChanged();
    }

    /**
     * Leaves delete mode and clears every selection, so the next bind hides all checkboxes and a
     * later setIsDeleteable(true) starts with none ticked.
     */
    public void reset() {
        isDeleteable = false;
        selectNum = 0;
        for (DraftsBean bean : draftsBeans) {
            bean.setViewIsSelect(false);
        }
        if (listener != null) {
            listener.onDrafCheckChange();
        }
        notifyDataSetChanged();
    }

    /**
     * Only switches checkbox visibility through a full rebind; selections and selectNum are kept.
     */
    public void setIsDeleteable(boolean isDeleteable) {
        this.isDeleteable = isDeleteable;
        notifyDataSetChanged();
    }

    /**
     * indexOf gives -1 when the bean is not in the list; the removal notice is sent only on the
     * main thread, and draftsBeans itself is left unchanged here.
     */
    public void delete(DraftsBean bean) {
        int position = draftsBeans.indexOf(bean);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            notifyItemRemoved(position);
        }

    }

    /**
     * In delete mode the flag is flipped first, and then the checkbox is flipped; that fires the
     * row's listener, which writes the same value to the bean again, moves selectNum by one and
     * notifies the listener. For example, an unselected row becomes selected and selectNum goes
     * from 0 to 1.
     */
    private void itemClick(final DraftViewHolder holder, DraftsBean bean, int position) {
        if (isDeleteable) {
            bean.setViewIsSelect(!bean.isViewIsSelect());
            holder.deleteCB.setChecked(holder.deleteCB.isChecked() ? false : true);
        } else {
            // The row bean's position is used as a key into the draft service, and the bean it
            // returns, not the row bean, decides the route.
            whereTogo(ServiceProxy.getDraftService().getDraftBean(bean.getPosition()));

        }
    }

    private void whereTogo(DraftsBean bean) {
        // The four type names are matched exactly; any other name opens nothing. Two names go
        // through UIHelper with a public or date ActionBundle, one goes to the show publisher by
        // position, and one uses the small action type.
        if (bean.getTypeName().equals("活动")) {
            UIHelper.publisActivity(mActivity, new ActionBundle(Constants.ActionType.TYPE_PUBLIC, bean)
                    .fillPublicAction(null));

        } else if (bean.getTypeName().equals("晒晒")) {
            ShowUiHelper.goShowPublishMainFromDrafts(mActivity, bean.getPosition());

        } else if (bean.getTypeName().equals("约Ta活动")) {
            UIHelper.publisActivity(mActivity, new ActionBundle(Constants.ActionType.TYPE_DATE, bean)
                    .fillP2PAction(null, null, null));

        } else if (bean.getTypeName().equals("闪玩")) {
            UIHelper.publisActivity(mActivity, new ActionBundle(Constants.ActionType.TYPE_SMALL, bean));

        }
    }

    /**
     * Rebuilt on each call from the beans' flags, so it holds the selected drafts in list order
     * even if selectNum differs from its size.
     */
    public List<DraftsBean> getSelectDrafts() {
        List<DraftsBean> selectDrafts = new ArrayList<DraftsBean>();
        for (DraftsBean bean : draftsBeans) {
            if (bean.isViewIsSelect()) {
                selectDrafts.add(bean);
            }
        }
        return selectDrafts;
    }

    public int getSelectNum() {
        return selectNum;
    }

    public void setListener(DraftCheckChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Called after each selection change made through a checkbox, chooseAll or reset.
     */
    public interface DraftCheckChangeListener {
        void onDrafCheckChange();
    }

    private static class DraftViewHolder extends RecyclerView.ViewHolder {

        TextView typeTv;
        TextView createTimeTv;
        CheckBox deleteCB;
        LinearLayout itemLayout;

        public DraftViewHolder(View itemView) {
            super(itemView);
            typeTv = (TextView) itemView.findViewById(R.id.draft_typeTv);
            createTimeTv = (TextView) itemView.findViewById(R.id.create_timeTv);
            deleteCB = (CheckBox) itemView.findViewById(R.id.delete_check);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.item_layout);
        }
    }

    /**
     * Removes by index and redraws the whole list; an index outside 0 to size-1 throws from
     * List.remove.
     */
    public void removeDraftByPosition(int position) {
        draftsBeans.remove(position);
        notifyDataSetChanged();
    }

}
