/*
 * Backs the comment screen of a single show as one RecyclerView list. Position 0 is a header cell
 * that renders the show through ShowCellLayout, as a photo or video layout. Position 1 is a
 * divider showing the comment count, and every later position is one comment. The setData, addData
 * and refreshData methods keep the private items list aligned with those positions (two
 * placeholder entries, then the comments), and getViewType chooses each row's layout from its
 * position and the show's type. A scroll listener stops the header's video once it leaves the
 * screen, toggles the activity's bottom bar and fades in annotation views when scrolling stops.
 * Praise, reply and share results go out through HttpUtil, ShowUiHelper and EventBus, which also
 * delivers share callbacks back to this adapter.
 */
package com.norsanor.business.show.adapter;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.util.LongSparseArray;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.m.matchu.IApplication;
import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.bean.Comment;
import com.valvira.m.matchu.bean.People;
import com.valvira.m.matchu.bean.Photo;
import com.valvira.m.matchu.event.ShareOutCallBackEvent;
import com.valvira.m.matchu.http.HttpDataCallback;
import com.valvira.m.matchu.http.HttpDataListCallback;
import com.valvira.m.matchu.http.HttpUtil;
import com.valvira.m.matchu.util.DateUtil;
import com.valvira.m.matchu.util.DisplayUtil;
import com.valvira.m.matchu.util.String2Stringspan;
import com.valvira.m.matchu.util.UIHelper;
import com.valvira.m.matchu.util.thirdplatform.ThirdPlatformUtil;
import com.valvira.m.matchu.view.ActionSheet;
import com.valvira.m.matchu.view.AutoLinkTextView;
import com.valvira.m.matchu.view.PicturesHorizontalWithVideoLayout;
import com.valvira.m.matchu.view.recycler.BaseRecyclerViewAdapter;
import com.google.gson.reflect.TypeToken;
import com.norsanor.business.show.ShowUiHelper;
import com.norsanor.business.show.activity.ShowCommentsListActivity;
import com.norsanor.business.show.bean.Show;
import com.norsanor.business.show.event.ShowOperateEvent;
import com.norsanor.business.show.view.ShowCellLayout;
import com.norsanor.business.userinfo.UserUIHelper;
import com.norsanor.component.ui.view.NorsanorPicHorizontalLayout;
import com.norsanor.component.ui.view.NorsanorVideoView;
import com.norsanor.component.ui.view.UserInfoBannerView;
import com.norsanor.sdk.task.Task;
import com.norsanor.sdk.utils.StringUtils;
import com.norsanor.sdk.video.VideoClient;
import com.meg7.widget.InputDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShowCommentListAdapter extends BaseRecyclerViewAdapter<Comment> implements InputDialog.InputDialogListener{

    /**
     * Assigned each time a type 1 (video) header is bound; because it is static, every instance of
     * this adapter shares the same reference.
     */
    static CommentListHeaderViewHolder headerHolderVideo;

    /**
     * Maps an annotation index (adapter position minus one) to the time in milliseconds when its
     * view was last faded in; showAnnotation reads it to replay a fade at most once every 3000 ms
     * per index.
     */
    private LongSparseArray<Long> annotationStates = new LongSparseArray<Long>();

    private TextView commentsNumText;

    /**目前处于播放model的ShowCellLayout*/
    private ShowCellLayout curVideoShowCellLayout;
    /**
     * Captured from the header cell during binding so that onEndorseClick can refresh the praising
     * users' avatars after a praise request succeeds.
     */
    private NorsanorPicHorizontalLayout praiseListLayout;
    /**
     * Filled by getLocationOnScreen in the scroll listener; index 1 holds the tracked video cell's
     * on-screen y coordinate.
     */
    protected int[] curPlayVideoPos = new int[2];
    /**
     * The y coordinate recorded on the previous scroll event; the listener compares it with the
     * current y to decide when to stop the video.
     */
    protected int lastPlayVideoPos = 0;

    /**
     * Cleared when a page brings fewer than 10 comments; only refreshData sets it back to true.
     */
    boolean canLoadMore = true;

    /**
     * Mirrors adapter positions: index 0 is the HEADER placeholder, index 1 the POSITION
     * placeholder, and each later index holds one comment, so getCount and onBindHolder index it
     * directly by position.
     */
    private List<ShowCommentItem> items = new ArrayList<ShowCommentItem>();
    private boolean isAdmin;
    /**
     * The constructor's position argument, not a row index; it is forwarded to setShow,
     * ShowUiHelper.comment, the delete tip and ShowOperateEvent.
     */
    private int position;

    private Task downloadTask;

    private int btn_blue_normal;
    private int marginHorizontal;
    private int marginVertical;

    private float layoutWidth;
    private ColorDrawable defaultImg;

    private String stringStarCount;
    private int imgHeight;

    /** 显示时的动画*/
    private Animation showAnimation;
    /**
     * Set while a praise request is in flight, so a second tap on the praise button shows a toast
     * instead of sending a duplicate request.
     */
    private boolean isSendingPraise;

    private Show show;
    private InputDialog mInputDialog;
    private ShowCellLayout showCell;


    private NorsanorVideoView videoView;
    private float initDownloadPercent;
    private LinearLayoutManager linearLayoutManager;

    /**
     * 构造器
     * @param activity Activity
     * @param recycler    评论列表RecyclerView
     * @param show
     * @param isAdmin 是否为群管/群主
     * @param position
     */
    public ShowCommentListAdapter(BaseActivity activity, RecyclerView recycler, Show show, boolean isAdmin, int position) {
        super(activity,recycler);
        this.isAdmin = isAdmin;
        this.position = position;

        inflater = LayoutInflater.from(activity);
        // Read from an application-wide attribute and cast to Task; it stays null if that
        // attribute was never stored.
        downloadTask = (Task) IApplication.getInstance().getAttribute("videoDownloadTask");

        btn_blue_normal = resources.getColor(R.color.btn_blue_normal);

        marginHorizontal = resources.getDimensionPixelSize(R.dimen.item_margin_cardview_horizontal);
        marginVertical = resources.getDimensionPixelSize(R.dimen.item_margin_cardview_vertical);

        // Width available to a comment's picture strip: the screen width minus two compensating
        // card margins and two picture gaps. For example, a 1080 px screen with a 10 px
        // compensation and a 5 px gap gives 1080 − 20 − 10 = 1050.
        layoutWidth = DisplayUtil.getScreenWidth() - resources.getDimension(R.dimen.item_margin_cardview_horizontal_compensate) * 2
                - resources.getDimension(R.dimen.item_pictureshorizontallayout_gap) * 2;
        defaultImg = new ColorDrawable(resources.getColor(R.color.bg_gray));

        stringStarCount = resources.getString(R.string.default_star_count);

        // The full screen width plus half of a show tag's height.
        imgHeight = DisplayUtil.getScreenWidth() + resources.getDimensionPixelSize(R.dimen.show_tag_height_half);

        showAnimation = AnimationUtils.loadAnimation(activity, R.anim.anim_alpha_show_hide);
        this.show = show;
        mInputDialog = new InputDialog(activity, "");
        mInputDialog.setListener(this);
        // The RecyclerView must already have a LinearLayoutManager; any other manager makes this
        // cast throw.
        linearLayoutManager = (LinearLayoutManager) recycler.getLayoutManager();

        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Annotations are only faded in once scrolling settles, so they are not animated
                // repeatedly in the middle of a fling.
                if (newState == RecyclerView.SCROLL_STATE_IDLE)
                    showAnnotation();
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only runs while a video cell is tracked, meaning onVideoViewClicked reported
                // model 1 and no later model 0.
                if (curVideoShowCellLayout != null){
                    curVideoShowCellLayout.getLocationOnScreen(curPlayVideoPos);
                    //满足位置条件且视频不在下载中时停止播放，否则记录当前位置
                    if(lastPlayVideoPos < 0 && curPlayVideoPos[1] == 0){
                        Task task = null;
                        NorsanorVideoView videoView = curVideoShowCellLayout.getVideoView();
                        if (videoView != null) {
                            task = videoView.getDownloadTask();
                        }
                        // A video whose download task is still RUNNING keeps playing; only a
                        // missing or finished task lets the cell stop.
                        if (task==null || task.getState() != Task.TaskState.RUNNING) {
                            curVideoShowCellLayout.stopPlayVideo();
                        }
                    }
                    else {
                        lastPlayVideoPos = curPlayVideoPos[1];
                    }
                }

                // Scrolling down the content (dy > 0) hides the activity's bottom bar and
                // scrolling up shows it again; this requires the activity to be a
                // ShowCommentsListActivity.
                if (dy > 0){
                    ((ShowCommentsListActivity)activity).hideBottom();
                }else if (dy < 0){
                    ((ShowCommentsListActivity)activity).showBottom();
                }
            }
        });

        // These flags are set on the Show object the caller passed in, so the caller sees the
        // change too.
        this.show.setShowNote(true);
        this.show.setShowComment(true);
        // Registration is needed for EventBus to deliver ShareOutCallBackEvent to
        // onEventMainThread.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onComplete(int commentId, String content) {
        VideoClient.stopPlay();
        String sendText= mInputDialog.getContent();
        ShowUiHelper.comment(activity, show, commentId == -1? null: (long)commentId, position, sendText);
    }

    @Override
    public void onCancel(int requestCode) {
    }

    @Override
    public RecyclerView.ViewHolder     onCreateHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;

        switch (viewType) {
            case 0:
            case 1:
                View viewItemHeaderPhoto = inflater.inflate(R.layout.item_show_list, null);
                holder = new CommentListHeaderViewHolder(viewItemHeaderPhoto, 0);
                break;
            /**显示分割器*/
            case 2:
                View viewItemSplit = inflater.inflate(R.layout.adapter_comment_list_splitor, parent, false);
                holder = new SplitViewHolder(viewItemSplit);
                break;
            case 3:
                View viewItemComment = inflater.inflate(R.layout.adapter_comment, parent, false);
                holder = new CommentItemViewHolder(viewItemComment);
                break;
            default:
                break;
        }

        return holder;
    }

    @Override
    public void onBindHolder(RecyclerView.ViewHolder holder, final int position) {

        int type = getViewType(position);

        switch (type) {
            case 0:
                // Photo-type header: configures the shared cell and keeps references to its praise
                // list and the cell itself for the praise and visibility setters.
                CommentListHeaderViewHolder headerHolder = (CommentListHeaderViewHolder) holder;
                headerHolder.showCellLayout.setInflateType(ShowCellLayout.InflateType.PHOTO);
                headerHolder.showCellLayout.setActivity(activity);
                headerHolder.showCellLayout.setShow(show,this.position);
                headerHolder.showCellLayout.setOperateVisible(true,true);
                headerHolder.showCellLayout.setLocationPosition(1);
                headerHolder.showCellLayout.asyncPanelButton();


                praiseListLayout = headerHolder.showCellLayout.getPraiseUserList();
                showCell = headerHolder.showCellLayout;

                break;
            case 1:
                // Video-type header: the same setup as type 0, plus capturing the video view and
                // installing a listener that keeps curVideoShowCellLayout in sync for the scroll
                // listener.
                headerHolderVideo = (CommentListHeaderViewHolder) holder;
                headerHolderVideo.showCellLayout.setInflateType(ShowCellLayout.InflateType.VIDEO);
                headerHolderVideo.showCellLayout.setActivity(activity);
                headerHolderVideo.showCellLayout.setShow(show,this.position);
                headerHolderVideo.showCellLayout.setOperateVisible(true,true);
                headerHolderVideo.showCellLayout.asyncPanelButton();
                headerHolderVideo.showCellLayout.setLocationPosition(1);

                praiseListLayout = headerHolderVideo.showCellLayout.getPraiseUserList();

                videoView = headerHolderVideo.showCellLayout.getVideoView();

                //初始化播放model的ShowCellLayout引用
                headerHolderVideo.showCellLayout.setOnOperateListener(new ShowCellLayout.OnOperateListener() {

                    // Banner operation clicks on the header are ignored in this screen.
                    @Override
                    public void onUserBannerOpeClicked(ShowCellLayout showCell, int model) {

                    }

                    @Override
                    public void onVideoViewClicked(ShowCellLayout cellLayout, int model) {
                        // Model 1 makes the clicked cell the tracked one, after first stopping a
                        // different cell that was tracked before. Model 0 clears tracking, so the
                        // scroll listener stops checking positions.
                        if (model == 1) {
                            if (curVideoShowCellLayout == null || curVideoShowCellLayout == cellLayout) {

                            }
                            else {
                                curVideoShowCellLayout.stopPlayVideo();
                            }
                            curVideoShowCellLayout = cellLayout;

                        }
                        else if (model == 0) {
                            curVideoShowCellLayout = null;
                        }

                    }
                });


                break;
            case 2:
                holder = (SplitViewHolder) holder;
                ((SplitViewHolder) holder).commentCountTv.setText(""+show.getCommentCount());
                break;
            case 3:
                CommentItemViewHolder commentViewHolder = (CommentItemViewHolder) holder;
                // Rows past the end of items, and placeholder entries whose comment is null, are
                // left as bound before.
                if(position < items.size()){
                    Comment comment = items.get(position).comment;
                    if(comment != null){
                        commentViewHolder.userInfoView.setUserInfo(comment.getUser());

                        commentViewHolder.commentLl.setBackgroundColor(activity.getResources().getColor(R.color.white));

                        commentViewHolder.commentTime.setText(DateUtil.formatTime4ListPage(comment.getCreateTime()));

                        final String commentContent = comment.getCommentContent();

                        // A reply is shown as the reply label, then the parent user's name note
                        // (or their nickname when the note is empty) as a blue, non-underlined
                        // span that opens that user's home, then a colon, then the content
                        // converted to image spans.
                        if (!TextUtils.isEmpty(commentContent)) {
                            SpannableStringBuilder builder = new SpannableStringBuilder();
                            final People parUser = comment.getParUser();
                            if (parUser != null) {
                                builder.append(activity.getString(R.string.default_reply));
                                String name = parUser.getNameNote();
                                if(TextUtils.isEmpty(name)){
                                    name = parUser.getNickname();
                                }
                                SpannableString spanName = new SpannableString(name);
                                spanName.setSpan(new ClickableSpan() {
                                    @Override
                                    public void onClick(View widget) {
                                        UserUIHelper.goUserHome(parUser.getId(), activity);
                                    }

                                    @Override
                                    public void updateDrawState(TextPaint ds) {
                                        ds.setColor(btn_blue_normal);
                                        ds.setUnderlineText(false);
                                    }

                                }, 0, spanName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                builder.append(spanName);
                                builder.append(activity.getString(R.string.default_colon));
                            }
                            builder.append(String2Stringspan.convert2imagespan(activity,commentContent));
                            commentViewHolder.commentContent.setText(builder);
                        } else {
                            commentViewHolder.commentContent.setText("");
                            // Whatever visibility is set here is overwritten just below by the
                            // bgType branch.
                            commentViewHolder.commentContent.setVisibility(View.GONE);
                        }

                        ArrayList<String> urls = new ArrayList<>();
                        // For bgType 2 the single bgUrl is the only picture and the text row is
                        // hidden. Otherwise commentImg is split on commas, so "a.jpg,b.jpg" yields
                        // two URLs; String.split drops trailing empty pieces, so "a.jpg," yields
                        // one.
                        if (comment.getBgType() == 2) {
                            String gifUrl = comment.getBgUrl();
                            if (!TextUtils.isEmpty(gifUrl)) {
                                urls.add(gifUrl);
                            }
                            commentViewHolder.commentContent.setVisibility(View.GONE);
                        } else {
                            String commentImg = comment.getCommentImg();
                            if (!TextUtils.isEmpty(commentImg)) {
                                urls.addAll(Arrays.asList(commentImg.split(",")));
                            }
                            commentViewHolder.commentContent.setVisibility(View.VISIBLE);
                        }


                        People creator = comment.getUser();
                        // userId comes from the base adapter. The author of a comment gets a
                        // delete action on their own comment; anyone else gets a reply action on
                        // it.
                        if(creator != null && creator.getId() != null && creator.getId().longValue() == userId){
                            commentViewHolder.userInfoView.setOpeText(activity.getString(R.string.default_delete));
                            commentViewHolder.userInfoView.setOnOperateListener(new OnDeleteCommentClick(comment.getId()));
                        }else{
                            commentViewHolder.userInfoView.setOpeText(activity.getString(R.string.default_reply));
                            commentViewHolder.userInfoView.setOnOperateListener(new OnReplyButtonClick(comment));

                        }

                        // An empty URL list hides the picture strip completely, so rows without
                        // images take no space for it.
                        if(urls.size() == 0){
                            commentViewHolder.picLayout.setVisibility(View.GONE);
                        }else{
                            commentViewHolder.picLayout.setVisibility(View.VISIBLE);
                            commentViewHolder.picLayout.setImagesData(urls);
                        }

                        commentViewHolder.line.setVisibility(View.VISIBLE);

                        // A long press only opens the copy sheet when the comment has text, and it
                        // returns true to consume the press. The activity records the row position
                        // and also receives the sheet click, so this requires it to be a
                        // ShowCommentsListActivity.
                        commentViewHolder.item.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                if (!TextUtils.isEmpty(commentContent)) {
                                    ((ShowCommentsListActivity) activity).setLongClickPosition(position);
                                    //长按事件的弹出窗
                                    ArrayList<Integer> sheetNameIds = new ArrayList<Integer>();
                                    sheetNameIds.add(R.string.comment_copy);
                                    ActionSheet.createBuilder(activity, activity.getSupportFragmentManager())
                                            .setSheetTitles(sheetNameIds)
                                            .setOnSheetClickListener(((ShowCommentsListActivity) activity)).show();
                                    return true;
                                } else {
                                    return false;
                                }
                            }
                        });
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public int getViewType(int position) {
        int type = 3;
        int showType = show.getType();
        if(0 == position && (showType == 2 || showType == 0)){
           type = 0;
        }else if(0 == position && showType == 4){
            type = 1;
        }else if(0 == position){
           type = 0;
        }else if(1 == position){
            type = 2;
        }
        return type;
    }

    @Override
    public boolean canLoadingMore() {
        return canLoadMore;
    }

    /**
     * 点赞或取消点赞<br>
     * @param animotionView    点赞按钮
     */
    public void onEndorseClick(final ImageView animotionView){
        if (isSendingPraise){
            activity.showText("请等待上一个请求完成");
            return;
        }


        isSendingPraise = true;

        // A null hasPraised is treated as not praised, so the request adds a praise.
        final boolean preHasPraised = show.getHasPraised()==null? false:show.getHasPraised();
        int type = preHasPraised? 2: 1;

        Map<String,Object> map = new HashMap<>();
        map.put("id",show.getId());
        map.put("type",type);
        HttpUtil.post4List("topic/operate",map,new TypeToken<List<People>>(){}, new HttpDataListCallback<People>() {
            @Override
            public void onSuccess(final int count, List<People> people) {
                show.setHasPraised(!preHasPraised);
                show.setPraisedUsers(people);
                show.setPraiseNum(count);

                // The event carries the server's user list and count along with the constructor
                // position, so other screens holding this show can update their copy.
                final ShowOperateEvent event = new ShowOperateEvent(ShowOperateEvent.ShowForType.FOR_MAIN);
                event.setShow(show);
                event.setPeopleList(people);
                event.setPraiseNum(count);
                event.setPosition(position);

                if (show.getHasPraised()) {
                    animotionView.setImageResource(R.mipmap.comm_endorse);
                    event.setType(ShowOperateEvent.ShowOperateType.PRAISE);
                    EventBus.getDefault().post(event);
                }else {
                    animotionView.setImageResource(R.mipmap.comm_unendorse);
                    event.setType(ShowOperateEvent.ShowOperateType.UNPRAISE);
                    EventBus.getDefault().post(event);
                }

                // An empty or null user list hides the avatar strip. Otherwise the strip is shown
                // and refreshed with the returned count after a 100 ms delay.
                if (people == null || people.size() == 0){
                    praiseListLayout.setVisibility(View.GONE);
                }else {
                    if(praiseListLayout != null){
                        final List<String> urls= StringUtils.getPeopleImgs(people);
                        praiseListLayout.setVisibility(View.VISIBLE);
                        praiseListLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                praiseListLayout.updateImgs(urls,count);
                            }
                        }, 100);
                    }
                }

                com.valvira.m.matchu.util.AnimationUtils.playHeartbeatAnimation(animotionView);
                isSendingPraise = false;
            }

            @Override
            public void onFailure(int error, String msg) {
                // On failure hasPraised is not flipped, so the icon and show state stay as they
                // were before the tap.
                isSendingPraise = false;
                activity.showText(msg);
            }

            @Override
            public void onStart() {
                // onStart and onFinish also drive isSendingPraise, together with the show's
                // praising flag, across the request's lifetime.
                isSendingPraise = true;
                show.setPraising(true);
            }

            @Override
            public void onFinish() {
                isSendingPraise = false;
                show.setPraising(false);
            }
        });
    }

    /**
     * Indexes items directly, so positions 0 and 1 return null and an out-of-range position
     * throws.
     */
    public Comment getComment(int position){
        return items.get(position).comment;
    }

    @Override
    public void setData(int commentCount, List<Comment> comments) {

        super.setData(commentCount, comments);
        if(show != null){
            show.setCommentCount(commentCount);
        }
        if(commentsNumText != null){
            commentsNumText.setText(""+commentCount);
        }


        if(items == null){
            items = new ArrayList<ShowCommentItem>();
        }
        items.add(new ShowCommentItem(null,CommentAdapterType.HEADER)); //占位头资源
        items.add(new ShowCommentItem(null,CommentAdapterType.POSITION));
        for(Comment c :comments){
            items.add(new ShowCommentItem(c,CommentAdapterType.ITEM));
        }

        // A page of fewer than 10 comments is treated as the last one. For example, 7 comments
        // give 9 items, disable loading more and set footer state 2.
        if(comments == null || comments.size() < 10){
            canLoadMore = false;
            setFooterState(2, false);
        }

        notifyDataSetChanged();
    }

    @Override
    public void addData(int commentCount, List<Comment> comments) {

        super.addData(commentCount, comments);

        if(items == null){
            items = new ArrayList<ShowCommentItem>();
        }

        for(Comment c :comments){
            items.add(new ShowCommentItem(c,CommentAdapterType.ITEM));
        }

        notifyDataSetChanged();

    }

    @Override
    public void refreshData(int commentCount, List<Comment> comments) {

        super.refreshData(commentCount, comments);

        if(show != null){
            show.setCommentCount(commentCount);
            show.setComments(comments);
        }

        if(items == null){
            items = new ArrayList<ShowCommentItem>();
        }

        items.clear();
        items.add(new ShowCommentItem(null,CommentAdapterType.HEADER)); //占位头资源
        items.add(new ShowCommentItem(null,CommentAdapterType.POSITION));
        for(Comment c :comments){
            items.add(new ShowCommentItem(c,CommentAdapterType.ITEM));
        }

        if(comments == null || comments.size() < 10){
            canLoadMore = false;
            setFooterState(2, false);
        } else {
            canLoadMore = true;
        }

        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return items.size();
    }


    /**
     * A null count is formatted as "0".
     */
    public String formatCount(Integer count){
        return String.valueOf(count == null ? 0 : count);
    }


    /**
     * Fades in the annotation views for the visible rows, skipping each one that was shown within
     * the last 3000 ms.
     */
    public synchronized void showAnnotation() {

        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // Nothing is done during a smooth scroll; the idle callback calls this again once
        // scrolling settles.
        if(linearLayoutManager.isSmoothScrolling()){
            return;
        }

        int firstVisiblePosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
        int lastVisiblePosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();

        // When no row is fully visible, the partially visible bounds are used instead. The last
        // bound also falls back when it is 0.
        if (firstVisiblePosition < 0) {
            firstVisiblePosition = linearLayoutManager.findFirstVisibleItemPosition();
        }

        if (lastVisiblePosition <= 0) {
            lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();
        }

        // 位置要减１
        firstVisiblePosition = Math.max(0, firstVisiblePosition - 1);
        lastVisiblePosition = Math.max(0, lastVisiblePosition - 1);

        for (int i = firstVisiblePosition; i <= lastVisiblePosition; i++) {
            View absoluteLayout = recyclerView.findViewWithTag("al_" + i);
            if (absoluteLayout != null) {
                Long lastShowTime = annotationStates.get(i);
                long currentTimeMillis = System.currentTimeMillis();
                // Example: an index last shown at 10,000 ms is shown again at 13,001 ms, but not
                // at 12,500 ms.
                if (lastShowTime == null || currentTimeMillis - lastShowTime > 3000) {
                    absoluteLayout.setVisibility(View.VISIBLE);
                    absoluteLayout.startAnimation(showAnimation);
                    annotationStates.put(i, currentTimeMillis);
                }
            }
        }

    }

    /**
     * 接收第三方分享的回调事件<br>
     * @param event
     */
    public void onEventMainThread(ShareOutCallBackEvent event){
        // 只处理专题分享回调
        if(event.getContentType() != ShareOutCallBackEvent.SHOW
                || ThirdPlatformUtil.getTopic() == null
                || !activity.getClass().equals(app.getCurrentActivity().getClass()))
            return;

        switch (event.getState()) {
            case ShareOutCallBackEvent.SUCCESS://分享成功
                // Email and SMS shares give no success toast. Internal "norsanor_im" shares are not
                // reported to the server.
                if(!"email".equals(event.getThirdType()) && !"sms".equals(event.getThirdType()))
                    UIHelper.toastMessage(activity, R.string.share_success);
                // Reports the share channel for this show to topic/share. The pending topic is
                // cleared only when that request finishes, so for norsanor_im shares it stays set
                // after this event.
                if(!"norsanor_im".equals(event.getThirdType())){
                    Map<String,Object> map = new HashMap<>();
                    map.put("id",show.getId());
                    map.put("way",event.getThirdType());
                    HttpUtil.post("topic/share", map, String.class, new HttpDataCallback<String>() {

                        @Override
                        public void onSuccess(String data) {
                        }

                        @Override
                        public void onFailure(int error, String msg) {
                        }

                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onFinish() {
                            ThirdPlatformUtil.setTopic(null);
                        }
                    });
                }
                break;
            case ShareOutCallBackEvent.ERROR: //分享失败
                UIHelper.toastMessage(activity, R.string.share_fail);
                break;
            case ShareOutCallBackEvent.CANCEL: //分享取消
                UIHelper.toastMessage(activity, R.string.share_cancel);
                break;
        }
    }

    public void setInitDownloadPercent(float initDownloadPercent){
        this.initDownloadPercent = initDownloadPercent;
    }


    /**
     * Does nothing until a header holder has been created and has set showCell.
     */
    public void setShowCellOpeVisible(int visibility){

        if(showCell!=null){
            showCell.setUserBannerViewOpeVisible(visibility);
        }

    }

    /**
     * Requires a header holder to have been created first, because showCell is used without a null
     * check here.
     */
    public void setCommentPasterVisible(int visibility){
        showCell.setCommentPasterVisible(visibility);
    }


    /**
     * Kinds of entries in items; getViewType decides layouts from the position, not from this
     * type.
     */
    public static enum CommentAdapterType{
        HEADER,
        /**过渡元素：分割评论区与互动区(评论)*/
        POSITION,
        ITEM
    }


    //头资源
    private class CommentListHeaderViewHolder extends RecyclerView.ViewHolder {
        ShowCellLayout showCellLayout;
        /**
         * Besides finding the cell, the constructor sets the adapter's showCell and sends endorse
         * clicks to the cell's own setEndorse with this adapter's show. The type argument is not
         * read.
         */
        public CommentListHeaderViewHolder(View itemView,int type) {
            super(itemView);
            showCellLayout = (ShowCellLayout) itemView.findViewById(R.id.show_list_cell);
            showCell = showCellLayout;
            showCell.setOnEndroseListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCellLayout.setEndorse(show);
                }
            });
        }
    }

    /**
     * One entry of items: a comment paired with its entry kind; placeholder entries carry a null
     * comment.
     */
    private final class ShowCommentItem{
        private Comment comment;
        private ShowCommentListAdapter.CommentAdapterType type;
        private ShowCommentItem(Comment comment, ShowCommentListAdapter.CommentAdapterType type){
            this.comment = comment;
            this.type = type;
        }
    }

    /**
     * Holds the divider row's comment count text.
     */
    private class SplitViewHolder extends RecyclerView.ViewHolder{
        TextView commentCountTv;
        public SplitViewHolder(View itemView) {
            super(itemView);
            commentCountTv  = (TextView) itemView.findViewById(R.id.ada_cls_count);
        }
    }

    private class CommentItemViewHolder extends RecyclerView.ViewHolder{

        UserInfoBannerView userInfoView;
        PicturesHorizontalWithVideoLayout picLayout;
        AutoLinkTextView commentContent;
        TextView commentTime;
        View line;
        View item;
        LinearLayout commentLl;

        /**
         * Applies the shared picture width, the gray default image and the operation button style
         * once per holder, so binding only sets per-comment data.
         */
        public CommentItemViewHolder(View itemView) {
            super(itemView);
            this.item = itemView;
            userInfoView = (UserInfoBannerView) itemView.findViewById(R.id.item_headerView);
            picLayout = (PicturesHorizontalWithVideoLayout) itemView.findViewById(R.id.phl_gallery);
            commentContent = (AutoLinkTextView) itemView.findViewById(R.id.item_title);
            commentTime = (TextView) itemView.findViewById(R.id.item_time_tv);
            line = itemView.findViewById(R.id.line);
            commentLl = (LinearLayout)itemView.findViewById(R.id.item_pressed_layout);

            picLayout.setLayoutWidth(layoutWidth);
            picLayout.setDefaultImg(defaultImg);
            userInfoView.setOpeTextBackground(resources.getDrawable(R.drawable.selector_oval_white_bg));
            userInfoView.setOpeTextColor(resources.getColor(R.color.global_text_black_color));


            commentContent.setTextIsSelectable(false);
        }

    }

    public final  class OnDeleteCommentClick implements UserInfoBannerView.OperateListener {
        private Long commentId;
        /**
         * Captures the comment id at bind time. A click opens the delete confirmation with the
         * show id, that comment id and the adapter's constructor position, not the row position.
         */
        public OnDeleteCommentClick(Long commentId) {
            this.commentId = commentId;
        }

        @Override
        public void onOperate(View view, int type) {
            ShowUiHelper.showDeleteCommentTip(activity, show.getId(),commentId,position);
        }
    }

    private final  class OnReplyButtonClick implements UserInfoBannerView.OperateListener {
        private Comment comment;
        public OnReplyButtonClick(Comment comment){
            this.comment = comment;
        }
        @Override
        public void onOperate(View view, int type) {

            List<Photo> photos = show.getPhotos();
            String topicIcon = (photos!=null && photos.size()>0) ? photos.get(0).getImgUrl() : null;

            mInputDialog.setTitle("请输入回复内容");
            mInputDialog.show("", null);
            mInputDialog.setFromId((comment.getId()==null ? -1 : comment.getId().intValue()));
            People replyUser = comment.getUser();
            mInputDialog.setIsAllowNull(true).setHint("回复" + (replyUser == null ? "" : replyUser.getFinalName()) + ":");
        }
    }
}
