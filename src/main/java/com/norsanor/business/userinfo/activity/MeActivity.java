/*
 * Shows the signed-in user's own hub screen, with the avatar, nickname, charm value, counters for
 * activities, shows, friends, follows, fans and circles, a reminder red dot and a switch for
 * chatting with strangers. onInit looks up the views, onListener routes row clicks to onClick, and
 * onLoad and onRestart both call loadData. loadData fills the header from the cached user and then
 * fetches a UserCountInfo, whose success callback calls setInfo. EventBus events update the red
 * dot and the switch while the activity is registered. The isLoading and isJustShow flags are
 * shared with the switch listener so that programmatic changes and changes made during loading
 * send no privacy update.
 */
package com.norsanor.business.userinfo.activity;

import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.text.Html;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.event.RemindCountEvent;
import com.valvira.m.matchu.http.HttpData;
import com.valvira.m.matchu.http.HttpDataCallback;
import com.valvira.m.matchu.util.Constants;
import com.valvira.m.matchu.util.UIHelper;
import com.valvira.m.matchu.view.HeaderButton;
import com.valvira.m.matchu.view.TitlePopup;
import com.norsanor.business.userinfo.UserChatAuthChangeEvent;
import com.norsanor.business.userinfo.UserHttpData;
import com.norsanor.business.userinfo.UserUIHelper;
import com.norsanor.business.userinfo.bean.UserCountInfo;
import com.norsanor.business.userinfo.view.NicknameSexView;
import com.norsanor.business.userinfo.view.SettingsItemRedDotView;
import com.norsanor.business.userinfo.view.SettingsItemRemindView;
import com.norsanor.component.ui.view.AutoImgView;

import de.greenrobot.event.EventBus;

public class MeActivity extends BaseActivity {
    private AutoImgView me_img;
    private NicknameSexView nickname_sex_tv;
    private TextView user_charm_value;
    /**
     * setInfo writes a count into eight of these rows; collect, draft, settings, orders and phone
     * contacts only respond to clicks.
     */
    private SettingsItemRemindView
            user_active, user_mini_active, user_show
            , user_friends, user_focus, user_fans, user_circles
            , user_collect, user_draft, user_settings, user_micro_active, user_orders, user_phone_contacts;
    private SettingsItemRedDotView user_reminds;
    private TitlePopup titlePopup;
    /**
     * Latest counts from getMeInfo; this stays null until the first successful load, and setInfo
     * is only reached after it has been set to a non-null value.
     */
    private UserCountInfo mUserCountInfo;
    /**
     * Checked corresponds to value 1: setInfo checks the switch when getStrangerChat() is 1, and a
     * user toggle sends 1 when checked and 0 otherwise.
     */
    private SwitchCompat chat_auth_switch_compat;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me);
        // Delivers the remind count and chat permission events to the onEventMainThread methods.
        EventBus.getDefault().register(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate; without it EventBus would keep a reference to
        // the destroyed activity and keep calling its handlers.
        EventBus.getDefault().unregister(this);
    }


    @Override
    protected void onInit() {
        super.onInit();
        // The fields are filled here, and onListener and loadData dereference them, so they must
        // not run before this method.
        me_img = (AutoImgView) findViewById(R.id.me_img);
        nickname_sex_tv = (NicknameSexView) findViewById(R.id.nickname_sex_tv);
        user_charm_value = (TextView) findViewById(R.id.user_charm_value);
        user_mini_active = (SettingsItemRemindView) findViewById(R.id.user_mini_active);
        user_active = (SettingsItemRemindView) findViewById(R.id.user_active);
        user_show = (SettingsItemRemindView) findViewById(R.id.user_show);
        user_friends = (SettingsItemRemindView) findViewById(R.id.user_friends);
        user_micro_active = (SettingsItemRemindView) findViewById(R.id.user_micro_active);
        user_focus = (SettingsItemRemindView) findViewById(R.id.user_focus);
        user_fans = (SettingsItemRemindView) findViewById(R.id.user_fans);
        user_circles = (SettingsItemRemindView) findViewById(R.id.user_circles);
        user_phone_contacts = (SettingsItemRemindView) findViewById(R.id.user_phone_contacts);
        user_collect = (SettingsItemRemindView) findViewById(R.id.user_collect);
        user_draft = (SettingsItemRemindView) findViewById(R.id.user_draft);
        user_reminds = (SettingsItemRedDotView) findViewById(R.id.user_reminds);
        user_settings = (SettingsItemRemindView) findViewById(R.id.user_settings);
        user_orders = (SettingsItemRemindView) findViewById(R.id.user_orders);
        chat_auth_switch_compat= (SwitchCompat) findViewById(R.id.chat_auth_switch_compat);
    }


    @Override
    protected void initialHeader(HeaderButton btn_left, TextView btn_title, HeaderButton btn_right) {
        super.initialHeader(btn_left, btn_title, btn_right);
        btn_title.setText(R.string.default_me);
        btn_title.setTextColor(getResources().getColor(R.color.global_text_black_color));
        // The right header button opens the popup menu built in showPopup.
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopup();
            }
        });

    }


    @Override
    protected void onLoad() {
        super.onLoad();
        loadData();
    }

    private void setInfo() {
        // loadData copies the fresh hot count onto user before calling this, so the charm text
        // shows the new value; it is skipped when the count is null, and + "" turns the number
        // into the format argument, e.g. 25 becomes "25", which is then rendered as HTML.
        if (user.getHotCount() != null) {
            user_charm_value.setText(Html.fromHtml(getString(R.string.user_charm_value, user.getHotCount() + "")));
        }

        // mUserCountInfo is non-null here because loadData calls setInfo only after checking it.
        if (mUserCountInfo.getRemindCount() > 0) {
            user_reminds.showRed();
        } else {
            user_reminds.hideRed();
        }

        // isJustShow makes the switch listener return early, so putting the server's value onto
        // the switch does not send that same value back as an update.
        isJustShow=true;
        chat_auth_switch_compat.setChecked(mUserCountInfo.getStrangerChat() == 1);
        isJustShow=false;

        // Each count is turned into a String with + "" for setRemindValue, e.g. 3 becomes "3".
        user_active.setRemindValue(mUserCountInfo.getActivityNumRelease() + "");
        user_show.setRemindValue(mUserCountInfo.getTopicNumRelease() + "");
        user_friends.setRemindValue(mUserCountInfo.getFriendNum() + "");
        user_micro_active.setRemindValue(mUserCountInfo.getMicroNumCreated() + "");
        user_focus.setRemindValue(mUserCountInfo.getFollowsNum() + "");
        user_fans.setRemindValue(mUserCountInfo.getFansNum() + "");
        user_circles.setRemindValue(mUserCountInfo.getCircleNumCreate() + "");
        user_mini_active.setRemindValue(mUserCountInfo.getDateCreatedNum() + "");
    }

    @Override
    public void onClick(View view) {
        // Super runs first, then the ids below are matched; any other id falls through to default
        // and does nothing here.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.me_img:
                // userId and user are inherited fields for the signed-in user, so the home page
                // opens for that id.
                UserUIHelper.goUserHome(userId, activity);
                break;

            case R.id.user_reminds:
                UserUIHelper.goRemind(activity);
                break;

            case R.id.user_mini_active:
                // Mini activities use type 4 with no title; user_active below uses the default
                // type 1, and user_micro_active uses type 3 with its own title, all on the same
                // list screen.
                UserUIHelper.goActionList(activity, userId, user, null, 4);
                break;

            case R.id.user_active:
                UserUIHelper.goActionList(activity, userId, user);
                break;

            case R.id.user_micro_active:
                UserUIHelper.goActionList(activity, userId, user, getResources().getString(R.string.user_micro_active), 3);
                break;

            case R.id.user_show:
                UserUIHelper.goShownList(activity, userId, user);
                break;

            case R.id.user_friends:
                // The title is formatted with user.getPersonBySex() as its argument; the
                // four-argument call lands in the overload that shows search and passes no click
                // type.
                UserUIHelper.goUserSimpleList(activity, user, getString(R.string.relation_friends, user.getPersonBySex()), Constants.PeopleType.FRIEND);
                break;

            case R.id.user_focus:
                UserUIHelper.goUserSimpleList(activity, user, getString(R.string.relation_attention, user.getPersonBySex()), Constants.PeopleType.ATTENTION);
                break;

            case R.id.user_fans:
                UserUIHelper.goUserSimpleList(activity, user, getString(R.string.relation_fans, user.getPersonBySex()), Constants.PeopleType.FANS);
                break;

            case R.id.user_phone_contacts:
                // Phone contacts, drafts and orders go through the shared UIHelper rather than
                // UserUIHelper.
                UIHelper.showContacts(activity, true, true);
                break;

            case R.id.user_collect:
                // No message object is passed, so the collect screen gets a null
                // "extra_sendfromimtoim" entry.
                UserUIHelper.goCollect(activity, null);
                break;

            case R.id.user_draft:
                UIHelper.goDraftsBox(activity);
                break;

            case R.id.user_orders:
                UIHelper.goMyOrder(activity);
                break;

            case R.id.user_settings:
                UserUIHelper.goSetting(activity);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onListener() {
        super.onListener();
        user_mini_active.setOnClickListener(this);
        me_img.setOnClickListener(this);
        user_settings.setOnClickListener(this);
        user_phone_contacts.setOnClickListener(this);
        user_active.setOnClickListener(this);
        user_micro_active.setOnClickListener(this);
        user_show.setOnClickListener(this);
        user_friends.setOnClickListener(this);
        user_fans.setOnClickListener(this);
        user_focus.setOnClickListener(this);
        user_collect.setOnClickListener(this);
        user_reminds.setOnClickListener(this);
        user_orders.setOnClickListener(this);
        user_draft.setOnClickListener(this);
        // The switch uses its own checked-change listener instead of onClick so that it receives
        // the new state; the guards in that listener decide whether a request is sent.
        chat_auth_switch_compat.setOnCheckedChangeListener(new UserChatAuthCheckedChangeListener());
    }

    public void showPopup() {
        // The popup is built once and reused, so later taps only call show again.
        if (titlePopup == null) {
            titlePopup = new TitlePopup(activity);
            titlePopup.addAction(R.string.popup_user_add_focus);
            titlePopup.addAction(R.string.popup_user_nearby_people);
            titlePopup.setOnItemClickListener(new TitlePopup.OnItemClickListener() {
                @Override
                public void onItemClick(int resId, int position) {
                    // Items are matched by the string resource id given to addAction, not by their
                    // position.
                    switch (resId) {
                        case R.string.popup_user_add_focus:
                            UserUIHelper.goSearchUserSimpleList(activity, user);
                            break;
                        case R.string.popup_scan_qr:
                            UIHelper.toastMessage(activity, R.string.popup_scan_qr);
                            break;
                        case R.string.popup_user_nearby_people:
                            UserUIHelper.goUserSimpleList(activity, user, getString(R.string.popup_user_nearby_people), Constants.PeopleType.NEARBYPEOPLE);
                            break;
                        default:
                            break;
                    }

                }
            });
        }
        // Anchored to btn_right, the inherited header button whose click calls this method.
        titlePopup.show(btn_right);
    }

    @Override
    protected String getPageName() {
        return "我";
    }

    /**
     * The EventBus naming convention makes delivery happen on the main thread, so the view can be
     * touched directly; a positive unread count shows the dot, and zero or less hides it.
     */
    public void onEventMainThread(RemindCountEvent event) {
        if (event != null) {
            if (event.getUnReadRemindCount() > 0) {
                user_reminds.showRed();
            } else {
                user_reminds.hideRed();
            }
        }
    }


    public void onEventMainThread(UserChatAuthChangeEvent event) {
        // Same isJustShow guard as in setInfo: the switch is set to the negation of
        // isCanChatToStranger() without the listener sending a request.
        if (event != null) {
            isJustShow=true;
            chat_auth_switch_compat.setChecked(!event.isCanChatToStranger());
            isJustShow=false;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloading on restart refreshes the header and counters each time the user returns to
        // this screen from another one.
        loadData();
    }

    private void loadData() {
        // The avatar and nickname come from the cached user right away; only the counters wait for
        // getMeInfo.
        me_img.setIsProgressiveRenderingEnabled(true);
        me_img.setImage(AutoImgView.ImageType.NET, user.getImgUrlBig());
        nickname_sex_tv.setNicknameAndSex(user.getNickname(), user.getSex());

        UserHttpData.getMeInfo(new HttpDataCallback<UserCountInfo>() {
            @Override
            public void onSuccess(UserCountInfo data) {
                // The result is stored even when null, but setInfo runs only for non-null data;
                // the hot count is copied onto the shared user first because setInfo reads it from
                // there.
                mUserCountInfo = data;
                if (mUserCountInfo != null) {
                    user.setHotCount(data.getHotCount());
                    setInfo();
                }
            }

            @Override
            public void onFailure(int status, String message) {
                // On failure only a toast is shown, and the counters keep whatever values they
                // last displayed.
                UIHelper.toastMessage(activity, (message));
            }

            @Override
            public void onStart() {
                // isLoading stays true from onStart to onFinish, so switch toggles in that window
                // are ignored by the listener and never sent.
                isLoading=true;
            }

            @Override
            public void onFinish() {
                isLoading=false;
            }
        });

    }

    /**
     * Last value sent by the switch listener: 1 when checked, 0 when not.
     */
    private int isCanChatValue;
    private boolean isLoading;
    // set while the switch is updated from code, so the listener does not send a request
    private boolean isJustShow;

    private class UserChatAuthCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Returns without a request when a load is running or the change came from code; only
            // other changes reach the update call.
            if(isLoading||isJustShow)
                return;
            isCanChatValue = isChecked ? 1 : 0;
            HttpData.updateSettingsPrivacy(2, isCanChatValue,
                    new HttpDataCallback<String>() {
                @Override
                public void onSuccess(String data) {
                    UIHelper.toastMessage(activity, R.string.settings_success);
                }

                @Override
                public void onFailure(int status, String message) {
                    UIHelper.toastMessage(activity, message);
                }

                @Override
                public void onStart() {
                    // The base activity's loading indicator is shown for the duration of the
                    // privacy update request and hidden in onFinish.
                    showLoading();
                }

                @Override
                public void onFinish() {
                    hideLoading();
                }
            });
        }
    }
}
