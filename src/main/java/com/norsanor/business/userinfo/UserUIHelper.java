/*
 * Static helpers that open user-related screens: each builds an explicit Intent for one target
 * activity, attaches the extras that screen reads, and starts it from the given Context. Person
 * data travels as a Serializable under the "person" key and user ids as long extras under
 * "user_id", while list screens are steered by "type", "title" and "extra" values. The
 * goActionList and goUserSimpleList overloads fill in defaults and funnel into one method that
 * builds the Intent, so the key names for those screens are written in one place. No state is kept
 * apart from the caller's context and the application singleton.
 */
package com.norsanor.business.userinfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.valvira.m.matchu.IApplication;
import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.RelationUserSearchActivity;
import com.valvira.m.matchu.bean.People;
import com.valvira.m.matchu.bean.SendFromImToIm;
import com.valvira.m.matchu.util.Constants;
import com.norsanor.business.collect.activity.CollectActivity;
import com.norsanor.business.remind.activity.RemindActivity;
import com.norsanor.business.userinfo.activity.MeActivity;
import com.norsanor.business.userinfo.activity.SettingActivity;
import com.norsanor.business.userinfo.activity.UserActionListActivityNew4;
import com.norsanor.business.userinfo.activity.UserContactsTabListActivity;
import com.norsanor.business.userinfo.activity.UserDatumActivity;
import com.norsanor.business.userinfo.activity.UserFatListActivity;
import com.norsanor.business.userinfo.activity.UserHomePageActivity;
import com.norsanor.business.userinfo.activity.UserShowListActivityNew4;
import com.norsanor.business.userinfo.activity.UserSimpleListActivity;

public class UserUIHelper {

	
	/**
	 * 去用户主页
	 * 
	 * @param userId
	 * @param context
	 */
	public static void goUserHome(long userId, Context context) {
		// The id is stored as a long extra, so the receiving screen must read it with a long
		// getter; an int getter would return its default instead.
		Intent _intent = new Intent(context, UserHomePageActivity.class);
		_intent.putExtra("user_id", userId);
		context.startActivity(_intent);
	}

	
	/**
	 *通过昵称去用户主页
	 * 
	 * @param nickname
	 * @param context
	 */
	public static void goUserHomeByNickName(String nickname, Context context) {
		// Opens the same home page screen as goUserHome but sets "user_nickname" in place of
		// "user_id", so the screen receives one key or the other depending on which helper was
		// called.
		Intent _intent = new Intent(context, UserHomePageActivity.class);
		_intent.putExtra("user_nickname", nickname);
		context.startActivity(_intent);
	}
	
	/**
	 * 去我的个人主页
	 * 
	 * @param context
	 */
	public static void goMe(Context context) {
		Intent _intent = new Intent(context, MeActivity.class);
		context.startActivity(_intent);
	}

    /**
     * 去个人动态，排除微动态(活动列表)
     *
     * @param context
     * @param userid
     * @param people
     */
    public static void goActionList(Context context, long userid, People people) {
        // Passes a null title, which the full overload skips, so the list screen receives no
        // "title" extra.
        goActionList(context, userid, people, null);
    }


    /**
     * 去个人动态，排除微动态(活动列表)
     *
     * @param context
     * @param userid
     * @param people
     * @param pageTitle
     */
    public static void goActionList(Context context, long userid, People people, @Nullable String pageTitle) {
        // Defaults type to 1; MeActivity uses this path for its plain activity row and passes 3
        // and 4 explicitly for its other two activity rows.
        goActionList(context, userid, people, pageTitle, 1);
    }

    /**
     * 去个人动态列表
     *
     * @param context
     * @param userid
     * @param people
     * @param pageTitle
     * @param type
     */

    public static void goActionList(Context context, long userid, People people, @Nullable String pageTitle, int type) {
        Intent _intent = new Intent(context, UserActionListActivityNew4.class);
        _intent.putExtra("user_id", userid);
        _intent.putExtra("type", type);
        // TextUtils.isEmpty is true for both null and "", so either one leaves the title extra out
        // rather than storing an empty string.
        if (!TextUtils.isEmpty(pageTitle))
            _intent.putExtra("title", pageTitle);
        // The person goes into a separate Bundle that putExtras merges into the Intent;
        // putSerializable requires People to be Serializable, and the receiving screen reads it
        // back under "person".
        Bundle bundle = new Bundle();
        bundle.putSerializable("person", people);
        _intent.putExtras(bundle);
        context.startActivity(_intent);
    }

	/**
	 * 去秀列表
	 * 
	 * @param context
	 * @param userid
	 * @param people
	 */
	public static void goShownList(Context context, long userid, People people) {
		Intent _intent = new Intent(context, UserShowListActivityNew4.class);
		_intent.putExtra("user_id", userid);
		Bundle bundle = new Bundle();
		bundle.putSerializable("person", people);
		_intent.putExtras(bundle);
		context.startActivity(_intent);
	}

	/**
	 * 去用户简单列表
	 * 
	 * @param context
	 * @param people
	 * @param title
	 * @param type
	 * @param showSearch
	 * @param itemClickType
	 */
	public static void goUserSimpleList(Context context,
			People people,
			String title, 
			int type,
			boolean showSearch,
			int... itemClickType) {
		Intent _intent = new Intent(context, UserSimpleListActivity.class);
		_intent.putExtra("title", title);
		_intent.putExtra("type", type);
		// The showSearch flag is stored under the generic key "extra", and "isNullSearchAllNot" is
		// written as true by every path into this screen from this class.
		_intent.putExtra("extra", showSearch);
		_intent.putExtra("isNullSearchAllNot", true);
		// Only the first varargs value is used and any further values are ignored; with none, the
		// "item_click_type" key is simply absent from the Intent.
		if(itemClickType.length > 0) {
			_intent.putExtra("item_click_type", itemClickType[0]);
		}
		Bundle bundle = new Bundle();
		bundle.putSerializable("person", people);
		_intent.putExtras(bundle);
		context.startActivity(_intent);
	}

	/**
	 * 根据昵称搜索去用户简单列表
	 * 将空输入之后的所有结果归类成没有关注的关注列表
	 *
	 * @param context
	 * @param people
	 */
	public static void goSearchUserSimpleList(Context context,
											People people) {
		Intent _intent = new Intent(context, UserSimpleListActivity.class);
		// Builds the same extras that goUserSimpleList would for type SEARCH with search shown and
		// no click type, except that the title is read from the application's string resources
		// instead of being passed in.
		_intent.putExtra("title", IApplication.getInstance().getString(R.string.popup_user_add_focus));
		_intent.putExtra("type", Constants.PeopleType.SEARCH);
		_intent.putExtra("extra", true);
		_intent.putExtra("isNullSearchAllNot", true);
		Bundle bundle = new Bundle();
		bundle.putSerializable("person", people);
		_intent.putExtras(bundle);
		context.startActivity(_intent);
	}

	
	/**
	 * 去用户简单列表
	 * 
	 * @param context
	 * @param people
	 * @param title
	 * @param type
	 * @param itemClickType
	 */
	public static void goUserSimpleList(Context context,
			People people,
			String title, 
			int type,
			int... itemClickType) {
		// Forwards with showSearch fixed to true; the two branches keep an empty varargs array
		// empty, so no "item_click_type" extra is written. For example, MeActivity's friends row
		// passes no click type and takes the else branch.
		if(itemClickType.length > 0) {
			goUserSimpleList(context, people, title, type, true, itemClickType[0]);
		} else {
			goUserSimpleList(context, people, title, type, true);
		}
	}

	/**
	 * 去差异化粉丝列表
	 * @param context
	 * @param people
	 */
	public static void goUserFatList(Context context, People people){
		// The fan-list screen receives only the person under "person", with no user id or type.
		Intent intent = new Intent(context, UserFatListActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("person", people);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}
	
	/**
	 * 去用户设置页面
	 * 
	 * @param activity
	 */
	public static void goSetting(Context activity) {
		Intent _intent = new Intent(activity, SettingActivity.class);
		activity.startActivity(_intent);
	}

	/**
	 * 去用户通讯录
	 * 
	 * @param activity
	 * @param userid
	 */
	public static void goContacts(Context activity, long userid) {
		Intent _intent = new Intent(activity, UserContactsTabListActivity.class);
		_intent.putExtra("user_id", userid);
		activity.startActivity(_intent);
	}

	/**
	 * 去收集列表
	 * 
	 * @param activity
	 * @param sendFromImToIm
	 */
	public static void goCollect(Activity activity, SendFromImToIm sendFromImToIm) {
		// Unlike most helpers this one requires an Activity, and it stores the SendFromImToIm
		// object under "extra_sendfromimtoim"; MeActivity passes null, which leaves that key
		// holding a null value.
		Intent intent = new Intent(activity, CollectActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("extra_sendfromimtoim", sendFromImToIm);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}

	/**
	 * 去提醒列表
	 * 
	 * @param activity
	 */
	public static void goRemind(Context activity) {
		Intent _intent = new Intent(activity, RemindActivity.class);
		activity.startActivity(_intent);
	}

	public static void goMyInfoActivity(Context activity) {
		Intent _intent = new Intent(activity, UserDatumActivity.class);
		// Passes the currently logged-in user from the application singleton under the key the
		// target screen defines, so callers need not supply a user.
		_intent.putExtra(UserDatumActivity.EXTRA_DATA, IApplication.getInstance().getLoginUser());
		activity.startActivity(_intent);
	}

	public static void goSearchAty(Activity context){
		Intent intent = new Intent(context, RelationUserSearchActivity.class);
		// Started for result with request code 200, so the calling activity's onActivityResult
		// sees that code when the search screen finishes; overridePendingTransition(0, 0) right
		// after the start turns off the opening animation.
		context.startActivityForResult(intent,200);
		context.overridePendingTransition(0, 0);
    }

}
