/*
 * Change-password screen with fields for the old password, the new one and its confirmation. The
 * checks run in order before the new password goes through PasswordInvalid and then the server
 * call. A successful change posts a logout for the current user and starts login again. When
 * ifThird is true, the old-password row is hidden and an empty old password is sent.
 */
package com.norsanor.business.settings.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.http.HttpData;
import com.valvira.m.matchu.http.HttpDataCallback;
import com.valvira.m.matchu.util.PasswordInvalid;
import com.valvira.m.matchu.util.UIHelper;
import com.valvira.m.matchu.view.HeaderButton;

public class SettingsPasswordActivity extends BaseActivity {

	private EditText input_old_password;
	private EditText input_new_password;
	private EditText check_new_password;
	private View next_step;
	private View old_password_wrp;
	/**
	 * Controls both hiding the old-password row in onInit and sending "" as the old password in
	 * changePassword.
	 */
	private boolean ifThird;
	private InputMethodManager imm;
	public static final String EXTRA_THIRD = "extra_third";
	private ImageView input_old_password_check;
	private ImageView input_new_password_check;
	private ImageView check_new_password_check;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_password_settings);
		imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	@Override
	protected void onInit() {
		super.onInit();
		input_old_password = (EditText) findViewById(R.id.input_old_password);
		input_new_password = (EditText) findViewById(R.id.input_new_password);
		check_new_password = (EditText) findViewById(R.id.check_new_password);
		next_step = findViewById(R.id.next_step);
		old_password_wrp = findViewById(R.id.fragment_old_password_wrp);

		// Visibility is decided once here, so ifThird must be set before onInit for the row to
		// match.
		if (ifThird) {
			old_password_wrp.setVisibility(View.GONE);
		} else {
			old_password_wrp.setVisibility(View.VISIBLE);
		}

	}

	@Override
	protected void initialHeader(HeaderButton btn_left, TextView btn_title, HeaderButton btn_right) {
		super.initialHeader(btn_left, btn_title, btn_right);
		btn_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try{
					imm.hideSoftInputFromWindow(activity.getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}catch (Exception ignore){}
				finish();
			}
		});
		btn_right.setVisibility(View.GONE);
		btn_title.setText(getResources().getString(R.string.default_change_password));
	}

	@Override
	protected void onIntent(Intent intent) {
		super.onIntent(intent);
	}

	@Override
	protected void onListener() {
		super.onListener();
		next_step.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		super.onClick(v);
		final int viewId = v.getId();
		switch (viewId) {
		case R.id.next_step:
			changePassword();
			break;

		}
	}

	/**
	 * Checks stop at the first failure: missing old password (unless ifThird), either new field
	 * empty, then the two new fields differing. For example, new "x1" and confirmation "x2" show
	 * the not-the-same message, and the validator only runs once they match. None of the fields
	 * are trimmed.
	 */
	public void changePassword() {
		final String oldpass;
		if (ifThird) {
			oldpass = "";
		} else {

			oldpass = input_old_password.getText().toString();
		}
		final String newpass = input_new_password.getText().toString();
		String newpassAgain = check_new_password.getText().toString();
		if (!ifThird && TextUtils.isEmpty(oldpass))
			UIHelper.toastMessage(activity, R.string.input_old_password);
		else if (TextUtils.isEmpty(newpass) || TextUtils.isEmpty(newpassAgain))
			UIHelper.toastMessage(activity, R.string.input_new_password);
		else if (!newpass.equals(newpassAgain))
			UIHelper.toastMessage(activity, R.string.password_not_the_same);
		else {
			PasswordInvalid.onValidatePassword(newpass, new PasswordInvalid.OnValidatePassword() {
				@Override
				public void onValidateSuccess(String result) {
					// oldpass is "" when ifThird is set.
					HttpData.changePassWord(oldpass, newpass, new HttpDataCallback<String>() {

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
							try{
								imm.hideSoftInputFromWindow(activity.getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
							}catch (Exception ignore){}
							UIHelper.toastMessage(activity, R.string.password_change_success);
							// After the toast, a logout is posted for userId from the base class,
							// then app.reLogin sends the user to log in again.
							UIHelper.postLogout(activity, userId);
							app.reLogin(activity);
						}

						@Override
						public void onFailure(int code, String msg) {
							// If the server gives no message, an old-password error is assumed;
							// otherwise the server's text is shown.
							if (TextUtils.isEmpty(msg))
								UIHelper.toastMessage(activity, R.string.old_password_error);
							else
								UIHelper.toastMessage(activity, msg);

						}

					});

				}

				@Override
				public void onValidateError(String result) {

					UIHelper.toastMessage(activity, result);

				}
			});

		}

	}

	@Override
	protected String getPageName() {
		return "设置之设置密码";
	}
}
