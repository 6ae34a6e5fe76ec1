/*
 * Lets the user set who may invite them and whether strangers may chat with them, keeping both on
 * the server. onLoad posts to "setting/getPermissionSetting" and reads a map whose entry "1" holds
 * the invite setting and entry "2" holds the stranger-chat setting. It checks the matching radio
 * button and switch, and only then attaches this activity as the listener. User changes therefore
 * go back through HttpData.updateSettingsPrivacy, while the initial state does not. A successful
 * stranger-chat change is also broadcast on EventBus.
 */
package com.norsanor.business.settings.activity;

import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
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
import com.norsanor.business.userinfo.UserChatAuthChangeEvent;
import com.norsanor.sdk.utils.JsonUtil;

import de.greenrobot.event.EventBus;

/**
 * 权限设置
 */
public class SettingsPrivacyQuanxianActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener, android.widget.CompoundButton.OnCheckedChangeListener {
	private RadioGroup ll_setting_permission;
	/**
	 * Invite values 0, 1 and 2 (ALLOW_ALL, FOBID_ALL, FRIEND_ONLY) are shared by the server
	 * response and setPermission. Chat values CAN_CHAT 0 and CANNOT_CHAT 1 belong to the separate
	 * stranger-chat setting, so the two 1s mean different things.
	 */
	public static final int ALLOW_ALL = 0;
	public static final int CANNOT_CHAT = 1;
	
	public static final int FRIEND_ONLY = 2;
	public static final int FOBID_ALL = 1;
	
	public static final int CAN_CHAT = 0;
	
	private SwitchCompat iv_allow_strangers_chat;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings_privacy_quanxian);
	}

	@Override
	protected void onInit() {
		super.onInit();
		ll_setting_permission = (RadioGroup) findViewById(R.id.ll_setting_permission);
		iv_allow_strangers_chat = (SwitchCompat) findViewById(R.id.iv_allow_strangers_chat);
	}

	@Override
	protected void onLoad() {
		super.onLoad();
		HttpUtil.post("setting/getPermissionSetting", null, String.class, new HttpDataCallback<String>() {
			
			@Override
			public void onSuccess(String data) {
				LinkedTreeMap<String, Object> returnMap = JsonUtil.jsonToMap(data);
				LinkedTreeMap<String, Object> item1 = (LinkedTreeMap<String, Object>) returnMap.get("1");
				LinkedTreeMap<String, Object> item2 = (LinkedTreeMap<String, Object>) returnMap.get("2");
				Object value1 = item1.get("value");
				Object value2 = item2.get("value");
				
				// The value is parsed as an int and picks the radio button. For example, 2 checks
				// only_friends. A value outside 0–2 matches no case and leaves the group as the
				// layout set it.
				switch (NumberUtil.parseInt(value1)) {
					case ALLOW_ALL:
					ll_setting_permission.check(R.id.ll_setting_permission_everybody);
					break;
					case FOBID_ALL:
					ll_setting_permission.check(R.id.ll_setting_permission_forbidden);
					break;
					case FRIEND_ONLY:
					ll_setting_permission.check(R.id.ll_setting_permission_only_friends);
					break;
				}
					
				// Attached after check() because RadioGroup notifies its listener on programmatic
				// checks. Attaching it earlier would upload the value just read. If the load
				// fails, no listener is ever attached, so later taps send nothing.
				ll_setting_permission.setOnCheckedChangeListener(SettingsPrivacyQuanxianActivity.this);
				setCanchatUI(value2);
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
	 * Sends the chosen invite value under setting type ALLOW_INVITE; on success it shows a toast
	 * and nothing else.
	 */
	private void setPermission(final int value) {
		HttpData.updateSettingsPrivacy(SettingsPrivacyActivity.ALLOW_INVITE, value, new HttpDataCallback<String>() {
			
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
	
	private void setCanchatUI(Object value2) {
		// 0 turns the switch on and 1 turns it off; any other value leaves the switch as the
		// layout set it.
		if (NumberUtil.parseInt(value2) == CAN_CHAT) {
			iv_allow_strangers_chat.setChecked(true);
		} else if (NumberUtil.parseInt(value2) == CANNOT_CHAT) {
			iv_allow_strangers_chat.setChecked(false);
		}
		// Attached after setChecked for the same reason as the radio listener, so restoring the
		// saved state does not trigger an update.
		iv_allow_strangers_chat.setOnCheckedChangeListener(this);
	}

	@Override
	protected void initialHeader(HeaderButton btn_left, TextView btn_title,
			HeaderButton btn_right) {
		super.initialHeader(btn_left, btn_title, btn_right);
		btn_right.setVisibility(View.GONE);
		btn_title.setText(R.string.settings_permission);
	}

	@Override
	protected String getPageName() {
		return "权限设置";
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.ll_setting_permission_only_friends:
			setPermission(FRIEND_ONLY);
			break;
		case R.id.ll_setting_permission_everybody:
			setPermission(ALLOW_ALL);
			break;
		case R.id.ll_setting_permission_forbidden:
			setPermission(FOBID_ALL);
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView,final boolean isChecked) {
		// A checked switch sends CAN_CHAT (0) and an unchecked one sends CANNOT_CHAT (1), under
		// setting type STRANGER_CHAT.
		HttpData.updateSettingsPrivacy(SettingsPrivacyActivity.STRANGER_CHAT, isChecked?CAN_CHAT:CANNOT_CHAT, new HttpDataCallback<String>() {

			@Override
			public void onStart() {
				showLoading();
			}
			
			@Override
			public void onFinish() {
				hideLoading();
			}

			@Override
			public void onSuccess(String data) {
				UIHelper.toastMessage(activity, R.string.settings_success);
				// Only a confirmed change is broadcast, carrying the switch state, so EventBus
				// subscribers see the new chat permission.
				EventBus.getDefault().post(new UserChatAuthChangeEvent(isChecked));
			}
			
			@Override
			public void onFailure(int code, String msg) {
				UIHelper.toastMessage(activity, msg);
			}
		});
		
	}

}
