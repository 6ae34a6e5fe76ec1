/*
 * Shows a tabbed ViewPager of a user's relation lists (friends, attentions, fans, and optionally
 * nearby people and circles). It adds a letter index bar that filters the current list, a search
 * box that opens a separate search screen, and a bottom bar that slides in and out. getInstance
 * stores the options, onCreate reads the last location and registers on EventBus, onInit binds the
 * views, and onLoad builds the pages; onLoad uses views bound in onInit, so onInit must run first.
 * Three onEventMainThread handlers react to keyword searches, list counts and item selections, and
 * they share the pages list, the current index mIndex and the filter target letterFragment.
 */
package com.valvira.m.matchu.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valvira.m.matchu.IApplication;
import com.valvira.m.matchu.R;
import com.valvira.m.matchu.adapter.IFragmentPagerAdapter;
import com.valvira.m.matchu.adapter.SampleCircleAdapter;
import com.valvira.m.matchu.adapter.SampleMemberAdapter;
import com.valvira.m.matchu.bean.People;
import com.valvira.m.matchu.bean.RelativeInitOptionsBean;
import com.valvira.m.matchu.event.RelationListItemSelectEvent;
import com.valvira.m.matchu.event.relation.UserListCountObtainEvent;
import com.valvira.m.matchu.event.relation.UserListKeywordSearchEvent;
import com.valvira.m.matchu.fragment.base.BaseFragment;
import com.valvira.m.matchu.fragment.base.BaseRecyclerFragment;
import com.valvira.m.matchu.util.Constants;
import com.valvira.m.matchu.util.UIHelper;
import com.valvira.m.matchu.util.baidu.LocationBean;
import com.valvira.m.matchu.view.HorizontalSideBar;
import com.valvira.m.matchu.view.recycler.BaseRecyclerViewAdapter;
import com.valvira.m.matchu.view.recycler.FloatBehavior;
import com.valvira.m.matchu.view.recycler.IRecyclerView;
import com.norsanor.component.ui.view.NorsanorTabLayout;
import com.norsanor.sdk.utils.StringUtils;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements FloatBehavior so scrolling lists can ask this fragment to slide its bottom bar in or
 * out.
 */
public class UserRelationNetMainFragment extends BaseFragment implements FloatBehavior {
    private NorsanorTabLayout tpi_indicator;
    private ViewPager vp_content;
    private ArrayList<BaseFragment> fragments;
    private HorizontalSideBar indexBar;
    private BaseRecyclerFragment letterFragment;
    private View relation_top;
    private EditText search_et;
    private FrameLayout search_go_fl;
    private TextView tv_letter;
    private TextView tv_atpeople;
    private TextView tv_people_count;
    private TextView selected_info;
    private View bottom_ll;

    /**
     * Count shown in selected_info; onInit adds the initial selection size to whatever value
     * setSelectedNum stored earlier.
     */
    private int selectedNum;
    private long mUserId;
    private RelativeInitOptionsBean mRelativeInitOptionsBean;
    private boolean mIsSingleType;
    /**
     * Position of the page last selected in the ViewPager, 0 until the user changes page; the
     * keyword search handler applies its filter to this page.
     */
    private int mIndex;
    /**
     * Read once in onCreate; its longitude and latitude are passed to every list page and to the
     * circle page built in onLoad.
     */
    private LocationBean mLocationBean;

    /**
     * Sets the owner id, tab options and single-type flag as fields on a new instance rather than
     * through an arguments Bundle.
     */
    public static UserRelationNetMainFragment getInstance(long userId, RelativeInitOptionsBean relativeInitOptionsBean,
                                                          boolean isSingleType) {
        UserRelationNetMainFragment userRelationNetMainFragment = new UserRelationNetMainFragment();
        userRelationNetMainFragment.mUserId = userId;
        userRelationNetMainFragment.mRelativeInitOptionsBean = relativeInitOptionsBean;
        userRelationNetMainFragment.mIsSingleType = isSingleType;
        return userRelationNetMainFragment;
    }

    /**
     * The list exists from construction so onLoad can append pages in tab order.
     */
    public UserRelationNetMainFragment() {
        fragments = new ArrayList<BaseFragment>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Pages are managed by the child fragment manager, which onLoad hands to the pager
        // adapter.
        fragmentManager = getChildFragmentManager();
        mLocationBean = IApplication.getInstance().getLastLocation(false);

        // Registration lets the onEventMainThread methods receive events; onDestroy unregisters to
        // match.
        EventBus.getDefault().register(this);
    }

    public void onDestroy() {
        super.onDestroy();

        // Dismisses the popup the index bar created in onInit.
        indexBar.destroyPopup();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onLoad() {
        super.onLoad();

        // Page order depends on the options. If nearby is shown and first, the tabs are nearby,
        // friends, attentions, fans. If nearby is shown but not first, they are friends,
        // attentions, fans, nearby. If nearby is hidden, only the three remain. The circle page,
        // when enabled, always comes last.
        if (mRelativeInitOptionsBean.isShowNearby() && mRelativeInitOptionsBean.isNearbyFirst())
            fragments.add(getRelationFragment(Constants.RelationType.NEAR_BY,
                    getString(R.string.tab_people)));

        fragments.add(getRelationFragment(Constants.RelationType.FRIENDS,
                getString(R.string.default_friends)));
        fragments.add(getRelationFragment(Constants.RelationType.ATTENTIONS,
                getString(R.string.default_attention)));
        fragments.add(getRelationFragment(Constants.RelationType.FANS,
                getString(R.string.default_fans)));

        if (mRelativeInitOptionsBean.isShowNearby() && !mRelativeInitOptionsBean.isNearbyFirst())
            //附近的人
            fragments.add(getRelationFragment(Constants.RelationType.NEAR_BY,
                    getString(R.string.tab_people)));

        // Circle page lists all circle types and is titled with the circle-menu string formatted
        // with the "me" string.
        if (mRelativeInitOptionsBean.getIsShowCircle())
            fragments.add(ListUserRelationCircleFragment.getInstance(mUserId, mLocationBean.getLongitude(),
                    mLocationBean.getLatitude(), ListUserRelationCircleFragment.TYPE_ALL, true,
                    new ListUserRelationCircleFragment.CircleItemAdapter() {
                        @Override
                        public BaseRecyclerViewAdapter getAdapter(IRecyclerView list) {
                            return new SampleCircleAdapter(activity, list);
                        }
                    }).setPageTitle(getString(R.string.menu_select_type_circle, getString(R.string.default_me))));

        // Adapter and tabs are attached only after the list is complete, so tab order follows the
        // list order.
        vp_content.setAdapter(new IFragmentPagerAdapter(fragmentManager, fragments));
        tpi_indicator.setupWithViewPager(vp_content);
        // The first page starts as the letter-filter target, even when it is the nearby page;
        // onInit hides the index bar in that case.
        letterFragment = (BaseRecyclerFragment) fragments.get(0);

        vp_content.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Posting the count reaches this fragment's own UserListCountObtainEvent handler,
                // which refreshes tv_people_count for the new page.
                if (fragments.get(position) instanceof ListUserRelationPeopleFragment) {
                    ListUserRelationPeopleFragment peopleFragment = (ListUserRelationPeopleFragment) fragments.get(position);
                    EventBus.getDefault().post(new UserListCountObtainEvent(peopleFragment.getCount()));
                }
                mIndex = position;

                // One position has no letter filter: 0 when nearby comes first, otherwise 3. For
                // example, with nearby shown second, position 3 is the nearby page and
                // letterFragment becomes null. With nearby hidden and circles shown, position 3 is
                // the circle page and is treated the same way.
                if (mRelativeInitOptionsBean.isShowNearby() && mRelativeInitOptionsBean.isNearbyFirst()) {
                    if (position != 0)
                        letterFragment = (BaseRecyclerFragment) fragments.get(position);
                    else
                        letterFragment = null;
                } else {
                    if (position != 3)
                        letterFragment = (BaseRecyclerFragment) fragments.get(position);
                    else
                        letterFragment = null;
                }

                // Visibility matches the letterFragment choice above, so the index bar can only be
                // touched while letterFragment is non-null.
                if (mRelativeInitOptionsBean.isShowNearby() && mRelativeInitOptionsBean.isNearbyFirst()) {
                    if (position == 0) {
                        indexBar.setVisibility(View.GONE);
                        tv_letter.setVisibility(View.GONE);
                    } else {
                        indexBar.setVisibility(View.VISIBLE);
                        tv_letter.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (position == 3) {
                        indexBar.setVisibility(View.GONE);
                        tv_letter.setVisibility(View.GONE);
                    } else {
                        indexBar.setVisibility(View.VISIBLE);
                        tv_letter.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_relation_people, null);
    }

    protected void onInit(View view, Bundle savedInstanceState) {
        super.onInit(view, savedInstanceState);

        tpi_indicator = (NorsanorTabLayout) view.findViewById(R.id.tpi_indicator);
        bottom_ll = view.findViewById(R.id.bottom_ll);
        vp_content = (ViewPager) view.findViewById(R.id.vp_content);

        relation_top = view.findViewById(R.id.fragment_relation_top);
        tv_letter = (TextView) view.findViewById(R.id.tv_letter);
        search_et = ((EditText) view.findViewById(R.id.search_go_et));

        tv_atpeople = (TextView) view.findViewById(R.id.tv_atpeople);
        search_go_fl = (FrameLayout) view.findViewById(R.id.search_go_fl);
        // The "@people" line is shown only when the static openSearch flag is off, the same case
        // in which the selection handler fills it.
        if (!RelativeInitOptionsBean.openSearch)
            tv_atpeople.setVisibility(View.VISIBLE);
        else
            tv_atpeople.setVisibility(View.GONE);

        tv_people_count = (TextView) view.findViewById(R.id.tv_people_count);

        indexBar = (HorizontalSideBar) view.findViewById(R.id.horizontal_sidebar);
        indexBar.createPopup(activity);

        selected_info = (TextView) view.findViewById(R.id.selected_info);
        // The selected-count line appears only with nearby shown and search on. For example,
        // setSelectedNum(2) plus three preselected entries displays 5.
        if (mRelativeInitOptionsBean.isShowNearby() && RelativeInitOptionsBean.openSearch) {
            selected_info.setVisibility(View.VISIBLE);
            if (mRelativeInitOptionsBean.getSelecteds() != null) {
                selectedNum += mRelativeInitOptionsBean.getSelecteds().size();
            }
            getSelected_info().setText(Html.fromHtml(getString(R.string.selected_info_text_only_num, selectedNum + "")));
        } else {
            selected_info.setVisibility(View.GONE);
        }

        // Initial visibility must be set here because onPageSelected does not fire for the page
        // shown first; it mirrors the position-0 rule in onLoad.
        if (mRelativeInitOptionsBean.isShowNearby() && mRelativeInitOptionsBean.isNearbyFirst()) {
            indexBar.setVisibility(View.GONE);
            tv_letter.setVisibility(View.GONE);
        } else {
            indexBar.setVisibility(View.VISIBLE);
            tv_letter.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showBar() {
        // Animates the bottom bar back to its resting position.
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(bottom_ll, "translationY", 0);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(anim1);
        set.start();
    }

    @Override
    public void hideBar() {
        // Moves the bar down by its own height, taking it out of view below its resting place.
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(bottom_ll, "translationY", bottom_ll.getHeight());

        AnimatorSet set = new AnimatorSet();
        set.playTogether(anim1);
        set.start();
    }

    /**
     * No extra top or bottom offset is reported to the float behavior.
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
    protected void onListener() {
        super.onListener();

        indexBar.addOnActionUpListener(new HorizontalSideBar.OnActionUpListener() {

            @Override
            public void onActionUp(int index, String letter) {
                // An English letter sets the "firstLetter" filter on the current page; any other
                // index entry removes it, showing the whole list. The page is then reloaded. This
                // relies on letterFragment being non-null, which holds while the bar is visible.
                tv_letter.setText(letter);

                if (StringUtils.checkEnglishLetter(letter))
                    letterFragment.getMap().put("firstLetter", letter);
                else
                    letterFragment.getMap().remove("firstLetter");

                letterFragment.update();
            }
        });

        // Touching the field opens the search screen with the current text. Returning true
        // consumes the touch, so the EditText's own handling (focus, caret) does not run.
        search_et.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                    UIHelper.showRelationUserSearchActivity(activity, search_et.getText().toString());
                return true;
            }
        });

    }

    /**
     * Nearby pages use no sort, while the others are sorted by letter so the index bar can filter
     * them. Both use the multiple-selection member adapter and an empty keyword.
     */
    private BaseRecyclerFragment getRelationFragment(final int type, String title) {
        BaseRecyclerFragment fragment = null;
        // 附近的人
        if (type == Constants.RelationType.NEAR_BY) {
            fragment = ListUserRelationPeopleFragment.getInstance(type, "", Constants.RelationSort.NONE, mUserId,
                    mLocationBean.getLongitude(), mLocationBean.getLatitude(), mRelativeInitOptionsBean,
                    new ListUserRelationPeopleFragment.PeopleItemAdapter() {
                        @Override
                        public SampleMemberAdapter getAdapter(IRecyclerView list) {
                            return new SampleMemberAdapter(activity, list, TextView.class,
                                    SampleMemberAdapter.MULTIPLE_MODEL);
                        }
                    });
        } else {
            fragment = ListUserRelationPeopleFragment.getInstance(type, "", Constants.RelationSort.SORT_LETTER, mUserId,
                    mLocationBean.getLongitude(), mLocationBean.getLatitude(), mRelativeInitOptionsBean,
                    new ListUserRelationPeopleFragment.PeopleItemAdapter() {
                        @Override
                        public SampleMemberAdapter getAdapter(IRecyclerView list) {
                            return new SampleMemberAdapter(activity, list, TextView.class,
                                    SampleMemberAdapter.MULTIPLE_MODEL);
                        }
                    });
        }

        return fragment.setPageTitle(title);
    }

    /**
     * Builds an unsorted page whose adapter is created without the multiple-selection mode.
     */
    private BaseRecyclerFragment getRelationFragmentWithoutLetter(final int type, String title) {
        BaseRecyclerFragment fragment;
        fragment = ListUserRelationPeopleFragment.getInstance(type, Constants.RelationSort.NONE, mUserId,
                mLocationBean.getLongitude(),
                mLocationBean.getLatitude(), mRelativeInitOptionsBean,
                new ListUserRelationPeopleFragment.PeopleItemAdapter() {
                    @Override
                    public SampleMemberAdapter getAdapter(IRecyclerView list) {
                        return new SampleMemberAdapter(activity, list, TextView.class);
                    }
                });
        return fragment.setPageTitle(title);
    }

    /**
     * Fills the search box with the keyword and, if it is non-empty, sets it as the "keyWord"
     * filter on the current page, clearing it otherwise. It then reloads the page and removes the
     * key again, so the map does not keep the keyword for later reloads such as letter filtering.
     */
    public void onEventMainThread(UserListKeywordSearchEvent event) {
        if (event == null) return;
        search_et.setText(event.getKeyword());
        if (!TextUtils.isEmpty(event.getKeyword())) {
            ((BaseRecyclerFragment) fragments.get(mIndex)).getMap().put("keyWord", event.getKeyword());
            // Moves the cursor to the end of the inserted keyword.
            search_et.setSelection(search_et.getText().length());
        } else {
            ((BaseRecyclerFragment) fragments.get(mIndex)).getMap().remove("keyWord");
        }
        ((BaseRecyclerFragment) fragments.get(mIndex)).update();

        ((BaseRecyclerFragment) fragments.get(mIndex)).getMap().remove("keyWord");
    }

    /**
     * Negative counts are ignored, so the view stays hidden until the first valid count arrives.
     */
    public void onEventMainThread(UserListCountObtainEvent event) {
        if (event == null || event.getCount() < 0) return;
        tv_people_count.setVisibility(View.VISIBLE);
        tv_people_count.setText(getString(R.string.relation_total, event.getCount()));
    }

    List list = new ArrayList();

    /**
     * A limit of 0 turns off selection handling. The callback runs and the list changes only when
     * openSearch is off. Because removal matches the text, two people with the same nickname share
     * one entry match, and remove drops the first one.
     */
    public void onEventMainThread(RelationListItemSelectEvent event) {
        if (event == null || event.getData() == null) return;
        if (mRelativeInitOptionsBean.getLimits() == 0) {
            return;
        }
        if (event.getData() instanceof People) {
            People people = (People) event.getData();
            if (!people.isSelected()) {
                if (!RelativeInitOptionsBean.openSearch) {
                    event.getCallback().onClick();
                    list.remove(" @" + people.getNickname());
                }
            } else {
                if (!RelativeInitOptionsBean.openSearch) {
                    event.getCallback().onClick();
                    list.add(" @" + people.getNickname());
                }
            }
            // The text is built from the list's toString. For example, [" @a", " @b"] gives "[ @a,
            // @b]"; substring(1) drops the "[" and substring(1, length - 1) drops the leading
            // space and the "]", leaving "@a,  @b".
            if (list.size() > 0) {
                String substring = list.toString().substring(1);
                int length = substring.length();
                tv_atpeople.setText(substring.substring(1, length - 1));
                // Lets a long list of names scroll inside the TextView.
                tv_atpeople.setMovementMethod(ScrollingMovementMethod.getInstance());
            } else {
                tv_atpeople.setText("");
            }

        }

    }

    /**
     * Used by onInit to set the selected-count text.
     */
    public TextView getSelected_info() {
        return selected_info;
    }

    /**
     * Returns this for chaining. The value must be set before onInit runs, because onInit adds to
     * it and displays the total.
     */
    public UserRelationNetMainFragment setSelectedNum(int selectedNum) {
        this.selectedNum = selectedNum;
        return this;
    }
}
