/*
 * Static helpers that start each login, registration and password-recovery screen, packing
 * arguments into intent extras under fixed string keys. goRegist2 and goRegist3 may start their
 * screen for a result with request code 27. When they do, the calling activity's onActivityResult
 * receives the outcome.
 */
package com.norsanor.business.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.valvira.m.matchu.IApplication;
import com.valvira.m.matchu.bean.People;
import com.norsanor.business.login.activity.FindPassWord1Activity;
import com.norsanor.business.login.activity.FindPassWord2Activity;
import com.norsanor.business.login.activity.LoginActivity;
import com.norsanor.business.login.activity.LoginGuideActivity;
import com.norsanor.business.login.activity.Regist1Activity;
import com.norsanor.business.login.activity.Regist2Activity;
import com.norsanor.business.login.activity.Regist3Activity;

import java.util.ArrayList;

public class LoginUIHelper {
	/** 启动登录引导页 */
	public static void goLoginGuideActivity(Activity context) {
		Intent intent = new Intent(context, LoginGuideActivity.class);
		context.startActivity(intent);
	}

	/** 启动登录页 */
	public static void goLoginActivity(Activity context, ArrayList<People>... p) {
		Intent intent = new Intent(context, LoginActivity.class);
		// Only the first list is sent; with no argument the intent carries no extras.
		if (p.length > 0) {
			Bundle b = new Bundle();
			b.putSerializable("login_users_list", p[0]);
			intent.putExtras(b);
		}
		context.startActivity(intent);
	}

	/** 注册1 */
	public static void goRegist1(Activity context) {
		Intent intent = new Intent(context, Regist1Activity.class);
		context.startActivity(intent);
	}

	/** 注册2 */
	public static void goRegist2(Activity context, String perfix, String phoneNumber) {
		Intent intent = new Intent(context, Regist2Activity.class);
		intent.putExtra("phone_prefix", perfix);
		intent.putExtra("phone_number", phoneNumber);
		// When a logged-in user with a non-null id exists, the screen is started for a result
		// under 27. Otherwise it is a plain start with no result returned.
		if (IApplication.getInstance().getLoginUser() != null && IApplication.getInstance().getLoginUser().getId() != null)
			context.startActivityForResult(intent, 27);
		else
			context.startActivity(intent);
	}

	/** 注册3 */
	public static void goRegist3(Activity context, boolean isBind) {
		Intent intent = new Intent(context, Regist3Activity.class);
		// The key "extra" carries a boolean here but a String in goFindPw2, so each target reads
		// it with its own type.
		intent.putExtra("extra", isBind);
		// The isBind flag both travels in the intent and decides whether request code 27 returns a
		// result.
		if (isBind) {
			context.startActivityForResult(intent, 27);
		} else
			context.startActivity(intent);
	}

	/** 找密码1 */
	public static void goFindPw1(Activity context) {
		Intent intent = new Intent(context, FindPassWord1Activity.class);
		context.startActivity(intent);
	}

	/** 找密码2 */
	public static void goFindPw2(Activity context, String rawPhone, String phoneNum, String phonePrefix, String nickname, long userid) {
		Intent intent = new Intent(context, FindPassWord2Activity.class);
		// "extra" takes phoneNum while "phone_number" takes rawPhone; the keys map this way
		// regardless of the parameter names.
		intent.putExtra("extra", phoneNum);
		intent.putExtra("phone_number", rawPhone);
		intent.putExtra("phone_prefix", phonePrefix);
		intent.putExtra("nickname", nickname);
		// Stored as a long extra, so the receiver must read it as a long.
		intent.putExtra("user_id", userid);
		context.startActivity(intent);
	}

}
