/*
 * Shows a swipeable card stack of suggested users with two tabs: tab 0 loads recommendations paged
 * by a rank cursor (starNextRank), and tab 1 loads nearby users paged by page number plus its own
 * cursor (nextRank). Age-range and sex filters are read from SPUtil in onInit and drive both
 * queries. Any filter or tab change resets the active cursor and rebuilds the adapter, while
 * nearly empty stacks append more cards. Swiping left reports a dislike and swiping right follows
 * the user. An AttentionChangeEvent from elsewhere makes the top card swipe itself on restart, and
 * onDestroy saves the recommendation cursor and filters once the user has acted.
 */
package com.norsanor.business;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.bean.People;
import com.valvira.m.matchu.event.relation.AttentionChangeEvent;
import com.valvira.m.matchu.http.DefaultHttpDataCallback;
import com.valvira.m.matchu.http.HttpData;
import com.valvira.m.matchu.http.HttpDataListCallback;
import com.valvira.m.matchu.util.Constants;
import com.valvira.m.matchu.util.SPUtil;
import com.valvira.m.matchu.view.HeaderButton;
import com.valvira.m.matchu.view.TabPageIndicator;
import com.norsanor.business.im.core.ChatSend;
import com.norsanor.business.im.model.CChatMessageContentType;
import com.norsanor.business.im.model.CChatMessageType;
import com.norsanor.business.im.view.ImUiHelper;
import com.norsanor.business.show.ShowHttpData;
import com.norsanor.business.userinfo.UserUIHelper;
import com.norsanor.component.plugin.TopicRecommendAdapter;
import com.norsanor.component.ui.view.rangbar.RangeBar;
import com.norsanor.component.ui.view.swipcard.SwipeFlingAdapterView;
import com.norsanor.sdk.utils.StringUtils;
import com.nineoldandroids.view.ViewHelper;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Map;

public class SubscriptionActivity extends BaseActivity {

    /**
     * Passed to TopicRecommendAdapter.setType so the adapter knows which tab's data it holds.
     */
    public static final int NEARBY = 0;
    public static final int START = 1;
    /**
     * Sex filter as sent to both queries: 0 male, 1 female, null no limit; a stored 2 or other
     * value is shown as no limit.
     */
    private Integer mSex;
    /**
     * Age bounds sent to the queries; null leaves that bound open (shown as 0 and 50+ on the bar).
     */
    private Integer mFromAge;
    private Integer mToAge;
    private View topView;
    /**
     * Cursor for the nearby tab, taken from the note of each nearby response.
     */
    private Integer nextRank;
    /**
     * Cursor for the recommendation tab, seeded from SPUtil and updated from each recommendation
     * response.
     */
    private Integer starNextRank;
    /**
     * Set by onEventMainThread when the top card's user had their follow state changed elsewhere;
     * consumed in onRestart.
     */
    private boolean needRemoveTop;
    /**
     * Direction for that pending swipe: true swipes right, false swipes left.
     */
    private boolean islike = false;
    private TextView fromAgeTv, toAgeTv;
    private SwipeFlingAdapterView flingContainer;
    private TopicRecommendAdapter adapter;
    private TabPageIndicator tabLayout;
    private RadioGroup sexRg;
    private RangeBar ageRangeBar;
    /**
     * Page index for the nearby query; it only grows past 1 after a full page of 20 arrives.
     */
    private int pageNum = 1;
    private double lat;
    private double lng;
    private boolean isAdd;
    /**
     * True while the recommendation tab is selected; decides which loader the listeners call.
     */
    private boolean isStarPeople = true;
    /**
     * Set by any swipe or filter change; gates saving the cursor in onDestroy.
     */
    private boolean hasOperate = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_subscription);
        // Registers for AttentionChangeEvent; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initialHeader(HeaderButton btn_left, TextView btn_title, HeaderButton btn_right) {
        super.initialHeader(btn_left, btn_title, btn_right);
        btn_title.setText("找人");
        btn_right.setText("添加关注");
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a searchable user list so the user can follow someone directly.
                UserUIHelper.goUserSimpleList(activity, user, getString(R.string.popup_user_add_focus), Constants.PeopleType.SEARCH, true);
            }
        });
    }

    @Override
    protected void onInit() {
        super.onInit();
        flingContainer = (SwipeFlingAdapterView) findViewById(R.id.frame);
        tabLayout = (TabPageIndicator) findViewById(R.id.tab);
        tabLayout.addTabs("活动达人", "附近的人");
        fromAgeTv = (TextView) findViewById(R.id.from_age_tv);
        toAgeTv = (TextView) findViewById(R.id.to_age_tv);
        sexRg = (RadioGroup) findViewById(R.id.filter_rich_card_sex_bar);
        ageRangeBar = (RangeBar) findViewById(R.id.filter_rich_card_age_bar);
        // The location is read once here and reused for every nearby query.
        lat = app.getLastLocation(false).getLatitude();
        lng = app.getLastLocation(false).getLongitude();
        // Restores the recommendation cursor saved by onDestroy, so the stack resumes where the
        // last visit stopped.
        starNextRank = SPUtil.getNextRank();
        String fa = SPUtil.getString("from_age", null);
        mFromAge = fa == null ? null : Integer.valueOf(fa);
        String ta = SPUtil.getString("to_age", null);
        mToAge = ta == null ? null : Integer.valueOf(ta);
        // Null bounds place the pins at the bar ends, e.g. nothing saved gives pins at 0 and 50.
        ageRangeBar.setRangePinsByValue(mFromAge == null ? 0 : mFromAge, mToAge == null ? 50 : mToAge);
        if (mFromAge == null) {
            fromAgeTv.setText("0");
        }
        // A saved upper bound of 50 or more, or none, is labelled "50+".
        if (mToAge == null || mToAge >= 50) {
            toAgeTv.setText("50+");
        }
        String sex = SPUtil.getString("sex", null);
        mSex = sex == null ? null : Integer.valueOf(sex);
        if (mSex == null) {
            sexRg.check(R.id.no_limit_rb);
        } else {
            switch (mSex) {
                case 0:
                    sexRg.check(R.id.male_rb);
                    break;
                case 1:
                    sexRg.check(R.id.female_rb);
                    break;
                case 2:
                    sexRg.check(R.id.no_limit_rb);
                    break;
                default:
                    sexRg.check(R.id.no_limit_rb);
                    break;
            }
        }
    }

    @Override
    protected void onLoad() {
        super.onLoad();
        loadRecommendData(true);
    }

    /**
     * Fetches recommendations from starNextRank with the current filters; isRefresh replaces the
     * adapter, otherwise results are appended.
     */
    private void loadRecommendData(final boolean isRefresh) {
        ShowHttpData.getTopicRecommendUsers(mFromAge, mToAge, mSex, starNextRank, new HttpDataListCallback<People>() {
            @Override
            public void onSuccess(int total, List<People> people) {
            }

            @Override
            public void onSuccess(int total, List<People> people, Object note) {
                if (isRefresh) {
                    // A refresh builds a new adapter, dropping whatever cards the old one held.
                    adapter = new TopicRecommendAdapter(flingContainer, activity, people).setType(START);
                    flingContainer.setAdapter(adapter);
                } else {
                    List<People> peopleList = adapter.getPeople();
                    adapter.getPeople();
                    // Drops fetched users already in the stack so an append does not repeat cards;
                    // this relies on People.equals.
                    for (People p : peopleList) {
                        if (people.contains(p)) {
                            people.remove(p);
                        }
                    }
                    adapter.addItems(people);
                }
                // The response note is the next cursor: an Integer is used as is, a numeric String
                // is parsed, and a non-numeric String or a null note clears it.
                if (note != null) {
                    if (note instanceof Integer) {
                        starNextRank = (Integer) note;
                    } else if (note instanceof String) {
                        try {
                            starNextRank = new Integer((String) note);
                        } catch (Exception e) {
                            starNextRank = null;
                        }
                    }
                } else {
                    starNextRank = null;
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                showText(msg);
            }

            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onFinish() {
                hideLoading();
            }
        });
    }

    /**
     * Fetches nearby users around the stored location, 20 per page, with the current filters, page
     * and nextRank.
     */
    private void loadNearbyPeople(final boolean isRefresh) {
        HttpData.getNearybyUsers(mSex, mFromAge, mToAge, lat, lng,
                pageNum, 20, 1, nextRank, new HttpDataListCallback<People>() {
                    @Override
                    public void onSuccess(int total, List<People> people) {
                    }

                    @Override
                    public void onSuccess(int total, List<People> people, Object note) {
                        // A full page means more may follow, e.g. 20 results move pageNum from 1
                        // to 2, while 12 results leave it at 1 and stop further appends.
                        if (people != null && people.size() >= 20) {
                            pageNum++;
                        }
                        if (isRefresh) {
                            adapter = new TopicRecommendAdapter(flingContainer, activity, people).setType(NEARBY);
                            flingContainer.setAdapter(adapter);
                        } else {
                            adapter.addItems(people);
                        }
                        // Only an Integer note advances the cursor; anything else clears it.
                        if (note != null && note instanceof Integer) {
                            nextRank = (Integer) note;
                        } else {
                            nextRank = null;
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        showText(msg);
                    }

                    @Override
                    public void onStart() {
                        showLoading();
                    }

                    @Override
                    public void onFinish() {
                        hideLoading();
                    }
                });
    }

    @Override
    protected void onListener() {
        super.onListener();
        flingContainer.setFlingListener(new SwipeFlingAdapterView.onFlingListener() {
            @Override
            public void removeFirstObjectInAdapter() {
                topView = null;
                adapter.removeFirst();
            }

            @Override
            public void onLeftCardExit(Object dataObject) {
                // A left swipe reports the dislike with the user's rank and ignores the response.
                hasOperate = true;
                final People people = (People) dataObject;
                ShowHttpData.unLikeTopicRecommendUser(people.getId(), people.getRank(), new DefaultHttpDataCallback<>());
            }

            @Override
            public void onRightCardExit(Object dataObject) {
                hasOperate = true;
                // When the swipe was fired from onRestart, the follow already happened elsewhere,
                // so no second follow request is sent.
                if (!needRemoveTop) {
                    final People people = (People) dataObject;
                    HttpData.focusUser("user/follow", String.valueOf(people.getId()),
                            0, new DefaultHttpDataCallback<String>() {
                                @Override
                                public void onSuccess(String data) {
                                    // The response maps the user's id to a relation code, which is
                                    // checked against 3 below.
                                    Map<String, Object> map = StringUtils.json2Map(data);
                                    Object relation = map.get(String.valueOf(people.getId()));
                                    // relation 3: both users now follow each other
                                    if (relation != null && relation.equals(3)) {
                                        // Sends the greeting string as a P2P text, then opens the
                                        // chat with that user.
                                        ChatSend.getIntance().sendTextMessage(CChatMessageType.P2P, CChatMessageContentType.TEXT,
                                                people.getId(), people.getDomain(), resource.getString(R.string.chat_greeting));
                                        ImUiHelper.toChat(activity, CChatMessageType.P2P, people.getId(), people);
                                    }
                                }
                            });
                }
            }

            @Override
            public void onAdapterAboutToEmpty(int itemsInAdapter) {
                // Appends more cards while some remain: always on the recommendation tab, and on
                // the nearby tab only after a full page has moved pageNum past 1.
                if (itemsInAdapter > 0) {
                    if (isStarPeople) {
                        loadRecommendData(false);
                    } else if (pageNum > 1) {
                        loadNearbyPeople(false);
                    }
                }
            }

            @Override
            public void onScroll(float scrollProgressPercent) {
                // The top card's view is cached so the tagged icons are not looked up on a new
                // view mid-drag.
                if (topView == null) {
                    topView = flingContainer.getSelectedView();
                }
                if (topView != null) {
                    // Drag progress scales the matching icon, e.g. -0.5 scales "unlike" to 1.5 and
                    // 0.3 scales "like" to 1.3; at 0 both return to 1.
                    if (scrollProgressPercent < 0) {
                        ViewHelper.setScaleX(topView.findViewWithTag("unlike"), -scrollProgressPercent + 1);
                        ViewHelper.setScaleY(topView.findViewWithTag("unlike"), -scrollProgressPercent + 1);
                    } else if (scrollProgressPercent > 0) {
                        ViewHelper.setScaleX(topView.findViewWithTag("like"), scrollProgressPercent + 1);
                        ViewHelper.setScaleY(topView.findViewWithTag("like"), scrollProgressPercent + 1);
                    } else {
                        ViewHelper.setScaleX(topView.findViewWithTag("unlike"), 1);
                        ViewHelper.setScaleY(topView.findViewWithTag("unlike"), 1);
                        ViewHelper.setScaleX(topView.findViewWithTag("like"), 1);
                        ViewHelper.setScaleY(topView.findViewWithTag("like"), 1);
                    }
                }
            }
        });

        flingContainer.setOnItemClickListener(new SwipeFlingAdapterView.OnItemClickListener() {
            @Override
            public void onItemClicked(int itemPosition, Object dataObject) {
                People people = (People) dataObject;
                // Tapping a card opens that user's home page.
                UserUIHelper.goUserHome(people.getId(), activity);
            }
        });

        ageRangeBar.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
            @Override
            public void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex,
                                              int rightPinIndex, String leftPinValue, String rightPinValue, boolean isPressing) {
                // The queries are reissued only when the pin is released and a bound changed; the
                // labels below still update on every move.
                if (!isPressing && (mFromAge != getRealAge(leftPinValue) || mToAge != getRealAge(rightPinValue))) {
                    hasOperate = true;
                    // Pin values go through getRealAge, so the end values 0 and 50 become null,
                    // which is an open bound.
                    mFromAge = getRealAge(leftPinValue);
                    mToAge = getRealAge(rightPinValue);
                    // Each tab has its own cursor; only the active tab's is reset before reloading
                    // from the start.
                    if (isStarPeople) {
                        starNextRank = null;
                        loadRecommendData(true);
                    } else {
                        nextRank = null;
                        pageNum = 1;
                        loadNearbyPeople(true);
                    }
                }
                fromAgeTv.setText(leftPinValue);
                // The top pin value 50 is shown as "50+" to match its open meaning.
                toAgeTv.setText(rightPinValue.equals("50") ? "50+" : rightPinValue);
            }
        });

        sexRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                Integer newSex = 1;
                switch (checkedId) {
                    case R.id.male_rb:
                        newSex = 0;
                        break;
                    case R.id.female_rb:
                        newSex = 1;
                        break;
                    case R.id.no_limit_rb:
                        newSex = null;
                        break;
                }
                // A change of sex, or any choice while no sex filter is set, resets the active
                // tab's cursor and refreshes it.
                if (mSex == null || !mSex.equals(newSex)) {
                    hasOperate = true;
                    mSex = newSex;
                    if (isStarPeople) {
                        starNextRank = null;
                        loadRecommendData(true);
                    } else {
                        nextRank = null;
                        pageNum = 1;
                        loadNearbyPeople(true);
                    }
                }
            }
        });

        tabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        isStarPeople = true;
                        nextRank = null;
                        // Tab 0 reloads from starNextRank, which was saved when leaving it, so the
                        // stack resumes at the card that was on top.
                        loadRecommendData(true);
                        break;
                    case 1:
                        isStarPeople = false;
                        // The adapter still holds recommendation cards here, so the top card's
                        // rank is kept as the resume point before the nearby data replaces it.
                        starNextRank = (adapter == null || adapter.getTopData() == null) ? null : adapter.getTopData().getRank();
                        pageNum = 1;
                        loadNearbyPeople(true);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    /**
     * Turns a pin label into an age bound: only values strictly between 18 and 50 are kept, e.g.
     * "30" gives 30, while "18", "50" and non-numeric text (parsed as 0) give null.
     */
    private Integer getRealAge(String age) {
        int re = 0;
        try {
            re = Integer.valueOf(age);
        } catch (NumberFormatException e) {
        }
        return re > 18 && re < 50 ? re : null;

    }

    @Override
    protected String getPageName() {
        return "达人筛选";
    }

    /**
     * Both the header back button and the system back key end here and finish the activity.
     */
    private void back() {
        if(hasOperate){
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * EventBus calls this on the main thread; it marks the top card for removal only when the
     * changed user is the card currently on top.
     */
    public void onEventMainThread(AttentionChangeEvent event) {
        if (event.getUser() != null && adapter != null && adapter.getTopData() != null && adapter.getTopData().equals(event.getUser())) {
            needRemoveTop = true;
            islike = event.isAttentioned();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (needRemoveTop) {
            // The swipe runs 100 ms after restart through the top card's listener, which fires
            // onLeftCardExit or onRightCardExit before needRemoveTop is cleared.
            flingContainer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (islike) {
                        flingContainer.getTopCardListener().selectRight();
                    } else {
                        flingContainer.getTopCardListener().selectLeft();
                    }
                    needRemoveTop = false;
                }
            }, 100);
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // The cursor is saved only after the user acted on the recommendation tab; it is the top
        // card's rank, or null if the stack is empty, together with the current filters.
        if(hasOperate && isStarPeople){
            SPUtil.updateNextRank(adapter == null || adapter.getTopData() == null ? null :
                    adapter.getTopData().getRank(), mFromAge, mToAge, mSex);
        }
        super.onDestroy();
    }
}
