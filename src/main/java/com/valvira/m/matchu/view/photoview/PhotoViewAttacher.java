/*
 * Keeps the picture's transform as two matrices: baseMatrix fits the drawable into the view, and
 * suppMatrix holds the user's zoom and pan on top of it. Gestures change suppMatrix, then
 * checkMatrixBounds shifts it so the picture stays centred or edge to edge, and the combined
 * drawMatrix is set on the ImageView. update rebuilds the base fit and resets the user's
 * transform, so it is needed after any image or size change. Touches also tell the parent whether
 * it may intercept, which lets a pager swipe when the picture is not zoomed or shows its edge.
 */
package com.valvira.m.matchu.view.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * Zooming for an ImageView: the picture is first fitted into the view (centred), then pinch and
 * double tap scale it between MIN_SCALE and MAX_SCALE and a drag moves it, kept from leaving
 * blank edges where it is larger than the view. A single tap is reported to the view tap
 * listener. While zoom is off, touches only report taps and the picture stays fitted.
 */
public class PhotoViewAttacher implements View.OnTouchListener {

	public interface OnViewTapListener {
		/**
		 * @param x position of the tap in the view
		 * @param y position of the tap in the view
		 */
		void onViewTap(View view, float x, float y);
	}

	/**
	 * These scales apply to suppMatrix, so 1 is the fitted size.
	 */
	static final float MIN_SCALE = 1f;
	static final float MID_SCALE = 2f;
	static final float MAX_SCALE = 3f;

	private final ImageView imageView;
	private final Matrix baseMatrix = new Matrix();
	private final Matrix suppMatrix = new Matrix();
	/**
	 * Scratch matrix returned by getDrawMatrix; its contents are rewritten on every call.
	 */
	private final Matrix drawMatrix = new Matrix();
	private final RectF displayRect = new RectF();
	/**
	 * Scratch array for reading matrix values.
	 */
	private final float[] matrixValues = new float[9];

	private final GestureDetector gestureDetector;
	private final ScaleGestureDetector scaleDetector;

	private boolean zoomEnabled = true;
	private OnViewTapListener onViewTapListener;
	private View.OnLongClickListener onLongClickListener;

	public PhotoViewAttacher(ImageView imageView) {
		this.imageView = imageView;
		imageView.setOnTouchListener(this);
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true on down keeps the detector receiving the rest of the gesture;
				// without it, taps, scrolls and double taps would not be seen.
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (onViewTapListener != null) {
					onViewTapListener.onViewTap(PhotoViewAttacher.this.imageView, e.getX(), e.getY());
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (!zoomEnabled) {
					return false;
				}
				float scale = getScale();
				// Cycles the zoom: below 2 goes to 2, below 3 goes to 3, otherwise back to 1.
				// Example: at scale 1, a double tap posts a scale of 2 / 1 = 2 around the tap
				// point.
				float target = scale < MID_SCALE ? MID_SCALE : scale < MAX_SCALE ? MAX_SCALE : MIN_SCALE;
				suppMatrix.postScale(target / scale, target / scale, e.getX(), e.getY());
				checkAndDisplayMatrix();
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				if (onLongClickListener != null) {
					onLongClickListener.onLongClick(PhotoViewAttacher.this.imageView);
				}
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (!zoomEnabled || scaleDetector.isInProgress()) {
					return false;
				}
				// The distances are the previous position minus the new one, so they are negated
				// to move the picture with the finger.
				suppMatrix.postTranslate(-distanceX, -distanceY);
				checkAndDisplayMatrix();
				// let a pager take the drag once the picture shows its edge
				RectF rect = getDisplayRect();
				ViewParent parent = PhotoViewAttacher.this.imageView.getParent();
				if (parent != null && rect != null) {
					// Dragging right (distanceX < 0) with the left edge showing, or dragging left
					// with the right edge showing, lets the parent intercept. The 1-pixel margin
					// absorbs float rounding.
					boolean atEdge = (distanceX < 0 && rect.left >= -1) || (distanceX > 0 && rect.right <= PhotoViewAttacher.this.imageView.getWidth() + 1);
					parent.requestDisallowInterceptTouchEvent(!atEdge);
				}
				return true;
			}
		});
		scaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				if (!zoomEnabled) {
					return false;
				}
				float scale = getScale();
				float factor = detector.getScaleFactor();
				// The result is clamped to MIN_SCALE..MAX_SCALE, then the matrix is scaled by the
				// ratio needed to reach it. Example: scale 2.5 and factor 1.5 give 3.75, clamped
				// to 3, so postScale is 1.2 around the focus point.
				float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * factor));
				suppMatrix.postScale(target / scale, target / scale, detector.getFocusX(), detector.getFocusY());
				checkAndDisplayMatrix();
				return true;
			}
		});
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (imageView.getDrawable() == null) {
			// Without a drawable, the touch is not consumed.
			return false;
		}
		boolean handled = scaleDetector.onTouchEvent(event);
		// The gesture detector is called before the ||, so it always sees the event even when the
		// scale detector handled it.
		handled = gestureDetector.onTouchEvent(event) || handled;
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN && imageView.getParent() != null) {
			// On each new gesture, a zoomed picture claims the drag from the parent while a fitted
			// one leaves it to the parent; onScroll may change this later.
			imageView.getParent().requestDisallowInterceptTouchEvent(zoomEnabled && getScale() > MIN_SCALE);
		}
		return handled;
	}

	public void setZoomable(boolean zoomable) {
		zoomEnabled = zoomable;
		update();
	}

	public boolean canZoom() {
		return zoomEnabled;
	}

	public void setOnViewTapListener(OnViewTapListener listener) {
		onViewTapListener = listener;
	}

	public void setOnLongClickListener(View.OnLongClickListener listener) {
		onLongClickListener = listener;
	}

	/** Current zoom, 1 when the picture is fitted. */
	public float getScale() {
		suppMatrix.getValues(matrixValues);
		// Reads only the x scale; every postScale here uses the same factor on both axes.
		return matrixValues[Matrix.MSCALE_X];
	}

	/** Where the picture is drawn inside the view now, or null without a picture. */
	public RectF getDisplayRect() {
		checkMatrixBounds();
		// The returned RectF is the shared displayRect field, overwritten by the next call, so
		// copy it if you need to keep it. Because checkMatrixBounds runs first, the rect reflects
		// the bounded transform.
		return getDisplayRect(getDrawMatrix());
	}

	/** Fits the picture again, as after a new image or a change of size. */
	public void update() {
		updateBaseMatrix(imageView.getDrawable());
		// Resetting drops any zoom and pan, returning to scale 1.
		suppMatrix.reset();
		imageView.setImageMatrix(getDrawMatrix());
	}

	private Matrix getDrawMatrix() {
		drawMatrix.set(baseMatrix);
		// postConcat applies suppMatrix after the base fit, so the user's zoom and pan work in
		// view coordinates.
		drawMatrix.postConcat(suppMatrix);
		return drawMatrix;
	}

	private RectF getDisplayRect(Matrix matrix) {
		Drawable d = imageView.getDrawable();
		if (d == null) {
			return null;
		}
		displayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		// Maps the drawable's intrinsic bounds into view coordinates.
		matrix.mapRect(displayRect);
		return displayRect;
	}

	private void checkAndDisplayMatrix() {
		checkMatrixBounds();
		imageView.setImageMatrix(getDrawMatrix());
	}

	private void checkMatrixBounds() {
		RectF rect = getDisplayRect(getDrawMatrix());
		if (rect == null) {
			return;
		}
		float height = rect.height(), width = rect.width();
		float deltaX = 0, deltaY = 0;
		int viewHeight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
		int viewWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
		// A picture shorter than the view is centred. Example: view height 1000 and a picture 600
		// high at top 100 give deltaY = 200 − 100 = 100, moving the top to 200. A taller picture
		// only has a blank band at the top or bottom removed.
		if (height <= viewHeight) {
			deltaY = (viewHeight - height) / 2 - rect.top;
		} else if (rect.top > 0) {
			deltaY = -rect.top;
		} else if (rect.bottom < viewHeight) {
			deltaY = viewHeight - rect.bottom;
		}
		// The same rule applied horizontally.
		if (width <= viewWidth) {
			deltaX = (viewWidth - width) / 2 - rect.left;
		} else if (rect.left > 0) {
			deltaX = -rect.left;
		} else if (rect.right < viewWidth) {
			deltaX = viewWidth - rect.right;
		}
		suppMatrix.postTranslate(deltaX, deltaY);
	}

	private void updateBaseMatrix(Drawable d) {
		baseMatrix.reset();
		if (d == null) {
			return;
		}
		float viewWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
		float viewHeight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
		int drawableWidth = d.getIntrinsicWidth();
		int drawableHeight = d.getIntrinsicHeight();
		// Before layout the view has no size, and some drawables report a size of -1; in those
		// cases the base stays identity and a later setFrame refits.
		if (viewWidth <= 0 || viewHeight <= 0 || drawableWidth <= 0 || drawableHeight <= 0) {
			return;
		}
		RectF src = new RectF(0, 0, drawableWidth, drawableHeight);
		RectF dst = new RectF(0, 0, viewWidth, viewHeight);
		// CENTER keeps the aspect ratio, fills one axis and centres the other. Example: a
		// 2000×1000 drawable in a 1000×1000 view scales by 0.5 to 1000×500 and is moved down 250.
		baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
	}
}
