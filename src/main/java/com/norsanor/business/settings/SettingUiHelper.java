/*
 * Static launchers that open each settings screen from a calling Activity: every method builds an
 * explicit Intent for one settings activity, attaches any string, boolean or int extras, and
 * starts it. Two methods start for a result, so their callers must handle the reply in
 * onActivityResult; the rest start and return. The extra key strings used here are the contract
 * with the receiving activities, which must read exactly these keys to get the values.
 */
package com.norsanor.business.settings;

import android.app.Activity;
import android.content.Intent;

import com.norsanor.business.settings.activity.SettingsAboutUsActivity;
import com.norsanor.business.settings.activity.SettingsAccountActivity;
import com.norsanor.business.settings.activity.SettingsBindMailActivity;
import com.norsanor.business.settings.activity.SettingsBindingPhoneActivity;
import com.norsanor.business.settings.activity.SettingsChangeBindPhoneActivity;
import com.norsanor.business.settings.activity.SettingsChangePhoneNextStepActivity;
import com.norsanor.business.settings.activity.SettingsFeedbackActivity;
import com.norsanor.business.settings.activity.SettingsFirstSetPasswordActivity;
import com.norsanor.business.settings.activity.SettingsPasswordActivity;
import com.norsanor.business.settings.activity.SettingsPrivacyActivity;
import com.norsanor.business.settings.activity.SettingsPrivacyQuanxianActivity;
import com.norsanor.business.settings.activity.SettingsPrivacyYinshenActivity;
import com.norsanor.business.settings.activity.SettingsRemindActivity;
import com.norsanor.business.settings.activity.SettingsSoundAndVibrationActivity;
import com.norsanor.business.settings.activity.SettingsUnbindThirdActivity;

/**
 * 
 * @ClassName: SettingUiHelper 
 * @Description: 打开页面的地址管理类
 *
 */
public class SettingUiHelper {
	
	/**
	 * Plain launchers with no extras follow; each only builds an explicit Intent to its target
	 * screen and starts it from the given activity.
	 */
	public static void goSettingsAccountActivity(Activity context) {
		Intent intent = new Intent(context, SettingsAccountActivity.class);
		context.startActivity(intent);
	}

	public static void goRemindSettings(Activity context) {
		Intent intent = new Intent(context, SettingsRemindActivity.class);
		context.startActivity(intent);
	}

	public static void goSoundAndVibrationSettingsActivity(Activity context) {
		Intent intent = new Intent(context, SettingsSoundAndVibrationActivity.class);
		context.startActivity(intent);
	}

	public static void goSettingsPrivacyActivity(Activity context) {
		Intent intent = new Intent(context, SettingsPrivacyActivity.class);
		context.startActivity(intent);
	}

	public static void goAboutUsSettingsActivity(Activity context) {
		Intent intent = new Intent(context, SettingsAboutUsActivity.class);
		context.startActivity(intent);
	}

	public static void goFeedbackSettingsActivity(Activity context) {
		Intent intent = new Intent(context, SettingsFeedbackActivity.class);
		context.startActivity(intent);
	}

	/**
	 * The current phone goes under a package-prefixed key, while the dial prefix goes under the
	 * bare key EXTRA_PHONE_PREFIX, so the bind screen must read the two with their differing key
	 * styles.
	 */
	public static void goBindPhoneSettings(android.app.Activity context,
			String phone, String oldPerfix) {
		Intent intent = new Intent(context, SettingsBindingPhoneActivity.class);
		intent.putExtra("com.valvira.m.matchu.settings_phone", phone);
		intent.putExtra("EXTRA_PHONE_PREFIX",oldPerfix);
		context.startActivity(intent);
	}

	/**
	 * Carries isThird as the boolean extra extra_third, the only input the password screen gets
	 * from this launcher.
	 */
	public static void goPasswordSettingsActivity(Activity context,
			boolean isThird) {
		Intent intent = new Intent(context, SettingsPasswordActivity.class);
		intent.putExtra("extra_third", isThird);
		context.startActivity(intent); 
	}

	/**
	 * 
	 * @param context
	 * @param aouth
	 * @param requestCode also passed as the unbind type extra
	 */
	public static void goUnbindThirdSettingsActivity(Activity context,
			String aouth, int requestCode) {
		// requestCode does double duty: it is sent as the unbind type extra and used as the
		// request code. For example, passing 3 delivers type 3 to the unbind screen and a result
		// with requestCode 3 to the caller's onActivityResult.
		Intent intent = new Intent(context, SettingsUnbindThirdActivity.class);
		intent.putExtra("com.valvira.m.matchu.settings_unbind_third_value", aouth);
		intent.putExtra("com.valvira.m.matchu.settings_unbind_third_type", requestCode);
		context.startActivityForResult(intent, requestCode);
	}

	/**
	 * Hands the email string to the bind-mail screen under a package-prefixed key.
	 */
	public static void goBindMail(Activity activity, String email) {
		Intent intent = new Intent(activity, SettingsBindMailActivity.class);
		intent.putExtra("com.valvira.m.matchu.setting_bind_mail", email);
		activity.startActivity(intent);
	}

	/**
	 * First step of a phone change: only the old dial prefix is passed, under the short key
	 * tag_old_prefix. The new phone and its prefix follow in the next step through
	 * goChangeBindPhoneNext.
	 */
	public static void goChangeBindPhoneActivity(Activity context,
			String oldPerfix) {
		Intent intent = new Intent(context, SettingsChangeBindPhoneActivity.class);
		intent.putExtra("tag_old_prefix", oldPerfix);
		context.startActivity(intent);
	}

	/**
	 * Second step of a phone change: sends the new number and its prefix. Their keys use an
	 * underscore after the package name rather than a dot, so the reader must use these exact
	 * strings.
	 */
	public static void goChangeBindPhoneNext(Activity context,
			String newPhone,String perfix) {
		Intent intent = new Intent(context, SettingsChangePhoneNextStepActivity.class);
		intent.putExtra("com.valvira.m.matchu_settings_new_phone", newPhone);
		intent.putExtra("com.valvira.m.matchu_settings_new_phone_perfix", perfix);
		context.startActivity(intent);
	}

	public static void goSettingsPrivacyYinshenActivity(Activity context) {
		Intent intent = new Intent(context, SettingsPrivacyYinshenActivity.class);
		context.startActivity(intent);
	}

	public static void goSettingsPrivacyQuanxianActivity(Activity context) {
		Intent intent = new Intent(context, SettingsPrivacyQuanxianActivity.class);
		context.startActivity(intent);
	}

	/**
	 * Starts for a result with the fixed request code 184; the caller's onActivityResult must
	 * compare against that same number to recognise the reply.
	 */
	public static void goFirstSetPassword(Activity context) {
		Intent intent = new Intent(context, SettingsFirstSetPasswordActivity.class);
		context.startActivityForResult(intent, 184);
	}
}
