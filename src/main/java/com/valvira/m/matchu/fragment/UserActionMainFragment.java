/*
 * Shows a user's actions in two tabs, created and joined. Both tabs are ListUserActionFragment
 * instances that get the same user_id and the types 1 and 2. Their titles are built from the
 * user_created and user_joined formats with the "person" argument. onCreateView reads the
 * arguments, and onLoad uses them to build the tabs.
 */
package com.valvira.m.matchu.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.adapter.IFragmentPagerAdapter;
import com.valvira.m.matchu.fragment.base.BaseFragment;
import com.norsanor.business.userinfo.fragment.ListUserActionFragment;

import java.util.ArrayList;

public class UserActionMainFragment extends BaseUserListFragment {

    private long mUserId;
    private String mShe;

    @Override
    public void onLoad() {
        super.onLoad();
        ArrayList<BaseFragment> fragments = new ArrayList<BaseFragment>();
        ListUserActionFragment lf1 = new ListUserActionFragment();
        // Each tab gets its own Bundle, so the two type values do not overwrite each other.
        Bundle b1 = new Bundle();
        b1.putLong("user_id", mUserId);
        b1.putInt("type", 1);
        lf1.setArguments(b1);
        fragments.add(lf1.setPageTitle(String.format(getResources().getString(R.string.user_created), mShe)));

        ListUserActionFragment lf2 = new ListUserActionFragment();
        Bundle b2 = new Bundle();
        b2.putLong("user_id", mUserId);
        b2.putInt("type", 2);
        lf2.setArguments(b2);
        fragments.add(lf2.setPageTitle(String.format(getResources().getString(R.string.user_joined), mShe)));
        // The indicator is bound after the adapter is set, so it reads the two page titles.
        vp_content.setAdapter(new IFragmentPagerAdapter(fragmentManager, fragments));
        tpi_indicator.setViewPager(vp_content);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reads the arguments here, before onLoad uses them; a missing user_id gives 0.
        mUserId = getArguments().getLong("user_id");
        mShe = getArguments().getString("person");
        // Inflated with a null parent, so the layout's root layout parameters are not applied from
        // a container.
        return inflater.inflate(R.layout.fragment_user_list_main, null);
    }

}
