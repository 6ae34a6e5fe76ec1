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
	 * The part of the display rectangle visible in the view is mapped to pixel coordinates in the
	 * source bitmap, and the drawable must be a BitmapDrawable. Fractional edges are truncated to int.
	 */
	public Bitmap getCroppedImage() {
		RectF rect = getDisplayRect();

		// 获取bitmap
		BitmapDrawable drawable = (BitmapDrawable) getDrawable();
		Bitmap src = drawable.getBitmap();
		float scaleX = src.getWidth() / rect.width();
		float scaleY = src.getHeight() / rect.height();
		int left = (int) (Math.max(0f, -rect.left) * scaleX);
		int top = (int) (Math.max(0f, -rect.top) * scaleY);
		int right = Math.min(src.getWidth(), (int) ((Math.min(getWidth(), rect.right) - rect.left) * scaleX));
		int bottom = Math.min(src.getHeight(), (int) ((Math.min(getHeight(), rect.bottom) - rect.top) * scaleY));
		Bitmap bitmap = Bitmap.createBitmap(src, left, top, right - left, bottom - top); // java.lang.IllegalArgumentException:
																// width and
																// height must be
																// > 0
		return bitmap;
	}
}
