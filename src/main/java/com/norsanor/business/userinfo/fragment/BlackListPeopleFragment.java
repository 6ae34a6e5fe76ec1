/*
 * Blacklist screen built on the shared list fragment base: it supplies the endpoint, the People
 * list type that replies are parsed into, an empty parameter map and an adapter switched to its
 * blacklist mode. The base class does the loading and binding.
 */
package com.norsanor.business.userinfo.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvira.m.matchu.adapter.SampleMemberAdapter;
import com.valvira.m.matchu.bean.People;
import com.valvira.m.matchu.fragment.base.BaseListFragment;
import com.valvira.m.matchu.view.recycler.DividerItemDecoration;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;

/**
 * 我查看的是黑名单的
 */
public final class BlackListPeopleFragment extends BaseListFragment {
    private SampleMemberAdapter adapter;

    /**
     * Adds nothing; the base class builds the view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void onInit(View view, Bundle savedInstanceState) {
        super.onInit(view, savedInstanceState);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(activity, 1);
        itemDecoration.setUnDrawEndLineCount(1);
        // recyclerview is set up by the base class, which is why super.onInit runs before the
        // decoration is added.
        recyclerview.addItemDecoration(itemDecoration);
    }

    @Override
    protected TypeToken setToken() {
        // Tells the base class to parse each reply as a list of People.
        return new TypeToken<List<People>>() {
        };
    }

    @Override
    protected String setUrl() {
        // Relative endpoint; the base class issues the request.
        return "setting/getUserBlacklists";
    }

    /**
     * Left empty, so the blacklist request sends no extra parameters.
     */
    @Override
    protected void onBindParamMap(HashMap<String, Object> map) {
    }

    @Override
    protected RecyclerView.Adapter setAdapter() {
        // Kept in a field so getThisAdapter can hand it out; that getter returns null until the
        // base class has called setAdapter.
        adapter = new SampleMemberAdapter(activity, recyclerview, TextView.class);
        // 黑名单管理模式
        adapter.setModel(19);

        return adapter;
    }

    public SampleMemberAdapter getThisAdapter() {
        return adapter;
    }
}
