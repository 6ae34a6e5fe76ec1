/*
 * Hosts a camera screen whose capture, preview and recording logic lives in
 * CameraActivityPresenter, which is built in onCreate and drives the activity back through its
 * photo-completed and back callbacks. Launch options come from the intent in onIntent or are
 * restored from saved state, and they decide whether a captured or picked photo is returned at
 * once or passed to the photo editor. Results from the editor, video and album screens arrive in
 * onActivityResult and are repackaged for the caller with one of the RESULT_CODE_* values or
 * RESULT_OK. The needReset flag links onActivityResult to onResume and decides whether the
 * presenter is fully reset when the screen comes back. The back key is guarded so the user cannot
 * leave while data is being processed, or leave recorded video without confirming.
 */
package com.norsanor.component.function.camera.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.LocalAlbumActivity;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.util.Constants;
import com.valvira.m.matchu.util.UIHelper;
import com.valvira.m.matchu.util.media.MediaLoader;
import com.valvira.m.matchu.util.photo.alubm.AlbumUtil;
import com.norsanor.business.show.ShowUiHelper;
import com.norsanor.component.ActivityPresenter;
import com.norsanor.component.function.camera.presenter.CameraActivityPresenter;
import com.norsanor.component.ui.view.AutoImgView;
import com.norsanor.sdk.ffmpeg.MediaClient;

import java.util.ArrayList;

/**
 * Receives onPhotoCompleted from the presenter, which is registered as its callback at the end of
 * onCreate.
 */
public class CameraActivity extends BaseActivity implements CameraActivityPresenter.PhotoCompletedCallback {

    private CameraActivityPresenter cameraPresenter;

    /** 是否回到发布秀首页，默认是回到发布秀首页的  */
    private boolean isBackToPublishShowMain;
    /** 最多可以提交的图片数量  */
    private int maxPhotoCount;

    /**
     * Restored from saved state and applied to the presenter on every onResume that (re)opens the
     * camera.
     */
    private boolean isFlashOn = false;
    /**
     * Starts true so the first onResume fully initialises the presenter. A cancelled video edit
     * sets it to true again, and each handled resume clears it.
     */
    private boolean needReset = true;
    /** 当前选中的摄像头 **/
    private int curCameraSelect = 0;

    /**
     * Holds one of the INIT_MODEL_* values. It decides where a photo goes: PHOTO_ONLY modes return
     * it directly, and the multi modes open the editor.
     */
    private int layoutType;

    /**无视图模式*/
    public final static int INIT_MODEL_DEFAULT = 0 ;
    /**图片采集、仅为采集图片（无滤镜）接口*/
    public final static int INIT_MODEL_PHOTO_ONLY_NOFILTER = 1 ;
    /**图片采集、仅为采集图片（带滤镜）接口*/
    public final static int INIT_MODEL_PHOTO_ONLY_FILTER = 2 ;
    /**图片、多媒体采集*/
    public final static int INIT_MODEL_PHOTO_MULTI = 3 ;
    /**视频采集*/
    public final static int INIT_MODEL_VIDEO_MULTI = 4 ;

    /**
     * Request codes tell the child screens apart in onActivityResult, so they must stay distinct.
     * 0x65 is 101, next to 102 for the video edit.
     */
    public static final int REQUEST_CODE_TO_PHOTO_EDIT = 0x65;
    public static final int REQUEST_CODE_TO_VIDEO_EDIT = 102;
    /**
     * Result codes sent back to the caller: NO_DATA from back(), WITH_PHOTO_DATA after the photo
     * editor, and WITH_VIDEO_DATA after any video screen.
     */
    public static final int RESULT_CODE_NO_DATA = 0x0b;
    public static final int RESULT_CODE_WITH_PHOTO_DATA = 0x0c;
    public static final int RESULT_CODE_WITH_VIDEO_DATA = 0x0d;

    public static final int REQUEST_CODE_TO_VIDEO_CUT = 0x68;
    public static final int REQUEST_CODE_TO_PICTURES_VIDEO = 0x69;
    public static final int REQUEST_CODE_TO_LOCAL_VIDEO = 0x6a;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation, restores the launch options that onSaveInstanceState wrote under the
        // same keys.
        if(savedInstanceState != null) {
            isBackToPublishShowMain = savedInstanceState.getBoolean("isBackToPublishShowMain");
            maxPhotoCount = savedInstanceState.getInt("maxPhotoCount");
            isFlashOn = savedInstanceState.getBoolean("isFlashOn");
            layoutType = savedInstanceState.getInt("layoutType");
            boolean flag = savedInstanceState.getBoolean("flag");
        }

        View contentView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.activity_function_camera, null);
        this.setContentView(contentView);

        MediaClient.getInstance(getApplicationContext());

        // The presenter receives maxPhotoCount as it stands at this point, so the value must
        // already be set from the intent or saved state.
        cameraPresenter = new CameraActivityPresenter(this, contentView, maxPhotoCount);
        // The presenter's own back control goes through back(), which is the same exit the back
        // key takes when nothing has been recorded.
        cameraPresenter.setOnBackListener(new ActivityPresenter.OnBackListener() {
            @Override
            public void onBackClicked() {
                back();
            }
        });
        cameraPresenter.setPhotoCompletedCallback(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(outState != null){
            outState.putBoolean("isBackToPublishShowMain", isBackToPublishShowMain);
            outState.putBoolean("isFlashOn",isFlashOn);
            outState.putInt("maxPhotoCount", maxPhotoCount);
            // Saves the presenter's current layout type rather than the field, so a layout
            // switched inside the presenter survives recreation.
            outState.putInt("layoutType", cameraPresenter.getCurLayoutType());
            outState.putBoolean("flag", true);
            curCameraSelect = cameraPresenter.getCurrentSelectedCamera();
        }

    }

    @Override
    protected void onIntent(Intent intent) {
        super.onIntent(intent);
        if (intent != null) {
            // Defaults when an extra is missing: return to the publish main screen is true,
            // maxPhotoCount is 1, and layoutType keeps its current value.
            isBackToPublishShowMain = intent.getBooleanExtra("isBackToPublishShowMain", true);
            layoutType = intent.getIntExtra("layoutType",layoutType);
            maxPhotoCount = intent.getIntExtra("maxPhotoCount", 1);
        }
    }

    @Override
    public void onPhotoCompleted(String imgUrl) {
        // An empty or null path is ignored. In no-filter photo-only mode the path is returned
        // under "PHOTOBYTE" with RESULT_OK. Every other mode wraps it in a one-item list for the
        // editor, whose answer comes back as REQUEST_CODE_TO_PHOTO_EDIT.
        if(!TextUtils.isEmpty(imgUrl)){
            if(layoutType == INIT_MODEL_PHOTO_ONLY_NOFILTER){
                Intent intent = new Intent();
                intent.putExtra("PHOTOBYTE", imgUrl);
                activity.setResult(RESULT_OK, intent);
                activity.finish();
            }else{
                ArrayList<String> imageUrls = new ArrayList<>();
                imageUrls.add(imgUrl);
                goEditPhoto(imageUrls);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Forwards the pause to the presenter when it exists.
        if(cameraPresenter!=null){
            cameraPresenter.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    @Override
    protected void onLoad() {
        super.onLoad();

        // Looks up the first album image and the first local video thumbnail off the UI thread,
        // then applies them on the UI thread. The thumbnail is only set when an album image was
        // found, so an empty album also leaves the video preview unset.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String imgageUri = AlbumUtil.getFirstAlbumData(activity);
                final Bitmap bitmap = MediaLoader.getLocalFirstVideoThumbnail();
                if (!TextUtils.isEmpty(imgageUri)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            cameraPresenter.setAlbumImage(AutoImgView.ImageType.FILE, imgageUri);
                            if (bitmap != null) {
                                cameraPresenter.setVideoCircleBitmapWithBorder(bitmap);
                            }
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // First resume, or return from a cancelled video edit: the presenter gets a full reset
        // with onResume(true). Any exception from applying flash and layout is swallowed, so
        // needReset is still cleared.
        if(needReset) {
            cameraPresenter.onResume(needReset);
            try{
                cameraPresenter.setFlashState(isFlashOn);
                cameraPresenter.setLayoutType(layoutType);
            }catch (Exception e){}
            needReset= false;
        }else {
            // On a later resume, if the camera is still open nothing is redone. Otherwise the
            // camera is reopened without a full reset, and flash and layout are reapplied.
            if (cameraPresenter.getCameraHelper().getCamera() != null) {
                return;
            }
            cameraPresenter.onResume(needReset);
            cameraPresenter.setFlashState(isFlashOn);
            cameraPresenter.setLayoutType(layoutType);
            needReset= false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Apart from a cancelled video edit, a result without data is ignored for every request
        // code, including an OK one.
        if (requestCode == REQUEST_CODE_TO_VIDEO_EDIT && resultCode != RESULT_OK) {
            needReset = true;
            return;
        }
        // A null data intent leaves the screen as it is for every request code.
        if (data != null) {
            switch (requestCode) {
                case REQUEST_CODE_TO_PHOTO_EDIT:
                    if (resultCode == RESULT_OK) {
                        Intent intent = new Intent();
                        intent.putParcelableArrayListExtra("photoEdits", data.getParcelableArrayListExtra("photoEdits"));
                        intent.putExtra("tag_selected", data.getSerializableExtra("tag_selected"));
                        setResult(RESULT_CODE_WITH_PHOTO_DATA, intent);
                        finish();
                    }
                    break;
                case REQUEST_CODE_TO_VIDEO_EDIT:
                    // A non-OK video edit was already handled above, so an OK result falls through
                    // to the shared video return below.
                    if (resultCode != RESULT_OK) {
                        needReset = true;
                        return;
                    }
                case REQUEST_CODE_TO_VIDEO_CUT:
                case REQUEST_CODE_TO_PICTURES_VIDEO:
                case REQUEST_CODE_TO_LOCAL_VIDEO:
                    // Copies the video path, cover path and selected tag into a new intent and
                    // finishes with RESULT_CODE_WITH_VIDEO_DATA.
                    if (resultCode == RESULT_OK) {
                        Intent intent = new Intent();
                        intent.putExtra("isVideo", true);
                        intent.putExtra("videoPath", data.getStringExtra("videoPath"));
                        intent.putExtra("videoFacePath", data.getStringExtra("videoFacePath"));
                        intent.putExtra("tag_selected", data.getSerializableExtra("tag_selected"));
                        setResult(RESULT_CODE_WITH_VIDEO_DATA, intent);
                        finish();
                    }
                    break;
                case Constants.RequestCode.LOCAL_ALBUM_REQUEST_CODE:
                    ArrayList<String> imageUrls = null;
                    // BACK_IMAGE_NAME_CODE carries a single image name. The GIF check ignores
                    // case, so "a.GIF" is rejected with a toast. Any other result code reads a
                    // list under "localAlbum".
                    if (resultCode == LocalAlbumActivity.BACK_IMAGE_NAME_CODE) {
                        String imageName = data.getStringExtra("BACKIMAGENAME");
                        if(!TextUtils.isEmpty(imageName)){
                            if (imageName.toLowerCase().endsWith("gif")){
                                showText("暂不支持GIF图片，敬请期待！");
                                return;
                            }
                            imageUrls = new ArrayList<>();
                            imageUrls.add(imageName);
                        }
                    } else {
                        imageUrls = data.getStringArrayListExtra("localAlbum");
                    }
                    if(imageUrls == null || imageUrls.size() == 0)
                        return;
                    // Photo-only modes return just the first path, even if several were picked.
                    // The multi modes open the editor. INIT_MODEL_DEFAULT does nothing.
                    if (layoutType == INIT_MODEL_PHOTO_ONLY_NOFILTER || layoutType == INIT_MODEL_PHOTO_ONLY_FILTER) {
                        Intent intent = new Intent();
                        String imageUrl = imageUrls.get(0);
                        intent.putExtra("PHOTOBYTE", imageUrl);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else if (layoutType == INIT_MODEL_VIDEO_MULTI || layoutType == INIT_MODEL_PHOTO_MULTI) {
                        goEditPhoto(imageUrls);
                    }
                default:
                    break;
            }
        }
    }

    private void goEditPhoto(ArrayList<String> imageUrls) {
        // The editor is limited to maxPhotoCount images, and its result returns under
        // REQUEST_CODE_TO_PHOTO_EDIT.
        ShowUiHelper.goPublishShowPhotoEdit(activity, imageUrls, maxPhotoCount, REQUEST_CODE_TO_PHOTO_EDIT);
    }

    private void back() {
        // Leaves without media, telling the caller whether to go back to the publish main screen.
        Intent intent = new Intent();
        intent.putExtra("isBackToPublishShowMain", isBackToPublishShowMain);
        setResult(RESULT_CODE_NO_DATA, intent);
        finish();
    }

    @Override
    public int getBottomHeight() {
        // Space left below a width-sized square and the top area: for example, height 1920, width
        // 1080 and top 120 give 720.
        return height - width - getTopHeight();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only back-key presses are handled here. The checks run in order: busy presenter shows a
        // toast; nothing recorded exits; paused or default video asks for confirmation; recording
        // is paused first. Any other state swallows the key. All other keys go to
        // interceptKeyEvent.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (cameraPresenter.isBackgroundOperate()) {
                showText("正在处理数据，请等待...");
                return true;
            }
            // Zero clips and zero recorded length mean nothing would be lost, so the activity
            // exits without asking.
            if (cameraPresenter.getVideoCount() == 0 && cameraPresenter.getVideoLong() == 0) {
                back();
                return true;
            }
            if (cameraPresenter.getState() == CameraActivityPresenter.OperateState.VIDEO_PAUSE || cameraPresenter.getState() == CameraActivityPresenter.OperateState.VIDEO_DEFAULT) {
                UIHelper.showCenterDialog(CameraActivity.this, "此时返回将删除已录制的视频，你确定要返回吗？", "确定", "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        back();
                    }
                }, true).show();
                return true;
            }
            if (cameraPresenter.getState() == CameraActivityPresenter.OperateState.VIDEO_RECORDING) {
                // The confirmation dialog is shown from the callback the presenter runs after
                // pausing, not straight after this call.
                cameraPresenter.pauseVideoRecord(false, new Runnable() {
                    @Override
                    public void run() {
                        UIHelper.showCenterDialog(CameraActivity.this, "此时返回将删除已录制的视频，你确定要返回吗？", "确定", "取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                back();
                            }
                        }, true).show();
                    }
                }, true);
                return true;
            }
            return true;
        }
        return super.interceptKeyEvent(event);

    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // All touch handling, such as focus or gestures, is left to the presenter.
        return cameraPresenter.onTouchEvent(event);
    }

    @Override
    protected String getPageName() {
        return "照相机功能页面";
    }

}
