/*
 * Stand-in for the Tencent QQ SDK: not the vendor's SDK (the QQ service and client can't be had).
 * Sign-in and share are not rebuilt: each call reports the outcome that the run gives it in a
 * system property, and "cancelled" when nothing is given:
 *   standin.qq.login     the sign-in's JSON ({"access_token","expires_in","openid"}), or "fail:MESSAGE"
 *   standin.qq.userinfo  the user info's JSON that com.tencent.connect.UserInfo answers
 *   standin.qq.share     "ok" shares, "fail:MESSAGE" fails
 * Outcomes go straight to the listener given to the call, so onActivityResultData and
 * onActivityResult have nothing to hand on.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private final QQToken token;

    private Tencent(String appId) {
        token = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public boolean isSessionValid() {
        return token.isSessionValid();
    }

    /**
     * The activity and scope are ignored in this stub. The QQ SDK opens its sign-in with that
     * scope.
     */
    public int login(Activity activity, String scope, IUiListener listener) {
        report("standin.qq.login", listener, false);
        return 0;
    }

    public void logout(Context context) {
        token.setAccessToken(null, null);
        token.setOpenId(null);
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public String getAccessToken() {
        return token.getAccessToken();
    }

    public String getOpenId() {
        return token.getOpenId();
    }

    public QQToken getQQToken() {
        return token;
    }

    /**
     * Here, and in shareToQzone below, the activity and params are ignored. The QQ SDK shares what
     * the params describe.
     */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        report("standin.qq.share", listener, true);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        report("standin.qq.share", listener, true);
    }

    /**
     * Reports the outcome given under the property to the listener on the main thread: a JSON
     * answer (or {"ret":0} for a share given as "ok"), an error for "fail:MESSAGE", else a cancel.
     */
    public static void report(String property, final IUiListener listener, boolean share) {
        String given = System.getProperty(property);
        final String outcome = given == null ? "" : given.trim();
        Object answer = null;
        if (share && "ok".equals(outcome)) {
            answer = new JSONObject();
            try {
                ((JSONObject) answer).put("ret", 0);
            } catch (JSONException ignored) {
            }
        } else if (outcome.startsWith("{")) {
            try {
                answer = new JSONObject(outcome);
            } catch (JSONException e) {
                answer = null;
            }
        }
        final Object response = answer;
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (response != null) {
                    listener.onComplete(response);
                } else if (outcome.startsWith("fail")) {
                    String message = outcome.substring(Math.min(outcome.length(), 5));
                    listener.onError(new UiError(-1, message, message));
                } else {
                    listener.onCancel();
                }
            }
        });
    }
}
