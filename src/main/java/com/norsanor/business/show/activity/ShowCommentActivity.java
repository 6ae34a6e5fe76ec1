/*
 * Lets the user place a text or sticker paster on a show image and post it as a comment, or as a
 * reply to another user, on that show. The show id, image URL, paster position, reply target,
 * comment id and list position come in through onIntent, are kept across recreation by
 * onSaveInstanceState and onCreate, and are then used by onLoad to display the image and set up
 * the ShowPasterPanel. The header's right button calls comment(), which builds the request from
 * the panel's current Paster. On success it posts a CommentEvent and a ShowOperateEvent on
 * EventBus and closes the screen.
 */
package com.norsanor.business.show.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.bean.Comment;
import com.valvira.m.matchu.bean.People;
import com.valvira.m.matchu.event.CommentEvent;
import com.valvira.m.matchu.http.HttpDataCallback;
import com.valvira.m.matchu.http.HttpUtil;
import com.valvira.m.matchu.util.ImageLoaderUtil;
import com.valvira.m.matchu.util.TouchEffect;
import com.valvira.m.matchu.util.thirdplatform.SinaUtil;
import com.valvira.m.matchu.view.HeaderButton;
import com.norsanor.business.show.ShowCommentChooser;
import com.norsanor.business.show.bean.Paster;
import com.norsanor.business.show.bean.ShowCommentBgInfo;
import com.norsanor.business.show.event.ShowOperateEvent;
import com.norsanor.business.show.view.ShowPasterPanel;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class ShowCommentActivity extends BaseActivity {

    private FrameLayout fl_img;
    private ImageView iv_img;
    private ShowPasterPanel spp_paster;
    private RelativeLayout rl_paster_text_selecte;
    private RelativeLayout rl_paster_img_selecte;
    private View vs_reply;
    /**
     * Starting paster position given to the panel in onLoad; 0.5f is used when the intent or saved
     * state has no value.
     */
    private float x;
    private float y;
    private String imgUrl;
    private long showId;
    /**
     * Non-null means this is a reply: onLoad shows the reply bar and passes this user's name to
     * the panel.
     */
    private People replyPeople;
    /**
     * Sent as commentId only while above 0; it is reset to 0 when the user cancels the reply.
     */
    private long commentId;
    /**
     * Not used by this screen except to be returned in the ShowOperateEvent after a successful
     * post.
     */
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the fields under the same keys and with the same defaults that onIntent reads
        // from the intent.
        if (savedInstanceState != null) {
            x = savedInstanceState.getFloat("x", 0.5f);
            y = savedInstanceState.getFloat("y", 0.5f);
            showId = savedInstanceState.getLong("showId", 0);
            imgUrl = savedInstanceState.getString("imgUrl");
            replyPeople = (People) savedInstanceState.getSerializable("replyPeople");
            commentId = savedInstanceState.getLong("commentId", 0);
            position = savedInstanceState.getInt("position", 0);
        }
        setContentView(R.layout.activity_show_comment);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putFloat("x", x);
        outState.putFloat("y", y);
        outState.putLong("showId", showId);
        outState.putString("imgUrl", imgUrl);
        outState.putSerializable("replyPeople", replyPeople);
        outState.putLong("commentId", commentId);
        outState.putInt("position", position);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onIntent(Intent intent) {
        super.onIntent(intent);
        x = intent.getFloatExtra("x", 0.5f);
        y = intent.getFloatExtra("y", 0.5f);
        showId = intent.getLongExtra("showId", 0);
        imgUrl = intent.getStringExtra("imgUrl");
        replyPeople = (People) intent.getSerializableExtra("replyPeople");
        commentId = intent.getLongExtra("commentId", 0);
        position = intent.getIntExtra("position", 0);
    }

    @Override
    protected void initialHeader(HeaderButton btn_left, TextView btn_title, HeaderButton btn_right) {
        super.initialHeader(btn_left, btn_title, btn_right);
        btn_right.setText(R.string.default_sent);
        btn_right.setOnClickListener(this);
    }

    @Override
    protected void onInit() {
        super.onInit();
        fl_img = (FrameLayout) findViewById(R.id.fl_img);
        iv_img = (ImageView) findViewById(R.id.iv_img);
        spp_paster = (ShowPasterPanel) findViewById(R.id.spp_paster);
        rl_paster_text_selecte = (RelativeLayout) findViewById(R.id.rl_paster_text_selecte);
        rl_paster_img_selecte = (RelativeLayout) findViewById(R.id.rl_paster_img_selecte);
        // Makes the image frame a square, width by width, so the paster's x and y refer to a
        // square area.
        fl_img.setLayoutParams(new FrameLayout.LayoutParams(width, width));
        // Asks the panel to show the soft keyboard 600 ms later, posted through the panel's own
        // view, rather than at once.
        spp_paster.postDelayed(new Runnable() {
            @Override
            public void run() {
                spp_paster.showSoftInput();
            }
        }, 600);
    }

    @Override
    protected void onLoad() {
        super.onLoad();
        // Only a reply target causes the reply bar's ViewStub to be inflated.
        if (replyPeople != null) {
            setReplyVisiable(true);
        }
        ImageLoaderUtil.displayImage(imgUrl, iv_img, R.mipmap.default_img);
        // Passes null for the name when there is no reply target.
        spp_paster.setPaster(x, y, replyPeople == null ? null : replyPeople.getFinalName());
    }

    @Override
    protected void onListener() {
        super.onListener();
        rl_paster_text_selecte.setOnTouchListener(TouchEffect.TouchChildDark);
        rl_paster_img_selecte.setOnTouchListener(TouchEffect.TouchChildDark);
        rl_paster_text_selecte.setOnClickListener(this);
        rl_paster_img_selecte.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.header_bt_right:
                comment();
                break;
            case R.id.rl_paster_text_selecte:
                // Hides the keyboard before opening the text paster chooser. Cancelling the
                // chooser shows the keyboard again after 10 ms, and choosing one sets the panel
                // image from the returned Integer.
                spp_paster.hideSoftInput();
                // Clears any animation on the panel before the dialog appears.
                spp_paster.setAnimation(null);
                ShowCommentChooser.newInstance(activity, new ShowCommentChooser.CommentChooserListener<Integer>() {
                    @Override
                    public void onChooseComplete(Integer item) {
                        spp_paster.setImg(item);
                    }

                    @Override
                    public void onChooseCancel() {
                        spp_paster.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                spp_paster.showSoftInput();
                            }
                        }, 10);
                    }
                }).show(ShowCommentChooser.ChooserType.DIALOG);
                break;
            case R.id.rl_paster_img_selecte:
                // The sticker chooser also hides the keyboard, but its cancel does not show it
                // again.
                spp_paster.hideSoftInput();
                ShowCommentChooser.newInstance(activity, new ShowCommentChooser.CommentChooserListener<ShowCommentBgInfo>() {
                    @Override
                    public void onChooseComplete(ShowCommentBgInfo item) {
                        spp_paster.setImg(item);
                    }

                    @Override
                    public void onChooseCancel() {

                    }
                }).show(ShowCommentChooser.ChooserType.STICKER);
                break;
            // Clicks from the reply bar land here because setReplyVisiable sets this activity as
            // the click listener on the inflated view. The case hides the bar, which also clears
            // replyPeople, and resets commentId so comment() no longer sends it.
            case R.id.rl_reply:
                setReplyVisiable(false);
                commentId = 0;
                spp_paster.cancleReply();
                break;
        }
    }

    /**
     * Builds the request map. sourceType is always 2, and sourceId and commentId are added only
     * when above 0. For example, showId 7, commentId 0, bgType 1, bgId 3 and content "hi" gives
     * {sourceType 2, sourceId 7, content "hi", x, y, bgId 3, bgType 1}.
     */
    private void comment() {
        Map<String, Object> map = new HashMap<>();
        map.put("sourceType", 2);
        if (showId > 0) {
            map.put("sourceId", showId);
        }
        if (commentId > 0) {
            map.put("commentId", commentId);
        }
        Paster paster = spp_paster.getPaster();
        // A negative bgId means no paster has been chosen, so nothing is sent.
        if (paster.getBgId() < 0) {
            showText(R.string.show_comment_no_paster);
        } else {
            // Only bgType 1 carries text, and sending stops if that text is empty. Other types are
            // sent without content.
            if (paster.getBgType() == 1) {
                String sendText = paster.getContent();
                if (TextUtils.isEmpty(sendText)) {
                    showText(R.string.show_comment_no_paster_text);
                    return;
                } else {
                    map.put("content", sendText);
                }
            }
            map.put("x", paster.getX());
            map.put("y", paster.getY());
            map.put("bgId", paster.getBgId());
            map.put("bgType", paster.getBgType());
            // onStart and onFinish show and hide the loading indicator. A failure shows the
            // server's message and leaves the screen open so the user can retry.
            HttpUtil.post("comment/a/saveComment", map, Comment.class, new HttpDataCallback<Comment>() {

                @Override
                public void onSuccess(Comment data) {
                    // Tells listeners that a comment was added to this show, first as a topic
                    // comment and then as a show operation that carries the comment, position and
                    // showId.
                    EventBus.getDefault().post(new CommentEvent(showId, CommentEvent.CommentType.TOPIC, CommentEvent.CommentOperateType.ADD, data));
                    EventBus.getDefault().post(new ShowOperateEvent(null, ShowOperateEvent.ShowOperateType.ADDCOMMENT, true, ShowOperateEvent.ShowForType.FOR_MAIN).setComment(data).setPosition(position).setShowId(showId));
                    finish();
                }

                @Override
                public void onFailure(int state, String message) {
                    showText(message);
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
    }

    /**
     * The ViewStub is inflated only the first time. The view it returns is kept in vs_reply, and
     * later calls only switch that view's visibility. Hiding does nothing, and leaves replyPeople
     * set, if the bar was never inflated.
     */
    private void setReplyVisiable(boolean visiable) {
        if (visiable) {
            if (vs_reply == null) {
                ViewStub viewStub = (ViewStub) findViewById(R.id.vs_reply);
                viewStub.setOnInflateListener(new ViewStub.OnInflateListener() {
                    @Override
                    public void onInflate(ViewStub stub, View inflated) {
                        inflated.setOnClickListener(ShowCommentActivity.this);
                        // Reads replyPeople when the stub is inflated. The only call that inflates
                        // it comes from onLoad after checking that replyPeople is not null.
                        ImageLoaderUtil.displayImage(replyPeople.getImgUrl(), (ImageView) findViewById(R.id.iv_reply), R.mipmap.default_icon);
                    }
                });
                vs_reply = viewStub.inflate();
            } else {
                vs_reply.setVisibility(View.VISIBLE);
            }
        } else {
            if (vs_reply != null) {
                vs_reply.setVisibility(View.GONE);
                replyPeople = null;
            }
        }
    }

    /**
     * Passes activity results on to the Sina SSO handler when one exists, so a Sina authorization
     * started from this screen can complete.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (SinaUtil.getmSsoHandler() != null) {
            SinaUtil.getmSsoHandler().authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    protected String getPageName() {
        return "晒晒评论发布页";
    }
}
