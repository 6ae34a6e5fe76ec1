/*
 * Lists every system tag for the host's scope in a vertical RecyclerView whose adapter also
 * receives the selected list set beforehand. onInit builds the adapter lazily through getAdapter,
 * registers the fragment with the host BaseTagActivity as its scroll container, then fetches tags;
 * the response refills the tag list and notifies the adapter. The host must be a BaseTagActivity,
 * since both onInit and loadTags cast to it.
 */
package com.norsanor.component.function.tags.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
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
import com.norsanor.component.function.tags.adapter.TagSettingAdapter;
import com.norsanor.component.thirdplat.scrollLayout.ScrollableHelper;
import com.norsanor.sdk.bean.TagBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 标签设置: 列出该区域的全部系统标签, 已选的显示为已添加, 点击切换选中
 */
public class TagSettingFragment extends BaseFragment implements ScrollableHelper.ScrollableContainer {

    /**
     * Handed to the adapter in getAdapter, so it is refilled in place and never reassigned.
     */
    private final List<TagBean> tags = new ArrayList<TagBean>();
    private List<TagBean> selectedTags;
    private TagSettingAdapter adapter;
    private RecyclerView recyclerView;

    /**
     * Must be called before onInit first calls getAdapter, because the adapter receives the list
     * at construction and a later reassignment of this field does not reach it.
     */
    public TagSettingFragment setSelectedTags(List<TagBean> selectedTags) {
        this.selectedTags = selectedTags;
        return this;
    }

    public TagSettingAdapter getAdapter() {
        if (adapter == null) {
            adapter = new TagSettingAdapter(activity, tags, selectedTags);
        }
        return adapter;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tag_setting, container, false);
    }

    @Override
    protected void onInit(View view, Bundle savedInstanceState) {
        super.onInit(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.tag_setting_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(getAdapter());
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
                // Clearing first makes a repeated load replace rather than append; a null body
                // leaves the list empty.
                tags.clear();
                if (data != null) {
                    tags.addAll(data);
                }
                getAdapter().notifyDataSetChanged();
            }

            @Override
            public void onFailure(int code, String msg) {
                // On failure the list keeps what it held before and only the message is shown.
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
    public View getScrollableView() {
        // Null until onInit has found the RecyclerView.
        return recyclerView;
    }
}
