/*
 * Builds the settings screen as a hub: onInit looks up each row view and fills in the current
 * version text, onListener routes their clicks to this activity, and onClick either opens another
 * settings screen through SettingUiHelper or runs an action in place. The in-place actions are
 * cache clearing on a worker thread, a forced update check whose outcome arrives through an Umeng
 * listener, app sharing whose outcome arrives as a ShareOutCallBackEvent over EventBus, and
 * logout. EventBus registration in onCreate is paired with unregistration in onDestroy, so share
 * results reach this screen only while it exists.
 */
package com.norsanor.business.settings.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.event.ShareOutCallBackEvent;
import com.valvira.m.matchu.http.HttpData;
import com.valvira.m.matchu.http.HttpDataCallback;
import com.valvira.m.matchu.http.JsonRequestWithAuth;
import com.valvira.m.matchu.util.AppInfo;
import com.valvira.m.matchu.util.UIHelper;
import com.valvira.m.matchu.util.thirdplatform.SinaUtil;
import com.valvira.m.matchu.util.thirdplatform.ThirdPlatformUtil;
import com.valvira.m.matchu.view.HeaderButton;
import com.norsanor.business.settings.SettingUiHelper;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

@Deprecated
public class SettingsActivity extends BaseActivity {
    private View settings_account;// 帐号安全
    private View settings_notifications;// 通知
    private View settings_wipe_cache;// 清除缓存
    private View settings_sound_vibration;// 声音与震动
    private View settings_favourable_comment;// 好评
    private View settings_feedback;// 意见反馈
    private View settings_quit;// 退出
    private View settings_version_update;// 版本更新
    private View settings_about_us;// 关于我们
    private View settings_share_to_friends;// 分享给好友
    private View settings_certificate;// 资质证明
    private View settings_integral_rules;// 积分规则
    private View settings_privacy_permission;// 隐私权限
    private TextView now_version;// 当前版本号
    /**
     * Milliseconds the loading indicator stays up after the cache has been cleared, before the
     * completion toast; the wait is added on top of the clearing itself, so the indicator shows
     * for at least one second.
     */
    private static final int CACHE_DELAY = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // Registering here lets onEventMainThread receive share results; it must stay paired with
        // the unregister in onDestroy, or the bus would keep a reference to a destroyed activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initialHeader(HeaderButton btn_left, TextView btn_title,
            HeaderButton btn_right) {
        super.initialHeader(btn_left, btn_title, btn_right);
        // The settings header has no right-hand action, so that button is hidden.
        btn_right.setVisibility(View.GONE);
        btn_title.setText(R.string.settings);
    }

    @Override
    protected void onInit() {
        super.onInit();
        settings_account = findViewById(R.id.settings_account);
        settings_notifications = findViewById(R.id.settings_notifications);
        settings_wipe_cache = findViewById(R.id.settings_wipe_cache);
        settings_sound_vibration = findViewById(R.id.settings_sound_vibration);
        settings_about_us = findViewById(R.id.settings_about_us);
        settings_version_update = findViewById(R.id.settings_version_update);
        now_version = (TextView) findViewById(R.id.now_version);
        // The version label is a format string from resources, filled with the installed version
        // name from AppInfo.
        now_version.setText(String.format(getString(R.string.settings_version_now),
                AppInfo.getVersionName()));
        settings_favourable_comment = findViewById(R.id.settings_favourable_comment);
        settings_feedback = findViewById(R.id.settings_feedback);
        settings_quit = findViewById(R.id.settings_quit);
        settings_share_to_friends = findViewById(R.id.settings_share_to_friends);
        settings_privacy_permission = findViewById(R.id.settings_privacy_permission);
    }

    @Override
    protected void onListener() {
        super.onListener();
        // Every row is routed to this activity's onClick, which dispatches on the view id; a row
        // left out here would show but do nothing when tapped.
        settings_account.setOnClickListener(this);
        settings_notifications.setOnClickListener(this);
        settings_wipe_cache.setOnClickListener(this);
        settings_sound_vibration.setOnClickListener(this);
        settings_about_us.setOnClickListener(this);
        settings_version_update.setOnClickListener(this);
        settings_favourable_comment.setOnClickListener(this);
        settings_feedback.setOnClickListener(this);
        settings_quit.setOnClickListener(this);
        settings_share_to_friends.setOnClickListener(this);
        settings_privacy_permission.setOnClickListener(this);

        // A long press on the About Us row opens the key dialog instead of the About Us screen;
        // returning false leaves the long press unconsumed.
        settings_about_us.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                UIHelper.showKeyDialog(activity);
                return false;
            }
        });

        // The listener is set on the Umeng update agent rather than on a view, and it closes the
        // loading indicator that the version-update row opens before calling forceUpdate. Any
        // status other than the two handled below only hides the indicator and shows no message.
        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
            @Override
            public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
                hideLoading();
                switch (updateStatus) {
                    case 1: // has no update
                        showText(R.string.update_no);
                        break;
                    case 3: // time out
                        showText(R.string.update_timeout);
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Rows are matched by view id; any id not listed falls through to default and does
        // nothing.
        switch (v.getId()) {
            case R.id.settings_account: // 帐号安全
                SettingUiHelper.goSettingsAccountActivity(this);
                break;
            case R.id.settings_notifications: // 通知设置
                SettingUiHelper.goRemindSettings(this);
                break;
            case R.id.settings_sound_vibration: // 声音震动
                SettingUiHelper.goSoundAndVibrationSettingsActivity(this);
                break;
            case R.id.settings_privacy_permission://隐私权限
                SettingUiHelper.goSettingsPrivacyActivity(this);
                break;
            case R.id.settings_wipe_cache: // 清除缓存
                // Clearing the cache first asks for confirmation; only the confirm button's
                // listener does the work.
                UIHelper.showCenterDialog(activity, getResources().getString(
                                R.string.sure_to_wipe_or_not),
                        getResources().getString(R.string.default_sure),
                        getResources().getString(R.string.default_cancel), new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Loading is shown on the UI thread before the worker thread
                                // starts, because clearAppCache runs off the main thread and its
                                // end has to be signalled back.
                                activity.showLoading();
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        UIHelper.clearAppCache(activity);
                                        // Completion is handed back to the UI thread because
                                        // hiding the indicator and showing a toast are view work;
                                        // mHandler then delays both by CACHE_DELAY.
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                mHandler.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        activity.hideLoading();
                                                        UIHelper.toastMessage(activity, R.string.cache_clear_over);
                                                    }
                                                }, CACHE_DELAY);
                                            }
                                        });

                                    }
                                }).start();

                            }
                        }, true);
                break;
            case R.id.settings_about_us: // 关于我们
                SettingUiHelper.goAboutUsSettingsActivity(this);
                break;
            case R.id.settings_version_update: // 版本更新
                // The loading indicator opened here is closed by the update listener set in
                // onListener when Umeng returns a result.
                showLoading();
                UmengUpdateAgent.forceUpdate(activity);
                break;
            case R.id.settings_share_to_friends: // 分享给朋友
                // shareApp builds a share dialog that is shown at once; its outcome comes back
                // later as a ShareOutCallBackEvent handled in onEventMainThread.
                ThirdPlatformUtil.shareApp(this).show();
                break;
            case R.id.settings_favourable_comment:// 好评
                UIHelper.estimate(activity);
                break;
            case R.id.settings_feedback: // 我要反馈
                SettingUiHelper.goFeedbackSettingsActivity(this);
                break;
            case R.id.settings_quit: // 退出
                UIHelper
                        .showCenterDialog(
                                activity,
                                getResources().getString(
                                        R.string.settings_sure_to_exit_or_not),
                                getResources().getString(R.string.default_sure),
                                getResources().getString(R.string.default_cancel),
                                new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        // The logout request runs asynchronously, and reLogin
                                        // below is called right after it is sent, without waiting
                                        // for the response.
                                        HttpData.loginExit(new HttpDataCallback<JSONObject>() {
                                            @Override
                                            public void onStart() {
                                            }

                                            @Override
                                            public void onFinish() {
                                                //注销登录请求结束后将cookie清除
                                                JsonRequestWithAuth.clearCookie();
                                            }

                                            @Override
                                            public void onSuccess(JSONObject data) {

                                            }

                                            @Override
                                            public void onFailure(int code, String msg) {
                                                // A failed logout is only reported to analytics
                                                // together with the user id; the user is sent to
                                                // login either way.
                                                MobclickAgent
                                                        .reportError(activity, "退出登录失败，用户为" + userId);
                                            }
                                        });
                                        // Runs as soon as the request is sent, so the user leaves
                                        // this screen whether the logout call succeeds, fails or
                                        // is still pending.
                                        app.reLogin(activity);
                                    }
                                }, true);
                break;
            default:
                break;
        }
    }

    /**
     * on all ThirdPlatform Share CallBack
     *
     * @param event
     */
    public void onEventMainThread(ShareOutCallBackEvent event) {

        // Only share events for the app link are handled; events for other content types are
        // ignored here. EventBus delivers this method on the main thread, so it can show toasts
        // directly.
        if (event.getContentType() == ShareOutCallBackEvent.APPURL) {
            // 0初始1成功2失败3取消
            switch (event.getState()) {
                case ShareOutCallBackEvent.SUCCESS:
                    // No success toast for email and sms shares, while failures and cancellations
                    // of those types still get one.
                    if (!"email".equals(event.getThirdType()) && !"sms".equals(event.getThirdType())) {
                        UIHelper.toastMessage(activity, R.string.share_success);
                    }
                    break;
                case ShareOutCallBackEvent.ERROR:
                    UIHelper.toastMessage(activity, R.string.share_fail);
                    break;
                case ShareOutCallBackEvent.CANCEL:
                    UIHelper.toastMessage(activity, R.string.share_cancel);
                    break;
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // SSO 授权回调
        // 重要：发起 SSO 登陆的 Activity 必须重写 onActivityResult
        if (SinaUtil.getmSsoHandler() != null) {
            // The result is passed on only when SinaUtil holds an SSO handler; without one,
            // nothing else is done with the result here.
            SinaUtil.getmSsoHandler().authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    protected String getPageName() {
        return "设置";
    }

    /**
     * Created while the activity is built on the main thread, so runnables posted by the
     * cache-clearing flow run on the UI thread.
     */
    private Handler mHandler = new Handler();

}
