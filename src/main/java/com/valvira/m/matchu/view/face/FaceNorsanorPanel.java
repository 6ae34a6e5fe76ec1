/*
 * Paged sticker picker: icon names are turned into drawable ids and split into pages of eight,
 * each shown as a grid in a ViewPager, with a row of dots marking the current page. setData
 * appends to the accumulated lists and rebuilds every page. The page listener keeps currentPage in
 * step with the visible page, and grid clicks use currentPage to turn a cell position back into
 * the icon string passed to the click listener.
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

public class FaceNorsanorPanel extends LinearLayout {
	private Context context;

	private ViewPager vp_face;
	private LinearLayout face_spot_container;
	private ImageView[] faceSpots;
	private LayoutInflater mInflater;
	/**
	 * Icons per page; the click handler uses the same value to compute the absolute index, so the
	 * paging and the click lookup stay in agreement.
	 */
	private int faceIconPagesize = 8;
	/**
	 * Set by getViewList and used as the dot count, so faceSpots must be rebuilt whenever it
	 * changes.
	 */
	private int faceTotalPageNumber;
	private int currentPage = 0;
	private List<Integer> faceIconList = new LinkedList<Integer>();
	private List<String> faceIconCharacterList = new LinkedList<String>();

	private String[] faceIconStrings;

	public FaceNorsanorPanel(Context context) {
		super(context);
		init(context);
	}

	public FaceNorsanorPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		this.context = context;

		mInflater = LayoutInflater.from(context);
		View face_panel = mInflater.inflate(R.layout.widget_face_panel_layout, null);
		vp_face = (ViewPager) face_panel.findViewById(R.id.face_panel_vp_face);
		face_spot_container = (LinearLayout) face_panel.findViewById(R.id.face_panel_ll_face_spot_container);

		addView(face_panel);

		currentPage = 0;

		vp_face.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				update(arg0);
				currentPage = arg0;
				// After each page change, focus moves to the pager's first child view, if there is
				// one.
				if (vp_face.getChildAt(0) != null) {
					vp_face.getChildAt(0).requestFocus();
				}
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	/**
	 * Appends rather than replaces: for example, 10 strings already loaded plus 5 new ones give a
	 * 15-entry array with the new ones at 10 to 14. names must have at least urlList.length
	 * entries, and all pages are rebuilt from the whole accumulated list.
	 */
	public void setData(String[] urlList, String[] names) {
		int offset = faceIconStrings == null ? 0 : faceIconStrings.length;
		String[] allStrings = new String[offset + urlList.length];
		if (offset > 0) {
			System.arraycopy(faceIconStrings, 0, allStrings, 0, offset);
		}
		System.arraycopy(urlList, 0, allStrings, offset, urlList.length);
		faceIconStrings = allStrings;
		for (int i = 0; i < urlList.length; i++) {
			faceIconList.add(FaceUtil.getResourceId(urlList[i]));
			faceIconCharacterList.add(names[i]);
		}

		List<View> views = getViewList();

		initPagerView(views);
	}

	private void initPagerView(List<View> views) {
		// With no icons, the pager is cleared and initBottomIcons removes all dots.
		if (views == null || views.isEmpty()) {
			faceTotalPageNumber = 0;
			vp_face.setAdapter(null);
			initBottomIcons();
		} else {
			FaceViewPagerAdapter mPagerAdapter = new FaceViewPagerAdapter(views);
			vp_face.setAdapter(mPagerAdapter);
			// Keeps the previously viewed page across a rebuild; the dots are recreated
			// afterwards, and update then highlights that page instead of the default first dot.
			vp_face.setCurrentItem(currentPage);

			initBottomIcons();
			update(currentPage);
		}
	}

	/**
	 * 初始化底部图标
	 */
	private final void initBottomIcons() {
		// Must run after getViewList has set faceTotalPageNumber, since update indexes faceSpots
		// up to that count.
		faceSpots = new ImageView[faceTotalPageNumber];
		face_spot_container.removeAllViews();
		for (int i = 0; i < faceTotalPageNumber; i++) {
			faceSpots[i] = new ImageView(context);
			if (i == 0) {
				faceSpots[0].setImageResource(R.drawable.input_dot_enable);
			} else {
				faceSpots[i].setImageResource(R.drawable.input_dot_disable);
			}
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			int margin = DisplayUtil.dip2px(16);
			// Every dot gets a 16dp left margin, and the last also gets a 16dp right margin, so
			// the spacing is even at both ends.
			if (i == faceTotalPageNumber - 1) {
				layoutParams.rightMargin = margin;
			}
			layoutParams.leftMargin = margin;
			face_spot_container.addView(faceSpots[i], layoutParams);
		}
	}

	/**
	 * 更新底部图标状态
	 */
	private final void update(int current) {
		for (int i = 0; i < faceTotalPageNumber; i++) {
			if (current == i) {
				faceSpots[i].setImageResource(R.drawable.input_dot_enable);
			} else {
				faceSpots[i].setImageResource(R.drawable.input_dot_disable);
			}
		}
	}

	/**
	 * 转换数据得到viewpager所需的数据列表
	 * @return 返回viewpager所需的数据列表
	 */
	private List<View> getViewList() {
		List<View> listViews = new ArrayList<View>();
		// Example: 19 icons at 8 per page give ceil(19/8) = 3 pages holding [0,8), [8,16) and
		// [16,19); the end check only shortens the last page.
		faceTotalPageNumber = (int) Math.ceil(faceIconList.size() / (double) faceIconPagesize);
		for (int i = 0; i < faceTotalPageNumber; i++) {
			int start = i * faceIconPagesize;
			int end = (i + 1) * faceIconPagesize;
			if (end + 1 > faceIconList.size()) {
				end = faceIconList.size();
			}
			View layout = mInflater.inflate(R.layout.widget_face_viewpager_gridview_norsanor, null);
			GridView gridView = (GridView) layout.findViewById(R.id.face_gridview);
			FaceNorsanorGridViewAdapter adapter = new FaceNorsanorGridViewAdapter(context, gridView);
			// Each adapter gets subList views of the shared lists rather than copies.
			adapter.setChannels(faceIconList.subList(start, end), faceIconCharacterList.subList(start, end));
			gridView.setAdapter(adapter);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if (onFaceIconClickListener != null) {
						// The absolute index is the page times the page size plus the cell
						// position; for example, page 2, cell 3 gives 2*8+3 = 19. This relies on
						// currentPage matching the visible page.
						onFaceIconClickListener.onFaceIconClick(faceIconStrings[currentPage * faceIconPagesize + position]);
					}
				}
			});
			listViews.add(layout);
		}
		return listViews;
	}

	private OnFaceIconClickListener onFaceIconClickListener;

	public void setOnFaceIconClickListener(OnFaceIconClickListener onFaceIconClickListener) {
		this.onFaceIconClickListener = onFaceIconClickListener;
	}
}
