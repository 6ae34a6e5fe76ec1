/*
 * Robolectric tests that drive the action-detail pages from the main screen's feeds. Each test
 * stubs server answers by path with api.reply, opens a page, clicks through dialogs and started
 * activities, then checks what was sent with waitForRequest or lastBody and waits for the UI to
 * change. The JSON fixtures ANN, BOB, ACTION and MICRO are shared and altered per test with
 * String.replace, for instance swapping userId 9 for 7 so the signed-in user becomes the
 * organizer. Replies must be registered before the screen that requests them opens, and signIn
 * must run before a page is opened for a registered user.
 */
package com.norsanor.business.action.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.text.ClipboardManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.norsanor.business.im.core.ChatSend;
import com.norsanor.business.im.model.CChatMessageContentType;
import com.norsanor.business.im.model.CChatMessageType;
import com.norsanor.business.im.view.activity.ChatActivity;
import com.norsanor.business.new4.MainActivity;
import com.norsanor.business.show.activity.PublishShowMainActivity;
import com.norsanor.business.userinfo.activity.MicroActionUserMenberActivity;
import com.norsanor.business.userinfo.activity.UserNormalMenberActivity;
import com.valvira.m.matchu.AppTest;
import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.BaiduMapLocationActivity;
import com.valvira.m.matchu.activity.CommentActivity;
import com.valvira.m.matchu.activity.LocalAlbumActivity;
import com.valvira.m.matchu.activity.RelationNetworkActivity;
import com.valvira.m.matchu.activity.ReportInputText;
import com.valvira.m.matchu.bean.Circle;
import com.valvira.m.matchu.bean.Message;
import com.valvira.m.matchu.bean.People;
import com.valvira.m.matchu.dao.MessageDao;
import com.valvira.m.matchu.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Base64;
import java.util.Collections;
import java.util.HashSet;

/**
 * The action jobs that start on an action's detail page, opened from the action feeds on the main screen.
 */
public class ActionDetailJobsTest extends AppTest {

    /**
     * Id 9 matches the userId in ACTION and MICRO, so by default someone other than the signed-in
     * user (id 7) organizes both.
     */
    static final String ANN = "{\"id\":9,\"nickname\":\"Ann\",\"imgUrl\":\"u/9.png\",\"sex\":2,\"age\":30,\"hotCount\":5}";

    /**
     * Id 21 is the value that invite and kick-out requests are expected to carry as userIds, and
     * the FaceId under which a shared message is stored.
     */
    static final String BOB = "{\"id\":21,\"nickname\":\"Bob\",\"imgUrl\":\"u/21.png\",\"sex\":1,\"age\":28,\"hotCount\":1}";

    /**
     * The public action with id 501. Tests replace the exact substrings "needContact":0,
     * "userId":9 and "hasApplyed", so those must stay in this string unchanged or the replacements
     * silently do nothing.
     */
    static final String ACTION = "{\"id\":501,\"userId\":9,\"title\":\"Hill walk\",\"address\":\"North gate\","
            + "\"location\":\"Park\",\"status\":1,\"applyCount\":2,\"maxCount\":20,\"commentCount\":0,\"praiseNum\":0,"
            + "\"needContact\":0,\"createTime\":\"2030-04-01\",\"latitude\":\"30.5\",\"longitude\":\"114.3\","
            + "\"contactNumber\":\"02788880000\",\"stageStartTime\":\"2030-05-01 09:00:00\","
            + "\"stageEndTime\":\"2030-05-01 18:00:00\",\"creator\":" + ANN + ",\"hasApplyed\":false,\"hasCollected\":false}";

    /**
     * Micro action 601, with both fixtures listed as members. Tests replace its "userId":9 to make
     * the signed-in user the owner.
     */
    static final String MICRO = "{\"id\":601,\"userId\":9,\"title\":\"Board games\",\"address\":\"Corner cafe\",\"status\":1,"
            + "\"maxCount\":6,\"applyCount\":2,\"stageStartTime\":\"2030-05-02 19:00:00\",\"createTime\":\"2030-04-01\","
            + "\"creator\":" + ANN + ",\"memberUsers\":[" + ANN + "," + BOB + "]}";

    /** The chat sender the app keeps in a static is made for this test's user and database. */
    @Before
    public void serveThisApp() throws Exception {
        renew(ChatSend.class, "chatSend", null);
    }

    /** Signs in a user with a phone, as the login stores it. */
    protected void signIn() {
        // Id 7 is the value fixtures swap into userId to make this user the organizer. The phone
        // separates this user from the guest built in the last test, who has none and is sent to
        // registration.
        People me = new People();
        me.setId(7L);
        me.setPhone("13800000007");
        me.setNickname("Me");
        // The chat server's domain: the app's chat connection for this user is refused at once, not left to time out.
        me.setDomain("localhost");
        app.setUser(me);
    }

    /** Opens the main screen, picks its public-action feed, taps the action titled {@code title}, follows. */
    protected PublicActionDetailActivity openFromFeed(String action, String title) throws Exception {
        // Starts a new main screen each time. Use the three-argument form to keep a handle on
        // main, as deleteOwnAction does to watch the feed afterwards.
        return openFromFeed(start(MainActivity.class, new Intent(app, MainActivity.class)), action, title);
    }

    protected PublicActionDetailActivity openFromFeed(MainActivity main, String action, String title) throws Exception {
        // Both answers are set before the tab is picked and the row tapped, so the feed and the
        // detail page load from them.
        api.reply("activity/search", "{\"code\":0,\"count\":1,\"result\":[" + action + "]}");
        api.reply("activity/detail", "{\"code\":0,\"result\":" + action + "}");
        ((TabLayout) main.findViewById(R.id.main_header_tabs)).getTabAt(1).select();
        View root = main.getWindow().getDecorView();
        // The title is searched for in the whole window, because the feed fills in after the tab
        // changes.
        waitFor("the feed", () -> findText(root, title) != null);
        click(rowOf(findText(root, title)));
        PublicActionDetailActivity detail = follow(main, PublicActionDetailActivity.class);
        // The detail page counts as ready only when its title view shows the fetched title.
        // Returning earlier would let callers click views not yet bound.
        waitFor("the detail", () -> title.contentEquals(
                ((TextView) detail.findViewById(R.id.public_action_detail_title_tv)).getText()));
        return detail;
    }

    /** Opens the main screen, whose micro-action feed shows first, and taps the one micro action given. */
    protected MicroActionDetailActivity openMicroFromFeed(String micro) throws Exception {
        // The micro feed is the one shown first, so its answers must be in place before
        // MainActivity starts.
        api.reply("activity/micro/searchMicroActivities", "{\"code\":0,\"count\":1,\"result\":[" + micro + "]}");
        api.reply("activity/micro/detail", "{\"code\":0,\"result\":" + micro + "}");
        MainActivity main = start(MainActivity.class, new Intent(app, MainActivity.class));
        waitFor("the micro feed", () -> main.findViewById(R.id.item_list_small_action_title_view) != null);
        click(rowOf(main.findViewById(R.id.item_list_small_action_title_view)));
        // Unlike openFromFeed, this returns without waiting for the detail content, so callers
        // wait for their own view.
        return follow(main, MicroActionDetailActivity.class);
    }

    /** Scrolls a list to a row and lays it out, as a swipe brings the row on screen. */
    protected void scrollTo(RecyclerView list, int position) {
        // scrollToPosition only records the target. The measure and layout at the list's current
        // size make it bind the rows at that position, so their child views can be found by id.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        idle(20);
    }

    /** Clicks the view with that id in the latest dialog. */
    protected void clickInDialog(int id) {
        click(ShadowDialog.getLatestDialog().findViewById(id));
    }

    /**
     * Covers viewing a public action: the map, the call note, signing up and quitting.
     */
    @Test
    public void viewPublicActionAndJoinOrQuit() throws Exception {
        signIn();
        PublicActionDetailActivity detail = openFromFeed(ACTION, "Hill walk");
        TextView sign = detail.findViewById(R.id.public_action_detail_sign_tv);
        // ACTION arrives with hasApplyed false, so the sign button starts with the apply label.
        assertEquals(detail.getString(R.string.action_apply), sign.getText().toString());

        click(detail, R.id.address_layout);
        BaiduMapLocationActivity map = follow(detail, BaiduMapLocationActivity.class);
        // The map page receives the action's address from the detail page.
        assertEquals("North gate", text(map, R.id.enter_address_edt));
        // The app has no fix yet: the map says so, and has no start point to navigate from.
        assertEquals(map.getString(R.string.default_no_location), lastToast());
        // The map is finished before the detail list is scrolled, so the next started activity
        // read below is the dial intent.
        map.finish();
        // Row 1 of the detail list holds the note with the call icon. It must be laid out before
        // it can be clicked.
        scrollTo(detail.findViewById(R.id.public_action_detail_recycler), 1);
        click(detail, R.id.item_public_action_detail_note_call_img);
        clickInDialog(detail.getString(R.string.default_sure));
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The number dialed is the contactNumber from ACTION, prefixed with the tel scheme.
        assertEquals("tel:02788880000", dial.getDataString());

        click(sign);
        clickInDialog(detail.getString(R.string.default_sure));
        // Signing up confirms a dialog, sends operate type 5, then opens the group chat. After
        // that the button reads as chat.
        assertTrue(waitForRequest("activity/operate").contains("\"type\":5"));
        follow(detail, ChatActivity.class);
        assertEquals(detail.getString(R.string.action_chat), sign.getText().toString());

        click(detail, R.id.public_action_detail_more_tv);
        // Quitting goes through the more sheet, then the cancel item, then a confirm, and sends
        // type 6. lastBody is polled because the request follows the dialogs.
        clickInDialog(detail.getString(R.string.action_apply_cancel));
        clickInDialog(detail.getString(R.string.default_sure));
        waitFor("the quit", () -> api.lastBody("activity/operate").contains("\"type\":6"));
        waitFor("the sign button", () -> detail.getString(R.string.action_apply).contentEquals(sign.getText()));
    }

    @Test
    public void signUpForPaidActionAndPay() throws Exception {
        signIn();
        // The order answer for both creating and looking up the order. Its orderId T100 is what
        // the later order lookup must carry.
        String order = "{\"orderId\":\"T100\",\"orderName\":\"Hill walk\",\"shopId\":\"9\",\"shopName\":\"Ann\","
                + "\"status\":1,\"totalAmount\":50,\"createTime\":\"2030-04-02 10:00:00\",\"remainTime\":600000,"
                + "\"signedString\":\"out_trade_no=T100&sign=abc\",\"orderDetails\":[{\"activityId\":501,"
                + "\"startTime\":\"2030-05-01 09:00:00\",\"endTime\":\"2030-05-01 18:00:00\",\"address\":\"North gate\"}]}";
        // A token is fetched before the order, and its value tok-1 must appear in the order
        // request.
        api.reply("base/token", "{\"code\":0,\"result\":\"tok-1\"}");
        api.reply("trade/generateActivityOrder", "{\"code\":0,\"result\":" + order + "}");
        api.reply("trade/getOrderInfo", "{\"code\":0,\"result\":" + order + "}");
        // Swapping needContact for payOnline and a fee of 50 turns ACTION into a paid action.
        // Signing up still opens the contact dialog.
        PublicActionDetailActivity detail = openFromFeed(
                ACTION.replace("\"needContact\":0", "\"payOnline\":1,\"fee\":\"50\""), "Hill walk");

        click(detail, R.id.public_action_detail_sign_tv);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((TextView) dialog.findViewById(R.id.dialog_et_contact)).setText("13900001111");
        click(dialog.findViewById(R.id.dialog_contact_sure));
        // The token request names TRADE_GENERATE_ORDER, and the order request carries both the
        // typed contact and the token.
        assertTrue(waitForRequest("base/token").contains("TRADE_GENERATE_ORDER"));
        String created = waitForRequest("trade/generateActivityOrder");
        assertTrue(created, created.contains("\"userContact\":\"13900001111\"") && created.contains("tok-1"));
        ActionOrderActivity orderPage = follow(detail, ActionOrderActivity.class);
        TextView sign = detail.findViewById(R.id.public_action_detail_sign_tv);
        // Once an order exists, the detail's sign button asks the user to pay.
        assertEquals(detail.getString(R.string.pay_now), sign.getText().toString());

        // The Alipay stand-in answers unpaid: the order stays payable and the app says the payment failed.
        click(orderPage, R.id.order_pay_btn);
        waitFor("the unpaid answer", () -> "支付失败！".equals(lastToast()));
        // After the failed payment, the order is looked up by T100. The order page stays open and
        // the button still offers payment.
        assertTrue(waitForRequest("trade/getOrderInfo").contains("T100"));
        assertEquals(detail.getString(R.string.pay_now), sign.getText().toString());
        assertFalse(orderPage.isFinishing());

        // The next payment result is set before the second tap. With it, the order page finishes
        // and the chat opens.
        PayTask.setNextResultForTest("resultStatus={9000};memo={};result={paid}");
        click(orderPage, R.id.order_pay_btn);
        waitFor("the paid order", () -> orderPage.isFinishing());
        follow(orderPage, ChatActivity.class);
        assertEquals(detail.getString(R.string.action_chat), sign.getText().toString());
    }

    @Test
    public void commentOnActionWithTextAndPhotos() throws Exception {
        signIn();
        // One existing comment is served for the list, so the page shows a row before anything is
        // sent.
        api.reply("comment/findComments", "{\"code\":0,\"count\":1,\"result\":[{\"id\":71,\"commentContent\":\"See you there\","
                + "\"createTime\":\"2030-04-03 08:00:00\",\"user\":" + ANN + "}]}");
        // The save answer echoes the sent text, which is how the new row with "Count me in"
        // appears in the list.
        api.reply("comment/a/saveComment", "{\"code\":0,\"result\":{\"id\":72,\"commentContent\":\"Count me in\","
                + "\"createTime\":\"2030-04-03 09:00:00\",\"user\":{\"id\":7,\"nickname\":\"Me\",\"imgUrl\":\"u/7.png\",\"sex\":1}}}");
        // A Qiniu upload token: key, signature and the upload policy in URL-safe Base64.
        String upToken = "ak:sig:" + Base64.getUrlEncoder().encodeToString("{\"scope\":\"b\",\"deadline\":4102444800}".getBytes());
        // The key c1.jpg is the name under which the photo must be uploaded and then referenced as
        // commentImg.
        api.reply("base/qn/upToken", "{\"code\":0,\"result\":{\"key\":\"c1.jpg\",\"upToken\":\"" + upToken + "\",\"baseUrl\":\"q\"}}");
        CommentActivity comments = openComments();
        View list = comments.findViewById(R.id.recyclerlayout);
        waitFor("the comments", () -> findText(list, "See you there") != null);
        // Comments are fetched by sourceId 501, the action's id.
        assertTrue(waitForRequest("comment/findComments").contains("\"sourceId\":501"));

        click(comments, R.id.input_bt_photo);
        RecyclerView photos = comments.findViewById(R.id.input_rv_photos);
        idle(20);
        // The photo strip needs an idle pass to bind. Clicking the first child of its first cell
        // starts the local album.
        click(((ViewGroup) photos.findViewHolderForAdapterPosition(0).itemView).getChildAt(0));
        Intent album = shadowOf(comments).getNextStartedActivity();
        assertEquals(LocalAlbumActivity.class.getName(), album.getComponent().getClassName());
        // The album's answer is returned by hand with the path of a generated 40 by 30 photo. The
        // strip then holds two items.
        shadowOf(comments).receiveResult(album, LocalAlbumActivity.BACK_IMAGE_NAME_CODE,
                new Intent().putExtra(LocalAlbumActivity.BACKIMAGENAME, photo("walk.jpg", 40, 30).getPath()));
        waitFor("the photo", () -> photos.getAdapter().getItemCount() == 2);

        type(comments, R.id.input_et_input, "Count me in");
        click(comments, R.id.input_bt_send);
        String sent = waitForRequest("comment/a/saveComment");
        // The save request must carry the text, the action id and the upload key, all in one body.
        assertTrue(sent, sent.contains("\"content\":\"Count me in\"") && sent.contains("\"sourceId\":501")
                && sent.contains("\"commentImg\":\"c1.jpg\""));
        // The upload token is asked for with fileType comment, and the uploaded file must be
        // non-empty under api/uploads.
        assertTrue(api.lastBody("base/qn/upToken").contains("\"fileType\":\"comment\""));
        assertTrue(new File(folder.getRoot(), "api/uploads/c1.jpg").length() > 0);
        waitFor("the new comment", () -> findText(list, "Count me in") != null);
    }

    /** Opens the comments of the action "Hill walk" from its detail page's "more" sheet. */
    private CommentActivity openComments() throws Exception {
        PublicActionDetailActivity detail = openFromFeed(ACTION, "Hill walk");
        click(detail, R.id.public_action_detail_more_tv);
        clickInDialog(detail.getString(R.string.default_comment));
        return follow(detail, CommentActivity.class);
    }

    @Test
    public void pasteOverSelectedCommentText() throws Exception {
        signIn();
        CommentActivity comments = openComments();
        EditText input = comments.findViewById(R.id.input_et_input);
        input.setText("Count me in");
        ((ClipboardManager) comments.getSystemService(Context.CLIPBOARD_SERVICE)).setText("out");
        // Selection 9 to 11 covers "in" in "Count me in" (C-o-u-n-t, space, m-e, space takes
        // indices 0 to 8), so pasting "out" gives "Count me out".
        input.setSelection(9, 11);
        input.onTextContextMenuItem(android.R.id.paste);
        assertEquals("Count me out", input.getText().toString());
    }

    @Test
    public void replyToCommentWithoutUser() throws Exception {
        signIn();
        // A comment whose user is gone comes without one.
        api.reply("comment/findComments", "{\"code\":0,\"count\":1,\"result\":[{\"id\":73,\"commentContent\":\"Who left this\","
                + "\"createTime\":\"2030-04-03 08:00:00\"}]}");
        api.reply("comment/a/saveComment", "{\"code\":0,\"result\":{\"id\":74,\"commentContent\":\"Me too\","
                + "\"createTime\":\"2030-04-03 09:00:00\",\"user\":{\"id\":7,\"nickname\":\"Me\",\"imgUrl\":\"u/7.png\",\"sex\":1}}}");
        CommentActivity comments = openComments();
        View list = comments.findViewById(R.id.recyclerlayout);
        waitFor("the comment", () -> findText(list, "Who left this") != null);

        // The row's operate view starts a reply to comment 73 even though that comment has no
        // user. The idle pass lets the input settle before text is added.
        click(rowOf(findText(list, "Who left this")).findViewById(R.id.iub_operate_tv));
        idle(50);
        // append keeps any text already in the input instead of replacing it.
        comments.<TextView>findViewById(R.id.input_et_input).append("Me too");
        click(comments, R.id.input_bt_send);
        String sent = waitForRequest("comment/a/saveComment");
        // The reply is tied to the comment through commentId 73.
        assertTrue(sent, sent.contains("\"commentId\":73") && sent.contains("Me too"));
    }

    @Test
    public void shareActionAndInvitePeople() throws Exception {
        signIn();
        // getRelatedUsers lists only BOB, so he is the one friend the picker offers, both for
        // inviting and for sharing.
        api.reply("user/getRelatedUsers", "{\"code\":0,\"count\":1,\"result\":[" + BOB + "]}");
        PublicActionDetailActivity detail = openFromFeed(ACTION, "Hill walk");

        click(detail, R.id.public_action_detail_invite_tv);
        pickBob(detail);
        String invited = waitForRequest("activity/inviteUsers");
        // The invite sends the action id and the picked ids joined into a string, here "21".
        assertTrue(invited, invited.contains("\"activityId\":501") && invited.contains("\"userIds\":\"21\""));

        // To chat: the picked friend gets the action as a message, stored before it is sent.
        api.reply("user/findSimpleUsers", "{\"code\":0,\"result\":[" + BOB.replace("}", ",\"domain\":\"localhost\"}") + "]}");
        click(detail, R.id.public_action_detail_more_tv);
        clickInDialog(detail.getString(R.string.default_share));
        clickInDialog(R.id.widget_share_to_ahd);
        pickBob(detail);
        MessageDao messages = app.getDaoSession4User().getMessageDao();
        // The message is found by FaceId 21, BOB's id, and exactly one must be stored.
        waitFor("the shared message", () -> messages.queryBuilder().where(MessageDao.Properties.FaceId.eq(21L)).count() == 1);
        Message shared = messages.queryBuilder().where(MessageDao.Properties.FaceId.eq(21L)).unique();
        assertEquals(CChatMessageContentType.ACTIVITY.getValue(), shared.getContentType());
        assertTrue(shared.getContent(), shared.getContent().contains("Hill walk"));
        // The share report body must match exactly: the action id and the in-app chat way.
        waitFor("the chat share report", () -> "{\"id\":501,\"way\":\"norsanor_im\"}".equals(api.lastBody("activity/share")));

        // To WeChat, through its stand-in: the share is reported to the server with its way.
        System.setProperty("standin.wechat.installed", "true");
        System.setProperty("standin.wechat.share", "ok");
        click(detail, R.id.public_action_detail_more_tv);
        clickInDialog(detail.getString(R.string.default_share));
        clickInDialog(R.id.widget_share_to_weixin_haoyou);
        // Following WXEntryActivity completes the share. The report then names way wx_friend and a
        // success toast shows.
        follow(detail, WXEntryActivity.class);
        waitFor("the WeChat share report", () -> "{\"id\":501,\"way\":\"wx_friend\"}".equals(api.lastBody("activity/share")));
        assertEquals(detail.getString(R.string.share_success), lastToast());
    }

    /** In the people picker that {@code from} opened: ticks Bob, confirms, hands the result back; the picker closes. */
    private void pickBob(Activity from) {
        // The picker's intent is read from the opener and built here with Robolectric, because the
        // opener only records the start.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(RelationNetworkActivity.class.getName(), intent.getComponent().getClassName());
        // setup runs the picker through create, start and resume so it loads its friends list.
        ActivityController<RelationNetworkActivity> controller = Robolectric.buildActivity(RelationNetworkActivity.class, intent).setup();
        RelationNetworkActivity picker = controller.get();
        View root = picker.getWindow().getDecorView();
        waitFor("the friends", () -> findText(root, "Bob") != null);
        click(rowOf(findText(root, "Bob")));
        click(picker, R.id.header_bt_right);
        // The picker is torn down before its result is handed to from.
        controller.pause().stop().destroy();
        handBack(from, picker);
    }

    @Test
    public void collectReportActionAndPublishShowAboutIt() throws Exception {
        signIn();
        api.reply("base/token", "{\"code\":0,\"result\":\"tok-2\"}");
        api.reply("topic/t/saveTopic", "{\"code\":0,\"result\":{\"id\":81,\"content\":\"Great walk\"}}");
        PublicActionDetailActivity detail = openFromFeed(ACTION, "Hill walk");

        click(detail, R.id.public_action_detail_more_tv);
        clickInDialog(detail.getString(R.string.default_collect));
        String collected = waitForRequest("user/collection/add");
        // Adding a collection sends sourceId and sourceType as strings ("501", "1"). Removal,
        // checked below, sends sourceId as a number.
        assertTrue(collected, collected.contains("\"sourceId\":\"501\"") && collected.contains("\"sourceType\":\"1\""));
        waitFor("the collect toast", () -> detail.getString(R.string.collect_add_success).equals(lastToast()));
        click(detail, R.id.public_action_detail_more_tv);
        clickInDialog(detail.getString(R.string.default_collect_cancel));
        assertTrue(waitForRequest("user/collection/removeSource").contains("\"sourceId\":501"));
        waitFor("the uncollect toast", () -> detail.getString(R.string.collect_delete_success).equals(lastToast()));

        click(detail, R.id.public_action_detail_more_tv);
        clickInDialog(detail.getString(R.string.default_report));
        ReportInputText report = follow(detail, ReportInputText.class);
        type(report, R.id.activity_apply_content, "Spam");
        click(report, R.id.header_bt_right);
        String reported = waitForRequest("base/report");
        // The report carries the action id as relId and the typed text, and the report page closes
        // after sending.
        assertTrue(reported, reported.contains("\"relId\":501") && reported.contains("\"content\":\"Spam\""));
        waitFor("the report closes", report::isFinishing);

        click(detail, R.id.public_action_detail_more_tv);
        clickInDialog(detail.getString(R.string.micro_action_sheet_toshow));
        PublishShowMainActivity show = follow(detail, PublishShowMainActivity.class);
        // The show publisher opens prefilled with the action's name.
        assertEquals("Hill walk", text(show, R.id.acpsm_action_name_tv));
        type(show, R.id.acpsm_content_et, "Great walk");
        click(show, R.id.header_bt_right);
        String published = waitForRequest("topic/t/saveTopic");
        // The topic request must name action 501 together with the typed text.
        assertTrue(published, published.contains("501") && published.contains("Great walk"));
    }

    /** The "more" sheet, open when the screen turns, still offers its items and they still act. */
    @Test
    public void moreSheetWorksAfterScreenTurns() throws Exception {
        signIn();
        openFromFeed(ACTION, "Hill walk");
        // The last started controller is the detail page. recreate works on the controller, and
        // page.get() then returns the new activity.
        ActivityController<? extends Activity> page = started.get(started.size() - 1);
        click(page.get(), R.id.public_action_detail_more_tv);
        // The sheet is opened before recreate. The test checks that the sheet is still there and
        // that its collect item reaches the recreated page.
        page.recreate();
        waitFor("the detail again", () -> "Hill walk".equals(text(page.get(), R.id.public_action_detail_title_tv)));
        clickInDialog(page.get().getString(R.string.default_collect));
        assertTrue(waitForRequest("user/collection/add").contains("\"sourceId\":\"501\""));
    }

    @Test
    public void deleteOwnAction() throws Exception {
        signIn();
        MainActivity main = start(MainActivity.class, new Intent(app, MainActivity.class));
        // userId 7 makes the signed-in user the organizer, which adds delete to the more sheet.
        // main is kept to check the feed afterwards.
        PublicActionDetailActivity detail = openFromFeed(main, ACTION.replace("\"userId\":9", "\"userId\":7"), "Hill walk");
        click(detail, R.id.public_action_detail_more_tv);
        clickInDialog(detail.getString(R.string.default_delete));
        confirm();
        assertTrue(waitForRequest("activity/delete").contains("\"id\":501"));
        waitFor("the detail closes", detail::isFinishing);
        // A deleted action must leave the feed as well as close its detail page.
        waitFor("the feed drops it", () -> findText(main.getWindow().getDecorView(), "Hill walk") == null);
    }

    @Test
    public void viewMicroActionAndJoinQuitOrChat() throws Exception {
        signIn();
        MicroActionDetailActivity detail = openMicroFromFeed(MICRO);
        assertTrue(waitForRequest("activity/micro/detail").contains("\"id\":601"));
        // On the micro page the sign view serves as the interest and chat button, and the invite
        // view as join.
        TextView chat = detail.findViewById(R.id.public_action_detail_sign_tv);
        TextView join = detail.findViewById(R.id.public_action_detail_invite_tv);
        waitFor("the detail", () -> detail.getString(R.string.bottom_i_interest).contentEquals(chat.getText()));
        assertEquals("Board games", text(detail, R.id.public_action_detail_title_tv));

        // Interest opens the group chat; joining then marks the user as applied.
        click(chat);
        // Operate types on a micro action, as asserted here: 1 for interest, 2 for join, 4 for
        // quit.
        assertTrue(waitForRequest("activity/micro/operate").contains("\"type\":1"));
        follow(detail, ChatActivity.class);
        assertEquals(detail.getString(R.string.bottom_go_im), chat.getText().toString());
        assertEquals(detail.getString(R.string.bottom_baoming_not_yet), join.getText().toString());
        click(join);
        waitFor("the join", () -> api.lastBody("activity/micro/operate").contains("\"type\":2"));
        waitFor("the joined state", () -> detail.getString(R.string.bottom_baoming_yet).contentEquals(join.getText()));

        click(detail, R.id.public_action_detail_more_tv);
        clickInDialog(detail.getString(R.string.micro_action_sheet_quit));
        waitFor("the quit", () -> api.lastBody("activity/micro/operate").contains("\"type\":4"));
        waitFor("the quit state", () -> detail.getString(R.string.bottom_i_interest).contentEquals(chat.getText()));
        // After quitting, the chat button is back to interest and the join button is hidden.
        assertEquals(View.GONE, join.getVisibility());
    }

    @Test
    public void shareMicroActionToCircle() throws Exception {
        signIn();
        MicroActionDetailActivity detail = openMicroFromFeed(MICRO);
        waitFor("the detail", () -> "Board games".equals(text(detail, R.id.public_action_detail_title_tv)));
        click(detail, R.id.public_action_detail_more_tv);
        clickInDialog(detail.getString(R.string.micro_action_sheet_share));
        clickInDialog(R.id.widget_share_to_ahd);
        // Circle 31 is handed back as the picker's result directly, without building the picker.
        HashSet<Circle> chosen = new HashSet<>(Collections.singleton(new Circle(31L)));
        shadowOf(detail).receiveResult(started(detail, RelationNetworkActivity.class), Activity.RESULT_OK,
                new Intent().putExtra(RelationNetworkActivity.RESULT_DATAS, chosen));
        MessageDao messages = app.getDaoSession4User().getMessageDao();
        // A share to a circle is stored as a GROUP message keyed by the circle id.
        waitFor("the circle's message", () -> messages.queryBuilder().where(MessageDao.Properties.FaceId.eq(31L),
                MessageDao.Properties.Type.eq(CChatMessageType.GROUP.getValue())).count() == 1);
    }

    @Test
    public void seeAndManageActionMembers() throws Exception {
        signIn();
        String members = "{\"code\":0,\"count\":2,\"result\":[" + ANN + "," + BOB + "]}";
        api.reply("activity/members", members);
        api.reply("user/getRelatedUsers", "{\"code\":0,\"count\":1,\"result\":[" + BOB + "]}");
        // Makes the signed-in user the organizer and inserts both fixtures as memberUsers just
        // before hasApplyed, so the JSON stays well formed.
        String mine = ACTION.replace("\"userId\":9", "\"userId\":7").replace("\"hasApplyed\"", "\"memberUsers\":[" + ANN + "," + BOB + "],\"hasApplyed\"");
        PublicActionDetailActivity detail = openFromFeed(mine, "Hill walk");

        ViewGroup strip = detail.findViewById(R.id.item_public_action_detail_members_layout);
        // The last child of the members strip opens the full members page.
        click(strip.getChildAt(strip.getChildCount() - 1));
        UserNormalMenberActivity list = follow(detail, UserNormalMenberActivity.class);
        View root = list.getWindow().getDecorView();
        waitFor("the members", () -> findText(root, "Bob") != null && findText(root, "Ann") != null);
        assertTrue(waitForRequest("activity/members").contains("\"id\":501"));

        // The organizer picks Bob and puts him out.
        click(list, R.id.header_bt_right);
        click(rowOf(findText(root, "Bob")));
        click(list, R.id.header_bt_right);
        String kicked = waitForRequest("activity/kickOut");
        assertTrue(kicked, kicked.contains("\"activityId\":501") && kicked.contains("\"userIds\":\"21\""));

        click(list, R.id.inviteTv);
        pickBob(list);
        String invited = waitForRequest("activity/inviteUsers");
        assertTrue(invited, invited.contains("\"activityId\":501") && invited.contains("\"userIds\":\"21\""));

        // A micro action's members, seen and managed by its organizer the same way.
        String applied = ",\"microMemberApply\":0}";
        // Each fixture ends in one closing brace, so replace adds microMemberApply 0 to that
        // object only.
        api.reply("activity/micro/members", "{\"code\":0,\"count\":2,\"result\":[" + ANN.replace("}", applied) + ","
                + BOB.replace("}", applied) + "]}");
        MicroActionDetailActivity micro = openMicroFromFeed(MICRO.replace("\"userId\":9", "\"userId\":7"));
        waitFor("the micro detail", () -> micro.findViewById(R.id.item_public_action_detail_members_layout) != null);
        ViewGroup microStrip = micro.findViewById(R.id.item_public_action_detail_members_layout);
        click(microStrip.getChildAt(microStrip.getChildCount() - 1));
        MicroActionUserMenberActivity microList = follow(micro, MicroActionUserMenberActivity.class);
        View microRoot = microList.getWindow().getDecorView();
        waitFor("the micro members", () -> findText(microRoot, "Bob") != null);
        // Micro members are fetched by microId, not by id as for a public action.
        assertTrue(waitForRequest("activity/micro/members").contains("\"microId\":601"));
        click(microList, R.id.header_bt_right);
        click(rowOf(findText(microRoot, "Bob")));
        click(microList, R.id.header_bt_right);
        String microKicked = waitForRequest("activity/micro/kickOut");
        assertTrue(microKicked, microKicked.contains("\"microId\":601") && microKicked.contains("\"userIds\":\"21\""));
    }

    @Test
    public void checkTicketRedemptionCode() throws Exception {
        signIn();
        // As organizer, the signed-in user sees the redemption-code item in the more sheet.
        PublicActionDetailActivity detail = openFromFeed(ACTION.replace("\"userId\":9", "\"userId\":7"), "Hill walk");
        click(detail, R.id.public_action_detail_more_tv);
        clickInDialog(detail.getString(R.string.exchange_verify_code));
        VerifyCodeActivity verify = follow(detail, VerifyCodeActivity.class);

        // No code: the page asks for one and sends nothing.
        click(verify, R.id.verify_btn);
        assertEquals(verify.getString(R.string.input_exchange_code), lastToast());
        // assertNull shows that no confirm request was sent at all for an empty code.
        assertNull(api.lastBody("trade/confirmActivityOrder"));

        // A code the server refuses: its message shows in a hint.
        api.reply("trade/confirmActivityOrder", "{\"code\":3,\"msg\":\"No such code\"}");
        // The spaces around 4711 are trimmed before sending, as the varCode assertion shows.
        type(verify, R.id.verify_code_edt, " 4711 ");
        click(verify, R.id.verify_btn);
        String sent = waitForRequest("trade/confirmActivityOrder");
        assertTrue(sent, sent.contains("\"activityId\":501") && sent.contains("\"varCode\":\"4711\""));
        waitFor("the refusal", () -> ShadowDialog.getLatestDialog() != null
                && findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "No such code") != null);
        confirm();
        // Closing the refusal hint leaves the page open for another try.
        assertFalse(verify.isFinishing());

        // A good code: the order it redeems shows, and closing it closes the page.
        api.reply("trade/confirmActivityOrder", "{\"code\":0,\"result\":{\"orderId\":\"T200\",\"orderName\":\"Hill walk\","
                + "\"status\":3,\"totalAmount\":50,\"createTime\":\"2030-04-02 10:00:00\",\"orderDetails\":[{\"activityId\":501,"
                + "\"startTime\":\"2030-05-01 09:00:00\",\"endTime\":\"2030-05-01 18:00:00\",\"address\":\"North gate\",\"contact\":\"13900001111\"}]}}");
        type(verify, R.id.verify_code_edt, "4712");
        click(verify, R.id.verify_btn);
        waitFor("the redeemed order", () -> findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                verify.getString(R.string.order_num, "T200")) != null);
        // On success the redeemed order shows in a dialog with its number. Its done button closes
        // the page too.
        assertEquals("兑换成功！", lastToast());
        clickInDialog(R.id.done);
        assertTrue(verify.isFinishing());
    }

    @Test
    public void signUpAsksGuestsToRegisterAndChecksThePhone() throws Exception {
        // A guest (registered by device, without a phone) is sent to registration instead.
        People device = new People();
        device.setId(1001L);
        device.setNickname("游客1001");
        app.setUser(device);
        // needContact 1 is set, yet a guest never reaches the contact dialog and gets the
        // registration prompt instead.
        PublicActionDetailActivity guest = openFromFeed(ACTION.replace("\"needContact\":0", "\"needContact\":1"), "Hill walk");
        click(guest, R.id.public_action_detail_sign_tv);
        assertTrue(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                guest.getString(R.string.dialog_apply_active_need_regist)) != null);
        guest.finish();

        // A signed-in user of an action that needs a contact gives a phone; a wrong one is refused by the app,
        // a refusal from the server shows its message, and a good one goes with the request.
        signIn();
        // Code 5 makes the server refuse the sign-up, and its msg is shown as a toast.
        api.reply("activity/operate", "{\"code\":5,\"msg\":\"Action is full\"}");
        PublicActionDetailActivity detail = openFromFeed(ACTION.replace("\"needContact\":0", "\"needContact\":1"), "Hill walk");
        click(detail, R.id.public_action_detail_sign_tv);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((TextView) dialog.findViewById(R.id.dialog_et_contact)).setText("12345");
        click(dialog.findViewById(R.id.dialog_contact_sure));
        assertEquals(detail.getString(R.string.phone_validate), lastToast());
        assertNull(api.lastBody("activity/operate"));
        ((TextView) dialog.findViewById(R.id.dialog_et_contact)).setText("13900001111");
        click(dialog.findViewById(R.id.dialog_contact_sure));
        String sent = waitForRequest("activity/operate");
        // The phone is sent as note, together with type 5.
        assertTrue(sent, sent.contains("\"note\":\"13900001111\"") && sent.contains("\"type\":5"));
        waitFor("the refusal", () -> "Action is full".equals(lastToast()));
        // After the refusal, the button still offers apply.
        assertEquals(detail.getString(R.string.action_apply),
                text(detail, R.id.public_action_detail_sign_tv));
    }
}
