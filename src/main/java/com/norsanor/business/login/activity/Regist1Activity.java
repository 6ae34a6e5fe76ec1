/*
 * Handles the phone-entry step of registration. The user can pick a country calling code, which
 * defaults to 86, and types a phone number that is checked against that code on every text change.
 * The Next header button or the keyboard's Done action calls goNext. It asks the server through
 * findPassword whether the number already has an account. Only a failure with error number 1 moves
 * on to the second registration step with the code and number.
 */
package com.norsanor.business.login.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.bean.FindPassUserInfoBean;
import com.valvira.m.matchu.bean.Location;
import com.valvira.m.matchu.http.HttpData;
import com.valvira.m.matchu.http.HttpDataCallback;
import com.valvira.m.matchu.util.UIHelper;
import com.valvira.m.matchu.view.HeaderButton;
import com.norsanor.business.login.LoginUIHelper;
import com.norsanor.sdk.utils.StringUtils;

public class Regist1Activity extends BaseActivity {
	// /////注册1//////////////////
	private EditText activity_regist_phone_et;
	private TextView activity_regist_area_tv;
	private TextView activity_regist_country_code_tv;
	private View activity_area_code_rl;
	private Location mLocation;
	/**
	 * Set only by the text watcher, so it is false until the user types, and a new country code
	 * takes effect only after the next text change.
	 */
	private boolean isPhoneRight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist1);
	}

	@Override
	protected void onInit() {
		super.onInit();
		activity_area_code_rl = findViewById(R.id.activity_area_code_rl);
		activity_regist_area_tv = (TextView) findViewById(R.id.activity_regist_area_tv);
		activity_regist_country_code_tv = (TextView) findViewById(R.id.activity_regist_country_code_tv);
		activity_regist_phone_et = (EditText) findViewById(R.id.activity_regist_phone_et);
	}

	@Override
	protected void initialHeader(HeaderButton btn_left, TextView btn_title, HeaderButton btn_right) {
		super.initialHeader(btn_left, btn_title, btn_right);
		btn_title.setText(R.string.regsit);
		btn_title.setTextColor(getResources().getColor(R.color.global_text_black_color));
		btn_right.getTextView().setTextColor(getResources().getColor(R.color.main_red));
		btn_right.setText(R.string.default_next_step);
		btn_right.setOnClickListener(new NextClickListener());
	}

	private class NextClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// The keyboard is hidden only when some view has focus, since the window token comes
			// from the focused view.
			if (Regist1Activity.this.getCurrentFocus() != null) {
				imm.hideSoftInputFromWindow(Regist1Activity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
			goNext();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.activity_area_code_rl:
			// Opens the calling-code picker with request code 100; onActivityResult reads the
			// chosen Location under that same code.
			UIHelper.showPhoneSelect(this, getLocation().getLocationId(), 100);
			break;
		}
	};

	@Override
	protected void onListener() {
		super.onListener();
		activity_area_code_rl.setOnClickListener(this);
		activity_regist_phone_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The trimmed input is checked by StringUtils.regexCheckPhone against the current
				// calling code. Valid input is drawn in normal black text; invalid input uses the
				// reminder colour.
				if (StringUtils.regexCheckPhone(s.toString().trim(), getLocation().getPhone() + "")) {
					isPhoneRight = true;
					activity_regist_phone_et.setTextColor(getResources().getColor(R.color.global_text_black_color));
				} else {
					isPhoneRight = false;
					activity_regist_phone_et.setTextColor(getResources().getColor(R.color.regist_remind_tip_color));
				}
			}
		});
		activity_regist_phone_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId==EditorInfo.IME_ACTION_DONE) {
					goNext();
				}
				// Returns false even after handling Done, so the keyboard's default handling for
				// the action still runs.
				return false;
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 100:
			// The picked Location replaces the default and updates the "+code" label and the area
			// name; a cancelled pick or missing data keeps the previous location.
			if (data != null && resultCode == RESULT_OK) {
				mLocation = (Location) data.getSerializableExtra("location");
				activity_regist_country_code_tv.setText("+" + mLocation.getPhone());
				activity_regist_area_tv.setText(mLocation.getName());
			}
			break;
		// Result code 27 closes this step as well.
		case 27:
			finish();
			break;
		}
	}

	/**
	 * Creates a default Location on first use that sets only the calling code, 86. Every later
	 * read returns the same instance until a picked location replaces it.
	 */
	private Location getLocation() {
		if (mLocation == null) {
			mLocation = new Location();
			mLocation.setPhone(86);
		}
		return mLocation;
	}

	@Override
	protected String getPageName() {
		return "\u6ce8\u518c\u9875\u9762\uff0c\u8f93\u5165\u624b\u673a\u53f7";
	}

	private void goNext() {
		// The number is sent to the server only after it has passed the local check; otherwise a
		// validation toast is shown.
		if (isPhoneRight) {
			HttpData.findPassword(getLocation().getPhone() + "", activity_regist_phone_et.getText().toString().trim(), new HttpDataCallback<FindPassUserInfoBean>() {

				@Override
				public void onStart() {
					showLoading();
				}

				@Override
				public void onFinish() {
					hideLoading();
				}

				// A successful lookup means the number already has an account, so registration
				// does not continue.
				@Override
				public void onSuccess(FindPassUserInfoBean findPassUserInfoBean) {
					UIHelper.toastMessage(activity, R.string.regsit_phone_already_registed);
				}

				@Override
				public void onFailure(int errorNum, String errorMsg) {
					// Error number 1 is treated as "number not registered" and opens the next step
					// with the code and trimmed number; any other error shows the server's
					// message.
					if (errorNum == 1) {
						LoginUIHelper.goRegist2(activity, getLocation().getPhone() + "", activity_regist_phone_et.getText().toString().trim());
					} else {
						UIHelper.toastMessage(activity, errorMsg);
					}
				}
			});

		} else {
			UIHelper.toastMessage(activity, R.string.phone_validate);
		}
	}
}
