/*
 * Shows a user's followed, fans or friends list, chosen by "type_key", with a sex filter behind
 * the header's right button. onIntent reads the list type, the user id, the "she_key" text used in
 * the title and the item type. onLoad builds a UserRelationPeopleMainFragment with these values as
 * arguments and adds it to fl_content. Picking a sex in the popup relabels the button and posts a
 * UserListSexSelectedEvent on the default EventBus, which is the only link between the filter and
 * the list.
 */
package com.norsanor.business.userinfo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.event.relation.UserListSexSelectedEvent;
import com.valvira.m.matchu.fragment.UserRelationPeopleMainFragment;
import com.valvira.m.matchu.view.HeaderButton;
import com.valvira.m.matchu.view.TitlePopup;

import de.greenrobot.event.EventBus;

/**
 * 用户的好友、关注、粉丝列表，标题右侧按性别筛选
 */
@Deprecated
public class UserRelationPeopleActivity extends BaseActivity {
    private int mType;
    private long mUserId;
    private String mShe;
    private int mItemType;
    private TitlePopup titlePopup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_data_list);
    }

    @Override
    protected void onIntent(Intent intent) {
        super.onIntent(intent);
        // 1 关注 2 粉丝 3 好友
        mType = intent.getIntExtra("type_key", 3);
        mUserId = intent.getLongExtra("userid_key", 0);
        mShe = intent.getStringExtra("she_key");
        mItemType = intent.getIntExtra("item_type", 0);
    }

    @Override
    protected void initialHeader(HeaderButton btn_left, TextView btn_title, HeaderButton btn_right) {
        super.initialHeader(btn_left, btn_title, btn_right);
        btn_title.setText(getPageName());
        btn_right.setText(R.string.menu_sex);
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSexPopup();
            }
        });
    }

    @Override
    protected void onLoad() {
        super.onLoad();
        UserRelationPeopleMainFragment fragment = new UserRelationPeopleMainFragment();
        Bundle b = new Bundle();
        // The fragment's arguments carry type, user_id and filter_type, taken from type_key,
        // userid_key and item_type.
        b.putInt("type", mType);
        b.putLong("user_id", mUserId);
        b.putInt("filter_type", mItemType);
        fragment.setArguments(b);
        fragmentManager.beginTransaction().add(R.id.fl_content, fragment).commit();
    }

    /**
     * 性别筛选，选中后通知列表：0 男，1 女，-1 不限
     */
    private void showSexPopup() {
        // The popup is built on the first tap and reused afterwards; entries appear in the order
        // the actions are added.
        if (titlePopup == null) {
            titlePopup = new TitlePopup(activity);
            titlePopup.addAction(R.string.user_sex_man);
            titlePopup.addAction(R.string.user_sex_woman);
            titlePopup.addAction(R.string.user_sex_all);
            titlePopup.setOnItemClickListener(new TitlePopup.OnItemClickListener() {
                @Override
                public void onItemClick(int resId, int position) {
                    // Starts at -1, so the "all" entry, which neither branch matches, clears the
                    // filter and puts the default menu_sex label back on the button.
                    int sex = -1;
                    if (resId == R.string.user_sex_man) {
                        sex = 0;
                    } else if (resId == R.string.user_sex_woman) {
                        sex = 1;
                    }
                    btn_right.setText(sex < 0 ? R.string.menu_sex : resId);
                    // Goes out on the default bus, so every subscriber registered for this event
                    // type receives the new sex value.
                    EventBus.getDefault().post(new UserListSexSelectedEvent(sex));
                }
            });
        }
        titlePopup.show(btn_right);
    }

    @Override
    protected String getPageName() {
        // Any type other than 1 or 2 titles the page as friends, including the default 3 used when
        // "type_key" is missing.
        switch (mType) {
            case 1:
                return getString(R.string.relation_attention, mShe);
            case 2:
                return getString(R.string.relation_fans, mShe);
            default:
                return getString(R.string.relation_friends, mShe);
        }
    }
}
