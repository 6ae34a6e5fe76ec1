/*
 * Drives the organizer's side of the notification lists through the UI. openReminds walks from the
 * main screen through Me and the notification hub into one list. Each test registers the JSON
 * reply for setting/getUserRemindPage before the list opens, so the first page load finds rows.
 * Rows are found by view tags built from the reminder id: clicking the r_ tag approves at once,
 * and clicking the l_ tag opens InputRejectActivity. Each decision is checked in the last body
 * posted to setting/operateUserRemind, and then in the row's changed text or visibility.
 */
package com.norsanor.business.remind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.norsanor.business.action.activity.InputRejectActivity;
import com.norsanor.business.action.activity.SignedInAppTest;
import com.norsanor.business.remind.activity.RemindActivity;
import com.norsanor.business.remind.activity.RemindDetailActivity;
import com.norsanor.business.userinfo.activity.MeActivity;
import com.valvira.m.matchu.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * The organizer approves or rejects join requests and refund requests from the notification lists.
 */
public class RequestDecisionJobsTest extends SignedInAppTest {

    /** Me, the notifications, then the list behind {@code item}. */
    private RemindDetailActivity openReminds(int item) {
        // openReminds does not sign in, so callers must call signIn first; openMe starts from the
        // main screen that openMain returns.
        MeActivity me = openMe(openMain());
        click(me, R.id.user_reminds);
        RemindActivity reminds = follow(me, RemindActivity.class);
        // item is a view id on the hub screen and picks which list RemindDetailActivity shows; the
        // first test checks that R.id.reimnd_micro leads to a page request carrying remindType 11.
        click(reminds, item);
        return follow(reminds, RemindDetailActivity.class);
    }

    @Test
    public void approveAJoinRequest() throws Exception {
        signIn();
        // Registered before openReminds because the list asks for its first page as it opens; the
        // single row has id 61, so its views are tagged r_61.
        api.reply("setting/getUserRemindPage", "{\"code\":0,\"count\":1,\"result\":[{\"id\":61,\"actionId\":55,\"relType\":1,"
                + "\"microId\":301,\"isOperate\":0,\"title\":\"Five-a-side tonight\",\"content\":\"asks to join\","
                + "\"createTime\":\"2030-04-20 09:00:00\",\"creator\":{\"id\":12,\"nickname\":\"Lily\",\"sex\":2,\"imgUrl\":\"u/12.png\"}}]}");
        RemindDetailActivity list = openReminds(R.id.reimnd_micro);
        assertTrue(waitForRequest("setting/getUserRemindPage").contains("\"remindType\":11"));
        View root = list.getWindow().getDecorView();
        // The row is bound only after the reply arrives, so the tag is polled rather than looked
        // up once; findViewWithTag searches the whole decor view.
        waitFor("the request", () -> root.findViewWithTag("r_61") != null);
        click(root.findViewWithTag("r_61"));
        String operated = waitForRequest("setting/operateUserRemind");
        // The body is matched by substring, so member order does not matter, but each member must
        // be written exactly as the app serialises it.
        assertTrue(operated, operated.contains("\"remindId\":61") && operated.contains("\"accept\":true"));
        // The r_61 view is looked up on each poll, and it must end up showing the default_handled
        // text once the server has accepted.
        waitFor("handled", () -> list.getString(R.string.default_handled).contentEquals(((TextView) root.findViewWithTag("r_61")).getText()));
        assertEquals(list.getString(R.string.default_operate_success), lastToast());
    }

    @Test
    public void seeTheOrderAndRejectOrApproveRefundRequests() throws Exception {
        signIn();
        // Shared member text for two rows that differ only in id, so rows 71 and 72 both point at
        // order 2030001.
        String refund = "\"actionId\":40,\"relType\":9,\"orderId\":2030001,\"isOperate\":0,\"content\":\"Rained off\","
                + "\"createTime\":\"2030-04-20 09:00:00\",\"creator\":{\"id\":12,\"nickname\":\"Lily\",\"sex\":2,\"imgUrl\":\"u/12.png\"}";
        api.reply("setting/getUserRemindPage", "{\"code\":0,\"count\":2,\"result\":[{\"id\":71," + refund + "},{\"id\":72," + refund + "}]}");
        // The order reply must be in place before the popup is opened; its address, North gate, is
        // the text the popup check waits for.
        api.reply("trade/getOrderInfo", "{\"code\":0,\"result\":{\"orderId\":\"2030001\",\"orderName\":\"Hill walk\",\"status\":5,"
                + "\"totalAmount\":50.0,\"createTime\":\"2030-04-20 09:00:00\",\"orderDetails\":[{\"activityId\":501,"
                + "\"imgUrl\":\"lib/hill.jpg\",\"startTime\":\"2030-05-01 09:00:00\",\"endTime\":\"2030-05-01 18:00:00\","
                + "\"address\":\"North gate\",\"contact\":\"13900000009\"}]}}");
        RemindDetailActivity list = openReminds(R.id.reimnd_order_list);
        View root = list.getWindow().getDecorView();
        waitFor("the requests", () -> root.findViewWithTag("l_71") != null);

        // The order behind the request, in its popup.
        click(rowOf(root.findViewWithTag("l_71")).findViewById(R.id.tv_action));
        assertTrue(waitForRequest("trade/getOrderInfo").contains("2030001"));
        waitFor("the order popup", () -> ShadowDialog.getLatestDialog() != null
                && findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "North gate") != null);
        // The popup is closed before the reject step, so the next click goes to the list.
        ShadowDialog.getLatestDialog().dismiss();

        // Rejected with a reason, which is needed.
        click(root.findViewWithTag("l_71"));
        InputRejectActivity reject = follow(list, InputRejectActivity.class);
        assertEquals(reject.getString(R.string.order_num, "2030001"), text(reject, R.id.reject_order_num));
        // An empty reason is refused with the show_content_empty toast before a reason is typed.
        click(reject, R.id.submit);
        assertEquals(reject.getString(R.string.show_content_empty), lastToast());
        type(reject, R.id.reject_reason_edt, "The walk still took place");
        click(reject, R.id.submit);
        String rejected = waitForRequest("setting/operateUserRemind");
        assertTrue(rejected, rejected.contains("\"remindId\":71") && rejected.contains("\"accept\":false")
                && rejected.contains("\"note\":\"The walk still took place\""));
        waitFor("the reason page closed", reject::isFinishing);
        // A rejected row is hidden rather than relabelled: its l_71 view becomes GONE.
        waitFor("rejected", () -> root.findViewWithTag("l_71").getVisibility() == View.GONE);

        // The other one, further down the list, approved.
        ((com.valvira.m.matchu.view.recycler.PageListRecyclerLayout<?>) list.findViewById(R.id.recyclerlayout)).getRecyclerView().scrollToPosition(1);
        waitFor("the next request", () -> root.findViewWithTag("r_72") != null);
        click(root.findViewWithTag("r_72"));
        // This polls lastBody instead of calling waitForRequest, because an operate request for 71
        // already went out; the wait ends only when the last body names remindId 72.
        waitFor("approved", () -> String.valueOf(api.lastBody("setting/operateUserRemind")).contains("\"remindId\":72"));
        assertTrue(api.lastBody("setting/operateUserRemind").contains("\"accept\":true"));
        waitFor("handled", () -> list.getString(R.string.default_handled).contentEquals(((TextView) root.findViewWithTag("r_72")).getText()));
    }
}
