/*
 * Shows a paged list of discussion Action items loaded from the "discuss/mine" path for the
 * current user. onInit configures a PageListRecyclerLayout with the URL, a Gson type token for the
 * list and the request parameters, and attaches a DiscussListAdapter and an inset divider. onLoad
 * then starts fetching through initData. The header shows the group title and hides the right
 * button.
 */
package com.valvira.m.matchu.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.adapter.DiscussListAdapter;
import com.valvira.m.matchu.bean.Action;
import com.valvira.m.matchu.view.HeaderButton;
import com.valvira.m.matchu.view.recycler.DividerItemDecoration;
import com.valvira.m.matchu.view.recycler.IRecyclerView;
import com.valvira.m.matchu.view.recycler.PageListRecyclerLayout;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

/**
 * @deprecated
 *
 */
@Deprecated
public class DiscussGroupActivity extends BaseActivity {

	private PageListRecyclerLayout<Action> recyclerlayout;
	private DiscussListAdapter discussListAdapter;
	private IRecyclerView recyclerView;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pagelist);
	}

	@Override
	protected void onInit() {
		super.onInit();
		recyclerlayout = (PageListRecyclerLayout) findViewById(R.id.recyclerlayout);
		recyclerlayout.setBackgroundColor(Color.WHITE);
		recyclerView = recyclerlayout.getRecyclerView();
		recyclerlayout.setUrl("discuss/mine");
		recyclerlayout.setToken(new TypeToken<List<Action>>() {
		});
		Map<String, Object> map = recyclerlayout.getMap();
		// Fills the layout's own parameter map in place with the inherited userId; filter and sort
		// are fixed at 0.
		map.put("userId", userId);
		map.put("filter", 0);
		map.put("sort", 0);

		discussListAdapter = new DiscussListAdapter(activity, recyclerView);
		recyclerlayout.setAdapter(discussListAdapter);
		DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(activity);
		// Divider lines begin after the default margin.
		dividerItemDecoration.setPaddingStart(getResources().getDimensionPixelSize(R.dimen.default_magin));
		dividerItemDecoration.setUnDrawEndLineCount(1);
		recyclerView.addItemDecoration(dividerItemDecoration);
	}

	@Override
	protected void initialHeader(HeaderButton btn_left, TextView btn_title, HeaderButton btn_right) {
		super.initialHeader(btn_left, btn_title, btn_right);
		btn_title.setText(getString(R.string.title_action_group));
		btn_right.setVisibility(View.GONE);
	}

	@Override
	protected void onLoad() {
		super.onLoad();
		// initData depends on the URL, token, parameters and adapter that onInit set.
		recyclerlayout.initData();
	}


	@Override
	protected String getPageName() {
		return "讨论组列表页";
	}
}
