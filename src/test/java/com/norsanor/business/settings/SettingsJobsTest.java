/*
 * Exercises the settings screens end to end as a user who is already signed in. openSettings and
 * openAccount walk to the screens, while sent, tap and the inherited follow, confirm and handBack
 * move between activities and wait on what the app posts. Each test registers the JSON replies it
 * needs through api.reply before the screen that loads them opens. It also sets system properties
 * that decide how the Weibo, QQ and WeChat sign-in and share flows end. serveThisApp clears the
 * WeChat and QQ clients held in static fields before every test, so they are built again for the
 * current application.
 */
package com.norsanor.business.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Vibrator;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import com.norsanor.business.im.util.VoiceAndVibrateManager;
import com.norsanor.business.login.activity.LoginActivity;
import com.norsanor.business.settings.activity.BlackListActivity;
import com.norsanor.business.settings.activity.SettingsAboutUsActivity;
import com.norsanor.business.settings.activity.SettingsAccountActivity;
import com.norsanor.business.settings.activity.SettingsBindMailActivity;
import com.norsanor.business.settings.activity.SettingsBindingPhoneActivity;
import com.norsanor.business.settings.activity.SettingsChangeBindPhoneActivity;
import com.norsanor.business.settings.activity.SettingsChangePhoneNextStepActivity;
import com.norsanor.business.settings.activity.SettingsFeedbackActivity;
import com.norsanor.business.settings.activity.SettingsFirstSetPasswordActivity;
import com.norsanor.business.settings.activity.SettingsPasswordActivity;
import com.norsanor.business.settings.activity.SettingsPrivacyActivity;
import com.norsanor.business.settings.activity.SettingsPrivacyQuanxianActivity;
import com.norsanor.business.settings.activity.SettingsPrivacyYinshenActivity;
import com.norsanor.business.settings.activity.SettingsRemindActivity;
import com.norsanor.business.settings.activity.SettingsSoundAndVibrationActivity;
import com.norsanor.business.settings.activity.SettingsUnbindThirdActivity;
import com.norsanor.business.userinfo.activity.MeActivity;
import com.norsanor.business.userinfo.activity.SettingActivity;
import com.norsanor.component.ui.view.UserInfoBannerView;
import com.valvira.m.matchu.AppTest;
import com.valvira.m.matchu.R;
import com.valvira.m.matchu.bean.People;
import com.valvira.m.matchu.http.CookieUtil;
import com.valvira.m.matchu.util.thirdplatform.QQ;
import com.valvira.m.matchu.util.thirdplatform.WeixinUtil;
import com.valvira.m.matchu.wxapi.WXEntryActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

/**
 * The settings jobs, each from the launcher: a user who signed in before opens the app, goes to "我" on
 * the main screen's bottom bar and from "Me" to the settings. The API stand-in answers the app's requests; the
 * Weibo, QQ and WeChat stand-ins report the outcome a test gives in system properties.
 */
public class SettingsJobsTest extends AppTest {

    /** The signed-in user opens the app from the launcher, and goes to the settings from the Me screen. */
    private SettingActivity openSettings(People me) {
        // signedIn launches the app as the given user and returns the main screen that openMe
        // starts from.
        MeActivity meScreen = openMe(signedIn(me));
        click(meScreen, R.id.user_settings);
        return follow(meScreen, SettingActivity.class);
    }

    /** The account screen, from the settings, with the bindings the stand-in gives. */
    private SettingsAccountActivity openAccount(People me, String bindings) throws Exception {
        // The binding reply goes in first because the account screen asks for it as it opens.
        // bindings is the JSON object placed as result; for example,
        // {"phone":"","phonePrefix":"86"} gives a user with no phone.
        api.reply("setting/getBindingAll", "{\"code\":0,\"result\":" + bindings + "}");
        SettingActivity settings = openSettings(me);
        click(settings, R.id.settings_account);
        SettingsAccountActivity account = follow(settings, SettingsAccountActivity.class);
        // Both requests go out as the account screen opens. Waiting for each of them, and then for
        // phone_value to be non-empty, lets callers read the bound values at once.
        waitForRequest("setting/getBindingAll");
        waitForRequest("setting/getDefaultPassword");
        waitFor("the bindings", () -> !text(account, R.id.phone_value).isEmpty());
        return account;
    }

    /** Waits until the last request to the path holds each of the parts (JSON members, in any order). */
    private void sent(String path, String... parts) {
        // This polls rather than asserting once, because the request goes out after the tap
        // returns. Each part is a substring such as "value":2, so it must be written exactly as
        // the app serialises it.
        waitFor("a request to " + path + " with " + String.join(", ", parts), () -> {
            // lastBody is null until a request to the path has been made, and the null check turns
            // that into another poll instead of a failure.
            String body = api.lastBody(path);
            return body != null && Arrays.stream(parts).allMatch(body::contains);
        });
    }

    /** Taps a switch or radio button: it changes its state (it has no click listener of its own). */
    private void tap(View button) {
        // performClick on a CompoundButton toggles its checked state and notifies its change
        // listener, so the update comes from the state change and not from a click handler.
        button.performClick();
        // idle(20) gives the work queued by the change time to run before the caller checks what
        // was sent.
        idle(20);
    }

    /** The WeChat and QQ clients the app keeps in statics are made for this test's application. */
    @Before
    public void serveThisApp() throws Exception {
        // The fields are named by string, so renaming api in WeixinUtil or mTencent in QQ breaks
        // every test here.
        renew(WeixinUtil.class, "api", null);
        renew(QQ.class, "mTencent", null);
    }

    /** Clear the cache, rate and share the app, about us, feedback. */
    @Test
    public void settingsClearCacheRateShareAboutFeedback() throws Exception {
        SettingActivity settings = openSettings(user(6501, "13800006501"));
        // A file is placed in the cache directory before the clear; its absence afterwards shows
        // the files were removed, not just that the toast appeared.
        File cached = new File(app.getCacheDir(), "old.tmp");
        assertTrue(cached.createNewFile());
        click(settings, R.id.settings_wipe_cache);
        // The clear goes through a confirmation dialog, so the cache_clear_over toast is awaited
        // only after confirm.
        confirm();
        waitFor("the cache cleared", () -> app.getString(R.string.cache_clear_over).equals(lastToast()));
        assertFalse(cached.exists());

        click(settings, R.id.settings_favourable_comment);
        // Rating starts an activity outside the app, with a market: URI built from the package
        // name, so the check reads the next started intent instead of following a screen.
        Intent market = shadowOf(settings).getNextStartedActivity();
        assertEquals("market://details?id=" + app.getPackageName(), market.getDataString());

        // Both properties are set before the share dialog opens: WeChat must count as installed,
        // and share set to ok ends in the share_success toast.
        System.setProperty("standin.wechat.installed", "true");
        System.setProperty("standin.wechat.share", "ok");
        click(settings, R.id.settings_share_to_friends);
        click(dialogShowing().findViewById(R.id.widget_share_to_weixin_haoyou));
        // The toast is checked only after WXEntryActivity has started, because the share outcome
        // arrives through it.
        follow(settings, WXEntryActivity.class);
        waitFor("the share's message", () -> app.getString(R.string.share_success).equals(lastToast()));

        click(settings, R.id.settings_about_us);
        SettingsAboutUsActivity about = follow(settings, SettingsAboutUsActivity.class);
        // The about page URL is api.url() plus a fixed html path, so the web view follows whatever
        // base URL the app's API uses.
        assertEquals(api.url() + "html/v3_3/about_us_android.html",
                shadowOf((WebView) about.findViewById(R.id.fragment_about_us_webview)).getLastLoadedUrl());

        click(settings, R.id.settings_feedback);
        SettingsFeedbackActivity feedback = follow(settings, SettingsFeedbackActivity.class);
        enter(feedback, R.id.frgment_feed_back_edit, "More filters, please");
        click(feedback, R.id.header_bt_right);
        // The whole body is compared, so the feedback request must carry the content member and
        // nothing else.
        assertEquals("{\"content\":\"More filters, please\"}", waitForRequest("setting/saveFeedback"));
        waitFor("the feedback sent", feedback::isFinishing);
        assertEquals(app.getString(R.string.toast_send_success), lastToast());
    }

    @Test
    public void cancelSharingTheAppToWeChat() throws Exception {
        SettingActivity settings = openSettings(user(6502, "13800006502"));
        System.setProperty("standin.wechat.installed", "true");
        click(settings, R.id.settings_share_to_friends);
        click(dialogShowing().findViewById(R.id.widget_share_to_weixin_haoyou));
        follow(settings, WXEntryActivity.class);
        // No share outcome is set here, unlike the first test; with that, the flow ends in the
        // share_cancel toast.
        waitFor("the share's message", () -> app.getString(R.string.share_cancel).equals(lastToast()));
    }

    /** A user without a phone sets a first password and binds a phone with an SMS code. */
    @Test
    public void bindAPhoneWithAFirstPassword() throws Exception {
        // With an empty phone, the account screen shows not_binding. Tapping the phone row first
        // asks for confirmation, then opens the bind screen, which in turn opens
        // SettingsFirstSetPasswordActivity.
        SettingsAccountActivity account = openAccount(user(6601, null), "{\"phone\":\"\",\"phonePrefix\":\"86\"}");
        assertEquals(app.getString(R.string.not_binding), text(account, R.id.phone_value));
        click(account, R.id.phone_settings_wrp);
        confirm();
        SettingsBindingPhoneActivity bind = follow(account, SettingsBindingPhoneActivity.class);
        SettingsFirstSetPasswordActivity password = follow(bind, SettingsFirstSetPasswordActivity.class);
        enter(password, R.id.first_pw_et, "first123");
        click(password, R.id.header_bt_right);
        // handBack returns from the password screen to the bind screen; the later saveBindingPhone
        // body carries the password entered here.
        handBack(bind, password);

        enter(bind, R.id.pass_word_find_new, "13900006601");
        // Asking for the code sends setting/bindingPhone with the typed number and prefix 86,
        // before any code is entered.
        click(bind, R.id.btn_get_text_yanzhegnma);
        String body = waitForRequest("setting/bindingPhone");
        assertTrue(body, body.contains("\"phone\":\"13900006601\"") && body.contains("\"phonePrefix\":\"86\""));
        type(bind, R.id.et_regist_mssage_code, "660166");
        click(bind, R.id.btn_go_change_binding_next);
        body = waitForRequest("setting/saveBindingPhone");
        // The save joins all three values: the number from this screen, the SMS code, and the
        // first password from the screen handed back earlier.
        assertTrue(body, body.contains("\"phone\":\"13900006601\"") && body.contains("\"code\":\"660166\"")
                && body.contains("\"password\":\"first123\""));
        waitFor("the phone bound", bind::isFinishing);
        // The bound number must also be written into the app's logged-in user, not only sent to
        // the server.
        assertEquals("13900006601", app.getLoginUser().getPhone());
    }

    /** A user with a phone changes it: old and new number, then the code sent to the new one. */
    @Test
    public void changeTheBoundPhone() throws Exception {
        SettingsAccountActivity account = openAccount(user(6602, "13800006602"),
                "{\"phone\":\"13800006602\",\"phonePrefix\":\"86\"}");
        // With a phone bound, phone_value shows the number, and the same row opens the bind screen
        // directly, without the confirmation used when no phone is bound.
        assertEquals("13800006602", text(account, R.id.phone_value));
        click(account, R.id.phone_settings_wrp);
        SettingsBindingPhoneActivity bound = follow(account, SettingsBindingPhoneActivity.class);
        assertEquals("13800006602", text(bound, R.id.tv_old_phone));
        click(bound, R.id.btn_go_change_binding);
        SettingsChangeBindPhoneActivity change = follow(bound, SettingsChangeBindPhoneActivity.class);
        // The old number is typed again next to the new one; changeBindingPhone sends both,
        // together with oldPhonePrefix 86.
        type(change, R.id.binding_old_phone, "13800006602");
        enter(change, R.id.binding_new_phone, "13900006602");
        click(change, R.id.next_step);
        String body = waitForRequest("setting/changeBindingPhone");
        assertTrue(body, body.contains("\"oldPhone\":\"13800006602\"") && body.contains("\"newPhone\":\"13900006602\"")
                && body.contains("\"oldPhonePrefix\":\"86\""));
        SettingsChangePhoneNextStepActivity next = follow(change, SettingsChangePhoneNextStepActivity.class);
        enter(next, R.id.et_new_phone_yanzhengma, "123456");
        click(next, R.id.next_step);
        body = waitForRequest("setting/saveBindingPhone");
        // Unlike the first bind, this save must carry no password member at all.
        assertTrue(body, body.contains("\"phone\":\"13900006602\"") && body.contains("\"code\":\"123456\"")
                && !body.contains("password"));
        // On success the flow ends back on the account screen, and the logged-in user then holds
        // the new number.
        follow(next, SettingsAccountActivity.class);
        assertEquals("13900006602", app.getLoginUser().getPhone());
    }

    /** See the bound e-mail, link Weibo, unlink and link QQ and WeChat again. */
    @Test
    public void linkAndUnlinkThirdAccounts() throws Exception {
        SettingsAccountActivity account = openAccount(user(6701, "13800006701"),
                "{\"phone\":\"13800006701\",\"mail\":\"lin@example.org\",\"qq\":\"QQ Lin\",\"weixin\":\"Wei\"}");
        click(account, R.id.email_settings_wrp);
        SettingsBindMailActivity mail = follow(account, SettingsBindMailActivity.class);
        assertEquals("lin@example.org", text(mail, R.id.fragment_binded_email_2nd));

        // The Weibo authorisation string and user JSON come from these properties. The save sends
        // accessType 3 with the screen_name as uid, the user id as thirdId and access_token as
        // token.
        System.setProperty("standin.weibo.auth", "access_token=wb-6701&uid=3701&expires_in=3600");
        System.setProperty("standin.weibo.user", "{\"id\":3701,\"screen_name\":\"Weibo Lin\"}");
        click(account, R.id.sinaweibo_settings_wrp);
        String body = waitForRequest("user/access/saveAccesstoken");
        assertTrue(body, body.contains("\"accessType\":3") && body.contains("\"uid\":\"Weibo Lin\"")
                && body.contains("\"token\":\"wb-6701\"") && body.contains("\"thirdId\":\"3701\""));
        waitFor("the Weibo name", () -> "Weibo Lin".equals(text(account, R.id.sinaweibo_value)));

        // QQ is already bound in the bindings reply, so its row opens the unbind screen instead of
        // starting a sign-in.
        click(account, R.id.qq_settings_wrp);
        SettingsUnbindThirdActivity unbind = follow(account, SettingsUnbindThirdActivity.class);
        click(unbind, R.id.btn_unbind_third);
        confirm();
        // The whole body is the single id member: 1 for QQ here, and 4 for WeChat further down.
        assertEquals("{\"id\":1}", waitForRequest("user/access/deleteBindingThird"));
        // Once handed back, the QQ row shows not_binding, so the next tap starts a QQ sign-in that
        // reads the two properties set below.
        handBack(account, unbind);
        assertEquals(app.getString(R.string.not_binding), text(account, R.id.qq_value));
        System.setProperty("standin.qq.login", "{\"access_token\":\"qq-6701\",\"expires_in\":\"7776000\",\"openid\":\"QQ-6701\"}");
        System.setProperty("standin.qq.userinfo", "{\"ret\":0,\"nickname\":\"Penguin\"}");
        click(account, R.id.qq_settings_wrp);
        waitFor("the QQ name", () -> "Penguin".equals(text(account, R.id.qq_value)));
        // The nickname appears only after the save, so by then lastBody holds the QQ save:
        // accessType 1, token from access_token, and openId from the login's openid.
        body = api.lastBody("user/access/saveAccesstoken");
        assertTrue(body, body.contains("\"accessType\":1") && body.contains("\"token\":\"qq-6701\"")
                && body.contains("\"openId\":\"QQ-6701\""));

        click(account, R.id.wx_settings_wrp);
        unbind = follow(account, SettingsUnbindThirdActivity.class);
        assertEquals("Wei", text(unbind, R.id.tv_third_username));
        click(unbind, R.id.btn_unbind_third);
        confirm();
        // sent is used so that the wait ends only when the last body is the WeChat delete with id
        // 4, not the earlier QQ one with id 1.
        sent("user/access/deleteBindingThird", "{\"id\":4}");
        handBack(account, unbind);
        assertEquals(app.getString(R.string.not_binding), text(account, R.id.wx_value));

        System.setProperty("standin.wechat.installed", "true");
        System.setProperty("standin.wechat.auth", "code=WX-6701");
        // WeChat's code is exchanged through sns/oauth2/access_token and then sns/userinfo, whose
        // replies are registered here. The save uses the unionid from the second reply as thirdId,
        // not the openid.
        api.reply("sns/oauth2/access_token", "{\"access_token\":\"wx-6701\",\"openid\":\"WX-OPEN-6701\"}");
        api.reply("sns/userinfo", "{\"nickname\":\"Wei Again\",\"unionid\":\"WX-UNION-6701\"}");
        click(account, R.id.wx_settings_wrp);
        follow(account, WXEntryActivity.class);
        waitFor("the WeChat name", () -> "Wei Again".equals(text(account, R.id.wx_value)));
        body = api.lastBody("user/access/saveAccesstoken");
        assertTrue(body, body.contains("\"accessType\":4") && body.contains("\"thirdId\":\"WX-UNION-6701\""));
    }

    /** Change the password, then the app logs out to the login screen. */
    @Test
    public void changePasswordThenLogOut() throws Exception {
        // The bindings give only a phone, and the test requires the change-password row to be
        // visible with that.
        SettingsAccountActivity account = openAccount(user(6801, "13800006801"), "{\"phone\":\"13800006801\"}");
        assertEquals(View.VISIBLE, account.findViewById(R.id.change_password_wrp).getVisibility());
        click(account, R.id.change_password_wrp);
        SettingsPasswordActivity password = follow(account, SettingsPasswordActivity.class);
        type(password, R.id.input_old_password, "pw6801");
        type(password, R.id.input_new_password, "new6801x");
        enter(password, R.id.check_new_password, "new6801x");
        click(password, R.id.next_step);
        // The old and new password are checked as separate parts, since their order in the body is
        // not fixed.
        sent("user/resetPwd", "\"newPwd\":\"new6801x\"", "\"oldPwd\":\"pw6801\"");
        // A successful reset is followed by user/exit and the login screen; afterwards the
        // logged-in user is null and the cookies are an empty string.
        waitForRequest("user/exit");
        follow(password, LoginActivity.class);
        assertEquals(app.getString(R.string.password_change_success), lastToast());
        assertNull(app.getLoginUser());
        assertEquals("", CookieUtil.getAhdCookies());
    }

    /** SettingsPasswordActivity.changePassword: old one given, new ones filled and equal, the strength rule, the server's answer. */
    @Test
    public void passwordChecks() throws Exception {
        // Registered first so that the one request that passes the local checks gets a non-zero
        // code, and its msg is shown as the toast.
        api.reply("user/resetPwd", "{\"code\":3,\"msg\":\"old password wrong\"}");
        SettingsAccountActivity account = openAccount(user(6802, "13800006802"), "{\"phone\":\"13800006802\"}");
        click(account, R.id.change_password_wrp);
        SettingsPasswordActivity password = follow(account, SettingsPasswordActivity.class);
        // The checks run in a fixed order, and each click is refused by the first rule still
        // broken: old password missing, new password missing, the two new ones different, then the
        // strength rule.
        click(password, R.id.next_step);
        assertEquals(app.getString(R.string.input_old_password), lastToast());
        type(password, R.id.input_old_password, "pw6802");
        type(password, R.id.input_new_password, "new6802x");
        click(password, R.id.next_step);
        assertEquals(app.getString(R.string.input_new_password), lastToast());
        type(password, R.id.check_new_password, "new6802y");
        click(password, R.id.next_step);
        assertEquals(app.getString(R.string.password_not_the_same), lastToast());
        type(password, R.id.input_new_password, "newpassword");
        type(password, R.id.check_new_password, "newpassword");
        click(password, R.id.next_step);
        // newpassword has no digit, so it fails the strength rule, while new6802x has one and
        // passes.
        assertEquals(app.getString(R.string.password_invalid_must_has_num), lastToast());
        // No request so far shows that every refusal above happened on the device.
        assertNull(api.lastBody("user/resetPwd"));
        type(password, R.id.input_new_password, "new6802x");
        type(password, R.id.check_new_password, "new6802x");
        click(password, R.id.next_step);
        waitForRequest("user/resetPwd");
        waitFor("the server's message", () -> "old password wrong".equals(lastToast()));
        // With code 3 there is no user/exit, and the password screen stays open for another try.
        assertNull(api.lastBody("user/exit"));
        assertFalse(password.isFinishing());
    }

    /** Who sees me, who may invite me and chat, and the black list. */
    @Test
    public void privacyPermissionsAndBlackList() throws Exception {
        // A stored privacy value of 0 must show the everybody button checked, and permissions 1
        // and 2 at value 0 must leave the stranger chat switch on.
        api.reply("setting/getPrivacySetting", "{\"code\":0,\"result\":{\"value\":0}}");
        api.reply("setting/getPermissionSetting", "{\"code\":0,\"result\":{\"1\":{\"value\":0},\"2\":{\"value\":0}}}");
        api.reply("setting/getUserBlacklists", "{\"code\":0,\"count\":2,\"result\":[{\"id\":21,\"uid\":21,\"nickname\":\"Mo\",\"sex\":1,\"imgUrl\":\"/u21.jpg\"},"
                + "{\"id\":22,\"uid\":22,\"nickname\":\"Yu\",\"sex\":0,\"imgUrl\":\"/u22.jpg\"}]}");
        SettingActivity settings = openSettings(user(6901, "13800006901"));
        click(settings, R.id.settings_privacy_permission);
        SettingsPrivacyActivity privacy = follow(settings, SettingsPrivacyActivity.class);

        click(privacy, R.id.setting_privacy_hiding_wrp);
        SettingsPrivacyYinshenActivity hiding = follow(privacy, SettingsPrivacyYinshenActivity.class);
        RadioGroup seen = (RadioGroup) hiding.findViewById(R.id.privacy_details_menu_wrp);
        waitFor("the stored visibility", () -> seen.getCheckedRadioButtonId() == R.id.iv_setting_privacy_everybody);
        tap(hiding.findViewById(R.id.iv_setting_privacy_only_friends));
        // Picking only friends sends permissionId 3 with value 2 straight away, with no save
        // button.
        sent("setting/permissionUpdate", "\"permissionId\":3", "\"value\":2");

        click(privacy, R.id.setting_privacy_permission_wrp);
        SettingsPrivacyQuanxianActivity permissions = follow(privacy, SettingsPrivacyQuanxianActivity.class);
        CompoundButton strangers = (CompoundButton) permissions.findViewById(R.id.iv_allow_strangers_chat);
        waitFor("the stored permissions", strangers::isChecked);
        // Both the forbidden row and the stranger chat switch start from value 0, and each tap
        // sends value 1: permission 1 for the row and permission 2 for the switch.
        tap(permissions.findViewById(R.id.ll_setting_permission_forbidden));
        sent("setting/permissionUpdate", "\"permissionId\":1", "\"value\":1");
        tap(strangers);
        sent("setting/permissionUpdate", "\"permissionId\":2", "\"value\":1");
        waitFor("the saved message", () -> app.getString(R.string.settings_success).equals(lastToast()));

        click(privacy, R.id.setting_privacy_blacklist_wrp);
        BlackListActivity blackList = follow(privacy, BlackListActivity.class);
        View root = blackList.getWindow().getDecorView();
        // The list loads after the screen opens, so both nicknames must be shown before a row is
        // picked.
        waitFor("the black list", () -> findText(root, "Mo") != null && findText(root, "Yu") != null);
        View row = findText(root, "Mo");
        // findText returns the text view, and the loop climbs its parents to the
        // UserInfoBannerView row that takes the selection click.
        while (!(row instanceof UserInfoBannerView)) {
            row = (View) row.getParent();
        }
        click(row);
        // The header's right button removes the selected rows; the body names only uid 21, as a
        // string in shieldUserIds.
        click(blackList, R.id.header_bt_right);
        assertEquals("{\"shieldUserIds\":\"21\"}", waitForRequest("setting/removeUserBlacklist"));
        // Only the chosen row leaves the list; the other stays, as the last check shows.
        waitFor("Mo off the list", () -> findText(root, "Mo") == null);
        assertEquals(app.getString(R.string.blacklist_remove_success), lastToast());
        assertNotNull(findText(root, "Yu"));
    }

    /** The notification switches kept on the server, sound and vibration kept on the device. */
    @Test
    public void notificationSoundAndVibration() throws Exception {
        // Switches 1 to 6 come from the server, with only 3 off. fans_remind is on and sends
        // remindMngId 1 when tapped, while activity_remind is the one shown off, which matches
        // switch 3.
        api.reply("setting/getRemindSetting", "{\"code\":0,\"result\":{\"1\":{\"isOn\":1},\"2\":{\"isOn\":1},\"3\":{\"isOn\":0},"
                + "\"4\":{\"isOn\":1},\"5\":{\"isOn\":1},\"6\":{\"isOn\":1}}}");
        SettingActivity settings = openSettings(user(7001, "13800007001"));
        click(settings, R.id.settings_notifications);
        SettingsRemindActivity remind = follow(settings, SettingsRemindActivity.class);
        CompoundButton fans = (CompoundButton) remind.findViewById(R.id.fans_remind);
        waitFor("the stored reminders", fans::isChecked);
        assertFalse(((CompoundButton) remind.findViewById(R.id.activity_remind)).isChecked());
        tap(fans);
        sent("setting/remindUpdate", "\"remindMngId\":1", "\"isOn\":0");

        click(settings, R.id.settings_sound_vibration);
        SettingsSoundAndVibrationActivity sound = follow(settings, SettingsSoundAndVibrationActivity.class);
        CompoundButton ring = (CompoundButton) sound.findViewById(R.id.fragment_sound_switch_iv);
        // Sound needs no reply and starts on, because it is kept on the device.
        assertTrue(ring.isChecked());
        tap(ring);
        assertFalse(ring.isChecked());
        // A message that comes in now vibrates without a sound.
        VoiceAndVibrateManager.getInstance().messageComeInResponse();
        // soundPool is a private field, so it is read by reflection in order to ask its shadow
        // whether the new-message sound was played.
        Field sounds = VoiceAndVibrateManager.class.getDeclaredField("soundPool");
        sounds.setAccessible(true);
        assertFalse(shadowOf((SoundPool) sounds.get(VoiceAndVibrateManager.getInstance())).wasResourcePlayed(R.raw.new_message_voice));
        // Vibration is still used, with the pattern 100, 10, 10, 100 milliseconds.
        assertArrayEquals(new long[] {100L, 10L, 10L, 100L},
                shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getPattern());
    }
}
