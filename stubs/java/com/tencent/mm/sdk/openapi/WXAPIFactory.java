/*
 * Stand-in for the WeChat SDK: not the vendor's SDK (the WeChat client can't be had). The client
 * counts as installed when the run sets "standin.wechat.installed" to "true". A request sent to
 * it is answered with the outcome the run gives, "cancelled" when nothing is given:
 *   standin.wechat.auth   "code=CODE" signs in with that code, "denied" refuses, "fail:MESSAGE" fails
 *   standin.wechat.share  "ok" shares, "denied" refuses, "fail:MESSAGE" fails
 * The answer comes back as the client's would: as an intent to the app's wxapi.WXEntryActivity,
 * which handleIntent reads.
 */
package com.tencent.mm.sdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class WXAPIFactory {
    private static final String EXTRA_TYPE = "_wxapi_command_type";
    private static final String EXTRA_CODE = "_wxapi_baseresp_errcode";
    private static final String EXTRA_MESSAGE = "_wxapi_baseresp_errstr";
    private static final String EXTRA_TRANSACTION = "_wxapi_baseresp_transaction";
    private static final String EXTRA_AUTH_CODE = "_wxapi_sendauth_resp_token";
    private static final String EXTRA_AUTH_STATE = "_wxapi_sendauth_resp_state";

    /**
     * The appId and checkSignature are ignored in this stub. The WeChat SDK keeps the id for its
     * requests and can check the client's signature.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        final Context app = context.getApplicationContext() == null ? context : context.getApplicationContext();
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return isWXAppInstalled();
            }

            @Override
            public boolean isWXAppInstalled() {
                return "true".equals(System.getProperty("standin.wechat.installed"));
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (!isWXAppInstalled() || req == null) {
                    return false;
                }
                String given = System.getProperty(req.getType() == 1 ? "standin.wechat.auth" : "standin.wechat.share");
                String outcome = given == null ? "" : given.trim();
                final Intent answer = new Intent().setComponent(
                        new ComponentName(app.getPackageName(), app.getPackageName() + ".wxapi.WXEntryActivity"));
                answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                answer.putExtra(EXTRA_TYPE, req.getType());
                answer.putExtra(EXTRA_TRANSACTION, req.transaction);
                int code = BaseResp.ErrCode.ERR_USER_CANCEL;
                if (outcome.equals("ok") || outcome.startsWith("code=")) {
                    code = BaseResp.ErrCode.ERR_OK;
                    if (outcome.startsWith("code=")) {
                        answer.putExtra(EXTRA_AUTH_CODE, outcome.substring(5));
                    }
                } else if (outcome.equals("denied")) {
                    code = BaseResp.ErrCode.ERR_AUTH_DENIED;
                } else if (outcome.startsWith("fail")) {
                    code = BaseResp.ErrCode.ERR_COMM;
                    answer.putExtra(EXTRA_MESSAGE, outcome.substring(Math.min(outcome.length(), 5)));
                }
                answer.putExtra(EXTRA_CODE, code);
                if (req instanceof SendAuth.Req) {
                    answer.putExtra(EXTRA_AUTH_STATE, ((SendAuth.Req) req).state);
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        app.startActivity(answer);
                    }
                });
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || handler == null || !intent.hasExtra(EXTRA_TYPE)) {
                    return false;
                }
                BaseResp resp;
                if (intent.getIntExtra(EXTRA_TYPE, 0) == 1) {
                    SendAuth.Resp auth = new SendAuth.Resp();
                    auth.code = intent.getStringExtra(EXTRA_AUTH_CODE);
                    auth.state = intent.getStringExtra(EXTRA_AUTH_STATE);
                    resp = auth;
                } else {
                    resp = new SendMessageToWX.Resp();
                }
                resp.errCode = intent.getIntExtra(EXTRA_CODE, BaseResp.ErrCode.ERR_USER_CANCEL);
                resp.errStr = intent.getStringExtra(EXTRA_MESSAGE);
                resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
