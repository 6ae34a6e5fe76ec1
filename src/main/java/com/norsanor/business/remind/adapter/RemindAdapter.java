/*
 * Feeds a RecyclerView with Remind notifications. Each row gets either a general card or a
 * refund-order card, and the card's buttons are wired to network actions or to other screens.
 * getViewType picks the card, onCreateHolder inflates it and onBindHolder fills it, tagging the
 * two action buttons with "l_" or "r_" plus the remind id. The click listeners send requests
 * through HttpData or HttpUtil. When a request succeeds they update the Remind model, then find
 * the tagged buttons in the recycler and restyle them in place. A RejectRefundEvent arriving
 * through EventBus takes the same in-place route.
 */
package com.norsanor.business.remind.adapter;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.bean.ActionOrder;
import com.valvira.m.matchu.bean.CoverUri;
import com.valvira.m.matchu.bean.People;
import com.valvira.m.matchu.bean.Remind;
import com.valvira.m.matchu.event.CommentEvent;
import com.valvira.m.matchu.event.RejectRefundEvent;
import com.valvira.m.matchu.http.HttpData;
import com.valvira.m.matchu.http.HttpDataCallback;
import com.valvira.m.matchu.http.HttpUtil;
import com.valvira.m.matchu.util.DateUtil;
import com.valvira.m.matchu.util.DisplayUtil;
import com.valvira.m.matchu.util.ImageLoaderUtil;
import com.valvira.m.matchu.util.String2Stringspan;
import com.valvira.m.matchu.util.UIHelper;
import com.valvira.m.matchu.util.photo.PhotoUIHelper;
import com.valvira.m.matchu.view.PicturesHorizontalLayout;
import com.valvira.m.matchu.view.recycler.BaseRecyclerViewAdapter;
import com.norsanor.business.action.ActionUiHelper;
import com.norsanor.business.circle.CircleUiHelper;
import com.norsanor.business.im.model.CChatMessageType;
import com.norsanor.business.im.view.ImUiHelper;
import com.norsanor.business.show.ShowUiHelper;
import com.norsanor.business.userinfo.UserUIHelper;
import com.norsanor.component.ui.view.UserInfoBannerView;
import com.norsanor.sdk.utils.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Uses activity, resources, inflater, recyclerView, data, userId and getDatas without declaring
 * them, so they are inherited from BaseRecyclerViewAdapter. The constants below fall into two
 * separate sets: relType values (TYPE_*) and actionId values (the rest).
 */
public class RemindAdapter extends BaseRecyclerViewAdapter<Remind> {

    /**
     * Row view types returned by getViewType and switched on in onCreateHolder and onBindHolder.
     * They are only ever compared with view types, never with action ids, so sharing the numbers
     * 18 and 19 with PRAISE_TOPIC and COMMENT_TOPIC causes no clash.
     */
    private final static int ITEM_TYPE_NOMAL = 18;
    /**
     * Refund-order card, chosen only for rows whose relType is TYPE_REFUND and whose actionId is
     * REFUND_APPLY.
     */
    private final static int ITEM_TYPE_REFUND = 19;

    //活动
    public static final int TYPE_ACTIVITY = 1;

    //晒照
    public static final int TYPE_TOPIC = 2;

    //退款
    public static final int TYPE_REFUND = 9;

    /* 关注 **/
    public static final int FOLLOW = 1;

    /* 赞照片 **/
    public static final int PRAISE_PHOTO = 2;

    /* 评论照片 **/
    public static final int COMMENT_PHOTO = 3;

    /* 回复照片评论 **/
    public static final int REPLY_PHOTO_COMMENT = 4;

    /* 加入活动 **/
    public static final int JOIN_ACTIVITY = 5;

    /* 退出活动 **/
    public static final int UN_JOIN_ACTIVITY = 6;

    /* 分享活动**/
    public static final int SHARE_ACTIVITY = 7;

    /* 评论活动 **/
    public static final int COMMENT_ACTIVITY = 8;

    /* 回复活动评论 **/
    public static final int REPLY_ACTIVITY_COMMENT = 9;

    /* 提醒我加入约会活动 **/
    public static final int SAVE_ACTIVITY_INVITE_USER = 10;

    /* 广场推荐 **/
    public static final int ACTIVITY_RECOMMEND_USER = 11;

    /* 广场吸粉 **/
    public static final int ACTIVITY_PULL_USER = 12;

    /* 升级约会提醒选择升级 **/
    public static final int CHOOSE_UPGRADE = 13;

    /* 升级约会异步处理消息 **/
    public static final int UPGRADE_TO_CIRCLE = 14;

    /* 约会开始 **/
    public static final int START_ACTIVITY = 15;

    /* 取消发布约会 **/
    public static final int DELETE_ACTIVITY = 16;

    /* 分享晒晒 **/
    public static final int SHARE_TOPIC = 17;

    /* 赞晒晒 **/
    public static final int PRAISE_TOPIC = 18;

    /* 评论晒晒**/
    public static final int COMMENT_TOPIC = 19;

    /* 回复晒晒**/
    public static final int REPLY_TOPIC_COMMENT = 20;

    /* 申请加入小圈 **/
    public static final int APPLY_TO_JOIN = 21;

    /* 加入/建立小圈 **/
    public static final int JOIN_CIRCLE = 22;

    /* 任命管理员 **/
    public static final int APPOINT_ADMIN = 23;

    /* 解除管理员职务 **/
    public static final int FIRE_ADMIN = 24;

    /* 申请辞任 **/
    public static final int ADMIN_RESIGN = 25;

    /* 解散小圈 **/
    public static final int DESTROY_CIRCLE = 26;

    /* 加积分 **/
    public static final int SYS_ADD_SCORE = 27;

    /* 减积分 **/
    public static final int SYS_REDUCE_SCORE = 28;

    /* 系统删除活动 **/
    public static final int SYS_DELETE_ACTIVITY = 29;

    /* 系统删除话题 **/
    public static final int SYS_DELETE_TOPIC = 30;

    /* 系统删除相片 **/
    public static final int SYS_DELETE_PHOTO = 31;

    /* 系统删除圈子 **/
    public static final int SYS_DELETE_CIRCLE = 32;

    /* 成为晒人 **/
    public static final int BECOME_SHOW_PERSON = 33;

    /* 邀请加入小圈 **/
    public static final int INVITE_TO_CIRCLE = 34;

    /* 系统推荐 **/
    public static final int SYS_RECOMMEND = 35;

    /* 运营推荐 **/
    public static final int SYS_ACTIVITY_RECOMMEND = 36;

    /* 被踢出小圈 **/
    public static final int CIRCLE_KICK_MEMBER = 37;

    /* 主动离开小圈 **/
    public static final int EXIT_CIRCLE = 38;

    /* 推送被踢出的活动 **/
    public static final int ACTIVITY_KICK_USER = 39;

    /* 退款申请 **/
    public static final int REFUND_APPLY = 40;

    /* 活动通知活动成员晒事件 **/
    public static final int ACTION_TOPIC_NOTICE_USERS = 41;

    /* 晒活动，通知活动成员对事件活动的评论 **/
    public static final int ACTIVITY_COMMENT_NOTICE_USERS = 42;

    /* 通知话题的参与者，对晒活动的评论 **/
    public static final int ACTION_TOPIC_COMMENT_NOTICE_USERS = 43;

    /* 约会邀请 **/
    public static final int ACTION_DATE_INVITE = 44;

    /* 某人接受了邀请 **/
    public static final int ACTION_DATE_ACCEPT_INVITE = 45;

    /* 取消接受了邀请 **/
    public static final int ACTION_DATE_ACCEPT_INVITE_CANCEL = 46;

    /* 转发话题 **/
    public static final int ACTION_TOPIC_FORWARD = 47;

    /* 得瑟的微活动，被系统删除。 **/
    public static final int SYS_DELETE_MICRO = 48;

    /* 评论了你发起的微活动 **/
    public static final int COMMENT_MICRO = 49;

    /* 回复评论 **/
    public static final int REPLY_MICRO_COMMENT = 50;

    /* 喜欢 得瑟的微活动 **/
    public static final int ACTION_MICRO_INTEREST = 51;

    /* 不喜欢得瑟的微活动 **/
    public static final int ACTION_MICRO_INTEREST_UN = 52;

    /* 申请 得瑟的微活动 **/
    public static final int ACTION_MICRO_APPLY = 53;

    /* 取消申请 得瑟的微活动 **/
    public static final int ACTION_MICRO_APPLY_UN = 54;

    /* 同意/拒绝 微活动 邀人 **/
    public static final int SAVE_MICRO_INVITE_USER = 55;

    /* 将某个用户移除得瑟的微活动 **/
    public static final int ACTION_MICRO_KICK_USER = 56;

    /**
     * Button captions read once in the constructor so binding does not look them up for every row.
     * stringHandled also labels buttons that callbacks restyle after a successful operation or a
     * refund rejection.
     */
    String stringReply;
    String stringReject;
    String stringAccept;
    String stringHandled;

    /**
     * Card margins in pixels, applied to all four sides of every inflated item view of either
     * type.
     */
    int marginHorizontal;
    int marginVertical;

    String stringStarCount;
    /**
     * Format pattern filled with the remind content as its only argument before the text goes
     * through String2Stringspan.
     */
    String stringNotificationContent;

    /**
     * Width available to the refund picture strip, fixed at construction because it depends only
     * on the screen and dimension resources.
     */
    private final float layoutWidth;
    /**
     * Created lazily the first time a row needs it and then reused as the placeholder image for
     * every later row of either card type.
     */
    BitmapDrawable defaultDrawable;
    /**
     * Follow-button captions: stringattentioned for a creator already followed, stringAttention
     * while a follow is still offered.
     */
    String stringattentioned;
    String stringAttention;

    /**
     * Registers with EventBus first so onEventMainThread receives RejectRefundEvent for this
     * adapter, then caches dimensions and strings.
     */
    public RemindAdapter(BaseActivity activity, RecyclerView recyclerView) {
        super(activity, recyclerView);
        EventBus.getDefault().register(this);
        marginHorizontal = resources.getDimensionPixelSize(R.dimen.item_margin_cardview_horizontal);
        marginVertical = resources.getDimensionPixelSize(R.dimen.item_margin_cardview_vertical);


        stringattentioned = resources.getString(R.string.default_attentioned);
        stringAttention = resources.getString(R.string.add_focus);
        stringReply = resources.getString(R.string.default_reply);
        stringAccept = resources.getString(R.string.default_accept);
        stringReject = resources.getString(R.string.default_reject);
        stringHandled = resources.getString(R.string.default_handled);
        stringStarCount = resources.getString(R.string.default_star_count);
        stringNotificationContent = resources.getString(R.string.remind_content);

        // Screen width less two compensation margins and two picture gaps. With a 1080 px screen,
        // 16 px compensation and an 8 px gap it comes to 1080 - 32 - 16 = 1032 px.
        layoutWidth = DisplayUtil.getScreenWidth() - resources.getDimension(R.dimen.item_margin_cardview_horizontal_compensate) * 2 - resources.getDimension(R.dimen.item_pictureshorizontallayout_gap) * 2;
    }

    /**
     * Inflates the card for a view type. getViewType only yields the two handled types, so the
     * switch covers every type this adapter produces.
     */
    @Override
    public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder = null;
        View itemView = null;
        RecyclerView.MarginLayoutParams layoutParams = null;
        switch (viewType) {
            case ITEM_TYPE_NOMAL:
                // The layout is inflated without a parent, so its params are set explicitly.
                // MATCH_PARENT with equal margins gives every card the same inset.
                itemView = inflater.inflate(R.layout.adapter_remind, null);
                layoutParams = new RecyclerView.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.setMargins(marginHorizontal, marginVertical, marginHorizontal, marginVertical);
                itemView.setLayoutParams(layoutParams);
                viewHolder = new NotifactionViewHolder(itemView);
                break;
            case ITEM_TYPE_REFUND:
                itemView = inflater.inflate(R.layout.adapter_remind_order, null);
                layoutParams = new RecyclerView.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.setMargins(marginHorizontal, marginVertical, marginHorizontal, marginVertical);
                itemView.setLayoutParams(layoutParams);
                // The refund picture strip takes its placeholder at creation, before any binding,
                // so the drawable is built here if no earlier row has created it.
                if (defaultDrawable == null) {
                    defaultDrawable = new BitmapDrawable(BitmapFactory.decodeResource(activity.getResources(), R.mipmap.default_icon));
                }
                OrderRemindHolder orderRemindHolder = new OrderRemindHolder(itemView);
                // Placeholder and width are set once per holder because both stay the same for
                // every refund row that holder later shows.
                orderRemindHolder.item_pics.setDefaultImg(defaultDrawable);
                orderRemindHolder.item_pics.setLayoutWidth(layoutWidth);
                viewHolder = orderRemindHolder;
                break;
        }
        return viewHolder;
    }

    /**
     * Fills a recycled holder from the Remind at position. Holders are reused across rows, so each
     * branch sets the visibility, text, colors and listener of every view it may have changed for
     * another row.
     */
    @Override
    public void onBindHolder(RecyclerView.ViewHolder viewHolder, int position) {

        // A null entry returns early and leaves the holder showing whatever it last displayed.
        Remind notification = data.get(position);
        if (notification == null) {
            return;
        }
        // The creator may be null. In that case the reply and follow buttons get no listener, and
        // the contact button does nothing.
        final People people = notification.getCreator();
        final long notificationId = notification.getId();

        int viewType = getItemViewType(position);
        switch (viewType) {
            case ITEM_TYPE_NOMAL:
                final NotifactionViewHolder holder = (NotifactionViewHolder) viewHolder;
                // With a missing creator, a placeholder People carrying a "not exist" nickname (and
                // the id, sex and avatar that the banner reads) fills the banner, and the distance
                // is hidden.
                if (people != null) {
                    holder.item_headerView.setUserInfo(people);
                    // The separate distance view appears only when the creator carries non-empty
                    // distance text.
                    if (!TextUtils.isEmpty(people.getDistanceString())) {
                        holder.distance_tv.setText(people.getDistanceString());
                        holder.distance_tv.setVisibility(View.VISIBLE);
                    }else{
                        holder.distance_tv.setVisibility(View.GONE);
                    }
                } else {
                    People _people = new People();
                    _people.setNickname(activity.getString(R.string.remind_not_exist_people));
                    _people.setId(0L);
                    _people.setSex(2);
                    _people.setImgUrl("");
                    holder.item_headerView.setUserInfo(_people);
                    holder.distance_tv.setVisibility(View.GONE);
                }
                // The banner's distance slot holds the list-formatted creation time, while
                // distance_tv above shows the real distance.
                holder.item_headerView.setDistance(DateUtil.formatTime4ListPage(notification.getCreateTime()));
                // The title is parsed as HTML first and then passed through String2Stringspan, so
                // markup and image spans both render.
                holder.tv_title.setText(String2Stringspan.convert2imagespan(activity, Html.fromHtml(notification.getTitle())));

                // Empty or null content hides the content line instead of showing the bare format
                // pattern.
                if (!TextUtils.isEmpty(notification.getContent())) {
                    holder.tv_content.setVisibility(View.VISIBLE);
                    holder.tv_content.setText(String2Stringspan.convert2imagespan(activity, String.format(stringNotificationContent, notification.getContent())));
                } else {
                    holder.tv_content.setVisibility(View.GONE);
                }

                //图片：优先照片，其次晒晒
                String imgUrl = null;
                // A photo URL wins over a topic URL. When both are empty the thumbnail is hidden
                // and gets no new listener.
                String photoUrl = notification.getPhotoUrl();
                String topicUrl = notification.getTopicUrl();
                if (!TextUtils.isEmpty(photoUrl)) {
                    imgUrl = photoUrl;
                } else if (!TextUtils.isEmpty(topicUrl)) {
                    imgUrl = topicUrl;
                }

                if (!TextUtils.isEmpty(imgUrl)) {
                    if (defaultDrawable == null) {
                        defaultDrawable = new BitmapDrawable(BitmapFactory.decodeResource(activity.getResources(), R.mipmap.default_img));
                    }
                    holder.iv_photo.setVisibility(View.VISIBLE);
                    ImageLoaderUtil.displayImage(imgUrl, holder.iv_photo, defaultDrawable);
                    // Tapping the thumbnail opens the comments list of the remind's topic id, even
                    // when the image came from the photo URL.
                    holder.iv_photo.setOnClickListener(new OnBrowseClick(new CoverUri(imgUrl, true), true, notification.getTopicId()));
                } else {
                    holder.iv_photo.setVisibility(View.GONE);
                }

                //点击整个布局.
                holder.item_pressed_layout.setOnClickListener(new OnRemindClick(notification));
                // A long press offers to delete this remind from the server and from the list.
                holder.item_pressed_layout.setOnLongClickListener(new OnRemindLongClick(notificationId));

                // The tags let network callbacks and onEventMainThread find these exact buttons
                // later with findViewWithTag; for id 42 they are "l_42" and "r_42". Rebinding
                // moves the tags to whichever remind the holder now shows.
                holder.bt_operate_left.setTag("l_" + notificationId);
                holder.bt_operate_right.setTag("r_" + notificationId);

                // Picks the operation row by action id. Any action id not listed hides the row
                // entirely.
                switch (notification.getActionId()) {
                    case COMMENT_TOPIC://评论晒晒
                    case REPLY_TOPIC_COMMENT://回复晒晒
                    case REPLY_ACTIVITY_COMMENT://回复活动评论
                    case COMMENT_ACTIVITY://评论活动
                    case COMMENT_MICRO://评论微活动
                    case REPLY_MICRO_COMMENT://回复微活动评论
                    case COMMENT_PHOTO://评论照片
                    case REPLY_PHOTO_COMMENT: 
                        // Comment and reply reminds get a single red Reply button on the right.
                        holder.rl_operate.setVisibility(View.VISIBLE);
                        holder.bt_operate_left.setVisibility(View.GONE);
                        holder.bt_operate_right.setVisibility(View.VISIBLE);

                        holder.bt_operate_right.setBackgroundResource(R.drawable.selector_btn_red);
                        holder.bt_operate_right.setTextColor(resources.getColor(R.color.white));
                        holder.bt_operate_right.setText(stringReply);
                        // Without a creator there is no name to reply to, so the button keeps no
                        // listener.
                        holder.bt_operate_right.setOnClickListener(people == null ? null : new OnCommentClick(notification, people.getFinalName()));
                        break;
                    case APPLY_TO_JOIN://申请加入小圈
                    case INVITE_TO_CIRCLE://邀请加入小圈
                        // The right button is always visible for circle requests; the left one
                        // appears only while the request is pending.
                        holder.rl_operate.setVisibility(View.VISIBLE);
                        holder.bt_operate_right.setVisibility(View.VISIBLE);

                        // An isOperate of 0 means the request is still open. Any other value shows
                        // the disabled handled state with no listener.
                        if (notification.getIsOperate() == 0) {
                            holder.bt_operate_left.setVisibility(View.VISIBLE);
                            holder.bt_operate_left.setText(stringReject);
                            holder.bt_operate_right.setText(stringAccept);

                            holder.bt_operate_left.setBackgroundResource(R.drawable.selector_btn_red);
                            holder.bt_operate_right.setBackgroundResource(R.drawable.selector_btn_red);
                            holder.bt_operate_left.setTextColor(resources.getColor(R.color.white));
                            holder.bt_operate_right.setTextColor(resources.getColor(R.color.white));

                            // Both circle buttons pass isApplyActivity false, so OnMakeDecision
                            // sends the choice straight to operateUserRemind.
                            holder.bt_operate_left.setOnClickListener(new OnMakeDecision(false, false, notification));
                            holder.bt_operate_right.setOnClickListener(new OnMakeDecision(false, true, notification));
                        } else {
                            holder.bt_operate_left.setVisibility(View.GONE);
                            holder.bt_operate_right.setText(stringHandled);
                            holder.bt_operate_right.setBackgroundResource(R.drawable.shape_remind_disable);
                            holder.bt_operate_right.setOnClickListener(null);
                        }
                        break;
                    case SAVE_ACTIVITY_INVITE_USER://提醒我加入约会活动
                    case SAVE_MICRO_INVITE_USER://同意/拒绝 得瑟的微活动 加入微活动的申请
                        // Activity and micro invitations show a red-bordered reject and a green
                        // accept while pending, unlike the all-red circle buttons.
                        holder.rl_operate.setVisibility(View.VISIBLE);

                        if (notification.getIsOperate() == 0) {
                            holder.bt_operate_left.setVisibility(View.VISIBLE);
                            holder.bt_operate_right.setVisibility(View.VISIBLE);

                            //左边拒绝，右边同意
                            holder.bt_operate_left.setText(stringReject);
                            holder.bt_operate_right.setText(stringAccept);

                            holder.bt_operate_left.setBackgroundResource(R.drawable.drawable_btn_red_border);
                            holder.bt_operate_left.setTextColor(resources.getColor(R.color.main_red));
                            holder.bt_operate_right.setBackgroundResource(R.drawable.drawable_btn_green_radius);

                            holder.bt_operate_left.setOnClickListener(new OnMakeDecision(false, false, notification));
                            // Only this accept button passes isApplyActivity true, which lets
                            // OnMakeDecision ask for contact details first when the remind
                            // requires them.
                            holder.bt_operate_right.setOnClickListener(new OnMakeDecision(true, true, notification));
                        } else {
                            holder.bt_operate_left.setVisibility(View.GONE);
                            holder.bt_operate_right.setVisibility(View.VISIBLE);

                            holder.bt_operate_right.setText(stringHandled);
                            holder.bt_operate_right.setBackgroundResource(R.drawable.shape_remind_disable);
                            holder.bt_operate_right.setOnClickListener(null);
                        }
                        break;
                    case FOLLOW://关注用户
                        holder.rl_operate.setVisibility(View.VISIBLE);
                        holder.bt_operate_left.setVisibility(View.GONE);
                        holder.bt_operate_right.setVisibility(View.VISIBLE);

                        // isFriend switches between a passive followed label and an active follow
                        // button. OnFocusClick sets it to true after a successful follow, so later
                        // rebinds keep the followed look.
                        if (notification.isFriend()) {
                            holder.bt_operate_right.setText(stringattentioned);
                            holder.bt_operate_right.setBackgroundResource(R.drawable.drawable_btn_red_border);
                            holder.bt_operate_right.setTextColor(resources.getColor(R.color.main_red));
                            holder.bt_operate_right.setOnClickListener(null);
                        } else {
                            holder.bt_operate_right.setText(stringAttention);
                            holder.bt_operate_right.setBackgroundResource(R.drawable.shape_rectangle_red_solid_bg);
                            holder.bt_operate_right.setTextColor(resources.getColor(R.color.white));
                            holder.bt_operate_right.setOnClickListener(people == null ? null : new OnFocusClick(people.getId(), notification));
                        }
                        break;
                    default:
                        // Every other action id hides the operation row.
                        holder.rl_operate.setVisibility(View.GONE);
                        break;
                }
                break;
            case ITEM_TYPE_REFUND:
                final OrderRemindHolder refundHolder = (OrderRemindHolder) viewHolder;
                // The refund card has no distance view, so only the banner is filled, with the
                // same placeholder fallback when the creator is missing.
                if (people != null) {
                    refundHolder.item_headerView.setUserInfo(people);
                } else {
                    People _people = new People();
                    _people.setNickname(activity.getString(R.string.remind_not_exist_people));
                    _people.setId(0L);
                    _people.setSex(2);
                    _people.setImgUrl("");
                    refundHolder.item_headerView.setUserInfo(_people);
                }

                // The banner's distance slot again carries the formatted creation time.
                refundHolder.item_headerView.setDistance(DateUtil.formatTime4ListPage(notification.getCreateTime()));
                if (!TextUtils.isEmpty(notification.getContent())) {
                    refundHolder.item_reason.setVisibility(View.VISIBLE);
                    refundHolder.item_reason.setText(notification.getContent());
                } else {
                    refundHolder.item_reason.setVisibility(View.GONE);
                }

                // Here photoUrl holds a comma-separated list: "a.jpg,b.jpg" yields two pictures,
                // and a null or empty result hides the strip.
                final List<String> imgUrls = StringUtils.string2list(notification.getPhotoUrl(), ",");
                if (imgUrls != null && !imgUrls.isEmpty()) {
                    refundHolder.item_pics.setVisibility(View.VISIBLE);
                    refundHolder.item_pics.setImagesData(imgUrls);
                    refundHolder.item_pics.setOnPictureClickListener(new PicturesHorizontalLayout.OnPictureClickListener() {
                        @Override
                        public void onPictureClick(View v, int position) {
                            // Every URL becomes a network CoverUri, so the browser can page
                            // through the whole set starting at the tapped index.
                            List<CoverUri> coverUris = new ArrayList<>();
                            for (String url : imgUrls) {
                                CoverUri coverUri = new CoverUri();
                                coverUri.setUri(url);
                                coverUri.setNetwork(true);
                                coverUris.add(coverUri);
                            }
                            PhotoUIHelper.showBrowsePhoto(activity, coverUris, position, true, true);
                        }
                    });
                } else {
                    refundHolder.item_pics.setVisibility(View.GONE);
                }

                //点击整个布局.
                refundHolder.item_pressed_layout.setOnClickListener(new OnRemindClick(notification));
                refundHolder.item_pressed_layout.setOnLongClickListener(new OnRemindLongClick(notificationId));
                // The action text fetches the order behind this remind and shows it in a dialog.
                refundHolder.item_action.setOnClickListener(new OnLookDetailClick(notification));

                refundHolder.item_contact.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Chat opens only when the creator is known; with no creator the tap does
                        // nothing.
                        if (people != null) {
                            ImUiHelper.toChat(activity, CChatMessageType.P2P, people.getId(), people);
                        }
                    }
                });

                // Uses the same tag scheme as the general card, so operateUserRemind and
                // onEventMainThread restyle reject and agree exactly as they do the left and right
                // buttons.
                refundHolder.item_reject.setTag("l_" + notificationId);
                refundHolder.item_agree.setTag("r_" + notificationId);
                // Agree goes through operateUserRemind, while reject is routed by OnMakeDecision
                // to the refund rejection screen because the action id is REFUND_APPLY.
                refundHolder.item_reject.setOnClickListener(new OnMakeDecision(false, false, notification));
                refundHolder.item_agree.setOnClickListener(new OnMakeDecision(false, true, notification));

                // getViewType picks this card only for REFUND_APPLY, so the state label is shown
                // on each refund row.
                if (notification.getActionId() == REFUND_APPLY) {
                    refundHolder.item_state.setVisibility(View.VISIBLE);
                    refundHolder.item_state.setText(resources.getString(R.string.refund_apply));
                }

                // Handled rows disable agree and hide reject. Any other isOperate value re-enables
                // agree and shows reject, undoing a handled look left by a previously bound row.
                if (notification.getIsOperate() == 1) {
                    refundHolder.item_agree.setEnabled(false);
                    refundHolder.item_agree.setBackgroundResource(R.drawable.shape_remind_disable);
                    refundHolder.item_agree.setText(resources.getString(R.string.default_handled));
                    refundHolder.item_agree.setTextColor(resources.getColor(R.color.white));
                    refundHolder.item_reject.setVisibility(View.GONE);
                } else {
                    refundHolder.item_agree.setEnabled(true);
                    refundHolder.item_agree.setBackgroundResource(R.drawable.drawable_btn_green_radius);
                    refundHolder.item_agree.setText(resources.getString(R.string.remind_agree));
                    refundHolder.item_agree.setTextColor(resources.getColor(R.color.white));
                    refundHolder.item_reject.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * View references for the general card, looked up once when the holder is created.
     */
    public static class NotifactionViewHolder extends RecyclerView.ViewHolder {
        UserInfoBannerView item_headerView;
        TextView bt_operate_left;
        TextView bt_operate_right;
        RelativeLayout rl_operate;

        TextView tv_title;
        TextView tv_content;
        ImageView iv_photo;

        View item_pressed_layout;
        TextView distance_tv;

        public NotifactionViewHolder(View itemView) {
            super(itemView);
            item_headerView = (UserInfoBannerView) itemView.findViewById(R.id.item_headerView);
            bt_operate_left = (TextView) itemView.findViewById(R.id.bt_operate_left);
            bt_operate_right = (TextView) itemView.findViewById(R.id.bt_operate_right);
            rl_operate = (RelativeLayout) itemView.findViewById(R.id.rl_operate);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            iv_photo = (ImageView) itemView.findViewById(R.id.iv_photo);
            item_pressed_layout = itemView.findViewById(R.id.item_pressed_layout);
            distance_tv = (TextView) itemView.findViewById(R.id.distance_tv);
        }
    }

    /**
     * View references for the refund-order card. The field names differ from the ids: item_state
     * is R.id.item_extra, item_reason is R.id.tv_content and item_pics is R.id.phl_gallery.
     */
    public static class OrderRemindHolder extends RecyclerView.ViewHolder {
        UserInfoBannerView item_headerView;

        PicturesHorizontalLayout item_pics;
        TextView item_state;
        TextView item_reason;
        TextView item_action;
        Button item_contact;
        Button item_reject;
        Button item_agree;

        View item_pressed_layout;
        View item_operate_layout;

        public OrderRemindHolder(View view) {
            super(view);
            item_headerView = (UserInfoBannerView) view.findViewById(R.id.item_headerView);
            item_pics = (PicturesHorizontalLayout) view.findViewById(R.id.phl_gallery);
            item_state = (TextView) view.findViewById(R.id.item_extra);
            item_reason = (TextView) view.findViewById(R.id.tv_content);
            item_action = (TextView) view.findViewById(R.id.tv_action);
            item_contact = (Button) view.findViewById(R.id.btn_contact);
            item_reject = (Button) view.findViewById(R.id.btn_reject);
            item_agree = (Button) view.findViewById(R.id.btn_agree);

            //点击整个布局.
            item_pressed_layout = view.findViewById(R.id.item_pressed_layout);
            item_operate_layout = view.findViewById(R.id.item_operate_layout);
        }
    }

    /**
     * Returns the refund card only when relType is TYPE_REFUND and actionId is REFUND_APPLY. Null
     * data or a position past the end falls back to the general card.
     */
    @Override
    public int getViewType(int position) {
        int viewType = ITEM_TYPE_NOMAL;
        if (data != null && data.size() > position) {
            Remind remind = data.get(position);
            if (remind.getRelType() == TYPE_REFUND && remind.getActionId() == REFUND_APPLY) {
                viewType = ITEM_TYPE_REFUND;
            }
        }
        return viewType;
    }

    /**
     * Loads the order for the remind's order id and shows it in a dialog. A loading indicator runs
     * from onStart to onFinish.
     */
    private class OnLookDetailClick implements View.OnClickListener {

        private Remind remind;

        public OnLookDetailClick(Remind remind) {
            this.remind = remind;
        }

        @Override
        public void onClick(View view) {
            if (remind != null) {
                // The order id is sent as its decimal string.
                HttpData.getOrderDetail("" + remind.getOrderId(), new HttpDataCallback<ActionOrder>() {
                    @Override
                    public void onSuccess(ActionOrder data) {
                        UIHelper.showActionOrderDialog(activity, data, null, false);
                    }

                    @Override
                    public void onFailure(int errorNo, String strMsg) {
                        // A failure shows the server message instead of the dialog.
                        if (activity != null) {
                            activity.showText(strMsg);
                        }
                    }

                    @Override
                    public void onStart() {
                        if (activity != null) {
                            activity.showLoading();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (activity != null) {
                            activity.hideLoading();
                        }
                    }
                });
            }
        }
    }

    /**
     * Handles accept and reject taps for invitations, join requests and refunds. isApplyActivity
     * marks the accept of an activity or micro invitation, which may need contact details;
     * isAccept is the decision sent to the server.
     */
    private final class OnMakeDecision implements View.OnClickListener {

        private final Remind notification;
        private boolean isApplyActivity;
        private boolean isAccept;

        private OnMakeDecision(boolean isApplyActivity, boolean isAccept, Remind notification) {
            this.isApplyActivity = isApplyActivity;
            this.isAccept = isAccept;
            this.notification = notification;
        }

        @Override
        public void onClick(View v) {

            // sourceExist 1 means the related object is gone, so a message matching the action is
            // shown and nothing is sent. Actions outside these cases return without any message.
            if (notification.getSourceExist() == 1) {
                switch (notification.getActionId()) {
                    case REFUND_APPLY:
                        activity.showText(R.string.remind_not_exist_order);
                        break;
                    case SAVE_ACTIVITY_INVITE_USER:
                        activity.showText(R.string.remind_not_exist_action);
                        break;
                    case INVITE_TO_CIRCLE:
                    case APPLY_TO_JOIN:
                        activity.showText(R.string.remind_not_exist_circle);
                        break;
                    case SAVE_MICRO_INVITE_USER:
                        activity.showText(R.string.remind_not_exist_micro);
                        break;
                    default:
                        break;
                }
                return;
            }
            if (isApplyActivity) {
                // 需要联系方式时，先弹出填写框，再同意
                if (notification.getNeedContact() == 1) {
                    // The dialog's confirm view carries the entered contact text as its tag, which
                    // becomes the remark. Accept is passed as true, and only accept buttons set
                    // isApplyActivity.
                    UIHelper.showPhoneApplyDialog(activity, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            operateUserRemind(true, v.getTag().toString(), notification);
                        }
                    });
                } else {
                    // Without the contact requirement the decision goes out with no remark.
                    operateUserRemind(isAccept, null, notification);
                }
            } else if (notification.getActionId() == REFUND_APPLY && !isAccept) {
                // A refund rejection opens a separate screen instead of calling operateUserRemind,
                // so this row is not restyled here.
                ActionUiHelper.goRejectRefund(activity, notification);
            } else {

                // Covers circle requests, refund agreement and every other decision.
                operateUserRemind(isAccept, null, notification);
            }
        }
    }

    /**
     * Long-press handler that asks for confirmation and then deletes one remind by id.
     */
    private final class OnRemindLongClick implements View.OnLongClickListener {

        private final long remindId;

        private OnRemindLongClick(long remindId) {
            this.remindId = remindId;
        }

        @Override
        public boolean onLongClick(View v) {
            UIHelper.showCenterDialog(activity,
                    activity.getString(R.string.remind_delete_dialog_title), null, null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Map<String, Object> map = new HashMap<>();
                            // The server receives the id as a string under the key remindIds.
                            map.put("remindIds", String.valueOf(remindId));
                            HttpUtil.post("setting/deleteUserRemind", map, String.class, new HttpDataCallback<String>() {
                                @Override
                                public void onSuccess(String data) {
                                    // List.remove compares with Remind.equals against a Remind
                                    // built from the id alone, so an item is removed only if
                                    // equals matches on the id. The whole list is then redrawn.
                                    getDatas().remove(new Remind(remindId));
                                    notifyDataSetChanged();
                                }

                                @Override
                                public void onFailure(int errorNo, String strMsg) {
                                    activity.showText(strMsg);
                                }

                                @Override
                                public void onStart() {
                                    activity.showLoading();
                                }

                                @Override
                                public void onFinish() {
                                    activity.hideLoading();
                                }
                            });
                        }
                    }, true);
            // Returning true consumes the long press, so the row's normal click does not fire as
            // well.
            return true;
        }
    }

    /**
     * Sends an accept or reject for a remind with an optional remark. On success the model is
     * marked handled so a later rebind shows that state, and the buttons currently on screen are
     * found by tag and restyled at once.
     */
    public void operateUserRemind(boolean isAccept, String remark, final Remind notification) {
        HttpData.operateUserRemind(notification.getId(), isAccept, remark, new HttpDataCallback<String>() {

            @Override
            public void onSuccess(String data) {
                activity.showText(R.string.default_operate_success);
                notification.setIsOperate(1);
                // findViewWithTag returns null when the row is not attached, for example after
                // scrolling away. The model change then takes effect on the next bind.
                View leftButton = recyclerView.findViewWithTag("l_" + notification.getId());
                if (leftButton != null) {
                    leftButton.setVisibility(View.GONE);
                }
                TextView button = (TextView) recyclerView.findViewWithTag("r_" + notification.getId());
                if (button != null) {
                    button.setText(stringHandled);
                    button.setBackgroundResource(R.drawable.shape_remind_disable);
                    button.setOnClickListener(null);
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                activity.showText(strMsg);
                // Puts the model back to pending so the buttons stay usable for another attempt.
                notification.setIsOperate(0);
            }

            @Override
            public void onStart() {
                activity.showLoading();
            }

            @Override
            public void onFinish() {
                activity.hideLoading();
            }
        });
    }

    /**
     * Row click handler that opens the screen for the remind's subject, or shows a not-exist
     * message when sourceExist is 1. Any action id not listed does nothing.
     */
    private final class OnRemindClick implements View.OnClickListener {
        private final Remind notification;

        private OnRemindClick(Remind notificationBean) {
            this.notification = notificationBean;
        }

        @Override
        public void onClick(View view) {
            //跳转不同的页面
            switch (notification.getActionId()) {
                // Comment and reply reminds: topic ones open the topic comments list, and the rest
                // open the comment screen for the photo, activity or micro id.
                case COMMENT_TOPIC://评论晒晒
                case REPLY_TOPIC_COMMENT://回复晒晒
                case REPLY_ACTIVITY_COMMENT://回复活动评论
                case COMMENT_ACTIVITY://评论活动
                case COMMENT_MICRO://评论微活动
                case REPLY_MICRO_COMMENT://回复微活动评论
                case COMMENT_PHOTO://评论照片
                case REPLY_PHOTO_COMMENT://回复照片评论
                    if (notification.getSourceExist() == 1) {
                        activity.showText(R.string.remind_comment_deleted);
                    } else {
                        // Derives the comment target the same way OnCommentClick does; the default
                        // branch covers the two topic actions and uses topicId.
                        CommentEvent.CommentType commentType;
                        long objId;
                        switch (notification.getActionId()) {
                            case COMMENT_PHOTO:
                            case REPLY_PHOTO_COMMENT:
                                commentType = CommentEvent.CommentType.PHOTO;
                                objId = notification.getPhotoId();
                                break;
                            case COMMENT_ACTIVITY:
                            case REPLY_ACTIVITY_COMMENT:
                                commentType = CommentEvent.CommentType.ACTIVITY;
                                objId = notification.getActivityId();
                                break;
                            case COMMENT_MICRO:
                            case REPLY_MICRO_COMMENT:
                                commentType = CommentEvent.CommentType.MICRO;
                                objId = notification.getMicroId();
                                break;
                            default:
                                commentType = CommentEvent.CommentType.TOPIC;
                                objId = notification.getTopicId();
                                break;
                        }
                        if (notification.getActionId() == COMMENT_TOPIC || notification.getActionId() == REPLY_TOPIC_COMMENT) {
                            ShowUiHelper.goShowCommentsList(activity, objId);
                        } else {
                            // Passes relId, the creator's name (null without a creator) and
                            // whether the commented object's owner is the current user.
                            UIHelper.showComment(activity, commentType, objId, notification.getRelId(), notification.getCreator() == null ? null : notification.getCreator().getFinalName(), notification.getSourceUserId() == userId);
                        }
                    }
                    break;
                case APPLY_TO_JOIN://申请加入小圈
                case JOIN_CIRCLE://加入/建立小圈
                case ADMIN_RESIGN://辞任
                case APPOINT_ADMIN://任命
                case FIRE_ADMIN://解除管理员
                case DESTROY_CIRCLE://解散
                case CIRCLE_KICK_MEMBER://被踢出小圈
                case EXIT_CIRCLE://离开小圈
                case INVITE_TO_CIRCLE://邀请加入小圈
                    if (notification.getSourceExist() == 1) {
                        activity.showText(R.string.remind_not_exist_circle);//圈圈不存在！
                    } else {
                        // Circle reminds open the circle whose id is relId.
                        CircleUiHelper.goCircle(activity, notification.getRelId());
                    }
                    break;
                case SHARE_TOPIC://分享晒晒
                case PRAISE_TOPIC://赞晒晒
                case ACTION_TOPIC_FORWARD://转发晒晒
                    if (notification.getSourceExist() == 1) {
                        activity.showText(R.string.remind_not_exist_show);//晒晒不存在
                    } else {
                        // Shared, praised and forwarded topics open the comments list of the topic
                        // whose id is relId.
                        ShowUiHelper.goShowCommentsList(activity, notification.getRelId());
                    }
                    break;
                case SHARE_ACTIVITY://分享活动
                case UN_JOIN_ACTIVITY://退出活动
                case JOIN_ACTIVITY://加入活动
                case SAVE_ACTIVITY_INVITE_USER:
                case CHOOSE_UPGRADE:
                case UPGRADE_TO_CIRCLE:
                case START_ACTIVITY://约会开始
                case ACTIVITY_RECOMMEND_USER:
                case ACTIVITY_PULL_USER:
                case SYS_ACTIVITY_RECOMMEND:
                case ACTIVITY_KICK_USER://被踢出，参与的约会
                case DELETE_ACTIVITY://删除我发布的约会活动
                    if (notification.getSourceExist() == 1) {
                        activity.showText(R.string.remind_not_exist_action);//约会不存在，已被删除
                    } else {
                        // Activity reminds open the activity detail for relId.
                        UIHelper.showActionDetail(activity, notification.getRelId());
                    }
                    break;
                // System recommendations route by relType. An activity opens by relId, a topic
                // opens by topicId, and any other relType does nothing.
                case SYS_RECOMMEND://系统推荐，按关联类型跳转
                    switch (notification.getRelType()) {
                        case TYPE_ACTIVITY:
                            if (notification.getSourceExist() == 1) {
                                activity.showText(R.string.remind_not_exist_action);
                            } else {
                                UIHelper.showActionDetail(activity, notification.getRelId());
                            }
                            break;
                        case TYPE_TOPIC:
                            if (notification.getSourceExist() == 1) {
                                activity.showText(R.string.remind_not_exist_show);
                            } else {
                                ShowUiHelper.goShowCommentsList(activity, notification.getTopicId());
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                case ACTION_TOPIC_NOTICE_USERS://活动通知成员晒事件
                case ACTION_TOPIC_COMMENT_NOTICE_USERS://评论了晒事件，跳转到晒事件的详情页面
                    if (notification.getSourceExist() == 1) {
                        activity.showText(R.string.remind_not_exist_show);//晒晒不存在
                    } else {
                        ShowUiHelper.goShowCommentsList(activity, notification.getRelId());
                    }
                    break;
                case ACTIVITY_COMMENT_NOTICE_USERS://活动评论通知
                    if (notification.getSourceExist() == 1) {
                        activity.showText(R.string.remind_not_exist_action);//约会不存在，已被删除
                    } else {
                        // This action opens the activity by activityId rather than relId.
                        UIHelper.showActionDetail(activity, notification.getActivityId());
                    }
                    break;
                case ACTION_DATE_INVITE://约会邀请
                case ACTION_DATE_ACCEPT_INVITE://某人接受了邀请
                case ACTION_DATE_ACCEPT_INVITE_CANCEL://取消了邀请
                    if (notification.getSourceExist() == 1) {
                        activity.showText(R.string.remind_not_exist_action);//约会不存在
                    } else {
                        // relId is cast to int, keeping only its low 32 bits. Ids up to
                        // Integer.MAX_VALUE pass unchanged.
                        ActionUiHelper.goDateActionDetailAty(activity, (int) notification.getRelId());
                    }
                    break;
                case SYS_DELETE_MICRO://系统删除微活动
                case ACTION_MICRO_INTEREST://喜欢得瑟微活动
                case ACTION_MICRO_INTEREST_UN://不喜欢得瑟微活动
                case ACTION_MICRO_APPLY://申请得瑟的微活动
                case ACTION_MICRO_APPLY_UN://取消申请得瑟的微活动
                case SAVE_MICRO_INVITE_USER://同意/拒绝 微活动 邀人
                case ACTION_MICRO_KICK_USER://将某人踢出得瑟的微活动
                    if (notification.getSourceExist() == 1) {//已删除
                        activity.showText(R.string.remind_not_exist_micro);//微活动不存在
                    } else {
                        // The same int narrowing as the date case, done through
                        // Long.valueOf(...).intValue().
                        ActionUiHelper.goMicroActionDetailAty(activity, Long.valueOf(notification.getRelId()).intValue());
                    }
                    break;
                // Opens the follower's home page; with no creator nothing happens.
                case FOLLOW://关注用户
                    People creator1 = notification.getCreator();
                    if (creator1 != null) {
                        UserUIHelper.goUserHome(creator1.getId(), activity);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Opens the home page of the user id given at construction.
     */
    private final class OnToPersonalHomeClick implements View.OnClickListener {

        private final long personalId;

        private OnToPersonalHomeClick(long personalId) {
            this.personalId = personalId;
        }

        @Override
        public void onClick(View v) {
            UserUIHelper.goUserHome(personalId, activity);
        }
    }

    /**
     * Opens the comments list of the topic id given at construction.
     */
    private final class OnBrowseClick implements View.OnClickListener {
        private final CoverUri coverUri;
        private final boolean isDown;
        private int type;
        private long topicId;

        private OnBrowseClick(CoverUri coverUri, boolean isDown, long topicId) {
            this.coverUri = coverUri;
            this.isDown = isDown;
            this.topicId = topicId;
        }

        @Override
        public void onClick(View v) {
            ShowUiHelper.goShowCommentsList(activity, topicId);
        }
    }

    /**
     * Follows the remind's creator, then updates the model and the on-screen button.
     */
    private final class OnFocusClick implements View.OnClickListener {

        private final long userId;
        private final Remind notification;

        private OnFocusClick(long userId, Remind notification) {
            this.userId = userId;
            this.notification = notification;
        }

        @Override
        public void onClick(View v) {
            HttpData.focusUser("user/follow", String.valueOf(userId), 0, new HttpDataCallback<String>() {
                @Override
                public void onStart() {
                    activity.showLoading();
                }

                @Override
                public void onFinish() {
                    activity.hideLoading();
                }

                @Override
                public void onSuccess(String data) {
                    // Marking the model as friend keeps the followed look on any later rebind. The
                    // tag lookup restyles the visible button now and is skipped when the row is
                    // off screen.
                    notification.setFriend(true);
                    TextView button = (TextView) recyclerView.findViewWithTag("r_" + notification.getId());
                    if (button != null) {
                        button.setText(stringattentioned);
                        button.setOnClickListener(null);
                        button.setBackgroundResource(R.drawable.drawable_btn_red_border);
                        button.setTextColor(resources.getColor(R.color.main_red));
                    }
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    // On failure the button stays active so the user can try again.
                    activity.showText(strMsg);
                }
            });
        }
    }


    /**
     * EventBus calls this on the main thread for each posted RejectRefundEvent. The event's extra
     * is the updated Remind: it replaces the equal item in data, and its tagged buttons are
     * restyled as handled.
     */
    public void onEventMainThread(RejectRefundEvent event) {
        if (event != null) {
            Remind remind = (Remind) event.getExtra();
            // indexOf uses Remind.equals. When no item matches, the list is left as is, but any
            // buttons found by tag are still restyled.
            int index = data.indexOf(remind);
            if (index >= 0) {
                data.set(index, remind);
            }
            View leftButton = recyclerView.findViewWithTag("l_" + remind.getId());
            if (leftButton != null) {
                leftButton.setVisibility(View.GONE);
            }
            TextView button = (TextView) recyclerView.findViewWithTag("r_" + remind.getId());
            if (button != null) {
                button.setText(stringHandled);
                button.setBackgroundResource(R.drawable.shape_remind_disable);
                button.setOnClickListener(null);
            }
        }
    }

    /**
     * Reply-button handler whose target is fixed when the row is bound, taken from the remind's
     * action id and ids at that moment.
     */
    private final class OnCommentClick implements View.OnClickListener {

        private Remind mNotification;

        private boolean isExist;

        private CommentEvent.CommentType commentType;
        private long objId;
        private long objCreatorId;
        private long topId;

        private String finalName;

        public OnCommentClick(Remind notification, String finalName) {
            mNotification = notification;
            // sourceExist 1 marks the commented object as deleted. The target fields then keep
            // their defaults, and a tap only shows the deleted message.
            if (notification.getSourceExist() == 1) {
                //已被删除
                isExist = false;
            } else {
                isExist = true;
                switch (notification.getActionId()) {
                    case COMMENT_PHOTO:
                    case REPLY_PHOTO_COMMENT:
                        commentType = CommentEvent.CommentType.PHOTO;
                        objId = notification.getPhotoId();
                        break;
                    case COMMENT_ACTIVITY:
                    case REPLY_ACTIVITY_COMMENT:
                        commentType = CommentEvent.CommentType.ACTIVITY;
                        objId = notification.getActivityId();
                        break;
                    case COMMENT_MICRO:
                    case REPLY_MICRO_COMMENT:
                        commentType = CommentEvent.CommentType.MICRO;
                        objId = notification.getMicroId();
                        break;
                    default:
                        commentType = CommentEvent.CommentType.TOPIC;
                        objId = notification.getTopicId();
                        break;
                }
                // objCreatorId is the source user id, compared with the current user on tap; topId
                // is relId.
                objCreatorId = notification.getSourceUserId();
                topId = notification.getRelId();

                this.finalName = finalName;
            }
        }

        @Override
        public void onClick(View v) {
            if (isExist) {
                boolean isUser = objCreatorId == userId;
                // Topic reminds open the topic comments list with relId, the creator and -1.
                // sourceExist is read again at tap time, and a value other than 0 or 1 makes the
                // tap do nothing.
                if (mNotification.getActionId() == COMMENT_TOPIC || mNotification.getActionId() == REPLY_TOPIC_COMMENT) {
                    if (mNotification.getSourceExist() == 0) {
                        ShowUiHelper.goShowCommentsList(activity, objId, mNotification.getRelId(), mNotification.getCreator(), -1);
                    } else if (mNotification.getSourceExist() == 1) {
                        // A short Snackbar anchored on the activity's right header view carries
                        // the message.
                        Snackbar.make(activity.getHeaderRight(), "\u6652\u6652\u4e0d\u5b58\u5728\uff01", Snackbar.LENGTH_SHORT).show();
                    }
                } else {
                    // Other comment kinds open the comment screen with the target worked out in
                    // the constructor.
                    UIHelper.showComment(activity, commentType, objId, topId, finalName, isUser);
                }
            } else {
                activity.showText(R.string.remind_comment_deleted);
            }
        }
    }
}
