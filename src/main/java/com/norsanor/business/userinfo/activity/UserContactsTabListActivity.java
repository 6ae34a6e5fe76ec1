/*
 * Shows a user's relations as swipeable tabs: three ListPeopleFragment lists and a contacts list,
 * all built when the base class asks for the pager adapter.
 */
package com.norsanor.business.userinfo.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.adapter.IFragmentPagerAdapter;
import com.valvira.m.matchu.fragment.base.BaseFragment;
import com.valvira.m.matchu.util.Constants;
import com.norsanor.business.userinfo.activity.base.BaseUserListTabActivity;
import com.norsanor.business.userinfo.fragment.ListContactFragment;
import com.norsanor.business.userinfo.fragment.ListPeopleFragment;

public class UserContactsTabListActivity extends BaseUserListTabActivity {
    @Override
    protected PagerAdapter getPagerAdapter() {
        // The tab order is friends, attention, fans, then contacts. The types FRIEND, ATTENTION and FANS are
        // relation types passed to ListPeopleFragment and do not follow the tab positions.
        fragments.add(getRelationListFragment(getString(R.string.default_friends), Constants.PeopleType.FRIEND));
        fragments.add(getRelationListFragment(getString(R.string.default_attention), Constants.PeopleType.ATTENTION));
        fragments.add(getRelationListFragment(getString(R.string.default_fans), Constants.PeopleType.FANS));
        // The contacts tab is created without arguments, unlike the relation tabs.
        BaseFragment contacts=new ListContactFragment();
        fragments.add(contacts);
        return new IFragmentPagerAdapter(fragmentManager, fragments);
    }


    /**
     * Each relation list gets the viewed user's id under "user_id", and its title and relation
     * type through chained setters.
     */
    private ListPeopleFragment getRelationListFragment(String title, int type){
        ListPeopleFragment fragment=new ListPeopleFragment();
        Bundle args = new Bundle();
        args.putLong("user_id", mUserid);
        fragment.setArguments(args);
        fragment.setPageTitle(title).setType(type);
        return fragment;
    }

    @Override
    protected String getPageName() {
        return getString(R.string.contacts);
    }

}
