/*
 * Runs the first step of password recovery: the user picks a calling-code area, types a phone
 * number, and the header's next button asks the server for the matching account. Each edit
 * revalidates the number against the current area code and records the outcome in isPhoneRight,
 * which gates the request. The area defaults to code 86 until a selection comes back through
 * onActivityResult under request code 100. On success, the typed phone, the returned phone, the
 * area code, the nickname and the id are handed to the second step.
 */
package com.norsanor.business.login.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.bean.FindPassUserInfoBean;
import com.valvira.m.matchu.bean.Location;
import com.valvira.m.matchu.http.HttpData;
import com.valvira.m.matchu.http.HttpDataCallback;
import com.valvira.m.matchu.util.TouchEffect;
import com.valvira.m.matchu.util.UIHelper;
import com.valvira.m.matchu.view.HeaderButton;
import com.norsanor.business.login.LoginUIHelper;
import com.norsanor.sdk.utils.StringUtils;

public class FindPassWord1Activity extends BaseActivity {
	private EditText activity_regist_phone_et;
	private View activity_area_code_rl;
	private TextView activity_regist_area_tv, activity_regist_country_code_tv;
	/**
	 * Set only by the text watcher and false until the first valid edit, so tapping next on an
	 * untouched field shows the validation toast.
	 */
	private boolean isPhoneRight;
	private Location mLocation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist1);
	}

	
	protected void onInit() {
		super.onInit();
		activity_regist_area_tv = (TextView) findViewById(R.id.activity_regist_area_tv);
		activity_regist_country_code_tv = (TextView) findViewById(R.id.activity_regist_country_code_tv);
		activity_regist_phone_et = (EditText) findViewById(R.id.activity_regist_phone_et);
		activity_area_code_rl = findViewById(R.id.activity_area_code_rl);
	}

	
	protected void onListener() {
		super.onListener();

		activity_area_code_rl.setOnClickListener(this);
		activity_area_code_rl.setOnTouchListener(TouchEffect.TouchDark);
		activity_regist_phone_et.addTextChangedListener(new TextWatcher() {
			
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			
			public void afterTextChanged(Editable s) {
				// Checked against the area code from getLocation, so before any selection the
				// number is validated as a code-86 number.
				if (StringUtils.regexCheckPhone(s.toString().trim(), getLocation().getPhone() + "")) {
					isPhoneRight = true;
					activity_regist_phone_et.setTextColor(getResources().getColor(R.color.global_text_black_color));
				} else {
					isPhoneRight = false;
					activity_regist_phone_et.setTextColor(getResources().getColor(R.color.regist_remind_tip_color));
				}
			}
		});
	}

	
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.activity_area_code_rl:
			// Request code 100 is matched in onActivityResult to read back the chosen area.
			UIHelper.showPhoneSelect(activity, getLocation().getLocationId(), 100);
			break;
		}
	}

	@Override
	protected void initialHeader(HeaderButton btn_left, TextView btn_title, HeaderButton btn_right) {
		super.initialHeader(btn_left, btn_title, btn_right);
		btn_right.getTextView().setTextColor(getResources().getColor(R.color.main_red));
		btn_right.getTextView().setText(R.string.default_next_step);
		btn_title.setTextColor(getResources().getColor(R.color.global_text_black_color));
		btn_title.setText(R.string.regsit_pw_findback);
		btn_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only a number that passed its last validation triggers the request; otherwise a
				// validation toast is shown.
				if (isPhoneRight) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					// getCurrentFocus can return null when no view has focus, so the keyboard is
					// hidden only when a view has focus.
					if (FindPassWord1Activity.this.getCurrentFocus() != null) {
						imm.hideSoftInputFromWindow(FindPassWord1Activity.this.getCurrentFocus().getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
					}
					HttpData.findPassword(getLocation().getPhone() + "", activity_regist_phone_et.getText().toString()
							.trim(), new HttpDataCallback<FindPassUserInfoBean>() {

						@Override
						public void onSuccess(FindPassUserInfoBean data) {
							// Passes the trimmed typed number and the area code along with the
							// phone, nickname and id returned by the server.
							LoginUIHelper.goFindPw2(activity, activity_regist_phone_et.getText().toString().trim(), data
									.getPhone(), getLocation().getPhone() + "", data.getNickname(), data.getId());
						}

						@Override
						public void onStart() {
							activity.showLoading();
						}

						@Override
						public void onFinish() {
							activity.hideLoading();
						}

						@Override
						public void onFailure(int code, String msg) {
							UIHelper.toastMessage(activity, msg);
						}
					});

				} else
					UIHelper.toastMessage(activity, R.string.phone_validate);
			}
		});
	}

	/**
	 * Lazily creates a default Location whose phone code is 86 when none has been chosen;
	 * getLocation().getPhone() + "" then yields "86".
	 */
	private Location getLocation() {
		if (mLocation == null) {
			mLocation = new Location();
			mLocation.setPhone(86);
		}
		return mLocation;
	}

	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a non-null result for request 100 with RESULT_OK replaces mLocation and refreshes
		// both labels, so a phone code of 44 is shown as +44.
		if (data != null) {
			switch (requestCode) {
			case 100:
				if (resultCode == RESULT_OK) {
					mLocation = (Location) data.getSerializableExtra("location");
					activity_regist_country_code_tv.setText("+" + mLocation.getPhone());
					activity_regist_area_tv.setText(mLocation.getName());
				}
				break;

			default:
				break;
			}
		}
	}

	
	protected String getPageName() {
		return "找回密码，输入手机号";
	}
}
