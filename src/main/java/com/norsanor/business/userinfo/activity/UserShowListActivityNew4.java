/*
 * Two-tab shows page for one user. The base class clears fragments and asks getPagerAdapter for
 * the adapter; here that adds a created list (type 1) and a recommended list (type 2) for mUserid
 * and wraps them in an IFragmentPagerAdapter. Tab titles and the page title are formatted from the
 * "person" extra, and share results are forwarded to ThirdPlatformUtil.
 */
package com.norsanor.business.userinfo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.adapter.IFragmentPagerAdapter;
import com.valvira.m.matchu.util.thirdplatform.ThirdPlatformUtil;
import com.norsanor.business.userinfo.activity.base.BaseUserListTabActivity;
import com.norsanor.business.userinfo.fragment.ListUserShowFragment;

/**
 * 用户晒晒的列表页面：他/她发布的和推荐的
 */
public class UserShowListActivityNew4 extends BaseUserListTabActivity {

    @Override
    protected PagerAdapter getPagerAdapter() {
        // Appends to the inherited list, which the base onInit clears just before this call, so
        // the two tabs are never doubled.
        fragments.add(getShowListFragment(1, R.string.user_created));
        fragments.add(getShowListFragment(2, R.string.user_recommend));
        return new IFragmentPagerAdapter(fragmentManager, fragments);
    }

    private ListUserShowFragment getShowListFragment(int type, int titleId) {
        ListUserShowFragment fragment = new ListUserShowFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("user_id", mUserid);
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        fragment.setPageTitle(String.format(getString(titleId), mPeople.getPersonBySex()));
        return fragment;
    }

    @Override
    protected String getPageName() {
        // Reads mPeople without a null check, as the tab titles also do; a null topic count is
        // shown as an empty string.
        return getString(R.string.my_show, mPeople.getPersonBySex(), mPeople.getTopicNum() == null ? "" : mPeople.getTopicNum());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ThirdPlatformUtil.onShareShow2IMResult(requestCode, data);
    }
}
