/*
 * List variant of BaseRecyclerFragment that inflates fragment_list_normal and forwards setAdapter
 * to getAdapter.
 */
package com.valvira.m.matchu.fragment.base;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valvira.m.matchu.R;

/**
 * 基础列表
 */

public abstract class BaseListFragment extends BaseRecyclerFragment{

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list_normal,null);
    }

    @Override
    protected RecyclerView.Adapter setAdapter() {
        // Subclasses supply their adapter by overriding getAdapter, which returns null here when
        // not overridden.
        return getAdapter();
    }

    /**
     * 有继承的adapter
     *
     * @return adapter
     */
    public RecyclerView.Adapter getAdapter() {
        return null;
    }
}
