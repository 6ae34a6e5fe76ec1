/*
 * An ImageView that hands all zoom and pan to a PhotoViewAttacher created in its constructor.
 * Every way of setting an image, and every change of frame, calls the attacher's update, so the
 * picture is fitted again and any zoom is reset. Tap and long-click listeners go to the attacher,
 * which fires them from its gesture detector.
 */
package com.valvira.m.matchu.view.photoview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose picture can be zoomed and moved (see PhotoViewAttacher). canZoom chooses whether
 * zoom starts on.
 */
public class PhotoView extends ImageView {

	private PhotoViewAttacher attacher;

	public PhotoView(Context context) {
		this(context, true);
	}

	public PhotoView(Context context, boolean canZoom) {
		super(context);
		init(canZoom);
	}

	public PhotoView(Context context, AttributeSet attr) {
		this(context, attr, 0);
	}

	public PhotoView(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
		init(true);
	}

	private void init(boolean canZoom) {
		attacher = new PhotoViewAttacher(this);
		attacher.setZoomable(canZoom);
	}

	public void setZoomable(boolean zoomable) {
		attacher.setZoomable(zoomable);
	}

	/**
	 * @param update true to fit the picture again at once; false keeps the present zoom when
	 *               zoom stays on
	 */
	public void setZoomable(boolean zoomable, boolean update) {
		// If update is true or zoom is turned off, the attacher's setZoomable refits at once.
		// Turning zoom on with update false does nothing when zoom is already on, so the current
		// zoom is kept. When zoom was off, it is switched on, and that call also refits.
		if (update || !zoomable) {
			attacher.setZoomable(zoomable);
		} else if (!attacher.canZoom()) {
			attacher.setZoomable(true);
		}
	}

	public RectF getDisplayRect() {
		return attacher.getDisplayRect();
	}

	public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener) {
		attacher.setOnViewTapListener(listener);
	}

	@Override
	public void setOnLongClickListener(OnLongClickListener l) {
		// The attacher handles the touches, so the long-click listener is passed to it rather than
		// kept by the view.
		attacher.setOnLongClickListener(l);
	}

	@Override
	public void setScaleType(ScaleType scaleType) {
		// the attacher draws through the image matrix
		super.setScaleType(ScaleType.MATRIX);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// attacher is null while the ImageView constructor runs, and that constructor can set an
		// image from XML attributes before init.
		if (attacher != null) {
			attacher.update();
		}
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		if (attacher != null) {
			attacher.update();
		}
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		if (attacher != null) {
			attacher.update();
		}
	}

	@Override
	public void setImageURI(Uri uri) {
		super.setImageURI(uri);
		if (attacher != null) {
			attacher.update();
		}
	}

	@Override
	protected boolean setFrame(int l, int t, int r, int b) {
		boolean changed = super.setFrame(l, t, r, b);
		// Refits only when the frame really changed, which also covers the first layout after an
		// image was set while the view had no size.
		if (changed && attacher != null) {
			attacher.update();
		}
		return changed;
	}
}
