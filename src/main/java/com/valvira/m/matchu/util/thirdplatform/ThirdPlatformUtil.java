/*
 * Builds bottom-sheet share dialogs for activities, micro-activities, topics, name cards and the
 * app, and sends shared content to IM contacts and groups. Each dialog method inflates the share
 * layout and derives a title, text, page URL and image URL from its bean. It wires each button to
 * dismiss the dialog and hand off to SinaUtil, QQ, WeixinUtil, the contacts picker or the mail
 * composer, then returns the dialog unshown. The IM button opens a relation picker; from its
 * result the ...2IM methods send the content as JSON through ChatSend once IMCache supplies each
 * recipient's domain. shareTopic stores its topic statically so onShareShow2IMResult can send it
 * later.
 */
package com.valvira.m.matchu.util.thirdplatform;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.m.matchu.IApplication;
import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.ShareWhenNoClientActivity;
import com.valvira.m.matchu.activity.SinaCallbackActivity;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.bean.Action;
import com.valvira.m.matchu.bean.Circle;
import com.valvira.m.matchu.bean.MicroAction;
import com.valvira.m.matchu.bean.People;
import com.valvira.m.matchu.bean.RelativeInitOptionsBean;
import com.valvira.m.matchu.bean.namecard.NameCard;
import com.valvira.m.matchu.event.ShareOutCallBackEvent;
import com.valvira.m.matchu.http.HttpDataCallback;
import com.valvira.m.matchu.http.HttpUtil;
import com.valvira.m.matchu.http.ServerConfig;
import com.valvira.m.matchu.util.ImageTools;
import com.valvira.m.matchu.util.TouchEffect;
import com.valvira.m.matchu.util.UIHelper;
import com.valvira.m.matchu.wxapi.WXEntryActivity;
import com.norsanor.business.im.core.ChatSend;
import com.norsanor.business.im.model.CAction;
import com.norsanor.business.im.model.CChatMessageContentType;
import com.norsanor.business.im.model.CChatMessageType;
import com.norsanor.business.im.model.CShow;
import com.norsanor.business.im.util.IMCache;
import com.norsanor.business.show.bean.Show;
import com.norsanor.sdk.utils.FileUtils;
import com.norsanor.sdk.utils.JsonUtil;
import com.norsanor.sdk.utils.StringUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;

/**
 * 第三方平台工具类(活动、话题、名片、app的分享)
 */
public class ThirdPlatformUtil {

    //分享到IM时的请求码
    public static final int REQUEST_CODE_ACTION_SHARE_IM = 1512;
    public static final int REQUEST_CODE_SHOW_SHARE_IM_ = 1513;

    //分享途径
    public static final String RENREN_WAY = "renren";
    public static final String QQ_WAY = "qq";
    public static final String QZONE_WAY = "qzone";
    public static final String SINA_WAY = "sina_weibo";
    public static final String WX_HAOYOU_WAY = "wx_friend";//微信好友
    public static final String TENGXUN_WAY = "tecent_weibo";
    public static final String WX_PENGYOUQUAN_WAY = "wx_pengyouquan";//微信朋友圈
    /**
     * SMS_WAY and EMAIL_WAY are posted by the SMS and email buttons of all five dialogs. Each is
     * posted right after the contacts picker or mail composer is opened, not after anything is
     * actually sent.
     */
    public static final String SMS_WAY = "sms";//短信
    public static final String EMAIL_WAY = "email";//邮件
    /**
     * Way tag used by all four ...2IM methods for their SUCCESS event.
     */
    public static final String AHD_IM_WAY = "norsanor_im";//IM

    /**
     * Keeps the topic between shareTopic and onShareShow2IMResult, because that activity result
     * only supplies the selected relations. Being static, it holds a single topic for the whole
     * process, so a later shareTopic replaces an earlier topic that was never sent.
     */
    private static Show showTemp;

    /**
     * Plain static holder written by setShowPageTypeTemp and read by getShowPageTypeTemp. Every
     * caller sees the last value set, across all screens.
     */
    private static int showPageTypeTemp;

    /**
     * 分享活动到第三方平台
     *
     * @param context 当前界面上下文
     * @param bean    活动对象
     */
    public static Dialog shareAction(final Activity context, final Action bean) {

        // All values the buttons need are read once, here, and captured by the listeners below.
        // The bean must give non-null stage start and end times, or the split calls below throw
        // before the dialog is built.
        long contentId = bean.getId();
        final String sharedUrlTitle = bean.getTitle();
        String actionImg = bean.getCoverUrl();
        final String shareBitmapUrl;
        // The thumbnail/640x640 suffix is added only when StringUtils.isQiNiuImgUrl accepts the
        // URL, the URL is non-empty and it does not already contain imageMogr2/thumbnail. A URL
        // that already carries a thumbnail directive therefore never gets a second query. In every
        // other case the cover URL is used unchanged.
        if (StringUtils.isQiNiuImgUrl(actionImg)) {
            if (!TextUtils.isEmpty(actionImg) && !actionImg.contains("imageMogr2/thumbnail")) {
                shareBitmapUrl = actionImg.concat("?imageMogr2/thumbnail/640x640!");
            } else {
                shareBitmapUrl = actionImg;
            }
        } else {
            shareBitmapUrl = actionImg;
        }

        String actionStartTime = bean.getStageStartTime();
        String actionEndTime = bean.getStageEndTime();
        //只取日期部分，方便分享字符串处理
        String startTime = actionStartTime.split(" ")[0];
        // Splitting on a space keeps the text before the first space, and a value with no space
        // comes back whole. The start time above is treated the same way.
        String endTime = actionEndTime.split(" ")[0];

        // The address is passed to the Weibo template as is, so a null address is formatted as the
        // text null.
        String address = bean.getAddress();
        // Page link built from the "a" segment and the id: id 42 gives WEBHOSTNAME + "a/42" +
        // WEBSUFFIX. Every button reuses this one string.
        final String sharedUrl = ServerConfig.WEBHOSTNAME + "a" + "/" + contentId + ServerConfig.WEBSUFFIX;

        // Inflated with a null parent, so the root's XML layout params are dropped; the width is
        // forced later with setMinimumWidth.
        LinearLayout shareDialogContent = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.widget_bottom_dialog_share_to_third, null);
        // Built with the Dialog_Bottom style; the dialog is only configured here and shown by the
        // caller.
        final Dialog dialog = new Dialog(context, R.style.Dialog_Bottom);
        TextView share_cancel_btn = (TextView) shareDialogContent.findViewById(R.id.share_cancel_btn);
        share_cancel_btn.setOnTouchListener(TouchEffect.TouchDark);
        // Cancel only dismisses; no event is posted.
        share_cancel_btn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        TextView widget_share_to_ahd = (TextView) shareDialogContent.findViewById(R.id.widget_share_to_ahd);
        widget_share_to_ahd.setOnTouchListener(TouchEffect.TouchDark);
        widget_share_to_ahd.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Dismisses first, then opens the relation picker with setLimits(5). The selection
                // returns to the calling activity's result under REQUEST_CODE_ACTION_SHARE_IM.
                // shareMicroAction and shareTopic use the same code, so the caller must track
                // which dialog it opened to pick the matching ...2IM method.
                dialog.dismiss();
                RelativeInitOptionsBean options = new RelativeInitOptionsBean();
                options.setLimits(5);
                UIHelper.showRelationNetWork(context, options, REQUEST_CODE_ACTION_SHARE_IM);
            }
        });

        TextView widget_share_to_sina = (TextView) shareDialogContent.findViewById(R.id.widget_share_to_sina);
        widget_share_to_sina.setOnTouchListener(TouchEffect.TouchDark);
        widget_share_to_sina.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // The content type is set on SinaCallbackActivity before the Weibo share starts.
                // That way it is already in place before anything from that share can come back.
                SinaCallbackActivity.setContentType(ShareOutCallBackEvent.ACTION);
                dialog.dismiss();

                //第1个%s为活动标题；第2个为开始时间，第3个为结束时间，第4个为活动地点，最后一个为活动链接。
                String share_text_sina = String.format(IApplication.getInstance().getResources().getString(R.string.share_activity_to_sina_weibo), sharedUrlTitle, startTime, endTime, address, sharedUrl);
                // The thumbnail URL goes as the image and sharedUrl as the link. ACTION is passed
                // again as the content type for SinaUtil.
                new SinaUtil(context).sendToSinaWeibo(share_text_sina, shareBitmapUrl, sharedUrl, ShareOutCallBackEvent.ACTION);
            }
        });

        TextView widget_share_to_qq_friend = (TextView) shareDialogContent.findViewById(R.id.widget_share_to_qq_friend);
        widget_share_to_qq_friend.setOnTouchListener(TouchEffect.TouchDark);
        widget_share_to_qq_friend.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dialog.dismiss();
                // The QQ friend share sends the title, the logged-in user's avatar rather than the
                // cover, an empty third argument and the link. getLoginUser() must return a user
                // here, or the click throws.
                QQ.getShareQQ(context).shareToQQFriend(sharedUrlTitle, IApplication.getInstance().getLoginUser().getImgUrl(), "", sharedUrl, ShareOutCallBackEvent.ACTION);
            }
        });
        TextView widget_share_to_qzone = (TextView) shareDialogContent.findViewById(R.id.widget_share_to_qzone);
        widget_share_to_qzone.setOnTouchListener(TouchEffect.TouchDark);
        widget_share_to_qzone.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dialog.dismiss();
                // Qzone takes the same arguments as the QQ friend button; only the target differs.
                QQ.getShareQQ(context).shareToQzone(sharedUrlTitle, IApplication.getInstance().getLoginUser().getImgUrl(), "", sharedUrl, ShareOutCallBackEvent.ACTION);
            }
        });

        TextView widget_share_to_weixin_haoyou = (TextView) shareDialogContent.findViewById(R.id.widget_share_to_weixin_haoyou);
        widget_share_to_weixin_haoyou.setOnTouchListener(TouchEffect.TouchDark);
        widget_share_to_weixin_haoyou.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dialog.dismiss();
                // WeChat friend share: false goes to both getInstance and setCallBackValues, and
                // the title is used as both title and description.
                WeixinUtil.getInstance(context, false).sendToWeixin(sharedUrl, sharedUrlTitle, sharedUrlTitle);
                WXEntryActivity.setCallBackValues(-1, ShareOutCallBackEvent.ACTION, false);

            }
        });
        TextView widget_share_to_weixin_pengyouquan = (TextView) shareDialogContent.findViewById(R.id.widget_share_to_weixin_pengyouquan);
        widget_share_to_weixin_pengyouquan.setOnTouchListener(TouchEffect.TouchDark);
        widget_share_to_weixin_pengyouquan.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dialog.dismiss();
                // Moments variant with the same payload. true goes to both calls, so the flag
                // given to WXEntryActivity matches the WeixinUtil instance that sent the share.
                WeixinUtil.getInstance(context, true).sendToWeixin(sharedUrl, sharedUrlTitle, sharedUrlTitle);
                WXEntryActivity.setCallBackValues(-1, ShareOutCallBackEvent.ACTION, true);
            }
        });

        TextView widget_share_to_duanxin = (TextView) shareDialogContent.findViewById(R.id.widget_share_to_duanxin);
        widget_share_to_duanxin.setOnTouchListener(TouchEffect.TouchDark);
        widget_share_to_duanxin.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dialog.dismiss();
                // Fills share_activity_to_sms with the title and link, and opens the contacts
                // picker with that text. SUCCESS is posted at once, without waiting for a message
                // to be sent.
                String share_text = String.format(IApplication.getInstance().getResources().getString(R.string.share_activity_to_sms), sharedUrlTitle, sharedUrl);

                UIHelper.showContacts(context, share_text, null);
                EventBus.getDefault().post(new ShareOutCallBackEvent(ShareOutCallBackEvent.SUCCESS, SMS_WAY, ShareOutCallBackEvent.ACTION, null));
            }
        });

        TextView widget_share_to_weixin_email = (TextView) shareDialogContent.findViewById(R.id.widget_share_to_weixin_email);
        widget_share_to_weixin_email.setOnTouchListener(TouchEffect.TouchDark);
        widget_share_to_weixin_email.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dialog.dismiss();
                // The email text holds only the link, from share_activity_to_email.
                String share_text = String.format(IApplication.getInstance().getResources().getString(R.string.share_activity_to_email), sharedUrl);
                String share_image_url = shareBitmapUrl;
                // Temp JPEG named IMG_ plus the current time formatted as yyyyMMdd_HHmmss, under
                // FileUtils.getTempPath(). Two taps within the same second produce the same file
                // name.
                File imageFile = new File(FileUtils.getTempPath() + "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg");
                try {
                    // The bitmap is fetched from the thumbnail URL through
                    // ImageTools.frescoUrl2Bitmap and then written to the file. Whether the write
                    // succeeds, fails or throws, the composer opens with the same title and text,
                    // so an image problem never stops the share. context must be a BaseActivity
                    // for each cast.
                    Bitmap shareBitmap = ImageTools.frescoUrl2Bitmap(share_image_url);
                    if (ImageTools.saveBitmap2file(shareBitmap, imageFile)) {
                        UIHelper.sendEmail((BaseActivity) context, IApplication.getInstance().getResources().getString(R.string.share_to_email_title), share_text);
                    } else {
                        UIHelper.sendEmail((BaseActivity) context, IApplication.getInstance().getResources().getString(R.string.share_to_email_title), share_text);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    UIHelper.sendEmail((BaseActivity) context, IApplication.getInstance().getResources().getString(R.string.share_to_email_title), share_text);
                }
                // Posted after the composer call on all three paths, including after a caught
                // exception.
                EventBus.getDefault().post(new ShareOutCallBackEvent(ShareOutCallBackEvent.SUCCESS, EMAIL_WAY, ShareOutCallBackEvent.ACTION, null));
            }
        });

        // 设置Dialog的宽、高
        shareDialogContent.setMinimumWidth(10000);
        // A minimum width far above any screen width makes the content span the window. The
        // attributes below anchor the window at the bottom edge with x at 0.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams windowManager = window.getAttributes();
        windowManager.x = 0;// 设置x坐标
        windowManager.y = -1000;// 设置y坐标
        windowManager.gravity = Gravity.BOTTOM;
        // getAttributes() returns the live params object, edited in place above; this call pushes
        // those edits to the window.
        dialog.onWindowAttributesChanged(windowManager);
        // Tapping outside the sheet dismisses it, the same as cancel.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(shareDialogContent);

        // Returned unshown: the caller must call show() and may keep the reference to dismiss it.
        return dialog;

    }

    /**
     * 分享微活动到第三方平台
     *
     * @param context 当前界面上下文
     * @param bean    微活动对象
     */
    public static Dialog shareMicroAction(final Activity context, final MicroAction bean) {

        // Only the start date and the address feed the micro-activity text; no end time is read.
        long contentId = bean.getId();
        final String sharedUrlTitle = bean.getTitle();
        String actionImg = bean.getPosterUrl();
        final String shareBitmapUrl;
        // Unlike shareAction, there is no StringUtils.isQiNiuImgUrl test here. Any non-empty
        // poster URL without imageMogr2/thumbnail gets the 640x640 suffix, and an empty or null
        // URL is used unchanged.
        if (!TextUtils.isEmpty(actionImg) && !actionImg.contains("imageMogr2/thumbnail")) {
            shareBitmapUrl = actionImg.concat("?imageMogr2/thumbnail/640x640!");
        } else {
            shareBitmapUrl = actionImg;
        }


        // getStageStartTime must be non-null for the split below; the date part is everything
        // before the first space.
        String actionStartTime = bean.getStageStartTime();

        //只取日期部分，方便分享字符串处理
        String startTime = actionStartTime.split(" ")[0];
        String address = bean.getAddress();
        // Uses the "ma" segment: id 7 gives WEBHOSTNAME + "ma/7" + WEBSUFFIX.
        final String sharedUrl = ServerConfig.WEBHOSTNAME + "ma" + "/" + contentId + ServerConfig.WEBSUFFIX;

        LinearLayout shareDialogContent = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.widget_bottom_dialog_share_to_third, null);
        final Dialog dialog = new Dialog(context, R.style.Dialog_Bottom);
        TextView share_cancel_btn = (TextView) shareDialogContent.findViewById(R.id.share_cancel_btn);
        share_cancel_btn.setOnTouchListener(TouchEffect.TouchDark);
        share_cancel_btn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        TextView widget_share_to_ahd = (TextView) shareDialogContent.findViewById(R.id.widget_share_to_ahd);
        widget_share_to_ahd.setOnTouchListener(TouchEffect.TouchDark);
        widget_share_to_ahd.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Same picker, limit and request code as the activity dialog; the caller decides
                // from its own state that shareMicroAction2IM applies.
                dialog.dismiss();
                RelativeInitOptionsBean options = new RelativeInitOptionsBean();
                options.setLimits(5);
                UIHelper.showRelationNetWork(context, options, REQUEST_CODE_ACTION_SHARE_IM);
            }
        });

        TextView widget_share_to_sina = (TextView) shareDialogContent.findViewById(R.id.widget_share_to_sina);
        widget_share_to_sina.setOnTouchListener(TouchEffect.TouchDark);
        widget_share_to_sina.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // The MICRO_ACTION type is set before the share starts, as in the activity dialog.
                SinaCallbackActivity.setContentType(ShareOutCallBackEvent.MICRO_ACTION);
                dialog.dismiss();
                // Four arguments in order: title, start date, address, link.
                String share_text_sina = String.format(IApplication.getInstance().getResources().getString(R.string.share_micro_activity_to_sina_weibo),sharedUrlTitle,startTime,address,sharedUrl);
                new SinaUtil(context).sendToSinaWeibo(share_text_sina, shareBitmapUrl, sharedUrl, ShareOutCallBackEvent.MICRO_ACTION);
            }
        });

        TextView widget_share_to_qq_friend = (TextView) shareDialogContent.findViewById(R.id.widget_share_to_qq_friend);
        widget_share_to_qq_friend.setOnTouchListener(TouchEffect.TouchDark);
        widget_share_to_qq_friend.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dialog.dismiss();
                // QQ friend share with the logged-in user's avatar and the MICRO_ACTION type; a
                // logged-in user is required.
                QQ.getShareQQ(context).shareToQQFriend(sharedUrlTitle, IApplication.getInstance().getLoginUser().getImgUrl(), "", sharedUrl, ShareOutCallBackEvent.MICRO_ACTION);
            }
        });
        TextView widget_share_to_qzone = (TextView) shareDialogContent.findViewById(R.id.widget_share_to_qzone);
        widget_share_to_qzone.setOnTouchListener(TouchEffect.TouchDark);
        widget_share_to_qzone.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dialog.dismiss();
                // Qzone takes the same arguments as the QQ friend button.
                QQ.getShareQQ(context).shareToQzone(sharedUrlTitle, IApplication.getInstance().getLoginUser().getImgUrl(), "", sharedUrl, ShareOutCallBackEvent.MICRO_ACTION);
            }
        });

        TextView widget_share_to_weixin_haoyou = (TextView) shareDialogContent.findViewById(R.id.widget_share_to_weixin_haoyou);
        widget_share_to_weixin_haoyou.setOnTouchListener(TouchEffect.TouchDark);
        widget_share_to_weixin_haoyou.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dialog.dismiss();
                // WeChat friend share: the title serves as title and description, with false
                // passed to both calls.
                WeixinUtil.getInstance(context, false).sendToWeixin(sharedUrl, sharedUrlTitle, sharedUrlTitle);
                WXEntryActivity.setCallBackValues(-1, ShareOutCallBackEvent.MICRO_ACTION, false);
            }
        });
        TextView widget_share_to_weixin_pengyouquan = (TextView) shareDialogContent.findViewById(R.id.widget_share_to_weixin_pengyouquan);
        widget_share_to_weixin_pengyouquan.setOnTouchListener(TouchEffect.TouchDark);
        widget_share_to_weixin_pengyouquan.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dialog.dismiss();
                // Moments share: true passed to both calls.
                WeixinUtil.getInstance(context, true).sendToWeixin(sharedUrl, sharedUrlTitle, sharedUrlTitle);
                WXEntryActivity.setCallBackValues(-1, ShareOutCallBackEvent.MICRO_ACTION, true);
            }
        });

        TextView widget_share_to_duanxin = (TextView) shareDialogContent.findViewById(R.id.widget_share_to_duanxin);
        widget_share_to_duanxin.setOnTouchListener(TouchEffect.TouchDark);
        widget_share_to_duanxin.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dialog.dismiss();
                // Reuses the activity SMS template with title and link; only the event's content
                // type differs.
                String share_text = String.format(IApplication.getInstance().getResources().getString(R.string.share_activity_to_sms), sharedUrlTitle, sharedUrl);

                UIHelper.showContacts(context, share_text, null);
                EventBus.getDefault().post(new ShareOutCallBackEvent(ShareOutCallBackEvent.SUCCESS, SMS_WAY, ShareOutCallBackEvent.MICRO_ACTION, null));
            }
        });

        TextView widget_share_to_weixin_email = (TextView) shareDialogContent.findViewById(R.id.widget_share_to_weixin_email);
        widget_share_to_weixin_email.setOnTouchListener(TouchEffect.TouchDark);
        widget_share_to_weixin_email.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dialog.dismiss();
                // The email text holds only the link, from the activity email template.
                String share_text = String.format(IApplication.getInstance().getResources().getString(R.string.share_activity_to_email), sharedUrl);
                String share_image_url = shareBitmapUrl;
                File imageFile = new File(FileUtils.getTempPath() + "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg");
                try {
                    // Image fetch and save happen on the click; every outcome, including an
                    // exception, still opens the composer with the same title and text. context
                    // must be a BaseActivity.
                    Bitmap shareBitmap = ImageTools.frescoUrl2Bitmap(share_image_url);
                    if (ImageTools.saveBitmap2file(shareBitmap, imageFile)) {
                        UIHelper.sendEmail((BaseActivity) context, IApplication.getInstance().getResources().getString(R.string.share_to_email_title), share_text);

                    } else {
                        UIHelper.sendEmail((BaseActivity) context, IApplication.getInstance().getResources().getString(R.string.share_to_email_title), share_text);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    UIHelper.sendEmail((BaseActivity) context, IApplication.getInstance().getResources().getString(R.string.share_to_email_title), share_text);
                }
                // Posted with MICRO_ACTION after the composer call on every path.
                EventBus.getDefault().post(new ShareOutCallBackEvent(ShareOutCallBackEvent.SUCCESS, EMAIL_WAY, ShareOutCallBackEvent.MICRO_ACTION, null));
            }
        });

        // 设置Dialog的宽、高
        shareDialogContent.setMinimumWidth(10000);
        // Same bottom placement as the other dialogs: the content stretches to full width and
        // gravity is BOTTOM.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams windowManager = window.getAttributes();
        windowManager.x = 0;// 设置x坐标
        windowManager.y = -1000;// 设置y坐标
        windowManager.gravity = Gravity.BOTTOM;
        dialog.onWindowAttributesChanged(windowManager);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(shareDialogContent);

        // Returned unshown; the caller shows it.
        return dialog;

    }

    /**
     * 分享话题到第三方平台
     *
     * @param context 当前界面上下文
     * @param topic   话题对象
     */
    public static Dialog shareTopic(final Activity context, Show topic) {

        // The topic is stored before anything else, so it is already saved when the IM button's
        // picker returns to onShareShow2IMResult. It stays stored even if another button is used
        // instead.
        setTopic(topic); //将本对象作为静态对象传入下个页面
        long contentId = topic.getId();
        // getContent() must be non-null; its length drives the two excerpts below.
        final String topicDetail = topic.getContent();
        String topicImg;
        final String bitmapUrl;
        //取话题中的第一张图片
        if (topic.getPhotos() != null && topic.getPhotos().size() > 0) {
            // Only the first photo is used. With no photos the URL is empty, the isEmpty test
            // keeps the suffix off, and bitmapUrl stays empty.
            topicImg = topic.getPhotos().get(0).getImgUrl();
        } else {
            topicImg = "";
        }
        if (StringUtils.isQiNiuImgUrl(topicImg)) {
            if (!TextUtils.isEmpty(topicImg) && !topicImg.contains("imageMogr2/thumbnail")) {
                bitmapUrl = topicImg.concat("?imageMogr2/thumbnail/640x640!");

            } else {
                bitmapUrl = topicImg;
            }
        } else {
            bitmapUrl = topicImg;
        }

        // Uses the "t" segment: id 9 gives WEBHOSTNAME + "t/9" + WEBSUFFIX.
        final String sharedUrl = ServerConfig.WEBHOSTNAME + "t" + "/" + contentId + ServerConfig.WEBSUFFIX;
        final String share_topic_detail_long;
        final String share_topic_detail_short;

        //方便分享字符串处理
        if (topicDetail.length() > 25) {
            // Long excerpt: content over 25 characters is cut to 25 plus three dots. For example,
            // 30 characters become 28.
            share_topic_detail_long = topicDetail.substring(0, 25) + "...";
        } else {
            share_topic_detail_long = topicDetail;
        }
        // The short excerpt is cut from the long one at 20. A 30-character content gives 28 then
        // 23 characters, and a 22-character one gives 22 then 23. Content of 20 characters or
        // fewer is used unchanged for both.
        if (share_topic_detail_long.length() > 20) {
            share_topic_detail_short = share_topic_detail_long.substring(0, 20) + "...";
        } else {
            share_topic_detail_short = share_topic_detail_long;
        }

        LinearLayout shareDialogContent = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.widget_bottom_dialog_share_to_third, null);
        final Dialog dialog = new Dialog(context, R.style.Dialog_Bottom);
        TextView share_cancel_btn = (TextView) shareDialogContent.findViewById(R.id.share_cancel_btn);
        share_cancel_btn.setOnTouchListener(TouchEffect.TouchDark);
        share_cancel_btn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        TextView widget_share_to_ahd = (TextView) shareDialogContent.findViewById(R.id.widget_share_to_ahd);
        widget_share_to_ahd.setOnTouchListener(TouchEffect.TouchDark);
        widget_share_to_ahd.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dialog.dismiss();
                // setLimits returns the bean, so it chains onto the constructor; the limit and
                // request code match the other IM buttons.
                RelativeInitOptionsBean options = new RelativeInitOptionsBean()
                        .setLimits(5);
                UIHelper.showRelationNetWork(context, options, REQUEST_CODE_ACTION_SHARE_IM);
            }
        });

        TextView widget_share_to_sina = (TextView) shareDialogContent.findViewById(R.id.widget_share_to_sina);
        widget_share_to_sina.setOnTouchListener(TouchEffect.TouchDark);
        widget_share_to_sina.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // The SHOW type is set before the share starts.
                SinaCallbackActivity.setContentType(ShareOutCallBackEvent.SHOW);
                dialog.dismiss();
                // Weibo gets the long excerpt plus the link; every other button uses the short
                // excerpt.
                String share_text_sina = String.format(IApplication.getInstance().getResources().getString(R.string.share_topic_to_sina_weibo), share_topic_detail_long, sharedUrl);
                // bitmapUrl may be empty when the topic has no photos; it is passed on as is.
                new SinaUtil(context).sendToSinaWeibo(share_text_sina, bitmapUrl, sharedUrl, ShareOutCallBackEvent.SHOW);
            }
        });

        TextView widget_share_to_qq_friend = (TextView) shareDialogContent.findViewById(R.id.widget_share_to_qq_friend);
        widget_share_to_qq_friend.setOnTouchListener(TouchEffect.TouchDark);
        widget_share_to_qq_friend.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dialog.dismiss();
                // The QQ friend title is the short excerpt; the image is the logged-in user's
                // avatar.
                QQ.getShareQQ(context).shareToQQFriend(share_topic_detail_short, IApplication.getInstance().getLoginUser().getImgUrl(), "",
                        sharedUrl, ShareOutCallBackEvent.SHOW);
            }
        });
        TextView widget_share_to_qzone = (TextView) shareDialogContent.findViewById(R.id.widget_share_to_qzone);
        widget_share_to_qzone.setOnTouchListener(TouchEffect.TouchDark);
        widget_share_to_qzone.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dialog.dismiss();
                // Qzone takes the same arguments as the QQ friend button.
                QQ.getShareQQ(context).shareToQzone(share_topic_detail_short, IApplication.getInstance().getLoginUser().getImgUrl(), "",
                        sharedUrl, ShareOutCallBackEvent.SHOW);
            }
        });

        TextView widget_share_to_weixin_haoyou = (TextView) shareDialogContent.findViewById(R.id.widget_share_to_weixin_haoyou);
        widget_share_to_weixin_haoyou.setOnTouchListener(TouchEffect.TouchDark);
        widget_share_to_weixin_haoyou.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dialog.dismiss();
                // The short excerpt is used as both WeChat title and description, with false for a
                // friend chat.
                WeixinUtil.getInstance(context, false).sendToWeixin(sharedUrl, share_topic_detail_short, share_topic_detail_short);
                WXEntryActivity.setCallBackValues(-1, ShareOutCallBackEvent.SHOW, false);


            }
        });
        TextView widget_share_to_weixin_pengyouquan = (TextView) shareDialogContent.findViewById(R.id.widget_share_to_weixin_pengyouquan);
        widget_share_to_weixin_pengyouquan.setOnTouchListener(TouchEffect.TouchDark);
        widget_share_to_weixin_pengyouquan.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dialog.dismiss();
                // Moments share: true passed to both calls.
                WeixinUtil.getInstance(context, true).sendToWeixin(sharedUrl, share_topic_detail_short, share_topic_detail_short);
                WXEntryActivity.setCallBackValues(-1, ShareOutCallBackEvent.SHOW, true);
            }
        });

        TextView widget_share_to_duanxin = (TextView) shareDialogContent.findViewById(R.id.widget_share_to_duanxin);
        widget_share_to_duanxin.setOnTouchListener(TouchEffect.TouchDark);
        widget_share_to_duanxin.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dialog.dismiss();
                // The SMS text comes from share_topic_to_sms with the short excerpt and link;
                // SUCCESS is posted right after the picker opens.
                String share_text = String.format(IApplication.getInstance().getResources().getString(R.string.share_topic_to_sms), share_topic_detail_short, sharedUrl);
                UIHelper.showContacts(context, share_text, null);
                EventBus.getDefault().post(new ShareOutCallBackEvent(ShareOutCallBackEvent.SUCCESS, SMS_WAY, ShareOutCallBackEvent.SHOW, null));
            }
        });

        TextView widget_share_to_weixin_email = (TextView) shareDialogContent.findViewById(R.id.widget_share_to_weixin_email);
        widget_share_to_weixin_email.setOnTouchListener(TouchEffect.TouchDark);
        widget_share_to_weixin_email.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dialog.dismiss();

                // The topic email has no image step: it formats share_topic_to_email with the
                // short excerpt and link, then opens the composer directly.
                String share_text = String.format(IApplication.getInstance().getResources().getString(R.string.share_topic_to_email), share_topic_detail_short, sharedUrl);

                // context must be a BaseActivity for this cast.
                UIHelper.sendEmail((BaseActivity) context, IApplication.getInstance().getResources().getString(R.string.share_to_email_title), share_text);
                EventBus.getDefault().post(new ShareOutCallBackEvent(ShareOutCallBackEvent.SUCCESS, EMAIL_WAY, ShareOutCallBackEvent.SHOW, null));
            }
        });

        // 设置Dialog的宽、高
        shareDialogContent.setMinimumWidth(10000);
        // Same bottom placement and full-width content as the other dialogs.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams windowManager = window.getAttributes();
        windowManager.x = 0;// 设置x坐标
        windowManager.y = -1000;// 设置y坐标
        windowManager.gravity = Gravity.BOTTOM;
        dialog.onWindowAttributesChanged(windowManager);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(shareDialogContent);

        // Returned unshown; showTemp already holds the topic.
        return dialog;

    }

    /**
     * Static holder written by setTv and read by getTv; this class only stores it.
     */
    private static TextView tv;

    /**
     * 分享名片
     *
     * @param context         当前界面上下文
     * @param bitmapUrl
     * @param nameCard
     * @param mingpianUrlLong 需要统计的名片链接地址
     * @param type            分享结果事件的内容类型(ShareOutCallBackEvent)
     */
    public static Dialog shareMingpian(final BaseActivity context, final String bitmapUrl,
                                       final NameCard nameCard, final String mingpianUrlLong,
                                       final int type) {
        // The title is the my_namecard template filled with the card's real name. shareText wraps
        // that title and mingpianUrlLong. Weibo, SMS and email send shareText, while QQ and WeChat
        // send the title.
        final String title = String.format(context.getString(R.string.my_namecard), nameCard.getRealName());
        final String shareText = String.format(context.getString(R.string.share_namecard_text), title, mingpianUrlLong);

        LinearLayout shareDialogContent = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.widget_bottom_dialog_share_to_third, null);
        final Dialog dialog = new Dialog(context, R.style.Dialog_Bottom);
        // One listener serves all nine buttons and dismisses first for every id. The cancel button
        // has no case in the switch, so it only closes the dialog.
        View.OnClickListener onShare = new View.OnClickListener() {

            public void onClick(View v) {
                dialog.dismiss();
                // True only for the moments button; the friend button gives false, which selects
                // the friend instance in the shared WeChat case below.
                boolean moments = v.getId() == R.id.widget_share_to_weixin_pengyouquan;
                switch (v.getId()) {
                    case R.id.widget_share_to_ahd:
                        // 选中的人脉以默认请求码107返回(ChoosingNameCardActivity)
                        UIHelper.showRelationNetWork(context, new RelativeInitOptionsBean().setLimits(5));
                        break;
                    case R.id.widget_share_to_sina:
                        // type comes from the caller and feeds both SinaCallbackActivity and
                        // SinaUtil. The same dialog therefore reports whatever name-card content
                        // type it was given.
                        SinaCallbackActivity.setContentType(type);
                        new SinaUtil(context).sendToSinaWeibo(shareText, bitmapUrl, mingpianUrlLong, type);
                        break;
                    case R.id.widget_share_to_qq_friend:
                        // Unlike the other dialogs, QQ gets the card owner's image from nameCard
                        // rather than the logged-in user's avatar.
                        QQ.getShareQQ(context).shareToQQFriend(title, nameCard.getUserImgUrl(), "", mingpianUrlLong, type);
                        break;
                    case R.id.widget_share_to_qzone:
                        // Qzone takes the same arguments as the QQ friend case.
                        QQ.getShareQQ(context).shareToQzone(title, nameCard.getUserImgUrl(), "", mingpianUrlLong, type);
                        break;
                    case R.id.widget_share_to_weixin_haoyou:
                    case R.id.widget_share_to_weixin_pengyouquan:
                        // Both WeChat ids reach this case; moments chooses the instance and the
                        // flag for WXEntryActivity together.
                        WeixinUtil.getInstance(context, moments).sendToWeixin(mingpianUrlLong, title, title);
                        WXEntryActivity.setCallBackValues(-1, type, moments);
                        break;
                    case R.id.widget_share_to_duanxin:
                        // SMS sends the full shareText and posts SUCCESS with the caller's type.
                        UIHelper.showContacts(context, shareText, null);
                        EventBus.getDefault().post(new ShareOutCallBackEvent(ShareOutCallBackEvent.SUCCESS, SMS_WAY, type, null));
                        break;
                    case R.id.widget_share_to_weixin_email:
                        // context is already a BaseActivity here, so no cast is needed.
                        UIHelper.sendEmail(context, context.getString(R.string.share_to_email_title), shareText);
                        EventBus.getDefault().post(new ShareOutCallBackEvent(ShareOutCallBackEvent.SUCCESS, EMAIL_WAY, type, null));
                        break;
                }
            }
        };
        // Every id in this array must exist in the inflated layout; otherwise findViewById returns
        // null and the next line throws. Each of the nine views gets the same touch effect and the
        // shared listener.
        for (int id : new int[]{R.id.share_cancel_btn, R.id.widget_share_to_ahd, R.id.widget_share_to_sina,
                R.id.widget_share_to_qq_friend, R.id.widget_share_to_qzone, R.id.widget_share_to_weixin_haoyou,
                R.id.widget_share_to_weixin_pengyouquan, R.id.widget_share_to_duanxin, R.id.widget_share_to_weixin_email}) {
            View item = shareDialogContent.findViewById(id);
            item.setOnTouchListener(TouchEffect.TouchDark);
            item.setOnClickListener(onShare);
        }

        // 设置Dialog的宽、高
        shareDialogContent.setMinimumWidth(10000);
        // Same bottom placement and full-width content as the other dialogs.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams windowManager = window.getAttributes();
        windowManager.x = 0;// 设置x坐标
        windowManager.y = -1000;// 设置y坐标
        windowManager.gravity = Gravity.BOTTOM;
        dialog.onWindowAttributesChanged(windowManager);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(shareDialogContent);
        // Returned unshown; the caller shows it.
        return dialog;
    }

    /**
     * 从新浪获取短链接，通过回调返回
     *
     * @param longUrl 长链接
     */
    public static void longUrl2ShortUrl(String longUrl, final HttpDataCallback<String> callback) {
        // The long URL is encoded before it is appended, so any query string of its own stays part
        // of the url_long value.
        String getSinaShortUrl = "http://api.t.sina.com.cn/short_url/shorten.json" +
                "?url_long=" + Uri.encode(longUrl) + "&source=" + "YOUR_SINA_APP_KEY";
        // Sends a GET through HttpUtil.get; the anonymous callback translates the outcome for the
        // caller's callback.
        HttpUtil.get(getSinaShortUrl, new HttpDataCallback<String>() {
            // onStart is left empty, so the caller's onStart is not called from this method.
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
                // onFinish is forwarded unchanged.
                callback.onFinish();
            }

            @Override
            public void onSuccess(String data) {
                //短链接返回的是String，按引号拆分后第4段为url_short
                String[] results = data.split("\"");
                // For a body starting [{"url_short":"S", splitting on quotes gives [{, url_short,
                // :, S, so index 3 is S. A body with fewer than three quote characters makes this
                // index throw ArrayIndexOutOfBoundsException.
                String mingpianUrl = results[3];
                callback.onSuccess(mingpianUrl);
            }

            @Override
            public void onFailure(int code, String msg) {
                // The failure code becomes 0 and the message becomes the original long URL, so the
                // caller gets the long link instead of the server's message.
                callback.onFailure(0, longUrl);
            }
        });

    }


    /**
     * 显示选择第三方分享的界面
     *
     * @param context
     */
    public static Dialog shareApp(final Activity context) {
        // Uses the share_to_third_only layout and looks up no IM button. The shared link is the
        // share_app_download_url string resource.
        LinearLayout shareDialogContent = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.widget_bottom_dialog_share_to_third_only, null);
        final Dialog dialog = new Dialog(context, R.style.Dialog_Bottom);
        final String share_app_url = IApplication.getInstance().getResources().getString(R.string.share_app_download_url);

        TextView share_cancel_btn = (TextView) shareDialogContent.findViewById(R.id.share_cancel_btn);
        share_cancel_btn.setOnTouchListener(TouchEffect.TouchDark);
        share_cancel_btn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        TextView widget_share_to_sina = (TextView) shareDialogContent.findViewById(R.id.widget_share_to_sina);
        widget_share_to_sina.setOnTouchListener(TouchEffect.TouchDark);
        widget_share_to_sina.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Sets APPURL before sharing; Weibo gets a null image and the download link.
                SinaCallbackActivity.setContentType(ShareOutCallBackEvent.APPURL);
                dialog.dismiss();
                String str_share_text_sina = String.format(IApplication.getInstance().getResources().getString(R.string.share_app_to_sina_weibo), share_app_url);
                new SinaUtil(context).sendToSinaWeibo(str_share_text_sina, null, share_app_url, ShareOutCallBackEvent.APPURL);
            }
        });

        TextView widget_share_to_qq_friend = (TextView) shareDialogContent.findViewById(R.id.widget_share_to_qq_friend);
        widget_share_to_qq_friend.setOnTouchListener(TouchEffect.TouchDark);
        widget_share_to_qq_friend.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dialog.dismiss();
                // Both QQ friend and Qzone use the share_app_to_tx_weibo template, filled with the
                // link, as their title.
                String str_share_text = String.format(IApplication.getInstance().getResources().getString(R.string.share_app_to_tx_weibo), share_app_url);
                QQ.getShareQQ(context).shareToQQFriend(str_share_text, IApplication.getInstance().getLoginUser().getImgUrl(), "",
                        share_app_url, ShareOutCallBackEvent.APPURL);
            }
        });
        TextView widget_share_to_qzone = (TextView) shareDialogContent.findViewById(R.id.widget_share_to_qzone);
        widget_share_to_qzone.setOnTouchListener(TouchEffect.TouchDark);
        widget_share_to_qzone.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dialog.dismiss();
                String str_share_text = String.format(IApplication.getInstance().getResources().getString(R.string.share_app_to_tx_weibo), share_app_url);
                QQ.getShareQQ(context).shareToQzone(str_share_text, IApplication.getInstance().getLoginUser().getImgUrl(), "",
                        share_app_url, ShareOutCallBackEvent.APPURL);
            }
        });

        TextView widget_share_to_weixin_haoyou = (TextView) shareDialogContent.findViewById(R.id.widget_share_to_weixin_haoyou);
        widget_share_to_weixin_haoyou.setOnTouchListener(TouchEffect.TouchDark);
        widget_share_to_weixin_haoyou.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dialog.dismiss();
                // The friend template share_app_to_wx_haoyou, filled with the link, is sent as
                // both title and description.
                String str_share_text = String.format(IApplication.getInstance().getResources().getString(R.string.share_app_to_wx_haoyou), share_app_url);
                WeixinUtil.getInstance(context, false).sendToWeixin(share_app_url, str_share_text, str_share_text);
                WXEntryActivity.setCallBackValues(-1, ShareOutCallBackEvent.APPURL, false);
            }
        });
        TextView widget_share_to_weixin_pengyouquan = (TextView) shareDialogContent.findViewById(R.id.widget_share_to_weixin_pengyouquan);
        widget_share_to_weixin_pengyouquan.setOnTouchListener(TouchEffect.TouchDark);
        widget_share_to_weixin_pengyouquan.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dialog.dismiss();
                // Moments uses its own template, share_app_to_wx_pengyouquan, with true passed to
                // both calls.
                String str_share_text = String.format(IApplication.getInstance().getResources().getString(R.string.share_app_to_wx_pengyouquan), share_app_url);
                WeixinUtil.getInstance(context, true).sendToWeixin(share_app_url, str_share_text, str_share_text);
                WXEntryActivity.setCallBackValues(-1, ShareOutCallBackEvent.APPURL, true);
            }
        });

        TextView widget_share_to_duanxin = (TextView) shareDialogContent.findViewById(R.id.widget_share_to_duanxin);
        widget_share_to_duanxin.setOnTouchListener(TouchEffect.TouchDark);
        widget_share_to_duanxin.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                String str_share_text = String.format(IApplication.getInstance().getResources().getString(R.string.share_app_to_sms), share_app_url);
                dialog.dismiss();
                // Calls the showContacts overload that takes two booleans. SUCCESS with APPURL is
                // posted right after.
                UIHelper.showContacts(context, false, true);
                EventBus.getDefault().post(new ShareOutCallBackEvent(ShareOutCallBackEvent.SUCCESS, SMS_WAY, ShareOutCallBackEvent.APPURL, null));
            }
        });

        TextView widget_share_to_weixin_email = (TextView) shareDialogContent.findViewById(R.id.widget_share_to_weixin_email);
        widget_share_to_weixin_email.setOnTouchListener(TouchEffect.TouchDark);
        widget_share_to_weixin_email.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // Formats share_app_to_email with the link before dismissing, then opens the
                // composer; context must be a BaseActivity.
                String str_share_text = String.format(IApplication.getInstance().getResources().getString(R.string.share_app_to_email), share_app_url);
                dialog.dismiss();
                UIHelper.sendEmail((BaseActivity) context, IApplication.getInstance().getResources().getString(R.string.share_to_email_title), str_share_text);
                EventBus.getDefault().post(new ShareOutCallBackEvent(ShareOutCallBackEvent.SUCCESS, EMAIL_WAY, ShareOutCallBackEvent.APPURL, null));
            }
        });

        // 设置Dialog的宽、高
        shareDialogContent.setMinimumWidth(10000);
        // Same bottom placement and full-width content as the other dialogs.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams windowManager = window.getAttributes();
        windowManager.x = 0;// 设置x坐标
        windowManager.y = -1000;// 设置y坐标
        windowManager.gravity = Gravity.BOTTOM;
        dialog.onWindowAttributesChanged(windowManager);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(shareDialogContent);

        // Returned unshown; the caller shows it.
        return dialog;
    }


    /**
     * 没有第三方客户端时，前往分享界面。
     */
    public static void goShareWhenNoClient(Context context, String shareText,
                                           String bitmapUrl, String shareUrl,
                                           int thirdType, int ContentType) {

        // Packs five extras under the keys shareText, bitmapUrl, shareUrl, thirdType and
        // contentType. The receiving activity must read the same keys, and read both types as
        // ints.
        Intent shareBlankNameCardActivity = new Intent(context, ShareWhenNoClientActivity.class);
        shareBlankNameCardActivity.putExtra("shareText", shareText);
        shareBlankNameCardActivity.putExtra("bitmapUrl", bitmapUrl);
        shareBlankNameCardActivity.putExtra("shareUrl", shareUrl);
        shareBlankNameCardActivity.putExtra("thirdType", thirdType);
        shareBlankNameCardActivity.putExtra("contentType", ContentType);

        // The intent sets no FLAG_ACTIVITY_NEW_TASK, so context should be an Activity for this
        // start to succeed.
        context.startActivity(shareBlankNameCardActivity);
    }

    public static Show getTopic() {
        // Returns what shareTopic or setTopic last stored; this is null after onShareShow2IMResult
        // has sent and cleared it.
        return showTemp;
    }

    public static void setTopic(Show topic) {
        // Overwrites any topic still waiting to be sent.
        ThirdPlatformUtil.showTemp = topic;
    }

    public static int getShowPageTypeTemp() {
        return showPageTypeTemp;
    }

    public static void setShowPageTypeTemp(int showPageTypeTemp) {
        ThirdPlatformUtil.showPageTypeTemp = showPageTypeTemp;
    }

    public static TextView getTv() {
        return tv;
    }

    public static void setTv(TextView tv) {
        ThirdPlatformUtil.tv = tv;
    }

    /**
     * 分享活动至IM通讯录
     *
     * @param mSelectedRelations
     * @param actionData
     */
    public static void shareAction2IM(HashSet<Serializable> mSelectedRelations,
                                      final Action actionData) {
        // Converted once, so every recipient gets the same JSON.
        final CAction fcAtcion = actionData.formIMBean();
        // Items that are neither People nor Circle are skipped. An empty set sends nothing but
        // still posts the event below.
        for (Serializable item : mSelectedRelations) {
            if (item instanceof People) {
                // The P2P message is sent from the listener, only after IMCache hands over a
                // domain for this person.
                IMCache.requestDomain(CChatMessageType.P2P, ((People) item).getId(),
                        new IMCache.OnDomainObtainedListener() {
                            @Override
                            public void onDomainObtained(String domain) {
                                // item is the loop variable and effectively final per iteration,
                                // so each listener keeps its own recipient id.
                                ChatSend.getIntance().sendTextMessage(CChatMessageType.P2P,
                                        CChatMessageContentType.ACTIVITY, ((People) item).getId(),
                                        domain, JsonUtil.toJson(fcAtcion));
                            }
                        });
            } else if (item instanceof Circle) {
                // Circles take the GROUP path, keyed by the circle id.
                IMCache.requestDomain(CChatMessageType.GROUP, ((Circle) item).getId(),
                        new IMCache.OnDomainObtainedListener() {
                            @Override
                            public void onDomainObtained(String domain) {
                                ChatSend.getIntance().sendTextMessage(CChatMessageType.GROUP,
                                        CChatMessageContentType.ACTIVITY, ((Circle) item).getId(),
                                        domain, JsonUtil.toJson(fcAtcion));
                            }
                        });
            }
        }
        // Posted once the loop has issued the domain requests, whether or not any message has been
        // sent.
        EventBus.getDefault().post(new ShareOutCallBackEvent(ShareOutCallBackEvent.SUCCESS, AHD_IM_WAY, ShareOutCallBackEvent.ACTION, null));
    }

    /**
     * 分享微活动至IM通讯录
     *
     * @param mSelectedRelations
     * @param actionData
     */
    public static void shareMicroAction2IM(HashSet<Serializable> mSelectedRelations,
                                           final MicroAction actionData) {
        // Same flow as shareAction2IM, but messages carry the MICRO content type.
        final CAction fcAtcion = actionData.formIMBean();
        for (Serializable item : mSelectedRelations) {
            // People get a P2P message and circles get a group message.
            if (item instanceof People) {
                IMCache.requestDomain(CChatMessageType.P2P, ((People) item).getId(),
                        new IMCache.OnDomainObtainedListener() {
                            @Override
                            public void onDomainObtained(String domain) {
                                // The JSON is the converted bean captured before the loop.
                                ChatSend.getIntance().sendTextMessage(CChatMessageType.P2P,
                                        CChatMessageContentType.MICRO, ((People) item).getId(),
                                        domain, JsonUtil.toJson(fcAtcion));
                            }
                        });
            } else if (item instanceof Circle) {
                IMCache.requestDomain(CChatMessageType.GROUP, ((Circle) item).getId(),
                        new IMCache.OnDomainObtainedListener() {
                            @Override
                            public void onDomainObtained(String domain) {
                                ChatSend.getIntance().sendTextMessage(CChatMessageType.GROUP,
                                        CChatMessageContentType.MICRO, ((Circle) item).getId(),
                                        domain, JsonUtil.toJson(fcAtcion));
                            }
                        });
            }
        }
        // The event reports MICRO_ACTION regardless of how many recipients were matched.
        EventBus.getDefault().post(new ShareOutCallBackEvent(ShareOutCallBackEvent.SUCCESS, AHD_IM_WAY, ShareOutCallBackEvent.MICRO_ACTION, null));
    }

    /**
     * 分享话题至IM通讯录
     *
     * @param mSelectedRelations
     * @param showData
     */
    public static void shareShow2IM(HashSet<Serializable> mSelectedRelations,
                                    final Show showData) {
        // Topics are converted to CShow and sent with the TOPIC content type.
        final CShow fcshow = showData.formIMBean();
        for (Serializable item : mSelectedRelations) {
            if (item instanceof People) {
                IMCache.requestDomain(CChatMessageType.P2P, ((People) item).getId(),
                        new IMCache.OnDomainObtainedListener() {
                            @Override
                            public void onDomainObtained(String domain) {
                                // Each person's message waits on their own domain lookup.
                                ChatSend.getIntance().sendTextMessage(CChatMessageType.P2P,
                                        CChatMessageContentType.TOPIC, ((People) item).getId(),
                                        domain, JsonUtil.toJson(fcshow));
                            }
                        });
            } else if (item instanceof Circle) {
                IMCache.requestDomain(CChatMessageType.GROUP, ((Circle) item).getId(),
                        new IMCache.OnDomainObtainedListener() {
                            @Override
                            public void onDomainObtained(String domain) {
                                ChatSend.getIntance().sendTextMessage(CChatMessageType.GROUP,
                                        CChatMessageContentType.TOPIC, ((Circle) item).getId(),
                                        domain, JsonUtil.toJson(fcshow));
                            }
                        });
            }
        }
        // The SUCCESS event is posted after the loop with SHOW.
        EventBus.getDefault().post(new ShareOutCallBackEvent(ShareOutCallBackEvent.SUCCESS, AHD_IM_WAY, ShareOutCallBackEvent.SHOW, null));
    }

    /**
     * 晒晒列表页面收到 REQUEST_CODE_ACTION_SHARE_IM 的结果时, 把 shareTopic 留下的话题分享给选中的好友
     *
     * @param requestCode
     * @param data
     */
    public static void onShareShow2IMResult(int requestCode, Intent data) {
        // Acts only on REQUEST_CODE_ACTION_SHARE_IM with a non-null intent; other codes are left
        // to the caller.
        if (requestCode == REQUEST_CODE_ACTION_SHARE_IM && data != null) {
            try {
                // Unchecked cast of the extra; the key must match what the relation picker puts in
                // its result.
                HashSet<Serializable> mSelectedRelations = (HashSet<Serializable>) data
                        .getSerializableExtra("com.valvira.m.matchu.extra.result.datas");
                // A null or empty selection leaves the stored topic untouched.
                if (mSelectedRelations != null && mSelectedRelations.size() > 0) {
                    // If no topic is stored, formIMBean on null throws, and the catch below
                    // swallows it. A ClassCastException from the cast above ends up there too.
                    shareShow2IM(mSelectedRelations, getTopic());
                    // Cleared only after sending, so a second result with this code finds no
                    // topic.
                    setTopic(null);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * 分享名片至IM通讯录
     *
     * @param mSelectedRelations
     * @param bean
     */
    public static void shareNamecard2IM(HashSet<Serializable> mSelectedRelations,
                                        final NameCard bean, int contentType) {
        // Unlike the other ...2IM methods, the event is posted before the loop. contentType is
        // used only here, since every message below uses CARD.
        EventBus.getDefault().post(new ShareOutCallBackEvent(ShareOutCallBackEvent.SUCCESS,
                AHD_IM_WAY, contentType, null));
        // People go P2P and circles go to their group; items of any other type are skipped.
        for (Serializable item : mSelectedRelations) {
            if (item instanceof People) {
                IMCache.requestDomain(CChatMessageType.P2P, ((People) item).getId(),
                        new IMCache.OnDomainObtainedListener() {
                            @Override
                            public void onDomainObtained(String domain) {
                                // The NameCard bean itself is serialized, with no conversion to an
                                // IM bean.
                                ChatSend.getIntance().sendTextMessage(CChatMessageType.P2P,
                                        CChatMessageContentType.CARD, ((People) item).getId(),
                                        domain, JsonUtil.toJson(bean));
                            }
                        });
            } else if (item instanceof Circle) {
                IMCache.requestDomain(CChatMessageType.GROUP, ((Circle) item).getId(),
                        new IMCache.OnDomainObtainedListener() {
                            @Override
                            public void onDomainObtained(String domain) {
                                // Group cards use the circle id with the same JSON.
                                ChatSend.getIntance().sendTextMessage(
                                        CChatMessageType.GROUP,
                                        CChatMessageContentType.CARD,
                                        ((Circle) item).getId(),
                                        domain, JsonUtil.toJson(bean));
                            }
                        });
            }
        }
    }
}
