/*
 * Home feed screen with one pager page per tag: a default page from top_navigation, then one page
 * per entry in tagBeans. Each page is a ShowHomePageListFragment whose arguments hold the tag id
 * and the shared filter. The selected page and tag are kept in currentPosition and currentTag, and
 * smoothScrollToTop uses the position. Hiding or pausing the screen stops the shared carousel, and
 * leaving a page stops video.
 */
package com.norsanor.business.show.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.valvira.m.matchu.fragment.base.BaseFragment;
import com.norsanor.business.action.adapter.FragmentViewPagerAdapter;
import com.norsanor.business.new4.BaseHomeTabFragment;
import com.norsanor.sdk.bean.TagBean;
import com.norsanor.sdk.utils.CarouselTools;
import com.norsanor.sdk.video.VideoClient;

import java.util.ArrayList;

public class ShowHomeFragment  extends BaseHomeTabFragment {

    @Override
    protected void onInit(View view, Bundle savedInstanceState) {
        super.onInit(view, savedInstanceState);
    }

    @Override
    protected void initDisplay() {
        ArrayList<BaseFragment>fragments=new ArrayList<BaseFragment>();
        addDefaultFragment(fragments);
        // Page i+1 holds tagBeans[i], because page 0 is always the default page added above.
        if (tagBeans!=null){
            for (TagBean tag:tagBeans){
                    BaseFragment br=new ShowHomePageListFragment();
                    Bundle bundle=new Bundle();
                    bundle.putInt("tag_id",tag.getTagId().intValue());
                    bundle.putSerializable("filter_extra",baseFilter);
                    br.setArguments(bundle);
                    fragments.add(br);
            }
        }
        int index=0;
        if (currentTag!=null){
            // Turns a tag back into a page index. With tags [A, B, C] and currentTag B, the index
            // is 2. A tag missing from the list gives indexOf -1, so the index is 0.
            index=tagBeans.indexOf(currentTag)+1;
        }
        if (index<0){
            index=0;
        }
        currentPosition=index;
        vp_adapter=new FragmentViewPagerAdapter(fragmentManager,fragments);
        // Keeps up to 100 pages on each side of the current one alive, so tag pages are not
        // destroyed and reloaded while the user swipes.
        vp_content.setOffscreenPageLimit(100);
        vp_content.setAdapter(vp_adapter);
        vp_content.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
            @Override
            public void onPageSelected(int position) {
                // Stops any playing video as soon as another page is selected.
                VideoClient.stop();
            }
            @Override
            public void onPageScrollStateChanged(int state) {}
        });
        top_navigation.setupWithViewPager(vp_content);
        vp_content.setCurrentItem(index);
        // Tracks the selection. Position 0 clears currentTag, and a later position p maps back to
        // tagBeans[p-1].
        vp_content.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
            @Override
            public void onPageSelected(int position) {
                currentPosition=position;
                if (tagBeans!=null&&position>0){
                    currentTag=tagBeans.get(position-1);
                }else{
                    currentTag=null;
                }
            }
            @Override
            public void onPageScrollStateChanged(int state) {}
        });
    }

    @Override
    public void smoothScrollToTop() {
        if (vp_adapter!=null){
            ShowHomePageListFragment fragment=(ShowHomePageListFragment) vp_adapter.getItem(currentPosition);
            if (fragment!=null&&fragment.getRecyclerview()!=null){
                fragment.getRecyclerview().smoothScrollToPosition(0);
            }
        }
    }

    /**
     * Builds page 0 from the navigation bar's default tag, with the same argument keys the tag
     * pages use.
     */
    private void addDefaultFragment(ArrayList<BaseFragment>fragments){

        TagBean tagBean=top_navigation.getDefaultTag();
        BaseFragment br=new ShowHomePageListFragment();
        Bundle bundle=new Bundle();
        bundle.putInt("tag_id",tagBean.getTagId().intValue());
        bundle.putSerializable("filter_extra", baseFilter);
        br.setArguments(bundle);
        fragments.add(br);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden){
            VideoClient.stop();
            CarouselTools.getInstance().stop();
        }else{
            CarouselTools.getInstance().start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        CarouselTools.getInstance().stop();
    }
}
