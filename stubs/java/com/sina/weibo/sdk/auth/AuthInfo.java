/*
 * Stand-in for the Sina Weibo SDK: not the vendor's SDK; the app's key, redirect address and scope,
 * which the stand-in sign-in (see com.sina.weibo.sdk.StandInOutcome) does not need.
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {
    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}
