/*
 * Stacks three children in one FrameLayout: the menu container at the bottom, a shadow strip, and
 * the content container on top. Opening moves the content and shadow to the right by an offset
 * clamped between 0 and menuWidth, and that same offset sets the menu's visibility and alpha.
 * onInterceptTouchEvent decides whether a gesture becomes a drag, and onTouchEvent follows the
 * drag. On release, the menu settles fully open or closed, by fling speed or by position. showMenu
 * and showContent jump to either end at once, without animation.
 */
package com.valvira.m.matchu.view.slidingmenu;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A menu behind the content that the content slides off to the right to show. The content may
 * be dragged when the touch mode allows it; the menu is shown or hidden by where the drag ends
 * or how fast it flings. The shadow is drawn along the left edge of the content, and the menu
 * fades in by the fade degree as it opens.
 */
public class SlidingMenu extends FrameLayout {

	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;

	public static final int SLIDING_WINDOW = 0;

	/** Width from the left edge where a margin touch may start a drag. */
	private static final int MARGIN_DP = 48;

	private final FrameLayout behindView;
	private final FrameLayout aboveView;
	private final View shadowView;

	private int touchModeAbove = TOUCHMODE_MARGIN;
	private int behindOffset;
	private float fadeDegree;
	private boolean menuShowing;

	private final int touchSlop;
	private float downX;
	private float lastX;
	private boolean dragging;
	private VelocityTracker velocityTracker;

	public SlidingMenu(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		behindView = new FrameLayout(context);
		aboveView = new FrameLayout(context);
		// Clickable, so touches on the content that no child takes stop here instead of falling
		// through to the menu beneath.
		aboveView.setClickable(true);
		shadowView = new View(context);
		addView(behindView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Width 0 until setShadowWidthRes is called, so there is no visible shadow by default.
		addView(shadowView, new LayoutParams(0, LayoutParams.MATCH_PARENT));
		addView(aboveView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// The menu stays invisible while closed, so it does not draw behind the content.
		behindView.setVisibility(INVISIBLE);
	}

	/**
	 * Takes the activity's content into the sliding part and puts this layout in its place.
	 */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup parent = (ViewGroup) activity.findViewById(android.R.id.content);
		// SLIDING_WINDOW moves the decor view's first child, so the whole window slides. Any other
		// style moves only the first child of android.R.id.content. If the parent is empty, this
		// layout is added with no content.
		if (slideStyle == SLIDING_WINDOW) {
			parent = (ViewGroup) activity.getWindow().getDecorView();
		}
		View content = parent.getChildCount() > 0 ? parent.getChildAt(0) : null;
		if (content != null) {
			parent.removeView(content);
			setContent(content);
		}
		parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setContent(View view) {
		aboveView.removeAllViews();
		aboveView.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int layoutResId) {
		setMenu(LayoutInflater.from(getContext()).inflate(layoutResId, behindView, false));
	}

	public void setMenu(View view) {
		behindView.removeAllViews();
		behindView.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setTouchModeAbove(int mode) {
		touchModeAbove = mode;
	}

	public void setShadowWidthRes(int resId) {
		// The layout params exist because the constructor added the shadow view with them.
		shadowView.getLayoutParams().width = getResources().getDimensionPixelSize(resId);
		shadowView.requestLayout();
	}

	public void setShadowDrawable(int resId) {
		Drawable d = getResources().getDrawable(resId);
		shadowView.setBackgroundDrawable(d);
	}

	/** How much of the content stays in view when the menu is open. */
	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
	}

	public void setFadeDegree(float degree) {
		fadeDegree = degree;
	}

	public void setMode(int mode) {
		// only the left menu is offered
	}

	public boolean isMenuShowing() {
		return menuShowing;
	}

	public void showMenu() {
		// The flag is set before moving, so canStartDrag and the tap-to-close check already see
		// the new state.
		menuShowing = true;
		setOffset(menuWidth());
	}

	public void showContent() {
		menuShowing = false;
		setOffset(0);
	}

	private int menuWidth() {
		// Before the first layout getWidth is 0, so the screen width stands in. Example: a width
		// of 1080 and a behindOffset of 200 give 880, the distance the content moves. An offset
		// wider than the view gives 0, and then the menu cannot open.
		int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
		return Math.max(0, width - behindOffset);
	}

	private void setOffset(float x) {
		// Clamping keeps a drag inside the track: with a menuWidth of 880, an x of 1000 becomes
		// 880 and an x of -20 becomes 0.
		float offset = Math.max(0, Math.min(menuWidth(), x));
		aboveView.setTranslationX(offset);
		// The shadow starts at x 0 with its own width, so moving it by the offset minus that width
		// puts its right edge on the content's left edge.
		shadowView.setTranslationX(offset - shadowView.getLayoutParams().width);
		behindView.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
		float open = menuWidth() == 0 ? 0 : offset / menuWidth();
		// Alpha runs from 1 - fadeDegree when closed to 1 when fully open: with a fadeDegree of
		// 0.4 and the content half way (open 0.5), it is 0.8. The zero check avoids dividing by a
		// menuWidth of 0.
		behindView.setAlpha(1f - fadeDegree * (1f - open));
	}

	private boolean canStartDrag(float x) {
		if (menuShowing) {
			// With the menu open, a drag must start on the strip of content still in view, at or
			// to the right of its left edge.
			return x >= aboveView.getTranslationX();
		}
		switch (touchModeAbove) {
			case TOUCHMODE_FULLSCREEN:
				return true;
			case TOUCHMODE_MARGIN:
				// MARGIN_DP is in dp: at density 3, a touch must start within 144 px of the left
				// edge. Unknown modes never start a drag.
				return x <= MARGIN_DP * getResources().getDisplayMetrics().density;
			default:
				return false;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// Each gesture starts fresh, so a drag left over from the previous gesture cannot
				// carry over.
				downX = lastX = ev.getX();
				dragging = false;
				// a tap on the visible content closes an open menu
				return menuShowing && ev.getX() >= aboveView.getTranslationX();
			case MotionEvent.ACTION_MOVE:
				// canStartDrag is checked against where the finger went down, not where it is now.
				// lastX is reset on the move that crosses the slop, so the content does not jump
				// by the slop distance.
				if (!dragging && canStartDrag(downX) && Math.abs(ev.getX() - downX) > touchSlop) {
					dragging = true;
					lastX = ev.getX();
				}
				// Returning true takes the rest of the gesture from the children. From then on
				// onTouchEvent receives it, without the down event.
				return dragging;
			default:
				return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Obtained on the first event that reaches onTouchEvent and recycled at up or cancel, so
		// each gesture gets its own tracker. For an intercepted gesture it sees only the moves
		// after the interception.
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = lastX = ev.getX();
				// Returning false lets the gesture go elsewhere, so nothing more arrives here for
				// it.
				return menuShowing || canStartDrag(downX);
			case MotionEvent.ACTION_MOVE:
				if (!dragging && Math.abs(ev.getX() - downX) > touchSlop && canStartDrag(downX)) {
					dragging = true;
				}
				if (dragging) {
					// Moves by the step since the previous event, not since the down. So after
					// being clamped at either end, the content follows the finger again as soon as
					// it turns back.
					setOffset(aboveView.getTranslationX() + ev.getX() - lastX);
				}
				lastX = ev.getX();
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// 1000 makes the velocity pixels per second.
				velocityTracker.computeCurrentVelocity(1000);
				float velocity = velocityTracker.getXVelocity();
				velocityTracker.recycle();
				velocityTracker = null;
				if (dragging) {
					float minFling = ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity();
					// A fast enough fling decides by its direction, and a fling to the right
					// opens. Otherwise the position decides: with a menuWidth of 880, content
					// released at 500 is past 440 and opens.
					boolean open = Math.abs(velocity) > minFling ? velocity > 0 : aboveView.getTranslationX() > menuWidth() / 2f;
					if (open) {
						showMenu();
					} else {
						showContent();
					}
				} else if (menuShowing) {
					// A tap without a drag while the menu is open closes it; the down that
					// onInterceptTouchEvent took for such a tap ends here.
					showContent();
				}
				dragging = false;
				return true;
			default:
				return true;
		}
	}
}
