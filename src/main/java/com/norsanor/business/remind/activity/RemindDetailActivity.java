/*
 * Shows a paged list of reminders for the one type received in the intent, and lets the user clear
 * all of them. The recycler layout fetches pages from the server with the type as a request
 * parameter. The header's right button confirms first, then asks the server to clear that type.
 * Unread counts go back to RemindActivity as RemindDetailCountEvent: once after a successful clear
 * and again when the screen is destroyed.
 */
package com.norsanor.business.remind.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.bean.Remind;
import com.valvira.m.matchu.event.RemindDetailCountEvent;
import com.valvira.m.matchu.http.HttpDataCallback;
import com.valvira.m.matchu.http.HttpUtil;
import com.valvira.m.matchu.util.UIHelper;
import com.valvira.m.matchu.view.HeaderButton;
import com.valvira.m.matchu.view.recycler.PageListRecyclerLayout;
import com.google.gson.reflect.TypeToken;
import com.norsanor.business.remind.adapter.RemindAdapter;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import com.valvira.m.matchu.view.recycler.PageRecyclerLayout;

/**
 * 通知中心详情
 **/
public class RemindDetailActivity extends BaseActivity {
    private PageListRecyclerLayout<Remind> recyclerlayout;
    private RemindAdapter adapter;
    private int remindType;
    /**
     * Unread count passed in by the caller, -1 when absent; set to 0 after a clear so the exit
     * report also says 0.
     */
    private int preUnreadCount;
    private String pageTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pagelist);
    }

    @Override
    protected void onIntent(Intent intent) {
        super.onIntent(intent);
        remindType = intent.getIntExtra("type", 0);
        preUnreadCount = intent.getIntExtra("extra", -1);
        pageTitle = intent.getStringExtra("title");
        if (TextUtils.isEmpty(pageTitle)) {
            pageTitle = getString(R.string.title_notification);
        }
    }

    @Override
    protected void initialHeader(HeaderButton btn_left, TextView btn_title, HeaderButton btn_right) {
        super.initialHeader(btn_left, btn_title, btn_right);
        btn_title.setText(pageTitle);
        btn_right.setText(R.string.default_clean);
        btn_right.setOnClickListener(this);
    }

    @Override
    protected void onInit() {
        super.onInit();
        recyclerlayout = (PageListRecyclerLayout<Remind>) findViewById(R.id.recyclerlayout);
        recyclerlayout.setInterfaceType(PageRecyclerLayout.TYPE_POST_ID_ON_LOADMORE);
        recyclerlayout.setUrl("setting/getUserRemindPage");
        // Putting the type into the layout's parameter map sends it with every page request, so
        // only this type's reminders are loaded.
        recyclerlayout.getMap().put("remindType", remindType);
        recyclerlayout.setToken(new TypeToken<List<Remind>>() {
        });
        adapter = new RemindAdapter(this, recyclerlayout.getRecyclerView());
        recyclerlayout.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // 清除
            case R.id.header_bt_right:
                // With nothing loaded, the clear is refused locally and no dialog or request is
                // made.
                if (adapter == null || adapter.getDatas().size() < 1) {
                    showText(R.string.remind_no_data);
                    return;
                }
                UIHelper.showCenterDialog(activity, getString(R.string.remind_clean_dialog_title), null, null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HashMap<String, Integer> map = new HashMap<String, Integer>();
                        map.put("remindType", remindType);
                        HttpUtil.post("setting/clearUserReminds", map, String.class, new HttpDataCallback<String>() {
                            @Override
                            public void onSuccess(String data) {
                                // On success the list is emptied, the stored unread count is
                                // reset, and a zero count is posted right away so the summary row
                                // clears before this screen closes.
                                adapter.setData(null);
                                showText(R.string.remind_clean_success);
                                preUnreadCount = 0;
                                EventBus.getDefault().post(new RemindDetailCountEvent(0, remindType));
                            }

                            @Override
                            public void onFailure(int errorCode, String message) {
                                showText(message);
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
                }, true);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Reports the remaining unread count as the incoming count minus the items the adapter
        // holds, floored at 0. Example: opened with 5 unread and 3 items loaded reports 2; with 12
        // loaded, after a clear, or with no count passed (-1), it reports 0.
        EventBus.getDefault().post(new RemindDetailCountEvent(preUnreadCount - adapter.getCount() > 0 ? preUnreadCount - adapter.getCount() : 0, remindType));
    }

    @Override
    protected void onLoad() {
        super.onLoad();
        // Starts the first page request using the URL, parameters and token set in onInit.
        recyclerlayout.initData();
    }

    @Override
    protected String getPageName() {
        return "系统通知页";
    }
}
