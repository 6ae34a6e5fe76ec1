/*
 * Shares a web page through the WeChat SDK, either to a chat or to the timeline. getInstance
 * creates and registers the shared IWXAPI once, then stores the latest context and scene flag on
 * the single instance. As a result, the flag from the most recent getInstance call decides where
 * sendToWeixin posts. getApi exposes the same API object for other SDK calls.
 */
package com.valvira.m.matchu.util.thirdplatform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.util.UIHelper;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信登录与分享；isTimeline为true时分享到朋友圈，否则分享给好友
 */
public class WeixinUtil {
    private static final String APP_ID = "YOUR_WX_APP_ID";

    private static IWXAPI api;
    private static WeixinUtil instance;

    private Context context;
    private boolean isTimeline;

    private WeixinUtil() {
    }

    public static synchronized WeixinUtil getInstance(Context context, boolean isTimeline) {
        if (instance == null) {
            instance = new WeixinUtil();
        }
        if (api == null) {
            // Created and registered only once, with the application context of the first caller;
            // later calls reuse it.
            api = WXAPIFactory.createWXAPI(context.getApplicationContext(), APP_ID, true);
            api.registerApp(APP_ID);
        }
        instance.context = context.getApplicationContext();
        // Overwritten on every call, so call getInstance with the wanted flag just before
        // sendToWeixin.
        instance.isTimeline = isTimeline;
        return instance;
    }

    public IWXAPI getApi() {
        return api;
    }

    /**
     * 分享网页；没有安装微信时提示
     */
    public void sendToWeixin(String url, String title, String description) {
        if (!api.isWXAppInstalled()) {
            UIHelper.toastMessage(context, R.string.weixin_not_install);
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        // The app icon becomes the share thumbnail; if decoding gives null, the message is sent
        // without one.
        Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon);
        if (thumb != null) {
            msg.setThumbImage(thumb);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The timestamp gives each request its own transaction string.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        req.scene = isTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }
}
