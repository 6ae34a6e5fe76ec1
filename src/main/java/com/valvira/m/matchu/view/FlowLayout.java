/*
 * Lays children out left to right and starts a new line when the next child would pass the right
 * padding edge. onMeasure and onLayout run the same wrap test with the same spacing, so measured
 * lines match laid-out lines. The spacing after a child and below its line comes from that child's
 * LayoutParams, or from the layout's 8dp default when the value is negative. GONE children take no
 * space.
 */
package com.valvira.m.matchu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

import com.valvira.m.matchu.util.DisplayUtil;

/**
 * 流式布局：子控件从左到右排列，一行放不下时换行。setAdapter用适配器的全部视图替换子控件
 */
public class FlowLayout extends ViewGroup {

	private static final int DEFAULT_SPACING_DP = 8;

	private int horizontalSpacing;
	private int verticalSpacing;

	public FlowLayout(Context context) {
		this(context, null);
	}

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		horizontalSpacing = DisplayUtil.dip2px(DEFAULT_SPACING_DP);
		verticalSpacing = DisplayUtil.dip2px(DEFAULT_SPACING_DP);
	}

	public void setAdapter(Adapter adapter) {
		removeAllViews();
		if (adapter == null) {
			return;
		}
		for (int i = 0; i < adapter.getCount(); i++) {
			View child = adapter.getView(i, null, this);
			// Only FlowLayout.LayoutParams keep a child's own size; any other params are replaced
			// by WRAP_CONTENT in both directions.
			LayoutParams lp = child.getLayoutParams() instanceof LayoutParams ? (LayoutParams) child.getLayoutParams()
					: generateDefaultLayoutParams();
			addView(child, lp);
		}
	}

	private int hSpacing(LayoutParams lp) {
		return lp.horizontalSpacing >= 0 ? lp.horizontalSpacing : horizontalSpacing;
	}

	private int vSpacing(LayoutParams lp) {
		return lp.verticalSpacing >= 0 ? lp.verticalSpacing : verticalSpacing;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		// lineWidth includes the horizontal spacing after each child, so the wrap test counts the
		// gap before the next one.
		int lineWidth = 0, lineHeight = 0, height = 0, widest = 0, lineSpacing = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			int childWidth = child.getMeasuredWidth();
			// The lineWidth > 0 test keeps a child wider than maxWidth on its own line instead of
			// wrapping before it. Example: with maxWidth 300, children 100 wide and spacing 8, the
			// line width goes 108, then 216, then 216 + 100 = 316 > 300, so the third child wraps.
			if (lineWidth > 0 && lineWidth + childWidth > maxWidth) {
				// The gap below a line is the vertical spacing of the last child on that line.
				height += lineHeight + lineSpacing;
				widest = Math.max(widest, lineWidth);
				lineWidth = 0;
				lineHeight = 0;
			}
			lineWidth += childWidth + hSpacing(lp);
			lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
			lineSpacing = vSpacing(lp);
		}
		// The last line adds no spacing below it.
		height += lineHeight;
		widest = Math.max(widest, lineWidth);
		// widest includes the trailing spacing of its line, so it is capped at maxWidth before
		// padding is added.
		int width = resolveSize(Math.min(widest, maxWidth) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
		setMeasuredDimension(width, resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int maxRight = r - l - getPaddingRight();
		int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0, lineSpacing = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			// Same test as onMeasure: x already includes the spacing of the previous child, and
			// the first child of a line is never moved down.
			if (x > getPaddingLeft() && x + w > maxRight) {
				x = getPaddingLeft();
				y += lineHeight + lineSpacing;
				lineHeight = 0;
			}
			child.layout(x, y, x + w, y + h);
			x += w + hSpacing(lp);
			lineHeight = Math.max(lineHeight, h);
			lineSpacing = vSpacing(lp);
		}
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		// Only width and height are copied; spacing stays -1, meaning the layout default.
		return new LayoutParams(p.width, p.height);
	}

	/**
	 * 每个子控件可以有自己的间距，-1表示使用布局的间距
	 */
	public static class LayoutParams extends ViewGroup.LayoutParams {
		private int horizontalSpacing = -1;
		private int verticalSpacing = -1;

		public LayoutParams(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public LayoutParams(int width, int height) {
			super(width, height);
		}

		public void setHorizontalSpacing(int horizontalSpacing) {
			this.horizontalSpacing = horizontalSpacing;
		}

		public void setVerticalSpacing(int verticalSpacing) {
			this.verticalSpacing = verticalSpacing;
		}
	}
}
