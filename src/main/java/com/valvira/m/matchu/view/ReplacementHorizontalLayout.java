/*
 * Shows a single row of image thumbnails, optionally followed by one extra tile that displays a
 * drawn text label. Children are sized and positioned by hand rather than in onLayout. The host
 * must call setLayoutWidth first: it derives the square tile size from the width, padding, gap and
 * column count, fixes the view height, and on its first use builds and places the children.
 * setImagesData then trims the URL list to the image slots, shows or hides slots to match, and
 * loads each URL into its slot. setLoading swaps the extra tile's label and touch feedback.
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
import com.valvira.m.matchu.util.DisplayUtil;
import com.valvira.m.matchu.util.ImageLoaderUtil;
import com.valvira.m.matchu.util.TouchEffect;
import com.meg7.widget.CustomShapeImageView;

import java.util.ArrayList;

/**
 * @describe 图库，布局方式为水平显示不换行
 */
public class ReplacementHorizontalLayout extends ViewGroup {
    /**
     * Read separately with obtainStyledAttributes, so indexes 0 to 3 in the constructor follow
     * this array's order: left, top, right, bottom.
     */
    public static final int[] ATTR_PADDING = new int[] { android.R.attr.paddingLeft, android.R.attr.paddingTop, android.R.attr.paddingRight,
            android.R.attr.paddingBottom };
    private final static int GAP_DEFAULT = 5;

    /**
     * Each tile is square: singleHeight is only ever set by copying singleWidth in setLayoutWidth.
     */
    private float singleWidth;// 单个图片宽度
    private float singleHeight;// 单个图片高度
    /**
     * Counts every slot in the row, including the extra tile when hasMore is true, so that case
     * leaves maxColumn - 1 image slots.
     */
    private int maxColumn;// 最大一排显示图片个数
    private int gap;// 图片之间间隔
    private int shape;// 图片形状
    private float borderRadius;// 是圆角矩形的话的圆角半径
    /**
     * Null until the first non-empty setImagesData, and setLayoutWidth only builds children while
     * it is still null. It may hold the caller's own list when no trimming was needed.
     */
    private ArrayList<String> mUrls;
    private Drawable defaultImg;// 本地占为图
    private boolean isLoading;
    private OnPictureClickListener onPictureClickListener;
    private OnMoreClickListener onMoreClickListener;
    private View moreView;
    private BitmapDrawable replacingTextDrawable, replaceTextDrawable;
    /**
     * Child count and child indexes are derived from this flag every time, so it has to keep the
     * value it had when addViews built the children.
     */
    public boolean hasMore;
    private float paddingLeft, paddingTop, paddingRight, paddingBottom;

    public void setOnPictureClickListener(OnPictureClickListener onPictureClickListener) {
        this.onPictureClickListener = onPictureClickListener;
    }

    public void setOnMoreClickListener(OnMoreClickListener onMoreClickListener) {
        this.onMoreClickListener = onMoreClickListener;
    }

    public ReplacementHorizontalLayout(Context context) {
        this(context, null);
    }

    public ReplacementHorizontalLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReplacementHorizontalLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The numeric indexes are positions in the PicturesHorizontalLayout styleable array and
        // must match its attribute order. The defaults are a more tile, 4 columns, a 5dp gap,
        // shape 3 and the small_corner radius.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PicturesHorizontalLayout, defStyle, 0);
        hasMore = a.getBoolean(5, true);
        maxColumn = a.getInt(3, 4);
        gap = a.getDimensionPixelSize(4, DisplayUtil.dip2px(GAP_DEFAULT));
        shape = a.getInt(0, 3);
        borderRadius = a.getDimension(1, getResources().getDimension(R.dimen.small_corner));
        a.recycle();
        TypedArray b = context.obtainStyledAttributes(attrs, ATTR_PADDING);
        paddingLeft = b.getDimension(0, 0);
        paddingTop = b.getDimension(1, 0);
        paddingRight = b.getDimension(2, 0);
        paddingBottom = b.getDimension(3, 0);
        b.recycle();
    }

    /**
     * Left empty because children are placed once by layoutChildrenView from setLayoutWidth, so
     * ordinary layout passes never move them.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {}

    /**
     * 设置layout宽参数，用于参与计算单个图片大小
     * 
     * @param layoutWidth
     *            代表layout宽
     */
    public void setLayoutWidth(float layoutWidth) {

        // Example: width 1000, gap 10, 4 columns and 20px side padding give (1000 - 30 - 40) / 4 =
        // 232.5px per tile.
        singleWidth = (layoutWidth - gap * (maxColumn - 1) - paddingLeft - paddingRight) / (float) maxColumn;// 单个图片宽度
        singleHeight = singleWidth;
        // getLayoutParams must already be non-null here, so this is called after the view has
        // layout params, for example once it is inflated into a parent.
        ViewGroup.LayoutParams params = getLayoutParams();
        // Continuing the example with 20px top and bottom padding, 232.5 + 40 + 1.5 truncates to
        // 274px, one pixel above the rounded content height.
        params.height = (int) (singleHeight + paddingTop + paddingBottom + 1.5);
        setLayoutParams(params);
        // Children are created only while no images have been set. They must exist before
        // setImagesData, whose helpers fetch them with getChildAt.
        if (mUrls == null) {
            addViews();
            layoutChildrenView();
        }
    }

    /**
     * 设置默认占位图
     * 
     * @param defaultImg
     */
    public void setDefaultImg(Drawable defaultImg) {
        this.defaultImg = defaultImg;
    }

    public int getGap() {
        return gap;
    }

    /**
     * Only affects the extra tile; if called before setLayoutWidth has built that tile, it only
     * stores the flag.
     */
    public void setLoading(boolean isLoading) {

        this.isLoading = isLoading;
        if (moreView != null) {
            if (isLoading) {
                moreView.setOnTouchListener(null);
                // Each label bitmap is drawn once and cached, at the tile size current when it is
                // first needed.
                if (replacingTextDrawable == null) {
                    replacingTextDrawable = createTextDrawable(getResources().getString(R.string.chat_nearby_replacing));
                }
                moreView.setBackgroundDrawable(replacingTextDrawable);
            } else {
                moreView.setOnTouchListener(TouchEffect.TouchDark);
                if (replaceTextDrawable == null) {
                    replaceTextDrawable = createTextDrawable(getResources().getString(R.string.chat_nearby_replacement));
                }
                moreView.setBackgroundDrawable(replaceTextDrawable);
            }
        }
    }

    public boolean isLoading() {
        return isLoading;
    }

    /**
     * 设置图片之间最小间隔，仅适用于有默认间隔，比较小时，设置此最小值
     * 
     * @param minGap
     */
    public void setMinGap(int minGap) {
        // Can only widen the gap. It affects sizes only if called before setLayoutWidth, which is
        // where gap is read.
        this.gap = Math.max(this.gap, minGap);
    }

    /**
     * 设置图片数据，所有图片使用默认形状
     * 
     * @param images
     */
    public void setImagesData(ArrayList<String> images) {
        // Gives every slot the shape read from the attributes.
        int length = images.size();
        int[] shpaes = new int[length];
        for (int i = 0; i < length; i++) {
            shpaes[i] = shape;
        }
        setImagesData(images, shpaes);
    }

    /**
     * shpaes needs at least as many entries as the trimmed list, since displayImage indexes it by
     * slot.
     */
    public synchronized void setImagesData(ArrayList<String> images, int[] shpaes) {
        int index = -1;
        // A null or empty list returns at once and leaves the previous images on screen.
        if (images == null || images.isEmpty()) return;
        // Trims to the number of image slots. With 4 columns and the extra tile, 5 URLs keep the
        // first 3; without the tile, they keep 4.
        if (this.hasMore) {
            if (images.size() > maxColumn - 1) {
                index = maxColumn - 1;
            }
        } else {
            if (images.size() > maxColumn) {
                index = maxColumn;
            }
        }
        ArrayList<String> tempImages = null;
        if (index >= 0) {
            tempImages = new ArrayList<String>();
            for (int i = 0; i < index; i++) {
                tempImages.add(images.get(i));
            }
        } else {
            tempImages = images;
        }
        // Visibility is recomputed only when the count changes; a list of equal size just replaces
        // the URLs.
        if (mUrls == null || mUrls.size() != tempImages.size()) {
            mUrls = tempImages;
            updateLayoutChildren();
        } else {
            mUrls = tempImages;
        }
        displayImage(shpaes);
    }

    private void addViews() {
        Context context = getContext();
        // Creates one image view per slot, so the child index equals the slot position that
        // OnPicClick reports.
        final int length = this.maxColumn - (hasMore ? 1 : 0);
        CustomShapeImageView cimageView;
        for (int i = 0; i < length; i++) {
            cimageView = new CustomShapeImageView(context);
            cimageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cimageView.initShape(shape, borderRadius);
            cimageView.setOnClickListener(new OnPicClick(i));
            this.addView(cimageView, i, generateDefaultLayoutParams());
        }
        if (hasMore) {
            moreView = new View(context);
            if (replaceTextDrawable == null) {
                replaceTextDrawable = createTextDrawable(getResources().getString(R.string.chat_nearby_replacement));
            }
            moreView.setBackgroundDrawable(replaceTextDrawable);
            moreView.setOnTouchListener(TouchEffect.TouchDark);
            moreView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onMoreClickListener != null) onMoreClickListener.onMoreClick(v);
                }
            });
            // Added after all image views, so it is always the child at index length.
            this.addView(moreView, generateDefaultLayoutParams());
        }
    }

    private void layoutChildrenView() {
        int left, right, top, bottom;
        top = (int) (paddingTop + .5f);
        // With paddingTop 20 and a 232.5px tile, top is 20 and bottom is 253.
        bottom = (int) (paddingTop + singleHeight + .5f);
        final int length = this.maxColumn - (hasMore ? 1 : 0);
        for (int i = 0; i < length; i++) {
            // Slot i starts after i tiles and i gaps; in the example, slot 2 spans 505 to 737.
            left = (int) (paddingLeft + (singleWidth + gap) * i);
            right = (int) (left + singleWidth);
            getChildAt(i).layout(left, top, right, bottom);
        }
        if (hasMore) {
            // The extra tile takes the slot after the last image slot, which is the final column.
            left = (int) (paddingLeft + (singleWidth + gap) * length);
            right = (int) (left + singleWidth);
            getChildAt(length).layout(left, top, right, bottom);
        }
    }

    /**
     * 更新Child显示
     */
    private void updateLayoutChildren() {
        // Shows the first mUrls.size() slots and hides the rest with GONE. The extra tile lies
        // past maxLength, so it stays visible.
        int length = mUrls.size();
        int maxLength = this.maxColumn - (hasMore ? 1 : 0);
        for (int i = 0; i < length; i++) {
            getChildAt(i).setVisibility(VISIBLE);
        }
        for (int j = length; j < maxLength; j++) {
            getChildAt(j).setVisibility(GONE);
        }
    }

    /**
     * Sets each slot's shape before loading, so a reused view takes its new shape together with
     * the new image.
     */
    private void displayImage(int[] shpaes) {
        int length = mUrls.size();
        CustomShapeImageView cimageView;
        for (int i = 0; i < length; i++) {
            cimageView = (CustomShapeImageView) getChildAt(i);
            cimageView.setShape(shpaes[i]);
            ImageLoaderUtil.displayImage(mUrls.get(i), cimageView, defaultImg);
        }
    }

    /**
     * Draws a tile-sized rounded background with the text centred at 12sp. createBitmap demands a
     * tile size of at least 1px.
     */
    private BitmapDrawable createTextDrawable(String string) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);// 设置画笔的锯齿效果
        paint.setDither(true);
        // 初始化bm
        Bitmap bm = Bitmap.createBitmap((int) singleWidth, (int) singleHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        paint.setColor(Color.parseColor("#434C83"));
        float corner = getResources().getDimension(R.dimen.small_corner);
        RectF rectF = new RectF(0, 0, singleWidth, singleHeight);
        canvas.drawRoundRect(rectF, corner, corner, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(DisplayUtil.sp2px(12));
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics ftm = paint.getFontMetrics();
        // top is negative and bottom positive, so this centres the text vertically: height 232,
        // top -30 and bottom 8 give a baseline at (232 - 8 + 30) / 2 = 127.
        float y = (singleHeight - ftm.bottom - ftm.top) / 2f;
        canvas.drawText(string, singleWidth / 2f, y, paint);
        canvas.save();
        BitmapDrawable drawable = new BitmapDrawable(getResources(), bm);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        return drawable;
    }

    /**
     * Captures the slot index at creation, which is also the index into mUrls for that slot.
     */
    private final class OnPicClick implements OnClickListener {
        private final int position;

        private OnPicClick(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (onPictureClickListener != null) onPictureClickListener.onPictureClick(v, position);
        }
    }

    public interface OnPictureClickListener {
        public void onPictureClick(View v, int position);
    }

    public interface OnMoreClickListener {
        public void onMoreClick(View v);
    }
}
