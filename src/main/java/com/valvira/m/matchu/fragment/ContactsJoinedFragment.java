/*
 * Contacts page showing contacts who have joined, with type 0 passed to the base contacts
 * fragment. It keeps one adapter and releases that adapter's event bus registration on destroy.
 */
package com.valvira.m.matchu.fragment;

import com.valvira.m.matchu.bean.Contacts;
import com.valvira.m.matchu.fragment.base.BaseContactsFragment;
import com.valvira.m.matchu.view.recycler.BaseRecyclerViewAdapter;
import com.norsanor.business.userinfo.adapter.UserContactsJoinedAdapter;

public class ContactsJoinedFragment extends BaseContactsFragment
{

	private UserContactsJoinedAdapter mAdapter;

	public ContactsJoinedFragment()
	{
		// The base contacts fragment reads type to tell joined (0) from unjoined (1) contacts.
		this.type = 0;
	}

	@Override
	public BaseRecyclerViewAdapter<Contacts> setAdapter()
	{
		// The adapter is created once and reused, so later setAdapter calls return the same
		// instance.
		if (mAdapter == null)
		{
			mAdapter = new UserContactsJoinedAdapter(activity, recyclerView, false);
		}
		return mAdapter;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if (mAdapter != null)
		{
			// The adapter registered itself on the event bus, so it must be unregistered or it
			// outlives the fragment.
			mAdapter.unRegisterEventBus();
		}
	}

}
