/*
 * Keeps a tab strip in step with a ViewPager, where tab i maps to page i, with a fixed default tag
 * at index 0 followed by the tags passed to setTags. Selecting a tab moves the pager, and the
 * page-change listener selects the matching tab. Both directions check the current state first, so
 * the two listeners don't keep re-triggering each other. Every change to the tag list rebuilds all
 * tabs and reselects the pager's current page, or tab 0 when there is no pager.
 */
package com.norsanor.component.ui.view;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.valvira.m.matchu.R;
import com.norsanor.sdk.bean.TagBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页标签导航: 第一个为默认标签(不按标签筛选, tagId 为 -1), 其后为订阅的标签, 右侧为添加按钮。
 * 与 ViewPager 关联后, 第 i 个标签对应第 i 页。
 */
public class NorsanorNavigation extends LinearLayout {

    private NorsanorTabLayout tabLayout;
    private View addView;
    private ViewPager viewPager;
    private final TagBean defaultTag;
    /**
     * Tags shown after the default one, so a tag's tab index is its list index plus 1.
     */
    private final List<TagBean> tags = new ArrayList<TagBean>();

    /**
     * A single instance, so setupWithViewPager can remove it from an old pager before attaching it
     * to a new one.
     */
    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            selectTab(position);
        }
    };

    public NorsanorNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.widget_norsanor_navigation, this, true);
        tabLayout = (NorsanorTabLayout) findViewById(R.id.navigation_tabs);
        addView = findViewById(R.id.navigation_add);
        // Id -1 marks the default tag.
        defaultTag = new TagBean(-1L, context.getString(R.string.navigation_default_tag));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Skips the move when the pager already shows this page, so a tab selected in
                // response to a page change does not set the page again.
                if (viewPager != null && viewPager.getCurrentItem() != tab.getPosition()) {
                    viewPager.setCurrentItem(tab.getPosition());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // Builds the default tab at once. viewPager is still null here, so tab 0 is selected.
        refreshTabs();
    }

    /**
     * 默认标签, 始终在第一个
     */
    public TagBean getDefaultTag() {
        return defaultTag;
    }

    /**
     * 设置默认标签之后的标签
     */
    public void setTags(List<TagBean> tagBeans) {
        // A null list leaves only the default tab.
        tags.clear();
        if (tagBeans != null) {
            tags.addAll(tagBeans);
        }
        refreshTabs();
    }

    private void refreshTabs() {
        tabLayout.removeAllTabs();
        // Tabs are added unselected. Selection happens once afterwards through selectTab, which
        // then fires the tab listener and moves the pager if needed.
        tabLayout.addTab(tabLayout.newTab().setText(defaultTag.getTagName()).setTag(defaultTag), false);
        for (TagBean tag : tags) {
            tabLayout.addTab(tabLayout.newTab().setText(tag.getTagName()).setTag(tag), false);
        }
        // removeAllTabs drops the selection, so the tab for the current page is selected again. If
        // the page index is past the new tab count, getTabAt returns null and no tab is selected.
        selectTab(viewPager != null ? viewPager.getCurrentItem() : 0);
    }

    /**
     * 与 ViewPager 关联: 选中标签翻到对应页, 翻页时选中对应标签
     */
    public void setupWithViewPager(ViewPager pager) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        viewPager = pager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(pageChangeListener);
            selectTab(viewPager.getCurrentItem());
        }
    }

    /**
     * 选中第 index 个标签(0 为默认标签)
     */
    public void setCurrentItem(int index) {
        selectTab(index);
        // Moves the pager only when the index is within the adapter's page count; otherwise only
        // the tab changes, if it exists.
        if (viewPager != null && viewPager.getAdapter() != null && index < viewPager.getAdapter().getCount()) {
            viewPager.setCurrentItem(index);
        }
    }

    private void selectTab(int index) {
        TabLayout.Tab tab = tabLayout.getTabAt(index);
        // An already selected tab is skipped, which avoids onTabReselected and redundant pager
        // moves.
        if (tab != null && !tab.isSelected()) {
            tab.select();
        }
    }

    /**
     * 添加按钮的点击监听
     */
    public void setAddOnclickListener(OnClickListener listener) {
        addView.setOnClickListener(listener);
    }
}
