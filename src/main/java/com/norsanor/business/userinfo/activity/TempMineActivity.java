/*
 * Shows a placeholder screen that only inflates its layout and reports a null page name.
 */
package com.norsanor.business.userinfo.activity;

import android.os.Bundle;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;

/**
 * 临时我的页面
 *
 * @deprecated
 */
@Deprecated
public class TempMineActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_temp_mine);
    }


    @Override
    protected String getPageName() {
        return null;
    }
}
