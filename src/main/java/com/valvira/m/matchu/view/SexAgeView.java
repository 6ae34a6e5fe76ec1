/*
 * Draws a sex icon and an optional age number itself, on a background chosen by sex, with every
 * size scaled from the layout_height attribute. setAge and setSex normalise their input. They
 * trigger a relayout only when the view's width must change, and otherwise just a redraw.
 */
package com.valvira.m.matchu.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.valvira.m.matchu.R;

public class SexAgeView extends View {
	private static final int HEIGHT[] = new int[] { android.R.attr.layout_height };
	/**
	 * -1 differs from both stored values, so the first setSex always applies a background.
	 */
	private int sex = -1; // 性别（0:男；1:女）
	private int age;
	private int padding;
	private int measuredWidth, measuredHeight;
	private Rect rect;
	private int imgSize;
	private int minWidth;
	private Paint paint;
	private int height;
	private float textHeightOffset;
	
	public SexAgeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}
	
	public SexAgeView(Context context) {
		super(context);
		init(context, null);
	}
	
	@SuppressWarnings("deprecation")
	@TargetApi(17)
	private void init(Context context, AttributeSet attrs) {
		int defHeight = getResources().getDimensionPixelSize(R.dimen.sex_star_size);
		TypedArray a = context.obtainStyledAttributes(attrs, HEIGHT);
		height = (int) (a.getLayoutDimension(0, defHeight) + .5f);
		a.recycle();
		// getLayoutDimension returns negative values for match_parent and wrap_content, so those
		// fall back to sex_star_size.
		if (height <= 0) {
			height = defHeight;
		}
		// For a 21px height, the icon is 15px, the padding 3px and the width with an age 45px.
		imgSize = height * 5 / 7;
		padding = height / 7;
		minWidth = height * 15 / 7;
		
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(getResources().getColor(R.color.white));
		paint.setTextSize(imgSize);
		paint.setTextAlign(Paint.Align.RIGHT);
		Paint.FontMetrics ftm = paint.getFontMetrics();
		textHeightOffset = (ftm.bottom - ftm.top) / 2;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			setPaddingRelative(padding, padding, padding, padding);
		} else {
			setPadding(padding, padding, padding, padding);
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Parent constraints are ignored: the height is fixed, and the width is minWidth with an
		// age, or a square of the height without one.
		int measHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		int measWidth = age > 0 ? MeasureSpec.makeMeasureSpec(minWidth, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		super.onMeasure(measWidth, measHeight);
		measuredWidth = getMeasuredWidth();
		measuredHeight = getMeasuredHeight();
		// The icon box sits at the left padding, centred vertically.
		rect = new Rect(getPaddingLeft(), (measuredHeight - imgSize) / 2, 
				getPaddingLeft() + imgSize, (measuredHeight + imgSize) / 2);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable;
		// Any value but 0, including -1 before setSex is called, draws the female icon. The
		// drawable is cast to BitmapDrawable, so both resources need to be bitmaps.
		if (sex == 0) {
			drawable = getResources().getDrawable(R.mipmap.sex_male);
		} else {
			drawable = getResources().getDrawable(R.mipmap.sex_female);
		}
		canvas.drawBitmap(((BitmapDrawable) drawable).getBitmap(), null, 
				rect, paint);
		if (age > 0) {
			// Right-aligned paint puts the end of the number at the right padding edge.
			canvas.drawText(String.valueOf(age), 
					measuredWidth - getPaddingRight(), (measuredHeight + textHeightOffset) / 2, paint);
		}
		super.onDraw(canvas);
	}
	
	public SexAgeView setSex(Integer sex) {
		// Only 1 counts as female; null and every other value become 0.
		if (sex == null || sex != 1) {
			sex = 0;
		}
		if (this.sex != sex) {
			this.sex = sex;
			if (sex == 0) {
				setBackgroundResource(R.drawable.shape_sex_male);
			} else {
				setBackgroundResource(R.drawable.shape_sex_female);
			}
		}
		return this;
	}
	
	public SexAgeView setAge(Integer age) {
		if (age == null) {
			age = 0;
		} else {
			// Clamped to 0..99, so at most two digits are drawn.
			age = Math.max(0, Math.min(age, 99));
		}
		if (this.age != age) {
			// Only a change to or from 0 changes the measured width, so that case needs
			// requestLayout; other changes only redraw.
			if (this.age == 0 || age == 0) {
				this.age = age;
				requestLayout();
			} else {
				this.age = age;
				invalidate();
			}
		}
		return this;
	}
	
	public void setSexAge(Integer sex, Integer age) {
		setAge(age);
		setSex(sex);
	}
	
}
