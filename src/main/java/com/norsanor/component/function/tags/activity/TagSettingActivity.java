/*
 * Hosts one lazily created TagSettingFragment seeded with the base class's selected tags, and
 * forwards each selected-tag event to that fragment's adapter.
 */
package com.norsanor.component.function.tags.activity;

import com.valvira.m.matchu.fragment.base.BaseFragment;
import com.norsanor.component.function.tags.fragment.TagSettingFragment;
import com.norsanor.sdk.bean.TagBean;

public class TagSettingActivity extends BaseTagActivity {

    private TagSettingFragment mFragment;

    @Override
    protected BaseFragment getFragment() {
        if (mFragment == null){
            mFragment = new TagSettingFragment().setSelectedTags(selected_tags);
        }
        return mFragment;
    }

    @Override
    protected String getPageName() {
        return "标签设置";
    }

    @Override
    public void onTagSelectedEvent(TagBean tag) {
        // mFragment is set only in getFragment, so events must arrive after the fragment exists.
        mFragment.getAdapter().manageTagEvent(tag);
    }

    /**
     * 管理我的标签的类型
     */
    public int getTagType() {
        return tagConfigBean.getType();
    }
}
