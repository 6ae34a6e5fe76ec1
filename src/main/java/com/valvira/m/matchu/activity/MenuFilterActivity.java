/*
 * Shows a paged search result list whose endpoint, request parameters, result type and adapter are
 * all chosen by a numeric type from the launch intent. Filter values (type, city id, sex, action
 * status, tags) come from the intent in onIntent and survive recreation through the saved state
 * bundle. onInit turns them into entries of the layout's request map and builds the matching
 * adapter, and onLoad starts the first fetch. That adapter is also used by later lifecycle
 * callbacks: they pause and resume comment playback for the topic list and unregister it from the
 * event bus on destroy.
 */
package com.valvira.m.matchu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.bean.Action;
import com.valvira.m.matchu.bean.Circle;
import com.valvira.m.matchu.bean.People;
import com.valvira.m.matchu.bean.Tag;
import com.valvira.m.matchu.util.Constants;
import com.valvira.m.matchu.view.HeaderButton;
import com.valvira.m.matchu.view.recycler.BaseRecyclerViewAdapter;
import com.valvira.m.matchu.view.recycler.IRecyclerView;
import com.valvira.m.matchu.view.recycler.PageListRecyclerLayout;
import com.google.gson.reflect.TypeToken;
import com.norsanor.business.action.adapter.ActionAdapter;
import com.norsanor.business.circle.adapter.CircleListAdapter;
import com.norsanor.business.show.adapter.ShowAdapter;
import com.norsanor.business.show.bean.Show;
import com.norsanor.business.userinfo.adapter.PeopleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MenuFilterActivity extends BaseActivity {

	/**
	 * type picks one of four searches, 1 to 4, defaulting to 1. sex is sent only when it is 0 or
	 * 1, so the intent default of -1 means no sex filter.
	 */
	private int type, sex;
	private PageListRecyclerLayout recyclerlayout;
	private BaseRecyclerViewAdapter<?> adapter;
	private int actionStatus;
	private long locationId;
	private ArrayList<Tag> tags;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(savedInstanceState != null) {
			type = savedInstanceState.getInt("type");
			locationId = savedInstanceState.getLong("locationId");
			sex = savedInstanceState.getInt("sex");
			actionStatus = savedInstanceState.getInt("actionStatus");
			tags = (ArrayList<Tag>) savedInstanceState.getSerializable("tags");
		}
		setContentView(R.layout.activity_pagelist);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if(outState != null) {
			outState.putInt("type", type);
			outState.putLong("locationId", locationId);
			outState.putInt("sex", sex);
			outState.putInt("actionStatus", actionStatus);
			outState.putSerializable("tags", tags);
		}
	}

	@Override
	protected void onIntent(Intent intent) {
	 	super.onIntent(intent);
		type = intent.getIntExtra("type", 1);
		locationId = intent.getLongExtra("locationId", 0);
		sex = intent.getIntExtra("sex", -1);
		actionStatus = intent.getIntExtra("actionStatus", Constants.ActionStatus.BEFORE);
		tags = (ArrayList<Tag>) intent.getSerializableExtra("tags");
	}

	@Override
	protected void initialHeader(HeaderButton btn_left, TextView btn_title,
			HeaderButton btn_right) {
		super.initialHeader(btn_left, btn_title, btn_right);
		btn_right.setVisibility(View.GONE);
		btn_title.setText(R.string.title_menu_filter);
	}
	
	@Override
	protected void onInit() {
		super.onInit();
		recyclerlayout = (PageListRecyclerLayout) findViewById(R.id.recyclerlayout);
		IRecyclerView recyclerView = recyclerlayout.getRecyclerView();
        HashMap<String, Object> map = recyclerlayout.getMap();
        // The intent default of 0, or any non-positive id, leaves the city filter out of the
        // request.
        if(locationId > 0) {
        	map.put("cityId", locationId);
        }
        // Joins the tag ids with commas and no trailing separator. For example, ids 3, 7 and 9
        // give "3,7,9", and an empty list gives an empty string. tags must be set before this
        // point because size() is called on it.
        StringBuilder tagIds = new StringBuilder();
        int size = tags.size();
		for(int i = 0; i < size; i++) {
			tagIds.append(tags.get(i).getId());
			if(i < size - 1) {
				tagIds.append(",");
			}
		}
		map.put("tagIds", tagIds.toString());
        // A type outside 1 to 4 matches no case, so no url, token or adapter is set.
        switch (type) {
        case 1://活动
        	recyclerlayout.setUrl("activity/search");
        	// Activity and topic searches both send type 4. The member and circle searches share
        	// find/search and are told apart by type 1 and type 2.
        	map.put("type", 4);
			map.put("status", actionStatus);
        	// The type token tells the layout which element class to parse the response list into,
        	// and it must match the adapter built next.
        	recyclerlayout.setToken(new TypeToken<List<Action>>(){}); 
        	adapter = new ActionAdapter(activity, recyclerView);
        	break;
		case 2://话题
			recyclerlayout.setUrl("topic/search");
			map.put("type", 4);
        	recyclerlayout.setToken(new TypeToken<List<Show>>(){});      	
        	adapter = new ShowAdapter(activity, recyclerView);
        	break;
        case 3://会员
        	recyclerlayout.setUrl("find/search");
        	if(sex == 0 || sex == 1) {
        		map.put("sex", sex);
        	}
			map.put("type", 1);
        	recyclerlayout.setToken(new TypeToken<List<People>>(){});
        	adapter = new PeopleAdapter(activity, recyclerView);
        	break;
        case 4://圈子
        	recyclerlayout.setUrl("find/search");
        	map.put("type", 2);
        	recyclerlayout.setToken(new TypeToken<List<Circle>>(){});
        	adapter = new CircleListAdapter(activity, recyclerView);
        	break;
        }
        recyclerlayout.setAdapter(adapter);
	}
	
	@Override
	protected void onLoad() {
		super.onLoad();
		// Fetches the first page using the url, token and map entries prepared in onInit.
		recyclerlayout.initData();
	}
	
	@Override
	protected void onRestart() {
		// Only the topic adapter plays comments, so playback resumes on restart and stops on pause
		// for that list alone.
		if(adapter != null && adapter instanceof ShowAdapter) {
			((ShowAdapter)adapter).startPlayComment();
		}
		super.onRestart();
	}
	
	@Override
	protected void onPause() {
		if(adapter != null && adapter instanceof ShowAdapter) {
			((ShowAdapter)adapter).stopPlayComment();
		}
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		adapter.unRegisterEventBus();
		super.onDestroy();
	}

	@Override
	protected String getPageName() {
		return "左滑菜单过滤页";
	}
}
