/*
 * Wraps the Tencent QQ SDK for QQ login and for sharing to QQ friends or Qzone, keeping all state
 * in static fields shared by every instance. Each constructor call records the activity and
 * creates the Tencent client only once. For login, getLoginQQ stores the caller's user-info
 * listener and a login listener whose success path feeds initOpenidAndToken; that sets the token
 * and openid, then fetches the profile through updateUserInfo, which ends in onSuccess or onError.
 * For sharing, each share method records the target, and its ShareListener posts a
 * ShareOutCallBackEvent on the EventBus for success, error or cancel.
 */
package com.valvira.m.matchu.util.thirdplatform;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.valvira.m.matchu.event.ShareOutCallBackEvent;
import com.valvira.m.matchu.util.Logger;
import com.valvira.m.matchu.util.UIHelper;
import com.norsanor.sdk.utils.JsonUtil;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class QQ {
    private static final String QQ_LOGIN_LOG = "QQ_LOGIN_LOG";
    /**
     * Only ever reset to false here, in the login listener's onCancel.
     */
    public static boolean isServerSideLogin = false;
    private static Tencent mTencent;
    private static final String APP_ID = "YOUR_QQ_APP_ID";
    private static final String APP_KEY = "YOUR_QQ_APP_KEY";
    private static int shareWay;//1分享给qq 2分享给qzone
    private final static int QQ_WAY = 1;
    private final static int QZONE_WAY = 2;
    private static IUiListener loginListener;
    /**
     * Static and overwritten by every constructor call, so toasts and the UserInfo request use
     * whichever activity created a QQ last.
     */
    private static Activity context;
    /**
     * Called without a null check in initOpenidAndToken and updateUserInfo, so it must be set
     * before a login result arrives.
     */
    private static OnUserInfoGetListener userInfoGetListener;
    private static UserInfo mInfo;

    /**
     * Static, although the share methods write it through this, so every instance sees the latest
     * share's value.
     */
    private static int contentType = 0;

    private QQ(Activity context) {
        QQ.context = context;
        // The client is built once, with the first activity's application context, and later
        // instances reuse it.
        if (mTencent == null) {
            mTencent = Tencent.createInstance(APP_ID, context.getApplicationContext());
        }
    }

    public interface OnUserInfoGetListener {
        void onSuccess(JSONObject jsonObject);

        void onError();
    }

    /**
     * Sets neither login listener nor user-info listener; use it only for sharing.
     */
    public static QQ getShareQQ(Activity context) {
        return new QQ(context);
    }

    /**
     * Each call replaces the static listeners, so only the most recent caller receives login
     * results.
     */
    public static QQ getLoginQQ(Activity context, OnUserInfoGetListener onUserInfoGetListener) {
        QQ qq = new QQ(context);
        QQ.userInfoGetListener = onUserInfoGetListener;
        QQ.loginListener = new LoginListener() {
            @Override
            protected void doComplete(JSONObject values) {
                Log.d("SDKQQAgentPref", "AuthorSwitch_SDK:" + SystemClock.elapsedRealtime());
                initOpenidAndToken(values);
            }
        };
        return qq;
    }


    public void shareToQQFriend(String title, String img, String summary, String targetUrl, int contentType) {
        shareWay = QQ_WAY;
        this.contentType = contentType;
        final Bundle bundle = new Bundle();
        // Bundle keys are unique, so the later putInt of 1 is the req_type value sent.
        bundle.putInt("req_type", 6);
        bundle.putString("targetUrl", targetUrl);
        bundle.putInt("req_type", 1);
        bundle.putString("title", title);
        bundle.putString("imageUrl", img);
        bundle.putString("summary", summary);
        bundle.putString("appName", "返回麦球");
        mTencent.shareToQQ(context, bundle, new ShareListener(context, contentType));
    }

    public void shareToQzone(String title, String img, String summary, String targetUrl, int contentType) {
        shareWay = QZONE_WAY;
        this.contentType = contentType;

        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", summary);
        params.putString("targetUrl", targetUrl);
        // Qzone takes a list of image URLs; this sends a list with the single image.
        ArrayList<String> imgUrls = new ArrayList<String>();
        imgUrls.add(img);
        params.putStringArrayList("imageUrl", imgUrls);
        mTencent.shareToQzone(context, params, new ShareListener(context, contentType));
    }

    public static Tencent getmTencent() {
        return mTencent;
    }

    public static OnUserInfoGetListener getUserInfoGetListener() {
        return userInfoGetListener;
    }

    /**
     * Returns an empty string while shareWay is still 0, that is, before any share method has run.
     */
    public static String getShareWay() {
        String s = "";
        if (shareWay == QQ_WAY) {
            s = "qq";
        } else if (shareWay == QZONE_WAY) {
            s = "qzone";
        }
        return s;
    }

    public static void setUserInfoGetListener(OnUserInfoGetListener userInfoGetListener) {
        QQ.userInfoGetListener = userInfoGetListener;
    }

    /**
     * getString throws JSONException when a key is missing; the catch turns that, like any other
     * exception, into onError.
     */
    public static void initOpenidAndToken(JSONObject jsonObject) {
        try {
            String token = jsonObject.getString("access_token");
            String expires = jsonObject.getString("expires_in");
            String openId = jsonObject.getString("openid");
            // All three values must be non-empty; for example, a missing or empty openid goes to
            // onError without touching the client.
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
                    && !TextUtils.isEmpty(openId)) {
                mTencent.setAccessToken(token, expires);
                mTencent.setOpenId(openId);
                updateUserInfo();
            } else {
                userInfoGetListener.onError();
            }
        } catch (Exception e) {
            userInfoGetListener.onError();
        }
    }

    private static void updateUserInfo() {
        // When there is no client or the SDK reports the session as invalid, the listener gets
        // onError instead of a profile request.
        if (mTencent != null && mTencent.isSessionValid()) {
            IUiListener listener = new IUiListener() {
                @Override
                public void onError(UiError e) {
                    userInfoGetListener.onError();
                }

                @Override
                public void onComplete(final Object response) {
                    // Adds the token and openid under access_token_ahd and opeid_ahd, so the
                    // receiver gets credentials with the profile; a JSONException here is only
                    // printed, and onSuccess still runs.
                    JSONObject j = (JSONObject) response;
                    try {
                        j.put("access_token_ahd", mTencent.getAccessToken());
                        j.put("opeid_ahd", mTencent.getOpenId());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    userInfoGetListener.onSuccess(j);
                }

                @Override
                public void onCancel() {

                }

            };
            mInfo = new UserInfo(context, mTencent.getQQToken());
            mInfo.getUserInfo(listener);

        } else {
            userInfoGetListener.onError();
        }
    }

    public static IUiListener getLoginListener() {
        return loginListener;
    }

    public static void setLoginListener(IUiListener loginListener) {
        QQ.loginListener = loginListener;
    }

    /**
     * Base login handler that filters failed responses, shows toasts and hands a usable response
     * to the doComplete hook, which getLoginQQ overrides.
     */
    private static class LoginListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            if (response == null) {
                UIHelper.toastMessage(context, "登录失败");
                Logger.sLog();
                Logger.d(QQ_LOGIN_LOG, "返回为空");
                return;
            }

            JSONObject jsonResponse = (JSONObject) response;
            // An empty JSON object is treated as a failed login, the same as a null response.
            if (jsonResponse != null && jsonResponse.length() == 0) {
                UIHelper.toastMessage(context, "登录失败");
                Logger.sLog();
                Logger.d(QQ_LOGIN_LOG, "返回为空");
                return;
            }

            UIHelper.toastMessage(context, "登录成功");
            Logger.sLog();
            // the response carries the access token, so it is not logged
            Logger.d(QQ_LOGIN_LOG, "登陆成功");
            doComplete((JSONObject) response);
        }

        protected void doComplete(JSONObject values) {

        }

        @Override
        public void onError(UiError e) {
            // Shows the SDK's error detail to the user as well as logging it.
            UIHelper.toastMessage(context, "onError: " + e.errorDetail);
            Logger.sLog();
            Logger.d(QQ_LOGIN_LOG, "onError: " + e.errorDetail);

        }

        @Override
        public void onCancel() {
            UIHelper.toastMessage(context, "取消授权");
            if (isServerSideLogin) {
                isServerSideLogin = false;
            }
        }
    }

    /**
     * Captures the content type at construction, so each callback reports its own share's type,
     * while getShareWay reads the static target only when the callback fires.
     */
    public static class ShareListener implements IUiListener {

        private Activity mContext;
        private int mContentType;

        public ShareListener(Activity context, int contentType) {
            mContext = context;
            this.mContentType = contentType;
        }

        @Override
        public void onComplete(Object o) {
            // The response is turned into a string and parsed again as JSON.
            doComplete(o.toString());
        }

        protected void doComplete(String o) {
            // Only a ret of 0 posts SUCCESS; any other value posts no event at all.
            CallbackToAHD _back =JsonUtil.httpFormat(o, CallbackToAHD.class);
            if(_back.getRet()==0){
                EventBus.getDefault().post(new ShareOutCallBackEvent(ShareOutCallBackEvent.SUCCESS,getShareWay(),mContentType, null));
            }
        }

        @Override
        public void onError(UiError uiError) {
            // Posts ERROR with the SDK's error detail as the message.
            EventBus.getDefault().post(new ShareOutCallBackEvent(ShareOutCallBackEvent.ERROR,getShareWay(),mContentType, uiError.errorDetail));
        }


        @Override
        public void onCancel() {
            EventBus.getDefault().post(new ShareOutCallBackEvent(ShareOutCallBackEvent.CANCEL,getShareWay(),mContentType, null));
        }
    }

    /**
     * Holds only the ret field read from the share response.
     */
    private class CallbackToAHD {
        private int ret;

        public int getRet() {
            return ret;
        }

        public void setRet(int ret) {
            this.ret = ret;
        }
    }
}
