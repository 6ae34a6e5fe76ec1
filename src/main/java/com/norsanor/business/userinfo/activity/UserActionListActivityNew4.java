/*
 * Builds the tab pages of a user-list screen from the integer "type" extra. getPagerAdapter
 * appends one ListUserActionFragment per tab to the inherited fragments list and wraps that list
 * in an IFragmentPagerAdapter. Each fragment receives the inherited user id, the page type as
 * "action_type", and a per-tab "type" that picks a sub-list. Tab titles and the page name are
 * formatted with the pronoun from the inherited mPeople. The same type field also selects the page
 * name.
 */
package com.norsanor.business.userinfo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.adapter.IFragmentPagerAdapter;
import com.norsanor.business.userinfo.activity.base.BaseUserListTabActivity;
import com.norsanor.business.userinfo.fragment.ListUserActionFragment;

/**
 * 用户活动的列表页面
 */
public class UserActionListActivityNew4 extends BaseUserListTabActivity {

    private int type;

    @Override
    protected void onIntent(Intent intent) {
        super.onIntent(intent);
        // A missing extra defaults to 1, the created/joined layout.
        type = intent.getIntExtra("type", 1);
    }

    @Override
    protected PagerAdapter getPagerAdapter() {
        // Only types 1, 3 and 4 add pages here; any other value adds none and the adapter wraps
        // whatever the list already holds.
        switch (type) {
            case 1://他/她的互动列表
                Bundle bundle_his = new Bundle();
                bundle_his.putLong("user_id", mUserid);
                bundle_his.putInt("action_type", type);
                bundle_his.putInt("type", 1);
                // Case 1 gives two tabs: sub-type 1 titled as created, then sub-type 2 titled as
                // joined.
                fragments.add(new ListUserActionFragment().setOwnArguments(bundle_his).setPageTitle(String.format(getResources().getString(R.string.user_created), mPeople.getPersonBySex())));

                Bundle bundle = new Bundle();
                bundle.putLong("user_id", mUserid);
                bundle.putInt("action_type", type);
                bundle.putInt("type", 2);
                fragments.add(new ListUserActionFragment().setOwnArguments(bundle).setPageTitle(String.format(getResources().getString(R.string.user_joined), mPeople.getPersonBySex())));

                break;
            // Case 4 puts sub-type 2, the received tab, first and sub-type 1, the sent tab,
            // second, which is the reverse of the numeric order in the other cases.
            case 4:
                Bundle bundle_reply_created = new Bundle();
                bundle_reply_created.putLong("user_id", mUserid);
                bundle_reply_created.putInt("action_type", type);
                bundle_reply_created.putInt("type", 2);
                fragments.add(new ListUserActionFragment().setOwnArguments(bundle_reply_created).setPageTitle(String.format(getResources().getString(R.string.user_received), mPeople.getPersonBySex())));

                Bundle bundle_reply_join = new Bundle();
                bundle_reply_join.putLong("user_id", mUserid);
                bundle_reply_join.putInt("action_type", type);
                bundle_reply_join.putInt("type", 1);
                fragments.add(new ListUserActionFragment().setOwnArguments(bundle_reply_join).setPageTitle(String.format(getResources().getString(R.string.user_send), mPeople.getPersonBySex())));

                break;
            // Case 3 adds a third tab, sub-type 3, after the created and joined tabs.
            case 3:
                Bundle bundle_interest_created = new Bundle();
                bundle_interest_created.putLong("user_id", mUserid);
                bundle_interest_created.putInt("action_type", type);
                bundle_interest_created.putInt("type", 1);
                fragments.add(new ListUserActionFragment().setOwnArguments(bundle_interest_created).setPageTitle(String.format(getResources().getString(R.string.user_created), mPeople.getPersonBySex())));

                Bundle bundle_interest_join = new Bundle();
                bundle_interest_join.putLong("user_id", mUserid);
                bundle_interest_join.putInt("action_type", type);
                bundle_interest_join.putInt("type", 2);
                fragments.add(new ListUserActionFragment().setOwnArguments(bundle_interest_join).setPageTitle(String.format(getResources().getString(R.string.user_joined), mPeople.getPersonBySex())));

                Bundle bundle_interest_interest = new Bundle();
                bundle_interest_interest.putLong("user_id", mUserid);
                bundle_interest_interest.putInt("action_type", type);
                bundle_interest_interest.putInt("type", 3);
                fragments.add(new ListUserActionFragment().setOwnArguments(bundle_interest_interest).setPageTitle(String.format(getResources().getString(R.string.user_interest_micro), mPeople.getPersonBySex())));


                break;
        }
        // Nothing here clears fragments, so each call appends a further set of tabs to the same
        // list.
        return new IFragmentPagerAdapter(fragmentManager, fragments);
    }


    @Override
    protected String getPageName() {
        // The empty initial value is always replaced, because the switch has a default branch.
        String ret = "";
        switch (type) {
            case 3:
                ret = getString(R.string.user_micro_active);
                break;
            case 4:
                ret = getString(R.string.my_date);
                break;
            default:
                // Any type other than 3 or 4 uses my_active. A null activity count is replaced by
                // an empty string, so the title never shows the word "null".
                ret = getString(R.string.my_active, mPeople.getPersonBySex(), mPeople.getActivityNum() == null ? "" : mPeople.getActivityNum());
                break;
        }
        return ret;
    }
}
