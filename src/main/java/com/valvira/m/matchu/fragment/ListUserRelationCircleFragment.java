/*
 * Paged list of circles belonging to a user, loaded from the circle endpoint with the user id,
 * position and circle type as parameters. The caller supplies the row adapter through a
 * CircleItemAdapter factory. Public methods let the screen remove, prepend or rename a circle in
 * the loaded data without reloading. Top space grows when a search bar is shown.
 */
package com.valvira.m.matchu.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.bean.Circle;
import com.valvira.m.matchu.fragment.base.BaseListFragment;
import com.valvira.m.matchu.util.DisplayUtil;
import com.valvira.m.matchu.view.recycler.BaseRecyclerViewAdapter;
import com.valvira.m.matchu.view.recycler.IRecyclerView;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;

public class ListUserRelationCircleFragment extends BaseListFragment
{

	private double latitude;

	private double longitude;

	/**
	 * Values sent as the "type" parameter to choose created, joined or all circles.
	 */
	public static final int TYPE_CREATED = 1;

	public static final int TYPE_JOINED = 2;

	public static final int TYPE_ALL = 3;

	private int circleType;

	private long mUserId;

	private boolean mWithSearch;

	private String keyWord;

	private CircleItemAdapter mAdapter;

	/**
	 * Fields are set directly rather than through arguments, so they are lost if the system
	 * recreates the fragment; such a page has no adapter factory and makes no view (see
	 * onCreateView).
	 */
	public static ListUserRelationCircleFragment getInstance(long userId, double longitude, double latitude,
			int circleType, boolean mWithSearch, CircleItemAdapter adapter)
	{
		ListUserRelationCircleFragment l = new ListUserRelationCircleFragment();
		l.mUserId = userId;
		l.longitude = longitude;
		l.latitude = latitude;
		l.circleType = circleType;
		l.mWithSearch = mWithSearch;
		l.mAdapter = adapter;
		return l;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// A page the system rebuilt has lost the adapter factory given to getInstance, so it makes
		// no view and loads nothing; its screen adds a new list page with its own factory.
		if (mAdapter == null)
			return null;
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected com.google.gson.reflect.TypeToken setToken()
	{
		return new TypeToken<List<Circle>>()
		{
		};
	}

	@Override
	protected String setUrl()
	{
		return "circle/getUserCircle";
	}

	@Override
	protected void onBindParamMap(HashMap<String, Object> map)
	{
		// Parameters for each page request; coordinates are sent as set at creation, 0 if never
		// given.
		map.put("userId", mUserId);
		map.put("longitude", longitude);
		map.put("latitude", latitude);
		map.put("type", circleType);
	}

	@Override
	protected BaseRecyclerViewAdapter setAdapter()
	{
		// Depends on the factory from getInstance; onCreateView returns early when it is absent.
		return mAdapter.getAdapter(recyclerview);
	}

	public void removeCicle(Circle circle)
	{
		// Removal relies on Circle equality; if no element matches, the list is unchanged but
		// still redrawn.
		swipeRefreshLayout.getAdapter().getDatas().remove(circle);
		swipeRefreshLayout.getAdapter().notifyDataSetChanged();
	}

	public void createCicle(Circle circle)
	{
		// New circles are inserted at position 0 so they appear at the top.
		swipeRefreshLayout.getAdapter().getDatas().add(0, circle);
		swipeRefreshLayout.getAdapter().notifyDataSetChanged();
	}

	public void editNameNote(Circle circle)
	{
		Circle c = getCircleFromAdapterData(circle);
		if (c != null)
		{
			c.setNameNote(circle.getNameNote());
		}
		// The whole list is refreshed even when no matching circle was found.
		swipeRefreshLayout.getAdapter().notifyDataSetChanged();
	}

	/**
	 * Description:通过数据源获取圈子
	 */
	private Circle getCircleFromAdapterData(Circle circle)
	{
		List<Circle> circles = swipeRefreshLayout.getAdapter().getDatas();
		for (Circle c : circles)
		{
			// Ids are compared as trimmed strings, so a cid of 12 matches one whose string form is
			// "12 ". The first match wins.
			if (("" + c.getCid()).trim().equals(("" + circle.getCid()).trim()))
			{
				return c;
			}
		}
		return null;
	}

	public static interface CircleItemAdapter
	{
		BaseRecyclerViewAdapter getAdapter(IRecyclerView recyclerView);
	}

	@Override
	protected Integer getTopSpace()
	{
		// With a search bar the inset adds 52dp to header plus navigation height.
		if (mWithSearch)
			return getResources().getDimensionPixelSize(R.dimen.head_height)
					+ getResources().getDimensionPixelSize(R.dimen.navigation_heigh) + DisplayUtil.dip2px(52);
		return getResources().getDimensionPixelSize(R.dimen.head_height)
				+ getResources().getDimensionPixelSize(R.dimen.navigation_heigh);
	}

}
