/*
 * Shows the current user's order list. The activity uses the shared list layout, titles the header
 * with the my_order string and hides the right button. It then places a UserOrderFragment in
 * fl_content, and getPageName returns the same string.
 */
package com.norsanor.business.userinfo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.view.HeaderButton;
import com.norsanor.business.userinfo.fragment.UserOrderFragment;

/**
 * 我的订单
 */
public class UserOrderActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_data_list);
    }

    @Override
    protected void initialHeader(HeaderButton btn_left, TextView btn_title, HeaderButton btn_right) {
        super.initialHeader(btn_left, btn_title, btn_right);
        btn_title.setText(R.string.my_order);
        btn_right.setVisibility(View.GONE);
    }

    @Override
    protected void onInit() {
        super.onInit();
        // A recreated activity already has its fragment back in fl_content, so adding only when
        // the slot is empty keeps a second UserOrderFragment from stacking on top after a
        // configuration change.
        if (fragmentManager.findFragmentById(R.id.fl_content) == null) {
            fragmentManager.beginTransaction().add(R.id.fl_content, new UserOrderFragment()).commit();
        }
    }

    @Override
    protected String getPageName() {
        return getString(R.string.my_order);
    }
}
