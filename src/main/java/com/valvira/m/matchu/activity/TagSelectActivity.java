/*
 * Lets the user pick tags: a paged list of parent tags for category tagType loaded from
 * "tag/findSysTags", and one child fragment per parent, kept in fragments and hidden or shown on
 * demand. Selections and removals arrive as TagOperateEvent on the EventBus and update
 * selectedTags. The confirm button returns that list under RESULT_SELECTED_TAGS. tagType,
 * limitCount, showType and selectedTags come from the intent or from saved state, and onInit reads
 * tagType and showType, so they must be set before it runs.
 */
package com.valvira.m.matchu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.LongSparseArray;
import android.view.View;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.SearchGoActivity;
import com.valvira.m.matchu.activity.base.SelectedTag;
import com.valvira.m.matchu.adapter.TagParentAdapter;
import com.valvira.m.matchu.bean.Tag;
import com.valvira.m.matchu.event.TagOperateEvent;
import com.valvira.m.matchu.fragment.TagChildFragment;
import com.valvira.m.matchu.util.Constants;
import com.valvira.m.matchu.util.UIHelper;
import com.valvira.m.matchu.view.HeaderButton;
import com.valvira.m.matchu.view.recycler.IRecyclerView;
import com.valvira.m.matchu.view.recycler.PageListRecyclerLayout;
import com.valvira.m.matchu.view.recycler.PageRecyclerLayout;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class TagSelectActivity extends SearchGoActivity implements SelectedTag<Tag> {

    public static final int TYPE_ACTIVE = 1;
    public static final int TYPE_SHOW = 2;
    public static final int TYPE_USER = 3;
    public static final int TYPE_CIRCLE = 4;
    public static final int TYPE_INTEREST = 5;
    /**
     * Extra key under which the confirm button returns the selected tag list.
     */
    public static final String RESULT_SELECTED_TAGS = "selectedTags";

    // 标签类型
    private long tagType;
    // 限制标签最多个数
    private int limitCount;
    /**
     * True when the caller passed a positive limitCount. The first parent tag's limitNum then no
     * longer overrides it.
     */
    private boolean customLimitCount;

    private PageListRecyclerLayout<Tag> prl_tag_parent;
    /**
     * Stays null unless the intent had tagType -1 or saved state had a value. Only then is it sent
     * in the request and to child fragments.
     */
    private Integer showType;
    /**
     * Child fragments keyed by parent tag id, so each parent's fragment is built once and then
     * reused.
     */
    private LongSparseArray<TagChildFragment> fragments = new LongSparseArray<>();
    private ArrayList<Tag> selectedTags;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            tagType = savedInstanceState.getLong("tagType");
            limitCount = savedInstanceState.getInt("limitCount");
            // getInt returns 0 when the key was never saved, so showType is read only when present.
            if (savedInstanceState.containsKey("showType")) {
                showType = savedInstanceState.getInt("showType");
            }
            selectedTags = (ArrayList<Tag>) savedInstanceState.getSerializable("selectedTags");
        }
        setContentView(R.layout.activity_tag_select);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putLong("tagType", tagType);
            outState.putInt("limitCount", limitCount);
            if (showType != null) {
                outState.putInt("showType", showType);
            }
            outState.putSerializable("selectedTags", selectedTags);
        }
    }

    @Override
    protected void onIntent(Intent intent) {
        super.onIntent(intent);
        // A missing tagType falls back to 1. An intent with tagType -1 and no limitCount ends up
        // as tagType 1 and showType 1, with customLimitCount false, so the limit comes from the
        // first parent tag.
        tagType = intent.getLongExtra("tagType", 1L);
        selectedTags = (ArrayList<Tag>) intent.getSerializableExtra("selectedTags");
        if (selectedTags != null && !selectedTags.isEmpty()) {
            for (Tag tag : selectedTags) {
                // Tags passed in are marked selected so the child lists show them checked.
                tag.setSelected(true);
            }
        }
        limitCount = intent.getIntExtra("limitCount", 0);
        if (tagType == -1) {
            showType = 1;
            tagType = 1L;
        }

        if (limitCount > 0) {
            customLimitCount = true;
        }

        if (selectedTags == null) {
            selectedTags = new ArrayList<>();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy, so no TagOperateEvent reaches this activity while it
        // is being torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void initialHeader(HeaderButton btn_left, TextView btn_title, HeaderButton btn_right) {
        super.initialHeader(btn_left, btn_title, btn_right);
        btn_title.setText(R.string.title_tag_select);
        btn_right.setText(R.string.default_confirm);
        btn_right.setOnClickListener(this);
    }

    @Override
    protected void onInit() {
        super.onInit();

        prl_tag_parent = (PageListRecyclerLayout<Tag>) findViewById(R.id.prl_tag_parent);
        prl_tag_parent.setUrl("tag/findSysTags");
        prl_tag_parent.setToken(new TypeToken<List<Tag>>() {
        });
        prl_tag_parent.getMap().put("categoryIds", tagType);
        if (showType != null) {
            prl_tag_parent.getMap().put("showType", showType);
        }
        IRecyclerView recyclerView = prl_tag_parent.getRecyclerView();
        TagParentAdapter tagParentAdapter = new TagParentAdapter(activity, recyclerView);
        prl_tag_parent.setAdapter(tagParentAdapter);
    }

    @Override
    protected void onLoad() {
        super.onLoad();

        prl_tag_parent.initData();
    }

    @Override
    protected void onListener() {
        super.onListener();

        prl_tag_parent.setOnRequestSuccessListener(new PageRecyclerLayout.OnRequestSuccessListener() {
            @Override
            public void onRequestSuccess(Constants.LoadType type, int pageNum, List data) {
                // Only the first load picks the limit and the child list, from the first parent
                // tag. Later pages change neither.
                if (type == Constants.LoadType.FIRSTLOAD) {
                    if (data != null && data.size() > 0) {
                        Tag firstTag = (Tag) data.get(0);
                        if (!customLimitCount) {
                            limitCount = firstTag.getLimitNum();
                        }
                        loadChildTag(firstTag.getId());
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.header_bt_right:
                Intent intent = new Intent();
                intent.putExtra(RESULT_SELECTED_TAGS, selectedTags);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    @Override
    protected void setDirection() {
        // Hands the current type, limit and selection to the tag search screen.
        UIHelper.showSearchTag(activity, tagType, limitCount, customLimitCount, selectedTags);
    }

    /**
     * Hides every cached child fragment, then shows the one for parentId, creating and adding it
     * on first use. The transaction is committed only while the activity is not finishing.
     * commitAllowingStateLoss avoids an exception when this runs after state has been saved.
     */
    public void loadChildTag(Long parentId) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // An empty map means no fragment has been created since this instance began. Any
        // TagChildFragment still attached therefore came back with restored state, and it is
        // removed before new ones are added.
        if (fragments.size() == 0) {
            removeRestoredFragments(transaction);
        }
        int size = fragments.size();
        for (int i = 0; i < size; i++) {
            transaction.hide(fragments.valueAt(i));
        }
        if (fragments.indexOfKey(parentId) < 0) {
            TagChildFragment fragment = new TagChildFragment().setTagType(parentId).setShowType(showType);
            transaction.add(R.id.fl_tag_child, fragment);
            fragments.put(parentId, fragment);
        } else {
            transaction.show(fragments.get(parentId));
        }

        if (activity != null && !activity.isFinishing()) {
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Child fragments restored by the fragment manager lost their tag type, so they are removed
     * and new ones are added.
     */
    private void removeRestoredFragments(FragmentTransaction transaction) {
        List<Fragment> added = fragmentManager.getFragments();
        if (added == null) {
            return;
        }
        for (Fragment fragment : added) {
            if (fragment instanceof TagChildFragment) {
                transaction.remove(fragment);
            }
        }
    }

    @Override
    public long getTagType() {
        return tagType;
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
    public boolean isTagsEnough() {
        // With limitCount 3 and three tags selected this returns true. With limitCount 0 it is
        // always true, since the size is never negative.
        return selectedTags.size() >= limitCount;
    }

    @Override
    public ArrayList<Tag> getSelectedTags() {
        return selectedTags;
    }

    /**
     * TAG_ADD removes any equal tag first and then appends, so a tag appears once and moves to the
     * end. TAG_DELETE removes the first equal tag. Other operation types are ignored.
     */
    public void onEventMainThread(TagOperateEvent<Tag> event) {
        Tag tag = event.getOperateTag();
        switch (event.getOpetateType()) {
            case TagOperateEvent.TAG_ADD:
                // 放到最后
                selectedTags.remove(tag);
                selectedTags.add(tag);
                break;
            case TagOperateEvent.TAG_DELETE:
                selectedTags.remove(tag);
                break;
        }
    }

    @Override
    protected String getPageName() {
        // Analytics page name for this screen.
        return "标签选择页面";
    }
}
