/*
 * Stand-in for the Sina Weibo SDK: not the vendor's SDK; holds the app's key, redirect address and
 * scope for the stand-in sign-in (see com.sina.weibo.sdk.StandInOutcome).
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {
    private final String appKey;
    private final String redirectUrl;
    private final String scope;

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
        this.appKey = appKey;
        this.redirectUrl = redirectUrl;
        this.scope = scope;
    }

    public String getScope() {
        return scope;
    }
}
