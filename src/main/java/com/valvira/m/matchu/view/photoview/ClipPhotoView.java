package com.valvira.m.matchu.view.photoview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

/** 裁剪区域 */
public class ClipPhotoView extends PhotoView {

	public ClipPhotoView(Context context) {
		super(context);
	}

	public ClipPhotoView(Context context, boolean canZoom) {
		super(context, canZoom);
	}

	public ClipPhotoView(Context context, AttributeSet attr) {
		super(context, attr);
	}

	public ClipPhotoView(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
	}

	/**
	 * The display rectangle is used directly as pixel coordinates into the source bitmap, and the
	 * drawable must be a BitmapDrawable. Fractional edges are truncated to int.
	 */
	public Bitmap getCroppedImage() {
		RectF rect = getDisplayRect();

		// 获取bitmap
		BitmapDrawable drawable = (BitmapDrawable) getDrawable();
		Bitmap src = drawable.getBitmap();
		Bitmap bitmap = Bitmap.createBitmap(src, (int) rect.left, (int) rect.top, (int) rect.width(), (int) rect.height()); // java.lang.IllegalArgumentException:
																// width and
																// height must be
																// > 0
		return bitmap;
	}
}
