/*
 * Loads and shows a circle's members from "circle/members", parsed as a list of People. The circle
 * id, keyletter, adapter tag and member status come from the arguments in onCreateView. Tag 1
 * picks the categorized adapter and any other value the letter adapter, and an empty keyletter
 * selects the smaller top spacing. The parent fragment filters the list by editing getMap() and
 * calling update. EventBus member and admin events trigger a full refresh.
 */
package com.norsanor.business.circle.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.bean.People;
import com.valvira.m.matchu.fragment.base.BaseListFragment;
import com.valvira.m.matchu.util.Constants;
import com.valvira.m.matchu.view.recycler.BaseRecyclerViewAdapter;
import com.google.gson.reflect.TypeToken;
import com.norsanor.business.circle.CircleOperateEvent;
import com.norsanor.business.circle.adapter.CircleCategorizedMemberAdapter;
import com.norsanor.business.circle.adapter.CircleLetterMemberAdapter;
import com.norsanor.business.circle.adapter.CircleMemberAdapter;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

/**
 * 圈子成员列表
 */
public class CircleMemberListFragment extends BaseListFragment {
	private long mCircleId; //圈子id
	private Constants.PeopleStatus4Group circleStatus; // 圈子中显示的人员的状态
	private int adapterTag; // 判断当前fragment使用哪一个adapter标示
	private String keyWord; // 首字母/"全"
	private RecyclerView.Adapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mCircleId = getArguments().getLong("circle_id");
		keyWord = getArguments().getString("keyletter");
		adapterTag = getArguments().getInt("circle_memter_list_adapter_tag");
		circleStatus = (Constants.PeopleStatus4Group) getArguments().getSerializable("circleStatus");
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected TypeToken setToken() {
		return new TypeToken<List<People>>() {
		};
	}

	@Override
	protected String setUrl() {
		return "circle/members";
	}

	@Override
	protected Integer getTopSpace() {
		// With the empty keyletter the space is head_height plus one navigation_heigh. With "全" it
		// is head_height plus three times navigation_heigh.
		return TextUtils.isEmpty(keyWord) ? getTopSpaceWithoutLetter()
				: getTopSpaceWithLetter();
	}

	private int getTopSpaceWithLetter() {
		return getResources().getDimensionPixelSize(R.dimen.head_height)
				+ (getResources().getDimensionPixelSize(R.dimen.navigation_heigh) * 3);
	}

	private int getTopSpaceWithoutLetter() {
		return getResources().getDimensionPixelSize(R.dimen.head_height)
				+ getResources().getDimensionPixelSize(
						R.dimen.navigation_heigh);
	}


	@Override
	protected void onBindParamMap(HashMap<String, Object> map) {
		// The circle id is always sent; letter is added only when mKeyLetter is non-empty.
		map.put("id", mCircleId);
		if(!TextUtils.isEmpty(mKeyLetter)){
			map.put("letter", mKeyLetter);
		}
		if(!TextUtils.isEmpty(keyWord)){
		}
	}

	@Override
	protected RecyclerView.Adapter setAdapter() {
		// Tag 1 gets the categorized adapter; every other value, including a missing tag read as
		// 0, gets the letter adapter.
		if (adapterTag == 1) {
			adapter = new CircleCategorizedMemberAdapter<People>(activity, recyclerview, circleStatus);
		} else {
			adapter = new CircleLetterMemberAdapter<People>(activity, recyclerview, circleStatus);
		}
		// The adapter is kept in a field so setManagerState and getAdapter reach the same
		// instance.
		return adapter;
	}


	private String mKeyLetter;//首字母

	public void setManagerState(boolean state) {
		// Before setAdapter runs, adapter is null and instanceof is false, so the call does
		// nothing.
		if (adapter instanceof BaseRecyclerViewAdapter) {
			((BaseRecyclerViewAdapter) adapter).setManagerState(state);
		}
	}
	
	@Override
	public RecyclerView.Adapter getAdapter() {
		return adapter;
	}

	/**
	 * 设置适配器
	 * 
	 * @param adapter
	 */
	public void setBinderAdapter(CircleMemberAdapter adapter) {
		// Attaches the current recycler view and replaces the stored adapter, so later
		// manager-mode calls go to the new one.
		adapter.setRecyclerView(recyclerview);
		this.adapter = adapter;
	}

	public void onEventMainThread(CircleOperateEvent event) {
		// Deleting a member or adding or removing an admin reloads the whole list. Other event
		// types are ignored.
		switch (event.getType()) {
			case DELMEMBER:
			case ADDADMIN:
			case REMOVEADMIN:
				swipeRefreshLayout.load(Constants.LoadType.REFRESH);
				break;
		}
	}

	@Override
	public void onDestroy() {
		// Unregistering is paired with the register in onCreate, so no events arrive after
		// destruction.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
