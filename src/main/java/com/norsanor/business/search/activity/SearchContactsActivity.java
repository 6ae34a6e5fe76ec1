/*
 * Filters a contact list passed in the intent by name, entirely on the device, and shows the
 * matches in one of two adapters chosen by type. onIntent reads the list, the type and the share
 * extras before onInit builds the adapter, because the choice of adapter depends on type. Each
 * search rebuilds the result from the full contact list, never from the previous result.
 */
package com.norsanor.business.search.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.SearchActivity;
import com.valvira.m.matchu.adapter.base.SearchAdapter;
import com.valvira.m.matchu.bean.Contacts;
import com.valvira.m.matchu.bean.ShareBean;
import com.valvira.m.matchu.view.recycler.BaseRecyclerViewAdapter;
import com.norsanor.business.userinfo.adapter.UserContactsJoinedAdapter;
import com.norsanor.business.userinfo.adapter.UserContactsUnjoinAdapter;

import java.util.ArrayList;

/**
 * 搜索联系人: searches the contacts handed over by UIHelper.showSearchContact by name; type 0 lists
 * the joined ones, 1 the ones not joined. The share extras are read by the adapters through
 * ShareBean.
 */
public class SearchContactsActivity extends SearchActivity implements ShareBean {

    /**
     * These three extras are only stored here and returned through the ShareBean getters.
     */
    private boolean share;
    private String content;
    private String uri;
    private int type;
    private ArrayList<Contacts> contacts;

    private BaseRecyclerViewAdapter<Contacts> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_contacts);
    }

    @Override
    protected void onIntent(Intent intent) {
        super.onIntent(intent);
        share = intent.getBooleanExtra("share", false);
        content = intent.getStringExtra("content");
        uri = intent.getStringExtra("uri");
        // Without the extra the type is 0, which selects the joined list.
        type = intent.getIntExtra("type", 0);
        // May be null; onSearch then shows an empty result.
        contacts = (ArrayList<Contacts>) intent.getSerializableExtra("contacts");
    }

    @Override
    protected void onInit() {
        // The adapter is set before super.onInit, which searches again at once for a restored word.
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.search_content);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        if (type == 0) {
            adapter = new UserContactsJoinedAdapter(activity, recyclerView, false);
        } else {
            adapter = new UserContactsUnjoinAdapter(activity, recyclerView, false);
        }
        recyclerView.setAdapter(adapter);
        super.onInit();
    }

    @Override
    protected void onSearch(String word) {
        super.onSearch(word);
        ArrayList<Contacts> result = new ArrayList<>();
        if (contacts != null) {
            for (Contacts c : contacts) {
                // A plain, case-sensitive substring test: "Li" matches "Lisa" but not "lisa". An
                // empty word matches every contact that has a name, and contacts without a name
                // never match.
                if (c.getName() != null && c.getName().contains(word)) {
                    result.add(c);
                }
            }
        }
        ((SearchAdapter) adapter).setSearchWord(word);
        adapter.setData(result);
    }

    @Override
    protected void onDestroy() {
        // Only the joined adapter registers with EventBus.
        if (type == 0) {
            adapter.unRegisterEventBus();
        }
        super.onDestroy();
    }

    @Override
    public boolean isShare() {
        return share;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public String getUri() {
        return uri;
    }

    @Override
    protected String getPageName() {
        return "联系人搜索页";
    }
}
