/*
 * Shows the launch screen, with any cached start or ad picture, and then sends the user to the
 * main screen or to the login guide. onCreate runs onInit first, where getStartPicture may
 * lengthen SPLASH_DELAY_MILLIS, and then onLoad, which builds the location database off the main
 * thread and posts whereToGo back to it. whereToGo stamps startTimeMillis and picks a target.
 * goHome and goLogin both pass through waitLittle, so the splash stays up at least
 * SPLASH_DELAY_MILLIS counted from that stamp. A first launch of a new version also clears cached
 * login data and copies asset files before routing.
 */
package com.valvira.m.matchu.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.valvira.m.matchu.IApplication;
import com.valvira.m.matchu.R;
import com.valvira.m.matchu.bean.People;
import com.valvira.m.matchu.db.LocationSQLiteHelper;
import com.valvira.m.matchu.http.ConnBack;
import com.valvira.m.matchu.http.CookieUtil;
import com.valvira.m.matchu.http.HttpData;
import com.valvira.m.matchu.http.HttpDataCallback;
import com.valvira.m.matchu.http.ServerConfig;
import com.valvira.m.matchu.util.AppInfo;
import com.valvira.m.matchu.util.AppVersionUtil;
import com.valvira.m.matchu.util.Constants;
import com.valvira.m.matchu.util.DiskLruCacheUtil;
import com.valvira.m.matchu.util.ImageTools;
import com.valvira.m.matchu.util.Logger;
import com.valvira.m.matchu.util.SPUtil;
import com.valvira.m.matchu.util.SerializableUtil;
import com.valvira.m.matchu.util.WriteUserToLoaclUtil;
import com.norsanor.business.login.LoginUIHelper;
import com.norsanor.business.new4.MainActivity;
import com.norsanor.business.userinfo.AnimUtil;
import com.norsanor.sdk.utils.FileUtils;
import com.norsanor.sdk.utils.JsonUtil;
import com.norsanor.sdk.utils.SystemConfig;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class SplashActivity extends Activity {

    /**
     * Not final: getStartPicture adds 2000 when both cached pictures exist. Being per instance,
     * each splash starts again from 500.
     */
    private long SPLASH_DELAY_MILLIS = 500;
    /**
     * Duration handed to the fade-in animation of the ad picture in getStartPicture.
     */
    private static final long AD_DELAY_MILLIS = 500;

    protected Activity activity;
    protected IApplication app;

    protected Logger rlog = Logger.rLog();

    /**
     * Created with the activity on the main thread, so its posts run there. Background work uses
     * it to touch views and finish().
     */
    private Handler mHandler = new Handler();

    private ImageView splash_img;
    private ImageView activity_ad_img;
    /**
     * Set in whereToGo. waitLittle measures the minimum splash time from this moment, not from
     * onCreate.
     */
    private long startTimeMillis;

    /**
     * Read once when the instance is built. AppVersionUtil.writeNowVersion2SP in whereToGo
     * therefore does not change the version checks made later by this same instance.
     */
    private String lastVersion = AppVersionUtil.getLastVersion();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        activity = this;
        app = IApplication.getInstance();
        app.addActivity(activity);

        // A second launch while the app is already open closes at once, with no layout, picture
        // loading or routing.
        if (app.isAlreadyOpen()) {
            finish();
        } else {
            setContentView(R.layout.activity_splash);
            onInit();
            onLoad();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        app.addActivity(activity);

        String pageName = getPageName();
        if (!TextUtils.isEmpty(pageName)) {
            MobclickAgent.onPageStart(pageName);
        }
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        String pageName = getPageName();
        if (!TextUtils.isEmpty(pageName)) {
            MobclickAgent.onPageEnd(pageName);
        }
        MobclickAgent.onPause(this);

        // Pending disk cache writes are flushed whenever the splash leaves the foreground.
        DiskLruCacheUtil.fluchCache();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        app.removeActivity(activity);
    }

    protected void onInit() {
        splash_img = (ImageView) findViewById(R.id.activity_splash_img);
        activity_ad_img = (ImageView) findViewById(R.id.activity_ad_img);
        getStartPicture();
    }

    /**
     * 数据初始化
     */
    public void onLoad() {
        // Waits 200 ms, then creates the location database on a worker thread. Toasts, finish()
        // and whereToGo are posted back through mHandler because they must run on the main thread.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            LocationSQLiteHelper.createLocationDatabase(activity);
                        } catch (Exception e) {
                            e.printStackTrace();
                            rlog.e(e);
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(activity, R.string.location_load_failure, Toast.LENGTH_SHORT)
                                            .show();
                                    finish();
                                }
                            });
                        }
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                MobclickAgent.updateOnlineConfig(SplashActivity.this);
                                whereToGo();
                            }
                        });
                    }
                }).start();
            }
        }, 200);
    }

    /**
     * On a first launch of a new version, it resets local files and lets CookieUtil or a profile
     * request decide the route. Otherwise it scans the stored cookies. A cookie string of
     * "a=1;b=-1" splits into "a=1" and "b=-1", and the second value equals "-1", so it goes to
     * login. Home is chosen only when a cookie string exists, a login user is set, and no value is
     * "-1".
     */
    private void whereToGo() {
        startTimeMillis = System.currentTimeMillis();
        if (isFirstLaunchNewVersion()) {
            doFile();
            ImageTools.deleteAllPhoto(FileUtils.getLoginImagePath());
            // Writes null to the saved login object list, which overwrites any list left by the
            // previous version.
            SerializableUtil.ObjectOutputStream(null, FileUtils.getSDPath() + File.separator
                                                      + FileUtils.LOGIN_OBJ_LIST_PATH);
            if (CookieUtil.isRevertLastVersionCookie2NewVersion()) {
                goLogin();
            } else {
                HttpData.getMyDatumBean(new HttpDataCallback<ConnBack>() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onSuccess(ConnBack data) {
                        // A successful reply is stored locally under the user's phone, or under
                        // the uid when the phone is null, before going home. Any other code goes
                        // to login.
                        if (data != null && data.getCode() == ServerConfig.NetReturnCode.SUCCESS) {
                            People _people = JsonUtil.httpFormat(data.getResult(), People.class);
                            WriteUserToLoaclUtil.writeToLocal(_people, _people.getPhone() != null ? _people.getPhone()
                                    : ("" + _people.getUid()), "flushDB");
                            goHome();

                        } else {
                            goLogin();
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {

                    }
                });
            }

            // Runs right after the request is started, without waiting for its reply.
            AppVersionUtil.writeNowVersion2SP();
        } else {
            String cookie = CookieUtil.getAhdCookies();
            if (!TextUtils.isEmpty(cookie) && app.getLoginUser() != null) {
                String[] _cookies = cookie.split(";");
                for (int i = 0; i < _cookies.length; i++) {
                    if (_cookies[i].split("=", 2)[1].equals("-1")) {
                        goLogin();
                        return;
                    }
                }
                goHome();
            } else {
                goLogin();
            }
        }
    }

    /**
     * Drops the "_apatch" preference and its private file. A failed delete is only printed.
     */
    private void removeOldApatch() {
        SPUtil.remove("_apatch");
        try {
            FileUtils.deleteFileByPath(FileUtils.getPrivateFilePath("apatch"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on its own thread so the asset copies do not hold up routing. The three file names come
     * from SystemConfig properties.
     */
    private void doFile() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                removeOldApatch();
                FileUtils.copyFileFromAsset("video",
                        SystemConfig.getPorperty("string_video_end_name"), true);
                FileUtils.copyFileFromAsset("video",
                        SystemConfig.getPorperty("string_cam_video_end_name"), true);
                FileUtils.copyFileFromAsset("cmd",
                        SystemConfig.getPorperty("string_concat_cmd_name"), true);

            }
        }).start();
    }

    /**
     * Starts the main screen and finishes the splash after Constants.DELAY_MILLIS_BEFORE_MAIN, so
     * the splash stays behind MainActivity for that long.
     */
    private void goHome() {
        waitLittle(new OnPerform() {
            @Override
            public void perform() {
                Intent intent = new Intent(activity, MainActivity.class);
                activity.startActivity(intent);
                mHandler.postDelayed(new Runnable() {
                    public void run() {
                        finish();
                    }
                }, Constants.DELAY_MILLIS_BEFORE_MAIN);
            }
        });

    }

    private void goLogin() {
        waitLittle(new OnPerform() {
            @Override
            public void perform() {
                LoginUIHelper.goLoginGuideActivity(activity);
                finish();
            }
        });
    }

    /**
     * Runs the action at once if more than SPLASH_DELAY_MILLIS has passed since startTimeMillis.
     * Otherwise it posts the action for the rest of the time. With the default 500 ms and 120 ms
     * elapsed, it runs 380 ms later. With both cached pictures present, the delay is 2500 ms, so
     * it runs 2380 ms later. The delayed path is skipped if the activity is finishing.
     */
    private void waitLittle(final OnPerform onPerform) {
        long duration = System.currentTimeMillis() - startTimeMillis;
        if (duration > SPLASH_DELAY_MILLIS) {
            if (onPerform != null) {
                onPerform.perform();
            }
        } else {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (onPerform != null && !isFinishing()) {
                        onPerform.perform();
                    }
                }
            }, (SPLASH_DELAY_MILLIS - duration));
        }
    }

    /**
     * Deferred action passed to waitLittle by goHome and goLogin.
     */
    private interface OnPerform {
        void perform();
    }

    /**
     * After a version change, or with no stored version, it deletes the cached start pictures and
     * empties the startPicture and adPicture preferences, and any error is ignored. Otherwise it
     * shows what is cached. With both pictures present, the splash gains 2000 ms and the ad fades
     * in after 1500 ms. With only the start picture, that picture is shown. With only the ad, the
     * ad is shown fully opaque. With neither, the layout stays as it is.
     */
    private void getStartPicture() {

        if (TextUtils.isEmpty(lastVersion) || !AppInfo.getVersionName().equals(lastVersion)) {
            try {
                ImageTools.deleteAllPhoto(FileUtils.getStartImagePath());
                SPUtil.setParam("startPicture", "");
                SPUtil.setParam("adPicture", "");
            } catch (Exception e) {

            }

        } else {
            if (ImageTools.findPhotoFromSDCard(FileUtils.getStartImagePath(),
                    "default_start_picture_name")
                && ImageTools.findPhotoFromSDCard(FileUtils.getStartImagePath(),
                        "default_ad_picture_name")) {
                SPLASH_DELAY_MILLIS = SPLASH_DELAY_MILLIS + 2000;
                if (ImageTools.getPhotoFromSDCardWithOutSuffix(FileUtils.getStartImagePath(),
                        "default_start_picture_name") != null) {
                    splash_img.setImageBitmap(ImageTools.getPhotoFromSDCardWithOutSuffix(
                            FileUtils.getStartImagePath(), "default_start_picture_name"));
                }
                if (ImageTools.getPhotoFromSDCardWithOutSuffix(FileUtils.getStartImagePath(),
                        "default_ad_picture_name") != null) {
                    activity_ad_img.setImageBitmap(ImageTools.getPhotoFromSDCardWithOutSuffix(
                            FileUtils.getStartImagePath(), "default_ad_picture_name"));
                }
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        AnimUtil.createAlphaInAnimation(activity_ad_img, null, AD_DELAY_MILLIS);
                    }
                }, 1500);
            } else if (ImageTools.findPhotoFromSDCard(FileUtils.getStartImagePath(),
                    "default_start_picture_name")
                       && !ImageTools.findPhotoFromSDCard(FileUtils.getStartImagePath(),
                            "default_ad_picture_name")) {
                if (ImageTools.getPhotoFromSDCardWithOutSuffix(FileUtils.getStartImagePath(),
                        "default_start_picture_name") != null) {
                    splash_img.setImageBitmap(ImageTools.getPhotoFromSDCardWithOutSuffix(
                            FileUtils.getStartImagePath(), "default_start_picture_name"));
                }

            } else if (!ImageTools.findPhotoFromSDCard(FileUtils.getStartImagePath(),
                    "default_start_picture_name")
                       && ImageTools.findPhotoFromSDCard(FileUtils.getStartImagePath(),
                            "default_ad_picture_name")) {
                activity_ad_img.setAlpha(1f);
                if (ImageTools.getPhotoFromSDCardWithOutSuffix(FileUtils.getStartImagePath(),
                        "default_ad_picture_name") != null) {
                    activity_ad_img.setImageBitmap(ImageTools.getPhotoFromSDCardWithOutSuffix(
                            FileUtils.getStartImagePath(), "default_ad_picture_name"));
                }
            }
        }

    }

    /**
     * Analytics page name reported in onResume and onPause.
     */
    private String getPageName() {
        return "启动页";
    }

    /**
     * True when no version was stored or the stored one differs from the running version name.
     * getStartPicture applies the same test.
     */
    private boolean isFirstLaunchNewVersion() {
        return (TextUtils.isEmpty(lastVersion) || !AppInfo.getVersionName().equals(lastVersion));
    }

}
