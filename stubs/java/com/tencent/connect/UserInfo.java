/*
 * Stand-in for the Tencent QQ SDK: not the vendor's SDK (the QQ service can't be had).
 * getUserInfo answers the user info's JSON that the run gives in "standin.qq.userinfo" (see
 * com.tencent.tauth.Tencent) for a signed-in token, and an error otherwise.
 */
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(final IUiListener listener) {
        if (token != null && token.isSessionValid() && System.getProperty("standin.qq.userinfo") != null) {
            Tencent.report("standin.qq.userinfo", listener, false);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(new UiError(-1, "no user info", "no user info"));
                }
            });
        }
    }
}
