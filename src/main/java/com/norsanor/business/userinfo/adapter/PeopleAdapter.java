/*
 * Shows a list of users with each row's operate view hidden, and routes a row click either to a
 * one-to-one chat or to the user's home page depending on itemType, after the base adapter's own
 * click handling has run.
 */
package com.norsanor.business.userinfo.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.bean.People;
import com.norsanor.business.im.model.CChatMessageType;
import com.norsanor.business.im.view.ImUiHelper;
import com.norsanor.business.userinfo.UserUIHelper;
import com.norsanor.component.ui.view.UserInfoBannerView;

/**
 * 用户列表：点击进入用户主页，点击类型为1时进入与该用户的会话
 */
public class PeopleAdapter extends UserBaseAdapter<TextView> {
    /**
     * Defaults to 0, which takes the home-page branch; only the value 1 opens a chat.
     */
    private int itemType;

    public PeopleAdapter(BaseActivity activity, RecyclerView recyclerView) {
        super(activity, recyclerView, TextView.class);
    }

    public PeopleAdapter setItemType(int itemType) {
        this.itemType = itemType;
        return this;
    }

    @Override
    protected void getOperateStage(TextView operateView, int position, People data) {
        operateView.setVisibility(View.GONE);
    }

    @Override
    protected void onItemClick(UserInfoBannerView view, People user) {
        super.onItemClick(view, user);
        if (itemType == 1) {
            // A row whose id equals the base adapter's userId opens no chat and, being in the type
            // 1 branch, does nothing more here.
            if (user.getId() != userId) {
                ImUiHelper.toChat(activity, CChatMessageType.P2P, user.getId(), user);
            }
        } else {
            UserUIHelper.goUserHome(user.getId(), activity);
        }
    }
}
