/*
 * Holds the root view a presenter searches in, and runs the IPresenter steps in a fixed order:
 * initView, then onListener, then initLayout.
 */
package com.norsanor.component;

import android.view.View;

public abstract class BasePresenter implements IPresenter {
    protected View view;

    /**
     * Leaves view null and does not call init.
     */
    public BasePresenter() {

    }

    public BasePresenter(View view) {
        this.view = view;
        init();
    }

    protected void init() {
        initView();
        onListener();
        initLayout();
    }

    /**
     * Both lookups search under the stored view, so view must be set first.
     */
    protected View findViewById(int viewId) {
        return view.findViewById(viewId);
    }

    protected View findViewByTag(Object tag) {
        return view.findViewWithTag(tag);
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }
}
