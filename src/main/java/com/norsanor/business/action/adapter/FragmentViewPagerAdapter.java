/*
 * Backs a pager with a list of fragments supplied by the caller; the adapter keeps that list by
 * reference and hands out its own instances, while FragmentStatePagerAdapter saves and removes the
 * fragments that move away from the current page.
 */
package com.norsanor.business.action.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Pages of a home tab, one fragment per page in the given order. A new adapter is set each time
 * the tags or the filter change, so the pages are rebuilt from the new list rather than restored.
 */
public class FragmentViewPagerAdapter extends FragmentStatePagerAdapter {

    private List<? extends Fragment> fragments;

    public FragmentViewPagerAdapter(FragmentManager fm, List<? extends Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages, so the pager asks for no items.
        return fragments == null ? 0 : fragments.size();
    }
}
