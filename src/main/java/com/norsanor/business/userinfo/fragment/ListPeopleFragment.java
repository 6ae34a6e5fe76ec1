/*
 * People list reused for several kinds of screen, chosen by the base class field type. setUrl maps
 * each type to an endpoint, onBindParamMap adds the parameters for that type plus location for
 * every type but TARENTO, and setAdapter returns a single reused UserFocusAdapter. The base class
 * drives loading; onLoad skips the automatic load on the search screen, and onDestroy releases the
 * adapter's event bus registration.
 */
package com.norsanor.business.userinfo.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvira.m.matchu.IApplication;
import com.valvira.m.matchu.bean.People;
import com.valvira.m.matchu.fragment.base.BaseListFragment;
import com.valvira.m.matchu.util.Constants;
import com.valvira.m.matchu.view.recycler.DividerItemDecoration;
import com.valvira.m.matchu.view.recycler.PageRecyclerLayout;
import com.google.gson.reflect.TypeToken;
import com.norsanor.business.userinfo.adapter.UserFocusAdapter;

import java.util.HashMap;
import java.util.List;

/**
 * 朋友列表
 */
@SuppressWarnings({"unused", "ResultOfMethodCallIgnored"})
public final class ListPeopleFragment extends BaseListFragment {

    // 按首字母排序
    public static final int SORT_LETTER = 1;
    // 按距离排序
    public static final int SORT_DISTANCE = 2;
    // 按时间序
    public static final int SORT_TIME = 3;
    // Created once and reused across setAdapter calls; unregistered from the event bus in
    // onDestroy.
    private UserFocusAdapter mAdapter;
    // Stays 0 when the fragment has no arguments; a missing "user_id" key also reads as 0.
    private long mUserId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read before the base view is built, so the value is ready when onBindParamMap runs.
        if (getArguments() != null) {
            // user id
            mUserId = getArguments().getLong("user_id");
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void onInit(View view, Bundle savedInstanceState) {
        super.onInit(view, savedInstanceState);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(activity);
        itemDecoration.setUnDrawEndLineCount(1);
        recyclerview.addItemDecoration(itemDecoration);

        //当父类中提供方法供子类实现功能时，子类没有提供此方法则不受影响。
        try {
            // Each page response can feed a rank back into the request map: an Integer becomes the
            // next "rank", anything else stores null, and refreshMap resets it to an empty string,
            // the same empty rank sent for nearby people.
            swipeRefreshLayout.setExtraResultManager(new PageRecyclerLayout.ExtraResultManager() {
                @Override
                public void manageExtraResult(Object object) {
                    if (object != null && object instanceof Integer) {
                        Integer rank = (Integer) object;
                        getMap().put("rank", rank);
                    } else {
                        getMap().put("rank", null);
                    }
                }

                @Override
                public void refreshMap(HashMap<String, Object> params) {
                    params.put("rank", "");
                }
            });
        } catch (Exception ignored) {
        }
    }

    @Override
    protected TypeToken setToken() {
        return new TypeToken<List<People>>() {
        };
    }

    @Override
    protected String setUrl() {
        // ATTENTION, FANS and FRIEND share one endpoint and are told apart by the "type" parameter
        // added in onBindParamMap.
        switch (type) {
            case Constants.PeopleType.TARENTO:
                // 匹配到的，也就是星光到的人
                return "find/findStarUsers";
            case Constants.PeopleType.ATTENTION:
            case Constants.PeopleType.FANS:
            case Constants.PeopleType.FRIEND:
                return "user/getRelatedUsers";
            case Constants.PeopleType.NEARBYPEOPLE:
                return "find/nearUser";
            case Constants.PeopleType.SEARCH:
                return "find/search";
            case Constants.PeopleType.FAT_USER:
                return "find/fateUser";
        }
        // Any type not matched above gets an empty URL.
        return "";
    }

    @Override
    protected void onBindParamMap(HashMap<String, Object> map) {
        // Types not listed here, such as TARENTO and FAT_USER, add no type-specific parameters.
        switch (type) {
            // 公用参数，按照时间序
            case Constants.PeopleType.ATTENTION:
            case Constants.PeopleType.FRIEND:
            case Constants.PeopleType.FANS:
                map.put("type", type);
                map.put("sort", SORT_TIME);
                // Only a positive id is sent, so without a "user_id" argument the request carries
                // no userId.
                if (mUserId > 0) {
                    map.put("userId", mUserId);
                }
                break;
            case Constants.PeopleType.NEARBYPEOPLE:
                map.put("rank", "");
                break;
            // 搜索
            case Constants.PeopleType.SEARCH:
                // Search sends type 1, not the fragment's own type value.
                map.put("type", 1);
                break;
        }
        // 除了星光到，其余所有都发送经纬度
        if (type != Constants.PeopleType.TARENTO) {

            // getLastLocation(false) is called once for each coordinate.
            map.put("longitude", IApplication.getInstance().getLastLocation(false).getLongitude());
            map.put("latitude", IApplication.getInstance().getLastLocation(false).getLatitude());

        }
    }

    @Override
    protected RecyclerView.Adapter setAdapter() {

        // Reused when it exists, so repeated calls keep one adapter and one event bus
        // registration.
        if (mAdapter == null) {
            mAdapter = new UserFocusAdapter(activity, recyclerview, TextView.class);
        }
        // Only friend, attention and fan lists change this setting; other types leave the
        // adapter's default.
        if (type == Constants.PeopleType.FRIEND || type == Constants.PeopleType.ATTENTION || type == Constants.PeopleType.FANS) {
            mAdapter.setHideRelationState(true);
        }
        return mAdapter;
    }

    @Override
    public void onLoad() {
        // 搜索页不自动加载
        if (type != Constants.PeopleType.SEARCH) {
            // The search screen does not load when shown; its first request has to be started
            // elsewhere.
            super.onLoad();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The null check covers onDestroy running before setAdapter ever created the adapter.
        if (mAdapter != null)
            mAdapter.unRegisterEventBus();
    }
}
