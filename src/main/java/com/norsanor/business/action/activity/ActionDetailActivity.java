/*
 * Shows the detail page for one action, which is an event fetched from the server by id, and lets
 * the user sign up, pay, chat, praise, share, comment, collect, report, edit or delete it. The
 * loaded Action is kept in mData, and every click, sheet and event handler reads and mutates it.
 * Praise and sign-up results are not applied to the screen directly: operate posts
 * ActionOperateEvent and the results of ordering and paying arrive as OrderEvent or AliPayEvent,
 * and the onEventMainThread handlers here update mData, the counters and the bottom buttons.
 * onListener needs the views that onInit binds, and most handlers expect loadData to have already
 * filled mData.
 */
package com.norsanor.business.action.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.adapter.base.PullToZoomListViewScrollListener;
import com.valvira.m.matchu.bean.Action;
import com.valvira.m.matchu.bean.ActionOrder;
import com.valvira.m.matchu.bean.ActivityCreater;
import com.valvira.m.matchu.bean.MemberChanged;
import com.valvira.m.matchu.bean.MessageList;
import com.valvira.m.matchu.bean.People;
import com.valvira.m.matchu.bean.RelativeInitOptionsBean;
import com.valvira.m.matchu.dao.MessageListDao;
import com.valvira.m.matchu.event.ActionOperateEvent;
import com.valvira.m.matchu.event.AliPayEvent;
import com.valvira.m.matchu.event.CommentEvent;
import com.valvira.m.matchu.event.FinishSameActivityEvent;
import com.valvira.m.matchu.event.MemberChangedEvent;
import com.valvira.m.matchu.event.ShareOutCallBackEvent;
import com.valvira.m.matchu.http.HttpData;
import com.valvira.m.matchu.http.HttpDataCallback;
import com.valvira.m.matchu.http.HttpUtil;
import com.valvira.m.matchu.util.Constants;
import com.valvira.m.matchu.util.DateUtil;
import com.valvira.m.matchu.util.DisplayUtil;
import com.valvira.m.matchu.util.NumberUtil;
import com.valvira.m.matchu.util.TouchEffect;
import com.valvira.m.matchu.util.UIHelper;
import com.valvira.m.matchu.util.thirdplatform.ThirdPlatformUtil;
import com.valvira.m.matchu.view.ActionSheet;
import com.valvira.m.matchu.view.IViewPager;
import com.ecloud.pulltozoomview.PullToZoomListViewEx;
import com.norsanor.alipay.utils.PayUtils;
import com.norsanor.business.action.ActionUiHelper;
import com.norsanor.business.action.OrderEvent;
import com.norsanor.business.action.adapter.ActionDetailPageListAdapter;
import com.norsanor.business.action.adapter.ActionPosterPagerAdapter;
import com.norsanor.business.circle.CircleOperateEvent;
import com.norsanor.business.im.event.ImEntityUpdateEvent;
import com.norsanor.business.im.event.MessageListEvent;
import com.norsanor.business.im.model.CChatMessageType;
import com.norsanor.business.im.util.IMCache;
import com.norsanor.business.im.util.MessageReceiveUtil;
import com.norsanor.business.im.view.ImUiHelper;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * Action详情页
 */
public class ActionDetailActivity extends BaseActivity implements ActionSheet.ActionSheetListener {
    public final static String INTENT_ID = "intent_id";

    /**
     * Operation codes sent to the server by operate, which also switches on them to choose the
     * follow-up events.
     */
    public static final int OPERATE_TYPE_PRAISED = 1;// 点赞
    public static final int OPERATE_TYPE_APPLY = 5;// 报名
    public static final int OPERATE_TYPE_APPLY_CANCEL = 6;// 取消报名


    /**
     * Paired with actionId in FinishSameActivityEvent, so only instances of this same screen
     * showing the same action react to it.
     */
    private String simpleName = getClass().getSimpleName();


    private ActionDetailPageListAdapter mAdapter;


    /**
     * Holds the server detail returned by loadData. It stays null until that call succeeds, is
     * replaced by a stub on a deleted action or on UPDATE_AFTER_EDIT, and the handlers below
     * dereference it, so user actions expect a successful load first.
     */
    private Action mData;
    /**
     * Filled from the intent; it is the request id for the detail and invitation calls and the
     * filter for ActionOperateEvent, CommentEvent and FinishSameActivityEvent.
     */
    private long actionId;

    private ActionSheet actionSheet;
    private Dialog share_dialog;// 分享dialog

    /**
     * Set in initData when the logged-in user created the action; it chooses the action sheet
     * items and is passed to the comment screen.
     */
    private boolean isAdmin = false;// 是否是管理员
    /**
     * May be null when the intent has no from_tag; it is forwarded in every ActionOperateEvent
     * this page posts.
     */
    private String fromTag;


    private PullToZoomListViewEx mListview;// 下拉滑动放大

    private View mHeaderView;
    private View header_rl_share;
    private View header_v_praise;
    private View header_rl_praise;
    private View header_rl_comment;
    private View header_rl_phone;
    private TextView tv_more_menu;
    private TextView tv_create_time;
    private TextView header_tv_praise;
    private TextView header_tv_comment;
    private TextView header_tv_share;
    private TextView tv_poster_num;
    private IViewPager vp_gallery;
    private ActionPosterPagerAdapter pagerAdapter;
    private TextView tv_action_title;

    private View bottom_ll;
    private Button bottom_bt_left;
    private Button bottom_bt_right;

    private View header_bg;
    private View iv_back;
    /**
     * Pixel height of the zoom header, read once in onInit and used both to size the header and as
     * the scroll listener's range end.
     */
    private int HEADER_HEIGHT;

    /**
     * Local comment total seeded from the server, then moved up or down by CommentEvent and
     * written back into mData.
     */
    private int commentCount;

    private TextView item_general_tag;
    private TextView item_start_msg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Registration is what delivers events to the onEventMainThread methods below; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);

        setContentView(R.layout.activity_action_detail);
    }

    /**
     * Poster image URLs that the gallery adapter and the "n/total" indicator share. loadHeaderData
     * only appends, so this list must be cleared before the header is rebuilt or every image would
     * appear twice.
     */
    private List<String> urls = new ArrayList<String>();
    /**
     * Nothing here assigns this, so the pager adapter always receives false.
     */
    private boolean hasMapUrl;

    /**
     * Binds the views. The list header must be sized before initHeadView and the tag lookups run,
     * because those views are found inside the zoom view it returns.
     */
    @Override
    @TargetApi(11)
    protected void onInit() {
        super.onInit();

        HEADER_HEIGHT = getResources().getDimensionPixelSize(R.dimen.pull_to_zoom_header_height);
        // 设置列表
        mListview = (PullToZoomListViewEx) findViewById(R.id.lv_action_detail);
        // The header spans the full screen width at the fixed HEADER_HEIGHT.
        int listviewWidth = DisplayUtil.getScreenWidth();
        mListview.setHeaderViewSize(listviewWidth, HEADER_HEIGHT);
        mHeaderView = mListview.getZoomView();

        // Must follow mHeaderView, since the gallery lives inside the zoom view.
        initHeadView();
        bottom_ll = findViewById(R.id.bottom_ll);
        tv_more_menu = (TextView) findViewById(R.id.tv_more_menu);
        // 标签
        item_general_tag = (TextView) mHeaderView.findViewById(R.id.item_general_tag);
        item_start_msg = (TextView) mHeaderView.findViewById(R.id.item_start_msg);

        // 底部
        bottom_bt_left = (Button) findViewById(R.id.bottom_bt_left);
        bottom_bt_right = (Button) findViewById(R.id.bottom_bt_right);

        header_bg = findViewById(R.id.header_bg);
        // The top bar background starts fully transparent and is handed to the scroll listener
        // attached in onListener.
        header_bg.setAlpha(0);
        header_tv_comment = (TextView) findViewById(R.id.header_tv_comment);
        header_tv_share = (TextView) findViewById(R.id.header_tv_share);
        header_tv_praise = (TextView) findViewById(R.id.header_tv_praise);
        tv_poster_num = (TextView) findViewById(R.id.tv_poster_num);
        tv_create_time = (TextView) findViewById(R.id.tv_create_time);
        tv_action_title = (TextView) findViewById(R.id.tv_action_title);

        header_rl_phone = findViewById(R.id.header_rl_phone);
        iv_back = findViewById(R.id.iv_back);
        header_rl_comment = findViewById(R.id.header_rl_comment);
        header_rl_share = findViewById(R.id.header_rl_share);
        header_v_praise = findViewById(R.id.header_v_praise);
        header_rl_praise = findViewById(R.id.header_rl_praise);
    }

    /**
     * Attaches click and press-effect listeners to every view bound in onInit, so it needs that
     * method to have run.
     */
    @Override
    protected void onListener() {

        super.onListener();
        iv_back.setOnClickListener(this);
        iv_back.setOnTouchListener(TouchEffect.TouchDark);

        header_rl_phone.setOnClickListener(this);
        header_rl_phone.setOnTouchListener(TouchEffect.TouchChildDark4ActionDetail);

        header_rl_comment.setOnClickListener(this);
        header_rl_comment.setOnTouchListener(TouchEffect.TouchChildDark4ActionDetail);
        header_rl_praise.setOnClickListener(this);
        header_rl_praise.setOnTouchListener(TouchEffect.TouchChildDark4ActionDetail);

        tv_more_menu.setOnClickListener(this);
        tv_more_menu.setOnTouchListener(TouchEffect.TouchDark);
        header_rl_share.setOnClickListener(this);
        header_rl_share.setOnTouchListener(TouchEffect.TouchChildDark4ActionDetail);

        bottom_bt_left.setOnClickListener(this);
        bottom_bt_left.setOnTouchListener(TouchEffect.TouchDark);
        bottom_bt_right.setOnClickListener(this);
        bottom_bt_right.setOnTouchListener(TouchEffect.TouchDark);

        // The first offset is HEADER_HEIGHT minus 78.6dp minus 12dp. For example, with a 600px
        // header at density 2 it is about 600 − 157 − 24 = 419px, and HEADER_HEIGHT is the second
        // offset.
        new PullToZoomListViewScrollListener(mListview.getPullRootView(),
                HEADER_HEIGHT - DisplayUtil.dip2px(78.6f) - DisplayUtil.dip2px(12), HEADER_HEIGHT, header_bg, bottom_ll).attachTo(mListview);
    }

    @Override
    protected void onIntent(Intent intent) {

        super.onIntent(intent);
        // Reads the action_id extra and uses a fixed fallback id when it is absent.
        actionId = intent.getLongExtra("action_id", 90572);
        fromTag = intent.getStringExtra("from_tag");
    }

    /**
     * Dispatches header, top bar and bottom button clicks. Every branch except back reads mData,
     * so clicks before a successful load reach a null object.
     */
    @Override
    public void onClick(View v) {

        super.onClick(v);
        switch (v.getId()) {
            case R.id.bottom_bt_left:// 报名
                // The left button has three states, matching updateBottomLayout. Before signing
                // up, an online-pay action goes through PayUtils, an action that needs no contact
                // asks for plain confirmation, and any other action asks for a phone number. After
                // signing up, the button pays when the order status is payable and otherwise opens
                // the group chat.
                if (!mData.getHasApplyed()) {
                    if (null != mData.getPayOnline() && mData.getPayOnline() == 1) {
                        UIHelper.showPhoneApplyDialog(activity, new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // The tag of the view clicked in the phone dialog is turned into
                                // the note string.
                                PayUtils.handlerSignUp(activity, mData, v.getTag().toString());

                            }
                        });
                    } else {

                        if (mData.getNeedContact() == 0) {
                            UIHelper.showCenterDialog(activity, getString(R.string.action_apply_confirm),
                                    getString(R.string.default_sure), getString(R.string.default_cancel), new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {

                                            // Sign-up without a note; the confirmation dialog only
                                            // guards against accidental taps.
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
                    // An empty note is passed because the order already exists and only payment
                    // remains.
                    if (null != mData.getOrderStatus() && PayUtils.canPay(mData.getOrderStatus())) {
                        PayUtils.handlerSignUp(activity, mData, "");
                    } else {
                        ImUiHelper.toChat(activity, CChatMessageType.ACTIVITY, mData.getId(), mData);
                    }
                }
                break;
            case R.id.bottom_bt_right:// 邀请好友
                // Opens the relation picker with circles hidden. onActivityResult handles the
                // RELATIVE_NETWORK result and sends the invitations.
                RelativeInitOptionsBean options = new RelativeInitOptionsBean().setShowCircle(false).setLimits(-1);
                UIHelper.showRelationNetWork(activity, options);
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.header_rl_phone:
                UIHelper.showPhoneDialog(activity, mData.getContactNumber());
                break;
            case R.id.header_rl_comment:
                UIHelper.showComment(activity, mData.getId(), CommentEvent.CommentType.ACTIVITY, isAdmin);
                break;
            case R.id.header_rl_share:
                // The dialog is built on first use and reused for later shares.
                initShareDialog();
                share_dialog.show();
                break;
            case R.id.header_rl_praise:

                // Tapping is disabled until operate's onFinish turns it back on, so a second
                // request cannot start while one is running. Both branches send the same
                // operation, and operate's success decides from mData.isHasPraised whether it
                // counted as praise or cancel.
                header_rl_praise.setClickable(false);
                if (!mData.isHasPraised()) {
                    operate(OPERATE_TYPE_PRAISED, null);
                } else {

                    operate(OPERATE_TYPE_PRAISED, null);
                }
                break;
            case R.id.tv_more_menu:
                showActionSheet();
                break;
        }
    }

    /**
     * Builds the share dialog from mData only the first time; later calls keep the existing
     * dialog.
     */
    private void initShareDialog() {
        // 分享
        if (share_dialog == null) {
            share_dialog = ThirdPlatformUtil.shareAction(this, mData);
        }
    }


    /**
     * Wires the poster gallery inside the zoom header and keeps the page indicator in step with
     * the selected page.
     */
    private void initHeadView() {
        vp_gallery = (IViewPager) mHeaderView.findViewById(R.id.action_gallery);
        vp_gallery.setCanScroll(true);
        vp_gallery.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            public void onPageSelected(int position) {

                // Positions are zero-based, so the third of five pages reads "3/5".
                tv_poster_num.setText((position + 1) + "/" + urls.size());
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Called only after a successful detail load. It posts the entity for caching, saves a small
     * copy for the chat list, fills the header, decides isAdmin, builds a fresh list adapter and
     * sets the bottom bar.
     */
    private void initData() {

        if (mData != null) {
            //把数据缓存
            EventBus.getDefault().post(new ImEntityUpdateEvent(Constants.EntityCategory.ACTIVITY, mData));
            //缓存到聊天会话列表中的数据
            com.valvira.m.matchu.bean.Action activity4Save = new com.valvira.m.matchu.bean.Action();
            activity4Save.setId(mData.getId());
            activity4Save.setCoverUrl(mData.getCoverUrl());
            activity4Save.setTitle(mData.getTitle());
            activity4Save.setDistance(mData.getDistance());
            activity4Save.setDomain(mData.getDomain());
            IMCache.saveAction(activity4Save);
        }

        loadHeaderData();
        // Compares the logged-in user with the creator id parsed to a long. isAdmin is only ever
        // set to true here, never reset.
        if (userId == NumberUtil.parseLong(mData.getUserId())) {
            isAdmin = true;
        }
        mAdapter = new ActionDetailPageListAdapter(activity, mListview, mData);
        mListview.setAdapter(mAdapter);
        updateBottomLayout();


        // On a finished action, users who never signed up get no bottom bar, and those who did
        // keep only the left chat or pay button. Otherwise the right button becomes the invite
        // button and the bar is shown.
        if (mData.getStatus() == Constants.ActionStatus.FINISH) {
            if (!mData.getHasApplyed()) {
                bottom_ll.setVisibility(View.GONE);
            } else {
                bottom_bt_right.setVisibility(View.GONE);
                bottom_ll.setVisibility(View.VISIBLE);
            }
        } else {
            bottom_bt_right.setText(getString(R.string.action_invite));
            bottom_ll.setVisibility(View.VISIBLE);
        }


    }

    /**
     * Fills the header from mData and does nothing when it is null.
     */
    private void loadHeaderData() {
        if (mData != null) {
            String posterUrl = mData.getPosterUrl();
            if (!TextUtils.isEmpty(posterUrl)) {
                // Splits the comma-separated poster field: "a.jpg,b.jpg" adds two pages and the
                // indicator starts at "1/2". An empty field adds no pages and the indicator reads
                // "1/0".
                String[] posterUrls = posterUrl.split(",");
                for (String url : posterUrls) {
                    urls.add(url);
                }
            }

            pagerAdapter = new ActionPosterPagerAdapter(activity, urls, hasMapUrl);
            vp_gallery.setAdapter(pagerAdapter);

            // The phone row is only ever made visible here, so it keeps its layout default when
            // there is no contact number.
            if (!TextUtils.isEmpty(mData.getContactNumber())) {
                header_rl_phone.setVisibility(View.VISIBLE);
            }
            commentCount = NumberUtil.parseInt(mData.getCommentCount());
            header_tv_comment.setText("" + commentCount);
            header_tv_share.setText("" + mData.getShareCount());
            header_tv_praise.setText("" + mData.getPraiseNum());

            tv_poster_num.setText("1/" + urls.size());
            // The creation time is formatted for list display and inserted into the
            // action_publish_time template.
            tv_create_time.setText(String.format(getResources().getString(R.string.action_publish_time), DateUtil.formatTime4ListPage(mData.getCreateTime())));
            tv_action_title.setText(mData.getTitle());


            // An empty general tag hides its view instead of showing an empty label.
            if (!TextUtils.isEmpty(mData.getGeneralTag())) {
                item_general_tag.setText(mData.getGeneralTag());
            } else {
                item_general_tag.setVisibility(View.GONE);
            }

          item_start_msg.setText(mData.getStartMsg());
        }
    }


    private void initData(Action bean) {
    }

    /**
     * Before loading, tells other open instances of this screen for the same action to close, then
     * requests the detail.
     */
    @Override
    protected void onLoad() {

        super.onLoad();
        EventBus.getDefault().post(new FinishSameActivityEvent(actionId, simpleName));
        loadData();
    }

    /**
     * Posts the id to activity/detail with a loading indicator shown from onStart to onFinish. A
     * null result is stored in mData but does not build the page.
     */
    private void loadData() {

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("id", actionId);

        HttpUtil.post("activity/detail", map, Action.class, new HttpDataCallback<Action>() {

            @Override
            public void onSuccess(Action data) {

                mData = data;
                if (data != null) {

                    initData();
                }
            }

            @Override
            public void onFailure(int code, String msg) {

                // Error code 3 shows the server message in a hint dialog; any other failure only
                // shows the message text.
                if (code == 3) {// 已经删除

                    UIHelper.showCenterDialog4Hint(activity, msg, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            // After the hint is acknowledged, mData becomes a stub that carries
                            // only the id, so the page is never filled in.
                            mData = new Action();
                            mData.setId(actionId);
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

    /**
     * 查看Action详情被修改后收到该事件(如删除...)
     *
     * @param event
     */
    public void onEventMainThread(ActionOperateEvent event) {

        Action action = event.getAction();

        if (action != null && actionId != action.getId()) {
            return;// 只处理当前Action的事件
        }
        Object object = event.getObject();
        MemberChanged memberChanged = null;
        ArrayList<People> joined = null;
        switch (event.getType()) {
            case DELETE:// 已经删除

                // A successful delete, whether posted from this page's own action sheet or from
                // another page, closes this screen.
                finish();

                break;
            case UPDATE:
                initData(action);
                break;
            case UPDATE_AFTER_EDIT:
                // Cleared because loadHeaderData appends to urls rather than replacing them.
                urls.clear();
                mData = action;
                initData(mData);

                break;
            case MEMBERCHANGED:// Action成员加入或退出操作

                memberChanged = (MemberChanged) object;
                // The guards keep repeated JOIN or LEAVE events from posting MemberChangedEvent
                // more than once. Each post carries a one-element list holding the current user.
                switch (memberChanged.getType()) {
                    case JOIN:// 加入
                        if (!mData.getHasApplyed()) {
                            mData.setHasApplyed(true);
                            joined = new ArrayList<People>();
                            joined.add(user);
                            EventBus.getDefault().post(new MemberChangedEvent(MemberChangedEvent.MemberChangedType.JOIN, mData.getId(), joined));
                        }
                        break;
                    case LEAVE:// 退出
                        if (mData.getHasApplyed()) {
                            mData.setHasApplyed(false);
                            // Leaving also drops the order status, so the left button falls back
                            // to the sign-up state.
                            mData.setOrderStatus(null);
                            joined = new ArrayList<People>();
                            joined.add(user);
                            EventBus.getDefault().post(new MemberChangedEvent(MemberChangedEvent.MemberChangedType.LEAVE, mData.getId(), joined));
                        }
                        break;
                }
                // Rebuilds the left button text from the new sign-up and order state.
                updateBottomLayout();
                break;
            case PRAISED:
                // Adds one to the count carried by the event: 4 becomes 5. Cancel subtracts one,
                // so 4 becomes 3.
                int praiseNum = event.getPraiseNum();
                mData.setPraiseNum(praiseNum + 1);
                mData.setHasPraised(true);
                header_tv_praise.setText("" + mData.getPraiseNum());
                break;
            case PRAISED_CANCEL:
                int praiseNumT = event.getPraiseNum();
                mData.setPraiseNum(praiseNumT - 1);
                mData.setHasPraised(false);
                header_tv_praise.setText("" + mData.getPraiseNum());
            default:
                break;
        }
    }

    /**
     * 报名或者支付事件回调
     *
     * @param event
     */
    public void onEventMainThread(OrderEvent event) {
        if (null != event) {
            ActionOrder mOrder = event.getOrder();
            switch (event.getOperate()) {
                case CREATE://创建Order事件
                    if (null != mOrder) {
                        mData.setOrderStatus(mOrder.getStatus());
                    }
                    // 加入
                    if (!mData.getHasApplyed()) {
                        mData.setHasApplyed(true);
                        ArrayList<People> joined = new ArrayList<People>();
                        joined.add(user);
                        EventBus.getDefault().post(new MemberChangedEvent(MemberChangedEvent.MemberChangedType.JOIN, mData.getId(), joined));
                    }
                    updateBottomLayout();
                    break;
                case REFRESH://刷新事件
                    if (null != mOrder) {
                        mData.setOrderStatus(mOrder.getStatus());
                    }
                    updateBottomLayout();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 阿里支付回调
     *
     * @param event
     */
    public void onEventMainThread(AliPayEvent event) {
        if (null != event) {
            if (event.getType() == AliPayEvent.PayResultType.PAY_SUCCESS) {
                ActionOrder mOrder = event.getOrder();
                if (null != mOrder) {
                    mData.setOrderStatus(mOrder.getStatus());
                    updateBottomLayout();

                }

            } else if (event.getType() == AliPayEvent.PayResultType.PAY_FAIL) {
            }
        }
    }

    /**
     * Builds the menu from string resource ids in display order, and each id is also the key
     * onSheetClick switches on. For example, a non-admin who has signed up and not collected sees
     * cancel sign-up, share, comment, collect and report, followed by refund if the order status
     * allows it.
     */
    private void showActionSheet() {

        ArrayList<Integer> sheetNameIds = new ArrayList<Integer>();
        if (isAdmin) {
            // Admins can edit only unfinished actions but can always delete.
            if (mData.getStatus() != Constants.ActionStatus.FINISH) {// 过期后不能修改
                sheetNameIds.add(R.string.default_edit);// 编辑
            }
            sheetNameIds.add(R.string.default_delete);// 删除
        }
        if (mData.getHasApplyed() && !isAdmin) {
            sheetNameIds.add(R.string.action_apply_cancel);
        }
        sheetNameIds.add(R.string.default_share);// 分享
        sheetNameIds.add(R.string.default_comment);// 评论
        if (mData.getHasCollected()) {
            sheetNameIds.add(R.string.default_collect_cancel);// 取消收藏
        } else {
            sheetNameIds.add(R.string.default_collect);// 收藏
        }
        if (!isAdmin) {
            sheetNameIds.add(R.string.default_report);// 举报
        }
        // Refund appears only when PayUtils allows it for the current order status.
        if (PayUtils.canRefund(mData.getOrderStatus())) {
            sheetNameIds.add(R.string.apply_refund);
        }
        if (mData.getUserId() == userId){
            sheetNameIds.add(R.string.exchange_verify_code);
        }



        actionSheet = ActionSheet.createBuilder(this, getSupportFragmentManager()).setSheetTitles(sheetNameIds).setOnSheetClickListener(
                this).show();
    }

    /**
     * Handles the menu item chosen in showActionSheet, keyed by its string id.
     */
    @Override
    public void onSheetClick(ActionSheet actionSheet, int stringId) {

        switch (stringId) {
            case R.string.default_comment:
                UIHelper.showComment(activity, mData.getId(), CommentEvent.CommentType.ACTIVITY, isAdmin);
                break;
            case R.string.default_share:
                initShareDialog();
                share_dialog.show();
                break;
            // Both collect labels go to handlerCollect, which reads mData to decide the direction.
            case R.string.default_collect:
            case R.string.default_collect_cancel:
                handlerCollect();
                break;
            case R.string.default_edit:// 编辑
                // Actions with online payment cannot be edited. Otherwise the action is converted
                // for the publish screen, and if that conversion throws JSONException the trace is
                // printed and no screen opens.
                if (null != mData.getPayOnline() && mData.getPayOnline() == 1) {
                    showText(getString(R.string.pay_no_edit));
                } else {
                    try {
                        ActivityCreater activityCreater = ActivityCreater.fromAction(mData);
                        UIHelper.goPublishPublicActivity(activity, activityCreater, null );
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.string.default_delete:// 删除
                UIHelper.showCenterDialog(activity, getString(R.string.activity_delete), null, null, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // After confirmation the action is deleted with a progress bar shown. On
                        // success, the DELETE event closes this page and updates other pages, and
                        // actions tied to a circle with a positive id also post a
                        // CircleOperateEvent.
                        HttpData.actionDelete(mData.getId(), new HttpDataCallback<String>() {

                            @Override
                            public void onStart() {

                                progressbar.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onFinish() {

                                progressbar.setVisibility(View.GONE);
                            }

                            @Override
                            public void onSuccess(String data) {

                                // 通知相关页面更新
                                EventBus.getDefault().post(
                                        new ActionOperateEvent(mData, fromTag, ActionOperateEvent.ActivityOperateType.DELETE, null));// 删除后通知
                                Long circleId = mData.getCircleId();
                                if (circleId != null && circleId > 0) {// 带圈子的
                                    EventBus.getDefault().post(new CircleOperateEvent(circleId, CircleOperateEvent.CircleOperateType.DEL_ACTION));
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
            case R.string.action_apply_cancel:
                int resId = R.string.action_apply_cancel_confirm;
                UIHelper.showCenterDialog(activity, getString(resId), null, null, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        operate(OPERATE_TYPE_APPLY_CANCEL, null);
                    }
                }, true);
                break;
            case R.string.default_report:
                // Reports this action through the shared report input dialog.
                UIHelper.onReportInputText(activity, mData.getId(), 1, 5);
                break;
            case R.string.exchange_verify_code:
                ActionUiHelper.goVerifyCode(activity,mData.getId());
                break;
            case R.string.apply_refund:
                // Refunds go through the same PayUtils entry as payment, with an empty note.
                PayUtils.handlerSignUp(activity, mData, "");
                break;
        }
    }

    /**
     * Sends one operation with an optional note, shows loading while the request runs and shows
     * the server message on failure. On success it posts events rather than changing mData, so the
     * visible change comes from onEventMainThread(ActionOperateEvent).
     */
    private void operate(final int type, final String note) {

        HttpData.activityOperate(mData.getId(), type, note, new HttpDataCallback<String>() {

            @Override
            public void onSuccess(String data) {

                switch (type) {
                    case OPERATE_TYPE_PRAISED:// 点赞

                        // mData still holds the state from before the request, so an action
                        // already praised means this request cancelled the praise.
                        if(mData.isHasPraised()) {
                            EventBus.getDefault().post(
                                    new ActionOperateEvent(mData, fromTag, ActionOperateEvent.ActivityOperateType.PRAISED_CANCEL, data));
                        } else {
                            EventBus.getDefault().post(
                                    new ActionOperateEvent(mData, fromTag, ActionOperateEvent.ActivityOperateType.PRAISED, data));        //点赞
                        }
                        break;

                    case OPERATE_TYPE_APPLY:// 报名
                        MemberChanged memberChanged = new MemberChanged();
                        // The new member count is the apply count plus one; cancelling sends the
                        // count minus one.
                        memberChanged.setMemberCount(mData.getApplyCount() + 1);
                        memberChanged.setType(MemberChanged.MemberChangedType.JOIN);
                        EventBus.getDefault().post(
                                new ActionOperateEvent(mData, fromTag, ActionOperateEvent.ActivityOperateType.MEMBERCHANGED, memberChanged));// 报名后添加成员
                        // Inserts a local welcome message that names the creator, then opens the
                        // group chat.
                        MessageReceiveUtil.receiveJoinActionMessage(mData.getId(), mData.getUserId(), activity.getString(R.string.welcome_action_join, mData.getCreator().getNickname()));
                        ImUiHelper.toChat(activity, CChatMessageType.ACTIVITY, mData.getId(), mData);
                        break;
                    case OPERATE_TYPE_APPLY_CANCEL:// 退出
                        MemberChanged memberChanged2 = new MemberChanged();
                        memberChanged2.setMemberCount(mData.getApplyCount() - 1);
                        memberChanged2.setType(MemberChanged.MemberChangedType.LEAVE);
                        EventBus.getDefault().post(
                                new ActionOperateEvent(mData, fromTag, ActionOperateEvent.ActivityOperateType.MEMBERCHANGED, memberChanged2));// 取消报名后移除成员
                        // The chat cleanup runs 300 ms later through a Handler bound to the
                        // current thread's looper. It resets the session row's last message id and
                        // unread count, deletes this action's stored messages of the activity
                        // type, and posts a CLEAN event so the session list refreshes.
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {

                                int typeValue = CChatMessageType.ACTIVITY.getValue();
                                MessageListDao messageListDao = app.getDaoSession4User().getMessageListDao();
                                MessageList messageList = messageListDao.queryBuilder().where(MessageListDao.Properties.FaceId.eq(mData.getId()),
                                        MessageListDao.Properties.Type.eq(typeValue)).unique();
                                if (messageList != null) {
                                    messageList.setMessageId(null);
                                    messageList.setUnreadCount(0);
                                    messageListDao.update(messageList);
                                }

                                app.getDb4User().delete("MESSAGE", "FACE_ID = ? and TYPE = ?",
                                        new String[]{String.valueOf(mData.getId()), String.valueOf(typeValue)});
                                EventBus.getDefault().post(new MessageListEvent(null, new MessageList(mData.getId(), typeValue), MessageListEvent.MessageListChangeType.CLEAN));
                            }

                        }, 300);
                        break;
                }
            }

            @Override
            public void onFailure(int code, String msg) {

                UIHelper.toastMessage(activity, msg);
            }

            @Override
            public void onStart() {

                showLoading();
            }

            @Override
            public void onFinish() {

                hideLoading();

                // Praise clicking is turned back on whether the request succeeded or failed.
                switch (type) {
                    case OPERATE_TYPE_PRAISED:// 点赞
                        header_rl_praise.setClickable(true);
                        break;
                }
            }
        });
    }


    /**
     * Holds 0 when idle, 1 while adding and 2 while removing. It is reset in each request's
     * onFinish.
     */
    private int collectingState;// 收藏状态

    /**
     * Adds or removes the action from the user's collection depending on mData. A repeat tap in
     * the same direction is ignored while a request is running, and the flag in mData changes only
     * on success.
     */
    private void handlerCollect() {
        // 未收藏时添加收藏
        if (!mData.getHasCollected()) {
            // 正在收藏中则忽略
            if (collectingState == 1) {
                return;
            }
            collectingState = 1;
            HttpData.addCollectActionOrShow((byte) 1, mData.getId(), new HttpDataCallback<String>() {

                @Override
                public void onSuccess(String data) {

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
        } else {
            // 正在取消收藏中则忽略
            if (collectingState == 2) {
                return;
            }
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

    /**
     * A share dialog still open when the user returns, for example from another app, is dismissed.
     * The list adapter is resumed here, paused in onStop and destroyed in onDestroy.
     */
    @Override
    protected void onResume() {

        super.onResume();
        if (share_dialog != null && share_dialog.isShowing()) {
            share_dialog.cancel();
        }
        if (mAdapter != null) {
            mAdapter.resume();
        }

    }

    @Override
    protected void onDestroy() {

        // Unregistering keeps the bus from delivering events to a destroyed screen.
        EventBus.getDefault().unregister(this);
        if (mAdapter != null) {
            mAdapter.destroy();
        }
        super.onDestroy();
    }

    /**
     * Handles the invite picker and the in-app share picker. Both return the selection set in the
     * same extra, and a null intent is ignored.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }

        HashSet<Serializable> mSelectedRelations;
        switch (requestCode) {
            case Constants.RequestCode.RELATIVE_NETWORK:
                mSelectedRelations = (HashSet<Serializable>) data
                        .getSerializableExtra("com.valvira.m.matchu.extra.result.datas");
                if (mSelectedRelations != null) {
                    // Builds a comma list of the selected people's ids: ids 7 and 9 give ",7,9",
                    // and the leading comma is cut off to give "7,9". Other entries are skipped,
                    // and if none are people no request is sent.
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
                        // 有ids
                        HttpData.invitationToAction(actionId, ids, new HttpDataCallback<String>() {

                            @Override
                            public void onSuccess(String data) {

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
            case ThirdPlatformUtil.REQUEST_CODE_ACTION_SHARE_IM:
                mSelectedRelations = (HashSet<Serializable>) data
                        .getSerializableExtra("com.valvira.m.matchu.extra.result.datas");
                // Shares to the chosen chats only when at least one was selected.
                if (mSelectedRelations != null && mSelectedRelations.size() > 0) {
                    ThirdPlatformUtil.shareAction2IM(mSelectedRelations, mData);
                }
                break;
        }
    }

    /**
     * Handles share results for action content. On success it shows a toast except for email and
     * SMS, and a failure or cancel each shows its own toast.
     */
    @SuppressWarnings("incomplete-switch")
    public void onEventMainThread(ShareOutCallBackEvent event) {
        if (event.getContentType() == ShareOutCallBackEvent.ACTION) {
            switch (event.getState()) {
                case ShareOutCallBackEvent.SUCCESS:
                    if (event.getThirdType() != "email" &&
                            event.getThirdType() != "sms") {
                        UIHelper.toastMessage(activity, R.string.share_success);
                    }
                    // Every share type except norsanor_im is reported to the server, which raises
                    // the share count.
                    if (event.getThirdType() != "norsanor_im") {// 分享到站内IM时不上报
                        HttpData.actionShare(mData.getId(), event.getThirdType(), new HttpDataCallback<String>() {

                            @Override
                            public void onSuccess(String data) {
                                // The new count is the shown text plus one, so "12" becomes 13,
                                // and mData is kept in step.
                                int share_count = Integer.parseInt((String) header_tv_share.getText()) + 1;
                                header_tv_share.setText("" + share_count);
                                mData.setShareCount(share_count);
                            }

                            @Override
                            public void onFailure(int code, String msg) {

                                UIHelper.toastMessage(activity, msg);
                            }

                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onFinish() {
                            }
                        });
                    }

                    break;
                case ShareOutCallBackEvent.ERROR:
                    UIHelper.toastMessage(activity, R.string.share_fail);
                    break;
                case ShareOutCallBackEvent.CANCEL:
                    UIHelper.toastMessage(activity, R.string.share_cancel);
                    break;

            }
        }
    }

    @Override
    protected void onStop() {
        if (mAdapter != null) {
            mAdapter.pause();
        }
        super.onStop();
    }

    /**
     * Only comments on this action count. ADD turns 4 into 5, DELETE turns 5 into 4, and the
     * result is copied into mData for every operation type.
     */
    public void onEventMainThread(CommentEvent event) {
        if (event.getCommentType() == CommentEvent.CommentType.ACTIVITY && event.getCommentId() == actionId) {
            switch (event.getOperateType()) {
                case ADD:// 添加
                    header_tv_comment.setText(String.valueOf(++commentCount));
                    break;
                case DELETE:// 删除
                    header_tv_comment.setText(String.valueOf(--commentCount));
                    break;
            }
            mData.setCommentCount(commentCount);
        }
    }

    /**
     * When the same action is opened again, every instance that is not the current activity
     * closes, so the newest screen stays.
     */
    public void onEventMainThread(FinishSameActivityEvent event) {
        if (event.getId() == actionId && event.getActivityName().equals(simpleName)) {
            if (app.getCurrentActivity() == this) {
                return;
            }
            finish();
        }
    }

    @Override
    protected String getPageName() {
        return "活动详情";
    }

    /**
     * 更换底部布局的按钮的显示内容
     */
    private void  updateBottomLayout(){
        if (mData.getHasApplyed()) {//已经报过名了
            if (null != mData.getOrderStatus() && PayUtils.canPay(mData.getOrderStatus())) {
                bottom_bt_left.setText(getString(R.string.pay_now));
            } else {
                bottom_bt_left.setText(getString(R.string.action_chat));
            }

        } else {
            bottom_bt_left.setText(getString(R.string.action_apply));
        }
    }

}
