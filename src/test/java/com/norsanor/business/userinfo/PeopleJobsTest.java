/*
 * Runs the app's people, profile and "Me" screens end to end under Robolectric. Each test enters
 * through openMain, from the launcher, and then walks the activities that each tap starts, using
 * the AppTest helpers follow, click, type, handBack and waitFor. A scripted fake server answers
 * endpoints registered with api.reply, and the assertions read the JSON bodies the screens sent,
 * through waitForRequest and lastBody. The private builders below produce the profile and list
 * envelopes the server returns, and row and banner find a person's row by scanning the view tree
 * for UserInfoBannerView. In these tests the replies are registered before the tap or screen that
 * sends the request.
 */
package com.norsanor.business.userinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ecloud.pulltozoomview.PullToZoomListViewEx;
import com.norsanor.business.action.MicroActionCreater;
import com.norsanor.business.action.activity.PublishActivitys;
import com.norsanor.business.im.view.activity.ChatActivity;
import com.norsanor.business.new4.MainActivity;
import com.norsanor.business.search.activity.SearchTagActivity;
import com.norsanor.business.userinfo.activity.MeActivity;
import com.norsanor.business.userinfo.activity.UserActionListActivity;
import com.norsanor.business.userinfo.activity.UserActionListActivityNew4;
import com.norsanor.business.userinfo.activity.UserAlbumActivity;
import com.norsanor.business.userinfo.activity.UserDatumActivity;
import com.norsanor.business.userinfo.activity.UserDraftsActivity;
import com.norsanor.business.userinfo.activity.UserEditSchoolBoxActivity;
import com.norsanor.business.userinfo.activity.UserEditWorkBoxActivity;
import com.norsanor.business.userinfo.activity.UserHomePageActivity;
import com.norsanor.business.userinfo.activity.UserPhotoActivity;
import com.norsanor.business.userinfo.activity.UserPhotoBrowseActivity;
import com.norsanor.business.userinfo.activity.UserRelationPeopleActivity;
import com.norsanor.business.userinfo.activity.UserSimpleListActivity;
import com.norsanor.component.ui.view.UserInfoBannerView;
import com.norsanor.sdk.invoke.draftbox.IDraftService;
import com.norsanor.sdk.service.ServiceProxy;
import com.norsanor.sdk.utils.FileUtils;
import com.valvira.m.matchu.AppTest;
import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.CitySelectActivity;
import com.valvira.m.matchu.activity.ContactsActivity;
import com.valvira.m.matchu.activity.RelationUserSearchActivity;
import com.valvira.m.matchu.activity.ReportInputText;
import com.valvira.m.matchu.activity.TagSelectActivity;
import com.valvira.m.matchu.activity.TextEditSimpleActivity;
import com.valvira.m.matchu.activity.TradeDepActivity;
import com.valvira.m.matchu.bean.ActivityCreater;
import com.valvira.m.matchu.bean.DraftsBean;
import com.valvira.m.matchu.http.CookieUtil;
import com.valvira.m.matchu.util.SerializableUtil;

import org.junit.Test;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

/**
 * The people, profile and "Me" jobs, each from the launcher: splash, the guest entry (or a user signed in
 * earlier), the main screen and its "我".
 */
public class PeopleJobsTest extends AppTest {

    /** From the launcher to the main screen: as the user 7 signed in earlier, or else as the guest 7. */
    private MainActivity openMain() throws Exception {
        // With no cookies stored from an earlier sign-in, the launcher path cannot reach the main
        // screen on its own, so this enters as the guest user whose JSON has id 7.
        if (CookieUtil.getAhdCookies().isEmpty()) {
            // The guest's id 7 matches the userId 7 and relId 7 that later tests expect in their
            // request bodies.
            return openMainAsGuest("{\"id\":7,\"uid\":7,\"nickname\":\"Lin\",\"sex\":1}");
        }
        // When cookies exist, as after signedInEarlier, the splash chain opens MainActivity itself
        // and follow only waits for it.
        return follow(fromLauncher(), MainActivity.class);
    }

    /** "Me", through the main screen's bottom bar. */
    private MeActivity openMe() throws Exception {
        return openMe(openMain());
    }

    /** "Me", and the own home page from its avatar. */
    private UserHomePageActivity openMyHome() throws Exception {
        // Registered before "Me" opens, so the home page's profile request, sent when the page
        // opens, is answered with user 7, relationState 0.
        api.reply("user/getUserInfo", profile(7, "Lin", 0));
        MeActivity me = openMe();
        click(me, R.id.me_img);
        UserHomePageActivity home = follow(me, UserHomePageActivity.class);
        // The own menu button showing is taken as the sign that the profile has loaded, so callers
        // never act on an empty page.
        waitFor("the own profile", () -> home.findViewById(R.id.tv_user_menu).getVisibility() == View.VISIBLE);
        return home;
    }

    /** The own home page's edit button. */
    private UserDatumActivity openProfileEditor() throws Exception {
        UserHomePageActivity home = openMyHome();
        TextView edit = (TextView) home.findViewById(R.id.tv_user_menu);
        // The own page labels its menu as edit and hides the follow and chat bar, which another
        // user's page shows, as userHomePage asserts.
        assertEquals(home.getString(R.string.default_edit), edit.getText().toString());
        assertEquals(View.GONE, home.findViewById(R.id.bottom_ll).getVisibility());
        click(edit);
        return follow(home, UserDatumActivity.class);
    }

    /** A school added from the profile editor: "North School" picked from the suggestions for the typed "North". */
    private UserEditSchoolBoxActivity pickNorthSchool(UserDatumActivity datum) throws Exception {
        // The one suggestion the typed name brings up has schoolId 88, which editMyProfile later
        // expects in the save body.
        api.reply("user/schools", list("{\"schoolId\":88,\"name\":\"North School\"}"));
        // The result here is a JSON string holding an object, escaped once for Java and once for
        // JSON, so the client receives the text {"id":5} as the value of result.
        api.reply("user/saveEducation", "{\"code\":0,\"result\":\"{\\\"id\\\":5}\"}");
        // add_schools opens the school editor. Both replies must already be in place, because
        // typing sends user/schools and saving sends user/saveEducation.
        click(datum, R.id.add_schools);
        UserEditSchoolBoxActivity school = follow(datum, UserEditSchoolBoxActivity.class);
        type(school, R.id.people_school_name, "North");
        ListView suggestions = school.findViewById(R.id.auto_text);
        // Typing alone is expected to request suggestions, and the list is polled until the
        // server's answer is bound.
        waitFor("the suggestion", () -> findText(suggestions, "North School") != null);
        // Picks the single suggestion at position 0 with id 0. The editor stays open so the caller
        // can save it or retype the name first.
        suggestions.performItemClick(suggestions.getChildAt(0), 0, 0);
        return school;
    }

    /** A user's row in a people list, found by its name. */
    private View row(Activity list, String name) {
        // The lambda's result is not kept, so the tree is searched again once the wait has passed.
        // Both searches start at the activity's decor view.
        waitFor(name + " in the list", () -> banner(list.getWindow().getDecorView(), name) != null);
        return banner(list.getWindow().getDecorView(), name);
    }

    /**
     * Depth-first search in child order. The first UserInfoBannerView whose subtree holds the name
     * is returned. A banner without the name ends that branch without looking inside it, and any
     * view that is neither a banner nor a group yields null.
     */
    private static View banner(View root, String name) {
        if (root instanceof UserInfoBannerView) {
            return findText(root, name) != null ? root : null;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = banner(((ViewGroup) root).getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A user as the server's lists and profiles send one. */
    private static String person(long id, String name, int relationState) {
        // Builds one flat JSON object with id and uid equal and the image path taken from the id.
        // For example, person(21, "Mo", 0) gives id 21, uid 21, imgUrl "/u21.jpg" and
        // relationState 0. The name is pasted in unescaped, so it must not contain quotes or
        // backslashes.
        return "{\"id\":" + id + ",\"uid\":" + id + ",\"nickname\":\"" + name + "\",\"imgUrl\":\"/u" + id
                + ".jpg\",\"sex\":1,\"age\":24,\"hotCount\":3,\"distance\":1200.0,\"relationState\":"
                + relationState + ",\"canChat\":1,\"domain\":\"localhost\"}";
    }

    /** A profile as user/getUserInfo sends it: the user with the photos of the home page. */
    private static String profile(long id, String name, int relationState) {
        // replace swaps every closing brace. person has no nested object, so its single final
        // brace becomes the photo and count fields plus a new brace. The result is then wrapped in
        // the code 0 envelope under "result".
        return "{\"code\":0,\"result\":" + person(id, name, relationState).replace("}", ",\"photoNum\":\"1\","
                + "\"activityNum\":\"1\",\"grade\":3,\"integral\":12.6,\"photos\":[{\"id\":5,\"imgUrl\":\"/p5.jpg\"}]}") + "}";
    }

    private static String list(String... items) {
        // The list envelope: count is the number of items, and they are joined by commas. list()
        // gives count 0 and an empty result array, and schoolRenamedAfterPick uses that to stop
        // further suggestions.
        return "{\"code\":0,\"count\":" + items.length + ",\"result\":[" + String.join(",", items) + "]}";
    }

    /**
     * Two fans, Mo with id 21 and relationState 0 and Yu with id 22 and relationState 3. The
     * string is built once when the class is initialised and shared by the tests.
     */
    private static final String FANS = list(person(21, "Mo", 0), person(22, "Yu", 3));

    /** Opens the text editor from {@code row} of {@code from}, types into it and saves. */
    private TextEditSimpleActivity editText(Activity from, int row, String text) {
        // row here is the view id of the profile row that opens the editor, not a list position.
        click(from, row);
        // The editor is returned still open. Callers hand it back with handBack to deliver its
        // result, or finish it by hand when a check keeps it open.
        return saveInEditor(from, text);
    }

    /** A draft as the publish forms save it. */
    private static DraftsBean draft(String type, String time, Serializable data) {
        // The publish forms' draft shape: a type name shown in the row, a creation-time text and
        // the serializable form object that is restored when the draft is reopened.
        DraftsBean draft = new DraftsBean();
        draft.setTypeName(type);
        // The prefix is part of the stored text, which is why draftBox looks for the full prefixed
        // string in the list.
        draft.setCreateTime("创建时间:" + time);
        draft.setData(data);
        return draft;
    }

    /** Another user's home page, from a fan in the list; follow, unfollow, note name, block, report and chat. */
    @Test
    public void userHomePage() throws Exception {
        // The fans list asks for user/getRelatedUsers when it opens and the home page asks for
        // user/getUserInfo, so both replies go in before any screen starts.
        api.reply("user/getRelatedUsers", FANS);
        api.reply("user/getUserInfo", profile(21, "Mo", 0));
        UserHomePageActivity home = fanHomePage();
        TextView name = (TextView) home.findViewById(R.id.activity_user_nickname);
        // The nickname showing Mo means the profile reply has been bound, and only after that does
        // the bottom bar act on user 21.
        waitFor("the profile", () -> "Mo".contentEquals(name.getText()));

        // Follow.
        assertEquals(View.VISIBLE, home.findViewById(R.id.bottom_ll).getVisibility());
        // The left bottom button carries the relation action. Its label follows the state from
        // follow, to unfollow after following, back to follow, and then unblock after blocking.
        Button relation = (Button) home.findViewById(R.id.bottom_bt_left);
        click(relation);
        String body = waitForRequest("user/follow");
        // Following sends type 0 with the user id as a string in ids. The unfollow further down
        // sends type 1 to the same endpoint.
        assertTrue(body, body.contains("\"ids\":\"21\"") && body.contains("\"type\":0"));
        waitFor("the followed state", () -> home.getString(R.string.user_relation_focus_remove_focus).contentEquals(relation.getText()));
        // Unfollow, once confirmed.
        click(relation);
        // Unfollowing needs the confirmation dialog accepted. Without it, no second follow request
        // is sent.
        confirm();
        // lastBody is polled until it carries type 1, because the earlier follow body with type 0
        // is already recorded for the same endpoint.
        waitFor("the unfollow", () -> api.lastBody("user/follow").contains("\"type\":1"));
        waitFor("the unfollowed state", () -> home.getString(R.string.user_relation_focus).contentEquals(relation.getText()));

        // A note name, typed on the text editor and sent back.
        click(home, R.id.tv_user_menu);
        // The note-name entry of the menu dialog opens the text editor. handBack then returns the
        // saved text to the home page, which sends it.
        clickInDialog(home.getString(R.string.default_namenote_modify));
        handBack(home, saveInEditor(home, "Momo"));
        body = waitForRequest("user/setNameNote");
        // Here the user id is a number under userId, unlike the string ids of user/follow.
        assertTrue(body, body.contains("\"nameNote\":\"Momo\"") && body.contains("\"userId\":21"));
        // The note name replaces the nickname shown on the page.
        waitFor("the note name", () -> "Momo".contentEquals(name.getText()));

        // Block, then report.
        click(home, R.id.tv_user_menu);
        clickInDialog(home.getString(R.string.default_pull_black));
        // The whole body is matched exactly, so it must carry only the blocked id, as a string.
        assertEquals("{\"shieldUserIds\":\"21\"}", waitForRequest("setting/addUserBlacklist"));
        waitFor("the blocked state", () -> home.getString(R.string.user_relation_remove_black).contentEquals(relation.getText()));
        click(home, R.id.tv_user_menu);
        clickInDialog(home.getString(R.string.default_report));
        // The report entry opens ReportInputText. Its header's right button submits the typed
        // content with the reported user as relId.
        ReportInputText report = follow(home, ReportInputText.class);
        type(report, R.id.activity_apply_content, "spam");
        click(report, R.id.header_bt_right);
        body = waitForRequest("base/report");
        assertTrue(body, body.contains("\"relId\":21") && body.contains("\"content\":\"spam\""));

        // Chat.
        click(home, R.id.bottom_bt_right);
        // Chat starts with the viewed user's id as the long extra "id". The default of 0 would
        // show that the extra was missing.
        assertEquals(21L, follow(home, ChatActivity.class).getIntent().getLongExtra("id", 0));
    }

    /** Opens the home page of the fan Mo from my fans, and checks that it asks for Mo's profile. */
    private UserHomePageActivity fanHomePage() throws Exception {
        // Callers must already have registered the fans list and the profile reply. The fan row is
        // found by the nickname Mo from FANS.
        MeActivity me = openMe();
        click(me, R.id.user_fans);
        UserSimpleListActivity fans = follow(me, UserSimpleListActivity.class);
        click(row(fans, "Mo"));
        UserHomePageActivity home = follow(fans, UserHomePageActivity.class);
        // The profile request must name user 21, the id of the tapped row.
        assertTrue(waitForRequest("user/getUserInfo").contains("\"userId\":21"));
        return home;
    }

    /** A home page whose profile does not load says why, and its header taps wait for the profile. */
    @Test
    public void userHomePageNotLoaded() throws Exception {
        api.reply("user/getRelatedUsers", FANS);
        // A non-zero code with a msg stands for a failed profile load.
        api.reply("user/getUserInfo", "{\"code\":1,\"msg\":\"Server busy\"}");
        UserHomePageActivity home = fanHomePage();
        // The server's msg is expected to be shown unchanged as a toast.
        waitFor("the error", () -> "Server busy".equals(lastToast()));
        // Taps on the header and on the fans count, with no profile held, must leave the page
        // open.
        click(home, R.id.activity_user_header);
        click(home, R.id.activity_my_fans);
        assertTrue(!home.isFinishing());
    }

    /** The home page opened by a name in a text, found by the nickname. */
    @Test
    public void userHomePageByNickname() throws Exception {
        // As a name in a text (an @mention or a forwarded show's author) opens it.
        api.reply("user/getUserInfo", profile(21, "Mo", 0));
        MainActivity main = openMain();
        // The static helper opens the home page knowing only a nickname, as a mention in a text
        // would.
        UserUIHelper.goUserHomeByNickName("Mo", main);
        UserHomePageActivity home = follow(main, UserHomePageActivity.class);
        // The request carries only the nickname. The id 21 comes back in the profile.
        assertEquals("{\"nickname\":\"Mo\"}", waitForRequest("user/getUserInfo"));
        waitFor("the profile", () -> "Mo".contentEquals(((TextView) home.findViewById(R.id.activity_user_nickname)).getText()));
        click(home, R.id.bottom_bt_left);
        // The follow uses the id taken from the loaded profile, 21, since the page was opened
        // without one.
        assertTrue(waitForRequest("user/follow").contains("\"ids\":\"21\""));
    }

    /** Following from a list, here the people found by the "add focus" search of "Me". */
    @Test
    public void followFromList() throws Exception {
        api.reply("find/search", list(person(31, "Mo Lin", 0)));
        MeActivity me = openMe();
        click(me, R.id.header_bt_right);
        // Robolectric's shadow of the application hands back the last popup shown, the menu that
        // the header's right button opens.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        click(findText(popup.getContentView(), me.getString(R.string.popup_user_add_focus)));
        UserSimpleListActivity search = follow(me, UserSimpleListActivity.class);
        type(search, R.id.search_et, "Mo");
        ((EditText) search.findViewById(R.id.search_et)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(waitForRequest("find/search").contains("\"keyword\":\"Mo\""));
        // The operate label lives inside the found person's row. It reads add_focus before the tap
        // and default_attentioned after it.
        TextView operate = (TextView) row(search, "Mo Lin").findViewById(R.id.iub_operate_tv);
        assertEquals(search.getString(R.string.add_focus), operate.getText().toString());
        click(operate);
        String body = waitForRequest("user/follow");
        assertTrue(body, body.contains("\"ids\":\"31\"") && body.contains("\"type\":0"));
        waitFor("the followed state", () -> search.getString(R.string.default_attentioned).contentEquals(operate.getText()));
    }

    /** The counts of "Me" and its chat permission switch. */
    @Test
    public void meScreen() throws Exception {
        // strangerChat 1 is the value the chat switch is expected to show as checked. hotCount 88
        // feeds the charm value.
        api.reply("user/getUserCount", "{\"code\":0,\"result\":{\"fansNum\":12,\"followsNum\":5,\"friendNum\":3,"
                + "\"hotCount\":88,\"strangerChat\":1}}");
        MeActivity me = openMe();
        waitFor("the counts", () -> findText(me.findViewById(R.id.user_fans), "12") != null);
        assertNotNull(findText(me.findViewById(R.id.user_focus), "5"));
        assertNotNull(findText(me.findViewById(R.id.user_friends), "3"));
        assertTrue(text(me, R.id.user_charm_value).contains("88"));
        // The counts set the switch without a request; the user's tap sends the privacy setting.
        SwitchCompat chat = (SwitchCompat) me.findViewById(R.id.chat_auth_switch_compat);
        assertTrue(chat.isChecked());
        // A null last body means no permission update has been sent, so setting the switch from
        // the counts must not send one.
        assertEquals(null, api.lastBody("setting/permissionUpdate"));
        chat.performClick();
        // The user's tap turns the switch off and sends permissionId 2 with value 0.
        assertEquals("{\"permissionId\":2,\"value\":0}", waitForRequest("setting/permissionUpdate"));
    }

    /** Editing my profile from my home page: nickname, city, tags, school and work. */
    @Test
    public void editMyProfile() throws Exception {
        UserDatumActivity datum = openProfileEditor();
        // The nickname is saved through the text editor. Only the changed field goes to
        // user/updateUser.
        handBack(datum, editText(datum, R.id.user_nickname, "林木"));
        assertEquals("{\"nickname\":\"林木\"}", waitForRequest("user/updateUser"));
        waitFor("the new nickname", () -> "林木".contentEquals(((TextView) datum.findViewById(R.id.user_nickname_et)).getText()));

        // The city, from the city list and its districts.
        click(datum, R.id.user_location);
        CitySelectActivity city = follow(datum, CitySelectActivity.class);
        // pickDongcheng, an AppTest helper, walks the city list and its districts on the city
        // screen.
        pickDongcheng(city);
        handBack(datum, city);
        // Only the start of the body is pinned: the city update sends locationId first, and its
        // value is not checked.
        waitFor("the city sent", () -> api.lastBody("user/updateUser").startsWith("{\"locationId\":"));
        waitFor("the city", () -> "东城区".contentEquals(((TextView) datum.findViewById(R.id.user_location_et)).getText()));

        // A tag.
        api.reply("tag/findSysTags", list("{\"id\":31,\"name\":\"Hiking\",\"limitNum\":5}"));
        click(datum, R.id.user_interest);
        TagSelectActivity tags = follow(datum, TagSelectActivity.class);
        ViewGroup children = tags.findViewById(R.id.fl_tag_child);
        waitFor("the child tags", () -> findText(children, "Hiking") != null);
        // The tag's text sits inside a cell, and the parent cell is what takes the tap.
        click((View) findText(children, "Hiking").getParent());
        // And one found by the search bar.
        api.reply("tag/searchSysTags", list("{\"id\":32,\"name\":\"Hill running\"}"));
        // The search box opens the tag search on a touch down at (5, 5) rather than on a click.
        // The idle lets that activity start before follow looks for it.
        tags.findViewById(R.id.search_go_et).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        idle(500);
        SearchTagActivity search = follow(tags, SearchTagActivity.class);
        type(search, R.id.search_et, "Hill");
        ((EditText) search.findViewById(R.id.search_et)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        String body = waitForRequest("tag/searchSysTags");
        // The search sends the typed text as tagName and also carries categoryIds 3.
        assertTrue(body, body.contains("\"tagName\":\"Hill\"") && body.contains("\"categoryIds\":3"));
        waitFor("the found tag", () -> findText(search.getWindow().getDecorView(), "Hill running") != null);
        click((View) findText(search.getWindow().getDecorView(), "Hill running").getParent());
        // Finishing the search screen brings back the tag page. The save below shows that the tag
        // picked there was kept along with the first one.
        search.finish();
        click(tags, R.id.header_bt_right);
        handBack(datum, tags);
        body = waitForRequest("tag/addTags");
        // Both tag ids, 31 from the list and 32 from the search, go in one comma-joined string,
        // with the signed-in user 7 as relId.
        assertTrue(body, body.contains("\"tagIds\":\"31,32\"") && body.contains("\"relId\":7"));
        waitFor("the tag", () -> findText(datum.findViewById(R.id.widget_tags), "Hiking") != null);

        // A school, from the suggestions of the typed name.
        UserEditSchoolBoxActivity school = pickNorthSchool(datum);
        click(school, R.id.school_save);
        body = waitForRequest("user/saveEducation");
        // The id of the picked suggestion, 88, is sent rather than only the name.
        assertTrue(body, body.contains("\"schoolId\":88"));
        handBack(datum, school);
        assertNotNull(findText(datum.findViewById(R.id.user_schools), "North School"));

        // Work: the trade from its list, the company typed.
        api.reply("user/findTrade", list("{\"id\":4,\"name\":\"Design\"}"));
        click(datum, R.id.add_jobs);
        UserEditWorkBoxActivity work = follow(datum, UserEditWorkBoxActivity.class);
        click(work, R.id.people_work_industry_layout);
        TradeDepActivity trades = follow(work, TradeDepActivity.class);
        ListView tradeList = trades.findViewById(R.id.accountdep1_elv_list);
        waitFor("the trades", () -> findText(tradeList, "Design") != null);
        // Picks the only trade, Design with id 4, which the save body below must carry as tradeId.
        tradeList.performItemClick(tradeList.getChildAt(0), 0, 0);
        handBack(work, trades);
        // The company row opens the same text editor used for the nickname. Its result goes back
        // to the work box.
        handBack(work, editText(work, R.id.people_work_company_layout, "Kite Studio"));
        click(work, R.id.work_save);
        body = waitForRequest("user/saveWork");
        assertTrue(body, body.contains("\"tradeId\":4") && body.contains("\"businessName\":\"Kite Studio\""));
        handBack(datum, work);
        assertNotNull(findText(datum.findViewById(R.id.user_companys), "Kite Studio"));
    }

    /** The tag page, rebuilt from its saved state (as after process death), asks for the same tags and shows one child list. */
    @Test
    public void tagPageRebuiltFromSavedState() throws Exception {
        UserDatumActivity datum = openProfileEditor();
        api.reply("tag/findSysTags", list("{\"id\":31,\"name\":\"Hiking\",\"limitNum\":5}"));
        click(datum, R.id.user_interest);
        follow(datum, TagSelectActivity.class);
        // started, from AppTest, holds the controllers of the activities opened so far. The last
        // one is the tag page just followed.
        org.robolectric.android.controller.ActivityController<? extends Activity> page = started.get(started.size() - 1);
        waitFor("the child tags", () -> findText(page.get().findViewById(R.id.fl_tag_child), "Hiking") != null);
        // The fake server logs each request as a line. Counting the lines before the rebuild lets
        // only the requests made after it be checked.
        File log = new File(folder.getRoot(), "api/requests.log");
        int before = java.nio.file.Files.readAllLines(log.toPath()).size();

        // recreate tears the activity down and builds it again from its saved instance state, as
        // after the process was killed.
        page.recreate();
        ViewGroup children = page.get().findViewById(R.id.fl_tag_child);
        waitFor("the child tags again", () -> findText(children, "Hiking") != null);
        idle(200);
        // Exactly one child view must be left after the rebuild, so the rebuilt page must not add
        // a second child list.
        assertEquals(1, children.getChildCount());
        List<String> asked = java.nio.file.Files.readAllLines(log.toPath());
        asked = asked.subList(before, asked.size());
        // The rebuilt page must ask for tags again with categoryIds 31.
        assertTrue(asked.toString(), asked.stream().anyMatch(r -> r.contains("tag/findSysTags") && r.contains("\"categoryIds\":31")));
        // No request after the rebuild may carry showType at all.
        assertTrue(asked.toString(), asked.stream().noneMatch(r -> r.contains("showType")));
    }

    /** A school picked from the suggestions and then renamed by hand is saved as typed, without the picked id. */
    @Test
    public void schoolRenamedAfterPick() throws Exception {
        UserDatumActivity datum = openProfileEditor();
        UserEditSchoolBoxActivity school = pickNorthSchool(datum);
        // An empty suggestion list keeps the retyped name from being matched to a new school.
        api.reply("user/schools", list());
        type(school, R.id.people_school_name, "North Academy");
        click(school, R.id.school_save);
        String body = waitForRequest("user/saveEducation");
        // Retyping after the pick must drop the picked id: the body carries the typed schoolName
        // and no schoolId key.
        assertTrue(body, body.contains("\"schoolName\":\"North Academy\"") && !body.contains("schoolId"));
    }

    /** The profile editor's checks, each with its own message. */
    @Test
    public void profileChecksShowTheirMessages() throws Exception {
        UserDatumActivity datum = openProfileEditor();
        // The nickname: required, at most 20 (the box stops the 21st), no spaces inside.
        TextEditSimpleActivity nickname = editText(datum, R.id.user_nickname, "");
        assertEquals(app.getString(R.string.empty_warning), lastToast());
        // Twenty-one characters are typed. The box keeps 20 and toasts the limit notice.
        type(nickname, R.id.pepople_edit_box, "一二三四五六七八九十一二三四五六七八九十一");
        assertEquals(app.getString(R.string.input_limit_notice), lastToast());
        assertEquals(20, ((TextView) nickname.findViewById(R.id.pepople_edit_box)).length());
        // The space inside the name is refused on save, and the editor is not finished.
        type(nickname, R.id.pepople_edit_box, "林 木");
        click(nickname, R.id.header_bt_right);
        assertEquals(app.getString(R.string.space_forbid), lastToast());
        assertTrue(!nickname.isFinishing());
        // The refusal leaves the editor open, so the test closes it before the next row.
        nickname.finish();
        // QQ and phone forms.
        editText(datum, R.id.user_qq, "12a45").finish();
        assertEquals(app.getString(R.string.qq_validate), lastToast());
        editText(datum, R.id.user_phone, "12800138000").finish();
        assertEquals(app.getString(R.string.phone_validate), lastToast());
        // None of the refused values may reach the server: no profile update was sent at all.
        assertNull(api.lastBody("user/updateUser"));
    }

    /** A new avatar from the album, cropped, uploaded to Qiniu and set. */
    @Test
    public void changeMyAvatar() throws Exception {
        // The server's Qiniu upload token: key, signature and the upload policy in URL-safe Base64.
        String upToken = "ak:sig:" + Base64.getUrlEncoder().encodeToString("{\"scope\":\"u\",\"deadline\":4102444800}".getBytes());
        // The key h7.jpg is both the name the fake server stores the upload under and the image
        // URL later sent to user/a/setImgUrl.
        api.reply("base/qn/upToken", "{\"code\":0,\"result\":{\"key\":\"h7.jpg\",\"upToken\":\"" + upToken + "\",\"baseUrl\":\"q\"}}");
        UserDatumActivity datum = openProfileEditor();
        click(datum, R.id.user_img);
        clickInDialog(datum.getString(R.string.my_bottom_dialog_album));
        // photo and pickAndCrop, AppTest helpers, supply a 90 by 90 image as the album pick and
        // return it through the crop step.
        pickAndCrop(datum, photo("me.jpg", 90, 90));
        assertEquals("{\"imgUrl\":\"h7.jpg\"}", waitForRequest("user/a/setImgUrl"));
        // The token request names the upload kind as userHeader.
        assertTrue(api.lastBody("base/qn/upToken").contains("\"fileType\":\"userHeader\""));
        // A non-empty file under the key shows the cropped bytes really reached the fake upload
        // endpoint.
        assertTrue(new File(folder.getRoot(), "api/uploads/h7.jpg").length() > 0);
    }

    /** My actions, micro actions and dates from "Me", and a home page's actions button. */
    @Test
    public void browseUserActions() throws Exception {
        // One action created by user 7. Its times and counts fill the list row so that its title
        // is shown.
        api.reply("activity/myActivities", list("{\"id\":501,\"userId\":7,\"title\":\"Hill walk\",\"address\":\"North gate\","
                + "\"status\":1,\"applyCount\":2,\"maxCount\":20,\"commentCount\":0,\"praiseNum\":0,"
                + "\"stageStartTime\":\"2030-05-01 09:00:00\",\"stageEndTime\":\"2030-05-01 18:00:00\","
                + "\"createTime\":\"2030-04-01\",\"creator\":" + person(7, "Lin", 0) + "}"));
        MeActivity me = openMe();
        click(me, R.id.user_active);
        UserActionListActivityNew4 actions = follow(me, UserActionListActivityNew4.class);
        waitFor("the created action", () -> findText(actions.getWindow().getDecorView(), "Hill walk") != null);
        String body = api.lastBody("activity/myActivities");
        // "Me" asks for the user's own actions with filter 1.
        assertTrue(body, body.contains("\"userId\":7") && body.contains("\"filter\":1"));

        // The micro activities (created, joined, interested) and the dates (received, sent).
        api.reply("activity/micro/myMicroActivities", list("{\"id\":601,\"userId\":7,\"title\":\"Board games\","
                + "\"status\":1,\"maxCount\":6,\"applyCount\":1,\"stageStartTime\":\"2030-05-02 19:00:00\","
                + "\"createTime\":\"2030-04-01\",\"creator\":" + person(7, "Lin", 0) + ",\"memberUsers\":[]}"));
        click(me, R.id.user_micro_active);
        UserActionListActivityNew4 micro = follow(me, UserActionListActivityNew4.class);
        // The micro list's rows use a different item view, so its title view appearing shows that
        // the micro reply was bound.
        waitFor("the micro activity", () -> micro.findViewById(R.id.item_list_small_action_title_view) != null);
        click(me, R.id.user_mini_active);
        follow(me, UserActionListActivityNew4.class);
        // The dates entry asks activity/date/list with type 0 for user 7. No reply is registered,
        // so only the request is checked.
        body = waitForRequest("activity/date/list");
        assertTrue(body, body.contains("\"userId\":7") && body.contains("\"type\":0"));

        // The actions button of a home page.
        api.reply("user/getUserInfo", profile(7, "Lin", 0));
        click(me, R.id.me_img);
        UserHomePageActivity home = follow(me, UserHomePageActivity.class);
        waitFor("the home page", () -> home.findViewById(R.id.activity_friends_num) != null);
        // Scrolled down to the row of buttons.
        ((ListView) ((PullToZoomListViewEx) home.findViewById(R.id.lv_homepage)).getPullRootView()).setSelection(3);
        waitFor("the buttons", () -> home.findViewById(R.id.fragment_active) != null);
        click(home, R.id.fragment_active);
        // The home page's button opens the older list activity. The myActivities reply registered
        // above still answers it.
        UserActionListActivity created = follow(home, UserActionListActivity.class);
        waitFor("the created action", () -> findText(created.getWindow().getDecorView(), "Hill walk") != null);
    }

    /** My fans and their search, a fan's friends and the relation network's search. */
    @Test
    public void seeFansFollowsAndFriends() throws Exception {
        api.reply("user/getRelatedUsers", FANS);
        api.reply("user/getUserInfo", profile(21, "Mo", 3));
        MeActivity me = openMe();
        click(me, R.id.user_fans);
        UserSimpleListActivity fans = follow(me, UserSimpleListActivity.class);
        // Waiting for the second fan's row shows that the whole list reply was bound.
        row(fans, "Yu");
        String body = api.lastBody("user/getRelatedUsers");
        // Fans are asked with type 2 for the signed-in user 7.
        assertTrue(body, body.contains("\"type\":2") && body.contains("\"userId\":7"));
        // The search box of the list.
        type(fans, R.id.search_et, "Mo");
        ((EditText) fans.findViewById(R.id.search_et)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The list's search sends the keyword under keyWord, spelled with a capital W.
        waitFor("the search", () -> api.lastBody("user/getRelatedUsers").contains("\"keyWord\":\"Mo\""));

        // A fan's friends, from the count on the fan's home page, and the search of the relation network.
        click(row(fans, "Mo"));
        UserHomePageActivity home = follow(fans, UserHomePageActivity.class);
        waitForRequest("user/getUserInfo");
        waitFor("the profile", () -> "Mo".contentEquals(((TextView) home.findViewById(R.id.activity_user_nickname)).getText()));
        click(home, R.id.activity_my_friends);
        UserRelationPeopleActivity friends = follow(home, UserRelationPeopleActivity.class);
        // The friends screen of user 21 asks the same endpoint with type 3. The last body is
        // polled because the fans requests were recorded first.
        waitFor("the friends of 21", () -> {
            String last = api.lastBody("user/getRelatedUsers");
            return last.contains("\"type\":3") && last.contains("\"userId\":21");
        });
        // The reply is still FANS, so Mo shows in the friends list too. Waiting for the row shows
        // the list loaded before the search is opened.
        row(friends, "Mo");
        View search = friends.findViewById(R.id.search_go_et);
        // As on the tag page, the search box opens its search activity on a touch down, not a
        // click.
        search.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        RelationUserSearchActivity searching = follow(friends, RelationUserSearchActivity.class);
        type(searching, R.id.search_et, "Yu");
        ((EditText) searching.findViewById(R.id.search_et)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("the search", () -> api.lastBody("user/getRelatedUsers").contains("\"keyWord\":\"Yu\""));
    }

    /** My only album deleted, from the albums' menu. */
    @Test
    public void deleteMyOnlyAlbum() throws Exception {
        api.reply("album/getUserAlbums", list("{\"id\":41,\"name\":\"Trips\",\"photoCount\":1,\"relId\":7,\"relType\":1,\"canEdit\":true}"));
        UserHomePageActivity home = openMyHome();
        // The albums entry's text is the user_albums string formatted with "我".
        View albums = findText(home.getWindow().getDecorView(), home.getString(R.string.user_albums, "我"));
        // Climbs from the text up to the direct child of the ListView, the row that takes the tap.
        while (!(albums.getParent() instanceof ListView)) {
            albums = (View) albums.getParent();
        }
        click(albums);
        UserAlbumActivity albumList = follow(home, UserAlbumActivity.class);
        waitFor("the album", () -> findText(albumList.getWindow().getDecorView(), "Trips") != null);
        click(albumList, R.id.header_bt_right);
        // The delete entry switches the album list into selection mode. The grandparent of the
        // album's name is the cell that gets ticked.
        clickInDialog(albumList.getString(R.string.album_bottom_dialog_delete));
        click((View) findText(albumList.getWindow().getDecorView(), "Trips").getParent().getParent());
        click(albumList, R.id.personal_album_delete);
        // The ticked album ids go as a string under idStr, here just 41.
        assertTrue(waitForRequest("album/delete").contains("\"idStr\":\"41\""));
    }

    /** My albums from my home page: a new album, an album's photos and one browsed. */
    @Test
    public void manageMyAlbums() throws Exception {
        String album = "{\"id\":41,\"name\":\"Trips\",\"photoCount\":1,\"relId\":7,\"relType\":1,\"canEdit\":true}";
        api.reply("album/getUserAlbums", list(album));
        UserHomePageActivity home = openMyHome();
        View albums = findText(home.getWindow().getDecorView(), home.getString(R.string.user_albums, "我"));
        assertNotNull(albums);
        while (!(albums.getParent() instanceof ListView)) {
            albums = (View) albums.getParent();
        }
        click(albums);
        UserAlbumActivity albumList = follow(home, UserAlbumActivity.class);
        // The album list asks for the albums of user 7 under id.
        assertTrue(waitForRequest("album/getUserAlbums").contains("\"id\":7"));
        waitFor("the album", () -> findText(albumList.getWindow().getDecorView(), "Trips") != null);

        // A new album, named in the dialog.
        api.reply("album/saveAlbum", "{\"code\":0,\"result\":{\"id\":42,\"name\":\"Pets\",\"relId\":7,\"relType\":1}}");
        click(albumList, R.id.header_bt_right);
        clickInDialog(albumList.getString(R.string.album_bottom_dialog_new));
        // The new-album entry shows a name dialog. The latest dialog is taken from Robolectric's
        // shadow.
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.album_nameEdt)).setText("Pets");
        click(name.findViewById(R.id.dialog_contact_sure));
        String body = waitForRequest("album/saveAlbum");
        // A new album is saved under the signed-in user, with relId 7 and relType 1, as in the
        // album reply.
        assertTrue(body, body.contains("\"name\":\"Pets\"") && body.contains("\"relId\":7") && body.contains("\"relType\":1"));

        // The photos of an album.
        api.reply("album/getAlbumPhotos", list("{\"id\":5,\"imgUrl\":\"/p5.jpg\"}"));
        // Tapping the album cell opens its photos, and the request must name album 41.
        click((View) findText(albumList.getWindow().getDecorView(), "Trips").getParent().getParent());
        UserPhotoActivity photos = follow(albumList, UserPhotoActivity.class);
        assertTrue(waitForRequest("album/getAlbumPhotos").contains("\"albumId\":41"));
        waitFor("the photo", () -> photos.findViewById(R.id.user_photo_iv) != null);
        // The image's parent is the cell that opens the photo browser.
        click((View) photos.findViewById(R.id.user_photo_iv).getParent());
        follow(photos, UserPhotoBrowseActivity.class);

        // The album renamed from its photo screen: the new name shows there and in the album list.
        api.reply("album/saveAlbum", "{\"code\":0,\"result\":{\"id\":41,\"name\":\"Trips 2016\",\"photoCount\":1,\"canEdit\":true}}");
        click(photos, R.id.header_bt_right);
        Activity edit = follow(photos, com.norsanor.business.userinfo.activity.UserAddOrUpdataAlbumActivity.class);
        // enter, an AppTest helper, puts the new name into the album edit screen's field, and its
        // header button saves.
        enter(edit, R.id.album_name, "Trips 2016");
        click(edit, R.id.header_bt_right);
        // handBack returns the edit screen's result to the photo screen. The save body is already
        // recorded by then, so lastBody is read directly.
        handBack(photos, edit);
        body = api.lastBody("album/saveAlbum");
        assertTrue(body, body.contains("\"albumId\":41") && body.contains("\"name\":\"Trips 2016\""));
        assertEquals("Trips 2016", text(photos, R.id.header_bt_title));
        // The album list behind the photo screen must be updated by the rename too, not only the
        // title.
        assertNotNull(findText(albumList.getWindow().getDecorView(), "Trips 2016"));
    }

    /** The phone book checked with the server: following who joined, an SMS for who did not. */
    @Test
    public void phoneBookFriendsAndSmsInvites() throws Exception {
        // The phone book holds two numbers.
        RoboCursor book = new RoboCursor();
        book.setColumnNames(Arrays.asList(Phone.DISPLAY_NAME, Phone.NUMBER));
        // Two phone book rows: one number written with a +86 prefix, spaces and dashes, the other
        // as plain digits.
        book.setResults(new Object[][]{{"Mo Lin", "+86 138-0013-8021"}, {"Ann", "13900139022"}});
        // Robolectric's content resolver shadow serves this cursor to queries on the phone content
        // URI.
        shadowOf(app.getContentResolver()).setCursor(Phone.CONTENT_URI, book);
        // The first match carries a userId and a user, standing for a contact who joined. userId 0
        // stands for one who did not.
        api.reply("find/submitUserPhones", list(
                "{\"name\":\"Mo Lin\",\"phone\":\"13800138021\",\"userId\":21,\"relation\":0,\"user\":" + person(21, "Mo", 0) + "}",
                "{\"name\":\"Ann\",\"phone\":\"13900139022\",\"userId\":0}"));
        MeActivity me = openMe();
        click(me, R.id.user_phone_contacts);
        ContactsActivity contacts = follow(me, ContactsActivity.class);
        String body = waitForRequest("find/submitUserPhones");
        // The prefixed number is sent as the bare eleven digits, with the +86 prefix, spaces and
        // dashes gone, along with the contact's name.
        assertTrue(body, body.contains("\"phone\":\"13800138021\"") && body.contains("\"name\":\"Mo Lin\"")
                && body.contains("\"phone\":\"13900139022\""));

        // A friend who joined: follow.
        TextView follow = (TextView) row(contacts, "Mo").findViewById(R.id.iub_operate_tv);
        assertEquals(contacts.getString(R.string.add_focus), follow.getText().toString());
        click(follow);
        body = waitForRequest("user/follow");
        assertTrue(body, body.contains("\"ids\":\"21\"") && body.contains("\"type\":0"));
        // After following, the row's label switches to contacts_attention.
        waitFor("the followed state", () -> contacts.getString(R.string.contacts_attention).contentEquals(follow.getText()));

        // One who did not: an invitation by SMS.
        ((ViewPager) contacts.findViewById(R.id.vp_content)).setCurrentItem(1);
        idle(50);
        click(rowOf(findText(contacts.getWindow().getDecorView(), "Ann")));
        // The SMS invite is an Intent that Robolectric records instead of launching, so its
        // address and body can be read back.
        Intent sms = shadowOf(contacts).getNextStartedActivity();
        assertEquals("13900139022", sms.getStringExtra("address"));
        // The body is the share text formatted with the download URL string.
        assertEquals(String.format(app.getString(R.string.share_app_to_sms), app.getString(R.string.share_app_download_url)),
                sms.getStringExtra("sms_body"));
    }

    /** The draft box longer than the screen: a ticked draft scrolled out of sight, then all but one ticked and deleted. */
    @Test
    public void draftBoxTicksAcrossTheList() throws Exception {
        // A stored sign-in makes openMain follow the launcher path as user 7.
        signedInEarlier(lin());
        MeActivity me = openMe();
        IDraftService service = ServiceProxy.getDraftService();
        service.init(app);
        // Saves 20 micro drafts with minutes 10 to 29, enough to be longer than the screen.
        for (int i = 10; i < 30; i++) {
            service.saveDraftBean(draft("闪玩", "2030-04-02 10:" + i, new MicroActionCreater()));
        }
        // The service lives as long as the process, so held also counts drafts left by earlier
        // tests. Each count below is taken from it.
        int held = service.getLocalDraftList().size();
        click(me, R.id.user_draft);
        UserDraftsActivity drafts = follow(me, UserDraftsActivity.class);
        RecyclerView list = drafts.findViewById(R.id.drafts_recyclerview);
        waitFor("the drafts", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == held);
        // The header menu's delete entry puts the list into selection mode. The idle lets the rows
        // show their check boxes.
        click(drafts, R.id.header_bt_right);
        clickInDialog(drafts.getString(R.string.default_delete));
        idle(20);

        // The first ticked, then scrolled to the end: it is still ticked, so delete stays offered.
        ((CheckBox) list.getChildAt(0).findViewById(R.id.delete_check)).performClick();
        // Scrolls one screen height held minus 1 times, more than the whole list, so the ticked
        // first row is recycled out of sight.
        for (int i = 1; i < held; i++) {
            list.scrollBy(0, list.getHeight());
        }
        // The delete bar staying visible shows that the tick was kept, even with its row off the
        // screen.
        assertEquals(View.VISIBLE, drafts.findViewById(R.id.draft_delete).getVisibility());

        // All, one of them unticked, and delete: that one is left, unticked.
        click(drafts, R.id.header_bt_right);
        ((CheckBox) list.getChildAt(0).findViewById(R.id.delete_check)).performClick();
        assertEquals(View.VISIBLE, drafts.findViewById(R.id.draft_delete).getVisibility());
        click(drafts, R.id.draft_delete);
        // Only the unticked draft is left, in the adapter and in the service.
        waitFor("the drafts deleted", () -> list.getAdapter().getItemCount() == 1);
        assertEquals(1, service.getLocalDraftList().size());
        // Once the selection has been deleted, the delete bar hides again.
        waitFor("the delete bar hidden", () -> drafts.findViewById(R.id.draft_delete).getVisibility() == View.GONE);
    }

    /** The draft box: a draft deleted, another reopened. */
    @Test
    public void draftBox() throws Exception {
        signedInEarlier(lin());
        MeActivity me = openMe();
        IDraftService service = ServiceProxy.getDraftService();
        service.init(app);
        // The service lives as long as the process: count from what it holds.
        int held = service.getLocalDraftList().size();
        MicroActionCreater micro = new MicroActionCreater();
        micro.setTitle("Board games");
        // The micro draft carries a title, which the publish form must show when it is reopened.
        service.saveDraftBean(draft("闪玩", "2030-04-01 10:00", micro));
        service.saveDraftBean(draft("活动", "2030-04-01 10:05", new ActivityCreater()));
        click(me, R.id.user_draft);
        UserDraftsActivity drafts = follow(me, UserDraftsActivity.class);
        RecyclerView list = drafts.findViewById(R.id.drafts_recyclerview);
        // The two new drafts are added to whatever the service already held.
        waitFor("the drafts", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == held + 2);
        // Each draft takes its own row's height, so both show at once.
        assertNotNull(findText(list, "创建时间:2030-04-01 10:00"));
        assertNotNull(findText(list, "创建时间:2030-04-01 10:05"));

        // Manage, delete, tick the action and delete it.
        click(drafts, R.id.header_bt_right);
        clickInDialog(drafts.getString(R.string.default_delete));
        idle(20);
        // Climbs from the type text of the action draft up to its direct child of the
        // RecyclerView, the row holding the check box.
        View action = findText(list, "活动");
        while (action.getParent() != list) {
            action = (View) action.getParent();
        }
        ((CheckBox) action.findViewById(R.id.delete_check)).performClick();
        click(drafts, R.id.draft_delete);
        waitFor("the draft deleted", () -> list.getAdapter().getItemCount() == held + 1);
        assertEquals(held + 1, service.getLocalDraftList().size());
        // The drafts are also written to a per-user file named after user id 7. Reading it back
        // checks that the deletion reached storage.
        List<?> stored = (List<?>) SerializableUtil.ObjectInputStream(FileUtils.getSDPath() + "/norsanor/obj/draftsBean_7.obj");
        // After the action draft was deleted, the first stored entry is the micro draft.
        assertEquals("闪玩", ((DraftsBean) stored.get(0)).getTypeName());

        // Back out of managing, and reopen the one left.
        click(drafts, R.id.header_bt_left);
        click(list.getChildAt(0).findViewById(R.id.item_layout));
        PublishActivitys publish = follow(drafts, PublishActivitys.class);
        // The reopened form is filled from the draft's stored data, so the micro action's title
        // shows.
        waitFor("the draft's title", () -> findText(publish.getWindow().getDecorView(), "Board games") != null);
    }
}
