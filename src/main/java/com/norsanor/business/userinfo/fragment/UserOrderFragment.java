/*
 * Lists the logged-in user's orders from the order endpoint, using the inherited type as the
 * filter. Whenever a payment or refund succeeds, it reloads from the first page. It registers on
 * the event bus in onCreate so that payment events reach onEventMainThread.
 */
package com.norsanor.business.userinfo.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.valvira.m.matchu.IApplication;
import com.valvira.m.matchu.bean.ActionOrder;
import com.valvira.m.matchu.event.AliPayEvent;
import com.valvira.m.matchu.fragment.base.BaseListFragment;
import com.google.gson.reflect.TypeToken;
import com.norsanor.business.userinfo.adapter.UserOrderAdapter;

import java.util.HashMap;
import java.util.List;

public class UserOrderFragment extends BaseListFragment {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		registerEventBus();
	}

	@Override
	protected TypeToken setToken() {
		return new TypeToken<List<ActionOrder>>(){};
	}

	@Override
	protected String setUrl() {
		return "trade/getOrderList";
	}

	@Override
	protected void onBindParamMap(HashMap<String, Object> parmMap) {
		// The user id comes from the logged-in user rather than from an argument, so a logged-in
		// user must exist whenever a request is built.
		parmMap.put("userId",IApplication.getInstance().getLoginUser().getId());
		parmMap.put("filter", type);
	}

	@Override
	protected RecyclerView.Adapter setAdapter() {
		return new UserOrderAdapter(activity,recyclerview);
	}

	@Override
	public void refresh() {
		// The page number is reset to 0 before initData so that the reload starts from the first
		// page.
		swipeRefreshLayout.setPageNum(0);
		swipeRefreshLayout.initData();
	}

	public void onEventMainThread(AliPayEvent aliPayEvent) {
		if (aliPayEvent.getType() == AliPayEvent.PayResultType.PAY_SUCCESS
				|| aliPayEvent.getType() == AliPayEvent.PayResultType.REFUND_SUCCESS)
			refresh();
	}
}
