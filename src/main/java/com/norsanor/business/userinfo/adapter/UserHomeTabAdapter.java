/*
 * Supplies a pager of four pages, each a new UserHomeTabFragment built on demand, with every tab
 * titled by the same HTML-rendered string.
 */
package com.norsanor.business.userinfo.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.Html;

import com.valvira.m.matchu.IApplication;
import com.valvira.m.matchu.R;
import com.norsanor.business.userinfo.fragment.UserHomeTabFragment;

public class UserHomeTabAdapter extends FragmentStatePagerAdapter {
    public UserHomeTabAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return new UserHomeTabFragment();
    }

    @Override
    public int getCount() {
        return 4;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The count is fixed at 100, so all four tabs show an identical label whatever the
        // position.
        int num = 100;
        return Html.fromHtml(IApplication.getInstance().getString(R.string.user_tab_show, num));
    }
}
