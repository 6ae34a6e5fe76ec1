/*
 * Runs a login screen that takes an account name and password, or hands off to WeChat, QQ or Weibo
 * authorization, then passes each successful password, QQ or Weibo result to
 * UIHelper.goMainWhenLoginDone together with the shared main-thread handler. The base-class hooks
 * onIntent, onInit and onListener fill in the state; onListener needs the views that onInit looks
 * up. The remembered accounts come either from the launching intent or from a background read of
 * local storage. They feed a drop-down popup whose adapter reports selections and deletions back
 * as handler messages. onActivityResult forwards SDK results, and an EventBus subscription clears
 * the loading indicator when WeChat authorization is cancelled.
 */
package com.norsanor.business.login.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.bean.People;
import com.valvira.m.matchu.bean.ThirdRegist;
import com.valvira.m.matchu.http.DefaultHttpDataCallback;
import com.valvira.m.matchu.http.HttpData;
import com.valvira.m.matchu.http.HttpDataCallback;
import com.valvira.m.matchu.http.ServerConfig;
import com.valvira.m.matchu.util.PasswordInvalid;
import com.valvira.m.matchu.util.TouchEffect;
import com.valvira.m.matchu.util.UIHelper;
import com.valvira.m.matchu.util.WriteLoginusersToLocal;
import com.valvira.m.matchu.util.thirdplatform.QQ;
import com.valvira.m.matchu.util.thirdplatform.WeixinUtil;
import com.valvira.m.matchu.view.HeaderButton;
import com.valvira.m.matchu.wxapi.WXEntryActivity;
import com.norsanor.business.login.LoginUIHelper;
import com.norsanor.business.login.SinaLoginAuthListener;
import com.norsanor.business.login.SinaLoginCallback;
import com.norsanor.business.login.adapter.LoginuserAdapter;
import com.norsanor.business.login.event.WXCancelAuthEvent;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.Tencent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

    /**
     * Message codes for mHandler: USER_ITEM_SELECTED carries the chosen row index in msg.obj, and
     * USER_ITEM_DELETE signals that the adapter removed an entry.
     */
    public static final int USER_ITEM_SELECTED = 1;
    public static final int USER_ITEM_DELETE = 2;
    /**
     * Created on the main looper in onInit and handed to the popup adapter and to
     * goMainWhenLoginDone, so their messages are handled on the UI thread.
     */
    private Handler mHandler;
    /**
     * Accounts shown in the popup; null until onIntent supplies it or the background thread in
     * initLocalUsers assigns it.
     */
    private ArrayList<People> mUserList;
    /**
     * True only when the list arrived in the intent, so the popup opens by itself once the window
     * gains focus; popUserList clears it so this happens once.
     */
    private boolean isPopList;
    private QQ qq;
    private ImageButton activity_login_wx;
    private ImageButton activity_login_qq;
    private ImageButton activity_login_wb;
    private EditText activity_login_name;
    private EditText activity_login_pw;
    private View activity_forget_pw;
    private Button activity_login_btn;
    private ImageButton activity_delete_username_iv;
    private ImageButton activity_delete_pw_iv;
    private TextView activity_more_user;
    private PopupWindow popupWindow;
    private LoginuserAdapter usersAdapter;

    private IWXAPI api;
    private View loginWindow;
    /**
     * Static, so onActivityResult forwards to mSsoHandler whenever any Weibo attempt has set it,
     * not only one started by this instance.
     */
    private static SsoHandler mSsoHandler;
    private static AuthInfo mAuthInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        withSession = false;

        setContentView(R.layout.activity_login);
        // Registration lets onEventMainThread receive WXCancelAuthEvent; onDestroy removes it, and
        // without that the bus would keep a reference to this activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initialHeader(HeaderButton btn_left, TextView btn_title, HeaderButton btn_right) {
        super.initialHeader(btn_left, btn_title, btn_right);
        btn_right.setVisibility(View.GONE);
        btn_title.setText(R.string.login);
        btn_title.setTextColor(getResources().getColor(R.color.global_text_black_color));
        // The left header button leads to the same guide screen as the back key does.
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginUIHelper.goLoginGuideActivity(activity);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean bRet = false;
        // Returning true consumes the back key, so the default finish does not run; the guide
        // screen is opened instead.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            bRet = true;
            LoginUIHelper.goLoginGuideActivity(activity);
        } else {
            bRet = super.onKeyDown(keyCode, event);
        }
        return bRet;
    }

    @Override
    protected void onInit() {
        super.onInit();
        activity_login_wx = (ImageButton) findViewById(R.id.activity_login_wx);
        activity_login_qq = (ImageButton) findViewById(R.id.activity_login_qq);
        activity_login_wb = (ImageButton) findViewById(R.id.activity_login_wb);
        activity_login_name = (EditText) findViewById(R.id.activity_login_name);
        activity_login_pw = (EditText) findViewById(R.id.activity_login_pw);
        activity_forget_pw = findViewById(R.id.activity_forget_pw);
        activity_login_btn = (Button) findViewById(R.id.activity_login_btn);
        activity_delete_username_iv = (ImageButton) findViewById(R.id.activity_delete_username_iv);
        activity_delete_pw_iv = (ImageButton) findViewById(R.id.activity_delete_pw_iv);
        activity_more_user = (TextView) findViewById(R.id.activity_more_user);

        // 设置密码可见
        activity_login_pw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        mHandler = new Handler(getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case USER_ITEM_SELECTED:
                        // msg.obj must be an Integer index into mUserList, the same list the
                        // adapter was built from; the name field gets that account's login name
                        // and the popup closes.
                        People p = mUserList.get((Integer) msg.obj);
                        activity_login_name.setText(p.get_loginName());
                        dismissUserList();
                        break;
                    case USER_ITEM_DELETE:
                        if (usersAdapter != null) {
                            // The popup closes only when the adapter's data has become empty; for
                            // example, deleting the last of one entry leaves size 0 and dismisses
                            // it, while deleting one of three keeps it open.
                            int usernum = usersAdapter.getData().size();
                            if (usernum == 0) {
                                if (popupWindow != null) {
                                    if (popupWindow.isShowing()) {
                                        dismissUserList();
                                    }
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.activity_delete_username_iv:
                activity_login_name.setText("");
                break;
            case R.id.activity_more_user:
                moreUsers();
                break;
            case R.id.activity_delete_pw_iv:
                activity_login_pw.setText("");
                break;
            case R.id.activity_forget_pw:
                LoginUIHelper.goFindPw1(activity);
                break;
            case R.id.activity_login_btn:
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // getCurrentFocus can return null if no view holds focus, so the keyboard is
                // hidden only when a view has focus.
                if (getCurrentFocus() != null) {
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }

                // login() repeats the input checks, so this click cannot bypass validation.
                login();
                break;
            case R.id.activity_login_wx:
                wxLogin();
                break;
            case R.id.activity_login_qq:
                qqLogin();
                break;

            case R.id.activity_login_wb:
                wbLogin();
                break;
            default:
                break;
        }
    }

    /**
     * Toggles the list of previously logged-in users.
     */
    private void moreUsers() {
        // Does nothing while the list is null or empty, which includes the time before the
        // background load in initLocalUsers finishes.
        if (mUserList != null && mUserList.size() > 0) {
            // The first toggle has no popup yet; popUserList creates it lazily through initPopup.
            if (popupWindow == null) {
                popUserList();
            } else {
                if (popupWindow.isShowing()) {
                    dismissUserList();
                } else {
                    popUserList();
                }
            }
        }
    }

    @Override
    protected void onIntent(Intent intent) {
        super.onIntent(intent);
        if (intent != null) {
            // A list supplied by the caller under this key takes priority; only when it is absent
            // are the accounts read from local storage.
            mUserList = (ArrayList<People>) intent.getSerializableExtra("login_users_list");
            if (mUserList == null) {
                initLocalUsers();
            } else {
                isPopList = true;
            }
        }
    }

    @Override
    protected void onListener() {
        super.onListener();
        activity_login_wx.setOnClickListener(this);
        activity_login_qq.setOnClickListener(this);
        activity_login_wb.setOnClickListener(this);
        activity_login_btn.setOnClickListener(this);
        activity_delete_username_iv.setOnClickListener(this);
        activity_delete_pw_iv.setOnClickListener(this);
        activity_forget_pw.setOnClickListener(this);
        activity_more_user.setOnClickListener(this);
        activity_login_wx.setOnTouchListener(TouchEffect.TouchDark);
        activity_login_qq.setOnTouchListener(TouchEffect.TouchDark);
        activity_login_wb.setOnTouchListener(TouchEffect.TouchDark);
        activity_delete_username_iv.setOnTouchListener(TouchEffect.TouchDark);
        activity_delete_pw_iv.setOnTouchListener(TouchEffect.TouchDark);
        activity_forget_pw.setOnTouchListener(TouchEffect.TouchDark);
        // The button starts unclickable, and only the password watcher below enables it, once
        // PasswordInvalid.checkPassword accepts the text.
        activity_login_btn.setClickable(false);
        activity_login_pw.addTextChangedListener(
                new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Re-evaluated after every edit, so the button's look and clickability
                        // always follow the current password.
                        if (PasswordInvalid.checkPassword(s.toString())) {
                            activity_login_btn.setBackgroundResource(R.drawable.selector_maincolor_corner);
                            activity_login_btn.setClickable(true);
                        } else {
                            activity_login_btn.setBackgroundResource(R.drawable.shape_graycolor_corner);
                            activity_login_btn.setClickable(false);

                        }
                        // Each clear icon is hidden while its field is empty and shown as soon as
                        // it holds a character.
                        if (s.length() == 0) {
                            activity_delete_pw_iv.setVisibility(View.GONE);
                        } else {
                            activity_delete_pw_iv.setVisibility(View.VISIBLE);
                        }
                    }
                }
        );
        activity_login_name.addTextChangedListener(
                new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if (s.length() == 0) {
                            activity_delete_username_iv.setVisibility(View.GONE);
                        } else {
                            activity_delete_username_iv.setVisibility(View.VISIBLE);
                        }

                    }
                }
        );
        // The keyboard's done action gives a second route into login() that does not depend on the
        // button's clickable state.
        activity_login_pw.setOnEditorActionListener(new LoginListener());
    }

    /**
     * Logs in when the password field's "done" action is triggered.
     */
    private class LoginListener implements TextView.OnEditorActionListener {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Returns false even after logging in, so the editor's default handling of the action
            // still runs.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                login();
            }
            return false;
        }
    }

    private void login() {
        // check input
        if (TextUtils.isEmpty(activity_login_name.getText().toString().trim())) {
            UIHelper.toastMessage(LoginActivity.this, R.string.check_login_name);
        } else if (!PasswordInvalid.checkPassword(activity_login_pw.getText().toString())) {
            UIHelper.toastMessage(LoginActivity.this, R.string.check_login_password);
        } else {
            // The login request carries the fixed platform string "android" along with the
            // credentials.
            HttpData.login(
                    activity_login_name.getText().toString().trim(),
                    activity_login_pw.getText().toString(),
                    "android",
                    new DefaultHttpDataCallback<People>() {
                        @Override
                        public void onSuccess(People data) {
                            super.onSuccess(data);
                            // The field's current untrimmed text is passed along with the returned
                            // user.
                            UIHelper.goMainWhenLoginDone(activity, mHandler, data, false, activity_login_name.getText().toString());
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            super.onFailure(code, msg);
                            UIHelper.toastMessage(LoginActivity.this, msg);
                        }

                        @Override
                        public void onStart() {
                            // onStart and onFinish bracket the request, so the loading indicator
                            // covers it whether it succeeds or fails.
                            super.onStart();
                            showLoading();
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            hideLoading();
                        }
                    }
            );
        }
    }

    private void wxLogin() {
        // Loading is shown first and hidden right away only when the WeChat app is missing;
        // otherwise it stays until a WXCancelAuthEvent arrives or another screen takes over.
        showLoading();
        api = WeixinUtil.getInstance(this, false).getApi();
        if (!api.isWXAppInstalled()) {
            hideLoading();
            UIHelper.toastMessage(this, R.string.weixin_not_install);
        } else {
            // WXEntryActivity receives the authorization response, so its callback values are set
            // before the request goes out.
            WXEntryActivity.setCallBackValues(1, -1, false);
            SendAuth.Req req = new SendAuth.Req();
            // The scope asks WeChat for user-info access, and the state string is returned
            // unchanged with the response.
            req.scope = "snsapi_userinfo";
            req.state = "norsanor_test";
            api.sendReq(req);
        }
    }

    private void wbLogin() {
        showLoading();
        // Auth info is rebuilt on every attempt from the app key, redirect address and requested
        // permission list.
        mAuthInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY",
                "http://sns.whalecloud.com/sina2/callback",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        mSsoHandler = new SsoHandler(this, mAuthInfo);
        // The SSO flow reports back through onActivityResult and authorizeCallBack;
        // SinaLoginAuthListener turns a successful authorization into a People object for
        // goMainWhenLoginDone.
        mSsoHandler.authorize(
                new SinaLoginAuthListener(this, new SinaLoginCallback() {
                    @Override
                    public void onSuccess(People data) {
                        UIHelper.goMainWhenLoginDone(activity, mHandler, data, true);
                    }
                })
        );
    }

    private void qqLogin() {
        showLoading();
        // The listener runs once the QQ SDK has fetched the user's profile JSON, which also holds
        // the openid and access token under the keys read below.
        qq = QQ.getLoginQQ(activity, new QQ.OnUserInfoGetListener() {

            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    // getString and get throw JSONException when a key is missing; the catch below
                    // hides the loading indicator so the screen does not stay blocked.
                    final String nickname = String.valueOf(jsonObject.getString("nickname"));
                    // openid
                    final String openid = String.valueOf(jsonObject.get("opeid_ahd"));
                    // accessToken
                    final String accessToken = String.valueOf(jsonObject.get("access_token_ahd"));

                    final String imgurl = String.valueOf(jsonObject.get("figureurl_qq_2"));


                    // The first fixed gender string maps to 0 and the second to 1; any other
                    // value, including an absent answer, maps to -1.
                    int norsanor_sex = 0;
                    if ((String.valueOf(jsonObject.get("gender")).equals("男"))) {
                        norsanor_sex = 0;
                    } else if ((String.valueOf(jsonObject.get("gender")).equals("女"))) {
                        norsanor_sex = 1;
                    } else {
                        norsanor_sex = -1;
                    }
                    // One bean is built and reused for both the login and the registration
                    // fallback, with the openid filling several of its slots.
                    final ThirdRegist thirdBean = new ThirdRegist(accessToken, "qq", nickname, openid, openid, null, nickname, openid, norsanor_sex, imgurl, null, null, openid);


                    HttpData.thirdLogin(thirdBean, openid, new HttpDataCallback<People>() {
                        @Override
                        public void onSuccess(People data) {
                            // login success
                            UIHelper.goMainWhenLoginDone(activity, mHandler, data, true);
                        }

                        @Override
                        public void onFailure(int code, String msg) {

                            // Only NOT_REGISTED leads to registration with the same bean, so a
                            // first-time QQ user still ends up logged in; every other failure code
                            // just shows the server message.
                            if (code == ServerConfig.NetReturnCode.NOT_REGISTED) {

                                // account not known yet: register it
                                HttpData.thirdRegist(thirdBean, openid, new HttpDataCallback<People>() {
                                    @Override
                                    public void onSuccess(People data) {
                                        UIHelper.goMainWhenLoginDone(activity, mHandler, data, true);
                                    }

                                    @Override
                                    public void onFailure(int code, String msg) {
                                        UIHelper.toastMessage(activity, msg);
                                    }

                                    @Override
                                    public void onStart() {
                                        // Each nested request shows and hides loading itself,
                                        // because the outer request's onFinish may already have
                                        // hidden it.
                                        showLoading();
                                    }

                                    @Override
                                    public void onFinish() {
                                        hideLoading();
                                    }
                                });
                            } else {
                                UIHelper.toastMessage(activity, msg);
                            }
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
                } catch (JSONException e) {
                    hideLoading();
                    e.printStackTrace();
                }
            }

            @Override
            public void onError() {
                activity.hideLoading();
                UIHelper.toastMessage(activity, "QQ用户信息获取失败");
            }
        });

        // Without a valid session the SDK login starts with scope "all" and the shared listener,
        // whose result arrives through onActivityResult.
        if (!qq.getmTencent().isSessionValid()) {
            qq.getmTencent().login(this, "all", QQ.getLoginListener());
            QQ.isServerSideLogin = false;
            Log.d("SDKQQAgentPref", "FirstLaunch_SDK:" + SystemClock.elapsedRealtime());
        } else {
            // When the flag is set, the existing session is logged out and a fresh SDK login is
            // started; the early return skips the logout-and-hide below.
            if (QQ.isServerSideLogin) { // Server-Side
                qq.getmTencent().logout(this);
                qq.getmTencent().login(this, "all", QQ.getLoginListener());
                QQ.isServerSideLogin = false;
                Log.d("SDKQQAgentPref", "FirstLaunch_SDK:" + SystemClock.elapsedRealtime());
                return;
            }
            qq.getmTencent().logout(this);
            hideLoading();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Each SDK gets the result only if its flow has been prepared: the SSO handler for Weibo,
        // then Tencent's static dispatcher for QQ, after which loading is hidden.
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
        if (qq != null) {
            if (qq.getmTencent() != null) {
                qq.getmTencent();
                Tencent.onActivityResultData(requestCode, resultCode, data, QQ.getLoginListener());
                activity.hideLoading();
            }
        }
    }

    private void initPopup() {
        // The popup is inflated without a parent, and its adapter gets both mUserList and mHandler
        // so that row taps and deletions come back as handler messages.
        loginWindow = LayoutInflater.from(this).inflate(
                R.layout.popupwindow_login_user_list, null);
        ListView userlist = (ListView) loginWindow.findViewById(R.id.lv_login_users);
        usersAdapter = new LoginuserAdapter(mUserList, this, mHandler);
        userlist.setAdapter(usersAdapter);
        // Focusable and outside-touchable; on older Android versions a PopupWindow closes on an
        // outside touch only when it has a background, hence the empty BitmapDrawable.
        popupWindow = new PopupWindow(loginWindow, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Outside touches dismiss the popup without going through dismissUserList, so the label is
        // reset here as well.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                activity_more_user.setText(R.string.account_change);
            }
        });
    }


    private void popUserList() {
        // Clearing the flag keeps later focus changes from reopening the popup.
        isPopList = false;
        if (popupWindow == null) {
            initPopup();
        }

        // Anchored just below the name field, offset by one pixel vertically.
        popupWindow.showAsDropDown(activity_login_name, 0, 1);
        activity_more_user.setText(R.string.account_change_up);
    }

    private void dismissUserList() {
        // Requires that popupWindow already exists; the callers reach this only after popUserList
        // has created it.
        popupWindow.dismiss();
        activity_more_user.setText(R.string.account_change);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // the popup can only be shown once the window is attached
        if (isPopList) {
            // onWindowFocusChanged runs on every gain or loss of focus, but isPopList limits this
            // to the first call after an intent-supplied list.
            popUserList();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering here mirrors the registration in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected String getPageName() {
        return "登录页";
    }

    private void initLocalUsers() {
        // The local read runs off the main thread and assigns mUserList when it completes;
        // moreUsers ignores taps until then.
        new Thread(new Runnable() {
            @Override
            public void run() {
                mUserList = WriteLoginusersToLocal.getLocalLoginusers();
            }
        }).start();
    }

    /**
     * EventBus calls methods named onEventMainThread on the main thread, so hiding the loading
     * indicator shown by wxLogin is done on the UI thread.
     */
    public void onEventMainThread(WXCancelAuthEvent event) {
        if (event != null) {
            hideLoading();
        }
    }

}
