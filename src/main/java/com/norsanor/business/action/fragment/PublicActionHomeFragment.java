/*
 * Builds a tabbed pager of PublicActionFragment pages. The first page is built from the
 * navigation's default tag, followed by one page per entry in tagBeans, and each page gets its tag
 * id and the shared baseFilter as arguments. Page i above 0 corresponds to tagBeans.get(i - 1).
 * This offset of one is used both when choosing the first page from currentTag and when updating
 * currentTag as pages change. smoothScrollToTop scrolls the list of the page at currentPosition.
 */
package com.norsanor.business.action.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.valvira.m.matchu.fragment.base.BaseFragment;
import com.norsanor.business.action.adapter.FragmentViewPagerAdapter;
import com.norsanor.business.new4.BaseHomeTabFragment;
import com.norsanor.sdk.bean.TagBean;

import java.util.ArrayList;

public class PublicActionHomeFragment extends BaseHomeTabFragment {

    @Override
    protected void initDisplay() {
        ArrayList<BaseFragment> fragmentArrayList = new ArrayList<>();
        addDefaultFragment(fragmentArrayList);
        if (tagBeans != null) {
            for (TagBean tag : tagBeans) {
                // The arguments carry no "type" key, so PublicActionFragment.onCreate resets this
                // -1 to 0. The page then uses the search endpoint with request type 1 unless the
                // filter's type is positive.
                BaseFragment fragment = new PublicActionFragment().setType(-1);
                Bundle arguments = new Bundle();
                arguments.putInt("tag_id", tag.getTagId().intValue());
                arguments.putSerializable("filter_extra", baseFilter);
                fragment.setArguments(arguments);
                fragmentArrayList.add(fragment);
            }
        }
        //默认选中索引为首页索引
        int index = 0;
        if (currentTag != null) {
            // The +1 skips the default page. For example, a currentTag at tagBeans index 2 selects
            // page 3, and a tag not in the list gives -1 + 1 = 0, the default page.
            index = tagBeans.indexOf(currentTag) + 1;
        }
        if (index < 0) {
            index = 0;
        }
        currentPosition = index;
        vp_adapter = new FragmentViewPagerAdapter(fragmentManager, fragmentArrayList);
        // Keeps up to 30 pages on each side alive, so tag pages are not destroyed and reloaded
        // while swiping.
        vp_content.setOffscreenPageLimit(30);
        vp_content.setAdapter(vp_adapter);
        vp_content.clearOnPageChangeListeners();
        top_navigation.setupWithViewPager(vp_content);
        top_navigation.setCurrentItem(index);
        vp_content.setCurrentItem(index);
        vp_content.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                // Position 0 is the default page, so it maps to no tag.
                if (tagBeans != null && position > 0) {
                    currentTag = tagBeans.get(position - 1);
                } else {
                    currentTag = null;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * 滑动到顶部
     */
    @Override
    public void smoothScrollToTop() {
        if (vp_adapter != null) {
            // The cast holds because both builders add only PublicActionFragment pages.
            PublicActionFragment actionFragment = (PublicActionFragment) vp_adapter.getItem(currentPosition);
            if (actionFragment != null && actionFragment.getRecyclerview() != null) {
                actionFragment.getRecyclerview().smoothScrollToPosition(0);
            }
        }
    }

    private void addDefaultFragment(ArrayList<BaseFragment> fragmentArrayList) {
        TagBean tagBean = top_navigation.getDefaultTag();
        //默认首页
        BaseFragment fragment = new PublicActionFragment().setType(-1);
        Bundle arguments = new Bundle();
        // The default page is bound to the default tag's id, which PublicActionFragment uses for
        // its tagIds parameter when positive.
        arguments.putInt("tag_id", tagBean.getTagId().intValue());
        arguments.putSerializable("filter_extra", baseFilter);
        fragment.setArguments(arguments);
        fragmentArrayList.add(fragment);
    }
}
