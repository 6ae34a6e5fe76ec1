/*
 * Shows the members of one dated activity through the shared paged-list base. The activity id
 * comes from the "action_id" argument, the request goes to "activity/date/members" with that id
 * and an applyState, and the rows are parsed as People and shown by SampleMemberAdapter.
 */
package com.norsanor.business.action.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valvira.m.matchu.adapter.SampleMemberAdapter;
import com.valvira.m.matchu.bean.People;
import com.valvira.m.matchu.fragment.base.BaseListFragment;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;

/**
 * 活动成员列表
 */

public class ActionMembersListFragment extends BaseListFragment {
    /**
     * Id of the dated activity, read from the arguments and sent as the "id" request parameter.
     */
    private int dateActionId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read before delegating to the base view creation. The arguments bundle must be present,
        // or getArguments returns null here.
        dateActionId = getArguments().getInt("action_id");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected TypeToken setToken() {
        return new TypeToken<List<People>>() {
        };
    }

    @Override
    protected String setUrl() {
        return "activity/date/members";
    }

    @Override
    protected void onBindParamMap(HashMap<String, Object> map) {
        map.put("id", dateActionId);
        // The inherited type field is sent as the apply state filter.
        map.put("applyState", type);
    }

    @Override
    protected RecyclerView.Adapter setAdapter() {
        return new SampleMemberAdapter(activity,recyclerview,ImageView.class);
    }


}
