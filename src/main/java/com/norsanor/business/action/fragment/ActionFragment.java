/*
 * Builds the activities tab screen, with the pager and header views inherited from the tab base
 * class. onLoad fills the pager with four list pages (mine, new, hot, recommend) and opens on the
 * second. onClick sends header taps to three places: the left button opens the main menu, the
 * title opens the publish screen, and the right button shows a filter popup. A popup choice
 * becomes a numeric filter code, which goes to the filter activity together with the logged-in
 * user's id.
 */
package com.norsanor.business.action.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.MainActivity;
import com.valvira.m.matchu.adapter.IFragmentPagerAdapter;
import com.valvira.m.matchu.fragment.base.BaseFragment;
import com.valvira.m.matchu.fragment.base.BaseTabFragment;
import com.valvira.m.matchu.util.Constants;
import com.valvira.m.matchu.util.TouchEffect;
import com.valvira.m.matchu.util.UIHelper;
import com.valvira.m.matchu.view.HeaderButton;
import com.valvira.m.matchu.view.TitlePopup;
import com.norsanor.business.action.activity.ActionOrShowFiltersActivity;

import java.util.ArrayList;

public class ActionFragment extends BaseTabFragment {

    /**
     * Last filter code chosen in the popup. It starts at 0 and is set inside the item click
     * handler just before it is passed to the filter activity.
     */
    private int filterType = 0;
    /**
     * Created on the first showPopup call and reused afterwards, so the five entries and the
     * listener are added only once.
     */
    private TitlePopup titlePopup;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with no parent, so root layout attributes that need a parent are not applied.
        return inflater.inflate(R.layout.fragment_action_show, null);
    }

    @Override
    protected void onInit(View view, Bundle savedInstanceState) {
        // The base initialization runs before the inherited title button is configured here.
        super.onInit(view, savedInstanceState);

        ((HeaderButton) header_bt_title).setText(getString(R.string.title_action));
        header_bt_title.setOnTouchListener(TouchEffect.TouchChildDark);
        // Registering this fragment as the listener sends title taps to the header_bt_title case
        // of onClick.
        header_bt_title.setOnClickListener(this);
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // Only the first two pages call registerEventBus, so only the MINE and NEW lists receive
        // ActionOperateEvent. These are also the two types that ListActionFragment inserts new
        // items into.
        ArrayList<BaseFragment> fragments = new ArrayList<>();
        fragments.add(new ListActionFragment().setPageTitle(getString(R.string.tab_mine)).setType(Constants.ActionShowListType.MINE).registerEventBus());
        fragments.add(new ListActionFragment().setPageTitle(getString(R.string.tab_new)).setType(Constants.ActionShowListType.NEW).registerEventBus());
        fragments.add(new ListActionFragment().setPageTitle(getString(R.string.tab_hot)).setType(Constants.ActionShowListType.HOT));
        fragments.add(new ListActionFragment().setPageTitle(getString(R.string.tab_recommend)).setType(Constants.ActionShowListType.RECOMMEND));
        vp_content.setAdapter(new IFragmentPagerAdapter(fragmentManager, fragments));
        // The indicator is bound after the adapter is set, so it can read the pages.
        tpi_indicator.setViewPager(vp_content);
        // Index 1 is the NEW page, because the list order is mine, new, hot, recommend.
        tpi_indicator.setCurrentItem(1);
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first, then the header ids are dispatched here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.header_bt_left:
                ((MainActivity) activity).showMenu();
                break;
            case R.id.header_bt_right:
                showPopup();
                break;
            case R.id.header_bt_title://跳转到发布活动
                UIHelper.goPublishPublicActivity(activity, null, null);
                break;
            default:
                break;
        }
    }

    @Override
    public void showPopup() {
        if (titlePopup == null) {
            titlePopup = new TitlePopup(activity);
            titlePopup.addAction(R.string.popup_action_show_my_publish);
            titlePopup.addAction(R.string.popup_action_show_my_apply);
            titlePopup.addAction(R.string.popup_action_show_my_attention_publish);
            titlePopup.addAction(R.string.popup_action_show_my_interest);
            titlePopup.addAction(R.string.popup_action_show_my_operate);
            titlePopup.setOnItemClickListener(new TitlePopup.OnItemClickListener() {
                @Override
                public void onItemClick(int resId, int position) {
                    // Maps each popup entry to a filter code. For example, tapping "my apply" sets
                    // filterType to 3 before navigation.
                    switch (resId) {
                        case R.string.popup_action_show_my_publish:
                            filterType = 1;
                            break;
                        case R.string.popup_action_show_my_apply:
                            filterType = 3;
                            break;
                        case R.string.popup_action_show_my_attention_publish:
                            filterType = 4;
                            break;
                        case R.string.popup_action_show_my_interest:
                            filterType =5;
                            break;
                        case R.string.popup_action_show_my_operate:
                            filterType =6;
                            break;
                    }
                    // Opens the filter activity with the user id, the filter code, -1, the
                    // ACTION_FILTER mode, and the tapped entry's text as its label.
                    UIHelper.goActionFilterActivity(activity, app.getLoginUser().getId(), filterType, -1, ActionOrShowFiltersActivity.ACTION_FILTER, getString(resId));
                }
            });
        }

        // The popup is anchored to the right header button.
        titlePopup.show(header_bt_right);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}
