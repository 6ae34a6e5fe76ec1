/*
 * Shows one user's shows list. onIntent reads the user id, the SHE_KEY text and a count string.
 * The header title formats both strings into my_show, and onLoad adds a UserShowMainFragment given
 * the user id and that text under "person". Every activity result is forwarded to
 * ThirdPlatformUtil.onShareShow2IMResult.
 */
package com.norsanor.business.userinfo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.fragment.UserShowMainFragment;
import com.valvira.m.matchu.util.thirdplatform.ThirdPlatformUtil;
import com.valvira.m.matchu.view.HeaderButton;

/**
 * 用户的晒晒列表
 */
@Deprecated
public class UserShowListActivity extends BaseActivity {
    /**
     * Public extra keys that callers put into the intent to open this page; a missing user id
     * reads as 0.
     */
    public static final String USERID_KEY = "userid_key";
    public static final String SHE_KEY = "she_key";
    public static final String COUNT_KEY = "count_key";
    private long mUserId;
    private String mShe;
    private String mCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_data_list);
    }

    @Override
    protected void onIntent(Intent intent) {
        super.onIntent(intent);
        mUserId = intent.getLongExtra(USERID_KEY, 0);
        mShe = intent.getStringExtra(SHE_KEY);
        // The count arrives as a string and goes into the title as it is, with no parsing.
        mCount = intent.getStringExtra(COUNT_KEY);
    }

    @Override
    protected void initialHeader(HeaderButton btn_left, TextView btn_title, HeaderButton btn_right) {
        super.initialHeader(btn_left, btn_title, btn_right);
        btn_title.setText(String.format(getString(R.string.my_show), mShe, mCount));
        btn_right.setVisibility(View.GONE);
    }

    @Override
    protected void onLoad() {
        super.onLoad();
        UserShowMainFragment fragment = new UserShowMainFragment();
        Bundle b = new Bundle();
        b.putLong("user_id", mUserId);
        b.putString("person", mShe);
        fragment.setArguments(b);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.fl_content, fragment);
        fragmentTransaction.commit();
    }

    @Override
    protected String getPageName() {
        return "用户晒晒列表";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result with its request code and data, whatever the result code is.
        ThirdPlatformUtil.onShareShow2IMResult(requestCode, data);
    }
}
