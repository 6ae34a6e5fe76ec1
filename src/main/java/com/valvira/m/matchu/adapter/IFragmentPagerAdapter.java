/*
 * Serves a fixed list of BaseFragment pages to a ViewPager in list order; the title of each page
 * comes from its fragment's getPageTitle.
 */
package com.valvira.m.matchu.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.valvira.m.matchu.fragment.base.BaseFragment;

import java.util.List;

/**
 * Pages of fragments in the given order; each page's title is its fragment's getPageTitle, which
 * the tab indicators show.
 */
public class IFragmentPagerAdapter extends FragmentPagerAdapter {

	private List<? extends BaseFragment> fragments;

	public IFragmentPagerAdapter(FragmentManager fm, List<? extends BaseFragment> fragments) {
		super(fm);
		// The list is kept by reference, not copied.
		this.fragments = fragments;
	}

	@Override
	public BaseFragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		// A null list gives zero pages, so getItem and getPageTitle, which don't check for null,
		// are never asked for a position.
		return fragments == null ? 0 : fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return fragments.get(position).getPageTitle();
	}
}
