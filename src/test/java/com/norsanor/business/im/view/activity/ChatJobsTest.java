/*
 * Robolectric tests that drive the chat screens as a user would, while second users log in over
 * Smack to the local XMPP server and send to or receive from the app's user. Each test first calls
 * signedIn, which resets the chat classes' static state and opens the main screen. Further screens
 * are stacked in the screens list through open, openFrom and closeTop, which keep Android's
 * lifecycle order between the top screen and the one under it. Messages in both directions carry a
 * JSON SendBody built by message. logOut tears down every screen and peer connection and waits
 * until the app's static chat connection is gone, so the next test starts clean.
 */
package com.norsanor.business.im.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.GridView;
import android.widget.ListView;

import android.support.v7.widget.RecyclerView;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.norsanor.business.im.core.ChatManager;
import com.norsanor.business.action.activity.PublicActionDetailActivity;
import com.norsanor.business.im.model.CAction;
import com.norsanor.business.im.model.CChatMessageContentType;
import com.norsanor.business.im.model.CChatMessageType;
import com.norsanor.business.im.model.CFace;
import com.norsanor.business.im.model.MessageState;
import com.norsanor.business.im.model.SendBody;
import com.norsanor.business.im.util.AudioRecorder;
import com.norsanor.business.im.util.IMCache;
import com.norsanor.business.im.util.MessageReceiveUtil;
import com.norsanor.business.im.util.MessageShieldManager;
import com.norsanor.business.im.util.VoiceAndVibrateManager;
import com.norsanor.business.im.util.VoiceDownloadUtil;
import com.norsanor.business.im.view.ImUiHelper;
import com.norsanor.business.im.view.adapter.ChatAdapter;
import com.norsanor.business.namecard.activity.ChoosingNameCardActivity;
import com.norsanor.business.namecard.activity.ShowingNameCardActivity;
import com.norsanor.business.new4.MainActivity;
import com.norsanor.business.show.DeviceMedia;
import com.norsanor.sdk.utils.JsonUtil;
import com.valvira.m.matchu.AppTest;
import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.LocalAlbumActivity;
import com.valvira.m.matchu.bean.Action;
import com.valvira.m.matchu.bean.namecard.NameCard;
import com.valvira.m.matchu.bean.namecard.NameCardNet;
import com.valvira.m.matchu.dao.MessageDao;
import com.valvira.m.matchu.dao.MessageListDao;
import com.valvira.m.matchu.http.ServerConfig;
import com.valvira.m.matchu.util.SPUtil;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowVibrator;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.Socket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.UUID;

/**
 * The chat jobs against the real chat server (prosody on 127.0.0.1:26222, host "localhost"). A second user,
 * logged in here with Smack, sends to and receives from the app's user. Users 4500-4999 belong to these tests.
 */
public class ChatJobsTest extends AppTest {

    private static final String HOST = "localhost";
    /**
     * Every connection opened through peer() is collected here, so logOut disconnects it even when
     * a test fails halfway.
     */
    private final List<XMPPConnection> peers = new ArrayList<>();
    /** This test's screens as the task stacks them: the top one resumed, the ones under it stopped. */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    /**
     * Runs after every test, passed or failed.
     */
    @After
    public void logOut() throws Exception {
        // Screens are destroyed from the top down, the reverse of the order they were opened; a
        // screen a test has already removed from the list is not destroyed a second time.
        for (int i = screens.size() - 1; i >= 0; i--) {
            screens.get(i).pause().stop().destroy();
        }
        for (XMPPConnection peer : peers) {
            peer.disconnect();
        }
        // The connection is static in ChatManager, so it is read with get(null); waiting until the
        // field is null keeps the next test's login from meeting this test's connection.
        ChatManager.closeConnection();
        Field connection = ChatManager.class.getDeclaredField("connection");
        connection.setAccessible(true);
        waitFor("the app's chat connection closed", () -> {
            try {
                return connection.get(null) == null;
            } catch (IllegalAccessException e) {
                // The lambda cannot throw a checked exception, so the reflection failure is
                // rethrown as an assertion error.
                throw new AssertionError(e);
            }
        });
    }

    /** Opens a screen over the top one, as a started intent does: the one under it pauses, then stops. */
    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // Null for the first screen of a test, which is the main screen opened by signedIn.
        ActivityController<? extends Activity> under = screens.isEmpty() ? null : screens.get(screens.size() - 1);
        if (under != null) {
            // The old top pauses before the new screen is created, started and resumed, and stops
            // only after that, as when one activity starts another on a device.
            under.pause();
        }
        ActivityController<T> top = Robolectric.buildActivity(type, intent).setup();
        if (under != null) {
            under.stop();
        }
        screens.add(top);
        // Gives the new screen's queued work a chance to run before the screen is handed to the
        // test.
        idle(20);
        return top.get();
    }

    /** Opens the screen that the top one started, checking its class. */
    private <T extends Activity> T openFrom(Activity from, Class<T> type) {
        // The intent is the one the from screen started, so the new screen sees exactly the extras
        // the app put in it.
        return open(type, started(from, type));
    }

    /** The top screen has finished itself: the one under it comes back, then the finished one is destroyed. */
    private void closeTop() {
        // The finished screen leaves the list first, so the one under it becomes the new top.
        ActivityController<? extends Activity> top = screens.remove(screens.size() - 1);
        // The screen must have finished itself; a screen still open fails the test here.
        assertTrue(top.get().isFinishing());
        top.pause();
        // There must be a screen under the closed one: closing the last one would fail on the
        // empty list. It restarts and resumes before the finished screen stops and is destroyed,
        // as on a device.
        screens.get(screens.size() - 1).restart().resume();
        top.stop().destroy();
        idle(20);
    }

    /** A user of the chat server, logged in for this test. */
    private XMPPConnection peer(long id) throws Exception {
        // Kept in peers so logOut disconnects it.
        XMPPConnection connection = chatUser(id);
        peers.add(connection);
        return connection;
    }

    /**
     * The app's user has logged in before (its row, session cookie and chat account are in place) and the app is in
     * front; the main screen opens as the launcher's splash opens it for a stored session.
     */
    private MainActivity signedIn(long id) throws Exception {
        // Logs in once as the app's own user so its chat account is in place, then drops that
        // session so the app's login is the only one for this id.
        peer(id).disconnect();
        signedInEarlier(user(id, null));
        // Run before the main screen opens, so that screen and the chat classes it starts use this
        // test's application and database.
        freshProcess();
        inFront(true);
        return open(MainActivity.class, new Intent(app, MainActivity.class));
    }

    /**
     * Robolectric runs every test in one process, where a real device starts a new one: the chat classes' static
     * state (the application and user database they took when first loaded, their caches) is set to this test's.
     */
    private void freshProcess() throws Exception {
        // Each renew sets a static field to this test's value; the context and DAO session are
        // replaced before any chat code of this test runs.
        renew(ChatManager.class, "context", app);
        renew(MessageReceiveUtil.class, "context", app);
        renew(IMCache.class, "daoSession", app.getDaoSession4User());
        // Set to null rather than to a new value, so no sound manager from an earlier test stays
        // in use.
        renew(VoiceAndVibrateManager.class, "soundManager", null);
        // The memory cache and the muted list would otherwise carry users, conversations and muted
        // groups over from an earlier test.
        IMCache.clearMemoryCache();
        MessageShieldManager.clear();
    }

    /** What a chat client of this app sends: the JSON body that MessageReceiveUtil reads. */
    private static Message message(String to, Message.Type type, CChatMessageType chatType, long from, long toId,
                                   CChatMessageContentType contentType, String content) {
        // The body's fields are the ones MessageReceiveUtil reads; mid is a fresh UUID on each
        // call, so two messages with the same content still have different mids.
        SendBody body = new SendBody();
        body.setMid(UUID.randomUUID().toString());
        body.setType(chatType.getValue());
        body.setFrom(from);
        body.setTo(toId);
        body.setContentType(contentType.getValue());
        body.setContent(content);
        body.setTimestamp(System.currentTimeMillis());
        // to is the XMPP address (a user or a room) while toId is the numeric id inside the body;
        // for a push message the address is empty because only the body is broadcast.
        Message message = new Message(to, type);
        message.setBody(JsonUtil.toJson(body));
        return message;
    }

    /** The view showing a text in any window of the app: an activity, a dialog or a popup. */
    private static View findInWindows(String text) {
        // The root names cover every window attached to the app, so a popup opened from a header
        // can be found though it lies outside the activity's view tree; the first match in root
        // order wins, and null comes back when no window shows the text.
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            View found = findText(windows.getRootView(name), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The message bubble of the chat that shows a text, as a user taps it. */
    private static View bubble(ChatActivity chat, String text) {
        // Walks up from the text to chat_v_content, the view that takes the tap. If the text is
        // not shown, view is null and the loop throws; if no ancestor has that id, the walk ends
        // at a parent that is not a View and the cast throws.
        View view = findText(chat.getWindow().getDecorView(), text);
        while (view.getId() != R.id.chat_v_content) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The user switches to another app (home) or back to this one: its top screen stops or comes back. */
    private void inBackground(boolean background) {
        // Only the top screen changes state; the ones under it are already stopped.
        ActivityController<? extends Activity> top = screens.get(screens.size() - 1);
        // The foreground flag is set before the lifecycle calls, so code run by those calls sees
        // the new state.
        inFront(!background);
        if (background) {
            top.pause().stop();
        } else {
            top.restart().resume();
        }
        idle(20);
    }

    /**
     * The adapter is null until the chat has set up its history, which the tests wait for as "the
     * history".
     */
    private static ChatAdapter chatList(ChatActivity chat) {
        return (ChatAdapter) ((ListView) chat.findViewById(R.id.chat_clv_chat)).getAdapter();
    }

    /** A photo on the device, picked from the chat's album and sent: the album hands it back and closes. */
    private void sendAlbumPhoto(ChatActivity chat) throws Exception {
        // The 40 by 30 bitmap is written as a PNG into the app's external files and registered
        // under the "Camera" album, the row clicked in the album below.
        DeviceMedia.install();
        File photo = new File(app.getExternalFilesDir(null), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        DeviceMedia.addImage(photo, "Camera");
        // With the input empty, the right input button is clicked before the album item to bring
        // up the attachments.
        click(chat, R.id.input_bt_right);
        click(chat, R.id.chat_rl_attachment_album);
        LocalAlbumActivity album = openFrom(chat, LocalAlbumActivity.class);
        clickRow(album, "Camera");
        RecyclerView photos = (RecyclerView) album.findViewById(R.id.photo_gridView_id);
        // The album fills its grid after the row is clicked, so the first cell is waited for.
        waitFor("the album's photos", () -> photos.getChildCount() > 0);
        click(clickable(photos.getChildAt(0)));
        click(album, R.id.header_bt_right);
        // The album's result reaches the chat first; closeTop then requires the album to have
        // finished itself.
        handBack(chat, album);
        closeTop();
    }

    /** One-to-one chat, text, emoji, picture and voice sent to the peer, and the same received from it. */
    @Test
    public void chatOneToOne() throws Exception {
        // All ids used here lie in 4500-4999, which the class comment reserves for these tests.
        MainActivity main = signedIn(4501);
        XMPPConnection peer = peer(4502);
        // The collector is made before the chat opens, so no message the app sends is missed.
        PacketCollector inbox = peer.createPacketCollector(new PacketTypeFilter(Message.class));
        ImUiHelper.toChat(main, CChatMessageType.P2P, 4502, HOST, "Peer");
        ChatActivity chat = openFrom(main, ChatActivity.class);
        waitFor("the history", () -> chatList(chat) != null);

        type(chat, R.id.input_et_input, "hello peer");
        click(chat, R.id.input_bt_right);
        // Each action sends one message, which is taken from the peer's inbox in order.
        SendBody text = nextMessage(inbox::pollResult);
        assertEquals("hello peer", text.getContent());
        assertEquals(4501, text.getFrom());
        assertEquals(4502, text.getTo());
        assertEquals(CChatMessageContentType.TEXT.getValue(), text.getContentType());

        click(chat, R.id.input_bt_face);
        GridView faces = (GridView) chat.findViewById(R.id.face_gridview);
        // Position 1 of the face grid is the face whose name is checked as "kaixin" below.
        faces.performItemClick(null, 1, 1);
        SendBody face = nextMessage(inbox::pollResult);
        assertEquals(CChatMessageContentType.FACE.getValue(), face.getContentType());
        assertEquals("kaixin", JsonUtil.httpFormat(face.getContent(), CFace.class).getName());

        sendAlbumPhoto(chat);
        SendBody picture = nextMessage(inbox::pollResult);
        assertEquals(CChatMessageContentType.PICTURE.getValue(), picture.getContentType());
        assertTrue(picture.getContent(), picture.getContent().startsWith(api.url() + "uploads/IMG_"));

        click(chat, R.id.input_bt_left);
        View voiceButton = chat.findViewById(R.id.input_tv_voice);
        // Pressing the voice button starts recording; the recorder's path is read only after this.
        voiceButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Robolectric's recorder captures no sound: the microphone's stand-in writes the file it was given.
        Field recorder = ChatActivity.class.getDeclaredField("audioRecorder");
        recorder.setAccessible(true);
        // The AMR header plus a few bytes goes into the file the recorder was told to write.
        Files.write(new File(((AudioRecorder) recorder.get(chat)).getPath()).toPath(), "#!AMR\n voice".getBytes());
        Thread.sleep(600); // the recorder times the note by the clock on the wall
        voiceButton.dispatchTouchEvent(MotionEvent.obtain(0, 700, MotionEvent.ACTION_UP, 1, 1, 0));
        SendBody voice = nextMessage(inbox::pollResult);
        assertEquals(CChatMessageContentType.VOICE.getValue(), voice.getContentType());
        // With 600 ms slept between down and up, the note's duration comes out as 1; the event
        // times 0 and 700 are not what is measured.
        assertEquals(1, voice.getDuration());
        assertTrue(voice.getContent(), voice.getContent().endsWith(".amr"));
        // Four messages were sent (text, face, picture and voice), and each of them must be stored
        // as sent successfully.
        assertEquals(4, app.getDaoSession4User().getMessageDao().queryBuilder()
                .where(MessageDao.Properties.State.eq(MessageState.SENDSUCCESS.getValue())).count());

        // A file under the folder's api directory is what the voice path "voice/v1.amr" downloads;
        // its content "#!AMR\n" is 6 bytes, the length the download is awaited at below.
        File served = new File(folder.getRoot(), "api/voice/v1.amr");
        served.getParentFile().mkdirs();
        Files.write(served.toPath(), "#!AMR\n".getBytes());
        String me = "4501@" + HOST;
        // The four replies reuse the content the app itself sent for the face and the picture.
        peer.sendPacket(message(me, Message.Type.chat, CChatMessageType.P2P, 4502, 4501, CChatMessageContentType.TEXT, "hi app"));
        peer.sendPacket(message(me, Message.Type.chat, CChatMessageType.P2P, 4502, 4501, CChatMessageContentType.FACE,
                face.getContent()));
        peer.sendPacket(message(me, Message.Type.chat, CChatMessageType.P2P, 4502, 4501, CChatMessageContentType.PICTURE,
                picture.getContent()));
        peer.sendPacket(message(me, Message.Type.chat, CChatMessageType.P2P, 4502, 4501, CChatMessageContentType.VOICE,
                "voice/v1.amr"));
        // 8 is the 4 sent messages plus the 4 received ones.
        waitFor("the received messages", () -> chatList(chat).getCount() == 8);
        int[] types = new int[4];
        for (int i = 0; i < 4; i++) {
            // Items 4 to 7 are the received messages, in the order the peer sent them.
            com.valvira.m.matchu.bean.Message received = (com.valvira.m.matchu.bean.Message) chatList(chat).getItem(4 + i);
            assertEquals(4502, received.getPubId().longValue());
            types[i] = received.getContentType();
        }
        // The content type values of TEXT, FACE, PICTURE and VOICE, which this check fixes as 1,
        // 7, 2 and 3.
        assertEquals("[1, 7, 2, 3]", java.util.Arrays.toString(types));
        assertEquals("hi app", ((com.valvira.m.matchu.bean.Message) chatList(chat).getItem(4)).getContent());
        String mid = ((com.valvira.m.matchu.bean.Message) chatList(chat).getItem(7)).getMid();
        // Item 7 is the voice message; its mid names the local file, which is complete once it
        // holds the 6 served bytes.
        waitFor("the voice file", () -> new File(VoiceDownloadUtil.getLocalUrl(mid)).length() == 6);
    }

    /** One-to-one chat, the picture's upload fails: the stored message is marked failed, so the chat offers to send it again. */
    @Test
    public void pictureUploadFails() throws Exception {
        MainActivity main = signedIn(4511);
        ImUiHelper.toChat(main, CChatMessageType.P2P, 4512, HOST, "Peer");
        ChatActivity chat = openFrom(main, ChatActivity.class);
        waitFor("the history", () -> chatList(chat) != null);
        // Set after the chat has opened, so the upload of the picture sent next gets this code 500
        // reply.
        api.reply("p/ub", "{\"code\":500,\"msg\":\"Try again later\"}");

        sendAlbumPhoto(chat);
        MessageDao messages = app.getDaoSession4User().getMessageDao();
        // Exactly one message, the picture, must end up marked as failed.
        waitFor("the failed picture", () -> messages.queryBuilder()
                .where(MessageDao.Properties.State.eq(MessageState.SENDFAILURE.getValue())).count() == 1);
    }

    /** A chat with a user whose domain the server leaves out: the message goes to that user on the app's chat server. */
    @Test
    public void chatWithUserWithoutDomain() throws Exception {
        // Set before the login so the first lookup already gets it; the user in the reply has no
        // domain field.
        api.reply("user/findSimpleUsers", "{\"code\":0,\"count\":1,\"result\":[{\"id\":4532,\"nickname\":\"Dan\",\"nameNote\":\"\"}]}");
        MainActivity main = signedIn(4531);
        XMPPConnection peer = peer(4532);
        PacketCollector inbox = peer.createPacketCollector(new PacketTypeFilter(Message.class));
        // The domain is null here, unlike in the other chats.
        ImUiHelper.toChat(main, CChatMessageType.P2P, 4532, null, "Dan");
        ChatActivity chat = openFrom(main, ChatActivity.class);
        waitForRequest("user/findSimpleUsers");
        // Lets the user lookup's answer be applied before anything is typed.
        idle(50);

        type(chat, R.id.input_et_input, "hello Dan");
        click(chat, R.id.input_bt_right);
        // The peer logged in on HOST receives the message, so the domain of the app's own chat
        // server was used.
        assertEquals("hello Dan", nextMessage(inbox::pollResult).getContent());
    }

    /** A burn-after-reading message from the peer shows in the chat with its text. */
    @Test
    public void burnMessageShows() throws Exception {
        MainActivity main = signedIn(4541);
        XMPPConnection peer = peer(4542);
        ImUiHelper.toChat(main, CChatMessageType.P2P, 4542, HOST, "Peer");
        ChatActivity chat = openFrom(main, ChatActivity.class);
        // BURN content is plain text here and must show as it is.
        peer.sendPacket(message("4541@" + HOST, Message.Type.chat, CChatMessageType.P2P, 4542, 4541,
                CChatMessageContentType.BURN, "read me once"));
        waitFor("the burn message", () -> findText(chat.getWindow().getDecorView(), "read me once") != null);
    }

    /** An action's group chat, sent to and received from a member in its room, then muted from the chat's menu. */
    @Test
    public void groupChatAndMute() throws Exception {
        MainActivity main = signedIn(4601);
        XMPPConnection peer = peer(4602);
        // The room address is built from the action's id and domain, as the app builds it for the
        // action passed to toChat below.
        MultiUserChat room = new MultiUserChat(peer, "a4603@conference." + HOST);
        room.join("4602@" + HOST);
        Action action = new Action();
        action.setId(4603L);
        action.setTitle("Picnic");
        action.setDomain(HOST);
        ImUiHelper.toChat(main, CChatMessageType.ACTIVITY, 4603, action);
        ChatActivity chat = openFrom(main, ChatActivity.class);
        // Two occupants are the peer and the app, so the app has joined before anything is sent.
        waitFor("the app in the room", () -> room.getOccupantsCount() == 2);

        type(chat, R.id.input_et_input, "hello group");
        click(chat, R.id.input_bt_right);
        // The app's message is read from the room itself, not from a private inbox.
        SendBody sent = nextMessage(room::pollMessage);
        assertEquals("hello group", sent.getContent());
        assertEquals(CChatMessageType.ACTIVITY.getValue(), sent.getType());
        assertEquals(4603, sent.getTo());

        // A group message goes to the room address with the groupchat type, the numeric ids
        // staying in the body.
        Message fromMember = message(room.getRoom(), Message.Type.groupchat, CChatMessageType.ACTIVITY, 4602, 4603,
                CChatMessageContentType.TEXT, "hi all");
        room.sendMessage(fromMember);
        // Two items: the app's own message at 0 and the member's at 1.
        waitFor("the member's message", () -> chatList(chat).getCount() == 2);
        assertEquals("hi all", ((com.valvira.m.matchu.bean.Message) chatList(chat).getItem(1)).getContent());

        // The header menu is opened only after the group's info has been requested.
        waitForRequest("discuss/simleInfo");
        click(chat, R.id.header_bt_right);
        // The mute item is found in whichever window shows it, as the menu is a separate window.
        click(findInWindows(chat.getString(R.string.chat_silence)));
        // The TreeMap sorts the keys so the string does not depend on map order; the numbers come
        // back from jsonToMap as doubles, hence 4603.0.
        assertEquals("{groupId=4603.0, groupType=2.0, isBlocked=1.0}",
                new TreeMap<>(JsonUtil.jsonToMap(waitForRequest("setting/updateGroupMessageBlock"))).toString());
        MessageListDao conversations = app.getDaoSession4User().getMessageListDao();
        // Integer.valueOf(1).equals holds while the conversation row or its shield is still
        // missing, instead of throwing.
        waitFor("the muted conversation", () -> Integer.valueOf(1).equals(conversations.queryBuilder()
                .where(MessageListDao.Properties.FaceId.eq(4603)).unique().getShield()));

        // The back button finishes the chat, and closeTop brings the main screen back.
        click(chat, R.id.header_bt_left);
        closeTop();
        // Taken before the muted message arrives, to check afterwards that nothing vibrated.
        ShadowVibrator vibrator = shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE));
        room.sendMessage(message(room.getRoom(), Message.Type.groupchat, CChatMessageType.ACTIVITY, 4602, 4603,
                CChatMessageContentType.TEXT, "while muted"));
        MessageDao messages = app.getDaoSession4User().getMessageDao();
        waitFor("the muted message", () -> messages.queryBuilder().where(MessageDao.Properties.Content.eq("while muted")).count() == 1);
        idle(300);
        // The muted message still counts as unread: one message came while muted.
        assertEquals(1, (int) conversations.queryBuilder().where(MessageListDao.Properties.FaceId.eq(4603)).unique().getUnreadCount());
        // Muted means no vibration and no broadcast, though the message was stored.
        assertTrue(!vibrator.isVibrating() && shadowOf(app).getBroadcastIntents().isEmpty());

        // Both replies are set before the group tab opens, so its first requests get them.
        api.reply("user/findSimpleUsers", "{\"code\":0,\"count\":1,\"result\":[{\"id\":4602,\"nickname\":\"Bo\",\"nameNote\":\"\"}]}");
        api.reply("activity/official", "{\"code\":0,\"count\":2,\"result\":[{\"id\":4604,\"title\":\"Regatta\"},{\"id\":4605,\"title\":\"Quiz\"}]}");
        click(main, R.id.main_tab_group);
        View root = main.getWindow().getDecorView();
        // The last message shows as the sender's nickname, a colon and the text.
        waitFor("the group conversation", () -> findText(root, "Picnic") != null && findText(root, "Bo:while muted") != null
                && findText(root, "Regatta") != null && findText(root, "Quiz") != null);
        // The tag silence_0 marks the mute sign of the list's first row, which must be visible for
        // the muted group.
        assertEquals(View.VISIBLE, root.findViewWithTag("silence_0").getVisibility());
    }

    /** My name card sent into a chat from its attachments; an action card and a name card received and opened. */
    @Test
    public void cardsInChat() throws Exception {
        // Set before the login so the card screen's first request gets it; the attributes name and
        // hot become the real name and hot code checked below.
        api.reply("bcard/getMine", "{\"code\":0,\"result\":{\"id\":7,\"userId\":4701,\"random\":\"r4701\",\"values\":["
                + "{\"attrId\":1,\"attrName\":\"name\",\"attrValue\":\"Wang Lei\"},{\"attrId\":5,\"attrName\":\"hot\",\"attrValue\":\"88\"}]}}");
        MainActivity main = signedIn(4701);
        XMPPConnection peer = peer(4702);
        PacketCollector inbox = peer.createPacketCollector(new PacketTypeFilter(Message.class));
        ImUiHelper.toChat(main, CChatMessageType.P2P, 4702, HOST, "Peer");
        ChatActivity chat = openFrom(main, ChatActivity.class);
        // The right button with an empty input brings up the attachments, where the card item is.
        click(chat, R.id.input_bt_right);
        click(chat, R.id.chat_rl_attachment_card);
        ShowingNameCardActivity mine = openFrom(chat, ShowingNameCardActivity.class);
        waitForRequest("bcard/getMine");
        idle(50);
        click(mine, R.id.bottom_bt_left);
        ChoosingNameCardActivity choose = openFrom(mine, ChoosingNameCardActivity.class);
        click(choose, R.id.bottom_bt_right);
        // Two screens close from the top: first the choosing screen, then my card's screen, each
        // of which must have finished itself.
        closeTop();
        closeTop();
        SendBody card = nextMessage(inbox::pollResult);
        assertEquals(CChatMessageContentType.CARD.getValue(), card.getContentType());
        NameCard sent = JsonUtil.httpFormat(card.getContent(), NameCard.class);
        assertEquals("Wang Lei", sent.getRealName());
        assertEquals("88", sent.getHotCode());

        CAction action = new CAction();
        action.setId(4703);
        action.setTitle("Hike");
        String me = "4701@" + HOST;
        // An action card carries a CAction as JSON, a name card the JSON of the card itself.
        peer.sendPacket(message(me, Message.Type.chat, CChatMessageType.P2P, 4702, 4701, CChatMessageContentType.ACTIVITY,
                JsonUtil.toJson(action)));
        peer.sendPacket(message(me, Message.Type.chat, CChatMessageType.P2P, 4702, 4701, CChatMessageContentType.CARD,
                "{\"id\":4702,\"uid\":4702,\"realName\":\"Li Na\"}"));
        waitFor("the received cards", () -> findText(chat.getWindow().getDecorView(), "Li Na") != null
                && findText(chat.getWindow().getDecorView(), "Hike") != null);
        click(bubble(chat, "Hike"));
        // Tapping the action's bubble starts the action's detail with its id as action_id.
        assertEquals(4703, follow(chat, PublicActionDetailActivity.class).getIntent().getLongExtra("action_id", 0));
        click(bubble(chat, "Li Na"));
        NameCardNet opened = (NameCardNet) follow(chat, ShowingNameCardActivity.class).getIntent().getSerializableExtra("NameCardNet");
        // The opened card holds the sent real name among its attribute values.
        assertTrue(opened.getValues().stream().anyMatch(item -> "Li Na".equals(item.getAttrValue())));
    }

    /** The group chats' list when the server has no recommended actions: it shows without them. */
    @Test
    public void groupListWithoutActions() throws Exception {
        MainActivity main = signedIn(4551);
        click(main, R.id.main_tab_group);
        waitForRequest("activity/official");
        // Gives the reply time to be shown before the screen is read.
        idle(300);
        assertTrue(findText(main.getWindow().getDecorView(), main.getString(R.string.interest_more_action)) != null);
    }

    /** The group list left while its first actions are on their way: they start no rotation, which would ask for more pages. */
    @Test
    public void groupListLeftBeforeItsActionsCome() throws Exception {
        // A single action, so a rotation started from it would ask for another page.
        api.reply("activity/official", "{\"code\":0,\"count\":1,\"result\":[{\"id\":71,\"title\":\"Kite day\"}]}");
        MainActivity main = signedIn(4553);
        // The stand-in holds its answer while the screen is left.
        synchronized (api) {
            click(main, R.id.main_tab_group);
            // Removed from the list so logOut does not destroy it again.
            screens.remove(screens.size() - 1).pause().stop().destroy();
        }
        waitForRequest("activity/official");
        idle(300);
        File log = new File(folder.getRoot(), "api/requests.log");
        // Exactly one request for the actions may be logged; a second one would come from a
        // rotation started after the screen was gone.
        assertEquals(1, Files.readAllLines(log.toPath()).stream().filter(line -> line.startsWith("POST activity/official ")).count());
    }

    /** The conversation lists from the main screen's bottom bar, a received chat in the single list, its search. */
    @Test
    public void conversationListsAndSearch() throws Exception {
        // This user comes with a domain, so the received chat is shown under the nickname Lina.
        api.reply("user/findSimpleUsers", "{\"code\":0,\"count\":1,\"result\":[{\"id\":4802,\"nickname\":\"Lina\",\"nameNote\":\"\",\"domain\":\"localhost\"}]}");
        MainActivity main = signedIn(4801);
        XMPPConnection peer = peer(4802);
        click(main, R.id.main_tab_single);
        // Sent after the single list is open, so the list must take the message in while it is
        // shown.
        peer.sendPacket(message("4801@" + HOST, Message.Type.chat, CChatMessageType.P2P, 4802, 4801,
                CChatMessageContentType.TEXT, "see me in the list"));
        View root = main.getWindow().getDecorView();
        waitFor("the conversation", () -> findText(root, "see me in the list") != null && findText(root, "Lina") != null);

        click(main, R.id.main_tab_search);
        SearchChatActivity search = follow(main, SearchChatActivity.class);
        type(search, R.id.search_et, "Lin");
        // The search result is awaited after this click.
        click(search, R.id.search_cancel);
        View results = search.getWindow().getDecorView();
        waitFor("the search result", () -> findText(results, "Lina") != null);
        clickRow(search, "see me in the list");
        ChatActivity chat = follow(search, ChatActivity.class);
        // The chat opened from the search result is the one-to-one chat with the sender.
        assertEquals(4802, chat.getFaceId());
        assertEquals(CChatMessageType.P2P, chat.getType());
    }

    /**
     * In the background a message comes over the chat connection and shows as a notification (vibration off in
     * the settings); once push is bound the connection closes in the background and push messages come in instead; the
     * notification's tap opens the chat.
     */
    @Test
    public void backgroundMessagesAndPush() throws Exception {
        signedIn(4901);
        XMPPConnection peer = peer(4902);
        // Vibration is turned off before the message comes, so the check below shows the setting
        // was read.
        SPUtil.setParam("isVibrate", false);
        // Kept to check later that this same connection closes in the background.
        XMPPConnection connection = appConnection();
        inBackground(true);
        peer.sendPacket(message("4901@" + HOST, Message.Type.chat, CChatMessageType.P2P, 4902, 4901,
                CChatMessageContentType.TEXT, "are you there"));
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        waitFor("the notification", () -> notifications.size() == 1);
        Notification notification = notifications.getAllNotifications().get(0);
        // The title carries the count of new messages, here 1.
        assertEquals("1条新消息", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("are you there", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue(!shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());

        api.reply("user/updateUserDevice", "{\"code\":0}");
        // The bind answer gives a user id and a channel id, reported to the server as
        // channel|user.
        app.sendBroadcast(new Intent(FrontiaPushMessageReceiver.ACTION_RECEIVE).setPackage(app.getPackageName())
                .putExtra("method", "bind").putExtra("user_id", "u4901").putExtra("channel_id", "c4901"));
        assertEquals("{\"deviceToken\":\"c4901|u4901\"}", waitForRequest("user/updateUserDevice"));
        waitFor("push bound", () -> app.isBaiduPushBinded());
        // Coming back to the front and leaving again makes a background switch after push is
        // bound, which is when the connection closes.
        inBackground(false);
        inBackground(true);
        waitFor("the connection closed in the background", () -> !connection.isConnected());
        // 4999 is not the signed-in user, so only the message to 4901 may count; the title's count
        // goes to 2: the earlier message plus this one.
        for (long to : new long[]{4999, 4901}) {
            app.sendBroadcast(new Intent(FrontiaPushMessageReceiver.ACTION_MESSAGE).setPackage(app.getPackageName())
                    .putExtra("message", message("", Message.Type.chat, CChatMessageType.P2P, 4902, to,
                            CChatMessageContentType.TEXT, "pushed to " + to).getBody()));
        }
        waitFor("the pushed message's notification", () -> "2条新消息".equals(
                notifications.getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE)));
        assertEquals("pushed to 4901", notifications.getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        inFront(true);
        // The notification's saved intent is what opens the chat, as its tap would.
        ChatActivity chat = open(ChatActivity.class, shadowOf(notifications.getAllNotifications().get(0).contentIntent).getSavedIntent());
        assertEquals(4902, chat.getFaceId());
        // Opening the chat clears the notification.
        assertEquals(0, notifications.size());
        // Two messages: the one that came over the connection and the pushed one.
        waitFor("the messages in the chat", () -> chatList(chat) != null && chatList(chat).getCount() == 2);
        // Opening the chat in front logs the app in again.
        assertTrue(appConnection().isAuthenticated());
    }

    /**
     * The branches under sending: the connection drops, a message sent while the server can't be reached fails when its
     * time is out, and once it can be reached the next message reconnects and is delivered.
     */
    @Test
    public void sendTimeoutAndReconnect() throws Exception {
        MainActivity main = signedIn(4521);
        XMPPConnection peer = peer(4522);
        PacketCollector inbox = peer.createPacketCollector(new PacketTypeFilter(Message.class));
        ImUiHelper.toChat(main, CChatMessageType.P2P, 4522, HOST, "Peer");
        ChatActivity chat = openFrom(main, ChatActivity.class);
        XMPPConnection dropped = appConnection();
        // Smack's private socket is closed from the client side, which drops the connection
        // without asking the server.
        Field socket = XMPPConnection.class.getDeclaredField("socket");
        socket.setAccessible(true);
        // Changed before the socket closes, so every reconnect attempt goes to an address where
        // nothing answers.
        ServerConfig.IMHOSTNAME = "127.0.0.2"; // nothing answers there
        ((Socket) socket.get(dropped)).close();
        waitFor("the dropped connection", () -> !dropped.isConnected());

        type(chat, R.id.input_et_input, "lost");
        click(chat, R.id.input_bt_right);
        MessageDao messages = app.getDaoSession4User().getMessageDao();
        // unique() requires exactly one stored message with this text.
        com.valvira.m.matchu.bean.Message lost = messages.queryBuilder().where(MessageDao.Properties.Content.eq("lost")).unique();
        assertEquals(MessageState.SENDING.getValue(), (int) lost.getState());
        // 18 seconds of looper time pass, long enough for the send's timeout to mark the message
        // failed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(18));
        messages.refresh(lost);
        assertEquals(MessageState.SENDFAILURE.getValue(), (int) lost.getState());
        // The chat's list shows the same failed state as the database; item 0 is the only message
        // in this chat so far.
        assertEquals(MessageState.SENDFAILURE.getValue(), (int) ((com.valvira.m.matchu.bean.Message) chatList(chat).getItem(0)).getState());

        // With the server reachable again, the next send must reconnect by itself.
        ServerConfig.IMHOSTNAME = "127.0.0.1";
        type(chat, R.id.input_et_input, "back again");
        click(chat, R.id.input_bt_right);
        assertEquals("back again", nextMessage(inbox::pollResult).getContent());
        // Delivery went over a new connection, not the dropped one.
        assertTrue(appConnection() != dropped);
    }
}
