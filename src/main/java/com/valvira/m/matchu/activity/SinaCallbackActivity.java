/*
 * Receives the Sina Weibo share result and passes it on as a ShareOutCallBackEvent through
 * EventBus, then closes. The result Intent is handed to the shared Weibo API from SinaUtil both on
 * first launch (onIntent) and on re-delivery (onNewIntent), and that API calls onResponse. The
 * content type attached to each event comes from a static field, which the share code must set
 * with setContentType before the share starts.
 */
package com.valvira.m.matchu.activity;

import android.content.Intent;
import android.os.Bundle;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.event.ShareOutCallBackEvent;
import com.valvira.m.matchu.util.thirdplatform.SinaUtil;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;

import de.greenrobot.event.EventBus;

/**
 * 新浪微博分享回调页
 */
public class SinaCallbackActivity extends BaseActivity implements IWeiboHandler.Response {
    /**
     * Static, so its value lasts across instances until it is set again; it is 0 if never set.
     */
    private static int contentType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.widget_bottom_dialog_share_to_third);
    }

    @Override
    public void onResponse(BaseResponse intent) {
        // 0: 成功  1: 取消  2: 失败
        switch (intent.errCode) {
            case 0:
                EventBus.getDefault().post(new ShareOutCallBackEvent(ShareOutCallBackEvent.SUCCESS, "sina_weibo", contentType, intent.errMsg));
                break;
            case 1:
                // 此处得到返回的信息
                EventBus.getDefault().post(new ShareOutCallBackEvent(ShareOutCallBackEvent.CANCEL, "sina_weibo", contentType, intent.errMsg));
                break;
            case 2:
                //新浪返回的错误信息 ：分享失败
                EventBus.getDefault().post(new ShareOutCallBackEvent(ShareOutCallBackEvent.ERROR, "sina_weibo", contentType, intent.errMsg));

                break;
        }
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // 从当前应用唤起微博并进行分享后，返回到当前应用时，需要在此处调用该函数
        // 来接收微博客户端返回的数据；执行成功，返回 true，并调用
        // {@link IWeiboHandler.Response#onResponse(BaseResponse)}；失败返回 false，不调用上述回调

        if (SinaUtil.getmWeiboShareAPI() != null) {
            // Skipped when SinaUtil has not yet created its API; then onResponse is not called and
            // the screen stays open.
            SinaUtil.getmWeiboShareAPI().handleWeiboResponse(intent, this);
        }
        // 覆盖原有的intent
        setIntent(intent);
    }

    @Override
    protected void onIntent(Intent intent) {
        // Handles the result delivered with the launching Intent; the base onIntent is not called.
        if (SinaUtil.getmWeiboShareAPI() != null) {
            SinaUtil.getmWeiboShareAPI().handleWeiboResponse(intent, this);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public static int getContentType() {
        return contentType;
    }

    public static void setContentType(int contentType) {
        SinaCallbackActivity.contentType = contentType;
    }

    @Override
    protected String getPageName() {
        return "新浪微博分享回调页";
    }
}
