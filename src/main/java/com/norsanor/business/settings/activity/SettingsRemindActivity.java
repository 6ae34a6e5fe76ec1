/*
 * Shows one switch per notification kind and keeps each switch's on/off state on the server.
 * onLoad fetches the settings through HttpData.getRemindSettings. initRemindSettings matches each
 * returned entry to its switch by the SettingRemindType id. Listeners are attached only after
 * that, so restoring the state does not post updates. Each later toggle calls updateRemindSettings
 * with that switch's type id and its current checked state.
 */
package com.norsanor.business.settings.activity;

import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.http.HttpData;
import com.valvira.m.matchu.http.HttpDataCallback;
import com.valvira.m.matchu.util.Constants;
import com.valvira.m.matchu.util.Constants.SettingRemindType;
import com.valvira.m.matchu.util.UIHelper;
import com.valvira.m.matchu.view.HeaderButton;
import com.google.gson.JsonObject;
import com.google.gson.internal.LinkedTreeMap;
import com.norsanor.sdk.utils.JsonUtil;

public class SettingsRemindActivity extends BaseActivity implements
        CompoundButton.OnCheckedChangeListener {
    private SwitchCompat activity_remind, topic_remind, circle_remind,
            fans_remind, replay_comment_remind, system_remind;

    /**
     * Values sent to the server for a switch that is on (1) or off (0).
     */
    public static final int isOn = 1;
    public static final int isOff = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remind_settings);
    }

    @Override
    protected void onInit() {
        super.onInit();
        activity_remind = (SwitchCompat) activity.findViewById(R.id.activity_remind);
        topic_remind = (SwitchCompat) activity.findViewById(R.id.topic_remind);
        circle_remind = (SwitchCompat) activity.findViewById(R.id.circle_remind);
        fans_remind = (SwitchCompat) activity.findViewById(R.id.fans_remind);
        replay_comment_remind = (SwitchCompat) activity.findViewById(R.id.replay_comment_remind);
        system_remind = (SwitchCompat) activity.findViewById(R.id.system_remind);
    }

    @Override
    protected void initialHeader(HeaderButton btn_left, TextView btn_title,
                                 HeaderButton btn_right) {
        super.initialHeader(btn_left, btn_title, btn_right);
        btn_right.setVisibility(View.GONE);
        btn_title.setText(R.string.settings_notifications);
    }

    @Override
    protected void onLoad() {
        super.onLoad();
        HttpData.getRemindSettings(new HttpDataCallback<JsonObject>() {

            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onFinish() {
                hideLoading();
            }

            @Override
            public void onSuccess(JsonObject data) {
                // The JsonObject is turned back into text so JsonUtil can parse it into a map of
                // type-id keys to per-type entries.
                initRemindSettings(data.toString());
                // Attached only after initRemindSettings has called setChecked on every switch;
                // attaching earlier would post an update for each restored value.
                activity_remind.setOnCheckedChangeListener(SettingsRemindActivity.this);
                topic_remind.setOnCheckedChangeListener(SettingsRemindActivity.this);
                circle_remind.setOnCheckedChangeListener(SettingsRemindActivity.this);
                fans_remind.setOnCheckedChangeListener(SettingsRemindActivity.this);
                replay_comment_remind.setOnCheckedChangeListener(SettingsRemindActivity.this);
                system_remind.setOnCheckedChangeListener(SettingsRemindActivity.this);
            }

            @Override
            public void onFailure(int code, String msg) {
                UIHelper.toastMessage(activity, msg);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void initRemindSettings(String data) {
        LinkedTreeMap<String, Object> reminds = JsonUtil.jsonToMap(data);
        // Each key must be a decimal integer string, because Integer.parseInt throws on anything
        // else. Keys that match no SettingRemindType value are skipped, and a switch whose type is
        // absent keeps its layout default.
        for (String key : reminds.keySet()) {
            LinkedTreeMap<String, Object> everyRemind = (LinkedTreeMap<String, Object>) reminds.get(key);
            int i = Integer.parseInt(key);
            if (i == SettingRemindType.NEWFANS.getValue()) {
                setSelectedBackground(everyRemind, fans_remind);
            } else if (i == SettingRemindType.REPLY_COMMENT.getValue()) {
                setSelectedBackground(everyRemind, replay_comment_remind);
            } else if (i == SettingRemindType.ACTIVITY.getValue()) {
                setSelectedBackground(everyRemind, activity_remind);
            } else if (i == SettingRemindType.TOPIC.getValue()) {
                setSelectedBackground(everyRemind, topic_remind);
            } else if (i == SettingRemindType.CIRCLE.getValue()) {
                setSelectedBackground(everyRemind, circle_remind);
            } else if (i == SettingRemindType.SYSTEM.getValue()) {
                setSelectedBackground(everyRemind, system_remind);
            }
        }
    }

    /**
     * Sets a switch from the entry's "isOn" field; the name says background, but only the checked
     * state changes.
     */
    private void setSelectedBackground(LinkedTreeMap<String, Object> everyRemind, final SwitchCompat v) {
        // The field is cast to Double, so the parsed JSON number must arrive as a Double. For
        // example, 1.0 turns the switch on, and 0.0 or any other number turns it off.
        if ((Double) everyRemind.get("isOn") == 1) {
            v.setChecked(true);
        } else {
            v.setChecked(false);
        }
    }

    /**
     * Reads v.isChecked() at call time instead of taking the listener's flag. A switch just turned
     * on sends isOn (1) for remindMngId.
     */
    private void updateRemindSettings(final int remindMngId, final SwitchCompat v) {
        HttpData.updateRemindSettings(remindMngId, v.isChecked() ? isOn : isOff, new HttpDataCallback<String>() {

            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onFinish() {
                hideLoading();
            }

            // A successful update is silent; the switch already shows the new state.
            @Override
            public void onSuccess(String data) {

            }

            @Override
            public void onFailure(int code, String msg) {
                UIHelper.toastMessage(activity, msg);
            }
        });
    }

    @Override
    protected String getPageName() {
        return "设置之消息通知";
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Pairs each switch id with the same SettingRemindType used for it in initRemindSettings,
        // so the update goes to the type that was loaded into that switch.
        switch (buttonView.getId()) {
            case R.id.activity_remind:
                updateRemindSettings(SettingRemindType.ACTIVITY.getValue(), activity_remind);
                break;
            case R.id.topic_remind:
                updateRemindSettings(SettingRemindType.TOPIC.getValue(), topic_remind);
                break;
            case R.id.circle_remind:
                updateRemindSettings(SettingRemindType.CIRCLE.getValue(), circle_remind);
                break;
            case R.id.fans_remind:
                updateRemindSettings(SettingRemindType.NEWFANS.getValue(), fans_remind);
                break;
            case R.id.replay_comment_remind:
                updateRemindSettings(SettingRemindType.REPLY_COMMENT.getValue(), replay_comment_remind);
                break;
            case R.id.system_remind:
                updateRemindSettings(SettingRemindType.SYSTEM.getValue(), system_remind);
                break;
        }
    }
}
