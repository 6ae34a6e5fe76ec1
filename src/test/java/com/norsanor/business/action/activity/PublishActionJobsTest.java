/*
 * Drives the app's publish screens under Robolectric, from the main screen's publish menu or from
 * an action's detail page, and checks what reaches the fake server. Each test first queues server
 * replies with api.reply, because the screens request them as they open. It then fills the form
 * through helpers that share the publish activity: coverFromLibrary, chooseTag, type and pickTime.
 * It taps the header's right button and reads the captured create or update body field by field.
 * Publishing tests end in waitForPublished so no answer is left in flight. Other tests cover the
 * form's refusal messages, the draft box and the tag page's failure message.
 */
package com.norsanor.business.action.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.norsanor.business.action.OnlineMediaLibActivity;
import com.norsanor.business.im.util.AudioRecorder;
import com.norsanor.business.new4.MainActivity;
import com.norsanor.business.show.DeviceMedia;
import com.norsanor.business.userinfo.activity.MeActivity;
import com.norsanor.business.userinfo.activity.UserDraftsActivity;
import com.norsanor.component.function.country.SubscribeCountryAty;
import com.norsanor.sdk.service.ServiceProxy;
import com.norsanor.component.function.tags.activity.TagSettingActivity;
import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.BaiduMapLocationActivity;
import com.valvira.m.matchu.activity.CitySelectActivity;
import com.valvira.m.matchu.activity.RelationNetworkActivity;
import com.valvira.m.matchu.bean.DraftsBean;
import com.valvira.m.matchu.util.media.LocalMusicListActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalTime;
import java.util.List;

/**
 * Publishing a public, micro or date action from the main screen's publish menu (a public action also
 * edited from its detail page), the form's checks and the draft box.
 */
public class PublishActionJobsTest extends SignedInAppTest {

    /** The main screen's publish button, then the menu item {@code itemId}: the publish screen it opens. */
    private PublishActivitys openPublish(int itemId) {
        MainActivity main = openMain();
        click(main, R.id.main_tab_publish);
        // The publish menu is a popup window, not part of the activity's own views. The newest
        // view the window manager holds is therefore the menu, and the item is looked up there.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(main.getWindowManager())).getViews();
        click(windows.get(windows.size() - 1).findViewById(itemId));
        // Returns the publish screen that the menu item started from the main screen, so later
        // helpers act on that activity.
        return follow(main, PublishActivitys.class);
    }

    /** Waits for the success notice the app shows once the server has the action, so no answer is left in flight. */
    private void waitForPublished() {
        // The dialog is checked for null before its window is read, because no dialog exists until
        // the server has answered the create or update request.
        waitFor("the published notice", () -> ShadowDialog.getLatestDialog() != null && findText(
                ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.publish_action_success)) != null);
    }

    /** Opens the tag page from the form's tags view, adds the tag named {@code name} and goes back. */
    private void chooseTag(PublishActivitys publish, int tagsView, String name) {
        // The tap goes to the parent of the tags title, the row holding it, from the tags view
        // given. This lets the same helper serve the public form's and the micro form's tag views.
        click((View) publish.findViewById(tagsView).findViewById(R.id.tags_title_tv).getParent());
        TagSettingActivity tags = follow(publish, TagSettingActivity.class);
        View tagRoot = tags.getWindow().getDecorView();
        waitFor("the tags", () -> findText(tagRoot, name) != null);
        // lastBody stays null until the page has sent v2/tag/init. Waiting on it makes the tag
        // limit known before a tag is picked.
        waitFor("the tag limit", () -> api.lastBody("v2/tag/init") != null);
        // Gives the page time to handle the limit reply before the tap.
        idle(200);
        // The tap goes to the parent of the tag's text, the row holding the name.
        click((View) findText(tagRoot, name).getParent());
        // The header's right button confirms the choice; handBack then returns the tag page's
        // result to the form.
        click(tags, R.id.header_bt_right);
        handBack(publish, tags);
    }

    /** Picks the first cover of the online media library, opened from the form's cover {@code layout}. */
    private void coverFromLibrary(PublishActivitys publish, int layout) {
        click(publish, layout);
        OnlineMediaLibActivity lib = follow(publish, OnlineMediaLibActivity.class);
        // Both the list view and at least one child are awaited, since the pictures fill in only
        // after the library reply is loaded.
        waitFor("the library", () -> lib.findViewById(R.id.recycler_view) != null
                && ((RecyclerView) lib.findViewById(R.id.recycler_view)).getChildCount() > 0);
        // The first child is the single picture set up by library(url), so the form's posterUrl
        // equals that url; for example, library("lib/hill.jpg") leads to posterUrl=lib/hill.jpg.
        click(((RecyclerView) lib.findViewById(R.id.recycler_view)).getChildAt(0));
        handBack(publish, lib);
    }

    /** The online media library's pictures: one group holding the picture {@code url}. */
    private void library(String url) throws java.io.IOException {
        // One group whose children hold a single picture; count 1 matches the one group in result.
        api.reply("topic/comment/bg/total/6", "{\"code\":0,\"count\":1,\"result\":[{\"description\":\"Picked\","
                + "\"children\":[{\"imgUrl\":\"" + url + "\"}]}]}");
    }

    /** The system tags of the tag page (one, {@code name}) and the number of tags an action may have. */
    private void tags(long id, String name) throws java.io.IOException {
        // limitNum comes as the string "3". chooseTag waits for this request before picking.
        api.reply("v2/tag/init", "{\"code\":0,\"result\":{\"limitNum\":\"3\"}}");
        // The tag's id is what the form later sends: tags(31, "Walking") followed by
        // chooseTag(..., "Walking") gives tagIds=31.
        api.reply("v2/tag/system", "{\"code\":0,\"count\":1,\"result\":[{\"id\":" + id + ",\"name\":\"" + name + "\"}]}");
    }

    /** A place the device knows. */
    private void knownPlace() {
        // A GPS fix at the given coordinates; publishPublicAction later finds latitude=39.9288 in
        // the form.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9288);
        fix.setLongitude(116.3970);
        // Stamped with the current time, so the fix carries a present timestamp rather than zero.
        fix.setTime(System.currentTimeMillis());
        // The extras carry the city, district and address. The map screen's address field must end
        // up showing "Jingshan Park", which the public test waits for.
        Bundle address = new Bundle();
        address.putString("city", "北京市");
        address.putString("district", "东城区");
        address.putString("address", "Jingshan Park");
        fix.setExtras(address);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    @Test
    public void publishPublicAction() throws Exception {
        signIn();
        knownPlace();
        library("lib/hill.jpg");
        tags(31, "Walking");
        // The tag's media reply. Its audioUrl is what the form later sends as
        // bgMusic=lib/walk.mp3.
        api.reply("v2/tag/media", "{\"code\":0,\"result\":{\"imgUrl\":\"lib/walk.jpg\",\"audioUrl\":\"lib/walk.mp3\","
                + "\"description\":\"Walking song\"}}");
        // The token the form must include in its create request as token=tk-1.
        api.reply("base/token", "{\"code\":0,\"result\":\"tk-1\"}");
        PublishActivitys publish = openPublish(R.id.pop_publish_action_tv);
        // The header title shows which of the three publish forms the menu item opened.
        assertEquals(publish.getString(R.string.public_action_publish), text(publish, R.id.header_bt_title));

        coverFromLibrary(publish, R.id.publish_public_action_cover_layout);
        chooseTag(publish, R.id.publish_public_action_tags, "Walking");
        type(publish, R.id.publish_public_action_title_edt, "Hill walk");
        // Start gets offset 1 and end offset 2. This keeps the end after the start, an order
        // publishChecksShowTheFormsOwnMessages shows the form enforces.
        pickTime(publish, R.id.publish_public_action_starttime_tv, 1);
        pickTime(publish, R.id.publish_public_action_endtime_tv, 2);

        // A limit on the number of people, on the page for the form's extras.
        click(publish, R.id.publish_public_action_limit_cell);
        ExtraPublishActionAty limit = follow(publish, ExtraPublishActionAty.class);
        // The typed limit reaches the create request as maxCount=20.
        type(limit, R.id.action_extra_edt, "20");
        click(limit, R.id.header_bt_right);
        handBack(publish, limit);

        // The city: a place in China, through the city list, its district and the map.
        publish.findViewById(R.id.china_rb).performClick();
        click(publish, R.id.publish_public_action_location_edt);
        CitySelectActivity city = follow(publish, CitySelectActivity.class);
        pickDongcheng(city);
        BaiduMapLocationActivity map = follow(city, BaiduMapLocationActivity.class);
        // The address field is filled from the extras of knownPlace's fix, so the wait ends once
        // that address is shown.
        waitFor("the place found", () -> "Jingshan Park".equals(text(map, R.id.enter_address_edt)));
        click(map, R.id.header_bt_right);
        handBack(city, map);
        handBack(publish, city);
        assertEquals("Jingshan Park", text(publish, R.id.publish_public_action_location_edt));

        // The start time is read before sending because its exact text must appear as
        // stageStartTime in the request.
        String start = text(publish, R.id.publish_public_action_starttime_tv);
        click(publish.findViewById(R.id.header_bt_right));
        // waitForRequest returns the body of the create request once it is sent, here a
        // form-encoded string checked by substring.
        String form = waitForRequest("activity/a/create");
        // The token request names the operation it is for: SAVE_ACTIVITY here,
        // SAVE_ACTIVITY_MICRO, SAVE_ACTIVITY_DATE and UPDATE_ACTIVITY in the other tests.
        assertTrue(api.lastBody("base/token").contains("SAVE_ACTIVITY"));
        for (String field : new String[]{"token=tk-1", "title=Hill walk", "posterUrl=lib/hill.jpg", "tagIds=31",
                "bgMusic=lib/walk.mp3", "maxCount=20", "address=Jingshan Park", "locationType=1", "locationId=101", "latitude=39.9288"}) {
            // The whole body is the assertion message, so a failure shows every field that was
            // sent.
            assertTrue(form, form.contains(field));
        }
        assertTrue(form, form.contains("stageStartTime=" + start));
        // The screen is already finishing when the request is seen, before the success notice is
        // awaited.
        assertTrue(publish.isFinishing());
        waitForPublished();
    }

    @Test
    public void unfinishedActionGoesToTheDraftBoxAndIsPublishedFromIt() throws Exception {
        signIn();
        library("lib/hill.jpg");
        // Asia at level 0, with Japan below it at level 1 with fatherId 2. The country page lists
        // Japan, and its locationId 81 is what the form later sends.
        api.reply("base/world", "{\"code\":0,\"count\":1,\"result\":[{\"locationId\":2,\"name\":\"Asia\",\"level\":0}]}");
        api.reply("base/world/hot", "{\"code\":0,\"count\":1,\"result\":[{\"locationId\":81,\"name\":\"Japan\",\"level\":1,\"fatherId\":2}]}");
        api.reply("base/token", "{\"code\":0,\"result\":\"tk-2\"}");
        PublishActivitys publish = openPublish(R.id.pop_publish_action_tv);
        coverFromLibrary(publish, R.id.publish_public_action_cover_layout);
        type(publish, R.id.publish_public_action_title_edt, "Tokyo night walk");
        pickTime(publish, R.id.publish_public_action_starttime_tv, 1);
        pickTime(publish, R.id.publish_public_action_endtime_tv, 2);
        // A place abroad: the country, then the address typed.
        click(publish, R.id.publish_public_action_location_edt);
        SubscribeCountryAty countries = follow(publish, SubscribeCountryAty.class);
        View countryRoot = countries.getWindow().getDecorView();
        waitFor("the countries", () -> findText(countryRoot, "Japan") != null);
        click((View) findText(countryRoot, "Japan").getParent());
        click(countries, R.id.header_bt_right);
        handBack(publish, countries);
        assertEquals("Japan", text(publish, R.id.publish_public_action_location_edt));
        type(publish, R.id.publish_public_world_location_edt, "Shibuya crossing");

        // Left unfinished: back, then "save draft"; then a micro action's draft, saved in the same minute.
        while (LocalTime.now().getSecond() > 50) {
            idle(500);
        }
        // Back on an unfinished form opens a dialog offering to save a draft.
        publish.onBackPressed();
        clickInDialog(publish.getString(R.string.activity_bottom_dialog_save_draft));
        assertEquals(publish.getString(R.string.save_draft_to_box_success), lastToast());
        assertTrue(publish.isFinishing());
        // A second draft, of the micro form, so the box holds two drafts of different types.
        PublishActivitys micro = openPublish(R.id.pop_publish_video_tv);
        type(micro, R.id.publish_micro_action_subject, "Dawn yoga");
        micro.onBackPressed();
        clickInDialog(micro.getString(R.string.activity_bottom_dialog_save_draft));

        // The draft box, from the Me screen.
        MeActivity me = openMe(openMain());
        click(me, R.id.user_draft);
        UserDraftsActivity drafts = follow(me, UserDraftsActivity.class);
        RecyclerView list = (RecyclerView) drafts.findViewById(R.id.drafts_recyclerview);
        // The adapter is polled until both saved drafts are counted.
        waitFor("both drafts", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // Scrolling to the second row lays it out, so clickRow can find it by text.
        list.scrollToPosition(1);
        // Picks the row with the public draft's type label. The micro draft's label is the one
        // checked as left over at the end.
        clickRow(drafts, "活动");
        PublishActivitys again = follow(drafts, PublishActivitys.class);
        // The form fills from the draft after it opens, so the title is awaited before the
        // location is checked.
        waitFor("the draft's title", () -> "Tokyo night walk".equals(text(again, R.id.publish_public_action_title_edt)));
        assertEquals("Japan", text(again, R.id.publish_public_action_location_edt));

        click(again.findViewById(R.id.header_bt_right));
        String form = waitForRequest("activity/a/create");
        // The abroad place sends locationType=0 and Japan's locationId=81, and the typed street
        // goes as the address.
        for (String field : new String[]{"title=Tokyo night walk", "posterUrl=lib/hill.jpg", "locationType=0",
                "locationId=81", "address=Shibuya crossing"}) {
            assertTrue(form, form.contains(field));
        }
        // Published: the draft leaves the box.
        List<DraftsBean> left = ServiceProxy.getDraftService().getLocalDraftList();
        // After publishing from the box, only the micro draft, with its own type label, must
        // remain.
        waitFor("the draft removed", () -> left.size() == 1 && "闪玩".equals(left.get(0).getTypeName()));
    }

    @Test
    public void anotherUserSignedInSeesNoneOfTheFirstUsersDrafts() throws Exception {
        signIn();
        PublishActivitys micro = openPublish(R.id.pop_publish_video_tv);
        // The first user saves a micro draft that must not be visible to the next user.
        type(micro, R.id.publish_micro_action_subject, "Dawn yoga");
        micro.onBackPressed();
        clickInDialog(micro.getString(R.string.activity_bottom_dialog_save_draft));
        assertEquals(micro.getString(R.string.save_draft_to_box_success), lastToast());

        // User 8 signs in on the same device and opens the draft box.
        com.valvira.m.matchu.bean.People other = new com.valvira.m.matchu.bean.People();
        other.setId(8L);
        other.setPhone("13800000008");
        other.setNickname("Other");
        other.setSex(0);
        app.setUser(other);
        MeActivity me = openMe(openMain());
        click(me, R.id.user_draft);
        UserDraftsActivity drafts = follow(me, UserDraftsActivity.class);
        RecyclerView list = (RecyclerView) drafts.findViewById(R.id.drafts_recyclerview);
        waitFor("the draft box", () -> list.getAdapter() != null);
        // An empty box for user 8, though a draft was just saved, shows drafts are listed by
        // signed-in user.
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void publishChecksShowTheFormsOwnMessages() throws Exception {
        signIn();
        library("lib/hill.jpg");
        PublishActivitys publish = openPublish(R.id.pop_publish_action_tv);
        // Send is tapped with an empty form. The checks come in the order poster, title, date, and
        // each toast names the first missing part.
        View send = publish.findViewById(R.id.header_bt_right);
        click(send);
        assertEquals(publish.getString(R.string.notice_publish_activity_poster), lastToast());
        coverFromLibrary(publish, R.id.publish_public_action_cover_layout);
        click(send);
        assertEquals(publish.getString(R.string.notice_publish_activity_title), lastToast());
        type(publish, R.id.publish_public_action_title_edt, "Hill walk");
        click(send);
        assertEquals(publish.getString(R.string.notice_publish_activity_date), lastToast());

        // Times out of order: an end before the start, then a start after the end, are refused.
        TextView end = publish.findViewById(R.id.publish_public_action_endtime_tv);
        TextView start = publish.findViewById(R.id.publish_public_action_starttime_tv);
        // Start gets offset 2 first, then end offset 1, which is earlier and so refused; the end
        // field stays empty.
        pickTime(publish, R.id.publish_public_action_starttime_tv, 2);
        pickTime(publish, R.id.publish_public_action_endtime_tv, 1);
        assertEquals(publish.getString(R.string.end_time_notice_now), lastToast());
        assertEquals("", end.getText().toString());
        pickTime(publish, R.id.publish_public_action_endtime_tv, 3);
        // End now holds offset 3. A start at offset 4 would come after it, so the start must keep
        // its offset-2 text.
        String startBefore = start.getText().toString();
        pickTime(publish, R.id.publish_public_action_starttime_tv, 4);
        assertEquals(publish.getString(R.string.start_time_notice_end_time), lastToast());
        assertEquals(startBefore, start.getText().toString());
        // No token was requested and the screen is still open, so none of the refused attempts
        // sent anything.
        assertTrue(api.lastBody("base/token") == null && !publish.isFinishing());
    }

    @Test
    public void tagPageShowsWhyItsTagLimitDidNotLoad() throws Exception {
        signIn();
        // A failing tag-limit reply, code 1 with a message; the tag page must show that message as
        // its toast.
        api.reply("v2/tag/init", "{\"code\":1,\"msg\":\"Tag limit unavailable\"}");
        // The micro form is used, reaching the same tag page through its own tags view.
        PublishActivitys publish = openPublish(R.id.pop_publish_video_tv);
        click((View) publish.findViewById(R.id.publish_micro_action_tags).findViewById(R.id.tags_title_tv).getParent());
        follow(publish, TagSettingActivity.class);
        waitForRequest("v2/tag/init");
        waitFor("the limit's failure", () -> "Tag limit unavailable".equals(lastToast()));
        // The user leaves the tag page; it closes through onDestroy, so its EventBus subscription ends with it.
        started.get(started.size() - 1).pause().stop().destroy();
    }

    @Test
    public void publishMicroAction() throws Exception {
        signIn();
        knownPlace();
        library("lib/ball.jpg");
        tags(44, "Football");
        // An empty media result for the tag, so no music is set for the micro form.
        api.reply("v2/tag/media", "{\"code\":0,\"result\":{}}");
        api.reply("base/token", "{\"code\":0,\"result\":\"tk-3\"}");
        PublishActivitys publish = openPublish(R.id.pop_publish_video_tv);
        assertEquals(publish.getString(R.string.default_micro_action_fabu), text(publish, R.id.header_bt_title));
        View send = publish.findViewById(R.id.header_bt_right);
        click(send);
        // On the micro form the tag is checked first, before cover or subject.
        assertEquals("请选择标签", lastToast());

        chooseTag(publish, R.id.publish_micro_action_tags, "Football");
        coverFromLibrary(publish, R.id.publish_micro_action_cover_layout);
        type(publish, R.id.publish_micro_action_subject, "Five-a-side tonight");
        // The number required is sent as maxCount=9.
        type(publish, R.id.publish_micro_action_require_num, "9");
        // The micro form takes only a start time.
        pickTime(publish, R.id.publish_micro_action_start_time_tv, 1);
        click(send);
        String form = waitForRequest("activity/micro/create");
        assertTrue(api.lastBody("base/token").contains("SAVE_ACTIVITY_MICRO"));
        for (String field : new String[]{"token=tk-3", "title=Five-a-side tonight", "tagIds=44", "maxCount=9", "posterUrl=lib/ball.jpg"}) {
            assertTrue(form, form.contains(field));
        }
        assertTrue(publish.isFinishing());
        waitForPublished();
    }

    /** A phone tall enough to show the relation list's rows under its header. */
    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void publishDateAction() throws Exception {
        // The taller screen in the test's qualifiers keeps Lily's row visible under the relation
        // list's header for clickRow.
        signIn();
        library("lib/cafe.jpg");
        // One related user, id 12, who becomes userIds=12 in the create request.
        api.reply("user/getRelatedUsers", "{\"code\":0,\"count\":1,\"result\":[{\"id\":12,\"nickname\":\"Lily\",\"sex\":2,\"imgUrl\":\"u/12.png\"}]}");
        api.reply("base/token", "{\"code\":0,\"result\":\"tk-4\"}");
        PublishActivitys publish = openPublish(R.id.pop_publish_date_action_tv);
        assertEquals(publish.getString(R.string.p2p_action_publish), text(publish, R.id.header_bt_title));
        View send = publish.findViewById(R.id.header_bt_right);
        type(publish, R.id.publish_p2p_action_subject, "Coffee at noon");
        click(send);
        // With a subject but nobody chosen, the people check fires first.
        assertEquals("请至少选择一个人", lastToast());

        // The people invited, from the relation network.
        click(publish, R.id.publish_p2p_action_select_people);
        RelationNetworkActivity relations = follow(publish, RelationNetworkActivity.class);
        clickRow(relations, "Lily");
        // Lets the row's selection settle before confirming.
        idle(20);
        click(relations, R.id.header_bt_right);
        handBack(publish, relations);
        // The chooser's button text now shows the number of people picked.
        assertEquals("1人", text(publish, R.id.publish_p2p_action_select_people));

        coverFromLibrary(publish, R.id.publish_p2p_action_cover_layout);
        pickTime(publish, R.id.publish_p2p_action_start_time_tv, 1);
        click(send);
        String form = waitForRequest("activity/date/create");
        assertTrue(api.lastBody("base/token").contains("SAVE_ACTIVITY_DATE"));
        for (String field : new String[]{"token=tk-4", "title=Coffee at noon", "userIds=12", "posterUrl=lib/cafe.jpg"}) {
            assertTrue(form, form.contains(field));
        }
        assertTrue(publish.isFinishing());
        waitForPublished();
    }

    @Test
    public void editMyPublicAction() throws Exception {
        signIn();
        knownPlace();
        // The action's creator and userId are 7. latitude and longitude are given as the strings
        // 31.20 and 121.40.
        String action = "{\"id\":501,\"userId\":7,\"title\":\"Hill walk\",\"address\":\"North gate\",\"location\":\"上海\","
                + "\"latitude\":\"31.20\",\"longitude\":\"121.40\","
                + "\"status\":1,\"applyCount\":2,\"maxCount\":20,\"commentCount\":0,\"praiseNum\":0,\"needContact\":0,"
                + "\"createTime\":\"2030-04-01\",\"stageStartTime\":\"2030-05-01 09:00:00\",\"stageEndTime\":\"2030-05-01 18:00:00\","
                + "\"posterUrl\":\"lib/hill.jpg\",\"creator\":{\"id\":7,\"nickname\":\"Me\",\"sex\":1,\"imgUrl\":\"u/7.png\"},"
                + "\"hasApplyed\":false,\"hasCollected\":false}";
        // The feed's search reply holds the same action that the detail request returns.
        api.reply("activity/search", "{\"code\":0,\"count\":1,\"result\":[" + action + "]}");
        api.reply("activity/detail", "{\"code\":0,\"result\":" + action + "}");
        api.reply("base/token", "{\"code\":0,\"result\":\"tk-5\"}");
        // My action, from the public-action feed.
        MainActivity main = openMain();
        ((TabLayout) main.findViewById(R.id.main_header_tabs)).getTabAt(1).select();
        // The public-action feed is on tab 1, selected just before this row is found by its title.
        clickRow(main, "Hill walk");
        PublicActionDetailActivity detail = follow(main, PublicActionDetailActivity.class);
        waitFor("the detail", () -> "Hill walk".equals(text(detail, R.id.public_action_detail_title_tv)));
        click(detail, R.id.public_action_detail_more_tv);
        clickInDialog(detail.getString(R.string.default_edit));
        PublishActivitys publish = follow(detail, PublishActivitys.class);
        waitFor("the action's title", () -> "Hill walk".equals(text(publish, R.id.publish_public_action_title_edt)));
        // The loaded start time fills the field exactly as the detail gave it.
        assertEquals("2030-05-01 09:00:00", text(publish, R.id.publish_public_action_starttime_tv));

        type(publish, R.id.publish_public_action_title_edt, "Hill walk and picnic");
        click(publish.findViewById(R.id.header_bt_right));
        String form = waitForRequest("activity/a/update");
        assertTrue(api.lastBody("base/token").contains("UPDATE_ACTIVITY"));
        // Unedited fields keep the loaded values. The coordinate strings 31.20 and 121.40 leave as
        // 31.2 and 121.4, so the form sends them as numbers; id=501 marks an update of that
        // action.
        for (String field : new String[]{"id=501", "title=Hill walk and picnic", "posterUrl=lib/hill.jpg",
                "stageStartTime=2030-05-01 09:00:00", "address=North gate", "locationId=34", "latitude=31.2", "longitude=121.4"}) {
            assertTrue(form, form.contains(field));
        }
        waitForPublished();
    }

    @Test
    public void publicActionWithLocalMusicAndVoiceIntro() throws Exception {
        signIn();
        // Installs the device's media list that addMusic fills.
        DeviceMedia.install();
        File song = new File(app.getExternalFilesDir(null), "river.mp3");
        // A short file whose length the upload check later compares against.
        Files.write(song.toPath(), new byte[]{'I', 'D', '3', 4, 0, 0, 0, 0, 0, 0, 1, 2, 3});
        // Registers the file as a song titled "River song", 180000 ms long, so the local music
        // list shows it.
        DeviceMedia.addMusic(song, "River song", 180_000);
        library("lib/hill.jpg");
        api.reply("base/token", "{\"code\":0,\"result\":\"tk-6\"}");
        PublishActivitys publish = openPublish(R.id.pop_publish_action_tv);
        coverFromLibrary(publish, R.id.publish_public_action_cover_layout);
        type(publish, R.id.publish_public_action_title_edt, "Hill walk");
        pickTime(publish, R.id.publish_public_action_starttime_tv, 1);
        pickTime(publish, R.id.publish_public_action_endtime_tv, 2);

        // Background music from the phone's own music, uploaded as it is chosen.
        uploadsAs("music-1.mp3");
        click(publish, R.id.publish_public_action_select_music);
        clickInDialog(publish.getString(R.string.title_local_music));
        LocalMusicListActivity music = follow(publish, LocalMusicListActivity.class);
        clickRow(music, "River song");
        click(music, R.id.header_bt_right);
        handBack(publish, music);
        assertEquals("River song", text(publish, R.id.publish_public_action_select_music));
        // The upload is complete once the stored file is as long as the song.
        waitFor("the music uploaded", () -> new File(folder.getRoot(), "api/uploads/music-1.mp3").length() == song.length());

        // The voice intro, recorded while the button is held. Robolectric's recorder captures no sound: the
        // microphone's stand-in writes it to the file the recorder was given.
        uploadsAs("voice-1.amr");
        View record = publish.findViewById(R.id.publish_public_action_recordvoice_btn);
        // The button is pressed at event time 0 and released at 1600 ms, as a held press.
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // The fragment's private mRecorder is read by reflection to learn the path it records to.
        AudioRecorder recorder = ReflectionHelpers.getField(
                publish.getSupportFragmentManager().findFragmentById(R.id.fragment_content), "mRecorder");
        // Bytes are written at that path so the upload after release has content to send.
        Files.write(new File(recorder.getPath()).toPath(), "#!AMR\n voice".getBytes(StandardCharsets.UTF_8));
        // A real pause matching the 1600 ms between the down and up events.
        Thread.sleep(1600);
        idle(20);
        record.dispatchTouchEvent(MotionEvent.obtain(0, 1600, MotionEvent.ACTION_UP, 5, 5, 0));
        idle(20);
        // Releasing the button shows the finished-recording layout.
        assertEquals(View.VISIBLE, publish.findViewById(R.id.record_finish_layout).getVisibility());
        waitFor("the voice uploaded", () -> new File(folder.getRoot(), "api/uploads/voice-1.amr").exists());
        idle(200);
        // The seconds are taken from the timer text with the unit removed; the form must send the
        // same number.
        String seconds = text(publish, R.id.record_timeTv).replace(publish.getString(R.string.chat_voice_unit), "");

        click(publish.findViewById(R.id.header_bt_right));
        String form = waitForRequest("activity/a/create");
        // The comma after the seconds makes the check end at the value, so a longer number does
        // not match.
        for (String field : new String[]{"title=Hill walk", "bgMusic=music-1.mp3", "bgMusicName=River song",
                "coverLink=voice-1.amr", "coverLinkLen=" + seconds + ","}) {
            assertTrue(form, form.contains(field));
        }
        waitForPublished();
    }
}
