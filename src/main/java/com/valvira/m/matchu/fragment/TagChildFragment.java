/*
 * Shows one paged list of system tags for a category and marks the tags the host activity already
 * has selected. The root view is a PageListRecyclerLayout that requests tag/findSysTags with
 * categoryIds and an optional showType, and Gson parses each page into a List of Tag. setTagType
 * and setShowType must be called before onInit, which copies their values into the request map.
 * The host activity must implement SelectedTag.
 */
package com.valvira.m.matchu.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valvira.m.matchu.activity.base.SelectedTag;
import com.valvira.m.matchu.adapter.TagChildAdapter;
import com.valvira.m.matchu.bean.Tag;
import com.valvira.m.matchu.fragment.base.BaseFragment;
import com.valvira.m.matchu.util.Constants;
import com.valvira.m.matchu.view.recycler.PageListRecyclerLayout;
import com.valvira.m.matchu.view.recycler.PageRecyclerLayout;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class TagChildFragment extends BaseFragment {

    private PageListRecyclerLayout<Tag> prl_tag_child;
    private TagChildAdapter tagChildAdapter;
    private long tagType;
    private Integer showType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The paging layout is itself the root view, which is why onInit casts the view back to
        // it.
        return new PageListRecyclerLayout<Tag>(activity);
    }
    
    /**
     * Returns this for chaining; it takes effect only if called before onInit builds the request.
     */
    public TagChildFragment setTagType(long tagType){
        this.tagType = tagType;
        return this;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onInit(View view, Bundle savedInstanceState) {
        super.onInit(view, savedInstanceState);
        prl_tag_child = (PageListRecyclerLayout<Tag>) view;
        prl_tag_child.setUrl("tag/findSysTags");
        // The anonymous subclass keeps the generic type List of Tag at runtime, so Gson can parse
        // each page into Tag objects.
        prl_tag_child.setToken(new TypeToken<List<Tag>>() {
        });
        // A tagType that was never set is sent as 0.
        prl_tag_child.getMap().put("categoryIds", tagType);
        // A null showType leaves the parameter out of the request.
        if (showType != null) {
            prl_tag_child.getMap().put("showType", showType);
        }
        tagChildAdapter = new TagChildAdapter(activity, prl_tag_child.getRecyclerView(), true);
        prl_tag_child.setAdapter(tagChildAdapter);
    }

    @Override
    protected void onListener() {
        super.onListener();
        prl_tag_child.setOnRequestSuccessListener(new PageRecyclerLayout.OnRequestSuccessListener() {

            @Override
            public void onRequestSuccess(Constants.LoadType type, int pageNum, List<?> data) {
                if (data != null && data.size() > 0) {
                    // The cast fails with ClassCastException unless the host activity implements
                    // SelectedTag.
                    ArrayList<Tag> selectedTags = ((SelectedTag) activity).getSelectedTags();
                    for (Object object : data) {
                        ((Tag) object).setSelected(selectedTags.contains(object));
                    }
                }
            }
        });
    }
    
    @Override
    public void onLoad() {
        super.onLoad();
        // Starts the first page request with the parameters set in onInit.
        prl_tag_child.initData();
    }
    
    @Override
    public void onDestroy() {
        // The null check covers a fragment destroyed before onInit created the adapter.
        if (tagChildAdapter != null) {
            tagChildAdapter.unregisterEventBus();
        }
        super.onDestroy();
    }

    public TagChildFragment setShowType(Integer showType) {
        this.showType = showType;
        return this;
    }

}
