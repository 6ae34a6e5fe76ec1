/*
 * Shows a list of small activities as fixed-height cards and lets the user mark interest in one or
 * sign up for it from the card. onBindHolder fills each card from its MicroAction and wires the
 * clicks. The operate button calls interest or apply, which send a request through HttpData and
 * then post a MemberChangedEvent. The adapter registers itself on the EventBus, so it receives
 * those events through its onEventMainThread handlers, along with MicroActionOperateEvent. Those
 * handlers update, insert or remove rows depending on the list mode set by setType. The
 * isOperating flag is shared by every row, so only one request at a time can run from this
 * adapter.
 */
package com.norsanor.business.action.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.bean.MicroAction;
import com.valvira.m.matchu.bean.People;
import com.valvira.m.matchu.event.ActionOperateEvent;
import com.valvira.m.matchu.event.MemberChangedEvent;
import com.valvira.m.matchu.event.relation.MicroActionOperateEvent;
import com.valvira.m.matchu.http.DefaultHttpDataCallback;
import com.valvira.m.matchu.http.HttpData;
import com.valvira.m.matchu.http.HttpDataCallback;
import com.valvira.m.matchu.util.Constants;
import com.valvira.m.matchu.util.DateUtil;
import com.valvira.m.matchu.util.DisplayUtil;
import com.valvira.m.matchu.util.UIHelper;
import com.valvira.m.matchu.view.PicturesHorizontalLayout;
import com.valvira.m.matchu.view.recycler.BaseRecyclerViewAdapter;
import com.norsanor.business.action.ActionUiHelper;
import com.norsanor.business.im.model.CChatMessageType;
import com.norsanor.business.im.util.MessageReceiveUtil;
import com.norsanor.business.im.view.ImUiHelper;
import com.norsanor.business.userinfo.UserUIHelper;
import com.norsanor.component.ui.view.AutoImgView;
import com.norsanor.component.ui.view.NorsanorVerticalTextView;
import com.norsanor.component.ui.view.SexCircleView;
import com.norsanor.sdk.bean.TagBean;
import com.norsanor.sdk.utils.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MicroActionAdapter extends BaseRecyclerViewAdapter<MicroAction> {
    /**
     * When true and the selected tag has a positive id, tapping the tag opens the tag result
     * screen. Otherwise the tag listener is cleared.
     */
    private boolean canTagClick;//是否可以任务标签点击操作
    /**
     * Passed to MicroAction.getSelectTag to choose which of the action's tags the card shows.
     */
    private int tagId;
    /**
     * Set in a request's onStart and cleared in its onFinish. While it is true, any operate button
     * only shows a "processing" toast.
     */
    boolean isOperating = false;
    /**
     * List mode; the default -1 matches none of the 1, 2 or 3 branches in the event handlers. Mode
     * 1 inserts newly added actions at the top. Mode 2 inserts joined actions at the top and drops
     * rows the user leaves. Mode 3 drops rows on leave or join.
     */
    private int type = -1;
    /**
     * Card height in pixels. It is converted once, when the adapter is created.
     */
    int height = DisplayUtil.dip2px(280f);

    public MicroActionAdapter(BaseActivity activity, RecyclerView data) {
        super(activity, data);
        // Registering here is what lets the events posted by apply and interest come back to this
        // adapter's own handlers.
        this.registerEventBus();
    }

    @Override
    public RecyclerView.ViewHolder onCreateHolder(ViewGroup viewGroup, int viewType) {
        // Inflating with a null parent discards the root's XML layout params, so the next line
        // sets a full-width, fixed-height size explicitly.
        View view = inflater.inflate(R.layout.item_list_small_action, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        ItemHolder itemHolder = new ItemHolder(view);
        // The picture strip gets what is left of the card after the fixed rows: 280 - 90 - 14 - 5
        // - 20 - 15 = 136 dp. Each term is converted to pixels separately, so rounding may differ
        // slightly from converting 136 dp once.
        itemHolder.picHorizontalLayout.setLayoutHeight((height - DisplayUtil.dip2px(90f) - DisplayUtil.dip2px(14f)
                - DisplayUtil.dip2px(5f) - DisplayUtil.dip2px(20f) - DisplayUtil.dip2px(15f)));
        return itemHolder;
    }

    @Override
    public void onBindHolder(RecyclerView.ViewHolder holder, final int position) {
        final MicroAction action = data.get(position);
        ItemHolder itemHolder = (ItemHolder) holder;

        final People creator = action.getCreator();
        if (creator != null) {
            itemHolder.headerImg.setImage(AutoImgView.ImageType.NET, creator.getImgUrl());
            // A sex of 0 is passed through and any other value is shown as 1.
            itemHolder.sexView.setSex(creator.getSex() == 0 ? 0 : 1);
            itemHolder.headerImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserUIHelper.goUserHome(creator.getId(), activity);
                }
            });
        }




        // The listener is always either set or cleared, so a recycled holder never keeps the
        // previous item's tag click.
        TagBean tagBean = action.getSelectTag(tagId).transToTagBean();
        itemHolder.tagView.setText(tagBean.getTagName());
        if(canTagClick && tagBean.getTagId()>0){
            itemHolder.tagView.setOnClickListener(new TagClick(action, tagBean));
        }else{
            itemHolder.tagView.setOnClickListener(null);
        }
        itemHolder.titleView.setText(action.getTitle());
        itemHolder.addressView.setText(action.getAddress());

        itemHolder.startTimeView.setText(DateUtil.formatTime4MMDDEEHHSS(action.getStageStartTime()));
        itemHolder.feeTypeView.setText(StringUtils.getMicroFeeTypeStr(action.getFeeType()));
        // A null or non-positive maximum shows the "no limit" text. For example, 5 shows "求5人".
        if (action.getMaxCount() != null && action.getMaxCount() > 0) {
            itemHolder.needCountView.setText("求" + action.getMaxCount() + "人");
        } else {
            itemHolder.needCountView.setText("人数不限");
        }


        //距离展示
        if (TextUtils.isEmpty(action.getDistanceString())) {
            itemHolder.distanceTv.setVisibility(View.GONE);
        } else {
            itemHolder.distanceTv.setVisibility(View.VISIBLE);
            itemHolder.distanceTv.setText(resources.getString(R.string.user_distance_to_me, action.getDistanceString()));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is read from data at click time, using the position captured when the
                // row was bound.
                ActionUiHelper.goMicroActionDetailAty(activity, data.get(position).getId());
            }
        });

        // A null member list hides the picture strip and the count. An empty list still shows the
        // strip with "0人".
        final List<People> peoples = action.getMemberUsers();
        if (peoples != null) {
            itemHolder.picHorizontalLayout.setVisibility(View.VISIBLE);
            itemHolder.numTv.setVisibility(View.VISIBLE);
            itemHolder.numTv.setText(peoples.size() + "人");
            // URLs are added in member order, so a picture's index can be used directly as an
            // index into peoples in the click listener.
            ArrayList<String> urls = new ArrayList<String>();
            for (int i = 0, len = peoples.size(); i < len; i++) {
                urls.add(peoples.get(i).getImgUrl());
            }
            itemHolder.picHorizontalLayout.setImagesData(urls);
            itemHolder.picHorizontalLayout.setOnPictureClickListener(new PicturesHorizontalLayout.OnPictureClickListener() {
                @Override
                public void onPictureClick(View v, int position) {
                    // This position is the index of the picture tapped, not the adapter position.
                    UserUIHelper.goUserHome(peoples.get(position).getId(), activity);
                }
            });
        } else {
            itemHolder.picHorizontalLayout.setVisibility(View.GONE);
            itemHolder.numTv.setVisibility(View.GONE);
        }

        //操作
        if (action.isHasApplyed()) {
            itemHolder.operateTv.setText(R.string.bottom_baoming_yet);
        } else if (action.isHasInterest()) {
            itemHolder.operateTv.setText(R.string.bottom_baoming_not_yet);
        } else if (action.getStatus() != null && action.getStatus() == Constants.ActionStatus.FINISH) {
            itemHolder.operateTv.setText(R.string.bottom_action_end);
        } else {
            itemHolder.operateTv.setText(R.string.bottom_i_interest);
        }
        // The click moves one step forward: from no interest to interest, or from interest to
        // apply. Once the user has applied, a click does nothing.
        itemHolder.operateTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isOperating) {
                    UIHelper.toastMessage(activity, "正在处理中...");
                } else if (!action.isHasApplyed()) {
                    //标记为有兴趣
                    if (action.isHasInterest()) {
                        //报名逻辑
                        apply(action, position);
                    } else {
                        //感兴趣逻辑
                        interest(action, position);
                    }
                }
            }
        });

        // Finished actions disable the button. Its label is still taken from the chain above, so
        // an applied or interested user keeps that label.
        if (action.getStatus() != null && action.getStatus() == Constants.ActionStatus.FINISH) {
            itemHolder.operateTv.setEnabled(false);
            itemHolder.operateTv.setBackgroundResource(R.drawable.shape_oval_invalid_bg);
            itemHolder.operateTv.setTextColor(resources.getColor(R.color.wheel_timebtn_pre));
        } else {
            itemHolder.operateTv.setEnabled(true);
            itemHolder.operateTv.setBackgroundResource(R.drawable.selector_btn_red);
            itemHolder.operateTv.setTextColor(resources.getColor(R.color.white));
        }
    }

    /**
     * Sends operation code 2. On success it marks the action as applied and posts a JOIN event
     * that carries the action itself. A mode-2 list uses that action to insert the row at the top.
     */
    private void apply(final MicroAction action, int position) {
        HttpData.microOperate(action.getId(), 2, new HttpDataCallback<String>() {
            @Override
            public void onSuccess(String data) {
                action.setHasApplyed(true);
                EventBus.getDefault().post(new MemberChangedEvent(3, MemberChangedEvent.MemberChangedType.JOIN,
                        action.getId(), null, action));
            }

            @Override
            public void onFailure(int code, String msg) {
                // The server message is shown and the action's flags are left unchanged.
                UIHelper.toastMessage(activity, msg);
            }

            @Override
            public void onStart() {
                isOperating = true;
            }

            @Override
            public void onFinish() {
                isOperating = false;
            }
        });
    }

    /**
     * Sends operation code 1. On success it adds a welcome message to the activity's chat, opens
     * that chat, marks interest and posts an INTEREST event without the action object.
     */
    private void interest(final MicroAction action, int position) {
        HttpData.microOperate(action.getId(), 1, new DefaultHttpDataCallback<String>() {
            @Override
            public void onSuccess(String data) {
                //发送欢迎语
                MessageReceiveUtil.receiveJoinMicroActionMessage(action.getId(), action.getUserId().intValue(),
                    activity.getString(R.string.welcome_micro_action_join,
                            action.getCreator() != null ? action.getCreator().getNickname() : ""));
                ImUiHelper.toChat(activity, CChatMessageType.MICROACTION, action.getId().longValue(), action);
                action.setHasInterest(true);
                EventBus.getDefault().post(new MemberChangedEvent(3, MemberChangedEvent.MemberChangedType.INTEREST,
                        action.getId(), null));
            }

            @Override
            public void onFailure(int code, String msg) {
                UIHelper.toastMessage(activity, msg);
            }

            @Override
            public void onStart() {
                isOperating = true;
            }

            @Override
            public void onFinish() {
                isOperating = false;
            }
        });
    }

    /**
     * Opens the tag result screen for the tag captured when the row was bound.
     */
    private class TagClick implements View.OnClickListener {
        private MicroAction action;
        private TagBean selectTag;
        public TagClick(MicroAction action, TagBean selectTag){
            this.action = action;
            this.selectTag = selectTag;
        }
        @Override
        public void onClick(View v){
            UIHelper.goTagResultAty(activity, 61, selectTag);
        }
    }

    /**
     * Caches each card's child views once, so binding does not repeat findViewById.
     */
    private class ItemHolder extends RecyclerView.ViewHolder {
        AutoImgView headerImg;
        SexCircleView sexView;
        NorsanorVerticalTextView tagView;
        NorsanorVerticalTextView titleView;
        NorsanorVerticalTextView addressView;
        NorsanorVerticalTextView startTimeView;
        NorsanorVerticalTextView feeTypeView;
        NorsanorVerticalTextView needCountView;
        TextView distanceTv;

        PicturesHorizontalLayout picHorizontalLayout;
        TextView numTv;
        TextView operateTv;

        public ItemHolder(View v) {
            super(v);
            headerImg = (AutoImgView) v.findViewById(R.id.item_list_small_action_header_img);
            sexView = (SexCircleView) v.findViewById(R.id.item_list_small_action_sex_view);
            tagView = (NorsanorVerticalTextView) v.findViewById(R.id.item_list_small_action_tag_view);
            titleView = (NorsanorVerticalTextView) v.findViewById(R.id.item_list_small_action_title_view);
            addressView = (NorsanorVerticalTextView) v.findViewById(R.id.item_list_small_action_location);
            startTimeView = (NorsanorVerticalTextView) v.findViewById(R.id.item_list_small_action_start_time);
            feeTypeView = (NorsanorVerticalTextView) v.findViewById(R.id.item_list_small_action_fee_type);
            needCountView = (NorsanorVerticalTextView) v.findViewById(R.id.item_list_small_action_people_num);
            distanceTv = (TextView) v.findViewById(R.id.item_list_small_action_distance_tv);

            picHorizontalLayout = (PicturesHorizontalLayout) v.findViewById(R.id.item_list_small_action_pic_layout);
            numTv = (TextView) v.findViewById(R.id.item_list_small_action_interest_num);
            operateTv = (TextView) v.findViewById(R.id.item_list_small_action_interest_tv);
        }
    }

    /**
     * Each setter returns the adapter so calls can be chained after construction.
     */
    public MicroActionAdapter canTagClick(boolean canTagClick) {
        this.canTagClick = canTagClick;
        return this;
    }

    public MicroActionAdapter setTagId(int tagId) {
        this.tagId = tagId;
        return this;
    }

    public MicroActionAdapter setType(int type){
        this.type = type;
        return this;
    }

    //接收并处理参与变更事件
    public void onEventMainThread(MemberChangedEvent event) {
        // Mode 2 handles every JOIN by inserting the event's object at the top. So the JOIN case
        // below only runs in other modes, and it only runs when the action is already in the list.
        if (event.getActionType() == Constants.ActionType.TYPE_SMALL) {
            if (type == 2 && event.getType() == MemberChangedEvent.MemberChangedType.JOIN) {
                Object o = event.getObject();
                if (o != null) {
                    notifyInsertTop((MicroAction) o);
                }
            } else {
                // Events for actions that are not in this list are ignored.
                int position = indexOfId(event.getId().intValue());
                if (position >= 0) {
                    MicroAction action = data.get(position);
                    switch (event.getType()) {
                        //感兴趣
                        case INTEREST:
                            //更改感兴趣
                            action.setHasInterest(true);
                            // With no members yet, the event's people list becomes the member
                            // list. Otherwise user is put first.
                            if (action.getMemberUsers() == null) {
                                action.setMemberUsers(event.getPeoples());
                            } else {
                                action.getMemberUsers().add(0, user);
                            }
                            notifyItemChanged(action, position);
                            break;

                        //取消感兴趣
                        case LEAVE:
                            //我的感兴趣和我的参与要删除数据
                            if (type==2 || type==3) {
                                notifyItemRemove(action, position);
                            } else {
                                action.setHasInterest(false);
                                action.setHasApplyed(false);
                                action.getMemberUsers().remove(user);
                                notifyItemChanged(action, position);
                            }
                            break;

                        case DELETE:
                            // Removes by object and then redraws the whole list instead of
                            // animating a single row.
                            data.remove(action);
                            notifyDataSetChanged();
                            break;

                        case JOIN:
                            // Mode 3 drops the row once the user joins. Other modes only flip the
                            // applied flag so the button label changes.
                            if (type == 3) {
                                notifyItemRemove(action, position);
                            } else {
                                action.setHasApplyed(true);
                                notifyItemChanged(action, position);
                            }
                            break;
                    }
                }
            }
        }
    }

    /**
     * 活动变更事件处理
     */
    public void onEventMainThread(MicroActionOperateEvent event){
        MicroAction action = event.getAction();
        // This insert happens before the null check below. An ADD event then finds the action at
        // index 0, but the switch has no ADD case, so nothing more happens.
        if(type == 1 && event.getType() == ActionOperateEvent.ActivityOperateType.ADD){
            notifyInsertTop(action);
        }
        if(action!=null){
            // Found with List.indexOf, which compares with equals, not by id as in indexOfId.
            int position = data.indexOf(action);
            if(position>=0){
                switch(event.getType()){
                    case DELETE:
                        // Removes by index and then redraws the whole list.
                        data.remove(position);
                        notifyDataSetChanged();
                        break;
                    case UPDATE:
                    case REFRESH:
                        notifyItemChanged(action, position);
                        break;
                }
            }
        }
    }

    /**
     * Linear scan that returns the first row whose id equals actionId, or -1 when there is none or
     * the list is empty.
     */
    private int indexOfId(int actionId) {
        int len = data.size();
        for (int i = 0; i < len; i++) {
            MicroAction action = data.get(i);
            if (action.getId() == actionId) {
                return i;
            }
        }
        return -1;
    }
}
