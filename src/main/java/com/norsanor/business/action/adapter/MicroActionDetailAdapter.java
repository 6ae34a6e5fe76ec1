/*
 * Shows one micro action's detail page as RecyclerView rows: a basic info row, then, when there
 * are comments, a comment header, up to five latest comments and a "more comments" row, and an
 * optional blank spacer at the end. getItemCount works out the row count and caches the number of
 * visible comments in commentCount, which getItemViewType then reads to map positions to row types
 * for onCreateViewHolder and onBindViewHolder. The adapter also owns a MediaPlayer for the
 * creator's voice note: it is created on the first tap and paused or resumed on later taps, and
 * the host activity frees it through onStop, releasePlayer or onDestory. Deleting a comment posts
 * to the server and broadcasts a CommentEvent on EventBus, while reply and "more" open the comment
 * screen.
 */
package com.norsanor.business.action.adapter;

import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.m.matchu.IApplication;
import com.valvira.m.matchu.R;
import com.valvira.m.matchu.bean.Comment;
import com.valvira.m.matchu.bean.CoverUri;
import com.valvira.m.matchu.bean.MicroAction;
import com.valvira.m.matchu.bean.People;
import com.valvira.m.matchu.event.CommentEvent;
import com.valvira.m.matchu.http.HttpDataCallback;
import com.valvira.m.matchu.http.HttpUtil;
import com.valvira.m.matchu.util.DateUtil;
import com.valvira.m.matchu.util.DisplayUtil;
import com.valvira.m.matchu.util.NumberUtil;
import com.valvira.m.matchu.util.String2Stringspan;
import com.valvira.m.matchu.util.UIHelper;
import com.valvira.m.matchu.util.baidu.LocationBean;
import com.valvira.m.matchu.util.photo.PhotoUIHelper;
import com.valvira.m.matchu.view.AutoLinkTextView;
import com.valvira.m.matchu.view.PicturesHorizontalWithVideoLayout;
import com.valvira.m.matchu.view.PressedImageView;
import com.norsanor.business.action.activity.MicroActionDetailActivity;
import com.norsanor.business.show.ShowUiHelper;
import com.norsanor.business.userinfo.UserUIHelper;
import com.norsanor.component.ui.view.AutoImgView;
import com.norsanor.component.ui.view.NorsanorPicHorizontalLayout;
import com.norsanor.component.ui.view.UserInfoBannerView;
import com.norsanor.component.ui.widget.SysUsrTagsCell;
import com.norsanor.sdk.utils.StringUtils;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能描述：微行动 详情
 */
public class MicroActionDetailAdapter extends RecyclerView.Adapter {
    /**
     * Host screen, used for inflating, navigation, loading and toast display, and background music
     * volume.
     */
    private MicroActionDetailActivity mActivity;
    /**
     * Data behind every row; replaced through setData.
     */
    private MicroAction action;
    private LayoutInflater inflater;
    private Resources resources;

    /**
     * Created on the first voice-note tap and set back to null by releasePlayer, so a null value
     * means the next tap builds a fresh player.
     */
    private MediaPlayer mPlayer;
    /**
     * Loaded once from resources in playImg and reused for every later play.
     */
    private AnimationDrawable playDrawable;
    /**
     * Play icon of the creator banner, captured during binding of the basic row so playback
     * callbacks can animate it.
     */
    private ImageView playImg;
    /**
     * False from player creation until onPrepared fires; pause and resume toggling is only done
     * once it is true.
     */
    private boolean recordPrepared;
    /**
     * Number of comment rows actually shown, capped at MAX_COMMENT_COUNT; written by getItemCount
     * and read by getItemViewType.
     */
    private int commentCount = 0;
    private static final int MAX_COMMENT_COUNT = 5;
    /**
     * Logged-in user's id, or 0 when nobody was logged in at construction; compared against
     * creator ids to choose delete or reply and to decide ownership.
     */
    private long userId;
    private boolean isPlaying = false; // 音频是否正在播放
    /**
     * Spacer height in pixels; the spacer row exists only while this is positive and
     * bottomSpaceView has been created.
     */
    private int bottomSpace = 0;

    /**
     * View type ids start at 16 and the others are offsets from it (19, 20, 21, 22);
     * getItemViewType returns -1 for a position matching none of them.
     */
    public static final int TYPE_BASIC = 16;
    public static final int TYPE_COMMENT_NOTICE = TYPE_BASIC + 3;
    public static final int TYPE_COMMENT = TYPE_BASIC + 4;
    public static final int TYPE_COMMENT_MORE = TYPE_BASIC + 5;
    public static final int TYPE_BOTTOM_SPACE = TYPE_BASIC + 6;

    /**
     * Single shared spacer view, built by setBottomSpace and handed to the spacer holder.
     */
    private View bottomSpaceView;

    public MicroActionDetailAdapter(MicroAction action, MicroActionDetailActivity mActivity) {
        this.action = action;
        this.mActivity = mActivity;

        inflater = LayoutInflater.from(mActivity);
        resources = mActivity.getResources();
        // With no login user, userId stays 0.
        if (IApplication.getInstance().getLoginUser() != null) {
            userId = IApplication.getInstance().getLoginUser().getId();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any type not listed, including the -1 that getItemViewType can return.
        RecyclerView.ViewHolder holder = null;
        View view;
        switch (viewType) {
            case TYPE_BASIC:
                view = inflater.inflate(R.layout.item_micro_action_detail, parent, false);
                holder = new BasicHolder(view);
                break;
            // 评论标题
            case TYPE_COMMENT_NOTICE:
                view = inflater.inflate(R.layout.item_comment_notice, parent, false);
                holder = new CommentNoticeHolder(view);
                break;
            // 单个评论Content
            case TYPE_COMMENT:
                view = inflater.inflate(R.layout.adapter_comment, parent, false);
                holder = new CommentHolder(view);
                break;
            // 显示所有评论
            case TYPE_COMMENT_MORE:
                // The "more" row is a plain TextView; MoreHolder applies its text, size, padding
                // and background.
                TextView tv = new TextView(mActivity);
                holder = new MoreHolder(tv);
                break;
            case TYPE_BOTTOM_SPACE:
                // Wraps the one bottomSpaceView; this type is only produced when that view already
                // exists, so it is never null here.
                holder = new RecyclerView.ViewHolder(bottomSpaceView) {

                    @Override
                    public String toString() {
                        return super.toString();
                    }
                };
                break;
            default:
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case TYPE_BASIC:
                BasicHolder aHolder = (BasicHolder) holder;
                aHolder.cycleTv.setText(resources.getString(R.string.date_action_start_time, DateUtil.formatTime4Detail(action.getStageStartTime())));
                String fee;
                // The per-person fee is appended only when the parsed fee is above zero, e.g. "30"
                // gives "30元/人"; otherwise only the fee type string is filled into the template.
                if (NumberUtil.parseDouble(action.getFee()) > 0) {
                    fee = action.getFee() + "元/人";
                } else {
                    fee = "";
                }
                aHolder.feeTv.setText(Html.fromHtml(resources.getString(R.string.micro_action_detail_fee_string, StringUtils
                        .getMicroFeeTypeStr(action.getFeeType()), fee)));
                // A maximum of zero or below is shown as unlimited ("不限"); e.g. 20 is shown as
                // "20人".
                if (action.getMaxCount() <= 0) {
                    aHolder.maxNumTv.setText(resources.getString(R.string.micro_action_detail_max_num, "不限"));
                } else {
                    aHolder.maxNumTv.setText(resources.getString(R.string.micro_action_detail_max_num, action.getMaxCount() + "人"));
                }
                // 显示参与人头像
                List<People> peoples = action.getMemberUsers();
                // Avatars, click handlers and the count label are only set when the member list is
                // present.
                if (peoples != null) {
                    ArrayList<String> urls = new ArrayList<String>();
                    int len = peoples.size();
                    for (int i = 0; i < len; i++) {
                        urls.add(peoples.get(i).getImgUrl());
                    }
                    aHolder.picturesHorizontalLayout.setImgs(urls);
                    aHolder.picturesHorizontalLayout.setOnPictureClickListener(new NorsanorPicHorizontalLayout.OnPictureClickListener() {
                        @Override
                        public void onPictureClick(View v, int position) {
                            // The clicked position indexes the member list directly, which works
                            // because urls were added in the same order.
                            UserUIHelper.goUserHome(peoples.get(position).getId(), mActivity);
                        }
                    });
                    aHolder.picturesHorizontalLayout.setOnMoreClickListener(new NorsanorPicHorizontalLayout.OnMoreClickListener() {

                        @Override
                        public void onMoreClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("action", action);
                            bundle.putBoolean("action_hide_bottom", true);
                            UIHelper.showMicroMemberActivity(mActivity, bundle);
                        }
                    });
                    // The label counts the members in the list, e.g. three members give "3人".
                    aHolder.picturesHorizontalLayout.setText(len + "人");
                    aHolder.picturesHorizontalLayout.showMoreBtn();
                }
                // 剩余名额（未显示）
                int i = action.getMaxCount() - action.getApplyCount();
                // Location and address are concatenated with no separator, and an empty location
                // leaves only the address.
                aHolder.addressTv.setText((TextUtils.isEmpty(action.getLocation()) ? "" : action.getLocation()) + action.getAddress());
                aHolder.coverImg.setImage(AutoImgView.ImageType.NET, action.getPosterUrl(), true);
                // Tapping the cover opens the poster full size; OnPicShowClick ignores an empty
                // URL.
                aHolder.coverImg.setOnClickListener(new OnPicShowClick(action.getPosterUrl()));
                if (TextUtils.isEmpty(action.getContent())) {
                    aHolder.contentTv.setVisibility(View.GONE);
                } else {
                    aHolder.contentTv.setVisibility(View.VISIBLE);
                    aHolder.contentTv.setText(action.getContent());
                }
                aHolder.usrBan.setUserInfo(action.getCreator(), true);
                // The voice note appears only when a cover link exists; the banner's play icon is
                // kept in playImg so playRecord and playImg can animate it.
                if (!TextUtils.isEmpty(action.getCoverLink())) {
                    aHolder.usrBan.setRecordStub(true);
                    aHolder.usrBan.setRecordLength(action.getCoverLinkLen(), "重要留言");
                    aHolder.usrBan.setRecordClickListener(new RecordClickListener());
                    playImg = aHolder.usrBan.getPlayImgView();
                } else {
                    aHolder.usrBan.setRecordStub(false);
                }
                aHolder.addressLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Latitude and longitude are stored as strings and converted with
                        // NumberUtil.parseDouble before the map opens.
                        UIHelper.showMapLocation(mActivity, new LocationBean(action.getLocation(), action.getAddress(), "", NumberUtil.parseDouble(action
                                .getLatitude()), NumberUtil.parseDouble(action.getLongitude())), 0, R.string.map_action_location);
                    }
                });
                // Without a distance string the view is hidden but keeps its space (INVISIBLE, not
                // GONE).
                if(TextUtils.isEmpty(action.getDistanceString())) {
                    aHolder.distanceTv.setVisibility(View.INVISIBLE);
                } else {
                    aHolder.distanceTv.setText(resources.getString(R.string.user_distance_to_me, action.getDistanceString()));
                }
                break;
            case TYPE_COMMENT_NOTICE:
                CommentNoticeHolder commentNoticeHolder = (CommentNoticeHolder) holder;
                // The header shows the action's total comment count, which can exceed the number
                // of comment rows (at most five).
                commentNoticeHolder.countTv.setText(action.getCommentCount() + "");
                break;
            case TYPE_COMMENT:
                CommentHolder commentHolder = (CommentHolder) holder;
                // Rows 0 and 1 are the basic row and the header, so comment rows start at position
                // 2; e.g. position 4 binds the third latest comment.
                final Comment comment = action.getLastedComments().get(position - 2);
                People creator = comment.getUser();
                commentHolder.userInfoView
                        .setUserInfo(creator);
                commentHolder.item_time.setText(DateUtil.formatTime4ListPage(comment.getCreateTime()));
                String commentContent = comment.getCommentContent();
                if (!TextUtils.isEmpty(commentContent)) {
                    SpannableStringBuilder builder = new SpannableStringBuilder();
                    final People parUser = comment.getParUser();
                    // For a reply, the text becomes reply label + clickable parent name + colon +
                    // content.
                    if (parUser != null) {
                        // 多人回复多人
                        builder.append(resources.getString(R.string.default_reply));
                        // The parent user's note name is preferred, with the nickname used when it
                        // is empty.
                        String name = parUser.getNameNote();
                        if (TextUtils.isEmpty(name)) {
                            name = parUser.getNickname();
                        }
                        SpannableString spanName = new SpannableString(name);
                        // The span covers the whole name and opens that user's home; it can only
                        // receive taps because CommentHolder sets LinkMovementMethod on
                        // item_title.
                        spanName.setSpan(new ClickableSpan() {

                            @Override
                            public void onClick(View widget) {
                                UserUIHelper.goUserHome(parUser.getId(), mActivity);
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                // Drawn in the blue button color with no underline, so the name
                                // looks like a link without the default styling.
                                ds.setColor(resources.getColor(R.color.btn_blue_normal));
                                ds.setUnderlineText(false);
                            }
                        }, 0, spanName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        builder.append(spanName);
                        builder.append(resources.getString(R.string.default_colon));
                    }
                    // The comment body is passed through String2Stringspan.convert2imagespan
                    // before being appended, so the text is built as spans rather than plain text.
                    builder.append(String2Stringspan.convert2imagespan(mActivity, commentContent));
                    commentHolder.item_title.setText(builder);
                    commentHolder.item_title.setVisibility(View.VISIBLE);
                } else {
                    commentHolder.item_title.setVisibility(View.GONE);
                }
                String commentImg = comment.getCommentImg();
                if (TextUtils.isEmpty(commentImg)) {
                    commentHolder.phl_gallery.setVisibility(View.GONE);
                } else {
                    commentHolder.phl_gallery.setVisibility(View.VISIBLE);
                    ArrayList<String> urls = new ArrayList<>();
                    // Images are a comma-separated string, e.g. "a.jpg,b.jpg" gives two
                    // thumbnails.
                    urls.addAll(Arrays.asList(commentImg.split(",")));
                    commentHolder.phl_gallery.setImagesData(urls);
                    // Type 4 comments show a play icon on the first thumbnail; others hide it,
                    // which also clears an icon left by a recycled holder.
                    if (comment.getType() == 4) {
                        commentHolder.phl_gallery.showPlayIcon(0);
                    } else {
                        commentHolder.phl_gallery.hidePlayIcon(0);
                    }
                    commentHolder.phl_gallery.setOnPictureClickListener(new OnPictureClick(urls, comment));
                }
                final Comment finalComment = comment;
                // Own comments get a delete action and all others a reply action; a null creator
                // or creator id counts as someone else's comment.
                if (creator != null && creator.getId() != null && (creator.getId() == userId)) { // 自己的评论，点击删除
                    commentHolder.userInfoView.setOpeText(resources.getString(R.string.default_delete));
                    commentHolder.userInfoView.setOnOperateListener(new UserInfoBannerView.OperateListener() {

                        @Override
                        public void onOperate(View v, int type) {
                            deleteComment(finalComment);
                        }
                    });
                } else { // 别人的评论可回复
                    commentHolder.userInfoView.setOpeText(resources.getString(R.string.default_reply));
                    commentHolder.userInfoView.setOnOperateListener(new UserInfoBannerView.OperateListener() {

                        @Override
                        public void onOperate(View v, int type) {
                            replyComment(finalComment);
                        }
                    });
                }

                break;
            case TYPE_COMMENT_MORE:
                MoreHolder moreHolder = (MoreHolder) holder;
                moreHolder.moreBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The last flag tells the comment screen whether the viewer is treated as
                        // the action's owner. It is computed by comparing the user id with the
                        // creator's id.
                        UIHelper.showComment(mActivity, action.getId(), CommentEvent.CommentType.MICRO, isActionCreator());
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Besides counting rows, this resets and recomputes commentCount, so getItemViewType
        // depends on it having run for the current data.
        int count = 0;
        commentCount = 0;
        // With no action the list is empty.
        if (action != null) {
            // 基本内容
            count++;
            // 评论部分

            if (action.getLastedComments() != null && !action.getLastedComments().isEmpty()) {
                // 评论标题
                count++;
                // Example: 7 comments give header + 5 comments + one "more" row; 3 comments give
                // header + 3 rows with no "more" row.
                commentCount = action.getLastedComments().size();
                // 单个评论 最大显示条数为5
                if (commentCount > MAX_COMMENT_COUNT) {
                    // 只显示5条评论，额外添加一项显示全部评论
                    count++;
                    commentCount = MAX_COMMENT_COUNT;
                }
                count += commentCount;
            }
            // 底部空白视图
            if (bottomSpace > 0 && bottomSpaceView != null) {
                count++;
            }
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // With 7 comments and a spacer: 0 basic, 1 header, 2–6 comments, 7 "more", 8 spacer; with
        // no comments the spacer sits at position 1. The final branch calls getItemCount, which
        // recomputes commentCount to the same value.
        return (position) == 0 ? TYPE_BASIC
                : (position == 1 && commentCount > 0 ? TYPE_COMMENT_NOTICE
                        : (commentCount > 0 && position > 1 && position <= (commentCount + 1) ? TYPE_COMMENT : (commentCount == MAX_COMMENT_COUNT
                                && action.getLastedComments().size() > MAX_COMMENT_COUNT && position == (commentCount + 2) ? TYPE_COMMENT_MORE : bottomSpace > 0 && bottomSpaceView != null
                                        && position == (getItemCount() - 1) ? TYPE_BOTTOM_SPACE : -1)));
    }

    /**
     * Looks up the basic row's views once; onBindViewHolder fills them for the current action.
     */
    private class BasicHolder extends RecyclerView.ViewHolder {
        TextView cycleTv;// 活动时间
        TextView feeTv;// 活动花费
        TextView maxNumTv; // 人数上限
        TextView residueTv; // 剩余名额
       
        TextView gatherAddressTv; // 集合地址
        TextView gatherTimeTv; // 集合时间
        TextView addressTv;// 活动地址
        AutoImgView coverImg;// 封面
        TextView contentTv;
        UserInfoBannerView usrBan;// 用户信息
        NorsanorPicHorizontalLayout picturesHorizontalLayout; // 已报名用户头像列表
        View gatherLayout; // 集合信息部分
        View addressLayout; // 活动地址部分
        View gatherTimeLayout;
        TextView distanceTv;

        public BasicHolder(View itemView) {
            super(itemView);
            cycleTv = (TextView) itemView.findViewById(R.id.item_public_action_detail_time_range_tv);
            feeTv = (TextView) itemView.findViewById(R.id.item_public_action_detail_fee_tv);
            maxNumTv = (TextView) itemView.findViewById(R.id.item_public_action_detail_max_num_tv);
            residueTv = (TextView) itemView.findViewById(R.id.item_public_action_detail_surplus_tv);
            gatherAddressTv = (TextView) itemView.findViewById(R.id.item_public_action_detail_gather_address_tv);
            gatherTimeTv = (TextView) itemView.findViewById(R.id.item_public_action_detail_gather_time_tv);
            addressTv = (TextView) itemView.findViewById(R.id.item_public_action_detail_address_tv);
            coverImg = (AutoImgView) itemView.findViewById(R.id.item_public_action_detail_cover_img);
            contentTv = (TextView) itemView.findViewById(R.id.item_public_action_detail_content_tv);
            // Lets the user select and copy the action description.
            contentTv.setTextIsSelectable(true);
            usrBan = (UserInfoBannerView) itemView.findViewById(R.id.item_public_action_detail_userinfo_banner);
            picturesHorizontalLayout = (NorsanorPicHorizontalLayout) itemView.findViewById(R.id.item_public_action_detail_members_layout);
            usrBan.setContentBackgroud(R.drawable.drawable_white_rect);
            // The cover must be clickable for OnPicShowClick to open the poster.
            coverImg.setClickable(true);
            gatherLayout = itemView.findViewById(R.id.gather_layout);
            addressLayout = itemView.findViewById(R.id.address_layout);
            gatherTimeLayout = itemView.findViewById(R.id.item_public_action_detail_gather_time_ll);
            distanceTv = (TextView) itemView.findViewById(R.id.item_public_action_detail_distance_tv);
        }
    }

    /**
     * Handles taps on a comment's thumbnails, keeping the image list and comment it was built for.
     */
    private class OnPictureClick implements PicturesHorizontalWithVideoLayout.OnPictureClickListener {
        private ArrayList<String> urls;
        private Comment comment;

        public OnPictureClick(ArrayList<String> urls, Comment comment) {
            this.urls = urls;
            this.comment = comment;
        }

        @Override
        public void onPictureClick(View v, int position) {
            //来自Show的评论
            if (comment.getSourceType() == 2) {
                ShowUiHelper.goShowCommentsList(mActivity, Long.valueOf(comment.getSourceId()));
            } else { // 其他评论图片，跳转到图片浏览
                // Each URL becomes a network CoverUri in the original order, so the tapped
                // position selects the same picture in the browser.
                List<CoverUri> coverUris = new ArrayList<>();
                CoverUri coverUri;
                for (String url : urls) {
                    coverUri = new CoverUri();
                    coverUri.setUri(url);
                    coverUri.setNetwork(true);
                    coverUris.add(coverUri);
                }
                PhotoUIHelper.showBrowsePhoto(mActivity, coverUris, position, true, true);
            }
        }
    }

    /**
     * Holds a comment row's views and configures the styling shared by all comment rows.
     */
    private class CommentHolder extends RecyclerView.ViewHolder {
        View item_pressed_layout;
        PicturesHorizontalWithVideoLayout phl_gallery;
        AutoLinkTextView item_title;
        TextView item_time;
        UserInfoBannerView userInfoView;

        public CommentHolder(View view) {
            super(view);
            item_pressed_layout = view.findViewById(R.id.item_pressed_layout);
            phl_gallery = (PicturesHorizontalWithVideoLayout) view.findViewById(R.id.phl_gallery);
            item_title = (AutoLinkTextView) view.findViewById(R.id.item_title);
            item_time = (TextView) view.findViewById(R.id.item_time_tv);
            userInfoView = (UserInfoBannerView) view.findViewById(R.id.item_headerView);
            // Gallery width = screen width minus twice the card compensation margin minus twice
            // the picture gap.
            phl_gallery.setLayoutWidth(DisplayUtil.getScreenWidth() - resources.getDimension(R.dimen.item_margin_cardview_horizontal_compensate) * 2 - resources
                    .getDimension(R.dimen.item_pictureshorizontallayout_gap) * 2);
            phl_gallery.setDefaultImg(new ColorDrawable(resources.getColor(R.color.bg_gray)));
            // Needed for the ClickableSpan on a replied-to name to react to taps.
            item_title.setMovementMethod(LinkMovementMethod.getInstance());
            userInfoView.setOpeTextBackground(resources.getDrawable(R.drawable.selector_oval_white_bg));
            userInfoView.setOpeTextColor(resources.getColor(R.color.global_text_black_color));
            view.findViewById(R.id.line).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Turns the bare TextView made in onCreateViewHolder into a centered full-width "more
     * comments" button.
     */
    private class MoreHolder extends RecyclerView.ViewHolder {
        TextView moreBtn;

        public MoreHolder(View itemView) {
            super(itemView);
            moreBtn = (TextView) itemView;
            moreBtn.setText(resources.getString(R.string.more_comments));
            // The dimension is already in pixels, so the size is set with COMPLEX_UNIT_PX.
            moreBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelOffset(R.dimen.global_text_normal));
            moreBtn.setTextColor(resources.getColor(R.color.global_text_black_color));
            int padding_10 = DisplayUtil.dip2px(10);
            moreBtn.setPadding(padding_10, padding_10, padding_10, padding_10);
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            moreBtn.setGravity(Gravity.CENTER);
            moreBtn.setLayoutParams(params);
            moreBtn.setBackgroundResource(R.drawable.selector_oval_white_bg);
        }
    }

    /**
     * Holds the comment header's count label.
     */
    private class CommentNoticeHolder extends RecyclerView.ViewHolder {
        private TextView countTv;

        public CommentNoticeHolder(View itemView) {
            super(itemView);
            countTv = (TextView) itemView.findViewById(R.id.item_comment_notice_count_tv);
        }
    }

    /**
     * Looks up cells for benefit, dress, traffic, attention and call views.
     */
    private class NoteHolder extends RecyclerView.ViewHolder {
        SysUsrTagsCell benefitCell;
        SysUsrTagsCell dressCell;
        SysUsrTagsCell trafficCell;
        LinearLayout attentionLayout;
        PressedImageView callImg;
        View callLayout;

        public NoteHolder(View itemView) {
            super(itemView);
            benefitCell = (SysUsrTagsCell) itemView.findViewById(R.id.item_public_action_detail_note_benefit_cell);
            dressCell = (SysUsrTagsCell) itemView.findViewById(R.id.item_public_action_detail_note_dress_cell);
            trafficCell = (SysUsrTagsCell) itemView.findViewById(R.id.item_public_action_detail_note_traffic_cell);
            attentionLayout = (LinearLayout) itemView.findViewById(R.id.item_public_action_detail_note_attention_layout);
            callImg = (PressedImageView) itemView.findViewById(R.id.item_public_action_detail_note_call_img);
            callLayout = itemView.findViewById(R.id.item_public_action_detail_note_call_layout);
        }
    }

    /**
     * Swaps in new data and rebinds everything; commentCount is recalculated on the next
     * getItemCount.
     */
    public void setData(MicroAction action) {
        this.action = action;
        notifyDataSetChanged();
    }

    /**
     * Forwards taps on the banner's voice-note control to playRecord.
     */
    private class RecordClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            playRecord();
        }
    }

    /**
     * The first tap creates the player and prepares the voice URL asynchronously; later taps
     * toggle pause and resume once preparation has finished.
     */
    private void playRecord() {
        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
            recordPrepared = false;
            try {
                // Set before preparation so the state already reads as playing while onPrepared is
                // pending.
                isPlaying = true;
                mPlayer.setDataSource(action.getCoverLink());
                mPlayer.prepareAsync();
                mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // When playback ends the animation stops, the static icon returns and
                        // background music volume is restored.
                        isPlaying = false;
                        if (playDrawable != null) {
                            playDrawable.stop();
                        }
                        playImg.setImageResource(R.mipmap.voice_play_3);
                        mActivity.turnBgMusicVolume(false);
                    }
                });
                mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        recordPrepared = true;
                        // Playback starts only if the adapter's activity is still the current one;
                        // otherwise the player stays prepared but silent until the next tap starts
                        // it.
                        if (mPlayer != null && IApplication.getInstance().getCurrentActivity() == mActivity) {
                            isPlaying = true;
                            mp.start();
                            mActivity.turnBgMusicVolume(true);
                            playImg();
                        }
                    }
                });

            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (recordPrepared) {
            if (mPlayer.isPlaying()) {
                mPlayer.pause();
                isPlaying = false;
            } else {
                mPlayer.start();
                isPlaying = true;
            }
        }
        // Skipped on the first tap because recordPrepared was just reset, so onPrepared updates
        // the UI instead; after a toggle this syncs music volume and the icon with isPlaying.
        if (recordPrepared) {
            mActivity.turnBgMusicVolume(isPlaying);
            playImg();
        }
    }
    /**
     * Shows the animated icon while isPlaying is true and the static icon otherwise.
     */
    private void playImg() {
        if (isPlaying) {
            if (playDrawable == null) {
                playDrawable = (AnimationDrawable) resources.getDrawable(R.drawable.anim_white_voice_list);
            }
            // The drawable is only replaced when it is not already an animation, so repeated calls
            // keep the current animation.
            if (!(playImg.getDrawable() instanceof AnimationDrawable)) {
                playImg.setImageDrawable(playDrawable);
            }
            playDrawable.start();
        } else {
            // Only an animated icon is swapped back, so a static icon is left alone.
            if (playImg.getDrawable() instanceof AnimationDrawable) {
                playImg.setImageResource(R.mipmap.voice_play_3);
            }
        }
    }

    /**
     * Opens one image full screen from its URL.
     */
    private class OnPicShowClick implements View.OnClickListener {
        private String url;

        public OnPicShowClick(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View v) {
            // An empty or null URL does nothing.
            if (!TextUtils.isEmpty(url)) {
                PhotoUIHelper.showSinglePic(mActivity, url, true);
            }
        }
    }

    /**
     * 删除评论
     */
    private void deleteComment(final Comment comment) {
        // The server receives the micro comment type and the comment id.
        Map<String, Object> map = new HashMap<>();
        map.put("sourceType", CommentEvent.CommentType.MICRO.getValue());
        map.put("commentId", comment.getId());

        // onStart and onFinish show and hide the host's loading indicator; a failure message is
        // shown as text.
        HttpUtil.post("comment/deleteComment", map, String.class, new HttpDataCallback<String>() {

            @Override
            public void onFailure(int code, String msg) {
                mActivity.showText(msg);
            }

            @Override
            public void onStart() {
                mActivity.showLoading();
            }

            @Override
            public void onFinish() {
                mActivity.hideLoading();
            }

            @Override
            public void onSuccess(String data) {
                // The comment is not removed here; the posted event carries its id, the MICRO
                // type, DELETE and the comment itself for subscribers.
                EventBus.getDefault().post(
                        new CommentEvent(comment.getId(), CommentEvent.CommentType.MICRO, CommentEvent.CommentOperateType.DELETE, comment));
            }
        });
    }

    /**
     * 回复评论
     * 
     * @param parComment 被回复的comment
     */
    private void replyComment(Comment parComment) {
        // Opens the comment screen as a reply to parComment, passing its id, the author's display
        // name and whether the viewer created the action.
        UIHelper.showComment(mActivity, CommentEvent.CommentType.MICRO, action.getId(), parComment.getId(), parComment.getUser().getFinalName(), isActionCreator());
    }

    private boolean isActionCreator() {
        People creator = action.getCreator();
        // False when the creator or its id is missing; with nobody logged in userId is 0.
        return creator != null && creator.getId() != null && creator.getId() == userId;
    }

    /** 释放播放器 */
    public void releasePlayer() {
        // Stop, reset and release in turn, then clear the reference so the next tap creates a new
        // player.
        if (mPlayer != null) {
            isPlaying = false;
            mPlayer.stop();
            mPlayer.reset();
            mPlayer.release();
            mPlayer = null;
        }
    }

    public void onStop() {
        // Pauses only a player that is actually playing and keeps it, so the next tap can resume
        // it; the icon and music volume are not changed here.
        if (!(mPlayer == null || !mPlayer.isPlaying())) {
            isPlaying = false;
            mPlayer.pause();
        }
    }

    /** 销毁（销毁页面时调用） */
    public void onDestory() {
        // Frees the player when the page is destroyed.
        releasePlayer();
    }

    /** 设置底部空白 */
    public void setBottomSpace(int space) {
        // Sizes of zero or below are ignored and the previous spacer is kept; the spacer row only
        // appears once this has created bottomSpaceView.
        if(space > 0) {
            bottomSpace = space;
            if(bottomSpaceView == null) {
                bottomSpaceView = new View(mActivity);
                bottomSpaceView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, space));
            } else {// 已初始化过
                // The existing view's height is changed in place instead of creating a new view.
                bottomSpaceView.getLayoutParams().height = space;
            }
        }
    }
}
