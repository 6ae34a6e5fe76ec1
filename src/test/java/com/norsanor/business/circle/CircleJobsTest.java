/*
 * Tests the circle screens under Robolectric: listing a user's circles, a circle's home page and
 * its lists, joining, leaving, creating, editing and running a circle by role. Each test queues
 * server replies, opens a screen from the main or Me screen, acts as a user would and checks the
 * JSON bodies sent, the toasts and the screens started. circleHome queues the detail and member
 * replies for circle 31 before navigating, and its isMember and memberType decide the role the
 * page acts on. members and operateOn then work on the member list it leads to. One test calls
 * CircleUtils.getCircleStatus directly to pin that role mapping.
 */
package com.norsanor.business.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norsanor.business.action.activity.PublishActivitys;
import com.norsanor.business.circle.activity.CircleActionShowListActivity;
import com.norsanor.business.circle.activity.CircleApplyJoinActivity;
import com.norsanor.business.circle.activity.CircleHomePageActivity;
import com.norsanor.business.circle.activity.CircleListForUserActivity;
import com.norsanor.business.circle.activity.CircleMemberActivity;
import com.norsanor.business.circle.activity.CirclePublishingActivity;
import com.norsanor.business.im.view.activity.ChatActivity;
import com.norsanor.business.new4.MainActivity;
import com.norsanor.business.userinfo.activity.MeActivity;
import com.norsanor.business.userinfo.activity.UserAlbumActivity;
import com.norsanor.business.userinfo.activity.UserHomePageActivity;
import com.valvira.m.matchu.AppTest;
import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.RelationNetworkActivity;
import com.valvira.m.matchu.bean.ActivityCreater;
import com.valvira.m.matchu.bean.Circle;
import com.valvira.m.matchu.bean.People;
import com.valvira.m.matchu.util.Constants;
import com.valvira.m.matchu.util.DisplayUtil;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashSet;

/**
 * The circle jobs, each from the launcher or from the screen that opens its first class.
 */
public class CircleJobsTest extends AppTest {

    /**
     * User 7 with circleNum given as the string "2".
     */
    private static final String ME = "{\"id\":7,\"uid\":7,\"nickname\":\"Lin\",\"sex\":1,\"phone\":\"13800000007\","
            + "\"circleNum\":\"2\",\"activityNum\":\"0\",\"topicNum\":\"0\",\"photos\":[],\"grade\":1,\"integral\":0}";

    /**
     * Three members with identity types 1, 2 and 3: Lin (7), Mo (8) and Su (9). runCircleAsOwner
     * sets Su as admin, cancels Mo's admin role and removes Su.
     */
    private static final String MEMBERS = "{\"code\":0,\"count\":3,\"result\":[{\"id\":7,\"nickname\":\"Lin\","
            + "\"identityType\":1},{\"id\":8,\"nickname\":\"Mo\",\"identityType\":2},{\"id\":9,\"nickname\":\"Su\","
            + "\"identityType\":3}]}";

    /** The circle as the detail request returns it, seen by a user of the given membership. */
    private static String circle(int isMember, int memberType) {
        // isMember and memberType set the viewer's role. circle(1, 3) gives a member, circle(1, 1)
        // the owner, circle(1, 2) an admin and circle(0, 0) a visitor, following
        // circleStatusFollowsMembership. memberNum 3 is the count the page shows.
        return "{\"code\":0,\"result\":{\"id\":31,\"name\":\"Hikers\",\"notice\":\"Walk every Sunday\",\"openType\":1,"
                + "\"isMember\":" + isMember + ",\"memberType\":" + memberType + ",\"memberNum\":3,\"activityNum\":2,"
                + "\"topicNum\":1,\"photoNum\":4,\"hotCount\":9,\"recommend\":\"Hills near town\",\"address\":\"North gate\"}}";
    }

    /** A user signed in earlier opens the app from the launcher and gets the main screen. */
    private MainActivity signedIn() {
        People me = lin();
        // Starting from "2" circles lets later tests see it drop to "1" after leaving and rise to
        // "3" after creating.
        me.setCircleNum("2");
        return signedIn(me);
    }

    /** The home page of circle 31, opened as a list of circles opens it. */
    private CircleHomePageActivity circleHome(MainActivity main, int isMember, int memberType) throws Exception {
        // Both replies are queued before goCircle, since the page requests them as it opens.
        api.reply("circle/detail", circle(isMember, memberType));
        api.reply("circle/members", MEMBERS);
        CircleUiHelper.goCircle(main, 31);
        CircleHomePageActivity home = follow(main, CircleHomePageActivity.class);
        // The wait ends once the detail reply has put the circle's name on the page.
        waitFor("the circle's name", () -> findText(home.getWindow().getDecorView(), "Hikers") != null);
        return home;
    }

    /** Me, my home page, my circles (the created ones the stand-in lists), a circle, its group chat. */
    @Test
    public void listUserCirclesAndOpenChat() throws Exception {
        // The user info reply carries ME, so the home page shows the name Lin.
        api.reply("user/getUserInfo", "{\"code\":0,\"result\":" + ME + "}");
        api.reply("circle/getUserCircle", "{\"code\":0,\"count\":1,\"result\":[{\"id\":31,\"name\":\"Hikers\","
                + "\"memberNum\":3,\"isMember\":1,\"memberType\":3}]}");
        MeActivity me = openMe(signedIn());
        click(me, R.id.me_img);
        UserHomePageActivity home = follow(me, UserHomePageActivity.class);
        waitFor("the profile", () -> findText(home.getWindow().getDecorView(), "Lin") != null);
        // The circle entry sits further down the profile list, so it is reached by scrolling.
        clickInList((ListView) home.findViewById(R.id.lv_homepage).findViewById(android.R.id.list), R.id.fragment_circle);

        CircleListForUserActivity list = follow(home, CircleListForUserActivity.class);
        waitFor("the circle in the list", () -> findText(list.getWindow().getDecorView(), "Hikers") != null);
        String body = api.lastBody("circle/getUserCircle");
        // The list request asks for user 7's circles of type 1.
        assertTrue(body, body.contains("\"userId\":7") && body.contains("\"type\":1"));

        api.reply("circle/detail", circle(1, 3));
        api.reply("circle/members", MEMBERS);
        click(list, R.id.item_pressed_layout);
        CircleHomePageActivity circleHome = follow(list, CircleHomePageActivity.class);
        waitFor("the circle's name", () -> findText(circleHome.getWindow().getDecorView(), "Hikers") != null);
        // For a member, the bottom left button is the chat button; for a visitor it is join, as
        // joinOrLeaveCircle shows.
        TextView chat = (TextView) circleHome.findViewById(R.id.bottom_bt_left);
        assertEquals(circleHome.getString(R.string.circle_chat), chat.getText().toString());
        click(chat);
        Intent opened = follow(circleHome, ChatActivity.class).getIntent();
        // The chat is opened with the circle's id as a long extra, 31.
        assertEquals(31L, opened.getLongExtra("id", 0));
    }

    /** My circles, rebuilt when the screen turns, list the circles again. */
    @Test
    public void circleListRebuiltWhenScreenTurns() throws Exception {
        api.reply("circle/getUserCircle", "{\"code\":0,\"count\":1,\"result\":[{\"id\":31,\"name\":\"Hikers\","
                + "\"memberNum\":3,\"isMember\":1,\"memberType\":3}]}");
        MainActivity main = signedIn();
        CircleUiHelper.goRelationCircle(main, 7, "我", "2");
        follow(main, CircleListForUserActivity.class);
        // The last started controller is kept, because recreate replaces its activity and
        // page.get() then returns the new one.
        ActivityController<? extends Activity> page = started.get(started.size() - 1);
        waitFor("the circle in the list", () -> findText(page.get().getWindow().getDecorView(), "Hikers") != null);

        // Rebuilding the activity must request and show the list again.
        page.recreate();
        waitFor("the circle again", () -> findText(page.get().getWindow().getDecorView(), "Hikers") != null);
    }

    /** A circle's home page with its info and member count, its actions and its album. */
    @Test
    public void openCircleHomePage() throws Exception {
        api.reply("circle/actives", "{\"code\":0,\"count\":1,\"result\":[{\"id\":501,\"title\":\"Ridge walk\",\"createTime\":\"2024-05-01 10:00:00\",\"circleId\":31,"
                + "\"circle\":{\"id\":31,\"name\":\"Hikers\"}}]}");
        CircleHomePageActivity home = circleHome(signedIn(), 1, 3);
        assertTrue(api.lastBody("circle/detail").contains("\"id\":31"));
        View page = home.getWindow().getDecorView();
        // openType 1 is shown with the public label.
        assertNotNull(findText(page, home.getString(R.string.circle_default_public)));
        assertNotNull(findText(page, "Walk every Sunday"));
        String members = waitForRequest("circle/members");
        assertTrue(members, members.contains("\"id\":31"));
        // memberNum 3 from the detail reply shows on the page.
        waitFor("the member count", () -> findText(home.getWindow().getDecorView(), "3") != null);

        ListView rows = (ListView) home.findViewById(R.id.content_chp).findViewById(android.R.id.list);
        // The actions row opens the circle's action list, which asks for circle 31's actions.
        clickInList(rows, R.id.activity_active);
        CircleActionShowListActivity actions = follow(home, CircleActionShowListActivity.class);
        assertTrue(waitForRequest("circle/actives").contains("\"id\":31"));
        waitFor("the circle's action", () -> findText(actions.getWindow().getDecorView(), "Ridge walk") != null);

        // Queued only now, since the album screen requests it when opened.
        api.reply("album/getCircleAlbums", "{\"code\":0,\"count\":1,\"result\":[{\"id\":41,\"name\":\"Summit photos\","
                + "\"photoCount\":4,\"relId\":31,\"relType\":2}]}");
        clickInList(rows, R.id.activity_album);
        UserAlbumActivity album = follow(home, UserAlbumActivity.class);
        assertTrue(waitForRequest("album/getCircleAlbums").contains("\"id\":31"));
        waitFor("the circle's album", () -> findText(album.getWindow().getDecorView(), "Summit photos") != null);
    }

    /** The circle fails to load: its message shows, and the menu opens nothing. */
    @Test
    public void menuOfCircleThatFailedToLoad() throws Exception {
        // A failing detail reply, code 500 with a message.
        api.reply("circle/detail", "{\"code\":500,\"msg\":\"Try again later\"}");
        MainActivity main = signedIn();
        CircleUiHelper.goCircle(main, 31);
        CircleHomePageActivity home = follow(main, CircleHomePageActivity.class);
        waitFor("the message", () -> "Try again later".equals(lastToast()));
        click(home, R.id.circle_menu_chp);
        // With no circle loaded, the menu tap neither closes the page nor opens a dialog.
        assertTrue(!home.isFinishing() && ShadowDialog.getLatestDialog() == null);
    }

    /** A visitor asks to join with a reason; a member leaves, and the circle count drops. */
    @Test
    public void joinOrLeaveCircle() throws Exception {
        MainActivity main = signedIn();
        // A visitor view, circle(0, 0), so the bottom left button reads join.
        CircleHomePageActivity visitor = circleHome(main, 0, 0);
        TextView join = (TextView) visitor.findViewById(R.id.bottom_bt_left);
        assertEquals(visitor.getString(R.string.circle_join), join.getText().toString());
        click(join);
        CircleApplyJoinActivity apply = follow(visitor, CircleApplyJoinActivity.class);
        type(apply, R.id.activity_apply_content, "I hike on weekends");
        click(apply, R.id.header_bt_right);
        String body = waitForRequest("circle/applyJoin");
        assertTrue(body, body.contains("\"id\":31") && body.contains("I hike on weekends"));
        // The apply screen closes once the server has taken the request.
        waitFor("the apply screen to close", apply::isFinishing);
        assertEquals(apply.getString(R.string.circle_apply_resson_success), lastToast());

        // The same main screen opens the circle again, now as a member.
        CircleHomePageActivity member = circleHome(main, 1, 3);
        click(member, R.id.circle_menu_chp);
        clickInDialog(member.getString(R.string.default_quit));
        confirm();
        assertTrue(waitForRequest("circle/exit").contains("\"id\":31"));
        waitFor("the circle page to close", member::isFinishing);
        // Leaving lowers the signed-in user's circle count from "2" to "1".
        assertEquals("1", app.getLoginUser().getCircleNum());
    }

    /** Create a circle from my circles (no avatar: the code's message; then avatar upload), then edit it. */
    @Test
    public void createAndEditCircle() throws Exception {
        // An empty list, so the user starts with no circles shown.
        api.reply("circle/getUserCircle", "{\"code\":0,\"count\":0,\"result\":[]}");
        MainActivity main = signedIn();
        CircleUiHelper.goRelationCircle(main, 7, "我", "2");
        CircleListForUserActivity list = follow(main, CircleListForUserActivity.class);
        click(list, R.id.header_bt_right);
        CirclePublishingActivity create = follow(list, CirclePublishingActivity.class);
        type(create, R.id.et_circle_name, "Climbers");
        click(create, R.id.header_bt_right);
        // Saving without a picture is refused with the must-fill message, before any save request
        // is sent.
        assertEquals(create.getString(R.string.toast_circle_imgurl_mustfill), lastToast());

        click(create, R.id.iv_circle_img);
        clickInDialog(create.getString(R.string.circle_bottom_dialog_album));
        pickAndCrop(create, photo("rock.jpg", 120, 90));
        // The picked and cropped photo is uploaded before the form can use its address.
        waitForRequest("p/ua");
        waitFor("the upload", () -> uploaded(create));

        type(create, R.id.et_cricle_explain, "Bouldering on Saturdays");
        // The save reply gives the new circle id 32; the edit below must send that id.
        api.reply("circle/a/saveCircle", "{\"code\":0,\"result\":{\"id\":32,\"name\":\"Climbers\",\"imgUrl\":\"c32.jpg\",\"openType\":1,"
                + "\"memberNum\":1,\"activityNum\":0,\"topicNum\":0,\"photoNum\":0}}");
        api.reply("circle/members", MEMBERS);
        click(create, R.id.header_bt_right);
        String saved = waitForRequest("circle/a/saveCircle");
        // A new circle is sent without an "id" key and with the uploaded picture's http address.
        assertTrue(saved, saved.contains("\"name\":\"Climbers\"") && saved.contains("Bouldering on Saturdays")
                && saved.contains("\"imgUrl\":\"http") && !saved.contains("\"id\""));
        CircleHomePageActivity created = follow(create, CircleHomePageActivity.class);
        waitFor("the new circle", () -> findText(created.getWindow().getDecorView(), "Climbers") != null);
        // Creating raises the user's circle count from "2" to "3".
        assertEquals("3", app.getLoginUser().getCircleNum());

        click(created, R.id.circle_menu_chp);
        clickInDialog(created.getString(R.string.default_edit));
        CirclePublishingActivity edit = follow(created, CirclePublishingActivity.class);
        assertEquals("Climbers", text(edit, R.id.et_circle_name));
        type(edit, R.id.et_circle_name, "Rock club");
        click(edit, R.id.header_bt_right);
        // Polled until the latest save body carries the new name, since the first save body
        // already exists.
        waitFor("the edit", () -> api.lastBody("circle/a/saveCircle").contains("Rock club"));
        String edited = api.lastBody("circle/a/saveCircle");
        // The edit sends the id 32 from the save reply together with the new name.
        assertTrue(edited, edited.contains("\"id\":32") && edited.contains("\"name\":\"Rock club\""));
        follow(edit, CircleHomePageActivity.class);
    }

    /** The owner sets and cancels an admin, removes a member, invites, publishes an action, dissolves. */
    @Test
    public void runCircleAsOwner() throws Exception {
        // circle(1, 1): the signed-in user owns the circle.
        CircleHomePageActivity home = circleHome(signedIn(), 1, 1);
        CircleMemberActivity members = members(home);
        // Tapped before the rows' manage buttons are used.
        click(members, R.id.bottom_bt_left);
        click(operateOn(members, "Su"));
        clickInDialog(members.getString(R.string.circle_admin_set));
        String set = waitForRequest("circle/setAdmin");
        assertTrue(set, set.contains("\"id\":31") && set.contains("\"userId\":9"));
        click(operateOn(members, "Mo"));
        clickInDialog(members.getString(R.string.circle_admin_remove));
        assertTrue(waitForRequest("circle/cancelAdmin").contains("\"userId\":8"));
        click(operateOn(members, "Su"));
        clickInDialog(members.getString(R.string.circle_remove));
        confirm();
        // The removed member's id goes as the string "9" under userIds.
        assertTrue(waitForRequest("circle/delMember").contains("\"userIds\":\"9\""));
        waitFor("the removal", () -> members.getString(R.string.circle_remove_success).equals(lastToast()));

        click(home, R.id.bottom_bt_right);
        // The invite button starts the relation picker; its intent is taken so a result can be
        // answered to it.
        Intent picker = shadowOf(home).getNextStartedActivity();
        assertEquals(RelationNetworkActivity.class.getName(), picker.getComponent().getClassName());
        People mo = new People();
        mo.setId(8L);
        HashSet<People> chosen = new HashSet<>();
        chosen.add(mo);
        // The picker's result carries a set with Mo, id 8, which the invite request sends as "8".
        shadowOf(home).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(RelationNetworkActivity.RESULT_DATAS, chosen));
        assertTrue(waitForRequest("circle/invite").contains("\"inviteUserIds\":\"8\""));

        click(home, R.id.circle_menu_chp);
        clickInDialog(home.getString(R.string.circle_activity_publish));
        Intent publish = follow(home, PublishActivitys.class).getIntent();
        // The publish screen gets the circle id 31 inside its action_extra.
        assertEquals(31, (int) ((ActivityCreater) publish.getSerializableExtra("action_extra")).getCircleid());

        click(home, R.id.circle_menu_chp);
        clickInDialog(home.getString(R.string.default_dismiss));
        confirm();
        assertTrue(waitForRequest("circle/destory").contains("\"id\":31"));
        waitFor("the circle page to close", home::isFinishing);
        assertEquals(home.getString(R.string.circle_destroy_success), lastToast());
    }

    /** An admin sets the note name shown with the circle's name, resigns, then gets the member menu. */
    @Test
    public void adminSetsNoteAndResigns() throws Exception {
        // circle(1, 2): the signed-in user is an admin.
        CircleHomePageActivity home = circleHome(signedIn(), 1, 2);
        click(home, R.id.circle_menu_chp);
        clickInDialog(home.getString(R.string.default_namenote_modify));
        handBack(home, saveInEditor(home, "Sunday walkers"));
        String body = waitForRequest("circle/namenote");
        assertTrue(body, body.contains("\"namenote\":\"Sunday walkers\""));
        // The page shows the note in brackets after the circle's name.
        waitFor("the note", () -> findText(home.getWindow().getDecorView(), "Hikers(Sunday walkers)") != null);

        click(home, R.id.circle_menu_chp);
        clickInDialog(home.getString(R.string.circle_abandon_admin));
        confirm();
        assertTrue(waitForRequest("circle/resign").contains("\"id\":31"));
        // After resigning, the menu offers the report item.
        idle(300);
        click(home, R.id.circle_menu_chp);
        assertNotNull(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), home.getString(R.string.default_report)));
    }

    /** The role rule the home page and the member screens rest on. */
    @Test
    public void circleStatusFollowsMembership() {
        // No circle and an isMember of 0 or null all give VISITOR; memberType 4 has no role and
        // gives null.
        assertEquals(Constants.PeopleStatus4Group.VISITOR, CircleUtils.getCircleStatus(null));
        assertEquals(Constants.PeopleStatus4Group.VISITOR, CircleUtils.getCircleStatus(circleOf(0, 1)));
        assertEquals(Constants.PeopleStatus4Group.VISITOR, CircleUtils.getCircleStatus(circleOf(null, 1)));
        assertEquals(Constants.PeopleStatus4Group.LORD, CircleUtils.getCircleStatus(circleOf(1, 1)));
        assertEquals(Constants.PeopleStatus4Group.ADMIN, CircleUtils.getCircleStatus(circleOf(1, 2)));
        assertEquals(Constants.PeopleStatus4Group.MEMBER, CircleUtils.getCircleStatus(circleOf(1, 3)));
        assertNull(CircleUtils.getCircleStatus(circleOf(1, 4)));
    }

    /**
     * isMember is an Integer so a null membership can be tested.
     */
    private static Circle circleOf(Integer isMember, int memberType) {
        Circle circle = new Circle();
        circle.setIsMember(isMember);
        circle.setMemberType(memberType);
        return circle;
    }

    /** The manage button on the member row of the person named. */
    private View operateOn(Activity members, String name) {
        // Lets pending scrolls and layout settle before the list is searched.
        idle(50);
        // Climbs five parents from Lin's name to reach the members' RecyclerView.
        RecyclerView list = (RecyclerView) findText(members.getWindow().getDecorView(), "Lin").getParent().getParent()
                .getParent().getParent().getParent();
        // Up to 20 scrolls of half the list's height, stopping once the name is laid out.
        for (int i = 0; i < 20 && findText(list, name) == null; i++) {
            list.scrollBy(0, list.getHeight() / 2);
            idle(50);
        }
        View row = findText(list, name);
        // Climbs from the name to the first ancestor that holds a manage button, the member's row.
        while (row.findViewById(R.id.operate_cm) == null) {
            row = (View) row.getParent();
        }
        return row.findViewById(R.id.operate_cm);
    }

    /** The members of a circle under one first letter, picked from the letter bar. */
    @Test
    public void findCircleMembersByLetter() throws Exception {
        CircleMemberActivity members = members(circleHome(signedIn(), 1, 1));
        // Switches the member list to letter order, which shows the letter bar.
        click(findText(members.getWindow().getDecorView(), members.getString(R.string.listview_tab_sort_letter)));
        idle(20);
        // The middle of T, the 21st of the 28 letters drawn between the bar's 10dp paddings.
        View bar = members.findViewById(R.id.horizontal_sidebar);
        int pad = DisplayUtil.dip2px(10);
        // The bar holds 28 letters in its width minus both paddings. T is the 21st, so its middle
        // is 20.5 cells in: with width 720 px and padding 20 px, x = 20 + 20.5 × 680 / 28 ≈ 517.9.
        float x = pad + 20.5f * (bar.getWidth() - 2 * pad) / 28;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 5, 0));
        // String.valueOf keeps the check from failing on a null body before the first member
        // request.
        waitFor("the members under T", () -> String.valueOf(api.lastBody("circle/members")).contains("\"letter\":\"T\""));
    }

    /** Opens the circle's members from its home page and waits for them to show. */
    private CircleMemberActivity members(CircleHomePageActivity home) {
        // The member row opens the member screen, which is returned once Lin's name is shown.
        clickInList((ListView) home.findViewById(R.id.content_chp).findViewById(android.R.id.list), R.id.ll_member);
        CircleMemberActivity members = follow(home, CircleMemberActivity.class);
        View page = members.getWindow().getDecorView();
        waitFor("the members", () -> findText(page, "Lin") != null);
        return members;
    }

    /** Scrolls the list down as a user does until a view with the id shows, and taps it. */
    private void clickInList(ListView list, int id) {
        // Tries up to 20 times; findViewById finds only rows that are laid out.
        for (int i = 0; i < 20; i++) {
            View view = list.findViewById(id);
            if (view != null) {
                click(view);
                return;
            }
            // Moving the selection to the last visible row scrolls the list down to reveal the
            // next rows.
            list.setSelection(list.getLastVisiblePosition());
            idle(50);
        }
        // Names the id's resource entry, so a failure says which view was never found.
        fail("no view " + list.getResources().getResourceEntryName(id) + " in the list");
    }
}
