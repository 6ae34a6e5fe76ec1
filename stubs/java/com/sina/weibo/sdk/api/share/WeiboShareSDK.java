/*
 * Stand-in for the Sina Weibo SDK: not the vendor's SDK (the Weibo client can't be had). The
 * client counts as installed when the run sets "standin.weibo.installed" to "true"; a share sent
 * to it is answered with the outcome the run gives in "standin.weibo.share" (see
 * com.sina.weibo.sdk.StandInOutcome), cancelled when nothing is given. The answer comes back as
 * the client's would: as an intent with the action ACTION_SDK_REQ_ACTIVITY to the app's activity
 * that declares it (the sending activity when none does), which handleWeiboResponse reads.
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.StandInOutcome;

public class WeiboShareSDK {
    public static final String ACTION_SDK_REQ_ACTIVITY = "com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY";
    private static final String EXTRA_CODE = "_weibo_resp_errcode";
    private static final String EXTRA_MESSAGE = "_weibo_resp_errstr";
    private static final String EXTRA_TRANSACTION = "_weibo_transaction";

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return createWeiboAPI(context, appKey, true);
    }

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey, boolean needDownloadWeibo) {
        return new IWeiboShareAPI() {
            @Override
            public boolean registerApp() {
                return isWeiboAppInstalled();
            }

            @Override
            public boolean isWeiboAppInstalled() {
                return "true".equals(StandInOutcome.given("standin.weibo.installed"));
            }

            @Override
            public boolean sendRequest(final Activity activity, BaseRequest request) {
                if (!isWeiboAppInstalled()) {
                    return false;
                }
                String outcome = StandInOutcome.given("standin.weibo.share");
                String failure = StandInOutcome.failure(outcome);
                Intent intent = new Intent(ACTION_SDK_REQ_ACTIVITY).setPackage(activity.getPackageName());
                if (intent.resolveActivity(activity.getPackageManager()) == null) {
                    intent = new Intent(activity, activity.getClass());
                }
                final Intent answer = intent;
                answer.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                answer.putExtra(EXTRA_CODE, "ok".equals(outcome) ? 0 : failure != null ? 2 : 1);
                answer.putExtra(EXTRA_MESSAGE, failure);
                answer.putExtra(EXTRA_TRANSACTION, request == null ? null : request.transaction);
                StandInOutcome.report(new Runnable() {
                    @Override
                    public void run() {
                        activity.startActivity(answer);
                    }
                });
                return true;
            }

            @Override
            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response response) {
                if (intent == null || response == null || !intent.hasExtra(EXTRA_CODE)) {
                    return false;
                }
                BaseResponse answer = new BaseResponse();
                answer.errCode = intent.getIntExtra(EXTRA_CODE, 1);
                answer.errMsg = intent.getStringExtra(EXTRA_MESSAGE);
                answer.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
                response.onResponse(answer);
                return true;
            }
        };
    }
}
