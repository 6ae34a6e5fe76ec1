/*
 * A two-column grid of micro activities, configured from its arguments: tag id, a filter object,
 * the tag-click flag and the type. Every request goes to one search endpoint. The parameters
 * combine the type, an optional tag, the user id and, when present, each filter field. Extra
 * parameters can arrive before or after the layout exists.
 */
package com.norsanor.business.action.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.valvira.m.matchu.bean.MicroAction;
import com.valvira.m.matchu.bean.MicroFilter;
import com.valvira.m.matchu.fragment.base.BaseGridFragment;
import com.valvira.m.matchu.view.recycler.PageGridRecyclerLayout;
import com.google.gson.reflect.TypeToken;
import com.norsanor.business.action.adapter.MicroActionAdapter;

import java.util.HashMap;
import java.util.List;

public class ListMicroActionFragment extends BaseGridFragment {

    private MicroFilter microFilter;
    /**
     * -1 means no tag filter, which onBindParamMap checks before it sends tagIds.
     */
    private int tagId=-1;
    /**
     * Passed to the adapter. When the "can_tag_click" argument is read, a missing value becomes
     * false.
     */
    private boolean canTagClick=true;

    @Override
    protected void onInit(View view, Bundle savedInstanceState) {

        // Arguments are read before the base onInit, so the fields hold their values during base
        // initialization. A missing "type" reads as 0.
        if (getArguments()!=null){
            tagId=getArguments().getInt("tag_id",-1);
            microFilter= (MicroFilter) getArguments().getSerializable("filter_extra");
            canTagClick=getArguments().getBoolean("can_tag_click");
            type=getArguments().getInt("type");
        }
        super.onInit(view, savedInstanceState);
        //每列2个
        ((PageGridRecyclerLayout)getSwipeRefreshLayout()).setColumn(2);
    }

    @Override
    protected TypeToken setToken() {
        return new TypeToken<List<MicroAction>>() {
        };
    }

    @Override
    protected String setUrl() {
        return "activity/micro/searchMicroActivities";
    }

    @Override
    protected void onBindParamMap(HashMap<String, Object> params) {
        // Sent first, then replaced by the filter's type when that is positive.
        params.put("type",type);
        switch (type){
            // Only type 9 sends tagIds, and only for tag ids of 0 or more, so the -1 default sends
            // none.
            case 9:
                if (tagId>=0){
                    params.put("tagIds",tagId);
                }
                break;
        }
        params.put("userId", userId);
        if (microFilter != null){
            if (microFilter.getType()>0){
                params.put("type", microFilter.getType());
            }
            // Location parameters are sent only when the filter has a location with a positive
            // longitude.
            if (microFilter.getLocationBean()!=null&&microFilter.getLocationBean().getLongitude()>0&&microFilter.getLocationBean().getLongitude()>0){
                // For the "all cities" entry, region and distance bounds are left out, but the
                // coordinates are still sent. The address string must be non-null.
                if (!microFilter.getLocationBean().getAddrStr().equals("全部城市")){
                    params.put("locationId",microFilter.getLocationBean().getLocationId());//所在区域
                    params.put("minrange",microFilter.getMinDistance());
                    params.put("maxrange",microFilter.getMaxDistance());
                }
                params.put("longitude", microFilter.getLocationBean().getLongitude());
                params.put("latitude", microFilter.getLocationBean().getLatitude());
            }
            // Time, date, sex, age and fee bounds are sent unchanged whenever a filter is set.
            params.put("mintime", microFilter.getMintime());//发布时间
            params.put("maxtime",  microFilter.getMaxtime());//发布时间
            params.put("createweek", microFilter.getCreateweek());//发布日期
            params.put("datetime",  microFilter.getDatetime());//开始时间
            params.put("sex", microFilter.getSex());//性别
            params.put("minage",microFilter.getMinage());
            params.put("maxage", microFilter.getMaxage());
            //消费
            params.put("minfree",microFilter.getMinfree());
            params.put("maxfree", microFilter.getMaxfree());
        }

    }

    @Override
    protected RecyclerView.Adapter setAdapter() {
        // The adapter gets the same tag id and click flag that the arguments supplied.
        return new MicroActionAdapter(activity, recyclerview).canTagClick(canTagClick).setTagId(tagId);
    }



    @Override
    public ListMicroActionFragment setExpandParams(HashMap<String,Object> expandParams){
        // Null is ignored. If the layout already exists, the parameters go straight to it.
        // Otherwise they are stored in the inherited field. Returns this so calls can be chained.
        if (expandParams!=null) {
            if (swipeRefreshLayout!=null){
                swipeRefreshLayout.setExpandParams(expandParams);
            }else{
                this.expandParams=expandParams;
            }
        }

        return this;
    }



}
