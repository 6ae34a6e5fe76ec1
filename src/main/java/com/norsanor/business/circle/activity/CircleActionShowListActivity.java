/*
 * Shows a paged list of either a circle's activities or its shows, picked by the URL passed in the
 * Intent. onIntent stores the URL and circle id. onInit then configures the single
 * PageRecyclerLayout with the matching TypeToken, request URL, id parameter and adapter, and
 * onLoad starts the first fetch. The lifecycle methods pause and resume comment playback and video
 * for the shows list. Every branch compares mUrl against "circle/actives" and "circle/topics", so
 * onIntent must have set it before onInit, initialHeader or the lifecycle methods run.
 */
package com.norsanor.business.circle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.bean.Action;
import com.valvira.m.matchu.util.thirdplatform.ThirdPlatformUtil;
import com.valvira.m.matchu.view.HeaderButton;
import com.valvira.m.matchu.view.recycler.IRecyclerView;
import com.valvira.m.matchu.view.recycler.PageRecyclerLayout;
import com.google.gson.reflect.TypeToken;
import com.norsanor.business.action.adapter.ActionAdapter;
import com.norsanor.business.show.adapter.ShowAdapter;
import com.norsanor.business.show.bean.Show;
import com.norsanor.sdk.video.VideoClient;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * 展示圈子的活动或者晒晒
 */
public class CircleActionShowListActivity extends BaseActivity {

    public static final String MURL_PARAMS= "murl_params";
    public static final String ID_PARAMS= "id_params";

    private String mUrl;
    protected IRecyclerView recyclerview;

    private long mCircleId;
    protected PageRecyclerLayout<? extends Serializable> swipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_with_one_list);
    }

    @Override
    protected void onIntent(Intent intent) {
        super.onIntent(intent);
        mUrl = intent.getStringExtra(MURL_PARAMS);
        // A missing id falls back to 0, which is then sent as the "id" parameter.
        mCircleId = intent.getLongExtra(ID_PARAMS,0);
    }

    @Override
    protected void onInit() {
        super.onInit();
        if (mUrl.equals("circle/actives")){
            // Both branches take the same view id; only the declared element type differs, Action
            // for activities and Show for shows.
            swipeRefreshLayout = (PageRecyclerLayout<Action>) findViewById(R.id.rv_collect_list);
        }else if (mUrl.equals("circle/topics")){
            swipeRefreshLayout = (PageRecyclerLayout<Show>) findViewById(R.id.rv_collect_list);
        }
       swipeRefreshLayout.setVisibility(View.VISIBLE);
        // The RecyclerView is fetched before getAdapter runs, because both adapter constructors
        // take it.
        recyclerview = swipeRefreshLayout.getRecyclerView();
        swipeRefreshLayout.setToken(getToken());
        swipeRefreshLayout.setUrl(mUrl);
        // putAll adds the circle id to whatever the layout's map already holds.
        swipeRefreshLayout.getMap().putAll(getMaps());
        swipeRefreshLayout.setAdapter(getAdapter());
    }

    @Override
    protected void onLoad() {
        super.onLoad();
        swipeRefreshLayout.initData();
    }

    @Override
    protected void initialHeader(HeaderButton btn_left, TextView btn_title, HeaderButton btn_right) {
        super.initialHeader(btn_left, btn_title, btn_right);
        if (mUrl.equals("circle/actives")){
            btn_title.setText(R.string.circle_action_text);
        }else if (mUrl.equals("circle/topics")){
            btn_title.setText(R.string.circle_show_text);
        }
        btn_right.setVisibility(View.GONE);
    }

    /**
     * A raw TypeToken lets one method serve both element types. The anonymous subclasses keep
     * List<Action> or List<Show> for parsing.
     */
    private TypeToken getToken(){
        TypeToken t = null;
        if (mUrl.equals("circle/actives")){
            t = new TypeToken<List<Action>>(){};
        }else if (mUrl.equals("circle/topics")){
            t = new TypeToken<List<Show>>(){};
        }
        return  t;
    }

    private HashMap<String,Object> getMaps(){
        HashMap<String,Object> hm = new HashMap<>();
        hm.put("id",mCircleId);
        return hm;
    }

    private RecyclerView.Adapter getAdapter(){
        RecyclerView.Adapter a = null;
        if (mUrl.equals("circle/actives")){
            a = new ActionAdapter(activity,recyclerview);
        }else if (mUrl.equals("circle/topics")){
            a = new ShowAdapter(activity,recyclerview);
        }
        return  a;
    }

    @Override
    protected void onRestart() {
        setCommentPlay(true);
        super.onRestart();
    }

    @Override
    protected void onPause() {
        setCommentPlay(false);
        VideoClient.pause();
        super.onPause();
    }

    private void setCommentPlay(boolean play) {
        // Returns early while the layout is unset. Only the shows list has a ShowAdapter with
        // comment playback, so the activities list is left alone.
        if (swipeRefreshLayout==null)
            return;
        if (mUrl.equals("circle/topics")) {
            ShowAdapter adapter = ((ShowAdapter)swipeRefreshLayout.getAdapter());
            if (adapter!=null)
                if (play) {
                    adapter.startPlayComment();
                } else {
                    adapter.stopPlayComment();
                }
        }
    }

    @Override
    protected void onDestroy() {
        // The adapter's event-bus registration is released before playback and video are stopped
        // and the superclass tears down.
        swipeRefreshLayout.getAdapter().unRegisterEventBus();
        setCommentPlay(false);
        VideoClient.stop();
        super.onDestroy();
    }

    @Override
    protected String getPageName() {
        return "圈子活动晒晒列表";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are handed to onShareShow2IMResult together with the request code and data.
        ThirdPlatformUtil.onShareShow2IMResult(requestCode, data);
    }
}
