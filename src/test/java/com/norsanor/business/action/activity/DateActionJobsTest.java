/*
 * Robolectric tests that drive a date action's detail screen after reaching it from the Me
 * screen's date list. Each test first stubs server replies by request path, then signs in and
 * navigates. It then taps views and waits on the request bodies, button labels, toasts and started
 * activities that follow.
 */
package com.norsanor.business.action.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.norsanor.business.userinfo.activity.MeActivity;
import com.norsanor.business.userinfo.activity.UserActionListActivityNew4;
import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.RelationNetworkActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

/**
 * A date action seen from the Me screen's date list, accepted or cancelled by the one invited; added to,
 * its members seen and deleted by the one who made it.
 */
public class DateActionJobsTest extends SignedInAppTest {

    /** A date action by user {@code creator}, with Lily among its members. */
    private static String date(long creator, boolean accepted) {
        // The same JSON serves as a list row and as the detail result, and `accepted` sets both
        // hasApplyed and hasAgreed. The test that expects the creator's "invite more" button
        // passes 7 and the others pass 9.
        return "{\"id\":801,\"userId\":" + creator + ",\"title\":\"Coffee at noon\",\"content\":\"By the river\","
                + "\"stageStartTime\":\"2030-05-01 12:00:00\",\"createTime\":\"2030-04-20 09:00\",\"location\":\"Beijing\","
                + "\"address\":\"River cafe\",\"feeType\":0,\"posterUrl\":\"lib/cafe.jpg\",\"status\":1,\"maxCount\":3,"
                + "\"applyCount\":2,\"agreeCount\":1,\"hasApplyed\":" + accepted + ",\"hasAgreed\":" + accepted + ","
                + "\"creator\":{\"id\":" + creator + ",\"nickname\":\"Ann\",\"sex\":2,\"imgUrl\":\"u/9.png\"},"
                + "\"memberUsers\":[{\"id\":12,\"nickname\":\"Lily\",\"imgUrl\":\"u/12.png\"}]}";
    }

    /** Me, my dates, then the date in the list. */
    private DateActionDetailActivity openFromMyDates(String date) throws Exception {
        // Both replies are registered before navigating, because opening the list and the detail
        // sends these requests.
        api.reply("activity/date/list", "{\"code\":0,\"count\":1,\"result\":[" + date + "]}");
        api.reply("activity/date/detail", "{\"code\":0,\"result\":" + date + "}");
        MeActivity me = openMe(openMain());
        click(me, R.id.user_mini_active);
        UserActionListActivityNew4 dates = follow(me, UserActionListActivityNew4.class);
        clickRow(dates, "Coffee at noon");
        DateActionDetailActivity detail = follow(dates, DateActionDetailActivity.class);
        // The detail loads asynchronously, so returning only once the title shows keeps later taps
        // from racing the load.
        waitFor("the detail", () -> "Coffee at noon".equals(text(detail, R.id.date_action_detail_title_tv)));
        return detail;
    }

    @Test
    public void viewDateActionAndAcceptOrCancel() throws Exception {
        signIn();
        DateActionDetailActivity detail = openFromMyDates(date(9, false));
        // The detail request carries id 801, taken from the row that was tapped.
        assertTrue(api.lastBody("activity/date/detail").contains("\"id\":801"));
        assertEquals("赴约", text(detail, R.id.date_action_detail_bottom_right_tv));

        click(detail, R.id.date_action_detail_bottom_right_tv);
        // Accepting sends its request at once, while cancelling below first asks for confirmation
        // in a dialog.
        assertTrue(waitForRequest("activity/date/accept").contains("\"id\":801"));
        waitFor("accepted", () -> "取消赴约".equals(text(detail, R.id.date_action_detail_bottom_right_tv)));
        assertEquals("赴约成功!", lastToast());

        click(detail, R.id.date_action_detail_bottom_right_tv);
        clickInDialog(detail.getString(R.string.default_sure));
        assertTrue(waitForRequest("activity/date/cancelAccept").contains("\"id\":801"));
        waitFor("cancelled", () -> "赴约".equals(text(detail, R.id.date_action_detail_bottom_right_tv)));
        assertEquals("取消赴约成功！", lastToast());
    }

    @Test
    public void addressTappedWhenTheDetailFailedToLoad() throws Exception {
        signIn();
        api.reply("activity/date/list", "{\"code\":0,\"count\":1,\"result\":[" + date(9, false) + "]}");
        // The detail fails with code 500, and its msg is expected to appear as the toast.
        api.reply("activity/date/detail", "{\"code\":500,\"msg\":\"Try again later\"}");
        MeActivity me = openMe(openMain());
        click(me, R.id.user_mini_active);
        UserActionListActivityNew4 dates = follow(me, UserActionListActivityNew4.class);
        clickRow(dates, "Coffee at noon");
        DateActionDetailActivity detail = follow(dates, DateActionDetailActivity.class);
        // The address is tapped only after the failed request and its toast, so the screen has
        // handled the failure.
        waitFor("the detail asked for", () -> api.lastBody("activity/date/detail") != null);
        waitFor("the failure shown", () -> "Try again later".equals(lastToast()));
        click(detail, R.id.address_layout);
        // With no detail loaded, tapping the address starts no activity.
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    /** A phone tall enough to show the relation list's rows under its header. */
    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void addPeopleSeeMembersAndDeleteMyDateAction() throws Exception {
        signIn();
        // Mia (id 15) is the one relation offered, and Lily is the one member returned.
        api.reply("user/getRelatedUsers", "{\"code\":0,\"count\":1,\"result\":[{\"id\":15,\"nickname\":\"Mia\",\"sex\":2,\"imgUrl\":\"u/15.png\"}]}");
        api.reply("activity/date/members", "{\"code\":0,\"count\":1,\"result\":[{\"id\":12,\"nickname\":\"Lily\",\"sex\":2,\"imgUrl\":\"u/12.png\"}]}");
        // This test passes creator 7, so the screen shows the creator's actions.
        DateActionDetailActivity detail = openFromMyDates(date(7, false));
        assertEquals("邀请更多", text(detail, R.id.date_action_detail_bottom_left_tv));

        click(detail, R.id.date_action_detail_bottom_left_tv);
        RelationNetworkActivity relations = follow(detail, RelationNetworkActivity.class);
        clickRow(relations, "Mia");
        click(relations, R.id.header_bt_right);
        // addUsers is awaited only after the relation list hands its result back, so the request
        // follows the selection.
        handBack(detail, relations);
        String added = waitForRequest("activity/date/addUsers");
        // The single chosen id is sent as the string "15". Passing `added` as the message shows
        // the body if the check fails.
        assertTrue(added, added.contains("\"userIds\":\"15\"") && added.contains("\"id\":801"));
        waitFor("invited", () -> "邀请成功!".equals(lastToast()));

        // The "more" link is looked up inside the members layout, since the same text appears
        // elsewhere on the screen.
        click(findText(detail.findViewById(R.id.item_public_action_detail_members_layout), detail.getString(R.string.default_more)));
        DateActionMembersAty members = follow(detail, DateActionMembersAty.class);
        // The members arrive asynchronously, so the whole window is searched once they load.
        View memberRoot = members.getWindow().getDecorView();
        waitFor("the members", () -> findText(memberRoot, "Lily") != null);
        assertTrue(api.lastBody("activity/date/members").contains("\"id\":801"));

        // Deleting takes two dialogs in order: picking delete from the menu, then confirming it.
        click(detail, R.id.date_action_detail_more_tv);
        clickInDialog(detail.getString(R.string.default_delete));
        clickInDialog(detail.getString(R.string.default_sure));
        assertTrue(waitForRequest("activity/date/delete").contains("\"id\":801"));
        // A successful delete closes the detail screen.
        waitFor("the detail closed", detail::isFinishing);
    }
}
