/*
 * Member list built on UserBaseAdapter. It adds a divider decoration and fills the operation slot
 * with a call button that only admins see. It shows an order status label only when one exists,
 * and either opens the user's home or toggles a selection on a row tap, depending on the mode.
 * isAdmin is read while rows are bound, so setIsAdmin should come before binding or be followed by
 * a refresh.
 */
package com.valvira.m.matchu.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.bean.People;
import com.valvira.m.matchu.util.UIHelper;
import com.valvira.m.matchu.view.recycler.DividerItemDecoration;
import com.norsanor.alipay.utils.PayUtils;
import com.norsanor.business.userinfo.UserUIHelper;
import com.norsanor.business.userinfo.adapter.UserBaseAdapter;
import com.norsanor.component.ui.view.UserInfoBannerView;

public class SampleMemberAdapter extends UserBaseAdapter {

    protected boolean isAdmin;

    public SampleMemberAdapter(BaseActivity activity,
                               RecyclerView recyclerView, Class clazz) {
        // Defaults to NONE mode, where a row tap opens the user's home page.
        this(activity, recyclerView, clazz, NONE);
    }

    public SampleMemberAdapter(BaseActivity activity,
                               RecyclerView recyclerView, Class clazz, int model) {
        super(activity, recyclerView, clazz, model);
        DividerItemDecoration decoration = new DividerItemDecoration(activity);
        // Tells the decoration to leave out one trailing line.
        decoration.setUnDrawEndLineCount(1);
        recyclerView.addItemDecoration(decoration);
    }

    @Override
    protected void getOperateStage(View view, int position,
                                   final People data) {
        // For an ImageView slot, the call icon and its listener appear only when isAdmin is true;
        // otherwise the slot is hidden.
        if (view instanceof ImageView) {
            if (isAdmin) {
                view.setVisibility(View.VISIBLE);
                ((ImageView) view).setImageResource(R.mipmap.ic_call);
                view.setOnClickListener(new OnCallClickListener(data));
            } else {
                view.setVisibility(View.GONE);
            }
        } else if (view instanceof TextView) {

        }
    }

    @Override
    protected void onItemClick(UserInfoBannerView userInfoBannerView, People user) {
        // In MULTIPLE_MODEL, users flagged as unselectable get an "already invited" toast and keep
        // their state. Everyone else has their selection flipped. Other modes do nothing.
        switch (model) {
            case NONE:
                UserUIHelper.goUserHome(user.getId(), activity);
                break;
            case MULTIPLE_MODEL:
                if (user.isCanNotSelected()) {
                    UIHelper.toastMessage(activity, "已经邀请过了");
                    return;
                }
                setChecked(userInfoBannerView, user, !user.isSelected());
                break;
        }

    }

    @Override
    protected void getOrderStatus(TextView orderStatus, int position,
                                  People data) {
        // A null status hides the label; otherwise PayUtils fills in the text.
        if (data.getOrderStatus() == null) {
            orderStatus.setVisibility(View.GONE);
        } else {
            orderStatus.setVisibility(View.VISIBLE);
            PayUtils.setStatusTextview(orderStatus, data.getOrderStatus());
        }
    }

    public void setIsAdmin(boolean isAdmin) {
        this.isAdmin = isAdmin;
    }

    /**
     * Uses the member's note as the number for the phone dialog, and does nothing when the note is
     * empty.
     */
    class OnCallClickListener implements View.OnClickListener {

        private People people;

        public OnCallClickListener(People people) {
            this.people = people;
        }

        @Override
        public void onClick(View v) {
            if (!TextUtils.isEmpty(people.getNote())) {
                UIHelper.showPhoneDialog(activity, people.getNote());
            }
        }
    }

}
