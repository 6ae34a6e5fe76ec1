/*
 * Drives the show feature end to end in Robolectric: the signed-in user's show list, a show's menu
 * actions, comments, publishing photo and video shows, drafts, sharing and picture comments. Each
 * test queues server replies with api.reply before the step that makes the request, then reads
 * what was sent with waitForRequest or api.lastBody. The static helpers walk view trees across
 * every open window, scroll RecyclerViews item by item the way a user would, and run the machine's
 * ffmpeg and ffprobe to make and measure real media files. After each test, closeScreens tears
 * down the activities in the reverse order they were started.
 */
package com.norsanor.business.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import com.norsanor.business.action.activity.SignedInAppTest;
import com.norsanor.business.circle.CircleUiHelper;
import com.norsanor.business.circle.activity.CircleActionShowListActivity;
import com.norsanor.business.new4.MainActivity;
import com.norsanor.business.show.activity.PublishShowMainActivity;
import com.norsanor.business.show.activity.PublishShowPhotoEditActivity;
import com.norsanor.business.show.activity.ShowCommentActivity;
import com.norsanor.business.show.activity.ShowCommentsListActivity;
import com.norsanor.business.show.activity.VideoCutActivity;
import com.norsanor.business.show.activity.VideoEditActivity;
import com.norsanor.business.show.bean.ShowCreater;
import com.norsanor.business.show.bean.ShowCreaterPhoto;
import com.norsanor.business.show.view.IGallery;
import com.norsanor.business.show.view.ShowCellLayout;
import com.norsanor.business.userinfo.activity.MeActivity;
import com.norsanor.business.userinfo.activity.UserDraftsActivity;
import com.norsanor.business.userinfo.activity.UserShowListActivityNew4;
import com.norsanor.component.ComponentUiHelper;
import com.norsanor.component.function.camera.activity.CameraActivity;
import com.norsanor.component.function.tags.activity.TagSubActivity;
import com.norsanor.component.ui.view.NorsanorPhotoView;
import com.norsanor.component.ui.view.NorsanorUploadImageView;
import com.norsanor.component.ui.view.UserInfoBannerView;
import com.norsanor.sdk.ffmpeg.MediaClient;
import com.norsanor.sdk.invoke.draftbox.IDraftService;
import com.norsanor.sdk.service.ServiceProxy;
import com.norsanor.sdk.service.network.UploadFileState;
import com.norsanor.sdk.utils.FileUtils;
import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.LocalAlbumActivity;
import com.valvira.m.matchu.activity.PraisedPeopleActivity;
import com.valvira.m.matchu.activity.RelationNetworkActivity;
import com.valvira.m.matchu.bean.DraftsBean;
import com.valvira.m.matchu.bean.Message;
import com.valvira.m.matchu.util.media.LocalPhotosToVideoActivity;
import com.valvira.m.matchu.util.media.LocalVideoListActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows, from the main screen's "Me" tab and publish menu. The camera's recording view loads a native
 * library of the device's; Robolectric instruments that class so that its loadLibrary is a no-op.
 */
@Config(instrumentedPackages = "com.norsanor.component.ui.view.NorsanorSurfaceView")
public class ShowJobsTest extends SignedInAppTest {

    /**
     * The other user, id 9. It is the creator inside PHOTO_SHOW and is reused wherever the server
     * returns a liker, a friend or a comment author.
     */
    static final String ANN = "{\"id\":9,\"nickname\":\"Ann\",\"sex\":2,\"imgUrl\":\"ann.jpg\",\"relationState\":0}";
    /**
     * Show 301 belongs to user 9, not to the signed-in user 7, so its menu offers a report. It
     * carries one photo, which is what tapPhoto taps in the circle tests.
     */
    static final String PHOTO_SHOW = "{\"id\":301,\"userId\":9,\"type\":2,\"content\":\"Sunset at the pier\","
            + "\"createTime\":\"2030-05-01 09:00:00\",\"commentCount\":1,\"forwardNum\":0,\"hasPraised\":false,"
            + "\"hasCollected\":false,\"creator\":" + ANN + ",\"photos\":[{\"imgUrl\":\"p1.jpg\"}]}";
    /**
     * Show 302 has userId 7, the same id the mineTopic request carries, so it counts as the user's
     * own show and is the one the delete step removes.
     */
    static final String MY_SHOW = "{\"id\":302,\"userId\":7,\"type\":2,\"content\":\"My breakfast\","
            + "\"createTime\":\"2030-05-02 08:00:00\",\"commentCount\":0,\"forwardNum\":0,\"hasPraised\":false,"
            + "\"hasCollected\":false,\"creator\":{\"id\":7,\"nickname\":\"Me\",\"sex\":1,\"imgUrl\":\"me.jpg\"},"
            + "\"photos\":[{\"imgUrl\":\"p2.jpg\"}]}";

    /**
     * Closes the screens a test opened, through onDestroy, as Android does when they finish: their
     * EventBus subscriptions end with them and don't reach the next test's screens.
     */
    @After
    public void closeScreens() {
        // Walks from the newest controller back to the oldest, so a screen on top is destroyed
        // before the screen under it.
        for (int i = started.size() - 1; i >= 0; i--) {
            // Skips controllers that are already destroyed, such as the edit screen that
            // leavingTheEditBeforeItsCopyIsMadeKeepsThePhoto destroys itself.
            if (!started.get(i).get().isDestroyed()) {
                // Runs the lifecycle steps in Android's order, so each screen's onPause and onStop
                // run before onDestroy.
                started.get(i).pause().stop().destroy();
            }
        }
    }

    /** Main screen -> Me -> my shows. */
    private UserShowListActivityNew4 myShows() {
        MeActivity me = openMe(openMain());
        // The Me screen's show entry opens the list; follow then returns the activity that this
        // tap started.
        click(me, R.id.user_show);
        return follow(me, UserShowListActivityNew4.class);
    }

    /** The main screen's publish menu, its show item: the publish screen, which opens the camera. */
    private PublishShowMainActivity publishShow(MainActivity main) {
        // The publish tab opens a popup, not a screen, so its item is found with onScreen, which
        // searches every window and not only the main activity's.
        click(main, R.id.main_tab_publish);
        click(onScreen(R.id.pop_publish_pic_tv));
        return follow(main, PublishShowMainActivity.class);
    }

    /** The camera's video mode, its button for the device's own files, and the choice {@code choice} it offers. */
    private void fromDevice(CameraActivity camera, int choice) {
        idle(300); // the camera settles in photo mode first
        click(camera, R.id.act_camera_change_model);
        click(camera, R.id.act_camera_local_video);
        // The choice is a string resource. Its text is looked up through the camera and matched in
        // the newest window that shows it, which is the chooser the previous tap opened.
        click(onScreen(camera.getString(choice)));
    }

    /**
     * A pre-order, depth-first search that adds each view that is an instance of type. It goes
     * into a matching ViewGroup only when type is View, so for other types a match's own subtree
     * is not searched. For example, collecting View.class gathers every view under v, while
     * collecting RecyclerView.class stops at the first list on each branch and skips any lists
     * nested inside it.
     */
    static <T extends View> void collect(View v, List<T> out, Class<T> type) {
        if (type.isInstance(v)) {
            out.add(type.cast(v));
        }
        // Without the type == View.class check, near could never collect the children of a
        // ViewGroup, because every ViewGroup is itself a View.
        if (v instanceof ViewGroup && (type == View.class || !type.isInstance(v))) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out, type);
            }
        }
    }

    /** The cell that shows the show, scrolling the lists to it as a user does; null when they hold none. */
    static ShowCellLayout cellOf(Activity activity, long showId) {
        // Gathers the outermost lists of the whole window, and only those, because collect does
        // not go inside a list it has matched.
        List<RecyclerView> lists = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), lists, RecyclerView.class);
        for (RecyclerView list : lists) {
            // Pass -1 checks the list as it is already laid out, with no scrolling. Later passes
            // scroll to each adapter position in turn. The item count is read again on every pass,
            // and a list with no adapter is skipped.
            for (int i = -1; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
                if (i >= 0) {
                    list.scrollToPosition(i);
                    // Scrolling only posts the new layout, so the main looper is run until idle
                    // before the children are read.
                    shadowOf(Looper.getMainLooper()).idle();
                }
                List<ShowCellLayout> cells = new ArrayList<>();
                collect(list, cells, ShowCellLayout.class);
                for (ShowCellLayout cell : cells) {
                    // isShown leaves out cells that are detached or hidden but still hold a show;
                    // getShow can be null for a cell that has not been bound yet.
                    if (cell.isShown() && cell.getShow() != null && cell.getShow().getId() == showId) {
                        return cell;
                    }
                }
            }
        }
        // Null only after every list has been scrolled through to its last position.
        return null;
    }

    /** The shown view with the text, scrolling the screen's lists to it as a user does; null when none holds it. */
    static View revealText(Activity activity, String text) {
        List<RecyclerView> lists = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), lists, RecyclerView.class);
        for (RecyclerView list : lists) {
            // Unlike cellOf, this also skips lists that are not shown, so a list on a hidden tab
            // or page is never scrolled.
            for (int i = -1; list.isShown() && list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
                if (i >= 0) {
                    list.scrollToPosition(i);
                    shadowOf(Looper.getMainLooper()).idle();
                }
                // Searches the list's current children for the text at each scroll position; found
                // must also be shown before it counts.
                View found = findText(list, text);
                if (found != null && found.isShown()) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Opens the cell's "more" menu and taps the item with the given label. */
    private void menu(ShowCellLayout cell, int label) {
        // The cell's "more" button opens a dialog, and clickInDialog taps the item whose text
        // matches the label's string.
        click(cell.findViewById(R.id.show_cell_more_ope));
        clickInDialog(cell.getContext().getString(label));
    }

    @Test
    public void browseUsersShows() throws Exception {
        signIn();
        api.reply("topic/mineTopic", "{\"code\":0,\"count\":1,\"result\":[" + PHOTO_SHOW + "]}");
        UserShowListActivityNew4 list = myShows();
        // The whole body is compared, key order included: the first page of 20 shows for user 7.
        assertEquals("{\"filter\":1,\"pageSize\":20,\"sort\":0,\"userId\":7,\"pageNum\":1}", waitForRequest("topic/mineTopic"));
        waitFor("the show", () -> cellOf(list, 301) != null);
        // The creator's nickname comes from the embedded ANN object, so this checks that the cell
        // shows the nested user and not only the show's own fields.
        assertNotNull(findText(cellOf(list, 301), "Ann"));
    }

    @Test
    public void likeForwardCollectReportDeleteOrCloseCommentsOnAShow() throws Exception {
        signIn();
        api.reply("topic/mineTopic", "{\"code\":0,\"count\":2,\"result\":[" + PHOTO_SHOW + "," + MY_SHOW + "]}");
        UserShowListActivityNew4 list = myShows();
        // Both cells are needed. cellOf scrolls, so 302 is found even if it starts below the
        // visible part of the list.
        waitFor("two show cells", () -> cellOf(list, 301) != null && cellOf(list, 302) != null);
        // The same cell object is kept through the steps below; its getShow() is read to see how
        // each action changed the show.
        ShowCellLayout ann = cellOf(list, 301);

        // Like: the server's list of people who liked it replaces the cell's.
        api.reply("topic/operate", "{\"code\":0,\"count\":1,\"result\":[{\"id\":7,\"nickname\":\"Me\",\"imgUrl\":\"me.jpg\"}]}");
        // The like goes out as an operate request with type 1; the reply queued above is the list
        // of people who liked it.
        click(ann.findViewById(R.id.show_cell_endorse));
        assertTrue(waitForRequest("topic/operate").contains("\"type\":1"));
        waitFor("the like", () -> Boolean.TRUE.equals(ann.getShow().getHasPraised()));
        // The praise count is 1 because the server's list holds one person, matching the comment
        // above.
        assertEquals(1, ann.getShow().getPraiseNum());

        // Forward, after the confirmation.
        click(ann.findViewById(R.id.show_cell_relay));
        // Forwarding needs confirmation first; confirm taps the dialog's confirm button before the
        // request goes out.
        confirm();
        assertEquals("{\"topicId\":301}", waitForRequest("topic/forward"));
        waitFor("the forward's notice", () -> onScreen(list.getString(R.string.show_relay_success)) != null);
        // Taps the share button in the window that shows after the forward succeeds, closing that
        // step before the menu is used again.
        click(onScreen(R.id.shareBtn));

        // Collect from the menu.
        menu(ann, R.string.default_collect);
        // The collect request sends the show id as the string "301", while the other requests send
        // 301 as a number.
        assertTrue(waitForRequest("user/collection/add").contains("\"sourceId\":\"301\""));
        waitFor("the collect toast", () -> list.getString(R.string.collect_add_success).equals(lastToast()));
        // The toast alone is not enough, so the test also checks that the cell's own show bean was
        // marked as collected.
        assertTrue(ann.getShow().getHasCollected());

        // Report someone else's show.
        menu(ann, R.string.default_report);
        confirm();
        // A report names the show in relId. It is only checked after the confirm dialog, because
        // that is when the request goes out.
        assertTrue(waitForRequest("base/report").contains("\"relId\":301"));
        waitFor("the report toast", () -> list.getString(R.string.default_report_success).equals(lastToast()));

        // Close the comments on it.
        menu(ann, R.string.show_comment_open_close);
        // Closing the comments is checked only through the bean's flag, which the menu item flips.
        // No request is expected here.
        assertTrue(!ann.getShow().isCommentOpened());

        // The people who liked it.
        api.reply("topic/relatedUsers", "{\"code\":0,\"count\":1,\"result\":[" + ANN + "]}");
        menu(ann, R.string.praised_people);
        // The likers' screen starts from the list activity, since the menu belongs to a cell on
        // that list.
        PraisedPeopleActivity praised = follow(list, PraisedPeopleActivity.class);
        // The related-users request uses the key id for the show, not topicId or sourceId.
        assertTrue(waitForRequest("topic/relatedUsers").contains("\"id\":301"));
        waitFor("the liker", () -> findText(praised.getWindow().getDecorView(), "Ann") != null);

        // Delete my own show: it leaves the list.
        api.reply("topic/operate", "{\"code\":0}");
        // The delete item is on the own-show cell 302. A fresh cellOf is used because the list may
        // have been rebound since the cells were first found.
        menu(cellOf(list, 302), R.string.default_delete);
        confirm();
        // topic/operate was already used for the like, so this waits on the last body sent to that
        // path until it carries type 44, the delete.
        waitFor("the delete", () -> api.lastBody("topic/operate").contains("\"type\":44"));
        waitFor("the show to leave the list", () -> cellOf(list, 302) == null);
        // Only the deleted show leaves the list; show 301 stays.
        assertNotNull(cellOf(list, 301));
    }

    @Test
    public void readAndWriteCommentsOnAShow() throws Exception {
        signIn();
        api.reply("topic/mineTopic", "{\"code\":0,\"count\":1,\"result\":[" + PHOTO_SHOW + "]}");
        // The comments screen loads the show's detail and its comments, so both replies are queued
        // before the list is opened.
        api.reply("topic/detail", "{\"code\":0,\"result\":" + PHOTO_SHOW + "}");
        api.reply("comment/findComments", "{\"code\":0,\"count\":2,\"result\":["
                + "{\"id\":801,\"userId\":7,\"commentContent\":\"Lovely colours\",\"createTime\":\"2030-05-01 10:00:00\","
                + "\"user\":{\"id\":7,\"nickname\":\"Me\",\"imgUrl\":\"me.jpg\",\"sex\":1}},"
                + "{\"id\":802,\"userId\":9,\"commentContent\":\"Thanks\",\"createTime\":\"2030-05-01 11:00:00\","
                + "\"user\":" + ANN + "}]}");
        UserShowListActivityNew4 list = myShows();
        waitFor("the show", () -> cellOf(list, 301) != null);
        click(cellOf(list, 301).findViewById(R.id.show_cell_comment));
        ShowCommentsListActivity comments = follow(list, ShowCommentsListActivity.class);
        assertEquals("{\"id\":301}", waitForRequest("topic/detail"));
        // Comments are fetched by sourceId, the same key that saving a comment sends.
        assertTrue(waitForRequest("comment/findComments").contains("\"sourceId\":301"));
        waitFor("the comments", () -> findText(comments.getWindow().getDecorView(), "Lovely colours") != null);

        // An empty comment is not sent.
        click(comments, R.id.scl_comment_tv);
        // The comment box is a dialog; ShadowDialog.getLatestDialog returns the one the tap just
        // opened.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.completeBtn));
        assertEquals(comments.getString(R.string.show_comment_no_paster_text), lastToast());
        // A null last body proves the empty comment never reached the server; the toast shown is
        // the same one the picture-comment screen uses.
        assertNull(api.lastBody("comment/a/saveComment"));

        // Write one.
        api.reply("comment/a/saveComment", "{\"code\":0,\"result\":{\"id\":803,\"commentContent\":\"Great light\"}}");
        click(comments, R.id.scl_comment_tv);
        // A new tap opens a new dialog, so the latest dialog is fetched again and not reused from
        // the empty attempt.
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.contentEdt)).setText("Great light");
        click(input.findViewById(R.id.completeBtn));
        String sent = waitForRequest("comment/a/saveComment");
        assertTrue(sent, sent.contains("\"content\":\"Great light\"") && sent.contains("\"sourceId\":301"));

        // Delete my own comment from its row.
        click(bannerOf(findText(comments.getWindow().getDecorView(), "Lovely colours")).findViewById(R.id.iub_operate_tv));
        confirm();
        // Deleting sends the comment id as commentId after the confirm dialog.
        assertTrue(waitForRequest("comment/deleteComment").contains("\"commentId\":801"));
    }

    @Test
    public void replyToACommentWhoseAuthorIsGone() throws Exception {
        signIn();
        api.reply("topic/mineTopic", "{\"code\":0,\"count\":1,\"result\":[" + PHOTO_SHOW + "]}");
        api.reply("topic/detail", "{\"code\":0,\"result\":" + PHOTO_SHOW + "}");
        // Comment 805 has a userId but no user object, so the row has no author details to show.
        api.reply("comment/findComments", "{\"code\":0,\"count\":1,\"result\":["
                + "{\"id\":805,\"userId\":12,\"commentContent\":\"Where is this\",\"createTime\":\"2030-05-01 12:00:00\"}]}");
        UserShowListActivityNew4 list = myShows();
        waitFor("the show", () -> cellOf(list, 301) != null);
        click(cellOf(list, 301).findViewById(R.id.show_cell_comment));
        ShowCommentsListActivity comments = follow(list, ShowCommentsListActivity.class);
        waitFor("the comment", () -> findText(comments.getWindow().getDecorView(), "Where is this") != null);
        // On a comment that is not the user's own, the same operate button opens the reply box
        // instead of a delete confirmation.
        click(bannerOf(findText(comments.getWindow().getDecorView(), "Where is this")).findViewById(R.id.iub_operate_tv));
        api.reply("comment/a/saveComment", "{\"code\":0,\"result\":{\"id\":806,\"commentContent\":\"The pier\"}}");
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.contentEdt)).setText("The pier");
        click(input.findViewById(R.id.completeBtn));
        String sent = waitForRequest("comment/a/saveComment");
        // The reply is saved against the show, sourceId 301, even though its author is missing.
        assertTrue(sent, sent.contains("\"content\":\"The pier\"") && sent.contains("\"sourceId\":301"));
    }

    /** A view under any window (activity, dialog or popup) that shows the text, the newest window first. */
    static View onScreen(String text) {
        // The window manager lists the root view of every attached window: activities, dialogs and
        // popups. The last root is the newest, so a dialog over an activity is searched first.
        List<View> roots = android.view.WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View found = findText(roots.get(i), text);
            // A match in a newer window that is not shown does not stop the search; older windows
            // are tried next.
            if (found != null && found.isShown()) {
                return found;
            }
        }
        return null;
    }

    /** The shown view with the id under any window, the newest window first. */
    static View onScreen(int id) {
        List<View> roots = android.view.WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = roots.size() - 1; i >= 0; i--) {
            // findViewById returns the first view with that id in each root's tree. If that view
            // is hidden, a shown view with the same id deeper in the same window is not looked
            // for.
            View found = roots.get(i).findViewById(id);
            if (found != null && found.isShown()) {
                return found;
            }
        }
        return null;
    }

    /** The nearest view around the anchor (itself, then its parents' subtrees) that a click does something on. */
    static View near(View anchor) {
        // Climbs from the anchor toward the root. At each level the whole subtree is collected in
        // pre-order, so the anchor and its descendants come before its siblings. For example, a
        // folder label with no click listener of its own gives way to the first clickable, shown
        // view in its parent's subtree, usually the row itself.
        for (View v = anchor; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            List<View> all = new ArrayList<>();
            collect(v, all, View.class);
            for (View c : all) {
                if (c.hasOnClickListeners() && c.isShown()) {
                    return c;
                }
            }
        }
        return null;
    }

    /** The user banner in the row that shows the view. */
    static UserInfoBannerView bannerOf(View inRow) {
        List<UserInfoBannerView> banners = new ArrayList<>();
        // Climbs from the view until one level's subtree holds exactly one banner. The count can
        // only grow as the subtree widens, so if a row holds two banners, or a level jumps from
        // zero to two, the loop keeps climbing past that row. Callers pass a view whose row holds
        // one banner.
        for (View row = inRow; banners.size() != 1; row = (View) row.getParent()) {
            banners.clear();
            collect(row, banners, UserInfoBannerView.class);
        }
        return banners.get(0);
    }

    /** A picture file on the storage card. */
    private File picture(String name, int color) throws Exception {
        // The folder is named Camera because cameraFolder and the album tests open the album
        // folder shown under that name.
        File dir = new File(android.os.Environment.getExternalStorageDirectory(), "DCIM/Camera");
        dir.mkdirs();
        File file = new File(dir, name);
        // A 64 by 48 picture in one colour. The colour lets a test sample the centre pixel of a
        // saved copy to tell which source photo it came from.
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // try-with-resources closes the stream, so the PNG is complete on disk before the file is
        // registered or read.
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The album the camera opens, its "Camera" folder open. */
    private LocalAlbumActivity cameraFolder(CameraActivity camera) {
        // The camera's album button opens the album screen, which first lists folders.
        click(camera, R.id.act_camera_album);
        LocalAlbumActivity album = follow(camera, LocalAlbumActivity.class);
        waitFor("the album", () -> onScreen("Camera") != null);
        // The folder name is only a label, so near finds the clickable row around it to open the
        // folder.
        click(near(onScreen("Camera")));
        return album;
    }

    private static boolean photoIn(Activity edit) {
        // True once the photo editor view inside the gallery has a drawable, meaning the chosen
        // photo has loaded into the editor.
        return ((NorsanorPhotoView) edit.findViewById(R.id.acspe_gallery_pv)).getPhotoEditView().getDrawable() != null;
    }

    @Test
    public void publishAPhotoShow() throws Exception {
        signIn();
        // Makes the device's media store answer with the files the test adds. addImage registers
        // each file under the named folder.
        DeviceMedia.install();
        File photo = picture("pier.png", 0xFF3366CC);
        DeviceMedia.addImage(photo, "Camera");
        MainActivity main = openMain();
        PublishShowMainActivity publish = publishShow(main);
        CameraActivity camera = follow(publish, CameraActivity.class);
        LocalAlbumActivity album = cameraFolder(camera);
        // near on the grid returns the first clickable, shown view inside it, which is the first
        // photo's cell.
        click(near(album.findViewById(R.id.photo_gridView_id)));
        File hat = picture("hat.png", 0xFFCC3333);
        // The file is placed under the test server's root, at api/stickers, so the sticker URL
        // built from api.url() below serves these bytes.
        java.nio.file.Files.createDirectories(new File(folder.getRoot(), "api/stickers").toPath());
        java.nio.file.Files.copy(hat.toPath(), new File(folder.getRoot(), "api/stickers/hat.png").toPath());
        api.reply("topic/comment/bg/4", "{\"code\":0,\"count\":1,\"result\":[{\"id\":71,\"description\":\"Hats\","
                + "\"coverUrl\":\"hats.png\",\"imgUrl\":\"" + api.url() + "stickers/hat.png\"}]}");
        // Once the album screen is done, the camera receives its result and goes on to start the
        // photo edit screen, which is followed next.
        handBack(camera, album);
        PublishShowPhotoEditActivity edit = follow(camera, PublishShowPhotoEditActivity.class);

        // A sticker from the server's sets goes onto the photo.
        ((android.support.design.widget.TabLayout) edit.findViewById(R.id.acspe_tags_tl)).getTabAt(1).select();
        RecyclerView sets = edit.findViewById(R.id.acspe_paster_rv);
        waitFor("the sticker sets", () -> sets.getChildCount() > 0);
        click(sets.getChildAt(0));
        // The set's stickers show in a popup list, found by id in any window. More than one child
        // is required before the first one is tapped.
        waitFor("the stickers", () -> onScreen(R.id.recycler_view) != null && ((ViewGroup) onScreen(R.id.recycler_view)).getChildCount() > 1);
        click(((ViewGroup) onScreen(R.id.recycler_view)).getChildAt(0));
        View photoView = edit.findViewById(R.id.acspe_gallery_pv);
        waitFor("the sticker on the photo", () -> {
            List<com.norsanor.component.ui.view.RichPasterView> stuck = new ArrayList<>();
            // A chosen sticker is added as a RichPasterView inside the photo view, so finding at
            // least one there shows it was applied.
            collect(photoView, stuck, com.norsanor.component.ui.view.RichPasterView.class);
            return !stuck.isEmpty();
        });

        // Done with the edit: the tags come next.
        api.reply("v2/tag/hot", "{\"code\":0,\"count\":1,\"result\":[{\"id\":41,\"name\":\"Sea\"}]}");
        // limitNum arrives as the string "3"; the tags screen reads its limit from this reply.
        api.reply("v2/tag/init", "{\"code\":0,\"result\":{\"limitNum\":\"3\"}}");
        // Done is tapped only after the photo has loaded, so the editor has a picture to work on.
        waitFor("the photo in the editor", () -> photoIn(edit));
        click(edit, R.id.header_bt_right);
        TagSubActivity tags = follow(edit, TagSubActivity.class);
        waitFor("the hot tags", () -> onScreen("Sea") != null);
        // Lets the hot-tag list finish its layout before the tag's row is tapped.
        idle(200);
        click(near(onScreen("Sea")));
        click(tags, R.id.header_bt_right);
        // Sets the key under which the test server stores and names the next upload, here the
        // cover.
        uploadsAs("show-cover.png");
        // Screens are handed back from the innermost outward: tags to edit, edit to camera, camera
        // to publish. Each result feeds the screen below it.
        handBack(edit, tags);
        handBack(camera, edit);
        handBack(publish, camera);

        // The cover goes to the upload host; the show goes out with it, the tag and what was typed.
        assertTrue(waitForRequest("base/qn/upToken").contains("\"imageType\":\"topic\""));
        NorsanorUploadImageView cover = publish.findViewById(R.id.acpsm_upload_iv);
        waitFor("the cover upload", () -> cover.getUploadFileState() == UploadFileState.COMPLETED);
        api.reply("base/token", "{\"code\":0,\"result\":\"tk\"}");
        api.reply("topic/t/saveTopic", "{\"code\":0,\"result\":{\"id\":310,\"type\":2,\"content\":\"Evening at the pier\"}}");
        // The typed text is 25 characters long, so setSelection(25) puts the cursor at its end.
        // The mention then goes in after "with ", giving "Evening at the pier with @Ann ".
        type(publish, R.id.acpsm_content_et, "Evening at the pier with ");
        ((EditText) publish.findViewById(R.id.acpsm_content_et)).setSelection(25);
        // Mention a friend: the name goes in where the cursor is.
        api.reply("find/nearUser", "{\"code\":0,\"count\":1,\"result\":[" + ANN + "]}");
        // The friend picker loads from both the nearby-user and the related-user endpoints, so
        // both get a reply with Ann.
        api.reply("user/getRelatedUsers", "{\"code\":0,\"count\":1,\"result\":[" + ANN + "]}");
        click(publish, R.id.acpsm_atPeople_tv);
        RelationNetworkActivity friends = follow(publish, RelationNetworkActivity.class);
        waitFor("the friends", () -> revealText(friends, "Ann") != null);
        // Tapping Ann's banner selects her; the header's right button then confirms the choice.
        click(bannerOf(revealText(friends, "Ann")));
        click(friends, R.id.header_bt_right);
        handBack(publish, friends);
        click(publish, R.id.header_bt_right);
        String sent = waitForRequest("topic/t/saveTopic");
        // saveTopic is sent form-encoded as key=value pairs, not as JSON. It must carry the text
        // with the mention, tag 41, the uploaded cover's key and type 2.
        assertTrue(sent, sent.contains("content=Evening at the pier with @Ann ") && sent.contains("tagIds=41")
                && sent.contains("show-cover.png") && sent.contains("type=2"));
        // The publish screen finishes itself once the save succeeds.
        waitFor("the publish screen to close", publish::isFinishing);
    }

    /** A camera opened for more photos takes two from the album: the edit saves each from its own photo. */
    @Test
    public void twoPhotosFromTheAlbumKeepTheirOwnPictures() throws Exception {
        signIn();
        DeviceMedia.install();
        DeviceMedia.addImage(picture("pier.png", 0xFF3366CC), "Camera");
        DeviceMedia.addImage(picture("hat.png", 0xFFCC3333), "Camera");
        MainActivity main = openMain();
        // Opens the camera straight in multi-photo mode, with 9 as its limit, and without the
        // publish screen in between.
        ComponentUiHelper.startCameraActivity(main, false, 9, CameraActivity.INIT_MODEL_PHOTO_MULTI);
        CameraActivity camera = follow(main, CameraActivity.class);
        LocalAlbumActivity album = cameraFolder(camera);
        RecyclerView grid = album.findViewById(R.id.photo_gridView_id);
        // The first two grid cells, the two pictures added above, are picked in order before the
        // header button confirms.
        click(near(grid.getChildAt(0)));
        click(near(grid.getChildAt(1)));
        click(album, R.id.header_bt_right);
        handBack(camera, album);
        PublishShowPhotoEditActivity edit = follow(camera, PublishShowPhotoEditActivity.class);
        waitFor("the photo in the editor", () -> photoIn(edit));
        click(edit, R.id.header_bt_right);
        follow(edit, TagSubActivity.class);

        // The files are named in the photos' order; the first photo, not the one on screen, is the pier's blue.
        File[] saved = new File(FileUtils.getTempPath()).listFiles((dir, name) -> name.endsWith("_f.png"));
        assertEquals(2, saved.length);
        // Sorting by name puts the files in the photos' order, as the comment above says, so
        // saved[0] belongs to the first photo.
        java.util.Arrays.sort(saved);
        android.graphics.Bitmap first = android.graphics.BitmapFactory.decodeFile(saved[0].getPath());
        int pixel = first.getPixel(first.getWidth() / 2, first.getHeight() / 2);
        // 0xFF3366CC has blue 0xCC, which is above 0x99, and red 0x33, which is below 0x66. The
        // other picture, 0xFFCC3333, fails both checks, so only the pier's blue passes. The hex
        // value of the pixel is the failure message.
        assertTrue(Integer.toHexString(pixel), android.graphics.Color.blue(pixel) > 0x99 && android.graphics.Color.red(pixel) < 0x66);
    }

    /** Going back from the edit while it still makes its copy of the photo leaves the photo in the album. */
    @Test
    public void leavingTheEditBeforeItsCopyIsMadeKeepsThePhoto() throws Exception {
        signIn();
        DeviceMedia.install();
        File photo = picture("pier.png", 0xFF3366CC);
        DeviceMedia.addImage(photo, "Camera");
        CameraActivity camera = follow(publishShow(openMain()), CameraActivity.class);
        LocalAlbumActivity album = cameraFolder(camera);
        click(near(album.findViewById(R.id.photo_gridView_id)));
        // A slow device: the copy is still being made when the user goes back.
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
        handBack(camera, album);
        PublishShowPhotoEditActivity edit = follow(camera, PublishShowPhotoEditActivity.class);
        click(edit, R.id.header_bt_left);
        // Leaving the edit asks for confirmation first.
        confirm();
        // The newest controller is the edit screen. It is destroyed here while its copy is still
        // pending, and then the test checks that the original photo is still on disk.
        started.get(started.size() - 1).pause().stop().destroy();
        assertTrue(photo.exists());
    }

    /** The edit, turned with the device once its photo shows, shows it again. */
    @Test
    public void theEditKeepsItsPhotoWhenTheDeviceTurns() throws Exception {
        signIn();
        DeviceMedia.install();
        DeviceMedia.addImage(picture("pier.png", 0xFF3366CC), "Camera");
        CameraActivity camera = follow(publishShow(openMain()), CameraActivity.class);
        LocalAlbumActivity album = cameraFolder(camera);
        click(near(album.findViewById(R.id.photo_gridView_id)));
        handBack(camera, album);
        follow(camera, PublishShowPhotoEditActivity.class);
        // The controller is kept instead of the activity, because recreate replaces the activity
        // and edit.get() then returns the new one.
        org.robolectric.android.controller.ActivityController<? extends Activity> edit = started.get(started.size() - 1);
        waitFor("the photo in the editor", () -> photoIn(edit.get()));
        // recreate goes through the same teardown and restart as a configuration change such as
        // turning the device.
        edit.recreate();
        waitFor("the photo in the turned editor", () -> photoIn(edit.get()));
        android.graphics.Bitmap shown = ((android.graphics.drawable.BitmapDrawable) ((NorsanorPhotoView) edit.get()
                .findViewById(R.id.acspe_gallery_pv)).getPhotoEditView().getDrawable()).getBitmap();
        int pixel = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
        // The same colour check as in the two-photo test. It proves the recreated editor shows the
        // pier's picture and not an empty or different image.
        assertTrue(Integer.toHexString(pixel), android.graphics.Color.blue(pixel) > 0x99 && android.graphics.Color.red(pixel) < 0x66);
    }

    /** A photo show left in the draft box on an earlier run, its cover already at the upload host under the key. */
    private void photoDraft(String content, String coverKey) throws Exception {
        ShowCreater creater = new ShowCreater();
        // Type 2 with picture init mode makes it a photo show, matching type=2 in the publish
        // requests.
        creater.setType(2);
        creater.setInitMode(PublishShowMainActivity.PUBLISH_SHOW_INIT_MODE_PICTURE);
        creater.setContent(content);
        ShowCreaterPhoto cover = new ShowCreaterPhoto();
        cover.setCover(true);
        // The local file is a real picture on the storage card; its key on the upload host is
        // coverKey, and a null key leaves the cover still to be uploaded.
        cover.setLocalUrl(picture("draft.png", 0xFF22AA66).getAbsolutePath());
        cover.setImgUrl(coverKey);
        ArrayList<ShowCreaterPhoto> photos = new ArrayList<>();
        photos.add(cover);
        creater.setPhotoTips(photos);
        DraftsBean draft = new DraftsBean();
        // The draft box shows this type name, and openFirstDraft finds the draft by the same text.
        draft.setTypeName("晒晒");
        draft.setCreateTime("创建时间:2030-05-03");
        draft.setData(creater);
        IDraftService drafts = ServiceProxy.getDraftService();
        // The draft service is initialised with the app before saving. The assert fails the test
        // early if the draft could not be stored.
        drafts.init(app);
        assertTrue(drafts.saveDraftBean(draft));
    }

    /** Main screen -> Me -> draft box -> the first draft. */
    private PublishShowMainActivity openFirstDraft() {
        MeActivity me = openMe(openMain());
        click(me, R.id.user_draft);
        UserDraftsActivity box = follow(me, UserDraftsActivity.class);
        waitFor("the draft", () -> onScreen("晒晒") != null);
        // The label is only text, so near taps the clickable draft row around it.
        click(near(onScreen("晒晒")));
        return follow(box, PublishShowMainActivity.class);
    }

    @Test
    public void resumeAShowFromTheDraftBox() throws Exception {
        signIn();
        photoDraft("Left for later", "draft-cover.png");
        // The server reports the cover's key as already present, so the resumed draft counts its
        // cover as uploaded without a new upload.
        api.reply("base/qn/isExist", "{\"code\":0,\"result\":{\"draft-cover.png\":true}}");
        api.reply("base/token", "{\"code\":0,\"result\":\"tk\"}");
        api.reply("topic/t/saveTopic", "{\"code\":0,\"result\":{\"id\":311,\"type\":2,\"content\":\"Left for later\"}}");
        PublishShowMainActivity publish = openFirstDraft();
        // The draft's text is restored into the content field when the draft reopens.
        assertEquals("Left for later", text(publish, R.id.acpsm_content_et));
        assertTrue(waitForRequest("base/qn/isExist").contains("draft-cover.png"));
        NorsanorUploadImageView cover = publish.findViewById(R.id.acpsm_upload_iv);
        waitFor("the cover check", () -> cover.getUploadFileState() == UploadFileState.COMPLETED);
        click(publish, R.id.header_bt_right);
        String sent = waitForRequest("topic/t/saveTopic");
        assertTrue(sent, sent.contains("content=Left for later") && sent.contains("draft-cover.png"));
        waitFor("the publish screen to close", publish::isFinishing);
        // A successful publish removes the draft from the local draft box.
        assertTrue(ServiceProxy.getDraftService().getLocalDraftList().isEmpty());
    }

    @Test
    public void aPublishTheServerRefusesGoesBackToTheDraftBox() throws Exception {
        signIn();
        photoDraft("Left for later", "draft-cover.png");
        api.reply("base/qn/isExist", "{\"code\":0,\"result\":{\"draft-cover.png\":true}}");
        api.reply("base/token", "{\"code\":0,\"result\":\"tk\"}");
        // Code 1 is a refusal. The screen still closes, and the draft box must then hold the
        // edited text, not the text the draft started with.
        api.reply("topic/t/saveTopic", "{\"code\":1,\"msg\":\"busy\"}");
        PublishShowMainActivity publish = openFirstDraft();
        NorsanorUploadImageView cover = publish.findViewById(R.id.acpsm_upload_iv);
        waitFor("the cover check", () -> cover.getUploadFileState() == UploadFileState.COMPLETED);
        type(publish, R.id.acpsm_content_et, "Left for later, now longer");
        click(publish, R.id.header_bt_right);
        waitForRequest("topic/t/saveTopic");
        waitFor("the publish screen to close", publish::isFinishing);
        // Only the content is compared, through the ShowCreater each draft holds.
        assertTrue(ServiceProxy.getDraftService().getLocalDraftList().stream()
                .anyMatch(d -> "Left for later, now longer".equals(((ShowCreater) d.getData()).getContent())));
    }

    @Test
    public void publishChecksShowTheirMessages() throws Exception {
        signIn();
        photoDraft("Left for later", "draft-cover.png");
        api.reply("base/qn/isExist", "{\"code\":0,\"result\":{\"draft-cover.png\":true}}");
        PublishShowMainActivity publish = openFirstDraft();
        NorsanorUploadImageView cover = publish.findViewById(R.id.acpsm_upload_iv);
        waitFor("the cover check", () -> cover.getUploadFileState() == UploadFileState.COMPLETED);

        // Empty content is refused with a toast before any request is made.
        type(publish, R.id.acpsm_content_et, "");
        click(publish, R.id.header_bt_right);
        assertEquals(publish.getString(R.string.show_content_empty), lastToast());
        // 1001 characters, one over the limit named in the toast that follows.
        char[] long1001 = new char[1001];
        java.util.Arrays.fill(long1001, 'a');
        type(publish, R.id.acpsm_content_et, new String(long1001));
        click(publish, R.id.header_bt_right);
        // The message is compared as a literal string because it is not read from a resource here.
        assertEquals("晒晒内容最大字数为1000", lastToast());
        // No base/token request was made, so neither attempt got as far as publishing.
        assertNull(api.lastBody("base/token"));
    }

    @Test
    public void aCoverThatFailsToUploadStopsThePublish() throws Exception {
        signIn();
        // A null key means the cover still has to go to the upload host when the draft opens.
        photoDraft("Left for later", null);
        // The token request fails, so the cover's upload ends in FAILURE without any file reaching
        // the host.
        api.reply("base/qn/upToken", "{\"code\":1,\"msg\":\"no space left\"}");
        PublishShowMainActivity publish = openFirstDraft();
        NorsanorUploadImageView cover = publish.findViewById(R.id.acpsm_upload_iv);
        assertTrue(waitForRequest("base/qn/upToken").contains("\"imageType\":\"topic\""));
        waitFor("the failed upload", () -> cover.getUploadFileState() == UploadFileState.FAILURE);
        click(publish, R.id.header_bt_right);
        // With the cover failed, publishing is refused with the photo-uploading message and no
        // base/token request.
        assertEquals(publish.getString(R.string.show_publish_photo_uploading), lastToast());
        assertNull(api.lastBody("base/token"));
    }

    @Test
    public void shareAShow() throws Exception {
        signIn();
        api.reply("topic/mineTopic", "{\"code\":0,\"count\":1,\"result\":[" + PHOTO_SHOW + "]}");
        api.reply("topic/detail", "{\"code\":0,\"result\":" + PHOTO_SHOW + "}");
        api.reply("comment/findComments", "{\"code\":0,\"count\":0,\"result\":[]}");
        UserShowListActivityNew4 list = myShows();
        waitFor("the show", () -> cellOf(list, 301) != null);
        click(cellOf(list, 301).findViewById(R.id.show_cell_comment));
        ShowCommentsListActivity show = follow(list, ShowCommentsListActivity.class);
        // The comments screen shows the show itself as a cell too, so its menu can be used just
        // like the list's.
        waitFor("the show's cell", () -> cellOf(show, 301) != null);

        // To QQ: the share is reported to the server with its way.
        System.setProperty("standin.qq.share", "ok");
        menu(cellOf(show, 301), R.string.default_share);
        click(onScreen(R.id.widget_share_to_qq_friend));
        // The share is reported with the show id and the way it was shared, here qq.
        assertEquals("{\"id\":301,\"way\":\"qq\"}", waitForRequest("topic/share"));
        assertEquals(show.getString(R.string.share_success), lastToast());

        // To chat, from the list: the chosen friend gets the show as a message.
        api.reply("user/getRelatedUsers", "{\"code\":0,\"count\":1,\"result\":[" + ANN + "]}");
        // The list screen is still alive under the comments screen. This share uses the list's own
        // cell and starts the friend picker from the list.
        menu(cellOf(list, 301), R.string.default_share);
        click(onScreen(R.id.widget_share_to_ahd));
        RelationNetworkActivity friends = follow(list, RelationNetworkActivity.class);
        waitFor("the friends", () -> onScreen("Ann") != null);
        click(bannerOf(onScreen("Ann")));
        click(friends, R.id.header_bt_right);
        handBack(list, friends);
        // The share reaches the chat as a message stored in the user's local database, which is
        // polled until it appears.
        waitFor("the chat message", () -> !app.getDaoSession4User().getMessageDao().queryBuilder().list().isEmpty());
        Message sent = app.getDaoSession4User().getMessageDao().queryBuilder().list().get(0);
        // faceId holds the chosen friend's id, 9, which is Ann.
        assertEquals(9L, sent.getFaceId());
        assertTrue(sent.getContent(), sent.getContent().contains("301"));
    }

    /** Runs the machine's ffmpeg to make a media file for the device. */
    static File ffmpeg(File out, String... args) throws Exception {
        // -nostdin keeps ffmpeg from reading the test's input, -y overwrites an existing output
        // and -loglevel error keeps the log short. The caller's arguments follow, and the output
        // path goes last, as ffmpeg expects.
        List<String> cmd = new ArrayList<>(java.util.Arrays.asList("/usr/bin/ffmpeg", "-nostdin", "-y", "-loglevel", "error"));
        cmd.addAll(java.util.Arrays.asList(args));
        cmd.add(out.getAbsolutePath());
        // Makes the output's folder first, since ffmpeg does not create missing folders.
        out.getParentFile().mkdirs();
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        // Error output is merged into standard output and read to the end before waitFor, so a
        // full pipe cannot stall the process. The log becomes the failure message if the exit code
        // is not 0.
        String log = new String(p.getInputStream().readAllBytes());
        assertEquals(log, 0, p.waitFor());
        return out;
    }

    /** Robolectric's video view stands in for the device's player: it reports the clip ready, with its length. */
    static void prepared(android.widget.VideoView view, int durationMillis) {
        // The shadow stands in for playback, so the duration is set directly and the view's own
        // prepared listener is called. That listener must already be set, otherwise
        // getOnPreparedListener returns null.
        org.robolectric.shadows.ShadowVideoView player = shadowOf(view);
        player.setDuration(durationMillis);
        player.getOnPreparedListener().onPrepared(new android.media.MediaPlayer());
        // Runs the work the listener posted, such as the screen reading the duration, before the
        // test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** As waitFor, for work that runs the machine's ffmpeg: up to half a minute. */
    private void waitLong(String what, java.util.function.BooleanSupplier condition) {
        // Uses wall-clock time because ffmpeg runs outside the looper. Each check idles 50 ms so
        // posted results from the app can arrive.
        long deadline = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < deadline);
            idle(50);
        }
    }

    static <T extends View> T collectFirst(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(root, found, type);
        // Returns the first match in pre-order and throws if there is none, so callers use it only
        // where the view must exist.
        return found.get(0);
    }

    /** How many frames of the clip the app has taken out into its temporary video folder. */
    static int framesMade(String prefix, String suffix) {
        // list() returns null when the folder does not exist yet, which counts as zero frames.
        String[] names = new File(com.norsanor.sdk.utils.FileUtils.getTempVideoPath()).list();
        int n = 0;
        for (String name : names == null ? new String[0] : names) {
            // Counts files whose names start with the prefix and end with the suffix; an empty
            // suffix matches any ending.
            n += name.startsWith(prefix) && name.endsWith(suffix) ? 1 : 0;
        }
        return n;
    }

    /** The stream kinds and whole seconds of a media file, as ffprobe reads them. */
    static String probe(File file) throws Exception {
        // Prints one codec_type line for each stream and then the container's duration, with no
        // headers or keys.
        Process p = new ProcessBuilder("/usr/bin/ffprobe", "-v", "error", "-show_entries", "stream=codec_type:format=duration",
                "-of", "csv=p=0", file.getAbsolutePath()).start();
        // Splitting on whitespace also handles line endings, so each stream kind and the duration
        // become separate tokens.
        String[] lines = new String(p.getInputStream().readAllBytes()).trim().split("\\s+");
        p.waitFor();
        StringBuilder sb = new StringBuilder();
        for (String line : lines) {
            // Numeric tokens are rounded to whole seconds and other tokens are kept as they are.
            // For example, video and 6.000000 give "video,6".
            sb.append(line.matches("[0-9.]+") ? String.valueOf(Math.round(Double.parseDouble(line))) : line).append(',');
        }
        // Drops the trailing comma left by the loop.
        return sb.substring(0, sb.length() - 1);
    }

    /** A six-second 25 fps clip with sound, as the device's camera app leaves one. */
    private File clip() throws Exception {
        // Six seconds of test pattern at 160 by 120 and 25 fps, with a 440 Hz tone, encoded as
        // H.264 with AAC. -shortest ends the file when the shorter input ends.
        File file = ffmpeg(new File(android.os.Environment.getExternalStorageDirectory(), "DCIM/Camera/harbour.mp4"),
                "-f", "lavfi", "-i", "testsrc=duration=6:size=160x120:rate=25",
                "-f", "lavfi", "-i", "sine=frequency=440:duration=6", "-c:v", "libx264", "-pix_fmt", "yuv420p",
                "-c:a", "aac", "-shortest");
        // The shadow media player only knows files it has been told about, so the clip's path is
        // registered with a length of 6000 ms.
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(
                org.robolectric.shadows.util.DataSource.toDataSource(file.getAbsolutePath()),
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(6000, 0));
        return file;
    }

    @Test
    public void importAVideoShow() throws Exception {
        DeviceMedia.install();
        DeviceMedia.addVideo(clip(), 6000);
        // An eight-second tone served by the test server under api/music, which the music list's
        // audioUrl points to.
        File music = ffmpeg(new File(folder.getRoot(), "api/music/waves.mp3"), "-f", "lavfi", "-i", "sine=frequency=660:duration=8");
        api.reply("topic/comment/bg/3", "{\"code\":0,\"count\":1,\"result\":[{\"id\":5,\"description\":\"Waves\","
                + "\"imgUrl\":\"waves.png\",\"audioUrl\":\"" + api.url() + "music/waves.mp3\"}]}");
        // Registers 8000 ms for the path where the music is stored on the storage card once
        // downloaded, so playing it there reports a length.
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(
                new File(android.os.Environment.getExternalStorageDirectory(), "norsanor/music/Waves.mp3").getAbsolutePath()),
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(8000, 0));
        // This test runs as a guest with uid 7 instead of calling signIn.
        MainActivity main = openMainAsGuest("{\"uid\":7,\"nickname\":\"guest\"}");
        PublishShowMainActivity publish = publishShow(main);
        CameraActivity camera = follow(publish, CameraActivity.class);
        fromDevice(camera, R.string.processing_local_video);
        LocalVideoListActivity videos = follow(camera, LocalVideoListActivity.class);
        // The device's video is listed by its length, 00:06, and is picked through the clickable
        // row around that text.
        waitFor("the device's video", () -> onScreen("00:06") != null);
        click(near(onScreen("00:06")));
        click(videos, R.id.header_bt_right);
        VideoCutActivity cut = follow(videos, VideoCutActivity.class);
        // The cut screen waits for its preview to be prepared before it works with the clip, so
        // the shadow reports the clip ready at 6000 ms.
        prepared(cut.findViewById(R.id.vv_preview), 6000);
        // The strip of frames along the cut bar comes from the clip.
        RecyclerView frames = collectFirst(cut.findViewById(R.id.vcbv_bottom), RecyclerView.class);
        // Waits until the frame strip has cells, at least as many harbour_ frame files exist as
        // cells, and ffmpeg is no longer running a command.
        waitLong("the clip's frames", () -> frames.getChildCount() > 0 && framesMade("harbour_", "") >= frames.getChildCount()
                && !MediaClient.getInstance(cut).isCommandRunning());
        click(cut, R.id.header_bt_right);
        VideoEditActivity edit = follow(cut, VideoEditActivity.class);
        // The edit's preview is reported at 7000 ms, the length the uploaded video must have once
        // its ending is added.
        prepared(edit.findViewById(R.id.vv_preview), 7000);

        // Background music from the server's list, fetched from its host.
        RecyclerView musics = edit.findViewById(R.id.rv_background_music);
        // The list's adapter holds three items when the server returned one set, so the server's
        // Waves entry is at position 2.
        waitFor("the music list", () -> musics.getAdapter().getItemCount() == 3);
        // A voice-over opens the recording bar; the microphone is the device's, so it is closed again here.
        click(near(onScreen("录音")));
        assertNotNull(onScreen(R.id.v_record));
        // Closes the recording bar that the voice-over tap opened, without recording anything.
        click(onScreen(R.id.v_delete));
        musics.scrollToPosition(2);
        waitFor("the music", () -> onScreen("Waves") != null);
        click(near(onScreen("Waves")));
        File waves = new File(com.norsanor.sdk.utils.FileUtils.getMusicPath(), "Waves.mp3");
        // The download is done when the stored file is as long as the file the server served.
        waitFor("the music download", () -> waves.length() == music.length());

        // The cover: the sixth of the ten frames taken from the clip.
        click(edit, R.id.rl_cover_title);
        View coverBar = edit.findViewById(R.id.v_cover);
        // Waits for at least ten clip_ jpg frames and an idle ffmpeg, then idles once more so the
        // cover bar lays out its frames.
        waitLong("the cover frames", () -> framesMade("clip_", ".jpg") >= 10 && !MediaClient.getInstance(edit).isCommandRunning());
        idle(100);
        // With ten frames across the bar, half its width is where the sixth frame starts, at index
        // 5, and 2 more pixels put the touch inside it. For a 1000 px bar, x = 502 falls in the
        // frame from 500 to 600. The face path checked below then contains _5_.
        float x = coverBar.getWidth() * 0.5f + 2;
        // Only a down event is sent, at height 10 in the bar, and that is enough to choose the
        // frame.
        coverBar.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x, 10, 0));
        idle(100);

        // Next: the music is mixed in, and the tags follow.
        click(edit, R.id.header_bt_right);
        TagSubActivity tags = follow(edit, TagSubActivity.class);
        click(tags, R.id.header_bt_right);
        handBack(edit, tags);
        // The edit returns the chosen cover's path in its result intent.
        String face = shadowOf(edit).getResultIntent().getStringExtra("videoFacePath");
        assertTrue(face, face.contains("_5_"));
        uploadsAs("show-video.mp4");
        handBack(cut, edit);
        handBack(videos, cut);
        handBack(camera, videos);
        handBack(publish, camera);

        // The cover and the video go to the upload host; the show goes out with the video's key.
        NorsanorUploadImageView upload = publish.findViewById(R.id.acpsm_upload_iv);
        // The video upload goes through ffmpeg work and the upload host, so the longer wait is
        // used.
        waitLong("the video upload", () -> upload.getUploadFileState() == UploadFileState.COMPLETED);
        api.reply("base/token", "{\"code\":0,\"result\":\"tk\"}");
        api.reply("topic/t/saveTopic", "{\"code\":0,\"result\":{\"id\":312,\"type\":4,\"content\":\"Harbour at noon\"}}");
        type(publish, R.id.acpsm_content_et, "Harbour at noon");
        click(publish, R.id.header_bt_right);
        String sent = waitForRequest("topic/t/saveTopic");
        // The video show is type 4, and its coverLink carries the video's upload key.
        assertTrue(sent, sent.contains("type=4") && sent.contains("content=Harbour at noon") && sent.contains("coverLink=show-video.mp4"));
        waitLong("the publish screen to close", publish::isFinishing);
        // What reached the upload host is the cut clip with its ending, seven seconds with the music mixed in.
        File uploaded = new File(folder.getRoot(), "api/uploads/show-video.mp4");
        // ffprobe of the stored upload must report an audio and a video stream, in that order,
        // lasting 7 whole seconds.
        assertEquals("audio,video,7", probe(uploaded));
    }

    /** A circle's shows, as its home page opens them. */
    private CircleActionShowListActivity circleShows(MainActivity main) {
        // Opens circle 55's show list through the circle helper; the list loads from
        // circle/topics, which the tests answer.
        CircleUiHelper.goCircleActionOrShow(main, 55, "circle/topics");
        return follow(main, CircleActionShowListActivity.class);
    }

    /** Taps the photo on show in the cell, as a user taps the picture. */
    private void tapPhoto(ShowCellLayout cell) {
        IGallery gallery = cell.findViewById(R.id.gl_photo);
        waitFor("the photo", () -> gallery.getChildCount() > 0);
        // Clicks the gallery's first child at the gallery's selected position, the way the gallery
        // reports a tap on its picture.
        gallery.performItemClick(gallery.getChildAt(0), gallery.getSelectedItemPosition(), 0);
        idle(20);
    }

    /** Taps show 301's photo on the list and opens the server's sticker sets on the paster screen that follows. */
    private ShowCommentActivity openStickers(CircleActionShowListActivity list) throws Exception {
        // Picture comments load their sticker sets from bg/2, while the publish editor uses bg/4
        // and video music uses bg/3.
        api.reply("topic/comment/bg/2", "{\"code\":0,\"count\":1,\"result\":[{\"id\":61,\"description\":\"Faces\",\"imgUrl\":\"faces.png\"}]}");
        tapPhoto(cellOf(list, 301));
        ShowCommentActivity sticker = follow(list, ShowCommentActivity.class);
        // Opens the sticker chooser; the set's description, Faces, shows once the sets have
        // loaded.
        click(sticker, R.id.rl_paster_img_selecte);
        waitFor("the sticker sets", () -> onScreen("Faces") != null);
        return sticker;
    }

    @Test
    public void commentOnAPhotoWithAPaster() throws Exception {
        signIn();
        api.reply("circle/topics", "{\"code\":0,\"count\":1,\"result\":[" + PHOTO_SHOW + "]}");
        api.reply("comment/a/saveComment", "{\"code\":0,\"result\":{\"id\":804}}");
        CircleActionShowListActivity list = circleShows(openMain());
        waitFor("the show", () -> cellOf(list, 301) != null);

        // A text paster on a background from the chooser.
        tapPhoto(cellOf(list, 301));
        ShowCommentActivity paster = follow(list, ShowCommentActivity.class);
        click(paster, R.id.rl_paster_text_selecte);
        // The chooser is a popup found by id in any window; its first GridView holds the
        // backgrounds.
        GridView backgrounds = collectFirst(onScreen(R.id.chooser_pager), GridView.class);
        // The cell at position 3 is chosen, and the request below expects bgId 4 with bgType 1.
        backgrounds.performItemClick(backgrounds.getChildAt(3), 3, 3);
        idle(20);
        click(paster, R.id.header_bt_right);
        // Done without text gives the no-paster-text toast and sends nothing.
        assertEquals(paster.getString(R.string.show_comment_no_paster_text), lastToast());
        // The text goes into the EditText inside the paster view.
        EditText text = collectFirst(paster.findViewById(R.id.spp_paster), EditText.class);
        text.setText("Nice sky");
        click(paster, R.id.header_bt_right);
        String sent = waitForRequest("comment/a/saveComment");
        assertTrue(sent, sent.contains("\"content\":\"Nice sky\"") && sent.contains("\"bgType\":1")
                && sent.contains("\"bgId\":4") && sent.contains("\"sourceId\":301"));
        // A successful save closes the paster screen.
        waitFor("the paster screen to close", paster::isFinishing);

        // A sticker from the server's sets.
        ShowCommentActivity sticker = openStickers(list);
        GridView stickers = collectFirst(onScreen(R.id.chooser_pager), GridView.class);
        // The set's stickers load after the set shows, so the grid must hold more than one item
        // before the first sticker is tapped.
        waitFor("the stickers", () -> stickers.getAdapter().getCount() > 1);
        stickers.performItemClick(stickers.getChildAt(0), 0, 0);
        idle(20);
        click(sticker, R.id.header_bt_right);
        // A sticker comment is bgType 2 and carries the set's id, 61, as its bgId.
        waitFor("the sticker comment", () -> api.lastBody("comment/a/saveComment").contains("\"bgType\":2"));
        assertTrue(api.lastBody("comment/a/saveComment").contains("\"bgId\":61"));
    }

    @Test
    public void aTapBesideTheStickersLoadMoreTextClosesTheChooser() throws Exception {
        signIn();
        api.reply("circle/topics", "{\"code\":0,\"count\":1,\"result\":[" + PHOTO_SHOW + "]}");
        CircleActionShowListActivity list = circleShows(openMain());
        waitFor("the show", () -> cellOf(list, 301) != null);
        ShowCommentActivity sticker = openStickers(list);
        GridView stickers = collectFirst(onScreen(R.id.chooser_pager), GridView.class);
        // Both the adapter and the laid-out grid must have more than one cell, so getChildAt can
        // reach the last one.
        waitFor("the stickers", () -> stickers.getAdapter().getCount() > 1 && stickers.getChildCount() > 1);
        // The load-more cell is the last one; the tap lands on the cell, not on its text.
        int more = stickers.getAdapter().getCount() - 1;
        stickers.performItemClick(stickers.getChildAt(more), more, more);
        idle(20);
        // The chooser popup is gone, but the paster screen stays open.
        assertNull(onScreen(R.id.chooser_pager));
        assertTrue(!sticker.isFinishing());
    }

    @Test
    public void makeAVideoShowFromPhotos() throws Exception {
        DeviceMedia.install();
        DeviceMedia.addImage(picture("sea.png", 0xFF2255AA), "Camera");
        DeviceMedia.addImage(picture("sand.png", 0xFFDDBB66), "Camera");
        api.reply("topic/comment/bg/3", "{\"code\":0,\"count\":0,\"result\":[]}");
        MainActivity main = openMainAsGuest("{\"uid\":7,\"nickname\":\"guest\"}");
        PublishShowMainActivity publish = publishShow(main);
        CameraActivity camera = follow(publish, CameraActivity.class);
        fromDevice(camera, R.string.processing_local_photos);
        LocalAlbumActivity album = follow(camera, LocalAlbumActivity.class);
        waitFor("the album", () -> onScreen("Camera") != null);
        click(near(onScreen("Camera")));
        LocalPhotosToVideoActivity photos = follow(album, LocalPhotosToVideoActivity.class);
        RecyclerView grid = photos.findViewById(R.id.photo_gridview);
        for (int i = 0; i < 2; i++) {
            // Picks the first two pictures by each cell's select button, not by the cell itself.
            click(grid.getChildAt(i).findViewById(R.id.iv_video_select));
        }
        click(photos, R.id.header_bt_right);
        // The photos screen finishes once ffmpeg has made the video, which can take a while on the
        // machine.
        waitLong("the photos made into a video", photos::isFinishing);
        handBack(album, photos);
        VideoEditActivity edit = follow(album, VideoEditActivity.class);
        prepared(edit.findViewById(R.id.vv_preview), 6000);
        // The edit's next button is enabled once its cover frames are ready.
        waitFor("the cover frames", () -> edit.findViewById(R.id.header_bt_right).isEnabled());
        click(edit, R.id.header_bt_right);
        TagSubActivity tags = follow(edit, TagSubActivity.class);
        click(tags, R.id.header_bt_right);
        handBack(edit, tags);
        // Three pictures of two seconds each: the two chosen and the app's closing picture.
        String video = shadowOf(edit).getResultIntent().getStringExtra("videoPath");
        // The made video has no audio stream and lasts six seconds.
        assertEquals("video,6", probe(new File(video)));
        handBack(album, edit);
        handBack(camera, album);

        // The upload host refuses the video: the publish says so.
        api.reply("base/qn/upToken", "{\"code\":1,\"msg\":\"no space left\"}");
        handBack(publish, camera);
        // A video upload asks for its token with the videoTopic kind, not topic.
        assertTrue(waitForRequest("base/qn/upToken").contains("videoTopic"));
        NorsanorUploadImageView upload = publish.findViewById(R.id.acpsm_upload_iv);
        waitFor("the failed upload", () -> upload.getUploadFileState() == UploadFileState.FAILURE);
        // The video's upload showed on the horizontal bar, the one the publish screen sets and colours.
        assertSame(upload.findViewById(R.id.iiv_horiz_progress), upload.getProgressView());
        type(publish, R.id.acpsm_content_et, "Beach day");
        click(publish, R.id.header_bt_right);
        // Publishing after the failed upload is refused with the video-upload-failure message.
        assertEquals(publish.getString(R.string.show_publish_video_upload_failure), lastToast());
    }
}
