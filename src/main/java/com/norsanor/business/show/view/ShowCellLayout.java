/*
 * A list cell for one show post: it inflates widget_show_cell into itself, finds its child views,
 * and binds a Show through setShow, which fills the creator banner, media, tag text, praise
 * avatars, counts and click handlers. The media area comes from one of two ViewStubs chosen by
 * setInflateType. That call must come before binding a type 2 (photo) or type 4 (video) show,
 * because initData uses gallery or videoView directly. setActivity must also come first, or no
 * click handlers are registered. Praise toggles, follows and video or comment playback write their
 * state back into the Show and post EventBus events.
 */
package com.norsanor.business.show.view;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valvira.m.matchu.IApplication;
import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.bean.Comment;
import com.valvira.m.matchu.bean.CoverUri;
import com.valvira.m.matchu.bean.People;
import com.valvira.m.matchu.bean.Photo;
import com.valvira.m.matchu.bean.Tag;
import com.valvira.m.matchu.event.relation.AttentionChangeEvent;
import com.valvira.m.matchu.http.HttpData;
import com.valvira.m.matchu.http.HttpDataCallback;
import com.valvira.m.matchu.http.HttpDataListCallback;
import com.valvira.m.matchu.http.HttpUtil;
import com.valvira.m.matchu.util.AnimationUtils;
import com.valvira.m.matchu.util.Constants;
import com.valvira.m.matchu.util.DateUtil;
import com.valvira.m.matchu.util.DisplayUtil;
import com.valvira.m.matchu.util.photo.PhotoUIHelper;
import com.valvira.m.matchu.view.EllipsizingTextView;
import com.google.gson.reflect.TypeToken;
import com.norsanor.business.show.OnShowBottomMenuClicked;
import com.norsanor.business.show.ShowUiHelper;
import com.norsanor.business.show.activity.ShowCommentsListActivity;
import com.norsanor.business.show.adapter.ShowPhotoPagerAdapter;
import com.norsanor.business.show.bean.Paster;
import com.norsanor.business.show.bean.Show;
import com.norsanor.business.show.event.ShowOperateEvent;
import com.norsanor.business.userinfo.UserUIHelper;
import com.norsanor.component.ui.view.NorsanorPicHorizontalLayout;
import com.norsanor.component.ui.view.NorsanorProgressView;
import com.norsanor.component.ui.view.NorsanorVideoView;
import com.norsanor.component.ui.view.UserInfoBannerView;
import com.norsanor.sdk.task.Task;
import com.norsanor.sdk.utils.FileUtils;
import com.norsanor.sdk.utils.StringUtils;
import com.norsanor.sdk.video.VideoClient;
import com.meg7.widget.InputDialog;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.norsanor.component.ui.widget.SexAgeView;

/**
 * 秀秀列表item单元
 */
public class ShowCellLayout extends LinearLayout implements
        InputDialog.InputDialogListener {
    /**
     * Context given to the constructor; used for inflation, the photo adapter, toasts and
     * navigation.
     */
    private Context mContext;
    //更多操作按钮
    private LinearLayout moreLl;
    //分享面板
    private LinearLayout shareLl;
    //评论面板
    private LinearLayout commentLl;
    //赞面板
    private LinearLayout endorseLl;
    //    秀秀的评论面板
    private ShowPasterPanel commentPaster;
    //显示用户信息及 操作面板   关注或点击用户进详情的面板
    private UserInfoBannerView userBanner;
    //媒体区域，高度等于屏幕宽度
    private RelativeLayout mediaRl;
    //当用户的照片时，显示照片的viewstub
    private ViewStub galleryVs;
    /**
     * One flag covers both ViewStubs, so after either stub has been inflated, setInflateType
     * inflates neither stub again.
     */
    private boolean isInflated = false;
    /**
     * Read only by setLocationPosition; when true, both location views stay GONE whichever
     * position is chosen.
     */
    private boolean hideDistance = false;
    /**
     * Remembered so that showProgressBar can refuse to show the download bar on photo cells.
     */
    private InflateType inflateType;
    //是否点赞了，默认是没点后的
    private boolean hasEndorsed;
    //照片画廊
    private IGallery gallery;
    //视频的ViewStub
    private ViewStub videoVs;
    //当用户发表的视频时，显示的进度条
    private NorsanorProgressView downloadProgressView;
    //秀秀内容（标签及正文）
    private EllipsizingTextView contentTv;
    //显示赞列表的控件
    private NorsanorPicHorizontalLayout praiseUserList;
    //底部显示位置的控件
    private TextView locationTextBottom;
    //视频播放控件
    private NorsanorVideoView videoView;
    //中间显示位置的控件
    private RelativeLayout locationMiddleRl;
    //中间显示的城市
    private TextView locationMiddleTv;
    //中间显示的距离
    private TextView distanceMiddleTv;
    //首页列表对应的数据对象
    private Show show;
    //首页列表上item的位置
    private int position;
    //当前评论
    private Comment comment;
    /**
     * Page indicator over the gallery, such as "2/5"; left empty when there is only one photo.
     */
    private TextView pageNum;
    /**
     * Optional external callback, run only after a praise toggle succeeds, with the clicked view.
     */
    private View.OnClickListener onEndroseListener;
    //内置评论对话框
    private InputDialog mInputDialog;
    //播放图标
    private ImageView playIcon;
    //赞小的图标
    private ImageView endorseIv;
    //点赞用户列表
    private List<People> peopleList;

    //所属Activity
    private BaseActivity activity;
    private int tagId;
    //距离界面的位置底下
    public final static int LOCATION_POSITION_BOTTOM = 0;
    //距离界面的位置中间 靠顶部
    public final static int LOCATION_POSITION_MIDDLE = 1;
    /**
     * Guard against sending a second praise request while one is in flight; it is cleared on
     * success, failure and finish.
     */
    private boolean isSendingPraise;
    //操作监听器
    private OnOperateListener operateListener;
    /**
     * Bottom bar holding the operation buttons; setOperateVisible shows or removes it as a whole.
     */
    private RelativeLayout operateRl;
    //转发提示面板
    private LinearLayout show_relay;
    //转发提示文本
    private TextView show_relay_tv;
    //转发按钮
    private LinearLayout relay;

    /**
     * The comment and forward counters are GONE when the count is zero or negative, and show the
     * number otherwise.
     */
    private TextView commentCountTv;
    private TextView relayCountTv;
    /**
     * Each constructor inflates the layout with attachToRoot set to true, so this LinearLayout is
     * the parent of the cell views, and then calls init.
     */
    public ShowCellLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.widget_show_cell, this, true);
        init();
    }

    public ShowCellLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.widget_show_cell, this, true);
        init();
    }

    public ShowCellLayout(Context context) {
        super(context);
        mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.widget_show_cell, this, true);
        init();
    }

    /**
     * initView must run first because initData uses the found views. At construction show is still
     * null, so initData does nothing until setShow is called.
     */
    private void init() {
        initView();
        initData();
    }

    /**
     * Looks up every child view once. The ViewStubs stay uninflated until setInflateType.
     */
    private void initView() {
        show_relay = (LinearLayout) findViewById(R.id.show_relay);
        show_relay_tv = (TextView) findViewById(R.id.show_relay_tv);

        userBanner = (UserInfoBannerView) findViewById(R.id.show_cell_user_banner);
        mediaRl = (RelativeLayout) findViewById(R.id.show_cell_media_rl);
        commentPaster = (ShowPasterPanel) findViewById(R.id.show_cell_paster);
        relay = (LinearLayout) findViewById(R.id.show_cell_relay);
        commentLl = (LinearLayout) findViewById(R.id.show_cell_comment);
        endorseLl = (LinearLayout) findViewById(R.id.show_cell_endorse);
        moreLl = (LinearLayout) findViewById(R.id.show_cell_more_ope);
        galleryVs = (ViewStub) findViewById(R.id.show_cell_gallery_vs);
        videoVs = (ViewStub) findViewById(R.id.show_cell_video_vs);

        downloadProgressView = (NorsanorProgressView) findViewById(R.id.show_cell_progress_bar);

        //秀秀内容（标签及正文）
        contentTv = (EllipsizingTextView) findViewById(R.id.show_cell_content);
        //显示赞列表的控件
        praiseUserList = (NorsanorPicHorizontalLayout) findViewById(R.id.show_cell_praise_list);
        //底部显示位置的控件
        locationTextBottom = (TextView) findViewById(R.id.show_cell_location_bottom);
        playIcon = (ImageView) findViewById(R.id.show_cell_play_icon);
        endorseIv = (ImageView) findViewById(R.id.show_cell_endorse_iv);
        pageNum = (TextView) findViewById(R.id.show_cell_page_num);
        operateRl = (RelativeLayout) findViewById(R.id.show_cell_operate_rl);
        locationMiddleRl = ((RelativeLayout) findViewById(R.id.show_cell_location_middle_rl));
        locationMiddleTv = (TextView) findViewById(R.id.show_cell_location_middle_city);
        distanceMiddleTv = (TextView) findViewById(R.id.show_cell_location_middle_distance);
        // One reply dialog per cell, created with an empty title; this cell is its listener, so
        // onComplete receives the typed reply.
        mInputDialog = new InputDialog(getContext(), "");
        mInputDialog.setListener(this);
        // Makes the media area square to the screen width, e.g. a 1080 px wide screen gives a 1080
        // px tall media area.
        mediaRl.getLayoutParams().height = DisplayUtil.getScreenWidth();

        commentCountTv = (TextView) findViewById(R.id.show_cell_comment_count);
        relayCountTv = (TextView) findViewById(R.id.show_cell_relay_count);
    }

    /**
     * 设置 为照片或者为视频
     *
     * @param inflateType
     */
    public void setInflateType(InflateType inflateType) {
        // The inflate listener is attached before inflate() so that it runs when the stub is
        // replaced; it is what assigns gallery or videoView.
        this.inflateType = inflateType;
        switch (inflateType) {
            case PHOTO:
                galleryVs.setOnInflateListener(new ViewStub.OnInflateListener() {

                    @Override
                    public void onInflate(ViewStub stub, View inflated) {
                        // The adapter set here is cast back to ShowPhotoPagerAdapter by initData
                        // and by the gallery listeners.
                        gallery = (IGallery) inflated.findViewById(R.id.gl_photo);
                        gallery.setAdapter(new ShowPhotoPagerAdapter(mContext, gallery));
                        isInflated = true;
                    }
                });
                // A ViewStub can be inflated only once; a second inflate() throws
                // IllegalStateException because the stub is no longer in the hierarchy.
                if (!isInflated) {
                    galleryVs.inflate();
                }
                break;
            case VIDEO:
                videoVs.setOnInflateListener(new ViewStub.OnInflateListener() {

                    @Override
                    public void onInflate(ViewStub stub, View inflated) {
                        videoView = (NorsanorVideoView) inflated.findViewById(R.id.vv_adapter_show);
                        // The video view's own cover play button is hidden because the cell's
                        // playIcon is used instead.
                        videoView.setCoverPlayVisible(false);
                        videoView.setOnVideoOperateListener(new NorsanorVideoView.OnVideoOperateListener() {
                            @Override
                            public void onDownloadStart() {
                                if (show != null) {
                                    show.setIsDownloadingVideo(true);
                                }
                            }

                            @Override
                            public void onDownloadFinish() {
                                if (show != null) {
                                    show.setIsDownloadingVideo(false);
                                }
                            }

                            @Override
                            public void onVideoDownloadFail() {
                                // The play icon comes back on failure and on stop so the user can
                                // tap to retry or replay.
                                playIcon.setVisibility(View.VISIBLE);
                                if (show != null) {
                                    show.setIsDownloadingVideo(false);
                                }
                            }

                            @Override
                            public void onVideoStop() {
                                playIcon.setVisibility(View.VISIBLE);
                            }
                        });
                        isInflated = true;
                    }
                });
                // The play icon is shown on every switch to video, even when the stub is already
                // inflated.
                playIcon.setVisibility(View.VISIBLE);
                if (!isInflated) {
                    videoVs.inflate();
                }
                break;
            default:
        }
    }

    /**
     * 刷新并播放秀的评论信息
     *
     * @param showId
     */
    public void refreshAndPlayComment(long showId) {
        // Requires show to be set; it marks the comments as displayed after asking the paster
        // panel to reload them for showId.
        commentPaster.refreshComments(showId);
        show.setIsDisplayComment(true);
    }

    /**
     * Binds the current show to the views; it does nothing when show or its creator is null.
     */
    private void initData() {
        if (show != null) {
            People creator = show.getCreator();
            if (creator != null) {
                userBanner.setUserSexMode(SexAgeView.SEX_AGE_MODE_ICON);
                userBanner.setUserInfo(creator, 0);
                try {
                    // createTime is parsed with wholeFormat and reformatted for the list. Any
                    // exception, such as a parse failure or a null time, is swallowed and leaves
                    // the banner's location text unchanged.
                    String timeStr = DateUtil.formatTime4ListPage(DateUtil.wholeFormat.parse(show.getCreateTime()));
                    String locStr = show.getLocation();
                    // Both an empty location and the literal text "null" are skipped, so only a
                    // real location is appended after the time.
                    if (!"null".equals(locStr) && !TextUtils.isEmpty(locStr))
                        timeStr = timeStr + " " + show.getLocation();
                    userBanner.setLocationStr(timeStr);
                } catch (Exception e) {
                }
                // This checks the peopleList field, which only setEndorse or a praise response
                // fills, not the show's own praised users.
                if (peopleList == null || peopleList.size() == 0) {
                    praiseUserList.setVisibility(View.GONE);
                } else {
                    //用户最赞内容图片
                    final List<String> urls = StringUtils.getPeopleImgs(peopleList);
                    praiseUserList.setVisibility(View.VISIBLE);
                    // Posted with a 100 ms delay on the avatar row's message queue, so the update
                    // runs later on the UI thread.
                    praiseUserList.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            praiseUserList.updateImgs(urls, show.getPraiseNum());
                        }
                    }, 100);
                }
                // Type 2 is a photo show; gallery is non-null only if setInflateType(PHOTO) ran
                // earlier.
                if (show.getType() == 2) {
                    gallery.setOnItemLongClickListener(new OnGalleryLongClick());
                    ShowPhotoPagerAdapter photoAdapter = (ShowPhotoPagerAdapter) gallery.getAdapter();
                    photoAdapter.setShow(show);
                    List<Photo> photos = show.getPhotos();
                    photoAdapter.setData(photos);
                    // The gallery page is restored from the Show, so a recycled cell reopens on
                    // the page last viewed. For example, position 1 with 3 photos shows "2/3".
                    int galleryPosition = show.getGalleryPosition();
                    gallery.setSelection(galleryPosition);
                    if (photos != null && photos.size() > 1) {
                        pageNum.setText(galleryPosition + 1 + "/" + photos.size());
                    } else {
                        pageNum.setText("");
                    }
                    // These listeners capture the show and list position at bind time, so they
                    // must be replaced on every bind.
                    gallery.setOnItemSelectedListener(new OnGalleryItemSelected(show, position));
                    gallery.setOnItemClickListener(new OnImgClick(show, position));
                } else if (show.getType() == 4) {
                    Photo face = show.getFacePhoto();
                    if (face != null) {
                        videoView.setVideoFaceUrl(face.getImgUrl());
                    }
                    videoView.setVideoUrl(show.getCoverLink());
                    videoView.setVideoPlayModel(NorsanorVideoView.VIDEO_PLAY_MODEL_NET);
                    //播放监听点击
                    playIcon.setOnClickListener(new VideoPlayClickListener());
                    videoView.setOnClickListener(new VideoPlayClickListener());
                    // On a playback error the player is reset and the cached file is deleted. The
                    // file is the download directory plus the file name taken from the cover link.
                    // Returning true marks the error as handled, so MediaPlayer does not go on to
                    // call its completion listener.
                    videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                        @Override
                        public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                            mediaPlayer.reset();
                            //播放出错时删除已下载的视频文件
                            FileUtils.deleteFileByPath(FileUtils.getVideoDownloadPath() + File.separator + StringUtils.getFileNameInPath(show.getCoverLink()));
                            return true;
                        }
                    });
                    // Restores the progress bar when a download started under an earlier bind is
                    // still running.
                    if (show.isDownloadingVideo()) {
                        showProgressBar();
                    }
                }
                List<Tag> actTags = null;
                String actTitle = "";
                //显示标签
                if ("1".equals(show.getActType() + "") && show.getPublicAction() != null) {
                    actTags = show.getPublicAction().getTags();
                    actTitle = show.getPublicAction().getTitle();
                } else if ("2".equals(show.getActType() + "") && show.getMicroAction() != null) {
                    actTags = show.getMicroAction().getTags();
                    actTitle = show.getMicroAction().getTitle();
                }
                // Tags and title are cleared explicitly when empty, so a recycled cell does not
                // keep the previous show's action tags.
                if (actTags != null && !actTags.isEmpty()) {
                    contentTv.setActTags(actTags);
                    contentTv.setActTitle(actTitle);
                } else {
                    contentTv.setActTags(null);
                    contentTv.setActTitle("");
                }
                contentTv.setDispatcherActivity(activity);
                List<Tag> tags = show.getTags();
                contentTv.setShowTags(tags);
                contentTv.setShowContent(show.getContent());
                contentTv.setActType(show.getActType() + "");
                contentTv.setActId(show.getActId());

                // Builds a "#tag#tag#" prefix and records its length. For example, tags "a" and
                // "bc" give "#a#bc#", a tag length of 6 and the text "#a#bc#hello " for the
                // content "hello". With no tags the tag length is -1.
                String content = "";
                if (tags != null && tags.size() > 0) {
                    for (int i = 0; i < tags.size(); i++) {
                        if (i == 0) {
                            content += "#";
                        }
                        content = content + tags.get(i).getName() + "#";
                    }
                    int index = content.length();
                    contentTv.setTagLength(index);
                    content += show.getContent() + " ";
                    contentTv.setMovementMethod(LinkMovementMethod.getInstance());
                    contentTv.setText(content);
                } else {
                    contentTv.setTagLength(-1);
                    contentTv.setMovementMethod(LinkMovementMethod.getInstance());
                    contentTv.setText(show.getContent());
                }
                contentTv.setText("");
                // A tap on the text opens the same comment flow as the comment button.
                contentTv.setOnClickListener(new OnShowBottomMenuClicked.OnCommentClick(activity, show, 1, position));
                //显示点赞用户
                final List<People> peopleList = show.getPraisedUsers();
                final List<String> urls = StringUtils.getPeopleImgs(peopleList);
                // After 200 ms the avatar row gets the image URLs and a count label, which is
                // empty for zero praises and the number otherwise.
                postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        praiseUserList.setImgs(urls);
                        praiseUserList.setText(show.getPraiseNum() == 0 ? "" : show.getPraiseNum() + "");
                        if (peopleList == null || peopleList.size() == 0) {
                            praiseUserList.setVisibility(View.VISIBLE);
                        } else {
                            praiseUserList.setVisibility(View.VISIBLE);
                        }
                    }
                }, 200);
                praiseUserList.setOnPictureClickListener(new NorsanorPicHorizontalLayout.OnPictureClickListener() {
                    @Override
                    public void onPictureClick(View v, int position) {
                        // Here position is the tapped avatar's index, not the cell position. It is
                        // looked up in the show's praised users at tap time.
                        UserUIHelper.goUserHome(show.getPraisedUsers().get(position).getId(), mContext);
                    }
                });
                // The avatar row's "more" button acts as the praise toggle, through the same
                // handler as endorseLl.
                praiseUserList.setOnMoreClickListener(new OnEndroseClick());
                //点赞状态
                hasEndorsed = show.getHasPraised() == null ? false : show.getHasPraised();
                if (hasEndorsed) {
                    praiseUserList.setMoreDrawableRes(R.mipmap.comm_endorse);
                } else {
                    praiseUserList.setMoreDrawableRes(R.mipmap.comm_unendorse);
                }
                // From here on endorseIv points to the avatar row's more icon, so setPraisePeople
                // and the heartbeat animation act on that icon.
                endorseIv = praiseUserList.getMoreIv();
                commentPaster.setShow(show);
                commentPaster.setEndModel(ShowPasterPanel.CommentEndModel.LOOPER);
                // Comment and forward counts: for example, 0 hides the counter and 12 shows "12".
                if (show.getCommentCount() <= 0) {
                    commentCountTv.setVisibility(GONE);
                } else {
                    commentCountTv.setVisibility(VISIBLE);
                    commentCountTv.setText(show.getCommentCount() + "");
                }
                if (show.getForwardNum() <= 0) {
                    relayCountTv.setVisibility(GONE);
                } else {
                    relayCountTv.setVisibility(VISIBLE);
                    relayCountTv.setText(show.getForwardNum() + "");
                }

                // Runs after binding so the listeners capture the current show and position.
                registListener();
            }
        }
    }

    public void setContentNull() {
        commentPaster.setContentNull();
    }

    /**
     * 注册事件
     */
    private void registListener() {
        // Without an activity no listeners are set, because the handlers need it for loading
        // dialogs, navigation and messages.
        if (activity != null) {
            //默认註冊行爲
            endorseLl.setOnClickListener(new OnEndroseClick());
            moreLl.setOnClickListener(new OnShowBottomMenuClicked.OnMoreClick(activity, show, false, position));
            relay.setOnClickListener(new OnShowBottomMenuClicked.onRelayClick(activity, show, position));
            //userBanner註冊事件
            userBanner.setOnOperateListener(new UserInfoBannerView.OperateListener() {

                @Override
                public void onOperate(View v, int type) {
                    // Whatever the operate type, this sends a follow request for the creator. A
                    // failure is ignored and leaves the relation state unchanged.
                    HttpData.focusUser("user/follow", show.getCreator().getId() + "", 0, new HttpDataCallback<String>() {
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
                            //关注
                            show.getCreator().setRelationState(Constants.RelationStateType.FOCUS);
                            //发布关注事件
                            EventBus.getDefault().post(new AttentionChangeEvent(true, show.getCreator()));
                        }

                        @Override
                        public void onFailure(int errorNo, String strMsg) {
                        }
                    });
                }
            });
            commentPaster.setOnPasterClickListener(new OnPasterClick(show, position));
            // The paster panel is shown when it refreshes, and is hidden and reset when its
            // playback stops.
            commentPaster.setOnCommentEndListener(new ShowPasterPanel.OnCommentPlayListener() {

                @Override
                public void onStart() {
                }

                @Override
                public void onRefresh() {
                    commentPaster.setVisibility(VISIBLE);
                }

                @Override
                public void onStop() {
                    commentPaster.setVisibility(GONE);
                    commentPaster.reset();
                }
            });
            commentLl.setOnClickListener(new OnShowBottomMenuClicked.OnCommentClick(activity, show, 1, position));
        }

    }

    /**
     * 获取赞列表
     *
     * @return NorsanorPicHorizontalLayout
     */
    public NorsanorPicHorizontalLayout getPraiseUserList() {
        return praiseUserList;
    }

    public NorsanorVideoView getVideoView() {
        return videoView;
    }

    @Override
    public void onComplete(int id, String content) {
        VideoClient.stopPlay();
        String sendText = mInputDialog.getContent();
        ShowUiHelper.comment(activity, show, id == -1 ? null : id + 0l, position, sendText);
    }

    @Override
    public void onCancel(int id) {
    }

    /**
     * 设置show对象并刷新显示
     *
     * @param show
     */
    public void setShow(Show show, int position) {
        // Replaces the bound show and list position, then rebinds every view and listener through
        // initData.
        this.show = show;
        this.position = position;
        initData();
    }

    /**
     * @param isRelayShow 是否为转发的秀秀
     * @param show        秀秀
     */
    public void setRelayShow(boolean isRelayShow, Show show) {
        // A null show leaves the forward banner untouched. For a forwarded show, getForwardUser()
        // and its nickname must be non-null.
        if (show != null) {
            if (isRelayShow) {
                show_relay.setVisibility(View.VISIBLE);
                showRelayShow(show);
            } else {
                show_relay.setVisibility(View.GONE);
            }
        }


    }

    //设置转发者昵称及转发提示文本
    private void showRelayShow(Show show) {
        final String forwardUserName = show.getForwardUser().getNickname();
        SpannableStringBuilder sb = new SpannableStringBuilder(forwardUserName);
        // The nickname becomes a red, non-underlined link to that user's home page. For example,
        // "Ann" gets a span from 0 to 3, and the suffix appended afterwards stays outside it.
        // INCLUSIVE_EXCLUSIVE means text added at the start would join the span, while text added
        // at the end would not.
        sb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                UserUIHelper.goUserHomeByNickName(forwardUserName, activity);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.RED);
                ds.setUnderlineText(false);
            }
        }, 0, forwardUserName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        sb.append("转发了这条晒晒！");
        show_relay_tv.setMovementMethod(LinkMovementMethod.getInstance()); // 否则不能够点击
        show_relay_tv.setText(sb);

    }

    /**
     * 声明用于判断何种资源(照片或视频)
     */
    public enum InflateType {
        /**
         * Selects which ViewStub setInflateType inflates.
         */
        PHOTO, VIDEO
    }

    /**
     * 停止播放视频
     */
    public void stopPlayVideo() {
        // Stops the shared VideoClient and clears the show's playing flag. It requires a bound
        // show and an inflated video view.
        VideoClient.stop();
        show.setIsPlayingVideo(false);
        videoView.stopPlay(false);
        playIcon.setVisibility(VISIBLE);
        downloadProgressView.setVisibility(GONE);
    }

    /**
     * 播放视频
     *
     * @param videoView
     */
    public void startPlayVideo(NorsanorVideoView videoView) {
        // Plays the view passed in, not necessarily this cell's own videoView, while the icon and
        // flags updated are this cell's.
        VideoClient.play(videoView);
        show.setIsPlayingVideo(true);
        playIcon.setVisibility(INVISIBLE);
        downloadProgressView.setVisibility(GONE);
    }

    /**
     * 停止播放评论并隐藏
     */
    public void stopPlayComment() {
        // Stops and hides the paster panel; hidePlayComment below does exactly the same.
        commentPaster.stopPlay();
        commentPaster.setVisibility(GONE);
    }

    /**
     * 停止播放评论并隐藏
     */
    public void hidePlayComment() {
        commentPaster.stopPlay();
        commentPaster.setVisibility(GONE);
    }

    /**
     * 播放评论音
     */
    public void startPlayComment(Map<String, Show> map) {
        // The map holds per-show play state under the key "isCommentPlaying" plus the topic index
        // id, so id 7 looks up "isCommentPlaying7". If the stored show is playing, comments are
        // resumed, or made invisible when there are none. If it is not playing, they are stopped.
        // With no entry, comments play whenever the show has any.
        if (map != null && map.containsKey("isCommentPlaying" + show.getTopicIndexId())) {
            Show s = map.get("isCommentPlaying" + show.getTopicIndexId());
            if (s.isPlayingComment()) {
                show.setIsDisplayComment(true);
                commentPaster.setVisibility(VISIBLE);
                commentPaster.startPlay();

                if (show.getComments() == null || show.getComments().size() == 0) {
                    commentPaster.setVisibility(INVISIBLE);
                } else {
                    commentPaster.setVisibility(VISIBLE);
                    commentPaster.startPlay();
                }
            } else {
                show.setIsDisplayComment(false);
                commentPaster.setVisibility(INVISIBLE);
                commentPaster.stopPlay();
            }
        } else {
            if (show.getComments() == null || show.getComments().size() == 0) {
                commentPaster.setVisibility(INVISIBLE);
            } else {
                commentPaster.setVisibility(VISIBLE);
                commentPaster.startPlay();
            }
        }
    }

    /**
     * Pauses the paster panel's comment playback.
     */
    public void pauseCommentPlay() {
        commentPaster.pauseCommentPlay();
    }


    /**
     * Host callbacks. onVideoViewClicked gets type 0 when a tap stops playback and 1 when it
     * starts playback.
     */
    public interface OnOperateListener {
        public void onUserBannerOpeClicked(ShowCellLayout showcell, int type);

        public void onVideoViewClicked(ShowCellLayout showCellLayout, int type);
    }

    public void setOnOperateListener(OnOperateListener operateListener) {
        this.operateListener = operateListener;
    }

    public void setOperateVisible(boolean visible) {
        // Shows or removes the whole operation bar; GONE also frees its space in the layout.
        if (visible)
            operateRl.setVisibility(VISIBLE);
        else
            operateRl.setVisibility(GONE);
    }

    /**
     * When visible, any true entry in display makes the comment button INVISIBLE. False entries do
     * not restore it. For example, (true, false, true) hides it.
     */
    public void setOperateVisible(boolean visible, boolean... display) {
        if (visible) {
            operateRl.setVisibility(VISIBLE);
            if (display != null) {
                for (int i = 0; i < display.length; i++) {
                    if (display[i]) {
                        commentLl.setVisibility(View.INVISIBLE);
                    }
                }
            }
        } else
            operateRl.setVisibility(GONE);
    }

    //设置用户信息栏操作按钮的显示
    public void setUserBannerViewOpeVisible(int visible) {
        // The value 0 (View.VISIBLE) shows the banner's operate button; any other value hides it.
        if (visible == 0) userBanner.setOperateViewVisible();
        else userBanner.setOperateGone();
    }

    /**
     * 设置展示距离的显示位置
     *
     * @param position
     */
    public void setLocationPosition(int position) {
        // Chooses between the bottom text and the middle city/distance block; hideDistance removes
        // both. Other values change nothing.
        switch (position) {
            case LOCATION_POSITION_BOTTOM:
                if (!hideDistance)
                    locationTextBottom.setVisibility(VISIBLE);
                else
                    locationTextBottom.setVisibility(GONE);
                locationMiddleRl.setVisibility(GONE);
                break;
            case LOCATION_POSITION_MIDDLE:
                locationTextBottom.setVisibility(GONE);
                if (!hideDistance)
                    locationMiddleRl.setVisibility(VISIBLE);
                else
                    locationMiddleRl.setVisibility(GONE);
                break;
            default:
                break;
        }
    }

    /**
     * 获取show对象
     *
     * @return Show
     */
    public Show getShow() {
        return show;
    }

    /**
     * Needed before setShow, since registListener skips all listeners when the activity is null.
     */
    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }


    public void setPasterVisible(boolean visible) {
        // Shows the comment paster panel or removes it entirely (GONE).
        if (visible)
            commentPaster.setVisibility(View.VISIBLE);
        else
            commentPaster.setVisibility(View.GONE);

    }

    /**
     * 同步面板按钮
     */
    public void asyncPanelButton() {
        // Marks comments as displayed and replays them through the branch with no saved state,
        // which plays only when comments exist.
        show.setIsDisplayComment(true);
        startPlayComment(null);
    }

    /**
     * 设置展示赞列表
     *
     * @param count 赞个数
     */
    public void setPraisePeople(boolean isPraise, final List<People> praisePeople, final int count) {
        // The heart icon follows isPraise. The avatars update after 100 ms with the given total
        // count; an empty or null list hides the row.
        if (isPraise) {
            endorseIv.setImageResource(R.mipmap.comm_endorse);
        } else {
            endorseIv.setImageResource(R.mipmap.comm_unendorse);
        }
        if (praisePeople == null || praisePeople.size() == 0) {
            praiseUserList.setVisibility(View.GONE);
        } else {
            if (praiseUserList != null) {
                final List<String> urls = StringUtils.getPeopleImgs(praisePeople);
                praiseUserList.setVisibility(View.VISIBLE);
                praiseUserList.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        praiseUserList.updateImgs(urls, count);
                    }
                }, 100);
            }
        }

    }

    /**
     * 显示视频下载进度条
     */
    public void showProgressBar() {
        // Photo cells never show the download bar. A cell whose type was never set still shows it.
        if (inflateType == InflateType.PHOTO) return;
        playIcon.setVisibility(GONE);
        downloadProgressView.setVisibility(View.VISIBLE);
    }

    //设置评论面板显示隐藏
    public void setCommentPasterVisible(int visible) {

        // Only 0 (View.VISIBLE) and 8 (View.GONE) are handled; any other value, such as 4 for
        // INVISIBLE, is ignored.
        if (visible == 0) {
            commentPaster.setVisibility(VISIBLE);
        } else if (visible == 8) {
            commentPaster.setVisibility(GONE);
        }
    }

    //设置内容的最大行数
    public void setMaxContentTextLine(int lineNum) {
        // The content view is looked up in initView, so the null check only matters before it is
        // found.
        if (contentTv != null) {
            contentTv.setMaxLines(lineNum);
        }
    }

    /**
     * 设置赞列表
     */
    public void setEndorse(Show show) {
        // Refreshes praise state from the show and stores its praised users in the peopleList
        // field that initData reads. The row stays visible either way; an empty list is drawn with
        // a count of 0.
        if (show != null) {
            //用户最赞内容图片
            final List<String> urls;
            //总赞数量
            final int praiseNum;
            hasEndorsed = show.getHasPraised() == null ? false : show.getHasPraised();
            praiseNum = show.getPraiseNum();
            if (hasEndorsed) {
                praiseUserList.setMoreDrawableRes(R.mipmap.comm_endorse);
            } else {
                praiseUserList.setMoreDrawableRes(R.mipmap.comm_unendorse);
            }

            peopleList = show.getPraisedUsers();
            if ((peopleList == null || peopleList.size() == 0)) {
                urls = StringUtils.getPeopleImgs(peopleList);
                praiseUserList.setVisibility(View.VISIBLE);
                praiseUserList.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        praiseUserList.updateImgs(urls, 0);
                    }
                }, 100);
            } else {
                urls = StringUtils.getPeopleImgs(peopleList);
                praiseUserList.setVisibility(View.VISIBLE);
                praiseUserList.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        praiseUserList.updateImgs(urls, praiseNum);
                    }
                }, 100);
            }
        }
    }

    /**
     * 照片上的点击监听
     */
    public final class OnImgClick implements AdapterView.OnItemClickListener {
        private Show show;
        private int showPosition;

        public OnImgClick(Show show, int showPosition) {
            this.show = show;
            this.showPosition = showPosition;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            IGallery pGallery = (IGallery) parent;
            ShowPhotoPagerAdapter adapter = (ShowPhotoPagerAdapter) pGallery.getAdapter();
            // Only the tapped photo is passed to the browser, as a one-item network list opened at
            // index 0.
            Photo photo = adapter.getPhotos().get(position);
            List<CoverUri> photoListTmp = new ArrayList<>();
            CoverUri uri = new CoverUri();
            uri.setNetwork(true);
            uri.setNetUri(photo.getImgUrl());
            uri.setUri(photo.getImgUrl());
            photoListTmp.add(uri);
            PhotoUIHelper.showBrowsePhoto(mContext, photoListTmp, 0, true, false);
        }

    }

    /**
     * 照片切换时记录位置并更新页码
     */
    private final class OnGalleryItemSelected implements AdapterView.OnItemSelectedListener {
        private final Show bean;
        private int parentPosition;

        private OnGalleryItemSelected(Show bean, int parentPosition) {
            this.bean = bean;
            this.parentPosition = parentPosition;
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view,
                                   int position, long id) {
            // The page is stored in the Show so that a rebind restores it. The counter is
            // rewritten only when there is more than one page, e.g. page index 2 of 4 gives "3/4".
            bean.setGalleryPosition(position);
            ShowPhotoPagerAdapter adapter = (ShowPhotoPagerAdapter) parent.getAdapter();
            adapter.showNote();
            if (pageNum != null && adapter.getCount() > 1)
                pageNum.setText((position + 1) + "/" + adapter.getCount());
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    private class VideoPlayClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // A tap while playing stops playback. A tap while the download task is running only
            // shows a toast. Any other tap attaches the progress bar and starts playback through
            // VideoClient.
            Task task = videoView.getDownloadTask();
            if (videoView.getPlayStatus() == NorsanorVideoView.VideoPlayStatus.PLAYING) {
                if (operateListener != null) {
                    operateListener.onVideoViewClicked(ShowCellLayout.this, 0);
                }
                VideoClient.stopPlay();
                show.setIsPlayingVideo(false);
                playIcon.setVisibility(VISIBLE);
            } else if (null != task && task.getState() == Task.TaskState.RUNNING) {
                Toast.makeText(mContext, "视频还未下载完成", Toast.LENGTH_SHORT).show();
            } else {
                if (operateListener != null) {
                    operateListener.onVideoViewClicked(ShowCellLayout.this, 1);
                }
                // The progress view must be attached before play so that a download started by
                // VideoClient can report progress into it.
                videoView.setProgressView(downloadProgressView);
                VideoClient.play(videoView);
                show.setIsPlayingVideo(true);
                playIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 照片长按监听，打开大图浏览
     */
    public final class OnGalleryLongClick implements AdapterView.OnItemLongClickListener {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // Same as a tap: opens the pressed photo alone in the browser. Returning true consumes
            // the long press so no click follows.
            IGallery pGallery = (IGallery) parent;
            ShowPhotoPagerAdapter adapter = (ShowPhotoPagerAdapter) pGallery.getAdapter();
            Photo photo = adapter.getPhotos().get(position);
            List<CoverUri> photoListTmp = new ArrayList<>();
            CoverUri uri = new CoverUri();
            uri.setNetwork(true);
            uri.setNetUri(photo.getImgUrl());
            uri.setUri(photo.getImgUrl());
            photoListTmp.add(uri);
            PhotoUIHelper.showBrowsePhoto(mContext, photoListTmp, 0, true, false);
            return true;
        }
    }

    /**
     * 评论贴纸点击：自己的评论进入评论列表，否则弹出回复框
     */
    final class OnPasterClick implements ShowPasterPanel.OnPasterClickListener {
        private Show show;
        private int position;

        private OnPasterClick(Show show, int position) {
            this.show = show;
            this.position = position;
        }

        @Override
        public void onPasterClick(Paster paster) {
            // The show's current comment is remembered in the cell's comment field.
            comment = show.getCurrentComment();
            //如果回复自己
            if (IApplication.getInstance().getLoginUser().getId().equals(paster.getCommentPeopleId())) {
                if (activity instanceof ShowCommentsListActivity) {
                    activity.showText("不能回复自己的评论");
                } else {
                    show.setIsPlayingVideo(false);
                    ShowUiHelper.goShowCommentsList(activity, show, 1, position, null);
                }
            } else {
                mInputDialog.setTitle("请输入回复内容");
                mInputDialog.show("", null);
                // A missing reply id is stored as -1, which onComplete turns back into a null
                // reply target.
                mInputDialog.setFromId(paster.getReplyCommentId() == null ? -1 : paster.getReplyCommentId().intValue());
                mInputDialog.setIsAllowNull(true).setHint("回复" + paster.getReplyPeopleName() + ":");
            }
        }
    }

    /**
     * 声明用于获取用户对秀秀点赞事件
     */
    private final class OnEndroseClick implements OnClickListener, NorsanorPicHorizontalLayout.OnMoreClickListener {
        @Override
        public void onMoreClick(View v) {
            onClick(v);
        }

        @Override
        public void onClick(final View v) {
            // Only one request at a time. The flag is set before the call and cleared on success,
            // failure and finish.
            if (!isSendingPraise) {
                isSendingPraise = true;
                // The request type comes from the current state. For example, a praised show sends
                // type 2 to remove the praise, and an unpraised one sends type 1 to add it.
                boolean preHasPraised = show.getHasPraised() == null ? false : show.getHasPraised();//赞还是取消赞
                int type = preHasPraised ? 2 : 1;
                Map<String, Object> map = new HashMap<>();
                map.put("id", show.getId());
                map.put("type", type);
                HttpUtil.post4List("topic/operate", map, new TypeToken<List<People>>() {
                }, new HttpDataListCallback<People>() {
                    @Override
                    public void onSuccess(int count, List<People> data) {
                        // The server's praiser list and count replace the local ones. The new
                        // praise flag is the opposite of the state read before the request.
                        peopleList = data;
                        show.setHasPraised(!preHasPraised);
                        show.setPraisedUsers(data);
                        show.setPraiseNum(count);
                        AnimationUtils.playHeartbeatAnimation(endorseIv);
                        ShowOperateEvent event = new ShowOperateEvent(ShowOperateEvent.ShowForType.FOR_MAIN);
                        // The event carries PRAISE or UNPRAISE by the new state, together with the
                        // show, the praisers, the count and the cell position, so that other lists
                        // can sync.
                        if (show.getHasPraised()) {
                            event.setType(ShowOperateEvent.ShowOperateType.PRAISE);
                            event.setShow(show);
                            event.setPeopleList(data);
                            event.setPraiseNum(count);
                            event.setPosition(position);
                            EventBus.getDefault().post(event);
                        } else {
                            event.setType(ShowOperateEvent.ShowOperateType.UNPRAISE);
                            event.setShow(show);
                            event.setPeopleList(data);
                            event.setPraiseNum(count);
                            event.setPosition(position);
                            EventBus.getDefault().post(event);
                        }
                        isSendingPraise = false;
                        if (onEndroseListener != null) {
                            onEndroseListener.onClick(v);
                        }
                    }

                    @Override
                    public void onFailure(int errorNo, String strMsg) {
                        isSendingPraise = false;
                        // On failure the show's praise state is left unchanged, and the server
                        // message is shown through the activity.
                        activity.showText(strMsg);
                    }

                    @Override
                    public void onStart() {
                        // The Show's praising flag lasts from request start to finish, so other
                        // code reading it can see a request in progress.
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
        }

    }

    public UserInfoBannerView getUserBanner() {
        return userBanner;
    }

    public View.OnClickListener getOnEndroseListener() {
        return onEndroseListener;
    }

    public void setOnEndroseListener(View.OnClickListener onEndroseListener) {
        this.onEndroseListener = onEndroseListener;
    }

}
