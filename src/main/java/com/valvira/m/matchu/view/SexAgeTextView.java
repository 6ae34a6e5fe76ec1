/*
 * Deprecated TextView badge that shows a sex icon before an optional age, with the background and
 * icon picked by the sex value. setSex and setAge only store values and return the view for
 * chaining. Nothing changes on screen until commit, which setSexAge calls itself.
 */
package com.valvira.m.matchu.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.util.DisplayUtil;

@Deprecated
public class SexAgeTextView extends TextView {
	private int sex; // 性别（0:男；1:女）
	private int age;
	private int dp3;
	private int dp11;
	private int dp4;
	
	public SexAgeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public SexAgeTextView(Context context) {
		super(context);
		init(context);
	}
	
	@TargetApi(17)
	private void init(Context context) {
		dp11 = DisplayUtil.dip2px(11);
		dp3 = DisplayUtil.dip2px(3);
		dp4 = DisplayUtil.dip2px(4);
        setTextColor(getResources().getColor(R.color.white));
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
		this.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		setIncludeFontPadding(false);
		// Relative padding is available from API 17. Older versions use plain padding.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			setPaddingRelative(dp4, dp3, dp4, dp3);
		} else {
			setPadding(dp4, dp3, dp4, dp3);
		}
	}
	
	public SexAgeTextView setSex(int sex) {
		this.sex = sex;
		return this;
	}
	
	public SexAgeTextView setAge(int age) {
		this.age = age;
		return this;
	}
	
	public void setSexAge(int sex, int age) {
		this.sex = sex;
		this.age = age;
		commit ();
	}
	

	@TargetApi(17)
	public void commit () {
		Drawable drawable;
		// Any value other than 0, not only 1, selects the female background and icon.
		if (sex == 0) {
			setBackgroundResource(R.drawable.shape_sex_male);
			drawable = getResources().getDrawable(R.mipmap.sex_male);
		} else {
			setBackgroundResource(R.drawable.shape_sex_female);
			drawable = getResources().getDrawable(R.mipmap.sex_female);
		}
		// setCompoundDrawables draws only drawables that already have bounds, so the icon is sized
		// to 11dp here.
		drawable.setBounds(0, 0, dp11, dp11);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			setCompoundDrawablesRelative(drawable, null, null, null);
		} else {
			setCompoundDrawables(drawable, null, null, null);
		}
		if (age > 0) {
			// Ages below 10 get two leading spaces so single digits take about the width of two.
			// An age of 0 or less hides the text and removes the icon padding and the minimum
			// width.
			setText(age < 10 ? "  " + String.valueOf(age) : String.valueOf(age));
			setCompoundDrawablePadding(dp4);
			setMinWidth(DisplayUtil.dip2px(37));
		} else {
			setText("");
			setCompoundDrawablePadding(0);
			setMinWidth(0);
		}
		
	}
	
}
