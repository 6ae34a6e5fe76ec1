/*
 * Shows the privacy menu and opens one of three screens when a row is tapped. onInit looks up the
 * three rows and onListener registers this activity as their click listener, so onInit must run
 * first. onClick then routes by view id. The three constants are the setting types that the other
 * privacy screens pass to HttpData.updateSettingsPrivacy.
 */
package com.norsanor.business.settings.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.util.UIHelper;
import com.valvira.m.matchu.view.HeaderButton;
import com.norsanor.business.settings.SettingUiHelper;

/**
 * 隐私设置
 */
public class SettingsPrivacyActivity extends BaseActivity {
	
	/**
	 * Setting type ids sent as the first argument of HttpData.updateSettingsPrivacy: the
	 * permission screen sends ALLOW_INVITE for its radio group and STRANGER_CHAT for its switch,
	 * and the invisibility screen sends ALLOW_LBS.
	 */
	public static final int ALLOW_INVITE = 1;
	public static final int STRANGER_CHAT = 2;
	public static final int ALLOW_LBS = 3;
	
	
	/**
	 * Clickable rows filled in by onInit; they are null until then.
	 */
	private View setting_privacy_hiding_wrp;
	private View setting_privacy_permission_wrp;
	private View setting_privacy_blacklist_wrp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_privacy);
    }
    
	@Override
	protected void initialHeader(HeaderButton btn_left, TextView btn_title,
			HeaderButton btn_right) {
		super.initialHeader(btn_left, btn_title, btn_right);
		btn_right.setVisibility(View.GONE);
		btn_title.setText(R.string.settings_privacy_permission);
	}

	@Override
	protected void onInit() {
		super.onInit();
		setting_privacy_hiding_wrp = findViewById(R.id.setting_privacy_hiding_wrp);
		setting_privacy_permission_wrp = findViewById(R.id.setting_privacy_permission_wrp);
		setting_privacy_blacklist_wrp = findViewById(R.id.setting_privacy_blacklist_wrp);
	}

	@Override
	protected void onListener() {
		super.onListener();
		setting_privacy_hiding_wrp.setOnClickListener(this);
		setting_privacy_permission_wrp.setOnClickListener(this);
		setting_privacy_blacklist_wrp.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Each case matches one of the rows registered in onListener; other ids fall through to
		// default and do nothing here.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.setting_privacy_hiding_wrp:
			SettingUiHelper.goSettingsPrivacyYinshenActivity(this);
			break;
		case R.id.setting_privacy_permission_wrp:
			SettingUiHelper.goSettingsPrivacyQuanxianActivity(this);
			break;
		case R.id.setting_privacy_blacklist_wrp:
			UIHelper.goBlackListActivity(this);
			break;
		default:
			break;
		}
	}

	@Override
	protected String getPageName() {
		return "隐私与权限设置";
	}


}
