/*
 * A left-to-right letter index bar that draws each char in an equal-width cell between the side
 * paddings, with a rounded highlight behind the selected cell. A touch maps its x position to a
 * cell. On down or move it shows that letter in a floating text view and scrolls the RecyclerView
 * registered under the current index to that section. On any other action it hides the letter,
 * restores the background and notifies every up listener. createPopup must run before the first
 * touch, because onTouchEvent uses the popup text view directly; destroyPopup removes it from the
 * window again.
 */
package com.valvira.m.matchu.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.util.DisplayUtil;

import java.util.ArrayList;

/**
 * 水平侧边栏
 */
public class HorizontalSideBar extends View {

	// 文本颜色
	private int textColor = 0xffbcb6c2;
	// 选择背景颜色
	private int rectColor = 0xff78797e;
	// 侧边栏文字
	private char[] chars;
	// 画笔
	private Paint paint;
	// 字体高度的一半
	private float textHeight;
	// 左右边距
	private int paddingLeft, paddingRight;
	// 圆角边框
	private float corner;
	// 当前选中
	private int currentPosition;
	// 当前选中字母
	private String currentLetter;
	// 正在操作的 RecyclerView 的index
	private int operateRecyclerViewIndex;
	// 抬起时，回调
	private ArrayList<OnActionUpListener> onActionUpListeners = new ArrayList<>();
	private TextView mDialogText;
	private WindowManager mWindowManager;

	private SparseArray<RecyclerView> recyclerViews = new SparseArray<>();

	public HorizontalSideBar(Context context) {
		super(context);
		init();
	}

	public HorizontalSideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public HorizontalSideBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		chars = new char[]{'全', 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S',
				'T', 'U', 'V', 'W', 'X', 'Y', 'Z', '#'};
		paint = new Paint();
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getContext().getResources().getDisplayMetrics());
		paint.setTextSize(textSize);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextAlign(Paint.Align.CENTER);
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Half of the font's full height. onDraw uses it both to centre the baseline vertically
		// and to size the highlight box around the text.
		textHeight = (fm.bottom - fm.top) / 2;

		paddingRight = paddingLeft = DisplayUtil.dip2px(10);
		corner = DisplayUtil.dip2px(2);

		setBackgroundColor(Color.parseColor("#EBECF0"));

		// Until the first touch, the reported letter is the first char, matching currentPosition
		// 0.
		currentLetter = String.valueOf(chars[0]);
	}

	/**
	 * The new array is used from the next draw or touch on. currentPosition and currentLetter are
	 * left unchanged here.
	 */
	public void setChars(char[] chars) {
		this.chars = chars;
	}

	public void createPopup(Activity activity) {
		// A finishing activity gets no popup, so mDialogText and mWindowManager stay unset.
		if (!activity.isFinishing()) {
			mDialogText = (TextView) LayoutInflater.from(activity).inflate(R.layout.widget_sidebar_center_textview, null);
			mDialogText.setTextSize(34);
			mDialogText.setVisibility(View.INVISIBLE);
			mWindowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
			// NOT_FOCUSABLE and NOT_TOUCHABLE keep the overlay from taking focus or touches, so
			// gestures keep reaching this bar underneath. TRANSLUCENT lets the overlay have a
			// see-through background.
			WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.TYPE_APPLICATION,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
					PixelFormat.TRANSLUCENT);
			mWindowManager.addView(mDialogText, lp);
		}
	}

	public void destroyPopup() {
		// mWindowManager is only set by createPopup, so without a popup this does nothing.
		if (mWindowManager != null) {
			mWindowManager.removeView(mDialogText);
		}
	}

	/**
	 * Picks which list, among those added with addRecyclerView, the touch gestures scroll.
	 */
	public void setIndex(int index) {
		this.operateRecyclerViewIndex = index;
	}

	public void addRecyclerView(RecyclerView recyclerView) {
		addRecyclerView(recyclerView, 0);
	}

	public void addRecyclerView(RecyclerView recyclerView, int index) {
		// A second list put under the same index replaces the first.
		recyclerViews.put(index, recyclerView);
	}

	/**
	 * 抬起回调（反馈头，字母）
	 */
	public void addOnActionUpListener(OnActionUpListener onActionUpListener) {
		onActionUpListeners.add(onActionUpListener);
	}

	public String getCurrentLetter() {
		return currentLetter;
	}

	/**
	 * Moves only the highlight. currentLetter keeps its old value until the next touch.
	 */
	public void setCurrentPosition(int i) {
		currentPosition = i;
		postInvalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		int x = (int) event.getX();

		// The cell width is kept as a float, as in onDraw, so with a width of 320, padding of 20
		// and 28 chars the cell is 280/28 = 10 and x=25 gives index 0.
		int index = (int) ((x - paddingLeft) / ((float) (getMeasuredWidth() - paddingLeft - paddingRight) / chars.length));
		// Clamping keeps touches on the paddings inside the array: an x past the right edge
		// selects the last char, and one far enough left selects the first.
		if (index >= chars.length) {
			index = chars.length - 1;
		} else if (index < 0) {
			index = 0;
		}

		// A redraw is posted only when the highlighted cell changes; the position is stored either
		// way.
		if (currentPosition != index) {
			postInvalidate();
		}
		currentPosition = index;
		currentLetter = String.valueOf(chars[currentPosition]);

		if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
			setBackgroundColor(Color.parseColor("#BFBFBF"));
			mDialogText.setVisibility(VISIBLE);
			mDialogText.setText(currentLetter);

			RecyclerView currentRecyclerView = recyclerViews.get(operateRecyclerViewIndex);
			if (currentRecyclerView != null) {
				// The adapter must implement SectionIndexer, and the char index is passed as the
				// section number. Its sections must therefore follow the same order as chars. A
				// result of -1 means no row for that section, so the list is not scrolled.
				SectionIndexer sectionIndexer = (SectionIndexer) currentRecyclerView.getAdapter();
				if (sectionIndexer != null) {
					int position = sectionIndexer.getPositionForSection(index);
					if (position != -1) {
						currentRecyclerView.smoothScrollToPosition(position);
					}
				}
			}

		} else {
			// Covers UP, CANCEL and any other action. Listeners receive the cell last under the
			// finger.
			mDialogText.setVisibility(INVISIBLE);
			setBackgroundColor(Color.parseColor("#EBECF0"));

			if (onActionUpListeners.size() > 0) {
				for (OnActionUpListener onActionUpListener : onActionUpListeners) {
					onActionUpListener.onActionUp(index, currentLetter);
				}
			}
		}

		// Returning true keeps the rest of the gesture coming to this view.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {

		int height = getMeasuredHeight();
		// 文字基线
		float textY = (height + textHeight) / 2;

		// Float width here, the same as the cell in onTouchEvent, so the highlight and hit
		// cells line up.
		float unit = (float) (getMeasuredWidth() - paddingLeft - paddingRight) / chars.length;

		// The centre x of the selected cell. Example: with a padding of 10 and a unit of 10,
		// position 2 gives 10 + 2.5 × 10 = 35.
		float rectX = paddingLeft + (currentPosition + 0.5F) * unit;

		int padding = DisplayUtil.dip2px(5);
		float left = rectX - unit / 2;
		// The box spans from 5dp above the top of the text to 5dp below the baseline.
		float top = (height - textHeight) / 2 - padding;
		float right = rectX + unit / 2;
		float bottom = textY + padding;

		paint.setColor(rectColor);
		RectF rect = new RectF(left, top, right, bottom);
		canvas.drawRoundRect(rect, corner, corner, paint);

		paint.setColor(textColor);
		for (int i = 0; i < chars.length; i++) {
			float textX = paddingLeft + (i + 0.5F) * unit;
			String letter = String.valueOf(chars[i]);
			canvas.drawText(letter, textX, textY, paint);
		}

		super.onDraw(canvas);
	}

	public interface OnActionUpListener {
		void onActionUp(int currentPosition, String currentLetter);
	}
}
