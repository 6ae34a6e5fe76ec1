/*
 * Binds date events into list cards that show the poster, title, start time, place and fee type,
 * in one of two modes chosen by setType. Mode 1 adds a row of member avatars with a joined/apply
 * count, and mode 2 shows the creator's avatar; any other value fills neither. The adapter
 * registers for event-bus messages when constructed and updates or removes a card when a
 * DateActionEvent names an item it holds. Clicking an avatar opens that user's page, and clicking
 * the card opens the event's detail screen.
 */
package com.norsanor.business.action.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.bean.DateAction;
import com.valvira.m.matchu.bean.People;
import com.valvira.m.matchu.event.DateActionEvent;
import com.valvira.m.matchu.util.DisplayUtil;
import com.valvira.m.matchu.view.recycler.BaseRecyclerViewAdapter;
import com.norsanor.business.action.ActionUiHelper;
import com.norsanor.business.userinfo.UserUIHelper;
import com.norsanor.component.ui.view.AutoImgView;
import com.norsanor.component.ui.view.NorsanorPicHorizontalLayout;
import com.norsanor.sdk.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class DateActionAdapter extends BaseRecyclerViewAdapter<DateAction> {

    private int defMar = 0;
    /**
     * The display mode is read both when holders are created and when they are bound, so setType
     * must be called before the list creates any holder. Changing it later leaves existing holders
     * with the old visibility.
     */
    private int type;

    public DateActionAdapter(BaseActivity activity,
                             RecyclerView recyclerView) {
        super(activity, recyclerView);
        // 10 dp in pixels, used as the left, right and top margin of each card. There is no bottom
        // margin, so spacing between cards comes from the top margin alone.
        defMar = DisplayUtil.dip2px(10);
        registerEventBus();
    }

    @Override
    public void onBindHolder(RecyclerView.ViewHolder holder, int position) {
        final DateAction action = data.get(position);
        ItemHolder itemHolder = (ItemHolder) holder;
        if (action != null) {
            itemHolder.bgImg.setImage(AutoImgView.ImageType.NET, action.getPosterUrl());
            itemHolder.titleTv.setText(action.getTitle());
            itemHolder.timeTv.setText(action.getStageStartTime());
            // Location and address are joined with a middle dot.
            itemHolder.addressTv.setText(action.getLocation()+"·"+action.getAddress());
            itemHolder.feeTypeTv.setText("(" + StringUtils.getFeeTypeStr(action.getFeeType()) + ")");
            if (type == 1) {
                final List<People> peoples = action.getMemberUsers();
                if (peoples != null && !peoples.isEmpty()) {
                    itemHolder.countTv.setVisibility(View.VISIBLE);
                    itemHolder.picLayout.setVisibility(View.VISIBLE);
                    ArrayList<String> urls = new ArrayList<>();
                    // Avatar URLs are collected in member order, so the index passed to the
                    // picture click listener maps straight back into peoples.
                    for (int i = 0, len = peoples.size(); i < len; i++) {
                        urls.add(peoples.get(i).getImgUrl());
                    }
                    itemHolder.picLayout.setImgs(urls);
                    itemHolder.picLayout.setOnPictureClickListener(new NorsanorPicHorizontalLayout.OnPictureClickListener() {
                        @Override
                        public void onPictureClick(View v, int position) {
                            UserUIHelper.goUserHome(peoples.get(position).getId(),activity);
                        }
                    });
                    // Reads as members over applyCount, so 3 members and an applyCount of 10 give
                    // 3/10. With no members the text is 0/10, and the avatar row is hidden but
                    // keeps its space.
                    itemHolder.countTv.setText(peoples.size() + "/" + action.getApplyCount());
                } else {
                    itemHolder.countTv.setText("0/" + action.getApplyCount());
                    itemHolder.picLayout.setVisibility(View.INVISIBLE);
                }
            } else if (type == 2) {
                itemHolder.headerImg.setImage(AutoImgView.ImageType.NET, action.getCreator().getImgUrl());
                itemHolder.headerImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserUIHelper.goUserHome(action.getCreator().getId(),activity);
                    }
                });
            }
            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The detail screen receives the id narrowed to int.
                    ActionUiHelper.goDateActionDetailAty(activity,(int) action.getId());
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_p2p_action, null);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = defMar;
        params.rightMargin = defMar;
        params.topMargin = defMar;
        view.setLayoutParams(params);
        return new ItemHolder(view);
    }


    private class ItemHolder extends RecyclerView.ViewHolder {
        AutoImgView headerImg;
        AutoImgView bgImg;
        TextView titleTv;
        TextView countTv;
        TextView timeTv;
        TextView addressTv;
        TextView feeTypeTv;
        NorsanorPicHorizontalLayout picLayout;

        public ItemHolder(View itemView) {
            super(itemView);
            bgImg = (AutoImgView) itemView.findViewById(R.id.bg_img);
            headerImg = (AutoImgView) itemView.findViewById(R.id.header_img);
            timeTv = (TextView) itemView.findViewById(R.id.time_tv);
            addressTv = (TextView) itemView.findViewById(R.id.address_tv);
            titleTv = (TextView) itemView.findViewById(R.id.title_tv);
            feeTypeTv = (TextView) itemView.findViewById(R.id.fee_type_tv);
            picLayout = (NorsanorPicHorizontalLayout) itemView.findViewById(R.id.p2p_members_layout);
            countTv = (TextView) itemView.findViewById(R.id.p2p_count_tv);
            // Visibility is decided once per holder from the current type. Binding never changes
            // headerImg, but mode 1 re-shows the avatar row and count.
            if (type == 1) {
                headerImg.setVisibility(View.GONE);
            } else {
                picLayout.setVisibility(View.GONE);
                countTv.setVisibility(View.GONE);
            }
        }

    }


    /**
     * Returns this so it can be chained after the constructor.
     */
    public DateActionAdapter setType(int type) {
        this.type = type;
        return this;
    }

    public void onEventMainThread(DateActionEvent event) {
        DateAction dateAction = event.getDateAction();
        if(dateAction == null)return;
        // Lookup goes through DateAction.equals; an event whose action is not in data, giving
        // index -1, is ignored.
        int position = data.indexOf(dateAction);
        if(position >= 0)
        switch (event.getType()){
            case DELETE:
                notifyItemRemove(dateAction,position);
                break;
            case UPDATE:
                notifyItemChanged(dateAction,position);
                break;
            default:
                break;
        }
    }
}
