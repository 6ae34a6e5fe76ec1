/*
 * A vertical index strip that draws its characters in equal rows and maps a touch to one of them.
 * While a finger is down or moving, the chosen character is shown large in a floating TextView,
 * and a bound ListView, ExpandableListView or RecyclerView is scrolled to the position its
 * SectionIndexer gives for that character. Lifting the finger hides the floating text, resets the
 * background and notifies an optional listener. The touch handling uses mDialogText, which only
 * createPopup sets, so createPopup must run before the strip gets touches, and destroyPopup
 * removes that text from the window again.
 */
package com.valvira.m.matchu.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.util.DisplayUtil;

public class SideBar extends View {
	/**
	 * Characters shown from top to bottom; their count sets the row height in both onDraw and
	 * onTouchEvent, so drawing and hit-testing always agree.
	 */
	private char[] chars;
	// 触摸事件
	private OnActionUpListener onActionUpListener;
	// 画笔
	private Paint paint;
	private int color = 0xFF858C94;
	// 显示字母的TextView
	private TextView mDialogText;
	// WindowManager
	private WindowManager mWindowManager;
	// listview
	private ListView list;
	// expandableListview
	private ExpandableListView elist;
	// listview中字母索引类
	private SectionIndexer sectionIndexter = null;

	/**
	 * Distance from the baseline to the vertical middle of the glyph box, used to move each
	 * baseline so the text sits near its row centre.
	 */
	private float textHeightOffset;
	private float applyDimension;
	//头部，底部padding
	private int paddingTop,paddingBottom;



	public SideBar(Context context) {
		super(context);
		init();
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init(){
		chars = new char[]{'↑','A','B','C','D','E','F','G','H','I','J','K','L','M','N','O','P','Q','R','S','T','U','V','W','X','Y','Z','#'};
		paint = new Paint();
		paint.setColor(color);

		//dp -> px
		applyDimension =  TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,12,this.getContext().getResources().getDisplayMetrics());
		paint.setTextSize(applyDimension);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextAlign(Paint.Align.CENTER);
		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		// FontMetrics top is negative and bottom positive, so -(bottom + top) / 2 is positive for
		// typical fonts: with top -11 and bottom 3 it gives 4.
		textHeightOffset  = -(fontMetrics.bottom + fontMetrics.top)/2;
		// These are separate fields, fixed at 2dp, and do not take the View's own padding
		// attributes into account.
		paddingTop=paddingBottom=DisplayUtil.dip2px(2);
	}

	/**
	 * Does not call invalidate, so the new characters appear on the next draw but are used for
	 * hit-testing at once.
	 */
	public void setChars(char[] ints){
		this.chars=ints;
	}
	/**
	 * Both setListView overloads replace the shared indexer, so the last one called wins, while
	 * the list fields themselves can both stay set.
	 */
	public void setListView(ListView _list, SectionIndexer sectionIndexter) {
		list = _list;
		this.sectionIndexter = sectionIndexter;
	}
	public void setListView(ExpandableListView elist, SectionIndexer sectionIndexter) {
		this.elist = elist;
		this.sectionIndexter = sectionIndexter;
	}
	private RecyclerView recyclerView;
	private LinearLayoutManager layoutManager;
	/**
	 * Needs a LinearLayoutManager and an adapter that implements SectionIndexer, or the casts
	 * throw ClassCastException. Once set, the RecyclerView path is used in onTouchEvent instead of
	 * the list paths.
	 */
	public void addRecyclerView(RecyclerView recyclerView){
		this.recyclerView=recyclerView;
		layoutManager = (LinearLayoutManager) this.recyclerView.getLayoutManager();
		sectionIndexter = (SectionIndexer) this.recyclerView.getAdapter();
	}

	/**
	 * create center textview
	 * @param activity
	 */
	public void createPopup(Activity activity) {
		// Adding a window to a finishing or destroyed activity would fail, so nothing is created
		// then; isDestroyed exists only from API 17.
		if(activity.isFinishing()||(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed())){
			return;
		}
		mDialogText = (TextView) LayoutInflater.from(activity).inflate(R.layout.widget_sidebar_center_textview, null);
		mDialogText.setTextSize(34);
		mDialogText.setVisibility(View.INVISIBLE);
		mWindowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		// FLAG_NOT_FOCUSABLE and FLAG_NOT_TOUCHABLE keep this overlay from taking focus or
		// touches, so input still reaches the activity beneath it.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);

		mWindowManager.addView(mDialogText, lp);
	}
	/**
	 * remover dialog textview from window;
	 */
	public void destroyPopup(){
		// mWindowManager is set only after a successful createPopup, so this skips removal when no
		// view was added.
		if(mWindowManager != null){
			mWindowManager.removeView(mDialogText);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The result of super is ignored and the method always returns true, so this view keeps
		// getting the rest of the gesture.
		super.onTouchEvent(event);
		int y = (int) event.getY();
		// Maps the touch y to a row: subtract the top padding, then divide by the float height
		// of one row, as in onDraw. For example, a height of 564 with 2px padding on each side
		// gives 560/28 = 20px per row, so y = 45 lands on row 2.
		final int indexPosition = (int) ((y-paddingTop) / ((getMeasuredHeight() - paddingTop- paddingBottom) / (float) chars.length));
		final int index;
		// Touches above the top row or below the bottom row are clamped: with 28 characters, a row
		// of 30 becomes 27, the last character.
		if (indexPosition >= chars.length){
			index = chars.length - 1;
		}else if (indexPosition < 0){
			index = 0;
		}else{
			index = indexPosition;
		}

		int action = event.getAction();
		switch (action) {
			// Only a finger lift notifies the listener and restores the plain background; the
			// default branch hides the text without doing either.
			case MotionEvent.ACTION_UP:
				mDialogText.setVisibility(View.INVISIBLE);
				if (onActionUpListener != null) {
					onActionUpListener.onActionUp();
				}
				setBackgroundColor(Color.parseColor("#ffffff"));
				break;
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				// Down and move both highlight the strip and update the floating text, so sliding
				// over the rows keeps scrolling the list as the finger moves.
				setBackgroundResource(R.drawable.sidebar_bg);
				mDialogText.setVisibility(View.VISIBLE);
				mDialogText.setText(String.valueOf(chars[index]));

				if (sectionIndexter != null) {
					int position;
					if(recyclerView!=null){
						// The character's code is passed as the section number; -1 means no
						// position, so nothing scrolls.
						position=sectionIndexter.getPositionForSection(chars[index]);
						if (position != -1) {
							// An offset of 0 places the matched item at the top of the
							// RecyclerView.
							layoutManager.scrollToPositionWithOffset(position,0);
						}
					}else{
						position= sectionIndexter.getPositionForSection(chars[index]);
						if (position != -1) {
							if (list != null) {
								list.setSelection(position);
							}
							if (elist != null) {
								// The same position is used as a group index for the expandable
								// list.
								elist.setSelectedGroup(position);
							}
						}
					}
				}
				break;
			default:
				mDialogText.setVisibility(View.INVISIBLE);
				break;
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float baseLineY;
		float widthCenter = getMeasuredWidth()/2;
		//每行之间的距离
		float intervel =  (getMeasuredHeight() - paddingTop - paddingBottom) / (float)(chars.length);
		for (int i = 0; i < chars.length; i++) {
			//简单求出每行的中心
			baseLineY = (float) (( i + 0.5) * intervel + textHeightOffset/2 + paddingTop);
			canvas.drawText(String.valueOf(chars[i]),widthCenter,baseLineY, paint);
		}
		super.onDraw(canvas);
	}

	public void setOnActionUpListener(OnActionUpListener onActionUpListener) {
		this.onActionUpListener = onActionUpListener;
	}
	public interface OnActionUpListener{
		void onActionUp();
	}
}
