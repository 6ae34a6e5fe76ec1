/*
 * Touch listeners that give views pressed feedback while a finger is down, by putting a color
 * filter on a background drawable and by swapping text colors. Each listener follows the same
 * path: ACTION_DOWN applies the pressed look, ACTION_UP (and ACTION_CANCEL in most of them)
 * removes it, and ACTION_MOVE removes it once the touch point leaves the touched view's bounds.
 * The variants differ in which view they change: the touched view itself, a child picked by index,
 * or a child nested one level deeper. The text colors come from shared ColorStateList constants
 * that are loaded when the class is first initialized. Every listener returns false, so the view's
 * own touch handling still runs.
 */
package com.valvira.m.matchu.util;

import android.content.res.ColorStateList;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvira.m.matchu.IApplication;
import com.valvira.m.matchu.R;

/**
 * Declared abstract and holding only static members, so its listeners are used as shared static
 * instances or through the nested listener classes.
 */
public abstract class TouchEffect {

	/* 控件选中时用来过滤背景的变换矩阵 */
	public final static float[] VIEW_LIGHT_SELECTED = {
			1, 0, 0, 0, 80,
			0, 1, 0, 0, 80,
			0, 0, 1, 0, 80,
			0, 0, 0, 1, 0
	};

	/**
	 * These constants read resources through IApplication.getInstance() during class
	 * initialization, so the first use of TouchEffect must come after that instance can serve
	 * resources, or initialization fails.
	 */
	public static final ColorStateList COLOR_GRAY = IApplication.getInstance().getResources().getColorStateList(R.color.text_gray_light);

	public static final ColorStateList COLOR_WHITE = IApplication.getInstance().getResources().getColorStateList(R.color.white);

	public static final ColorStateList COLOR_BLACK = IApplication.getInstance().getResources().getColorStateList(R.color.global_text_black_color);

	/**
	 * Loaded from the same color resource as COLOR_BLACK but kept as its own constant; the
	 * listeners use it when they restore text after a press.
	 */
	public static final ColorStateList COLOR_BASE_TEXT = IApplication.getInstance().getResources()
			.getColorStateList(R.color.global_text_black_color);

	public static final ColorStateList COLOR_BLUE = IApplication.getInstance().getResources().getColorStateList(R.color.text_blue);

	/**
	 * Lightens the touched view's own background while it is pressed and leaves text colors alone.
	 */
	public static final View.OnTouchListener TouchLight = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			Drawable drawable = v.getBackground();
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					if (drawable != null) {
						// VIEW_LIGHT_SELECTED is a 4x5 color matrix that adds 80 to red, green and
						// blue and leaves alpha alone. A pixel (100, 150, 200) becomes (180, 230,
						// 255), because 280 is clamped to 255.
						drawable.setColorFilter(new ColorMatrixColorFilter(VIEW_LIGHT_SELECTED));
						v.setBackgroundDrawable(drawable);
					}
				}
				break;
				case MotionEvent.ACTION_UP: {
					if (drawable != null) {
						drawable.clearColorFilter();
						v.setBackgroundDrawable(drawable);
					}
				}
				break;
				// 滑动时状态不转
				case MotionEvent.ACTION_MOVE: {
					// With no background there is nothing to restore, so the bounds check is
					// skipped; the return value matches the one at the end of the method.
					if (drawable == null) { return false; }
					// The event coordinates are relative to the view and are truncated to int.
					// getDrawingRect gives the view's visible area in the same local space, offset
					// by its scroll position.
					int x = (int) event.getX();
					int y = (int) event.getY();
					Rect outRect = new Rect();
					v.getDrawingRect(outRect);
					// The filter is cleared only when the finger leaves the view; coming back
					// inside does not put it back, because only ACTION_DOWN applies it.
					if (!outRect.contains(x, y)) {
						if (drawable != null) {
							drawable.clearColorFilter();
							v.setBackgroundDrawable(drawable);
						}
					}
				}
				break;
			}
			// Returning false leaves the event unconsumed, so clicks still go through the view's
			// own onTouchEvent. That handling must claim ACTION_DOWN (for example on a clickable
			// view) for MOVE and UP to keep arriving here.
			return false;
		}
	};

	/**
	 * Darkens the touched view's background and, when the view is a TextView, grays its text until
	 * release or cancel.
	 */
	public static final View.OnTouchListener TouchDark = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			Drawable drawable = v.getBackground();
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					if (drawable != null) {
						// MULTIPLY scales each color channel by 0x88/0xFF (about 0.53), so a white
						// pixel (255) becomes 136 and black stays black.
						drawable.setColorFilter(0xFF888888, PorterDuff.Mode.MULTIPLY);
						v.setBackgroundDrawable(drawable);
					}
					if (v instanceof TextView) {
						((TextView) v).setTextColor(COLOR_GRAY);
					}
				}
				break;
				case MotionEvent.ACTION_UP:
				// A cancelled gesture, such as a parent taking over the scroll, restores the same
				// way a release does.
				case MotionEvent.ACTION_CANCEL: {
					if (drawable != null) {
						drawable.clearColorFilter();
						v.setBackgroundDrawable(drawable);
					}
					if (v instanceof TextView) {
						((TextView) v).setTextColor(COLOR_BASE_TEXT);
					}
				}
				break;
				// 滑动时状态不转
				case MotionEvent.ACTION_MOVE: {
					int x = (int) event.getX();
					int y = (int) event.getY();
					Rect outRect = new Rect();
					v.getDrawingRect(outRect);
					// Text goes back to COLOR_BASE_TEXT whatever color it had before the press.
					if (!outRect.contains(x, y)) {
						if (drawable != null) {
							drawable.clearColorFilter();
							v.setBackgroundDrawable(drawable);
						}
						if (v instanceof TextView) {
							((TextView) v).setTextColor(COLOR_BASE_TEXT);
						}
					}
				}
				break;
			}
			return false;
		}
	};

	/**
	 * Like TouchDark, but the colors depend on whether the view is marked selected through its
	 * tag.
	 */
	public final static View.OnTouchListener TouchPopup = new View.OnTouchListener() {
		// Both red lists are loaded once, when this listener instance is created during class
		// initialization, and are shared by every view that uses it.
		final ColorStateList color_popup_select = IApplication.getInstance().getResources().getColorStateList(R.color.main_red);
		final ColorStateList color_popup_select_dark = IApplication.getInstance().getResources().getColorStateList(R.color.dark_red);

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Only a Boolean tag counts; a missing tag or any other type leaves select false, so
			// the view is treated as unselected.
			boolean select = false;
			Object tag = v.getTag();
			if (tag != null && tag instanceof Boolean) {
				select = ((Boolean) tag).booleanValue();
			}
			Drawable drawable = v.getBackground();
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					if (drawable != null) {
						drawable.setColorFilter(0xFF888888, PorterDuff.Mode.MULTIPLY);
						v.setBackgroundDrawable(drawable);
					}
					// Selected views turn dark red while pressed and plain views turn gray. On
					// release, selected views go back to main red and plain views go back to
					// COLOR_BLACK.
					if (v instanceof TextView) {
						if (select) {
							((TextView) v).setTextColor(color_popup_select_dark);
						} else {
							((TextView) v).setTextColor(COLOR_GRAY);
						}
					}
				}
				break;
				case MotionEvent.ACTION_UP: {
					if (drawable != null) {
						drawable.clearColorFilter();
						v.setBackgroundDrawable(drawable);
					}
					if (v instanceof TextView) {
						if (select) {
							((TextView) v).setTextColor(color_popup_select);
						} else {
							((TextView) v).setTextColor(COLOR_BLACK);
						}
					}
				}
				break;
				// 滑动时状态不转
				case MotionEvent.ACTION_MOVE: {
					int x = (int) event.getX();
					int y = (int) event.getY();
					Rect outRect = new Rect();
					v.getDrawingRect(outRect);
					// Leaving the bounds restores the same resting colors as ACTION_UP, chosen by
					// the tag read at the start of this event.
					if (!outRect.contains(x, y)) {
						if (drawable != null) {
							drawable.clearColorFilter();
							v.setBackgroundDrawable(drawable);
						}
						if (v instanceof TextView) {
							if (select) {
								((TextView) v).setTextColor(color_popup_select);
							} else {
								((TextView) v).setTextColor(COLOR_BLACK);
							}
						}
					}
				}
				break;
			}
			return false;
		}
	};

	/**
	 * Background darkening plus configurable pressed and normal text colors. The colors are given
	 * either as ColorStateLists or as packed int colors, depending on the constructor.
	 */
	public final static class TouchTextDark implements View.OnTouchListener {
		private ColorStateList color_normal;
		private ColorStateList color_pressed;

		private int color_normal_int;
		private int color_pressed_int;

		/**
		 * The int color fields keep their default 0 here; they are used only when a passed list is
		 * null, and 0 is a fully transparent color.
		 */
		public TouchTextDark(ColorStateList color_normal, ColorStateList color_pressed) {
			this.color_normal = color_normal;
			this.color_pressed = color_pressed;
		}

		/**
		 * The list fields stay null, so onTouch always takes the int branch for objects built this
		 * way.
		 */
		public TouchTextDark(int color_normal, int color_pressed) {
			this.color_normal_int = color_normal;
			this.color_pressed_int = color_pressed;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			Drawable drawable = v.getBackground();
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					if (drawable != null) {
						drawable.setColorFilter(0xFF888888, PorterDuff.Mode.MULTIPLY);
						v.setBackgroundDrawable(drawable);
					}
					if (v instanceof TextView) {
						// A non-null list takes precedence over the int color.
						if (color_pressed != null) {
							((TextView) v).setTextColor(color_pressed);

						} else {
							((TextView) v).setTextColor(color_pressed_int);
						}
					}
				}
				break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL: {
					if (drawable != null) {
						drawable.clearColorFilter();
						v.setBackgroundDrawable(drawable);
					}
					if (v instanceof TextView) {
						// Release and leaving the bounds both restore the normal color through the
						// same list-or-int choice.
						if (color_normal != null) {
							((TextView) v).setTextColor(color_normal);

						} else {
							((TextView) v).setTextColor(color_normal_int);
						}
					}
				}
				break;
				// 滑动时状态不转
				case MotionEvent.ACTION_MOVE: {
					int x = (int) event.getX();
					int y = (int) event.getY();
					Rect outRect = new Rect();
					v.getDrawingRect(outRect);
					if (!outRect.contains(x, y)) {
						if (drawable != null) {
							drawable.clearColorFilter();
							v.setBackgroundDrawable(drawable);
						}
						if (v instanceof TextView) {
							if (color_normal != null) {
								((TextView) v).setTextColor(color_normal);

							} else {
								((TextView) v).setTextColor(color_normal_int);
							}
						}
					}
				}
				break;
			}

			return false;
		}
	}

	/**
	 * Applies the pressed look to children of the touched ViewGroup, chosen by index, instead of
	 * to the touched view itself.
	 */
	public final static class TouchChildDark implements View.OnTouchListener {
		private final int backgroundViewPosition;
		private final int textViewPosition;
		private final ColorStateList color_normal;
		private final ColorStateList color_pressed;

		public TouchChildDark(int backgroundViewPosition, int textViewPosition, ColorStateList color_normal, ColorStateList color_pressed) {
			this.backgroundViewPosition = backgroundViewPosition;
			this.color_normal = color_normal;
			this.color_pressed = color_pressed;
			this.textViewPosition = textViewPosition;

		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			View changedView = null;
			// A negative index turns off that part of the effect. Any index of 0 or more requires
			// v to be a ViewGroup, because the cast fails on a plain View.
			if (backgroundViewPosition >= 0) {
				changedView = ((ViewGroup) v).getChildAt(backgroundViewPosition);
			}
			TextView textview = null;
			if (textViewPosition >= 0) {
				// The child at this index must be a TextView or the cast throws. An index past the
				// last child yields null from getChildAt, and text handling is then skipped.
				textview = (TextView) ((ViewGroup) v).getChildAt(textViewPosition);
			}
			Drawable drawable = null;
			if (changedView != null) {
				drawable = changedView.getBackground();

			}
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					if (drawable != null) {
						drawable.setColorFilter(0xFF888888, PorterDuff.Mode.MULTIPLY);
						changedView.setBackgroundDrawable(drawable);
					}
					if (textview != null) {
						textview.setTextColor(color_pressed);
					}
				}
				break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL: {
					if (drawable != null) {
						drawable.clearColorFilter();
						changedView.setBackgroundDrawable(drawable);
					}
					if (textview != null) {
						textview.setTextColor(color_normal);
					}
				}
				break;
				// 滑动时状态不转
				case MotionEvent.ACTION_MOVE: {
					int x = (int) event.getX();
					int y = (int) event.getY();
					Rect outRect = new Rect();
					// The bounds tested are those of the touched parent, not the child whose
					// background changes.
					v.getDrawingRect(outRect);
					if (!outRect.contains(x, y)) {
						if (drawable != null) {
							drawable.clearColorFilter();
							changedView.setBackgroundDrawable(drawable);
						}
						if (textview != null) {
							textview.setTextColor(color_normal);
						}
					}
				}
				break;
			}

			return false;
		}
	}

	/***
	 * 选中背景颜色变灰，（文本框）文本颜色变浅--先静态写，扩展可以放到参数里
	 */
	public static View.OnTouchListener TouchChildDark = new View.OnTouchListener() {
		// This listener is one static instance, so this field is shared by every view that uses
		// it; ACTION_DOWN overwrites it with the current text color.
		int oriTxtColor = -1;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Always the first child, so v must be a ViewGroup. If v has no children, getChildAt
			// returns null and the event is ignored.
			View changedView = ((ViewGroup) v).getChildAt(0);
			if (changedView != null) {

				Drawable drawable = changedView.getBackground();
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN: {
						if (drawable != null) {
							drawable.setColorFilter(0xFF888888, PorterDuff.Mode.MULTIPLY);
							changedView.setBackgroundDrawable(drawable);
						}
						if (changedView instanceof TextView) {
							oriTxtColor = ((TextView) changedView).getCurrentTextColor();
							((TextView) changedView).setTextColor(COLOR_GRAY);
						}
					}
					break;
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL: {
						if (drawable != null) {
							drawable.clearColorFilter();
							changedView.setBackgroundDrawable(drawable);
						}
						// The text is reset to COLOR_BASE_TEXT, not to the color saved in
						// oriTxtColor on ACTION_DOWN.
						if (changedView instanceof TextView) {
							((TextView) changedView).setTextColor(COLOR_BASE_TEXT);
						}
					}
					break;
					// 滑动时状态不转
					case MotionEvent.ACTION_MOVE: {
						int x = (int) event.getX();
						int y = (int) event.getY();
						Rect outRect = new Rect();
						v.getDrawingRect(outRect);
						if (!outRect.contains(x, y)) {
							if (drawable != null) {
								drawable.clearColorFilter();
								changedView.setBackgroundDrawable(drawable);
							}
							if (changedView instanceof TextView) {
								((TextView) changedView).setTextColor(COLOR_BASE_TEXT);
							}
						}
					}
					break;
				}
			}

			return false;
		}
	};

	/**
	 * Same as the listener above, except that release or cancel turns the first child's text
	 * white. Leaving the bounds still resets it to COLOR_BASE_TEXT.
	 */
	public static View.OnTouchListener TouchChildDarkWhiteText = new View.OnTouchListener() {
		int oriTxtColor = -1;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			View changedView = ((ViewGroup) v).getChildAt(0);
			if (changedView != null) {

				Drawable drawable = changedView.getBackground();
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN: {
						if (drawable != null) {
							drawable.setColorFilter(0xFF888888, PorterDuff.Mode.MULTIPLY);
							changedView.setBackgroundDrawable(drawable);
						}
						if (changedView instanceof TextView) {
							oriTxtColor = ((TextView) changedView).getCurrentTextColor();
							((TextView) changedView).setTextColor(COLOR_GRAY);
						}
					}
					break;
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL: {
						if (drawable != null) {
							drawable.clearColorFilter();
							changedView.setBackgroundDrawable(drawable);
						}
						if (changedView instanceof TextView) {
							((TextView) changedView).setTextColor(COLOR_WHITE);
						}
					}
					break;
					// 滑动时状态不转
					case MotionEvent.ACTION_MOVE: {
						int x = (int) event.getX();
						int y = (int) event.getY();
						Rect outRect = new Rect();
						v.getDrawingRect(outRect);
						if (!outRect.contains(x, y)) {
							if (drawable != null) {
								drawable.clearColorFilter();
								changedView.setBackgroundDrawable(drawable);
							}
							if (changedView instanceof TextView) {
								((TextView) changedView).setTextColor(COLOR_BASE_TEXT);
							}
						}
					}
					break;
				}
			}

			return false;
		}
	};

	/***
	 * 选中背景颜色变灰，（文本框）文本颜色变浅--作用于第二个子控件
	 */
	public static View.OnTouchListener TouchSecondChildDark = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Index 1: if v has fewer than two children, getChildAt returns null and nothing
			// changes. Both release and leaving the bounds restore white text.
			View changedView = ((ViewGroup) v).getChildAt(1);
			if (changedView != null) {

				Drawable drawable = changedView.getBackground();
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN: {
						if (drawable != null) {
							drawable.setColorFilter(0xFF888888, PorterDuff.Mode.MULTIPLY);
							changedView.setBackgroundDrawable(drawable);
						}
						if (changedView instanceof TextView) {
							((TextView) changedView).setTextColor(COLOR_GRAY);
						}
					}
					break;
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL: {
						if (drawable != null) {
							drawable.clearColorFilter();
							changedView.setBackgroundDrawable(drawable);
						}
						if (changedView instanceof TextView) {
							((TextView) changedView).setTextColor(COLOR_WHITE);
						}
					}
					break;
					// 滑动时状态不转
					case MotionEvent.ACTION_MOVE: {
						int x = (int) event.getX();
						int y = (int) event.getY();
						Rect outRect = new Rect();
						v.getDrawingRect(outRect);
						if (!outRect.contains(x, y)) {
							if (drawable != null) {
								drawable.clearColorFilter();
								changedView.setBackgroundDrawable(drawable);
							}
							if (changedView instanceof TextView) {
								((TextView) changedView).setTextColor(COLOR_WHITE);
							}
						}
					}
					break;
				}
			}

			return false;
		}
	};

	/***
	 * 选中时第一个子控件背景变暗，第二个子控件（文本框）文本颜色变灰
	 */
	public static View.OnTouchListener TouchChildDark4ActionDetail = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// The first child takes the darkened background; text recoloring goes to the second
			// child instead.
			View changedView = ((ViewGroup) v).getChildAt(0);
			if (changedView != null) {
				TextView textview;
				// The second child must be a TextView or the cast throws; if it is missing, text
				// handling is skipped and the background effect still runs.
				textview = (TextView) ((ViewGroup) v).getChildAt(1);

				Drawable drawable = changedView.getBackground();
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN: {
						if (drawable != null) {
							drawable.setColorFilter(0xFF888888, PorterDuff.Mode.MULTIPLY);
							changedView.setBackgroundDrawable(drawable);
						}

						if (textview != null) {
							textview.setTextColor(COLOR_GRAY);
						}
					}
					break;
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL: {
						if (drawable != null) {
							drawable.clearColorFilter();
							changedView.setBackgroundDrawable(drawable);
						}

						if (textview != null) {
							textview.setTextColor(COLOR_WHITE);
						}
					}
					break;
					// 滑动时状态不转
					case MotionEvent.ACTION_MOVE: {
						int x = (int) event.getX();
						int y = (int) event.getY();
						Rect outRect = new Rect();
						v.getDrawingRect(outRect);
						if (!outRect.contains(x, y)) {
							if (drawable != null) {
								drawable.clearColorFilter();
								changedView.setBackgroundDrawable(drawable);
							}

							if (textview != null) {
								textview.setTextColor(COLOR_WHITE);
							}
						}
					}
					break;
				}
			}

			return false;
		}
	};

	/**
	 * Requires v's first child to be a ViewGroup, whose own first child carries the background,
	 * and v's second child to be a TextView; pressed text turns gray and resting text is white.
	 */
	public static View.OnTouchListener TouchChildDark4TopicDetail = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// 背景控件是第一个子布局中的第一个子控件
			View changedView = ((ViewGroup) ((ViewGroup) v).getChildAt(0)).getChildAt(0);
			if (changedView != null) {
				TextView textview;
				textview = (TextView) ((ViewGroup) v).getChildAt(1);

				Drawable drawable = changedView.getBackground();
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN: {
						if (drawable != null) {
							drawable.setColorFilter(0xFF888888, PorterDuff.Mode.MULTIPLY);
							changedView.setBackgroundDrawable(drawable);
						}

						if (textview != null) {
							textview.setTextColor(COLOR_GRAY);
						}
					}
					break;
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL: {
						if (drawable != null) {
							drawable.clearColorFilter();
							changedView.setBackgroundDrawable(drawable);
						}

						if (textview != null) {
							textview.setTextColor(COLOR_WHITE);
						}
					}
					break;
					// 滑动时状态不转
					case MotionEvent.ACTION_MOVE: {
						int x = (int) event.getX();
						int y = (int) event.getY();
						Rect outRect = new Rect();
						v.getDrawingRect(outRect);
						if (!outRect.contains(x, y)) {
							if (drawable != null) {
								drawable.clearColorFilter();
								changedView.setBackgroundDrawable(drawable);
							}

							if (textview != null) {
								textview.setTextColor(COLOR_WHITE);
							}
						}
					}
					break;
				}
			}

			return false;
		}
	};

	/**
	 * Same layout contract and colors as TouchChildDark4ActionDetail: the first child's background
	 * darkens, and the second child, which must be a TextView, turns gray when pressed and white
	 * at rest.
	 */
	public static View.OnTouchListener TouchChildDark4HomePublish = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			View changedView = ((ViewGroup) v).getChildAt(0);
			if (changedView != null) {
				TextView textview;
				textview = (TextView) ((ViewGroup) v).getChildAt(1);

				Drawable drawable = changedView.getBackground();
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN: {
						if (drawable != null) {
							drawable.setColorFilter(0xFF888888, PorterDuff.Mode.MULTIPLY);
							changedView.setBackgroundDrawable(drawable);
						}

						if (textview != null) {
							textview.setTextColor(COLOR_GRAY);
						}
					}
					break;
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL: {
						if (drawable != null) {
							drawable.clearColorFilter();
							changedView.setBackgroundDrawable(drawable);
						}

						if (textview != null) {
							textview.setTextColor(COLOR_WHITE);
						}
					}
					break;
					// 滑动时状态不转
					case MotionEvent.ACTION_MOVE: {
						int x = (int) event.getX();
						int y = (int) event.getY();
						Rect outRect = new Rect();
						v.getDrawingRect(outRect);
						if (!outRect.contains(x, y)) {
							if (drawable != null) {
								drawable.clearColorFilter();
								changedView.setBackgroundDrawable(drawable);
							}

							if (textview != null) {
								textview.setTextColor(COLOR_WHITE);
							}
						}
					}
					break;
				}
			}

			return false;
		}
	};

}
