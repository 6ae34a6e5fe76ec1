/*
 * Lists public actions in a RecyclerView. Each row shows the cover, status, title, time range,
 * place and sign-up count, and opens the action's detail page when tapped. The adapter registers
 * with the event bus on construction and keeps its list in step with action events: added actions
 * go on top, updated ones are rebound and deleted ones removed. Member events change a listed
 * action's sign-up count, or, when type is 2, remove the action after members leave. tagId, set
 * through setTagId, is passed on to the detail page.
 */
package com.norsanor.business.action.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.bean.Action;
import com.valvira.m.matchu.bean.People;
import com.valvira.m.matchu.event.ActionOperateEvent;
import com.valvira.m.matchu.event.MemberChangedEvent;
import com.valvira.m.matchu.util.DateUtil;
import com.valvira.m.matchu.util.UIHelper;
import com.valvira.m.matchu.view.recycler.BaseRecyclerViewAdapter;
import com.norsanor.component.ui.view.AutoImgView;
import com.norsanor.component.ui.widget.ActionStatusTextView;

import java.util.ArrayList;

public class PublicActionAdapter extends BaseRecyclerViewAdapter<Action>{

    /**
     * Null until setType is called; the value 2 is checked only when members leave.
     */
    private Integer type;
    private Integer tagId;

    public PublicActionAdapter(BaseActivity activity,RecyclerView recyclerView) {
        super(activity,recyclerView);
        registerEventBus();
    }

    @Override
    public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        return new ActionHolder(inflater.inflate(R.layout.item_public_action,null));
    }

    @Override
    public void onBindHolder(RecyclerView.ViewHolder holder, int position) {
        final Action action  =data.get(position);
        ActionHolder actionHolder = (ActionHolder)holder;
        // A null entry leaves a recycled row showing whatever it held before.
        if(action != null){
            actionHolder.img.setImage(AutoImgView.ImageType.NET, action.getCoverUrl());
            actionHolder.statusTv.setStatus(action.getStatus(),action.getStartMsg());
            actionHolder.titleTv.setText(action.getTitle());
            actionHolder.timeTv.setText(resources.getString(R.string.action_list_item_time, DateUtil.formatTime4PublicActionListPage(action.getStageStartTime()),DateUtil.formatTime4PublicActionListPage(action.getStageEndTime())));
            // The location (null or empty becomes "") is joined to the address with "·". For
            // example, location "Park" and address "Gate 2" give "Park·Gate 2".
            actionHolder.addressTv.setText(resources.getString(R.string.action_list_item_address, (TextUtils.isEmpty(action.getLocation())?"":action.getLocation())+"·"+action.getAddress()));
            // A null apply count is shown as 0.
            actionHolder.signTv.setText(resources.getString(R.string.action_list_item_sign_num, action.getApplyCount() == null ? 0 : action.getApplyCount()));

            actionHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // tagId is read when the row is clicked, so a later setTagId also affects rows
                    // already bound.
                    UIHelper.showActionDetail(activity,action.getId(),tagId);
                }
            });
        }
    }

    /**
     * ADD inserts at index 0 and scrolls up so the new action is visible. UPDATE finds the row
     * through indexOf, which relies on Action equality, and ignores actions not in the list.
     */
    public void onEventMainThread(ActionOperateEvent event){
        Action action = event.getAction();
        if(action == null)
            return;

        switch (event.getType()){
            case ADD:
                data.add(0, action);
                notifyItemInserted(0);
                if(recyclerView != null){
                    recyclerView.smoothScrollToPosition(0);
                }
                break;
            case UPDATE:
                int index = data.indexOf(action);
                if(index >= 0){
                    notifyItemChanged(action, index);
                }
                break;
            case DELETE:
                notifyItemRemove(action);
                break;
        }
    }

    public void onEventMainThread(MemberChangedEvent event){
        // Only member events whose action type is 1 are handled.
        if(event.getActionType() != 1){
            return;
        }
        Action action = findActionById(event.getId());
        if(action == null){// 当前页面无此活动
            return;
        }
        ArrayList<People> changedMembers = event.getPeoples();
        // Events with a different id, or with a null or empty member list, are ignored.
        if(!event.getId().equals(action.getId()) || changedMembers == null || changedMembers.isEmpty()){// 跟当前活动无关
            return;
        }

        // The count moves by the number of changed members. For example, 5 sign-ups with 2 leaving
        // gives 3.
        int applyCount = action.getApplyCount() == null ? 0 : action.getApplyCount();
        switch (event.getType()){
            case JOIN:
                action.setApplyCount(applyCount + changedMembers.size());
                break;
            case LEAVE:
                // When type is 2, a leave removes the row and skips both the count update and the
                // rebind below.
                if(type != null && type == 2){//退出后移除
                    notifyItemRemove(action);
                    return;
                }
                action.setApplyCount(applyCount - changedMembers.size());
                break;
        }
        // Rebinds the row at the action's current index.
        notifyItemChanged(null, data.indexOf(action));
    }

    /**
     * Linear search through data; returns null when no action has the id.
     */
    private Action findActionById(long id){
        for(Action a : data){
            if(a.getId().equals(id)){
                return a;
            }
        }
        return null;
    }

    /**
     * Fluent setter, so calls can be chained after construction.
     */
    public PublicActionAdapter setType(int type){
        this.type = type;
        return this;
    }

    public PublicActionAdapter setTagId(Integer tagId) {
        this.tagId = tagId;
        return this;
    }

    private class ActionHolder extends RecyclerView.ViewHolder{

        AutoImgView img;
        ActionStatusTextView statusTv;
        TextView titleTv,timeTv,addressTv,signTv;
        View itemView;

        public ActionHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            img = (AutoImgView)itemView.findViewById(R.id.item_public_action_img);
            statusTv = (ActionStatusTextView)itemView.findViewById(R.id.item_public_action_status_tv);
            titleTv = (TextView)itemView.findViewById(R.id.item_public_action_title_tv);
            timeTv = (TextView)itemView.findViewById(R.id.item_public_action_time_tv);
            addressTv = (TextView)itemView.findViewById(R.id.item_public_action_address_tv);
            signTv = (TextView)itemView.findViewById(R.id.item_public_action_sign_num_tv);
        }
    }
}
