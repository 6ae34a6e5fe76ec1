/*
 * Base for tabbed user pages. mUserid and mPeople are resolved from the extras. onInit clears
 * fragments, installs the subclass adapter on the ViewPager and binds the TabPageIndicator to it.
 * FloatBehavior is implemented with zero spaces and empty hide and show methods, so the tab bar
 * stays where it is.
 */
package com.norsanor.business.userinfo.activity.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.bean.People;
import com.valvira.m.matchu.fragment.base.BaseFragment;
import com.valvira.m.matchu.view.HeaderButton;
import com.valvira.m.matchu.view.TabPageIndicator;
import com.valvira.m.matchu.view.recycler.FloatBehavior;

import java.util.ArrayList;

/**
 * 分页用户列表页面：子类把各页fragment放入fragments并返回适配器，页签标题取自各fragment的标题
 */
public abstract class BaseUserListTabActivity extends BaseActivity implements FloatBehavior {
    /**
     * 列表所属用户，取自"user_id"，没有时取"person"的id
     */
    protected long mUserid;
    protected People mPeople;
    protected ArrayList<BaseFragment> fragments = new ArrayList<BaseFragment>();
    protected TabPageIndicator tpi_indicator;
    protected ViewPager vp_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_user_list_tab);
    }

    @Override
    protected void onIntent(Intent intent) {
        super.onIntent(intent);
        mPeople = (People) intent.getSerializableExtra("person");
        // Uses the same fallback as the single-list base: "user_id", else the person's id, else
        // the inherited userId.
        mUserid = intent.getLongExtra("user_id", mPeople != null && mPeople.getId() != null ? mPeople.getId() : userId);
    }

    @Override
    protected void initialHeader(HeaderButton btn_left, TextView btn_title, HeaderButton btn_right) {
        super.initialHeader(btn_left, btn_title, btn_right);
        btn_title.setText(getPageName());
        btn_right.setVisibility(View.GONE);
    }

    @Override
    protected void onInit() {
        super.onInit();
        tpi_indicator = (TabPageIndicator) findViewById(R.id.tpi_indicator);
        vp_content = (ViewPager) findViewById(R.id.vp_content);
        // Cleared before getPagerAdapter because subclasses append to this shared list there;
        // without it, a second onInit would double the tabs.
        fragments.clear();
        vp_content.setAdapter(getPagerAdapter());
        // Keeps every other page alive. With 2 tabs the limit is 1 and with 4 it is 3; Math.max
        // holds it at 1 or more for one tab or none.
        vp_content.setOffscreenPageLimit(Math.max(1, fragments.size() - 1));
        tpi_indicator.setViewPager(vp_content);
    }

    /**
     * 页签固定在标题下，不随列表滚动隐藏
     */
    @Override
    public int getTopSpace() {
        return 0;
    }

    @Override
    public int getBottomSpace() {
        return 0;
    }

    @Override
    public void hideBar() {
    }

    @Override
    public void showBar() {
    }

    /**
     * 各页的适配器
     */
    protected abstract PagerAdapter getPagerAdapter();
}
