/*
 * Lets the user crop a picture file to a frame and passes on the path of the cropped JPEG. Intent
 * extras supply the file path, the frame size, the line width and an optional target activity
 * class. onInitLayout decodes the picture on a worker thread (PrepareImgTask) and, after layout,
 * sizes the ClipView frame. Both steps report to mhandler on the main thread. Pressing the right
 * header button runs CompressImgTask, which captures the window, cuts out the frame area, writes
 * it to a temp file and posts COMPRESS; sendImgResult then forwards the path. The handler cases
 * share result, ifCutImgSuccess and result_imageUri with the worker threads.
 */
package com.valvira.m.matchu.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.util.ImageTools;
import com.valvira.m.matchu.util.Logger;
import com.valvira.m.matchu.util.UIHelper;
import com.valvira.m.matchu.util.photo.cut.ClipView;
import com.valvira.m.matchu.view.DImageView;
import com.valvira.m.matchu.view.HeaderButton;
import com.norsanor.sdk.utils.FileUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CutImageShapeActivity extends BaseActivity {
	private DImageView imageView;
	private String imgUri;
	private ClipView clipView;
	private HeaderButton header_btn_right;
	private int clip_width;
	private int clip_height;
	private int line_size;
	private int contentTop;

	/**
	 * Message codes for mhandler: INIT_HEIGHT sizes the frame, INIT_IMG shows the decoded picture
	 * and COMPRESS reports the saved crop.
	 */
	final int INIT_HEIGHT = 1;
	final int INIT_IMG = 2;
	final int COMPRESS = 3;
	public static final String ACTIVITYPAGENAME = "ACTIVITYPAGENAME";
	public static final String CUTSHAPEIMG = "CUTSHAPEIMG";
	public static final String CLIP_WIDTH = "CLIP_WIDTH";
	public static final String CLIP_HEIGHT = "CLIP_HEIGHT";
	public static final String LINE_SIZE = "LINE_SIZE";
	public static final String PHOTOBYTE = "PHOTOBYTE";
	Handler mhandler;

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cut_image_shape);
		onInitLayout();
		// Created in onCreate, so it handles messages on the main thread, where the worker threads
		// post their results so views are only touched there.
		mhandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case INIT_HEIGHT:
					int[] sizes = onSetTheSize(imgUri);
					float scale = Math.min(sizes[0] / clip_width, sizes[1]
							/ clip_height);
					// Passes the screen size and the frame size, scaled to fit the picture's
					// display box, to the ClipView together with the line width.
					clipView.setViewClipParameter(CutImageShapeActivity.this,
							width, height, (int) (clip_width * scale),
							(int) (clip_height * scale), line_size);
					break;
				case INIT_IMG:
					if (result != null) {
						imageView.setImageBitmap(result);
						imageView.setClipView(clipView);
						ifCutImgSuccess = true;
					} else {
						ifCutImgSuccess = false;
						UIHelper.toastMessage(activity, "图片获取失败！");
					}
					hideLoading();
					break;
				case COMPRESS:
					// An arg1 of 0 means a crop bitmap was produced; the button is re-enabled here
					// because the click handler disabled it while the task ran.
					if (msg.arg1 == 0) {
						header_btn_right.setClickable(true);
						sendImgResult();
					} else {
						UIHelper.toastMessage(activity, "图片太大了");
					}
					break;
				default:
					break;
				}
			}

		};
	}

	/**
	 * Set only in the INIT_IMG case, so the crop button does nothing but show a toast until the
	 * picture has been shown.
	 */
	private boolean ifCutImgSuccess = false;
	private Bitmap result;

	@Override
	protected void onIntent(Intent intent) {
		super.onIntent(intent);
		if (intent != null) {
			activitypagename = intent.getStringExtra(ACTIVITYPAGENAME);
			imgUri = intent.getStringExtra(CUTSHAPEIMG);
			// Missing frame extras default to the width field, giving a square frame; -1 is
			// treated the same way, and a line size of -1 falls back to 3.
			clip_width = intent.getIntExtra(CLIP_WIDTH, width);
			clip_height = intent.getIntExtra(CLIP_HEIGHT, width);
			line_size = intent.getIntExtra(LINE_SIZE, 3);
			if (clip_width == -1) {
				clip_width = width;
			}
			if (clip_height == -1) {
				clip_height = width;
			}
			if (line_size == -1) {
				line_size = 3;
			}
		}
	}

	@Override
	protected void initialHeader(HeaderButton btn_left, TextView btn_title,
			HeaderButton btn_right) {
		super.initialHeader(btn_left, btn_title, btn_right);
		if (header_btn_right == null) {
			header_btn_right = btn_right;
		}
		btn_title.setText("截图");
		btn_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The loading bar is visible while PrepareImgTask is decoding, so clicks during
				// that time only show a toast.
				if (progressbar.getVisibility() == View.VISIBLE) {
					UIHelper.toastMessage(activity, "正在读取图片，请稍后！");
				} else if (!ifCutImgSuccess) {
					UIHelper.toastMessage(activity, "获取图片失败");
				} else {
					new Thread(new CompressImgTask()).start();
					// Stays disabled until the COMPRESS message arrives, so a second compression
					// thread cannot start meanwhile.
					btn_right.setClickable(false);
				}

			}
		});
	}

	private String result_imageUri;

	private void onInitLayout() {
		super.onInit();
		imageView = (DImageView) findViewById(R.id.cutshape_img);
		clipView = (ClipView) findViewById(R.id.clipview);
		imageView.setActivity(this);
		// post runs this after the view's current layout pass; the status bar height is subtracted
		// from height before the frame is sized.
		imageView.post(new Runnable() {

			@Override
			public void run() {
				contentTop = getStatusHeight(activity);
				height = height - contentTop;
				int[] sizes = onSetTheSize(imgUri);
				// Scales the requested frame, keeping its aspect ratio, to the largest size that
				// fits the picture's display box. Example: with a 1080x810 box and a 1080x1080
				// request, scale = min(1.0, 0.75) = 0.75, giving 810x810. A result of 0 keeps the
				// old size.
				float scale = Math.min((float) sizes[0] / clip_width,
						(float) sizes[1] / clip_height);
				clip_width = (int) (clip_width * scale) > 0 ? (int) (clip_width * scale)
						: clip_width;
				clip_height = (int) (clip_height * scale) > 0 ? (int) (clip_height * scale)
						: clip_height;
				Message message = Message.obtain();
				message.what = INIT_HEIGHT;
				mhandler.sendMessage(message);
			}
		});

		// Decoding starts only when the file exists; otherwise ifCutImgSuccess stays false and the
		// crop button only shows a toast.
		if (new File(imgUri).exists()) {
			showLoading();
			new Thread(new PrepareImgTask()).start();
		}
	}

	/**
	 * 返回裁剪的图片的大小
	 */
	private int[] onSetTheSize(String filepath) {
		// Reads only the picture's bounds, then scales them so the width, or the height for a
		// narrower portrait picture, matches the screen width. Each side is then clamped to the
		// screen separately. Example: a 540x960 picture on a 1080-wide screen scales by 1080/960 =
		// 1.125 to 607x1080, and the height is then capped at height.
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filepath, opts);

		float wi = opts.outWidth;
		float hi = opts.outHeight;
		float widthRatio = this.width / wi;
		float heightRatio = this.width / hi;
		float w;
		float h;
		if (wi >= this.width) {
			w = wi * widthRatio;
			h = hi * widthRatio;
		} else {
			if (wi < hi) {
				w = wi * heightRatio;
				h = hi * heightRatio;
			} else {
				w = wi * widthRatio;
				h = hi * widthRatio;
			}

		}

		if (h > this.height) {
			h = this.height;
		}
		if (w > this.width) {
			w = this.width;
		}

		return new int[] { (int) w, (int) h };
	}

	private Bitmap getImageBitmap(Bitmap bmp) {
		if (bmp == null) {
			return null;
		}
		int width = clipView.getClip_width();
		int height = clipView.getClip_height();
		// bitmap大小
		int bitmapWidth = bmp.getWidth();
		int bitmapHeight = bmp.getHeight();

		// 开始截取位置
		int x = clipView.getClipX();
		// contentTop moves the frame down by the status bar height, because the screenshot covers
		// the whole window; the size arguments are trimmed so the rectangle stays inside the
		// bitmap's right and bottom edges.
		int y = clipView.getClipY() + contentTop;
		Bitmap clip = null;
		try {
			clip = Bitmap.createBitmap(bmp, x, y, Math.min(width, bitmapWidth
					- x), Math.min(height, bitmapHeight - y));
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		if (clip == null) {
			clip = null;
		}
		return clip;
	}

	private Bitmap takeScreenShot() {
		// The crop is cut from this image of the window's decor view, not from the original file.
		View view = getWindow().getDecorView();
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		view.destroyDrawingCache();
		return view.getDrawingCache();
	}

	private String activitypagename;

	private void sendImgResult() {
		// With a target class name, the path is sent as PHOTOBYTE to a newly started activity and
		// this one stays open. Otherwise it goes back to the caller under CUTSHAPEIMG with
		// RESULT_CANCELED, and the activity finishes.
		if (!TextUtils.isEmpty(activitypagename)) {
			Intent intent = new Intent();
			intent.setClassName(this, activitypagename);
			intent.putExtra(PHOTOBYTE, result_imageUri);
			startActivity(intent);
		} else {
			Intent intent = new Intent();
			intent.putExtra(CUTSHAPEIMG, result_imageUri);
			setResult(RESULT_CANCELED, intent);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the decoded picture that imageView was showing.
		if (result != null) {
			result.recycle();
			result = null;
		}
	}

	final int GET_IMG_SUCCESS = 0;
	final int GET_IMG_FAIL = 1;

	private class PrepareImgTask implements Runnable {

		@Override
		public void run() {
			Message message = Message.obtain();
			message.what = INIT_IMG;

			int[] sizes = onSetTheSize(imgUri);
			try {
				// Decodes the picture to the display box size; any exception leaves result null,
				// which the INIT_IMG case turns into a failure toast.
				result = ImageTools.pathToBitmap(imgUri, sizes[0], sizes[1]);
			} catch (Exception e) {
				result = null;
			}
			mhandler.sendMessage(message);
		}

	}

	private class CompressImgTask implements Runnable {

		@Override
		public void run() {
			Bitmap takeScreenShot = takeScreenShot();
			Bitmap bitmap = getImageBitmap(takeScreenShot);
			Message message = Message.obtain();
			message.what = COMPRESS;
			if (bitmap != null) {
				// The output name is the temp folder plus a timestamp to the second.
				File outputimgFile = new File(FileUtils.getTempPath() + "IMG_"
						+ new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "userImg.jpg");
				Logger.sLog();
				Logger.d("bitmap", "压缩前文件的大小=" + new File(imgUri).length() / 1024 + "kb");
				if (bitmap != null
						&& ImageTools.compressBmpToFile(bitmap, outputimgFile)) {
					Logger.sLog();
					Logger.d("bitmap", "压缩后文件的大小=" + outputimgFile.length() / 1024 + "kb");
					// The crop bitmap is recycled, and result_imageUri set, only after the file
					// has been written.
					if (bitmap != null && !bitmap.isRecycled()) {
						bitmap.recycle();
					}
					result_imageUri = outputimgFile.getAbsolutePath();
				}
				message.arg1 = 0;
			} else {
				message.arg1 = 1;
			}
			mhandler.sendMessage(message);
		}
	}

	@Override
	protected String getPageName() {
		return "裁剪图片页";
	}

	public int getStatusHeight(Activity activity) {
		int statusHeight = 0;
		Rect localRect = new Rect();
		activity.getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(localRect);
		statusHeight = localRect.top;
		// If the visible frame's top is 0, the status bar height is read by reflection from the
		// platform's internal dimension resource; any failure leaves 0.
		if (0 == statusHeight) {
			Class<?> localClass;
			try {
				localClass = Class.forName("com.android.internal.R$dimen");
				Object localObject = localClass.newInstance();
				int statusBarHeightId = Integer.parseInt(localClass
						.getField("status_bar_height").get(localObject).toString());
				statusHeight = activity.getResources().getDimensionPixelSize(statusBarHeightId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return statusHeight;
	}

}
