/*
 * Shows a paged list of a user's topics from one endpoint, using the filter argument, sort and
 * user id as parameters. The fragment registers itself on the EventBus when its view is created
 * and unregisters in onDestroy. A relay event triggers a full reload with a progress indicator.
 * Comment autoplay follows resume, pause and visibility, and video playback is paused whenever the
 * page is paused or hidden.
 */
package com.norsanor.business.userinfo.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valvira.m.matchu.fragment.base.BaseListFragment;
import com.valvira.m.matchu.util.Constants;
import com.valvira.m.matchu.util.thirdplatform.ThirdPlatformUtil;
import com.google.gson.reflect.TypeToken;
import com.norsanor.business.show.adapter.AbstractShowAdapter;
import com.norsanor.business.show.adapter.ShowListAdapter;
import com.norsanor.business.show.bean.Show;
import com.norsanor.business.show.event.ShowOperateEvent;
import com.norsanor.sdk.video.VideoClient;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

public class ListUserShowFragment extends BaseListFragment {

	public final static int TYPE_CREATED = 1;
	public final static int TYPE_JOINED = 3;
	/**转发**/
	public final static int TYPE_RELAY = 8;

	private long mUserId;
	private int actionType;
	/**0-按创建时间降序 1-按创建时间升序 2-按点赞数降序*/
	private int sort;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.mUserId = getArguments().getLong("user_id");
		this.actionType = getArguments().getInt("type");
		// The isRegistered check keeps a recreated view from registering the same instance twice.
		if (!EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().register(this);
		// Stores the page type in ThirdPlatformUtil; setUserVisibleHint stores it again when the
		// page becomes visible, so the stored value follows the page on screen.
		ThirdPlatformUtil.setShowPageTypeTemp(actionType);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected TypeToken setToken() {
		return new TypeToken<List<Show>>() {
		};
	}

	@Override
	protected String setUrl() {
		return "topic/mineTopic";
	}

	@Override
	protected void onBindParamMap(HashMap<String, Object> parmMap) {
		parmMap.put("filter", actionType);
		parmMap.put("sort", sort);
		parmMap.put("userId", mUserId);
	}

	@Override
	protected RecyclerView.Adapter setAdapter() {
		return new ShowListAdapter(activity,recyclerview,swipeRefreshLayout).setPageType(actionType);
	}

	@Override
	public void onResume() {
		setCommentPlay(true);
		super.onResume();
	}

	@Override
	public void onPause() {
		setCommentPlay(false);
		VideoClient.pause();
		super.onPause();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		setCommentPlay(isVisibleToUser);
		if(!isVisibleToUser){
			VideoClient.pause();
		}else{
			// isCreated guards the case where setUserVisibleHint is called before the view has
			// been created.
			if(isCreated())
				ThirdPlatformUtil.setShowPageTypeTemp(actionType);
		}
	}

	/**
	 * 设置评论是否自动播放
     */
	private void setCommentPlay(boolean flag){
		// The null checks cover calls made before the list layout or its adapter exist; the
		// adapter is cast to AbstractShowAdapter, so it must extend that type.
		if(swipeRefreshLayout!=null){
			AbstractShowAdapter showAdapter = (AbstractShowAdapter)swipeRefreshLayout.getAdapter();
			if(showAdapter!=null){
				if(flag)
					showAdapter.startPlayComment();
				else
					showAdapter.stopPlayComment();
			}

		}
	}

	/**
	 * 收到show操作事件时刷新列表
	 */
	public void onEventMainThread(ShowOperateEvent event) {
		if(event.getType() == ShowOperateEvent.ShowOperateType.RELAY){
			swipeRefreshLayout.showProgress();
			swipeRefreshLayout.load(Constants.LoadType.REFRESH);
		}
	}

	@Override
	public void onDestroy() {
		// Releases the adapter's own event registration as well as this fragment's.
		swipeRefreshLayout.getAdapter().unRegisterEventBus();
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
