/*
 * Drives the app's sign-in, registration, password recovery, forced re-login and sign-out flows
 * end to end under Robolectric. Most flows start at the login guide screen and follow each started
 * activity in turn. Each test first sets the API replies it needs, plus system properties for
 * third-party sign-ins, then types and clicks through the screens. It reads the request bodies the
 * app sent with waitForRequest and ends by checking the application's login user. Private helpers
 * chain shared steps: openLogin goes through the guide, and registrationPrompt then
 * bindPhoneInPrompt carry the guest prompt to its profile stage.
 */
package com.norsanor.business.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsanor.business.circle.CircleUiHelper;
import com.norsanor.business.circle.activity.CircleListForUserActivity;
import com.norsanor.business.circle.activity.CirclePublishingActivity;
import com.norsanor.business.im.core.ChatManager;
import com.norsanor.business.login.activity.FindPassWord1Activity;
import com.norsanor.business.login.activity.FindPassWord2Activity;
import com.norsanor.business.login.activity.LoginActivity;
import com.norsanor.business.login.activity.LoginGuideActivity;
import com.norsanor.business.login.activity.Regist1Activity;
import com.norsanor.business.login.activity.Regist2Activity;
import com.norsanor.business.login.activity.Regist3Activity;
import com.norsanor.business.new4.MainActivity;
import com.norsanor.business.userinfo.activity.MeActivity;
import com.norsanor.business.userinfo.activity.SettingActivity;
import com.norsanor.sdk.utils.FileUtils;
import com.valvira.m.matchu.AppTest;
import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.LocationSelectActivity;
import com.valvira.m.matchu.activity.TagSelectActivity;
import com.valvira.m.matchu.bean.People;
import com.valvira.m.matchu.http.CookieUtil;
import com.valvira.m.matchu.util.SerializableUtil;
import com.valvira.m.matchu.util.WriteLoginusersToLocal;
import com.valvira.m.matchu.util.thirdplatform.QQ;
import com.valvira.m.matchu.util.thirdplatform.WeixinUtil;
import com.valvira.m.matchu.wxapi.WXEntryActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.jivesoftware.smack.XMPPConnection;

/**
 * The sign-in and account jobs from the launcher: the API stand-in answers the app's requests, the Weibo, QQ
 * and WeChat stand-ins report the outcome a test gives in system properties, and the chat server (prosody on
 * 127.0.0.1:26222) tells the app that another device logged in. Chat users 5500-5599 belong to these tests.
 */
public class SignInJobsTest extends AppTest {

    /**
     * Every login test reaches the login screen through the guide's login link rather than
     * launching it directly, and works on the activity followed from the guide.
     */
    private LoginActivity openLogin() {
        LoginGuideActivity guide = openGuide();
        click(guide, R.id.activity_go_login_tv);
        return follow(guide, LoginActivity.class);
    }

    /** Taps the row that shows the text. */
    private void clickItem(View root, String text) {
        // List rows and tag chips can take the click on a container rather than on the text view,
        // so this climbs to the first ancestor that has a click listener. The text must be on
        // screen and sit inside such a row, or the walk has nothing to stop on.
        View row = findText(root, text);
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        click(row);
    }

    /**
     * Robolectric gives each test a new application but keeps static fields: the app's statics that
     * hold an application (the chat manager's, the WeChat and QQ clients) are renewed for this test.
     */
    @Before
    public void serveThisApp() throws Exception {
        // The WeChat and QQ client fields are cleared, while the chat manager's context is set
        // straight to this test's application.
        renew(WeixinUtil.class, "api", null);
        renew(QQ.class, "mTencent", null);
        renew(ChatManager.class, "context", app);
    }

    /** User {@code id}, signed in before, opens the app from the launcher and gets the main screen. */
    private MainActivity signedIn(long id) {
        // The login name is the prefix plus the id, so user 5503 signs in as 13800005503. logOut
        // later expects exactly that entry in the past-login list.
        return signedIn(user(id, "1380000" + id));
    }

    /** The keyboard's "done" key on a field. */
    private void done(Activity activity, int id) {
        ((TextView) activity.findViewById(id)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The short idle lets the work queued by the editor action run before the caller reads the
        // toast.
        idle(20);
    }

    @Test
    public void logInWithPhoneAndPassword() throws Exception {
        // The reply has code 0 and id 42. The last assertion checks that this server id, not
        // anything typed, became the application's login user.
        api.reply("user/login", "{\"code\":0,\"result\":{\"id\":42,\"uid\":1042,\"nickname\":\"Lin\",\"phone\":\"13800000000\"}}");
        LoginActivity login = openLogin();
        type(login, R.id.activity_login_name, "13800000000");
        enter(login, R.id.activity_login_pw, "abc123");
        click(login, R.id.activity_login_btn);
        String body = waitForRequest("user/login");
        // The body is the assertion message, so a failure prints what the app really sent. The
        // typed phone goes out as the username field.
        assertTrue(body, body.contains("\"username\":\"13800000000\"") && body.contains("\"password\":\"abc123\""));
        follow(login, MainActivity.class);
        assertEquals(Long.valueOf(42), app.getLoginUser().getId());
    }

    @Test
    public void logInKeepsTheNameLastUsed() throws Exception {
        // The account signed in on this device before under its number 1042.
        People before = new People();
        // The saved list holds one account with login name 1042 and login time 1000, written to
        // the file the app's past sign-ins are read from.
        before.setId(42L);
        before.setUid(1042L);
        before.setNickname("Lin");
        before.set_loginName("1042");
        before.set_loginTime(1000L);
        SerializableUtil.ObjectOutputStream(new ArrayList<>(Collections.singletonList(before)),
                FileUtils.getSDPath() + File.separator + FileUtils.LOGIN_OBJ_USERS);
        api.reply("user/login", "{\"code\":0,\"result\":{\"id\":42,\"uid\":1042,\"nickname\":\"Lin\",\"phone\":\"13800000000\"}}");
        LoginActivity login = openLogin();
        type(login, R.id.activity_login_name, "13800000000");
        enter(login, R.id.activity_login_pw, "abc123");
        click(login, R.id.activity_login_btn);
        follow(login, MainActivity.class);
        // The device's sign-ins keep the account once, under the name it was signed in with now.
        waitFor("the sign-in saved", () -> {
            List<People> saved = WriteLoginusersToLocal.getLocalLoginusers();
            return saved.size() == 1 && saved.get(0).get_loginTime() > 1000L;
        });
        assertEquals("13800000000", WriteLoginusersToLocal.getLocalLoginusers().get(0).get_loginName());
        assertEquals("13800000000", app.getLoginUser().get_loginName());
    }

    @Test
    public void logInWithWeibo() throws Exception {
        // The auth property is a query-style string: its uid 3001 must reach the server as thirdId
        // and its access token as accessToken, with accessType sina.
        System.setProperty("standin.weibo.auth", "access_token=wb-token&uid=3001&expires_in=3600");
        System.setProperty("standin.weibo.user", "{\"id\":3001,\"screen_name\":\"Weibo Lin\",\"gender\":\"f\"}");
        api.reply("user/thirdLogin", "{\"code\":0,\"result\":{\"id\":61,\"uid\":1061,\"nickname\":\"Weibo Lin\"}}");
        LoginActivity login = openLogin();
        click(login, R.id.activity_login_wb);
        String body = waitForRequest("user/thirdLogin");
        assertTrue(body, body.contains("\"accessType\":\"sina\"") && body.contains("\"thirdId\":\"3001\"")
                && body.contains("\"accessToken\":\"wb-token\""));
        follow(login, MainActivity.class);
        assertEquals(Long.valueOf(61), app.getLoginUser().getId());
    }

    @Test
    public void registerWithQqWhenTheAccountIsNew() throws Exception {
        // The QQ login answers with openid QQ-OPEN-9, which the first thirdLogin request must
        // carry. The code 52 reply to thirdLogin is followed by a thirdRegist request.
        System.setProperty("standin.qq.login", "{\"access_token\":\"qq-token\",\"expires_in\":\"7776000\",\"openid\":\"QQ-OPEN-9\"}");
        System.setProperty("standin.qq.userinfo", "{\"ret\":0,\"nickname\":\"Penguin\",\"gender\":\"男\",\"figureurl_qq_2\":\"\"}");
        api.reply("user/thirdLogin", "{\"code\":52,\"msg\":\"not registered\"}");
        api.reply("user/a/thirdRegist", "{\"code\":0,\"result\":{\"id\":62,\"uid\":1062,\"nickname\":\"Penguin\"}}");
        LoginActivity login = openLogin();
        click(login, R.id.activity_login_qq);
        assertTrue(waitForRequest("user/thirdLogin").contains("\"openId\":\"QQ-OPEN-9\""));
        String body = waitForRequest("user/a/thirdRegist");
        // The token and nickname are copied from the two QQ answers, and the userinfo gender value
        // reaches the register request as sex 0.
        assertTrue(body, body.contains("\"accessType\":\"qq\"") && body.contains("\"accessToken\":\"qq-token\"")
                && body.contains("\"thirdNickname\":\"Penguin\"") && body.contains("\"sex\":0"));
        follow(login, MainActivity.class);
        assertEquals(Long.valueOf(62), app.getLoginUser().getId());
    }

    @Test
    public void logInWithWeChat() throws Exception {
        // WeChat must look installed here; otherwise the tap only ends in the weixin_not_install
        // toast, as the last test shows.
        System.setProperty("standin.wechat.installed", "true");
        System.setProperty("standin.wechat.auth", "code=WX-CODE-7");
        api.reply("sns/oauth2/access_token", "{\"access_token\":\"wx-token\",\"openid\":\"WX-OPEN-7\"}");
        api.reply("sns/userinfo", "{\"nickname\":\"Wei\",\"sex\":2,\"unionid\":\"WX-UNION-7\",\"headimgurl\":\"\"}");
        api.reply("user/thirdLogin", "{\"code\":0,\"result\":{\"id\":63,\"uid\":1063,\"nickname\":\"Wei\"}}");
        LoginActivity login = openLogin();
        click(login, R.id.activity_login_wx);
        // WeChat answers by opening the app's callback screen.
        WXEntryActivity callback = follow(login, WXEntryActivity.class);
        // The waits follow the chain in order. The auth code buys the access token, and the token
        // with the openid fetches the user info. That info's unionid then becomes thirdId, with
        // the openid sent alongside.
        assertTrue(waitForRequest("sns/oauth2/access_token").contains("code=WX-CODE-7"));
        assertTrue(waitForRequest("sns/userinfo").contains("access_token=wx-token&openid=WX-OPEN-7"));
        String body = waitForRequest("user/thirdLogin");
        assertTrue(body, body.contains("\"accessType\":\"weixin\"") && body.contains("\"thirdId\":\"WX-UNION-7\"")
                && body.contains("\"openId\":\"WX-OPEN-7\""));
        // The main screen is followed from the callback screen, not from the login screen, because
        // the sign-in finishes on the callback screen.
        follow(callback, MainActivity.class);
        assertEquals(Long.valueOf(63), app.getLoginUser().getId());
    }

    @Test
    public void registerWithPhoneInThreeSteps() throws Exception {
        // A findPasswd reply of code 1 means the number is free, which lets step 1 move on.
        // registQuick's reply gives the new account id 51 and sex 0.
        api.reply("user/findPasswd", "{\"code\":1,\"msg\":\"not registered\"}");
        api.reply("user/registQuick", "{\"code\":0,\"result\":{\"id\":51,\"uid\":1051,\"nickname\":\"u1051\",\"sex\":0,\"phone\":\"15123456789\"}}");
        LoginGuideActivity guide = openGuide();
        click(guide, R.id.activity_go_regist_tv);
        Regist1Activity step1 = follow(guide, Regist1Activity.class);
        // The country prefix comes from the SQLite prefix table.
        click(step1, R.id.activity_area_code_rl);
        LocationSelectActivity countries = follow(step1, LocationSelectActivity.class);
        // The prefix rows load after the screen opens, so the test waits for the row before
        // tapping it.
        waitFor("the prefix list", () -> findText(countries.getWindow().getDecorView(), "德国") != null);
        clickItem(countries.getWindow().getDecorView(), "德国");
        handBack(step1, countries);
        // Picking the row 德国 shows +49 on step 1, while the requests carry the prefix without the
        // plus, as 49.
        assertEquals("+49", text(step1, R.id.activity_regist_country_code_tv));
        enter(step1, R.id.activity_regist_phone_et, "15123456789");
        click(step1, R.id.header_bt_right);
        assertTrue(waitForRequest("user/findPasswd").contains("\"phonePrefix\":\"49\""));

        Regist2Activity step2 = follow(step1, Regist2Activity.class);
        // Step 2 asks for the code by itself when it opens, with type 1. Password recovery below
        // uses type 2.
        String sent = waitForRequest("user/sendCode");
        assertTrue(sent, sent.contains("\"phone\":\"15123456789\"") && sent.contains("\"type\":1"));
        type(step2, R.id.activity_vericode_et, "123456");
        enter(step2, R.id.activity_regist_pw_et, "pass1234");
        click(step2, R.id.header_bt_right);
        // The code is verified before registQuick is sent, so a wrong code stops registration, as
        // the registration-check test shows.
        assertTrue(waitForRequest("user/verifyCode").contains("\"code\":\"123456\""));
        String registered = waitForRequest("user/registQuick");
        assertTrue(registered, registered.contains("\"password\":\"pass1234\"") && registered.contains("\"phonePrefix\":\"49\""));

        Regist3Activity step3 = follow(step2, Regist3Activity.class);
        type(step3, R.id.activity_regist_nickname, "Lotus");
        click(step3, R.id.header_bt_right);
        // The nickname's availability is checked before updateUser saves it.
        assertTrue(waitForRequest("user/nicknameAvailable").contains("Lotus"));
        assertTrue(waitForRequest("user/updateUser").contains("\"nickname\":\"Lotus\""));
        follow(step3, MainActivity.class);
        assertEquals("Lotus", app.getLoginUser().getNickname());
    }

    @Test
    public void registerKeepsTheSexAndBirthdayTheServerKnows() throws Exception {
        api.reply("user/findPasswd", "{\"code\":1,\"msg\":\"not registered\"}");
        // The registQuick reply already carries sex 1 and a birthday. Step 3 must show them and
        // send them back unchanged instead of its own defaults.
        api.reply("user/registQuick", "{\"code\":0,\"result\":{\"id\":53,\"uid\":1053,\"nickname\":\"u1053\",\"sex\":1,"
                + "\"birthday\":\"1990年6月15日\",\"phone\":\"13700000053\"}}");
        LoginGuideActivity guide = openGuide();
        click(guide, R.id.activity_go_regist_tv);
        Regist1Activity step1 = follow(guide, Regist1Activity.class);
        enter(step1, R.id.activity_regist_phone_et, "13700000053");
        click(step1, R.id.header_bt_right);
        Regist2Activity step2 = follow(step1, Regist2Activity.class);
        type(step2, R.id.activity_vericode_et, "123456");
        enter(step2, R.id.activity_regist_pw_et, "pass1234");
        click(step2, R.id.header_bt_right);

        // Step 3 shows her sex and birthday; she goes on without changing them.
        Regist3Activity step3 = follow(step2, Regist3Activity.class);
        assertEquals("1990年6月15日", text(step3, R.id.activity_birthday_tv));
        click(step3, R.id.header_bt_right);
        // Neither field is touched on step 3, so the sex and birthday in updateUser can only come
        // from the registQuick reply.
        String saved = waitForRequest("user/updateUser");
        assertTrue(saved, saved.contains("\"sex\":1") && saved.contains("\"birthday\":\"1990年6月15日\""));
        follow(step3, MainActivity.class);
        assertEquals(Integer.valueOf(1), app.getLoginUser().getSex());
        assertEquals("1990年6月15日", app.getLoginUser().getBirthday());
    }

    /** A guest creates a circle: the registration prompt shows. */
    private CircleListForUserActivity registrationPrompt() throws Exception {
        // registByDevice returns guest 8 with no phone, and the empty circle reply leaves the
        // user's circle list empty.
        api.reply("user/registByDevice", "{\"code\":0,\"count\":0,\"result\":[{\"id\":8,\"uid\":1008,\"nickname\":\"guest8\",\"sex\":0}]}");
        api.reply("circle/getUserCircle", "{\"code\":0,\"count\":0,\"result\":[]}");
        // A blank 60 by 24 PNG is written at the getVerifyImage path under the api folder.
        // bindPhoneInPrompt later waits for this picture code to be drawn.
        Bitmap captcha = Bitmap.createBitmap(60, 24, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(new File(folder.getRoot(), "api/user/getVerifyImage"))) {
            captcha.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        LoginGuideActivity guide = openGuide();
        click(guide, R.id.activity_go_main);
        MainActivity main = follow(guide, MainActivity.class);
        // A guest without a phone who creates a circle is asked to register first.
        CircleUiHelper.goRelationCircle(main, 8, "我", "0");
        CircleListForUserActivity circles = follow(main, CircleListForUserActivity.class);
        click(circles, R.id.header_bt_right);
        waitFor("the registration prompt", () -> circles.findViewById(R.id.et_regist_phone) != null);
        assertNotNull(findText(circles.getWindow().getDecorView(), app.getString(R.string.fast_regist_title_publish_circle)));
        return circles;
    }

    /** The prompt filled in and the phone bound: the profile prompt shows. */
    private void bindPhoneInPrompt(CircleListForUserActivity circles) {
        // Typing the phone triggers the picture-code request for that number. The picture must be
        // drawn before the text code can be asked for.
        type(circles, R.id.et_regist_phone, "13900000008");
        assertTrue(waitForRequest("user/getVerifyImage").contains("phone=13900000008"));
        waitFor("the picture code", () -> ((ImageView) circles.findViewById(R.id.iv_yanzhegnma)).getDrawable() != null);
        type(circles, R.id.et_img_yanzhegnma, "x7k2");
        click(circles, R.id.btn_get_text_yanzhegnma);
        // The SMS request carries the typed picture code, and the sent toast must appear before
        // the SMS code is typed.
        assertTrue(waitForRequest("user/sendCode").contains("\"imageCode\":\"x7k2\""));
        waitFor("the code sent", () -> app.getString(R.string.duanxin_yanzhengma_sended).equals(lastToast()));
        type(circles, R.id.et_regist_mssage_code, "246810");
        type(circles, R.id.et_set_password, "bind1234");
        click(circles, R.id.btn_regist_continue_complete);
        // Binding goes through saveBindingPhone with the phone and the SMS code, after which the
        // same screen switches to its profile stage.
        String bound = waitForRequest("setting/saveBindingPhone");
        assertTrue(bound, bound.contains("\"phone\":\"13900000008\"") && bound.contains("\"code\":\"246810\""));
        waitFor("the profile prompt", () -> circles.findViewById(R.id.et_nickname) != null);
    }

    @Test
    public void quickRegisterFromThePrompt() throws Exception {
        CircleListForUserActivity circles = registrationPrompt();
        bindPhoneInPrompt(circles);
        type(circles, R.id.et_nickname, "Maple");
        // limitNum 3 lets up to three tags be chosen; only Hiking, id 21, is offered.
        api.reply("tag/findSysTags", "{\"code\":0,\"count\":1,\"result\":[{\"id\":21,\"name\":\"Hiking\",\"limitNum\":3}]}");
        click(circles, R.id.rl_user_intrest);
        TagSelectActivity tags = follow(circles, TagSelectActivity.class);
        waitFor("the tags", () -> findText(tags.findViewById(R.id.fl_tag_child), "Hiking") != null);
        clickItem(tags.findViewById(R.id.fl_tag_child), "Hiking");
        click(tags, R.id.header_bt_right);
        handBack(circles, tags);
        // The interest row shows how many tags were chosen, here 1 for the single tag.
        assertEquals("1", text(circles, R.id.tv_intrest));
        click(circles, R.id.tv_finish_more_regist);
        assertTrue(waitForRequest("user/nicknameAvailable").contains("Maple"));
        assertTrue(waitForRequest("user/updateUser").contains("\"nickname\":\"Maple\""));
        // The tag ids go out as a string, so the one chosen tag is sent as "21".
        assertTrue(waitForRequest("tag/addTags").contains("\"tagIds\":\"21\""));
        // Once the profile is saved, the prompt goes on to publishing the circle the guest first
        // asked to create.
        follow(circles, CirclePublishingActivity.class);
        assertEquals("13900000008", app.getLoginUser().getPhone());
        assertEquals("Maple", app.getLoginUser().getNickname());
    }

    /** The prompt closed with back and its background tapped as it slides away; opened again, a profile the server refuses shows why. */
    @Test
    public void quickRegisterPromptClosedOrRefused() throws Exception {
        CircleListForUserActivity circles = registrationPrompt();
        // Back and the background tap both close the same prompt while it is sliding away. The
        // wait proves no prompt is left behind, and the header tap proves it can be raised again.
        circles.onBackPressed();
        click(circles, R.id.v_transparent_half);
        waitFor("the prompt gone", () -> circles.findViewById(R.id.et_regist_phone) == null);
        click(circles, R.id.header_bt_right);
        waitFor("the registration prompt", () -> circles.findViewById(R.id.et_regist_phone) != null);
        bindPhoneInPrompt(circles);
        // The refusal is set only after binding, so just the profile save fails. The toast must
        // show the server's msg text as given.
        api.reply("user/updateUser", "{\"code\":1,\"msg\":\"资料未保存\"}");
        type(circles, R.id.et_nickname, "Maple");
        click(circles, R.id.tv_finish_more_regist);
        waitFor("the server's message", () -> "资料未保存".equals(lastToast()));
    }

    @Test
    public void recoverForgottenPassword() throws Exception {
        // The reply supplies user id 42, later sent as userId, and a phone value unlike the typed
        // number, so the sendCode check can tell which of the two was used.
        api.reply("user/findPasswd", "{\"code\":0,\"result\":{\"id\":42,\"nickname\":\"Lin\",\"phone\":\"a1b2c3\"}}");
        LoginActivity login = openLogin();
        click(login, R.id.activity_forget_pw);
        FindPassWord1Activity step1 = follow(login, FindPassWord1Activity.class);
        enter(step1, R.id.activity_regist_phone_et, "13800000000");
        click(step1, R.id.header_bt_right);
        // The typed number is sent as identify.
        assertTrue(waitForRequest("user/findPasswd").contains("\"identify\":\"13800000000\""));

        FindPassWord2Activity step2 = follow(step1, FindPassWord2Activity.class);
        // The code goes to the phone as the server gave it back.
        String sent = waitForRequest("user/sendCode");
        assertTrue(sent, sent.contains("\"phone\":\"a1b2c3\"") && sent.contains("\"type\":2"));
        waitFor("the code sent", () -> app.getString(R.string.duanxin_yanzhengma_sended).equals(lastToast()));
        type(step2, R.id.activity_vericode_et, "654321");
        type(step2, R.id.activity_new_pw_et, "newpass99");
        enter(step2, R.id.activity_new_pw_again_et, "newpass99");
        click(step2, R.id.activity_find_pw_down);
        assertTrue(waitForRequest("user/verifyCode").contains("\"code\":\"654321\""));
        // The code 654321 is verified first, and only then is doFindPasswd sent with the new
        // password and the id from findPasswd.
        String reset = waitForRequest("user/doFindPasswd");
        assertTrue(reset, reset.contains("\"newPasswd\":\"newpass99\"") && reset.contains("\"userId\":42"));
        follow(step2, LoginActivity.class);
        assertEquals(app.getString(R.string.default_change_success), lastToast());
    }

    @Test
    public void reloginWhenTheServerSaysNotLoggedIn() throws Exception {
        // Code 51 on the subscription record request, made once the main screen is up, is what
        // raises the not-logged-in dialog.
        api.reply("v2/tag/subscibe/record", "{\"code\":51,\"msg\":\"not logged in\"}");
        MainActivity main = signedIn(5501);
        Dialog dialog = dialogShowing();
        assertNotNull(findText(dialog.getWindow().getDecorView(), app.getString(R.string.default_no_login)));
        // Cookies are already cleared while the dialog is still showing, before the user confirms.
        assertEquals("", CookieUtil.getAhdCookies());
        confirm();
        follow(main, LoginActivity.class);
        assertNull(app.getLoginUser());
        // Confirming clears the login user and finishes the main screen, leaving the login screen
        // in front.
        assertTrue(main.isFinishing());
    }

    @Test
    public void reloginWhenAnotherDeviceLogsIn() throws Exception {
        // A session for 5502 is opened and closed before the app signs in, so the app's login is
        // the only live one at that point.
        chatUser(5502).disconnect();
        // The app is in front, so the main screen opens the chat connection.
        inFront(true);
        MainActivity main = signedIn(5502);
        XMPPConnection chat = appConnection();
        // Waiting for the app to authenticate first makes sure the conflict comes from the second
        // login below.
        waitFor("the app's chat login", chat::isAuthenticated);

        // A second connection as the same user knocks out the app's connection, shown by the
        // dialog and the closed chat connection. The finally block disconnects it so it does not
        // linger into other tests.
        XMPPConnection otherDevice = chatUser(5502);
        try {
            dialogShowing();
            assertFalse(chat.isConnected());
            confirm();
            follow(main, LoginActivity.class);
            assertNull(app.getLoginUser());
        } finally {
            otherDevice.disconnect();
        }
    }

    @Test
    public void logOut() throws Exception {
        // User 5503 signs in as 13800005503, the name checked in the past-login list at the end.
        MainActivity main = signedIn(5503);
        MeActivity me = openMe(main);
        click(me, R.id.user_settings);
        SettingActivity settings = follow(me, SettingActivity.class);
        click(settings, R.id.settings_quit);
        confirm();
        // The exit request is sent before the login screen is followed.
        waitForRequest("user/exit");
        LoginActivity login = follow(settings, LoginActivity.class);
        assertNull(app.getLoginUser());
        assertEquals("", CookieUtil.getAhdCookies());
        // All three screens on the stack are finishing, so Back cannot return to a signed-in
        // screen.
        assertTrue(main.isFinishing() && me.isFinishing() && settings.isFinishing());
        // The past logins stay for the next sign-in.
        waitFor("the past logins", () -> {
            // The tap is repeated inside waitFor until the past-login popup is showing, since it
            // may not open on the first tap.
            click(login, R.id.activity_more_user);
            return shadowOf(app).getLatestPopupWindow() != null && shadowOf(app).getLatestPopupWindow().isShowing();
        });
        assertNotNull(findText(shadowOf(app).getLatestPopupWindow().getContentView(), "13800005503"));
    }

    @Test
    public void loginChecksNameAndPassword() throws Exception {
        // This wrong-password reply is only reached once both local checks pass.
        api.reply("user/login", "{\"code\":3,\"msg\":\"wrong password\"}");
        LoginActivity login = openLogin();
        enter(login, R.id.activity_login_pw, "abc123");
        // With the name empty, done on the password field gives the check_login_name toast. With a
        // name and the short password abc, it gives check_login_password instead.
        done(login, R.id.activity_login_pw);
        assertEquals(app.getString(R.string.check_login_name), lastToast());
        type(login, R.id.activity_login_name, "13800000000");
        enter(login, R.id.activity_login_pw, "abc");
        done(login, R.id.activity_login_pw);
        assertEquals(app.getString(R.string.check_login_password), lastToast());
        // Neither rejected attempt sent a request.
        assertNull(api.lastBody("user/login"));
        // abc124 passes the local checks. The server's message is then toasted, no activity is
        // started and no user is set.
        enter(login, R.id.activity_login_pw, "abc124");
        done(login, R.id.activity_login_pw);
        waitForRequest("user/login");
        waitFor("the server's message", () -> "wrong password".equals(lastToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(app.getLoginUser());
    }

    @Test
    public void registrationChecksPhonePasswordCodeAndNickname() throws Exception {
        // findPasswd code 0 with an account means the number is already registered.
        api.reply("user/findPasswd", "{\"code\":0,\"result\":{\"id\":9,\"nickname\":\"taken\",\"phone\":\"x\"}}");
        api.reply("user/verifyCode", "{\"code\":3,\"msg\":\"wrong code\"}");
        api.reply("user/registQuick", "{\"code\":0,\"result\":{\"id\":52,\"uid\":1052,\"nickname\":\"u1052\",\"sex\":1,\"phone\":\"13700000052\"}}");
        api.reply("user/nicknameAvailable", "{\"code\":1,\"msg\":\"nickname taken\"}");
        LoginGuideActivity guide = openGuide();
        click(guide, R.id.activity_go_regist_tv);
        Regist1Activity step1 = follow(guide, Regist1Activity.class);
        // Ten digits are rejected with phone_validate before any request, while the eleven-digit
        // number reaches the server.
        enter(step1, R.id.activity_regist_phone_et, "1370000005");
        click(step1, R.id.header_bt_right);
        assertEquals(app.getString(R.string.phone_validate), lastToast());
        assertNull(api.lastBody("user/findPasswd"));
        enter(step1, R.id.activity_regist_phone_et, "13700000052");
        click(step1, R.id.header_bt_right);
        waitFor("the phone is taken", () -> app.getString(R.string.regsit_phone_already_registed).equals(lastToast()));

        // Only the reply changes before the second tap, so step 1 asks the server again on each
        // tap with the same number.
        api.reply("user/findPasswd", "{\"code\":1,\"msg\":\"not registered\"}");
        click(step1, R.id.header_bt_right);
        Regist2Activity step2 = follow(step1, Regist2Activity.class);
        waitFor("the code sent", () -> app.getString(R.string.duanxin_yanzhengma_sended).equals(lastToast()));
        type(step2, R.id.activity_vericode_et, "111111");
        // ab1 is rejected locally. abc12345 reaches verifyCode, whose code 3 stops the flow before
        // registQuick.
        enter(step2, R.id.activity_regist_pw_et, "ab1");
        click(step2, R.id.header_bt_right);
        assertEquals(app.getString(R.string.password_invalid_too_long_or_short), lastToast());
        enter(step2, R.id.activity_regist_pw_et, "abc12345");
        click(step2, R.id.header_bt_right);
        waitForRequest("user/verifyCode");
        waitFor("the wrong code's message", () -> "wrong code".equals(lastToast()));
        assertNull(api.lastBody("user/registQuick"));

        // With verifyCode answering code 0, the same button now moves on to step 3.
        api.reply("user/verifyCode", "{\"code\":0}");
        click(step2, R.id.header_bt_right);
        Regist3Activity step3 = follow(step2, Regist3Activity.class);
        type(step3, R.id.activity_regist_nickname, "Taken");
        // Tapping male makes the sent sex 0, replacing the 1 from the registQuick reply.
        step3.findViewById(R.id.activity_sex_male).performClick();
        click(step3, R.id.header_bt_right);
        waitFor("the taken nickname's message", () -> "nickname taken".equals(lastToast()));
        // The rest of the profile is saved without the nickname.
        String saved = waitForRequest("user/updateUser");
        assertTrue(saved, saved.contains("\"sex\":0") && !saved.contains("nickname"));
        follow(step3, MainActivity.class);
        // The nickname stays u1052 from registQuick, since the taken one was never saved.
        assertEquals("u1052", app.getLoginUser().getNickname());
    }

    @Test
    public void thirdPartySignInCancelledFailedOrMissing() throws Exception {
        LoginActivity login = openLogin();
        click(login, R.id.activity_login_wb);
        // Here the Weibo tap ends in the cancelled toast.
        assertEquals(app.getString(R.string.weibosdk_demo_toast_auth_canceled), lastToast());
        // A value starting with fail: makes the QQ login fail, and the text after the colon
        // appears in the onError toast.
        System.setProperty("standin.qq.login", "fail:network down");
        click(login, R.id.activity_login_qq);
        assertEquals("onError: network down", lastToast());
        click(login, R.id.activity_login_wx);
        // The WeChat tap only toasts that WeChat is not installed.
        assertEquals(app.getString(R.string.weixin_not_install), lastToast());
        // None of the three attempts reaches thirdLogin or opens another screen.
        assertNull(api.lastBody("user/thirdLogin"));
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
