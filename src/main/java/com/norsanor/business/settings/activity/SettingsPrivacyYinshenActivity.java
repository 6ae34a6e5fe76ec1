/*
 * Sets who can see the user, with three options: everybody, nobody, or friends only. onLoad posts
 * to "setting/getPrivacySetting", reads the top-level "value" and checks the matching radio
 * button. Only after that does it attach a listener, which sends each new choice through
 * setYinshen as setting type ALLOW_LBS. If the load fails, the listener is never attached, so
 * changing the selection updates nothing on the server.
 */
package com.norsanor.business.settings.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.http.HttpData;
import com.valvira.m.matchu.http.HttpDataCallback;
import com.valvira.m.matchu.http.HttpUtil;
import com.valvira.m.matchu.util.NumberUtil;
import com.valvira.m.matchu.util.UIHelper;
import com.valvira.m.matchu.view.HeaderButton;
import com.google.gson.internal.LinkedTreeMap;
import com.norsanor.sdk.utils.JsonUtil;

/**
 * 隐身设置
 */
public class SettingsPrivacyYinshenActivity extends BaseActivity {
	private RadioGroup privacy_details_menu_wrp;
	/**
	 * Values shared by the server response and setYinshen: 0 is everybody, 1 is nobody (the
	 * colse_lbs button) and 2 is friends only.
	 */
	public static final int ALLOW_ALL = 0;
	public static final int FOBID_ALL = 1;
	public static final int FRIEND_ONLY = 2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings_privacy_yinshen);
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
		privacy_details_menu_wrp = (RadioGroup) findViewById(R.id.privacy_details_menu_wrp);
	}
	
	@Override
	protected void onLoad() {
		super.onLoad();
		HttpUtil.post("setting/getPrivacySetting", null, String.class, new HttpDataCallback<String>() {
			
			@Override
			public void onSuccess(String data) {
				LinkedTreeMap<String, Object> returnMap = JsonUtil.jsonToMap(data);
				Object value = returnMap.get("value");
				// The parsed value selects one button, for example 1 checks
				// iv_setting_privacy_colse_lbs. Values outside 0–2 match no case and leave the
				// group untouched.
				switch (NumberUtil.parseInt(value)) {
					case ALLOW_ALL:
					privacy_details_menu_wrp.check(R.id.iv_setting_privacy_everybody);
					break;
					case FOBID_ALL:
					privacy_details_menu_wrp.check(R.id.iv_setting_privacy_colse_lbs);
					break;
					case FRIEND_ONLY:
					privacy_details_menu_wrp.check(R.id.iv_setting_privacy_only_friends);
					break;
				}
				
				// Registered inside onSuccess, after check(), so the programmatic selection above
				// is not sent back to the server.
				privacy_details_menu_wrp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Maps each button id back to its value, the reverse of the switch in
						// onSuccess.
						switch (checkedId) {
						case R.id.iv_setting_privacy_only_friends:
							setYinshen(FRIEND_ONLY);
							break;
						case R.id.iv_setting_privacy_everybody:
							setYinshen(ALLOW_ALL);
							break;
						case R.id.iv_setting_privacy_colse_lbs:
							setYinshen(FOBID_ALL);
							break;
						}
					}
				});
				
				
			}
			
			@Override
			public void onFailure(int code, String msg) {
				UIHelper.toastMessage(activity, msg);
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
	 * Sends the chosen value as setting type ALLOW_LBS and shows a toast once the server confirms.
	 */
	private void setYinshen(int type) {
		HttpData.updateSettingsPrivacy(SettingsPrivacyActivity.ALLOW_LBS, type, new HttpDataCallback<String>() {
			
			@Override
			public void onSuccess(String data) {
				UIHelper.toastMessage(activity, R.string.settings_success);
			}
			
			@Override
			public void onFailure(int code, String msg) {
				UIHelper.toastMessage(activity, msg);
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
	protected String getPageName() {
		return "隐身设置";
	}
}
