/*
 * Shows a list of people in a ListPeopleFragment supplied to the base list activity, with a gender
 * filter on the header's right button. The fragment receives the user id and the FAT_USER type.
 * Choosing a filter writes a sex value into the fragment's map and reloads the list from the first
 * page.
 */
package com.norsanor.business.userinfo.activity;

import android.os.Bundle;
import android.view.View;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.util.Constants;
import com.valvira.m.matchu.view.HeaderButton;
import com.valvira.m.matchu.view.TitlePopup;
import com.norsanor.business.userinfo.activity.base.BaseUserListActivity;
import com.norsanor.business.userinfo.fragment.ListPeopleFragment;

import de.greenrobot.event.EventBus;

public class UserFatListActivity extends BaseUserListActivity<ListPeopleFragment> {

    private TitlePopup titlePopup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onInit() {
        super.onInit();
        // The search bar from the base layout is hidden on this screen.
        search_rl.setVisibility(View.GONE);



    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters this activity from the default EventBus after the base class teardown has
        // run.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public ListPeopleFragment getFragment() {
        ListPeopleFragment listAllPeopleFragment = new ListPeopleFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("user_id", mUserid);
        listAllPeopleFragment.setArguments(bundle);
        // FAT_USER is the list type passed to ListPeopleFragment; its meaning is set inside the
        // fragment.
        listAllPeopleFragment.setPageTitle(getString(R.string.chat_may_be_interest_people)).setType(Constants.PeopleType.FAT_USER);

        return listAllPeopleFragment;
    }

    @Override
    protected String getPageName() {
        return getString(R.string.chat_may_be_interest_people);
    }

    @Override
    protected void rightBtn(HeaderButton btn_right) {
        // The starting label comes from user.getSex(): 1 shows the man label, and any other value
        // shows the woman label.
        btn_right.setText(user.getSex() == 1 ? R.string.user_sex_man : R.string.user_sex_woman);
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopup();
            }
        });
    }

    public void showPopup() {
        // The popup is built once and reused. Its actions, initial selection and listener are set
        // only on first use; later taps just show it again under btn_right.
        if (titlePopup == null) {
            titlePopup = new TitlePopup(activity);
            titlePopup.addAction(R.string.user_sex_man);
            titlePopup.addAction(R.string.user_sex_woman);
            titlePopup.addAction(R.string.user_sex_all);
            titlePopup.setSelected(user.getSex() == 1 ? R.string.user_sex_man : R.string.user_sex_woman);
            titlePopup.setOnItemClickListener(new TitlePopup.OnItemClickListener() {
                @Override
                public void onItemClick(int resId, int position) {
                    switch (resId) {
                        case R.string.user_sex_all:
                            // Values written to the fragment's map are 2 for all, 1 for woman and
                            // 0 for man, and the button label follows the choice.
                            mFragment.getMap().put("sex", 2);
                            btn_right.setText(R.string.menu_sex);
                            break;
                        case R.string.user_sex_woman:
                            mFragment.getMap().put("sex", 1);
                            btn_right.setText(R.string.user_sex_woman);
                            break;
                        case R.string.user_sex_man:
                            mFragment.getMap().put("sex", 0);
                            btn_right.setText(R.string.user_sex_man);
                            break;
                    }
                    // The page number is reset to 0 before initData, so the reload starts from the
                    // first page with the new sex value.
                    mFragment.getSwipeRefreshLayout().setPageNum(0);
                    mFragment.getSwipeRefreshLayout().initData();
                }
            });
        }
        titlePopup.show(btn_right);

    }


}
