/*
 * Shows a paged card list of people in one of two modes, chosen by the "type" extra: TARENTO loads
 * find/findStarUsers and any other value loads find/reUsers. onIntent stores the type. onInit
 * wires a UserSameAdapter into the PageListRecyclerLayout and sets the endpoint and the Gson type
 * token; when the type is not 0 it also adds the last known longitude and latitude as request
 * parameters. onLoad requests the first page, and getPageName picks the header title from the same
 * type.
 */
package com.norsanor.business.userinfo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valvira.m.matchu.IApplication;
import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.bean.People;
import com.valvira.m.matchu.util.baidu.LocationBean;
import com.valvira.m.matchu.view.HeaderButton;
import com.valvira.m.matchu.view.recycler.PageListRecyclerLayout;
import com.google.gson.reflect.TypeToken;
import com.norsanor.business.userinfo.adapter.UserSameAdapter;

import java.util.List;
import com.valvira.m.matchu.util.Constants;

/**
 * 达人（type 0）或与我相同最多的人（默认）的卡片列表
 */
public class UserPeopleSimpleListActivity extends BaseActivity {
    /**
     * Holds the "type" extra, or -1 when it is absent; -1 gets the same-people URL and title, like
     * every other non-TARENTO value.
     */
    private int mType;
    private PageListRecyclerLayout<People> pageListRecyclerLayout;
    private UserSameAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_people_simple_list);
    }

    @Override
    protected void onIntent(Intent intent) {
        super.onIntent(intent);
        mType = intent.getIntExtra("type", -1);
    }

    @Override
    protected void initialHeader(HeaderButton btn_left, TextView btn_title, HeaderButton btn_right) {
        super.initialHeader(btn_left, btn_title, btn_right);
        btn_title.setText(getPageName());
        btn_right.setVisibility(View.GONE);
    }

    @Override
    protected void onInit() {
        super.onInit();
        pageListRecyclerLayout = (PageListRecyclerLayout<People>) findViewById(R.id.pageListRecyclerLayout);
        mAdapter = new UserSameAdapter(activity, pageListRecyclerLayout.getRecyclerView());
        pageListRecyclerLayout.setAdapter(mAdapter);
        // Needs mType from onIntent; TARENTO selects the star-users endpoint, and every other
        // value, including the -1 default, selects find/reUsers.
        pageListRecyclerLayout.setUrl(mType == Constants.PeopleType.TARENTO ? "find/findStarUsers" : "find/reUsers");
        // The anonymous TypeToken subclass keeps the full List<People> generic type, which Gson
        // needs to turn each page's JSON into People objects.
        pageListRecyclerLayout.setToken(new TypeToken<List<People>>() {
        });
        // The location parameters go into the layout's request map before initData runs, so the
        // first page request already carries them.
        if (mType != 0) {
            LocationBean location = IApplication.getInstance().getLastLocation(false);
            pageListRecyclerLayout.getMap().put("longitude", location.getLongitude());
            pageListRecyclerLayout.getMap().put("latitude", location.getLatitude());
        }
    }

    @Override
    protected void onLoad() {
        super.onLoad();
        pageListRecyclerLayout.initData();
    }

    @Override
    protected void onDestroy() {
        // Drops the adapter's event bus registration before the activity is destroyed; the null
        // check covers destruction before onInit has created the adapter.
        if (mAdapter != null) {
            mAdapter.unRegisterEventBus();
        }
        super.onDestroy();
    }

    @Override
    protected String getPageName() {
        return getString(mType == Constants.PeopleType.TARENTO ? R.string.title_tarento : R.string.title_same_people);
    }
}
