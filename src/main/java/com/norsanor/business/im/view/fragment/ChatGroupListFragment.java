/*
 * Shows the group conversation list and, above it, a header with two slots that cycle through
 * recommended actions loaded page by page from "activity/official". onLoad sends the first
 * request. The first successful result keeps the list and posts this fragment, as a Runnable, on
 * the shared handler. Each run shows the next two actions, removes them from the queue and
 * schedules itself again after DELAY_MILLIS. It also asks for the next page when the queue runs
 * low. Lifecycle and visibility callbacks cancel or restart the pending run, and in search mode
 * none of the header work happens.
 */
package com.norsanor.business.im.view.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.bean.Action;
import com.valvira.m.matchu.http.HttpDataListCallback;
import com.valvira.m.matchu.http.HttpUtil;
import com.valvira.m.matchu.util.DateUtil;
import com.valvira.m.matchu.util.DiskLruCacheUtil;
import com.valvira.m.matchu.util.UIHelper;
import com.google.gson.reflect.TypeToken;
import com.norsanor.business.action.ActionUiHelper;
import com.norsanor.component.ui.view.AutoImgView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatGroupListFragment extends ChatListBaseFragment {

    private TextView tv_nearby_type;
    private TextView phl_more_tv;

    private AutoImgView groupTopLeftImg;
    private TextView groupTopLeftTv;
    private AutoImgView groupTopRightImg;
    private TextView groupTopRightTv;
    /**
     * Queue of actions not yet shown; it stays null until the first non-null successful result,
     * and this field is separate from the private list of the same name in the base class.
     */
    private List<Action> nearbyList;
    /**
     * Created once and reused for every request, so only the pageNum entry changes between pages.
     */
    private Map<String, Object> map;

    @Override
    protected void onInit(View view, Bundle savedInstanceState) {
        super.onInit(view, savedInstanceState);
        // A search instance gets no header, so these view fields stay null; onLoad and onListener
        // test isSearch for the same reason.
        if (!isSearch) {
            // The same header layout serves the single list; here the user banner and title row
            // are hidden and the two-action block is shown.
            View headView = View.inflate(activity, R.layout.stub_chatlist_nearby, null);

            tv_nearby_type = (TextView) headView.findViewById(R.id.tv_nearby_type);
            phl_more_tv = (TextView) headView.findViewById(R.id.phl_more_tv);
            tv_nearby_type.setText(R.string.interest_more_action);
            headView.findViewById(R.id.phl_user_banner).setVisibility(View.GONE);
            headView.findViewById(R.id.top_title_layout).setVisibility(View.GONE);

            headView.findViewById(R.id.phl_recommend_ation).setVisibility(View.VISIBLE);
            groupTopLeftImg = (AutoImgView) headView.findViewById(R.id.ish_left_action_img);
            groupTopRightImg = (AutoImgView) headView.findViewById(R.id.ish_right_action_img);
            groupTopLeftTv = (TextView) headView.findViewById(R.id.ish_left_action_text);
            groupTopRightTv = (TextView) headView.findViewById(R.id.ish_right_action_text);

            // The adapter was created by super.onInit, so the header can only be attached after
            // that call.
            adapter.setHeaderView(headView);
        }
    }

    @Override
    public boolean chatFragmentTypeIsSingle() {
        return false;
    }

    @Override
    public void onLoad() {
        super.onLoad();
        if (!isSearch) {
            updateAction();
        }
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
        // The base handling runs first, so clicks it already handles still work alongside the more
        // link.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.phl_more_tv:
                ActionUiHelper.goSingleActionAty(activity, 9);
                break;
        }
    }

    @Override
    public void run() {
        // With five queued actions, the first two are shown and both removed. The second remove(0)
        // takes what had been index 1, leaving three. Three is below four, so page two is
        // requested if no request is running.
        if (nearbyList.size() > 1) {
            refreshTopAction(nearbyList.get(0), nearbyList.get(1));
            nearbyList.remove(0);
            nearbyList.remove(0);
            mHandler.postDelayed(this, DELAY_MILLIS);
        } else if (nearbyList.size() > 0) {
            // With a single action left, only the left slot changes; the right slot keeps the
            // action shown before.
            refreshTopAction(nearbyList.get(0));
            nearbyList.remove(0);
            // When the queue is empty nothing is rescheduled, so the rotation waits until
            // restartTask posts this again.
            mHandler.postDelayed(this, DELAY_MILLIS);
        }

        // isLoading is set by the request callbacks, so a run during a pending request does not
        // send a second one; pageNum advances before the call so the map carries the new page.
        if (nearbyList.size() < 4 && !isLoading) {
            pageNum++;
            updateAction();
        }
    }

    /**
     * actions[0] must be non-null; the right slot is filled only when a second, non-null action is
     * passed.
     */
    private void refreshTopAction(final Action... actions) {
        if (actions == null) {
            return;
        }

        groupTopLeftImg.setImage(AutoImgView.ImageType.NET, actions[0].getImgUrl());
        groupTopLeftTv.setText(actions[0].getTitle());
        // The listener captures the array passed in, so a click opens the action that was shown
        // when the slot was last filled.
        groupTopLeftImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.showActionDetail(activity, actions[0].getId());
            }
        });

        if (actions.length > 1 && actions[1] != null) {
            groupTopRightImg.setImage(AutoImgView.ImageType.NET, actions[1].getImgUrl());
            groupTopRightTv.setText(actions[1].getTitle());
            groupTopRightImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UIHelper.showActionDetail(activity, actions[1].getId());
                }
            });
        }
    }

    private void updateAction() {

        if (map == null) {
            map = new HashMap<>();
        }

        // Boxes the current pageNum into the shared map, replacing the previous page's value.
        map.put("pageNum", pageNum);

        HttpUtil.post4List("activity/official", map,
            new TypeToken<List<Action>>() {},
            new HttpDataListCallback<Action>() {
                @Override
                public void onStart() {
                    isLoading = true;
                }

                @Override
                public void onFinish() {
                    isLoading = false;
                }

                @Override
                public void onSuccess(int resultCount, List<Action> list, boolean isCache) {
                    // The first successful load with a list, while the fragment is still added, sets
                    // up the list and the handler and starts the rotation (one that comes back after
                    // the screen is gone starts none). Later pages are appended instead. An empty page
                    // cancels the rotation and nulls the handler, so restartTask does nothing after that.
                    if (nearbyList != null) {
                        if (null != list && list.size() > 0) {
                            nearbyList.addAll(list);
                        } else if (mHandler != null) {
                            mHandler.removeCallbacks(ChatGroupListFragment.this);
                            mHandler = null;
                        }
                    } else if (null != list && isAdded()) {
                        nearbyList = list;
                        if (mHandler == null) {
                            mHandler = new Handler();
                        }
                        mHandler.post(ChatGroupListFragment.this);
                    }
                    // The refresh time is stored on disk under a hash of a fixed string plus
                    // userId. A cached response reads the stored time, and a network response
                    // stores the current formatted time.
                    String cacheTimeMillis;
                    String key = DiskLruCacheUtil.hashKeyForDisk("find/fateCircleAndDiscussg" + userId);
                    if (isCache) {
                        byte[] data = DiskLruCacheUtil.getCache(key);
                        if (null != data && data.length > 0) {
                            cacheTimeMillis = new String(data);
                        }
                    } else {
                        cacheTimeMillis = DateUtil.formatTime4ChatList(System.currentTimeMillis());
                        try {
                            // A failed disk write is only logged, so the loaded list is still
                            // used.
                            DiskLruCacheUtil.cacheData(key, cacheTimeMillis.getBytes());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onSuccess(int resultCount, List<Action> list) {}

                @Override
                public void onFailure(int responseCode, String message) {
                    // The failure only shows the message; the queue, handler and pageNum are left
                    // as they were.
                    showText(message);
                }
            }, 3);
    }

    @Override
    public void onResume() {
        // restartTask does nothing until the first load has created the handler, so resuming
        // before that schedules nothing.
        restartTask();
        super.onResume();
    }

    @Override
    public void onStop() {
        // Cancels the pending run so the header stops rotating while the fragment is stopped;
        // onResume schedules it again.
        if (null != mHandler) {
            mHandler.removeCallbacks(this);
        }
        super.onStop();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Visibility changes in a pager pause and resume the rotation in the same way as hiding
        // and showing the fragment.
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
}
