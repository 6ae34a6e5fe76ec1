/*
 * Ties a presenter to a BaseActivity, copying the activity's width and height and running the
 * BasePresenter setup steps once the view is set. Back handling goes through a replaceable
 * OnBackListener, whose default finishes the activity.
 */
package com.norsanor.component;

import android.app.Activity;
import android.view.View;

import com.valvira.m.matchu.activity.base.BaseActivity;

public abstract class ActivityPresenter extends BasePresenter {
    protected BaseActivity activity;
    protected int width;
    protected int height;
    protected OnBackListener onBackListener;
    /**
     * Leaves activity, view and onBackListener null and skips init, so the caller must call
     * setActivity and setView and set up the view itself.
     */
    public ActivityPresenter() {
    }
    public ActivityPresenter(BaseActivity activity, View view) {
        this.activity = activity;
        this.view = view;
        this.width = activity.width;
        this.height = activity.height;
        this.onBackListener = new DefaultOnBackListener();
        // Runs last so that initView, onListener and initLayout can already use activity, view,
        // width and height.
        init();

    }

    public Activity getActivity() {
        return this.activity;
    }

    /**
     * Only refreshes the activity and its size; it neither runs init nor replaces the back
     * listener.
     */
    public void setActivity(BaseActivity activity) {
        this.activity = activity;
        this.width = activity.width;
        this.height = activity.height;
    }

    /**
     * Finishes the activity directly and does not consult onBackListener.
     */
    protected void onBackClicked() {
        this.activity.finish();
    }

    public OnBackListener getOnBackListener() {
        return this.onBackListener;
    }

    public void setOnBackListener(OnBackListener onBackListener) {
        this.onBackListener = onBackListener;
    }


    private class DefaultOnBackListener implements ActivityPresenter.OnBackListener {
        private DefaultOnBackListener() {
        }

        @Override
        public void onBackClicked() {
            ActivityPresenter.this.activity.finish();
        }
    }

    public interface OnBackListener {
        void onBackClicked();
    }
}
