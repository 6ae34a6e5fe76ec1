/*
 * Shows a swipeable row of banner images with dot indicators and a red button fixed at the bottom
 * right, and sizes itself from its width with an aspect ratio read from XML. setDatas builds the
 * pager adapter, the page listener and the dots from a list of TopBanner. The page listener keeps
 * currentBanner in step with the selected page, and the two click callbacks report either that
 * banner or the tapped page's banner. carousel() moves to the next banner and wraps to the first.
 * Touching a page sets lock, so carousel() does nothing until two seconds after the finger lifts.
 */
package com.norsanor.component.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.bean.TopBanner;
import com.valvira.m.matchu.util.DisplayUtil;
import com.valvira.m.matchu.view.IViewPager;
import com.norsanor.sdk.utils.CarouselTools;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Banner广告自定义控件
 */
public class NorsanorTopBannerView extends FrameLayout {
	/**
	 * Shown pages and currentBanner both come from this list; every call to setDatas with another
	 * list rebuilds the adapter and indicators from the list it is given.
	 */
	private List<TopBanner> datas;
	
	/**
	 * Last measured size in pixels. A dimension measured as UNSPECIFIED keeps its previous value,
	 * and onMeasure then recomputes one side from the other.
	 */
	private int width;
	private int height;
	
	/**
	 * Paddings and margins in pixels for the show button, converted from 2, 5 and 10 dp. The
	 * constructor sets them before init(), so the button never gets zero values.
	 */
	private int pad_2;
	private int pad_5;
	private int pad_10;
	
	/**
	 * Width divided by height, from the topBannerAspectRatio attribute or setAspectRatio; 1.0
	 * gives a square banner.
	 */
	private float mAspectRatio = 1.0f;
	
	private IViewPager viewPager;
	private List<View> views;// 显示的视图列表
	private NorsanorTabLayout indicatorCircleView;// 指示器控件
	/**
	 * Banner of the selected page. It is set to the first item on each build and moved by
	 * IOnPagerListener; carousel() steps from it and the show button reports it.
	 */
	private TopBanner currentBanner;
	
	public interface onItemClickListener{
		public void onItemClick(View v, TopBanner topBanner);
	}
	private onItemClickListener onItemClickListener;
	
	public interface onShowButtonClickListener{
		public void onShowButtonClick(View v, TopBanner topBanner);
	}
	private onShowButtonClickListener onShowButtonClickListener;
	
	/**
	 * True while a finger is on a page and for two seconds after it lifts; carousel() does nothing
	 * while it is set.
	 */
	private AtomicBoolean lock = new AtomicBoolean(false);
	/**
	 * Single reusable unlock task, created on the first lift so that a later touch-down can cancel
	 * the pending one with removeCallbacks.
	 */
	private DelayedTask delayedTask;
	
	public NorsanorTopBannerView(Context context) {
		this(context, null);
	}

	public NorsanorTopBannerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NorsanorTopBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.NorsanorTopBannerView);
		mAspectRatio = array.getFloat(R.styleable.NorsanorTopBannerView_topBannerAspectRatio, 1.0f);
		array.recycle();
		pad_2 = DisplayUtil.dip2px(2f);
		pad_5 = DisplayUtil.dip2px(5f);
		pad_10 = DisplayUtil.dip2px(10);
		init();
	}

	private void init() {
		viewPager = new IViewPager(getContext());
		viewPager.setCanScroll(true);
		// The pager is added first and fills the frame, so the indicator and button added after it
		// draw on top of it.
		this.addView(viewPager, this.generateDefaultLayoutParams());
		
		indicatorCircleView = new NorsanorTabLayout(getContext(), null, R.attr.tabLayoutIndicatorStyle);
		// Indicator strip is 25 dp high, centred horizontally and 10 dp above the bottom edge.
		FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, DisplayUtil.dip2px(25));
		lp1.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		lp1.bottomMargin = DisplayUtil.dip2px(10);
		this.addView(indicatorCircleView, lp1);
		
		final TextView showBtn = new TextView(getContext());
		showBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.global_text_small));
		showBtn.setTextColor(getResources().getColor(R.color.white));
		showBtn.setBackgroundResource(R.drawable.selector_btn_red);
		showBtn.setText("我也晒");
		
		FrameLayout.LayoutParams showlp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		showBtn.setPadding(pad_5, pad_2, pad_5, pad_2);
		showlp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
		showlp.rightMargin = pad_10;
		showlp.bottomMargin = pad_10;
		this.addView(showBtn, showlp);
		showBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(onShowButtonClickListener != null) {
					// currentBanner is the banner of the selected page, or null before any data
					// has been set.
					onShowButtonClickListener.onShowButtonClick(showBtn, currentBanner);
				}
			}
		});
	}

	/**
	 * The first call with this.datas still null builds the pager; a later call with another list
	 * clears datas and currentBanner and runs the same build again with the new list. An empty or
	 * null list hides the view and leaves datas unset when null, so the next call is again treated
	 * as first.
	 */
	public void setDatas(List<TopBanner> datas) {
		if(this.datas == null) {
			this.datas = datas;
			if (datas == null || datas.isEmpty()) {//没有数据
				if(this.views != null) {
					views.clear();
				}
				if(viewPager.getAdapter() != null) {
					viewPager.getAdapter().notifyDataSetChanged();
				}
				this.setVisibility(GONE);
			} else {//有数据
				this.setVisibility(VISIBLE);
				// Old listeners are removed so that a rebuild does not leave the previous
				// IOnPagerListener attached next to the new one.
				viewPager.clearOnPageChangeListeners();
				// currentBanner is null on each path that reaches here, because the list-change
				// branch clears it, so the first banner becomes current.
				if(currentBanner == null) {
					currentBanner = this.datas.get(0);
				}
				// A fresh adapter reads the current datas list, so every page is rebuilt rather
				// than refreshed.
				viewPager.setAdapter(new IAdapter());// 设置Adapter
				viewPager.addOnPageChangeListener(new IOnPagerListener());// 添加监听器
				initViewIndicators();
				indicatorCircleView.setupWithViewPager(viewPager, false);
			}
		}else if(datas != this.datas) {
			// Clearing datas makes the recursive call take the first branch. For example, moving
			// from a 3-item list to a 5-item list rebuilds five pages and five dots.
			this.datas = null;
			currentBanner = null;
			setDatas(datas);
			return;
		}
		// Reached once per outer call: on the first-branch paths, and when the same list object is
		// passed again, which skips the rebuild. The list-change path returns after its inner call
		// has done this.
		CarouselTools.getInstance().init(this);
	}
	
	private void initViewIndicators() {
		// Zero or one banner needs no dots. INVISIBLE rather than GONE keeps the strip's space in
		// the frame.
		if(datas.size() <= 1) {
			indicatorCircleView.setVisibility(INVISIBLE);
		} else {
			indicatorCircleView.setVisibility(VISIBLE);
			// Old dots are removed first, so a rebuild from 5 banners to 3 shows 3 dots, not 8.
			indicatorCircleView.removeAllTabs();
			for(int i = 0; i < datas.size(); i++) {
				View view = new View(getContext());
				view.setLayoutParams(new ViewGroup.LayoutParams(DisplayUtil.dip2px(5), DisplayUtil.dip2px(5)));
				view.setBackgroundResource(R.drawable.selector_indicator_circle);
				indicatorCircleView.addTab(indicatorCircleView.newTab().setCustomView(view));
			}
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// super measures the children with the incoming specs; the values computed below only
		// change this view's layout params.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		int wSize = MeasureSpec.getSize(widthMeasureSpec);
		int hSize = MeasureSpec.getSize(heightMeasureSpec);
		
		int wMode = MeasureSpec.getMode(widthMeasureSpec);
		int hMode = MeasureSpec.getMode(heightMeasureSpec);
		
		// AT_MOST and EXACTLY both take the spec size. UNSPECIFIED falls through and keeps the
		// stored width.
		switch (wMode) {
		case MeasureSpec.AT_MOST:
			width = wSize;
			break;
		case MeasureSpec.EXACTLY:
			width = wSize;
			break;
		}
		
		switch (hMode) {
		case MeasureSpec.AT_MOST:
			height = hSize;
			break;
		case MeasureSpec.EXACTLY:
			height = hSize;
			break;
		}
		
		// Width wins when it is known: 1080 px wide at ratio 2.0 gives 540 px high. Only when
		// width is 0 is width derived from height; for example, 300 px high at 2.0 gives 600 px
		// wide.
		if(width > 0) {
			height = (int) (width / mAspectRatio);
		} else if(height > 0){
			width = (int) (height * mAspectRatio);
		}
		
		// The derived height reaches the parent only through the layout params, and
		// setLayoutParams requests another layout pass. Existing params keep their width and get
		// only the new height.
		if(getLayoutParams() == null) {
			this.setLayoutParams(new ViewGroup.LayoutParams(width, height));
		} else {
			ViewGroup.LayoutParams lp = getLayoutParams();
			lp.height = height;
			this.setLayoutParams(lp);
		}
	}

	private View initContentView(final TopBanner topBanner) {
		final AutoImgView imgView = new AutoImgView(getContext());
		imgView.getHierarchy().setPlaceholderImage(R.mipmap.default_img);
		imgView.setImage(AutoImgView.ImageType.NET, topBanner.getImgUrl());
		// The ratio is copied when the page is created, so pages built before a setAspectRatio
		// call keep the old value.
		imgView.setAspectRatio(mAspectRatio);
		imgView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(onItemClickListener != null) {
					onItemClickListener.onItemClick(imgView, topBanner);
				}
			}
		});
		// Checked when each page is created. With a single banner no touch handling is attached,
		// since there is nothing to rotate.
		if(needCarousel()) {
			imgView.setOnTouchListener(new OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						if(delayedTask != null) {
							// A new touch cancels any pending unlock, so the lock holds for the
							// whole gesture.
							removeCallbacks(delayedTask);
						}
						lock.set(true);
						break;
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						if(lock.get()) {
							if(delayedTask == null) {
								delayedTask = new DelayedTask();
							}
							// Unlocks two seconds after release; carousel() calls made in between
							// are skipped.
							postDelayed(delayedTask, 2000);
						}
						break;
					}
					// Returning false leaves the event to the view, so clicks and pager swipes
					// still work.
					return false;
				}
			});
		}
		
		return imgView;
	}
	
	public void setOnShowButtonClickListener(NorsanorTopBannerView.onShowButtonClickListener onShowButtonClickListener) {
		this.onShowButtonClickListener = onShowButtonClickListener;
	}

	public void setOnItemClickListener(NorsanorTopBannerView.onItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}
	
	public void setAspectRatio(float aspectRatio) {
		// Only a changed ratio triggers a new measure, which recomputes the height in onMeasure.
		if(aspectRatio != mAspectRatio) {
			mAspectRatio = aspectRatio;
			requestLayout();
		}
	}
	
	/**
	 * ViewPager适配器
	 */
	private class IAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			// Zero pages before data is set, which matches the empty case in setDatas.
			return datas == null ? 0 : datas.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		public Object instantiateItem(ViewGroup container, int position) {
			// Each page is a new image view built from the banner at that position; nothing is
			// cached between creations.
			final View view = initContentView(datas.get(position));
			container.addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			return view;
		}

		/**
		 * Removes the page from the container when the pager no longer keeps it.
		 */
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
	
	/**
	 * ViewPager监听器
	 */
	private class IOnPagerListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int position) {
			// Assumes the list still matches the adapter; setDatas rebuilds the adapter whenever
			// it is given a new list.
			currentBanner = datas.get(position);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

		@Override
		public void onPageScrollStateChanged(int arg0) {}
	}
	
	public void carousel() {
		// Skipped while a page is touched, when there is no data, and before a current banner
		// exists.
		if(!lock.get() && datas != null && !datas.isEmpty() && currentBanner != null) {
			// The next index wraps around. With 3 banners and the third one current, indexOf gives
			// 2, index becomes 3 and resets to 0. A banner missing from the list gives indexOf -1
			// and so index 0.
			int index = datas.indexOf(currentBanner) + 1;
			if(index >= datas.size()) {
				index = 0;
			}
			viewPager.setCurrentItem(index);
		}
	}
	
	public boolean needCarousel() {
		// Rotation needs more than one banner; this check also decides whether pages get the touch
		// lock.
		return datas != null && datas.size() > 1;
	}
	
	private class DelayedTask implements Runnable {
		@Override
		public void run() {
			// Re-enables carousel() once the delay after the last release has passed.
			lock.set(false);
		}
	}
}
