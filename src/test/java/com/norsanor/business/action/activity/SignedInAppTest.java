package com.norsanor.business.action.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.norsanor.business.new4.MainActivity;
import com.norsanor.component.thirdplat.pickerview.lib.WheelView;
import com.valvira.m.matchu.AppTest;
import com.valvira.m.matchu.R;
import com.valvira.m.matchu.bean.People;
import com.valvira.m.matchu.db.LocationSQLiteHelper;

import org.robolectric.shadows.ShadowDialog;

/**
 * The steps the action, date and order jobs share: a signed-in user on the main screen, results handed back between
 * screens, list rows, dialogs and the date picker.
 */
public abstract class SignedInAppTest extends AppTest {

    /** Signs in user 7 with a phone, on a device the launch has prepared (the location database copied). */
    protected People signIn() throws Exception {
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
        String token = "ak:sig:" + java.util.Base64.getUrlEncoder().encodeToString(
                "{\"scope\":\"matchu\",\"deadline\":4102444800}".getBytes(java.nio.charset.StandardCharsets.UTF_8));
        api.reply("base/qn/upToken", "{\"code\":0,\"result\":{\"key\":\"" + key + "\",\"upToken\":\"" + token
                + "\",\"baseUrl\":\"" + api.url() + "uploads\"}}");
    }

    /** The main screen, as the launcher leaves a signed-in user on it. */
    protected MainActivity openMain() {
        return start(MainActivity.class, new Intent(app, MainActivity.class));
    }

    /** Hands the result of {@code child}, which has finished, back to {@code parent} as the system does. */
    protected void handBack(Activity parent, Activity child) {
        waitFor(child.getClass().getSimpleName() + " to finish", child::isFinishing);
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
        idle(20);
    }

    /** Waits for the text on the activity's screen and clicks the list row that holds it. */
    protected void clickRow(Activity activity, String text) {
        View root = activity.getWindow().getDecorView();
        waitFor(text, () -> findText(root, text) != null);
        View row = findText(root, text);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        click(clickable(row));
    }

    /** The view itself, or the first view under it, that a click does something on. */
    protected static View clickable(View view) {
        if (view.hasOnClickListeners() || !(view instanceof android.view.ViewGroup)) {
            return view;
        }
        for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            View found = clickable(((android.view.ViewGroup) view).getChildAt(i));
            if (found.hasOnClickListeners()) {
                return found;
            }
        }
        return view;
    }

    /** Clicks the view showing {@code text} in the latest dialog (or action sheet). */
    protected void clickInDialog(String text) {
        waitFor(text, () -> ShadowDialog.getLatestDialog() != null
                && findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null);
        click(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text));
    }

    /** Picks a time on the date picker that {@code field} opens: {@code years} years on from the one it shows. */
    protected void pickTime(Activity activity, int field, int years) {
        click(activity, field);
        Dialog picker = ShadowDialog.getLatestDialog();
        WheelView year = picker.findViewById(R.id.picker_year);
        year.setCurrentItem(year.getCurrentItem() + years);
        click(picker.findViewById(R.id.btnSubmit));
    }

    /** The text of the view {@code id} on the activity. */
    protected static String text(Activity activity, int id) {
        return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
    }
}
