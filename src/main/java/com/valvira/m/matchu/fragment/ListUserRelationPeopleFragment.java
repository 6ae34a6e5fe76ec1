/*
 * Paged list of people related to a user, such as followings, fans, friends or people nearby,
 * chosen by type. The request url and parameters follow the type, and a "rank" value from each
 * response is carried into the next page request. Loaded users are marked selected when the
 * hosting RelationNetworkActivity has already picked them. Users whose selection is locked by a
 * date filter stay unselectable. The fragment listens on the event bus to drop unfollowed users,
 * and it posts the total count when the list reports it.
 */
package com.valvira.m.matchu.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.RelationNetworkActivity;
import com.valvira.m.matchu.bean.People;
import com.valvira.m.matchu.bean.RelativeInitOptionsBean;
import com.valvira.m.matchu.event.relation.AttentionChangeEvent;
import com.valvira.m.matchu.event.relation.UserListCountObtainEvent;
import com.valvira.m.matchu.fragment.base.BaseListFragment;
import com.valvira.m.matchu.util.Constants;
import com.valvira.m.matchu.util.DisplayUtil;
import com.valvira.m.matchu.view.recycler.BaseRecyclerViewAdapter;
import com.valvira.m.matchu.view.recycler.IRecyclerView;
import com.valvira.m.matchu.view.recycler.PageRecyclerLayout;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class ListUserRelationPeopleFragment extends BaseListFragment {
    private double latitude;

    private double longitude;
    private long mUserId;
    //1 关注 2 粉丝 3 谁@了我 ,4 拉黑，5 +附近的人
    private int type;
    private String firstLetter;
    private int sort;
    /**
     * -1 means no sex filter; only values above -1 are sent.
     */
    private int sex = -1;
    private PeopleItemAdapter mPeopleItemAdapter;
    private BaseRecyclerViewAdapter mUserAdapter;
    private RelativeInitOptionsBean mRelativeInitOptionsBean;

    @Override
    protected void onInit(View contentView, Bundle savedInstanceState) {
        super.onInit(contentView, savedInstanceState);
        try {
            // Each response may carry an Integer next rank, which is stored in the request map for
            // the next page; any other extra clears it. A refresh resets rank to "".
            swipeRefreshLayout.setExtraResultManager(new PageRecyclerLayout.ExtraResultManager() {
                @Override
                public void manageExtraResult(Object extra) {
                    if (extra != null && extra instanceof Integer) {
                        Integer nextRank = (Integer) extra;
                        getMap().put("rank", nextRank);
                    } else
                        getMap().put("rank", null);
                }

                @Override
                public void refreshMap(HashMap<String, Object> map) {
                    map.put("rank", "");
                }
            });
        } catch (Exception e) {
        }

        try {
            swipeRefreshLayout.setOnFinishLoadManager(new PageRecyclerLayout.OnFinishLoad<People>() {
                @Override
                public void manageData(Constants.LoadType type, int totalCount, List<People> datas) {

                    // With a date filter set, people already selected in the response are locked
                    // so they cannot be unselected. This requires mRelativeInitOptionsBean to be
                    // non-null.
                    if (mRelativeInitOptionsBean.getDateId() > 0) {
                        for (People p : datas) {
                            p.setCanNotSelected(p.isSelected());
                        }
                    }
                    // A person is selected if it equals a People in the activity's selection and
                    // is not locked; the scan stops at the first match.
                    for (People p : datas) {
                        if (activity instanceof RelationNetworkActivity && ((RelationNetworkActivity) activity).getSelectedRelations() != null)
                            for (Serializable o : ((RelationNetworkActivity) activity).getSelectedRelations()) {
                                if (o instanceof People && p.equals(o) && !p.isCanNotSelected()) {
                                    p.setSelected(true);
                                    break;
                                }
                            }
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here pairs with unregister in onDestroy so onEventMainThread receives
        // events while the fragment exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public static ListUserRelationPeopleFragment getInstance(int mType, String firstLetter, int sort, long mUserId, double longitude, double latitude, RelativeInitOptionsBean mRelativeInitOptionsBean, PeopleItemAdapter adapter) {
        ListUserRelationPeopleFragment l = new ListUserRelationPeopleFragment();
        l.type = mType;
        l.firstLetter = firstLetter;
        l.sort = sort;
        l.mUserId = mUserId;
        l.longitude = longitude;
        l.latitude = latitude;
        l.mPeopleItemAdapter = adapter;
        l.mRelativeInitOptionsBean = mRelativeInitOptionsBean;
        return l;
    }

    public static ListUserRelationPeopleFragment getInstance(int mType, int sort, long mUserId, double longitude, double latitude, RelativeInitOptionsBean mRelativeInitOptionsBean, PeopleItemAdapter adapter) {
        return getInstance(mType, "", sort, mUserId, longitude, latitude, mRelativeInitOptionsBean, adapter);
    }

    public interface PeopleItemAdapter {
        BaseRecyclerViewAdapter getAdapter(IRecyclerView recyclerView);
    }

    @Override
    protected com.google.gson.reflect.TypeToken setToken() {
        return new TypeToken<List<People>>() {
        };
    }

    @Override
    protected String setUrl() {
        // Only the NEAR_BY type uses the nearby endpoint; every other type uses the related users
        // endpoint.
        return type != Constants.RelationType.NEAR_BY ? "user/getRelatedUsers" : "find/nearUser";
    }

    @Override
    protected void onBindParamMap(HashMap<String, Object> map) {
        map.put("longitude", longitude);
        map.put("latitude", latitude);
        // Followings, fans and friends send type, sort, user id and optional filters. Nearby sends
        // only an empty rank for its first page, and other types add nothing.
        switch (type) {
            case Constants.RelationType.ATTENTIONS:
            case Constants.RelationType.FANS:
            case Constants.RelationType.FRIENDS:
                map.put("type", type);
                map.put("sort", sort);
                map.put("userId", mUserId);

                if (sex > -1)
                    map.put("sex", sex);
                // The first letter is sent only when sorting by letter and it is non-empty.
                if (sort == Constants.RelationSort.SORT_LETTER && !TextUtils.isEmpty(firstLetter))
                    map.put("firstLetter", firstLetter);
                break;
            case Constants.RelationType.NEAR_BY:
                map.put("rank", "");
                break;
            default:
                break;
        }
        // A positive date id adds a filterDateId parameter for every type.
        if (mRelativeInitOptionsBean.getDateId() > 0)
            map.put("filterDateId", mRelativeInitOptionsBean.getDateId());
    }

    @Override
    protected BaseRecyclerViewAdapter setAdapter() {
        // The adapter is kept so that onEventMainThread can remove rows from it.
        mUserAdapter = mPeopleItemAdapter.getAdapter(recyclerview);
        return mUserAdapter;
    }

    private int getTopSpaceWithLetter() {
        return getTopSpaceWithoutLetter() + DisplayUtil.dip2px(50);
    }

    private int getTopSpaceWithoutLetter() {
        // Inset is header plus navigation height plus an extra amount. It adds 87dp when nearby is
        // shown and search is open, 107dp when nearby is shown without search, and 52dp otherwise
        // or when options are null.
        return (mRelativeInitOptionsBean != null && mRelativeInitOptionsBean.isShowNearby() && RelativeInitOptionsBean.openSearch) ? getResources().getDimensionPixelSize(R.dimen.head_height) + getResources().getDimensionPixelSize(R.dimen.navigation_heigh) + DisplayUtil.dip2px(87) : (mRelativeInitOptionsBean != null && mRelativeInitOptionsBean.isShowNearby() ? getResources().getDimensionPixelSize(R.dimen.head_height) + getResources().getDimensionPixelSize(R.dimen.navigation_heigh) + DisplayUtil.dip2px(107) : getResources().getDimensionPixelSize(R.dimen.head_height) + getResources().getDimensionPixelSize(R.dimen.navigation_heigh) + DisplayUtil.dip2px(52));
    }

    @Override
    protected Integer getTopSpace() {
        // Letter sorting reserves 50dp more, for the letter bar.
        return sort == Constants.RelationSort.SORT_LETTER ? getTopSpaceWithLetter() : getTopSpaceWithoutLetter();
    }

    @Override
    protected void onListener() {
        super.onListener();
        swipeRefreshLayout.setOnPeopleCountObtainListener(new PageRecyclerLayout.OnPeopleCountObtainListener() {
            @Override
            public void onPeopleCountObtain(int count) {
                // The count is stored for getCount and broadcast so other views can show it.
                mCount = count;
                EventBus.getDefault().post(new UserListCountObtainEvent(count));
            }
        });
    }

    public void onEventMainThread(final AttentionChangeEvent event) {
        // Only followings and friends lists drop a user who was unfollowed. indexOf uses People
        // equality, and any exception, for example with no adapter yet, is ignored.
        if ((type == Constants.RelationType.ATTENTIONS || type == Constants.RelationType.FRIENDS) && event != null) {
            try {
                if (!event.isAttentioned()) {
                    List<People> users = mUserAdapter.getDatas();
                    mUserAdapter.notifyItemRemove(event.getUser(), users.indexOf(event.getUser()));
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Stays -1 until the list first reports a count.
     */
    int mCount = -1;

    public int getCount() {
        return mCount;
    }
}
