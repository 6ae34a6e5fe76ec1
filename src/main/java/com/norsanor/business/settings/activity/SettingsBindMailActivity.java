/*
 * Shows the email binding state passed in by the caller: when the EXTRA_MAIL extra is empty or
 * absent only the not-bound panel is visible, otherwise only the bound panel is visible with the
 * address in it. onInit depends on onIntent having already stored the extra in email.
 */
package com.norsanor.business.settings.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.view.HeaderButton;

public class SettingsBindMailActivity extends BaseActivity {
    private View binded_email;// 已绑定
    private TextView binded_email_2nd;// 已绑定值
    private View not_bind_email;// 未绑定
    /**
     * Intent extra key under which callers put the bound address; leaving it out is treated the
     * same as an empty address.
     */
    public static final String EXTRA_MAIL = "com.valvira.m.matchu.setting_bind_mail";
    private String email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_mail_settings);
    }

    @Override
    protected void onIntent(Intent intent) {
        super.onIntent(intent);
        email = intent.getStringExtra(EXTRA_MAIL);
    }

    @Override
    protected void onInit() {
        super.onInit();
        binded_email = findViewById(R.id.fragment_binded_email);
        not_bind_email = findViewById(R.id.fragment_not_bind_email);
        binded_email_2nd = (TextView) findViewById(R.id.fragment_binded_email_2nd);

        // TextUtils.isEmpty covers both null and the empty string, so a missing extra shows the
        // not-bound panel.
        if (TextUtils.isEmpty(email)) {
            not_bind_email.setVisibility(View.VISIBLE);
            binded_email.setVisibility(View.GONE);
        } else {
            not_bind_email.setVisibility(View.GONE);
            binded_email.setVisibility(View.VISIBLE);
            binded_email_2nd.setText(email);
        }
    }

    @Override
    protected void initialHeader(HeaderButton btn_left, TextView btn_title,
            HeaderButton btn_right) {
        super.initialHeader(btn_left, btn_title, btn_right);
        btn_right.setVisibility(View.GONE);
        btn_title.setText(R.string.email_binding);
    }

    @Override
    protected String getPageName() {
        return "设置之绑定邮箱";
    }
}
