/*
 * Checks the launch with and without a stored session, the guest entry from the login guide, and
 * the work a session sets off. That work covers cookie handling, refreshing the user after a
 * version change, trimming the video cache, sending the location and reporting the push binding.
 * Each test first stores its state: a user, cookies, or replies and header files for the api
 * fixture. It then starts from the launcher and checks the screen reached, the request bodies the
 * fixture recorded or the values the app stored. beforeAppStarts runs before the application
 * starts in every test, so each test begins with a cleared location client and 52 cached videos.
 */
package com.valvira.m.matchu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;

import com.norsanor.business.login.activity.LoginActivity;
import com.norsanor.business.login.activity.LoginGuideActivity;
import com.norsanor.business.new4.MainActivity;
import com.valvira.m.matchu.AppTest;
import com.valvira.m.matchu.R;
import com.valvira.m.matchu.http.CookieUtil;
import com.valvira.m.matchu.util.AppInfo;
import com.valvira.m.matchu.util.AppVersionUtil;
import com.valvira.m.matchu.util.SPUtil;
import com.valvira.m.matchu.util.baidu.ILocationClient;

import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The launcher, the guest entry and the services of a session. */
public class StartJobsTest extends AppTest {

    /**
     * Filled with 52 files in beforeAppStarts; only backgroundSessionServices checks what the
     * cleaner leaves.
     */
    private File videoCache;

    @Test
    public void startAppAndRestoreSession() {
        // The stored user has id 7, which the feed body here and the binding key in
        // backgroundSessionServices both carry.
        signedInEarlier(lin());
        follow(fromLauncher(), MainActivity.class);
        // The home feed asks for the stored user's items.
        assertTrue(waitForRequest("activity/micro/searchMicroActivities").contains("\"userId\":7"));
    }

    @Test
    public void loggedOutSessionOpensLoginGuide() {
        signedInEarlier(lin());
        // With a user still stored, a session cookie of -1 is enough to send the launch to the
        // login guide.
        CookieUtil.storeSetCookie("sid=-1");
        openGuide();
    }

    @Test
    public void sessionCookiesKeptWhole() throws Exception {
        signedInEarlier(lin());
        // A cookie that the server cleared is kept with an empty value.
        CookieUtil.storeSetCookie("hint=; Path=/");
        // The home feed's answer renews the session with a token that ends in '='.
        File headers = new File(folder.getRoot(), "api/activity/micro/searchMicroActivities.headers");
        headers.getParentFile().mkdirs();
        // The headers file beside the reply's path supplies extra headers for that one reply.
        Files.write(headers.toPath(), "Set-Cookie: sid=czdx=; Path=/".getBytes(StandardCharsets.UTF_8));
        follow(fromLauncher(), MainActivity.class);
        // The value must be split from the name at the first '=' only, so that the trailing '=' of
        // czdx= survives.
        waitFor("the renewed session kept", () -> CookieUtil.getAhdCookies().contains("sid=czdx="));
        // The cleared cookie must still be present after the renewal, not dropped.
        assertTrue(CookieUtil.getAhdCookies().contains("hint="));
    }

    @Test
    public void firstLaunchAfterVersionChangeTakesUserFromServer() throws Exception {
        signedInEarlier(lin());
        // A stored last version that differs from the running one makes the launch fetch the user
        // from user/getMyInfo and then record the current version.
        SPUtil.setParam("last_version", "2.4");
        api.reply("user/getMyInfo", "{\"code\":0,\"result\":{\"id\":7,\"uid\":7,\"nickname\":\"Lin Mu\",\"phone\":\"13800000007\"}}");
        follow(fromLauncher(), MainActivity.class);
        assertEquals("Lin Mu", app.getLoginUser().getNickname());
        assertEquals(AppInfo.getVersionName(), AppVersionUtil.getLastVersion());
    }

    @Test
    public void enterAsGuest() throws Exception {
        // The result is an array; its first account, id 1001, becomes the login user.
        api.reply("user/registByDevice", "{\"code\":0,\"result\":[{\"id\":1001,\"uid\":1001,\"nickname\":\"Guest\"}]}");
        LoginGuideActivity guide = openGuide();
        click(guide, R.id.activity_go_main);
        String body = waitForRequest("user/registByDevice");
        // deviceType must be 2 and deviceId must be sent as a string; the body is passed as the
        // message so that a failure shows it.
        assertTrue(body, body.contains("\"deviceType\":2") && body.contains("\"deviceId\":\""));
        follow(guide, MainActivity.class);
        assertEquals(Long.valueOf(1001), app.getLoginUser().getId());
    }

    @Test
    public void guestEntryAnswers() throws Exception {
        LoginGuideActivity guide = openGuide();
        // Code 1: the server's error, the guide stays.
        api.reply("user/registByDevice", "{\"code\":1,\"msg\":\"busy\"}");
        // Each click is answered with the reply set just before it, so the replies must be
        // replaced between clicks.
        click(guide, R.id.activity_go_main);
        waitFor("the error", () -> "服务器出错".equals(lastToast()));
        // Another code with the accounts already on this device: sign in to one of them.
        api.reply("user/registByDevice", "{\"code\":2,\"result\":[{\"id\":21,\"uid\":21,\"nickname\":\"Mo\"}]}");
        click(guide, R.id.activity_go_main);
        follow(guide, LoginActivity.class);
    }

    @Override
    protected void beforeAppStarts() throws Exception {
        // A new process: the location client of an earlier test's application is not kept.
        renew(ILocationClient.class, "iLocationClient", null);
        // A video cache over its limit of 50 files, the oldest first.
        videoCache = new File(Environment.getExternalStorageDirectory(), "norsanor/video");
        videoCache.mkdirs();
        for (int i = 0; i < 52; i++) {
            File video = new File(videoCache, "v" + i + ".mp4");
            video.createNewFile();
            // The times rise by a second from 1,000,000 ms, so v0 is the oldest and v51 the
            // newest.
            video.setLastModified(1_000_000L + i * 1000L);
        }
    }

    @Test
    public void backgroundSessionServices() throws Exception {
        // The cache cleaner kept the 30 newest videos.
        waitFor("the video cache cleaned", () -> videoCache.list().length == 30);
        // Trimming 52 files to 30 removes the 22 oldest, v0 to v21, so v21 is the newest file
        // removed and v51 is kept.
        assertTrue(new File(videoCache, "v51.mp4").exists() && !new File(videoCache, "v21.mp4").exists());

        signedInEarlier(lin());
        // The app's own task is on top while its screens show.
        inFront(true);
        follow(fromLauncher(), MainActivity.class);

        // The device gets a fix: it goes to the server.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2304);
        fix.setLongitude(121.4737);
        fix.setTime(System.currentTimeMillis());
        // The shadow's simulateLocation hands the fix to the location manager's listeners as if
        // the device had reported it.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // If no body has been recorded yet, String.valueOf turns the null into "null" instead of
        // throwing, so the wait simply polls again.
        waitFor("the fix sent", () -> String.valueOf(api.lastBody("home/setUserCoordinate")).contains("31.2304"));
        assertTrue(api.lastBody("home/setUserCoordinate").contains("\"longitude\":121.4737"));

        // The push service reports the binding: the device token goes to the server.
        app.sendBroadcast(new Intent("com.baidu.android.pushservice.action.RECEIVE").setPackage(app.getPackageName())
                .putExtra("method", "bind").putExtra("error_code", 0).putExtra("user_id", "pu9").putExtra("channel_id", "ch3"));
        // The broadcast above is addressed to this package, so only the app's own receiver gets
        // it, and error_code 0 marks a successful bind; the token joins channel_id and user_id
        // with '|', giving ch3|pu9.
        assertTrue(waitForRequest("user/updateUserDevice").contains("\"deviceToken\":\"ch3|pu9\""));
        waitFor("the binding kept", () -> app.isBaiduPushBinded());
        // The stored key joins the user id, channel and push user with '_': 7_ch3_pu9.
        assertEquals("7_ch3_pu9", SPUtil.getParam("baidu_bind", ""));
    }
}
