/*
 * Builds a swipeable panel of QQ-style face icons. It loads every face string from FaceUtil, maps
 * each one to the drawable resource named q_1, q_2 and so on, and splits them into pages of 20,
 * each page holding a GridView, with one dot per page under the ViewPager. getViewList must run
 * before initBottomIcons because it sets faceTotalPageNumber, which sizes the dot array. A page
 * change moves the selected dot and records currentPage. Grid clicks use currentPage to turn a
 * cell position into an index into faceIconStrings before calling the registered listener.
 */
package com.valvira.m.matchu.view.face;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.util.DisplayUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class FaceQQPanel extends LinearLayout {

	private ViewPager vp_face;
	private LinearLayout face_spot_container;					// 页面圆点容器	
	private ImageView[] faceSpots;						// 滑动页面的圆点数组		
	private int faceTotalPageNumber;								// 表情总的页面数
	/**
	 * Icons per page; a grid cell at exactly this position reports a null icon to the listener.
	 */
	private int faceIconPagesize = 20;
	private LayoutInflater mInflater;
	/**
	 * Index of the page on screen, kept up to date by onPageSelected; grid clicks need it to be
	 * current to compute the right icon index.
	 */
	private int currentPage = 0;
	/**
	 * Resource ids in the same order as faceIconStrings, so index k in both lists refers to the
	 * same face.
	 */
	private List<Integer> faceIconList = new LinkedList<>();
	private String[] faceIconStrings;
	private Context context;
	
	private OnFaceIconClickListener onFaceIconClickListener;

	public FaceQQPanel(Context context) {
		super(context);
		init(context);
	}

	public FaceQQPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context) {
		this.context = context;
		setOrientation(VERTICAL);
		mInflater = LayoutInflater.from(context);
		View indicator = mInflater.inflate(R.layout.widget_face_panel_layout, null);
		vp_face = (ViewPager) indicator.findViewById(R.id.face_panel_vp_face);
		face_spot_container = (LinearLayout) indicator.findViewById(R.id.face_panel_ll_face_spot_container);
		addView(indicator);

		currentPage = 0;
		faceIconStrings = FaceUtil.getFaceQQIconStrings();
		// Resource names are 1-based: faceIconStrings[0] pairs with the resource q_1.
		for (int i = 1; i < faceIconStrings.length + 1; i++) {
			faceIconList.add(FaceUtil.getResourceId("q_" + i));
		}
		// getViewList is evaluated before initPagerView runs, so faceTotalPageNumber is already
		// set when the dots are built.
		initPagerView(getViewList());
		
		vp_face.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {			// 设置页面监听事件 			
			@Override
			public void onPageSelected(int position) {		// 滑动页面改变状态事件
				update(position);
				currentPage = position;
				
				if(vp_face.getChildAt(0) != null){		//同时清空表情布局获得的焦点
					vp_face.getChildAt(0).requestFocus();
				}
			}
			
			public void onPageScrolled(int arg0, float arg1, int arg2){ }
			public void onPageScrollStateChanged(int arg0){ }
		});
	}
	
	private void initPagerView(List<View> viewList){
		// With no pages the page count is forced to 0, so initBottomIcons and update loop zero
		// times and no dots appear.
		if (viewList == null || viewList.isEmpty()) {
			faceTotalPageNumber = 0;
			vp_face.setAdapter(null);
		} else {
			vp_face.setAdapter(new FaceViewPagerAdapter(viewList));	
			vp_face.setCurrentItem(currentPage);
		}
		initBottomIcons();
		update(currentPage);
	}
	
	private final void initBottomIcons() {
		faceSpots = new ImageView[faceTotalPageNumber];

		face_spot_container.removeAllViews();		// 清除原有的点
		for (int i = 0; i < faceTotalPageNumber; i++) {
			faceSpots[i] = new ImageView(context);
			if(i == 0){
				faceSpots[i].setImageResource(R.drawable.input_dot_enable);
			} else {
				faceSpots[i].setImageResource(R.drawable.input_dot_disable);
			}
			LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			int margin = DisplayUtil.dip2px(16);
			// Every dot gets a 16dp left margin; only the last one also gets a right margin.
			if(i == faceTotalPageNumber - 1) layoutParams.rightMargin = margin;
			layoutParams.leftMargin = margin;
			face_spot_container.addView(faceSpots[i], layoutParams);
		}
	}

	/**
	 * 设置当前选中页对应的圆点显示
	 */
	private final void update(int position) {
		for (int i = 0; i < faceTotalPageNumber; i++) {
			if (position == i) {
				faceSpots[i].setImageResource(R.drawable.input_dot_enable);
			} else {
				faceSpots[i].setImageResource(R.drawable.input_dot_disable);
			}
		}
	}

	private List<View> getViewList() {
		List<View> listViews = new ArrayList<>();
		// Example: 45 icons give ceil(45 / 20.0) = 3 pages.
		faceTotalPageNumber = (int) Math.ceil(faceIconList.size() / (double)faceIconPagesize);
		for (int i = 0; i < faceTotalPageNumber; i++) {
			int startIndex = i * faceIconPagesize;
			int count = faceIconPagesize;
			int endIndex = startIndex + count;
			{		//超出最后一页范围防止超过界限的处理方式
				// With 45 icons, page 2 starts at 40 and would end at 60; since 61 > 45 the end
				// becomes 45, so subList takes the last 5 icons.
				int endIndexLast = endIndex + 1;
				if (endIndexLast > faceIconList.size()) {
					endIndex = faceIconList.size();
				}
			}
			
			View view = mInflater.inflate(R.layout.widget_face_viewpager_gridview_qq, null);
			GridView gv_face = (GridView) view.findViewById(R.id.face_gridview);
			FaceQQGridViewAdapter qqGridViewAdapter = new FaceQQGridViewAdapter(context, gv_face);
			qqGridViewAdapter.setChannels(faceIconList.subList(startIndex, endIndex));
			gv_face.setAdapter(qqGridViewAdapter);
			gv_face.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Uses currentPage rather than this page's own index: cell 3 on page 1 gives 1
					// * 20 + 3 = 23.
					int position4Total = currentPage * faceIconPagesize + position;
					if (onFaceIconClickListener != null){
						// A cell at position 20, or one whose total index equals the number of
						// face strings, sends null instead of a face string.
						if (position == faceIconPagesize || position4Total == faceIconStrings.length) {
							onFaceIconClickListener.onFaceIconClick(null);
						}else {
							onFaceIconClickListener.onFaceIconClick(faceIconStrings[position4Total]);
						}
					}
				}
			});
			listViews.add(view);
		}
		return listViews;
	}
	
	public void setOnFaceIconClickListener(OnFaceIconClickListener onFaceIconClickListener) {
		this.onFaceIconClickListener = onFaceIconClickListener;
	}
	
}
