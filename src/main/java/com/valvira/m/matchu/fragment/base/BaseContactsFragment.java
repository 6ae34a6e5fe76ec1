/*
 * Abstract contacts list page that shows one list from a HashMap of contact lists keyed by
 * side-bar letter, inside a MultiListRecyclerLayout built in code. Subclasses supply the adapter
 * through setAdapter, which onInit calls once the layout and recycler view exist. The view shown
 * depends on state: 0 shows content, or the empty view when the map is null or empty, 1 shows
 * progress, 2 empty and 3 error; setData, setState and onLoad all refresh it through update. With
 * a HorizontalSideBar attached, the list for its current letter is shown, otherwise the "全" entry.
 * Scroll direction is passed to a FloatBehavior to show or hide bars.
 */
package com.valvira.m.matchu.fragment.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valvira.m.matchu.activity.ContactsActivity;
import com.valvira.m.matchu.bean.Contacts;
import com.valvira.m.matchu.view.HorizontalSideBar;
import com.valvira.m.matchu.view.recycler.BaseRecyclerViewAdapter;
import com.valvira.m.matchu.view.recycler.FloatBehavior;
import com.valvira.m.matchu.view.recycler.IRecyclerView;
import com.valvira.m.matchu.view.recycler.MultiListRecyclerLayout;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 基础联系人列表
 */
public abstract class BaseContactsFragment extends BaseFragment{

    /**
     * 已加入
     */
    public static final int TYPE_JOINED = 0;
    /**
     * 未加入
     */
    public static final int TYPE_UNJOIN = 1;

    /**
     * 页面标题关键字
     */
    private static final String KEY_PAGE_TITLE = "setPageTitle";

    private BaseRecyclerViewAdapter<Contacts> adapter;

    /**
     * 字母的index
     */
    private HorizontalSideBar indexBar;

    /**
     * 侧边字母的position
     */
    private int sideBarPosition;

    /**
     * 联系人类型
     */
    protected int type=-1;

    /**
     * Display state read by update; values other than 0 to 3 leave the layout unchanged.
     */
    private int state;

    protected IRecyclerView recyclerView;

    /**
     * 回调
     */
    private FloatBehavior floatBehavior;

    /**
     * Contact lists keyed by letter, replaced whole by setData.
     */
    private HashMap<String, ArrayList<Contacts>> contactsMap;

    /**
     * 页面title
     */
    protected String pageTitle="";

    protected MultiListRecyclerLayout multiListRecyclerLayout;

    /**
     * Fluent setter that returns this so it can be chained when the page is created.
     */
    public BaseContactsFragment pageTitle(String pageTitle){
        this.pageTitle=pageTitle;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the title and type saved in onSaveInstanceState; without this a recreated page
        // would lose its title and default to type -1.
        if(savedInstanceState!=null) {
            pageTitle=savedInstanceState.getString(KEY_PAGE_TITLE);
            type=savedInstanceState.getInt("type");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onInit casts this root to MultiListRecyclerLayout, so a subclass that overrides
        // onCreateView must still return that type.
        return new MultiListRecyclerLayout(activity);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString(KEY_PAGE_TITLE, pageTitle);
        outState.putInt("type",type);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onInit(View view, Bundle savedInstanceState) {
        super.onInit(view, savedInstanceState);
        multiListRecyclerLayout=(MultiListRecyclerLayout)view;
        recyclerView=multiListRecyclerLayout.getRecyclerView();
        // A host activity that is a FloatBehavior is picked up automatically; this must follow the
        // layout assignment because setFloatBehavior sets spacing on it.
        if(activity instanceof FloatBehavior){
            setFloatBehavior((FloatBehavior) activity);
        }
        // The adapter is created after recyclerView is bound, so a subclass's setAdapter can use
        // it.
        adapter=setAdapter();
        recyclerView.setAdapter(adapter);
    }

    public BaseRecyclerViewAdapter<Contacts> getAdapter() {
        return adapter;
    }

    @Override
    protected void onListener() {
        super.onListener();
        recyclerView.setOnScrollDirectionChangedListener(new IRecyclerView.OnScrollDirectionChangedListener() {
            @Override
            public void onScrollDirectionChanged(boolean up) {
                // With no FloatBehavior set, scroll changes are ignored.
                if(floatBehavior!=null){
                    if(up){
                        floatBehavior.showBar();
                    }else{
                        floatBehavior.hideBar();
                    }
                }
            }
        });
    }

    /**
     * 设置索引
     *
     * @param indexBar indexbar
     */
    public void setIndexBar(HorizontalSideBar indexBar) {
        this.indexBar = indexBar;
        // The bar receives this page's recycler view and type, so call this only after onInit has
        // set recyclerView.
        indexBar.addRecyclerView(recyclerView,type);
        indexBar.addOnActionUpListener(new HorizontalSideBar.OnActionUpListener() {
            @Override
            public void onActionUp(int index, String letter) {
                // Several pages can share one bar; only the page whose type matches the
                // ContactsActivity's current type records the position and refreshes, and the cast
                // requires the host to be a ContactsActivity.
                if(type==((ContactsActivity)activity).getType()) {
                    //重置postion
                    sideBarPosition = index;
                    update();
                }
            }
        });
    }

    protected abstract BaseRecyclerViewAdapter<Contacts> setAdapter();

    /**
     * 设置Recycler的悬浮实现
     *
     * @param floatBehavior fb
     */
    public void setFloatBehavior(FloatBehavior floatBehavior) {
        // A null argument is ignored and the previous behavior is kept.
        if(floatBehavior!=null) {
            this.floatBehavior = floatBehavior;
            // Reserves the spaces the behavior reports so the floating bars do not cover the list.
            multiListRecyclerLayout.setSpace(floatBehavior.getTopSpace(), floatBehavior.getBottomSpace());
        }
    }

    /**
     * 设置数据
     *
     * @param map d
     */
    public void setData(HashMap<String, ArrayList<Contacts>> map) {
        contactsMap = map;
        // Resets state to 0 so new data is shown even after a progress or error state.
        state=0;
        update();
    }

    public MultiListRecyclerLayout getMultiListRecyclerLayout() {
        return multiListRecyclerLayout;
    }

    @Override
    public CharSequence getPageTitle() {
        return pageTitle;
    }

    @Override
    public void onLoad() {
        // The list is refreshed before the base load runs.
        update();
        super.onLoad();
    }

    /**
     * 获取侧边字母的position
     *
     * @return position
     */
    public int getSideBarPosition() {
        return sideBarPosition;
    }

    /**
     * 设置页面状态并刷新
     */
    public void setState(int s){
        state=s;
        update();
    }

    /**
     * status来判断fragment无数据异常
     */
    private void update(){
        // Before onInit the layout is null and nothing happens; data set earlier is shown on the
        // next update, such as onLoad.
        if(multiListRecyclerLayout!=null){
            switch (state){
                case 0:
                    // Null or empty data shows the empty view and leaves the switch.
                    if(contactsMap==null||contactsMap.size()==0){
                        multiListRecyclerLayout.showEmpty();
                        break;
                    }
                    multiListRecyclerLayout.showContent();
                    if(adapter!=null){
                        // Picks the list for the bar's current letter, for example "B" gives
                        // contactsMap.get("B"); with no bar the "全" key is used, and a missing key
                        // hands the adapter null.
                        adapter.setData(contactsMap.get(indexBar == null ? "全" : indexBar.getCurrentLetter()));
                    }
                    break;
                case 1:
                    multiListRecyclerLayout.showProgress();
                    break;
                case 2:
                    multiListRecyclerLayout.showEmpty();
                    break;
                case 3:
                    multiListRecyclerLayout.showError();
                    break;
            }
        }
    }
}
