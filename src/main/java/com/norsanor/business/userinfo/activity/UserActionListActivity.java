/*
 * Shows one user's activity list inside a single UserActionMainFragment. onIntent reads the user
 * id, a pronoun string and a count. Those values feed the header title and the fragment arguments.
 * onLoad creates the fragment and adds it to fl_content. The FloatBehavior methods forward to that
 * fragment, so they depend on onLoad having assigned it first.
 */
package com.norsanor.business.userinfo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.fragment.UserActionMainFragment;
import com.valvira.m.matchu.view.HeaderButton;
import com.valvira.m.matchu.view.recycler.FloatBehavior;

@Deprecated
public class UserActionListActivity extends BaseActivity implements FloatBehavior {
    public static final String USERID_KEY = "userid_key";
    public static final String SHE_KEY = "she_key";
    public static final String COUNT_KEY = "count_key";
    private long mUserId;
    private String mShe;
    private String mCount;
    private UserActionMainFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_data_list);
    }

    @Override
    protected void onIntent(Intent intent) {
        super.onIntent(intent);
        // A missing user id falls back to 0.
        mUserId = intent.getLongExtra(USERID_KEY, 0);
        mShe = (String) intent.getSerializableExtra(SHE_KEY);
        mCount = intent.getStringExtra(COUNT_KEY);
    }

    @Override
    protected void initialHeader(HeaderButton btn_left, TextView btn_title, HeaderButton btn_right) {
        super.initialHeader(btn_left, btn_title, btn_right);
        // The title fills my_active with the pronoun and the count, in that order, both taken from
        // the intent.
        btn_title.setText(String.format(getString(R.string.my_active), mShe, mCount));
        btn_right.setVisibility(View.GONE);
    }

    @Override
    protected void onLoad() {
        super.onLoad();
        fragment = new UserActionMainFragment();
        Bundle b = new Bundle();
        // The fragment arguments use their own keys, "user_id" and "person", which are not the
        // intent keys above; only the id and the pronoun are passed on.
        b.putLong("user_id", mUserId);
        b.putString("person",mShe);
        fragment.setArguments(b);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.fl_content, fragment);
        fragmentTransaction.commit();
    }

    /**
     * The lists float the tab bar of the fragment that holds them.
     */
    @Override
    public int getTopSpace() {
        // This and the other FloatBehavior methods dereference fragment, which is assigned only in
        // onLoad.
        return fragment.getTopSpace();
    }

    @Override
    public int getBottomSpace() {
        return fragment.getBottomSpace();
    }

    @Override
    public void hideBar() {
        fragment.hideBar();
    }

    @Override
    public void showBar() {
        fragment.showBar();
    }

    @Override
    protected String getPageName() {
        return null;
    }
}
