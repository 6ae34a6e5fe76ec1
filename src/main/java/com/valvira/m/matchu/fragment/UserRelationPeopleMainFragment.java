/*
 * Hosts a two-page ViewPager of people lists for one relation. Page 0 is sorted by letter and page
 * 1 by time, and each page is a ListUserRelationPeopleFragment whose PeopleAdapter uses the item
 * type passed in the arguments. onCreateView reads the arguments, onInit binds the views,
 * onListener wires the pager, side bar and search field, and onLoad builds the pages; BaseFragment
 * calls onLoad once the view exists and the fragment is visible. The side bar edits only the
 * letter page's query map. EventBus sex and keyword events edit the map of the page at mIndex and
 * reload it, and a count event shows the total.
 */
package com.valvira.m.matchu.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.valvira.m.matchu.IApplication;
import com.valvira.m.matchu.R;
import com.valvira.m.matchu.adapter.IFragmentPagerAdapter;
import com.valvira.m.matchu.bean.RelativeInitOptionsBean;
import com.valvira.m.matchu.event.relation.UserListCountObtainEvent;
import com.valvira.m.matchu.event.relation.UserListKeywordSearchEvent;
import com.valvira.m.matchu.event.relation.UserListSexSelectedEvent;
import com.valvira.m.matchu.fragment.base.BaseFragment;
import com.valvira.m.matchu.fragment.base.BaseRecyclerFragment;
import com.valvira.m.matchu.util.Constants;
import com.valvira.m.matchu.util.UIHelper;
import com.valvira.m.matchu.util.baidu.LocationBean;
import com.valvira.m.matchu.view.HorizontalSideBar;
import com.norsanor.component.ui.view.NorsanorTabLayout;
import com.valvira.m.matchu.view.recycler.BaseRecyclerViewAdapter;
import com.valvira.m.matchu.view.recycler.FloatBehavior;
import com.valvira.m.matchu.view.recycler.IRecyclerView;
import com.norsanor.business.userinfo.adapter.PeopleAdapter;
import com.norsanor.sdk.utils.StringUtils;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 分页好友列表
 */
@Deprecated
public class UserRelationPeopleMainFragment extends BaseFragment implements FloatBehavior {

    private EditText search_et;

    private NorsanorTabLayout tpi_indicator;

    private ViewPager vp_content;

    private TextView tv_letter;

    private View relation_top, bottom_ll;

    private TextView tv_people_count;

    private LocationBean mLocationBean;

    private HorizontalSideBar indexBar;

    /**
     * mIndex holds the selected page, set in onPageSelected and starting at 0, so filter events
     * hit the letter page until the user swipes; mItemType comes from the "filter_type" argument
     * and is read by every PeopleAdapter.
     */
    private int mIndex, mItemType;

    private int relationType;

    /**
     * A side bar letter equal to this value is ignored instead of reloading the letter page.
     */
    private String lastLetter = "";

    private long mUserId;

    /**
     * Built in onLoad; the event handlers index it with mIndex and cast each entry to
     * ListUserRelationPeopleFragment, so both pages must be that type.
     */
    private ArrayList<BaseFragment> fragments;

    /**
     * The page-0 list, kept apart so the side bar can change its query map and reload it whichever
     * page is showing.
     */
    private BaseRecyclerFragment letterFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the manager set by BaseFragment.onCreate with the child manager, since the
        // pager pages are nested inside this fragment; it must come after super.onCreate or it
        // would be overwritten.
        fragmentManager=getChildFragmentManager();
        // Location is read once here, and onLoad passes its longitude and latitude to both pages.
        mLocationBean = IApplication.getInstance().getLastLocation(false);
        // Registration makes the three onEventMainThread handlers receive events; onDestroy undoes
        // it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses the popup that onInit created for the side bar.
        indexBar.destroyPopup();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onLoad() {
        super.onLoad();

        fragments = new ArrayList<>();
        // Unlike the time page, the letter page uses the overload that takes an extra empty
        // string; each page gets its own RelativeInitOptionsBean and adapter factory.
        letterFragment = ListUserRelationPeopleFragment.getInstance(relationType, "",
                Constants.RelationSort.SORT_LETTER, mUserId, mLocationBean.getLongitude(), mLocationBean.getLatitude(),
                new RelativeInitOptionsBean(),
                new ListUserRelationPeopleFragment.PeopleItemAdapter() {
                    @Override
                    public BaseRecyclerViewAdapter getAdapter(IRecyclerView recyclerView) {
                        // mItemType is read when the page asks for its adapter, not when the
                        // factory is made.
                        return new PeopleAdapter(activity,
                                recyclerView).setItemType(mItemType);
                    }
                });
        fragments.add(
                letterFragment
                        .setPageTitle(getResources().getString(R.string.listview_tab_sort_letter)));

        fragments.add(ListUserRelationPeopleFragment
                .getInstance(relationType, Constants.RelationSort.SORT_TIME,
                        mUserId, mLocationBean.getLongitude(), mLocationBean.getLatitude(),
                        new RelativeInitOptionsBean(),
                        new ListUserRelationPeopleFragment.PeopleItemAdapter() {
                            @Override
                            public BaseRecyclerViewAdapter getAdapter(
                                    IRecyclerView recyclerView) {
                                return new PeopleAdapter(activity,
                                        recyclerView).setItemType(mItemType);
                            }
                        })
                .setPageTitle(getResources().getString(R.string.listview_tab_sort_time)));
        // The tab layout is bound after the adapter is set, so it can take its tabs from the
        // pages' titles.
        vp_content.setAdapter(new IFragmentPagerAdapter(fragmentManager, fragments));
        tpi_indicator.setupWithViewPager(vp_content);
    }

    /**
     * 获取传递的参数并加载布局
     *
     * @param inflater           infl
     * @param container          container
     * @param savedInstanceState instane
     * @return 布局view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // These arguments must be read here, because onLoad, which runs later, needs relationType
        // and mUserId to build the pages.
        relationType = getArguments().getInt("type");
        mUserId = getArguments().getLong("user_id");
        mItemType = getArguments().getInt("filter_type");
        return inflater.inflate(R.layout.fragment_relation_people, null);
    }

    /**
     * 初始化布局
     *
     * @param view               view
     * @param savedInstanceState saveinsta
     */
    @Override
    protected void onInit(View view, Bundle savedInstanceState) {
        super.onInit(view, savedInstanceState);
        tpi_indicator = (NorsanorTabLayout)
                view.findViewById(R.id.tpi_indicator);
        bottom_ll = view.findViewById(R.id.bottom_ll);
        vp_content = (ViewPager) view.findViewById(R.id.vp_content);
        relation_top = view.findViewById(R.id.fragment_relation_top);
        tv_letter = (TextView) view.findViewById(R.id.tv_letter);
        search_et = (EditText) view.findViewById(R.id.search_go_et);
        tv_people_count = (TextView) view.findViewById(R.id.tv_people_count);
        indexBar = (HorizontalSideBar) view.findViewById(R.id.horizontal_sidebar);
        // The popup is tied to the host activity and lives until onDestroy.
        indexBar.createPopup(activity);
    }

    @Override
    public void showBar() {
        // Returns both bars to their resting position together by animating translationY to 0.
        ObjectAnimator anim = ObjectAnimator
                .ofFloat(relation_top, "translationY", 0);

        ObjectAnimator anim1 = ObjectAnimator
                .ofFloat(bottom_ll, "translationY", 0);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(anim, anim1);
        set.start();
    }

    @Override
    public void hideBar() {
        // Slides the top bar up and the bottom bar down by their own heights, so a 120 px top bar
        // ends at translationY -120, just off screen.
        ObjectAnimator anim = ObjectAnimator
                .ofFloat(relation_top, "translationY", -relation_top.getHeight());

        ObjectAnimator anim1 = ObjectAnimator
                .ofFloat(bottom_ll, "translationY", bottom_ll.getHeight());

        AnimatorSet set = new AnimatorSet();
        set.playTogether(anim, anim1);
        set.start();
    }

    @Override
    public int getBottomSpace() {
        // No top or bottom space is reserved for the floating bars.
        return 0;
    }

    @Override
    public int getTopSpace() {
        return 0;
    }

    /**
     * 监听
     */
    @Override
    protected void onListener() {
        super.onListener();
        vp_content.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int positon, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int positon) {
                // Records the page for the filter handlers; the letter bar and its label are shown
                // only on the letter-sorted page 0.
                mIndex = positon;
                if (positon == 0) {
                    indexBar.setVisibility(View.VISIBLE);
                    tv_letter.setVisibility(View.VISIBLE);
                } else {
                    indexBar.setVisibility(View.GONE);
                    tv_letter.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        indexBar.addOnActionUpListener(new HorizontalSideBar.OnActionUpListener() {
            @Override
            public void onActionUp(int index, String letter) {
                // Releasing on the same letter as lastLetter returns without a reload.
                if (letter.equals(lastLetter)) {
                    return;
                }
                tv_letter.setText(letter);
                //若不是英文字母，全部查询
                if (StringUtils.checkEnglishLetter(letter)) {
                    letterFragment
                            .getMap().put("firstLetter", letter);
                } else {
                    letterFragment
                            .getMap().remove("firstLetter");
                }
                // Reloads the letter page with the changed map.
                letterFragment.update();
            }
        });

        search_et.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // ACTION_DOWN opens the search screen with the field's current text; returning
                // true for every action consumes the touch, so the field itself never handles it.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    UIHelper.showRelationUserSearchActivity(activity, search_et
                            .getText().toString());
                }
                return true;
            }
        });
    }

    /**
     * 监听性别筛选
     *
     * @param event event
     */
    public void onEventMainThread(UserListSexSelectedEvent event) {
        // A non-negative sex is stored under "sex" and a negative one clears that filter; either
        // way the current page then reloads.
        if (event != null) {
            if (event.getSex() >= 0) {
                ((ListUserRelationPeopleFragment) fragments.get(mIndex))
                        .getMap().put("sex", event.getSex());
            } else {
                ((ListUserRelationPeopleFragment) fragments.get(mIndex)).getMap()
                        .remove("sex");
            }
            ((ListUserRelationPeopleFragment) fragments.get(mIndex)).update();
        }
    }

    /**
     * 监听关键字筛选
     *
     * @param event event
     */
    public void onEventMainThread(UserListKeywordSearchEvent event) {
        if (event != null) {
            // An empty or null keyword clears the "keyWord" filter; otherwise it is stored before
            // the reload.
            if (!TextUtils.isEmpty(event.getKeyword())) {
                ((ListUserRelationPeopleFragment) fragments.get(mIndex))
                        .getMap()
                        .put("keyWord",
                                event.getKeyword());
            } else {
                ((ListUserRelationPeopleFragment) fragments.get(mIndex))
                        .getMap()
                        .remove("keyWord");
            }
            ((ListUserRelationPeopleFragment) fragments.get(mIndex))
                    .update();
            //更新后移除keyword
            ((ListUserRelationPeopleFragment) fragments.get(mIndex))
                    .getMap()
                    .remove("keyWord");
        }
    }

    /**
     * 更新人数
     *
     * @param event event
     */
    public void onEventMainThread(UserListCountObtainEvent event) {
        if (event != null) {
            // Each count event shows the label and writes the event's count into the
            // relation_total string.
            tv_people_count.setVisibility(View.VISIBLE);
            tv_people_count.setText(getString(R.string.relation_total, event.getCount()));
        }
    }
}
