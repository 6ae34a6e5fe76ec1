/*
 * Runs the app from its launcher intent along the first-launch path and saves a PNG of every
 * screen it reaches. beforeAppStarts copies the resource folder launch into api under the test's
 * temporary folder. Each JSON reply is written with ${api} replaced by api.url(), and every other
 * file is copied unchanged. launch then walks the splash, login guide and main screen, waits for
 * the feed to hold items, and opens each bottom-bar tab in turn. Each activity, or the publish
 * popup's view, goes to draw, which numbers its files through shot in the order they are taken.
 */
package com.valvira.m.matchu;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.norsanor.business.im.view.activity.SearchChatActivity;
import com.norsanor.business.login.activity.LoginGuideActivity;
import com.norsanor.business.new4.MainActivity;
import com.norsanor.business.userinfo.activity.MeActivity;
import com.valvira.m.matchu.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

/**
 * The start, not one of the tests (run it with {@code mvn -B test -Dtest=LaunchApp}): the host's part. The API
 * stand-in answers from the data in {@code src/test/resources/launch/}; the launcher intent starts SplashActivity;
 * each screen that it leads to is started as the app asks, and each is drawn to {@code target/screens/}.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp extends AppTest {

    /**
     * Set in beforeAppStarts, before any draw call uses it.
     */
    private File screens;
    /**
     * Counts the screens drawn so far; draw raises it before naming each file.
     */
    private int shot;

    @Override
    protected void beforeAppStarts() throws Exception {
        // The data, copied to target/test-classes/launch: the replies as the stand-in reads them (${api} stands for
        // its address) and the files it serves.
        Path data = Paths.get(LaunchApp.class.getResource("/launch").toURI());
        // With data at target/test-classes/launch, its parent is target/test-classes and the
        // sibling is target/screens.
        screens = data.getParent().resolveSibling("screens").toFile();
        Path standIn = new File(folder.getRoot(), "api").toPath();
        try (Stream<Path> files = Files.walk(data)) {
            // A for-each loop, not Stream.forEach, lets the IOExceptions of the Files calls below
            // leave the method.
            for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                // Resolved from a string so the two paths need not share a file system provider;
                // launch/user/getMyInfo.json, for instance, becomes api/user/getMyInfo.json.
                Path to = standIn.resolve(data.relativize(file).toString());
                // The walk yields files only, so each file's parent folders must be made here.
                Files.createDirectories(to.getParent());
                // Only JSON is read as text; other files, such as images, are copied as bytes so
                // that no character decoding can alter or reject them.
                if (file.toString().endsWith(".json")) {
                    Files.writeString(to, Files.readString(file).replace("${api}", api.url()));
                } else {
                    // Without REPLACE_EXISTING this throws if the target already exists.
                    Files.copy(file, to);
                }
            }
        }
    }

    @Test
    public void launch() throws Exception {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = start(SplashActivity.class, launcher);
        draw(splash, "splash");
        // A first launch with no stored user: the login guide, then in as a guest.
        LoginGuideActivity guide = follow(splash, LoginGuideActivity.class);
        draw(guide, "login-guide");
        click(guide, R.id.activity_go_main);
        MainActivity main = follow(guide, MainActivity.class);
        // The feed fills in only after its replies arrive; drawing earlier would capture an empty
        // list.
        waitFor("the micro-action feed", () -> {
            RecyclerView list = shownList(main.getWindow().getDecorView());
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
        });
        draw(main, "main");
        // Each root on the main screen's bottom bar.
        click(main, R.id.main_tab_single);
        draw(main, "single-chats");
        click(main, R.id.main_tab_search);
        // The search tab opens a separate activity, so the screen drawn here is that activity, not
        // main.
        draw(follow(main, SearchChatActivity.class), "search");
        click(main, R.id.main_tab_group);
        draw(main, "group-chats");
        click(main, R.id.main_tab_home);
        click(main, R.id.main_tab_publish);
        // The publish menu is a PopupWindow, not an activity, so its content view is drawn on its
        // own and it is dismissed before the next tab is clicked.
        PopupWindow publish = shadowOf(app).getLatestPopupWindow();
        assertNotNull("the publish menu", publish);
        draw(publish.getContentView(), "publish");
        publish.dismiss();
        click(main, R.id.main_tab_me);
        draw(follow(main, MeActivity.class), "me");
    }

    /**
     * Searches depth-first in child order and returns the first RecyclerView whose isShown is
     * true, which also needs every ancestor visible, so lists on hidden tabs are passed over; a
     * view that is not a group ends the loop at once and gives null.
     */
    private static RecyclerView shownList(View view) {
        if (view instanceof RecyclerView && view.isShown()) {
            return (RecyclerView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = shownList(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private void draw(Activity activity, String name) throws Exception {
        draw(activity.getWindow().getDecorView(), name);
    }

    /** Lets the screen settle, draws the view into a bitmap of its size and writes it as a PNG. */
    private void draw(View view, String name) throws Exception {
        idle(500);
        screens.mkdirs();
        // createBitmap rejects a zero width or height, so a view not yet laid out gives a 1×1
        // image instead of an exception.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The pre-increment makes the first file 1-splash.png and the next 2-login-guide.png.
        File file = new File(screens, String.format("%d-%s.png", ++shot, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file);
    }
}
