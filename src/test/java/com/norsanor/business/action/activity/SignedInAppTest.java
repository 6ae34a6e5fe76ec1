/*
 * Base class for the jobs that need a signed-in user. It puts a fixed user in the app, opens the
 * main screen, and serves an upload token answer. Its pickTime turns a date-picker field forward
 * by whole years, the way all the forms' times are picked.
 */
package com.norsanor.business.action.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.norsanor.business.new4.MainActivity;
import com.norsanor.component.thirdplat.pickerview.lib.WheelView;
import com.valvira.m.matchu.AppTest;
import com.valvira.m.matchu.R;
import com.valvira.m.matchu.bean.People;
import com.valvira.m.matchu.db.LocationSQLiteHelper;

import org.robolectric.shadows.ShadowDialog;

/**
 * The steps the action, date, order and show jobs share: a signed-in user on the main screen, uploads and the date
 * picker.
 */
public abstract class SignedInAppTest extends AppTest {

    /** Signs in user 7 with a phone, on a device the launch has prepared (the location database copied). */
    protected People signIn() throws Exception {
        // The location database is created before the user is set, so screens opened afterwards
        // can look places up.
        LocationSQLiteHelper.createLocationDatabase(app);
        People me = new People();
        me.setId(7L);
        me.setPhone("13800000007");
        me.setNickname("Me");
        me.setSex(1);
        app.setUser(me);
        return me;
    }

    /** The server's answer to the app's request for a Qiniu upload: the key, a token and the address files end at. */
    protected void uploadsAs(String key) throws java.io.IOException {
        // The token is built as colon-separated parts, the last being the URL-safe Base64 of a
        // JSON policy.
        String token = "ak:sig:" + java.util.Base64.getUrlEncoder().encodeToString(
                "{\"scope\":\"matchu\",\"deadline\":4102444800}".getBytes(java.nio.charset.StandardCharsets.UTF_8));
        // baseUrl points at the test server's uploads path, which is why uploaded files appear
        // under api/uploads/<key>.
        api.reply("base/qn/upToken", "{\"code\":0,\"result\":{\"key\":\"" + key + "\",\"upToken\":\"" + token
                + "\",\"baseUrl\":\"" + api.url() + "uploads\"}}");
    }

    /** The main screen, as the launcher leaves a signed-in user on it. */
    protected MainActivity openMain() {
        return start(MainActivity.class, new Intent(app, MainActivity.class));
    }

    /** Picks a time on the date picker that {@code field} opens: {@code years} years on from the one it shows. */
    protected void pickTime(Activity activity, int field, int years) {
        click(activity, field);
        Dialog picker = ShadowDialog.getLatestDialog();
        WheelView year = picker.findViewById(R.id.picker_year);
        // One wheel item is one year, so years moves the chosen year that far from the one shown
        // before confirming.
        year.setCurrentItem(year.getCurrentItem() + years);
        click(picker.findViewById(R.id.btnSubmit));
    }
}
