package com.valvira.m.matchu;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvira.m.matchu.http.ServerConfig;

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
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.ApiStandIn;

/**
 * Runs the app in Robolectric against the API stand-in on loopback: the setting that points the app's hosts at
 * this machine, real time for Volley's threads, and the steps a user takes between screens.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@LazyApplication(LazyApplication.LazyLoad.ON)
public abstract class AppTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    protected ApiStandIn api;
    protected IApplication app;
    /** Exceptions that reached the default handler of a background thread during the test. */
    protected final List<Throwable> uncaught = new ArrayList<>();
    private final List<ActivityController<? extends Activity>> started = new ArrayList<>();

    @Before
    public void startStandIn() throws Exception {
        api = new ApiStandIn(folder.newFolder("api")).start(0);
        pointHostsAt(api.url());
        // The device has its storage card in, before the app starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        beforeAppStarts();
        app = (IApplication) RuntimeEnvironment.getApplication();
        // The app's handler ends the process; a test records the exception instead.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            e.printStackTrace();
            uncaught.add(e);
        });
    }

    @After
    public void stopStandIn() {
        for (ActivityController<? extends Activity> controller : started) {
            if (!controller.get().isDestroyed()) {
                controller.get().finish();
            }
        }
        idle(50);
        api.stop();
    }

    /** What a test puts in place on the device or the stand-in before the application is created. */
    protected void beforeAppStarts() throws Exception {
    }

    /** The one setting that points the app's hosts (API, image host, web pages, Qiniu uploads, WeChat's open API and chat) at this machine. */
    public static void pointHostsAt(String url) {
        ServerConfig.WSHOSTNAME = url;
        ServerConfig.MULHOSTNAME = url;
        ServerConfig.WEBHOSTNAME = url;
        ServerConfig.QNUPHOSTNAME = url;
        ServerConfig.WXAPIHOSTNAME = url;
        ServerConfig.IMHOSTNAME = "127.0.0.1";
    }

    /** Runs the main looper for {@code millis} of clock time, letting real threads (Volley's, the app's) deliver. */
    protected void idle(long millis) {
        for (long t = 0; t < millis; t += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            sleep(2);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, failing after ten seconds. */
    protected void waitFor(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            sleep(5);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the stand-in has received a request for the path, and returns its body. */
    protected String waitForRequest(String path) {
        waitFor("a request to " + path, () -> api.lastBody(path) != null);
        return api.lastBody(path);
    }

    /** Starts an activity as an intent from another screen (or the launcher) starts it, through resume. */
    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        idle(20);
        return controller.get();
    }

    /** Follows the next activity that {@code from} started: checks its class and starts it with (a parcelled copy of) that intent. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T follow(Activity from, Class<T> expected) {
        waitFor("an activity started from " + from.getClass().getSimpleName(),
                () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = parcelled(shadowOf(from).getNextStartedActivity());
        assertTrue("started " + intent.getComponent() + ", not " + expected.getName(),
                intent.getComponent().getClassName().equals(expected.getName()));
        return start(expected, intent);
    }

    /** A copy of the intent through a Parcel, as the system hands intents and results between screens. */
    protected static Intent parcelled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        try {
            intent.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return Intent.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    /** Clicks a view as a user's tap does, then lets the main looper run. */
    protected void click(View view) {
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

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
