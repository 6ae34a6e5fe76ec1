/*
 * Collects the old and the new phone number for changing the bound phone, checks both against
 * their country formats, asks the server to send a verification code, and on success opens the
 * code-entry step with the new number and its dialing code. The old number's prefix comes from the
 * launching intent and falls back to the current location's code. The new number's prefix comes
 * from a country picker that returns on request code 100 into mLocation. Until the picker returns,
 * getLocation supplies a default location with code 86, so both prefixes can end up as "86".
 */
package com.norsanor.business.settings.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.bean.Location;
import com.valvira.m.matchu.http.HttpData;
import com.valvira.m.matchu.http.HttpDataCallback;
import com.valvira.m.matchu.util.UIHelper;
import com.valvira.m.matchu.view.HeaderButton;
import com.norsanor.business.settings.SettingUiHelper;
import com.norsanor.sdk.utils.StringUtils;

/**
 * 修改绑定手机的输入旧的手机号和输入新的手机号
 *
 */
public class SettingsChangeBindPhoneActivity extends BaseActivity {

	/**
	 * Intent extra key that onIntent reads to get the dialing prefix of the old phone number.
	 */
	public static final String TAG_OLD_PREFIX = "tag_old_prefix";

	private EditText binding_old_phone;
	private EditText binding_new_phone;
	private Button next_step;
	private InputMethodManager imm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_bind_phone);
		// Shared by the back button and the next-step check to hide the soft keyboard before
		// leaving the screen.
		imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	@Override
	protected void onInit() {
		super.onInit();
		binding_old_phone = (EditText) findViewById(R.id.binding_old_phone);
		binding_new_phone = (EditText) findViewById(R.id.binding_new_phone);
		next_step = (Button) findViewById(R.id.next_step);
		// tv_country_select is declared near the bottom of the class; it shows the chosen code and
		// also opens the country picker when tapped.
		tv_country_select = (TextView) findViewById(R.id.tv_country_select);
	}

	@Override
	protected void initialHeader(HeaderButton btn_left, TextView btn_title, HeaderButton btn_right) {
		super.initialHeader(btn_left, btn_title, btn_right);
		btn_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try{
					// getCurrentFocus can return null, and the try swallows the resulting
					// exception so that finish still runs.
					imm.hideSoftInputFromWindow(activity.getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}catch (Exception ignore){}
				finish();
			}
		});
		btn_right.setVisibility(View.GONE);
		btn_title.setText(R.string.change_binding_phone);
	}

	@Override
	protected void onListener() {
		super.onListener();
		next_step.setOnClickListener(this);
		tv_country_select.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_country_select:
			// Request code 100 must match the case in onActivityResult, or the picked country is
			// never applied.
			UIHelper.showPhoneSelect(this, getLocation().getLocationId(), 100);
			break;
		case R.id.next_step:
			checkIfCanGoNext();
			break;

		}

	}

	/**
	 * The checks run in order and stop at the first failure: empty old number, empty new number,
	 * old number against oldPhonePrefix, new number against the selected location's code. For
	 * example, if both numbers are filled but only the new one fails its format check, the user
	 * sees the new-number message.
	 */
	private void checkIfCanGoNext() {
		if(activity.getCurrentFocus()!=null)
			imm.hideSoftInputFromWindow(activity.getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);


		// 检查格式
		// 1检查旧手机号是不是空的
		if (TextUtils.isEmpty(binding_old_phone.getText().toString().trim())) {
			UIHelper.toastMessage(this, R.string.settings_change_phone_old_phone_error);
		}
		// 2检查新手机号是不是空的
		else if (TextUtils.isEmpty(binding_new_phone.getText().toString().trim())) {
			UIHelper.toastMessage(this, R.string.settings_change_phone_old_phone_new);
		}

		// 3检查旧的手机号是不是符号国家的格式
		else if (!StringUtils.regexCheckPhone(binding_old_phone.getText().toString().trim(), oldPhonePrefix)) {
			UIHelper.toastMessage(this, R.string.settings_change_phone_old_phone_error);
		}

		// 4检查现在的手机号是不是符号国家的格式
		else if (!StringUtils.regexCheckPhone(binding_new_phone.getText().toString().trim(), getLocation().getPhone()+"")) {
			UIHelper.toastMessage(this, R.string.settings_change_phone_old_phone_new);
		}

		else {
			// Sends the old prefix and number, then the new prefix and number, all trimmed; the
			// prefixes are ints turned into strings, for example 86 becomes "86".
			HttpData.getBindingPhoneVerificationCodeWhenChange(oldPhonePrefix, binding_old_phone.getText().toString().trim(), getLocation().getPhone() + "",
					binding_new_phone.getText().toString().trim(), new HttpDataCallback<String>() {
						
						@Override
						public void onSuccess(String data) {
							// Rereads the new number field and the location when the request
							// succeeds, rather than using values captured when it was sent. finish
							// removes this screen, so going back from the next step skips it.
							SettingUiHelper.goChangeBindPhoneNext(activity, binding_new_phone.getText().toString().trim(),getLocation().getPhone()+"");
							finish();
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

	}

	@Override
	protected void onIntent(Intent intent) {
		super.onIntent(intent);
		// With no extra, or an empty one, the prefix becomes the current location's code, which is
		// "86" unless the picker has already returned.
		if(intent!=null){
			oldPhonePrefix = intent.getStringExtra(TAG_OLD_PREFIX);
			oldPhonePrefix = TextUtils.isEmpty(oldPhonePrefix)?getLocation().getPhone()+"":oldPhonePrefix;
		}
	}
	
	@Override
	protected String getPageName() {
		return "修改绑定手机-输入旧手机号和新手机号";
	}

	/**
	 * Stays null until the picker returns; getLocation fills it lazily.
	 */
	private Location mLocation;
	private String oldPhonePrefix;
	private TextView tv_country_select;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null result intent, for example when the picker returns no data, is ignored and the
		// current country is kept.
		if (data == null) {
			return;
		}
		switch (requestCode) {
			case 100: {
				if (resultCode == RESULT_OK) {
					// Reads the picked Location from the "location" extra and shows its code with
					// a plus sign, for example "+86".
					mLocation = (Location) data.getSerializableExtra("location");
					tv_country_select.setText("+"+mLocation.getPhone());
				}
				break;
			}
		}
	}


	/**
	 * Lazily creates a default Location whose phone code is 86, so callers never get null. Later
	 * calls return the same object until the picker replaces it.
	 */
	private Location getLocation(){
		if(mLocation == null){
			mLocation = new Location();
			mLocation.setPhone(86);
		}
		return mLocation;
	}
}
