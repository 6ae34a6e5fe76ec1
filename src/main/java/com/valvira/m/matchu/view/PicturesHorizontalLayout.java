/*
 * Shows up to maxColumn square cells in a row or a column: image views loaded from URLs, plus an
 * optional trailing "more" tile. setLayoutWidth or setLayoutHeight must run before the first
 * setImagesData, because the cells and the more tile's bitmap are sized from singleWidth and
 * singleHeight at that moment. Children are positioned by explicit layout() calls from
 * setImagesData; onLayout does nothing. Later calls hide unused cells and move the more tile next
 * to the last image. Clicks report the cell index to OnPictureClickListener, or go to
 * OnMoreClickListener.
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

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.util.DisplayUtil;
import com.valvira.m.matchu.util.TouchEffect;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.norsanor.component.ui.view.AutoImgView;

import java.util.List;

/**
 * 横向排列的组图
 *
 */
public class PicturesHorizontalLayout extends ViewGroup {


    /**
     * Values of the orientation attribute read into mOrientation.
     */
    private static final int HORIZONTAL = 0;
    private static final int VERTICAL = 1;

    private List<String> mUrls;
    private int gap;
    // 是否显示查看更多项
    public boolean hasMore;
    // 最多显示图片个数
    private int maxColumn;
    // 宽度
    private float singleWidth;
    // 高度
    private float singleHeight;
    // 设置默认占位图
    private Drawable defaultImg;


    private int mHeight;

    // 图片的形状：1-圆形 3-圆角矩形
    private int shape;
    // 图片圆角的相关系数
    private float borderRadius;

    // 组图排列方式：0-横向 1-纵向
    private final int mOrientation;



    private OnMoreClickListener onMoreClickListener;


    public PicturesHorizontalLayout(Context context) {
        this(context, null);
    }


    public PicturesHorizontalLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PicturesHorizontalLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read by raw index: 0 shape, 1 corner radius, 2 orientation, 3 cell count,
        // 4 gap, 5 whether to show the more tile.
        TypedArray tp = context.obtainStyledAttributes(attrs, R.styleable.PicturesHorizontalLayout, defStyleAttr, 0);


        hasMore = tp.getBoolean(5, true);
        maxColumn = tp.getInt(3, 4);
        gap = tp.getDimensionPixelSize(4, DisplayUtil.dip2px(5));


        // The default 2 matches neither case in initShapeImg, so images are not rounded.
        shape = tp.getInt(0, 2);
        borderRadius = tp.getDimension(1,
                getResources().getDimension(R.dimen.small_corner));

        mOrientation = tp.getInt(2, HORIZONTAL);

        tp.recycle();

    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

    }

    public void setOnPictureClickListener(OnPictureClickListener onPictureClickListener) {
        this.onPictureClickListener = onPictureClickListener;
    }

    public void setOnMoreClickListener(OnMoreClickListener onMoreClickListener) {
        this.onMoreClickListener = onMoreClickListener;
    }

    /***
     * 设置所有图片layout的总宽度
     */
    public void setLayoutWidth(float width) {
        // Example: a width of 330, a gap of 10 and 4 cells give (330 - 30) / 4 = 75 per square
        // cell. The layout height becomes 75, with the +0.5 rounding. Layout params must already
        // exist on this view.
        singleWidth = (width - gap * (maxColumn - 1)) / maxColumn;
        singleHeight = singleWidth;

        ViewGroup.LayoutParams param = getLayoutParams();
        param.height = (int) (singleHeight + 0.5);
        setLayoutParams(param);

    }

    /***
     * 设置所有图片layout的总高度
     */
    public void setLayoutHeight(float height) {
        // Height is split into maxColumn squares. The width is set to a
        // single cell.
        singleHeight = (height - gap * (maxColumn - 1)) / maxColumn;
        singleWidth = singleHeight;

        // Example: a height of 330 with a gap of 10 and 4 cells gives 75, so the view becomes 75
        // wide.
        ViewGroup.LayoutParams param = getLayoutParams();
        param.width = (int) (singleHeight + 0.5);
        setLayoutParams(param);
    }

    public int getGap() {
        return gap;
    }

    public void setDefaultImg(Drawable defaultImg) {
        this.defaultImg = defaultImg;
    }


    public void setMinGap(int minGap) {
        // Only ever widens the gap. Children that are already positioned are not moved; the value
        // applies to later layout calls.
        gap = Math.max(gap, minGap);
    }

    public void setImagesData(List<String> urls) {
        // A null or empty list leaves the current images and layout untouched.
        if (urls == null || urls.isEmpty()) {
            return;
        }

        if (hasMore) {
            // Example: with 4 cells and the more tile, at most 3 URLs are kept, leaving the fourth
            // slot for the tile. subList is a view over the caller's list.
            if (urls.size() > maxColumn - 1) {
                urls = urls.subList(0, maxColumn - 1);
            }
        } else {
            if (urls.size() > maxColumn) {
                urls = urls.subList(0, maxColumn);
            }
        }

        // Only the first call with data creates the children and places every image slot. mUrls is
        // still null here, so the else branch below also runs on that call.
        if (this.mUrls == null) {
            addViews();
            if (mOrientation == HORIZONTAL){
                layoutChildrenView();
            } else if (mOrientation == VERTICAL) {
                layoutverticalChildrenView();
            }
        }

        // When the count is unchanged, visibility and the more tile's position are already right,
        // so only the images are reloaded.
        if (mUrls != null && mUrls.size() == urls.size()) {
            this.mUrls = urls;
        } else {
            this.mUrls = urls;
            if (mOrientation == HORIZONTAL){
                updateLayoutChildren();
            } else if (mOrientation == VERTICAL) {
                updateLayoutVerticalChildren();
            }

        }


        displayImage();

    }


    private void addViews() {
        Context context = getContext();
        // Image slots come first at indices 0..max-1. The more tile, when shown, is added last at
        // index max.
        int max = maxColumn - (hasMore ? 1 : 0);
        for (int i = 0; i < max; i++) {
            AutoImgView iv = new AutoImgView(context);
            initShapeImg(iv);
            iv.setOnClickListener(new OnPicClick(i));
            addView(iv, i, generateDefaultLayoutParams());

        }

        if (hasMore) {
            View v = new View(context);
            // The tile's bitmap is built once from the current cell size, and Bitmap.createBitmap
            // rejects a zero size. This is why a size must be set before the first data.
            v.setBackgroundDrawable(createTextDrawable(
                    getResources().getString(R.string.member_more)));
            v.setOnTouchListener(TouchEffect.TouchDark);
            v.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (onMoreClickListener != null) {
                        onMoreClickListener.onMoreClick(v);
                    }
                }
            });


            addView(v,  generateDefaultLayoutParams());
        }
    }

    private void initShapeImg(AutoImgView iv) {
        RoundingParams params = new RoundingParams();
        // Shape 1 gives a circle, shape 3 gives rounded corners with borderRadius, and any other
        // value leaves the image unrounded.
        switch (shape) {
            case 1:
                params.setRoundAsCircle(true);
                break;
            case 3:
                params.setRoundAsCircle(false);
                params.setCornersRadius(borderRadius);
                break;
            default:
                break;
        }
        // The placeholder is captured when the cell is built, so setDefaultImg only affects cells
        // created after it is called.
        GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(getResources())
                .setPlaceholderImage(defaultImg, ScalingUtils.ScaleType.CENTER_INSIDE)
                .setRoundingParams(params)
                .setActualImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE).build();
        iv.setHierarchy(hierarchy);
        iv.setAspectRatio(1.0f);
    }

    private void layoutChildrenView() {
        int t = 0;
        int b = (int) (t + singleHeight);
        int max = maxColumn - (hasMore ? 1 : 0);
        for (int i = 0; i < max; i++) {
            // Example: with a cell of 75 and a gap of 10, slot 2 spans x 170 to 245. The more tile
            // is not placed here; updateLayoutChildren places it.
            int l = (int) ((singleWidth + gap) * i);
            int r = (int) (l + singleWidth);
            this.getChildAt(i).layout(l, t, r, b);
        }


    }
    private void layoutverticalChildrenView() {
        int l = 0;
        int r = (int) (l + singleWidth);
        int max = maxColumn - (hasMore ? 1 : 0);
        for (int i = 0; i < max; i++) {
            int t = (int) ((singleHeight + gap) * i);
            int b = (int) (t + singleHeight);
            this.getChildAt(i).layout(l, t, r, b);
        }
        if (hasMore){
            int t = (int) ((singleHeight + gap) * max);
            int b = (int) (t + singleHeight);
            this.getChildAt(max).layout(l, t, r, b);

        }

    }

    private void updateLayoutChildren() {
        // Hidden slots keep their fixed positions; GONE only stops them showing, so visible images
        // never shift.
        int size = mUrls.size();
        for (int i = 0; i < size; i++) {

            this.getChildAt(i).setVisibility(VISIBLE);
        }
        int max = maxColumn - (hasMore ? 1 : 0);
        for (int i = size; i < max; i++) {
            this.getChildAt(i).setVisibility(GONE);
        }

        if (hasMore) {
            int t = 0;
            int b = (int) (t + singleHeight);
            // The tile moves into the slot right after the last image. With 2 images, a cell of 75
            // and a gap of 10, it starts at x 170.
            int l = (int) ((singleWidth + gap) * size);
            int r = (int) (l + singleWidth);
            this.getChildAt(max).layout(l, t, r, b);
        }
    }
    private void updateLayoutVerticalChildren() {
        int size = mUrls.size();
        for (int i = 0; i < size; i++) {

            this.getChildAt(i).setVisibility(VISIBLE);
        }
        int max = maxColumn - (hasMore ? 1 : 0);
        for (int i = size; i < max; i++) {
            this.getChildAt(i).setVisibility(GONE);
        }

        if (hasMore) {
            int l = 0;
            int r = (int) (l + singleWidth);
            // The vertical step uses singleWidth. This equals singleHeight because both size
            // setters make square cells.
            int t = (int) ((singleWidth + gap) * size);
            int b = (int) (t + singleWidth);
            this.getChildAt(max).layout(l, t, r, b);
        }
    }

    private void displayImage() {
        // Slot i gets URL i. Trimming in setImagesData keeps the list no longer than the number of
        // image slots.
        int size = mUrls.size();
        for (int i = 0; i < size; i++) {
            AutoImgView iv = (AutoImgView) getChildAt(i);
            iv.setImage(AutoImgView.ImageType.NET,mUrls.get(i));
        }
    }

    private final class OnPicClick implements OnClickListener {

        /**
         * Fixed at creation to the slot index, which is also the index into the current URL list.
         */
        private final int position;

        private OnPicClick(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (onPictureClickListener != null)
                onPictureClickListener.onPictureClick(v, position);
        }
    }

    private OnPictureClickListener onPictureClickListener;

    public interface OnMoreClickListener {
        void onMoreClick(View v);
    }

    public interface OnPictureClickListener {
        void onPictureClick(View v, int position);
    }

    private BitmapDrawable createTextDrawable(String text) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        Bitmap bm = Bitmap.createBitmap((int) singleWidth, (int) singleHeight,
                Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bm);
        paint.setColor(Color.parseColor("#434C83"));
        float corner = getResources().getDimension(R.dimen.small_corner);
        c.drawRoundRect(new RectF(0, 0, singleWidth, singleHeight), corner,
                corner, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(DisplayUtil.sp2px(12));

        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // With top negative, this centres the text box vertically. Example: a height of 75, top
        // -12 and bottom 3 put the baseline at (75 - 3 + 12) / 2 = 42.
        c.drawText(text, singleWidth / 2,
                (singleHeight - fm.bottom - fm.top) / 2, paint);

        c.save();

        BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bm);

        // Bounds are set to the bitmap's own size, which is the cell size at creation.
        bitmapDrawable.setBounds(0, 0, bitmapDrawable.getMinimumWidth(),
                bitmapDrawable.getMinimumHeight());

        return bitmapDrawable;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Falls back to the default ViewGroup measure unless both singleWidth and mHeight are
        // positive.
        if (singleWidth > 0 && mHeight > 0) {
            int width = (int) singleWidth;
            setMeasuredDimension(width, mHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
