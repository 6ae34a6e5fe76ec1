/*
 * Shows a search screen whose results appear in one list fragment, chosen by the "type" extra.
 * Each search writes the keyword into mapParams. The first search creates the fragment and adds it
 * to R.id.search_content, and later searches pass the same map back and call update().
 */
package com.norsanor.business.action.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.WindowManager;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.SearchActivity;
import com.valvira.m.matchu.fragment.base.BaseRecyclerFragment;
import com.norsanor.business.action.fragment.ListMicroActionFragment;
import com.norsanor.business.action.fragment.PublicActionFragment;
import com.norsanor.business.show.fragment.ShowHomePageListFragment;

import java.util.HashMap;

/**
 * 赛事筛选
 */
public class FilterSearchActivity extends SearchActivity {

    private BaseRecyclerFragment fragment;
    private FragmentManager manager;
    private HashMap<String, Object> mapParams;
    private int filterType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard starts hidden, and the window pans rather than resizes when the keyboard
        // opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_search_chat);
    }

    @Override
    protected void onIntent(Intent intent) {
        super.onIntent(intent);
        // A missing "type" falls back to 19, the PublicActionFragment list.
        filterType = intent.getIntExtra("type", 19);
    }

    @Override
    protected void onInit() {
        super.onInit();
        manager = getSupportFragmentManager();
        // One map is reused for every search, so each new keyword overwrites the previous
        // "keyword" entry.
        mapParams = new HashMap<>();
    }

    @Override
    protected void onSearch(String searchword) {
        super.onSearch(searchword);
        mapParams.put("keyword", searchword);
        FragmentTransaction transaction = manager.beginTransaction();
        // The fragment is built and added only on the first search; the switch covers types 19, 18
        // and 17.
        if (fragment == null) {
            switch (filterType) {
                case 19:
                    fragment = new PublicActionFragment().setType(4).setExpandParams(mapParams);
                    ((PublicActionFragment)fragment).setIsSearch(true);//设置PublicActionFragment为搜索模式
                    break;
                case 18:
                    fragment = new ShowHomePageListFragment().setType(6).setExpandParams(mapParams);
                    break;
                case 17:
                    fragment = new ListMicroActionFragment().setType(8).setExpandParams(mapParams);
                    break;
            }
            transaction.add(R.id.search_content, fragment);
            transaction.commit();
        } else {
            // Later searches reuse the existing fragment and refresh it with the new keyword.
            fragment.setExpandParams(mapParams).update();
        }
    }
}
