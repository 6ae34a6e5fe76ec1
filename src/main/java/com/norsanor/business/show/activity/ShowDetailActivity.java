/*
 * Shows one topic (a Show) full screen: a square photo pager centred vertically, a description
 * panel below it, and a header with praise, comment and share counters plus a menu of edit,
 * delete, report and collect actions. The Show comes from the launching intent or, when absent, is
 * fetched by id in onLoad, and initData then fills the views; initData also runs again after an
 * edit. Most state changes travel over the EventBus (praise results, deletes, edits, collections,
 * comments, share callbacks) and are applied to the shared show field and the counters, which
 * finish hands back as the activity result. The description animations call pagerAdapter, so they
 * rely on initData having run, while showDetail and hideDetail switch between the full overlay and
 * a bare photo view with a download button.
 */
package com.norsanor.business.show.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.bean.People;
import com.valvira.m.matchu.bean.Photo;
import com.valvira.m.matchu.event.CommentEvent;
import com.valvira.m.matchu.event.FinishSameActivityEvent;
import com.valvira.m.matchu.event.ShareOutCallBackEvent;
import com.valvira.m.matchu.http.HttpData;
import com.valvira.m.matchu.http.HttpDataCallback;
import com.valvira.m.matchu.http.HttpDataListCallback;
import com.valvira.m.matchu.http.HttpUtil;
import com.valvira.m.matchu.util.ArgbEvaluator;
import com.valvira.m.matchu.util.DisplayUtil;
import com.valvira.m.matchu.util.NumberUtil;
import com.valvira.m.matchu.util.TouchEffect;
import com.valvira.m.matchu.util.UIHelper;
import com.valvira.m.matchu.util.ViewWrapper;
import com.valvira.m.matchu.util.thirdplatform.ThirdPlatformUtil;
import com.valvira.m.matchu.view.ActionSheet;
import com.valvira.m.matchu.view.HeaderButton;
import com.google.gson.reflect.TypeToken;
import com.norsanor.business.show.ShowUiHelper;
import com.norsanor.business.show.adapter.ShowDetailPagerAdapter;
import com.norsanor.business.show.bean.Show;
import com.norsanor.business.show.event.ShowOperateEvent;
import com.norsanor.business.show.view.TopicDescriptionScrollView;
import com.norsanor.sdk.utils.FileUtils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.IntEvaluator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * 话题详情页
 */
public class ShowDetailActivity extends BaseActivity implements ActionSheet.ActionSheetListener {
    /**
     * Class name used as the activity tag in FinishSameActivityEvent, so instances of this class
     * can recognise events about themselves.
     */
    private String simpleName = getClass().getSimpleName();

    private RelativeLayout rl_praise, rl_comment, rl_share;
    private TextView tv_praise, tv_comment, tv_share;
    private View header_ll, ic_header;

    private View v_shade_top, v_shade_bottom;

    /**
     * 描述框的下拉展开高度
     */
    private int scrollViewDownHeight;
    /**
     * Fixed bottom padding of the description text, 100 dp from onInit, kept constant while the
     * top padding animates.
     */
    private int descriptionPaddingBottom;

    private FrameLayout fl_description;
    private TopicDescriptionScrollView sv_description;
    private TextView tv_description;
    private View v_praise, v_transparent_self;
    private TextView tv_page;
    private ViewPager vp_photo;
    private View v_download;

    private ShowDetailPagerAdapter pagerAdapter;

    /**
     * Index of the photo on screen; starts from the intent extra, is updated by the page listener,
     * and picks both the page label and the image that download saves.
     */
    private int position;
    /**
     * Photos of the topic; initData replaces a null list with an empty one, so size() and the
     * adapter can rely on it.
     */
    private List<Photo> urls;
    /**
     * Topic id; read from the intent first and overwritten by show.getId() in initData. Event
     * handlers compare incoming ids against it.
     */
    private long id;
    /**
     * Shared topic state; null until it arrives by intent or network, then changed in place by the
     * event handlers and returned to the caller in finish().
     */
    private Show show;

    /**
     * Local comment count, moved by one per matching CommentEvent and written back into show.
     */
    private int commentCount;
    /**
     * True when the inherited userId matches the topic's user id; it chooses edit/delete over
     * report in the action sheet and is passed to the comment screen. Only initData sets it.
     */
    private boolean isAdmin;

    /**
     * Duration in ms of the shade fades; the AnimatorSet durations and postDelayed delays below
     * use the same 250 as literals.
     */
    private final int ANIMDURATION = 250;
    private Animation showAnimation, hideAnimation;
    /**
     * True while header, description and page label are shown. It flips only when the delayed
     * runnable in showDetail or hideDetail runs, and it gates the header's right button.
     */
    private boolean isShowDetail = true;

    // 分享用的dialog
    private Dialog share_dialog;
    /**
     * Wraps the description scroll view so ObjectAnimator can animate its "height" property in
     * onAnimUp and onAnimDown.
     */
    private ViewWrapper wrapper_sv_description;
    /**
     * False while a collect or uncollect request is in flight; addCollect and removeCollect do
     * nothing until that request's onFinish sets it back to true.
     */
    private boolean receieveResponse4Collect = true;
    /**
     * Last action sheet shown, kept so the header button and the menu key can tell whether one is
     * still open.
     */
    private ActionSheet actionSheet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the onEventMainThread handlers below; onDestroy unregisters them so the bus
        // stops delivering to this activity.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_show_detail);
        wrapper_sv_description = new ViewWrapper(sv_description);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onIntent(Intent intent) {
        super.onIntent(intent);
        // Missing extras give position 0 and id 0; show may be null, in which case onLoad fetches
        // it by id.
        position = intent.getIntExtra("position", 0);
        id = intent.getLongExtra("id", 0L);
        show = (Show) intent.getSerializableExtra("show");
    }

    @Override
    protected void onInit() {
        super.onInit();
        rl_praise = (RelativeLayout) findViewById(R.id.header_rl_praise);
        tv_praise = (TextView) findViewById(R.id.header_tv_praise);
        v_praise = findViewById(R.id.header_v_praise);
        rl_comment = (RelativeLayout) findViewById(R.id.header_rl_comment);
        tv_comment = (TextView) findViewById(R.id.header_tv_comment);
        rl_share = (RelativeLayout) findViewById(R.id.header_rl_share);
        tv_share = (TextView) findViewById(R.id.header_tv_share);

        header_ll = findViewById(R.id.header_ll);
        fl_description = (FrameLayout) findViewById(R.id.activity_topic_detail_fl_description);
        sv_description = (TopicDescriptionScrollView) findViewById(R.id.activity_topic_detail_sv_description);
        tv_description = (TextView) findViewById(R.id.activity_topic_detail_tv_description);
        v_transparent_self = findViewById(R.id.activity_topic_detail_v_transparent_self);
        v_shade_top = findViewById(R.id.activity_topic_detail_v_shade_top);
        v_shade_bottom = findViewById(R.id.activity_topic_detail_v_shade_bottom);
        ic_header = findViewById(R.id.activity_topic_detail_ic_header);

        tv_page = (TextView) findViewById(R.id.activity_topic_detail_tv_page);
        vp_photo = (ViewPager) findViewById(R.id.activity_topic_detail_vp_photo);
        v_download = findViewById(R.id.activity_topic_detail_v_download);

        // Makes the pager a width-by-width square centred vertically: with height 1920 and width
        // 1080 it is 1080 tall with a bottom margin of (1920 - 1080) / 2 = 420.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) vp_photo.getLayoutParams();
        layoutParams.setMargins(0, 0, 0, (height - width) / 2);
        layoutParams.height = width;
        RelativeLayout.LayoutParams page_layoutParams = (RelativeLayout.LayoutParams) tv_page.getLayoutParams();
        // Puts the page label 9 dp above the pager's top edge: with 1920 by 1080, (1920 + 1080) /
        // 2 = 1500 plus 9 dp from the bottom.
        page_layoutParams.bottomMargin = (height + width) / 2 + DisplayUtil.dip2px(9);
        // Collapsed description height is the strip under the pager less 23 dp, e.g. 420 minus 23
        // dp for a 1920 by 1080 screen.
        scrollViewDownHeight = (height - width) / 2 - DisplayUtil.dip2px(23);
        RelativeLayout.LayoutParams download_layoutParams = (RelativeLayout.LayoutParams) v_download.getLayoutParams();
        // The second term is multiplied by zero, so the download view's top margin works out to
        // (height + width) / 2, e.g. 1500, the pager's bottom edge.
        download_layoutParams.topMargin = (height + width) / 2 + (height - width) / 2 * 0;
        // The description view and both shades start at the collapsed height; onAnimUp and
        // onAnimDown animate from there.
        sv_description.getLayoutParams().height = scrollViewDownHeight;
        v_shade_top.getLayoutParams().height = scrollViewDownHeight;
        v_shade_bottom.getLayoutParams().height = scrollViewDownHeight;
        descriptionPaddingBottom = DisplayUtil.dip2px(100);
        showAnimation = AnimationUtils.loadAnimation(activity, R.anim.anim_alpha_show_250);
        hideAnimation = AnimationUtils.loadAnimation(activity, R.anim.anim_alpha_hide_250);
    }

    @Override
    protected void initialHeader(HeaderButton btn_left, TextView btn_title, HeaderButton btn_right) {
        super.initialHeader(btn_left, btn_title, btn_right);
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu only opens while the detail overlay is shown, so taps on the hidden
                // header do nothing.
                if (isShowDetail) {
                    // 防止快速点击时显示多个actionsheet
                    if (actionSheet == null || actionSheet.isMissed()) {
                        showActionSheet();
                    }
                }
            }
        });
    }

    @Override
    protected void onListener() {
        rl_praise.setOnClickListener(this);
        rl_praise.setOnTouchListener(TouchEffect.TouchChildDark4TopicDetail);

        rl_comment.setOnClickListener(this);
        rl_comment.setOnTouchListener(TouchEffect.TouchChildDark4TopicDetail);

        rl_share.setOnClickListener(this);
        rl_share.setOnTouchListener(TouchEffect.TouchChildDark4TopicDetail);

        v_download.setOnClickListener(this);
        v_download.setOnTouchListener(TouchEffect.TouchDark);

        vp_photo.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                ShowDetailActivity.this.position = position;
                // position + 1 is added as ints before the string join, so index 0 of 3 photos
                // reads "1/3".
                tv_page.setText(position + 1 + "/" + urls.size());
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // The scroll view calls onAnimUp to expand the description to full height and onAnimDown
        // to collapse it; both use pagerAdapter, which exists only after initData.
        sv_description.setOnAnimListener(new TopicDescriptionScrollView.OnAnimListener() {
            private final ArgbEvaluator argbEvaluator = new ArgbEvaluator();
            private final IntEvaluator intEvaluator = new IntEvaluator();
            // A plain 0-to-1 animator that drives the colour and padding changes for both
            // directions.
            private final ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);

            @Override
            public void onAnimUp() {
                // With a single target value the animator reads the current height as its start,
                // so the panel grows from its present height to the full height while the header
                // slides up by its own height.
                final ObjectAnimator translationDescriptionUp = ObjectAnimator.ofInt(wrapper_sv_description, "height", new int[]{height});
                final ObjectAnimator translationHeaderUp = ObjectAnimator.ofFloat(ic_header, "translationY", -ic_header.getHeight());
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // At fraction 0.5 the backdrop is half of 0x99 black alpha and the page
                        // label half-transparent white; at 1 the backdrop is 0x99 black and the
                        // label fully transparent.
                        float x = animation.getAnimatedFraction();
                        v_transparent_self.setBackgroundColor((Integer) argbEvaluator.evaluate(x, 0, 0x99000000));
                        tv_page.setTextColor((Integer) argbEvaluator.evaluate(x, 0xFFFFFFFF, 0x00FFFFFF));
                        // Top padding grows from 0 to scrollViewDownHeight, e.g. half of it at
                        // fraction 0.5, so the text moves down as the panel expands; bottom
                        // padding stays fixed.
                        tv_description.setPadding(0, intEvaluator.evaluate(x, 0, scrollViewDownHeight), 0, descriptionPaddingBottom);
                    }
                });
                AnimatorSet animSet = new AnimatorSet();
                // Both play() calls anchor on translationDescriptionUp, so height, header slide
                // and colour changes all start together, and setDuration on the set gives each 250
                // ms.
                animSet.play(translationDescriptionUp).with(valueAnimator);
                animSet.play(translationDescriptionUp).with(translationHeaderUp);
                animSet.setDuration(250);
                animSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // Marks the scroll view as animating for the length of the set and clears
                        // the mark at the end.
                        sv_description.setOnScroll(true);
                        super.onAnimationStart(animation);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        sv_description.setOnScroll(false);
                        super.onAnimationEnd(animation);
                    }
                });
                animSet.start();
                // Tells the adapter to hide its annotations while the description covers the
                // screen.
                pagerAdapter.showAnnotation(false);

                // Fades the top shade in over ANIMDURATION and leaves it visible.
                Animation loadAnimation = AnimationUtils.loadAnimation(activity, R.anim.anim_alpha_show);
                loadAnimation.setDuration(ANIMDURATION);
                v_shade_top.startAnimation(loadAnimation);
                v_shade_top.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimDown() {
                // Fades the top shade out first, then runs the reverse of onAnimUp.
                Animation loadAnimation = AnimationUtils.loadAnimation(activity, R.anim.anim_alpha_hide);
                loadAnimation.setDuration(ANIMDURATION);
                v_shade_top.startAnimation(loadAnimation);

                // Animates from the current height back to the collapsed scrollViewDownHeight
                // while the header slides back to 0.
                final ObjectAnimator translationDescriptionDown = ObjectAnimator.ofInt(wrapper_sv_description, "height", new int[]{scrollViewDownHeight});
                final ObjectAnimator translationHeaderDown = ObjectAnimator.ofFloat(ic_header, "translationY", 0);
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // Same 0-to-1 value with the endpoints swapped: backdrop back to
                        // transparent, label back to opaque white, top padding from
                        // scrollViewDownHeight down to 0.
                        float x = (Float) animation.getAnimatedValue();
                        v_transparent_self.setBackgroundColor((Integer) argbEvaluator.evaluate(x, 0x99000000, 0));
                        tv_page.setTextColor((Integer) argbEvaluator.evaluate(x, 0x00FFFFFF, 0xFFFFFFFF));
                        tv_description.setPadding(0, intEvaluator.evaluate(x, scrollViewDownHeight, 0), 0, descriptionPaddingBottom);
                    }
                });
                AnimatorSet animSet = new AnimatorSet();
                // Both play() calls share translationDescriptionDown, so all three animations
                // start together.
                animSet.play(translationDescriptionDown).with(valueAnimator);
                animSet.play(translationHeaderDown).with(translationDescriptionDown);
                animSet.setDuration(250);
                animSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        sv_description.setOnScroll(true);
                        super.onAnimationStart(animation);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        sv_description.setOnScroll(false);
                        super.onAnimationEnd(animation);
                    }
                });
                animSet.start();
                // Annotations come back once the description collapses.
                pagerAdapter.showAnnotation(true);
            }
        });
        super.onListener();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.header_rl_praise:
                rl_praise.setEnabled(false);
                // A null praise flag counts as not praised; type 2 is sent to undo an existing
                // praise and type 1 to add one.
                boolean hasPraised = show.getHasPraised() != null ? show.getHasPraised() : false;
                int type = hasPraised ? 2 : 1;
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("id", show.getId());
                map.put("type", type);
                // Captured so the callback builds the new state from the value at tap time, not
                // from show as it is later.
                final boolean praisedBefore = hasPraised;
                HttpUtil.post4List("topic/operate", map,
                        new TypeToken<List<People>>() {
                        }, new HttpDataListCallback<People>() {

                            @Override
                            public void onSuccess(int count, List<People> entitys) {
                                // The result is posted as a PRAISE event instead of written to
                                // show directly; the ShowOperateEvent handler below applies it
                                // here, and other listeners receive it too.
                                Show transmitShow = new Show();
                                transmitShow.setId(show.getId());
                                transmitShow.setHasPraised(!praisedBefore);
                                transmitShow.setPraisedUsers(entitys);
                                transmitShow.setUpAcount(count);
                                EventBus.getDefault().post(new ShowOperateEvent(transmitShow, ShowOperateEvent.ShowOperateType.PRAISE));
                            }

                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onFinish() {
                                // The button was disabled at tap time to block repeat requests; it
                                // comes back whether the request succeeded or failed.
                                rl_praise.setEnabled(true);
                            }

                            @Override
                            public void onFailure(int errorNo, String strMsg) {
                                showText(strMsg);
                            }

                        });
                break;
            case R.id.header_rl_comment:
                // Opens the comment screen for this topic; isAdmin is forwarded along with the id.
                UIHelper.showComment(activity, id, CommentEvent.CommentType.TOPIC, isAdmin);
                break;
            case R.id.header_rl_share:
                // The dialog is built once and reused on later taps.
                initShareDialog();
                share_dialog.show();
                break;
            case R.id.activity_topic_detail_v_download:
                // Saves the image of the page currently shown, tracked through position.
                FileUtils.saveImg(activity, urls.get(position).getImgUrl());
                break;
        }
    }

    @Override
    protected void onLoad() {
        super.onLoad();
        // Asks other instances of this activity open for the same id to close; the
        // current-activity check in the handler keeps the one in front.
        EventBus.getDefault().post(new FinishSameActivityEvent(id, simpleName));
        // Without a Show from the intent, the topic is fetched by id; otherwise the views are
        // filled straight away.
        if (show == null) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("id", id);
            HttpUtil.post("topic/detail", map, Show.class,
                    new HttpDataCallback<Show>() {

                        @Override
                        public void onSuccess(Show data) {
                        }

                        @Override
                        public void onSuccess(Show data, boolean isCache) {
                            // For a cached result the loading indicator is hidden at once;
                            // initData rebuilds the views on every success call.
                            if (isCache) {
                                hideLoading();
                            }
                            show = data;
                            initData();
                        }

                        @Override
                        public void onStart() {
                            showLoading();
                        }

                        @Override
                        public void onFinish() {
                            hideLoading();
                        }

                        @Override
                        public void onFailure(int errorNo, String strMsg) {
                            // Error number 3 gets a hint dialog instead of a toast; confirming it
                            // ends this screen.
                            if (errorNo == 3) {
                                UIHelper.showCenterDialog4Hint(activity, strMsg, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // A stub Show holding only the id is posted as DELETE;
                                        // since show now refers to the same object, the handler
                                        // below matches it and calls finish().
                                        show = new Show();
                                        show.setId(id);
                                        EventBus.getDefault().post(new ShowOperateEvent(show, ShowOperateEvent.ShowOperateType.DELETE));
                                    }
                                });

                            } else {
                                showText(strMsg);
                            }
                        }

                    }, 3);
        } else {
            initData();
        }
    }

    private void initData() {
        // Takes the id from the loaded Show so later event matching uses the server value.
        id = show.getId();
        urls = show.getPhotos();
        if (urls == null) {
            urls = new ArrayList<Photo>();
        }

        // Ownership check: the topic's user id string is parsed and compared with the inherited
        // userId.
        if (userId == NumberUtil.parseLong(show.getUserId())) {
            isAdmin = true;
        }
        // Carriage returns in the content become newlines before display.
        tv_description.setText(show.getContent().replace("\r", "\n"));
        // The counters and the menu button appear only once there is data to act on.
        header_ll.setVisibility(View.VISIBLE);
        getHeaderRight().setVisibility(View.VISIBLE);

        tv_praise.setText(String.valueOf(show.getUpAcount()));

        commentCount = show.getCommentCount();
        tv_comment.setText(String.valueOf(commentCount));

        tv_share.setText(String.valueOf(show.getShareCount()));

        // A new adapter is created on every call, so after an EDIT event the pager reflects the
        // new photo list.
        pagerAdapter = new ShowDetailPagerAdapter(this, urls, width, vp_photo);
        vp_photo.setAdapter(pagerAdapter);
        vp_photo.setCurrentItem(position);
        tv_page.setText(position + 1 + "/" + urls.size());
    }

    @Override
    public void finish() {
        // The possibly updated show (praise, comments, collection) goes back to the caller with
        // RESULT_OK, even when it is null.
        Intent intent = new Intent();
        intent.putExtra("show", show);
        setResult(RESULT_OK, intent);
        super.finish();
    }

    /**
     * 点击图片展示
     */
    public void showDetail() {
        // Only acts when the overlay is hidden: fades header, description and page label in, fades
        // the download button out, and turns the description's touch effect back on.
        if (!isShowDetail) {
            ic_header.setVisibility(View.VISIBLE);
            fl_description.setVisibility(View.VISIBLE);
            tv_page.setVisibility(View.VISIBLE);
            ic_header.startAnimation(showAnimation);
            fl_description.startAnimation(showAnimation);
            tv_page.startAnimation(showAnimation);
            v_download.startAnimation(hideAnimation);
            sv_description.setTouchEffect(true);
            // After 250 ms, the fade length, the download button is removed, the header controls
            // are enabled again and isShowDetail is set.
            vp_photo.postDelayed(new Runnable() {
                @Override
                public void run() {
                    v_download.setVisibility(View.GONE);
                    rl_praise.setEnabled(true);
                    rl_comment.setEnabled(true);
                    rl_share.setEnabled(true);
                    getHeaderLeft().setEnabled(true);
                    getHeaderRight().setEnabled(true);
                    v_download.setEnabled(false);
                    isShowDetail = true;
                }
            }, 250);
        }
    }

    /**
     * 点击图片隐藏
     */
    public void hideDetail() {
        if (isShowDetail) {
            // The download button is made visible first so its fade-in is seen while the overlay
            // fades out.
            v_download.setVisibility(View.VISIBLE);
            ic_header.startAnimation(hideAnimation);
            fl_description.startAnimation(hideAnimation);
            tv_page.startAnimation(hideAnimation);
            v_download.startAnimation(showAnimation);
            sv_description.setTouchEffect(false);
            // After 250 ms the overlay views are gone, the header controls are disabled so they
            // ignore touches, and only the download button stays enabled.
            vp_photo.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ic_header.setVisibility(View.GONE);
                    fl_description.setVisibility(View.GONE);
                    tv_page.setVisibility(View.GONE);
                    rl_praise.setEnabled(false);
                    rl_comment.setEnabled(false);
                    rl_share.setEnabled(false);
                    getHeaderLeft().setEnabled(false);
                    getHeaderRight().setEnabled(false);
                    v_download.setEnabled(true);
                    isShowDetail = false;
                }
            }, 250);
        }
    }

    public void onEventMainThread(CommentEvent event) {
        if (event.getCommentType() == CommentEvent.CommentType.TOPIC) {
            // Only comments on a topic with this id change the counter.
            if (event.getCommentId() == id) {
                switch (event.getOperateType()) {
                    case ADD:
                        tv_comment.setText(String.valueOf(++commentCount));
                        break;
                    case DELETE:
                        tv_comment.setText(String.valueOf(--commentCount));
                        break;
                }
                // Written back into show so the count returned by finish() matches the label.
                show.setCommentCount(commentCount);
            }
        }
    }

    public void onEventMainThread(FinishSameActivityEvent event) {
        // Closes this instance only when another activity of the same class for the same id sent
        // the event and this one is not the current activity.
        if (event.getId() == id && event.getActivityName().equals(simpleName) && app.getCurrentActivity() != this) {
            finish();
        }
    }

    public void onEventMainThread(ShareOutCallBackEvent event) {
        // Only share results for content type SHOW are handled here, and only once show is loaded.
        if (show != null && event.getContentType() == ShareOutCallBackEvent.SHOW) {
            switch (event.getState()) {
                case ShareOutCallBackEvent.SUCCESS:
                    // Email and SMS successes get no success toast; every success is still
                    // recorded with the server below.
                    if (event.getThirdType() != "email" && event.getThirdType() != "sms") {
                        UIHelper.toastMessage(activity, R.string.share_success);
                    }
                    // Records the share with the server, with the platform type as "way".
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("id", id);
                    map.put("way", event.getThirdType());
                    HttpUtil.post("topic/share", map, String.class, new HttpDataCallback<String>() {

                        @Override
                        public void onSuccess(String data) {
                            // Only the label is incremented, by parsing its current text: "12"
                            // becomes "13"; show's own share count is left as is.
                            tv_share.setText(String.valueOf(Integer.parseInt((String) tv_share.getText()) + 1));
                        }

                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onFinish() {
                        }

                        @Override
                        public void onFailure(int errorNo, String strMsg) {
                            UIHelper.toastMessage(activity, strMsg);
                        }
                    });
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

    /**
     * 接收公共操作事件
     */
    public void onEventMainThread(ShowOperateEvent event) {
        Show eventShow = event.getShow();
        // Events for other topics are ignored; the match relies on Show.equals.
        if (eventShow.equals(show)) {
            switch (event.getType()) {
                case ShowOperateEvent.ShowOperateType.PRAISE:
                    // Copies the praise state and user list from the event and refreshes the
                    // praise label.
                    show.setHasPraised(eventShow.getHasPraised());
                    show.setUpAcount(eventShow.getUpAcount());
                    show.setPraisedUsers(eventShow.getPraisedUsers());
                    tv_praise.setText(String.valueOf(show.getUpAcount()));
                    break;
                case ShowOperateEvent.ShowOperateType.DELETE:
                    // A deleted topic closes this screen, which also returns show to the caller.
                    finish();
                    break;
                case ShowOperateEvent.ShowOperateType.EDIT:
                    // Copies the edited fields into show and rebuilds all views through initData.
                    show.set(eventShow);
                    initData();
                    break;
                case ShowOperateEvent.ShowOperateType.COLLECT:
                    // Copies collection state so the next action sheet offers the matching collect
                    // or cancel item.
                    boolean hasCollected = eventShow.getHasCollected();
                    show.setHasCollected(hasCollected);
                    int collectionCount = eventShow.getCollectionCount();
                    show.setCollectionCount(collectionCount);
                    break;
            }
        }
    }

    /**
     * 显示ActionSheet
     */
    private void showActionSheet() {
        ArrayList<Integer> sheetNameIds = new ArrayList<Integer>();
        // Owners get edit and delete, everyone else gets report.
        if (isAdmin) {
            sheetNameIds.add(R.string.default_edit);
            sheetNameIds.add(R.string.default_delete);
        } else {
            sheetNameIds.add(R.string.default_report);
        }
        // A null collected flag counts as not collected, so the collect item is offered.
        if (Boolean.TRUE.equals(show.getHasCollected())) {
            sheetNameIds.add(R.string.default_collect_cancel);
        } else {
            sheetNameIds.add(R.string.default_collect);
        }
        // Results come back through onSheetClick; the sheet is kept so repeat taps can see it is
        // open.
        actionSheet = ActionSheet.createBuilder(this, getSupportFragmentManager()).setSheetTitles(sheetNameIds).setOnSheetClickListener(this).show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles only the first down event of the menu key and consumes it; other keys go to the
        // base class.
        if ((keyCode == KeyEvent.KEYCODE_MENU) && (event.getRepeatCount() == 0)
                && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            // Opens a sheet when none is showing and the topic has loaded, or dismisses the one
            // showing; unlike the header button this path does not check isShowDetail.
            if(!(actionSheet != null && !actionSheet.isMissed())){
                if (show != null) {
                    showActionSheet();
                }
            }else{
                actionSheet.dismiss();
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onSheetClick(ActionSheet actionSheet, int stringId) {
        switch (stringId) {
            // Routes by the string id of the chosen item, the same ids added in showActionSheet.
            case R.string.default_collect://收藏
                addCollect();
                break;
            case R.string.default_collect_cancel://取消收藏
                removeCollect();
                break;

            case R.string.default_delete: //删除
                // Deletion needs confirmation; the request runs only when the dialog's confirm
                // listener fires.
                UIHelper.showCenterDialog(activity, getString(R.string.show_delete), null, null,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Map<String, Object> map = new HashMap<String, Object>();
                                map.put("id", id);
                                map.put("type", 44);
                                HttpUtil.post("topic/operate", map, String.class,
                                        new HttpDataCallback<String>() {

                                            @Override
                                            public void onSuccess(String data) {
                                                // The DELETE event is posted before finishing so
                                                // other screens holding this topic can react.
                                                EventBus.getDefault().post(new ShowOperateEvent(show, ShowOperateEvent.ShowOperateType.DELETE));
                                                ShowDetailActivity.this.finish();
                                            }

                                            @Override
                                            public void onStart() {
                                                showLoading();
                                            }

                                            @Override
                                            public void onFinish() {
                                                hideLoading();
                                            }

                                            @Override
                                            public void onFailure(int errorNo, String strMsg) {
                                                showText(strMsg);
                                            }

                                        });
                            }
                        }, true);
                break;
            case R.string.default_edit://修改
                ShowUiHelper.goShowPublishMain(activity, show);
                break;
            case R.string.default_report: //举报
                // Reporting also asks for confirmation and sends the report label text as the
                // content.
                UIHelper.showCenterDialog(activity, getString(R.string.show_report), null, null,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Map<String, Object> map = new HashMap<String, Object>();
                                map.put("relId", id);
                                map.put("source", 2);
                                map.put("type", 5);
                                map.put("content", getString(R.string.default_report));
                                HttpUtil.post("base/report", map, String.class,
                                        new HttpDataCallback<String>() {

                                            @Override
                                            public void onSuccess(String data) {
                                                showText(R.string.default_report_success);
                                            }

                                            @Override
                                            public void onStart() {
                                                showLoading();
                                            }

                                            @Override
                                            public void onFinish() {
                                                hideLoading();
                                            }

                                            @Override
                                            public void onFailure(int errorNo, String strMsg) {
                                                showText(strMsg);
                                            }

                                        });
                            }
                        }, true);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without data are ignored.
        if (data != null) {
            switch (requestCode) {
                case ThirdPlatformUtil.REQUEST_CODE_ACTION_SHARE_IM:

                    // The result extra holds the chosen recipients. The share is sent only when at
                    // least one was picked, and is then recorded with the server under way
                    // "norsanor_im".
                    HashSet<Serializable> mSelectedRelations = (HashSet<Serializable>) data.getSerializableExtra("com.valvira.m.matchu.extra.result.datas");
                    if (mSelectedRelations != null && mSelectedRelations.size() > 0) {
                        ThirdPlatformUtil.shareShow2IM(mSelectedRelations, show);
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("id", show.getId());
                        map.put("way", "norsanor_im");
                        HttpUtil.post("topic/share", map, String.class, new HttpDataCallback<String>() {

                            @Override
                            public void onSuccess(String data) {

                            }

                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onFinish() {
                            }

                            @Override
                            public void onFailure(int errorNo, String strMsg) {

                            }
                        });
                    }

                    break;
            }
        }

    }

    private void initShareDialog() {
        // Built once from show on first use and reused; later changes to show do not rebuild it.
        if (share_dialog == null) {
            share_dialog = ThirdPlatformUtil.shareTopic(this, show);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning to this screen, for example after sharing elsewhere, closes a share dialog
        // left open.
        if (share_dialog != null && share_dialog.isShowing()) {
            share_dialog.cancel();
        }
    }

    private void addCollect() {
        // Only one collect request at a time; a second tap while the first is pending is dropped.
        if (receieveResponse4Collect) {
            receieveResponse4Collect = false;
            HttpData.addCollectActionOrShow((byte) 2, show.getId(), new HttpDataCallback<String>() {
                @Override
                public void onSuccess(String data) {
                    // show is updated only on success, so the action sheet offers cancel next
                    // time; the collection count is not changed here.
                    show.setHasCollected(true);
                    UIHelper.toastMessage(app, R.string.collect_add_success);
                }

                @Override
                public void onStart() {
                    showLoading();
                }

                @Override
                public void onFinish() {
                    // Reset in onFinish so the guard reopens after both success and failure.
                    receieveResponse4Collect = true;
                    hideLoading();
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    UIHelper.toastMessage(app, R.string.collect_add_fail);
                }

            });
        }
    }

    private void removeCollect() {
        if (receieveResponse4Collect) {
            receieveResponse4Collect = false;
            // Mirror of addCollect: clears the flag on success and uses the same in-flight guard.
            HttpData.deleteCollectSource(show.getId(), 2, new HttpDataCallback<String>() {
                @Override
                public void onSuccess(String data) {
                    show.setHasCollected(false);
                    UIHelper.toastMessage(app, R.string.collect_delete_success);
                }

                @Override
                public void onStart() {
                    showLoading();
                }

                @Override
                public void onFinish() {
                    receieveResponse4Collect = true;
                    hideLoading();
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    UIHelper.toastMessage(app, R.string.collect_delete_fail);
                }

            });
        }
    }

    @Override
    protected String getPageName() {
        // Fixed page name handed to the base class.
        return "晒晒详情页";
    }
}
