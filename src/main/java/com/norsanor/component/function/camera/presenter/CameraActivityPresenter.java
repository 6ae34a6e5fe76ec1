/*
 * Runs a camera screen that switches between taking photos and recording video in segments. It
 * drives a CameraHelper for preview, photos, flash and camera switching, and a NorsanorSurfaceView
 * for the video segments, while the progress view counts the recorded parts. The OperateState in
 * mState decides what each click or swipe does. isBackgroundOperate blocks clicks while a photo is
 * being processed or a segment is being saved, and the surface view's recording callbacks clear it
 * again. initView must run before any other method that touches the views, onListener must run
 * before onTouchEvent, and onResume creates the camera that most click handlers use.
 */
package com.norsanor.component.function.camera.presenter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.util.DisplayUtil;
import com.valvira.m.matchu.util.TouchEffect;
import com.valvira.m.matchu.util.UIHelper;
import com.valvira.m.matchu.util.photo.PhotoUIHelper;
import com.valvira.m.matchu.util.photo.camera.CameraHelper;
import com.valvira.m.matchu.view.ActionSheet;
import com.valvira.m.matchu.view.HeaderButton;
import com.norsanor.business.show.ShowUiHelper;
import com.norsanor.component.ActivityPresenter;
import com.norsanor.component.ViewHelper;
import com.norsanor.component.function.camera.activity.CameraActivity;
import com.norsanor.component.ui.view.AutoImgView;
import com.norsanor.component.ui.view.BorderParam;
import com.norsanor.component.ui.view.NorsanorSurfaceView;
import com.norsanor.component.ui.view.VideoRecordingProgressView;
import com.norsanor.sdk.video.IVideoRecordingCallback;
import com.norsanor.sdk.video.VideoConstants;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;

/**
 * 拍照业务处理
 */
public class CameraActivityPresenter extends ActivityPresenter implements View.OnClickListener,
        IVideoRecordingCallback, ActionSheet.ActionSheetListener, CameraHelper.CameraOpenFailListener {

    /** 滑动距离判断 */
    private static final int SCROLL_DISTANCE = 200;

    /** 当前布局类型 */
    private int curLayoutType = -100;

    /** 布局类型 此状态控制相机的操作 */
    private int initLayoutType;

    /** 拍照操作是否处于后台 包括照片处理 离开当前Activity，都认为后台操作 */
    private boolean isBackgroundOperate = false;

    /** 默认后置相机 */
    private int currentSelectedCamera = 0;

    /** 控制闪光灯 */
    private boolean isFlashOn = false;

    /** 后置摄像头闪光灯是否已开启 */
    private boolean isFlashOpen4Rear;

    /** 是否可以录制视频 */
    private boolean canRecordVideo = false;

    /** 视频结束 */
    private boolean isVideoEnd = false;

    /** 上次点击在时间 */
    private long lastClickedTime = 0;

    /** 标记 重建activity是否需要重置 */
    private boolean needReset;

    /** 标记 视频是否已删除 */
    private boolean isDeleteVideo = false;

    /** 标志 相机是否打开失败 */
    private boolean isCameraOpenSuc = true;

    /***********************************************************************************
     * controls
     ***********************************************************************************/
    /** 头部 */
    private RelativeLayout headView;
    /**
     * Back button; its click confirms before dropping any recorded segments.
     */
    private HeaderButton headBack;
    /**
     * Camera switch button; initLayout hides it when the device has no front camera.
     */
    private HeaderButton changeCamera;
    /**
     * Flash button; the background of its first child is the icon that shows whether flash is on
     * or off.
     */
    private HeaderButton changeFlash;
    /** 相机 */
    private NorsanorSurfaceView surfaceView;
    /** 聚焦 */
    private AbsoluteLayout focusAl;
    /** 视频状态进度条 */
    private VideoRecordingProgressView progressView;
    /** 拍照、录制按钮 */
    private View operateView;
    /** 最后一张照片 */
    private AutoImgView albumView;
    /** 删除视频按钮底层View */
    private Button deleteBtn;
    /** 录像文件 */
    private FrameLayout localVideoFl;
    /** 录像第一帧 */
    private AutoImgView firstVideoView;
    /** 切换录像 */
    private ImageView changeModelView;
    /**
     * Mode labels that scroll() slides sideways and recolours, so the active mode is red and the
     * other is white.
     */
    private TextView takePhotoTv;
    private TextView takeVideoTv;
    /**
     * Builder for the local photo or video choice sheet, replaced on each showActionSheet call.
     */
    ActionSheet.Builder actionSheetBuilde;
    /** 完成 */
    private ImageView videoCompleteView;

    /***********************************************************************************
     * class
     ***********************************************************************************/
    /** 滑动手势 */
    private GestureDetector mGestureDetector;
    /** 操作状态管理，避免重复操作产生异常 */
    private OperateState mState;
    /** 照相业务管理 */
    private CameraHelper cameraHelper;

    private MediaRecorder recorder;
    /**
     * Cleared only for the photo-only layouts, which turns off swipe mode switching in the gesture
     * listener.
     */
    private boolean canScroll = true;
    /**
     * Holds the sheet most recently shown by showActionSheet.
     */
    private ActionSheet actionSheet;

    /** 照相通知回调 */
    private PhotoCompletedCallback photoCompletedCallback;
    /** 最大选择照片数 */
    private int maxPhotoCount;

    /**
     * maxPhotoCount is passed unchanged to the local album picker when the album view is clicked.
     */
    public CameraActivityPresenter(BaseActivity activity, View view,int maxPhotoCount) {
        super(activity, view);
        this.maxPhotoCount = maxPhotoCount;
    }

    /*********************************************************************
     * 初始化控件 *
     *********************************************************************/
    @Override
    public void initView() {
        // Every view field starts as null and is filled here, so the casts must match the widget
        // types in the layout.
        headView = (RelativeLayout) findViewById(R.id.header);
        headBack = (HeaderButton) findViewById(R.id.header_bt_left);
        changeCamera = (HeaderButton) findViewById(R.id.header_bt_right);
        changeFlash = (HeaderButton) findViewById(R.id.header_bt_right_left);
        surfaceView = (NorsanorSurfaceView) findViewById(R.id.act_camera_surface);
        focusAl = (AbsoluteLayout) findViewById(R.id.act_camera_focus);
        progressView = (VideoRecordingProgressView) findViewById(R.id.act_camera_progress);
        operateView = findViewById(R.id.act_camera_operate);
        albumView = (AutoImgView) findViewById(R.id.act_camera_album);
        deleteBtn = (Button) findViewById(R.id.act_camera_delete);
        localVideoFl = (FrameLayout) findViewById(R.id.act_camera_local_video);
        firstVideoView = (AutoImgView) findViewById(R.id.act_camera_first_video);
        changeModelView = (ImageView) findViewById(R.id.act_camera_change_model);
        videoCompleteView = (ImageView) findViewById(R.id.act_camera_complete);
        takePhotoTv = (TextView) findViewById(R.id.take_photo_tv);
        takeVideoTv = (TextView) findViewById(R.id.take_video_tv);
    }

    /**
     * width and height come from the ActivityPresenter base. The preview fills width × height, and
     * the focus area is made square at width × width, so a 1080 × 1920 screen gets a 1080 × 1080
     * focus area.
     */
    @Override
    public void initLayout() {
        if (!CameraHelper.existFrontCamera()) {
            changeCamera.setVisibility(View.GONE);
        }
        // camera surface调整
        RelativeLayout.LayoutParams sLayotParams = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
        sLayotParams.width = width;
        sLayotParams.height = height;
        // 聚焦区域调整
        LinearLayout.LayoutParams abParams = (android.widget.LinearLayout.LayoutParams) focusAl
                .getLayoutParams();
        abParams.width = width;
        abParams.height = width;
    }

    /**
     * curLayoutType starts at -100, which marks that no layout has been shown yet, so the first
     * call uses initLayoutType. After that, changePhoto and changeVideo overwrite curLayoutType,
     * and a later call replays the mode the user last chose instead of the initial one.
     */
    private void displayLayoutType() {
        int layoutType;
        layoutType = curLayoutType == -100 ? initLayoutType : curLayoutType;
        switch (layoutType) {
            case CameraActivity.INIT_MODEL_DEFAULT:
                // 默认照片
                mState = OperateState.PHOTO_DEFAULT;

                // Runs changePhoto 200 ms later on the view's queue. mState is already
                // PHOTO_DEFAULT by then, so scroll(true) returns early and the labels stay in
                // place while the buttons and flash are set for photo mode.
                changeModelView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        changePhoto();
                    }
                }, 200);
                break;
            // The photo-only layouts hide the mode switch and the video label and turn off
            // swiping, so the screen can never leave photo mode.
            case CameraActivity.INIT_MODEL_PHOTO_ONLY_NOFILTER:
            case CameraActivity.INIT_MODEL_PHOTO_ONLY_FILTER:
                // 仅拍照，不可切换
                changeModelView.setVisibility(View.GONE);
                mState = OperateState.PHOTO_DEFAULT;
                takeVideoTv.setVisibility(View.INVISIBLE);
                canScroll = false;
                break;
            case CameraActivity.INIT_MODEL_PHOTO_MULTI:
                mState = OperateState.PHOTO_DEFAULT;
                changeModelView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        changePhoto();
                    }
                }, 200);
                break;
            case CameraActivity.INIT_MODEL_VIDEO_MULTI:
                // 切换至视频操作
                mState = OperateState.VIDEO_DEFAULT;
                // scroll(false) skips its animation when mState is already VIDEO_DEFAULT. Moving
                // the state back to photo first lets the labels slide. The reset happens only when
                // nothing else has changed the state during the delay.
                changeModelView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 让scroll()执行标签切换动画与颜色
                        if (mState == OperateState.VIDEO_DEFAULT) {
                            mState = OperateState.PHOTO_DEFAULT;
                        }
                        changeVideo();
                        prepareVideoRecord();
                    }
                }, 200);
                break;
            default:
                break;
        }
        // Any type is stored, including one that matched no case, so a later call repeats that
        // choice.
        curLayoutType = layoutType;
    }

    /**
     * The value only matters on the first display; once curLayoutType is set, displayLayoutType
     * ignores initLayoutType.
     */
    public void setLayoutType(final int layoutType) {
        initLayoutType = layoutType;
        displayLayoutType();
    }

    /*********************************************************************
     * 设置监听 *
     *********************************************************************/
    @Override
    public void onListener() {
        changeFlash.setOnClickListener(this);
        changeCamera.setOnClickListener(this);
        headBack.setOnClickListener(this);
        operateView.setOnClickListener(this); // 操作照片 视频
        operateView.setOnTouchListener(TouchEffect.TouchDark);
        albumView.setOnClickListener(this); // 照片相册
        changeModelView.setOnClickListener(this);
        changeModelView.setOnTouchListener(TouchEffect.TouchDark);
        videoCompleteView.setOnClickListener(this);
        videoCompleteView.setOnTouchListener(TouchEffect.TouchDark);
        deleteBtn.setOnTouchListener(TouchEffect.TouchDark);
        deleteBtn.setOnClickListener(this);
        localVideoFl.setOnClickListener(this);
        // Makes this presenter the receiver of the recording callbacks, such as onVideoPartSaved
        // and onRecordEnd, that drive the video state.
        surfaceView.setVideoRecordingCallback(this);

        // onScroll fires many times during one drag. The state checks make the switch happen once:
        // after changePhoto sets PHOTO_DEFAULT, the later events of the same rightward drag do
        // nothing. A drag from x = 100 to x = 350 covers 250 px, which is more than 200, and
        // switches to photo.
        mGestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (!canScroll) {
                    return super.onScroll(e1, e2, distanceX, distanceY);
                }
                // Swipes are ignored while a segment is recording, paused or ended, so the mode
                // cannot change with video in progress.
                if (mState == OperateState.VIDEO_RECORDING
                        || mState == OperateState.VIDEO_PAUSE || mState == OperateState.VIDEO_END) {
                    return super.onScroll(e1, e2, distanceX, distanceY);
                }
                // Only horizontal distance counts; any vertical movement is not checked.
                if (Math.abs(e1.getX() - e2.getX()) > SCROLL_DISTANCE) {
                    if (e2.getX() > e1.getX()) {
                        // 右
                        if (mState != OperateState.PHOTO_DEFAULT) {

                            changePhoto();

                        }
                    } else {
                        // 左
                        if (mState != OperateState.VIDEO_DEFAULT) {
                            changeVideo();
                            prepareVideoRecord();
                        }

                    }
                }
                return super.onScroll(e1, e2, distanceX, distanceY);
            }
        });

    }

    /**
     * The failed-camera guard covers only the shutter, flash and switch buttons, so the back,
     * album and mode buttons still work without a camera.
     */
    @Override
    public void onClick(View v) {
        if (!isCameraOpenSuc
                && (v.getId() == R.id.act_camera_operate
                        || v.getId() == R.id.header_bt_right_left || v.getId() == R.id.header_bt_right)) {

            activity.showText("相机打开失败，无法进行操作，请检查相机权限是否已经允许！");
            return;
        }

        // Checked before the switch, so every button, including back, is blocked while a photo or
        // segment is being processed.
        if (isBackgroundOperate) {
            showOperatingTip();
            return;
        }
        switch (v.getId()) {
            case R.id.header_bt_left:
                // With no segments and no recorded time, back leaves at once without asking.
                if (getVideoCount() == 0 && getVideoLong() == 0) {
                    if (onBackListener != null) {
                        onBackListener.onBackClicked();
                    }
                    return;
                }
                if (getState() == OperateState.VIDEO_PAUSE || getState() == OperateState.VIDEO_DEFAULT) {
                    // 显示弹出框 提示
                    UIHelper.showCenterDialog(activity,
                            "此时返回将删除已录制的视频，你确定要返回吗？",
                            "确定", "取消", new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    if (onBackListener != null) {
                                        onBackListener.onBackClicked();
                                    }
                                }
                            }, true).show();
                    return;
                }
                // Back while recording pauses first. forcePause is true so a segment shorter than
                // 3 s cannot block it, and the confirm dialog appears only after the pause
                // callback runs. In other states, such as photo mode or VIDEO_END, the click does
                // nothing once recorded video exists.
                if (getState() == OperateState.VIDEO_RECORDING) {
                    pauseVideoRecord(false, new Runnable() {

                        @Override
                        public void run() {
                            // 显示弹出框 提示
                            UIHelper.showCenterDialog(activity,
                                    "此时返回将删除已录制的视频，你确定要返回吗？",
                                    "确定", "取消", new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            if (onBackListener != null) {
                                                onBackListener.onBackClicked();
                                            }
                                        }
                                    }, true).show();
                        }
                    }, true);
                }
                break;
            case R.id.header_bt_right:
                // Shares one timestamp with the mode and flash buttons through checkClickedTime.
                if (checkClickedTime(1000)) {
                    // The flash button is updated for the camera being switched to. Leaving the
                    // front camera shows it again; leaving the back camera hides it and turns the
                    // torch off. switchCamera then returns the new facing, which is kept in
                    // currentSelectedCamera.
                    if (cameraHelper.isFrontFacing()) {
                        changeBackCamera();
                    } else {
                        changeFlash.setVisibility(View.GONE);
                        cameraHelper.setFlashTouch(false);
                    }
                    currentSelectedCamera = cameraHelper.switchCamera();
                }

                break;
            case R.id.act_camera_operate:
                // 开始 暂停 拍照
                if (mState == OperateState.PHOTO_DEFAULT) {
                    // Set before the capture and cleared in the image callback created in
                    // createCamera, so clicks are blocked until the photo path arrives.
                    isBackgroundOperate = true;
                    cameraHelper.startTakePicture();
                } else if (mState == OperateState.VIDEO_DEFAULT) {
                    // Only the first segment hides the album, local video and complete buttons;
                    // later segments keep them.
                    if (progressView.getVideoCount() == 0) {
                        startVideoRecord(true);
                    } else {
                        startVideoRecord(false);
                    }
                } else if (mState == OperateState.VIDEO_RECORDING) {

                    // This pause follows the 3-second minimum, so a tap too soon after starting
                    // shows a toast and recording goes on.
                    pauseVideoRecord(false, null, false);

                } else if (mState == OperateState.VIDEO_PAUSE) {
                    if (progressView.getVideoCount() == 0) {
                        startVideoRecord(true);
                    } else {
                        startVideoRecord(false);
                    }
                }
                break;
            case R.id.act_camera_album:
                // 本地相册
                PhotoUIHelper.showLocalAlbum(activity, maxPhotoCount);
                break;
            case R.id.act_camera_delete:
                // 删除最后一条视频
                deleteLastVideo();
                break;
            case R.id.act_camera_local_video:
                // 选择本地视频
                showActionSheet();
                break;
            case R.id.act_camera_change_model:
                // 切换拍照或视频
                if (checkClickedTime(800)) {
                    if (mState == OperateState.PHOTO_DEFAULT) {
                        // 切换为视频
                        changeVideo();
                        prepareVideoRecord();
                    } else if (mState == OperateState.VIDEO_DEFAULT
                            || mState == OperateState.VIDEO_PAUSE) {
                        // 切换照片
                        changePhoto();
                    }
                }

                break;
            case R.id.act_camera_complete:
                // 完成录像
                pauseVideoRecord(true, new Runnable() {

                    @Override
                    public void run() {

                        surfaceView.completeVideoRecord();

                    }
                }, false);
                break;

            case R.id.header_bt_right_left:

                if (checkClickedTime(500)) {
                    // 闪光灯
                    if (mState == OperateState.PHOTO_DEFAULT) {
                        if (cameraHelper.isFlashTouch()) {
                            setCameraFlashOff();
                        } else {
                            setCameraFlashOn();
                        }
                    } else {

                        // 切换开启 和 关闭
                        if (isFlashOn) {
                            changeFlash.getChildAt(0).setBackgroundResource(
                                    R.mipmap.show_photovideotake_flashclosed);
                            cameraHelper.setCameraFlashState(false);
                            isFlashOn = false;
                        } else {
                            changeFlash.getChildAt(0).setBackgroundResource(
                                    R.mipmap.show_photovideotake_flashopened);
                            cameraHelper.setCameraFlashState(true);
                            isFlashOn = true;
                        }

                    }
                }

                break;

            default:
                break;
        }

    }

    /**
     * 删除最后一条视频
     */
    private void deleteLastVideo() {
        // While recording, deletion waits until the pause completes. If the pause is refused
        // because the segment is under 3 s, nothing is deleted.
        if (mState == OperateState.VIDEO_RECORDING) {
            pauseVideoRecord(false, new Runnable() {

                @Override
                public void run() {
                    // The surface view and progress view each delete their last part together, so
                    // their segment lists stay in step.
                    surfaceView.deleteLastVideo();
                    progressView.deleteLastVideo();
                    // With no parts left, the layout returns to the empty video state. If parts
                    // remain but their total is below VIDEO_MIN_DURATION, the complete button is
                    // disabled again.
                    if (progressView.getVideoCount() == 0) {
                        deleteBtn.setVisibility(View.GONE);
                        videoCompleteView.setVisibility(View.GONE);
                        localVideoFl.setVisibility(View.VISIBLE);
                        changeModelView.setVisibility(View.VISIBLE);
                        takePhotoTv.setVisibility(View.VISIBLE);
                        mState = OperateState.VIDEO_DEFAULT;
                    } else if (surfaceView.getVideoTotalTime() < VideoConstants.VIDEO_MIN_DURATION) {
                        setSaveVideoEnable(false);
                    }
                }
            }, false);
        } else {
            // Same deletion as the paused branch, done immediately because no segment is running.
            surfaceView.deleteLastVideo();
            progressView.deleteLastVideo();
            if (progressView.getVideoCount() == 0) {
                deleteBtn.setVisibility(View.GONE);
                videoCompleteView.setVisibility(View.GONE);
                localVideoFl.setVisibility(View.VISIBLE);
                changeModelView.setVisibility(View.VISIBLE);
                takePhotoTv.setVisibility(View.VISIBLE);
                mState = OperateState.VIDEO_DEFAULT;
            } else if (surfaceView.getVideoTotalTime() < VideoConstants.VIDEO_MIN_DURATION) {
                setSaveVideoEnable(false);
            }
        }

    }

    private void deleteAllVideo() {
    }

    /**
     * Rejects a click that comes within limitTime ms of the last accepted one. The timestamp is
     * shared by all callers, so a flash tap at t = 0 makes a mode tap at t = 600 fail its 800 ms
     * limit. Rejected clicks do not update the stamp, so they do not lengthen the wait.
     */
    private boolean checkClickedTime(long limitTime) {
        long curClickedTime = System.currentTimeMillis();
        if (curClickedTime - lastClickedTime < limitTime) {
            activity.showText("请稍后再进行操作");
            return false;
        }
        lastClickedTime = curClickedTime;
        return true;
    }

    /**
     * 选择 相册 或 本地视频
     */
    public void showActionSheet() {
        // onSheetClick dispatches on the same two string ids, so any entry added here also needs a
        // case there.
        ArrayList<Integer> sheetNameIds = new ArrayList<Integer>();
        sheetNameIds.add(R.string.processing_local_photos);
        sheetNameIds.add(R.string.processing_local_video);
        actionSheetBuilde = ActionSheet.createBuilder(activity, activity.getFragmentManagerInP())
                .setSheetTitles(sheetNameIds)
                .setOnSheetClickListener(this);
        actionSheet = actionSheetBuilde.show();

    }

    @Override
    public void onSheetClick(ActionSheet actionSheet, int stringId) {
        switch (stringId) {
            case R.string.processing_local_photos:
                // 相册
                PhotoUIHelper.showLocalAlbumForVideo(activity);
                break;
            case R.string.processing_local_video:
                UIHelper.toLocalVideoListActivity(activity);
                break;

            default:
                break;
        }
    }

    /**
     * 开始拍摄视频
     *
     * @param isHiden 是否隐藏相册、选择视频、完成 按钮
     */
    private void startVideoRecord(boolean isHiden) {
        // The photo label is hidden even when the method returns early because the camera is not
        // ready.
        takePhotoTv.setVisibility(View.INVISIBLE);
        // canRecordVideo is set by the init thread in prepareVideoRecord and by onVideoPartSaved,
        // and cleared by pauseVideoRecord, so a new segment cannot start until the previous one is
        // saved.
        if (!canRecordVideo) {
            activity.showText("摄像头还未初始化完毕");
            return;
        }
        progressView.setCurrentState(VideoRecordingProgressView.State.START);
        operateView
                .setBackgroundResource(R.mipmap.show_photovideotake_pause);
        changeModelView.setVisibility(View.GONE);
        // The first segment disables the complete button until onSaveEnable turns it on again.
        if (mState == OperateState.VIDEO_DEFAULT
                && progressView.getVideoCount() == 0) {
            setSaveVideoEnable(false);
        }
        if (isHiden) {
            albumView.setVisibility(View.GONE);
            localVideoFl.setVisibility(View.GONE);
            videoCompleteView.setVisibility(View.GONE);
        }
        // The state becomes recording before the surface starts, so a click that arrives during
        // the start is treated as a pause.
        mState = OperateState.VIDEO_RECORDING;
        surfaceView.startRecordVideo();
    }

    /**
     * 切换为视频模式
     */
    private void changeVideo() {
        // scroll reads the old mode to decide whether to animate, so it must run before mState is
        // set to video.
        scroll(false);
        progressView.setVisibility(View.VISIBLE);
        cameraHelper.setCameraFlashState(false);
        mState = OperateState.VIDEO_DEFAULT;
        operateView
                .setBackgroundResource(R.mipmap.show_photovideotake_actionvideo);
        changeModelView
                .setBackgroundResource(R.mipmap.show_photovideotake_turnphoto);

        boolean isFaceCamera = cameraHelper.isFrontFacing();
        // The front camera has no flash button. On the back camera an active flash is turned off,
        // because photo flash does not carry over into video.
        if (isFaceCamera) {
            changeFlash.setVisibility(View.GONE);
            cameraHelper.setFlashTouch(false);
        } else {
            if (isFlashOn) {
                setCameraFlashOff();
            }
        }

        // Three layouts are possible: enough recorded time to finish; some parts but under the
        // minimum, with a red delete icon; or nothing recorded, which shows the local video picker
        // and the mode switch.
        if (surfaceView != null && surfaceView.getVideoTotalTime() >= VideoConstants.VIDEO_MIN_DURATION) {
            deleteBtn.setVisibility(View.VISIBLE);
            albumView.setVisibility(View.GONE);
            localVideoFl.setVisibility(View.GONE);
            videoCompleteView.setVisibility(View.VISIBLE);
            changeModelView.setVisibility(View.GONE);
        } else if (progressView != null && progressView.getVideoCount() > 0) {
            deleteBtn.setVisibility(View.VISIBLE);
            albumView.setVisibility(View.GONE);
            localVideoFl.setVisibility(View.GONE);
            videoCompleteView.setVisibility(View.VISIBLE);
            changeModelView.setVisibility(View.GONE);
            deleteBtn.setBackgroundResource(R.mipmap.show_photovideotake_deletered);
        } else {
            deleteBtn.setVisibility(View.GONE);
            albumView.setVisibility(View.GONE);
            localVideoFl.setVisibility(View.VISIBLE);
            videoCompleteView.setVisibility(View.GONE);
            changeModelView.setVisibility(View.VISIBLE);
        }
        // Stored so displayLayoutType replays video mode instead of the initial layout.
        curLayoutType = 4;
    }

    /**
     * 切换为拍照模式
     */
    private void changePhoto() {
        // Runs before the state change for the same reason as in changeVideo.
        scroll(true);
        cameraHelper.setCameraFlashState(false);
        mState = OperateState.PHOTO_DEFAULT;
        progressView.setVisibility(View.GONE);
        operateView
                .setBackgroundResource(R.mipmap.show_photovideotake_actionphoto);
        albumView.setVisibility(View.VISIBLE);
        deleteBtn.setVisibility(View.GONE);
        localVideoFl.setVisibility(View.GONE);
        changeModelView
                .setBackgroundResource(R.mipmap.show_photovideotake_turnvideo);

        // Photo mode always starts with flash off, whatever was set in video mode.
        setCameraFlashOff();

        // 前置摄像头
        if (currentSelectedCamera == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            changeFlash.setVisibility(View.GONE);
        }

        // 相机预览重置
        cameraHelper.setStartPreview();

        // Stored so displayLayoutType replays photo mode.
        curLayoutType = 3;
    }

    /*********************************************************************
     * 录像模式 业务 *
     *********************************************************************/
    /**
     * 准备录像功能
     */
    private void prepareVideoRecord() {
        // Restarts the preview at once, while the surface view's recorder is set up on a worker
        // thread. Until init returns true for the chosen camera, startVideoRecord shows a toast
        // and refuses. If init fails, recording stays off until onVideoPartSaved sets the flag.
        mState = OperateState.VIDEO_DEFAULT;

        if (cameraHelper != null) {
            cameraHelper.setStartPreview();
        }

        canRecordVideo = false;
        new Thread(new Runnable() {
            @Override
            public void run() {

                if (surfaceView.init(currentSelectedCamera)) {
                    canRecordVideo = true;
                }
            }
        }).start();
    }

    /**
     * 暂停录制视频功能
     *
     * @param isEnd 是否结束录制
     * @param callback 暂停后的回调
     * @param forcePause 是否忽略最短时间限制
     * @return boolean 是否暂停成功
     */
    public boolean pauseVideoRecord(boolean isEnd, Runnable callback, boolean forcePause) {
        long lastStartTime = surfaceView.getLastStartTime();
        long curTime = System.currentTimeMillis();
        if (curTime - lastStartTime < 3000 && !forcePause) {
            showText("每段视频最短时间是3秒！");
            return false;
        }
        // Recording and clicks stay blocked until onVideoPartSaved; mState is left as it is here
        // and becomes VIDEO_PAUSE in that callback.
        canRecordVideo = false;
        isBackgroundOperate = true;

        videoCompleteView.setVisibility(View.VISIBLE);
        deleteBtn.setVisibility(View.VISIBLE);
        progressView.setCurrentState(VideoRecordingProgressView.State.PAUSE);
        operateView
                .setBackgroundResource(R.mipmap.show_photovideotake_actionvideo);
        // Ending stops the preview. A paused or idle recording is completed directly, while a
        // running segment is paused first and the callback completes it. In any other state
        // nothing is passed to the surface view.
        if (isEnd) {
            cameraHelper.stopPreview();
            isVideoEnd = true;
            if (mState == OperateState.VIDEO_PAUSE
                    || mState == OperateState.VIDEO_DEFAULT) {
                surfaceView.completeVideoRecord();
            } else if (mState == OperateState.VIDEO_RECORDING) {
                surfaceView.pauseRecordVideo(callback);
            }
        } else {
            surfaceView.pauseRecordVideo(callback);
        }

        return true;
    }

    /**
     * 设置相机和修改本地标志
     */
    private void setCameraFlashOn() {
        isFlashOpen4Rear = true;
        isFlashOn = true;
        cameraHelper.setFlashTouch(true);
        changeFlash.getChildAt(0).setBackgroundResource(
                R.mipmap.show_photovideotake_flashopened);
    }

    /**
     * Clears the flag for the back camera too, so a later switch to the back camera leaves the
     * flash off.
     */
    private void setCameraFlashOff() {
        isFlashOpen4Rear = false;
        cameraHelper.setFlashTouch(false);
        isFlashOn = false;
        changeFlash.getChildAt(0).setBackgroundResource(R.mipmap.show_photovideotake_flashclosed);
    }

    /**
     * 设置完成按钮是否可用
     */
    public void setSaveVideoEnable(boolean enable) {
        if (enable) {
            videoCompleteView.setEnabled(true);
            videoCompleteView.getBackground().clearColorFilter();
        } else {
            ViewHelper.setBackgroundGray(videoCompleteView);
            videoCompleteView.setEnabled(false);
        }
    }

    private void showOperatingTip() {
        activity.showText("正在处理照片或视频数据...");
    }

    /*********************************************************************
     * 对外提供 *
     *********************************************************************/
    /**
     * 初始化相机
     */
    public void onResume(boolean needReset) {
        createCamera();

        this.needReset = needReset;
        // A reset drops all recorded segments in both views, and the flash icon is set from
        // isFlashOn without touching the camera.
        if (needReset) {
            if (progressView != null) {
                progressView.reset();
            }
            if (surfaceView != null) {
                surfaceView.resetVideoData();
            }

            setFlashState(isFlashOn);
        }

        takePhotoTv.setVisibility(View.VISIBLE);
        // Always cleared so a photo or segment left in progress when the screen was left does not
        // block clicks after returning.
        isBackgroundOperate = false;
    }

    /**
     * 照片处理 或 离开当前Activity
     */
    public boolean isBackgroundOperate() {
        return isBackgroundOperate;
    }

    /**
     * The helper is reused unless it was never made or its camera is gone. The preview gets width
     * × height, the focus area a width × width square, and the header height is passed as well.
     */
    private void createCamera() {
        if (cameraHelper == null || cameraHelper.getCamera() == null) {
            try {
                cameraHelper = new CameraHelper(activity, surfaceView,
                        width, height, width, width, activity.getResources().getDimensionPixelSize(
                                R.dimen.head_height),
                        focusAl, new CameraHelper.ImagerByteDataBack() {

                            @Override
                            public void onImageDataCallback(String path) {

                                // Delivers the saved photo path and clears the flag set when the
                                // shutter was clicked.
                                if (photoCompletedCallback != null) {
                                    photoCompletedCallback.onPhotoCompleted(path);
                                }
                                isBackgroundOperate = false;

                            }
                        },
                        this, currentSelectedCamera);
                // The helper may open a different camera than requested, so the facing it actually
                // uses replaces currentSelectedCamera.
                currentSelectedCamera = cameraHelper.getCameraFacing();
                // 后置摄像头
                if (currentSelectedCamera == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    changeBackCamera();

                }
            } catch (Exception e) {
                // Any failure while building the helper shows a toast and closes the screen.
                e.printStackTrace();
                activity.showText("相机打开失败，请检查相机权限是否已经允许，然后重新进入此页面！");
                activity.finish();
            }

        }
    }

    /**
     * The icon shows flash as open only in photo mode with isFlashOn; video mode always shows it
     * closed. The touch flash is re-applied only when the back-camera flag is set, and is never
     * turned off here.
     */
    private void changeBackCamera() {
        changeFlash.setVisibility(View.VISIBLE);
        if (isFlashOn) {
            if (mState == OperateState.PHOTO_DEFAULT) {
                changeFlash.getChildAt(0).setBackgroundResource(
                        R.mipmap.show_photovideotake_flashopened);
            } else {
                changeFlash.getChildAt(0).setBackgroundResource(
                        R.mipmap.show_photovideotake_flashclosed);
            }
        } else {
            changeFlash.getChildAt(0).setBackgroundResource(
                    R.mipmap.show_photovideotake_flashclosed);
        }

        if (isFlashOpen4Rear) {
            cameraHelper.setFlashTouch(isFlashOpen4Rear);

        }
    }

    public void setAlbumImage(AutoImgView.ImageType imgType, String path) {
        albumView.setImage(imgType, path);
    }

    public void setVideoCircleBitmapWithBorder(Bitmap bitmap) {
        // Draws the first video frame as a circle with a white border 2 dp wide.
        firstVideoView.setCircleBitmapWithBorder(bitmap, new BorderParam(
                Color.parseColor("#ffffff"), DisplayUtil.dip2px(2.0F)));
    }

    /**
     * Changes only the icon; the camera's flash is left as it is.
     */
    public void setFlashState(boolean flashOn) {
        if (flashOn) {
            changeFlash.getChildAt(0).setBackgroundResource(
                    R.mipmap.show_photovideotake_flashopened);
        } else {
            changeFlash.getChildAt(0).setBackgroundResource(
                    R.mipmap.show_photovideotake_flashclosed);
        }
    }

    public int getCurLayoutType() {
        return curLayoutType;
    }

    /**
     * 放弃拍摄视频
     */
    public void abandonRecordedVideo() {
        surfaceView.abandonRecordedVideo();

    }

    /**
     * Called by the recording view. It shows the red delete button and turns on the complete
     * button that the first segment disabled.
     */
    @Override
    public void onSaveEnable() {
        deleteBtn.setVisibility(View.VISIBLE);
        deleteBtn.setBackgroundResource(R.mipmap.show_photovideotake_deletered);
        setSaveVideoEnable(true);
        videoCompleteView.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the video editor with the finished file and its total time, and hides the loading
     * shown by onPreVideoSaved.
     */
    @Override
    public void onRecordEnd(final String videoPath, final long totalTime) {
        ShowUiHelper.goVideoEditActivity(activity, videoPath, totalTime);
        activity.hideLoading();
    }

    @Override
    public void onPreVideoSaved() {
        activity.showLoading();
    }

    /**
     * Blocks clicks and stops the preview while the final video is assembled.
     */
    @Override
    public void onPreVideoCompleted() {
        isBackgroundOperate = true;
        cameraHelper.stopPreview();
    }

    /**
     * Ends the pause cycle started by pauseVideoRecord: recording and clicks are allowed again,
     * the state becomes paused, and the complete button stays disabled while the total is under
     * VIDEO_MIN_DURATION.
     */
    @Override
    public void onVideoPartSaved() {
        activity.hideLoading();
        canRecordVideo = true;
        isBackgroundOperate = false;
        mState = OperateState.VIDEO_PAUSE;
        if (surfaceView.getVideoTotalTime() < VideoConstants.VIDEO_MIN_DURATION) {
            setSaveVideoEnable(false);
        }

    }

    /**
     * The message "1" hides the loading indicator and "0" shows it, after trimming; any other text
     * becomes a toast, and null is ignored.
     */
    @Override
    public void showText(String msg) {
        if (null != msg) {
            if (msg.trim().equals("1")) {
                activity.hideLoading();
            } else if (msg.trim().equals("0")) {
                activity.showLoading();
            } else {

                activity.showText(msg);
            }

        }
    }

    /**
     * mGestureDetector is created in onListener, so touches must not be forwarded before that
     * runs.
     */
    public boolean onTouchEvent(MotionEvent event) {
        return mGestureDetector.onTouchEvent(event);
    }

    public PhotoCompletedCallback getPhotoCompletedCallback() {
        return photoCompletedCallback;
    }

    public void setPhotoCompletedCallback(PhotoCompletedCallback photoCompletedCallback) {
        this.photoCompletedCallback = photoCompletedCallback;
    }

    public void onPause() {
        // forcePause skips the 3-second minimum, so leaving the screen always stops a running
        // segment.
        if (mState == OperateState.VIDEO_RECORDING) {
            pauseVideoRecord(false, null, true);
        }
    }

    public OperateState getState() {
        return mState;
    }

    /**
     * Total recorded time across segments, taken from the surface view.
     */
    public long getVideoLong() {

        return surfaceView.getVideoTotalTime();
    }

    /**
     * Number of segments, taken from the progress view.
     */
    public int getVideoCount() {

        return progressView.getVideoCount();
    }

    /**
     * 操作状态管理
     */
    public static enum OperateState {
        /** 默认拍照 */
        PHOTO_DEFAULT,
        /** 默认拍视频 */
        VIDEO_DEFAULT,
        /** 录制中 */
        VIDEO_RECORDING,
        /** 暂停 */
        VIDEO_PAUSE,
        /** 结束 */
        VIDEO_END;
    }

    /**
     * 拍照完成
     */
    public interface PhotoCompletedCallback {
        /**
         * @param photoUrl 照片路径
         */
        void onPhotoCompleted(String photoUrl);

    }

    /**
     * Read by onClick to refuse camera actions; nothing in this class sets it back to true.
     */
    @Override
    public void onCameraOpenFailCallback() {
        isCameraOpenSuc = false;
    }

    public int getCurrentSelectedCamera() {
        return currentSelectedCamera;
    }

    public CameraHelper getCameraHelper() {
        return cameraHelper;
    }

    /**
     * b true slides to photo, false to video; a call that is already in the target mode returns
     * without animating. dx is the gap between the labels, and both labels move by the same
     * amount, so the gap stays the same. With the photo label at x = 300 and video at x = 420, dx
     * is 120: going to video moves both from 0 to -120, which puts the video label where the photo
     * label was.
     */
    private void scroll(boolean b) {
        final float px = takePhotoTv.getX();
        float vx = takeVideoTv.getX();
        float dx = Math.abs(px - vx);

        AnimatorSet set = new AnimatorSet();
        if (b) {
            // 右
            if (mState == OperateState.PHOTO_DEFAULT) {
                return;
            }

            takePhotoTv.setTextColor(activity.getResources().getColor(R.color.main_red));
            takeVideoTv.setTextColor(activity.getResources().getColor(R.color.white));

            final ObjectAnimator pa = ObjectAnimator.ofFloat(takePhotoTv,
                    "translationX", -dx, 0);
            final ObjectAnimator va = ObjectAnimator.ofFloat(takeVideoTv,
                    "translationX", -dx, 0);
            set.playTogether(pa, va);
        } else {
            if (mState == OperateState.VIDEO_DEFAULT) {
                return;
            }
            takePhotoTv.setTextColor(activity.getResources().getColor(R.color.white));
            takeVideoTv.setTextColor(activity.getResources().getColor(R.color.main_red));
            final ObjectAnimator pa = ObjectAnimator.ofFloat(takePhotoTv,
                    "translationX", 0, -dx);
            final ObjectAnimator va = ObjectAnimator.ofFloat(takeVideoTv,
                    "translationX", 0, -dx);
            set.playTogether(pa, va);
        }
        // Both labels animate together over 300 ms.
        set.setDuration(300).start();

    }

}
