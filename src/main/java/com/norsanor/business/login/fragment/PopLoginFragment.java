/*
 * Shows a login popout with a username and password form, a dropdown of remembered accounts, a
 * password visibility toggle, a hand-off to the find-password popout, and WeChat and Weibo
 * sign-in. Password login validates the form and sends it through HttpData.login, then passes the
 * server's People to the OnLoginListener given to getInstance. Weibo sign-in runs from the SSO
 * result in AuthListener to a profile fetch, then HttpData.thirdLogin, falling back to thirdRegist
 * when the server says the account is not registered, and ends in goMainAfterRegist. Instances
 * must come from getInstance so the fragment manager, callback and user list are set before onInit
 * reads them.
 */
package com.norsanor.business.login.fragment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.bean.People;
import com.valvira.m.matchu.bean.ThirdRegist;
import com.valvira.m.matchu.event.PopFragmentDismissEvent;
import com.valvira.m.matchu.fragment.base.BasePopoutFragment;
import com.valvira.m.matchu.http.DefaultHttpDataCallback;
import com.valvira.m.matchu.http.HttpData;
import com.valvira.m.matchu.http.HttpDataCallback;
import com.valvira.m.matchu.http.ServerConfig;
import com.valvira.m.matchu.util.Constants;
import com.valvira.m.matchu.util.ImageLoaderUtil;
import com.valvira.m.matchu.util.Logger;
import com.valvira.m.matchu.util.PasswordInvalid;
import com.valvira.m.matchu.util.TouchEffect;
import com.valvira.m.matchu.util.UIHelper;
import com.valvira.m.matchu.util.WriteUserToLoaclUtil;
import com.valvira.m.matchu.util.thirdplatform.AccessTokenKeeper;
import com.valvira.m.matchu.util.thirdplatform.WeixinUtil;
import com.valvira.m.matchu.wxapi.WXEntryActivity;
import com.norsanor.business.login.activity.AccountLoginActivity;
import com.norsanor.business.login.adapter.LoginuserAdapter;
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

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

@Deprecated
public class PopLoginFragment extends BasePopoutFragment {
    public static final String TAG = "loginfloatfragment";

    /**
     * Fields are assigned directly on the new instance, not through an arguments bundle. onInit
     * reads mUserList to prefill the form, and loginMethod calls mCallback after a successful
     * login.
     */
    public static PopLoginFragment getInstance(FragmentManager mFragmentManager, ArrayList<People> userList, OnLoginListener callback) {
        PopLoginFragment lff = new PopLoginFragment();
        lff.mFragmentManager = mFragmentManager;
        lff.mCallback = callback;
        lff.mUserList = userList;
        return lff;
    }

    /**
     * Created on the first WeChat tap and reused by later taps.
     */
    private IWXAPI api;

    private EditText tv_username, tv_pass;
    private TextView iv_login, tv_showpass;
    private View iv_weixin, iv_weibo, tv_find_pass;
    /**
     * Built on the first find-password tap and handed to the hosting activity. The cast requires
     * the host to be AccountLoginActivity.
     */
    private PopFindPasswordInputPhone findPassPop;
    private TextView tv_change;
    private RelativeLayout rl_username;
    /**
     * Remembered accounts. Entry 0 prefills the form, and the whole list backs the dropdown
     * adapter.
     */
    private ArrayList<People> mUserList;
    private OnLoginListener mCallback;
    private View loginWindow;
    private LoginuserAdapter usersAdapter;
    /**
     * Stays null until the first popUserList call, then is reused for every later show and
     * dismiss.
     */
    private PopupWindow popupWindow;
    private int popupWidth;
    /**
     * Bound to the main looper, so the delayed finish posted in goMainAfterRegist runs on the UI
     * thread. It is also handed to LoginuserAdapter.
     */
    private Handler mHandler;


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_login://登录按钮
                loginMethod();
                break;
            case R.id.tv_find_pass:
                if (findPassPop == null) {
                    findPassPop = PopFindPasswordInputPhone.getInstance(mFragmentManager);
                    ((AccountLoginActivity) mPActivity).setPopFindPasswordInputPhone(findPassPop);
                }
                // This popout is dismissed before the find-password popout is shown under its own
                // tag.
                dismiss();
                findPassPop.show("PopFindPasswordInputPhone");
                break;
            case R.id.tv_change:
                // With a null or empty list the tap does nothing. Otherwise the first tap builds
                // and shows the dropdown, and later taps alternate between dismissing and showing
                // it, based on isShowing.
                if (mUserList != null && mUserList.size() > 0) {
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
                break;
            case R.id.tv_showpass:
                // The flag holds the state before the tap and is flipped only after the new
                // transformation is applied. Example: the first tap sees false, switches to plain
                // text, shows the "hide" label, and leaves the flag true.
                if (ifCanSeePassword) {
                    tv_showpass.setBackgroundResource(R.drawable.drawable_account_login_gray_bg);
                    tv_showpass.setText(R.string.password_show);
                    tv_pass.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    tv_showpass.setBackgroundResource(R.drawable.shape_account_login_active_normal);
                    tv_showpass.setText(R.string.password_hide);
                    tv_pass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }

                ifCanSeePassword = !ifCanSeePassword;
                // Swapping the transformation method can move the cursor, so it is put back at the
                // end of the text.
                tv_pass.setSelection(tv_pass.length());
                break;
            case R.id.iv_weixin:
                //微信授权登录
                if (api == null) {
                    api = WeixinUtil.getInstance(mPActivity, false).getApi();
                }
                // If WeChat is missing, the user only gets a toast. Otherwise the WXEntryActivity
                // callback values are set before the request is sent, because the auth response is
                // delivered to that activity and not to this fragment.
                if (!api.isWXAppInstalled()) {
                    UIHelper.toastMessage(mPActivity, R.string.weixin_not_install);
                } else {
                    WXEntryActivity.setCallBackValues(1, -1, false);
                    SendAuth.Req req = new SendAuth.Req();
                    // Asks for user-info scope, with a fixed state string that comes back in the
                    // response.
                    req.scope = "snsapi_userinfo";
                    req.state = "acmeapp_test";
                    api.sendReq(req);
                }
                break;
            case R.id.iv_weibo:
                // Loading is shown before authorization starts. Each AuthListener callback hides
                // it: onComplete, onCancel and onWeiboException.
                mPActivity.showLoading();
                // AuthInfo and SsoHandler are static, so they are built once per process and
                // shared by later instances. onActivityResult forwards results through the same
                // mSsoHandler.
                if (mAuthInfo == null) {
                    mAuthInfo = new AuthInfo(mPActivity, "YOUR_WEIBO_APP_KEY", "http://sns.whalecloud.com/sina2/callback",
                            "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
                }
                if (mSsoHandler == null) {
                    mSsoHandler = new SsoHandler(mPActivity, mAuthInfo);
                }
                mSsoHandler.authorize(new AuthListener());
                break;
            default:
                break;
        }
    }

    private void loginMethod() {
        // The username is checked first, then the password through PasswordInvalid, and the
        // request is sent only if both pass. The username is trimmed for both the check and the
        // request, while the password is sent as typed. Example: "  bob " is sent as "bob".
        if (TextUtils.isEmpty(tv_username.getText().toString().trim())) {
            UIHelper.toastMessage(mPActivity, R.string.check_login_name);
        } else if (!PasswordInvalid.checkPassword(tv_pass.getText().toString())) {
            UIHelper.toastMessage(mPActivity, R.string.check_login_password);
        } else
            HttpData.login(tv_username.getText().toString().trim(), tv_pass.getText().toString(), "android",
                    new DefaultHttpDataCallback<People>() {
                        @Override
                        public void onSuccess(People data) {
                            super.onSuccess(data);
                            // The login name passed to the callback is the trimmed field text at
                            // the moment the response arrives.
                            mCallback.onLogin(data, tv_username.getText()
                                    .toString().trim());

                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            super.onFailure(code, msg);
                            UIHelper.toastMessage(mPActivity, msg);
                        }

                        @Override
                        public void onStart() {
                            super.onStart();
                            mPActivity.showLoading();
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            // The response can arrive after the activity has started finishing, so
                            // the loading view is hidden only while it is still live.
                            if (mPActivity != null && !mPActivity.isFinishing())
                                mPActivity.hideLoading();
                        }
                    });
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_pop_login_fragment;
    }

    private ImageView iv_login_header;

    @Override
    protected void onInit(View mView) {
        tv_username = (EditText) mView.findViewById(R.id.tv_username);
        tv_pass = (EditText) mView.findViewById(R.id.tv_pass);
        iv_login = (TextView) mView.findViewById(R.id.iv_login);
        iv_login.setOnClickListener(this);
        iv_login.setOnTouchListener(TouchEffect.TouchDark);
        iv_weixin = mView.findViewById(R.id.iv_weixin);
        iv_weixin.setOnClickListener(this);
        iv_weixin.setOnTouchListener(TouchEffect.TouchDark);
        iv_weibo = mView.findViewById(R.id.iv_weibo);
        iv_weibo.setOnClickListener(this);
        iv_weibo.setOnTouchListener(TouchEffect.TouchDark);
        tv_find_pass = mView.findViewById(R.id.tv_find_pass);
        tv_find_pass.setOnClickListener(this);
        tv_change = (TextView) mView.findViewById(R.id.tv_change);
        tv_change.setOnClickListener(this);
        tv_showpass = (TextView) mView.findViewById(R.id.tv_showpass);
        tv_showpass.setOnClickListener(this);

        rl_username = (RelativeLayout) mView.findViewById(R.id.rl_username);
        iv_login_header = (ImageView) mView.findViewById(R.id.iv_login_header);
        // Prefills the form with the first remembered account's name and avatar.
        if (mUserList != null && mUserList.size() > 0) {
            tv_username.setText(mUserList.get(0).get_loginName());
            ImageLoaderUtil.displayImage(mUserList.get(0).getImgUrl(), iv_login_header, Constants.ImageloadType.WHOLE);
        }

        mHandler = new Handler(getActivity().getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

            }
        };


        // The keyboard's Done action runs the same validation and request as the login button.
        // Returning false leaves the event unconsumed, so default editor handling still happens.
        tv_pass.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    //软键盘完成键直接登录
                    loginMethod();
                }
                return false;
            }
        });


    }

    /**
     * Built lazily because the popup takes its width from rl_username, which has a real width only
     * after layout. A non-null background drawable together with outside-touchable lets a tap
     * outside the window dismiss it.
     */
    private void initPopup() {
        loginWindow = LayoutInflater.from(getActivity()).inflate(
                R.layout.popupwindow_login_user_list, null);
        ListView userlist = (ListView) loginWindow.findViewById(R.id.lv_login_users);
        usersAdapter = new LoginuserAdapter(mUserList, getActivity(), mHandler);
        userlist.setAdapter(usersAdapter);
        popupWidth = rl_username.getWidth();
        popupWindow = new PopupWindow(loginWindow, popupWidth,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Resets the toggle label whenever the window closes, including outside taps that never go
        // through dismissUserList.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                tv_change.setText(R.string.account_change);
            }
        });
    }

    private void popUserList() {
        if (popupWindow == null)
            initPopup();
        // Anchors the list one pixel below the username row, with no horizontal offset.
        popupWindow.showAsDropDown(rl_username, 0, 1);
        tv_change.setText(R.string.account_change_up);
    }

    private void dismissUserList() {
        popupWindow.dismiss();
        tv_change.setText(R.string.account_change);
    }

    private static AuthInfo mAuthInfo;
    private static SsoHandler mSsoHandler;
    private static Oauth2AccessToken mAccessToken;

    /**
     * Receives the Weibo SSO result, saves a valid token, fetches the user's profile, and turns it
     * into a third-party login or registration.
     */
    class AuthListener implements WeiboAuthListener {
        @Override
        public void onComplete(Bundle values) {
            // 从 Bundle 中解析 Token
            mPActivity.hideLoading();
            // The token is rebuilt from the result bundle. Only a valid session continues to the
            // profile fetch.
            mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            if (mAccessToken.isSessionValid()) {
                // 保存 Token
                AccessTokenKeeper.writeAccessToken(mPActivity, mAccessToken);
                // 只记录返回的字段名，不记录 Token 内容
                Logger.sLog().d(values.keySet().toString());
                Toast.makeText(mPActivity, R.string.weibosdk_demo_toast_auth_success, Toast.LENGTH_SHORT).show();
                // The profile is fetched for the token's uid. The uid string is parsed as a long.
                UsersAPI mUsersAPI = new UsersAPI(app, "YOUR_WEIBO_APP_KEY", mAccessToken);
                mUsersAPI.show(Long.parseLong(mAccessToken.getUid()), new RequestListener() {
                    @Override
                    public void onWeiboException(WeiboException e) {
                        Logger.sLog().d(e.getMessage());
                        ErrorInfo info = ErrorInfo.parse(e.getMessage());
                        UIHelper.toastMessage(mPActivity, info.error);
                    }

                    @Override
                    public void onComplete(final String response) {
                        if (!TextUtils.isEmpty(response)) {
                            Logger.sLog().d(response);
                            // 调用 User#parse 将JSON串解析成User对象
                            User user = User.parse(response);
                            if (user != null) {
                                // Maps gender: "m" becomes 0, "f" becomes 1, and "n" or any other
                                // value leaves -1.
                                int sex = -1;
                                try {
                                    if (user.gender.equals("m")) {
                                        sex = 0;
                                    } else if (user.gender.equals("f")) {
                                        sex = 1;
                                    } else if (user.gender.equals("n")) {
                                        sex = -1;
                                    }
                                    // The bean combines the access token, the platform name
                                    // "sina", the screen name (used twice), expires_in and
                                    // remind_in from the auth bundle, the uid, the mapped sex and
                                    // the HD avatar, with null for the remaining fields. The
                                    // surrounding catch toasts the raw response if the gender
                                    // checks or the bean construction throw.
                                    final ThirdRegist thirdBean = new ThirdRegist(mAccessToken.getToken(), "sina", user.screen_name, values.getString("expires_in"),
                                            values.getString("remind_in"), null,
                                            user.screen_name, mAccessToken.getUid(), sex, user.avatar_hd, null, null, null);

                                    // Login is tried first. Only the NOT_REGISTED code triggers
                                    // registration with the same bean, and any other failure shows
                                    // the server message. Both success paths end in
                                    // goMainAfterRegist.
                                    HttpData.thirdLogin(thirdBean, null, new HttpDataCallback<People>() {
                                        @Override
                                        public void onSuccess(People data) {
                                            goMainAfterRegist(data);
                                        }

                                        @Override
                                        public void onFailure(int code, String msg) {
                                            if (code == ServerConfig.NetReturnCode.NOT_REGISTED) {
                                                HttpData.thirdRegist(thirdBean, null, new HttpDataCallback<People>() {
                                                    @Override
                                                    public void onSuccess(People data) {
                                                        goMainAfterRegist(data);
                                                    }

                                                    @Override
                                                    public void onFailure(int code, String msg) {
                                                        UIHelper.toastMessage(mPActivity, msg);
                                                    }

                                                    @Override
                                                    public void onStart() {
                                                        mPActivity.showLoading();
                                                    }

                                                    @Override
                                                    public void onFinish() {
                                                        mPActivity.hideLoading();
                                                    }
                                                });
                                            } else {
                                                UIHelper.toastMessage(mPActivity, msg);
                                            }
                                        }

                                        @Override
                                        public void onStart() {
                                            mPActivity.showLoading();
                                        }

                                        @Override
                                        public void onFinish() {
                                            mPActivity.hideLoading();
                                        }
                                    });


                                } catch (Exception e) {
                                    UIHelper.toastMessage(mPActivity, response, Toast.LENGTH_LONG);
                                }
                            } else
                                UIHelper.toastMessage(mPActivity, response);
                        }
                    }
                });
            } else {
                // When the session is invalid, the bundle's "code" entry is appended to the
                // failure toast, but only if it is present.
                String code = values.getString("code");
                String message = getString(R.string.weibosdk_demo_toast_auth_failed);
                if (!TextUtils.isEmpty(code)) {
                    message = message + "\nObtained the code: " + code;
                }
                Toast.makeText(mPActivity, message, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onCancel() {
            mPActivity.hideLoading();
            Toast.makeText(mPActivity, R.string.weibosdk_demo_toast_auth_canceled, Toast.LENGTH_LONG).show();
        }

        @Override
        public void onWeiboException(WeiboException e) {
            mPActivity.hideLoading();
            Toast.makeText(mPActivity, "Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarding here is what lets the SSO result reach AuthListener. Without it, Weibo
        // authorization would not complete in this fragment.
        super.onActivityResult(requestCode, resultCode, data);

        // SSO 授权回调
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }

    }

    /**
     * Starts false, so the password field begins masked and the first toggle tap reveals it.
     */
    private boolean ifCanSeePassword;


    //第三方登录或注册成功以后，保存本地并进入主页
    private void goMainAfterRegist(People data) {
        // Saves the user under the uid plus a fixed suffix, for example uid 42 gives
        // "42_third@acmeapp". It then opens the main screen and finishes the hosting activity
        // after Constants.DELAY_MILLIS_BEFORE_MAIN through the main-looper handler.
        WriteUserToLoaclUtil.writeToLocal(data, data.getUid() + "_third@acmeapp");
        UIHelper.goMain(mPActivity);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Finishes only if the activity reference is still set when the delay ends.
                if (mPActivity != null)
                    mPActivity.finish();
            }
        }, Constants.DELAY_MILLIS_BEFORE_MAIN);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Every destruction posts PopFragmentDismissEvent on the default EventBus, so subscribers
        // learn that the popout has closed.
        EventBus.getDefault().post(new PopFragmentDismissEvent());
    }

    /**
     * Implemented by the host and supplied to getInstance. It receives the server's People and the
     * trimmed login name after a successful password login.
     */
    public interface OnLoginListener {
        void onLogin(People bean, String loginName);
    }

    @Override
    protected void onListener() {
        super.onListener();
        tv_pass.addTextChangedListener(new TextWatcher() {
                                           @Override
                                           public void beforeTextChanged(CharSequence s, int start,
                                                                         int count, int after) {

                                           }

                                           @Override
                                           public void onTextChanged(CharSequence s, int start,
                                                                     int before, int count) {

                                           }

                                           @Override
                                           public void afterTextChanged(Editable s) {
                                               // Recolors the login button on each edit using the
                                               // same PasswordInvalid rule that loginMethod
                                               // applies. The button stays clickable, and a tap
                                               // still runs the full validation.
                                               if (PasswordInvalid.checkPassword(s.toString())) {
                                                   iv_login.setBackgroundResource(R.drawable.selector_maincolor_corner);
                                               } else {
                                                   iv_login.setBackgroundResource(R.drawable.shape_graycolor_corner);
                                               }
                                           }
                                       }
        );
    }
}
