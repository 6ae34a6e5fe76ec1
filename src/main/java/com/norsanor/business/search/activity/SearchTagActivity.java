/*
 * Searches the server's system tags of one category by name and marks each result that is already
 * in selectedTags. The selection arrives with the intent. TagOperateEvents posted while this
 * screen is open keep it current. The SelectedTag getters expose the selection together with the
 * limit and the category. The activity registers with EventBus in onCreate, and in onDestroy it
 * unregisters both itself and the adapter.
 */
package com.norsanor.business.search.activity;

import android.content.Intent;
import android.os.Bundle;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.SearchActivity;
import com.valvira.m.matchu.activity.base.SelectedTag;
import com.valvira.m.matchu.adapter.TagChildAdapter;
import com.valvira.m.matchu.bean.Tag;
import com.valvira.m.matchu.event.TagOperateEvent;
import com.valvira.m.matchu.http.HttpDataListCallback;
import com.valvira.m.matchu.http.HttpUtil;
import com.valvira.m.matchu.view.recycler.MultiGridRecyclerLayout;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索系统标签: the tags of the category that TagSelectActivity hands over (UIHelper.showSearchTag)
 * whose name holds the search word. A tap selects or drops a tag through TagOperateEvent, which
 * TagSelectActivity keeps as it does for its own lists.
 */
public class SearchTagActivity extends SearchActivity implements SelectedTag<Tag> {

    /**
     * Defaults to 1 and is sent as categoryIds with every search.
     */
    private long tagType;
    /**
     * Defaults to 0, and with 0 isTagsEnough is true even when no tag is selected, since 0 >= 0.
     */
    private int limitCount;
    private boolean customLimitCount;
    private ArrayList<Tag> selectedTags;

    private TagChildAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_chat);
        // Registered here and unregistered in onDestroy, so tag events arrive for the whole life
        // of the screen.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onIntent(Intent intent) {
        super.onIntent(intent);
        tagType = intent.getLongExtra("tagType", 1L);
        limitCount = intent.getIntExtra("limitCount", 0);
        customLimitCount = intent.getBooleanExtra("customLimitCount", false);
        selectedTags = (ArrayList<Tag>) intent.getSerializableExtra("selectedTags");
        // An empty list is used when none is passed, so contains, remove and size below never meet
        // null.
        if (selectedTags == null) {
            selectedTags = new ArrayList<>();
        }
    }

    @Override
    protected void onInit() {
        // The adapter is set before super.onInit, which searches again at once for a restored word.
        MultiGridRecyclerLayout list = (MultiGridRecyclerLayout) findViewById(R.id.search_content);
        adapter = new TagChildAdapter(this, list.getRecyclerView(), false);
        list.getRecyclerView().setAdapter(adapter);
        super.onInit();
    }

    @Override
    protected void onSearch(String word) {
        super.onSearch(word);
        // search_content is the same MultiGridRecyclerLayout that onInit attached the adapter to.
        final MultiGridRecyclerLayout list = (MultiGridRecyclerLayout) search_content;
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("categoryIds", tagType);
        params.put("tagName", word);
        // The TypeToken tells the call to parse the reply into a List of Tag.
        HttpUtil.post4List("tag/searchSysTags", params, new TypeToken<List<Tag>>() {
        }, new HttpDataListCallback<Tag>() {
            @Override
            public void onStart() {
                list.showProgress();
            }

            @Override
            public void onSuccess(int totalCount, List<Tag> data) {
                // With no matches the empty view is shown and the adapter is left as it was.
                if (data == null || data.isEmpty()) {
                    list.showEmpty();
                    return;
                }
                for (Tag tag : data) {
                    // Selection is matched with Tag.equals, so a result counts as selected when it
                    // equals an entry of selectedTags.
                    tag.setSelected(selectedTags.contains(tag));
                }
                adapter.setData(data);
                list.showContent();
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                list.showError();
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * The same bookkeeping as TagSelectActivity, so the limit holds while searching.
     */
    public void onEventMainThread(TagOperateEvent<Tag> event) {
        Tag tag = event.getOperateTag();
        // Removing first keeps at most one copy: adding a tag that is already selected leaves it
        // there once, and any other operation type only removes it.
        selectedTags.remove(tag);
        if (event.getOpetateType() == TagOperateEvent.TAG_ADD) {
            selectedTags.add(tag);
        }
    }

    @Override
    protected void onDestroy() {
        adapter.unregisterEventBus();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public ArrayList<Tag> getSelectedTags() {
        return selectedTags;
    }

    @Override
    public boolean isTagsEnough() {
        // E.g. with a limit of 3, three selected tags make this true.
        return selectedTags.size() >= limitCount;
    }

    @Override
    public int getLimitCount() {
        return limitCount;
    }

    @Override
    public boolean isCustomLimitCount() {
        return customLimitCount;
    }

    @Override
    public long getTagType() {
        return tagType;
    }

    @Override
    protected String getPageName() {
        return "标签搜索页";
    }
}
