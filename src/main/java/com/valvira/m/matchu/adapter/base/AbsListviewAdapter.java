/*
 * Keeps the items of an AbsListView adapter in one list and answers count, item and id from it;
 * subclasses add the row views.
 */
package com.valvira.m.matchu.adapter.base;

import android.widget.AbsListView;

import com.valvira.m.matchu.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for list adapters over a list of items: subclasses build each row from data.
 */
public abstract class AbsListviewAdapter<T> extends BaseAdapter {

	protected List<T> data = new ArrayList<T>();

	public AbsListviewAdapter(BaseActivity activity, AbsListView adapterview) {
		super(activity, adapterview);
	}

	/** Replaces the items and redraws the list; null empties it. */
	public void setData(List<T> data) {
		// The caller's list is kept itself, so later changes to it show up after the next
		// notifyDataSetChanged.
		this.data = data == null ? new ArrayList<T>() : data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public T getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it does not follow an item when setData reorders the
		// list.
		return position;
	}
}
