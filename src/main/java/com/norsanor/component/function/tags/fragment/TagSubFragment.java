/*
 * Shows the host's system tags in a four-column grid, marking each one already in the host's
 * selected list before handing the response to the adapter. The adapter is built in onInit with
 * the RecyclerView and is unregistered from its event bus in onDestroyView, before the base class
 * tears the view down. Like the tag setting page, it registers itself with the host
 * BaseTagActivity as scroll container and reads the request scope from it, so the host must be
 * that type.
 */
package com.norsanor.component.function.tags.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.fragment.base.BaseFragment;
import com.valvira.m.matchu.http.HttpDataListCallback;
import com.valvira.m.matchu.http.HttpUtil;
import com.valvira.m.matchu.http.ServerConfig;
import com.google.gson.reflect.TypeToken;
import com.norsanor.component.function.tags.activity.BaseTagActivity;
import com.norsanor.component.function.tags.adapter.TagSubChildFragmentAdapter;
import com.norsanor.component.thirdplat.scrollLayout.ScrollableHelper;
import com.norsanor.sdk.bean.TagBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 标签订阅: 以图标网格列出该区域的系统标签, 点击切换订阅
 */
public class TagSubFragment extends BaseFragment implements ScrollableHelper.ScrollableContainer {

    private RecyclerView recyclerView;
    private TagSubChildFragmentAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tag_sub, container, false);
    }

    @Override
    protected void onInit(View view, Bundle savedInstanceState) {
        super.onInit(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.tag_sub_rv);
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 4));
        // Built per view: each onInit creates a fresh adapter, and onDestroyView unregisters the
        // one belonging to the view being removed.
        adapter = new TagSubChildFragmentAdapter(activity, recyclerView, false);
        recyclerView.setAdapter(adapter);
        ((BaseTagActivity) activity).setScrollContainer(this);
        loadTags();
    }

    /**
     * 取该区域的系统标签
     */
    private void loadTags() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("scope", ((BaseTagActivity) activity).getReqTagScope());
        HttpUtil.post4List(ServerConfig.NetShortUrl.GET_SYS_TAGS, map, new TypeToken<List<TagBean>>() {
        }, new HttpDataListCallback<TagBean>() {
            @Override
            public void onSuccess(int total, List<TagBean> data) {
                // 已订阅的标签显示为选中, 与 BaseTagActivity 的热门和历史标签一样由 TagBean.equals 比对
                List<TagBean> selected = ((BaseTagActivity) activity).getSelectedTags();
                // Marking is skipped when either list is null; a tag not found keeps whatever
                // selected flag it arrived with, since nothing here clears it.
                if (data != null && selected != null) {
                    for (TagBean tag : data) {
                        if (selected.contains(tag)) {
                            tag.setSelected(true);
                        }
                    }
                }
                // The raw data list is passed on as it is, including when it is null.
                adapter.setData(data);
            }

            @Override
            public void onFailure(int code, String msg) {
                // A failed request leaves the grid as it was and only shows the message.
                showText(msg);
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Guarded because the adapter is only assigned in onInit.
        if (adapter != null) {
            adapter.unregisterEventBus();
        }
        super.onDestroyView();
    }

    @Override
    public View getScrollableView() {
        return recyclerView;
    }
}
