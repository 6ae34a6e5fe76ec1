/*
 * Supplies a paged list of circles to the shared list base class: a Gson type token for
 * List<Circle>, an endpoint chosen by type, request parameters built from the last known location,
 * and a CircleListAdapter to show the items.
 */
package com.norsanor.business.circle.fragment;

import android.support.v7.widget.RecyclerView;

import com.valvira.m.matchu.IApplication;
import com.valvira.m.matchu.bean.Circle;
import com.valvira.m.matchu.fragment.base.BaseListFragment;
import com.google.gson.reflect.TypeToken;
import com.norsanor.business.circle.adapter.CircleListAdapter;

import java.util.HashMap;
import java.util.List;

public final class CircleListFragment extends BaseListFragment {

    @Override
    protected TypeToken setToken() {
        // The anonymous subclass keeps the generic type List<Circle> at runtime, so the response
        // can be parsed into Circle objects rather than raw maps.
        return new TypeToken<List<Circle>>() {
        };
    }

    @Override
    protected String setUrl() {
        // Type 4 switches to the search endpoint; any other value lists nearby circles.
        return type == 4 ? "find/search" : "find/nearCircle";
    }

    @Override
    protected void onBindParamMap(HashMap<String, Object> map) {
        // Only the search case sends type=2; both cases send the coordinates.
        if(type ==4){
            map.put("type", 2);
        }
        map.put("longitude", IApplication.getInstance().getLastLocation(false).getLongitude());
        map.put("latitude", IApplication.getInstance().getLastLocation(false).getLatitude());
    }

    @Override
    protected RecyclerView.Adapter setAdapter() {
        return new CircleListAdapter(activity, recyclerview);
    }
}
