/*
 * Collects static helpers that open the show screens with Intent extras under fixed string keys,
 * plus two comment actions that talk to the server. The video helpers use startActivityForResult
 * with request codes 0x65, 0x66 and 0x68, so the calling Activity can tell in onActivityResult
 * which kind of launch returned. comment and showDeleteCommentTip post through HttpUtil and show
 * the BaseActivity loading indicator between onStart and onFinish. On success they broadcast
 * events on the default EventBus. A new comment sends a CommentEvent followed by a
 * ShowOperateEvent, and a deletion sends a ShowOperateEvent with the removed comment's id.
 * showMoreOperateMenu builds parallel icon and text lists for a bottom menu.
 */
package com.norsanor.business.show;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.valvira.m.matchu.IApplication;
import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.bean.Comment;
import com.valvira.m.matchu.bean.People;
import com.valvira.m.matchu.event.CommentEvent;
import com.valvira.m.matchu.http.HttpDataCallback;
import com.valvira.m.matchu.http.HttpUtil;
import com.valvira.m.matchu.util.UIHelper;
import com.valvira.m.matchu.util.photo.alubm.helper.ImageItem;
import com.norsanor.business.show.activity.PublishShowMainActivity;
import com.norsanor.business.show.activity.PublishShowPhotoEditActivity;
import com.norsanor.business.show.activity.ShowCommentActivity;
import com.norsanor.business.show.activity.ShowCommentsListActivity;
import com.norsanor.business.show.activity.VideoCutActivity;
import com.norsanor.business.show.activity.VideoEditActivity;
import com.norsanor.business.show.activity.VideoPreviewActivity;
import com.norsanor.business.show.bean.Show;
import com.norsanor.business.show.bean.ShowCreater;
import com.norsanor.business.show.bean.ShowCreaterPhoto;
import com.norsanor.business.show.event.ShowOperateEvent;
import com.norsanor.component.ui.UiComponent;
import com.norsanor.sdk.video.VideoClient;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShowUiHelper {

    /**
     * 进入发秀场选择界面，用于选择发照片秀、录制视频秀、从本地导入视频
     *
     * @param mode 模式
     */
    public static void goShowPublishMain(Context activity, int mode) {
        Intent intent = new Intent(activity, PublishShowMainActivity.class);
        // The mode is passed unchanged under init_mode. The same key is used by
        // publishShowWithAction.
        intent.putExtra("init_mode", mode);
        activity.startActivity(intent);
    }

    /**
     * 行为进入发秀界面
     */
    public static void publishShowWithAction(Context activity, int mode , Object object){
        Intent intent = new Intent(activity, PublishShowMainActivity.class);
        intent.putExtra("init_mode", mode);
        // The object is cast to Serializable before it is put, so a non-Serializable argument
        // throws ClassCastException here before any Activity starts.
        intent.putExtra("init_object", (Serializable) object);
        activity.startActivity(intent);
    }

    /**
     * 进入发秀界面
     */
    @Deprecated
    public static void goShowPublishMain(Activity activity, Show show) {
        Intent showPublish = new Intent(activity, PublishShowMainActivity.class);

        // The Show is converted to a ShowCreater and passed under show_creator.
        ShowCreater showCreator = ShowCreater.valueOf(show);
        showPublish.putExtra("show_creator", showCreator);

        // 视频秀
        if (4 == show.getType()) {
            // Only a type 4 show adds isVideoShow; for every other type the extra is absent rather
            // than false.
            showPublish.putExtra("isVideoShow", true);
        }
        activity.startActivity(showPublish);
    }

    /**
     * 进入发秀界面
     */
    public static void goShowPublishMainFromDrafts(Activity activity, int draftId) {
        Intent showPublish = new Intent(activity, PublishShowMainActivity.class);

        showPublish.putExtra("draft_extra", draftId);
        // Passes the draft id together with a from_draft flag.
        showPublish.putExtra("from_draft", true);
        activity.startActivity(showPublish);
    }

    /**
     * 进入发秀选择图片界面
     *
     * @param activity    调起者
     * @param photos      编辑列表
     * @param maxPhotoNum 最大图片数量
     */
    public static void goPublishShowPhotoEdit(BaseActivity activity, ArrayList<String> photos, int maxPhotoNum, int requestCode) {
        Intent intent = new Intent(activity, PublishShowPhotoEditActivity.class);
        // The same Activity opens in two modes chosen by onlyEditNote. Here false sends image
        // paths and a maximum count; goEditShowPhotoNote sends true with photo objects and a
        // position.
        intent.putExtra("onlyEditNote", false);
        intent.putExtra("imageUrls", photos);
        intent.putExtra("maxPhotoCount", maxPhotoNum);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 编辑照片内容
     */
    public static void goEditShowPhotoNote(BaseActivity activity, ArrayList<ShowCreaterPhoto> photoList, int postion, int code) {
        Intent intent = new Intent(activity, PublishShowPhotoEditActivity.class);
        intent.putExtra("onlyEditNote", true);
        intent.putExtra("photos", photoList);
        intent.putExtra("position", postion);
        activity.startActivityForResult(intent, code);
    }

    /**
     * 视频回显界面
     */
    public static void goVideoPreviewActivity(BaseActivity activity, String videoUrl) {
        Intent intent = new Intent(activity, VideoEditActivity.class);
        intent.putExtra("videoUrl", videoUrl);
        // Request code 0x65 (101) is shared with goVideoPreviewFromLocalAlbumActivity.
        activity.startActivityForResult(intent, 0x65);
    }

    /**
     * 视频回显界面从本地视频发秀动态进来的
     */
    public static void goVideoPreviewFromLocalAlbumActivity(BaseActivity activity, String videoUrl, int duration, ArrayList<ImageItem> datas) {
        Intent intent = new Intent(activity, VideoEditActivity.class);
        intent.putExtra("videoUrl", videoUrl);
        // The int duration is widened to long so videoDuration is always stored as a long, the
        // same type goVideoEditActivity puts. A long read of an int extra would otherwise fall
        // back to its default.
        intent.putExtra("videoDuration", (long)duration);
        intent.putExtra("index", datas);
        // The image list travels under index, and extra is set to true only on this local-album
        // path.
        intent.putExtra("extra", true);
        activity.startActivityForResult(intent, 0x65);
    }

    /**
     * 从视频时长剪切界面过来的
     */
    public static void goVideoPreviewActivityFromCut(BaseActivity activity, String videoUrl, int duration) {
        Intent intent = new Intent(activity, VideoEditActivity.class);
        intent.putExtra("videoUrl", videoUrl);
        intent.putExtra("videoDuration", (long)duration);
        // Request code 0x66 (102) is shared with goVideoEditActivity. The two differ only in
        // whether the caller passes the duration as int or long.
        activity.startActivityForResult(intent, 0x66);
    }

    public static void goVideoEditActivity(BaseActivity activity, String videoUrl, long duration) {
        Intent intent = new Intent(activity, VideoEditActivity.class);
        intent.putExtra("videoUrl", videoUrl);
        intent.putExtra("videoDuration", duration);
        activity.startActivityForResult(intent, 0x66);
    }
    /**
     * 进入剪辑视频
     */
    public static void goVideoCutActivity(BaseActivity activity, String videoUrl) {
        Intent intent = new Intent(activity, VideoCutActivity.class);
        intent.putExtra("videoUrl", videoUrl);
        // Request code 0x68 (104) lets the caller recognize a return from the cutting screen.
        activity.startActivityForResult(intent, 0x68);
    }

    /**
     * 视频播放，回显界面的。
     */
    public static void goVideoPreview(BaseActivity activity, String videoUrl) {
        Intent intent = new Intent(activity, VideoPreviewActivity.class);
        intent.putExtra("videoUrl", videoUrl);
        // A plain start with no result is expected back.
        activity.startActivity(intent);
    }

    /**
     * 只评论和查看评论 去评论
     */
    public static void commentShow(Context context, Long showId, String imgUrl, People replyPeople, float x, float y, int position) {
        Intent intent = new Intent(context, ShowCommentActivity.class);
        intent.putExtra("imgUrl", imgUrl);
        intent.putExtra("replyPeople", replyPeople);
        intent.putExtra("showId", showId);
        // The tap coordinates and list position are passed through unchanged.
        intent.putExtra("x", x);
        intent.putExtra("y", y);
        intent.putExtra("position", position);
        context.startActivity(intent);
    }

    /**
     * 评论  弹窗评论
     */
    public static void comment(final BaseActivity activity, final Show show, Long commentId, final int position, String sendText) {

        Map<String, Object> params = new HashMap<>();
        // sourceType 2 is also what showDeleteCommentTip sends when deleting.
        params.put("sourceType", 2);

        // sourceId is sent only for a positive show id.
        if (show.getId() > 0) {
            params.put("sourceId", show.getId());
        }
        // A null or non-positive commentId is left out of the request.
        if (commentId != null && commentId > 0) {
            params.put("commentId", commentId);
        }

        // Null or empty text sends no request and shows a hint instead, so no loading indicator
        // appears.
        if (!TextUtils.isEmpty(sendText)) {

            params.put("content", sendText);
            // A text-only comment carries no position or background, so these keys are mapped to
            // null.
            params.put("x", null);
            params.put("y", null);
            params.put("bgId", null);
            params.put("bgType", null);

            HttpUtil.post("comment/a/saveComment", params, Comment.class, new HttpDataCallback<Comment>() {
                @Override
                public void onSuccess(Comment data) {

                    // 消息通知评论列表
                    EventBus.getDefault().post(new CommentEvent(show.getId(), CommentEvent.CommentType.TOPIC, CommentEvent.CommentOperateType.ADD, data));
                    // Posted after the CommentEvent, this carries the new comment, list position,
                    // show id and the Show itself, so screens tracking the show list can update
                    // that entry.
                    EventBus.getDefault().post(new ShowOperateEvent(null, ShowOperateEvent.ShowOperateType.ADDCOMMENT, true, ShowOperateEvent.ShowForType.FOR_MAIN).setComment(data).setPosition(position).setShowId(show.getId()).setShow(show));
                }

                @Override
                public void onFailure(int errCode, String errMsg) {
                    // The server's error text is shown as is.
                    activity.showText(errMsg);
                }

                @Override
                public void onStart() {
                    // Loading starts here and is hidden in onFinish.
                    activity.showLoading();
                }

                @Override
                public void onFinish() {
                    activity.hideLoading();
                }
            });
        } else {
            activity.showText(R.string.show_comment_no_paster_text);
        }
    }

    /**
     * 打开评论列表
     *
     * @param coordinate 附带的坐标
     */
    public static void goShowCommentsList(Context context, Show show, int type, final int position, Map<String, Float> coordinate) {
        Intent intent = new Intent(context, ShowCommentsListActivity.class);
        Bundle bundle = new Bundle();
        // The whole Show is serialized into the bundle together with type and position.
        bundle.putSerializable("show", show);
        bundle.putInt("type", type);
        bundle.putInt("position", position);

        // A null or empty map adds nothing. Otherwise each entry becomes a float extra under its
        // own key, so {"x": 0.5} becomes a bundle float "x" = 0.5.
        if (coordinate != null && coordinate.size() > 0) {
            for (Map.Entry<String, Float> entry : coordinate.entrySet()) {
                bundle.putFloat(entry.getKey(), entry.getValue().floatValue());
            }
        }
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 打开评论列表
     */
    public static void goShowCommentsList(Context context, Long showId) {

        Intent intent = new Intent(context, ShowCommentsListActivity.class);
        // Only the show id is passed; no reply target or position is set.
        intent.putExtra("showId", showId);
        context.startActivity(intent);
    }

    /**
     * 打开评论列表，可带回复对象
     */
    public static void goShowCommentsList(Context context, Long showId, Long commentId, People repleyuser, int position) {
        Intent intent = new Intent(context, ShowCommentsListActivity.class);
        intent.putExtra("showId", showId);
        intent.putExtra("replyPeople", repleyuser);
        intent.putExtra("position", position);

        // replyPeople and position are always put, while commentId is added only when positive.
        if (commentId != null && commentId > 0) {
            intent.putExtra("commentId", commentId);
        }
        context.startActivity(intent);

    }


    /**
     * 显示show 操作菜单
     */
    public static void showMoreOperateMenu(Context context, Show show, UiComponent.OnBottomMenuItemClickListener listener) {

        int collectStatusRes;
        // Boolean.TRUE.equals treats a null collected flag as not collected, so the plain collect
        // label is shown.
        if (Boolean.TRUE.equals(show.getHasCollected())) {//是否已收藏
            collectStatusRes = R.string.default_collect_cancel;
        } else {
            collectStatusRes = R.string.default_collect;
        }

        List<Drawable> iconList = new ArrayList<>();
        List<Integer> textList = new ArrayList<>();
        Resources res = context.getResources();

        //1.分享
        iconList.add(res.getDrawable(R.mipmap.share_to_friend));
        //2.收藏
        iconList.add(res.getDrawable(R.mipmap.share_collect));
        //3.评论开关
        if (show.isCommentOpened()) {
            // The comment-toggle icon reflects the current state, while its text stays the same in
            // both states.
            iconList.add(res.getDrawable(R.mipmap.share_comment_opened));
        } else {
            iconList.add(res.getDrawable(R.mipmap.share_comment_closed));
        }
        //4.点赞的人
        iconList.add(res.getDrawable(R.mipmap.share_praised));

        textList.add(R.string.default_share);
        textList.add(collectStatusRes);
        textList.add(R.string.show_comment_open_close);
        textList.add(R.string.praised_people);

        // The current user's id is compared with the show's author and forwarder to pick the fifth
        // item.
        Long curUserId = IApplication.getInstance().getLoginUser().getId();
        Long showUserId = show.getUserId();

        //第五个 删除 或者举报
        if (curUserId != null && showUserId != null) {
            // The author or the forwarder gets delete, and anyone else gets report. For example,
            // current id 5 with author 5 shows delete, while current id 5 with author 8 and no
            // forwarder shows report. The int values of the ids are compared.
            if (curUserId.intValue() == showUserId.intValue() || (show.getForwardUserId() != null && curUserId.intValue() == show.getForwardUserId().longValue())) {//本人操作的动态，删除。
                iconList.add(res.getDrawable(R.mipmap.share_delete));
                textList.add(R.string.default_delete);
            } else {//他人的动态，举报
                iconList.add(res.getDrawable(R.mipmap.share_report));
                textList.add(R.string.default_report);
            }
        }

        // The menu title is a fixed string and the listener receives the item clicks.
        UiComponent.popBottomMenu(context, "更多操作：", iconList, textList, listener).show();
    }

    /**
     * 提示删除评论
     */
    public static void showDeleteCommentTip(final BaseActivity activity, final Long showId, final Long commentId, final int position) {

        String deleteStr = activity.getString(R.string.show_comment_delete);
        // The delete request is sent only from the confirmation button's click handler, so
        // dismissing the dialog sends nothing.
        UIHelper.showCenterDialog(activity, deleteStr, null, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //删除评论
                Map<String, Object> params = new HashMap<>();
                // Uses the same sourceType 2 as comment. The show id is not part of the request
                // and is used only in the event.
                params.put("sourceType", 2);
                params.put("commentId", commentId);

                HttpUtil.post("comment/deleteComment", params, String.class, new HttpDataCallback<String>() {
                    @Override
                    public void onSuccess(String data) {

                        //专门的把走在播的停了。删除就停下了。
                        VideoClient.stopPlay();

                        // The event carries position, show id and comment id so listening lists
                        // can locate and remove the deleted comment.
                        EventBus.getDefault().post(new ShowOperateEvent(null, ShowOperateEvent.ShowOperateType.DELCOMMENT, true, ShowOperateEvent.ShowForType.FOR_MAIN)
                                .setPosition(position)
                                .setShowId(showId)
                                .setCommentId(commentId));
                    }

                    @Override
                    public void onFailure(int errCode, String errMsg) {
                        // On failure the server's message is shown and no event is posted.
                        activity.showText(errMsg);
                    }

                    @Override
                    public void onStart() {
                        // The loading indicator spans the request and is hidden in onFinish.
                        activity.showLoading();
                    }

                    @Override
                    public void onFinish() {
                        activity.hideLoading();
                    }
                });
            }
        }, true);
    }
}
