/*
 * Show home screen that holds four ShowListFragment tabs in a ViewPager, with a title indicator
 * that opens on the second tab. The right header button opens a popup whose items start the filter
 * activity with a filter code. The left button opens the MainActivity menu. Visibility changes of
 * this fragment are pushed down to every tab, so comment playback and video in the tabs stop when
 * the whole screen is hidden.
 */
package com.norsanor.business.show.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.MainActivity;
import com.valvira.m.matchu.adapter.IFragmentPagerAdapter;
import com.valvira.m.matchu.fragment.base.BaseFragment;
import com.valvira.m.matchu.fragment.base.BaseTabFragment;
import com.valvira.m.matchu.util.TouchEffect;
import com.valvira.m.matchu.util.UIHelper;
import com.valvira.m.matchu.view.HeaderButton;
import com.valvira.m.matchu.view.TitlePopup;

import java.util.ArrayList;
import com.norsanor.business.action.activity.ActionOrShowFiltersActivity;

/**
 * Description: <秀首页>.<br>
 */
public class ShowFragment extends BaseTabFragment {
    /**
     * Set at the end of onLoad; stays null before that, and setUserVisibleHint then skips the
     * tabs.
     */
    private ArrayList<BaseFragment> fragments;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent, so the root view takes no layout parameters from a container.
        return inflater.inflate(R.layout.fragment_action_show, null);
    }

    @Override
    protected void onInit(View view, Bundle savedInstanceState) {
        super.onInit(view, savedInstanceState);
        ((HeaderButton) header_bt_title).setText(getString(R.string.title_show));
        header_bt_title.setOnTouchListener(TouchEffect.TouchChildDark);
        header_bt_title.setOnClickListener(this);
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // The local list shadows the field until it is stored after the adapter is set.
        ArrayList<BaseFragment> fragments = new ArrayList<BaseFragment>();
        // setType gives each tab its list code (6, 0, 5, 2), which ShowListFragment turns into
        // request parameters. For example, the hot tab's 5 is sent as type 6.
        fragments.add(new ShowListFragment().setPageTitle(getString(R.string.tab_mine)).setType(6));
        fragments.add(new ShowListFragment().setPageTitle(getString(R.string.tab_new)).setType(0));
        fragments.add(new ShowListFragment().setPageTitle(getString(R.string.tab_hot)).setType(5));
        fragments.add(new ShowListFragment().setPageTitle(getString(R.string.tab_recommend)).setType(2));

        vp_content.setAdapter(new IFragmentPagerAdapter(fragmentManager, fragments));
        this.fragments = fragments;
        tpi_indicator.setViewPager(vp_content);
        // Index 1 opens the tab_new page (list type 0) instead of the first tab.
        tpi_indicator.setCurrentItem(1);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.header_bt_left:
                ((MainActivity) activity).showMenu();
                break;
            case R.id.header_bt_right:
                showPopup();
                break;
        }
    }

    private TitlePopup titlePopup;
    private int filterType;

    @Override
    public void showPopup() {
        // 构造popupWindow
        if (titlePopup == null) {
            titlePopup = new TitlePopup(activity);

            titlePopup.addAction(R.string.popup_action_show_my_publish);
            titlePopup.addAction(R.string.popup_action_show_my_attention_publish);
            titlePopup.addAction(R.string.popup_action_show_my_interest);
            titlePopup.addAction(R.string.popup_action_show_my_operate);

            titlePopup.setOnItemClickListener(new TitlePopup.OnItemClickListener() {
                @Override
                public void onItemClick(int resId, int position) {
                    switch (resId) {
                        case R.string.popup_action_show_my_publish:
                            filterType = 1;
                            break;
                        case R.string.popup_action_show_my_attention_publish:
                            filterType = 4;
                            break;
                        case R.string.popup_action_show_my_interest:
                            filterType = 5;
                            break;
                        case R.string.popup_action_show_my_operate:
                            filterType = 6;
                            break;
                    }
                    // Opens the filter screen for the logged-in user, using the item's own title
                    // string as the screen title.
                    UIHelper.goActionFilterActivity(activity, app.getLoginUser().getId(), filterType, -1, ActionOrShowFiltersActivity.SHOW_FILTER, getString(resId));
                }
            });
        }
        titlePopup.show(header_bt_right);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (fragments!=null){
            int size=fragments.size();
            for (int i=0;i<size;i++){
                // The cast holds because onLoad fills the list only with ShowListFragment
                // instances.
                ShowListFragment listFragment=(ShowListFragment)fragments.get(i);
                listFragment.setFatherFragmentVisiable(isVisibleToUser);
                if (!isVisibleToUser){
                    listFragment.setUserVisibleHint(false);
                }
            }
        }
    }
}
