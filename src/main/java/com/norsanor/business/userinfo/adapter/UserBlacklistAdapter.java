/*
 * Lists blacklisted people with the shared banner rows, using a TextView as the operation view and
 * hiding it on every bind, so rows show no operation button.
 */
package com.norsanor.business.userinfo.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.bean.People;

public class UserBlacklistAdapter extends UserBaseAdapter<TextView> {

    public UserBlacklistAdapter(BaseActivity activity, RecyclerView recyclerView, Class<TextView> tClass) {
        super(activity, recyclerView, tClass);
    }

    @Override
    protected void getOperateStage(TextView operateView, int position, People data) {
        operateView.setVisibility(View.GONE);
    }
}
