/*
 * Configures the generic user list from its extras. "title" names both the page and the fragment,
 * "type" selects the ListPeopleFragment list kind, "extra" toggles the search bar, and
 * "item_click_type" is exposed through getItemClickType. The base class puts the getFragment
 * result into fl_content and runs searches against it.
 */
package com.norsanor.business.userinfo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.norsanor.business.userinfo.activity.base.BaseUserListActivity;
import com.norsanor.business.userinfo.fragment.ListPeopleFragment;

/**
 * 用户简单列表：好友、关注、粉丝、搜索等，列表类型由"type"给出
 */
public class UserSimpleListActivity extends BaseUserListActivity<ListPeopleFragment> {
    private String mTitle;
    private int mType;
    private boolean mShowSearch;
    /**
     * 1 点击进入会话，其余进入用户主页
     */
    private int mItemClickType;

    @Override
    protected void onIntent(Intent intent) {
        super.onIntent(intent);
        mTitle = intent.getStringExtra("title");
        mType = intent.getIntExtra("type", 0);
        mShowSearch = intent.getBooleanExtra("extra", false);
        mItemClickType = intent.getIntExtra("item_click_type", 0);
    }

    @Override
    protected void onInit() {
        super.onInit();
        // search_rl is looked up inside super.onInit, so this line must come after that call.
        search_rl.setVisibility(mShowSearch ? View.VISIBLE : View.GONE);
    }

    @Override
    public ListPeopleFragment getFragment() {
        ListPeopleFragment fragment = new ListPeopleFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("user_id", mUserid);
        fragment.setArguments(bundle);
        // BaseUserListActivity.search later reads this type back through getType to choose the
        // name of the keyword parameter.
        fragment.setPageTitle(mTitle).setType(mType);
        return fragment;
    }

    public int getItemClickType() {
        return mItemClickType;
    }

    @Override
    protected String getPageName() {
        return mTitle;
    }
}
