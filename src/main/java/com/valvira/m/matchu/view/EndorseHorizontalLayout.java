/*
 * Lays out one fixed row: up to maxColumn picture thumbnails, then a wide counter box for endorse
 * or apply, then a "more" box with an arrow. setLayoutWidth must run before setImagesData, because
 * it sets singleWidth and singleHeight, which every child position and drawn box uses. Children
 * stay in the order pictures, counter box, more box. The first setImagesData call creates all of
 * them, and later calls only add or remove pictures. Positions come from explicit layout() calls
 * in layoutChildrenViewAndDisplay rather than from onLayout.
 */
package com.valvira.m.matchu.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.util.AnimationUtils;
import com.valvira.m.matchu.util.DisplayUtil;
import com.valvira.m.matchu.util.ImageLoaderUtil;
import com.valvira.m.matchu.util.TouchEffect;
import com.meg7.widget.CustomShapeImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 水平的布局
 */
public class EndorseHorizontalLayout extends ViewGroup {

	/**
	 * Selects the counter box icons and click behavior, together with TYPE_APPLY; see
	 * createTextDrawable and the click handler in addViews.
	 */
	public static final int TYPE_ENDORSE = 0;
	public static final int TYPE_APPLY = 1;

	/**
	 * Also the initial vertical padding; setMinGap can raise gap later, but paddingVertical keeps
	 * the constructor value.
	 */
	private int gap; // 默认间距 5dp; (pxvalue = 0.5f + dpvalue *
	// DisplayMetrics.density;)
	private int maxColumn; // 列数
	private int singleWidth; // 单个图片宽
	private int singleHeight; // 单个高
	private int layoutWidth; // 设置进来的宽;
	private boolean hasEndorse = false;
	/**
	 * Set by an endorse click and cleared only through setEndorseing; while true, further endorse
	 * clicks are ignored.
	 */
	private boolean isEndorseing = false;
	/**
	 * Holds the list after null was replaced and length trimmed, so its size equals the number of
	 * picture children.
	 */
	private List<String> mUrls; // 传进来的数据
	private Drawable defaultImg;
	private int type = TYPE_ENDORSE;
	/**
	 * Shape and borderRadius are passed to each picture view's initShape.
	 */
	private int shape;
	private float borderRadius;

	private int paddingVertical;
	/**
	 * Count shown in the counter box, which is redrawn from it.
	 */
	private int mEndorseCount;

	private OnPictureClickListener onPictureClickListener;
	private OnEndorseClickListener onEndorseClickListener;
	private OnMoreClickListener onMoreClickListener;

	public EndorseHorizontalLayout(Context context) {
		this(context, null);
	}

	public EndorseHorizontalLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public EndorseHorizontalLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		// Defaults when attributes are absent: 5 columns, a 5dp gap, shape 2 and the small_corner
		// dimension as radius.
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.EndorseHorizontalLayout, defStyle, 0);
		maxColumn = typedArray.getInt(R.styleable.EndorseHorizontalLayout_maxColumn, 5);
		gap = typedArray.getDimensionPixelSize(R.styleable.EndorseHorizontalLayout_gap,
				DisplayUtil.dip2px(5));
		shape = typedArray.getInt(R.styleable.EndorseHorizontalLayout_shape, 2);
		borderRadius = typedArray.getDimension(
				R.styleable.EndorseHorizontalLayout_borderRadius,
				getResources().getDimension(R.dimen.small_corner));
		typedArray.recycle();
		paddingVertical = gap;
	}

	private EndorseHorizontalLayout mOwen;

	{
		mOwen = this;
	};

	/**
	 * Empty because children are placed by explicit layout() calls when images are set, so a
	 * layout pass leaves them where they are.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
	}

	/**
	 * 设置图片的点击监听事件
	 */
	public void setOnPictureClickListener(OnPictureClickListener l) {
		onPictureClickListener = l;
	}

	/**
	 * 设置头像点击事件监听
	 */
	public void setOnEndorseClickListener(OnEndorseClickListener l) {
		onEndorseClickListener = l;
	}

	/**
	 * 设置跟多点击事件监听
	 */
	public void setOnMoreClickListener(OnMoreClickListener l) {
		onMoreClickListener = l;
	}

	/**
	 * 在页面中设置宽之后，再调
	 * 
	 * @param layoutWidth
	 */
	public void setLayoutWidth(int layoutWidth) {
		// The width is split into maxColumn + 3 cells and maxColumn + 4 gaps: one cell per
		// picture, two cells plus one gap for the counter box, and the rest for the more box.
		// Example with width 1080, gap 15 and 5 columns: singleWidth is (1080 - 135) / 8 = 118,
		// and the height becomes 118 + 30 = 148. getLayoutParams must be non-null, so call this
		// after the view has layout params.
		this.layoutWidth = layoutWidth;
		this.singleWidth = (layoutWidth - gap * (maxColumn + 4))
				/ (maxColumn + 3);
		this.singleHeight = singleWidth;
		ViewGroup.LayoutParams params = getLayoutParams();
		params.height = singleHeight + (paddingVertical * 2);
		setLayoutParams(params);
	}

	/**
	 * 设置默认图片
	 * 
	 * @param defaultImg
	 */
	public void setDefaultImg(Drawable defaultImg) {
		this.defaultImg = defaultImg;
	}

	/**
	 * 得到间隙
	 * 
	 * @return gap
	 */
	public int getGap() {
		return gap;
	}

	/**
	 * 设置最小间隙
	 * 
	 * @param minGap
	 */
	public void setMinGap(int minGap) {
		// Affects sizes only at the next setLayoutWidth call.
		this.gap = Math.max(this.gap, minGap);
	}

	/**
	 * 设置count
	 * 
	 * @param count
	 */
	public void setEndorseCount(int count) {
		// Before the first setImagesData no counter view exists, so only the stored count changes;
		// it is drawn when the view is created.
		mEndorseCount = count;
		View view = findViewWithTag("endorse");
		if (view != null) {
			view.setBackgroundDrawable(createTextDrawable(String.valueOf(count),
					hasEndorse));
		}
	}

	/**
	 * 设定图片的数据,data为空时不再显示图片。。。
	 * 
	 * @param datas
	 */
	public void setImagesData(List<String> datas) {

		// A null list means no pictures; lists longer than maxColumn are trimmed with subList,
		// which is a view of the caller's list.
		if (null == datas) {
			datas = new ArrayList<String>();
		}
		if (datas.size() > maxColumn) {
			datas = datas.subList(0, maxColumn);
		}
		if (mUrls == null) {
			// The first call also builds the counter and more views through createTextDrawable,
			// which needs a positive singleWidth because Bitmap.createBitmap rejects zero sizes.
			addViews(0, datas.size(), true);
		} else {
			int orldSize = mUrls.size();
			int newSize = datas.size();
			if (orldSize > newSize) {
				// Pictures sit at indices 0..size-1 ahead of the counter and more views, so
				// removing from newSize drops only surplus pictures.
				removeViews(newSize, orldSize - newSize);
			} else if (orldSize < newSize) {
				addViews(orldSize, newSize - orldSize, false);
			}
		}
		mUrls = datas;
		layoutChildrenViewAndDisplay();
	}

	/**
	 * 做了缓存,先增加头像框以为的布局
	 * 
	 * @param start
	 *            开始
	 * @param length
	 *            长度
	 * @param isSetDrawable
	 *            是否第一次添加(同时添加头像框和更多按钮)
	 */
	private void addViews(int start, int length, boolean isSetDrawable) {
		Context context = getContext();
		for (int i = 0; i < length; i++) {
			CustomShapeImageView imageView = new CustomShapeImageView(context);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.initShape(shape, borderRadius);
			final int position = start + i;
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onPictureClickListener != null) {
						onPictureClickListener.onPictureClick(v, position);
					}
				}
			});
			// position is start+i, so views added later report their index among all pictures.
			addView(imageView, start + i, generateDefaultLayoutParams());
		}
		if (isSetDrawable) {
			// 添加头像框
			final View endorseView = new View(context);
			// The tag lets setEndorseCount find this view later.
			endorseView.setTag("endorse");
			endorseView.setBackgroundDrawable(createTextDrawable(
					String.valueOf(mEndorseCount), hasEndorse));

			endorseView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					switch (type) {
						case TYPE_ENDORSE :
							// The count changes at once by one: down if already endorsed, up if
							// not. For example, hasEndorse false and count 3 shows 4. hasEndorse
							// itself is not changed here, and the lock is set only when a listener
							// exists.
							if (!isEndorseing) {
								AnimationUtils.playHeartbeatAnimation(endorseView);
								int count = hasEndorse ? mEndorseCount - 1 : mEndorseCount + 1;
								setEndorseCount(count);
								if (onEndorseClickListener != null) {
									onEndorseClickListener.onEndorseClick(v);
									isEndorseing = true;
								}
							}
							break;
						// Apply clicks only forward to the listener, with no count change and no
						// lock.
						case TYPE_APPLY :
							if (onEndorseClickListener != null) {
								onEndorseClickListener.onEndorseClick(v);
							}
							break;
						default :
							break;
					}
				}
			});

			addView(endorseView, generateDefaultLayoutParams());

			// 添加更多点击按钮
			View moreView = new View(context);
			moreView.setBackgroundDrawable(createMoreDrawable());
			moreView.setOnTouchListener(TouchEffect.TouchDark);
			moreView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onMoreClickListener != null) {
						onMoreClickListener.onMoreClick(v);
					}
				}
			});
			addView(moreView, generateDefaultLayoutParams());
		}
	}

	/**
	 * 对子元素进行设定
	 */
	private void layoutChildrenViewAndDisplay() {
		// Pictures go in columns 0..size-1, but the counter box always starts at column maxColumn,
		// so fewer pictures leave empty columns before it. With the 1080 example, picture 0 spans
		// 15..133, the counter box 680..931 and the more box 931..1080.
		int size = mUrls.size();
		int top = paddingVertical, bottom = paddingVertical + singleHeight;
		int left, right;
		for (int i = 0; i < size; i++) { // 添加图片布局
			left = gap * (i + 1) + singleWidth * i;
			right = left + singleWidth;
			View childView = getChildAt(i);
			childView.layout(left, top, right, bottom);
			// Every call reloads each image through ImageLoaderUtil, with defaultImg as the
			// placeholder.
			ImageLoaderUtil.displayImage(mUrls.get(i),
					(CustomShapeImageView) getChildAt(i), defaultImg);
		}
		left = gap * (maxColumn + 1) + singleWidth * maxColumn;
		right = left + singleWidth * 2 + gap;
		View childView = getChildAt(size);
		childView.layout(left, top, right, bottom);
		// 添加更多点击块
		left = right;
		right = layoutWidth;
		View moreView = getChildAt(size + 1);
		moreView.layout(left, top, right, bottom);
	}

	/**
	 * 画一个头像框
	 * 
	 * @param str
	 * @param isPria
	 * @return
	 */
	private BitmapDrawable createTextDrawable(String str, boolean isPria) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);
		// The bitmap is sized to the counter box, two cells plus one gap; the icon drawn on it is
		// chosen by isPria and type.
		int w = singleWidth * 2 + gap;
		int h = singleHeight;
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		BitmapDrawable drawable = null;
		// 设置画笔颜色
		paint.setColor(Color.parseColor("#686D95"));
		// 绘制背景矩形
		float i = getResources().getDimension(R.dimen.small_corner);
		canvas.drawRoundRect(new RectF(0, 0, w, h), i, i, paint);
		if (isPria) {
			if (type == TYPE_APPLY) {
				drawable = (BitmapDrawable) getResources().getDrawable(
						R.mipmap.ic_applyed);
			} else if (type == TYPE_ENDORSE) {
				drawable = (BitmapDrawable) getResources().getDrawable(
						R.mipmap.ic_endorse_pria);
			}
		} else {
			if (type == TYPE_APPLY) {
				drawable = (BitmapDrawable) getResources().getDrawable(
						R.mipmap.ic_unapplyed);
			} else if (type == TYPE_ENDORSE) {
				drawable = (BitmapDrawable) getResources().getDrawable(
						R.mipmap.ic_endorse);
			}
		}

		// 图标宽高
		int bitW = drawable.getIntrinsicWidth();
		int bitH = drawable.getIntrinsicHeight();
		// 绘制图标
		canvas.drawBitmap(drawable.getBitmap(), null, new RectF(
				DisplayUtil.dip2px(7), (h - bitH) / 2, DisplayUtil.dip2px(7)
						+ bitW, (h + bitH) / 2), paint);
		// 绘制文字 数量
		paint.setColor(Color.WHITE);
		// str always comes from String.valueOf of an int here, so parsing succeeds. Counts above
		// 9999 are squeezed to 0.75 width; above 99999 the text becomes "99999+" at 0.65.
		int tmp = Integer.valueOf(str);
		if (tmp > 9999) {
			paint.setTextScaleX(0.75f);
			if (tmp > 99999) {
				str = "99999+";
				paint.setTextScaleX(0.65f);
			}
		}
		// Text height matches the icon height, and the text is right-aligned 4dp from the right
		// edge.
		paint.setTextSize(bitH);
		paint.setTextAlign(Paint.Align.RIGHT);
		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		// top is negative and bottom positive, so this centers the text vertically; top -30,
		// bottom 8 and height 118 give a baseline of 70.
		float y = (singleHeight - fontMetrics.bottom - fontMetrics.top) / 2;
		canvas.drawText(str, w - DisplayUtil.dip2px(4), y, paint);
		// 保存canvas
		canvas.save();
		drawable = new BitmapDrawable(getResources(), bitmap);
		// Bounds match the bitmap, but as a view background it is stretched to the view's bounds
		// anyway.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		return drawable;
	}

	/**
	 * 创建更多Drawable
	 */
	private BitmapDrawable createMoreDrawable() {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);
		// One cell plus two gaps, with the arrow centered; the more box's real width is whatever
		// remains of layoutWidth, and the background is scaled to it.
		int w = singleWidth + gap * 2;
		int h = singleHeight;
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// 图标宽高
		BitmapDrawable drawable = (BitmapDrawable) getResources().getDrawable(
				R.mipmap.ic_arrows_right);
		int btmW = drawable.getIntrinsicWidth();
		int bitH = drawable.getIntrinsicHeight();
		// 绘制箭头图片
		canvas.drawBitmap(drawable.getBitmap(), null,
				new RectF((w - btmW) / 2, (h - bitH) / 2, (w + btmW) / 2,
						(h + bitH) / 2), paint);

		// 保存canvas
		canvas.save();
		BitmapDrawable bitmapdrawable = new BitmapDrawable(getResources(),
				bitmap);
		bitmapdrawable.setBounds(0, 0, bitmapdrawable.getMinimumWidth(),
				bitmapdrawable.getMinimumHeight());
		return bitmapdrawable;
	}

	/**
	 * 是否已点赞
	 * 
	 * @return
	 */
	public boolean isHasEndorse() {
		return hasEndorse;
	}

	/**
	 * 设置是否已点赞
	 * 
	 * @param hasEndorse
	 */
	public void setHasEndorse(boolean hasEndorse) {
		// Read when drawing the counter box and on the next endorse click. Changing it does not
		// redraw, so follow with setEndorseCount to show the new icon.
		this.hasEndorse = hasEndorse;
	}

	/**
	 * 是否正在点赞中...
	 * 
	 * @return
	 */
	public boolean isEndorseing() {
		return isEndorseing;
	}

	/**
	 * 设置是否正在点赞中...
	 * 
	 * @param isEndorseing
	 */
	public void setEndorseing(boolean isEndorseing) {
		// The only way to clear the lock set by an endorse click.
		this.isEndorseing = isEndorseing;
	}

	/**
	 * 设置类型
	 * 
	 * @param type
	 */
	public void setType(int type) {
		// Changes click handling right away, but the drawn box only on the next redraw.
		this.type = type;
	}

	/**
	 * 单个图片的监听
	 */
	public interface OnPictureClickListener {
		/**
		 * 被点击
		 * 
		 * @param view
		 * @param position
		 */
		void onPictureClick(View view, int position);
	}

	/**
	 * 点赞操作监听
	 */
	public interface OnEndorseClickListener {
		/**
		 * 被点击
		 * 
		 * @param view
		 */
		void onEndorseClick(View view);
	}

	/**
	 * 跟多操作监听
	 */
	public interface OnMoreClickListener {
		/**
		 * 被点击
		 * 
		 * @param view
		 */
		void onMoreClick(View view);
	}

}
