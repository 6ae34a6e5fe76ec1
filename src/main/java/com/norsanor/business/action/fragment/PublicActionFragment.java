/*
 * Shows a paged list of actions whose endpoint and request parameters depend on an integer type,
 * an optional tag id and an optional filter. onCreate reads all three from the fragment arguments.
 * It overrides the BaseListFragment hooks for URL, Gson type token, parameter binding and adapter.
 * The fragment is registered on EventBus from onCreate to onDestroy, and a REFRESH
 * ActionOperateEvent reloads it from page 0 unless it is bound to a tag. A
 * PublicActionSubscribeEvent is posted whenever the fragment becomes visible or unhidden, and on
 * each load when the type is 7.
 */
package com.norsanor.business.action.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.valvira.m.matchu.IApplication;
import com.valvira.m.matchu.bean.Action;
import com.valvira.m.matchu.bean.PublicActionFilter;
import com.valvira.m.matchu.event.ActionOperateEvent;
import com.valvira.m.matchu.event.PublicActionSubscribeEvent;
import com.valvira.m.matchu.fragment.base.BaseListFragment;
import com.google.gson.reflect.TypeToken;
import com.norsanor.business.action.adapter.PublicActionAdapter;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

public class PublicActionFragment extends BaseListFragment {

    private PublicActionFilter publicActionFilter;
    //标签
    private int tagId = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        if (getArguments() != null) {
            // Bundle.getInt returns 0 when the "type" key is absent, so a type set earlier through
            // setType is overwritten whenever arguments exist.
            this.type = getArguments().getInt("type");
            // Defaults to -1 when absent. Only positive values count as a tag, both for the tagIds
            // parameter and for ignoring refresh events.
            this.tagId = getArguments().getInt("tag_id", -1);
            this.publicActionFilter = (PublicActionFilter) getArguments().getSerializable("filter_extra");
        }
    }

    @Override
    protected void onInit(View view, Bundle savedInstanceState) {
        super.onInit(view, savedInstanceState);
    }

    @Override
    protected TypeToken setToken() {
        return new TypeToken<List<Action>>() {
        };
    }

    @Override
    protected String setUrl() {
        // Every type other than 9 falls through to the search endpoint. The listed cases 0, 2, 4
        // and 7 share the default branch.
        switch (type) {
            case 0:
            case 2:
            case 4:
            case 7:
            default:
                return "activity/search";

            case 9:
                return "activity/official";
        }
    }

    @Override
    public PublicActionFragment setType(int type) {
        this.type = type;

        return this;
    }

    /**
     * 设置扩展参数
     *
     * @param expandParams 扩展参数
     */
    @Override
    public PublicActionFragment setExpandParams(HashMap<String, Object> expandParams) {
        if (expandParams == null)
            return this;

        // Once the swipe layout exists, the parameters go straight to it; before that they are
        // held in expandParams. A null argument leaves both unchanged.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setExpandParams(expandParams);
        } else {
            this.expandParams = expandParams;
        }

        return this;
    }

    public PublicActionFragment setIsSearch(boolean isSearch) {
        return this;
    }


    @Override
    protected void onBindParamMap(HashMap<String, Object> paramMap) {
        // The fragment type is sent as-is unless a case below overwrites it. For example, type 0
        // sends 1, 2 sends 3, 4 sends 5 and 7 sends 7, while type 1 keeps 1 and adds the last
        // known device coordinates.
        paramMap.put("type", type);
        switch (type) {
            case 0:
                paramMap.put("type", 1);
                break;
            case 1:
                //周边活动
                paramMap.put("longitude", IApplication.getInstance().getLastLocation(false).getLongitude());
                paramMap.put("latitude", IApplication.getInstance().getLastLocation(false).getLatitude());
                break;
            case 2:
                paramMap.put("type", 3);
                break;
            case 4:
                paramMap.put("type", 5);
                break;
            case 7:
                paramMap.put("type", 7);
                break;
        }
        // Sent only for a positive tag id, so the default -1 adds nothing.
        if (tagId > 0) {
            paramMap.put("tagIds", tagId);
        }
        if (publicActionFilter != null) {
            //活动类型
            if (publicActionFilter.getType() > 0) {
                // This runs after the switch, so a positive filter type wins. For example,
                // fragment type 2 would send 3, but a filter type of 4 sends 4.
                paramMap.put("type", publicActionFilter.getType());
            }
            //筛选条件
            paramMap.put("locationType", publicActionFilter.getWorldType());
            // locationType is always sent with a filter. When it is 0, no coordinate, city or
            // distance keys are added. A location id of 0 means the device's last location; any
            // other id sends that city's coordinates and cityId.
            if (publicActionFilter.getWorldType() != 0) {
                //地点类型
                if (publicActionFilter.getLocationBean() != null) {
                    if (publicActionFilter.getLocationBean().getLocationId() == 0) {
                        //附近
                        paramMap.put("longitude", IApplication.getInstance().getLastLocation(false).getLongitude());
                        paramMap.put("latitude", IApplication.getInstance().getLastLocation(false).getLatitude());
                    } else {
                        //指定城市
                        paramMap.put("longitude", publicActionFilter.getLocationBean().getLongitude());
                        paramMap.put("latitude", publicActionFilter.getLocationBean().getLatitude());
                        paramMap.put("cityId", publicActionFilter.getLocationBean().getLocationId());
                    }
                }
                paramMap.put("minDistance", publicActionFilter.getMinDist());
                paramMap.put("maxDistance", publicActionFilter.getMaxDist());
            }
            //费用类型
            if (publicActionFilter.getFeeType() >= 0) {
                // A negative fee type leaves out all three fee keys; the date is sent with every
                // filter.
                paramMap.put("feeType", publicActionFilter.getFeeType());
                paramMap.put("minFee", publicActionFilter.getMinfee());
                paramMap.put("maxFee", publicActionFilter.getMaxfee());
            }
            //时间
            paramMap.put("date", publicActionFilter.getDatetime());
        }
    }

    @Override
    protected RecyclerView.Adapter setAdapter() {
        // The adapter gets the list view and the same tag id this fragment filters by.
        return new PublicActionAdapter(activity, recyclerview).setTagId(tagId);
    }


    @Override
    public void refresh() {
        // Jumps to the top and shows the refresh bar at once. The page number is reset to 0 and
        // data reloaded 200 ms later on the layout's message queue.
        recyclerview.scrollToPosition(0);
        swipeRefreshLayout.showRefreshingBar();
        swipeRefreshLayout.postDelayed(new Runnable() {

            @Override
            public void run() {
                swipeRefreshLayout.setPageNum(0);
                swipeRefreshLayout.initData();
            }
        }, 200);
    }

    @Override
    public void onLoad() {
        super.onLoad();
        if (type == 7) {
            EventBus.getDefault().post(new PublicActionSubscribeEvent(true));
        }
    }

    @Override
    protected void onListener() {
        super.onListener();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();

    }

    public void onEventMainThread(ActionOperateEvent event) {
        // Fragments bound to a positive tag ignore these events, so only untagged lists reload on
        // REFRESH.
        if (tagId > 0)
            return;
        switch (event.getType()) {
            case REFRESH:
                refresh();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Posts on every transition to visible, so repeated tab switches post repeatedly.
        if (isVisibleToUser) {
            EventBus.getDefault().post(new PublicActionSubscribeEvent(true));
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            EventBus.getDefault().post(new PublicActionSubscribeEvent(true));
        }

    }
}
