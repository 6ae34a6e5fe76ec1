/*
 * Keeps the ringtone and vibration toggles locally with no server call. onLoad reads "isRing" and
 * "isVibrate" from SPUtil, defaulting each to true, sets the switches, and then attaches this
 * activity as their listener. Each toggle flips its boolean field, syncs the switch to it, tells
 * VoiceAndVibrateManager and saves the flag back under the same key, which the next onLoad reads.
 */
package com.norsanor.business.settings.activity;

import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.util.SPUtil;
import com.valvira.m.matchu.view.HeaderButton;
import com.norsanor.business.im.util.VoiceAndVibrateManager;

/**
 * 声音与震动设置
 */
public class SettingsSoundAndVibrationActivity extends BaseActivity implements
        CompoundButton.OnCheckedChangeListener {

    private SwitchCompat fragment_vibration_switch_iv, fragment_sound_switch_iv;
    /**
     * Mirror the switch states; the handler flips these fields instead of reading isChecked, so
     * they must start equal to the switches, which onLoad ensures.
     */
    private boolean isRing, isVibrate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sound_vibration_settings);
    }

    @Override
    protected void initialHeader(HeaderButton btn_left, TextView btn_title,
                                 HeaderButton btn_right) {
        super.initialHeader(btn_left, btn_title, btn_right);
        btn_title.setText(R.string.settings_sound_vibration);
        btn_right.setVisibility(View.GONE);
    }

    @Override
    protected void onInit() {
        super.onInit();
        fragment_vibration_switch_iv = (SwitchCompat) findViewById(R.id.fragment_vibration_switch_iv);
        fragment_sound_switch_iv = (SwitchCompat) findViewById(R.id.fragment_sound_switch_iv);
    }

    @Override
    protected void onLoad() {
        super.onLoad();
        isRing = SPUtil.getBoolean("isRing", true);
        isVibrate = SPUtil.getBoolean("isVibrate", true);
        // Set before the listeners exist so the restored values are not flipped and saved again.
        fragment_sound_switch_iv.setChecked(isRing);
        fragment_vibration_switch_iv.setChecked(isVibrate);

        fragment_vibration_switch_iv.setOnCheckedChangeListener(this);
        fragment_sound_switch_iv.setOnCheckedChangeListener(this);
    }

    @Override
    protected String getPageName() {
        return "声音与振动";
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.fragment_sound_switch_iv:
                // Flipping the field gives the switch's new state. For example, isRing true and
                // the user turns sound off gives false. So the setChecked below usually changes
                // nothing and does not fire the listener again.
                isRing = !isRing;
                fragment_sound_switch_iv.setChecked(isRing);
                VoiceAndVibrateManager.setRing(isRing);
                // Saved under the key onLoad reads, so the choice survives leaving the screen.
                SPUtil.setParam("isRing", isRing);
                break;
            case R.id.fragment_vibration_switch_iv:
                isVibrate = !isVibrate;
                fragment_vibration_switch_iv.setChecked(isVibrate);
                VoiceAndVibrateManager.setVibrate(isVibrate);
                SPUtil.setParam("isVibrate", isVibrate);
                break;
        }
    }
}
