/*
 * One tab of ShowFragment, loading Show items from "topic/findHomeTopics" into a ShowAdapter. The
 * tab's type code decides the request type. For type 6 it also switches the list to the standard
 * interface with three URLs of its own, and it drops the location parameters. Comment playback and
 * video follow this tab's own visibility hint together with the parent flag that ShowFragment sets
 * through setFatherFragmentVisiable.
 */
package com.norsanor.business.show.fragment;

import android.support.v7.widget.RecyclerView;

import com.valvira.m.matchu.IApplication;
import com.valvira.m.matchu.fragment.base.BaseListFragment;
import com.google.gson.reflect.TypeToken;
import com.norsanor.business.show.adapter.ShowAdapter;
import com.norsanor.business.show.bean.Show;
import com.norsanor.sdk.video.VideoClient;

import java.util.HashMap;
import java.util.List;
import com.valvira.m.matchu.view.recycler.PageRecyclerLayout;

public final class ShowListFragment extends BaseListFragment {

    private boolean isFatherFragmentVisibleToUser=true;
    private boolean isVisibleToUser;
    @Override
    protected TypeToken setToken() {
        return new TypeToken<List<Show>>() {
        };
    }
    @Override
    protected String setUrl() {
        return "topic/findHomeTopics";
    }

    @Override
    protected void onBindParamMap(HashMap<String, Object> map) {
        // Maps the tab code to the request type: 0→1, 1→2, 2→3, 4→5, 5→6. Codes 3 and 6 and any
        // others send no type.
        switch (type) {
            case 0:
                map.put("type", 1);
                break;
            case 1:
                map.put("type", 2);
                break;
            case 2:
                map.put("type", 3);
                break;
            case 4:
                map.put("type", 5);
                break;
            case 5:
                map.put("type", 6);
                break;
        }
        // Every tab except type 6 sends the last known longitude and latitude.
        if (type!=6){
            map.put("longitude", IApplication.getInstance().getLastLocation(false).getLongitude());
            map.put("latitude", IApplication.getInstance().getLastLocation(false).getLatitude());
        }
    }

    @Override
    protected RecyclerView.Adapter setAdapter() {
        return new ShowAdapter(activity,recyclerview).setPageType(type);
    }

    @Override
    protected void initInterfaceParam() {
        // The interface type is set before super.initInterfaceParam, and the URLs are set after
        // it.
        if (type==6){
            swipeRefreshLayout.setInterfaceType(PageRecyclerLayout.TYPE_STANDARD);
        }
        super.initInterfaceParam();
        if (type==6){
            swipeRefreshLayout.setUrls(new String[]{"topic/findUserRelatedTopics", "topic/pullList", "topic/pushCount"});
        }
    }

    @Override
    public void onResume() {
        // Comment play starts before super.onResume and does not check visibility.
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
    public void onDestroy() {
        // Releases the adapter's event bus registration before the fragment is destroyed.
        swipeRefreshLayout.getAdapter().unRegisterEventBus();
        super.onDestroy();
    }

    @Override
    public synchronized void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser=isVisibleToUser;
        // Plays only when both this tab and its parent are visible. Any hidden state stops comment
        // play and pauses video. Unlike the home page list, no carousel is involved.
        if (isFatherFragmentVisibleToUser){
            setCommentPlay(isVisibleToUser);
            if (!isVisibleToUser) {
                VideoClient.pause();
            }
        }else{
            setCommentPlay(false);
            VideoClient.pause();
        }
    }

    public synchronized void setFatherFragmentVisiable(boolean fatherFragmentVisibleToUser){
        this.isFatherFragmentVisibleToUser =fatherFragmentVisibleToUser;
        // The parent flag only changes playback while this tab's own hint is true.
        if (isVisibleToUser){
            setCommentPlay(fatherFragmentVisibleToUser);
            if (!fatherFragmentVisibleToUser) {
                VideoClient.pause();
            }
        }
    }

    private void setCommentPlay(boolean isPlay) {
        // Skips silently when the list view or adapter is not created yet.
        if (swipeRefreshLayout != null) {
            ShowAdapter adapter = (ShowAdapter) swipeRefreshLayout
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
}
