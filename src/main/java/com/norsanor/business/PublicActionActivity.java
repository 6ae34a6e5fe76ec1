/*
 * Hosts a single PublicActionFragment listing activities, with the header title chosen from an
 * integer type passed in the launching intent. onIntent stores the type, initialHeader turns it
 * into pageName, and onInit hands the same type to the fragment. The fragment is created in search
 * mode and added to the content container.
 */
package com.norsanor.business;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.view.HeaderButton;
import com.norsanor.business.action.fragment.PublicActionFragment;

/**
 * 推荐活动、最新活动
 */
public class PublicActionActivity extends BaseActivity {

    private PublicActionFragment fragment;
    private String pageName;
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_normal);
    }

    @Override
    protected void onIntent(Intent intent) {
        super.onIntent(intent);
        // A missing extra defaults to 0, which selects the latest-activities title.
        type = intent.getIntExtra("type", 0);
    }

    @Override
    protected void initialHeader(HeaderButton btn_left, TextView btn_title, HeaderButton
            btn_right) {
        super.initialHeader(btn_left, btn_title, btn_right);
        // Only 0, 2 and 9 are told apart. Any other type, e.g. 5, falls to the default and shows
        // the same title as 2.
        switch (type) {
            case 0:
                pageName = "最新活动";
                break;
            case 2:
                pageName = "推荐活动";
                break;
            case 9:
                pageName = resource.getString(R.string.interest_more_action);
                break;
            default:
                pageName = "推荐活动";
                break;
        }

        btn_title.setText(pageName);
        btn_right.setVisibility(View.GONE);
    }

    @Override
    protected void onInit() {
        super.onInit();
        fragment = new PublicActionFragment().setType(type).setIsSearch(true);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.fragment_content, fragment);
        transaction.commit();
    }

    @Override
    protected String getPageName() {
        // Null until initialHeader has run.
        return pageName;
    }
}
