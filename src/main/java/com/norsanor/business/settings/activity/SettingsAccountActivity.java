/*
 * Lists the phone, mail, Weibo, QQ and WeChat identities bound to the signed-in account, and
 * starts binding or unbinding for each one. onLoad fetches the binding list into the static mData
 * and fills the value rows. At the same time, getDefaultPass asks the server whether the account
 * is a third-party login, and formPas then decides whether the change-password row shows; the
 * loading indicator is hidden only after both requests finish. Tapping an unbound row starts that
 * provider's sign-in, sends the result to the server through HttpData.setBindingThird, and writes
 * it back into mData and the row. Tapping a bound row opens an unbind screen, and a RESULT_OK from
 * it clears the row in onActivityResult.
 */
package com.norsanor.business.settings.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.valvira.m.matchu.IApplication;
import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.bean.SettingsBean;
import com.valvira.m.matchu.event.BindWeixinSuccessEvent;
import com.valvira.m.matchu.http.HttpData;
import com.valvira.m.matchu.http.HttpDataCallback;
import com.valvira.m.matchu.http.HttpUtil;
import com.valvira.m.matchu.util.Constants;
import com.valvira.m.matchu.util.Logger;
import com.valvira.m.matchu.util.UIHelper;
import com.valvira.m.matchu.util.thirdplatform.AccessTokenKeeper;
import com.valvira.m.matchu.util.thirdplatform.QQ;
import com.valvira.m.matchu.view.HeaderButton;
import com.valvira.m.matchu.wxapi.WXEntryActivity;
import com.norsanor.business.settings.SettingUiHelper;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.UsersAPI;
import com.sina.weibo.sdk.openapi.models.ErrorInfo;
import com.sina.weibo.sdk.openapi.models.User;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定账号管理
 */
public class SettingsAccountActivity extends BaseActivity {
    /**
     * 绑定关系数据
     */
    private static SettingsBean mData;
    /**
     * 同步登录：认证对象
     */
    private static SsoHandler mSsoHandler;
    /**
     * 同步登录：认证授权信息
     */
    private static AuthInfo mAuthInfo;
    /**
     * 同步登录：微博访问令牌
     */
    private static Oauth2AccessToken mAccessToken;


    /**
     * Clickable row containers; onListener sends each of them to onClick, which tells them apart
     * by view id.
     */
    private View phone_settings_wrp;
    private View sinaweibo_settings_wrp;
    private View qq_settings_wrp;
    private View wx_settings_wrp;
    private View email_settings_wrp;

    /**
     * These two are static so that the static SettingAuthListene and the QQ callback can write a
     * bound nickname into them; they hold whatever views the latest onInit found.
     */
    private static TextView qq_value;
    private static TextView sinaweibo_value;
    private TextView hot_value;
    private TextView phone_value;
    private TextView email_value;
    private TextView wx_value;

    /**
     * api is created and registered in onCreate, then used to check that WeChat is installed and
     * to send the auth request; qq is built on the first QQ row tap and reused after that.
     */
    private IWXAPI api;
    private QQ qq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_settings);
        api = WXAPIFactory.createWXAPI(activity, "YOUR_WX_APP_ID", false);
        api.registerApp("YOUR_WX_APP_ID");
        // Registering here lets onEventMainThread receive the WeChat bind result, which does not
        // come back through onActivityResult.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initialHeader(HeaderButton btn_left, TextView btn_title, HeaderButton btn_right) {
        super.initialHeader(btn_left, btn_title, btn_right);
        // The right header button is hidden and the title set to the account-settings string.
        btn_right.setVisibility(View.GONE);
        btn_title.setText(R.string.settings_account);
    }

    @Override
    protected void onInit() {
        super.onInit();
        phone_settings_wrp = findViewById(R.id.phone_settings_wrp);
        sinaweibo_settings_wrp = findViewById(R.id.sinaweibo_settings_wrp);
        qq_settings_wrp = findViewById(R.id.qq_settings_wrp);
        wx_settings_wrp = findViewById(R.id.wx_settings_wrp);
        email_settings_wrp = findViewById(R.id.email_settings_wrp);

        hot_value = (TextView) findViewById(R.id.hot_value);

        phone_value = (TextView) findViewById(R.id.phone_value);

        email_value = (TextView) findViewById(R.id.email_value);

        sinaweibo_value = (TextView) findViewById(R.id.sinaweibo_value);

        qq_value = (TextView) findViewById(R.id.qq_value);

        wx_value = (TextView) findViewById(R.id.wx_value);

        // change_password_wrp and set_or_change_password are declared further down, next to the
        // password-state flags.
        change_password_wrp = findViewById(R.id.change_password_wrp);
        set_or_change_password = (TextView) findViewById(R.id.set_or_change_password);

        // Appending an empty string hands the uid to setText as text.
        hot_value.setText(user.getUid() + "");
    }

    @Override
    protected void onListener() {
        super.onListener();
        // All six rows use this activity as their click handler, so every tap ends up in onClick.
        phone_settings_wrp.setOnClickListener(this);
        change_password_wrp.setOnClickListener(this);
        sinaweibo_settings_wrp.setOnClickListener(this);
        qq_settings_wrp.setOnClickListener(this);
        wx_settings_wrp.setOnClickListener(this);
        email_settings_wrp.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The change-password row reads isThird instead of mData, so it is the only row that still
        // reacts while mData is null.
        if (mData == null && v.getId() != R.id.change_password_wrp) {
            return;
        }
        switch (v.getId()) {
            case R.id.phone_settings_wrp:
                // mData is filled only in the onSuccess of onLoad, so clicks that read it are
                // ignored before the binding list loads, or after that load fails.
                if (TextUtils.isEmpty(mData.getPhone())) {
                    // With no phone bound, a confirm dialog is shown first, and confirming opens
                    // the bind-phone screen with the empty phone and its prefix; with a phone
                    // bound, that screen opens directly with the current values.
                    UIHelper.showCenterDialog(activity, getString(R.string.toast_settings_first_set_password), getString(R.string.default_sure),
                            getString(R.string.default_cancel),
                            new View.OnClickListener() {

                                @Override
                                public void onClick(View view) {
                                    // mData is read when the dialog button is pressed, not when
                                    // the dialog was built.
                                    SettingUiHelper.goBindPhoneSettings(activity, mData.getPhone(), mData.getPhonePrefix());
                                }
                            }, true);
                } else {
                    SettingUiHelper.goBindPhoneSettings(activity, mData.getPhone(), mData.getPhonePrefix());
                }
                break;
            case R.id.email_settings_wrp:
                // The mail row always opens the bind-mail screen, passing the current address
                // whether it is empty or not.
                SettingUiHelper.goBindMail(activity, mData.getMail());
                break;
            case R.id.sinaweibo_settings_wrp:
                if (TextUtils.isEmpty(mData.getSina())) {
                    // A new AuthInfo and SsoHandler are built on each tap and kept in static
                    // fields, because onActivityResult must pass the SDK result to this same
                    // SsoHandler.
                    mAuthInfo = new AuthInfo(this, "YOUR_SINA_APP_KEY", "http://sns.whalecloud.com/sina2/callback",
                            "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
                    mSsoHandler = new SsoHandler(this, mAuthInfo);
                    // SettingAuthListene receives the token and then performs the server binding
                    // itself.
                    mSsoHandler.authorize(new SettingAuthListene(activity));
                } else {
                    // The request code SINA_WEIBO comes back to onActivityResult, which clears the
                    // row when the unbind succeeds.
                    SettingUiHelper.goUnbindThirdSettingsActivity(activity, mData.getSina(), Constants.ThirdCode.SINA_WEIBO);
                }
                break;
            case R.id.qq_settings_wrp:
                if (qq == null) {
                    qq = QQ.getLoginQQ(activity, new QQ.OnUserInfoGetListener() {

                        // Errors while loading QQ user info are ignored, so nothing is shown to
                        // the user.
                        public void onError() {
                        }

                        public void onSuccess(final JSONObject info) {
                            try {
                                // Three string fields are read from info; if any key is missing,
                                // getString throws JSONException, which is printed, and no bind
                                // request is sent.
                                HttpData.setBindingThird(Constants.ThirdCode.QQ,
                                        info.getString("nickname"),
                                        info.getString("access_token_ahd"),
                                        info.getString("opeid_ahd"), new HttpDataCallback<String>() {

                                            @Override
                                            public void onSuccess(String data) {
                                                UIHelper.toastMessage(activity, R.string.register_form_third_bind_success);
                                                try {
                                                    qq_value.setText(info.getString("nickname"));
                                                    // Updating mData makes the next tap on this row take
                                                    // the unbind branch.
                                                    mData.setQq(info.getString("nickname"));
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            @Override
                                            public void onFailure(int httpCode, String data) {
                                                UIHelper.toastMessage(activity, data);
                                            }

                                            @Override
                                            public void onStart() {
                                            }

                                            @Override
                                            public void onFinish() {
                                            }
                                        });
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                // Unbound QQ has three cases: with no valid session, SSO login starts; with a
                // valid server-side session, it logs out and then logs in again; with a valid SSO
                // session, it only logs out, so a second tap is needed before login starts.
                if (TextUtils.isEmpty(mData.getQq())) {
                    if (!qq.getmTencent().isSessionValid()) {
                        qq.getmTencent().login(this, "all", qq.getLoginListener());
                        // isServerSideLogin is static on QQ; setting it false records that the
                        // session now being started is an SSO one.
                        QQ.isServerSideLogin = false;
                        Log.d("SDKQQAgentPref", "FirstLaunch_SDK:" + SystemClock.elapsedRealtime());

                    } else {
                        if (QQ.isServerSideLogin) { // Server-Side 模式的登陆, 先退出，再进行SSO登陆
                            qq.getmTencent().logout(this);
                            qq.getmTencent().login(this, "all", qq.getLoginListener());
                            QQ.isServerSideLogin = false;
                            Log.d("SDKQQAgentPref", "FirstLaunch_SDK:" + SystemClock.elapsedRealtime());

                        } else {
                            // No login is started here; the next tap finds the session invalid and
                            // takes the first branch.
                            qq.getmTencent().logout(this);

                        }
                    }
                } else { // 解绑
                    SettingUiHelper.goUnbindThirdSettingsActivity(activity, mData.getQq(), Constants.ThirdCode.QQ);
                }
                break;
            case R.id.wx_settings_wrp:
                if (TextUtils.isEmpty(mData.getWeixin())) {
                    boolean isInstalled = api.isWXAppInstalled();
                    if (isInstalled) {
                        // Stores callback values in WXEntryActivity before the auth request is
                        // sent.
                        WXEntryActivity.setCallBackValues(2, -1, false);

                        SendAuth.Req req = new SendAuth.Req();
                        // The user-info scope and a fixed state string are sent; the bound
                        // nickname reaches this screen later through onEventMainThread.
                        req.scope = "snsapi_userinfo";
                        req.state = "norsanor_test";
                        api.sendReq(req);
                    } else {
                        hideLoading();
                        // With WeChat not installed, the user only gets a toast and nothing is
                        // sent.
                        UIHelper.toastMessage(this, R.string.weixin_not_install);
                    }
                } else {
                    SettingUiHelper.goUnbindThirdSettingsActivity(activity, mData.getWeixin(), Constants.ThirdCode.WEIXIN);
                }
                break;
            case R.id.change_password_wrp:
                // isThird is false until getDefaultPass succeeds, so a tap before then passes
                // false.
                SettingUiHelper.goPasswordSettingsActivity(this, isThird);
                break;
        }
    }

    /**
     * isThird is true when the server returns a non-empty default password. The two done flags are
     * set in each request's onFinish and are never reset, so after the first load, getDefaultPass
     * calls from onRestart hide the indicator on their own.
     */
    private View change_password_wrp;
    private TextView set_or_change_password;
    private boolean isThird;
    private boolean accountLoadDone;
    private boolean pasLoadDone;

    @Override
    protected void onLoad() {
        // The binding request and the default-password request run side by side, and each one
        // shows the shared loading indicator when it starts.
        super.onLoad();
        HttpData.gettingBindingAll(new HttpDataCallback<SettingsBean>() {

            @Override
            public void onSuccess(SettingsBean data) {
                // mData is static, so it is shared by every instance of this activity and still
                // holds the last loaded list when a new one is created.
                mData = data;

                // Each row shows the not_binding string when its value is empty or null; for
                // example, a getQq() of "" shows not_binding instead of a blank.
                phone_value.setText(TextUtils.isEmpty(data.getPhone()) ? getString(R.string.not_binding) : data.getPhone());

                email_value.setText(TextUtils.isEmpty(data.getMail()) ? getString(R.string.not_binding) : data.getMail());

                sinaweibo_value.setText(TextUtils.isEmpty(data.getSina()) ? getString(R.string.not_binding) : data.getSina());

                qq_value.setText(TextUtils.isEmpty(data.getQq()) ? getString(R.string.not_binding) : data.getQq());

                wx_value.setText(TextUtils.isEmpty(data.getWeixin()) ? getString(R.string.not_binding) : data.getWeixin());

            }

            @Override
            public void onFailure(int httpCode, String data) {
                // On failure, mData keeps its previous value, which is null on a first load, so
                // the rows that read it ignore taps.
                UIHelper.toastMessage(activity, data);
            }

            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onFinish() {
                // Whichever of the two requests finishes second hides the indicator.
                accountLoadDone = true;
                if (accountLoadDone && pasLoadDone) {
                    hideLoading();
                }
            }
        });
        getDefaultPass(true);// 请求是否为第三方登录用户，在没有设置密码之前，第三方登录用户不能修改密码
    }

    /**
     * showLoading is true from onLoad and false from onRestart, so a refresh after returning to
     * this screen happens without the indicator.
     */
    private void getDefaultPass(final boolean showLoading) {
        HttpUtil.post("setting/getDefaultPassword", null, String.class, new HttpDataCallback<String>() {

            @Override
            public void onSuccess(String data) {
                // Any non-empty reply, whatever its content, counts as a third-party account; an
                // empty or null reply makes isThird false.
                if (!TextUtils.isEmpty(data)) {
                    isThird = true;
                } else {
                    isThird = false;
                }
                formPas();
            }

            // On failure, isThird and the row visibility stay as they were.
            @Override
            public void onFailure(int httpCode, String data) {
            }

            @Override
            public void onStart() {
                if (showLoading) {
                    showLoading();
                }
            }

            @Override
            public void onFinish() {
                pasLoadDone = true;
                if (accountLoadDone && pasLoadDone) {
                    hideLoading();
                }
            }
        });
    }

    @Override
    /**
     * 回调登录拦截器
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is offered to both the Weibo and QQ SDK handlers, whatever its requestCode,
        // before the unbind codes are checked.
        super.onActivityResult(requestCode, resultCode, data);
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data); // 微博登录回调
        }
        if (qq != null) {
            if (QQ.getmTencent() != null) {
                QQ.getmTencent();
                // The QQ result goes to the same login listener that the click handler passed to
                // login, whose user-info callback then performs the server binding.
                Tencent.onActivityResultData(requestCode, resultCode, data, qq.getLoginListener());
                activity.hideLoading();
            }
        }
        // Request codes 1, 3 and 4 match the types passed to goUnbindThirdSettingsActivity; a
        // RESULT_OK means the unbind succeeded, so the row is reset locally without reloading.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case Constants.ThirdCode.QQ:
                    qq_value.setText(getString(R.string.not_binding));
                    // Emptying the value in mData makes the next tap start a new bind instead of
                    // an unbind.
                    mData.setQq("");
                    break;
                case Constants.ThirdCode.SINA_WEIBO:
                    sinaweibo_value.setText(getString(R.string.not_binding));
                    mData.setSina("");
                    break;
                case Constants.ThirdCode.WEIXIN:
                    wx_value.setText(getString(R.string.not_binding));
                    mData.setWeixin("");
                    break;
            }
        }
    }

    /**
     * 自定义首次微博登录监听器
     *
     * @ClassName: SettingAuthListene
     */
    public static class SettingAuthListene implements WeiboAuthListener {

        /**
         * The constructor casts the given Context to Activity, so passing any other kind of
         * Context throws ClassCastException.
         */
        private Activity activity;

        public SettingAuthListene(Context activity) {
            this.activity = (Activity) activity;
        }

        @Override
        public void onCancel() {
            // Cancelling the Weibo authorization only shows a toast; mData and the row stay
            // unchanged.
            Toast.makeText(activity, R.string.weibosdk_demo_toast_auth_canceled, Toast.LENGTH_LONG).show();
        }

        @Override
        public void onComplete(Bundle values) {
            // 从 Bundle 中解析 Token
            mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            // A valid token is saved, and then the Weibo profile for the token's uid is fetched; a
            // uid that is not a decimal number makes Long.parseLong throw here.
            if (mAccessToken.isSessionValid()) {
                // 保存 Token 到 SharedPreferences
                AccessTokenKeeper.writeAccessToken(activity, mAccessToken);
                // 获取微博用户信息
                UsersAPI mUsersAPI = new UsersAPI(IApplication.getInstance(), "YOUR_SINA_APP_KEY", mAccessToken);
                mUsersAPI.show(Long.parseLong(mAccessToken.getUid()), new RequestListener() {

                    @Override
                    public void onWeiboException(WeiboException e) {
                        Logger.sLog().d(e.getMessage());
                        // The exception message is parsed into ErrorInfo, and only its error field
                        // is shown to the user.
                        ErrorInfo info = ErrorInfo.parse(e.getMessage());
                        UIHelper.toastMessage(activity, info.error);
                    }

                    @Override
                    public void onComplete(String response) {
                        // An empty response is ignored, with no toast.
                        if (!TextUtils.isEmpty(response)) {
                            final User user = com.sina.weibo.sdk.openapi.models.User.parse(response);
                            if (user != null) {
                                try {
                                    // The screen name, token and uid are sent; on success, the
                                    // static row and mData are updated, because this listener
                                    // cannot reach the activity instance.
                                    HttpData.setBindingThird(Constants.ThirdCode.SINA_WEIBO,
                                            user.screen_name,
                                            mAccessToken.getToken(),
                                            mAccessToken.getUid(), new HttpDataCallback<String>() {

                                                @Override
                                                public void onSuccess(String data) {
                                                    UIHelper.toastMessage(activity, R.string.register_form_third_bind_success);
                                                    sinaweibo_value
                                                            .setText(user.screen_name);
                                                    mData.setSina(user.screen_name);
                                                }

                                                @Override
                                                public void onFailure(int httpCode, String data) {
                                                    UIHelper.toastMessage(activity, data);
                                                }

                                                @Override
                                                public void onStart() {
                                                }

                                                @Override
                                                public void onFinish() {
                                                }
                                            });
                                } catch (final Exception e) {
                                    // If starting the bind request throws, the raw Weibo response
                                    // is shown.
                                    UIHelper.toastMessage(activity, response, Toast.LENGTH_LONG);
                                }
                            } else {
                                // When the response cannot be parsed into a User, the raw response
                                // is shown instead.
                                UIHelper.toastMessage(activity, response);
                            }
                        }
                    }
                });
            } else {
                String code = values.getString("code");
                String message = activity.getString(R.string.weibosdk_demo_toast_auth_failed);
                if (!TextUtils.isEmpty(code)) {
                    // For example, a returned code of abc makes the toast read the auth-failed
                    // string, then a line break, then "Obtained the code: abc".
                    message = message + "\nObtained the code: " + code;
                }
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onWeiboException(WeiboException e) {
        }

    }

    public void onEventMainThread(BindWeixinSuccessEvent event) {
        // A null event or an empty nickname is ignored; otherwise the WeChat row and mData take
        // the nickname, and the next tap opens the unbind screen.
        if (event != null && !TextUtils.isEmpty(event.getNickName())) {
            UIHelper.toastMessage(activity, R.string.register_form_third_bind_success);
            wx_value.setText(event.getNickName());
            mData.setWeixin(event.getNickName());
        }
    }

    @Override
    protected void onRestart() { // 返回刷新
        super.onRestart();
        // Phone binding is done on another screen, so the phone value is read again from user on
        // return; mData is updated only if it was loaded.
        if (mData != null) {
            mData.setPhone(user.getPhone());
        }
        phone_value.setText(TextUtils.isEmpty(user.getPhone()) ? getString(R.string.not_binding) : user.getPhone());
        // The password state is asked for again, because binding a phone can change whether the
        // password row shows.
        getDefaultPass(false);
    }

    private void formPas() {
        // With no phone and no mail on user, the row is hidden; otherwise it is hidden for
        // third-party accounts and shown with the change-password label for the rest; for example,
        // phone set and isThird false makes it visible.
        if (TextUtils.isEmpty(user.getPhone()) && TextUtils.isEmpty(user.getMail())) {
            change_password_wrp.setVisibility(View.GONE);
        } else {
            if (isThird) {
                change_password_wrp.setVisibility(View.GONE);
            } else {
                set_or_change_password.setText(R.string.default_change_password);
                change_password_wrp.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected String getPageName() {
        // Fixed page name handed to BaseActivity.
        return "设置之绑定账号页";
    }
}
