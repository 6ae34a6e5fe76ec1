/*
 * Screen for setting a password for the first time. The right header button checks the input with
 * PasswordInvalid and, if it passes, returns the text as the "extra" result with RESULT_OK.
 * Nothing is sent to the server here. The back button closes the screen without setting a result.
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
import com.valvira.m.matchu.util.PasswordInvalid;
import com.valvira.m.matchu.util.UIHelper;
import com.valvira.m.matchu.view.HeaderButton;

/**
 * 第一次设置密码的页面，校验通过后把输入的密码作为结果返回
 * 
 */
public class SettingsFirstSetPasswordActivity extends BaseActivity {
	private EditText first_pw_et;
	private InputMethodManager imm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_first_set_password_settings);
		imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	@Override
	protected void onInit() {
		super.onInit();
		first_pw_et = (EditText) findViewById(R.id.first_pw_et);
	}

	@Override
	protected void initialHeader(HeaderButton btn_left, TextView btn_title, HeaderButton btn_right) {
		super.initialHeader(btn_left, btn_title, btn_right);
		btn_right.setText(R.string.default_next_step);
		btn_title.setText(R.string.set_password);

		btn_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// finish only schedules the close, so the keyboard hide after it still runs.
				finish();
				try{
					imm.hideSoftInputFromWindow(activity.getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}catch (Exception ignore){}
			}
		});

		btn_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The text is not trimmed, so leading or trailing spaces reach the validator and
				// the result unchanged.
				if (TextUtils.isEmpty(first_pw_et.getText().toString())) {
					UIHelper.toastMessage(activity, R.string.input_new_password);
				} else {
					PasswordInvalid.onValidatePassword(first_pw_et.getText().toString(), new PasswordInvalid.OnValidatePassword() {
						@Override
						public void onValidateSuccess(String result) {
							// Unlike the other hide calls this one is not wrapped in try, so it
							// checks for a null current focus.
							if(activity.getCurrentFocus()!=null)
								imm.hideSoftInputFromWindow(activity.getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
							Intent intent = new Intent();
							// The caller must read the password from the "extra" key of the result
							// intent.
							intent.putExtra("extra", first_pw_et.getText().toString());
							setResult(RESULT_OK,intent);
							finish();
						}
						@Override
						public void onValidateError(final String result) {
							// Shows the validator's own error text.
							UIHelper.toastMessage(activity, result);
						}
					});
				}
			}
		});
	}

	@Override
	protected String getPageName() {
		return "设置之绑定手机号";
	}
}
