/*
 * Base for single-list user pages. onIntent resolves mUserid, and onInit finds the search views,
 * creates the subclass fragment once through getFragment and puts it in fl_content. onListener
 * connects the keyboard search action to search, which edits the fragment's request map and calls
 * update. Subclasses supply getFragment and may override rightBtn and getPageName.
 */
package com.norsanor.business.userinfo.activity.base;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.bean.People;
import com.valvira.m.matchu.fragment.base.BaseRecyclerFragment;
import com.valvira.m.matchu.view.HeaderButton;

/**
 * 用户列表页面：标题、可隐藏的搜索栏和一个由子类给出的列表fragment
 *
 * @param <F> 列表fragment
 */
public abstract class BaseUserListActivity<F extends BaseRecyclerFragment> extends BaseActivity {
    /**
     * 列表所属用户，取自"user_id"，没有时取"person"的id
     */
    protected long mUserid;
    protected People mPeople;
    protected View search_rl;
    protected EditText search_et;
    protected F mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_user_list);
    }

    @Override
    protected void onIntent(Intent intent) {
        super.onIntent(intent);
        mPeople = (People) intent.getSerializableExtra("person");
        // The fallback applies only when "user_id" is absent. Example: a person with id 42 gives
        // 42, and without a usable person the inherited userId is used. An explicit "user_id" of 0
        // stays 0.
        mUserid = intent.getLongExtra("user_id", mPeople != null && mPeople.getId() != null ? mPeople.getId() : userId);
    }

    @Override
    protected void initialHeader(HeaderButton btn_left, TextView btn_title, HeaderButton btn_right) {
        super.initialHeader(btn_left, btn_title, btn_right);
        btn_title.setText(getPageName());
        rightBtn(btn_right);
    }

    /**
     * 设置标题右侧按钮，默认隐藏
     */
    protected void rightBtn(HeaderButton btn_right) {
        btn_right.setVisibility(View.GONE);
    }

    @Override
    protected void onInit() {
        super.onInit();
        search_rl = findViewById(R.id.search_rl);
        search_et = (EditText) findViewById(R.id.search_et);
        mFragment = getFragment();
        // replace rather than add, so whatever already sits in fl_content is swapped out for the
        // new fragment.
        fragmentManager.beginTransaction().replace(R.id.fl_content, mFragment).commit();
    }

    @Override
    protected void onListener() {
        super.onListener();
        search_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Search, Done and a hardware Enter key all start a search; other actions return
                // false, so the editor handles them as usual.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    search(search_et.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 按关键字重新加载列表，空关键字加载全部；搜索接口的参数为keyword，关系列表的参数为keyWord
     */
    protected void search(String keyword) {
        // Type 6 takes "keyword" and every other type takes "keyWord". Whitespace-only input
        // arrives empty after the trim, so it removes the key instead of sending a blank filter.
        String key = mFragment.getType() == 6 ? "keyword" : "keyWord";
        if (TextUtils.isEmpty(keyword)) {
            mFragment.getMap().remove(key);
        } else {
            mFragment.getMap().put(key, keyword);
        }
        mFragment.update();
    }

    /**
     * 列表fragment，在onInit中创建一次
     */
    public abstract F getFragment();
}
