/*
 * Shows the collection screen: onCreate inflates its layout, and the header hook hides the right
 * button and sets a black title with the collect string.
 */
package com.norsanor.business.userinfo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.view.HeaderButton;

public class CollectActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect_new4);
    }

    @Override
    protected void initialHeader(HeaderButton btn_left, TextView btn_title, HeaderButton btn_right) {
        // Super runs first so the base header setup is in place before the right button is hidden
        // and the title is restyled.
        super.initialHeader(btn_left, btn_title, btn_right);
        btn_right.setVisibility(View.GONE);
        btn_title.setTextColor(getResources().getColor(R.color.global_text_black_color));
        btn_title.setText(R.string.user_collect);
    }

    @Override
    protected String getPageName() {
        return "收藏总列表";
    }
}
