/*
 * Lists one user's activities in a UserActionMainFragment. The Intent carries the user id, a
 * person label and a count under the three key constants. The label and count fill the my_active
 * title format, and the id and label become the fragment's "user_id" and "person" arguments.
 * onLoad reuses a fragment already in R.id.fl_content, such as one restored after recreation,
 * instead of adding another.
 */
package com.norsanor.business.action.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.fragment.UserActionMainFragment;
import com.valvira.m.matchu.view.HeaderButton;

/**
 * 个人活动界面的Activity
 *
 */
public class UserActionListActivity extends BaseActivity {
    private UserActionMainFragment fragment;
    private String mShe;//他
    private String mCount;
    private long mUserId;
    /**
     * Public keys for callers building the Intent; a missing USERID_KEY yields a user id of 0.
     */
    public static final String USERID_KEY = "userid_key";
    public static final String SHE_KEY = "she_key";
    public static final String COUNT_KEY = "count_key";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_data_list);
    }

    @Override
    protected void onIntent(Intent intent) {
        super.onIntent(intent);
        mUserId = intent.getLongExtra(USERID_KEY, 0L);
        // The person label is read as a Serializable and cast to String, while the count is read
        // directly as a String extra.
        mShe = (String)intent.getSerializableExtra(SHE_KEY);
        mCount = intent.getStringExtra(COUNT_KEY);
    }

    @Override
    protected void initialHeader(HeaderButton btn_left, TextView btn_title, HeaderButton btn_right) {
        super.initialHeader(btn_left, btn_title, btn_right);
        // The label fills the first format argument and the count the second.
        btn_title.setText(String.format(getString(R.string.my_active),mShe,mCount));
        btn_right.setVisibility(View.GONE);
    }

    @Override
    protected String getPageName() {
        return null;
    }

    @Override
    protected void onLoad() {
        super.onLoad();
        // A fragment already in the container is adopted and returned early, so the user id and
        // label in a new Intent are not applied to it.
        if (fragmentManager.findFragmentById(R.id.fl_content) instanceof UserActionMainFragment) {
            fragment = (UserActionMainFragment) fragmentManager.findFragmentById(R.id.fl_content);
            return;
        }
        fragment = new UserActionMainFragment();
        Bundle b = new Bundle();
        b.putLong("user_id", mUserId);
        b.putString("person", mShe);
        fragment.setArguments(b);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.fl_content, fragment);
        fragmentTransaction.commit();
    }
}
