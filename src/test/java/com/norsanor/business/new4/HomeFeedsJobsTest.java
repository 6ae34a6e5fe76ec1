/*
 * Drives the app's home screen under Robolectric through whole user journeys against a scripted
 * fake API. Each test queues JSON answers with api.reply before the step that triggers the
 * request, opens the main screen as a guest, and reaches a tab's fragment through the home
 * fragment's child fragment manager. It then acts through clicks, synthetic pulls and drags, and
 * checks both the request bodies the app sent and what the lists, views and launched intents hold.
 * Private helpers build the micro action and banner JSON, find tabs and list items, and simulate
 * gestures, while waitFor and idle let background loading and posted work settle between steps.
 * The last test points the app's hosts at a port with no server, so it can check which loads fall
 * back on their cache.
 */
package com.norsanor.business.new4;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.norsanor.business.PublicActionActivity;
import com.norsanor.business.SubscriptionActivity;
import com.norsanor.business.action.ActionUiHelper;
import com.norsanor.business.action.activity.PublicActionDetailActivity;
import com.norsanor.business.action.activity.RecommendActivity;
import com.norsanor.business.action.activity.TagResultAty;
import com.norsanor.business.action.fragment.ListMicroActionFragment;
import com.norsanor.business.action.fragment.MicroActionHomeFragment;
import com.norsanor.business.action.fragment.PublicActionFragment;
import com.norsanor.business.action.fragment.PublicActionHomeFragment;
import com.norsanor.business.im.view.activity.ChatActivity;
import com.norsanor.business.show.fragment.ShowHomeFragment;
import com.norsanor.business.show.fragment.ShowHomePageListFragment;
import com.norsanor.business.show.view.ShowCellLayout;
import com.norsanor.component.function.tags.activity.SearchTagActivity;
import com.norsanor.component.function.tags.activity.TagSubActivity;
import com.norsanor.component.ui.activity.FilterActivity;
import com.norsanor.component.ui.view.NorsanorVideoView;
import com.norsanor.component.ui.view.swipcard.SwipeFlingAdapterView;
import com.norsanor.sdk.utils.FileUtils;
import com.norsanor.sdk.video.VideoClient;
import com.valvira.m.matchu.AppTest;
import com.valvira.m.matchu.R;
import com.valvira.m.matchu.bean.MicroAction;
import com.valvira.m.matchu.bean.MicroFilter;
import com.valvira.m.matchu.http.HttpUtil;
import com.valvira.m.matchu.util.SerializableUtil;
import com.valvira.m.matchu.view.recycler.IRecyclerView;
import com.valvira.m.matchu.view.recycler.MultiGridRecyclerLayout;
import com.valvira.m.matchu.view.recycler.PageRecyclerLayout;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.nio.file.Files;

/**
 * The home feeds and discovery jobs, each from the launcher: splash, the login guide as a guest, the main
 * screen with its HomeFragment.
 */
public class HomeFeedsJobsTest extends AppTest {

    /** From the launcher to the main screen as a guest. */
    private MainActivity openMain() throws Exception {
        // The login answer handed to openMainAsGuest is a guest with uid 7, and every test that
        // needs the main screen gets it through here.
        return openMainAsGuest("{\"uid\":7,\"nickname\":\"guest\"}");
    }

    /** The tab of the home screen's fragment on the main screen that has the tag ("show", "public_action", "micro_action"). */
    @SuppressWarnings("unchecked")
    private static <T> T homeTab(MainActivity main, String tag) {
        // The cast is unchecked, so a wrong type only fails with a ClassCastException where the
        // caller assigns the result. findFragmentByTag gives null while no fragment carries the
        // tag, for example a header tab that has not been opened yet, which is why the show and
        // public action waits also check tab != null.
        return (T) ((HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content))
                .getChildFragmentManager().findFragmentByTag(tag);
    }

    /**
     * A user's pull on a list: down from its top edge, and release. On a short list the released gesture also asks
     * for the next page; on a device that answer comes in while the spinner moves into place.
     */
    private void pull(PageRecyclerLayout<?> list) throws Exception {
        // The events go to the swipe container rather than the recycler, so the container's own
        // touch handling sees a drag that starts at the top edge.
        ViewGroup swipe = list.getSwipeRefreshLayout();
        // All events share the down time t, and each event time grows with y, so the gesture has a
        // steady, plausible speed.
        long t = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        // Thirteen moves, at y = 10, 60, and so on up to 610, make a 600-pixel drag downward at a
        // fixed x of 100.
        for (int y = 10; y <= 610; y += 50) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        // The release comes at t + 700 and at the last move's position, which ends the gesture
        // where the drag stopped.
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 610, 0));
        // The short idle lets the work posted by the release run before the loading flag is read.
        idle(20);
        // This waits until the layout's loading flag is cleared, meaning the page the gesture
        // asked for has come back.
        waitFor("the page the gesture asked for", () -> !list.getLoading().get());
        // The spinner reports the end of its move on a drawn frame, and Robolectric draws none: report it here.
        for (int i = 0; i < swipe.getChildCount(); i++) {
            View child = swipe.getChildAt(i);
            // The spinner is picked out among the container's children by its class's simple name
            // rather than by type.
            if (child.getClass().getSimpleName().equals("CircleImageView")) {
                // onAnimationEnd is protected on View, so it is fetched by reflection and made
                // accessible. Invoking it dispatches virtually, so the spinner's own override
                // runs.
                Method end = View.class.getDeclaredMethod("onAnimationEnd");
                end.setAccessible(true);
                end.invoke(child);
            }
        }
    }

    /**
     * Builds one micro action whose creator and only member both have id 5, with the tag "Run" (id
     * 3), the address "Park" and a fixed start time. Only the id and the title vary between calls.
     */
    private static String microAction(long id, String title) {
        return "{\"id\":" + id + ",\"userId\":5,\"title\":\"" + title + "\",\"address\":\"Park\",\"feeType\":1,"
                + "\"stageStartTime\":\"2030-05-01 10:00:00\",\"creator\":{\"id\":5,\"sex\":1,\"nickname\":\"Ann\"},"
                + "\"memberUsers\":[{\"id\":5}],\"tags\":[{\"id\":3,\"name\":\"Run\"}]}";
    }

    /**
     * Builds one page answer of count actions with ids from to from + count - 1 and titles "Walk
     * <id>". For example, microActions(9, 8) gives ids 9 to 16. The total "count" field stays 40
     * whatever the page holds.
     */
    private static String microActions(int from, int count) {
        StringBuilder json = new StringBuilder("{\"code\":0,\"count\":40,\"result\":[");
        for (int i = from; i < from + count; i++) {
            // The comma goes before every entry but the first, so the array has no leading or
            // trailing comma.
            json.append(i > from ? "," : "").append(microAction(i, "Walk " + i));
        }
        return json.append("]}").toString();
    }

    @Test
    public void browseMicroActionFeed() throws Exception {
        // One subscribed tag is enough for the assertion below that the adapter holds two pages.
        // In the cache test, page 1 is the tag's own page.
        api.reply("v2/tag/subscibe/record", "{\"code\":0,\"count\":1,\"result\":[{\"id\":3,\"name\":\"Run\"}]}");
        api.reply("activity/micro/searchMicroActivities", microActions(1, 8));
        MainActivity main = openMain();
        MicroActionHomeFragment tab = homeTab(main, "micro_action");
        // This waits until the fragment has built its pager adapter; nothing under the tab can be
        // reached before that.
        waitFor("the tag tabs", () -> tab.vp_adapter != null);
        assertEquals(2, tab.vp_adapter.getCount());
        ListMicroActionFragment list = (ListMicroActionFragment) tab.vp_adapter.getItem(0);
        // getData() holds the loaded items in the order the server sent them, which the title
        // checks rely on.
        PageRecyclerLayout<MicroAction> layout = list.getSwipeRefreshLayout();
        waitFor("the feed", () -> layout.getData().size() == 8);
        assertEquals("Walk 1", layout.getData().get(0).getTitle());
        IRecyclerView recycler = list.getRecyclerview();
        assertTrue(recycler.getChildCount() > 0);

        // Paging: scrolling to the end asks for the next page and appends it.
        api.reply("activity/micro/searchMicroActivities", microActions(9, 8));
        // A scroll far past the content reaches the last item, which is what triggers the request
        // for the next page.
        recycler.scrollBy(0, 100000);
        waitFor("the second page", () -> layout.getData().size() == 16);
        // lastBody is the newest body sent to that path, so "pageNum":2 shows the scroll appended
        // a page rather than reloading page 1.
        assertTrue(api.lastBody("activity/micro/searchMicroActivities").contains("\"pageNum\":2"));

        // Pull to refresh: page 1 again, in place of the list.
        recycler.scrollToPosition(0);
        idle(100);
        // The refresh answer has three actions, ids 30 to 32, so a size of 3 with "Walk 30" first
        // proves the 16 old items were replaced, not added to.
        api.reply("activity/micro/searchMicroActivities", microActions(30, 3));
        pull(layout);
        waitFor("the refreshed feed", () -> layout.getData().size() == 3);
        assertEquals("Walk 30", layout.getData().get(0).getTitle());
        assertTrue(api.lastBody("activity/micro/searchMicroActivities").contains("\"pageNum\":1"));

        // Joining from the list: "interested" is sent for the action and its chat opens.
        View first = recycler.getLayoutManager().findViewByPosition(0);
        click(first.findViewById(R.id.item_list_small_action_interest_tv));
        // waitForRequest returns the body once it is sent. It pairs the action's id with type 1.
        assertEquals("{\"id\":30,\"type\":1}", waitForRequest("activity/micro/operate"));
        // The chat is opened from the main screen, and its "id" extra carries the action's id, 30.
        Intent chat = started(main, ChatActivity.class);
        assertEquals(30L, chat.getLongExtra("id", 0));
        // The item in the list's data is marked as interested once the operation has run.
        assertTrue(layout.getData().get(0).isHasInterest());
    }

    /** Taps the header tab at {@code index} (0 show, 1 public action, 2 micro action). */
    private void clickHeaderTab(MainActivity main, int index) {
        // The header's first child holds one view per tab, in tab order, so index picks the tab by
        // position.
        ViewGroup strip = (ViewGroup) ((ViewGroup) main.findViewById(R.id.main_header_tabs)).getChildAt(0);
        click(strip.getChildAt(index));
    }

    /** The show feed's first page, from the header's first tab, once it holds {@code size} items. */
    private ShowHomePageListFragment showFeed(int size) throws Exception {
        // Each call opens a fresh main screen, so the caller must queue its topic/findHomeTopics
        // answer before calling.
        MainActivity main = openMain();
        clickHeaderTab(main, 0);
        ShowHomeFragment tab = homeTab(main, "show");
        // The show tab's fragment exists only after the header tap creates it, hence the null
        // check before its adapter is read.
        waitFor("the pages", () -> tab != null && tab.vp_adapter != null);
        ShowHomePageListFragment list = (ShowHomePageListFragment) tab.vp_adapter.getItem(0);
        waitFor("the feed", () -> list.getSwipeRefreshLayout().getData().size() == size);
        // The idle lets the recycler lay out and tag its cells before callers look them up with
        // findViewWithTag.
        idle(50);
        return list;
    }

    @Test
    public void browsePublicActionFeedAndOpenOne() throws Exception {
        // Two public actions are served. The second, id 42, is the one opened, and its detail
        // answer is queued before the screen that asks for it exists.
        api.reply("activity/search", "{\"code\":0,\"count\":2,\"result\":["
                + "{\"id\":41,\"title\":\"Hill walk\",\"address\":\"North gate\",\"applyCount\":3,"
                + "\"stageStartTime\":\"2030-04-01 10:00:00\",\"stageEndTime\":\"2030-04-01 12:00:00\"},"
                + "{\"id\":42,\"title\":\"River run\",\"address\":\"Bridge\",\"status\":1,\"maxCount\":20,"
                + "\"creator\":{\"id\":9,\"sex\":2,\"nickname\":\"Ann\",\"imgUrl\":\"u/9.png\"},"
                + "\"stageStartTime\":\"2030-05-01 10:00:00\",\"stageEndTime\":\"2030-05-01 12:00:00\"}]}");
        api.reply("activity/detail", "{\"code\":0,\"result\":{\"id\":42,\"title\":\"River run\",\"status\":1,"
                + "\"maxCount\":20,\"applyCount\":0,\"stageStartTime\":\"2030-05-01 10:00:00\","
                + "\"stageEndTime\":\"2030-05-01 12:00:00\",\"creator\":{\"id\":9,\"sex\":2,\"nickname\":\"Ann\",\"imgUrl\":\"u/9.png\"}}}");
        MainActivity main = openMain();
        clickHeaderTab(main, 1);
        PublicActionHomeFragment tab = homeTab(main, "public_action");
        waitFor("the pages", () -> tab != null && tab.vp_adapter != null);
        PublicActionFragment list = (PublicActionFragment) tab.vp_adapter.getItem(0);
        waitFor("the feed", () -> list.getSwipeRefreshLayout().getData().size() == 2);
        // Scrolling to position 1 makes sure the second item's view is bound, since findText only
        // searches views that exist.
        list.getRecyclerview().scrollToPosition(1);
        idle(50);
        View title = findText(list.getRecyclerview(), "River run");
        assertNotNull(title);

        // findContainingItemView climbs from the title text to the item's root view, so the tap
        // reaches the item's own click handling.
        click(list.getRecyclerview().findContainingItemView(title));
        PublicActionDetailActivity detail = follow(main, PublicActionDetailActivity.class);
        // The detail request must name the tapped action, id 42.
        assertTrue(waitForRequest("activity/detail").contains("\"id\":42"));
        // contentEquals compares the String with the TextView's CharSequence. The wait ends once
        // the detail answer is shown in the title.
        waitFor("the detail", () -> "River run".contentEquals(
                ((TextView) detail.findViewById(R.id.public_action_detail_title_tv)).getText()));
    }

    /**
     * These bytes are served as the show's video and compared with the downloaded file. Playback
     * itself goes through the shadow media player registered below.
     */
    private static final byte[] CLIP = "a short clip".getBytes();

    @Test
    public void browseShowFeedAndPlayVideo() throws Exception {
        // Both shows share this creator JSON.
        String ann = "{\"id\":9,\"sex\":2,\"nickname\":\"Ann\",\"imgUrl\":\"u/9.png\"}";
        // Only the first show, id 61, carries a coverLink, built from api.url() + "v/61.mp4"; the
        // second has photos only.
        api.reply("topic/findHomeTopics", "{\"code\":0,\"count\":2,\"result\":["
                + "{\"type\":2,\"record\":{\"id\":61,\"type\":4,\"content\":\"Sunset clip\",\"topicIndexType\":0,\"commentCount\":0,\"forwardNum\":0,"
                + "\"hasPraised\":false,\"hasCollected\":false,"
                + "\"createTime\":\"2030-04-01 10:00:00\",\"creator\":" + ann + ",\"coverLink\":\"" + api.url() + "v/61.mp4\","
                + "\"photos\":[{\"id\":1,\"imgUrl\":\"p/61.png\"}]}},"
                + "{\"type\":2,\"record\":{\"id\":62,\"type\":2,\"content\":\"Lake view\",\"topicIndexType\":0,\"commentCount\":0,\"forwardNum\":0,"
                + "\"hasPraised\":false,\"hasCollected\":false,"
                + "\"createTime\":\"2030-04-02 10:00:00\",\"creator\":" + ann + ",\"photos\":[{\"id\":2,\"imgUrl\":\"p/62.png\"}]}}]}");
        // The clip is written where the coverLink path points under the served folder, so the
        // download receives exactly CLIP.
        File clip = new File(folder.getRoot(), "api/v/61.mp4");
        clip.getParentFile().mkdirs();
        Files.write(clip.toPath(), CLIP);
        ShowHomePageListFragment list = showFeed(2);
        IRecyclerView recycler = list.getRecyclerview();
        // Cells are found by the tag "show_cell_" plus their position, so tag 0 is the first show,
        // id 61.
        ShowCellLayout cell = (ShowCellLayout) recycler.findViewWithTag("show_cell_0");
        assertEquals(61L, (long) cell.getShow().getId());
        // The show's text is laid out when the cell is drawn.
        cell.draw(new Canvas(Bitmap.createBitmap(cell.getWidth(), cell.getHeight(), Bitmap.Config.ARGB_8888)));
        assertNotNull(findText(cell, "Sunset clip"));

        // Tapping the video downloads it from the show's link, then plays the stored file.
        File stored = new File(FileUtils.getVideoDownloadPath(), "61.mp4");
        // Registers the stored path with the shadow player as 3000 ms long and prepared with no
        // delay, so playing that file can proceed.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stored.getPath()), new MediaInfo(3000, 0));
        click(cell.findViewById(R.id.show_cell_play_icon));
        waitFor("the download", stored::exists);
        // The VideoView is inside the cell, so the lookup is scoped to the cell rather than the
        // screen.
        VideoView video = (VideoView) cell.findViewById(R.id.vv_video_play);
        waitFor("the video to show", video::isShown);
        // The device's display gives the video its surface.
        for (SurfaceHolder.Callback callback : shadowOf(video).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(video.getHolder());
        }
        waitFor("the video playing", video::isPlaying);
        // The stored bytes match CLIP, so the file that plays is the one fetched from the show's
        // link.
        assertArrayEquals(CLIP, Files.readAllBytes(stored.toPath()));
        // VideoClient keeps the play status globally, and it must read PLAYING once the video
        // runs.
        assertEquals(NorsanorVideoView.VideoPlayStatus.PLAYING, VideoClient.getPlayStatus());
    }

    /** A show feed of one banner record holding {@code count} banners. */
    private static String bannerFeed(int count) {
        // The answer has a single record whose "record" is an array of count banners, each with id
        // i, the title "Banner i" and the image "b/i.png". For example, bannerFeed(2) has banners
        // 1 and 2.
        StringBuilder json = new StringBuilder("{\"code\":0,\"count\":1,\"result\":[{\"type\":999,\"record\":[");
        for (int i = 1; i <= count; i++) {
            json.append(i > 1 ? "," : "").append("{\"id\":").append(i).append(",\"activityType\":1,\"title\":\"Banner ")
                    .append(i).append("\",\"imgUrl\":\"b/").append(i).append(".png\"}");
        }
        return json.append("]}]}").toString();
    }

    /** A show whose tags alone fill more than the cell's three lines is drawn cut short (native graphics wrap lines). */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void showWithManyTagsIsDrawnCutShort() throws Exception {
        // Eight tags, "Mountain walk 1" to "Mountain walk 8", each with its index as its id.
        StringBuilder tags = new StringBuilder();
        for (int i = 1; i <= 8; i++) {
            tags.append(i > 1 ? "," : "").append("{\"id\":").append(i).append(",\"name\":\"Mountain walk ").append(i).append("\"}");
        }
        api.reply("topic/findHomeTopics", "{\"code\":0,\"count\":1,\"result\":[{\"type\":2,\"record\":{\"id\":62,\"type\":2,"
                + "\"content\":\"Lake view\",\"topicIndexType\":0,\"commentCount\":0,\"forwardNum\":0,\"createTime\":\"2030-04-02 10:00:00\","
                + "\"creator\":{\"id\":9,\"sex\":2,\"nickname\":\"Ann\",\"imgUrl\":\"u/9.png\"},\"photos\":[{\"id\":2,\"imgUrl\":\"p/62.png\"}],\"tags\":[" + tags + "]}}]}");
        // The feed holds this one show, so the cell tagged 0 is it.
        ShowCellLayout cell = (ShowCellLayout) showFeed(1).getRecyclerview().findViewWithTag("show_cell_0");
        // Drawing onto a bitmap of the cell's own size makes the cell lay out its text, which the
        // ellipsis check needs.
        cell.draw(new Canvas(Bitmap.createBitmap(cell.getWidth(), cell.getHeight(), Bitmap.Config.ARGB_8888)));
        TextView content = cell.findViewById(R.id.show_cell_content);
        // The text is passed as the failure message, so a failed check shows what was actually
        // drawn.
        assertTrue(content.getText().toString(), content.getText().toString().endsWith("..."));
    }

    @Test
    public void refreshedShowFeedShowsItsNewBanners() throws Exception {
        api.reply("topic/findHomeTopics", bannerFeed(2));
        ShowHomePageListFragment list = showFeed(1);
        // The banner is the item at position 0, and its second child is the TabLayout of dots, one
        // tab per banner.
        ViewGroup banner = (ViewGroup) list.getRecyclerview().getLayoutManager().findViewByPosition(0);
        TabLayout dots = (TabLayout) banner.getChildAt(1);
        assertEquals(2, dots.getTabCount());

        // Pull to refresh: the feed now has three banners, and the banner's dots count three.
        Object first = list.getSwipeRefreshLayout().getData().get(0);
        api.reply("topic/findHomeTopics", bannerFeed(3));
        pull(list.getSwipeRefreshLayout());
        waitFor("the refreshed feed", () -> list.getSwipeRefreshLayout().getData().get(0) != first);
        idle(100);
        // The dots view captured before the refresh now counts three, so the banner view was
        // updated in place rather than swapped for a new one.
        assertEquals(3, dots.getTabCount());
    }

    /** Clicks the list item that shows {@code text}. */
    private void clickItem(View list, String text) {
        // The searched text is the assertion message, so a missing label names what was looked
        // for.
        View label = findText(list, text);
        assertNotNull(text, label);
        // list must be a RecyclerView, since findContainingItemView is only on that class, and the
        // cast fails otherwise.
        click(((RecyclerView) list).findContainingItemView(label));
    }

    @Test
    public void chooseAndSubscribeTagTabs() throws Exception {
        // The tags in play are Run (id 3, already subscribed), Swim (id 4, from the system tags)
        // and Cook (id 5, found only by searching).
        api.reply("v2/tag/subscibe/record", "{\"code\":0,\"count\":1,\"result\":[{\"id\":3,\"name\":\"Run\"}]}");
        api.reply("v2/tag/system", "{\"code\":0,\"count\":2,\"result\":["
                + "{\"id\":3,\"name\":\"Run\"},{\"id\":4,\"name\":\"Swim\"}]}");
        api.reply("v2/tag/search", "{\"code\":0,\"count\":1,\"result\":[{\"id\":5,\"name\":\"Cook\"}]}");
        MainActivity main = openMain();
        MicroActionHomeFragment tab = homeTab(main, "micro_action");
        waitFor("the tag tabs", () -> tab.vp_adapter != null);

        // The add button in the tab's top navigation opens the tag chooser, and the intent it
        // launched is captured for the result below.
        click(tab.top_navigation.findViewById(R.id.navigation_add));
        Intent open = started(main, TagSubActivity.class);
        // The tag screen is started from the captured intent, so it gets the extras the main
        // screen sent.
        TagSubActivity tags = start(TagSubActivity.class, parcelled(open));
        RecyclerView system = (RecyclerView) tags.findViewById(R.id.tag_sub_rv);
        waitFor("the system tags", () -> system.getAdapter().getItemCount() == 2);
        idle(50);
        // The row of a tag that is already subscribed starts out selected.
        assertTrue("Run, subscribed, shows chosen", rowOf(findText(system, "Run")).isSelected());
        clickItem(system, "Swim");

        // A tag found by searching is chosen too.
        click(tags, R.id.search_go_rl);
        SearchTagActivity search = follow(tags, SearchTagActivity.class);
        type(search, R.id.search_et, "Cook");
        click(search, R.id.search_cancel);
        // The search request carries the typed text as tagName.
        assertTrue(waitForRequest("v2/tag/search").contains("\"tagName\":\"Cook\""));
        RecyclerView found = ((MultiGridRecyclerLayout) search.findViewById(R.id.search_content)).getRecyclerView();
        waitFor("the found tags", () -> found.getAdapter().getItemCount() > 0);
        idle(50);
        clickItem(found, "Cook");
        // Finishing the search screen returns to the tag screen with Cook chosen along with Run
        // and Swim.
        search.finish();

        click(tags, R.id.header_bt_right);
        // The ids are sent as one comma-joined string in the order they were chosen: 3, then 4,
        // then 5.
        assertEquals("{\"tagId\":\"3,4,5\",\"type\":61}", waitForRequest("v2/tag/subscibe"));
        waitFor("the tag screen to close", tags::isFinishing);
        // The tag screen's result code and intent are handed to the main screen as the answer to
        // the captured intent, which is what updates the tabs.
        shadowOf(main).receiveResult(open, shadowOf(tags).getResultCode(), parcelled(shadowOf(tags).getResultIntent()));
        idle(50);
        // Three subscribed tags give four pages, the same one more than the tags as before, and
        // Cook, id 5, is at index 2.
        assertEquals(4, tab.vp_adapter.getCount());
        assertEquals(5L, (long) tab.tagBeans.get(2).getTagId());
    }

    @Test
    public void filterAFeed() throws Exception {
        MainActivity main = openMain();
        MicroActionHomeFragment tab = homeTab(main, "micro_action");
        waitFor("the feed", () -> tab.vp_adapter != null);

        click(main, R.id.header_action);
        Intent open = started(main, FilterActivity.class);
        // The filter screen is opened with type 17, and the same value keys the kept filter read
        // below.
        assertEquals(17, open.getIntExtra("type", 0));
        FilterActivity filter = start(FilterActivity.class, parcelled(open));
        filter.findViewById(R.id.filter_sex_female_rb).performClick();
        // The minimum, 30, is entered above the maximum, 20.
        type(filter, R.id.filter_min_age_et, "30");
        type(filter, R.id.filter_max_age_et, "20");
        click(filter, R.id.header_bt_right);
        // Confirming finishes the filter screen at once.
        assertTrue(filter.isFinishing());
        shadowOf(main).receiveResult(open, shadowOf(filter).getResultCode(), parcelled(shadowOf(filter).getResultIntent()));

        // The feed asks again with the filter, ages in order.
        waitFor("the filtered feed", () -> api.lastBody("activity/micro/searchMicroActivities").contains("\"sex\":1"));
        String body = api.lastBody("activity/micro/searchMicroActivities");
        // The request carries the two ages as minage 20 and maxage 30, the smaller one as the
        // minimum.
        assertTrue(body, body.contains("\"minage\":20") && body.contains("\"maxage\":30"));
        // The filter is kept for the next start, and the next filter screen opens with it.
        MicroFilter kept = (MicroFilter) SerializableUtil.getFilterExtra(17, app.getLoginUser().getId());
        assertEquals(1, kept.getSex());
        click(main, R.id.header_action);
        // The next filter screen's intent carries the kept filter as "filter_extra", with a
        // maximum of 30.
        assertEquals(30, ((MicroFilter) started(main, FilterActivity.class).getSerializableExtra("filter_extra")).getMaxage());
    }

    /** A user's drag of a card sideways, by {@code dx} pixels, and release. */
    private void drag(View card, float dx) {
        // The drag starts at (150, 200) and makes ten moves of dx/10 each, 20 ms apart. For
        // example, dx = -200 passes x = 130, 110 and so on down to -50, and the release comes at t
        // + 250.
        long t = SystemClock.uptimeMillis();
        card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 150, 200, 0));
        for (int i = 1; i <= 10; i++) {
            card.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 150 + dx * i / 10, 200, 0));
        }
        card.dispatchTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_UP, 150 + dx, 200, 0));
        // The idle gives the card's fly-out time to finish, so the next card becomes the selected
        // view.
        idle(400);
    }

    @Test
    public void findPeopleToFollow() throws Exception {
        // Three cards are served: Bea is dismissed, Cid is followed, and Dot is never touched.
        api.reply("topic/findTopicRecommendUsers", "{\"code\":0,\"count\":2,\"result2\":8,\"result\":["
                + "{\"id\":21,\"nickname\":\"Bea\",\"rank\":4,\"canChat\":1},"
                + "{\"id\":22,\"nickname\":\"Cid\",\"rank\":5,\"canChat\":1},"
                + "{\"id\":23,\"nickname\":\"Dot\",\"rank\":6,\"canChat\":1}]}");
        // This answer to the follow for id 22 is what the chat opening below depends on.
        api.reply("user/follow", "{\"code\":0,\"result\":{\"22\":3}}");
        api.reply("find/nearUser", "{\"code\":0,\"count\":1,\"result\":[{\"id\":31,\"nickname\":\"Eve\"}]}");
        MainActivity main = openMain();
        click(main, R.id.find_people);
        SubscriptionActivity find = follow(main, SubscriptionActivity.class);
        SwipeFlingAdapterView cards = (SwipeFlingAdapterView) find.findViewById(R.id.frame);
        waitFor("the recommended people", () -> cards.getSelectedView() != null);
        assertNotNull(findText(cards.getSelectedView(), "Bea"));

        // Dismiss: a drag to the left.
        drag(cards.getSelectedView(), -200);
        // Dismissing Bea sends her id and her rank, 4.
        assertEquals("{\"unlikeUserId\":21,\"rank\":4}", waitForRequest("topic/unlikeTopicRecommendUser"));
        waitFor("the next card", () -> findText(cards.getSelectedView(), "Cid") != null);

        // Follow: a drag to the right; both following each other, the chat opens with a greeting.
        drag(cards.getSelectedView(), 200);
        // Following Cid sends his id as a string in "ids", with type 0.
        assertEquals("{\"ids\":\"22\",\"type\":0}", waitForRequest("user/follow"));
        assertEquals(22L, started(find, ChatActivity.class).getLongExtra("id", 0));

        // Nearby people: the second tab asks with the device's place.
        click(findText(find.findViewById(R.id.tab), "附近的人"));
        assertTrue(waitForRequest("find/nearUser").contains("\"pageNum\":1"));
        waitFor("the nearby people", () -> findText(cards.getSelectedView(), "Eve") != null);
    }

    @Test
    public void openTagRecommendationAndSingleActionLists() throws Exception {
        api.reply("v2/tag/subscibe/record", "{\"code\":0,\"count\":1,\"result\":[{\"id\":3,\"name\":\"Run\"}]}");
        // The replace swaps the action's tag Run for Hike (id 8), so tapping the tag opens a tag
        // that is not yet subscribed.
        api.reply("activity/micro/searchMicroActivities", "{\"code\":0,\"count\":1,\"result\":["
                + microAction(11, "Walk").replace("{\"id\":3,\"name\":\"Run\"}", "{\"id\":8,\"name\":\"Hike\"}") + "]}");
        // The show feed holds one record listing one action, "Boat trip". It is the block whose
        // "more" button is tapped below.
        api.reply("topic/findHomeTopics", "{\"code\":0,\"count\":1,\"result\":[{\"type\":12,\"record\":["
                + "{\"id\":71,\"title\":\"Boat trip\"}]}]}");
        api.reply("activity/search", "{\"code\":0,\"count\":1,\"result\":[{\"id\":72,\"title\":\"Kite day\","
                + "\"stageStartTime\":\"2030-05-01 10:00:00\",\"stageEndTime\":\"2030-05-01 12:00:00\"}]}");
        api.reply("activity/official", "{\"code\":0,\"count\":1,\"result\":[{\"id\":73,\"title\":\"Night run\","
                + "\"stageStartTime\":\"2030-05-01 10:00:00\",\"stageEndTime\":\"2030-05-01 12:00:00\"}]}");
        MainActivity main = openMain();
        MicroActionHomeFragment tab = homeTab(main, "micro_action");
        waitFor("the feed", () -> tab.vp_adapter != null
                && ((ListMicroActionFragment) tab.vp_adapter.getItem(0)).getSwipeRefreshLayout().getData().size() == 1);
        idle(50);

        // The tag of a micro action opens its list, and subscribing adds it to the feed's tabs.
        View item = ((ListMicroActionFragment) tab.vp_adapter.getItem(0)).getRecyclerview().getLayoutManager().findViewByPosition(0);
        click(item.findViewById(R.id.item_list_small_action_tag_view));
        TagResultAty tagList = follow(main, TagResultAty.class);
        // The tag's list asks for micro actions with tagIds 8.
        waitFor("the tag's list", () -> api.lastBody("activity/micro/searchMicroActivities").contains("\"tagIds\":8"));
        click(tagList, R.id.header_bt_right);
        // Only the new tag's id is sent, with isAppend 1, and the tabs then grow from two to three
        // with Hike second.
        assertEquals("{\"tagId\":8,\"isAppend\":1,\"type\":61}", waitForRequest("v2/tag/subscibe"));
        waitFor("the new tab", () -> tab.vp_adapter.getCount() == 3);
        assertEquals("Hike", tab.tagBeans.get(1).getTagName());

        // The show feed's "more" of its recommended actions opens the recommendations.
        clickHeaderTab(main, 0);
        ShowHomeFragment shows = homeTab(main, "show");
        waitFor("the show feed", () -> shows != null && shows.vp_adapter != null
                && findText(((ShowHomePageListFragment) shows.vp_adapter.getItem(0)).getRecyclerview(), "Boat trip") != null);
        // findViewById returns the first "more" view in the recycler; the feed holds only the one
        // recommendation block.
        click(((ShowHomePageListFragment) shows.vp_adapter.getItem(0)).getRecyclerview().findViewById(R.id.more_interest_tv));
        RecommendActivity recommend = follow(main, RecommendActivity.class);
        // The recommendations screen asks activity/search with type 10.
        assertTrue(waitForRequest("activity/search").contains("\"type\":10"));
        waitFor("the recommended actions", () -> findText(recommend.getWindow().getDecorView(), "Kite day") != null);

        // The recommended actions of the group chats, as the group list's "more" opens them.
        ActionUiHelper.goSingleActionAty(main, 9);
        PublicActionActivity single = follow(main, PublicActionActivity.class);
        // Only the sending of the official actions request matters here, so its body is not
        // checked.
        waitForRequest("activity/official");
        waitFor("the single actions", () -> findText(single.getWindow().getDecorView(), "Night run") != null);
    }

    @Test
    public void openRecommendedUsersFromTheShowFeed() throws Exception {
        // The show feed holds one record of recommended users. Its "more" opens a screen that asks
        // find/fateUser, which answers with Cid.
        api.reply("topic/findHomeTopics", "{\"code\":0,\"count\":1,\"result\":[{\"type\":11,\"record\":["
                + "{\"id\":21,\"nickname\":\"Bea\",\"imgUrl\":\"u/21.png\"}]}]}");
        api.reply("find/fateUser", "{\"code\":0,\"count\":1,\"result\":[{\"id\":22,\"nickname\":\"Cid\",\"imgUrl\":\"u/22.png\",\"sex\":2,\"age\":24}]}");
        ShowHomePageListFragment list = showFeed(1);
        // The fragment's activity is the main screen that showFeed opened.
        MainActivity main = (MainActivity) list.getActivity();

        // The "more" of the recommended users opens the users of interest.
        click(list.getRecyclerview().findViewById(R.id.more_interest_tv));
        RecommendActivity recommend = follow(main, RecommendActivity.class);
        waitForRequest("find/fateUser");
        waitFor("the recommended users", () -> findText(recommend.getWindow().getDecorView(), "Cid") != null);
    }

    /**
     * The feeds' first loads fall back on the last answer kept for the same request when the server can't be
     * reached (CACHE_IF_NET_FAILURE); a refresh takes no cache (NO_CACHE), nor does a first load never answered.
     */
    @Test
    public void feedsFallBackOnTheirCacheWhenTheServerIsDown() throws Exception {
        api.reply("v2/tag/subscibe/record", "{\"code\":0,\"count\":1,\"result\":[{\"id\":3,\"name\":\"Run\"}]}");
        // This first load succeeds with two actions, which gives the later start an answer to fall
        // back on.
        api.reply("activity/micro/searchMicroActivities", microActions(1, 2));
        MainActivity main = openMain();
        MicroActionHomeFragment tab = homeTab(main, "micro_action");
        waitFor("the feed", () -> tab.vp_adapter != null
                && ((ListMicroActionFragment) tab.vp_adapter.getItem(0)).getSwipeRefreshLayout().getData().size() == 2);

        int closed;
        // Binding port 0 takes a free port, and closing the socket leaves nothing listening there,
        // so requests to it fail to connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        // From here on, every request the app makes goes to the closed port.
        pointHostsAt("http://127.0.0.1:" + closed + "/");
        PageRecyclerLayout<MicroAction> layout = ((ListMicroActionFragment) tab.vp_adapter.getItem(0)).getSwipeRefreshLayout();
        // The refresh takes no cache, so it fails and shows the network error toast while the list
        // keeps its two items.
        pull(layout);
        waitFor("the failure", () -> HttpUtil.NET_ERROR_MES.equals(lastToast()));
        assertEquals(2, layout.getData().size());

        // The main screen opened again shows the tabs and the feed kept from before.
        MainActivity again = start(MainActivity.class, new Intent(main, MainActivity.class));
        MicroActionHomeFragment cachedTab = homeTab(again, "micro_action");
        // The kept tag answer still gives two pages.
        waitFor("the kept tabs", () -> cachedTab.vp_adapter != null && cachedTab.vp_adapter.getCount() == 2);
        PageRecyclerLayout<MicroAction> cached = ((ListMicroActionFragment) cachedTab.vp_adapter.getItem(0)).getSwipeRefreshLayout();
        waitFor("the kept feed", () -> cached.getData().size() == 2);
        assertEquals("Walk 1", cached.getData().get(0).getTitle());

        // The tag's page was never answered: it shows the error.
        cachedTab.vp_content.setCurrentItem(1);
        PageRecyclerLayout<MicroAction> tagPage = ((ListMicroActionFragment) cachedTab.vp_adapter.getItem(1)).getSwipeRefreshLayout();
        waitFor("the tag page's error", () -> tagPage.findViewById(R.id.state_text) != null
                && tagPage.findViewById(R.id.state_text).isShown());
    }
}
