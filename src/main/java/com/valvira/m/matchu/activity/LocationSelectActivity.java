/*
 * Shows a list of regions or, when selectPhone is set, phone prefixes, grouped in a map from a
 * string key to locations, with an A to Z side bar for jumping. The map is read on a worker thread
 * from LocationDao for the children of fatherId, or from PhonePrefixDao. It is then handed to a
 * LocationAdapter built in onInit with preId and selectPhone. level and fatherName choose the
 * title, while fatherId chooses which children load.
 */
package com.valvira.m.matchu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.adapter.LocationAdapter;
import com.valvira.m.matchu.bean.Location;
import com.valvira.m.matchu.db.LocationDao;
import com.valvira.m.matchu.db.PhonePrefixDao;
import com.valvira.m.matchu.view.HeaderButton;
import com.valvira.m.matchu.view.SideBar;
import com.valvira.m.matchu.view.recycler.DividerItemDecoration;
import com.valvira.m.matchu.view.recycler.IRecyclerView;
import com.valvira.m.matchu.view.recycler.MultiListRecyclerLayout;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 类描述：选择地区
 */
public class LocationSelectActivity extends BaseActivity
{

    public static final String EXTRA_LOCATION = "location";

    private SideBar indexBar;

    private MultiListRecyclerLayout recyclerlayout;

    private IRecyclerView recyclerView;

    private LocationAdapter adapter;

    /**
     * 手机号前缀
     */
    private boolean selectPhone;

    /**
     * 地区等级
     */
    private int level;

    /**
     * 父节点ID
     */
    private int fatherId;

    /**
     * 父节点名字
     */
    private String fatherName;

    /**
     * 父节点之前有几个地区
     */
    private int preId;

    /**
     * 地区列表
     */
    private HashMap<String, ArrayList<Location>> locations;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Restores the four values written in onSaveInstanceState; fatherName is not in the bundle
        // and comes only from the intent.
        if (savedInstanceState != null) {
            selectPhone = savedInstanceState.getBoolean("selectPhone");
            level = savedInstanceState.getInt("level");
            preId = savedInstanceState.getInt("preId");
            fatherId = savedInstanceState.getInt("fatherId");
        }
        setContentView(R.layout.activity_location);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        if (outState != null) {
            outState.putBoolean("selectPhone", selectPhone);
            outState.putInt("level", level);
            outState.putInt("preId", preId);
            outState.putInt("fatherId", fatherId);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onIntent(Intent intent)
    {
        super.onIntent(intent);
        selectPhone = intent.getBooleanExtra("selectPhone", false);
        // Defaults are level 1 (country title), preId 0 and fatherId 0.
        level = intent.getIntExtra("level", 1);
        preId = intent.getIntExtra("preId", 0);
        fatherId = intent.getIntExtra("fatherId", 0);
        fatherName = intent.getStringExtra("fatherName");
    }

    @Override
    protected void initialHeader(HeaderButton btn_left, TextView btn_title, HeaderButton btn_right)
    {
        super.initialHeader(btn_left, btn_title, btn_right);
        btn_right.setVisibility(View.GONE);
        // Level 1 shows the fixed country title; deeper levels use the parent's name as the title.
        if (level == 1) {
            btn_title.setText(R.string.title_country_select);
        }
        else {
            btn_title.setText(fatherName);
        }
    }

    @Override
    protected void onInit()
    {
        super.onInit();
        recyclerlayout = (MultiListRecyclerLayout)findViewById(R.id.recyclerlayout);
        recyclerView = recyclerlayout.getRecyclerView();
        DividerItemDecoration decoration = new DividerItemDecoration(activity);
        recyclerView.addItemDecoration(decoration);
        // The adapter takes preId and selectPhone here, so both must be set before onInit; it gets
        // its data and is attached to the list only after loading.
        adapter = new LocationAdapter(activity, recyclerView, preId, selectPhone);
    }

    @Override
    protected void onLoad()
    {
        super.onLoad();
        recyclerlayout.showProgress();
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                // Phone-prefix mode ignores fatherId.
                if (selectPhone) {
                    locations = PhonePrefixDao.getLocationMap();
                }
                else {
                    locations = LocationDao.getLocationMap(fatherId);
                }
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // A null or empty map shows the empty state, and the side bar is then
                        // never created.
                        if (locations == null || locations.size() == 0) {
                            recyclerlayout.showEmpty();
                        }
                        else {
                            adapter.setData(locations);
                            recyclerView.setAdapter(adapter);
                            recyclerlayout.showContent();
                            initSideBar();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * 侧边栏
     */
    private void initSideBar()
    {
        indexBar = (SideBar)findViewById(R.id.sideBar);
        indexBar.setVisibility(View.VISIBLE);
        indexBar.createPopup(activity);
        // The index offers only the 26 letters A to Z.
        indexBar.setChars(new char[] {'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U',
            'V', 'W', 'X', 'Y', 'Z'});
        indexBar.addRecyclerView(recyclerView);
    }

    @Override
    protected void onDestroy()
    {
        // indexBar stays null when nothing was loaded, so its popup is destroyed only if
        // initSideBar ran.
        if (indexBar != null) {
            indexBar.destroyPopup();
        }
        super.onDestroy();
    }

    @Override
    protected String getPageName()
    {
        return "地区选择页";
    }

}
