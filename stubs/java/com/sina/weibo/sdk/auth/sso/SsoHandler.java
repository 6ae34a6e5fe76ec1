/*
 * Stand-in for the Sina Weibo SDK: not the vendor's SDK (the Weibo service can't be had). The
 * sign-in reports the outcome that the run gives in "standin.weibo.auth" (see
 * com.sina.weibo.sdk.StandInOutcome): signed in with the token and uid given, failed, or cancelled
 * when nothing is given. No screen is opened, so authorizeCallBack has nothing to hand on.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.StandInOutcome;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class SsoHandler {
    public SsoHandler(Activity activity, AuthInfo authInfo) {
    }

    public void authorize(final WeiboAuthListener listener) {
        final String outcome = StandInOutcome.given("standin.weibo.auth");
        StandInOutcome.report(new Runnable() {
            @Override
            public void run() {
                if (outcome == null || "cancel".equals(outcome)) {
                    listener.onCancel();
                } else if (StandInOutcome.failure(outcome) != null) {
                    listener.onWeiboException(new WeiboException(StandInOutcome.failure(outcome)));
                } else {
                    listener.onComplete(StandInOutcome.toBundle(outcome));
                }
            }
        });
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
