/*
 * Lays out the detail screen of one Action as a RecyclerView list: one basic-info row, one row per
 * schedule entry, a notes row, and then, when the action has comments, a comment header, up to
 * five comment rows and a "more" row, with an optional blank spacer row last. getItemCount stores
 * the schedule and comment counts, and getItemViewType and onBindViewHolder use those stored
 * counts to map each position to a row kind and a list index. The adapter also plays the creator's
 * voice recording through a lazily created MediaPlayer, animates its play icon and asks the host
 * activity to change the background music volume. The host activity is expected to call onStop and
 * onDestory (or releasePlayer) so playback pauses or is released. Deleting a comment goes through
 * an HTTP call and, on success, broadcasts a CommentEvent on EventBus instead of changing the rows
 * here; replying and "more" open other screens.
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
import com.valvira.m.matchu.bean.Action;
import com.valvira.m.matchu.bean.ActionSchedule;
import com.valvira.m.matchu.bean.Comment;
import com.valvira.m.matchu.bean.CoverUri;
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
import com.norsanor.business.action.activity.PublicActionDetailActivity;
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

import org.json.JSONException;

public class PublicActionDetailAdapter extends RecyclerView.Adapter {
    /**
     * Upper bound on comment rows; when the action carries more comments than this, getItemCount
     * adds one extra "more" row after them.
     */
    private static final int MAX_COMMENT_COUNT = 5;
    private Action action;
    /**
     * Host activity, used for inflation, navigation, dialogs, loading indicators and
     * background-music volume control.
     */
    PublicActionDetailActivity mActivity;
    private LayoutInflater inflater;
    private Resources resources;
    /**
     * Both counts are written by getItemCount and read by getItemViewType and onBindViewHolder;
     * commentCount holds the number of comment rows, capped at MAX_COMMENT_COUNT, not the full
     * list size.
     */
    private int scheduleCount = 0;
    private int commentCount = 0;
    /**
     * Created on the first tap of the recording and set back to null by releasePlayer, so a null
     * player means the next tap starts loading again.
     */
    private MediaPlayer mPlayer;
    private boolean isPlaying = false;
    /**
     * These values only tell the row kinds apart; onCreateViewHolder and onBindViewHolder switch
     * on them.
     */
    public static final int TYPE_BASIC = 16;
    public static final int TYPE_SCHEDULE = 17;
    public static final int TYPE_NOTE = 18;
    public static final int TYPE_COMMENT_NOTICE = 19;
    public static final int TYPE_COMMENT = 20;
    public static final int TYPE_COMMENT_MORE = 21;
    public static final int TYPE_BOTTOM_SPACE = 22;
    /**
     * Read once in the constructor and left at 0 when nobody is logged in; comment authors and the
     * action creator are compared against it.
     */
    private long userId;
    /**
     * Set only by the onPrepared callback; pause and resume taps are ignored until it is true.
     */
    private boolean recordPrepared;
    private AnimationDrawable playDrawable;
    /**
     * Play icon of the creator banner, taken when the basic row is bound, so that playback
     * callbacks and playImg() update that view.
     */
    private ImageView playImg;
    private int bottomSpace = 0;
    /**
     * The spacer row exists only when bottomSpace is positive and this view has been created by
     * setBottomSpace.
     */
    private View bottomSpaceView;

    /**
     * The login user is read here only, so a login or logout after construction does not change
     * which comments offer delete.
     */
    public PublicActionDetailAdapter(Action action, PublicActionDetailActivity mActivity){
        this.action = action;
        this.mActivity = mActivity;
        inflater = LayoutInflater.from(mActivity);
        resources = mActivity.getResources();
        if(IApplication.getInstance().getLoginUser() != null){
            userId = IApplication.getInstance().getLoginUser().getId();
        }
    }
    /**
     * Inflates the layout that matches the row kind; the "more" row and the spacer row are built
     * in code instead of from a layout file.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case TYPE_BASIC: {
                View view = inflater.inflate(R.layout.item_public_action_detail_basic, parent, false);
                holder = new BasicHolder(view);
                break;
            }
            case TYPE_SCHEDULE: {
                View view = inflater.inflate(R.layout.item_public_action_detail_schedule, parent, false);
                holder = new ScheduleHolder(view);
                break;
            }
            case TYPE_NOTE: {
                View view = inflater.inflate(R.layout.item_public_action_detail_note, parent, false);
                holder = new NoteHolder(view);
                break;
            }
            case TYPE_COMMENT_NOTICE: {
                View view = inflater.inflate(R.layout.item_comment_notice, parent, false);
                holder = new CommentNoticeHolder(view);
                break;
            }
            case TYPE_COMMENT: {
                View view = inflater.inflate(R.layout.adapter_comment, parent, false);
                holder = new CommentHolder(view);
                break;
            }
            case TYPE_COMMENT_MORE: {
                holder = new MoreHolder(new TextView(mActivity));
                break;
            }
            case TYPE_BOTTOM_SPACE: {
                // Wraps the single spacer view made by setBottomSpace; the toString override only
                // delegates to the superclass.
                holder = new RecyclerView.ViewHolder(bottomSpaceView) {
                    @Override
                    public String toString() {
                        return super.toString();
                    }
                };
                break;
            }
        }
        return holder;
    }

    /**
     * The position is turned into an index by subtracting the rows that come before each section,
     * using the counts that getItemCount stored.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case TYPE_BASIC: {
                BasicHolder aHolder = (BasicHolder) holder;
                aHolder.cycleTv.setText(Html.fromHtml(resources.getString(
                        R.string.action_detail_cycle,
                        DateUtil.formatActionDetail(action.getStageStartTime()),
                        DateUtil.formatActionDetail(action.getStageEndTime()))));
                // Three fee cases: a value that parses above zero shows the amount, a value that
                // parses to a non-zero number other than that (for example "-1") uses the other
                // fee format, and an empty or zero fee shows the free text.
                if(NumberUtil.parseDouble(action.getFee()) > 0) {
                    aHolder.feeTv.setText(Html.fromHtml(resources.getString(R.string.action_detail_fee,
                            action.getFee())));
                } else if(NumberUtil.parseDouble(action.getFee()) != 0
                        && !TextUtils.isEmpty(action.getFee())){
                    aHolder.feeTv.setText(Html.fromHtml(resources.getString(R.string.action_detail_fee_string,
                            action.getFee())));
                } else {
                    aHolder.feeTv.setText(Html.fromHtml(resources.getString(R.string.action_detail_fee_free)));
                }

                // A missing or non-positive maximum is shown as "不限"; otherwise the number is
                // followed by "人", e.g. 30 becomes "30人".
                if(action.getMaxCount() == null || action.getMaxCount() <= 0){
                    aHolder.maxNumTv.setText(resources.getString(R.string.action_detail_max_num,
                            "不限"));
                } else {
                    aHolder.maxNumTv.setText(resources.getString(R.string.action_detail_max_num,
                            action.getMaxCount() + "人"));
                }

                // Member avatars are listed in member order, so the tapped index maps straight
                // back to a member for opening that user's home page; "more" passes the whole
                // action as a serializable extra under the key "action".
                final List<People> peoples = action.getMemberUsers();
                if(peoples != null){
                    ArrayList<String> urls = new ArrayList<>();
                    for (int i = 0, len=peoples.size(); i < len; i++) {
                        urls.add(peoples.get(i).getImgUrl());
                    }
                    aHolder.picturesHorizontalLayout.setImgs(urls);
                    aHolder.picturesHorizontalLayout.setOnPictureClickListener(new NorsanorPicHorizontalLayout.OnPictureClickListener() {
                        @Override
                        public void onPictureClick(View v, int position) {
                            UserUIHelper.goUserHome(peoples.get(position).getId(), mActivity);
                        }
                    });
                    aHolder.picturesHorizontalLayout.setOnMoreClickListener(new NorsanorPicHorizontalLayout.OnMoreClickListener() {
                        @Override
                        public void onMoreClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("action", action);
                            UIHelper.showMemberActivity(mActivity, bundle);
                        }
                    });
                }


                // Remaining places are the maximum minus the applicants, with null counted as 0.
                // For example, max 20 and 12 applied shows 8; no max and 3 applied gives -3, which
                // hides the label.
                int surplusCount = (action.getMaxCount() == null ? 0 : action.getMaxCount()) - (action.getApplyCount() == null ? 0 : action.getApplyCount());
                if (surplusCount < 0) {
                    aHolder.residueTv.setVisibility(View.INVISIBLE);
                } else {
                    aHolder.residueTv.setVisibility(View.VISIBLE);
                    aHolder.residueTv.setText(resources.getString(R.string.action_detail_surplus_num, surplusCount));
                }
                // Shows "无" when there is no gather address; otherwise the gather location, if
                // any, is joined to the address with "·".
                aHolder.gatherAddressTv.setText(TextUtils.isEmpty(action.getGatherAddress()) ? "无" : (TextUtils.isEmpty(action.getGatherLocation()) ? "" : action.getGatherLocation() + "·") +
                        action.getGatherAddress());
                if(TextUtils.isEmpty(action.getGatherTime())){
                    aHolder.gatherTimeLayout.setVisibility(View.GONE);
                } else {
                    aHolder.gatherTimeLayout.setVisibility(View.VISIBLE);
                    String gatherTime = action.getGatherTime();
                    if(!TextUtils.isEmpty(gatherTime)){
                        // Drops the last three characters of the time text, so "08:30:00" is shown
                        // as "08:30".
                        gatherTime = gatherTime.substring(0, gatherTime.length() - 3);
                    }
                    aHolder.gatherTimeTv.setText(gatherTime);
                }
                // The "·" separator is always inserted, even when the location is empty.
                aHolder.addressTv.setText((TextUtils.isEmpty(action.getLocation()) ? "" : action.getLocation()) + "·" + action.getAddress());
                aHolder.coverImg.setImage(AutoImgView.ImageType.NET, action.getCoverUrl(), true);
                aHolder.coverImg.setOnClickListener(new OnPicShowClick(action.getCoverUrl()));
                if (TextUtils.isEmpty(action.getContent())) {
                    aHolder.contentTv.setVisibility(View.GONE);
                } else {
                    aHolder.contentTv.setVisibility(View.VISIBLE);
                    aHolder.contentTv.setText(action.getContent());
                }
                // The recording controls appear only when the action has a cover link; playImg is
                // captured here so that playback can animate this banner's icon.
                aHolder.usrBan.setUserInfo(action.getCreator(), true);
                if (!TextUtils.isEmpty(action.getCoverLink())) {
                    aHolder.usrBan.setRecordStub(true);
                    aHolder.usrBan.setRecordLength(action.getCoverLinkLen());
                    aHolder.usrBan.setRecordClickListener(new RecordClickListener());
                    playImg = aHolder.usrBan.getPlayImgView();
                } else {
                    aHolder.usrBan.setRecordStub(false);
                }

                aHolder.addressLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UIHelper.showMapLocation(mActivity, new LocationBean(action.getLocation(), action.getAddress(), action.getMapUrl(),
                                NumberUtil.parseDouble(action.getLatitude()), NumberUtil.parseDouble(action.getLongitude())), 0, R.string.map_action_location);
                    }
                });
                aHolder.gatherLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps are ignored when either gather coordinate is zero or negative,
                        // since no map position is available then.
                        if (action.getGatherLatitude() <= 0 || action.getGatherLongitude() <= 0) {
                            return;
                        }
                        UIHelper.showMapLocation(mActivity, new LocationBean(action.getLocation(), action.getGatherAddress(), null,
                                NumberUtil.parseDouble(action.getGatherLatitude()), NumberUtil.parseDouble(action.getGatherLongitude())),0, R.string.default_collection_location);
                    }
                });

                // The distance labels are only hidden here when their text is empty; the other
                // branch just fills in the text.
                if(TextUtils.isEmpty(action.getDistanceString())){
                    aHolder.distanceTv.setVisibility(View.INVISIBLE);
                } else {
                    aHolder.distanceTv.setText(resources.getString(R.string.user_distance_to_me, action.getDistanceString()));
                }

                if(TextUtils.isEmpty(action.getGatherDistanceString())){
                    aHolder.gathderDisTv.setVisibility(View.GONE);
                } else {
                    aHolder.gathderDisTv.setText(resources.getString(R.string.user_distance_to_me, action.getGatherDistanceString()));
                }

                // Shows the applicant count as "N人" beside the avatars, or hides the whole avatar
                // strip when nobody has applied.
                if(action.getApplyCount() != null && action.getApplyCount() > 0){
                    aHolder.picturesHorizontalLayout.setText(action.getApplyCount() + "人");
                } else {
                    aHolder.picturesHorizontalLayout.setVisibility(View.INVISIBLE);
                }

                break;
            }
            case TYPE_SCHEDULE: {
                // Schedule rows start at position 1, right after the basic row, so position 1
                // reads processes[0].
                ActionSchedule schedule = action.getProcesses().get(position - 1);
                ScheduleHolder scheduleHolder = (ScheduleHolder) holder;
                // Day label, e.g. a schedule numbered 3 shows "D3".
                scheduleHolder.numTv.setText("D" + schedule.getNum());
                scheduleHolder.titleTv.setText(schedule.getTitle());
                // The meal, stay and traffic lines each appear only when their text is non-empty,
                // labelled 膳食, 住宿 and 交通 through the same format string.
                if (!TextUtils.isEmpty(schedule.getEat())) {
                    scheduleHolder.mealTv.setVisibility(View.VISIBLE);
                    scheduleHolder.mealTv.setText(Html.fromHtml(resources.getString(R.string.action_detail_schedule_note, "膳食", schedule.getEat())));
                } else {
                    scheduleHolder.mealTv.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(schedule.getResidence())) {
                    scheduleHolder.hotelTv.setVisibility(View.VISIBLE);
                    scheduleHolder.hotelTv.setText(Html.fromHtml(resources.getString(R.string.action_detail_schedule_note, "住宿", schedule.getResidence())));
                } else {
                    scheduleHolder.hotelTv.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(schedule.getTraffic())) {
                    scheduleHolder.trafficTv.setVisibility(View.VISIBLE);
                    scheduleHolder.trafficTv.setText(Html.fromHtml(resources.getString(R.string.action_detail_schedule_note, "交通", schedule.getTraffic())));
                } else {
                    scheduleHolder.trafficTv.setVisibility(View.GONE);
                }
                scheduleHolder.contentTv.setText(schedule.getDetail());
                if (!TextUtils.isEmpty(schedule.getImage())) {
                    scheduleHolder.img.setVisibility(View.VISIBLE);
                    scheduleHolder.img.setImage(AutoImgView.ImageType.NET, schedule.getImage(), true);
                    scheduleHolder.img.setOnClickListener(new OnPicShowClick(schedule.getImage()));
                } else {
                    scheduleHolder.img.setVisibility(View.GONE);
                }
                break;
            }
            case TYPE_NOTE: {
                NoteHolder noteHolder = (NoteHolder) holder;
                // Each tag cell takes a JSON string; it is hidden when StringUtils.isJsonEmpty
                // says the value is empty or when setJson throws JSONException.
                if (StringUtils.isJsonEmpty(action.getBenefits())) {
                    noteHolder.benefitCell.setVisibility(View.GONE);
                } else {
                    noteHolder.benefitCell.setVisibility(View.VISIBLE);
                    try {
                        noteHolder.benefitCell.setJson(action.getBenefits());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        noteHolder.benefitCell.setVisibility(View.GONE);
                    }
                }


                // The attention block is hidden only when both the dress and traffic values are
                // empty; otherwise each cell inside decides its own visibility.
                if (StringUtils.isJsonEmpty(action.getDressReques()) && StringUtils.isJsonEmpty(action.getTrafficMode())) {
                    noteHolder.attentionLayout.setVisibility(View.GONE);
                } else {
                    noteHolder.attentionLayout.setVisibility(View.VISIBLE);
                    if (StringUtils.isJsonEmpty(action.getDressReques())) {
                        noteHolder.dressCell.setVisibility(View.GONE);
                    } else {
                        noteHolder.dressCell.setVisibility(View.VISIBLE);
                        try {
                            noteHolder.dressCell.setJson(action.getDressReques());
                        } catch (JSONException e) {
                            e.printStackTrace();
                            noteHolder.dressCell.setVisibility(View.GONE);
                        }
                    }

                    if (StringUtils.isJsonEmpty(action.getTrafficMode())) {
                        noteHolder.trafficCell.setVisibility(View.GONE);
                    } else {
                        noteHolder.trafficCell.setVisibility(View.VISIBLE);
                        try {
                            noteHolder.trafficCell.setJson(action.getTrafficMode());
                        } catch (JSONException e) {
                            e.printStackTrace();
                            noteHolder.trafficCell.setVisibility(View.GONE);
                        }
                    }
                }

                // The call row shows only when a contact number exists; tapping the icon opens the
                // phone dialog for that number.
                if(TextUtils.isEmpty(action.getContactNumber())){
                    noteHolder.callLayout.setVisibility(View.GONE);
                }else{
                    noteHolder.callLayout.setVisibility(View.VISIBLE);
                    noteHolder.callImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UIHelper.showPhoneDialog(mActivity, action.getContactNumber());
                        }
                    });
                }
                break;
            }
            case TYPE_COMMENT_NOTICE:
                CommentNoticeHolder commentNoticeHolder = (CommentNoticeHolder) holder;
                // Shows the action's total comment count, which can be larger than the number of
                // comment rows shown below.
                commentNoticeHolder.countTv.setText("" + action.getCommentCount());
                break;
            case TYPE_COMMENT:
                CommentHolder commentHolder = (CommentHolder) holder;

                // The index skips the basic row, the schedule rows, the notes row and the comment
                // header. With two schedules, position 5 gives 5 - 1 - 2 - 1 - 1 = 0, the first
                // comment.
                Comment comment = action.getLastedComments().get(position - 1 - scheduleCount - 1 - 1);
                final Comment finalComment = comment;
                People creator = comment.getUser();
                commentHolder.userInfoView.setUserInfo(creator);
                commentHolder.item_time.setText(DateUtil.formatTime4ListPage(comment.getCreateTime()));
                String commentContent = comment.getCommentContent();
                // Reply text is built as the reply label, a clickable parent-user name (note name
                // first, nickname if that is empty) and a colon, followed by the content converted
                // by String2Stringspan.
                if (!TextUtils.isEmpty(commentContent)) {
                    SpannableStringBuilder builder = new SpannableStringBuilder();
                    final People parUser = comment.getParUser();
                    if(parUser != null){
                        builder.append(resources.getString(R.string.default_reply));
                        String name = parUser.getNameNote();
                        if(TextUtils.isEmpty(name)){
                            name = parUser.getNickname();
                        }
                        SpannableString spanName = new SpannableString(name);
                        spanName.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                UserUIHelper.goUserHome(parUser.getId(), mActivity);
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                // Draws the reply name in the link colour without an underline
                                // instead of the default link style.
                                ds.setColor(resources.getColor(R.color.btn_blue_normal));
                                ds.setUnderlineText(false);
                            }
                        }, 0, spanName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        builder.append(spanName);
                        builder.append(resources.getString(R.string.default_colon));
                    }
                    builder.append(String2Stringspan.convert2imagespan(mActivity, commentContent));
                    commentHolder.item_title.setText(builder);
                    commentHolder.item_title.setVisibility(View.VISIBLE);
                } else {
                    commentHolder.item_title.setVisibility(View.GONE);
                }
                // Comment images come as one comma-separated string, so "a,b" gives two gallery
                // entries.
                String commentImg = comment.getCommentImg();
                if (TextUtils.isEmpty(commentImg)) {
                    commentHolder.phl_gallery.setVisibility(View.GONE);
                } else {
                    commentHolder.phl_gallery.setVisibility(View.VISIBLE);
                    ArrayList<String> urls = new ArrayList<>();
                    urls.addAll(Arrays.asList(commentImg.split(",")));
                    commentHolder.phl_gallery.setImagesData(urls);
                    // type 4 marks a video attachment
                    if(comment.getType() == 4){
                        commentHolder.phl_gallery.showPlayIcon(0);
                    } else {
                        commentHolder.phl_gallery.hidePlayIcon(0);
                    }
                    commentHolder.phl_gallery.setOnPictureClickListener(new OnPictureClick(urls, comment));
                }
                // Authors of their own comments get a delete action, and everyone else gets reply;
                // with no login user, userId is 0 and reply is offered.
                if(creator != null && creator.getId() != null && creator.getId() == userId){
                    commentHolder.userInfoView.setOpeText(resources.getString(R.string.default_delete));
                    commentHolder.userInfoView.setOnOperateListener(new UserInfoBannerView.OperateListener() {
                        @Override
                        public void onOperate(View v, int type) {
                            deleteComment(finalComment);
                        }
                    });
                } else{
                    commentHolder.userInfoView.setOpeText(resources.getString(R.string.default_reply));
                    commentHolder.userInfoView.setOnOperateListener(new UserInfoBannerView.OperateListener() {
                        @Override
                        public void onOperate(View v, int type) {
                            replyComment(finalComment);
                        }
                    });
                }
                break;
            case TYPE_COMMENT_MORE: {
                MoreHolder moreHolder = (MoreHolder) holder;
                moreHolder.moreBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the full comment screen for this action and tells it whether the
                        // viewer is the action's creator.
                        UIHelper.showComment(mActivity, action.getId(), CommentEvent.CommentType.ACTIVITY, isActionCreator());
                    }
                });
                break;
            }
        }
    }

    /**
     * Opens a single-picture viewer for one image URL; taps on an empty URL do nothing.
     */
    private class OnPicShowClick implements View.OnClickListener {
        private String url;

        public OnPicShowClick(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View v) {
            if (!TextUtils.isEmpty(url)) {
                PhotoUIHelper.showSinglePic(mActivity, url, true);
            }
        }
    }

    /**
     * Handles taps on a comment's gallery: when the comment's source type equals 2 it opens the
     * comment list for that source id; otherwise it wraps every URL as a network CoverUri and
     * opens the photo browser at the tapped index.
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
            if(comment.getSourceType() == 2L){
                ShowUiHelper.goShowCommentsList(mActivity, comment.getSourceId());
            }else {
                List<CoverUri> coverUris = new ArrayList<>();
                for (String url : urls) {
                    CoverUri coverUri = new CoverUri();
                    coverUri.setUri(url);
                    coverUri.setNetwork(true);
                    coverUris.add(coverUri);
                }
                PhotoUIHelper.showBrowsePhoto(mActivity, coverUris, position, true, true);
            }
        }
    }


    /**
     * Besides returning the row count, this sets scheduleCount and commentCount, which the
     * position mapping depends on; a null action gives zero rows.
     */
    @Override
    public int getItemCount() {
        int count = 0;
        if (action != null) {
            ++count;

            // scheduleCount is reset first, so an action without schedules has no schedule rows.
            scheduleCount = 0;
            if (action.getProcesses() != null && !action.getProcesses().isEmpty()) {
                scheduleCount = action.getProcesses().size();
                count += action.getProcesses().size();
            }
            // The notes row is always counted, even when every note field is empty.
            ++count;

            // Reset before recounting, so an action whose comments were removed gets no comment
            // rows.
            commentCount = 0;
            if (action.getLastedComments() != null && !action.getLastedComments().isEmpty()) {
                ++count;
                commentCount = action.getLastedComments().size();
                // With seven comments, one "more" row is added and only five comment rows are
                // counted.
                if (commentCount > MAX_COMMENT_COUNT) {
                    ++count;
                    commentCount = MAX_COMMENT_COUNT;
                }
                count += commentCount;
            }
            // The spacer row only counts when setBottomSpace has been given a positive height.
            if(bottomSpace > 0 && bottomSpaceView != null){
                ++count;
            }
        }
        return count;
    }

    /**
     * Rows are matched in order. With two schedules and seven comments: 0 basic, 1-2 schedule, 3
     * notes, 4 header, 5-9 comments, 10 "more", and 11 spacer if it is set.
     */
    @Override
    public int getItemViewType(int position) {
        // Any position not matched below falls back to the notes type.
        int type = TYPE_NOTE;
        if (position == 0) {
            type = TYPE_BASIC;
        } else if (scheduleCount > 0 && position > 0 && position < (scheduleCount + 1)) {
            type = TYPE_SCHEDULE;
        } else if (position == (scheduleCount + 1)) {
            type = TYPE_NOTE;
        } else if (commentCount > 0 && position == (scheduleCount + 1 + 1)) {
            type = TYPE_COMMENT_NOTICE;
        } else if (commentCount > 0 && position > (scheduleCount + 1 + 1) && position <= (scheduleCount + 1 + 1 + commentCount)) {
            type = TYPE_COMMENT;
        } else if (commentCount == MAX_COMMENT_COUNT && action.getLastedComments().size() > MAX_COMMENT_COUNT
                && position == (scheduleCount + 1 + 1 + 1 + MAX_COMMENT_COUNT)) {
            type = TYPE_COMMENT_MORE;
        } else if(bottomSpace > 0 && bottomSpaceView != null && position == getItemCount() - 1){
            type = TYPE_BOTTOM_SPACE;
        }
        return type;
    }

    /**
     * Looks up the basic row's views once; the content text is made selectable and the cover made
     * clickable so that it can open the picture viewer.
     */
    private class BasicHolder extends RecyclerView.ViewHolder {
        TextView cycleTv;                           //活动周期
        TextView feeTv;                               //活动费用
        TextView maxNumTv;                        //最大活动人数
        TextView residueTv;                        //剩余活动人数
        TextView gatherAddressTv;              //集合地点
        TextView gatherTimeTv;
        TextView addressTv;                        //所属地点
        AutoImgView coverImg;                          //活动详情封面图
        TextView contentTv;                         //活动详情内容
        UserInfoBannerView usrBan;
        NorsanorPicHorizontalLayout picturesHorizontalLayout;
        View gatherLayout;
        View addressLayout;
        View gatherTimeLayout;
        TextView gathderDisTv;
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
            contentTv.setTextIsSelectable(true);
            usrBan = (UserInfoBannerView) itemView.findViewById(R.id.item_public_action_detail_userinfo_banner);
            picturesHorizontalLayout = (NorsanorPicHorizontalLayout) itemView.findViewById(R.id.item_public_action_detail_members_layout);
            usrBan.setContentBackgroud(R.drawable.drawable_white_rect);
            coverImg.setClickable(true);
            gatherLayout = itemView.findViewById(R.id.gather_layout);
            addressLayout = itemView.findViewById(R.id.address_layout);
            gatherTimeLayout = itemView.findViewById(R.id.item_public_action_detail_gather_time_ll);
            gathderDisTv = (TextView) itemView.findViewById(R.id.item_public_action_detail_gather_distance_tv);
            distanceTv = (TextView) itemView.findViewById(R.id.item_public_action_detail_distance_tv);
        }
    }

    /**
     * Looks up the schedule row's views; the image is made clickable so that it can open the
     * picture viewer.
     */
    private class ScheduleHolder extends RecyclerView.ViewHolder {
        TextView numTv;
        TextView titleTv;
        TextView mealTv;
        TextView hotelTv;
        TextView trafficTv;
        TextView contentTv;
        AutoImgView img;

        public ScheduleHolder(View itemView) {
            super(itemView);
            numTv = (TextView) itemView.findViewById(R.id.item_public_action_detail_schedule_num_tv);
            titleTv = (TextView) itemView.findViewById(R.id.item_public_action_detail_schedule_title_edt);
            mealTv = (TextView) itemView.findViewById(R.id.item_public_action_detail_schedule_meal_edt);
            hotelTv = (TextView) itemView.findViewById(R.id.item_public_action_detail_schedule_stay_edt);
            trafficTv = (TextView) itemView.findViewById(R.id.item_public_action_detail_schedule_traffic_edt);
            contentTv = (TextView) itemView.findViewById(R.id.item_public_action_detail_schedule_input_edt);
            img = (AutoImgView) itemView.findViewById(R.id.item_public_action_detail_schedule_img);
            img.setClickable(true);
        }
    }

    /**
     * Looks up the notes row: three tag cells, the block holding the dress and traffic cells, and
     * the call button with its row.
     */
    private class NoteHolder extends RecyclerView.ViewHolder {
        LinearLayout attentionLayout;
        SysUsrTagsCell benefitCell;
        SysUsrTagsCell dressCell;
        SysUsrTagsCell trafficCell;
        View callLayout;
        PressedImageView callImg;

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
     * Looks up the comment header's count label.
     */
    private class CommentNoticeHolder extends RecyclerView.ViewHolder {
        private TextView countTv;

        public CommentNoticeHolder(View itemView) {
            super(itemView);
            countTv = (TextView) itemView.findViewById(R.id.item_comment_notice_count_tv);
        }
    }


    /**
     * 评论界面view
     *
     */
    private class CommentHolder extends RecyclerView.ViewHolder{
        View item_pressed_layout;
        PicturesHorizontalWithVideoLayout phl_gallery;
        AutoLinkTextView item_title;
        TextView item_time;
        UserInfoBannerView userInfoView;

        /**
         * Gallery width is the screen width minus twice the card compensation and twice the
         * gallery gap, e.g. 1080 - 2×20 - 2×10 = 1020 px; the movement method is what makes the
         * clickable reply name respond to taps.
         */
        public CommentHolder(View view) {
            super(view);
            item_pressed_layout = view.findViewById(R.id.item_pressed_layout);
            phl_gallery = (PicturesHorizontalWithVideoLayout) view.findViewById(R.id.phl_gallery);
            item_title = (AutoLinkTextView) view.findViewById(R.id.item_title);
            item_time = (TextView) view.findViewById(R.id.item_time_tv);
            userInfoView = (UserInfoBannerView) view.findViewById(R.id.item_headerView);
            phl_gallery.setLayoutWidth(DisplayUtil.getScreenWidth() - resources.getDimension(R.dimen.item_margin_cardview_horizontal_compensate)*2
                    - resources.getDimension(R.dimen.item_pictureshorizontallayout_gap)*2);
            phl_gallery.setDefaultImg(new ColorDrawable(resources.getColor(R.color.bg_gray)));
            item_title.setMovementMethod(LinkMovementMethod.getInstance());
            userInfoView.setOpeTextBackground(resources.getDrawable(R.drawable.selector_oval_white_bg));
            userInfoView.setOpeTextColor(resources.getColor(R.color.global_text_black_color));
            View line = view.findViewById(R.id.line);
            line.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends the activity source type and the comment id to the delete endpoint. On success it only
     * posts a DELETE CommentEvent, and subscribers are left to update the list; on failure it
     * shows the server message. Loading is shown from onStart until onFinish.
     */
    private void deleteComment(final Comment comment) {
        Map<String, Object> map = new HashMap<>();
        map.put("sourceType", CommentEvent.CommentType.ACTIVITY.getValue());
        map.put("commentId", comment.getId());
        HttpUtil.post("comment/deleteComment", map, String.class, new HttpDataCallback<String>() {
            @Override
            public void onSuccess(String data) {
                EventBus.getDefault().post(new CommentEvent(comment.getId(), CommentEvent.CommentType.ACTIVITY, CommentEvent.CommentOperateType.DELETE, comment));
            }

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
        });
    }

    /**
     * Opens the comment composer aimed at this comment, prefilled with its author's display name
     * and told whether the viewer created the action.
     */
    private void replyComment(final Comment comment){
        UIHelper.showComment(mActivity, CommentEvent.CommentType.ACTIVITY, action.getId(), comment.getId(),
                comment.getUser().getFinalName(), isActionCreator());

    }

    /**
     * True only when the logged-in user's id matches the creator's non-null id.
     */
    private boolean isActionCreator() {
        People creator = action.getCreator();
        return creator != null && creator.getId() != null && creator.getId() == userId;
    }

    /**
     * Styles the code-built TextView as a full-width, centred, padded "more comments" button; the
     * text size is given in pixels from a dimension resource.
     */
    private class MoreHolder extends RecyclerView.ViewHolder {
        TextView moreBtn;

        public MoreHolder(View itemView) {
            super(itemView);
            moreBtn = (TextView) itemView;
            moreBtn.setText(resources.getString(R.string.more_comments));
            moreBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelOffset(R.dimen.global_text_normal));
            moreBtn.setTextColor(resources.getColor(R.color.global_text_black_color));
            int padding_10 = DisplayUtil.dip2px(10);
            moreBtn.setPadding(padding_10, padding_10, padding_10, padding_10);
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            moreBtn.setGravity(Gravity.CENTER);
            moreBtn.setLayoutParams(params);
            moreBtn.setBackgroundResource(R.drawable.selector_oval_white_bg);
        }
    }

    /**
     * Replaces the action and redraws every row; the counts are recomputed the next time
     * getItemCount runs.
     */
    public void setData(Action action){
        this.action = action;
        this.notifyDataSetChanged();
    }


    /**
     * Forwards taps on the creator's recording to playRecord.
     */
    private class RecordClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            playRecord();
        }
    }

    /**
     * The first tap creates the player and starts loading asynchronously. Later taps, once prepared,
     * toggle between pause and play. Nothing is shown as playing until onPrepared has set recordPrepared.
     */
    private void playRecord(){
        // First tap: nothing is shown until loading finishes, because recordPrepared is still
        // false when the code below reaches its final check.
        if(mPlayer == null){
            mPlayer = new MediaPlayer();
            try {
                // Marks playback as wanted before loading; onPrepared sets it again when it
                // actually starts.
                isPlaying = true;
                mPlayer.setDataSource(action.getCoverLink());
                mPlayer.prepareAsync();
                // On natural completion the icon returns to its static frame and the background
                // music volume is restored.
                mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        isPlaying = false;
                        if(playDrawable != null){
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
                        // Starts only when the player has not been released meanwhile and this
                        // adapter's activity is still in front; otherwise the player stays
                        // prepared but silent until the next tap.
                        if(mPlayer != null && IApplication.getInstance().getCurrentActivity() == mActivity){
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
            // Later taps toggle between pause and resume and do nothing until preparation has
            // finished.
            if (mPlayer.isPlaying()) {
                mPlayer.pause();
                isPlaying = false;
            } else {
                mPlayer.start();
                isPlaying = true;
            }
        }
        // Syncs background volume and icon with the new state, but only for a prepared player.
        if(recordPrepared) {
            mActivity.turnBgMusicVolume(isPlaying);
            playImg();
        }
    }


    /**
     * While playing, shows the shared animation (loaded once) and starts it; when not playing, it
     * swaps back to the static icon only if the animation is the drawable in place.
     */
    private void playImg(){
        if(isPlaying) {
            if(playDrawable == null){
                playDrawable = (AnimationDrawable) resources.getDrawable(R.drawable.anim_white_voice_list);
            }
            if (!(playImg.getDrawable() instanceof AnimationDrawable)) {
                playImg.setImageDrawable(playDrawable);
            }
            playDrawable.start();
        } else {
            if(playImg.getDrawable() instanceof AnimationDrawable){
                playImg.setImageResource(R.mipmap.voice_play_3);
            }
        }
    }

    /**
     * Stops and frees the player and clears both flags, so the next tap creates and prepares a
     * fresh player; the icon is not reset here.
     */
    public void releasePlayer(){
        if(mPlayer != null){
            isPlaying = false;
            recordPrepared = false;
            mPlayer.stop();
            mPlayer.reset();
            mPlayer.release();
            mPlayer = null;
        }
    }


    /**
     * Pauses only audio that is actually playing; recordPrepared stays true, so the next tap
     * resumes from the same point.
     */
    public void onStop() {
        if (mPlayer != null && mPlayer.isPlaying()) {
            isPlaying = false;
            mPlayer.pause();
        }
    }

    /**
     * Frees the player when the host is destroyed.
     */
    public void onDestory() {
        releasePlayer();
    }

    /**
     * Non-positive values are ignored and the previous height is kept; the first call creates the
     * spacer view and later calls change its height. The adapter is not notified here, so the row
     * appears at the next refresh.
     */
    public void setBottomSpace(int space){
        if(space > 0){
            bottomSpace = space;
            if(bottomSpaceView == null){
                bottomSpaceView = new View(mActivity);
                bottomSpaceView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, space));
            } else {
                bottomSpaceView.getLayoutParams().height = space;
            }
        }
    }
}
