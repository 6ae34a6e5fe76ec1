/*
 * Base for list pages whose rows come through a PageRecyclerLayout, configured from the subclass's
 * TypeToken, URL, request parameters and adapter. onInit finds the layout and links it to a
 * FloatBehavior on the parent fragment or else the activity, then fills the request map.
 * onListener turns the list's scroll direction changes into showBar and hideBar calls on that
 * behavior. Extra parameters can be set before the view exists and are held in expandParams until
 * onInit copies them in. onLoad and update start loading, and onDestroy unregisters this fragment,
 * and its adapter when present, from EventBus.
 */
package com.valvira.m.matchu.fragment.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.view.recycler.FloatBehavior;
import com.valvira.m.matchu.view.recycler.IRecyclerView;
import com.valvira.m.matchu.view.recycler.PageRecyclerLayout;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class BaseRecyclerFragment extends BaseFragment {

    /**
     * Bundle key under which the page title survives recreation of the fragment.
     */
    private static final String KEY_PAGE_TITLE = "setPageTitle";

    /**
     * 列表控件
     */
    protected IRecyclerView recyclerview;

    /**
     * 分页控件
     */
    protected PageRecyclerLayout swipeRefreshLayout;

    /**
     * 标题
     */
    protected String pageTitle = "";

    /**
     * 标编号
     */
    protected int type = -1;

    /**
     * 设置页面标题，在页面滑动时作为视图标题，非必须
     */
    public BaseRecyclerFragment setPageTitle(String title) {
        pageTitle = title;
        return this;
    }

    public BaseRecyclerFragment setType(int type) {
        this.type = type;
        return this;
    }

    private FloatBehavior floatBehavior;


    /**
     * Holds parameters given before the view exists; afterwards the layout keeps its own, see
     * setExpandParams and getExpandParams.
     */
    protected HashMap<String, Object> expandParams;

    protected abstract RecyclerView.Adapter setAdapter();

    protected abstract TypeToken setToken();

    protected abstract String setUrl();

    protected abstract void onBindParamMap(HashMap<String, Object> map);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Nested fragments of this page go through its child fragment manager instead of the
        // inherited one.
        fragmentManager = getChildFragmentManager();
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_PAGE_TITLE))
            pageTitle = savedInstanceState.getString(KEY_PAGE_TITLE);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_PAGE_TITLE, pageTitle);
    }

    @Override
    protected void onInit(View view, Bundle savedInstanceState) {
        super.onInit(view, savedInstanceState);
        swipeRefreshLayout = (PageRecyclerLayout) view.findViewById(R.id.pageListRecyclerLayout);
        recyclerview = swipeRefreshLayout.getRecyclerView();
        FloatBehavior fragment = null;
        FloatBehavior activity = null;
        Fragment parentFragment = getParentFragment();
        Activity parentActivity = getActivity();
        // A parent fragment implementing FloatBehavior wins over the activity; if neither does,
        // setFloatBehavior is never called and scrolling moves no bars.
        if (parentFragment != null && parentFragment instanceof FloatBehavior) {
            fragment = (FloatBehavior) parentFragment;
            setFloatBehavior(fragment);
        } else if (parentActivity != null && parentActivity instanceof FloatBehavior) {
            activity = (FloatBehavior) parentActivity;
            setFloatBehavior(activity);
        }

        initInterfaceParam();
        // Copied after initInterfaceParam, so an entry here replaces a value that onBindParamMap
        // put under the same key.
        if (expandParams != null) {
            Iterator<Map.Entry<String, Object>> iterator = expandParams.entrySet().iterator();
            Map.Entry<String, Object> next = null;
            while (iterator.hasNext()) {
                next = iterator.next();
                getMap().put(next.getKey(), next.getValue());
            }
        }
    }

    /**
     * 初始化接口参数
     */
    protected void initInterfaceParam() {
        // Fills the layout in a fixed order: token and URL first, then the subclass writes request
        // parameters straight into the layout's map, then the adapter is attached.
        swipeRefreshLayout.setToken(setToken());
        swipeRefreshLayout.setUrl(setUrl());
        onBindParamMap(swipeRefreshLayout.getMap());
        swipeRefreshLayout.setAdapter(setAdapter());
    }

    @Override
    protected void onListener() {
        super.onListener();
        recyclerview.setOnScrollDirectionChangedListener(new IRecyclerView.OnScrollDirectionChangedListener() {
            @Override
            public void onScrollDirectionChanged(boolean isDown) {
                // true calls showBar and false calls hideBar; without a FloatBehavior the change
                // is ignored.
                if (floatBehavior != null) {
                    if (isDown) {
                        floatBehavior.showBar();
                    } else {
                        floatBehavior.hideBar();
                    }
                }
            }
        });
    }

    /**
     * 设置浮动标题及浮动底部的接口监听类，同时添加与底部浮动栏高度相等的内边距
     */
    public void setFloatBehavior(FloatBehavior floatBehavior) {
        // A null behavior leaves the previous one and the padding unchanged. Each side falls back
        // on its own: a subclass whose getTopSpace returns 0 while getBottomSpace stays null gets
        // top 0 and the behavior's bottom, e.g. the bottom_height dimension under a
        // BaseTabFragment.
        if (floatBehavior != null) {
            this.floatBehavior = floatBehavior;
            Integer top = getTopSpace();
            if (top == null) {
                top = floatBehavior.getTopSpace();
            }

            Integer bottom = getBottomSpace();
            if (bottom == null) {
                bottom = floatBehavior.getBottomSpace();
            }
            swipeRefreshLayout.setSpace(top, bottom);
        }
    }

    /**
     * 获取顶部浮动间距
     */
    protected Integer getTopSpace() {
        // null means take the FloatBehavior's value; override to force a top padding.
        return null;
    }

    /**
     * 获取底部浮动间距
     */
    protected Integer getBottomSpace() {
        return null;
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // Starts the first load through the layout.
        swipeRefreshLayout.initData();
    }

    @Override
    public CharSequence getPageTitle() {
        return pageTitle;
    }

    public HashMap<String, Object> getMap() {
        return swipeRefreshLayout.getMap();
    }

    public HashMap<String, Object> getExpandParams() {
        // Before onInit the returned map is the pending one, so callers can fill it in place and
        // onInit copies it; afterwards the layout's own map is returned.
        if (swipeRefreshLayout == null) {
            if (expandParams == null) {
                expandParams = new HashMap<String, Object>();
            }
            return expandParams;
        } else {
            return swipeRefreshLayout.getExpandParams();
        }
    }

    /**
     * 更新数据
     */
    public void update() {
        // Resets paging to 0 before reloading, so the reload starts again from the first page.
        swipeRefreshLayout.setPageNum(0);
        swipeRefreshLayout.initData();
    }

    protected int marginTop;

    public int getMarginTop() {
        return marginTop;
    }

    public void setMarginTop(int marginTop) {
        this.marginTop = marginTop;
    }

    protected int marginBottom;

    public int getMarginBottom() {
        return marginBottom;
    }

    public void setMarginBottom(int marginBottom) {
        this.marginBottom = marginBottom;
    }

    public BaseRecyclerFragment setExpandParams(HashMap<String, Object> params) {
        // A null map is ignored; once the view exists the map goes straight to the layout and is
        // not copied into the request map by onInit.
        if (params != null) {
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setExpandParams(params);
            } else {
                expandParams = params;
            }
        }
        return this;
    }

    public int getType() {
        return type;
    }

    public BaseRecyclerFragment registerEventBus() {
        // Registers with the default EventBus; onDestroy undoes this.
        EventBus.getDefault().register(this);
        return this;
    }

    public BaseRecyclerFragment unRegisterEventBus() {
        EventBus.getDefault().unregister(this);
        return this;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        unRegisterEventBus();
        // The adapter is also unregistered, but only when the layout and an adapter exist.
        if (swipeRefreshLayout != null && swipeRefreshLayout.getAdapter() != null) {
            swipeRefreshLayout.getAdapter().unRegisterEventBus();
        }
    }

    public PageRecyclerLayout getSwipeRefreshLayout() {
        return swipeRefreshLayout;
    }

    public IRecyclerView getRecyclerview() {
        return recyclerview;
    }
}
