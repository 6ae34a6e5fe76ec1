/*
 * Circular image that acts as a selectable item: selecting it draws a 2-pixel ring in the colour
 * #FFC400 around the image and spins it continuously, and deselecting removes the ring and stops
 * the spin. setSelect changes the flag, triggers the redraw and starts or clears the animation,
 * and onDraw reads the same flag.
 */
package com.norsanor.business.show.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.meg7.widget.CircleImageView;

public class VideoBackgroundMusicView extends CircleImageView {

	private Paint paint;
	private boolean select;// 是否被选中
	private RotateAnimation rotateAnim;

	public VideoBackgroundMusicView(Context context) {
		super(context);
		init(context);
	}

	public VideoBackgroundMusicView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeWidth(2);// 线的宽度
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.parseColor("#FFC400"));// 线的颜色
	}

	/**
	 * Does nothing when the state is unchanged, so repeated calls do not restart the rotation. The
	 * animation is built once and reused: one full turn about the centre every 12 seconds,
	 * repeating without end.
	 */
	public void setSelect(boolean select) {
		if (this.select != select) {
			this.select = select;
			invalidate();
			if (select) {
				if (rotateAnim == null) {
					rotateAnim = new RotateAnimation(0, 360,
							RotateAnimation.RELATIVE_TO_SELF, 0.5f,
							RotateAnimation.RELATIVE_TO_SELF, 0.5f);
					rotateAnim.setDuration(12000);
					rotateAnim.setInterpolator(new LinearInterpolator());
					rotateAnim.setRepeatCount(Animation.INFINITE);
				}
				startAnimation(rotateAnim);
			} else {
				clearAnimation();
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (select) {
			// The ring fits the smaller side, and its radius is one pixel short of half that side.
			// For example, a 100x80 view gets centre (40,40) and radius 39.
			int centerPoint = Math.min(getWidth(), getHeight()) / 2;
			canvas.drawCircle(centerPoint, centerPoint, centerPoint - 1, paint);// 画出圆圈
		}
	}

}
