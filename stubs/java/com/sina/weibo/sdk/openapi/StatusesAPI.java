/*
 * Stand-in for the Sina Weibo SDK: not the vendor's SDK (the Weibo open API can't be had). upload
 * reports the share outcome that the run gives in "standin.weibo.share" (see
 * com.sina.weibo.sdk.StandInOutcome); a share that is not given fails as cancelled.
 */
package com.sina.weibo.sdk.openapi;

import android.content.Context;
import android.graphics.Bitmap;

import com.sina.weibo.sdk.StandInOutcome;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

public class StatusesAPI {
    public StatusesAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
    }

    /**
     * The bitmap, lat and lon are ignored in this stub. The Weibo open API's upload posts the
     * picture and the location with the status.
     */
    public void upload(final String content, Bitmap bitmap, String lat, String lon, final RequestListener listener) {
        final String outcome = StandInOutcome.given("standin.weibo.share");
        StandInOutcome.report(new Runnable() {
            @Override
            public void run() {
                if ("ok".equals(outcome)) {
                    listener.onComplete("{\"text\":" + org.json.JSONObject.quote(content) + "}");
                } else {
                    String message = StandInOutcome.failure(outcome);
                    listener.onWeiboException(new WeiboException("{\"error\":"
                            + org.json.JSONObject.quote(message == null ? "cancelled" : message) + "}"));
                }
            }
        });
    }
}
