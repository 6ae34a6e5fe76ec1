/*
 * Shows one row per reminder category with its unread count, and opens the matching detail list
 * when a row is tapped. Each row is tagged with its reminder type, so the server's count map,
 * keyed by type, is matched to rows by tag lookup in the window's view tree. The map is kept in
 * results and patched as detail screens report new unread counts over EventBus. When no category
 * has any unread count left, a zero RemindCountEvent is posted. The event subscription lasts from
 * onCreate to onDestroy.
 */
package com.norsanor.business.remind.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.event.RemindCountEvent;
import com.valvira.m.matchu.event.RemindDetailCountEvent;
import com.valvira.m.matchu.http.HttpDataCallback;
import com.valvira.m.matchu.util.Constants;
import com.valvira.m.matchu.util.NumberUtil;
import com.valvira.m.matchu.util.UIHelper;
import com.valvira.m.matchu.view.HeaderButton;
import com.google.gson.internal.LinkedTreeMap;
import com.norsanor.business.remind.RemindHttpdata;
import com.norsanor.business.remind.RemindUIhelper;
import com.norsanor.business.userinfo.view.SettingsItemRemindView;
import com.norsanor.sdk.utils.JsonUtil;

import de.greenrobot.event.EventBus;

import java.util.Map;

/**
 * 提醒列表
 **/
public class RemindActivity extends BaseActivity {

    /**
     * Nine category rows; every one needs a tag set in onInit, a click listener in onListener and
     * its id listed in onClick to take part.
     */
    private SettingsItemRemindView reimnd_active;
    private SettingsItemRemindView reimnd_norsanor_notice;
    private SettingsItemRemindView reimnd_new_friend;
    private SettingsItemRemindView reimnd_micro;
    private SettingsItemRemindView reimnd_prise;
    private SettingsItemRemindView reimnd_show;
    private SettingsItemRemindView reimnd_comment;
    private SettingsItemRemindView reimnd_order_list;
    private SettingsItemRemindView reimnd_at;
    /**
     * Last count map from the server, keyed by reminder type as a string; null until the first
     * successful load, then updated by detail-screen events so the all-read check sees current
     * values.
     */
    private LinkedTreeMap<String, Object> results;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remind);
        // Subscribing here is what lets onEventMainThread receive counts from detail screens; the
        // matching unregister in onDestroy stops delivery to a finished activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initialHeader(HeaderButton btn_left, TextView btn_title, HeaderButton btn_right) {
        super.initialHeader(btn_left, btn_title, btn_right);
        btn_right.setVisibility(View.GONE);
        btn_title.setTextColor(getResources().getColor(R.color.global_text_black_color));
        btn_title.setText(R.string.user_reminds);
    }

    @Override
    protected void onInit() {
        super.onInit();
        reimnd_active = (SettingsItemRemindView) findViewById(R.id.reimnd_active);
        reimnd_micro = (SettingsItemRemindView) findViewById(R.id.reimnd_micro);
        reimnd_show = (SettingsItemRemindView) findViewById(R.id.reimnd_show);
        reimnd_norsanor_notice = (SettingsItemRemindView) findViewById(R.id.reimnd_norsanor_notice);
        reimnd_order_list = (SettingsItemRemindView) findViewById(R.id.reimnd_order_list);
        reimnd_new_friend = (SettingsItemRemindView) findViewById(R.id.reimnd_new_friend);
        reimnd_comment = (SettingsItemRemindView) findViewById(R.id.reimnd_comment);
        reimnd_prise = (SettingsItemRemindView) findViewById(R.id.reimnd_prise);
        reimnd_at = (SettingsItemRemindView) findViewById(R.id.reimnd_at);

        // 标签为提醒类型，与接口返回的键对应
        reimnd_new_friend.setTag(Constants.RemindType.NEW_FRIEND);
        // findViewWithTag compares tags with equals, so the key that NumberUtil.parseInt produces
        // from a server key must equal the tag object set here or the row is never found.
        reimnd_norsanor_notice.setTag(Constants.RemindType.NORSANOR_NOTICE);
        reimnd_prise.setTag(Constants.RemindType.UP);
        reimnd_comment.setTag(Constants.RemindType.COMMENT);
        reimnd_active.setTag(Constants.RemindType.ACTION);
        reimnd_micro.setTag(Constants.RemindType.MICRO);
        reimnd_show.setTag(Constants.RemindType.SHOW);
        reimnd_order_list.setTag(Constants.RemindType.ORDER);
        reimnd_at.setTag(Constants.RemindType.AT);
    }

    @Override
    protected void onLoad() {
        super.onLoad();
        RemindHttpdata.getRemindCount(new HttpDataCallback<String>() {
            @Override
            public void onSuccess(String data) {
                // Each map entry is matched to a row by its key; entries with no tagged row are
                // skipped. Example: an entry "3" with count 5 finds the row tagged 3 and shows
                // "5", while a count of 0 or below clears that row's badge with setNullValue.
                results = JsonUtil.jsonToMap(data);
                if (results != null) {
                    for (Map.Entry<String, Object> entry : results.entrySet()) {
                        // The search runs over the whole decor view, so a tag must be unique
                        // across the layout or the first match wins.
                        SettingsItemRemindView refreshView = (SettingsItemRemindView) getWindow().getDecorView().findViewWithTag(NumberUtil.parseInt(entry.getKey()));
                        if (refreshView != null) {
                            if (NumberUtil.parseInt(entry.getValue()) > 0) {
                                refreshView.setRemindValue("" + NumberUtil.parseInt(entry.getValue()));
                            } else {
                                refreshView.setNullValue();
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String message) {
                UIHelper.toastMessage(activity, message);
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
        // All rows deliver clicks to this activity's onClick, which handles them by view id.
        reimnd_active.setOnClickListener(this);
        reimnd_micro.setOnClickListener(this);
        reimnd_show.setOnClickListener(this);
        reimnd_norsanor_notice.setOnClickListener(this);
        reimnd_order_list.setOnClickListener(this);
        reimnd_new_friend.setOnClickListener(this);
        reimnd_comment.setOnClickListener(this);
        reimnd_prise.setOnClickListener(this);
        reimnd_at.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The nine row ids share one branch. The type comes from the row's tag, and the unread
        // count is parsed back from the row's displayed value text. The detail screen therefore
        // receives whatever count the badge currently shows.
        switch (v.getId()) {
            case R.id.reimnd_active:
            case R.id.reimnd_micro:
            case R.id.reimnd_show:
            case R.id.reimnd_norsanor_notice:
            case R.id.reimnd_order_list:
            case R.id.reimnd_new_friend:
            case R.id.reimnd_comment:
            case R.id.reimnd_prise:
            case R.id.reimnd_at:
                // The guard keeps the cast safe if one of these ids ever belongs to a different
                // view type.
                if (v instanceof SettingsItemRemindView) {
                    SettingsItemRemindView view = (SettingsItemRemindView) v;
                    TextView secondTextView = view.getValue();
                    RemindUIhelper.goRemindDetail(activity, NumberUtil.parseInt(v.getTag()), NumberUtil.parseInt(secondTextView.getText().toString()), view.getTitleString());
                }
                break;
        }
    }

    // 监听各子列表页数据变化
    public void onEventMainThread(RemindDetailCountEvent event) {
        // A count of 0 clears the badge and a positive count shows it; a negative count leaves the
        // row as it was, but is still written into results below.
        if (event != null) {
            SettingsItemRemindView refreshView = (SettingsItemRemindView) getWindow().getDecorView().findViewWithTag(NumberUtil.parseInt(event.getRemindType()));
            if (event.getUnReadRemindCount() == 0) {
                refreshView.setNullValue();
            } else if (event.getUnReadRemindCount() > 0) {
                refreshView.setRemindValue("" + event.getUnReadRemindCount());
            }
            if (results != null) {
                // The type is stored as a string key so it replaces the server's entry for that
                // type instead of adding a second one.
                results.put("" + event.getRemindType(), event.getUnReadRemindCount());
            }
        }
        // A single positive count ends the method without posting. Only when every count is zero
        // or below, or no map was loaded, is a zero total posted. Example: {"1":0,"2":3} returns
        // early; once an event sets "2" to 0, RemindCountEvent(0) is posted.
        if (results != null) {
            for (Map.Entry<String, Object> entry : results.entrySet()) {
                if (NumberUtil.parseInt(entry.getValue()) > 0) {
                    return;
                }
            }
        }
        EventBus.getDefault().post(new RemindCountEvent(0));
    }

    @Override
    protected String getPageName() {
        return "消息提醒总列表";
    }
}
