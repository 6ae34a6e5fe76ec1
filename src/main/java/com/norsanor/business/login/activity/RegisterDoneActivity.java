/*
 * Single-button screen shown after sign-up. The base activity drives the setup, and this class
 * sets the title, hides the right header button and closes itself when the start button is tapped.
 */
package com.norsanor.business.login.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.view.HeaderButton;

/**
 * 注册完成页，注册后第一次进入首页时打开，点击开始使用回到首页
 */
public class RegisterDoneActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_done);
    }

    @Override
    protected void initialHeader(HeaderButton btn_left, TextView btn_title, HeaderButton btn_right) {
        super.initialHeader(btn_left, btn_title, btn_right);
        btn_title.setText(R.string.register_done_title);
        btn_right.setVisibility(View.GONE);
    }

    @Override
    protected void onListener() {
        super.onListener();
        // The activity itself is the click listener, so taps on the button arrive in onClick
        // below.
        findViewById(R.id.btn_register_done).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own buttons first; only the done button finishes this screen.
        super.onClick(v);
        if (v.getId() == R.id.btn_register_done) {
            finish();
        }
    }

    @Override
    protected String getPageName() {
        return "注册完成页";
    }
}
