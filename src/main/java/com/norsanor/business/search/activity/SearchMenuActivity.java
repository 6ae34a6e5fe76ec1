/*
 * Each submitted keyword replaces the result area with a new SearchResultFragment, which gets the
 * keyword as its argument.
 */
package com.norsanor.business.search.activity;

import android.os.Bundle;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.SearchActivity;
import com.valvira.m.matchu.fragment.SearchResultFragment;

/**
 * 菜单搜索: the keyword is searched in people, actions, shows and circles by SearchResultFragment.
 */
public class SearchMenuActivity extends SearchActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_menu);
    }

    @Override
    protected void onSearch(String content) {
        super.onSearch(content);
        // Each search gets a new result page for the new keyword.
        SearchResultFragment fragment = new SearchResultFragment();
        Bundle bundle = new Bundle();
        // "keyletter" is the argument key under which SearchResultFragment receives the keyword.
        bundle.putString("keyletter", content);
        fragment.setArguments(bundle);
        // replace removes the previous result page, so search_content only ever holds the latest
        // keyword's results.
        fragmentManager.beginTransaction().replace(R.id.search_content, fragment).commit();
    }

    @Override
    protected String getPageName() {
        return "菜单搜索页";
    }
}
