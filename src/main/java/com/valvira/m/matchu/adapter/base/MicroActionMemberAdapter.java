/*
 * Member list variant of SampleMemberAdapter. Its operation view shows a green-bordered "确定报名"
 * label only for people whose getMicroMemberApply() is 1, and hides it otherwise. A row click
 * opens the user's home page in NONE mode. In MULTIPLE_MODEL a click toggles selection, except on
 * the logged-in user's own row. Any other mode ignores the click.
 */
package com.valvira.m.matchu.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.adapter.SampleMemberAdapter;
import com.valvira.m.matchu.bean.People;
import com.norsanor.business.userinfo.UserUIHelper;
import com.norsanor.component.ui.view.UserInfoBannerView;

/**
 * 用户选择/显示 MicroMember适配器
 *
 */
public class MicroActionMemberAdapter extends SampleMemberAdapter {

    public MicroActionMemberAdapter(BaseActivity activity, RecyclerView recyclerView, Class clazz) {
        super(activity, recyclerView, clazz);
    }

    public MicroActionMemberAdapter(BaseActivity activity, RecyclerView recyclerView, Class clazz, int model) {
        super(activity, recyclerView, clazz, model);
    }

    @Override
    protected void getOperateStage(View view, int position, People data) {
        // Views that are not TextViews are always hidden, whatever the apply state.
        if (view instanceof TextView && data.getMicroMemberApply() == 1) {
            view.setBackgroundResource(R.drawable.drawable_btn_green_border);
                    ((TextView)view).setText("确定报名");
            ((TextView)view).setTextColor(0xFF71B47E);
            // Visibility is set in both branches because views are reused across people.
            view.setVisibility(View.VISIBLE);
        }else {
            view.setVisibility(View.GONE);
        }
    }
    @Override
    protected void onItemClick(UserInfoBannerView view, final People user) {
        switch (model) {
            case NONE:
                UserUIHelper.goUserHome(user.getId(), activity);
                break;
            case MULTIPLE_MODEL:
                // The logged-in user's own row cannot be toggled.
                if (user.getId() != userId) {
                    // Flips the person's current selected flag through the inherited setChecked.
                    setChecked(view, user, !user.isSelected());
                }
                break;
            default:
                break;
        }
    }

}
