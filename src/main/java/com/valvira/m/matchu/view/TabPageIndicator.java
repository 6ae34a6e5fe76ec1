/*
 * A tab strip of equal-width TextViews in a LinearLayout, with a red line under it that slides
 * below the selected tab. Tabs come either from a ViewPager adapter's page titles in setViewPager
 * or from addTabs. A tab click moves the pager when one is set, and the pager calls back
 * onPageSelected; without a pager, the click calls setCurrentItem directly. setCurrentItem marks
 * the selected child, animates the line from the old index to the new one and only then stores the
 * new index in mSelectedTabIndex, which every path shares. A restored index is used only if
 * onRestoreInstanceState runs before setViewPager.
 */
package com.valvira.m.matchu.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.util.DisplayUtil;

import java.util.ArrayList;

public class TabPageIndicator extends RelativeLayout implements ViewPager.OnPageChangeListener {
	public static final int DURATION_MILLIS = 100;
	private static final CharSequence EMPTY_TITLE = "";
	private ViewPager mViewPager;
	private int mSelectedTabIndex;
	/**
	 * Holds one TabView per tab in order, so a child's position equals its index.
	 */
	private final LinearLayout mTabLayout;

	private ViewPager.OnPageChangeListener mListener;
	private OnTabReselectedListener mTabReselectedListener;
	/**
	 * 底部红线
	 */
	private View mBottomLine;
	/**
	 * TabView的宽度
	 */
	private int tabWidth;
	/**
	 * Gap from a tab's left edge to the start of the line, used to centre the line under the tab
	 * text.
	 */
	private int bottomLineOffset;
	public TabPageIndicator(Context context) {
		this(context, null);
	}

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		mTabLayout = new LinearLayout(context);
		mTabLayout.setBackgroundColor(getResources().getColor(R.color.white));
		addView(mTabLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));
		mBottomLine=new View(context);
		mBottomLine.setBackgroundColor(getResources().getColor(R.color.main_red));
		// The line starts 0 wide and 3dp tall; its width is set from the text width on the first
		// animation after layout.
		RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(0, DisplayUtil.dip2px(3));
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		addView(mBottomLine,layoutParams);
	}

	public void setViewPager(ViewPager view) {
		setViewPager(view, 0);
	}

	public void setViewPager(ViewPager view, int initialPosition) {
		// Setting the same pager again does nothing, which avoids rebuilding the tabs.
		if (mViewPager == view) {
			return;
		}
		if (mViewPager != null) {
			// Detaches this indicator from the old pager before it listens to the new one.
			mViewPager.setOnPageChangeListener(null);
		}
		if (view instanceof IViewPager) {
			((IViewPager) view).setPreload(false);
		}
		final PagerAdapter adapter = view.getAdapter();
		if (adapter == null) {
			// The tabs are built from the adapter, so a pager without an adapter is rejected.
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		mViewPager = view;
		// setOnPageChangeListener replaces any single listener already set on the pager; other
		// code can get page events through this class's own setOnPageChangeListener instead.
		view.setOnPageChangeListener(this);

		// A saved index from onRestoreInstanceState takes priority over the requested initial
		// position.
		mSelectedTabIndex = savedTabIndex != null ? savedTabIndex : initialPosition;
		notifyDataSetChanged();
	}

	private void notifyDataSetChanged() {
		// Removes the old tabs first, since addTab always appends.
		mTabLayout.removeAllViews();
		PagerAdapter adapter = mViewPager.getAdapter();
		final int count = adapter.getCount();
		CharSequence title;
		for (int i = 0; i < count; i++) {
			title = adapter.getPageTitle(i);
			if (title == null) {
				// A null page title still gets a tab, but with empty text.
				title = EMPTY_TITLE;
			}
			addTab(i, title);
		}
		if (mSelectedTabIndex > count) {
			mSelectedTabIndex = count - 1;
		}
		requestLayout();
		setCurrentItem(mSelectedTabIndex);
	}

	public void addTab(int index, CharSequence text) {
		TabView tabView = new TabView(getContext());
		// In a ColorStateList the first matching state set wins, so selected tabs get the selected
		// color and the empty set catches every other state.
		int[] colors = { getResources().getColor(R.color.tab_text_selected),getResources().getColor(R.color.tab_text_normal) };
		int[][] states = new int[2][];
		states[0] = new int[] { android.R.attr.state_selected };
		states[1] = new int[] {};
		ColorStateList colorStateList = new ColorStateList(states, colors);
		tabView.setTextColor(colorStateList);
		tabView.setTextSize(16);
		tabView.setGravity(Gravity.CENTER);
		tabView.mIndex = index;
		tabView.setFocusable(true);
		tabView.setOnClickListener(mTabClickListener);
		tabView.setText(text);
		// Width 0 with weight 1 splits the strip evenly among all tabs; -1 is MATCH_PARENT height.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, -1,1f);
		mTabLayout.addView(tabView, layoutParams);
	}

	/**
	 * Indices start at 0 and current tabs are not removed first, so this fits a strip that has no
	 * tabs yet.
	 */
	public void addTabs(CharSequence... texts) {
		if(texts != null){
			final int count = texts.length;
			for (int i = 0; i < count; i++) {
				addTab(i, texts[i]);
			}
			if (mSelectedTabIndex > count) {
				mSelectedTabIndex = count - 1;
			}
			requestLayout();
			setCurrentItem(mSelectedTabIndex);
		}
	}

	private final View.OnClickListener mTabClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			TabView tabView = (TabView) view;
			// The old index is read before the change so that a tap on the current tab can be told
			// apart and reported as a reselect.
			final int oldSelected = mSelectedTabIndex;
			final int newSelected = tabView.getIndex();
			if(mViewPager != null){
				// With a pager, the switch is not smooth, and the tab update comes back through
				// onPageSelected.
				mViewPager.setCurrentItem(newSelected, false);
			}else{
				setCurrentItem(newSelected);
			}
			if (oldSelected == newSelected && mTabReselectedListener != null) {
				mTabReselectedListener.onTabReselected(newSelected);
			}
		}
	};


	/**
	 * 设置当前选项卡
	 */
	public void setCurrentItem(int item) {
		int tabCount = mTabLayout.getChildCount();
		for (int i = 0; i < tabCount; i++) {
			View child = mTabLayout.getChildAt(i);
			boolean isSelected = (i == item);
			child.setSelected(isSelected);
			if (isSelected) {
				// Runs while mSelectedTabIndex still holds the old index, which animateToTab uses
				// as the start point.
				animateToTab(item);
			}
		}
		mSelectedTabIndex = item;
		if(mViewPager != null){
			mViewPager.setCurrentItem(item);
		}else if(mListener != null){
			mListener.onPageSelected(item);
		}
	}
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}
	public void setOnTabReselectedListener(OnTabReselectedListener listener) {
		mTabReselectedListener = listener;
	}

	/**
	 * 选项卡动画
	 * @param position
	 */
	private void animateToTab(final int position) {
		// tabWidth stays 0 until the first run after layout; posting waits until the child widths
		// have been measured.
		if(tabWidth==0){
			post(new Runnable() {
				@Override
				public void run() {
					int childCount=mTabLayout.getChildCount();
					TabView childAt = (TabView) mTabLayout.getChildAt(position);
					int measuredWidth = getMeasuredWidth();
					// The line width is measured once, from the text of the tab selected at first
					// layout, and kept after that.
					int bottomLineWidth = (int) childAt.getPaint().measureText(childAt.getText().toString());
					RelativeLayout.LayoutParams bottomLinelayoutParams = (RelativeLayout.LayoutParams) mBottomLine.getLayoutParams();
					bottomLinelayoutParams.width=bottomLineWidth;
					mBottomLine.setLayoutParams(bottomLinelayoutParams);
					//平均分配
					tabWidth=childAt.getMeasuredWidth();
					//计算底部红直线的起始位置(每个tab的中间位置)
					bottomLineOffset=(int) ((tabWidth-bottomLineWidth)/2.0f);
					// This runs after setCurrentItem has stored the new index, so start and end
					// match and the line is only placed. With tabs 360px wide and text 64px wide,
					// the offset is 148, so tab 1 puts the line at 508.
					TranslateAnimation translateAnimation=new TranslateAnimation(tabWidth*mSelectedTabIndex+ bottomLineOffset,tabWidth*position+ bottomLineOffset,0,0);
					// fillAfter keeps the line at the end point, since the View itself is never
					// moved.
					translateAnimation.setFillAfter(true);
					translateAnimation.setDuration(DURATION_MILLIS);
					mBottomLine.startAnimation(translateAnimation);
				}
			});
		}else{
			// Slides from the old tab to the new one over DURATION_MILLIS: moving from tab 0 to
			// tab 2 with 360px tabs crosses 720px.
			TranslateAnimation translateAnimation=new TranslateAnimation(tabWidth*mSelectedTabIndex+ bottomLineOffset,tabWidth*position+ bottomLineOffset,0,0);
			translateAnimation.setFillAfter(true);
			translateAnimation.setDuration(DURATION_MILLIS);
			mBottomLine.startAnimation(translateAnimation);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Updates the tabs first, then forwards to the outside listener.
		setCurrentItem(position);
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	private class TabView extends TextView {
		private int mIndex;

		public TabView(Context context) {
			super(context);
		}

		public int getIndex() {
			return mIndex;
		}
	}

	public interface OnTabReselectedListener {
		void onTabReselected(int position);
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		Bundle bundle = new Bundle();
		// Wraps the parent state so onRestoreInstanceState can pull it back out under the same
		// key.
		bundle.putParcelable("super",super.onSaveInstanceState());
		ArrayList<Integer> arrayList = new ArrayList<>();
		arrayList.add(mSelectedTabIndex);
		bundle.putIntegerArrayList("savedTabIndexList",arrayList);
		return bundle;
	}
	/**
	 * Null until a restore, and read only by setViewPager; tabs that already exist are not
	 * reselected from it.
	 */
	private Integer savedTabIndex;
	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		// A plain Parcelable that is not a Bundle goes straight to the parent.
		if (state != null && state instanceof Bundle) {
			Bundle bundle = (Bundle) state;
			ArrayList<Integer> savedTabIndexList = bundle.getIntegerArrayList("savedTabIndexList");
			if (savedTabIndexList != null && savedTabIndexList.size() > 0) {
				savedTabIndex = savedTabIndexList.get(0);
			}
			super.onRestoreInstanceState(bundle.getParcelable("super"));
		} else {
			super.onRestoreInstanceState(state);
		}
	}
}
