/*
 * Generic base for tag lists: holds a list of beans, serves count and items from it, and hands row
 * building to the subclass's getTagView. The constructor calls the convertData hook with the raw
 * list. Because that call runs inside the base constructor, a subclass override executes before
 * the subclass's own fields are initialised.
 */
package com.valvira.m.matchu.adapter.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valvira.m.matchu.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseTagAdapter<T> extends android.widget.BaseAdapter {
	public static final int TYPE_USER = 1;
	public static final int TYPE_ACTION = 2;

	protected List<T> beans = new ArrayList<T>();
	protected BaseActivity mAvtivity;
	protected LayoutInflater inflater;

	public BaseTagAdapter(BaseActivity activity, List<T> tags) {

		this.mAvtivity = activity;
		// Replaces the initial empty list with the caller's list by reference; a null list makes
		// getCount throw.
		this.beans = tags;
		inflater = LayoutInflater.from(activity);
		convertData(tags);
	}

	protected void convertData(List tags) {
	};

	/**
	 * Only swaps the reference without notifying, so callers must call notifyDataSetChanged
	 * themselves.
	 */
	public void setData(List<T> tag) {
		this.beans = tag;
	}

	public List<T> getBeans() {
		return beans;
	}

	@Override
	public int getCount() {
		return beans.size();
	}

	@Override
	public Object getItem(int position) {
		return beans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		return getTagView(position, convertView, parent);
	}

	protected abstract View getTagView(int position, View convertView, ViewGroup parent);
}
