/*
 * Builds a user profile page with a collapsing toolbar, a tab strip tied to a fragment pager, and
 * a photo gallery pager with two dot indicators. onInit looks up the views and connects the tabs
 * to the pager through UserHomeTabAdapter. onListener keeps the dots in step with the selected
 * gallery page.
 */
package com.norsanor.business.userinfo.activity;

import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.widget.ImageView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.norsanor.business.userinfo.adapter.UserHomeShowPhotoApapter;
import com.norsanor.business.userinfo.adapter.UserHomeTabAdapter;

@Deprecated
public class UserHome extends BaseActivity {
    private TabLayout activity_userhome_tabs;//tabLayout
    private ViewPager activity_userhome_vp;//fragment vp

    private ViewPager user_gallery;//相册
    private ImageView iv_1;
    private ImageView iv_2;


    private RecyclerView activity_userhome_showphoto_rv;//照片墙

    private Toolbar activity_user_home_tb;//伸缩标题
    private CollapsingToolbarLayout activity_userhome_header_collapsing_toolbar;

    private UserHomeShowPhotoApapter adapter;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_home);
    }

    @Override
    protected void onInit() {
        super.onInit();


        activity_userhome_tabs = (TabLayout)findViewById(R.id.activity_userhome_tabs);
        activity_userhome_vp = (ViewPager)findViewById(R.id.activity_userhome_vp);
        activity_user_home_tb = (Toolbar)findViewById(R.id.activity_user_home_tb);
        activity_userhome_header_collapsing_toolbar= (CollapsingToolbarLayout) findViewById(R.id.activity_userhome_header_collapsing_toolbar);


        // Gallery pager and its two indicator dots, kept in step by the listener set in
        // onListener.
        user_gallery= (ViewPager) findViewById(R.id.user_gallery);
        iv_1 = (ImageView) findViewById(R.id.iv_1);
        iv_2 = (ImageView) findViewById(R.id.iv_2);


        //标题
        activity_userhome_tabs.addTab(activity_userhome_tabs.newTab().setText(Html.fromHtml(getString(R.string.user_tab_show,100))));//展示
        // The pager gets its fragments from UserHomeTabAdapter through the activity's support
        // fragment manager; as a state adapter it can drop off-screen page fragments and restore
        // their saved state later.
        FragmentStatePagerAdapter tabAdapter = new UserHomeTabAdapter(getSupportFragmentManager());
        activity_userhome_vp.setAdapter(tabAdapter);
        // Once bound, selecting a tab moves the pager, and swiping the pager selects the matching
        // tab.
        activity_userhome_tabs.setupWithViewPager(activity_userhome_vp);// 将TabLayout与ViewPager绑定在一起

    }

    @Override
    protected void onListener() {
        super.onListener();
        // Only page selection is handled and the scroll callbacks are empty, so the dots change
        // when a new page is selected, not with scroll progress.
        user_gallery.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only pages 0 and 1 have dots. The selected page's dot gets the selected drawable
                // and the other turns gray, and any other position leaves both dots as they are.
                switch (position) {
                    case 0:
                        iv_1.setImageResource(R.drawable.drawable_dot_selected);
                        iv_2.setImageResource(R.drawable.drawable_dot_gray);
                        break;
                    case 1:
                        iv_2.setImageResource(R.drawable.drawable_dot_selected);
                        iv_1.setImageResource(R.drawable.drawable_dot_gray);
                        break;
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    protected String getPageName() {
        return "4.x个人主页";
    }
}
