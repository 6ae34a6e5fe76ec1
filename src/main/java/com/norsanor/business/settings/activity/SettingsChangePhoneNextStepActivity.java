/*
 * Second step of changing the bound phone: the user types the verification code sent to the new
 * number. The code is sent with the new number and prefix taken from the intent extras. On success
 * the cached user gets the new phone and the app moves to account settings.
 */
package com.norsanor.business.settings.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.http.HttpData;
import com.valvira.m.matchu.http.HttpDataCallback;
import com.valvira.m.matchu.util.UIHelper;
import com.valvira.m.matchu.view.HeaderButton;
import com.norsanor.business.settings.SettingUiHelper;

/**
 * 修改手机号的下一步，输入新手机号收到的验证码
 */
public class SettingsChangePhoneNextStepActivity extends BaseActivity {

	/**
	 * Keys for the new phone number and its dialing prefix that the previous step must put into
	 * the launching intent.
	 */
	public static final String EXTEA_NEW_PNOHE = "com.valvira.m.matchu_settings_new_phone";
	public static final String EXTEA_NEW_PNOHE_PERFIX = "com.valvira.m.matchu_settings_new_phone_perfix";
	private String newPhone;
	private String newPhonePerfix;

	private EditText new_phone_yanzhengma;
	private TextView next_step;
	private InputMethodManager imm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_phone_next_step);
		imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	@Override
	protected void initialHeader(HeaderButton btn_left, TextView btn_title, HeaderButton btn_right) {
		super.initialHeader(btn_left, btn_title, btn_right);
		btn_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//隐藏输入框
				try{
					imm.hideSoftInputFromWindow(activity.getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}catch (Exception ignore){}
				finish();
			}
		});
		btn_right.setVisibility(View.GONE);
		btn_title.setText(R.string.change_binding_phone);
	}

	@Override
	protected void onIntent(Intent intent) {
		super.onIntent(intent);
		 // Unlike the first step, this does not check for a null intent. Missing extras leave the
		 // fields null, and they are passed as null to the request.
		 newPhone = intent.getStringExtra(EXTEA_NEW_PNOHE);
		 newPhonePerfix = intent.getStringExtra(EXTEA_NEW_PNOHE_PERFIX);
	}

	@Override
	protected void onInit() {
		super.onInit();
		// The views are looked up through activity, which the base class provides.
		new_phone_yanzhengma = (EditText) activity.findViewById(R.id.et_new_phone_yanzhengma);
		next_step = (TextView) activity.findViewById(R.id.next_step);
	}

	@Override
	protected void onListener() {
		super.onListener();
		next_step.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.next_step:
			// The code is trimmed, so an input of only spaces counts as empty and is never sent.
			final String yanzhengma = new_phone_yanzhengma.getText().toString().trim();
			if (TextUtils.isEmpty(yanzhengma)) {
				UIHelper.toastMessage(activity, "验证码不能为空！");
			} else {
				// The fourth argument is passed as null here.
				HttpData.bindingPhone(newPhonePerfix, newPhone, yanzhengma, null, new HttpDataCallback<String>() {
					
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
						UIHelper.toastMessage(activity, R.string.default_change_success);
						//更新信息
						user.setPhone(newPhone);
						app.setUser(user);
						try{
							// The keyboard is hidden before leaving; the try guards against a null
							// current focus.
							imm.hideSoftInputFromWindow(activity.getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
						}catch (Exception ignore){}
						// The screen does not call finish after navigating, so how the back stack
						// is cleared depends on goSettingsAccountActivity.
						SettingUiHelper.goSettingsAccountActivity(activity);
					}
					
					@Override
					public void onFailure(int code, String msg) {
						UIHelper.toastMessage(activity, msg);
					}
				});
			}

			break;

		}
	}

	@Override
	protected String getPageName() {
		return "修改绑定手机号的输入验证码";
	}

}
