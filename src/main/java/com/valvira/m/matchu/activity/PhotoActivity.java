/*
 * Full-screen camera screen that takes a photo and returns its URI to the caller. A CameraHelper
 * is built on every resume and released on pause and on destroy, so the camera is held only while
 * the screen is in the foreground. Its preview fills the space between the fixed top and bottom
 * bars. Clicks drive capture, flash toggling, the front/rear switch and leaving. The capture
 * callback puts the image URI under "PHOTOBYTE" with CAMERARESULTCODE and finishes.
 */
package com.valvira.m.matchu.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.util.Constants;
import com.valvira.m.matchu.util.photo.camera.CameraHelper;

/**
 * @Description:拍照界面
 */
public class PhotoActivity extends BaseActivity implements View.OnClickListener {
	private Button mBack;
	private Button mPhotograph;
	private ImageView mFlashLamp;
	private ImageView mCameraSwitch;
	private SurfaceView mSurfaceView;
	private AbsoluteLayout surfaceLayout;
	private CameraHelper cHelper = null;

	private Context mContext;
	/**
	 * Records the flash choice the user last made, so it can be turned back on when switching from
	 * the front camera to the rear one.
	 */
	private boolean isFlashOpen4Rear = false;
	private int bottomHeight;
	private int topHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window flags are set before super.onCreate and setContentView, so the layout is
		// shown full screen with the screen kept on.
		Window window = getWindow();
		// 保持屏幕常亮
		window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// 全屏显示
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo);

		mContext = this;
		initLayout();
		initData();
	}

	private void initLayout() {
		mFlashLamp = (ImageView) findViewById(R.id.PublishingTopics_flash_lamp);
		mCameraSwitch = (ImageView) findViewById(R.id.PublishingTopics_camera_switch);
		mBack = (Button) findViewById(R.id.PublishingTopics_back);
		mPhotograph = (Button) findViewById(R.id.PublishingTopics_photograph);
		mSurfaceView = (SurfaceView) findViewById(R.id.PublishingTopics_SurfaceView);
		surfaceLayout = (AbsoluteLayout) findViewById(R.id.PublishingTopics_SurfaceView_layout);
    	LinearLayout layout_top = (LinearLayout) findViewById(R.id.top);
		RelativeLayout layout_bottom = (RelativeLayout) findViewById(R.id.bottom);
		RelativeLayout.LayoutParams layout_top_Params = (RelativeLayout.LayoutParams) layout_top.getLayoutParams();
		RelativeLayout.LayoutParams layout_bottom_Params = (RelativeLayout.LayoutParams)layout_bottom.getLayoutParams();
		// These heights come from layout params, so they are the sizes declared in the layout
		// rather than measured ones. They are used only to size and offset the preview.
		bottomHeight = layout_bottom_Params.height;
		topHeight = layout_top_Params.height;
	}

	private void initData() {
		mPhotograph.setOnClickListener(this);
		mFlashLamp.setOnClickListener(this);
		mCameraSwitch.setOnClickListener(this);
		mBack.setOnClickListener(this);
	}

	private void createCamera() {
		try {
			// The preview height is the full height minus both bars, offset by topHeight. For
			// example, height 1920 with bars of 200 and 300 gives a preview of 1420 placed 200
			// from the top.
			cHelper = new CameraHelper(mContext, mSurfaceView, width,
					height, width, height - bottomHeight - topHeight, topHeight, surfaceLayout,
					new CameraHelper.ImagerByteDataBack() {
						@Override
						public void onImageDataCallback(String imageUri) {
							// An empty URI leaves the screen open and sets no result.
							if (!TextUtils.isEmpty(imageUri)) {
								Intent intent = new Intent();
								intent.putExtra("PHOTOBYTE", imageUri);
								setResult(Constants.ResultCode.CAMERARESULTCODE, intent);
								finish();
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			showText("相机打开失败");
			this.finish();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == mPhotograph) {
			cHelper.startTakePicture();
		} else if (v == mFlashLamp) {
			if (cHelper.isFlashTouch()) {
				isFlashOpen4Rear = false;
				cHelper.setFlashTouch(false);
			} else {
				isFlashOpen4Rear = true;
				cHelper.setFlashTouch(true);
			}
		} else if (v == mCameraSwitch) {
			// Going front to rear restores the flash only if it was on for the rear camera. Going
			// rear to front always turns the flash off. The flash is set before switchCamera is
			// called.
			if (cHelper.isFrontFacing()) {
				if (isFlashOpen4Rear)
					cHelper.setFlashTouch(true);
			} else
				cHelper.setFlashTouch(false);

			cHelper.switchCamera();
		} else if (v == mBack) {
			finish();
		}
	}

	public void back() {
		this.finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A fresh helper is built on each resume because onPause releases the camera.
		createCamera();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (cHelper != null)
			cHelper.releaseCamera();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (cHelper != null) {
			cHelper.releaseCamera();
			cHelper = null;
		}
	}

	@Override
	protected String getPageName() {
		return "拍照页";
	}
}
