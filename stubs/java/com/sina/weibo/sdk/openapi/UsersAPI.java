/*
 * Stand-in for the Sina Weibo SDK: not the vendor's SDK (the Weibo open API can't be had). show
 * answers the user's JSON that the run gives in "standin.weibo.user" (see
 * com.sina.weibo.sdk.StandInOutcome), and an error when none is given.
 */
package com.sina.weibo.sdk.openapi;

import android.content.Context;

import com.sina.weibo.sdk.StandInOutcome;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

public class UsersAPI {
    private final Oauth2AccessToken accessToken;

    public UsersAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    /**
     * The uid is ignored in this stub. The Weibo open API looks up that user, while here any
     * signed-in token gets the one JSON the run gives.
     */
    public void show(long uid, final RequestListener listener) {
        final String user = StandInOutcome.given("standin.weibo.user");
        final boolean signedIn = accessToken != null && accessToken.isSessionValid();
        StandInOutcome.report(new Runnable() {
            @Override
            public void run() {
                if (user != null && signedIn) {
                    listener.onComplete(user);
                } else {
                    listener.onWeiboException(new WeiboException("{\"error\":\"no user\",\"error_code\":\"20003\"}"));
                }
            }
        });
    }
}
