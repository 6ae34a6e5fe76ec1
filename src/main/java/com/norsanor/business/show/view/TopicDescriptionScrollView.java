/*
 * Scroll view that turns vertical drags into one-shot up or down animation requests through
 * OnAnimListener, while tracking whether the content is in the bottom or top state. onTouchEvent
 * records the touch-down point. On a move it fires onAnimUp once when a bottom-state drag rises
 * more than MINMOVEDISTANCE, or onAnimDown once when a top-state drag falls that far at scroll
 * position zero. A quick tap in the top state also fires onAnimDown. Callers set isOnScroll while
 * their animation runs, or turn handling off with setTouchEffect(false); in both cases every event
 * is consumed without reaching the scroll view.
 */
package com.norsanor.business.show.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.valvira.m.matchu.view.IScrollView;

/**
 * 帖子描述区域
 * 
 */
public class TopicDescriptionScrollView extends IScrollView {

	/**
	 * Vertical travel in pixels that a drag must exceed to trigger an animation; the separate
	 * 5-pixel check in ACTION_MOVE only marks the gesture as scrolled.
	 */
	private static final int MINMOVEDISTANCE = 10;

	private float startScrollY;// 记录响应Event的首点y值

	// true:表示处于底部(向上滑动时触发向上动画)
	private boolean isOnBottom = true;
	/**
	 * Cleared once an animation fires in the current gesture, so the gesture fires at most one
	 * animation and stops scrolling the content; ACTION_DOWN sets it again.
	 */
	private boolean isTouchValid = true;// 判断触动事件是否有效

	// true:表示正处于视图动画中，此时不处理触摸
	private boolean isOnScroll = false;
	// isTouchEffect:true:表示触摸时进行动画处理，默认true。
	private boolean isTouchEffect = true;

	private boolean isScrolled;// 判断滚动到确实动了
	private long touchDownTimeMillis;

	private OnAnimListener onAnimListener;// 处理视图底部动画的接口回调

	public TopicDescriptionScrollView(Context context) {
		super(context);
	}

	public TopicDescriptionScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TopicDescriptionScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public boolean isOnBottom() {
		return isOnBottom;
	}

	public void setOnBottom(boolean isOnBottom) {
		this.isOnBottom = isOnBottom;
	}

	public boolean isOnScroll() {
		return isOnScroll;
	}

	public void setOnScroll(boolean isOnScroll) {
		this.isOnScroll = isOnScroll;
	}

	public boolean isTouchEffect() {
		return isTouchEffect;
	}

	public void setTouchEffect(boolean touchEffect) {
		isTouchEffect = touchEffect;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean result = true;

		if (isTouchEffect && !isOnScroll) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				startScrollY = ev.getY();
				isTouchValid = true;
				isScrolled = false;
				touchDownTimeMillis = System.currentTimeMillis();
			}
				break;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL: {
				// A tap in the top state (no movement beyond 5 px, released within 1000 ms)
				// scrolls back to the start, and with a listener set it switches to the bottom
				// state.
				if (!isOnBottom && !isScrolled
						&& System.currentTimeMillis() - touchDownTimeMillis < 1000
						&& isTouchValid) {
					// 重置
					smoothScrollTo(0, 0);

					if (onAnimListener != null) {
						isOnBottom = true;
						isTouchValid = false;
						onAnimListener.onAnimDown();
					}
				}
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				// 滚动5像素以上了，表示真实滚动了
				if (Math.abs(startScrollY - ev.getY()) > 5 && isTouchValid) {
					isScrolled = true;
				}
				// 底部区域
				if (isOnBottom) {
					// 动画的移动距离大于最小值并且没有动画时表示可以有效动画，
					// 要保存一次点击事件有且只能触发一次动画
					if (startScrollY - ev.getY() > MINMOVEDISTANCE
							&& isTouchValid) {
						if (onAnimListener != null) {
							isOnBottom = false;// 底部移除成功，切换到顶部
							isTouchValid = false;
							onAnimListener.onAnimUp();
						}
					}
					// In the bottom state, move events never reach super.onTouchEvent, so the
					// content cannot scroll until the view has moved to the top state.
					return result;
				}
				// 顶部区域
				else {
					// 动画的移动距离大于最小值并且没有动画时表示可以有效动画，
					// 要保存一次点击事件有且只能触发一次动画
					if (ev.getY() - startScrollY > MINMOVEDISTANCE
							&& isTouchValid && getScrollY() <= 0) {
						// Because of getScrollY() <= 0, a downward drag first scrolls the content
						// back normally, and the down animation fires only once the content is at
						// its top.
						if (onAnimListener != null) {
							isOnBottom = true;// 底部显示成功，切换到底部
							isTouchValid = false;
							onAnimListener.onAnimDown();
						}
					}
				}
			}
			}

			// Skipped after an animation fired in this gesture, so the remaining events are
			// consumed without scrolling.
			if (isTouchValid) {
				result = super.onTouchEvent(ev);
			}
		}

		return result;
	}

	public void setOnAnimListener(OnAnimListener onAnimListener) {
		this.onAnimListener = onAnimListener;
	}

	/**
	 * 动画接口
	 * 
	 */
	public interface OnAnimListener {
		public void onAnimDown();

		public void onAnimUp();
	}

}
