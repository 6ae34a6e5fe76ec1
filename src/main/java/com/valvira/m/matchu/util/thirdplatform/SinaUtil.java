/*
 * Shares text and an image to Sina Weibo through the Weibo SDK. When the Weibo app is installed, a
 * request is handed to the app; otherwise a status is uploaded through StatusesAPI. All state
 * lives in static fields: the constructor stores the activity and loads the saved access token,
 * and sendToSinaWeibo records the text, image URL and link before choosing a path. When the token
 * is not valid, SSO authorization runs first, and ShareListener resumes the chosen path from those
 * stored fields once a valid token arrives. Image URLs are fetched on AsyncTasks whose
 * onPostExecute hands the result back on the main thread, using the app icon when the URL is empty
 * or loading fails.
 */
package com.valvira.m.matchu.util.thirdplatform;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.valvira.m.matchu.IApplication;
import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.ShareWhenNoClientActivity;
import com.valvira.m.matchu.activity.SinaCallbackActivity;
import com.valvira.m.matchu.event.ShareOutCallBackEvent;
import com.valvira.m.matchu.util.ImageTools;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.StatusesAPI;
import com.sina.weibo.sdk.openapi.models.ErrorInfo;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.net.URL;
import java.net.URLEncoder;

public class SinaUtil {
    /**
     * 微博认证授权回调类
     */
    public static class ShareListener implements WeiboAuthListener
    {

        /**
         * Parses the returned bundle into a token and continues only for a valid session: the
         * token is saved, the share API is recreated and registered, and then the share resumes.
         * The ifHasClient flag decides whether the message goes to the Weibo app or is uploaded
         * directly, using the text and URLs stored before authorization started.
         */
        @Override
        public void onComplete(Bundle arg0)
        {
            mAccessToken = Oauth2AccessToken.parseAccessToken(arg0);
            if (mAccessToken.isSessionValid())
            {
                // Persisting the token lets the constructor's readAccessToken find it later, so
                // later shares skip authorization while it stays valid.
                AccessTokenKeeper.writeAccessToken(context, mAccessToken);
                mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(context, APP_KEY);
                mWeiboShareAPI.registerApp();
                if(ifHasClient) {
                    sendAMessage(shareText,shareBitmapUrl,shareUrl);
                }else{
                    shareWhenNotClient(shareText, shareBitmapUrl,shareUrl);
                }
            }
            else
            {
                String code = arg0.getString("code");
                if (!TextUtils.isEmpty(code))
                {

                }
            }
        }

        @Override
        public void onCancel()
        {

        }

        @Override
        public void onWeiboException(WeiboException arg0)
        {
            // Authorization errors are only shown as a toast; no ShareOutCallBackEvent is posted
            // on this path.
            Toast.makeText(context, "Auth exception : " + arg0.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 应用的 APP_KEY
     */
    public static final String APP_KEY      = "YOUR_WEIBO_APP_KEY";

    /**
     * 授权回调页
     */
    public static final String REDIRECT_URL = "http://sns.whalecloud.com/sina2/callback";

    /**
     * 授权申请的权限范围，多个权限用逗号分隔
     */
    public static final String SCOPE = "email,direct_messages_read,direct_messages_write,"
            + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
            + "follow_app_official_microblog," + "invitation_write";

    /**
     * Activity used by every static method: it supplies the SDK context, hosts the SSO flow and is
     * finished after a direct upload when it is a ShareWhenNoClientActivity. Each new SinaUtil
     * overwrites it.
     */
    private static Activity context;
    /**
     * 封装了 "access_token"，"expires_in"，"refresh_token"，并提供了他们的管理功能
     */
    private static Oauth2AccessToken mAccessToken;

    /**
     * 微博分享的接口实例
     */
    private static IWeiboShareAPI mWeiboShareAPI;

    /**
     * 记录当前权限
     */
    private static AuthInfo mAuthInfo;
    /**
     * Exposed through getmSsoHandler and replaced each time authorization starts.
     */
    private static SsoHandler mSsoHandler;
    /**
     * Share content is held here across the asynchronous authorization so that ShareListener can
     * resume the share; it is set by sendToSinaWeibo and sendAMessage.
     */
    private static String shareText;
    private static String shareBitmapUrl;
    private static String shareUrl;
    /**
     * Records whether the Weibo app was found at the last sendToSinaWeibo; ShareListener reads it
     * to pick sendAMessage or shareWhenNotClient.
     */
    private static boolean ifHasClient;

    /**
     * Constructing replaces the shared activity, token and share API for all static code. The
     * loaded token may be invalid, which the send methods check before sharing.
     */
    public SinaUtil(Activity activity) {
        context = activity;
        mAccessToken = AccessTokenKeeper.readAccessToken(activity);
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(activity, APP_KEY, false);
        // 将应用的 appKey 注册到 WeiboSDK
        mWeiboShareAPI.registerApp();
    }

    /**
     * 发微博
     * @param text 微博文字
     * @param bitmap 图片
     * @param shareurl 跳转链接
     */
    public void sendToSinaWeibo(String text, String bitmap, String shareurl, int contentType) {
        shareText = text;
        shareBitmapUrl = bitmap;
        shareUrl = shareurl;
        // Without the Weibo app, sharing is delegated to ThirdPlatformUtil.goShareWhenNoClient and
        // no authorization happens here.
        if(!mWeiboShareAPI.isWeiboAppInstalled()){
            ifHasClient = false;
            ThirdPlatformUtil.goShareWhenNoClient(context,shareText,shareBitmapUrl,shareUrl,3, contentType);
        }else{
            ifHasClient = true;
            // A missing or expired saved token starts SSO authorization, and the share then
            // continues in ShareListener.onComplete instead of here.
            if(!mAccessToken.isSessionValid()){
                mAuthInfo = new AuthInfo(context, APP_KEY, REDIRECT_URL,
                        SCOPE);
                mSsoHandler = new SsoHandler(context, mAuthInfo);
                mSsoHandler.authorize(new ShareListener());
            }else{
                mWeiboShareAPI.registerApp();
                sendAMessage(shareText, shareBitmapUrl,shareUrl);
            }
        }
    }

    /**
     * Downloads the image as bytes off the main thread, then builds a multi-message and sends it
     * to the Weibo app from onPostExecute. The text is added only when non-empty and the image
     * only when bitmapUrl is non-empty, so with both empty the message carries neither.
     */
    private static void sendAMessage(final String shareText, final String bitmapUrl, final String shareUrl) {
        SinaUtil.shareText = shareText;
        SinaUtil.shareBitmapUrl = bitmapUrl;
        SinaUtil.shareUrl = shareUrl;

        // An empty URL still makes the task return icon bytes, but the bitmapUrl check below
        // leaves them unused.
        new UrlToByte(new UrlToByteListener() {
            @Override
            public void onComplete(byte[] bitmap) {
                WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
                if(!TextUtils.isEmpty(SinaUtil.shareText)) {
                    TextObject textObject = new TextObject();
                    textObject.text = SinaUtil.shareText;
                    weiboMessage.textObject = textObject;
                }
                if(!TextUtils.isEmpty(bitmapUrl)) {
                    ImageObject imageObject = new ImageObject();
                    imageObject.imageData = bitmap;
                    weiboMessage.imageObject = imageObject;
                }
                SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
                // The current time in milliseconds serves as this request's transaction string.
                request.transaction = String.valueOf(System.currentTimeMillis());
                request.multiMessage = weiboMessage;
                SinaUtil.mWeiboShareAPI.sendRequest(SinaUtil.context, request);
            }
        }).execute(bitmapUrl);
    }

    /**
     * 不使用客户端 , 分享图文
     * @param shareText
     * @param bitmapUrl
     * @param shareUrl
     */
    public void sendWithoutClient(String shareText, String bitmapUrl, String shareUrl) {
        // Authorization resumes through ShareListener, which reads the static share fields and
        // ifHasClient. This method does not set them, so they keep the values from the last
        // sendToSinaWeibo call.
        if(!mAccessToken.isSessionValid()){
            mAuthInfo = new AuthInfo(context, APP_KEY, REDIRECT_URL,
                    SCOPE);
            mSsoHandler = new SsoHandler(context, mAuthInfo);
            mSsoHandler.authorize(new ShareListener());
        }else{
            shareWhenNotClient(shareText,bitmapUrl,shareUrl);
        }

    }

    /**
     * Loads the image as a Bitmap, then uploads a status with it through StatusesAPI using the
     * current token. Both upload outcomes post a ShareOutCallBackEvent tagged "sina_weibo" with
     * the content type from SinaCallbackActivity. Both also finish the shared activity when it is
     * a ShareWhenNoClientActivity.
     */
    private static void shareWhenNotClient(final String shareText, final String bitmapUrl, final String shareUrl) {
        final StatusesAPI mStatusesAPI = new StatusesAPI(context, APP_KEY, mAccessToken);
        new UrlToBitmap(new UrlToBitmapListener() {
            @Override
            public void onComplete(Bitmap bitmap) {
                // The text is URL-encoded with the platform default charset before upload.
                mStatusesAPI.upload(URLEncoder.encode(shareText), bitmap, null, null, new RequestListener() {
                    @Override
                    public void onWeiboException(WeiboException e) {//发送失败...
                        // The exception message is parsed into ErrorInfo so that the event carries
                        // the service's error string.
                        ErrorInfo info = ErrorInfo.parse(e.getMessage());
                        EventBus.getDefault().post(
                                new ShareOutCallBackEvent(ShareOutCallBackEvent.ERROR, "sina_weibo", SinaCallbackActivity.getContentType(),
                                        info.error));
                        if (context instanceof ShareWhenNoClientActivity) {
                            context.finish();
                        }
                    }

                    @Override
                    public void onComplete(String s) {//发送成功
                        if (context instanceof ShareWhenNoClientActivity) {
                            context.finish();
                        }
                        EventBus.getDefault().post(
                                new ShareOutCallBackEvent(ShareOutCallBackEvent.SUCCESS, "sina_weibo",  SinaCallbackActivity.getContentType(), null));
                    }
                });
            }
        }).execute(bitmapUrl);
    }

    private interface UrlToBitmapListener {
        void onComplete(Bitmap bitmap);
    }

    /**
     * Fetches an image URL as a Bitmap: the stream becomes a Drawable, ImageTools turns it into
     * bytes, and BitmapFactory decodes those bytes again. Any exception, or an empty or missing
     * URL, yields the app icon instead.
     */
    private static class UrlToBitmap extends AsyncTask<String, Integer, Bitmap> {

        private UrlToBitmapListener listener;

        public UrlToBitmap(UrlToBitmapListener listener) {
            this.listener = listener;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            Bitmap bitmap;
            if(params.length > 0 && !TextUtils.isEmpty(params[0])) {
                try {
                    URL url = new URL(params[0]);
                    Drawable drawable = Drawable.createFromStream(url.openStream(), "src");
                    byte[] bit = ImageTools.drawableToBytes(drawable);
                    bitmap = BitmapFactory.decodeByteArray(bit, 0, bit.length);
                } catch (Exception e) {
                    e.printStackTrace();
                    bitmap = BitmapFactory.decodeResource(IApplication.getInstance().getResources(), R.drawable.icon);
                }
            }else{
                bitmap = BitmapFactory.decodeResource(IApplication.getInstance().getResources(), R.drawable.icon);
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // Runs on the main thread, so the listener's upload call starts from there.
            listener.onComplete(bitmap);
        }
    }

    private interface UrlToByteListener {
        void onComplete(byte[] bitmap);
    }

    /**
     * Works like UrlToBitmap but stops at the byte array that ImageObject takes. Only IOException
     * is replaced by the icon; other exceptions are not caught here.
     */
    private static class UrlToByte extends AsyncTask<String, Integer, byte[]> {

        private UrlToByteListener listener;

        public UrlToByte(UrlToByteListener listener) {
            this.listener = listener;
        }

        @Override
        protected byte[] doInBackground(String... params) {
            byte[] bitmap;
            if (params.length > 0 && !TextUtils.isEmpty(params[0])) {
                try {
                    URL url = new URL(params[0]);
                    Drawable drawable = Drawable.createFromStream(url.openStream(), "src");
                    bitmap = ImageTools.drawableToBytes(drawable);
                } catch (IOException e) {
                    bitmap =  ImageTools.drawableToBytes(IApplication.getInstance().getResources().getDrawable(R.drawable.icon));
                    e.printStackTrace();
                }
            } else {
                bitmap =  ImageTools.drawableToBytes(IApplication.getInstance().getResources().getDrawable(R.drawable.icon));
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(byte[] bitmap) {
            listener.onComplete(bitmap);
        }
    }

    /**
     * Returns the API created by the constructor or by the last successful authorization; it is
     * null until a SinaUtil has been constructed.
     */
    public static IWeiboShareAPI getmWeiboShareAPI() {
        return mWeiboShareAPI;
    }

    /**
     * Null until some send path has started authorization.
     */
    public static SsoHandler getmSsoHandler() {
        return mSsoHandler;
    }
}
