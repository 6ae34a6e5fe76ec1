/*
 * Hosts a TagSubFragment and keeps the tag configuration, including the selected list, in a
 * TagConfigBean read from the "tag_config" intent extra or restored from saved state. Each
 * selection event edits the list and writes it back into the bean, which onSaveInstanceState
 * stores under the same key.
 */
package com.norsanor.component.function.tags.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.valvira.m.matchu.fragment.base.BaseFragment;
import com.norsanor.business.show.bean.ShowPhotoEdit;
import com.norsanor.component.function.tags.TagConfigBean;
import com.norsanor.component.function.tags.fragment.TagSubFragment;
import com.norsanor.sdk.bean.TagBean;

import java.util.ArrayList;
import java.util.List;

public class TagSubActivity extends BaseTagActivity implements  View.OnClickListener {

    private Integer showType;
    private ArrayList<ShowPhotoEdit> photoEdits;
    private long tagType;
    private boolean customLimitCount;
    private int limitCount;
    private TagConfigBean tagConfigBean;
    private List<TagBean> selectedTags;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null){
            tagConfigBean = (TagConfigBean) savedInstanceState.getSerializable("tag_config");
            // After restore, a null selection in the saved bean is replaced with an empty list,
            // as in onIntent.
            selectedTags = tagConfigBean.getSelectedTags();
            if (selectedTags == null){
                selectedTags = new ArrayList<>();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putSerializable("tag_config", tagConfigBean);
        }
    }

    @Override
    protected void onIntent(Intent intent) {
        super.onIntent(intent);
        // The "tag_config" extra must be present, since the next line reads from the bean.
        tagConfigBean = (TagConfigBean) intent.getSerializableExtra("tag_config");
        selectedTags = tagConfigBean.getSelectedTags();
        if (selectedTags == null){
            selectedTags = new ArrayList<>();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected BaseFragment getFragment() {
        // A new fragment is returned on each call, unlike the cached one in TagSettingActivity.
        return new TagSubFragment();
    }

    @Override
    protected String getPageName() {
        return "标签设置";
    }

    @Override
    protected void onTagSelectedEvent(TagBean event) {
        // Removing before adding keeps one copy of an equal tag and moves a reselected tag to the
        // end; e.g. selecting a tag already present leaves the count unchanged.
        if (event.isSelected()) {
            selectedTags.remove(event);
            selectedTags.add(event);
        } else {
            selectedTags.remove(event);
        }
        // Writing the list back keeps the bean, and so the saved state, in step with the
        // selection.
        tagConfigBean.setSelectedTags(selectedTags);
    }

    public long getTagType() {
        return tagConfigBean.getType();
    }
}
