/*
 * Hosts a paged list: a pull-to-refresh container wrapping a recycler view, inside a multi-state
 * layout that switches between content, progress, empty and error views. load() builds request
 * parameters in a shared map and posts them through HttpUtil. Its list callback then sets, appends
 * or replaces the adapter's data and moves pageNum and the id cursors sinceId, endId and minId. An
 * AtomicBoolean stops a second load from starting while one is in flight, and it is cleared when a
 * request finishes. setInterfaceType must come before the map exists, and the adapter and url (or
 * the urls array for TYPE_STANDARD) are expected before initData.
 */
package com.valvira.m.matchu.view.recycler;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.bean.IdBean;
import com.valvira.m.matchu.http.HttpDataCallback;
import com.valvira.m.matchu.http.HttpDataListCallback;
import com.valvira.m.matchu.http.HttpUtil;
import com.valvira.m.matchu.util.Constants;
import com.valvira.m.matchu.util.DisplayUtil;
import com.valvira.m.matchu.util.UIHelper;
import com.google.gson.reflect.TypeToken;
import com.norsanor.sdk.video.VideoClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * T is the item type; in TYPE_POST_ID_ON_LOADMORE and TYPE_STANDARD, items are cast to IdBean to
 * read ids, so they must be IdBean instances there.
 */
public class PageRecyclerLayout<T> extends MultiStateLayout {
    protected BaseRecyclerViewAdapter<T> adapter;
    protected IRecyclerView recyclerview;
    protected HashMap<String, Object> map;
    protected HashMap<String, Object> expandParams;
    protected String[] urls;
    protected String url;
    /**
     * Last page requested: FIRSTLOAD and LOADMORE pre-increment it, a failure of those rolls it
     * back, and a successful REFRESH or PUSH resets it to 1.
     */
    protected volatile int pageNum = 0;
    private TypeToken token;
    private OnRequestSuccessListener onRequestSuccessListener;
    private OnPeopleCountObtainListener onPeopleCountObtainListener;
    private int interfaceType;
    /**
     * Request modes picked by setInterfaceType: page number only; page number plus the last item's
     * id on load-more; or the id-cursor mode that uses urls[0], urls[1] and urls[2].
     */
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_POST_ID_ON_LOADMORE = 1;
    public static final int TYPE_STANDARD = 2;
    /**
     * TYPE_STANDARD cursors: endId is the first item id of the last first load, sinceId the first
     * item id of the last push, and minId the last item id when paging began; FIRSTLOAD clears all
     * three.
     */
    private Long sinceId, endId, minId;
    /**
     * Stays true until the first TYPE_STANDARD first load ends or a refresh is turned into one;
     * while true, a first load shows the progress view and does not clear existing data.
     */
    private boolean isFirstLoad4StandardType = true;
    private ExtraResultManager mExtraResultManager;
    private OnFinishLoad mOnFinishLoadManager;
    /**
     * Set while a request is in flight; load() does nothing while it is true.
     */
    private AtomicBoolean loading = new AtomicBoolean(false);

    private SwipeRefreshLayout swipeRefreshLayout;
    protected FloatBehavior floatBehavior;

    public PageRecyclerLayout(Context context) {
        this(context, null);
    }

    public PageRecyclerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageRecyclerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    protected void init(Context context, AttributeSet attrs) {
        setEmptyLayoutResource(R.layout.widget_refresh_empty_view);
        setErrorLayoutResource(R.layout.widget_refresh_error_view);
        swipeRefreshLayout = new SwipeRefreshLayout(context);
        IRecyclerView recyclerview = new IRecyclerView(context);
        recyclerview.setHasFixedSize(true);
        recyclerview.setVerticalScrollBarEnabled(true);
        recyclerview.setMultiStateLayout(this);
        // Scrolling up reveals the floating bars and scrolling down hides them, once
        // setFloatBehavior has supplied one.
        recyclerview.setOnScrollDirectionChangedListener(new IRecyclerView.OnScrollDirectionChangedListener() {
            @Override
            public void onScrollDirectionChanged(boolean scrollUp) {
                if (floatBehavior != null) {
                    if (scrollUp) {
                        floatBehavior.showBar();
                    } else {
                        floatBehavior.hideBar();
                    }
                }
            }
        });
        swipeRefreshLayout.addView(recyclerview, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // A pull on the content list reloads from page 1 and stops any playing video through
        // VideoClient.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                load(Constants.LoadType.REFRESH);
                VideoClient.stop();
            }
        });
        // The local of the same name shadows the field, so it is stored here after setup.
        this.recyclerview = recyclerview;
        // The SwipeRefreshLayout becomes contentView, which setSpace, stopRefreshing and
        // showRefreshingBar later cast back.
        setContentView(swipeRefreshLayout);
    }

    /**
     * Never returns null: if the field was set to null, the caller gets a new, unattached instance
     * that changes nothing on screen.
     */
    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return swipeRefreshLayout == null ? new SwipeRefreshLayout(getContext()) : swipeRefreshLayout;
    }

    /**
     * Replaces only the field; contentView and the spinner that stopRefreshing acts on stay the
     * ones built in init.
     */
    public void setSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    /**
     * The empty view is cast to SwipeRefreshLayout, so its layout's root must be one; pulling it
     * reloads from page 1.
     */
    @Override
    protected void initEmptyView(ViewGroup emptyView) {
        super.initEmptyView(emptyView);

        ((SwipeRefreshLayout) emptyView).setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                load(Constants.LoadType.REFRESH);
            }
        });
        // Applies a top inset set before this view was built, with the spinner travelling from
        // topSpace to 30dp below it.
        if (topSpace != 0)
            ((SwipeRefreshLayout) emptyView).setProgressViewOffset(false, topSpace, topSpace + DisplayUtil.dip2px(30));
    }

    /**
     * Same as the empty view: the error layout's root must be a SwipeRefreshLayout, and a pull on
     * it reloads from page 1.
     */
    @Override
    protected void initErrorView(ViewGroup errorView) {
        super.initErrorView(errorView);
        ((SwipeRefreshLayout) errorView).setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                load(Constants.LoadType.REFRESH);
            }
        });
        if (topSpace != 0)
            ((SwipeRefreshLayout) errorView).setProgressViewOffset(false, topSpace, topSpace + DisplayUtil.dip2px(30));
    }

    /**
     * Counts the top spacer as one header row when a top inset is set.
     */
    public int getHeaderCount() {
        return topSpace > 0 ? 1 : 0;
    }

    public IRecyclerView getRecyclerView() {
        return recyclerview;
    }

    /**
     * initMap decides whether to add pageSize from interfaceType when it creates the map, so the
     * type can no longer change once the map exists.
     */
    public void setInterfaceType(int type) {
        if (map != null) {
            throw new RuntimeException("setInterfaceType方法必须放在设置map参数之前");
        }
        this.interfaceType = type;
    }

    /**
     * Puts data straight into the adapter without a request; pageNum and the id cursors are left
     * unchanged.
     */
    public void setFirstPageDate(List<T> data) {
        adapter.setData(data);
    }

    /**
     * On the content view, and on the empty and error views if already built, the spinner travels
     * from top to 30dp below it; the recycler gets the same top inset.
     */
    @Override
    public void setSpace(int top, int bottom) {
        super.setSpace(top, bottom);
        ((SwipeRefreshLayout) contentView).setProgressViewOffset(false, top, DisplayUtil.dip2px(30) + top);
        if (emptyView != null)
            ((SwipeRefreshLayout) emptyView).setProgressViewOffset(false, top, DisplayUtil.dip2px(30) + top);
        if (errorView != null)
            ((SwipeRefreshLayout) errorView).setProgressViewOffset(false, top, DisplayUtil.dip2px(30) + top);
        recyclerview.setTopSpace(top);
    }

    public void setOnPeopleCountObtainListener(OnPeopleCountObtainListener onPeopleCountObtainListener) {
        this.onPeopleCountObtainListener = onPeopleCountObtainListener;
    }

    public void setOnRequestSuccessListener(OnRequestSuccessListener onRequestSuccessListener) {
        this.onRequestSuccessListener = onRequestSuccessListener;
    }

    public void setToken(TypeToken token) {
        this.token = token;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUrls(String[] urls) {
        this.urls = urls;
    }

    /**
     * Creates the map on first use and merges expandParams into it, so callers can add request
     * parameters before loading.
     */
    public HashMap<String, Object> getMap() {
        initMap();
        return map;
    }

    public void setMap(HashMap<String, Object> map) {
        this.map = map;
    }

    /**
     * Copied into the map on each initMap call, overwriting keys of the same name.
     */
    public void setExpandParams(HashMap<String, Object> expandParams) {
        this.expandParams = expandParams;
    }

    public HashMap<String, Object> getExpandParams() {
        if (expandParams == null) expandParams = new HashMap<>();
        return expandParams;
    }

    public List<T> getData() {
        if (adapter == null) {
            throw new RuntimeException("adapter is null, must invoke setAdapter method before.");
        }
        return adapter.getDatas();
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    /**
     * The adapter must be a BaseRecyclerViewAdapter, or the cast throws ClassCastException.
     */
    public void setAdapter(RecyclerView.Adapter adapter) {
        this.adapter = (BaseRecyclerViewAdapter<T>) adapter;
        recyclerview.setAdapter(adapter);
    }

    /**
     * Starts the first page load; in TYPE_STANDARD this also clears the id cursors.
     */
    public void initData() {
        load(Constants.LoadType.FIRSTLOAD);
    }

    public void load(final Constants.LoadType type) {
        // A call made while a request is in flight is dropped, not queued.
        if (!loading.get()) {
            loading.set(true);
            initMap();
            int requestPage;
            // REFRESH and PUSH always ask for page 1 without touching pageNum; FIRSTLOAD and
            // LOADMORE advance it first, so pageNum 2 gives request page 3 and leaves pageNum at
            // 3.
            if (type == Constants.LoadType.REFRESH || type == Constants.LoadType.PUSH) {
                requestPage = 1;
            } else {
                requestPage = ++pageNum;
            }

            if (type == Constants.LoadType.REFRESH || type == Constants.LoadType.PUSH) {
                // Lets the extra-result manager adjust the map before a refresh or push; any
                // exception it throws is ignored.
                if (mExtraResultManager != null)
                    try {
                        mExtraResultManager.refreshMap(map);
                    } catch (Exception e) {
                    }
            }

            switch (interfaceType) {
                case TYPE_NORMAL:
                    map.put("pageNum", requestPage);
                    break;
                case TYPE_POST_ID_ON_LOADMORE:
                    map.put("pageNum", requestPage);

                    // lastId is the id of the last loaded item and is sent only on load-more;
                    // otherwise the key is removed, because the map keeps entries from earlier
                    // calls.
                    Long lastId = null;
                    if (type == Constants.LoadType.LOADMORE) {
                        List<T> data = adapter.getDatas();
                        if (data != null && data.size() > 0) {
                            lastId = ((IdBean) data.get(data.size() - 1)).getId();
                        }
                    }
                    if (lastId != null)
                        map.put("lastId", lastId);
                    else
                        map.remove("lastId");
                    break;
                case TYPE_STANDARD:
                    // Clearing also drops pageSize, the merged expandParams and any refreshMap
                    // entries, so in this mode only the keys set below are sent.
                    map.clear();
                    switch (type) {
                        // urls[0] pages the list, urls[1] serves PUSH, and urls[2] returns the
                        // integer read by requestPushCount.
                        case FIRSTLOAD:
                            url = urls[0];
                            map.put("pageNum", 1);
                            endId = null;
                            sinceId = null;
                            minId = null;
                            break;
                        case REFRESH:
                            url = urls[2];
                            if (endId != null)
                                map.put("endId", endId);
                            if (sinceId != null)
                                map.put("sinceId", sinceId);
                            break;
                        case PUSH:
                            url = urls[1];
                            if (endId != null)
                                map.put("endId", endId);
                            if (sinceId != null)
                                map.put("sinceId", sinceId);
                            break;
                        case LOADMORE:
                            url = urls[0];
                            // prePage is the page already shown: after page 1, request page 2
                            // sends prePage 1 and pageNum 2.
                            map.put("prePage", requestPage - 1);
                            map.put("pageNum", requestPage);
                            if (endId != null)
                                map.put("endId", endId);
                            if (sinceId != null)
                                map.put("sinceId", sinceId);
                            List<T> data = adapter.getDatas();
                            if (data != null && data.size() > 0) {
                                // minId is taken once, from the last item present when paging
                                // starts, and reused on later pages until a first load resets it.
                                if (minId == null) {
                                    minId = ((IdBean) data.get(data.size() - 1)).getId();
                                }
                                if (minId != null)
                                    map.put("minId", minId);
                            }
                            break;
                    }
                    break;
            }


            // A refresh of an empty list becomes a first load. The flag is lowered so that load
            // skips the progress view and clears data on success, and loading is released so the
            // nested call is not dropped.
            if (type == Constants.LoadType.REFRESH && interfaceType == TYPE_STANDARD && (adapter.getDatas() == null || adapter.getDatas().isEmpty())) {
                //refresh变first_load
                isFirstLoad4StandardType = false;
                loading.set(false);
                load(Constants.LoadType.FIRSTLOAD);
            } else if (interfaceType == TYPE_STANDARD && type == Constants.LoadType.REFRESH) {
                requestPushCount();
            } else {
                HttpDataListCallback<T> callback = new HttpDataListCallback<T>() {
                    @Override
                    public void onStart() {
                        // The full-screen progress shows only for a first load, and in
                        // TYPE_STANDARD only for the very first one.
                        if (type == Constants.LoadType.FIRSTLOAD && (interfaceType != TYPE_STANDARD || isFirstLoad4StandardType)) {
                            showProgress();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Clears the in-flight flag and stops the spinners for every type but
                        // LOADMORE, which has no pull spinner.
                        loading.set(false);
                        switch (type) {
                            case FIRSTLOAD:
                            case REFRESH:
                            case PUSH:
                                stopRefreshing();
                                break;
                        }
                    }

                    @Override
                    public void onSuccess(int count, List<T> list, Object extra) {
                        super.onSuccess(count, list, extra);
                        // The extra object sent with the list goes to the manager; its exceptions
                        // are swallowed so the list still updates.
                        if (mExtraResultManager != null)
                            try {
                                mExtraResultManager.manageExtraResult(extra);
                            } catch (Exception e) {
                                //do nothing but catch
                            }
                    }

                    @Override
                    public void onSuccess(int count, List<T> data) {
                        // The hook sees the raw response before the adapter check and any adapter
                        // update.
                        if (mOnFinishLoadManager != null) {
                            mOnFinishLoadManager.manageData(type, count, data);
                        }
                        if (adapter == null) {
                            throw new RuntimeException("adapter is null, must invoke setAdapter method before.");
                        }
                        showContent();
                        if (onPeopleCountObtainListener != null) {
                            onPeopleCountObtainListener.onPeopleCountObtain(count);
                        }
                        if (onRequestSuccessListener != null) {
                            onRequestSuccessListener.onRequestSuccess(type, requestPage, data);
                        }
                        switch (type) {
                            case FIRSTLOAD:
                                // endId records the first id of a fresh load; a repeated standard
                                // first load resets pageNum to 1 and empties the list before
                                // setting it.
                                if (interfaceType == TYPE_STANDARD) {
                                    if (data != null && data.size() > 0) {
                                        endId = ((IdBean) data.get(0)).getId();
                                    }
                                    if (!isFirstLoad4StandardType) {
                                        pageNum = 1;
                                        adapter.getDatas().clear();
                                    } else {
                                        isFirstLoad4StandardType = false;
                                    }
                                }
                                adapter.setData(count, data);
                                break;
                            case LOADMORE:
                                adapter.addData(count, data);
                                break;
                            // PUSH records the first returned id as sinceId, then falls through to
                            // REFRESH to replace the data and reset pageNum.
                            case PUSH:
                                if (data != null && data.size() > 0) {
                                    sinceId = ((IdBean) data.get(0)).getId();
                                }
                            case REFRESH:
                                pageNum = 1;
                                adapter.refreshData(count, data);
                                break;
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        switch (type) {
                            case FIRSTLOAD:
                                showError();
                                if (interfaceType == TYPE_STANDARD)
                                    isFirstLoad4StandardType = false;
                                break;
                            case LOADMORE:
                                adapter.setFooterState(0, false);
                                break;
                        }
                        // Undoes the pre-increment made for FIRSTLOAD and LOADMORE, so a retry
                        // asks for the same page.
                        if (type != Constants.LoadType.REFRESH && type != Constants.LoadType.PUSH)
                            pageNum--;
                        UIHelper.toastMessage(getContext(), msg);
                    }
                };

                // Only the first load may fall back to cached data when the network fails.
                HttpUtil.post4List(url, map, token, callback, type == Constants.LoadType.FIRSTLOAD ? HttpUtil.CacheType.CACHE_IF_NET_FAILURE : HttpUtil.CacheType.NO_CACHE);
            }
        }
    }


    /**
     * Posts the current map to url, which load has set to urls[2]. Every successful reply starts a
     * first load, and a zero or null count also shows content and stops the spinner first. A
     * failure only stops the spinner and shows the message.
     */
    void requestPushCount() {
        HttpDataCallback<Integer> integerHttpDataCallback = new HttpDataCallback<Integer>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {
                // Runs before onSuccess, so the first load started there is not rejected.
                loading.set(false);
            }

            @Override
            public void onSuccess(Integer data) {
                if (data == null || data == 0) {
                    showContent();
                    stopRefreshing();
                    load(Constants.LoadType.FIRSTLOAD);
                } else{
                    if (data < 0) {
                        load(Constants.LoadType.FIRSTLOAD);
                    } else {
                        load(Constants.LoadType.FIRSTLOAD);
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                stopRefreshing();
                UIHelper.toastMessage(getContext(), msg);
            }
        };
        HttpUtil.post(url,map,Integer.class,integerHttpDataCallback);
    }

    /**
     * pageSize 20 is added only when the map is new and the mode is not TYPE_STANDARD;
     * expandParams are merged on every call.
     */
    private void initMap() {
        if (map == null) {
            map = new HashMap<>();
            if (interfaceType != TYPE_STANDARD)
                map.put("pageSize", 20);
        }
        if (expandParams != null) {
            for (Map.Entry<String, Object> entry : expandParams.entrySet()) {
                map.put(entry.getKey(), entry.getValue());
            }
        }
    }

    public BaseRecyclerViewAdapter<T> getAdapter() {
        return adapter;
    }

    /**
     * The empty and error views may not be built yet, so each is checked for null; contentView is
     * always the SwipeRefreshLayout from init.
     */
    public void stopRefreshing() {
        ((SwipeRefreshLayout) contentView).setRefreshing(false);
        if (errorView != null)
            ((SwipeRefreshLayout) errorView).setRefreshing(false);
        if (emptyView != null)
            ((SwipeRefreshLayout) emptyView).setRefreshing(false);
    }

    public void showRefreshingBar() {
        ((SwipeRefreshLayout) contentView).setRefreshing(true);
        if (errorView != null)
            ((SwipeRefreshLayout) errorView).setRefreshing(true);
        if (emptyView != null)
            ((SwipeRefreshLayout) emptyView).setRefreshing(true);
    }

    public Long getSinceId() {
        return sinceId;
    }

    public void setSinceId(Long sinceId) {
        this.sinceId = sinceId;
    }

    public Long getEndId() {
        return endId;
    }

    public void setEndId(Long endId) {
        this.endId = endId;
    }

    public Long getMinId() {
        return minId;
    }

    public void setMinId(Long minId) {
        this.minId = minId;
    }

    public AtomicBoolean getLoading() {
        return loading;
    }

    /**
     * Applies the behavior's top and bottom insets through setSpace before keeping it for the
     * scroll listener.
     */
    public void setFloatBehavior(FloatBehavior floatBehavior) {
        if (floatBehavior != null) {
            setSpace(floatBehavior.getTopSpace(), floatBehavior.getBottomSpace());
        }
        this.floatBehavior = floatBehavior;
    }

    public void setExtraResultManager(ExtraResultManager extraResultManager) {
        mExtraResultManager = extraResultManager;
    }

    public void setOnFinishLoadManager(OnFinishLoad onFinishLoadManager) {
        mOnFinishLoadManager = onFinishLoadManager;
    }

    /**
     * Called after each successful list response with the load type, the page asked for and the
     * data.
     */
    public interface OnRequestSuccessListener {
        void onRequestSuccess(Constants.LoadType load, int page, List<?> data);
    }

    public interface OnPeopleCountObtainListener {
        void onPeopleCountObtain(int count);
    }

    /**
     * manageExtraResult gets the extra object of a list response; refreshMap may edit the request
     * parameters before a REFRESH or PUSH.
     */
    public interface ExtraResultManager {
        void manageExtraResult(Object object);

        void refreshMap(HashMap<String, Object> map);
    }

    /**
     * Receives each successful list response before the adapter is updated.
     */
    public interface OnFinishLoad<T> {
        void manageData(Constants.LoadType type, int count, List<T> data);
    }
}
