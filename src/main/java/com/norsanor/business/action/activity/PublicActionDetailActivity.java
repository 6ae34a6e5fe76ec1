/*
 * Shows the detail page of one public activity: it fetches the activity by id from the server,
 * fills the header and a recycler adapter with it, plays optional looping background music and
 * shapes a bottom bar (apply, pay, chat, invite, photo) to the user's apply and order state. The
 * loaded Action in mData is the shared state: loadData replaces it, initData and
 * updateBottomLayout render it, and the EventBus handlers for member changes, orders, payments,
 * comments and activity deletes or updates change it in place and refresh the views. The "more"
 * button builds an ActionSheet whose entries depend on admin rights and order state, and
 * onSheetClick carries out the chosen entry. Results from the share and invite pickers and from
 * the QQ and Sina SDKs come back through onActivityResult.
 */
package com.norsanor.business.action.activity;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.m.matchu.IApplication;
import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.bean.Action;
import com.valvira.m.matchu.bean.ActionOrder;
import com.valvira.m.matchu.bean.ActivityCreater;
import com.valvira.m.matchu.bean.Comment;
import com.valvira.m.matchu.bean.MessageList;
import com.valvira.m.matchu.bean.People;
import com.valvira.m.matchu.bean.RelativeInitOptionsBean;
import com.valvira.m.matchu.dao.MessageListDao;
import com.valvira.m.matchu.event.ActionOperateEvent;
import com.valvira.m.matchu.event.AliPayEvent;
import com.valvira.m.matchu.event.CommentEvent;
import com.valvira.m.matchu.event.MemberChangedEvent;
import com.valvira.m.matchu.event.ShareOutCallBackEvent;
import com.valvira.m.matchu.http.HttpData;
import com.valvira.m.matchu.http.HttpDataCallback;
import com.valvira.m.matchu.http.HttpUtil;
import com.valvira.m.matchu.util.Constants;
import com.valvira.m.matchu.util.DisplayUtil;
import com.valvira.m.matchu.util.NumberUtil;
import com.valvira.m.matchu.util.UIHelper;
import com.valvira.m.matchu.util.Util;
import com.valvira.m.matchu.util.thirdplatform.QQ;
import com.valvira.m.matchu.util.thirdplatform.SinaUtil;
import com.valvira.m.matchu.util.thirdplatform.ThirdPlatformUtil;
import com.valvira.m.matchu.view.ActionSheet;
import com.valvira.m.matchu.view.MarqueeTextView;
import com.valvira.m.matchu.view.NoOverScrollRecyclerView;
import com.valvira.m.matchu.view.PressedImageView;
import com.valvira.m.matchu.view.recycler.ActionDetailItemDecoration;
import com.valvira.m.matchu.view.recycler.IRecyclerView;
import com.norsanor.alipay.utils.PayUtils;
import com.norsanor.business.action.ActionBundle;
import com.norsanor.business.action.ActionUiHelper;
import com.norsanor.business.action.OrderEvent;
import com.norsanor.business.action.adapter.PublicActionDetailAdapter;
import com.norsanor.business.circle.CircleOperateEvent;
import com.norsanor.business.im.event.ImEntityUpdateEvent;
import com.norsanor.business.im.event.MessageListEvent;
import com.norsanor.business.im.model.CChatMessageType;
import com.norsanor.business.im.util.IMCache;
import com.norsanor.business.im.util.MessageReceiveUtil;
import com.norsanor.business.im.view.ImUiHelper;
import com.norsanor.business.login.LoginUIHelper;
import com.norsanor.business.show.ShowUiHelper;
import com.nineoldandroids.animation.ObjectAnimator;
import com.tencent.tauth.Tencent;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 社区活动详情页
 */
public class PublicActionDetailActivity extends BaseActivity implements ActionSheet.ActionSheetListener {

    private MarqueeTextView mTitleTv;
    private TextView mCreateTimeTv;
    private TextView mTagTv;
    private PublicActionDetailAdapter detailAdapter;
    private NoOverScrollRecyclerView mRecyclerView;

    /**
     * Operation codes sent to HttpData.activityOperate; operate switches on the same value in its
     * success callback to decide which local follow-up to run.
     */
    public static final int OPERATE_TYPE_APPLY = 5;
    public static final int OPERATE_TYPE_APPLY_CANCEL = 6;

    private TextView commentTv;
    private TextView inviteTv;
    private TextView bottom_bt_right;
    private LinearLayout bottomLayout;
    private PressedImageView moreImg;
    private PressedImageView backImg;
    private CheckBox playControl;

    /**
     * Null until the detail request succeeds. The event handlers below edit this object directly,
     * so the page and the adapter read the same instance.
     */
    private Action mData;
    /**
     * Taken from the intent extra, or from the saved state after recreation; used for the detail
     * request, invitations and matching incoming events.
     */
    private long actionId;
    /**
     * -1 when the intent carries no tag extra; passed as is to getGeneralTagStr.
     */
    private Integer tagId;
    /**
     * 0 when no collect request is running, 1 while an add-collect request runs, 2 while a
     * remove-collect request runs; handlerCollect checks it so repeated taps don't send the same
     * request twice.
     */
    private int collectingState;
    /**
     * Set to true in initData when the logged-in user id equals the creator id; nothing in this
     * class sets it back to false.
     */
    private boolean isAdmin = false;
    /**
     * Built lazily on the first share and then reused for the life of the page.
     */
    private Dialog share_dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Recovers the id written by onSaveInstanceState when the activity is recreated.
        if (savedInstanceState != null) {
            actionId = savedInstanceState.getLong("action_id");
        }
        super.onCreate(savedInstanceState, true);
        setContentView(R.layout.aty_public_action_detail);
        // Registers every onEventMainThread handler in this class; onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same key that onCreate reads back.
        outState.putLong("action_id", actionId);
    }

    @Override
    protected void onIntent(Intent intent) {
        super.onIntent(intent);
        // Falls back to the fixed default id when the extra is missing; tagId falls back to -1.
        actionId = intent.getLongExtra("action_id", 90572);
        tagId = intent.getIntExtra("tag_id", -1);
    }

    @Override
    protected void onInit() {
        bottomLayout = (LinearLayout) findViewById(R.id.action_bottom_layout);
        mTagTv = (TextView) findViewById(R.id.public_action_detail_tag_tv);
        mTitleTv = (MarqueeTextView) findViewById(R.id.public_action_detail_title_tv);
        mCreateTimeTv = (TextView) findViewById(R.id.public_action_detail_createtime_tv);
        mRecyclerView = (NoOverScrollRecyclerView) findViewById(R.id.public_action_detail_recycler);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setHasFixedSize(true);
        // mData may still be null when the adapter is built; initData later hands it the loaded
        // activity through setData.
        detailAdapter = new PublicActionDetailAdapter(mData, this);

        // 30dp of empty space after the last item, converted to pixels for the current screen
        // density.
        detailAdapter.setBottomSpace(DisplayUtil.dip2px(30));
        mRecyclerView.setAdapter(detailAdapter);
        mRecyclerView.addItemDecoration(new ActionDetailItemDecoration(activity, mRecyclerView));
        // Scrolling up slides the bottom bar back in and scrolling down slides it out of view,
        // through showBar and hideBar.
        mRecyclerView.setOnScrollDirectionChangedListener(new IRecyclerView.OnScrollDirectionChangedListener() {
            @Override
            public void onScrollDirectionChanged(boolean scrollUp) {
                if (scrollUp) {
                    showBar();
                } else {
                    hideBar();
                }
            }
        });
        commentTv = (TextView) findViewById(R.id.public_action_detail_comment_tv);
        inviteTv = (TextView) findViewById(R.id.public_action_detail_invite_tv);
        bottom_bt_right = (TextView) findViewById(R.id.public_action_detail_sign_tv);
        moreImg = (PressedImageView) findViewById(R.id.public_action_detail_more_tv);
        backImg = (PressedImageView) findViewById(R.id.public_action_detail_back_img);
        playControl = (CheckBox) findViewById(R.id.public_action_detail_bg_music_control);
    }

    @Override
    protected void onListener() {
        super.onListener();
        commentTv.setOnClickListener(this);
        inviteTv.setOnClickListener(this);
        bottom_bt_right.setOnClickListener(this);
        moreImg.setOnClickListener(this);
        backImg.setOnClickListener(this);
        // Every view registered here shares this activity's onClick, which dispatches on the view
        // id.
        playControl.setOnClickListener(this);
    }

    @Override
    protected void onLoad() {
        super.onLoad();
        // Each load of the page fetches fresh data instead of reusing mData.
        loadData();
    }

    /**
     * Renders mData after a successful load: tells the IM layer about the activity, caches a
     * reduced copy, sets the admin flag, fills header and adapter, starts background music if any
     * and sets up the bottom bar. Calls with a null mData do nothing.
     */
    private void initData() {
        if (mData != null) {

            if (mData != null) {
                // The IM cache receives a trimmed Action with only id, cover, title, distance and
                // domain, not the full detail object.
                EventBus.getDefault().post(new ImEntityUpdateEvent(Constants.EntityCategory.ACTIVITY, mData));
                Action activity4Save = new Action();
                activity4Save.setId(mData.getId());
                activity4Save.setCoverUrl(mData.getCoverUrl());
                activity4Save.setTitle(mData.getTitle());
                activity4Save.setDistance(mData.getDistance());
                activity4Save.setDomain(mData.getDomain());
                IMCache.saveAction(activity4Save);
            }

            // The creator id is parsed from mData.getUserId() through NumberUtil.parseLong before
            // it is compared with the current user id.
            if (userId == NumberUtil.parseLong(mData.getUserId())) {
                isAdmin = true;
            }
            mTagTv.setText(mData.getGeneralTagStr(tagId));
            mTitleTv.setText(mData.getTitle());
            mCreateTimeTv.setText(mData.getCreateTime());
            detailAdapter.setData(mData);
            // Without a music URL the toggle becomes INVISIBLE, which hides it but keeps its space
            // in the layout.
            if (TextUtils.isEmpty(mData.getBgMusic())) {
                playControl.setVisibility(View.INVISIBLE);
            } else {
                playControl.setVisibility(View.VISIBLE);
                try {
                    // On this first call playBgMusic only creates the player and begins async
                    // preparation; playback starts in the prepared callback.
                    playBgMusic();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Runs last so the bar reflects the applied, order and finished state just loaded.
            updateBottomLayout();
        }

    }

    /**
     * A single player for the background music; releasePlayer nulls it so the next playBgMusic
     * builds a new one for the current URL.
     */
    private MediaPlayer bgMusicPlayer;
    /**
     * Records whether music should be playing; onStop pauses without clearing it, so onRestart and
     * turnBgMusicVolume can resume.
     */
    private boolean isBgMusicPlaying = false;
    /**
     * Set once the player is prepared; the toggle click is refused until then.
     */
    private boolean bgMusicPrepareed = false;

    /**
     * The first call creates a looping player for mData's music URL and prepares it
     * asynchronously; each later call toggles between pause and play and keeps the checkbox and
     * isBgMusicPlaying in step.
     */
    private void playBgMusic() throws IOException {
        if (bgMusicPlayer == null) {
            bgMusicPlayer = new MediaPlayer();
            bgMusicPlayer.setLooping(true);
            bgMusicPlayer.setDataSource(mData.getBgMusic());
            bgMusicPlayer.prepareAsync();
            bgMusicPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    bgMusicPrepareed = true;
                    // Playback starts only if the page is not finishing and is still the app's
                    // current activity. Otherwise the player stays prepared but silent and
                    // isBgMusicPlaying stays false, so onRestart won't start it on its own.
                    if (bgMusicPlayer != null && activity != null && !activity.isFinishing() && IApplication.getInstance().getCurrentActivity() == activity) {
                        mp.start();
                        playControl.setChecked(true);
                        isBgMusicPlaying = true;
                    }
                }
            });
        } else {
            // Toggle path: a playing player pauses, a paused or prepared one starts, and the
            // checkbox mirrors the new state.
            if (bgMusicPlayer.isPlaying()) {
                bgMusicPlayer.pause();
                playControl.setChecked(false);
                isBgMusicPlaying = false;
            } else {
                bgMusicPlayer.start();
                playControl.setChecked(true);
                isBgMusicPlaying = true;
            }

        }
    }


    /**
     * Pauses (pause true) or resumes (pause false) the music, but only when it is meant to be
     * playing; isBgMusicPlaying is left as is so a later call with false can resume it.
     */
    public void turnBgMusicVolume(boolean pause) {
        if (bgMusicPlayer != null && isBgMusicPlaying) {
            if (pause) {
                bgMusicPlayer.pause();
            } else {
                bgMusicPlayer.start();
            }
            playControl.setChecked(!pause);
        }
    }


    private void loadData() {
        // Drops the old player before every load, so a reload after an UPDATE event builds a new
        // player for the possibly changed music URL; the adapter's player is released too.
        releasePlayer();
        Map<String, Object> map = new HashMap<>();
        map.put("id", actionId);
        HttpUtil.post("activity/detail", map, Action.class, new HttpDataCallback<Action>() {

            @Override
            public void onSuccess(Action data) {
                // mData is replaced even with a null result, but initData only runs for a non-null
                // one.
                mData = data;
                if (data != null) {
                    initData();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // Code 3 shows a centered hint dialog whose button closes the page; any other
                // failure only shows the message.
                if (code == 3) {
                    UIHelper.showCenterDialog4Hint(activity, msg, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();

                        }
                    });
                } else {
                    showText(msg);
                }
            }

            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onFinish() {
                hideLoading();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.public_action_detail_bg_music_control:
                // The click has already flipped the checkbox, so it is unchecked again and a
                // loading hint is shown until the player is prepared.
                if (!bgMusicPrepareed) {
                    playControl.setChecked(false);
                    showText("背景音乐正在加载中，请稍后...");
                    return;
                }
                try {
                    playBgMusic();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.public_action_detail_sign_tv:
                if (mData != null) {

                    // Users who are not valid (per Util.isValidUser) get a dialog offering
                    // registration instead of applying.
                    if (!Util.isValidUser()) {
                        UIHelper.showCenterDialog(activity, activity.getString(R.string.dialog_apply_active_need_regist),
                                activity.getString(R.string.account_register), null, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        LoginUIHelper.goRegist1(activity);
                                    }
                                }, true);

                        return;
                    }
                    // Not applied yet. With payOnline 1 a phone dialog leads to
                    // PayUtils.handlerSignUp, with the entered text read from the clicked view's
                    // tag. Otherwise needContact 0 asks for a plain confirmation and any other
                    // value asks for a phone, sent as the note of the apply request.
                    if (!mData.getHasApplyed()) {
                        if (mData.getPayOnline() != null && mData.getPayOnline() == 1) {

                            UIHelper.showPhoneApplyDialog(activity, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    PayUtils.handlerSignUp(activity, mData, v.getTag().toString());
                                }
                            });
                        } else {
                            if (mData.getNeedContact() == 0) {
                                UIHelper.showCenterDialog(activity, getString(R.string.action_apply_confirm), getString(R.string.default_sure), getString(R.string.default_cancel), new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        operate(OPERATE_TYPE_APPLY, null);
                                    }
                                }, true);
                            } else {
                                UIHelper.showPhoneApplyDialog(activity, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        operate(OPERATE_TYPE_APPLY, v.getTag().toString());
                                    }
                                });
                            }

                        }
                    } else {
                        // Already applied: a payable order status opens payment, any other status
                        // opens the activity's group chat.
                        if (mData.getOrderStatus() != null && PayUtils.canPay(mData.getOrderStatus())) {
                            PayUtils.handlerSignUp(activity, mData, "");
                        } else {
                            ImUiHelper.toChat(activity, CChatMessageType.ACTIVITY, mData.getId(), mData);
                        }

                    }
                }
                break;
            case R.id.public_action_detail_invite_tv:
                // Opens the people picker without circles and with limit -1; onActivityResult's
                // RELATIVE_NETWORK branch turns a returned selection into an invitation.
                RelativeInitOptionsBean options = new RelativeInitOptionsBean().setShowCircle(false).setLimits(-1);
                UIHelper.showRelationNetWork(activity, options);
                break;
            case R.id.public_action_detail_comment_tv:
                // Starts photo publishing for this activity with code 166; publishToShow does the
                // same with 164.
                ShowUiHelper.publishShowWithAction(this, 166, mData);
                break;
            case R.id.public_action_detail_more_tv:
                showActionSheet();
                break;
            case R.id.public_action_detail_back_img:
                finish();
                break;
        }
    }


    @Override
    protected void onRestart() {
        // Resumes music that onStop paused, but only if it was playing before; music the user
        // paused stays paused.
        if (bgMusicPlayer != null && !bgMusicPlayer.isPlaying() && isBgMusicPlaying) {
            bgMusicPlayer.start();
            playControl.setChecked(true);
        }
        super.onRestart();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        // Music is paused but isBgMusicPlaying is kept, which is what lets onRestart tell a
        // stop-pause from a user pause.
        if (detailAdapter != null) {
            detailAdapter.onStop();
        }
        if (bgMusicPlayer != null && bgMusicPlayer.isPlaying()) {
            bgMusicPlayer.pause();
            playControl.setChecked(false);
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Releases the adapter and the player before unregistering from EventBus and handing over
        // to the base class.
        if (detailAdapter != null) {
            detailAdapter.onDestory();
        }
        releasePlayer();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Stops, resets and releases the player and clears the reference; also asks the adapter to
     * release its own player.
     */
    private void releasePlayer() {
        if (bgMusicPlayer != null) {
            bgMusicPlayer.stop();
            bgMusicPlayer.reset();
            bgMusicPlayer.release();
            bgMusicPlayer = null;
        }
        if (detailAdapter != null) {
            detailAdapter.releasePlayer();
        }
    }

    /**
     * Maps mData to the bottom bar. Applied with a payable order shows "pay now", applied
     * otherwise shows "chat". Not applied and finished shows a disabled "finished" button, not
     * applied and open shows an enabled red "apply" button. Example: applied with an order
     * PayUtils.canPay rejects gives "chat".
     */
    private void updateBottomLayout() {

        if (mData.getHasApplyed()) {
            if (mData.getOrderStatus() != null && PayUtils.canPay(mData.getOrderStatus())) {

                bottom_bt_right.setText(getString(R.string.pay_now));
            } else {
                bottom_bt_right.setText(getString(R.string.action_chat));
            }
        } else {
            if (mData.getStatus() == Constants.ActionStatus.FINISH) {
                bottom_bt_right.setBackgroundResource(R.drawable.shape_oval_invalid_bg);
                bottom_bt_right.setEnabled(false);
                bottom_bt_right.setText(getString(R.string.action_finished));
            } else {
                bottom_bt_right.setText(getString(R.string.action_apply));
                bottom_bt_right.setBackgroundResource(R.drawable.selector_btn_red);
                bottom_bt_right.setEnabled(true);
            }
        }
        // Inviting is hidden once the activity is finished and shown otherwise.
        if (mData.getStatus() == Constants.ActionStatus.FINISH) {
            inviteTv.setVisibility(View.GONE);
        } else {
            inviteTv.setVisibility(View.VISIBLE);
        }
        commentTv.setText(R.string.bottom_show_action_photo);
    }

    /**
     * Sends an apply (5) or cancel (6) for the loaded activity, with an optional note such as a
     * phone number, and runs the local follow-up for that type when the server accepts.
     */
    private void operate(final int type, String note) {
        HttpData.activityOperate(mData.getId(), type, note, new HttpDataCallback<String>() {

            @Override
            public void onSuccess(String data) {
                switch (type) {
                    case OPERATE_TYPE_APPLY:
                        // After applying, a JOIN event with the current user is posted (this
                        // page's MemberChangedEvent handler adds them and raises the count), a
                        // welcome message naming the creator goes into the local chat and the chat
                        // opens.
                        ArrayList<People> joined = new ArrayList<People>();
                        joined.add(user);
                        EventBus.getDefault().post(new MemberChangedEvent(MemberChangedEvent.MemberChangedType.JOIN, actionId,
                                joined));

                        MessageReceiveUtil.receiveJoinActionMessage(mData.getId(), mData.getUserId(),
                                activity.getString(R.string.welcome_action_join, mData.getCreator().getNickname()));

                        ImUiHelper.toChat(activity, CChatMessageType.ACTIVITY, mData.getId(), mData);
                        break;
                    case OPERATE_TYPE_APPLY_CANCEL:
                        // After cancelling, a LEAVE event with the current user is posted so
                        // member lists and counts drop by one.
                        ArrayList<People> leaved = new ArrayList<People>();
                        leaved.add(user);
                        EventBus.getDefault().post(new MemberChangedEvent(MemberChangedEvent.MemberChangedType.LEAVE, actionId,
                                leaved));

                        //退出社区活动时，清除本地的相关消息
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Runs 300 ms later on a Handler: resets the activity's
                                // conversation entry, deletes its stored messages and posts a
                                // CLEAN event so message lists drop the conversation.
                                int chatType = CChatMessageType.ACTIVITY.getValue();
                                MessageListDao messageListDao = app.getDaoSession4User().getMessageListDao();
                                // unique() expects at most one list entry per activity id and chat
                                // type and returns null when there is none, which the next check
                                // handles.
                                MessageList messageList = messageListDao.queryBuilder().where(MessageListDao.Properties.FaceId.eq(mData.getId()),
                                        MessageListDao.Properties.Type.eq(chatType)).unique();
                                if (messageList != null) {
                                    // Clearing the message id and the unread count leaves an empty
                                    // conversation entry.
                                    messageList.setMessageId(null);
                                    messageList.setUnreadCount(0);
                                    messageListDao.update(messageList);
                                }

                                //删除消息
                                app.getDb4User().delete("MESSAGE", "FACE_ID = ? and TYPE = ?", new String[]{String.valueOf(mData.getId()), String.valueOf(chatType)});

                                // The posted MessageList carries only the activity id and chat
                                // type, which is enough to identify the cleaned conversation.
                                EventBus.getDefault().post(new MessageListEvent(null, new MessageList(mData.getId(), chatType), MessageListEvent.MessageListChangeType.CLEAN));
                            }
                        }, 300);

                        break;
                }

            }

            @Override
            public void onFailure(int code, String msg) {
                // On failure nothing local changes; only the server message is shown.
                UIHelper.toastMessage(activity, msg);
            }

            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onFinish() {
                hideLoading();
            }
        });
    }

    /**
     * Builds the "more" sheet from string ids. Example: the creator of an open activity gets edit,
     * delete, comment, share, photo, collect or uncollect, plus refund if the order allows it; an
     * applied non-creator gets cancel, comment, share, photo, collect or uncollect and report.
     */
    private void showActionSheet() {
        if (mData != null) {
            ArrayList<Integer> sheetNameIds = new ArrayList<>();
            // Only admins may edit (before finish) or delete.
            if (isAdmin) {
                if (mData.getStatus() != Constants.ActionStatus.FINISH) {
                    sheetNameIds.add(R.string.default_edit);
                }
                sheetNameIds.add(R.string.default_delete);
            }

            // Admins can't cancel their own application, so the entry is offered only to applied
            // non-admins.
            if (mData.getHasApplyed() && !isAdmin) {
                sheetNameIds.add(R.string.action_apply_cancel);
            }
            sheetNameIds.add(R.string.default_comment);
            sheetNameIds.add(R.string.default_share);
            sheetNameIds.add(R.string.micro_action_sheet_toshow);
            // The collect entry's label follows hasCollected, which handlerCollect updates on
            // success.
            if (mData.getHasCollected()) {
                sheetNameIds.add(R.string.default_collect_cancel);
            } else {
                sheetNameIds.add(R.string.default_collect);
            }
            if (!isAdmin) {
                sheetNameIds.add(R.string.default_report);
            }
            // Offered whenever PayUtils.canRefund accepts the current order status.
            if (PayUtils.canRefund(mData.getOrderStatus())) {
                sheetNameIds.add(R.string.apply_refund);
            }
            if (mData.getUserId() == userId) {
                sheetNameIds.add(R.string.exchange_verify_code);
            }


            // Titles are passed as string resource ids and the same id comes back in onSheetClick.
            ActionSheet.createBuilder(this, getSupportFragmentManager()).setSheetTitles(sheetNameIds).setOnSheetClickListener(this)
                    .show();
        }

    }

    @Override
    public void onSheetClick(ActionSheet actionSheet, int stringId) {
        switch (stringId) {
            case R.string.default_edit:
                // Activities with online payment can't be edited; a hint is shown instead.
                if (mData.getPayOnline() != null && mData.getPayOnline() == 1) {
                    showText(getString(R.string.pay_no_edit));
                } else {
                    try {
                        // If building the editor data throws JSONException, the error is printed
                        // and no editor opens.
                        ActivityCreater activityCreater = ActivityCreater.fromAction(mData);
                        UIHelper.publisActivity(activity,
                                new ActionBundle(Constants.ActionType.TYPE_PUBLIC, null).fillPublicAction(activityCreater));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                break;
            case R.string.default_delete:
                UIHelper.showCenterDialog(activity, getString(R.string.activity_delete), null, null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deletion runs only after the user confirms the dialog.
                        HttpData.actionDelete(mData.getId(), new HttpDataCallback<String>() {

                            @Override
                            public void onStart() {
                                // This request toggles the progressbar view directly instead of
                                // going through showLoading and hideLoading.
                                progressbar.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onFinish() {
                                progressbar.setVisibility(View.GONE);
                            }

                            @Override
                            public void onSuccess(String data) {
                                // The DELETE event also reaches this page's ActionOperateEvent
                                // handler, which finishes it; a positive circle id also tells that
                                // circle to drop the activity.
                                EventBus.getDefault().post(
                                        new ActionOperateEvent(mData, ActionOperateEvent.ActivityOperateType.DELETE, null));
                                Long circleId = mData.getCircleId();
                                if (circleId != null && circleId > 0) {
                                    EventBus.getDefault().post(
                                            new CircleOperateEvent(circleId, CircleOperateEvent.CircleOperateType.DEL_ACTION));
                                }
                            }

                            @Override
                            public void onFailure(int code, String msg) {
                                UIHelper.toastMessage(activity, msg);
                            }
                        });

                    }
                }, true);
                break;
            case R.string.default_collect:
            case R.string.default_collect_cancel:
                handlerCollect();
                break;

            case R.string.default_comment:
                UIHelper.showComment(activity, mData.getId(), CommentEvent.CommentType.ACTIVITY, isAdmin);
                break;
            case R.string.exchange_verify_code:
                ActionUiHelper.goVerifyCode(activity, mData.getId());
                break;
            case R.string.action_apply_cancel:
                int resId = R.string.action_apply_cancel_confirm;
                // Order status 2 switches to a different confirmation text; other statuses, and a
                // null status, use the plain cancel text.
                if (mData.getOrderStatus() != null && mData.getOrderStatus() == 2) {
                    resId = R.string.exit_pay_activity_notice;
                }
                UIHelper.showCenterDialog(activity, getString(resId), null, null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        operate(OPERATE_TYPE_APPLY_CANCEL, null);
                    }
                }, true);
                break;
            case R.string.default_share:
                // initShareDialog makes sure the dialog exists, so show() always gets a non-null
                // dialog.
                initShareDialog();
                share_dialog.show();
                break;

            case R.string.default_report:
                // Opens the report input for this activity with the fixed arguments 1 and 5.
                UIHelper.onReportInputText(activity, mData.getId(), 1, 5);
                break;
            case R.string.micro_action_sheet_toshow:
                this.publishToShow();
                break;
            case R.string.apply_refund:
                // Refunds reuse the sign-up handler with an empty text.
                PayUtils.handlerSignUp(activity, mData, "");
                break;

        }
    }


    /**
     * 深秀 精彩瞬间
     */
    private void publishToShow() {
        // Same publishing flow as the comment button, but with code 164.
        ShowUiHelper.publishShowWithAction(this, 164, mData);
    }

    private void initShareDialog() {
        if (share_dialog == null) {
            share_dialog = ThirdPlatformUtil.shareAction(this, mData);
        }
    }


    /**
     * Adds the activity to the collection when not collected and removes it otherwise.
     * collectingState blocks a second request of the same kind while one is running; for example a
     * second tap during an add sees 1 and sends nothing. onFinish resets it to 0 on success and
     * failure alike.
     */
    private void handlerCollect() {
        if (!mData.getHasCollected()) {
            if (collectingState != 1) {
                collectingState = 1;
                HttpData.addCollectActionOrShow((byte) 1, mData.getId(), new HttpDataCallback<String>() {

                    @Override
                    public void onSuccess(String data) {
                        // Only a successful response flips hasCollected, so the next sheet shows
                        // the matching entry.
                        mData.setHasCollected(true);
                        UIHelper.toastMessage(app, R.string.collect_add_success);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        UIHelper.toastMessage(app, R.string.collect_add_fail);
                    }

                    @Override
                    public void onStart() {
                        showLoading();
                    }

                    @Override
                    public void onFinish() {
                        collectingState = 0;
                        hideLoading();
                    }
                });

            }
        } else {
            if (collectingState != 2) {
                collectingState = 2;
                HttpData.deleteCollectSource(mData.getId(), 1, new HttpDataCallback<String>() {

                    @Override
                    public void onSuccess(String data) {
                        mData.setHasCollected(false);
                        UIHelper.toastMessage(app, R.string.collect_delete_success);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        UIHelper.toastMessage(app, R.string.collect_delete_fail);
                    }

                    @Override
                    public void onStart() {
                        showLoading();
                    }

                    @Override
                    public void onFinish() {
                        collectingState = 0;
                        hideLoading();
                    }
                });
            }
        }
    }


    // EventBus start -------------------------------------------------
    public void onEventMainThread(ActionOperateEvent event) {
        // Reacts to events for this activity, or to events with no action at all: DELETE closes
        // the page and UPDATE reloads it.
        Action action = event.getAction();
        if (action == null || actionId == action.getId()) {
            event.getObject();
            switch (event.getType()) {
                case DELETE:
                    finish();
                    break;
                case UPDATE:
                    loadData();
                    break;
            }
        }

    }

    public void onEventMainThread(MemberChangedEvent event) {

        // Only public activities count, and only when the event's id matches the loaded activity
        // and the member list is non-empty.
        if (event.getActionType() == Constants.ActionType.TYPE_PUBLIC) {
            ArrayList<People> changedMembers = event.getPeoples();
            if (mData != null && event.getId().equals(mData.getId()) && changedMembers != null && !changedMembers.isEmpty()) {

                // JOIN adds each member at index 0 and LEAVE removes each one by equals; the apply
                // count moves by the list size. Example: a count of 10 with one joiner becomes 11,
                // and one leaver turns it back into 10.
                int applyCount = mData.getApplyCount();
                switch (event.getType()) {
                    case JOIN:
                        if (mData.getMemberUsers() == null) {
                            mData.setMemberUsers(changedMembers);
                        } else {
                            for (People p : changedMembers) {

                                mData.getMemberUsers().add(0, p);
                            }
                        }
                        mData.setHasApplyed(true);
                        mData.setApplyCount(applyCount + changedMembers.size());
                        break;
                    case LEAVE:
                        if (mData.getMemberUsers() != null) {
                            for (People p : changedMembers) {
                                mData.getMemberUsers().remove(p);
                            }
                        }
                        mData.setHasApplyed(false);
                        mData.setApplyCount(applyCount - changedMembers.size());
                        break;

                }
                // Item 0 is redrawn and the bottom bar reflects the new applied state.
                detailAdapter.notifyItemChanged(0);
                updateBottomLayout();
            }

        }
    }

    /**
     * Keeps the order status in step with order events. CREATE also marks the user as applied and
     * posts a JOIN event, which this page handles to add the user and raise the count; REFRESH
     * only copies the status.
     */
    public void onEventMainThread(OrderEvent event) {
        if (event != null) {
            ActionOrder mOrder = event.getOrder();
            switch (event.getOperate()) {
                case CREATE:

                    if (mOrder != null) {
                        mData.setOrderStatus(mOrder.getStatus());
                    }

                    // The check stops a second CREATE from posting another JOIN for a user already
                    // marked as applied.
                    if (!mData.getHasApplyed()) {
                        mData.setHasApplyed(true);
                        ArrayList<People> joined = new ArrayList<People>();
                        joined.add(user);
                        EventBus.getDefault().post(new MemberChangedEvent(MemberChangedEvent.MemberChangedType.JOIN, mData.getId(), joined));
                    }
                    updateBottomLayout();
                    break;
                case REFRESH:
                    if (mOrder != null) {
                        mData.setOrderStatus(mOrder.getStatus());
                    }
                    updateBottomLayout();
                    break;
            }
        }
    }

    /**
     * Only a successful payment with an order attached changes state: the new order status is
     * copied and the bottom bar redrawn.
     */
    public void onEventMainThread(AliPayEvent event) {
        if (event != null) {
            if (event.getType() == AliPayEvent.PayResultType.PAY_SUCCESS) {
                ActionOrder mOrder = event.getOrder();
                if (mOrder != null) {
                    mData.setOrderStatus(mOrder.getStatus());
                    updateBottomLayout();
                }

            } else if (event.getType() == AliPayEvent.PayResultType.PAY_FAIL) {

            }

        }
    }

    /**
     * 活动评论的新增和删除
     */
    public void onEventMainThread(CommentEvent event) {
        // Handles activity comments. ADD puts the comment first and raises the count by one;
        // DELETE lowers the count but not below zero (0 stays 0) and removes the comment from the
        // recent list if it is there. Both refresh the whole adapter.
        Comment comment = event.getComment();
        if (event.getCommentType() == CommentEvent.CommentType.ACTIVITY && comment != null) {
            switch (event.getOperateType()) {
                case ADD:
                    if (mData.getLastedComments() == null) {
                        List<Comment> comments = new ArrayList<>();
                        comments.add(comment);
                        mData.setLastedComments(comments);
                    } else {
                        mData.getLastedComments().add(0, comment);
                    }
                    mData.setCommentCount(mData.getCommentCount() + 1);
                    detailAdapter.notifyDataSetChanged();
                    break;
                case DELETE:
                    mData.setCommentCount((mData.getCommentCount() > 0) ? mData.getCommentCount() - 1 : 0);
                    if (mData.getLastedComments() != null && mData.getLastedComments().contains(comment)) {
                        mData.getLastedComments().remove(comment);
                        detailAdapter.notifyDataSetChanged();
                    }
                    break;

            }
        }
    }

    // EventBus end --------------------------------------------------------

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 新浪微博SSO授权回调
        if (SinaUtil.getmSsoHandler() != null) {
            // The SSO handler is fed every result before anything else, even ones whose data is
            // null.
            SinaUtil.getmSsoHandler().authorizeCallBack(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
        // All branches below read extras from data, so results without data end here.
        if (data == null) {
            return;
        }

        switch (requestCode) {
            case ThirdPlatformUtil.REQUEST_CODE_ACTION_SHARE_IM:
                // Relations picked for sharing into chat are sent the activity, unless the
                // selection is empty.
                HashSet<Serializable> mSelectedRelations = (HashSet<Serializable>) data
                        .getSerializableExtra("com.valvira.m.matchu.extra.result.datas");
                if (mSelectedRelations != null && mSelectedRelations.size() > 0) {
                    ThirdPlatformUtil.shareAction2IM(mSelectedRelations, mData);
                }
                break;
            case Constants.RequestCode.RELATIVE_NETWORK:
                mSelectedRelations = (HashSet<Serializable>) data
                        .getSerializableExtra("com.valvira.m.matchu.extra.result.datas");
                if (mSelectedRelations != null) {
                    // Builds a comma-separated id list from the People in the selection and skips
                    // any other type. Example: ids 7 and 9 give ",7,9", and substring(1) turns
                    // that into "7,9". With no People the string stays empty and no request is
                    // sent.
                    Iterator<Serializable> it = mSelectedRelations.iterator();
                    StringBuffer sb = new StringBuffer();
                    while (it.hasNext()) {
                        Serializable s = it.next();
                        if (s instanceof People) {
                            People p = (People) s;
                            sb.append(",");
                            sb.append(p.getId());
                        }
                    }

                    String ids = sb.toString();

                    if (ids.length() > 0) {
                        ids = sb.substring(1, ids.length());

                        // The outcome is only reported: a toast on success, the server message on
                        // failure.
                        HttpData.invitationToAction(actionId, ids, new HttpDataCallback<String>() {

                            @Override
                            public void onSuccess(String data) {
                                UIHelper.toastMessage(activity, "邀人成功");
                            }

                            @Override
                            public void onFailure(int code, String msg) {
                                showText(msg);
                            }

                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onFinish() {
                            }
                        });
                    }
                }
                break;
            case 10103:
            case 10104:
                // Both request codes go to the Tencent SDK with a QQ share listener that reports
                // outcomes as an ACTION share event.
                Tencent.onActivityResultData(requestCode, resultCode, data, new QQ.ShareListener(activity, ShareOutCallBackEvent.ACTION));
                break;

        }

    }

    @Override
    protected String getPageName() {
        // The fixed page name returned to the base class.
        return "活动详情页";
    }

    public void showBar() {
        // Animates the bar back to its resting position.
        ObjectAnimator.ofFloat(bottomLayout, "translationY", 0).start();

    }

    public void hideBar() {
        // Moves the bar down by its own height, which takes it out of view below the screen edge.
        ObjectAnimator.ofFloat(bottomLayout, "translationY", bottomLayout.getHeight()).start();
    }


    /**
     * 微信,qq,新浪微博,短信,邮箱分享回调
     */
    public void onEventMainThread(ShareOutCallBackEvent event) {
        // Only shares of activity content are handled. SUCCESS shows a toast except for email and
        // SMS and records the share on the server with the platform name, ignoring the reply;
        // ERROR shows the event's message or a default; CANCEL shows a cancel hint.
        if (event.getContentType() == ShareOutCallBackEvent.ACTION) {
            switch (event.getState()) {
                case ShareOutCallBackEvent.SUCCESS:
                    // 邮件和短信分享不提示成功
                    if (event.getThirdType() != "email" && event.getThirdType() != "sms") {
                        UIHelper.toastMessage(activity, R.string.share_success);
                    }
                    HttpData.actionShare(mData.getId(), event.getThirdType(), new HttpDataCallback<String>() {

                        @Override
                        public void onSuccess(String data) {

                        }

                        @Override
                        public void onFailure(int code, String msg) {

                        }

                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onFinish() {

                        }
                    });
                    break;
                case ShareOutCallBackEvent.ERROR:
                    UIHelper.toastMessage(activity,
                            TextUtils.isEmpty(event.getErrorMsg()) ? getString(R.string.share_fail) : event
                                    .getErrorMsg());
                    break;
                case ShareOutCallBackEvent.CANCEL:
                    UIHelper.toastMessage(activity, R.string.share_cancel);
                    break;

            }


        }
    }
}
