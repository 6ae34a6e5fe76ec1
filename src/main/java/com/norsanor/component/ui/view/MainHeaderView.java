/*
 * A horizontal header that inflates a tab strip and an action view, adds three tabs, and selects
 * the last one before any listener is attached. Tab events go through getPosition, which reports
 * the tab's Integer tag if it has one and its index otherwise, and then on to the optional
 * OnTabSelectListener. The action view's click listener is set from outside through
 * addActionClickListener.
 */
package com.norsanor.component.ui.view;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.valvira.m.matchu.R;

/**
 * 首页顶部栏: 秀、活动、微活动三个 tab 与右侧的筛选按钮(id 为 header_action)。
 * tab 选中时回调的 position 为该 tab 的字符串资源 id; 默认选中微活动, 与首页默认显示的一致。
 */
public class MainHeaderView extends LinearLayout {

    /**
     * Tab order is fixed by this array, and the last entry is selected by default in init.
     */
    private static final int[] TABS = {R.string.default_show, R.string.default_action, R.string.default_micro_action};

    private NorsanorTabLayout tabLayout;
    private View actionView;
    private OnTabSelectListener onTabSelectListener;

    public MainHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        // Attaching to this view makes the layout's views direct children, so the ids below are
        // found here.
        LayoutInflater.from(context).inflate(R.layout.widget_main_header, this, true);
        tabLayout = (NorsanorTabLayout) findViewById(R.id.main_header_tabs);
        actionView = findViewById(R.id.header_action);
        tabLayout.addTabs(TABS);
        // This selection happens before the selected listener is added, so it never reaches
        // onTabSelectListener.
        TabLayout.Tab defaultTab = tabLayout.getTabAt(TABS.length - 1);
        if (defaultTab != null) {
            defaultTab.select();
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The listener may be set later or never; events before it is set are dropped.
                if (onTabSelectListener != null) {
                    onTabSelectListener.onTabSelect(getPosition(tab), tab);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (onTabSelectListener != null) {
                    onTabSelectListener.onTabUnselected(getPosition(tab), tab);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                if (onTabSelectListener != null) {
                    onTabSelectListener.onTabReselected(getPosition(tab), tab);
                }
            }
        });
    }

    private static int getPosition(TabLayout.Tab tab) {
        // Falls back to the tab's index when the tag is not an Integer, so callers can receive
        // either kind of value.
        return tab.getTag() instanceof Integer ? (Integer) tab.getTag() : tab.getPosition();
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.onTabSelectListener = listener;
    }

    /**
     * 右侧筛选按钮的点击监听
     */
    public void addActionClickListener(OnClickListener listener) {
        // Replaces any listener set earlier, despite the "add" in the name.
        actionView.setOnClickListener(listener);
    }

    /**
     * tab 选择监听, position 为 tab 的字符串资源 id
     */
    public interface OnTabSelectListener {
        void onTabSelect(int position, TabLayout.Tab tab);

        void onTabUnselected(int position, TabLayout.Tab tab);

        void onTabReselected(int position, TabLayout.Tab tab);
    }
}
