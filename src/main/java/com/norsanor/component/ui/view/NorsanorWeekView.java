/*
 * A horizontal row of seven CheckBoxes labelled Sunday to Saturday, each sized from the screen
 * width so the row spans it. In single mode, checking one box unchecks the others; multiple mode
 * adds no listener. getSelectedWeeks returns the indices of checked boxes as strings, "0" for
 * Sunday to "6" for Saturday, and select takes the same form.
 */
package com.norsanor.component.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 周选择器 
 * @Description_选择周控件
 */
public class NorsanorWeekView extends LinearLayout {

	public static final int MODE_SINGLE = 0;
	public static final int MODE_MULTIPLE = 1;
	/** 定义星期*/
	private static final String[] weeks = {"周日","周一","周二","周三","周四","周五","周六"};
	/** 控件间的间距*/
	private int space;
	/** modes : 选择模式*/
	private int chooseMode;
	
	public NorsanorWeekView(Context context) {
		this(context, null);
	}

	public NorsanorWeekView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NorsanorWeekView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.NorsanorWeekView);
		// Without attributes the mode defaults to MODE_MULTIPLE and the spacing to 5 dp.
		chooseMode = typedArray.getInt(R.styleable.NorsanorWeekView_weekViewChooseMode, NorsanorWeekView.MODE_MULTIPLE);
		space = typedArray.getDimensionPixelOffset(R.styleable.NorsanorWeekView_weekViewSpace, DisplayUtil.dip2px(5f));
		typedArray.recycle();
		init();
	}
	

	/**
	 * Example: with a screen width of 1080, no padding and a space of 15, the width is (1080 - 0 -
	 * 105) / 7 = 139 and the height is 139 / 2 + 10 = 79.
	 */
	private void init(){
		/** 获取屏幕宽度并算出控件的平分之后的宽度 */
		int wigth = (DisplayUtil.getScreenWidth() - getPaddingLeft() - getPaddingRight()-(space*7))/7;
		/** 高度为2:1*/
		int height = wigth/2+10;
		/**初始化控件并设置显示内容*/
		for (int i = 0; i < 7; i++) {
			final CheckBox cb = new CheckBox(getContext(), null, R.attr.noButtonDrawableCheckBox);
			
			LayoutParams cbParam = new LayoutParams(wigth,height);
			cbParam.gravity = Gravity.CENTER;
			/** 设置文本内容颜色（选择与未选择）*/
			cb.setTextColor(getResources().getColorStateList(R.color.selector_black_white_text));
			cb.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.text_size_small));
			/** 设置背景选择器*/
			cb.setBackgroundResource(R.drawable.selector_oval_white_red_bg);
			
			cb.setPadding(0, 0, 0, 0);
			cb.setGravity(Gravity.CENTER);

			// Only the first six boxes get a right margin, so the last box has none.
			if (i < 6)
				cbParam.rightMargin = space;
			
			cb.setText(weeks[i]);
			if (chooseMode == MODE_SINGLE) {
				cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						// Only a check triggers the sweep; unchecking the others fires this
						// listener with false, so the sweep does not repeat.
						if(isChecked)
							notifyItemCheck(cb);
					}
				});
			}
			addView(cb, cbParam);
		}
	}
	
	
	private void notifyItemCheck(CheckBox cb){
		for(int i=0; i<getChildCount(); i++){
			CheckBox curCb = (CheckBox) getChildAt(i);
			if(curCb!=cb)
				curCb.setChecked(false);
		}
	}
	/**
	 * 方法说明:获取选中周
	 */
	public List<String> getSelectedWeeks(){
		List<String> weekList = new ArrayList<String>();
		for(int i=0; i<getChildCount(); i++){
			CheckBox cb=(CheckBox) getChildAt(i);
			if(cb.isChecked())
				weekList.add(""+i);
		}
		return weekList;
	}
	
	/**
	 * 方法说明:设置选中周
	 */
	public void select(List<String> indexs){
		if(indexs!=null){
			for(String in:indexs){
				// Expects "0" to "6", as returned by getSelectedWeeks. Boxes are only checked,
				// never unchecked, and in single mode each check clears the others, so from
				// ["1","3"] only Wednesday stays checked.
				int i=Integer.valueOf(in);
				CheckBox cb=(CheckBox) getChildAt(i);
				cb.setChecked(true);
			}
		}
	}
	
}
