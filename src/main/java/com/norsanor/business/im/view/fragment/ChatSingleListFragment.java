/*
 * Shows the one-to-one conversation list and, above it, a banner that cycles through nearby
 * people. They are loaded page by page from "find/fateUser" using the device's last known
 * location. The first successful result keeps the list and posts this fragment on the shared
 * handler. Each run shows the next person, removes them and reschedules after DELAY_MILLIS, asking
 * for another page of ten when fewer than three remain. Each load also writes an update time to
 * the header. The banner's button follows the person's relation state, and tapping it sends a
 * follow request only when that state is 0.
 */
package com.norsanor.business.im.view.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.valvira.m.matchu.IApplication;
import com.valvira.m.matchu.R;
import com.valvira.m.matchu.bean.People;
import com.valvira.m.matchu.http.HttpData;
import com.valvira.m.matchu.http.HttpDataCallback;
import com.valvira.m.matchu.http.HttpDataListCallback;
import com.valvira.m.matchu.http.HttpUtil;
import com.valvira.m.matchu.util.DateUtil;
import com.valvira.m.matchu.util.DiskLruCacheUtil;
import com.valvira.m.matchu.util.UIHelper;
import com.google.gson.reflect.TypeToken;
import com.norsanor.business.userinfo.UserRelationOperate;
import com.norsanor.business.userinfo.UserUIHelper;
import com.norsanor.component.ui.view.UserInfoBannerView;

import java.util.HashMap;
import java.util.List;

public class ChatSingleListFragment extends ChatListBaseFragment {
    private View headView;
    private TextView tv_nearby_type;
    private TextView tv_nearby_time;
    private TextView phl_more_tv;

    private UserInfoBannerView singleUserBanner;
    /**
     * Queue of people not yet shown; null until the first successful load.
     */
    private List<People> nearbyList;

    @Override
    protected void onInit(View view, Bundle savedInstanceState) {
        super.onInit(view, savedInstanceState);
        if (!isSearch) {
            // Kept in a field, unlike the group list, though only this method uses it.
            headView = View.inflate(activity, R.layout.stub_chatlist_nearby, null);

            tv_nearby_type = (TextView) headView.findViewById(R.id.tv_nearby_type);
            tv_nearby_time = (TextView) headView.findViewById(R.id.tv_nearby_time);
            phl_more_tv = (TextView) headView.findViewById(R.id.phl_more_tv);

            tv_nearby_type.setText(R.string.chat_may_be_interest_people);
            // Hides the action block and shows the user banner in the shared header layout.
            headView.findViewById(R.id.phl_recommend_ation).setVisibility(View.GONE);

            singleUserBanner = (UserInfoBannerView) headView.findViewById(R.id.phl_user_banner);
            singleUserBanner.setVisibility(View.VISIBLE);
            singleUserBanner.setOnOperateListener(new UserInfoBannerView.OperateListener() {
                @Override
                public void onOperate(View view, int operate) {
                    // The operate argument is ignored; the call always acts on whoever the banner
                    // shows at that moment.
                    handleUserRelationOperate(singleUserBanner.getUserInfo(), singleUserBanner.getOperateTv());
                }
            });

            adapter.setHeaderView(headView);
        }
    }

    @Override
    public boolean chatFragmentTypeIsSingle() {
        return true;
    }

    @Override
    protected void onListener() {
        super.onListener();
        if (!isSearch) {
            phl_more_tv.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.phl_more_tv:
                // Opens the list for the person currently on the banner.
                UserUIHelper.goUserFatList(activity, singleUserBanner.getUserInfo());
                break;
        }
    }

    @Override
    public void onLoad() {
        if (!isSearch) {
            updatePeople();
        }
    }

    private void refreshTopUser(People people) {
        if (null == singleUserBanner || null == people) {
            return;
        }

        // The banner takes the person first; the operate button below is styled from that person's
        // relation state.
        singleUserBanner.setUserInfo(people);
        singleUserBanner.setDistance(people.getDistanceString());

        TextView view = singleUserBanner.getOperateTv();
        // States 2 and 3 share one look, an outlined followed button; 1 and any unknown value hide
        // the button.
        switch (people.getRelationState()) {
            case 0:
                // 未关注
                view.setText(R.string.add_focus);
                view.setTextColor(getResources().getColor(R.color.white));
                view.setBackgroundResource(R.drawable.shape_rectangle_red_solid_bg);
                view.setVisibility(View.VISIBLE);
                break;
            case 1:
                // 已互相关注
                view.setVisibility(View.GONE);
                break;
            case 2:
                // 已关注，对方未关注
            case 3:
                // 对方已关注
                view.setText(R.string.default_attentioned);
                view.setTextColor(getResources().getColor(R.color.main_red));
                view.setBackgroundResource(R.drawable.shape_btn_red_border_normal);
                view.setVisibility(View.VISIBLE);
                break;
            default:
                view.setVisibility(View.GONE);
                break;
        }

    }

    private void handleUserRelationOperate(final People mPeople, final TextView view) {
        // Any state other than 0 makes a tap do nothing.
        if (mPeople.getRelationState() == 0) {
            // 添加关注
            HttpData.focusUser("user/follow", mPeople.getId() + "", 0, new HttpDataCallback<String>() {
                @Override
                public void onStart() {
                    activity.showLoading();
                }

                @Override
                public void onFinish() {
                    activity.hideLoading();
                    // Runs after both success and failure, so the button is clickable again either
                    // way.
                    view.setClickable(true);
                }

                @Override
                public void onSuccess(String returnStr) {
                    view.setText(activity.getString(R.string.default_attentioned));
                    view.setBackgroundResource(R.drawable.drawable_btn_red_border);
                    view.setTextColor(getResources().getColor(R.color.main_red));
                    // Setting state 2 makes later taps do nothing and gives the followed look if
                    // this person is rendered again.
                    mPeople.setRelationState(2);
                }

                @Override
                public void onFailure(int code, String message) {
                    UIHelper.toastMessage(activity, message);
                }
            });
        }
    }

    private void updatePeople() {
        HashMap<String, Object> map = new HashMap<>();

        // 请求参数
        map.put("longitude", IApplication.getInstance().getLastLocation(false).getLongitude());
        map.put("latitude", IApplication.getInstance().getLastLocation(false).getLatitude());
        map.put("pageNum", pageNum);
        // Page size is fixed at 10, and run's threshold of three decides when the next page is
        // fetched.
        map.put("pageSize", 10);

        HttpUtil.post4List("find/fateUser", map,
            new TypeToken<List<People>>() {},
            new HttpDataListCallback<People>() {
                @Override
                public void onStart() {
                    isLoading = true;
                }

                @Override
                public void onFinish() {
                    isLoading = false;
                }

                @Override
                public void onSuccess(int resultCount, List<People> list, boolean isCache) {

                    // A cached result is used only while nothing has loaded; once the queue
                    // exists, later cached replays are dropped so they are not appended.
                    if (isCache && nearbyList != null) {
                        return;
                    }
                    if (nearbyList != null) {
                        if (null != list && list.size() > 0) {
                            nearbyList.addAll(list);
                        } else if (mHandler != null) {
                            mHandler.removeCallbacks(ChatSingleListFragment.this);
                            mHandler = null;
                        }
                    } else {
                        // The result can be null here; run then does nothing, and the next
                        // successful result is again treated as the first.
                        nearbyList = list;
                        if (mHandler == null) {
                            mHandler = new Handler();
                        }
                        mHandler.post(ChatSingleListFragment.this);
                    }
                    // Starts empty so the label can still be formatted when a cached response
                    // finds no stored time.
                    String cacheTimeMillis = "";
                    // Key for the refresh time: a hash of the endpoint path plus userId, so each
                    // user has their own stored time.
                    String key = DiskLruCacheUtil.hashKeyForDisk("find/fateUser" + userId);
                    if (isCache) {
                        byte[] data = DiskLruCacheUtil.getCache(key);
                        if (null != data && data.length > 0) {
                            cacheTimeMillis = new String(data);
                        }
                    } else {
                        cacheTimeMillis = DateUtil.formatTime4ChatList(System.currentTimeMillis());
                        try {
                            // A failed disk write is only logged, and the label still shows the
                            // time just formatted.
                            DiskLruCacheUtil.cacheData(key, cacheTimeMillis.getBytes());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // 设置刷新时间
                    tv_nearby_time.setText(String.format(activity.getString(R.string.chat_nearby_update_time), cacheTimeMillis));
                }

                @Override
                public void onSuccess(int resultCount, List<People> list) {
                }

                @Override
                public void onFailure(int responseCode, String message) {
                    showText(message);
                }
            }, 3);
    }

    @Override
    public void run() {
        // A run can come while the queue is null, because the first load may have returned a null
        // list.
        if (nearbyList != null) {
            if (nearbyList.size() > 0) {
                refreshTopUser(nearbyList.get(0));
                nearbyList.remove(0);
                mHandler.postDelayed(this, DELAY_MILLIS);
            }

            // With three people queued, one is shown and removed, and since two is below three,
            // page pageNum + 1 is requested if nothing is loading.
            if (nearbyList.size() < 3 && !isLoading) {
                pageNum++;
                updatePeople();
            }
        }
    }

    @Override
    public void onResume() {
        // Does nothing until the first load has created the handler.
        restartTask();
        super.onResume();
    }

    @Override
    public void onStop() {
        // Cancels the pending run while stopped; onResume schedules it again after a full delay.
        if (null != mHandler) {
            mHandler.removeCallbacks(this);
        }
        super.onStop();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Pager visibility pauses and resumes the rotation just as hiding and showing the fragment
        // does.
        if (isVisibleToUser) {
            restartTask();
        } else {
            if (null != mHandler) {
                mHandler.removeCallbacks(this);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            if (null != mHandler) {
                mHandler.removeCallbacks(this);
            }
        } else {
            restartTask();
        }
    }

    /**
     * Completion listener for a relation operation. On success it puts the given text on the
     * button, or hides the button when that text is empty, and toasts the given text; on error it
     * toasts the error message.
     */
    private class OperatePeopleDoneListener implements UserRelationOperate.OnOperateDoneListener {
        private String buttonText;
        private String toastText;

        public OperatePeopleDoneListener(String buttonText, String toastText) {
            this.buttonText = buttonText;
            this.toastText = toastText;
        }

        @Override
        public void OnOperateSuccess(TextView button) {
            if (!TextUtils.isEmpty(buttonText)) {
                button.setText(buttonText);
            } else {
                button.setVisibility(View.GONE);
            }
            UIHelper.toastMessage(activity, toastText);
        }

        @Override
        public void OnOperateError(TextView button, String errorMsg) {
            UIHelper.toastMessage(activity, errorMsg);
        }
    }
}
