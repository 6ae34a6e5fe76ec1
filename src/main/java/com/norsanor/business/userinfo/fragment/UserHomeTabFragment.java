/*
 * Inflates the tab layout and, once the base fragment calls onInit with that view, fills its
 * RecyclerView with a three-column grid backed by UserHomeShowPhotoApapter.
 */
package com.norsanor.business.userinfo.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.fragment.base.BaseFragment;
import com.norsanor.business.userinfo.adapter.UserHomeShowPhotoApapter;

/**
 * 个人主页的一个页签：三列的晒晒墙
 */
public class UserHomeTabFragment extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_home_tab, container, false);
    }

    @Override
    protected void onInit(View view, Bundle savedInstanceState) {
        super.onInit(view, savedInstanceState);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.user_home_tab_rv);
        // Three spans per row; the adapter is built from the activity alone, and the fragment
        // hands it no data.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        recyclerView.setAdapter(new UserHomeShowPhotoApapter(getActivity()));
    }
}
