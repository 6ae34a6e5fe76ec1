/*
 * One page of the home show feed. It loads "topic/findHomeTopics" into TypeRecordObject records,
 * shown through a ShowListWithActionAdapter. Request parameters come from the tag id, filter and
 * type read from the arguments in onCreate. Comment playback, video and the banner carousel follow
 * two flags, this page's own visibility hint and its parent's visibility, and play only when both
 * are true. The fragment registers for events when created and reloads from page 0 when a REFRESH
 * or ADD event arrives.
 */
package com.norsanor.business.show.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.bean.ShowFilter;
import com.valvira.m.matchu.fragment.base.BaseListFragment;
import com.valvira.m.matchu.util.thirdplatform.ThirdPlatformUtil;
import com.google.gson.reflect.TypeToken;
import com.norsanor.business.show.adapter.AbstractShowAdapter;
import com.norsanor.business.show.adapter.ShowListWithActionAdapter;
import com.norsanor.business.show.event.ShowOperateEvent;
import com.norsanor.sdk.http.bean.TypeRecordObject;
import com.norsanor.sdk.utils.CarouselTools;
import com.norsanor.sdk.video.VideoClient;

import java.util.HashMap;
import java.util.List;
import com.valvira.m.matchu.view.recycler.PageRecyclerLayout;

public final class ShowHomePageListFragment extends BaseListFragment {

    private Integer tagId;
    /**
     * Starts true, so before any parent call the page's own hint alone decides playback.
     */
    private boolean isFatherFragmentVisibleToUser=true;
    private boolean isVisibleToUser;
    private ShowFilter showFilter;
    private AbstractShowAdapter abstractShowAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerEventBus();
        if (getArguments() != null) {
            // A missing tag_id gives -1, which onBindParamMap leaves out of the request. A missing
            // type gives 0.
            tagId = getArguments().getInt("tag_id",-1);
            showFilter=(ShowFilter)getArguments().getSerializable("filter_extra");
            type=getArguments().getInt("type");
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_show_page, container, false);
    }

    @Override
    protected void onInit(View view, Bundle savedInstanceState) {
        super.onInit(view, savedInstanceState);
    }

    @Override
    protected TypeToken setToken() {
        return new TypeToken<List<TypeRecordObject>>() {
        };
    }
    @Override
    protected String setUrl() {
        return "topic/findHomeTopics";
    }
    @Override
    protected void onBindParamMap(HashMap<String, Object> map) {
        // A type of 0 or less is left out of the request.
        if (type>0){
            map.put("type", type);
        }
        if (tagId!=null&&tagId>0){
            map.put("tagId",tagId);
        }
        if (showFilter!=null){
            // locationId is sent only when the filter has a location with a non-zero id. sex,
            // minAge and maxAge are always sent when a filter is present.
            if (showFilter.getLocationBean()!=null&&showFilter.getLocationBean().getLocationId()!=0){
                map.put("locationId", showFilter.getLocationBean().getLocationId());
            }
            map.put("sex", showFilter.getSex());
            map.put("minAge",showFilter.getMinAge());
            map.put("maxAge",showFilter.getMaxAge());
            if (showFilter.getType()>0){
                // The filter's type overwrites the page type under the same key. With page type 2
                // and filter type 3, the request sends type=3.
                map.put("type",showFilter.getType());
            }
        }
    }

    @Override
    protected RecyclerView.Adapter setAdapter() {
        // Kept in a field so the lifecycle methods can reach the adapter's header banner for the
        // carousel.
        abstractShowAdapter=new ShowListWithActionAdapter(activity,recyclerview,swipeRefreshLayout).setPageType(type);
        return abstractShowAdapter;
    }
    @Override
    protected void initInterfaceParam() {
        // Set before super.initInterfaceParam, which runs with the chosen interface type.
        swipeRefreshLayout.setInterfaceType(PageRecyclerLayout.TYPE_NORMAL);
        super.initInterfaceParam();
    }


    @Override
    public void onResume() {
        super.onResume();
        ((AbstractShowAdapter) swipeRefreshLayout.getAdapter())
                .startPlayComment();
        if (abstractShowAdapter!=null){
            // Only started after setAdapter has run; before that there is no banner to rotate.
            CarouselTools.getInstance().start(abstractShowAdapter.getHeaderBanner());
        }
    }

    @Override
    public void onPause() {
        // Comment play and video stop before super.onPause runs.
        setCommentPlay(false);
        VideoClient.pause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Releases the adapter's event bus registration before the fragment is destroyed.
        swipeRefreshLayout.getAdapter().unRegisterEventBus();
        super.onDestroy();
    }

    @Override
    public synchronized void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser=isVisibleToUser;
        // The parent is visible, so this page follows its own hint. The page-type marker 3 is set
        // only when the page becomes visible after creation. The carousel is restarted in both
        // cases.
        if (isFatherFragmentVisibleToUser){
            setCommentPlay(isVisibleToUser);
            if (!isVisibleToUser) {
                VideoClient.pause();
            }else{
                if (isCreated()){
                    ThirdPlatformUtil.setShowPageTypeTemp(3);
                }
            }
            if (abstractShowAdapter!=null){
                CarouselTools.getInstance().start(abstractShowAdapter.getHeaderBanner());
            }
        }else{
            // A hidden parent overrides the page's own hint and stops comment play, video and the
            // carousel.
            setCommentPlay(false);
            VideoClient.pause();
            CarouselTools.getInstance().stop();
        }
    }

    public synchronized void setFatherFragmentVisiable(boolean fatherFragmentVisibleToUser){
        this.isFatherFragmentVisibleToUser =fatherFragmentVisibleToUser;
        // Only matters while this page is itself visible; otherwise the parent flag is stored for
        // the next setUserVisibleHint.
        if (isVisibleToUser){
            setCommentPlay(fatherFragmentVisibleToUser);
            if (!fatherFragmentVisibleToUser) {
                VideoClient.pause();
            }
        }
    }

    private void setCommentPlay(boolean isPlay) {
        // Skips silently when called before the list view or its adapter exists, as a visibility
        // hint can arrive before view creation.
        if (swipeRefreshLayout != null) {
            AbstractShowAdapter adapter = (AbstractShowAdapter) swipeRefreshLayout
                    .getAdapter();
            if (adapter != null) {
                if (isPlay) {
                    adapter.startPlayComment();
                } else {
                    adapter.stopPlayComment();
                }
            }
        }
    }

    @Override
    public void refresh() {
        // The bar shows at once; the reload runs 200 ms later.
        swipeRefreshLayout.showRefreshingBar();
        swipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Resets paging to page 0 before initData, so the reload starts from the first
                // page and not from the next one.
                swipeRefreshLayout.setPageNum(0);
                swipeRefreshLayout.initData();
                ((ShowListWithActionAdapter) swipeRefreshLayout.getAdapter()).setForceDispatcher(false);
                recyclerview.scrollToPosition(0);
            }
        }, 200);
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(ShowOperateEvent event) {
        // Only REFRESH and ADD events reload the page; all other operation types are ignored here.
        if (event.getType() == ShowOperateEvent.ShowOperateType.REFRESH
                || event.getType() == ShowOperateEvent.ShowOperateType.ADD) {
            if (event.getType()==ShowOperateEvent.ShowOperateType.DELETE){
                VideoClient.stop();
            }
            refresh();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden){
            VideoClient.stop();
            CarouselTools.getInstance().stop();
        }else{
            CarouselTools.getInstance().start();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Destroys the shared carousel when this page's view goes away.
        CarouselTools.getInstance().destroy();
    }
}
