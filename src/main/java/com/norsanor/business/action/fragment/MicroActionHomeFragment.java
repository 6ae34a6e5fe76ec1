/*
 * Builds the micro activity home pager. A default-tag page comes first, followed by one
 * ListMicroActionFragment per tag, each with type 9 and the shared base filter. The page for the
 * remembered tag is selected. A page listener keeps currentPosition and currentTag in sync, and
 * smoothScrollToTop uses them to scroll the visible list.
 */
package com.norsanor.business.action.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.valvira.m.matchu.fragment.base.BaseFragment;
import com.norsanor.business.action.adapter.FragmentViewPagerAdapter;
import com.norsanor.business.new4.BaseHomeTabFragment;
import com.norsanor.sdk.bean.TagBean;

import java.util.ArrayList;

public class MicroActionHomeFragment extends BaseHomeTabFragment {

    @Override
    protected void onInit(View view, Bundle savedInstanceState) {
        super.onInit(view, savedInstanceState);
    }

    @Override
    protected void initDisplay() {

        final ArrayList<BaseFragment> fragments = new ArrayList<>();

        // The default page always sits at index 0, so tag i ends up at pager position i + 1.
        addDefaultFragment(fragments);

        //微活动
        if (tagBeans != null) {
            for (TagBean tag : tagBeans) {
                BaseFragment fragment = new ListMicroActionFragment();
                Bundle bundle = new Bundle();
                // These keys match the ones ListMicroActionFragment reads in onInit.
                bundle.putInt("tag_id",tag.getTagId().intValue());
                bundle.putSerializable("filter_extra",baseFilter);
                bundle.putSerializable("can_tag_click",true);
                bundle.putSerializable("type",9);
                fragment.setArguments(bundle);
                fragments.add(fragment);
            }
        }

        //提取默认显示的tag
        int temTagIndex = 0;
        if (currentTag != null) {
            // Shifts by one to skip the default page. For example, the third tag (index 2) gives
            // page 3. A tag that is not in the list gives -1 + 1 = 0, the default page. tagBeans
            // must be non-null whenever currentTag is set.
            temTagIndex = tagBeans.indexOf(currentTag) + 1;
        }
        if (temTagIndex < 0) {//防止异常判断
            temTagIndex = 0;
        }
        currentPosition = temTagIndex;
        vp_adapter = new FragmentViewPagerAdapter(fragmentManager, fragments);
        // Keeps up to 30 pages on each side alive, so loaded tag lists are not destroyed while
        // swiping.
        vp_content.setOffscreenPageLimit(30);
        vp_content.setAdapter(vp_adapter);
        // Earlier listeners are cleared, so running initDisplay again does not stack listeners
        // from previous builds.
        vp_content.clearOnPageChangeListeners();//先把之前的viewpagerlistener删除
        top_navigation.setupWithViewPager(vp_content);
        top_navigation.setCurrentItem(temTagIndex);
        vp_content.setCurrentItem(temTagIndex);
        vp_content.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Reverses the +1 offset: position 0 clears currentTag, and position p selects
                // tagBeans.get(p - 1).
                currentPosition = position;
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

    @Override
    public void smoothScrollToTop() {
        if (vp_adapter != null) {
            // The cast holds because every page built here is a ListMicroActionFragment.
            ListMicroActionFragment fragment = (ListMicroActionFragment) vp_adapter.getItem(currentPosition);
            if (fragment != null && fragment.getRecyclerview() != null) {
                fragment.getRecyclerview().smoothScrollToPosition(0);
            }
        }
    }

    private void addDefaultFragment(ArrayList<BaseFragment> fragments) {
        // getDefaultTag must return a tag, because its id is read right away.
        TagBean tagBean =top_navigation .getDefaultTag();
        BaseFragment fragment = new ListMicroActionFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("type",9);
        bundle.putInt("tag_id",tagBean.getTagId().intValue());
        bundle.putSerializable("filter_extra",baseFilter);
        bundle.putSerializable("can_tag_click",true);
        fragment.setArguments(bundle);
        fragments.add(fragment);
    }

}
