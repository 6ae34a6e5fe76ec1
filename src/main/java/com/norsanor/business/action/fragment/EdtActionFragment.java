/*
 * Base class for the pages that edit an activity. newInstance picks the concrete editor from the
 * activity type. Each subclass implements publish and draft saving, and can use the Resources
 * cached during initialization.
 */
package com.norsanor.business.action.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import com.valvira.m.matchu.fragment.base.BaseFragment;

public abstract class EdtActionFragment extends BaseFragment {
    protected Resources resource;

    @Override
    protected void onInit(View view, Bundle savedInstanceState) {
        super.onInit(view, savedInstanceState);
        // Cached here, so resource is null until onInit has run.
        resource = activity.getResources();
    }

    /**
     * 根基活动的类型来初始化具体编辑fragment
     *
     * @param type 活动的类型
     * @return the edit action fragment
     */
    public static final EdtActionFragment newInstance(int type) {
        // Type 1 gives the public editor, 3 the micro editor and 4 the date editor. Any other
        // value falls back to the public editor.
        EdtActionFragment fragment;
        switch (type) {
            case 1:
                fragment = new EdtPublicActionFragment();
                break;
            case 3:
                fragment = new EdtMicroActionFragment();
                break;
            case 4:
                fragment = new EdtDateActionFragment();
                break;
            default:
                fragment = new EdtPublicActionFragment();
                break;
        }
        return fragment;
    }

    /**
     * 发布活动
     */
    public abstract boolean publish();

    /**
     * 存草稿
     */
    public abstract boolean saveToDrafts();

    /**
     * By default reports true; subclasses may override it.
     */
    public boolean release() {
        return true;
    }

}
