/*
 * Drives the app's collections, name-card, notification and report screens end to end under
 * Robolectric, with canned server replies and, for chat, live Smack connections. Each test queues
 * JSON on `api` for the endpoints it will hit, walks the screens with `click`/`follow`, and then
 * checks both what the app sent (`waitForRequest`, `lastBody`) and what the UI shows afterwards.
 * Nearly every path starts at the Me screen reached through `me()`. The chat tests create their
 * own peer connection and always close it, together with the app's chat connection, in `finally`.
 */
package com.norsanor.business.collect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.norsanor.business.action.activity.PublicActionDetailActivity;
import com.norsanor.business.circle.CircleUiHelper;
import com.norsanor.business.circle.activity.CircleHomePageActivity;
import com.norsanor.business.collect.activity.CollectActivity;
import com.norsanor.business.collect.activity.CollectListActivity;
import com.norsanor.business.im.core.ChatManager;
import com.norsanor.business.im.model.CAction;
import com.norsanor.business.im.model.CChatMessageContentType;
import com.norsanor.business.im.model.CChatMessageType;
import com.norsanor.business.im.model.CShow;
import com.norsanor.business.im.model.SendBody;
import com.norsanor.business.im.view.ImUiHelper;
import com.norsanor.business.im.view.activity.ChatActivity;
import com.norsanor.business.namecard.activity.ChoosingNameCardActivity;
import com.norsanor.business.namecard.activity.EditingNameCardActivity;
import com.norsanor.business.namecard.activity.ShowingNameCardActivity;
import com.norsanor.business.new4.MainActivity;
import com.norsanor.business.remind.activity.RemindActivity;
import com.norsanor.business.remind.activity.RemindDetailActivity;
import com.norsanor.business.remind.adapter.RemindAdapter;
import com.norsanor.business.userinfo.activity.MeActivity;
import com.norsanor.business.userinfo.activity.UserHomePageActivity;
import com.norsanor.business.userinfo.view.SettingsItemRedDotView;
import com.norsanor.business.userinfo.view.SettingsItemRemindView;
import com.norsanor.sdk.utils.JsonUtil;
import com.valvira.m.matchu.AppTest;
import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.ReportInputText;
import com.valvira.m.matchu.bean.namecard.NameCard;
import com.valvira.m.matchu.util.UIHelper;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * The jobs of my collections, my name card, my notifications, from the launcher's Me screen, and the report
 * of content (64).
 */
public class CollectNameCardRemindJobsTest extends AppTest {

    /**
     * Host part of the chat address handed to `ImUiHelper.toChat` for the peer in both chat tests.
     */
    private static final String HOST = "localhost";

    /** A user signed in earlier opens the app from the launcher and goes from the main screen to the Me screen. */
    private MeActivity me() {
        // Built fresh for each call, so every test starts from its own Me screen rather than
        // sharing one.
        return openMe(signedIn(lin()));
    }

    /** My collections, the collected actions, an item's detail, then its removal (the count drops). */
    @Test
    public void browseCollections() throws Exception {
        // The collected-actions row reads `activityNum`, so it should show 2 here; the other
        // counts are there only to fill the reply.
        api.reply("user/collection/getCounts", "{\"code\":0,\"result\":{\"activityNum\":2,\"microNum\":0,\"topicNum\":1,"
                + "\"photoNum\":0,\"textNum\":3}}");
        api.reply("user/collection/get", "{\"code\":0,\"count\":2,\"result\":[{\"id\":501,\"title\":\"Ridge walk\","
                + "\"collectionTime\":\"2024-05-01 10:00:00\",\"creator\":{\"id\":9,\"nickname\":\"Su\"}},{\"id\":502,"
                + "\"title\":\"Lake swim\",\"collectionTime\":\"2024-05-02 10:00:00\",\"creator\":{\"id\":9,\"nickname\":\"Su\"}}]}");
        MeActivity me = me();
        click(me, R.id.user_collect);
        CollectActivity collect = follow(me, CollectActivity.class);
        SettingsItemRemindView actions = (SettingsItemRemindView) collect.findViewById(R.id.collect_active);
        // The count arrives asynchronously, so the test polls until the row text becomes "2"
        // before tapping it.
        waitFor("the counts", () -> "2".contentEquals(actions.getValue().getText()));

        click(actions);
        CollectListActivity list = follow(collect, CollectListActivity.class);
        View page = list.getWindow().getDecorView();
        waitFor("the collected actions", () -> findText(page, "Lake swim") != null);
        // The list request carries id 1, the same value the removal later sends as `sourceType`.
        assertTrue(api.lastBody("user/collection/get").contains("\"id\":1"));

        // The first tap on a row opens its option dialog; choosing "see detail" must start the
        // detail screen with the item's id, 501.
        clickRow(findText(page, "Ridge walk"));
        clickInDialog(list.getString(R.string.default_see_detail));
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(PublicActionDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(501L, detail.getLongExtra("action_id", 0));

        // The same row is tapped again, this time for delete, which needs a confirmation before
        // the request goes out.
        clickRow(findText(page, "Ridge walk"));
        clickInDialog(list.getString(R.string.default_delete));
        confirm();
        String removed = waitForRequest("user/collection/removeSource");
        assertTrue(removed, removed.contains("\"sourceId\":501") && removed.contains("\"sourceType\":1"));
        waitFor("the item to go", () -> findText(page, "Ridge walk") == null);
        // After one of the two items is removed, the count row drops from 2 to 1 without a new
        // counts reply, so the screen must update the number itself.
        assertEquals("1", actions.getValue().getText().toString());
    }

    /**
     * Reply for `bcard/getMine`, reused by several tests. It holds five items with attrIds 1, 10,
     * 11, 30 and 31; `random` "r7" appears in the share link, and `id` 3 is the card id that a
     * save must send back.
     */
    private static final String CARD = "{\"code\":0,\"result\":{\"id\":3,\"userId\":7,\"random\":\"r7\",\"values\":["
            + "{\"attrId\":1,\"attrName\":\"真实姓名\",\"attrValue\":\"Lin Wei\",\"code\":\"REAL_NAME\",\"attrType\":1,\"sortOrder\":1},"
            + "{\"attrId\":10,\"attrName\":\"手机\",\"attrValue\":\"13800000007\",\"code\":\"PHONE\",\"attrType\":1,\"sortOrder\":10},"
            + "{\"attrId\":11,\"attrName\":\"邮箱\",\"attrValue\":\"lin@example.com\",\"code\":\"MAIL_BOX\",\"attrType\":1,\"sortOrder\":11},"
            + "{\"attrId\":30,\"attrName\":\"公司简介\",\"attrValue\":\"Maps\",\"code\":\"COMPANY_INFO\",\"attrType\":1,\"sortOrder\":30},"
            + "{\"attrId\":31,\"attrName\":\"头像\",\"attrValue\":\"u7.jpg\",\"code\":\"USER_IMG_URL\",\"attrType\":1,\"sortOrder\":31}]}}";

    /** The card page: the asset it loads, then the data the page is given once loaded. */
    private String shownCard(ShowingNameCardActivity card) {
        // Robolectric's WebView records the URLs it is asked to load but renders nothing, so the
        // page's finish callback is fired by hand.
        WebView web = (WebView) card.findViewById(R.id.webViewWrp);
        waitFor("the card page", () -> shadowOf(web).getLastLoadedUrl() != null);
        assertEquals("file:///android_asset/www/namecard.html", shadowOf(web).getLastLoadedUrl());
        // Firing `onPageFinished` lets the activity hand its card data to the page, which shows up
        // as a new last-loaded URL. That is why the URL read after this call is returned and
        // checked by callers for card values.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        return shadowOf(web).getLastLoadedUrl();
    }

    /** My name card from my home page, the items chosen, shared by e-mail and to QQ. */
    @Test
    public void viewAndShareNameCard() throws Exception {
        api.reply("user/getUserInfo", "{\"code\":0,\"result\":{\"id\":7,\"uid\":7,\"nickname\":\"Lin\",\"sex\":1,"
                + "\"circleNum\":\"0\",\"activityNum\":\"0\",\"topicNum\":\"0\",\"photos\":[],\"grade\":1,\"integral\":0}}");
        api.reply("bcard/getMine", CARD);
        MeActivity me = me();
        click(me, R.id.me_img);
        UserHomePageActivity home = follow(me, UserHomePageActivity.class);
        waitFor("the profile", () -> findText(home.getWindow().getDecorView(), "Lin") != null);
        // The profile is a ListView, and ListView only creates views for rows on screen, so the
        // card row cannot be found until it has been scrolled into view.
        ListView rows = (ListView) home.findViewById(R.id.lv_homepage).findViewById(android.R.id.list);
        // Scrolls at most 20 times with a 50 ms idle between tries, so a missing row makes the
        // click below fail instead of hanging the test.
        for (int i = 0; i < 20 && rows.findViewById(R.id.fragment_namecard) == null; i++) {
            rows.setSelection(rows.getLastVisiblePosition());
            idle(50);
        }
        click(rows.findViewById(R.id.fragment_namecard));
        ShowingNameCardActivity card = follow(home, ShowingNameCardActivity.class);
        assertTrue(shownCard(card).contains("Lin Wei"));

        click(card, R.id.bottom_bt_left);
        ChoosingNameCardActivity choose = follow(card, ChoosingNameCardActivity.class);
        // Tapping the phone row (attrId 10) toggles that item. The link is then expected to list
        // 1,11,30: items 1, 11 and 30 stay, 10 drops out, and 31 is never listed.
        click((View) findText(choose.getWindow().getDecorView(), "13800000007").getParent());
        click(choose, R.id.bottom_bt_right);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.widget_share_to_weixin_email));
        Intent mail = shadowOf(choose).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        String link = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The link must carry the card's `random` value "r7" and the tags of the chosen items, in
        // attrId order.
        assertTrue(link, link.contains("Lin Wei") && link.contains("u/card/r7?tags=1,11,30"));

        System.setProperty("standin.qq.share", "ok");
        // A second share from the same chooser screen; this one must end with the share-success
        // toast.
        click(choose, R.id.bottom_bt_right);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.widget_share_to_qq_friend));
        waitFor("the share", () -> choose.getString(R.string.share_success).equals(lastToast()));
    }

    /** Edit a text item and upload a photo; the saved card shows again. */
    @Test
    public void editNameCard() throws Exception {
        api.reply("bcard/getMine", CARD);
        MeActivity me = me();
        // Opens the card directly through `UIHelper` instead of through the home page, which
        // `viewAndShareNameCard` already covers.
        UIHelper.showMyNameCardFormPersonCenter(me, ShowingNameCardActivity.TYPE_FROM_MINE);
        ShowingNameCardActivity card = follow(me, ShowingNameCardActivity.class);
        shownCard(card);
        click(card, R.id.header_bt_right);
        EditingNameCardActivity edit = follow(card, EditingNameCardActivity.class);

        // The name emptied, then set again: the newest value is the one sent.
        for (String value : new String[]{"", "RosaVidal"}) {
            // The view with id 1 is tapped to open the item editor; `handBack` returns the
            // editor's result to the editing screen.
            click(edit.findViewById(1));
            handBack(edit, saveInEditor(edit, value));
        }

        click(edit, R.id.user_img_wrp);
        clickInDialog(edit.getString(R.string.name_card_bottom_dialog_album));
        // Picks a 90x90 photo and crops it. The upload request `p/ua` must be sent and finish
        // before saving, or the saved card would have no new USER_IMG_URL.
        pickAndCrop(edit, photo("me.jpg", 90, 90));
        waitForRequest("p/ua");
        waitFor("the upload", () -> uploaded(edit));

        click(edit, R.id.header_bt_right);
        String saved = waitForRequest("bcard/update");
        // `split` with limit -1 keeps empty trailing parts, so exactly one REAL_NAME gives two
        // parts; for example "aREAL_NAMEb" splits into 2 parts, while a repeated entry would give
        // 3.
        assertTrue(saved, saved.contains("\"cardId\":3") && saved.contains("RosaVidal") && saved.contains("USER_IMG_URL")
                && saved.split("REAL_NAME", -1).length == 2);
        // After the save, the editor's result is passed back to the card screen, which must reload
        // and show the new name.
        handBack(card, edit);
        assertTrue(shownCard(card).contains("RosaVidal"));
    }

    /** A card with no job yet; the start date picked for the first job is saved as that job. */
    @Test
    public void editNameCardFirstJobDate() throws Exception {
        // `"]}}"` occurs only at the end of CARD, so this appends one WORKS item with an empty
        // value as the last element of `values`.
        api.reply("bcard/getMine", CARD.replace("]}}", ",{\"attrId\":34,\"attrName\":\"工作经历\",\"attrValue\":\"\","
                + "\"code\":\"WORKS\",\"attrType\":1,\"sortOrder\":34}]}}"));
        MeActivity me = me();
        UIHelper.showMyNameCardFormPersonCenter(me, ShowingNameCardActivity.TYPE_FROM_MINE);
        ShowingNameCardActivity card = follow(me, ShowingNameCardActivity.class);
        shownCard(card);
        click(card, R.id.header_bt_right);
        EditingNameCardActivity edit = follow(card, EditingNameCardActivity.class);

        click(edit, R.id.tv_start_time);
        // The picker is confirmed without changing anything, so its preset date is taken. The test
        // reads that date back from the field, not from a fixed value.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmit));
        String start = text(edit, R.id.tv_start_time);
        click(edit, R.id.header_bt_right);
        String saved = waitForRequest("bcard/update");
        // The save must carry the WORKS item and the exact text the date field showed.
        assertTrue(saved, saved.contains("WORKS") && saved.contains(start));
    }

    /** A member reports a circle; the server's refusal shows its message, then the report goes through. */
    @Test
    public void reportContent() throws Exception {
        api.reply("circle/detail", "{\"code\":0,\"result\":{\"id\":31,\"name\":\"Hikers\",\"openType\":1,\"isMember\":1,"
                + "\"memberType\":3,\"memberNum\":1,\"activityNum\":0,\"topicNum\":0,\"photoNum\":0}}");
        // An empty member list is enough for the circle page to finish loading.
        api.reply("circle/members", "{\"code\":0,\"count\":0,\"result\":[]}");
        MeActivity me = me();
        CircleUiHelper.goCircle(me, 31);
        CircleHomePageActivity home = follow(me, CircleHomePageActivity.class);
        waitFor("the circle", () -> findText(home.getWindow().getDecorView(), "Hikers") != null);
        click(home, R.id.circle_menu_chp);
        clickInDialog(home.getString(R.string.default_report));
        ReportInputText report = follow(home, ReportInputText.class);
        type(report, R.id.activity_apply_content, "Spam in the notice");
        // The refusal is queued only after typing and just before the first submit, so this first
        // report gets code 500.
        api.reply("base/report", "{\"code\":500,\"msg\":\"Try again later\"}");
        click(report, R.id.header_bt_right);
        String body = waitForRequest("base/report");
        // The report must name circle 31 with source 3 and type 5, along with the typed text.
        assertTrue(body, body.contains("\"relId\":31") && body.contains("\"source\":3") && body.contains("\"type\":5")
                && body.contains("Spam in the notice"));
        waitFor("the server's message", () -> "Try again later".equals(lastToast()));
        // On a refusal the screen shows the server's `msg` and stays open, so the user can send
        // the same report again.
        assertTrue(!report.isFinishing());

        // The new reply replaces the refusal, so the second submit succeeds and the screen must
        // finish.
        api.reply("base/report", "{\"code\":0}");
        click(report, R.id.header_bt_right);
        waitFor("the report screen to close", report::isFinishing);
        assertEquals(report.getString(R.string.default_report_success), lastToast());
    }

    /** From a chat: a collected action and my name card sent to the peer (chat users 6100-6199). */
    @Test
    public void sendCollectionAndNameCardToChat() throws Exception {
        // The sender's chat account is connected and then disconnected before the app signs in as
        // 6101, so the only session left for that user is the app's.
        chatUser(6101).disconnect();
        XMPPConnection peer = chatUser(6102);
        try {
            // The collector is created before anything is sent, because a Smack PacketCollector
            // sees only packets that arrive after it exists.
            PacketCollector inbox = peer.createPacketCollector(new PacketTypeFilter(Message.class));
            MainActivity main = signedIn(user(6101, null));
            ImUiHelper.toChat(main, CChatMessageType.P2P, 6102, HOST, "Peer");
            ChatActivity chat = follow(main, ChatActivity.class);

            api.reply("user/collection/get", "{\"code\":0,\"count\":1,\"result\":[{\"id\":501,\"title\":\"Ridge walk\","
                    + "\"coverUrl\":\"c501.jpg\",\"collectionTime\":\"2024-05-01 10:00:00\",\"creator\":{\"id\":9,\"nickname\":\"Su\"}}]}");
            // The list reply is queued just before the collections list is opened, because the
            // list fetches it when it opens.
            CollectListActivity list = sendCollected(chat, R.id.collect_active, "Ridge walk");
            SendBody action = nextMessage(inbox::pollResult);
            assertEquals(CChatMessageContentType.ACTIVITY.getValue(), action.getContentType());
            // The message content is JSON for a `CAction`; its title and id must match the
            // collected item 501.
            CAction sent = JsonUtil.httpFormat(action.getContent(), CAction.class);
            assertEquals("Ridge walk", sent.getTitle());
            assertEquals(501L, sent.getId());
            // Sending from the collections list closes that list and leaves the chat on screen.
            assertTrue(list.isFinishing());

            api.reply("bcard/getMine", CARD);
            click(chat, R.id.chat_rl_attachment_card);
            ShowingNameCardActivity card = follow(chat, ShowingNameCardActivity.class);
            shownCard(card);
            click(card, R.id.bottom_bt_left);
            ChoosingNameCardActivity choose = follow(card, ChoosingNameCardActivity.class);
            // Confirming the chooser with nothing deselected sends the whole card as a CARD
            // message.
            click(choose, R.id.bottom_bt_right);
            SendBody namecard = nextMessage(inbox::pollResult);
            assertEquals(CChatMessageContentType.CARD.getValue(), namecard.getContentType());
            assertEquals("Lin Wei", JsonUtil.httpFormat(namecard.getContent(), NameCard.class).getRealName());
            assertTrue(card.isFinishing());
        } finally {
            // Both connections are closed even when an assertion fails, so later tests that use
            // other ids in 6100-6199 do not inherit a live session.
            peer.disconnect();
            ChatManager.closeConnection();
        }
    }

    /** From a chat: a collected topic that has no photos sent to the peer (chat users 6100-6199). */
    @Test
    public void sendCollectedTopicWithoutPhotosToChat() throws Exception {
        chatUser(6103).disconnect();
        XMPPConnection peer = chatUser(6104);
        try {
            PacketCollector inbox = peer.createPacketCollector(new PacketTypeFilter(Message.class));
            MainActivity main = signedIn(user(6103, null));
            ImUiHelper.toChat(main, CChatMessageType.P2P, 6104, HOST, "Peer");
            ChatActivity chat = follow(main, ChatActivity.class);

            // A collected item with `content` and an empty `photos` array, opened from the
            // `collect_show` list, must still be sent as a TOPIC message.
            api.reply("user/collection/get", "{\"code\":0,\"count\":1,\"result\":[{\"id\":601,\"content\":\"Trail notes\","
                    + "\"photos\":[],\"collectionTime\":\"2024-05-01 10:00:00\",\"creator\":{\"id\":9,\"nickname\":\"Su\"}}]}");
            sendCollected(chat, R.id.collect_show, "Trail notes");
            SendBody topic = nextMessage(inbox::pollResult);
            assertEquals(CChatMessageContentType.TOPIC.getValue(), topic.getContentType());
            assertEquals(601L, JsonUtil.httpFormat(topic.getContent(), CShow.class).getId());
        } finally {
            peer.disconnect();
            ChatManager.closeConnection();
        }
    }

    /** Counts, a list, open the related circle, a gone source, delete one, clear all (the red dot goes). */
    @Test
    public void readNotifications() throws Exception {
        api.reply("user/getUserCount", "{\"code\":0,\"result\":{\"remindCount\":3}}");
        // Counts are keyed by notice type; only type "2" is non-zero, and it feeds the notices row
        // checked for "3" below.
        api.reply("setting/getRemindCount", "{\"code\":0,\"result\":{\"1\":0,\"2\":3,\"4\":0}}");
        // Items 91 and 92 point at existing circles. Item 93 has `sourceExist` 1, and tapping it
        // must show a "circle gone" toast instead of opening anything.
        api.reply("setting/getUserRemindPage", "{\"code\":0,\"count\":3,\"result\":["
                + "{\"id\":91,\"actionId\":22,\"relId\":31,\"title\":\"Mo joined Hikers\",\"createTime\":\"2024-05-01 10:00:00\",\"creator\":{\"id\":8,\"nickname\":\"Mo\",\"sex\":0,\"imgUrl\":\"u8.jpg\"}},"
                + "{\"id\":92,\"actionId\":22,\"relId\":32,\"title\":\"Su joined Climbers\",\"createTime\":\"2024-05-01 11:00:00\",\"creator\":{\"id\":9,\"nickname\":\"Su\",\"sex\":1,\"imgUrl\":\"u9.jpg\"}},"
                + "{\"id\":93,\"actionId\":22,\"relId\":33,\"sourceExist\":1,\"title\":\"Hikers is gone\",\"createTime\":\"2024-05-01 12:00:00\"}]}");
        MeActivity me = me();
        SettingsItemRedDotView reminds = (SettingsItemRedDotView) me.findViewById(R.id.user_reminds);
        // The Me screen's red dot reflects `remindCount` 3 and must be visible before the test
        // goes in.
        waitFor("the red dot", () -> reminds.getValue().getVisibility() == View.VISIBLE);
        click(reminds);
        RemindActivity remind = follow(me, RemindActivity.class);
        SettingsItemRemindView notices = (SettingsItemRemindView) remind.findViewById(R.id.reimnd_norsanor_notice);
        waitFor("the counts", () -> "3".contentEquals(notices.getValue().getText()));

        click(notices);
        RemindDetailActivity detail = follow(remind, RemindDetailActivity.class);
        View page = detail.getWindow().getDecorView();
        waitFor("the notifications", () -> findText(page, "Mo joined Hikers") != null);
        // The notifications list is the RecyclerView that holds the first row; later scrolls and
        // the final adapter check use it.
        RecyclerView list = (RecyclerView) rowOf(findText(page, "Mo joined Hikers")).getParent();
        // Opening the notices row fetches page type 2, the same type whose count was 3.
        assertTrue(api.lastBody("setting/getUserRemindPage").contains("\"remindType\":2"));

        clickRow(findText(page, "Mo joined Hikers"));
        Intent circle = shadowOf(detail).getNextStartedActivity();
        assertEquals(CircleHomePageActivity.class.getName(), circle.getComponent().getClassName());
        // Tapping a notification opens the circle from its `relId`, so 31 for item 91.
        assertEquals(31L, circle.getLongExtra(CircleHomePageActivity.CIRCIE_ID, 0));
        clickRow(scrollTo(list, "Hikers is gone"));
        assertEquals(detail.getString(R.string.remind_not_exist_circle), lastToast());

        // A long press on item 92's row, then confirm, deletes just that id, sent as the string
        // "92".
        rowOf(scrollTo(list, "Su joined Climbers")).findViewById(R.id.item_pressed_layout).performLongClick();
        confirm();
        assertTrue(waitForRequest("setting/deleteUserRemind").contains("\"remindIds\":\"92\""));
        waitFor("the deleted notification to go", () -> findText(page, "Su joined Climbers") == null);

        // The header button clears every notice of type 2, after a confirmation.
        click(detail, R.id.header_bt_right);
        confirm();
        assertTrue(waitForRequest("setting/clearUserReminds").contains("\"remindType\":2"));
        waitFor("the list to clear", () -> detail.getString(R.string.remind_clean_success).equals(lastToast()));
        // After clearing, the adapter holds no items, and both the notices count and the Me
        // screen's red dot are hidden.
        assertTrue(((RemindAdapter) list.getAdapter()).getDatas().isEmpty());
        assertEquals(View.GONE, notices.getValue().getVisibility());
        assertEquals(View.GONE, reminds.getValue().getVisibility());
    }

    /** Scrolls the list on the page down until the text shows, and returns its view. */
    private View scrollTo(RecyclerView list, String text) {
        // Scrolls by half the list's height at most 20 times, idling 50 ms each time. If the text
        // never appears, null is returned and the caller's click fails.
        for (int i = 0; i < 20 && findText(list, text) == null; i++) {
            list.scrollBy(0, list.getHeight() / 2);
            idle(50);
        }
        return findText(list, text);
    }

    /** From the chat's attachments, the collected item {@code title} on the list {@code kind} opens is sent; returns that list. */
    private CollectListActivity sendCollected(ChatActivity chat, int kind, String title) {
        // Opens the chat's attachment panel first, because the collect entry lives inside it.
        click(chat, R.id.input_bt_right);
        click(chat, R.id.chat_rl_attachment_collect);
        CollectActivity collect = follow(chat, CollectActivity.class);
        // `kind` is the row on the collections screen that opens the list to send from, such as
        // `collect_active` or `collect_show`.
        click(collect, kind);
        CollectListActivity list = follow(collect, CollectListActivity.class);
        waitFor(title, () -> findText(list.getWindow().getDecorView(), title) != null);
        clickRow(findText(list.getWindow().getDecorView(), title));
        // Choosing "send" in the row's dialog both sends the item into the chat and is expected to
        // close the list; the list is returned so the caller can check that.
        clickInDialog(list.getString(R.string.default_sent));
        return list;
    }

    /** Taps the list row that holds the view. */
    private void clickRow(View view) {
        View row = rowOf(view);
        // Collection rows have a `favorites_list_item_wrp` wrapper and notification rows do not,
        // so the tap falls back to `item_pressed_layout` when the wrapper is missing.
        View wrapper = row.findViewById(R.id.favorites_list_item_wrp);
        click(wrapper != null ? wrapper : row.findViewById(R.id.item_pressed_layout));
    }
}
