/*
 * Gathers the app's screen navigation, dialogs, toasts and hand-offs to outside apps into static
 * methods that callers use without creating an instance. Most methods build an explicit Intent,
 * put their arguments in as extras and either start the screen or start it for a result, so the
 * caller's onActivityResult must check the matching request code. The dialog builders inflate a
 * layout into a Dialog with the Dialog_Center style, close the dialog before calling the caller's
 * listener, and return the Dialog. Two pieces of shared state are touched: the logged-in user from
 * IApplication, whose empty phone number gates the flows that need registration, and the static
 * ServerConfig.WSHOSTNAME, which the host dialogs overwrite. Methods that create a Handler, a view
 * or a window must run on a thread with a Looper, which is normally the main thread.
 */
package com.valvira.m.matchu.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.valvira.m.matchu.IApplication;
import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.BaiduMapLocationActivity;
import com.valvira.m.matchu.activity.CitySelectActivity;
import com.valvira.m.matchu.activity.CommentActivity;
import com.valvira.m.matchu.activity.ContactsActivity;
import com.valvira.m.matchu.activity.LocationSelectActivity;
import com.valvira.m.matchu.activity.MenuFilterActivity;
import com.valvira.m.matchu.activity.PraisedPeopleActivity;
import com.valvira.m.matchu.activity.RelationNetworkActivity;
import com.valvira.m.matchu.activity.RelationUserSearchActivity;
import com.valvira.m.matchu.activity.ReportInputText;
import com.valvira.m.matchu.activity.TagSelectActivity;
import com.valvira.m.matchu.activity.TextEditSimpleActivity;
import com.valvira.m.matchu.activity.TradeDepActivity;
import com.valvira.m.matchu.activity.WebviewsActivity;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.adapter.ListDialogAdapter;
import com.valvira.m.matchu.bean.Action;
import com.valvira.m.matchu.bean.ActionOrder;
import com.valvira.m.matchu.bean.ActivityCreater;
import com.valvira.m.matchu.bean.BaseFilter;
import com.valvira.m.matchu.bean.Company;
import com.valvira.m.matchu.bean.Contacts;
import com.valvira.m.matchu.bean.DayItem;
import com.valvira.m.matchu.bean.District;
import com.valvira.m.matchu.bean.DraftsBean;
import com.valvira.m.matchu.bean.Location;
import com.valvira.m.matchu.bean.People;
import com.valvira.m.matchu.bean.RelativeInitOptionsBean;
import com.valvira.m.matchu.bean.School;
import com.valvira.m.matchu.bean.SendFromImToIm;
import com.valvira.m.matchu.bean.Tag;
import com.valvira.m.matchu.bean.UserAlbumBean;
import com.valvira.m.matchu.bean.namecard.NameCardNet;
import com.valvira.m.matchu.event.CommentEvent;
import com.valvira.m.matchu.http.HttpData;
import com.valvira.m.matchu.http.HttpDataCallback;
import com.valvira.m.matchu.http.ServerConfig;
import com.valvira.m.matchu.util.Constants.SexStatus;
import com.valvira.m.matchu.util.baidu.LocationBean;
import com.valvira.m.matchu.util.media.LocalMusicListActivity;
import com.valvira.m.matchu.util.media.LocalVideoListActivity;
import com.valvira.m.matchu.view.ActionSheet;
import com.valvira.m.matchu.view.PressedImageView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.norsanor.alipay.utils.PayUtils;
import com.norsanor.business.SubscriptionActivity;
import com.norsanor.business.action.ActionBundle;
import com.norsanor.business.action.OnlineMediaLibActivity;
import com.norsanor.business.action.activity.ActionOrShowFiltersActivity;
import com.norsanor.business.action.activity.ExtraPublishActionAty;
import com.norsanor.business.action.activity.PublicActionDetailActivity;
import com.norsanor.business.action.activity.PublishActivitys;
import com.norsanor.business.action.activity.RecommendActivity;
import com.norsanor.business.action.activity.TagResultAty;
import com.norsanor.business.collect.activity.CollectListActivity;
import com.norsanor.business.collect.activity.CollectTextImgDetailActivity;
import com.norsanor.business.collect.bean.CollectList;
import com.norsanor.business.login.LoginUIHelper;
import com.norsanor.business.login.activity.RegisterDoneActivity;
import com.norsanor.business.login.fragment.PopStartRegistFragment;
import com.norsanor.business.namecard.activity.ChoosingNameCardActivity;
import com.norsanor.business.namecard.activity.EditingNameCardActivity;
import com.norsanor.business.namecard.activity.ShowingNameCardActivity;
import com.norsanor.business.new4.MainActivity;
import com.norsanor.business.remind.activity.RemindDetailActivity;
import com.norsanor.business.search.activity.SearchContactsActivity;
import com.norsanor.business.search.activity.SearchMenuActivity;
import com.norsanor.business.search.activity.SearchTagActivity;
import com.norsanor.business.settings.activity.BlackListActivity;
import com.norsanor.business.settings.activity.SettingsActivity;
import com.norsanor.business.userinfo.activity.MicroActionUserMenberActivity;
import com.norsanor.business.userinfo.activity.UserActionListActivity;
import com.norsanor.business.userinfo.activity.UserDatumActivity;
import com.norsanor.business.userinfo.activity.UserDraftsActivity;
import com.norsanor.business.userinfo.activity.UserEditSchoolBoxActivity;
import com.norsanor.business.userinfo.activity.UserEditWorkBoxActivity;
import com.norsanor.business.userinfo.activity.UserNormalMenberActivity;
import com.norsanor.business.userinfo.activity.UserOrderActivity;
import com.norsanor.business.userinfo.activity.UserPeopleSimpleListActivity;
import com.norsanor.business.userinfo.activity.UserRelationPeopleActivity;
import com.norsanor.business.userinfo.activity.UserShowListActivity;
import com.norsanor.component.function.country.SubscribeCountryAty;
import com.norsanor.component.ui.activity.ExactFilterAty;
import com.norsanor.component.ui.activity.FilterActivity;
import com.norsanor.component.ui.activity.YearCalendarActivity;
import com.norsanor.component.ui.view.AutoImgView;
import com.norsanor.component.ui.view.OwnToast;
import com.norsanor.sdk.bean.TagBean;
import com.norsanor.sdk.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import libcore.io.DiskLruCache;

import org.json.JSONObject;

/**
 * 界面帮助类
 */
public class UIHelper {

    /**
     * 显示主页面
     */
    public static void goMain(Activity activity) {
        // The caller is used as the Intent context and is left running. goMainWhenLoginDone calls
        // this method and then finishes the caller itself.
        Intent intent = new Intent(activity, MainActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 显示主页面(与正常的打开跳转有差别)
     */
    public static void goMainAfterRegist(Activity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        // This true "firstTime" extra is the only difference from goMain.
        intent.putExtra("firstTime", true);
        activity.startActivity(intent);
    }

    public static void goRegisterDoneActivity(Activity activity) {
        Intent intent = new Intent(activity, RegisterDoneActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Does nothing if peopleBean or activity is null. Otherwise it saves the user locally, opens
     * the main screen and finishes the login screen after Constants.DELAY_MILLIS_BEFORE_MAIN.
     * mHandler must not be null, and loginName is read only when fromThird is false.
     */
    public static void goMainWhenLoginDone(final BaseActivity activity, Handler mHandler, People peopleBean, boolean fromThird, String... loginName) {
        if (peopleBean != null && activity != null) {
            // Third-party logins are stored under a key built from the uid plus a fixed suffix.
            // Other logins use the first loginName value. If no login name is given, nothing is
            // written, but the main screen still opens.
            if (fromThird) {
                // 第三方登陆
                WriteUserToLoaclUtil.writeToLocal(peopleBean, peopleBean.getUid() + "_third@ihotdoahd");
            } else {
                if (loginName != null && loginName.length >= 1) {
                    WriteUserToLoaclUtil.writeToLocal(peopleBean, loginName[0]);
                }
            }
            goMain(activity);
            // The finish is posted with a delay, so the login screen stays underneath while
            // MainActivity starts. The Runnable keeps a reference to the activity until the delay
            // ends.
            mHandler.postDelayed(new Runnable() {
                public void run() {
                    activity.finish();
                }
            }, Constants.DELAY_MILLIS_BEFORE_MAIN);
        }
    }

    /**
     * 显示用户资料
     */
    public static void goUserDatum(Activity activity, People people) {
        Intent intent = new Intent(activity, UserDatumActivity.class);
        Bundle b = new Bundle();
        // The People object is sent as a Serializable under the key "peplebean", and the receiving
        // screen must use that exact spelling.
        b.putSerializable("peplebean", people);
        intent.putExtras(b);
        activity.startActivity(intent);
    }

    /**
     * 显示设置
     */
    public static void goSettings(Activity activity) {
        Intent intent = new Intent(activity, SettingsActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 显示黑名单
     *
     * @param activity
     */
    public static void goBlackListActivity(Activity activity) {
        Intent intent = new Intent(activity, BlackListActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 显示学校输入框
     *
     * @param activity
     * @param titleName
     * @param requestCode
     */
    public static void sendEditSchoolBox(Activity activity, School schoolData, String titleName, boolean isUserHome, int requestCode) {
        Intent intent = new Intent(activity, UserEditSchoolBoxActivity.class);
        // The keys come from constants on UserEditSchoolBoxActivity, so both sides share one
        // spelling. The edited result comes back to the caller's onActivityResult under
        // requestCode.
        intent.putExtra(UserEditSchoolBoxActivity.TITLENAME, titleName);
        intent.putExtra(UserEditSchoolBoxActivity.SCHOOLDATABEAN, schoolData);
        intent.putExtra(UserEditSchoolBoxActivity.ISUSERHOME, isUserHome);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 显示工作输入框
     *
     * @param activity
     * @param titleName
     * @param requestCode
     */
    public static void sendEditWorkBox(Activity activity, Company company, String titleName, int requestCode) {
        Intent intent = new Intent(activity, UserEditWorkBoxActivity.class);
        intent.putExtra(UserEditWorkBoxActivity.COMPANYBEAN, company);
        // Only the Company bean goes into the Intent. The result returns under the requestCode the
        // caller supplies.
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 显示行业部门选择界面
     *
     * @param activity
     * @param requestCode
     */
    public static void showTradeDepActivity(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, TradeDepActivity.class);
        intent.putExtra("KEY", "");
        // Because the screen is started for a result, the caller handles its reply in
        // onActivityResult under requestCode.
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 显示我的名片
     *
     * @param context
     */
    public static void showMyNameCardFormPersonCenter(Context context, int type) {
        Intent intent = new Intent(context, ShowingNameCardActivity.class);
        intent.putExtra("type", type);
        // "send_to_where" is true on this entry point. showMyNameCardFormIM opens the same screen
        // with false and also passes the IM payload.
        intent.putExtra("send_to_where", true);
        context.startActivity(intent);
    }

    /**
     * 从IM显示我的名片
     *
     * @param context
     */
    public static void showMyNameCardFormIM(Activity context, int type, SendFromImToIm sentToIm) {
        Intent intent = new Intent(context, ShowingNameCardActivity.class);
        Bundle b = new Bundle();
        b.putInt("type", type);
        // type goes into the Bundle, while send_to_where is set on the Intent afterward. Both end
        // up in the same extras map, so the receiver sees no difference.
        b.putSerializable("sentToIm", sentToIm);
        intent.putExtras(b);
        intent.putExtra("send_to_where", false);
        context.startActivity(intent);
    }

    /**
     * 只显示名片条目
     *
     * @param context
     */
    public static void showNameCardItemsOnly(Activity context, NameCardNet nameCardNet, int type, SendFromImToIm sentToIm, int requestCode) {
        // Opens the same card screen as the two show methods above, but for a result, with the
        // NameCardNet to display and without the "send_to_where" flag.
        Intent intent = new Intent(context, ShowingNameCardActivity.class);
        Bundle b = new Bundle();
        b.putSerializable("NameCardNet", nameCardNet);
        b.putInt("type", type);
        b.putSerializable("sentToIm", sentToIm);
        intent.putExtras(b);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * 选择名片条目
     *
     * @param context
     */
    public static void chooseNameCardItems(Activity context, NameCardNet bean, SendFromImToIm sentToIm) {
        Intent intent = new Intent(context, ChoosingNameCardActivity.class);
        Bundle b = new Bundle();
        b.putSerializable("NameCardNet", bean);
        b.putSerializable("sentToIm", sentToIm);
        intent.putExtras(b);
        // The request code is fixed at 222 and no parameter changes it, so the caller's
        // onActivityResult must compare against that literal.
        context.startActivityForResult(intent, 222);
    }


    /**
     * 编辑名片条目
     *
     * @param context
     */
    public static void editNameCardItems(Activity context, NameCardNet bean) {
        Intent intent = new Intent(context, EditingNameCardActivity.class);
        Bundle b = new Bundle();
        b.putSerializable("NameCardNet", bean);
        intent.putExtras(b);
        // The request code is fixed at 111, so the result handler must test for that value.
        context.startActivityForResult(intent, 111);
    }

    @Deprecated
    public static void goRelation(Activity activity, int type, long userId, String she, int itemClickType) {
        // This is the full deprecated form. The four-argument overload below forwards here with
        // itemClickType set to 0.
        Intent intent = new Intent(activity, UserRelationPeopleActivity.class);
        intent.putExtra("type_key", type);
        intent.putExtra("userid_key", userId);
        intent.putExtra("she_key", she);
        intent.putExtra("item_type", itemClickType);
        activity.startActivity(intent);
    }

    public static void goRelation(Activity activity, int type, long userId, String she) {
        goRelation(activity, type, userId, she, 0);
    }

    /**
     * 打开人脉
     *
     * @param context
     * @param options
     */
    public static void showRelationNetWork(Activity context, RelativeInitOptionsBean options) {
        // Uses Constants.RequestCode.RELATIVE_NETWORK as the request code, so callers of this
        // overload must check that code in onActivityResult.
        showRelationNetWork(context, options, Constants.RequestCode.RELATIVE_NETWORK);
    }

    /**
     * 打开人脉
     *
     * @param context
     * @param options
     */
    public static void showRelationNetWork(Activity context, RelativeInitOptionsBean options, int requestCode) {
        Intent intent = new Intent(context, RelationNetworkActivity.class);
        Bundle b = new Bundle();
        // The options bean is passed under a package-qualified key, unlike the short keys used
        // elsewhere in this class.
        b.putSerializable("com.valvira.m.matchu.extra.options", options);
        intent.putExtras(b);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * 人脉里面的搜索功能
     *
     * @param activity
     */
    public static void showRelationUserSearchActivity(BaseActivity activity, String hint) {
        Intent intent = new Intent(activity, RelationUserSearchActivity.class);
        intent.putExtra("extra", hint);
        activity.startActivity(intent);
        // Passing 0 for both animations right after startActivity turns off the window transition,
        // so the search screen appears in place. The call has this effect only when made directly
        // after startActivity.
        activity.overridePendingTransition(0, 0);
    }

    /**
     * 跳转活动列表
     *
     * @param activity
     * @param userId
     * @param she
     * @param count
     */
    public static void goActionList(Activity activity, long userId, String she, String count) {
        // goActionList and goShowList send the same three extras (userid_key, she_key, count_key)
        // and differ only in the target screen. The count is passed as a String, not a number.
        Intent intent = new Intent(activity, UserActionListActivity.class);
        intent.putExtra("userid_key", userId);
        intent.putExtra("she_key", she);
        intent.putExtra("count_key", count);
        activity.startActivity(intent);
    }

    /**
     * 跳转动态列表
     *
     * @param activity
     * @param userId
     * @param she
     * @param count
     */
    public static void goShowList(Activity activity, long userId, String she, String count) {
        Intent intent = new Intent(activity, UserShowListActivity.class);
        intent.putExtra("userid_key", userId);
        intent.putExtra("she_key", she);
        intent.putExtra("count_key", count);
        activity.startActivity(intent);
    }

    /**
     * 收藏列表
     *
     * @param activity
     * @param type
     */
    public static void goCollectList(Activity activity, int type, SendFromImToIm sendFromImToIm) {
        Intent intent = new Intent(activity, CollectListActivity.class);
        // The IM payload always goes into the Bundle, even when it is null. Only whether it is
        // null decides how the screen is started.
        intent.putExtra("extra_type", type);
        Bundle b = new Bundle();
        b.putSerializable("extra_sendfromimtoim", sendFromImToIm);
        intent.putExtras(b);
        // A non-null payload opens the list for a result under COLLECT_IM. Without one, the list
        // opens as a plain screen and returns nothing.
        if (sendFromImToIm != null) {
            activity.startActivityForResult(intent, Constants.RequestCode.COLLECT_IM);
        } else {
            activity.startActivity(intent);
        }
    }

    /**
     * 收藏详情
     *
     * @param activity
     * @param bean
     */
    public static void goCollectTextImgDetailActivity(Activity activity, CollectList bean) {
        Intent intent = new Intent(activity, CollectTextImgDetailActivity.class);
        Bundle b = new Bundle();
        // The whole CollectList bean is passed as a Serializable under "extra_mdata".
        b.putSerializable("extra_mdata", bean);
        intent.putExtras(b);
        activity.startActivity(intent);
    }


    public static void goTarento(Activity activity) {
        Intent intent = new Intent(activity, UserPeopleSimpleListActivity.class);
        // The PeopleType.TARENTO extra selects this list's mode. goSamePeoplePrivate opens the
        // same screen with no "type" extra at all.
        intent.putExtra("type", Constants.PeopleType.TARENTO);
        activity.startActivity(intent);
    }

    /**
     * 最多相同的人
     *
     * @param activity
     */
    public static void goSamePeople(final BaseActivity activity) {
        //1.判断是否注册
        if (TextUtils.isEmpty(IApplication.getInstance().getLoginUser().getPhone())) {
            // An empty phone number on the login user counts as an unregistered account. In that
            // case the registration prompt appears, and the list opens only after registration
            // completes. Registered users go straight to the list. getLoginUser must not return
            // null here.
            activity.showRegist(activity.getString(R.string.fast_regist_title_mostsame), new PopStartRegistFragment.RegistCompleteListener() {

                @Override
                public void onCompleteClick(People user) {
                    // uid + "" turns the numeric uid into the string key that WriteUserToLoaclUtil
                    // stores the new user under.
                    WriteUserToLoaclUtil.writeToLocal(user, user.getUid() + "");
                    goSamePeoplePrivate(activity);
                }
            }, 2);
        } else {
            //跳转
            goSamePeoplePrivate(activity);
        }
    }

    private static void goSamePeoplePrivate(BaseActivity activity) {
        Intent intent = new Intent(activity, UserPeopleSimpleListActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 举报
     */
    public static void onReportInputText(Context context, long id, int source, int type) {
        Intent intent = new Intent(context, ReportInputText.class);
        // The reported item's id, its source and its type travel as three separate extras with
        // upper-case keys.
        intent.putExtra("REPORTID", id);
        intent.putExtra("REPORTSOURCE", source);
        intent.putExtra("REPORTTYPE", type);
        context.startActivity(intent);
    }

    /**
     * 评论
     */

    public static void showComment(Context context, CommentEvent.CommentType type, long id, long topId, String finalName, boolean isAdmin) {
        Intent intent = new Intent(context, CommentActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("topId", topId);
        intent.putExtra("finalName", finalName);
        // type is a CommentEvent.CommentType enum. putExtra stores it as a Serializable, since
        // Java enums implement Serializable.
        intent.putExtra("type", type);
        intent.putExtra("isAdmin", isAdmin);
        context.startActivity(intent);
    }

    /**
     * 评论
     *
     * @param context
     * @param id
     * @param type
     * @param isAdmin ：是否为管理员
     */
    public static void showComment(Context context, long id, CommentEvent.CommentType type, boolean isAdmin) {
        // This short form fills topId with 0 and finalName with null before delegating.
        showComment(context, type, id, 0, null, isAdmin);
    }

    /**
     * 显示WebviewActivity
     */

    public static void goWebviewActivity(Activity activity, String title, String content, int type) {
        // type, title and content are passed through as given; this method does not interpret
        // them.
        Intent intent = new Intent(activity, WebviewsActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        activity.startActivity(intent);

    }


    /**
     * 显示拨打电话的对话框
     *
     * @param activity
     * @param phone
     */
    public static void showPhoneDialog(final Context activity, final String phone) {
        // A null or empty number shows a toast and opens no dialog.
        if (TextUtils.isEmpty(phone)) {
            toastMessage(activity, R.string.default_phone_empty);
        } else {
            // The string resource is formatted with the number and passed through Html.fromHtml,
            // so markup in the resource shows as styled text. The null labels keep the layout's
            // default button texts, and touching outside dismisses the dialog without dialing.
            showCenterDialog(activity, Html.fromHtml(activity.getResources().getString(R.string.call_phone, phone)), null, null, new OnClickListener() {
                public void onClick(View v) {
                    showPhone(activity, phone);
                }
            }, true);
        }
    }

    /**
     * 显示拨打电话对话框
     *
     * @param context
     * @param phone
     */
    private static void showPhone(final Context context, final String phone) {
        try {
            // ACTION_DIAL only opens the dialer with the number filled in, and the user still
            // places the call. Any exception, such as having no dialer app, is printed and
            // otherwise ignored.
            Intent phoneIntent = new Intent("android.intent.action.DIAL",
                    Uri.parse("tel:" + phone));
            context.startActivity(phoneIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 启动城市选择界面
     *
     * @param activity
     * @param locationId 默认选择城市
     */
    public static void showCitySelect(Activity activity, int locationId) {
        // This overload turns off the whole-country option, sends no beforeMap flag and uses the
        // CITY_SELECT request code.
        showCitySelect(activity, locationId, false);
    }

    /**
     * @param canSelectAllCity 是否可以选择全国
     */
    public static void showCitySelect(Activity activity, int locationId, boolean canSelectAllCity, Boolean... beforeMap) {
        showCitySelect(activity, locationId, canSelectAllCity, Constants.RequestCode.CITY_SELECT, beforeMap);
    }


    public static void showCitySelect(Activity activity, int locationId, boolean canSelectAllCity, int requestCode, Boolean... beforeMap) {
        Intent intent = new Intent(activity, CitySelectActivity.class);
        intent.putExtra("location_id", locationId);
        intent.putExtra("select_all_city", canSelectAllCity);
        // Only the first beforeMap value is read. With none given, the "show_before_map" extra is
        // left out rather than set to false.
        if (beforeMap != null && beforeMap.length > 0) {
            intent.putExtra("show_before_map", beforeMap[0]);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 选择筛选条件
     *
     * @param activity
     * @param type
     * @param locationId 城市location_id
     * @param sex        性别
     * @param tags       标签列表
     */
    public static void showMenuFilter(BaseActivity activity, int type, long locationId, int sex, int actionStatus, ArrayList<Tag> tags) {
        // Started as a plain screen, not for a result. The tags list is passed as a Serializable
        // ArrayList, so every Tag in it must be serializable when the Intent is delivered.
        Intent intent = new Intent(activity, MenuFilterActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("locationId", locationId);
        intent.putExtra("sex", sex);
        intent.putExtra("actionStatus", actionStatus);
        intent.putExtra("tags", tags);
        activity.startActivity(intent);
    }

    /**
     * 搜索界面
     *
     * @param activity
     */
    public static void showMenuSearch(BaseActivity activity, int type) {
        Intent intent = new Intent(activity, SearchMenuActivity.class);
        // Uses the same zero-animation start as the relation search. The hint is always the
        // generic search hint from resources.
        intent.putExtra("hint", activity.getString(R.string.search_hint_search));
        intent.putExtra("type", type);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    /**
     * 显示默认消息
     *
     * @param cont 上下文
     * @param msg  内容
     */
    public static void toastMessage(Context cont, String msg) {
        // A null context is ignored, so a call made after the screen is gone shows nothing instead
        // of throwing.
        if (cont != null) {
            OwnToast.makeToast(cont, msg).show();
        }
    }

    /**
     * 显示默认消息
     */
    public static void toastMessage(Context cont, int msg) {
        if (cont != null) {
            OwnToast.makeToast(cont, msg).show();
        }
    }

    /**
     * 显示默认消息
     *
     * @param time 0 短时间 1 长时间
     */
    public static void toastMessage(Context cont, String msg, int time) {
        if (cont != null) {
            long showT = time;
            // Maps time 0 to 1000 ms and time 1 to 2000 ms. Any other value is used directly as
            // milliseconds; for example, 3500 shows the toast for 3500 ms.
            if (time == 0) {
                showT = 1000L;
            } else if (time == 1) {
                showT = 2000L;
            }
            OwnToast.makeToast(cont, msg, showT).show();
        }
    }

    /**
     * 显示CenterDialog
     *
     * @param cancelabel true是能点击外部取消 , false是不能点击外部取消
     */
    public static Dialog showCenterDialog(Context context, CharSequence message, String positive, String negative, OnClickListener listener, boolean cancelabel) {

        // Delegates with a null cancel callback, so the cancel button only closes the dialog.
        return showCenterDialogWithCancleCallback(context, message, positive, negative, listener, null, cancelabel);
    }

    /**
     * 显示CenterDialog
     *
     * @param cancelabel true是能点击外部取消 , false是不能点击外部取消
     */
    public static Dialog showCenterDialogWithCancleCallback(Context context, CharSequence message, String positive,
                                                            String negative, OnClickListener sureListener, OnClickListener cancelListener, boolean cancelabel) {
        // Both buttons close the dialog first and then call their listener, so a listener can open
        // another dialog without this one still showing. The dialog is returned already shown, so
        // callers can close it themselves.
        final Dialog dialog = new Dialog(context, R.style.Dialog_Center);
        dialog.setCanceledOnTouchOutside(cancelabel);

        final View inflate = LayoutInflater.from(context).inflate(R.layout.widget_dialog_center, null);
        TextView dialog_center_content = (TextView) inflate.findViewById(R.id.dialog_center_content);
        TextView dialog_center_cancel = (TextView) inflate.findViewById(R.id.dialog_center_cancel);
        TextView dialog_center_sure = (TextView) inflate.findViewById(R.id.dialog_center_sure);

        // With no message, the content text and the R.id.dialog_split divider are hidden, leaving
        // only the buttons.
        if (TextUtils.isEmpty(message)) {
            dialog_center_content.setVisibility(View.GONE);
            inflate.findViewById(R.id.dialog_split).setVisibility(View.GONE);
        } else {
            dialog_center_content.setText(message);
        }

        // A null or empty label keeps the button text defined in the layout.
        if (!TextUtils.isEmpty(positive)) {
            dialog_center_sure.setText(positive);
        }
        if (!TextUtils.isEmpty(negative)) {
            dialog_center_cancel.setText(negative);
        }


        dialog_center_cancel.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }

                // cancelListener receives the cancel button view. Touching outside or pressing
                // back closes the dialog without calling either listener.
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
            }
        });
        dialog_center_sure.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }

                if (sureListener != null) {
                    sureListener.onClick(v);
                }
            }
        });

        dialog.setContentView(inflate);
        dialog.show();
        return dialog;
    }

    /**
     * 打开活动详情
     *
     * @param actionId 活动ID
     */
    public static void showActionDetail(Activity activity, long actionId) {
        // Forwards an empty fromTag to the String overload, so the "tag_id" extra is never set on
        // this path.
        showActionDetail(activity, "", actionId);
    }

    /**
     * 打开活动详情
     *
     * @param actionId 活动ID
     */
    public static void showActionDetail(Activity activity, long actionId, Integer tagId) {
        // Sends the Integer tagId, which may be null, instead of "from_tag". Apart from action_id,
        // the two detail overloads set different extras.
        Intent intent = new Intent(activity, PublicActionDetailActivity.class);
        intent.putExtra("action_id", actionId);
        intent.putExtra("tag_id", tagId);
        activity.startActivity(intent);
    }

    public static void showActionDetail(Activity activity, String fromTag, long actionId) {
        Intent intent = new Intent(activity, PublicActionDetailActivity.class);
        intent.putExtra("action_id", actionId);
        intent.putExtra("from_tag", fromTag);
        activity.startActivity(intent);
    }

    /**
     * 显示自定义输入框
     *
     * @param activity
     * @param hintName
     * @param titleName
     * @param textName
     * @param maxLength
     * @param requestCode
     * @param isAllowNull
     */
    public static void showTextEditSimple(Activity activity, String hintName, String titleName, String textName, int maxLength, TextEditSimpleActivity.OnValidateInputContent check, boolean isAllowNull, int... requestCode) {
        // The keys come from constants on TextEditSimpleActivity. The edited text returns to the
        // caller's onActivityResult.
        Intent intent = new Intent(activity, TextEditSimpleActivity.class);
        intent.putExtra(TextEditSimpleActivity.HITNAME, hintName);
        intent.putExtra(TextEditSimpleActivity.TITLENAME, titleName);
        intent.putExtra(TextEditSimpleActivity.TEXTVNAME, textName);
        intent.putExtra(TextEditSimpleActivity.TEXTVMAX, maxLength);
        intent.putExtra(TextEditSimpleActivity.ISALLOWNULL, isAllowNull);
        // The validator is added only when non-null, so the editor receives no TEXTVCHECK extra
        // when no check is wanted.
        if (check != null) {
            Bundle b = new Bundle();
            b.putSerializable(TextEditSimpleActivity.TEXTVCHECK, check);
            intent.putExtras(b);
        }
        // Only the first requestCode value is used. With none given, the code falls back to
        // Constants.RequestCode.TEXT_EDIT_SIMPLE.
        if (requestCode.length == 0) {
            activity.startActivityForResult(intent, Constants.RequestCode.TEXT_EDIT_SIMPLE);
        } else {
            activity.startActivityForResult(intent, requestCode[0]);
        }
    }

    /**
     * 显示一个单选框
     *
     * @param context
     * @param title
     * @param arrayId
     * @param itemClickListener
     */
    public static void showSingleChoiceItemsDialog(Context context, String title, int arrayId, int defaultIndex,
                                                   DialogInterface.OnClickListener itemClickListener, String positive,
                                                   DialogInterface.OnClickListener positiveClickListener, String negative,
                                                   DialogInterface.OnClickListener negativeClickListener) {

        // The dialog is shown at once and not returned, so callers close it only through the
        // DialogInterface passed to their listeners. Under the AlertDialog contract, a
        // defaultIndex of -1 preselects no item.
        new AlertDialog.Builder(context).
                setTitle(title).setSingleChoiceItems(arrayId, defaultIndex, itemClickListener).setPositiveButton(positive, positiveClickListener).setNegativeButton(negative, negativeClickListener).show();
    }


    /**
     * 清除缓存
     */
    public static void clearAppCache(Activity activity) {
        // Clears in this order: the image loader's memory and disk caches, Fresco's main disk
        // cache, the app's internal and external cache folders, and finally the DiskLruCache. Only
        // the last step's IOException and IllegalArgumentException are caught, so an exception in
        // an earlier step stops the remaining steps.
        ImageLoaderUtil.clearMemoryCache();
        ImageLoaderUtil.clearDiskCache();
        Fresco.getImagePipelineFactory().getMainDiskStorageCache().clearAll();
        DataClearUtil.cleanInternalCache(activity);
        DataClearUtil.cleanExternalCache(activity);
        try {
            DiskLruCache cache = DiskLruCacheUtil.getInstance();
            cache.delete();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    public static void estimate(BaseActivity activity) {
        try {
            Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception e) {
            toastMessage(activity, R.string.open_market_failure);
            e.printStackTrace();
        }
    }


    public static void showEditPublishingActivities(Activity activity, Action activityBean, int requestCode, int... circleID) {

    }

    /**
     * 编辑发布公开活动
     *
     * @param activity
     * @param creater
     * @param bean
     */
    @Deprecated
    public static void goPublishPublicActivity(BaseActivity activity, ActivityCreater creater, DraftsBean bean) {
        // Deprecated shortcut that passes type 1.
        goPublishPublicActivity(activity, creater, bean, 1);
    }

    @Deprecated
    public static void goPublishPublicActivity(BaseActivity activity, ActivityCreater creater, DraftsBean bean, int type) {
        // A null activity does nothing. A user with no phone number gets a dialog whose register
        // button goes to LoginUIHelper.goRegist1. Everyone else goes to the publish screen.
        if (activity != null) {
            if (TextUtils.isEmpty(IApplication.getInstance().getLoginUser().getPhone())) {
                showCenterDialog(activity, activity.getString(R.string.dialog_publish_active_need_regist),
                        activity.getString(R.string.account_register), null, new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                LoginUIHelper.goRegist1(activity);
                            }
                        }, true);
            } else {
                goPublishPublicActivityPrivate(activity, creater, bean, type);
            }
        }
    }

    @Deprecated
    private static void goPublishPublicActivityPrivate(BaseActivity activity, ActivityCreater creater, DraftsBean bean, int type) {
        Intent intent = new Intent(activity, PublishActivitys.class);
        Bundle bundle = new Bundle();
        // The draft and the creator are each optional and added only when non-null. "type" is
        // always set.
        if (bean != null) {
            bundle.putSerializable("draft_extra", bean);
        }
        if (creater != null) {
            bundle.putSerializable("action_extra", creater);
        }
        bundle.putInt("type", type);

        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * 发布活动
     * @param activity
     * @param actionBundle
     */
    public static void publisActivity(BaseActivity activity, ActionBundle actionBundle) {
        // Uses the same registration check as goPublishPublicActivity. A null actionBundle is
        // checked only after that check, so an unregistered user still sees the dialog, while a
        // registered user with no bundle gets nothing.
        if (activity != null) {
            if (TextUtils.isEmpty(IApplication.getInstance().getLoginUser().getPhone())) {
                showCenterDialog(activity, activity.getString(R.string.dialog_publish_active_need_regist),
                        activity.getString(R.string.account_register), null, new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                LoginUIHelper.goRegist1(activity);
                            }
                        }, true);
            } else {
                if(actionBundle == null){
                    return;
                }
                Intent intent = new Intent(activity, PublishActivitys.class);
                // The extras are copied in from actionBundle.getBundle() rather than nested under
                // a single key.
                intent.putExtras(actionBundle.getBundle());
                activity.startActivity(intent);
            }
        }
    }



    /**
     * 打开电话选择
     *
     * @param activity
     * @param preId
     * @param requestCode
     */
    public static void showPhoneSelect(BaseActivity activity, int preId, int requestCode) {
        // Opens the same LocationSelectActivity as showLocationSelect, but with "selectPhone" set
        // to true and only preId.
        Intent intent = new Intent(activity, LocationSelectActivity.class);
        intent.putExtra("selectPhone", true);
        intent.putExtra("preId", preId);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 打开地址选择
     *
     * @param activity
     * @param level
     * @param preId       上一级选择的ID
     * @param requestCode
     */
    public static void showLocationSelect(BaseActivity activity, int level, int preId, int fatherId, String fatherName, int requestCode) {
        // "selectPhone" is false here, and the level and the parent's id and name are passed
        // alongside preId.
        Intent intent = new Intent(activity, LocationSelectActivity.class);
        intent.putExtra("selectPhone", false);
        intent.putExtra("level", level);
        intent.putExtra("preId", preId);
        intent.putExtra("fatherId", fatherId);
        intent.putExtra("fatherName", fatherName);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 打开标签选择无限制
     *
     * @param activity
     * @param tagType      标签类型
     * @param selectedTags 已选择的
     * @param requestCode
     */
    public static void showTagSelect(BaseActivity activity, long tagType, ArrayList<Tag> selectedTags, int requestCode) {
        // This variant passes 0 as limitCount.
        showTagSelect(activity, tagType, selectedTags, 0, requestCode);
    }

    /**
     * 打开标签选择可限制
     *
     * @param activity
     * @param tagType      标签类型
     * @param selectedTags 已选择的
     * @param limitCount   限制条目
     * @param requestCode
     */
    public static void showTagSelect(BaseActivity activity, long tagType, ArrayList<Tag> selectedTags, int limitCount, int requestCode) {
        Intent intent = new Intent(activity, TagSelectActivity.class);
        intent.putExtra("tagType", tagType);
        intent.putExtra("selectedTags", selectedTags);
        intent.putExtra("limitCount", limitCount);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void showMapLocation(Activity activity, LocationBean locationBean, int requestCode, int titleResId) {
        Intent intent = new Intent(activity, BaiduMapLocationActivity.class);
        // The LocationBean is sent under "locationName" with "locationState" false, plus a title
        // resource id. editMapLocation(District) opens the same screen with "locationState" true.
        intent.putExtra("locationName", locationBean);
        intent.putExtra("locationState", false);
        intent.putExtra("locationTitle", titleResId);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void editMapLocation(Activity activity, LocationBean locationBean, int requestCode) {
        // Editing starts from city selection rather than the map. It reuses showCitySelect with
        // the whole-country option off and beforeMap true, and uses location id 0 when the bean is
        // null.
        showCitySelect(activity, locationBean == null ? 0 : locationBean.getLocationId(), false, requestCode, true);
    }

    public static void editMapLocation(Activity activity, District district) {
        Intent intent = new Intent(activity, BaiduMapLocationActivity.class);
        // Opens the map screen directly with a District, always under the request code MAP_CODE.
        intent.putExtra("locationState", true);
        intent.putExtra("district", district);
        activity.startActivityForResult(intent, Constants.RequestCode.MAP_CODE);
    }

    /**
     * 打开联系人界面
     *
     * @param context    上下文
     * @param showJoin   是否显示已加入的联系人
     * @param showUnjoin 是否显示邀请
     */
    public static void showContacts(Context context, boolean showJoin, boolean showUnjoin, int... itemClickType) {
        Intent intent = new Intent(context, ContactsActivity.class);
        // This is the non-share mode. Only the first itemClickType value is used, and the extra is
        // left out when none is given.
        intent.putExtra("share", false);
        intent.putExtra("showJoin", showJoin);
        intent.putExtra("showUnjoin", showUnjoin);
        if (itemClickType.length > 0) {
            intent.putExtra("item_click_type", itemClickType[0]);
        }
        context.startActivity(intent);
    }

    /**
     * 打开联系人界面
     *
     * @param context 上下文
     * @param content 短信内容
     * @param uri     短信图片Uri
     */
    public static void showContacts(Context context, String content, String uri) {
        Intent intent = new Intent(context, ContactsActivity.class);
        // Share mode passes the SMS text and image uri, and always hides joined contacts while
        // showing the ones to invite.
        intent.putExtra("share", true);
        intent.putExtra("content", content);
        intent.putExtra("uri", uri);
        intent.putExtra("showJoin", false);
        intent.putExtra("showUnjoin", true);
        context.startActivity(intent);
    }

    /**
     * 打开消息通知界面
     *
     * @param context
     */
    public static void showMessageNotification(Context context) {
        Intent intent = new Intent(context, RemindDetailActivity.class);
        context.startActivity(intent);
    }

    /**
     * 打开标签选择
     *
     * @param activity
     * @param tagType          标签类型
     * @param limitCount       限制选择的数量
     * @param customLimitCount 是否自定义限制数量
     * @param selectedTags     已选择的
     */
    public static void showSearchTag(BaseActivity activity, long tagType, int limitCount, boolean customLimitCount, ArrayList<Tag> selectedTags) {
        // Started as a plain screen with no animation, so any chosen tags cannot return through
        // onActivityResult. The current selection is passed as a Serializable list.
        Intent intent = new Intent(activity, SearchTagActivity.class);
        intent.putExtra("hint", activity.getString(R.string.search_hint_search));
        intent.putExtra("tagType", tagType);
        intent.putExtra("limitCount", limitCount);
        intent.putExtra("customLimitCount", customLimitCount);
        intent.putExtra("selectedTags", selectedTags);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    /**
     * @param vduration   初始时长
     * @param ResuestCode 选择本地音乐的requestCode
     */
    public static void toLocalMusicListActivity(Activity activity, float vduration, int ResuestCode) {
        // onlyChoose defaults to false.
        toLocalMusicListActivity(activity, vduration, ResuestCode, false);
    }

    /**
     * @param vduration   初始时长
     * @param ResuestCode 选择本地音乐的requestCode
     * @param onlyChoose  是否仅选择
     */
    public static void toLocalMusicListActivity(Activity activity, float vduration, int ResuestCode, boolean onlyChoose) {
        Intent intent = new Intent(activity, LocalMusicListActivity.class);
        // The float duration travels under the key "extra".
        intent.putExtra("extra", vduration);
        intent.putExtra("only_choose", onlyChoose);
        activity.startActivityForResult(intent, ResuestCode);
    }

    public static void toLocalVideoListActivity(Activity activity) {
        Intent intent = new Intent(activity, LocalVideoListActivity.class);
        // The request code is fixed at 106, so the caller's result handler must test for that
        // literal.
        activity.startActivityForResult(intent, 106);
    }

    /**
     * 打开搜索联系人
     * <p/>
     * hint 显示信息
     * share 是否是分享短信
     * content 短信信息
     * uri 短信uri
     * type 0为已加入，1未加入
     *
     * @param activity
     * @param share
     * @param content
     * @param uri
     * @param type
     */
    public static void showSearchContact(Activity activity, boolean share, String content, String uri, int type,
                                         ArrayList<Contacts> contacts) {
        Intent intent = new Intent(activity, SearchContactsActivity.class);
        // Type 0 picks the joined-contacts hint; any other value picks the not-joined hint, so
        // type 1 gets search_hint_contacts_unjoin. The contacts list travels as a Serializable.
        intent.putExtra("hint", type == 0 ? activity.getString(R.string.search_hint_contacts_joined)
                : activity.getString(R.string.search_hint_contacts_unjoin));
        intent.putExtra("share", share);
        intent.putExtra("content", content);
        intent.putExtra("uri", uri);
        intent.putExtra("type", type);
        intent.putExtra("contacts", contacts);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    public static Dialog initCenterDialog(final Context context, LinearLayout layout) {
        // Creates the dialog but does not show it, and touching outside closes it.
        // showPhoneApplyDialog shows the result itself, while showEditAlbumDialog returns it
        // unshown.
        final Dialog dialog = new Dialog(context, R.style.Dialog_Center);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(layout);
        return dialog;
    }

    /**
     * 手机号申请
     *
     * @param activity
     */
    public static void showPhoneApplyDialog(final Activity activity, final OnClickListener onSureClickListener) {
        // The confirm button starts disabled and turns on once the field holds at least 7
        // characters. On click, the text is checked with StringUtils.regexCheckPhoneWithTel, and
        // only a valid number reaches the caller.
        final LinearLayout inflate = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.widget_dialog_activity_apply, null);
        final Dialog applyDialog = UIHelper.initCenterDialog(activity, inflate);
        final EditText dialog_et_contact = (EditText) inflate.findViewById(R.id.dialog_et_contact);
        final TextView dialog_sure = (TextView) inflate.findViewById(R.id.dialog_contact_sure);
        TextView dialog_cancel = (TextView) inflate.findViewById(R.id.dialog_contact_cancel);
        dialog_sure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = dialog_et_contact.getText().toString();
                if (StringUtils.regexCheckPhoneWithTel(phone)) {
                    // The number is stored on the clicked confirm button's tag, so
                    // onSureClickListener reads it with v.getTag(). That listener is called
                    // without a null check, so it must not be null.
                    v.setTag(phone);
                    onSureClickListener.onClick(v);
                    if (applyDialog != null && applyDialog.isShowing()) {
                        applyDialog.cancel();
                    }
                } else {
                    // Invalid input keeps the dialog open. The error text appears only when the
                    // activity is a BaseActivity.
                    if (activity != null && activity instanceof BaseActivity) {
                        ((BaseActivity) activity).showText(activity.getString(R.string.phone_validate));
                    }
                }
            }
        });
        dialog_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (applyDialog != null && applyDialog.isShowing()) {
                    applyDialog.cancel();
                }
            }
        });
        dialog_et_contact.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only checks the length: "123456" (6 characters) keeps the button disabled, and a
                // seventh character enables it. Real validation happens on click.
                if (s.length() < 7) {
                    dialog_sure.setEnabled(false);
                    dialog_sure.setTextColor(activity.getResources().getColor(R.color.dialog_ios_disable_text));
                } else {
                    dialog_sure.setEnabled(true);
                    dialog_sure.setTextColor(activity.getResources().getColor(R.color.text_blue_dark));
                }
            }
        });

        // The watcher fires only on changes, so this initial disabled state covers the empty field
        // before any typing.
        dialog_sure.setEnabled(false);
        dialog_sure.setTextColor(activity.getResources().getColor(R.color.dialog_ios_disable_text));
        applyDialog.show();
        // Runs 200 ms after the dialog is shown. toggleSoftInput flips the keyboard's current
        // state, so it opens the keyboard when it is hidden. The Handler binds to the calling
        // thread's Looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 200);
    }


    /**
     * 添加相册/编辑相册
     *
     * @param activity
     * @param albumBean
     * @param onSureClickListener
     * @return
     */
    public static Dialog showEditAlbumDialog(final Activity activity, UserAlbumBean albumBean, final OnClickListener onSureClickListener) {
        // The dialog is returned without being shown, so the caller must call show(). A null
        // albumBean leaves the name empty and the radio group as laid out.
        final LinearLayout inflate = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.dialog_manage_album, null);
        final Dialog editDialog = UIHelper.initCenterDialog(activity, inflate);
        final EditText dialog_et_contact = (EditText) inflate.findViewById(R.id.album_nameEdt);
        TextView dialog_sure = (TextView) inflate.findViewById(R.id.dialog_contact_sure);
        TextView dialog_cancel = (TextView) inflate.findViewById(R.id.dialog_contact_cancel);
        final RadioGroup persimmonGrp = (RadioGroup) inflate.findViewById(R.id.permission_seeRadiobGrp);
        if (albumBean != null) {
            if (!TextUtils.isEmpty(albumBean.getName())) {
                dialog_et_contact.setText(albumBean.getName());
            }
            // openType 0, 1 and 2 check the all, friends and owner buttons. Any other value leaves
            // the group unchanged.
            switch (albumBean.getOpenType()) {
                case 0:
                    persimmonGrp.check(R.id.all_seeRadioBtn);
                    break;
                case 1:
                    persimmonGrp.check(R.id.friend_seeRadioBtn);
                    break;
                case 2:
                    persimmonGrp.check(R.id.owen_seeRadioBtn);
                    break;
            }
        }
        dialog_sure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = dialog_et_contact.getText().toString();
                if (!TextUtils.isEmpty(content)) {
                    // The results ride on the confirm button as keyed tags: the name under
                    // R.id.album_nameEdt, and the checked radio id under
                    // R.id.permission_seeRadiobGrp. RadioGroup reports -1 when no button is
                    // checked.
                    v.setTag(R.id.album_nameEdt, dialog_et_contact.getText().toString());
                    v.setTag(R.id.permission_seeRadiobGrp, persimmonGrp.getCheckedRadioButtonId());
                    if(onSureClickListener != null){
                        onSureClickListener.onClick(v);
                    }
                    if (editDialog != null && editDialog.isShowing()) {
                        editDialog.cancel();
                    }
                } else {
                    // An empty name shows a toast and keeps the dialog open for correction.
                    toastMessage(activity, R.string.empty_album_name);
                }
            }
        });
        dialog_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editDialog != null && editDialog.isShowing()) {
                    editDialog.cancel();
                }
            }
        });
        return editDialog;
    }


    /**
     * 跳转草稿箱
     */
    public static void goDraftsBox(Context activity) {
        Intent intent = new Intent(activity, UserDraftsActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 我的订单
     *
     * @param activity
     */
    public static void goMyOrder(Context activity) {
        Intent intent = new Intent(activity, UserOrderActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 会员
     */
    public static void showMemberActivity(Context mContext, Bundle bundle) {
        Intent intent = new Intent(mContext, UserNormalMenberActivity.class);
        // The caller's bundle is merged into the Intent's extras. showMicroMemberActivity does the
        // same for the micro-action member screen.
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

    /**
     * 微行动会员
     */
    public static void showMicroMemberActivity(Context mContext, Bundle bundle) {
        Intent intent = new Intent(mContext, MicroActionUserMenberActivity.class);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

    /**
     * 显示列表对话框
     *
     * @param activity
     * @param title
     * @param items
     * @param listener
     * @return
     */
    public static Dialog showListDialog(final BaseActivity activity, String title, ArrayList<Integer> items, final OnDialogItemClickListener listener) {
        // Touching outside closes the list. Each row click closes the dialog and then calls the
        // listener, which must not be null.
        final Dialog dialog = new Dialog(activity, R.style.Dialog_Center);
        dialog.setCanceledOnTouchOutside(true);

        final View inflate = LayoutInflater.from(activity).inflate(R.layout.widget_dialog_list, null);
        TextView dialog_center_title = (TextView) inflate.findViewById(R.id.dialog_center_title);
        dialog_center_title.setText(title);

        ListView dialog_list = (ListView) inflate.findViewById(R.id.dialog_list);
        ListDialogAdapter adapter = new ListDialogAdapter(activity, dialog_list);
        adapter.setData(items);
        dialog_list.setAdapter(adapter);
        dialog_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                // The value passed on is the clicked row's tag, not its position. The adapter must
                // tag each row with an Integer, or the cast or its unboxing throws.
                listener.onDialogItemClick((Integer) view.getTag());
            }
        });
        dialog.setContentView(inflate);
        dialog.show();
        return dialog;
    }

    public static Dialog showCenterDialog4Hint(final Activity activity, String message, final OnClickListener listener) {
        // Returns null for a finishing activity without creating any window, so callers must
        // handle a null result.
        if (activity.isFinishing()) {
            return null;
        }

        final Dialog dialog = new Dialog(activity, R.style.Dialog_Center);
        // Touching outside does not close this hint; only its button or the back key does.
        dialog.setCanceledOnTouchOutside(false);

        final View inflate = LayoutInflater.from(activity).inflate(R.layout.widget_dialog_center_hint, null);
        TextView dialog_center_content = (TextView) inflate.findViewById(R.id.dialog_center_content);
        TextView dialog_center_sure = (TextView) inflate.findViewById(R.id.dialog_center_sure);

        dialog_center_content.setText(message);

        // The listener runs on every dismissal, from the button or the back key, and always
        // receives a null view. It acts as a closed callback and must not use its argument.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.onClick(null);
                }
            }
        });

        dialog_center_sure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        dialog.setContentView(inflate);
        dialog.show();
        return dialog;
    }

    public static void sendSms(BaseActivity activity, String phone, String content) {
        try {
            // Opens the messaging app with an ACTION_VIEW of the mms-sms type, passing the body
            // and address as extras. Any failure shows open_sms_failure through showText.
            Intent it = new Intent(Intent.ACTION_VIEW);
            it.putExtra("sms_body", content);
            it.putExtra("address", phone);
            it.setType("vnd.android-dir/mms-sms");
            activity.startActivity(it);
        } catch (Exception e) {
            activity.showText(R.string.open_sms_failure);
            e.printStackTrace();
        }
    }

    public static void sendSms(BaseActivity activity, String phone, String content, String uri) {
        try {
            // Targets the platform messaging compose screen by class name, with the image
            // attached. If that screen is missing, or uri is null so Uri.parse throws, the catch
            // falls back to the text-only overload and the image is dropped.
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(uri));
            intent.putExtra("address", phone);
            intent.putExtra("sms_body", content);
            intent.setType("image/*");
            intent.setClassName("com.android.mms", "com.android.mms.ui.ComposeMessageActivity");
            activity.startActivity(intent);
        } catch (Exception e) {
            sendSms(activity, phone, content);
        }
    }

    /**
     * 发送邮件
     *
     * @param title
     * @param content
     * @param img
     */
    public static void sendEmail(BaseActivity activity, String title, String content, File... img) {
        try {
            // Intent.setData clears a type set earlier, and setType clears the data. Without an
            // attachment, the Intent carries only the mailto: data. With one, the later setType
            // removes mailto:, leaving ACTION_SEND with the octet-stream type.
            Intent data = new Intent(Intent.ACTION_SENDTO);
            data.setType("text/plain");
            data.setData(Uri.parse("mailto:"));
            data.putExtra(Intent.EXTRA_SUBJECT, title);
            data.putExtra(Intent.EXTRA_TEXT, content);
            // Only the first file is attached, and attaching switches to a send action with a
            // generic binary stream type.
            if (img.length > 0) {
                data.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(img[0]));
                data.setAction(Intent.ACTION_SEND);
                data.setType("application/octet-stream");
            }
            activity.startActivity(data);
        } catch (Exception e) {
            // Any failure, including having no mail app, shows open_email_failure.
            toastMessage(activity, R.string.open_email_failure);
            e.printStackTrace();
        }
    }

    public static ActionSheet showActionSheet(BaseActivity mActivity, int[] nameItems, ActionSheet.ActionSheetListener listener) {
        // Boxes each int into a list for the builder in the same order. The sheet is shown through
        // the support FragmentManager and then returned.
        ArrayList<Integer> sheetNameIds = new ArrayList<Integer>();
        for (int i = 0; i < nameItems.length; i++) {
            sheetNameIds.add(nameItems[i]);
        }
        return ActionSheet.createBuilder(mActivity, mActivity.getSupportFragmentManager())
                .setSheetTitles(sheetNameIds)
                .setOnSheetClickListener(listener)
                .show();
    }

    public interface OnDialogItemClickListener {
        /**
         * Receives the Integer taken from the clicked row's tag in showListDialog.
         */
        void onDialogItemClick(int id);
    }

    public static PopupWindow initSexPopupWindow(final Context context, final OnSwitchSex onSwitchSex) {
        // Builds the popup but does not show it; the caller positions it. The selection is kept in
        // the four option views' tags, with exactly one tagged true, starting with the whole
        // option. Each click moves the highlight and reports a SexStatus.
        final Resources resources = context.getResources();
        final ViewGroup menuView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.widget_popup_sex, null, true);
        // Width is the popup_width dimension in pixels, rounded to the nearest int by adding 0.5
        // before the cast: 150.6 becomes 151, and 150.4 becomes 150. Height wraps the content.
        final PopupWindow pw = new PopupWindow(menuView, (int) (resources.getDimension(R.dimen.popup_width) + 0.5),
                WindowManager.LayoutParams.WRAP_CONTENT, true);
        // A fully transparent background drawable is set together with outside touchability, so
        // touching outside the popup closes it.
        pw.setBackgroundDrawable(new ColorDrawable(0x00000000));
        pw.setOutsideTouchable(true);
        pw.setFocusable(true);
        // Focus in touch mode lets the menu view receive the key events handled just below.
        menuView.setFocusableInTouchMode(true);
        menuView.setOnKeyListener(new OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the first ACTION_DOWN of the menu key, with no repeats, closes a showing
                // popup and consumes the key. Other keys pass through.
                if ((keyCode == KeyEvent.KEYCODE_MENU) && (event.getRepeatCount() == 0) && (event.getAction() == KeyEvent.ACTION_DOWN) && pw.isShowing()) {
                    pw.dismiss();
                    return true;
                }
                return false;
            }
        });


        final TextView popup_man = (TextView) menuView.findViewById(R.id.popup_man);
        final TextView popup_woman = (TextView) menuView.findViewById(R.id.popup_woman);
        final TextView popup_neutral = (TextView) menuView.findViewById(R.id.popup_neutral);
        final TextView popup_whole = (TextView) menuView.findViewById(R.id.popup_whole);

        OnClickListener onClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any view id not listed falls back to WHOLE.
                SexStatus sexStatus = SexStatus.WHOLE;
                switch (v.getId()) {
                    case R.id.popup_man:
                        sexStatus = SexStatus.MAN;
                        break;
                    case R.id.popup_woman:
                        sexStatus = SexStatus.WOMAN;
                        break;
                    case R.id.popup_neutral:
                        sexStatus = SexStatus.NEUTRAL;
                        break;
                    case R.id.popup_whole:
                        sexStatus = SexStatus.WHOLE;
                        break;
                    default:
                        break;
                }

                pw.dismiss();

                // The old choice is found by its tag true, reset to white and tagged false. This
                // relies on exactly one view being tagged true: with none, preSelect is null and
                // the next line throws. Clicking the current choice again un-highlights it and
                // re-highlights it, leaving it unchanged.
                TextView preSelect = (TextView) menuView.findViewWithTag(true);
                preSelect.setTextColor(resources.getColor(R.color.white));
                preSelect.setTag(false);

                switch (sexStatus) {
                    case MAN:
                        TextView popup_man = (TextView) menuView.findViewById(R.id.popup_man);
                        popup_man.setTextColor(resources.getColor(R.color.popup_text_select));
                        popup_man.setTag(true);
                        break;
                    case WOMAN:
                        TextView popup_woman = (TextView) menuView.findViewById(R.id.popup_woman);
                        popup_woman.setTextColor(resources.getColor(R.color.popup_text_select));
                        popup_woman.setTag(true);
                        break;
                    case NEUTRAL:
                        TextView popup_neutral = (TextView) menuView.findViewById(R.id.popup_neutral);
                        popup_neutral.setTextColor(resources.getColor(R.color.popup_text_select));
                        popup_neutral.setTag(true);
                        break;
                    case WHOLE:
                        TextView popup_whole = (TextView) menuView.findViewById(R.id.popup_whole);
                        popup_whole.setTextColor(resources.getColor(R.color.popup_text_select));
                        popup_whole.setTag(true);
                        break;
                    default:
                        break;
                }

                // The callback runs after the popup is closed and the highlight updated. A null
                // callback is allowed.
                if (onSwitchSex != null) {
                    onSwitchSex.switchSex(sexStatus);
                }
            }
        };
        popup_man.setOnClickListener(onClickListener);
        popup_woman.setOnClickListener(onClickListener);
        popup_neutral.setOnClickListener(onClickListener);
        popup_whole.setOnClickListener(onClickListener);

        // Sets the starting state the click handler relies on: only the whole option carries tag
        // true.
        popup_man.setTag(false);
        popup_woman.setTag(false);
        popup_neutral.setTag(false);
        popup_whole.setTag(true);

        return pw;
    }


    public interface OnSwitchSex {
        /**
         * Receives the option picked in the popup; picking the whole option gives SexStatus.WHOLE.
         */
        void switchSex(SexStatus status);
    }

    public static void showPraisedPeople(Context mContext, int actionId, int type) {
        Intent intent = new Intent(mContext, PraisedPeopleActivity.class);
        // Both the action id and the praise type are sent as ints.
        intent.putExtra("action_id", actionId);
        intent.putExtra("praised_type", type);
        mContext.startActivity(intent);
    }

    /**
     * 活动、动态筛选
     *
     * @param mContext
     * @param type
     * @param statuse    对应标志
     * @param filtertype
     * @param userId     用户ID
     * @param title      标题
     */
    public static void goActionFilterActivity(Context mContext, long userId, int type, int statuse, int filtertype, String title) {
        Intent intent = new Intent(mContext, ActionOrShowFiltersActivity.class);
        // The user id is sent as a long; type, status and filter type are sent as ints; title is
        // shown as given.
        intent.putExtra("user_id", userId);
        intent.putExtra("action_filter_type", type);
        intent.putExtra("action_filter_status", statuse);
        intent.putExtra("filter_type", filtertype);
        intent.putExtra("title", title);
        mContext.startActivity(intent);
    }


    /**
     * 上传结果提示
     *
     * @param isFail：是否失败
     * @param resId：信息文案的ID
     * @param failMsg：失败原因
     */
    public static void showSuccessDialog(boolean isFail, int resId, final String... failMsg) {
        // The Handler is created on the calling thread, so the caller needs a Looper, and the
        // dialog is built on that thread. The new Thread only posts the work. About 300 ms later,
        // the dialog appears on whatever activity IApplication reports as current at that moment,
        // and nothing happens if there is none.
        final Handler myHandler = new Handler();
        Runnable r = new Runnable() {
            @Override
            public void run() {
                myHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        final Activity activity = IApplication.getInstance().getCurrentActivity();
                        if (activity != null) {
                            final Dialog dialog = new Dialog(activity, R.style.Dialog_Center);
                            View v = LayoutInflater.from(activity).inflate(R.layout.dialog_upload_state, null);
                            // Height is fixed at 280 dp, converted to pixels by
                            // DisplayUtil.dip2px. Width wraps the content.
                            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                    DisplayUtil.dip2px(280));
                            dialog.setContentView(v, lp);
                            TextView messageTv = (TextView) v.findViewById(R.id.noticeTv);
                            TextView reasonTv = (TextView) v.findViewById(R.id.reasonTv);
                            ImageView stateImg = (ImageView) v.findViewById(R.id.stateImg);
                            Button sureBtn = (Button) v.findViewById(R.id.shareBtn);
                            String message = activity.getResources().getString(resId);
                            messageTv.setText(message);
                            // On failure, the state image switches, and the reason appears only
                            // when the first failMsg value is non-empty. On success, the layout's
                            // default image and reason view are left as they are.
                            if (isFail) {
                                stateImg.setImageResource(R.mipmap.ic_publish_fail);
                                if (failMsg != null && failMsg.length > 0) {
                                    if (!TextUtils.isEmpty(failMsg[0])) {
                                        reasonTv.setVisibility(View.VISIBLE);
                                        reasonTv.setText(failMsg[0]);
                                    }
                                }
                            }
                            sureBtn.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                        }
                    }
                }, 300);
            }
        };
        new Thread(r).start();
    }

    public static Dialog showActionOrderDialog(final Activity activity, final ActionOrder order, final OnClickListener listener) {
        // This overload keeps the done button visible.
        return showActionOrderDialog(activity, order, listener, true);
    }

    public static Dialog showActionOrderDialog(final Activity activity, final ActionOrder order, final OnClickListener listener, boolean hasButton) {
        // Returns null without building anything when the activity is null or finishing.
        if (activity == null || activity.isFinishing()) {
            return null;
        }

        final Dialog dialog = new Dialog(activity, R.style.Dialog_Center);
        dialog.setCanceledOnTouchOutside(true);

        View inflate = LayoutInflater.from(activity).inflate(R.layout.dialog_action_order, null);
        //去掉详情按钮
        inflate.findViewById(R.id.order_opera_btn).setVisibility(View.GONE);

        TextView orderNum = (TextView) inflate.findViewById(R.id.order_num);
        TextView createTime = (TextView) inflate.findViewById(R.id.order_time);
        AutoImgView actionImg = (AutoImgView) inflate.findViewById(R.id.order_img);
        TextView titleTv = (TextView) inflate.findViewById(R.id.order_title);
        TextView feedTv = (TextView) inflate.findViewById(R.id.order_price_notice);
        TextView timeRangeTv = (TextView) inflate.findViewById(R.id.order_action_time);
        TextView addressTv = (TextView) inflate.findViewById(R.id.order_action_address);
        TextView contactTv = (TextView) inflate.findViewById(R.id.order_action_contact);
        TextView stateTv = (TextView) inflate.findViewById(R.id.order_state);
        Button doneBtn = (Button) inflate.findViewById(R.id.done);

        Resources resources = activity.getResources();
        // Every per-item field is read from the first entry of getOrderDetails(), so the order
        // needs at least one detail, and further details are not shown. The total amount is turned
        // into a String by concatenating it with "" for the format argument.
        orderNum.setText(resources.getString(R.string.order_num, order.getOrderId()));
        createTime.setText(DateUtil.format(order.getCreateTime()));
        titleTv.setText(order.getOrderName());
        feedTv.setText(resources.getString(R.string.order_fill_price, order.getTotalAmount() + ""));
        timeRangeTv.setText(resources.getString(R.string.order_action_time_range,
                DateUtil.format(order.getOrderDetails().get(0).getStartTime()),
                DateUtil.format(order.getOrderDetails().get(0).getEndTime())));
        addressTv.setText(order.getOrderDetails().get(0).getAddress());
        contactTv.setText(order.getOrderDetails().get(0).getContact());
        stateTv.setText(PayUtils.getStrByStatus(order.getStatus()));
        actionImg.setImage(AutoImgView.ImageType.NET, order.getOrderDetails().get(0).getImgUrl());
        // With hasButton false, the done button is hidden, and the dialog closes only by touching
        // outside or pressing back.
        if (!hasButton) {
            doneBtn.setVisibility(View.GONE);
        }

        // The listener is called with a null view on any dismissal, whether by the button, an
        // outside touch or the back key.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.onClick(null);
                }
            }
        });

        doneBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        dialog.setContentView(inflate);
        dialog.show();
        return dialog;
    }

    public static Dialog showKeyDialog(Activity activity) {
        // Returns null when the activity is null or finishing. The layout's ViewAnimator holds a
        // key page followed by a host page.
        if (activity == null || activity.isFinishing()) {
            return null;
        }

        final Dialog dialog = new Dialog(activity, R.style.Dialog_Center);
        dialog.setCanceledOnTouchOutside(true);

        View inflate = LayoutInflater.from(activity).inflate(R.layout.custom_setting, null);
        final ViewAnimator va = (ViewAnimator) inflate.findViewById(R.id.va);
        final EditText keyEdt = (EditText) inflate.findViewById(R.id.key);
        PressedImageView goImg = (PressedImageView) inflate.findViewById(R.id.go);
        final Spinner type = (Spinner) inflate.findViewById(R.id.type);
        final AutoCompleteTextView at = (AutoCompleteTextView) inflate.findViewById(R.id.ip);
        Button ok = (Button) inflate.findViewById(R.id.ok);
        // The host field is prefilled with the current ServerConfig.WSHOSTNAME, and its dropdown
        // offers the fixed suggestions below.
        at.setText(ServerConfig.WSHOSTNAME);

        String[] ss = {"http://192.168.5.180/", "http://vtest.example/"};
        ArrayAdapter<String> aa = new ArrayAdapter<String>(activity, android.R.layout.simple_dropdown_item_1line, ss);
        at.setAdapter(aa);
        goImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String key = keyEdt.getText().toString().trim();
                // The trimmed key is hashed with StringUtils.get32MD5 and compared with a fixed
                // digest. A match moves the ViewAnimator forward one child; a mismatch does
                // nothing.
                if (TextUtils.equals(StringUtils.get32MD5(key), "52204103b425a0b296f02595e69099de")) {
                    va.showNext();
                }
            }
        });

        ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                type.getSelectedItemPosition();

                // Non-empty text replaces the static ServerConfig.WSHOSTNAME and closes the
                // dialog, so later reads of that field see the new host. Empty text leaves the
                // dialog open.
                String ip = at.getText().toString();
                if (!TextUtils.isEmpty(ip)) {
                    ServerConfig.WSHOSTNAME = ip;
                    dialog.dismiss();
                }
            }
        });

        dialog.setContentView(inflate);
        dialog.show();
        return dialog;
    }

    public static Dialog showHostSelectDialog(Activity activity) {
        // Returns null for a null or finishing activity. Each labelled host view applies its own
        // text as the host, and the edit field below allows a custom value.
        if (activity == null || activity.isFinishing()) {
            return null;
        }

        final Dialog dialog = new Dialog(activity, R.style.Dialog_Center);
        dialog.setCanceledOnTouchOutside(true);
        View inflate = LayoutInflater.from(activity).inflate(R.layout.host_setting, null);

        TextView v2 = (TextView) inflate.findViewById(R.id.v2_host);
        TextView vtest = (TextView) inflate.findViewById(R.id.vtest_host);
        TextView app = (TextView) inflate.findViewById(R.id.app_host);
        TextView cxy = (TextView) inflate.findViewById(R.id.cxy_host);
        TextView liushun = (TextView) inflate.findViewById(R.id.liushun_host);
        TextView zwb = (TextView) inflate.findViewById(R.id.zwb_host);
        TextView kys = (TextView) inflate.findViewById(R.id.kys_host);

        final EditText edit = (EditText) inflate.findViewById(R.id.edit_host);

        v2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host is the tapped view's own text, so the choices are defined by the layout
                // strings. The listeners for all seven host views do the same thing.
                String host = ((TextView) v).getText().toString();
                ServerConfig.WSHOSTNAME = host;
                dialog.dismiss();
            }
        });

        vtest.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String host = ((TextView) v).getText().toString();
                ServerConfig.WSHOSTNAME = host;
                dialog.dismiss();
            }
        });

        app.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String host = ((TextView) v).getText().toString();
                ServerConfig.WSHOSTNAME = host;
                dialog.dismiss();
            }
        });


        cxy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String host = ((TextView) v).getText().toString();
                ServerConfig.WSHOSTNAME = host;
                dialog.dismiss();
            }
        });

        liushun.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String host = ((TextView) v).getText().toString();
                ServerConfig.WSHOSTNAME = host;
                dialog.dismiss();
            }
        });

        zwb.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String host = ((TextView) v).getText().toString();
                ServerConfig.WSHOSTNAME = host;
                dialog.dismiss();
            }
        });

        kys.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String host = ((TextView) v).getText().toString();
                ServerConfig.WSHOSTNAME = host;
                dialog.dismiss();
            }
        });

        Button ok = (Button) inflate.findViewById(R.id.ok);
        ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A custom host is applied only when non-empty; otherwise the dialog stays open.
                String ip = edit.getText().toString();
                if (!TextUtils.isEmpty(ip)) {
                    ServerConfig.WSHOSTNAME = ip;
                    dialog.dismiss();
                }
            }
        });
        dialog.setContentView(inflate);
        dialog.show();
        return dialog;
    }

    public static void goExtraActionAty(BaseActivity activity, Bundle bundle) {
        Intent intent = new Intent(activity, ExtraPublishActionAty.class);
        // Unlike showMemberActivity, the Bundle is nested as one value under "extra" rather than
        // merged, so the receiver must read it back with getBundleExtra("extra").
        intent.putExtra("extra", bundle);
        activity.startActivityForResult(intent, Constants.RequestCode.EXTRA_ACTION_CODE);
    }

    public static void goSubscriptionAty(BaseActivity activity) {
        Intent intent = new Intent(activity, SubscriptionActivity.class);
        // The result returns under SUBSCRIPTION_ACTIVITY_CODE.
        activity.startActivityForResult(intent, Constants.RequestCode.SUBSCRIPTION_ACTIVITY_CODE);
    }

    public static void postLogout(final Context activity, final long userId) {
        // Sends the logout request without waiting for it and changes no UI either way. Only
        // onFailure acts, reporting an error string with the user id through
        // MobclickAgent.reportError, and the context is used only for that report.
        HttpData.loginExit(new HttpDataCallback<JSONObject>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(JSONObject data) {

            }

            @Override
            public void onFailure(int code, String msg) {
                MobclickAgent.reportError(activity, "退出登录失败，用户为" + userId);
            }

        });
    }

    /**
     * 打开在线素材库
     *
     * @param activity
     * @param type     卡片类型
     */
    public static void openOnlineMeadiaLib(BaseActivity activity, int type) {
        Intent intent = new Intent(activity, OnlineMediaLibActivity.class);
        intent.putExtra("type", type);
        // The chosen media returns under ONLINE_MEDIA_LIB.
        activity.startActivityForResult(intent, Constants.RequestCode.ONLINE_MEDIA_LIB);
    }

    public static void goYearCalendar(BaseActivity activity, int year, List<DayItem> selectDays) {
        Intent intent = new Intent(activity, YearCalendarActivity.class);
        intent.putExtra(Constants.IntentKey.CURRENT_YEAR, year);
        // The cast requires a list class that implements Serializable, such as ArrayList; any
        // other List type throws ClassCastException here.
        intent.putExtra(Constants.IntentKey.SELECT_DAYS, (Serializable) selectDays);
        activity.startActivityForResult(intent, Constants.RequestCode.YEAR_CALENDAR);
    }

    /**
     * 首页过滤器
     *
     * @param activity
     * @param type
     */
    public static void goHomeFilterAty(BaseActivity activity, int type, @Nullable BaseFilter filterExtra) {
        Intent intent = new Intent(activity, FilterActivity.class);
        intent.putExtra("type", type);
        // filterExtra may be null, in which case the screen is opened with no starting filter.
        intent.putExtra("filter_extra", filterExtra);
        activity.startActivityForResult(intent, Constants.RequestCode.HOME_FILTER);
    }

    /**
     * 过滤器
     *
     * @param activity
     */
    public static void goExactFilter(BaseActivity activity, @Nullable BaseFilter filter) {
        // Callers of this overload get the type value 17.
        goExactFilter(activity, 17, filter);
    }

    public static void goExactFilter(BaseActivity activity, int type,
                                     @Nullable BaseFilter filter) {
        Intent intent = new Intent(activity, ExactFilterAty.class);
        intent.putExtra("filter_extra", filter);
        intent.putExtra("type", type);
        // The request code is fixed at 301, so the result handler must test for that literal.
        activity.startActivityForResult(intent, 301);
    }

    public static void goTagResultAty(BaseActivity activity, int type, TagBean currentTag) {
        // A null activity makes this a no-op.
        if (activity != null) {
            Intent intent = new Intent(activity, TagResultAty.class);
            intent.putExtra("extra", currentTag);
            intent.putExtra("type", type);
            activity.startActivity(intent);
        }
    }

    public static void goWorldCountryAty(BaseActivity activity, List<Location> subscribeLocations,
                                         int type) {
        Intent intent = new Intent(activity, SubscribeCountryAty.class);
        // The same Serializable cast rule applies; a null list is passed through as null.
        intent.putExtra("sub_locations", (Serializable) subscribeLocations);
        intent.putExtra("type", type);
        activity.startActivityForResult(intent, Constants.RequestCode.SUBSCRIBE_LOCATION);
    }

    public static void goWorldCountryAty(BaseActivity activity, Location subscribeLocation,
                                         int type) {
        // Wraps a single location into a one-element list. A null location passes a null list, not
        // an empty one.
        List<Location> locations = null;
        if (subscribeLocation != null) {
            locations = new ArrayList<>();
            locations.add(subscribeLocation);
        }
        goWorldCountryAty(activity, locations, type);
    }

    public static void goRecommendAty(BaseActivity activity, int type) {
        Intent intent = new Intent(activity, RecommendActivity.class);
        // Started as a plain screen, so it returns no result to the caller.
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

}
