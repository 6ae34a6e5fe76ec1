/*
 * Lists members of one dated action in two tabs built from ActionMembersListFragment. Both tabs
 * share one Bundle holding "action_id" from the intent. The first tab, titled as attended, uses
 * type 1, and the second, not attended, uses type 3. Both are added to the inherited fragments
 * list that the pager adapter wraps.
 */
package com.norsanor.business.action.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;

import com.valvira.m.matchu.adapter.IFragmentPagerAdapter;
import com.norsanor.business.action.fragment.ActionMembersListFragment;
import com.norsanor.business.userinfo.activity.base.BaseUserListTabActivity;

public class DateActionMembersAty extends BaseUserListTabActivity {

    private int actionId;

    @Override
    protected void onIntent(Intent intent) {
        super.onIntent(intent);
        actionId = intent.getIntExtra("action_id", 0);
    }

    @Override
    protected PagerAdapter getPagerAdapter() {
        Bundle bundle = new Bundle();
        bundle.putInt("action_id", actionId);
        ActionMembersListFragment applyedFag = new ActionMembersListFragment();
        applyedFag.setArguments(bundle);
        applyedFag.setPageTitle("已赴约");
        // The type value selects which members the fragment lists; 1 is used for attended here and
        // 3 for not attended.
        fragments.add(applyedFag.setType(1));
        ActionMembersListFragment unApplyedFag = new ActionMembersListFragment();
        unApplyedFag.setArguments(bundle);
        unApplyedFag.setPageTitle("未赴约");
        fragments.add(unApplyedFag.setType(3));
        return new IFragmentPagerAdapter(fragmentManager, fragments);
    }

    @Override
    protected String getPageName() {
        return "约Ta成员列表";
    }
}
