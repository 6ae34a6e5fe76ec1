/*
 * Runs a camera screen that either takes a still photo or records a video in paused and resumed
 * segments, then returns the result to the caller or passes it on to an edit or preview screen.
 * The mState value decides what each click does: PHOTO captures through CameraHelper, while VIDEO,
 * RECORDING and PAUSE drive recording through the surface view, whose IVideoRecordingCallback
 * methods call back into this class. The camera helper is built in onResume and released and
 * nulled in onPause, so code that uses cHelper expects the activity to be resumed. The launch
 * extras read in onIntent (initModel, maxPhotoCount, fromPhotoEdit, back2Publish) decide whether a
 * result is returned at once or sent on to the edit step. Results from the edit screen, the video
 * preview and the album arrive in onActivityResult, and each path ends with setResult and finish.
 */
package com.norsanor.business.show.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.util.Constants;
import com.valvira.m.matchu.util.DisplayUtil;
import com.valvira.m.matchu.util.TouchEffect;
import com.valvira.m.matchu.util.UIHelper;
import com.valvira.m.matchu.util.media.MediaLoader;
import com.valvira.m.matchu.util.photo.PhotoUIHelper;
import com.valvira.m.matchu.util.photo.alubm.AlbumUtil;
import com.valvira.m.matchu.util.photo.camera.CameraHelper;
import com.valvira.m.matchu.view.HeaderButton;
import com.norsanor.business.show.ShowUiHelper;
import com.norsanor.component.ViewHelper;
import com.norsanor.component.ui.view.AutoImgView;
import com.norsanor.component.ui.view.BorderParam;
import com.norsanor.component.ui.view.NorsanorSurfaceView;
import com.norsanor.component.ui.view.VideoRecordingProgressView;
import com.norsanor.sdk.ffmpeg.MediaClient;
import com.norsanor.sdk.utils.FileUtils;
import com.norsanor.sdk.utils.SystemConfig;
import com.norsanor.sdk.video.IVideoRecordingCallback;

import java.io.File;
import java.util.ArrayList;
import com.valvira.m.matchu.activity.LocalAlbumActivity;

/**
 * 发送晒晒，拍照Activity
 */

public class PublishShowPhotographActivity extends BaseActivity implements View.OnClickListener, IVideoRecordingCallback {

	/**
	 * Request code goEditPhoto uses to open the edit step; onActivityResult matches it and passes
	 * the "photoEdits" list on with RESULT_CODE_WITH_DATA.
	 */
	public static final int REQUEST_CODE_PHOTO_EDIT = 100;
	/**
	 * If back to publish in photoEdit
	 */
	private boolean back2Publish;
	/**
	 * video request code
	 */
	public static final int REQUEST_CODE_VIDEO_PREVIEW = 101;
	/**
	 * 从其他activity跳到当前界面
	 */
	public static final int REQUEST_CODE_PHOTOGRAPH = 10200;
	/**
	 * Single-capture mode: one photo or album pick is returned at once under "PHOTOBYTE" with
	 * RESULT_OK, and onInit hides the mode toggle so the screen stays in photo mode.
	 */
	public static final int PHOTOGRAPH_INIT_MODEL = 11;
	/**
	 * Default mode when the intent carries no "initModel"; album picks go through goEditPhoto.
	 */
	public static final int PHOTO_INIT_MODEL = 12;
	/**
	 * Makes onIntent start the screen in video state; album picks still go through goEditPhoto.
	 */
	public static final int VIDEO_INIT_MODEL = 13;
	/**
	 * 取消拍照
	 */
	public static final int RESULT_CODE_NO_DATA = 1;
	/**
	 * Result code used whenever this screen returns data: edited photos, a video path, or image
	 * URLs when launched from photo edit.
	 */
	public static final int RESULT_CODE_WITH_DATA = 2;

	private AbsoluteLayout al_focus;
	private AutoImgView iv_album;
	private View v_photograph;
	private NorsanorSurfaceView sfv_show;
	private HeaderButton headerRightLeft;
	private CameraHelper cHelper;
	private boolean isFlashOn = false;
	/**
	 * Remembers that the user turned the flash on for the rear camera, so changeBackCamera can
	 * apply flash touch again after switching back from the front camera.
	 */
	private boolean isFlashOpen4Rear;
	/**
	 * Camera value taken from CameraHelper (getCameraFacing or switchCamera); it is passed to
	 * sfv_show.init, and changePhoto hides the flash button when it equals 1.
	 */
	private int currentSelectedCamera = 0;
	private int initModel;
	/**
	 * Limit passed to the local album and to the edit step; it defaults to 1 when the intent lacks
	 * it.
	 */
	private int maxPhotoCount;

	private VideoRecordingProgressView progressView;
	private MediaRecorder recorder;
	private MediaRecordState mState;
	/**
	 * PHOTO takes stills; VIDEO is idle video mode before recording; RECORDING means a segment is
	 * being captured; PAUSE sits between segments that can still be resumed or completed.
	 */
	enum MediaRecordState{
		PHOTO,VIDEO,RECORDING,PAUSE
	}
	private Button deleteVideo;
	/**
	 * Set once recording has ended; while it is true onClick swallows every click and shows a tip
	 * instead. onResume clears it.
	 */
	private boolean isVideoEnd = false;
	/**
	 * Becomes true only after sfv_show.init succeeds in prepareVideoRecord; onResume clears it, so
	 * the first record tap after resuming waits for init to finish.
	 */
	private boolean canRecordVideo = false;

	private FrameLayout firstVideoFl;
	private AutoImgView firstVideoIv;
	/**
	 * Time of the last camera switch that was accepted, used to ignore switch taps that come
	 * within 1500 ms.
	 */
	private long switchClickedTime=0L;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			back2Publish = savedInstanceState.getBoolean("back2Publish");
			fromPhotoEdit = savedInstanceState.getBoolean("fromPhotoEdit");
			maxPhotoCount = savedInstanceState.getInt("maxPhotoCount");
			isFlashOn = savedInstanceState.getBoolean("isFlashOn");
			// Only VIDEO is saved as 2, so PHOTO, RECORDING and PAUSE are all saved as 1 and come
			// back as PHOTO.
			if(savedInstanceState.getInt("mediaState")==1){
				mState = MediaRecordState.PHOTO;
			}else{
				mState = MediaRecordState.VIDEO;
			}
		}
		setContentView(R.layout.activity_publish_show_photograph);
		// Fallback when no saved state set a mode.
		if(mState==null) {
			mState = MediaRecordState.PHOTO;
		}
		MediaClient.getInstance(getApplicationContext());
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outState != null) {
			outState.putBoolean("back2Publish", back2Publish);
			outState.putBoolean("fromPhotoEdit", fromPhotoEdit);
			outState.putBoolean("isFlashOn", isFlashOn);
			outState.putInt("maxPhotoCount", maxPhotoCount);
			if (mState == MediaRecordState.VIDEO) {
				outState.putInt("mediaState",2);
			} else {
				outState.putInt("mediaState",1);
			}
		}
	}

	@Override
	protected void onIntent(Intent intent) {
		super.onIntent(intent);
		if (intent != null) {
			// Defaults when extras are missing: back2Publish true, fromPhotoEdit false, initModel
			// PHOTO_INIT_MODEL, maxPhotoCount 1.
			back2Publish = intent.getBooleanExtra("back2Publish", true);
			fromPhotoEdit = intent.getBooleanExtra("fromPhotoEdit", false);
			initModel = intent.getIntExtra("initModel", PHOTO_INIT_MODEL);
			maxPhotoCount = intent.getIntExtra("maxPhotoCount", 1);
		}

		// Only the video launch mode changes mState here; the other modes leave it as it is.
		if (initModel == VIDEO_INIT_MODEL) {
			mState = MediaRecordState.VIDEO;
		}
	}

	@Override
	protected void initialHeader(HeaderButton btn_left, TextView btn_title, HeaderButton btn_right) {
		super.initialHeader(btn_left, btn_title, btn_right);
		headerRightLeft = (HeaderButton) findViewById(R.id.header_bt_right_left);
		headerRightLeft.setOnClickListener(this);
		// The switch-camera button is wired only when a front camera exists; otherwise it is
		// hidden, so the header_bt_right branch in onClick can only run on devices with two
		// cameras.
		if (CameraHelper.existFrontCamera()) {
			btn_right.setOnClickListener(this);
		} else {
			btn_right.setVisibility(View.GONE);
		}
		btn_left.setOnClickListener(this);
	}

	protected void onInit() {
		super.onInit();

		iv_album = (AutoImgView) findViewById(R.id.iv_album);
		v_photograph = findViewById(R.id.v_photograph);
		sfv_show = (NorsanorSurfaceView) findViewById(R.id.sfv_show);
		al_focus = (AbsoluteLayout) findViewById(R.id.al_focus);
		progressView = (VideoRecordingProgressView) findViewById(R.id.pv_video_record);
		deleteVideo = (Button) findViewById(R.id.b_delete_video);
		deleteVideo.setOnTouchListener(TouchEffect.TouchDark);
		deleteVideo.setOnClickListener(this);
		sfv_show.setVideoRecordingCallback(this);
		firstVideoFl = (FrameLayout) findViewById(R.id.fl_first_video);
		firstVideoIv = (AutoImgView) findViewById(R.id.iv_first_video);
		firstVideoFl.setOnClickListener(this);
		turnModelIv = (ImageView) findViewById(R.id.acpsp_turnmodel_iv);
		completeIv = (ImageView) findViewById(R.id.acpsp_complete_iv);
		// The preview surface fills the screen (width by height), while the focus overlay is a
		// width by width square that matches the square size handed to CameraHelper in
		// createCamera.
		RelativeLayout.LayoutParams sLayotParams = (RelativeLayout.LayoutParams) sfv_show.getLayoutParams();
		sLayotParams.width = width;
		sLayotParams.height = height;
		LinearLayout.LayoutParams abParams = (LinearLayout.LayoutParams) al_focus.getLayoutParams();
		abParams.width = width;
		abParams.height = width;
		// In single-capture mode the mode toggle is hidden, so the user cannot switch to video.
		if (initModel == PHOTOGRAPH_INIT_MODEL) {
			turnModelIv.setVisibility(View.GONE);
		}
	}

	protected void onListener() {
		super.onListener();
		v_photograph.setOnTouchListener(TouchEffect.TouchDark);
		v_photograph.setOnClickListener(this);
		iv_album.setOnClickListener(this);
		turnModelIv.setOnClickListener(this);
		turnModelIv.setOnTouchListener(TouchEffect.TouchDark);
		completeIv.setOnTouchListener(TouchEffect.TouchDark);
		completeIv.setOnClickListener(this);
	}

	@Override
	public void onVideoPartSaved() {

	}

	@Override
	public void onPreVideoSaved() {
		// The loading indicator shown here is hidden in onRecordEnd once the video cut has
		// finished.
		showLoading();
	}

	@Override
	public void onPreVideoCompleted() {

	}

	@Override
	public void showText(String msg) {

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Covers the header back button too; the hardware back key still works through
		// interceptKeyEvent.
		if (isVideoEnd) {
			showVideoEndTip();
			return;
		}
		switch (v.getId()) {
		case R.id.header_bt_left:
			back();
			break;
		case R.id.header_bt_right:
			long curTime=System.currentTimeMillis();
			// Ignores switches closer than 1500 ms: with taps at 1000, 2200 and 2600 ms, the first
			// is accepted, the second is dropped (gap of 1200) and the third is accepted (gap of
			// 1600). Because the field starts at 0, the first tap is always accepted.
			if(curTime-switchClickedTime>=1500) {
				switchClickedTime = curTime;
				// The flash UI is set for the target camera before switching: going to the rear
				// camera restores the flash button, and going to the front camera hides it and
				// turns flash touch off.
				if (cHelper.isFrontFacing()) {
					changeBackCamera();
				} else {
					//前置
					headerRightLeft.setVisibility(View.GONE);
					cHelper.setFlashTouch(false);
				}
				currentSelectedCamera = cHelper.switchCamera();
			}
			break;
        case R.id.v_photograph:
			if (mState == MediaRecordState.PHOTO) {
				// Blocks a second capture while one is in progress; the flag is cleared only in
				// onResume.
				if (!isTakingPhoto) {
					isTakingPhoto = true;
					cHelper.startTakePicture();
				}
			} else if(mState==MediaRecordState.VIDEO) {
				if(!canRecordVideo) {
					UIHelper.toastMessage(this,"摄像头还未初始化完毕");
					return;
				}
				// The first tap in idle video mode starts a new recording and hides the album and
				// first-video entries (isHiden true); resuming from PAUSE leaves them as they are.
				startVideoRecord(true);
			}  else if(mState == MediaRecordState.RECORDING) {
				pauseVideoRecord(false);
			} else if(mState ==MediaRecordState.PAUSE){
				startVideoRecord(false);
			}
			break;
		case R.id.iv_album:
			PhotoUIHelper.showLocalAlbum(this, maxPhotoCount);
			break;
		case R.id.b_delete_video:
			// Discards the recorded segments and goes back to idle video mode; changeVideo
			// prepares the recorder again.
			sfv_show.abandonRecordedVideo();
			changeVideo();
			break;
		case R.id.fl_first_video:
			UIHelper.toLocalVideoListActivity(this);
			break;
		case R.id.acpsp_turnmodel_iv:
			if(mState == MediaRecordState.PHOTO) {
				changeVideo();
				prepareVideoRecord();
			} else if(mState == MediaRecordState.VIDEO) {
				changePhoto();
			} else if(mState == MediaRecordState.RECORDING || mState == MediaRecordState.PAUSE) {
				// Recording is paused before the dialog opens; segments are dropped and photo mode
				// entered only on confirm, so cancelling leaves the state at PAUSE.
				pauseVideoRecord(false);
				UIHelper.showCenterDialog(this, "现在切换到拍照将丢失正在拍摄的视频，确定进行此操作吗？", "确定", "取消", new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						sfv_show.abandonRecordedVideo();
						changePhoto();
					}
				}, true);
			}
			break;
		case R.id.acpsp_complete_iv:
			// State goes to VIDEO first because pauseVideoRecord(true) does not change mState;
			// passing true stops the preview and sets isVideoEnd, which blocks further clicks
			// while the video completes.
			mState = MediaRecordState.VIDEO;
			pauseVideoRecord(true);
			sfv_show.completeVideoRecord();
			break;
		case R.id.header_bt_right_left:
			// Photo mode toggles flash touch through setCameraFlashOn/Off, which also updates
			// isFlashOpen4Rear; video mode sets the camera flash state directly and changes only
			// isFlashOn.
			if(mState==MediaRecordState.PHOTO) {
				if (cHelper.isFlashTouch()) {
					setCameraFlashOff();
				} else {
					setCameraFlashOn();
				}
			} else {
				if(isFlashOn) {
                   headerRightLeft.getChildAt(0).setBackgroundResource(R.mipmap.show_photovideotake_flashclosed);
					cHelper.setCameraFlashState(false);
					isFlashOn = false;
				} else {
					headerRightLeft.getChildAt(0).setBackgroundResource(R.mipmap.show_photovideotake_flashopened);
					cHelper.setCameraFlashState(true);
					isFlashOn = true;
				}
			}
			break;
		}

	}

	private ImageView turnModelIv,completeIv;
	/**
	 * Switches to idle video mode: builds the camera if it is missing (for example after onPause
	 * nulled it), turns the flash state off, and sets the video controls. On the front camera it
	 * hides the flash button; on the rear camera it turns flash off if it was on. It ends by
	 * calling prepareVideoRecord.
	 */
	private void changeVideo() {
		if(cHelper==null) {
			createCamera();
		}
		cHelper.setCameraFlashState(false);
		mState = MediaRecordState.VIDEO;
		progressView.setVisibility(View.VISIBLE);
		v_photograph.setBackgroundResource(R.mipmap.show_photovideotake_actionvideo);
		turnModelIv.setBackgroundResource(R.mipmap.show_photovideotake_turnphoto);
		boolean isFaceCamera = cHelper.isFrontFacing();
		if(isFaceCamera) {
			headerRightLeft.setVisibility(View.GONE);
			cHelper.setFlashTouch(false);
		} else {
			if(isFlashOn) {
				setCameraFlashOff();
			}
		}
		deleteVideo.setVisibility(View.GONE);
		iv_album.setVisibility(View.GONE);
		firstVideoFl.setVisibility(View.VISIBLE);
		completeIv.setVisibility(View.GONE);
		turnModelIv.setVisibility(View.VISIBLE);
		prepareVideoRecord();
	}

	/**
	 * Expects cHelper to be non-null, unlike changeVideo which builds it if needed. Turning flash
	 * touch off also clears isFlashOpen4Rear.
	 */
	private void changePhoto() {
		cHelper.setCameraFlashState(false);
		mState = MediaRecordState.PHOTO;
		progressView.setVisibility(View.GONE);
		v_photograph.setBackgroundResource(R.mipmap.show_photovideotake_actionphoto);
		iv_album.setVisibility(View.VISIBLE);
		deleteVideo.setVisibility(View.GONE);
		firstVideoFl.setVisibility(View.GONE);
		turnModelIv.setBackgroundResource(R.mipmap.show_photovideotake_turnvideo);
		setCameraFlashOff();
		if(currentSelectedCamera==1) {
			headerRightLeft.setVisibility(View.GONE);
		}
	}

	/**
	 * setCameraFlashOn and setCameraFlashOff keep isFlashOpen4Rear, isFlashOn, the helper's flash
	 * touch and the button icon in step with each other.
	 */
	private void setCameraFlashOn() {
		isFlashOpen4Rear = true;
		isFlashOn = true;
		cHelper.setFlashTouch(true);
        headerRightLeft.getChildAt(0).setBackgroundResource(R.mipmap.show_photovideotake_flashopened);
	}

	private void setCameraFlashOff() {
		isFlashOpen4Rear = false;
		cHelper.setFlashTouch(false);
		isFlashOn = false;
		headerRightLeft.getChildAt(0).setBackgroundResource(R.mipmap.show_photovideotake_flashclosed);
	}

	private void showVideoEndTip() {
		Toast.makeText(this, "正在处理拍摄的视频...", Toast.LENGTH_SHORT).show();
	}

	/**
	 * The recorder is stopped before release and then nulled, so a later pause skips this block.
	 * With isEnd false the state becomes PAUSE; with isEnd true the state is left unchanged, the
	 * preview stops and isVideoEnd locks out clicks. The complete and delete buttons are shown in
	 * both cases.
	 */
	private void pauseVideoRecord(boolean isEnd) {
			if(recorder!=null) {
				recorder.stop();
				recorder.release();
				recorder = null;
			}
			progressView.setCurrentState(VideoRecordingProgressView.State.PAUSE);
			v_photograph.setBackgroundResource(R.mipmap.show_photovideotake_actionvideo);
			sfv_show.pauseRecordVideo(null);
			if(!isEnd) {
				mState = MediaRecordState.PAUSE;
			}
			completeIv.setVisibility(View.VISIBLE);
			deleteVideo.setVisibility(View.VISIBLE);
			if (isEnd) {
				cHelper.stopPreview();
				isVideoEnd = true;
			}
	}

	private void startVideoRecord(boolean isHiden) {
		progressView.setCurrentState(VideoRecordingProgressView.State.START);
		v_photograph.setBackgroundResource(R.mipmap.show_photovideotake_pause);
		turnModelIv.setVisibility(View.GONE);
		// A fresh start from VIDEO greys out, hides and disables the complete button until
		// onSaveEnable turns it back on; resuming from PAUSE leaves it as it is.
		if (mState == MediaRecordState.VIDEO) {
			setSaveVideoEnable(false);
		}
		if (isHiden) {
			iv_album.setVisibility(View.GONE);
			firstVideoFl.setVisibility(View.GONE);
		}
		// The state is set to RECORDING before the surface starts recording, so the next tap on
		// the shutter takes the pause branch.
		mState = MediaRecordState.RECORDING;
		sfv_show.startRecordVideo();
	}

    public void setSaveVideoEnable(boolean enable) {
        if (enable) {
            completeIv.setEnabled(true);
            completeIv.setVisibility(View.VISIBLE);
            // Removes the grey filter that ViewHelper.setBackgroundGray put on the button.
            completeIv.getBackground().clearColorFilter();//清除灰度
        } else {
            ViewHelper.setBackgroundGray(completeIv);
            completeIv.setVisibility(View.GONE);
            completeIv.setEnabled(false);
        }
    }

	/**
	 * Shows the flash button with the icon that matches isFlashOn, and turns flash touch on again
	 * only if the user had turned it on for the rear camera. createCamera also calls this.
	 */
	private void changeBackCamera() {
		headerRightLeft.setVisibility(View.VISIBLE);
		if(isFlashOn) {
			headerRightLeft.getChildAt(0).setBackgroundResource(R.mipmap.show_photovideotake_flashopened);
		} else {
			headerRightLeft.getChildAt(0).setBackgroundResource(R.mipmap.show_photovideotake_flashclosed);
		}
		if(isFlashOpen4Rear) {
			cHelper.setFlashTouch(true);
		}
	}

	private void prepareVideoRecord() {
		if(mState==MediaRecordState.VIDEO) {

		}
		mState = MediaRecordState.VIDEO;
		// doInBackground does no work and its result is ignored; onPostExecute runs on the UI
		// thread, where the surface view is initialised with the current camera and canRecordVideo
		// is set only if init returns true.
		new AsyncTask<Void, Integer, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... voids) {
				return false;
			}

			@Override
			protected void onPostExecute(Boolean aBoolean) {
				if (sfv_show.init(currentSelectedCamera)) {
					canRecordVideo = true;
				}
			}
		}.execute();
	}

	@Override
	protected void onStop() {
		super.onStop();
		if(cHelper!=null) {
		}
	}

    protected void onLoad() {
        super.onLoad();
        //1.获取最新照片
        new Thread(new Runnable() {
            public void run() {
                // The album image and the video thumbnail are read off the main thread and applied
                // on the UI thread. The thumbnail is applied only when the album image URI is not
                // empty.
                final String imgageUri = AlbumUtil.getFirstAlbumData(activity);
				final Bitmap bitmap = MediaLoader.getLocalFirstVideoThumbnail();
                if (!TextUtils.isEmpty(imgageUri)) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            iv_album.setImage(AutoImgView.ImageType.FILE, imgageUri);
							if(bitmap!=null) {
								firstVideoIv.setCircleBitmapWithBorder(bitmap,new BorderParam(Color.parseColor("#ffffff"),DisplayUtil.dip2px(2.0F)));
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
		// The camera is built again on every resume because onPause releases it and sets cHelper
		// to null.
		createCamera();
		if (isFlashOn) {
			headerRightLeft.getChildAt(0).setBackgroundResource(R.mipmap.show_photovideotake_flashopened);
		}
		canRecordVideo = false;
		isVideoEnd = false;
		// A screen left in VIDEO or RECORDING returns 200 ms later in idle video mode; the
		// recording is not resumed, and the progress view is reset below.
		if (mState == MediaRecordState.VIDEO || mState == MediaRecordState.RECORDING) {
			iv_album.postDelayed(new Runnable() {
				@Override
				public void run() {
					changeVideo();
					prepareVideoRecord();
				}
			}, 200);
		}
		if(progressView!=null) {
			progressView.reset();
		}
		isTakingPhoto = false;
	}

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing the camera and nulling cHelper here means a later resume builds a new helper,
        // and changeVideo can tell whether one exists.
        if (cHelper != null) {
			cHelper.releaseCamera();
			cHelper = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
		if(cHelper!=null) {
			cHelper.releaseCamera();
			cHelper = null;
		}
	}

	private boolean isTakingPhoto;
    private void createCamera() {
        // Any existing helper is released before a new one replaces it, so two helpers never hold
        // the camera at once.
        if (cHelper != null) {
			cHelper.releaseCamera();
        }
        try {
			cHelper = new CameraHelper(activity, sfv_show, width, height, width, width, getResources().getDimensionPixelSize(R.dimen.head_height), al_focus, new CameraHelper.ImagerByteDataBack() {
				@Override
				public void onImageDataCallback(String imageUrl) {
					// An empty path is ignored. Single-capture mode returns the path under
					// "PHOTOBYTE" with RESULT_OK; other modes wrap the single path in a list and
					// hand it to goEditPhoto.
					if (!TextUtils.isEmpty(imageUrl)) {
						if (initModel == PHOTOGRAPH_INIT_MODEL) {
							Intent intent = new Intent();
							intent.putExtra("PHOTOBYTE", imageUrl);
							setResult(RESULT_OK, intent);
							finish();
						} else {
							ArrayList<String> imageUrls = new ArrayList<String>();
							imageUrls.add(imageUrl);
							goEditPhoto(imageUrls);
						}
					}
				}
			});
			// Keeps currentSelectedCamera in step with the new helper, because sfv_show.init and
			// changePhoto both read it.
			currentSelectedCamera = cHelper.getCameraFacing();
			changeBackCamera();
        } catch (Exception e) {
			e.printStackTrace();
            showText("相机打开失败");
            finish();
        }
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result with no data intent is ignored for every request code, so the screen stays
		// open.
		if(data==null) {
			return;
		}
		ArrayList<String> imageUrls;
		switch (requestCode) {
		// 编辑图片返回
		case REQUEST_CODE_PHOTO_EDIT:
			if (resultCode == RESULT_OK) {
				Intent intent = new Intent();
				intent.putParcelableArrayListExtra("photoEdits", data.getParcelableArrayListExtra("photoEdits"));
				setResult(RESULT_CODE_WITH_DATA, intent);
				finish();
			}
			break;
		case REQUEST_CODE_VIDEO_PREVIEW:
			// 视频返回
			if (resultCode == RESULT_OK) {
				Intent intent = new Intent();
				intent.putExtra("isVideo", true);
				intent.putExtra("videoPath", data.getStringExtra("videoPath"));
				intent.putExtra("videoFacePath", data.getStringExtra("videoFacePath"));
				setResult(RESULT_CODE_WITH_DATA, intent);
				finish();
			}
			break;
		// From the album request, result BACK_IMAGE_NAME_CODE carries one image name in BACKIMAGENAME; any
		// other result carries a list under localAlbum.
		case Constants.RequestCode.LOCAL_ALBUM_REQUEST_CODE:
			if (resultCode == LocalAlbumActivity.BACK_IMAGE_NAME_CODE) {
				String imageName = data.getStringExtra("BACKIMAGENAME");
				if (TextUtils.isEmpty(imageName)) {
					return;
				}
				// The GIF check looks only at the name's end and ignores case, so "IMG.GIF" is
				// rejected.
				if (imageName.toLowerCase().endsWith("gif")) {
					Snackbar.make(headerRightLeft, "暂不支持GIF图片，敬请期待！", Snackbar.LENGTH_SHORT).show();
					return;
				}
				imageUrls = new ArrayList<String>();
				imageUrls.add(imageName);
			} else {
				imageUrls = data.getStringArrayListExtra("localAlbum");
			}
			// A missing or empty list is ignored.
			if (imageUrls == null || imageUrls.size() == 0) {
				return;
			}

			// 拍照初始化
			if (initModel == PHOTOGRAPH_INIT_MODEL) {
				Intent intent = new Intent();
				// Only the first picked image is returned in single-capture mode, even when the
				// album returned several.
				String imageUrl = imageUrls.get(0);
				intent.putExtra("PHOTOBYTE", imageUrl);
				setResult(RESULT_OK, intent);
				finish();
			} else if (initModel == PHOTO_INIT_MODEL || initModel == VIDEO_INIT_MODEL) {
				goEditPhoto(imageUrls);
			}
			break;

		}
	}

	private boolean fromPhotoEdit;
	/**
	 * When opened from photo edit, the URLs go back directly under "imageUrls"; otherwise the edit
	 * step opens with REQUEST_CODE_PHOTO_EDIT, and onActivityResult handles its result.
	 */
	void goEditPhoto(ArrayList<String> imageUrls) {
		if (fromPhotoEdit) {// 返回数据
			Intent intent = new Intent();
			intent.putExtra("imageUrls", imageUrls);
			setResult(RESULT_CODE_WITH_DATA, intent);
			finish();
		} else {// 跳转第2步
			ShowUiHelper.goPublishShowPhotoEdit(activity, imageUrls, maxPhotoCount, REQUEST_CODE_PHOTO_EDIT);
		}
	}

	@Override
	public void onSaveEnable() {
		// Recording-view callback that shows the delete button and turns the complete button back
		// on after startVideoRecord disabled it.
		deleteVideo.setVisibility(View.VISIBLE);
		setSaveVideoEnable(true);
	}

	@Override
	public void onRecordEnd(final String videoPath, final long duration) {
		// Stops the preview and locks out clicks before the cut starts.
		pauseVideoRecord(true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The timestamp makes each temporary file name unique between runs.
				final String desPath = FileUtils.getTempVideoPath() + File.separator + "takeVideoTmp_" + System.currentTimeMillis() + ".mp4";
				// duration/1000 is integer division on a long before it widens to float, so the
				// fraction is dropped: 12345 becomes 12.
				final boolean success = MediaClient.getInstance(activity).cutVideo(videoPath, 0f, duration/1000, desPath, SystemConfig.getPorperty(
						"string_video_end_name"), true);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Hides the loading indicator shown in onPreVideoSaved, whether the cut
						// succeeded or failed.
						hideLoading();
						if(success) {
							ShowUiHelper.goVideoPreviewActivity(activity,desPath);
						} else {
                            showText(R.string.video_cut_failure);
						}
					}
				});
			}
		}).start();
	}

	void back() {
		// When opened from photo edit no result is set; otherwise RESULT_CODE_NO_DATA carries
		// back2Publish. In both cases any recorded segments are thrown away.
		if(!fromPhotoEdit) {
			Intent intent = new Intent();
			intent.putExtra("back2Publish", back2Publish);
			setResult(RESULT_CODE_NO_DATA, intent);
		}
		sfv_show.abandonRecordedVideo();
		finish();
	}

	@Override
	public int getBottomHeight() {
		// Space left under the square preview and the header: for example, height 1920, width 1080
		// and top height 144 give 696.
		return height - width - getTopHeight();
	}

	@Override
	public boolean interceptKeyEvent(KeyEvent event) {
		boolean isClick = false;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// The back key is handled on ACTION_DOWN only; other key events and actions go to the
			// base class.
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				back();
				isClick = true;
			}
		}
		if (!isClick) {
			isClick = super.interceptKeyEvent(event);
		}

		return isClick;
	}

	@Override
	protected String getPageName() {
		return "发布晒晒拍照页";
	}
}
