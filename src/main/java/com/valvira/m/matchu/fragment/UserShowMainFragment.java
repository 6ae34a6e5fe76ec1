/*
 * Shows two ListUserShowFragment pages for one user inside the inherited pager and tab indicator.
 * onCreateView reads the "user_id" and "person" arguments first, and onLoad later builds the
 * pages, titling them by formatting the person text into the user_created and user_recommend
 * strings. The two pages differ only in their "type" argument, 1 or 2.
 */
package com.valvira.m.matchu.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.adapter.IFragmentPagerAdapter;
import com.valvira.m.matchu.fragment.base.BaseFragment;
import com.norsanor.business.userinfo.fragment.ListUserShowFragment;

import java.util.ArrayList;

/**
 * 型秀列表主页
 */
public class UserShowMainFragment extends BaseUserListFragment {

    private long mUserId;

    private String mShe;

    @Override
    public void onLoad() {
        super.onLoad();
        ArrayList<BaseFragment> fragments = new ArrayList<>();
        ListUserShowFragment lf1 = new ListUserShowFragment();
        Bundle b = new Bundle();
        b.putLong("user_id", mUserId);
        // Each page gets its own Bundle, and type tells the list which set to load.
        b.putInt("type", 1);
        lf1.setArguments(b);

        fragments
                .add(lf1.setPageTitle(String.format(
                        getResources().getString(R.string.user_created), mShe)));

        ListUserShowFragment lf2 = new ListUserShowFragment();
        Bundle b1 = new Bundle();
        b1.putLong("user_id", mUserId);
        b1.putInt("type", 2);
        lf2.setArguments(b1);

        fragments.add(
                lf2.setPageTitle(String.format(getResources().getString(R.string.user_recommend), mShe)));

        vp_content.setAdapter(new IFragmentPagerAdapter(fragmentManager, fragments));
        // The indicator is bound after the adapter so it can read the page titles.
        tpi_indicator.setViewPager(vp_content);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mUserId = getArguments().getLong("user_id");
        mShe = getArguments().getString("person");
        return inflater.inflate(R.layout.fragment_user_list_main, null);
    }
}
