/*
 * Shows one list of recommended items, chosen by the Intent's "type" extra, inside a generic
 * layout. initialHeader turns the type into the title text, which is also returned as the page
 * name. onInit builds the matching list fragment with its arguments and adds it to the content
 * container. Type 0 uses PublicActionFragment in search mode, 1 uses ListMicroActionFragment, 2
 * uses ShowHomePageListFragment and 3 uses ListPeopleFragment.
 */
package com.norsanor.business.action.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.fragment.base.BaseFragment;
import com.valvira.m.matchu.util.Constants;
import com.valvira.m.matchu.view.HeaderButton;
import com.norsanor.business.action.fragment.ListMicroActionFragment;
import com.norsanor.business.action.fragment.PublicActionFragment;
import com.norsanor.business.show.fragment.ShowHomePageListFragment;
import com.norsanor.business.userinfo.fragment.ListPeopleFragment;

/**
 * 推荐页面Activity
 *
 */
public class RecommendActivity extends BaseActivity {
    /**
     * Read from the "type" extra, 1 when it is absent; values outside 0 to 3 are handled like 0 in
     * both switches.
     */
    private int type;
    private BaseFragment fragment;
    /**
     * Set in initialHeader and returned by getPageName, so it stays null if the page name is read
     * before the header is built.
     */
    private String pageName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_normal);
    }

    @Override
    protected void onIntent(Intent intent) {
        super.onIntent(intent);
        type = intent.getIntExtra("type", 1);
    }

    @Override
    protected void initialHeader(HeaderButton btn_left, TextView btn_title, HeaderButton btn_right) {
        super.initialHeader(btn_left, btn_title, btn_right);

        // Picks the title text; the default branch repeats the type 0 title so unknown types match
        // the list chosen in onInit.
        switch (type) {
            case 0:
                pageName = "可能感兴趣的活动";
                break;
            case 1:
                pageName = "可能感兴趣的闪玩";
                break;
            case 2:
                pageName = "可能感兴趣的晒晒";
                break;
            case 3:
                pageName = "可能感兴趣的用户";
                break;
            default:
                pageName = "可能感兴趣的活动";
        }
        btn_title.setText(pageName);
        btn_right.setVisibility(View.GONE);
    }

    @Override
    protected void onInit() {
        super.onInit();

        // Each page type maps to a list fragment plus its own list "type" argument: 0 gives 10, 1
        // gives 7, 2 gives 5; 3 lists the users of interest (PeopleType.FAT_USER). Unknown types show
        // the activities, as the title does.
        FragmentTransaction ft = fragmentManager.beginTransaction();
        Bundle extraData = null;
        switch (type) {
            // Default is placed above case 0 with no break, so any unknown value falls through and
            // runs the case 0 branch.
            default:
            case 0:
                fragment = new PublicActionFragment().setIsSearch(true);
                extraData = new Bundle();
                extraData.putInt("type", 10);
                break;
            case 1:
                fragment = new ListMicroActionFragment();
                extraData = new Bundle();
                extraData.putInt("type", 7);
                break;
            case 2:
                fragment = new ShowHomePageListFragment();
                extraData = new Bundle();
                extraData.putInt("type", 5);
                break;
            case 3:
                // This branch leaves extraData null, so the user list receives null arguments and
                // gets its kind only through setType.
                fragment = new ListPeopleFragment().setType(Constants.PeopleType.FAT_USER);
                break;
        }
        //加载相应的fragment并刷新数据
        fragment.setArguments(extraData);
        // The fragment is added to R.id.fragment_content from the aty_normal layout, and the
        // transaction is committed at once.
        ft.add(R.id.fragment_content, fragment);
        ft.commit();
    }

    @Override
    protected String getPageName() {
        return pageName;
    }
}
