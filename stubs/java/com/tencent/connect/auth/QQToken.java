/*
 * Stand-in for the Tencent QQ SDK: not the vendor's SDK; the access token and open id of a QQ
 * sign-in.
 */
package com.tencent.connect.auth;

import android.text.TextUtils;

public class QQToken {
    private String accessToken;
    private String openId;
    private long expireTime;

    /**
     * The app id is dropped in this stub. The QQ SDK's token keeps it for its calls.
     */
    public QQToken(String appId) {
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    /** expiresIn is in seconds from now. */
    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
        expireTime = 0;
        try {
            expireTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L;
        } catch (NumberFormatException | NullPointerException ignored) {
        }
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(openId)
                && (expireTime == 0 || System.currentTimeMillis() < expireTime);
    }
}
