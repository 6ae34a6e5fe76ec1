/*
 * Contacts page for contacts who have not joined, type 1, with a divider between rows. Unlike the
 * joined page it keeps no reference to its adapter.
 */
package com.valvira.m.matchu.fragment;

import android.os.Bundle;
import android.view.View;

import com.valvira.m.matchu.bean.Contacts;
import com.valvira.m.matchu.fragment.base.BaseContactsFragment;
import com.valvira.m.matchu.view.recycler.BaseRecyclerViewAdapter;
import com.valvira.m.matchu.view.recycler.DividerItemDecoration;
import com.norsanor.business.userinfo.adapter.UserContactsUnjoinAdapter;

public class ContactsUnjoinFragment extends BaseContactsFragment
{
	public ContactsUnjoinFragment()
	{
		this.type = 1;
	}

	@Override
	public BaseRecyclerViewAdapter<Contacts> setAdapter()
	{
		// A new adapter is built on every call; no reference is kept, so none is unregistered
		// later.
		return new UserContactsUnjoinAdapter(activity, recyclerView, false);
	}

	@Override
	protected void onInit(View contentView, Bundle savedInstanceState)
	{
		super.onInit(contentView, savedInstanceState);
		// Runs after the base onInit, which must already have created recyclerView.
		recyclerView.addItemDecoration(new DividerItemDecoration(activity));
	}
}
