/*
 * Grid variant of BaseRecyclerFragment that only supplies its root view by inflating
 * fragment_grid_normal with no parent.
 */
package com.valvira.m.matchu.fragment.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valvira.m.matchu.R;

/**
 * 基础网格列表
 */

public abstract class BaseGridFragment extends BaseRecyclerFragment{

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_grid_normal,null);
    }
}
