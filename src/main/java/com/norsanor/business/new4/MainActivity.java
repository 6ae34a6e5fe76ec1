/*
 * Hosts the home feeds and two conversation lists in one container and switches between them from
 * a bottom bar. onInit adds the HomeFragment once, reusing a restored one found by its tag. The
 * single and group chat lists are created on the first tap of their tabs. showContent keeps every
 * created fragment attached and only hides the others, records in chatType which chat list is
 * showing, and swaps between the header and the search tab. Every activity result is passed on to
 * the HomeFragment.
 */
package com.norsanor.business.new4;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.util.Constants;
import com.valvira.m.matchu.util.UIHelper;
import com.norsanor.business.im.view.ImUiHelper;
import com.norsanor.business.im.view.fragment.ChatGroupListFragment;
import com.norsanor.business.im.view.fragment.ChatSingleListFragment;
import com.norsanor.business.userinfo.UserUIHelper;
import com.norsanor.component.ComponentUiHelper;
import com.norsanor.component.ui.view.MainHeaderView;

/**
 * 主界面: the main header above the HomeFragment, which listens to the header's tabs and action
 * button. The bottom bar switches to the single and group conversation lists, opens the publish
 * menu and the "Me" screen.
 */
public class MainActivity extends BaseActivity {

    /**
     * Read by HomeFragment in its onListener, so it is set before the fragment is added.
     */
    public MainHeaderView mainHeader;

    /**
     * True when this screen opens straight after registration; onInit then opens the register-done
     * screen on top.
     */
    private boolean firstTime;

    private Fragment homeFragment;
    /**
     * Created on the first tap of its tab and reused afterwards, so it is only hidden, never
     * rebuilt, while other tabs show.
     */
    private Fragment singleChatFragment;
    private Fragment groupChatFragment;
    /**
     * The conversation list shown, null while the home feeds show.
     */
    private Constants.ChatType chatType;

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
        homeFragment = fragmentManager.findFragmentByTag("home");
        if (homeFragment == null) {
            homeFragment = new HomeFragment();
            // The tag "home" is what the lookup above finds after a restore.
            fragmentManager.beginTransaction().add(R.id.main_content, homeFragment, "home").commit();
        }
        if (firstTime) {
            UIHelper.goRegisterDoneActivity(this);
        }
    }

    @Override
    protected void onListener() {
        super.onListener();
        // All six tabs share this activity's onClick.
        for (int id : new int[]{R.id.main_tab_home, R.id.main_tab_single, R.id.main_tab_group, R.id.main_tab_search,
                R.id.main_tab_publish, R.id.main_tab_me}) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_tab_home:
                // A null type marks the home feeds: the header returns and the search tab is
                // hidden.
                showContent(homeFragment, null);
                break;
            case R.id.main_tab_single:
                if (singleChatFragment == null) {
                    singleChatFragment = new ChatSingleListFragment();
                }
                showContent(singleChatFragment, Constants.ChatType.SINGLE);
                break;
            case R.id.main_tab_group:
                if (groupChatFragment == null) {
                    groupChatFragment = new ChatGroupListFragment();
                }
                showContent(groupChatFragment, Constants.ChatType.GROUP);
                break;
            case R.id.main_tab_search:
                // chatType is the list last passed to showContent; it is null before any chat tab
                // is chosen and again after returning home.
                ImUiHelper.showSearchChat(this, chatType);
                break;
            case R.id.main_tab_publish:
                ComponentUiHelper.showPublishPop(this, v, null);
                break;
            case R.id.main_tab_me:
                UserUIHelper.goMe(this);
                break;
        }
    }

    /**
     * Shows one content fragment and hides the others; the header belongs to the home feeds and
     * the search to the conversation lists.
     */
    private void showContent(Fragment fragment, Constants.ChatType type) {
        chatType = type;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Fragments not yet created are null and skipped, and the target itself is left for the
        // show or add below.
        for (Fragment other : new Fragment[]{homeFragment, singleChatFragment, groupChatFragment}) {
            if (other != null && other != fragment) {
                transaction.hide(other);
            }
        }
        // The first time a chat list is chosen it is added to main_content; after that it is only
        // shown again.
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.main_content, fragment);
        }
        transaction.commit();
        // E.g. tapping the group tab passes GROUP, so the header goes and the search tab appears;
        // tapping home reverses both.
        mainHeader.setVisibility(type == null ? View.VISIBLE : View.GONE);
        findViewById(R.id.main_tab_search).setVisibility(type == null ? View.GONE : View.VISIBLE);
    }

    /**
     * The home feeds open their tag (105) and filter (301) screens from this activity, so their
     * results reach the HomeFragment from here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on, whatever its request code.
        homeFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected String getPageName() {
        return "首页";
    }
}
