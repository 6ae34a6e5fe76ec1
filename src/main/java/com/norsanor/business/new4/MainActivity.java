package com.norsanor.business.new4;

import android.content.Intent;
import android.os.Bundle;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.util.UIHelper;
import com.norsanor.component.ui.view.MainHeaderView;

/**
 * 主界面: the main header above the HomeFragment, which listens to the header's tabs and action
 * button.
 */
public class MainActivity extends BaseActivity {

    /**
     * Read by HomeFragment in its onListener, so it is set before the fragment is added.
     */
    public MainHeaderView mainHeader;

    private boolean firstTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new4_main);
    }

    @Override
    protected void onIntent(Intent intent) {
        super.onIntent(intent);
        // Set by UIHelper.goMainAfterRegist.
        firstTime = intent.getBooleanExtra("firstTime", false);
    }

    @Override
    protected void onInit() {
        super.onInit();
        mainHeader = (MainHeaderView) findViewById(R.id.main_header);
        // A restored HomeFragment is reattached by the fragment manager and not added twice.
        if (fragmentManager.findFragmentById(R.id.main_content) == null) {
            fragmentManager.beginTransaction().add(R.id.main_content, new HomeFragment()).commit();
        }
        if (firstTime) {
            UIHelper.goRegisterDoneActivity(this);
        }
    }

    @Override
    protected String getPageName() {
        return "首页";
    }
}
