/*
 * Lists a user's activities, choosing among three kinds by the action type argument: type 3 loads
 * micro activities into a two-column grid, type 4 loads dated activities, and any other value
 * loads general activities. onCreateView reads the arguments into fields. The token, URL,
 * parameter and adapter overrides each switch on the same type, so the request, the JSON element
 * type and the row adapter always match. The filter argument is passed to both the request and the
 * adapter.
 */
package com.norsanor.business.userinfo.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.bean.Action;
import com.valvira.m.matchu.bean.DateAction;
import com.valvira.m.matchu.bean.MicroAction;
import com.valvira.m.matchu.event.YueRemindEvent;
import com.valvira.m.matchu.fragment.base.BaseListFragment;
import com.valvira.m.matchu.util.Constants;
import com.valvira.m.matchu.util.NumberUtil;
import com.valvira.m.matchu.view.recycler.BaseRecyclerViewAdapter;
import com.valvira.m.matchu.view.recycler.FloatBehavior;
import com.valvira.m.matchu.view.recycler.PageGridRecyclerLayout;
import com.valvira.m.matchu.view.recycler.PageRecyclerLayout;
import com.google.gson.reflect.TypeToken;
import com.norsanor.business.action.adapter.DateActionAdapter;
import com.norsanor.business.action.adapter.MicroActionAdapter;
import com.norsanor.business.action.adapter.PublicActionAdapter;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

public class ListUserActionFragment extends BaseListFragment{
	/**
	 * These values are compared with the filter argument in onBindParamMap, while TYPE_INTEREST is
	 * also compared with the action type to pick the grid layout.
	 */
	public final static int TYPE_CREATED = 1;
	public final static int TYPE_JOINED = 2;
	public final static int TYPE_INTEREST = 3;

	private long mUserId;
	private int filterType;
	/**0-按创建时间降序 1-按创建时间升序 2-按点赞数降序*/
	private int sort;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Arguments must already be set, for example through setOwnArguments, when the view is
		// created; type is assigned before super.onCreateView runs.
		this.mUserId = getArguments().getLong("user_id");
		this.filterType = getArguments().getInt("type");
		this.type = getArguments().getInt("action_type");
		if(type==TYPE_INTEREST)
			return inflater.inflate(R.layout.fragment_grid_normal, container, false);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**创建带参数的fragment*/
	public ListUserActionFragment setOwnArguments(Bundle args) {
		// Returns this so that creating the fragment and setting its arguments can be chained in
		// one expression.
		setArguments(args);
		return this;
	}

	@Override
	protected void onInit(View view, Bundle savedInstanceState) {
		super.onInit(view,savedInstanceState);
		setFloatBehavior((FloatBehavior)getActivity());
		if(type==4){
			try{
				// For dated activities, each finished page load posts a YueRemindEvent carrying
				// NumberUtil.parseInt(0); any exception while installing this listener is ignored.
				swipeRefreshLayout.setOnFinishLoadManager(new PageRecyclerLayout.OnFinishLoad<DateAction>() {
					@Override
					public void manageData(Constants.LoadType loadType, int pageSize, List<DateAction> list) {
						EventBus.getDefault().post(new YueRemindEvent(NumberUtil.parseInt(0)));
					}
				});
			}catch(Exception ex){}
		}else if(type==TYPE_INTEREST){//网格布局设置两列
			((PageGridRecyclerLayout)getSwipeRefreshLayout()).setColumn(2);
		}
	}

	@Override
	protected TypeToken setToken() {
		TypeToken token=null;
		switch (type){
			case 3:
				token=new TypeToken<List<MicroAction>>(){};
				break;
			case 4:
				token=new TypeToken<List<DateAction>>(){};
				break;
			default:
				token=new TypeToken<List<Action>>(){};
				break;
		}
		return token;
	}

	@Override
	protected String setUrl() {
		String url = null;
		switch (type){
			case 3:
				url= "activity/micro/myMicroActivities";
				break;
			case 4:
				url= "activity/date/list";
				break;
			default:
				url="activity/myActivities";
				break;
		}
		return url;
	}

	@Override
	protected void onBindParamMap(HashMap<String, Object> parmMap) {
		parmMap.put("userId", mUserId);
		switch (type){
			case 3:
				parmMap.put("filter", filterType);
				break;
			case 4:
				// Dated activities send a numeric type instead of the filter: created maps to 1,
				// joined maps to 0, and any other filter value sends no type parameter at all.
				if(filterType==TYPE_CREATED)
					parmMap.put("type",1);//测试创建--1
				else if(filterType==TYPE_JOINED)
					parmMap.put("type",0);//测试参加--0
				break;
			default:
				// sort is not assigned in this class, so it goes out as its default 0, which the
				// field's note lists as creation time descending.
				parmMap.put("filter", filterType);
				parmMap.put("sort", sort);
				break;
		}
	}

	@Override
	protected RecyclerView.Adapter setAdapter() {
		BaseRecyclerViewAdapter adapter = null;
		switch (type){
			case 3:
				adapter= new MicroActionAdapter(activity,recyclerview).setType(filterType);
				break;
			case 4:
				adapter= new DateActionAdapter(activity,recyclerview).setType(filterType);
				break;
			default:
				adapter= new PublicActionAdapter(activity,recyclerview).setType(filterType);
				break;
		}
		return adapter;
	}
}
