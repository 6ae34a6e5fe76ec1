/*
 * Base class for tests that run the whole app in Robolectric against a local API server. Before
 * each test it starts api in a temporary folder, points every ServerConfig host at it and mounts
 * the storage card. Because the application is created lazily, all of this happens before the app
 * first reads those values. Later steps run the paused main looper while sleeping real time, so
 * Volley's and the app's own threads can deliver. The helpers then act as a user does: starting,
 * following and finishing screens, tapping views, rows and dialog items, typing, and handing
 * results back. After each test it finishes the started screens, clears static animation state and
 * system properties, and stops api.
 */
package com.valvira.m.matchu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsanor.business.im.core.ChatManager;
import com.norsanor.business.im.model.SendBody;
import com.norsanor.business.login.activity.LoginGuideActivity;
import com.norsanor.business.new4.MainActivity;
import com.norsanor.business.userinfo.activity.MeActivity;
import com.norsanor.component.thirdplat.pickerview.lib.WheelView;
import com.norsanor.sdk.utils.JsonUtil;
import com.valvira.m.matchu.activity.CutImageShapeActivity;
import com.valvira.m.matchu.activity.LocalAlbumActivity;
import com.valvira.m.matchu.activity.SplashActivity;
import com.valvira.m.matchu.activity.TextEditSimpleActivity;
import com.valvira.m.matchu.bean.People;
import com.valvira.m.matchu.http.CookieUtil;
import com.valvira.m.matchu.http.ServerConfig;
import com.valvira.m.matchu.util.AppVersionUtil;
import com.valvira.m.matchu.util.WriteUserToLoaclUtil;
import com.valvira.m.matchu.view.IProgressBar;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import standin.ApiStandIn;
import sun.misc.Unsafe;

/**
 * Runs the app in Robolectric against the API stand-in on loopback: the setting that points the app's hosts at
 * this machine, real time for Volley's threads, and the steps a user takes between screens.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@LazyApplication(LazyApplication.LazyLoad.ON)
public abstract class AppTest {

    /**
     * Each test gets a fresh directory, deleted afterwards; api's files and uploads live under it.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    protected ApiStandIn api;
    protected IApplication app;
    /** The screens this test started, each with its controller. */
    protected final List<ActivityController<? extends Activity>> started = new ArrayList<>();

    @Before
    public void startStandIn() throws Exception {
        // The server is started before anything reads its address, so api.url() at the next step
        // is where it actually listens.
        api = new ApiStandIn(folder.newFolder("api")).start(0);
        // This runs before RuntimeEnvironment.getApplication() below. With LazyApplication ON,
        // that call is what creates the app, so its first reads of ServerConfig already see these
        // hosts.
        pointHostsAt(api.url());
        // The device has its storage card in, before the app starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Subclasses get their last chance to change the device or api before the app exists.
        beforeAppStarts();
        // This first access creates the application, so nothing earlier in this method may touch
        // app.
        app = (IApplication) RuntimeEnvironment.getApplication();
        // The app's handler ends the process; a test prints the exception instead.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> e.printStackTrace());
    }

    @After
    public void stopStandIn() {
        // Only screens started through start() are listed here; finishing them lets their teardown
        // run during the idle that follows.
        for (ActivityController<? extends Activity> controller : started) {
            if (!controller.get().isDestroyed()) {
                controller.get().finish();
            }
        }
        idle(50);
        // nineoldandroids keeps its running animations in static lists: one left running would make the next test's
        // animations wait for a frame message that the looper's reset dropped.
        com.nineoldandroids.animation.ValueAnimator.clearAllAnimations();
        // api is stopped only after that idle, so requests sent by the finishing screens still
        // reach it.
        api.stop();
    }

    /** The outcomes a test gave the sign-in and share stand-ins in system properties end with the test. */
    @After
    public void clearStandInOutcomes() {
        // stringPropertyNames returns a set that is not backed by the properties, so clearing
        // entries while streaming it is allowed; only names starting with "standin." are removed.
        System.getProperties().stringPropertyNames().stream().filter(name -> name.startsWith("standin."))
                .forEach(System::clearProperty);
    }

    /** What a test puts in place on the device or the stand-in before the application is created. */
    protected void beforeAppStarts() throws Exception {
    }

    /** The one setting that points the app's hosts (API, image host, web pages, Qiniu uploads, WeChat's open API and chat) at this machine. */
    public static void pointHostsAt(String url) {
        // The web, image, upload and open-API hosts all take the same base URL, since one server
        // on this machine answers all of them.
        ServerConfig.WSHOSTNAME = url;
        ServerConfig.MULHOSTNAME = url;
        ServerConfig.WEBHOSTNAME = url;
        ServerConfig.QNUPHOSTNAME = url;
        ServerConfig.WXAPIHOSTNAME = url;
        // The chat host takes the bare loopback address rather than the URL, because chat goes to
        // a separate server on this machine.
        ServerConfig.IMHOSTNAME = "127.0.0.1";
    }

    /** Runs the main looper for {@code millis} of clock time, letting real threads (Volley's, the app's) deliver. */
    protected void idle(long millis) {
        // Each 10 ms step advances the looper's clock by 10 ms and then sleeps 2 ms of real time.
        // For example, idle(50) is 5 steps: 50 ms of looper time and about 10 ms of real sleep.
        for (long t = 0; t < millis; t += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            sleep(2);
        }
        // A final idle runs whatever those steps posted that is already due.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, failing after ten seconds. */
    protected void waitFor(String what, BooleanSupplier condition) {
        // The deadline is measured in real time, not looper time, so a slow background thread
        // cannot make the wait last forever.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            // The check sits inside the loop, so a condition that never holds fails the test with
            // the reason named.
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            sleep(5);
        }
        // Work posted by whatever made the condition true runs before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the stand-in has received a request for the path, and returns its body. */
    protected String waitForRequest(String path) {
        // If the path was requested more than once, the most recent body is returned.
        waitFor("a request to " + path, () -> api.lastBody(path) != null);
        return api.lastBody(path);
    }

    /** Starts an activity as an intent from another screen (or the launcher) starts it, through resume. */
    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the screen through create, start, post-create and resume and makes it
        // visible; recording the controller lets teardown finish it.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        idle(20);
        return controller.get();
    }

    /** Follows the next activity that {@code from} started: checks its class and starts it with (a parcelled copy of) that intent. */
    protected <T extends Activity> T follow(Activity from, Class<T> expected) {
        // The parcelled copy puts the extras through serialization, so an extra that cannot be
        // parcelled fails here as it would on a device.
        return start(expected, parcelled(started(from, expected)));
    }

    /** The next intent that {@code from} started, once it has, checked to open {@code expected}. */
    protected Intent started(Activity from, Class<?> expected) {
        waitFor("an activity started from " + from.getClass().getSimpleName(),
                () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Only the class name is compared, so an intent started for a different screen fails with
        // both names in the message.
        assertTrue("started " + intent.getComponent() + ", not " + expected.getName(),
                intent.getComponent().getClassName().equals(expected.getName()));
        return intent;
    }

    /** A copy of the intent through a Parcel, as the system hands intents and results between screens. */
    protected static Intent parcelled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        try {
            intent.writeToParcel(parcel, 0);
            // The write leaves the position at the end, so it is rewound before the intent is read
            // back.
            parcel.setDataPosition(0);
            return Intent.CREATOR.createFromParcel(parcel);
        } finally {
            // The parcel goes back to the pool whether the read succeeds or throws.
            parcel.recycle();
        }
    }

    /** Clicks a view as a user's tap does, then lets the main looper run. */
    protected void click(View view) {
        // performClick returns false when no listener is set, so a tap on a dead view fails the
        // test instead of passing silently.
        assertTrue(view + " is not clickable", view.performClick());
        idle(20);
    }

    protected void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    protected void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** The text of the last toast shown, or null. */
    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The first view under {@code root} whose text is {@code text}, or null. */
    protected static View findText(View root, String text) {
        // contentEquals compares the displayed CharSequence, spans and all, with the plain string.
        // The search is depth-first in child order, so the earliest match wins.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Robolectric runs every test in one process, where a device starts a new one: a static field of the app's (a
     * final one too) that holds an earlier test's object is set to this test's value.
     */
    protected static void renew(Class<?> type, String name, Object value) throws Exception {
        // getDeclaredField finds only fields declared on type itself, not inherited ones.
        Field field = type.getDeclaredField(name);
        Field theUnsafe = Unsafe.class.getDeclaredField("theUnsafe");
        theUnsafe.setAccessible(true);
        Unsafe unsafe = (Unsafe) theUnsafe.get(null);
        // Field.set refuses a static final field, so the value is written directly at the field's
        // static base and offset.
        unsafe.putObject(unsafe.staticFieldBase(field), unsafe.staticFieldOffset(field), value);
    }

    /** The task the device shows in front: the app's, or another app's (the home screen's). */
    protected void inFront(boolean ours) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // Only the package decides whose task is in front; the activity class name is never
        // compared.
        task.topActivity = new ComponentName(ours ? app.getPackageName() : "com.android.launcher", "Top");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    /** The splash screen, as the launcher starts it. */
    protected SplashActivity fromLauncher() {
        // This is the intent the launcher sends, so the splash screen takes its cold-start path.
        return start(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    /** User 7, Lin, with a phone. */
    protected static People lin() {
        People me = new People();
        me.setId(7L);
        me.setUid(7L);
        me.setNickname("Lin");
        me.setSex(1);
        me.setPhone("13800000007");
        return me;
    }

    /** User {@code id} of the tests ("Me" and the id), with a chat account of its own (prosody's, "pw" and the id). */
    protected static People user(long id, String phone) {
        People me = new People();
        me.setId(id);
        me.setUid(id);
        me.setNickname("Me" + id);
        me.setSex(0);
        me.setPhone(phone);
        // The password and the domain "localhost" match what chatUser registers and connects to,
        // so the app can log in as this user's chat account.
        me.setPassword("pw" + id);
        me.setDomain("localhost");
        return me;
    }

    /** A user signed in earlier: the stored row (under the phone, or the id without one), a session cookie, this version run. */
    protected static void signedInEarlier(People me) {
        // The row is keyed by the phone when there is one: user(9, null) is keyed "9", and user 7
        // here is keyed by its phone.
        WriteUserToLoaclUtil.writeToLocal(me, me.getPhone() != null ? me.getPhone() : String.valueOf(me.getId()));
        // For user 7 the cookie is "sid=s7".
        CookieUtil.storeSetCookie("sid=s" + me.getId());
        // The current version is recorded as already run.
        AppVersionUtil.writeNowVersion2SP();
    }

    /** That user opens the app from the launcher and gets the main screen. */
    protected MainActivity signedIn(People me) {
        signedInEarlier(me);
        // The stored user must exist before the launcher starts the splash screen, which decides
        // between the main screen and the guide.
        return follow(fromLauncher(), MainActivity.class);
    }

    /** From the launcher to the login guide (no stored user). */
    protected LoginGuideActivity openGuide() {
        return follow(fromLauncher(), LoginGuideActivity.class);
    }

    /** From the launcher to the main screen as the guest (a user's JSON) that the server registers for the device. */
    protected MainActivity openMainAsGuest(String guest) throws IOException {
        // The reply is queued before the guide opens, since tapping activity_go_main sends the
        // register request. The guest's JSON is wrapped in an array under result.
        api.reply("user/registByDevice", "{\"code\":0,\"result\":[" + guest + "]}");
        LoginGuideActivity guide = openGuide();
        click(guide, R.id.activity_go_main);
        return follow(guide, MainActivity.class);
    }

    /** The main screen's "我" on the bottom bar: the Me screen. */
    protected MeActivity openMe(MainActivity main) {
        // The tab starts the Me screen as a separate activity, which follow then picks up.
        click(main, R.id.main_tab_me);
        return follow(main, MeActivity.class);
    }

    /** Types into the text editor that {@code from} has just opened, and saves. */
    protected TextEditSimpleActivity saveInEditor(Activity from, String text) {
        // The editor is the screen from just opened; typing goes into its pepople_edit_box.
        TextEditSimpleActivity editor = follow(from, TextEditSimpleActivity.class);
        type(editor, R.id.pepople_edit_box, text);
        // header_bt_right saves; the caller hands the editor's result back with handBack.
        click(editor, R.id.header_bt_right);
        return editor;
    }

    /** Hands the result of {@code child}, once it has finished, back to {@code parent} as the system does. */
    protected void handBack(Activity parent, Activity child) {
        waitFor(child.getClass().getSimpleName() + " to finish", child::isFinishing);
        // The child's own intent is passed as the request it answers, along with the result code
        // and data the child set before finishing.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle(20);
    }

    /** The dialog on screen, once it shows. */
    protected Dialog dialogShowing() {
        // Checking isShowing as well skips a dialog that was created but dismissed, or not yet
        // shown.
        waitFor("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Confirms the centre dialog on screen. */
    protected void confirm() {
        // dialog_center_sure is the confirm button of the centre dialog.
        click(dialogShowing().findViewById(R.id.dialog_center_sure));
    }

    /** Taps the item showing {@code text} in the latest dialog or action sheet, once it shows there. */
    protected void clickInDialog(String text) {
        // The short idle lets a sheet that is just opening be created before the search starts.
        idle(50);
        waitFor(text, () -> ShadowDialog.getLatestDialog() != null
                && findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null);
        click(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text));
    }

    /** Waits for the text on the activity's screen and taps the list row that holds it. */
    protected void clickRow(Activity activity, String text) {
        View root = activity.getWindow().getDecorView();
        // The row is found by its text, then its clickable part is tapped.
        waitFor(text, () -> findText(root, text) != null);
        click(clickable(rowOf(findText(root, text))));
    }

    /** The list row that holds the view. */
    protected static View rowOf(View view) {
        // The view must sit inside a RecyclerView; the climb stops at the direct child of the
        // list, which is the row.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The view itself, or the first view under it, that a click does something on. */
    protected static View clickable(View view) {
        // A view with a listener, or a leaf, is returned as it is.
        if (view.hasOnClickListeners() || !(view instanceof ViewGroup)) {
            return view;
        }
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            View found = clickable(((ViewGroup) view).getChildAt(i));
            // A recursive call may return a leaf without a listener, so each result is checked
            // before it is taken.
            if (found.hasOnClickListeners()) {
                return found;
            }
        }
        // With no listener anywhere below, the view itself comes back, and click then fails on it.
        return view;
    }

    /** Types into a field as a user does: the field takes the focus first. */
    protected void enter(Activity activity, int id, String text) {
        // Focus is set first, so code that reads the activity's current focus sees this field
        // while the text changes.
        shadowOf(activity).setCurrentFocus(activity.findViewById(id));
        type(activity, id, text);
    }

    /** The text of the view {@code id} on the activity. */
    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The upload the screen started has ended: its loading bar (laid over the content) is hidden again. */
    protected static boolean uploaded(Activity activity) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // This relies on the loading bar being the last child of the content view; with any other
        // view there, the answer is false.
        View last = content.getChildAt(content.getChildCount() - 1);
        return last instanceof IProgressBar && last.getVisibility() != View.VISIBLE;
    }

    /** A photo the device's camera left on the storage card, under DCIM. */
    protected static File photo(String name, int width, int height) throws IOException {
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name);
        // mkdirs creates DCIM when the card is empty; the blank bitmap is saved as a JPEG at
        // quality 90.
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return photo;
    }

    /** The album that {@code from} opened hands back the photo, and the crop screen that follows takes it whole. */
    protected void pickAndCrop(Activity from, File photo) {
        Intent album = shadowOf(from).getNextStartedActivity();
        assertEquals(LocalAlbumActivity.class.getName(), album.getComponent().getClassName());
        // The photo's path goes back in the BACKIMAGENAME extra with result code 103.
        shadowOf(from).receiveResult(album, 103, new Intent().putExtra(LocalAlbumActivity.BACKIMAGENAME, photo.getPath()));
        CutImageShapeActivity crop = follow(from, CutImageShapeActivity.class);
        // The crop screen loads the photo asynchronously, so the image is waited for before it is
        // confirmed.
        waitFor("the photo to load", () -> ((ImageView) crop.findViewById(R.id.cutshape_img)).getDrawable() != null);
        click(crop, R.id.header_bt_right);
        handBack(from, crop);
    }

    /** On the city list: 北京, then its district 东城区 on the wheel that it opens. */
    protected void pickDongcheng(Activity citySelect) {
        ExpandableListView cities = citySelect.findViewById(R.id.activity_city_select_elv_list);
        waitFor("the cities", () -> findText(cities, "北京") != null);
        View beijing = findText(cities, "北京");
        // The climb stops at the direct child of the list, the group row for 北京.
        while (beijing.getParent() != cities) {
            beijing = (View) beijing.getParent();
        }
        // The position is the child's index plus the first visible position: a third child with
        // position 4 first on screen is item 6.
        cities.performItemClick(beijing, cities.indexOfChild(beijing) + cities.getFirstVisiblePosition(), 0);
        idle(20);
        Dialog districts = ShadowDialog.getLatestDialog();
        WheelView district = districts.findViewById(R.id.district_list);
        // The loop does not stop at a match, so the last item reading 东城区 is the one selected.
        for (int i = 0; i < district.getAdapter().getItemsCount(); i++) {
            if ("东城区".equals(district.getAdapter().getItem(i))) {
                district.setCurrentItem(i);
            }
        }
        // btnSubmit confirms the wheel's selection and closes the district dialog.
        click(districts.findViewById(R.id.btnSubmit));
    }

    /**
     * A user of the chat server (prosody on 127.0.0.1:26222, host "localhost", started if it is down), made by
     * in-band registration (kept from earlier runs) and logged in.
     */
    protected static XMPPConnection chatUser(long id) throws Exception {
        // A refused connection is taken as the chat server being down; the probe socket is closed
        // by the try-with-resources.
        try (Socket up = new Socket("127.0.0.1", 26222)) {
            // the chat server runs
        } catch (IOException down) {
            // The start script is run and waited for before the connection is attempted.
            new ProcessBuilder("stubs/prosody/prosody.sh", "start").inheritIO().start().waitFor();
        }
        XMPPConnection connection = new XMPPConnection(new ConnectionConfiguration("127.0.0.1", 26222, "localhost"));
        connection.connect();
        try {
            // The account is registered with the same "pw" plus id password that user() gives.
            connection.getAccountManager().createAccount(String.valueOf(id), "pw" + id);
        } catch (XMPPException exists) {
            // registered by an earlier run
        }
        // The login uses that password whether the account was just made or already existed.
        connection.login(String.valueOf(id), "pw" + id);
        return connection;
    }

    /** The app's chat connection once it is logged in, as ChatManager hands it to its callers. */
    protected XMPPConnection appConnection() {
        // A one-element array lets the callback hand its connection to this method.
        XMPPConnection[] connection = new XMPPConnection[1];
        ChatManager.openConnection(opened -> connection[0] = opened);
        waitFor("the app's chat connection", () -> connection[0] != null);
        return connection[0];
    }

    /** The next message of this app (a JSON body) that a chat user gets from the inbox, waiting while the app runs. */
    protected SendBody nextMessage(Supplier<Packet> inbox) {
        SendBody[] got = new SendBody[1];
        waitFor("a chat message", () -> {
            // Each poll takes one packet; anything that is not a Message with a body, null
            // included, is dropped and the wait goes on.
            Packet packet = inbox.get();
            if (packet instanceof Message && ((Message) packet).getBody() != null) {
                // The body is parsed as JSON into SendBody; a result of null keeps the wait going.
                got[0] = JsonUtil.httpFormat(((Message) packet).getBody(), SendBody.class);
            }
            return got[0] != null;
        });
        return got[0];
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // The interrupt flag is set again so callers can still see it.
            Thread.currentThread().interrupt();
        }
    }
}
