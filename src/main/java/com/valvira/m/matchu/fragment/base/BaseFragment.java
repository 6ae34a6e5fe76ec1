/*
 * Base fragment that caches the host activity, its width and height, the application and the login
 * user when attached. When the view is created it runs onInit and then onListener, and sets the
 * created flag. onLoad runs once per created view, from onResume or setUserVisibleHint, whichever
 * first finds the fragment both created and visible, and the flag is then cleared so it does not
 * run again. Subclasses override onInit, onListener, onLoad, refresh and getPageTitle as hooks.
 */
package com.valvira.m.matchu.fragment.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.valvira.m.matchu.IApplication;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.bean.People;
import com.valvira.m.matchu.util.Logger;
import com.norsanor.component.ui.view.OwnToast;

/**
 * 创建基类的fragment
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    protected int width;

    protected int height;

    protected BaseActivity activity;

    protected FragmentManager fragmentManager;

    protected IApplication app;

    /**
     * 当前的用户对象
     */
    protected People user;

    protected long userId;

    protected Logger rlog = Logger.rLog();

    protected Logger slog = Logger.sLog();

    /**
     * 视图已创建且尚未加载数据
     */
    private boolean created;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No view exists yet, so onLoad must wait until onViewCreated sets the flag.
        created = false;
        fragmentManager = getFragmentManager();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast means every host activity must be a BaseActivity; the screen size is copied
        // once, at attach time.
        this.activity = (BaseActivity) activity;
        width = this.activity.width;
        height = this.activity.height;
        app = IApplication.getInstance();
        user = app.getLoginUser();
        // With no logged-in user, userId keeps its default of 0.
        if (user != null) {
            userId = user.getId();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onInit(view, savedInstanceState);
        onListener();
        // Set only after onInit and onListener, so onLoad never runs before the views and
        // listeners are ready.
        created = true;
    }

    /**
     * 初始化布局
     *
     * @param view               v
     * @param savedInstanceState s
     */
    protected void onInit(View view, Bundle savedInstanceState) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Covers fragments that are visible by default; setUserVisibleHint covers pager pages that
        // become visible later, and clearing the flag stops a second load.
        if (getUserVisibleHint() && created) {
            onLoad();
            created = false;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A pager page swiped into view after its view was created loads here instead of in
        // onResume.
        if (isVisibleToUser && created) {
            onLoad();
            created = false;
        }
    }

    /**
     * 加载数据
     */
    public void onLoad() {

    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View view) {

    }

    /**
     * 监听
     */
    protected void onListener() {
    }

    /**
     * 弹出提示
     *
     * @param object obj
     */
    protected void showText(Object object) {
        // Null is shown as empty text rather than failing.
        if (object == null) {
            object = "";
        }
        // An Integer is passed as an int to the int overload, while anything else is shown through
        // its toString.
        if (object instanceof Integer) {
            OwnToast.makeToast(activity, (int) object).show();
        } else {
            OwnToast.makeToast(activity, object.toString()).show();
        }
    }

    public boolean isCreated() {
        return created;
    }

    public void setCreated(boolean created) {
        this.created = created;
    }

    /**
     * 刷新方法
     */
    public void refresh() {

    }

    public CharSequence getPageTitle() {
        // Returns null unless a subclass supplies a title.
        return null;
    }

}
