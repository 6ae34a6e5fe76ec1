/*
 * One paged list of activities, whose behaviour depends on the inherited type field. The type
 * picks the endpoint, the "type" request code and whether location is sent. MINE pages switch to a
 * standard interface with their own endpoints. Pages registered on the event bus react to add and
 * update events by inserting at the top or reloading.
 */
package com.norsanor.business.action.fragment;

import android.support.v7.widget.RecyclerView;

import com.valvira.m.matchu.IApplication;
import com.valvira.m.matchu.bean.Action;
import com.valvira.m.matchu.event.ActionOperateEvent;
import com.valvira.m.matchu.fragment.base.BaseListFragment;
import com.valvira.m.matchu.util.Constants;
import com.google.gson.reflect.TypeToken;
import com.norsanor.business.action.adapter.ActionAdapter;

import java.util.HashMap;
import java.util.List;
import com.valvira.m.matchu.view.recycler.PageRecyclerLayout;

public final class ListActionFragment extends BaseListFragment {

    @Override
    protected TypeToken setToken() {
        return new TypeToken<List<Action>>() {
        };
    }

    @Override
    protected String setUrl() {
        // Every listed type except NEARBY uses activity/search. Unlisted types also keep this
        // default. For MINE, initInterfaceParam later replaces the endpoints.
        String url = "activity/search";
        switch (type) {
            case Constants.ActionShowListType.NEW://最新
            case Constants.ActionShowListType.RECOMMEND://推荐
            case Constants.ActionShowListType.HOT://热门
            case Constants.ActionShowListType.MINE://我的
                url = "activity/search";
                break;
            case Constants.ActionShowListType.NEARBY: //附近
                url = "find/nearActivity";
                break;
        }
        return url;
    }

    @Override
    protected void onBindParamMap(HashMap<String, Object> params) {
        // Each type maps to a request code: NEW 1, RECOMMEND 3, SEARCH 5, HOT 6. MINE and NEARBY
        // add no "type" entry.
        switch (type) {
            case Constants.ActionShowListType.NEW://最新
                params.put("type", 1);
                break;
            case Constants.ActionShowListType.RECOMMEND://推荐
                params.put("type", 3);
                break;
            case Constants.ActionShowListType.SEARCH:
                params.put("type", 5);
                break;
            case Constants.ActionShowListType.HOT://热门
                params.put("type", 6);
                break;
        }
        // Every type except MINE sends the last known longitude and latitude.
        if (type != Constants.ActionShowListType.MINE) {
            params.put("longitude", IApplication.getInstance().getLastLocation(false).getLongitude());
            params.put("latitude", IApplication.getInstance().getLastLocation(false).getLatitude());
        }

    }

    @Override
    protected RecyclerView.Adapter setAdapter() {
        // The adapter is tagged with the page title, so setPageTitle must be called before the
        // adapter is created. ActionFragment does this when building its pages.
        return new ActionAdapter(activity, recyclerview).tag(getPageTitle().toString());
    }

    @Override
    protected void initInterfaceParam() {
        // The interface type is set before the base call, so base initialization sees the standard
        // type for MINE.
        if (type == Constants.ActionShowListType.MINE) {//初始化已发布活动的类型是我的
            swipeRefreshLayout.setInterfaceType(PageRecyclerLayout.TYPE_STANDARD);
        }
        super.initInterfaceParam();
        if (type == Constants.ActionShowListType.MINE) {//如果是已发布活动我的，修改已发布活动接口
            // The URL list is set after the base call, so for MINE these three endpoints are what
            // the layout holds when init returns.
            swipeRefreshLayout.setUrls(new String[]{"activity/findUserRelatedActivities", "activity/pullList", "activity/pushCount"});
        }
    }

    /**
     * Called by the event bus, so only registered instances receive it.
     */
    public void onEventMainThread(ActionOperateEvent event) {
        if (event.getType() == ActionOperateEvent.ActivityOperateType.ADD || event.getType() == ActionOperateEvent.ActivityOperateType.UPDATE) {
            // The event object is read as a success flag. A null object counts as failure, and
            // failed events are ignored.
            boolean isSucces = event.getObject() == null ? false : (boolean) event.getObject();
            if (isSucces) {
                switch (event.getType()) {
                    case ADD://插入数据源中一条数据
                        //只有已发布活动或着最新活动，才执行插入数据
                        if ((type == Constants.ActionShowListType.MINE || type == Constants.ActionShowListType.NEW) && swipeRefreshLayout.getAdapter() != null) {
                            ActionAdapter adapter = (ActionAdapter) swipeRefreshLayout.getAdapter();
                            Action action = event.getAction();
                            if (action != null) {
                                adapter.notifyInsertTop(action);
                            }
                        }
                        break;
                    case UPDATE://更新活动
                        // An update reloads the whole list rather than patching a single row.
                        refresh();
                        break;
                }
            }
        }
    }

    @Override
    public void refresh() {
        // Resets to page 0 before reloading, so paging starts over from the first page.
        swipeRefreshLayout.setPageNum(0);
        swipeRefreshLayout.initData();
    }
}
