/*
 * Walks the order screens through the UI against replies queued on api: the Me screen's orders
 * entry, the order list, an order's detail and the refund form. Replies are always queued before
 * the screen that asks for them opens, because each screen fetches as it starts. The refund tests
 * share openRefund and pickEvidence, which leave a picked photo handed back to the refund screen,
 * and then check what the applyRefund request carries.
 */
package com.norsanor.business.userinfo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.View;

import com.norsanor.business.action.activity.ActionOrderActivity;
import com.norsanor.business.action.activity.ApplyRefundActivity;
import com.norsanor.business.action.activity.SignedInAppTest;
import com.norsanor.business.show.DeviceMedia;
import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.LocalAlbumActivity;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;

/**
 * My orders from the Me screen, an order's detail, and a refund asked for with evidence photos.
 */
public class OrderJobsTest extends SignedInAppTest {

    /** A paid order (status 2, so it can be refunded) for the hill walk. */
    private static String order(int status) {
        // Only the status varies; the tests use 2, shown as paid with a refund button, and 6,
        // shown as refund in progress with the button hidden.
        return "{\"orderId\":\"T2030001\",\"orderName\":\"Hill walk\",\"status\":" + status + ",\"totalAmount\":50.0,"
                + "\"createTime\":\"2030-04-20 09:00:00\",\"remainTime\":0,\"orderDetails\":[{\"activityId\":501,"
                + "\"imgUrl\":\"lib/hill.jpg\",\"startTime\":\"2030-05-01 09:00:00\",\"endTime\":\"2030-05-01 18:00:00\","
                + "\"address\":\"North gate\",\"contact\":\"13900000009\",\"varCode\":\"8127\"}]}";
    }

    /** Me, my orders, then the order in the list. */
    private ActionOrderActivity openOrder() {
        // Each step waits for the screen the previous tap started, so the list is opened from the
        // Me screen instead of being started directly.
        MeActivity me = openMe(openMain());
        click(me, R.id.user_orders);
        UserOrderActivity orders = follow(me, UserOrderActivity.class);
        clickRow(orders, "Hill walk");
        return follow(orders, ActionOrderActivity.class);
    }

    /** The paid order's refund page, with a photo of the ticket in the device's Camera album. */
    private ApplyRefundActivity openRefund() throws Exception {
        // The media set-up and the photo both come before any screen opens, so the album already
        // lists Camera when it queries the device.
        DeviceMedia.install();
        File photo = new File(app.getExternalFilesDir(null), "ticket.png");
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        // A solid 64 by 48 image saved as PNG gives the album a real file that decodes.
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        DeviceMedia.addImage(photo, "Camera");
        // Queued before openOrder, since the order list is fetched when its screen opens.
        api.reply("trade/getOrderList", "{\"code\":0,\"count\":1,\"result\":[" + order(2) + "]}");
        api.reply("base/token", "{\"code\":0,\"result\":\"tk-r\"}");
        // The upload's file name is fixed here, so the refund request can later be checked for
        // refund-1.png.
        uploadsAs("refund-1.png");
        ActionOrderActivity order = openOrder();
        // On a status-2 order this button reads 申请退款 and opens the refund form.
        click(order, R.id.order_pay_btn);
        return follow(order, ApplyRefundActivity.class);
    }

    /** The first slot of the refund's evidence: a photo picked from the Camera album and handed back. */
    private void pickEvidence(ApplyRefundActivity refund) {
        android.support.v7.widget.RecyclerView photos = refund.findViewById(R.id.apply_refund_add_imgs_recycler);
        // Child 0 is the first evidence slot; its upload_img view opens the sheet that offers the
        // album.
        click(photos.getChildAt(0).findViewById(R.id.upload_img));
        clickInDialog(refund.getString(R.string.activity_bottom_dialog_album));
        LocalAlbumActivity album = follow(refund, LocalAlbumActivity.class);
        clickRow(album, "Camera");
        // The album's grid fills after the screen opens, so it is waited for before its first cell
        // is tapped.
        waitFor("the photos", () -> ((android.support.v7.widget.RecyclerView) album.findViewById(R.id.photo_gridView_id)).getChildCount() > 0);
        click(clickable(((android.support.v7.widget.RecyclerView) album.findViewById(R.id.photo_gridView_id)).getChildAt(0)));
        // header_bt_right confirms the pick and finishes the album, whose result handBack then
        // delivers to the refund screen.
        click(album, R.id.header_bt_right);
        handBack(refund, album);
    }

    @Test
    public void seeMyOrdersAndAnOrdersDetail() throws Exception {
        signIn();
        api.reply("trade/getOrderList", "{\"code\":0,\"count\":1,\"result\":[" + order(2) + "]}");
        ActionOrderActivity order = openOrder();
        // The list request carries the user's id, 7.
        assertTrue(api.lastBody("trade/getOrderList").contains("\"userId\":7"));
        assertEquals(order.getString(R.string.order_num, "T2030001"), text(order, R.id.order_num));
        assertEquals("North gate", text(order, R.id.order_action_address));
        assertEquals("已付款", text(order, R.id.order_state));
        assertEquals("申请退款", text(order, R.id.order_pay_btn));

        // Pulled down: the order is fetched again and shown as the server now has it.
        api.reply("trade/getOrderInfo", "{\"code\":0,\"result\":" + order(6) + "}");
        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) order).onRefresh();
        // Calling onRefresh directly runs the pull-down path without a swipe; the request must
        // name order T2030001.
        assertTrue(waitForRequest("trade/getOrderInfo").contains("T2030001"));
        waitFor("the order refreshed", () -> "退款中".equals(text(order, R.id.order_state)));
        // In status 6 the refund button is removed from the layout, not just disabled.
        assertEquals(View.GONE, order.findViewById(R.id.order_pay_btn).getVisibility());
    }

    @Test
    public void aRefundPhotoWhoseUploadGaveNoAddressIsNotSent() throws Exception {
        signIn();
        // The upload host answers without the file's key.
        api.reply("", "{\"hash\":\"Fq1\",\"persistentId\":null}");
        ApplyRefundActivity refund = openRefund();
        pickEvidence(refund);
        // Seeing the request only shows it was sent; the idle(500) that follows gives the reply
        // time to come back and be handled before the form is submitted.
        waitFor("the upload answered", () -> api.lastBody("") != null);
        idle(500);

        type(refund, R.id.refund_reason_edt, "The walk was rained off and moved to a day I can't come");
        click(refund, R.id.submit);
        String asked = waitForRequest("trade/applyRefund");
        // The request body is passed as the assertion's message, so a failure prints it.
        assertFalse(asked, asked.contains("\"refundImg\":\"null\""));
    }

    @Test
    public void askForARefundWithEvidencePhotos() throws Exception {
        signIn();
        ApplyRefundActivity refund = openRefund();
        assertEquals(refund.getString(R.string.order_num, "T2030001"), text(refund, R.id.refund_order_num));

        // The reason is checked first: it is needed, and at least 15 characters long.
        click(refund, R.id.submit);
        // With the reason empty, the first rule fires before anything is sent.
        assertEquals("退款原因必须！", lastToast());
        type(refund, R.id.refund_reason_edt, "Rained off");
        click(refund, R.id.submit);
        // "Rained off" is 10 characters, under the 15 the message asks for, so the length rule
        // fires once the empty rule has passed.
        assertEquals("退款原因最少15个字！", lastToast());

        // An evidence photo from the album, uploaded as it is added.
        assertEquals("comment_photo_add", app.getResources().getResourceEntryName(2130903115)); // the add slot's picture
        pickEvidence(refund);
        // getPosterUrl becomes non-empty only once the upload has answered, so submitting earlier
        // could send no photo.
        waitFor("the photo uploaded", () -> !refund.getPosterUrl().isEmpty());

        type(refund, R.id.refund_reason_edt, "The walk was rained off and moved to a day I can't come");
        click(refund, R.id.submit);
        String asked = waitForRequest("trade/applyRefund");
        // The token request names the action it is for.
        assertTrue(api.lastBody("base/token").contains("TRADE_APPLY_REFUND"));
        assertTrue(asked, asked.contains("\"orderId\":\"T2030001\"") && asked.contains("rained off")
                && asked.contains("\"refundImg\":\"refund-1.png\""));
        // api was given the folder's api directory at set-up, so the uploaded bytes land under
        // api/uploads.
        assertTrue(new File(folder.getRoot(), "api/uploads/refund-1.png").length() > 0);
        // The screen closes after a successful request, and the toast is checked once it has.
        waitFor("the refund page closed", refund::isFinishing);
        assertEquals("申请成功！", lastToast());
    }
}
