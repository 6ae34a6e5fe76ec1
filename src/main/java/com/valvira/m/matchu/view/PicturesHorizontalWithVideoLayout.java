/*
 * Shows a row or column of square image cells loaded from URLs, optionally followed by a "more"
 * tile, with a hidden play icon in each cell. The caller first sets the cell size through
 * setLayoutWidth or setLayoutHeight, then calls setImagesData. The first non-empty setImagesData
 * builds every child once. Later calls only change which cells are visible, move the more tile and
 * reload the images. The orientation attribute picks between the horizontal and vertical placement
 * methods, both in setImagesData and in onLayout.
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
import android.widget.RelativeLayout;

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
 * 支持播放视频布局显示多张图片，支持动态数据
 */
public class PicturesHorizontalWithVideoLayout extends ViewGroup {

    /**
     * These match the values of the orientation attribute; any other value leaves the children
     * unplaced.
     */
    private static final int HORIZONTAL = 0;
    private static final int VERTICAL = 1;

    private final int mOrientation;

    private OnPictureClickListener onPictureClickListener;
    private OnMoreClickListener onMoreClickListener;

    /**
     * Pixel size of one cell, zero until setLayoutWidth or setLayoutHeight runs; every layout
     * method and the more tile's bitmap read these.
     */
    private float singleWidth, singleHeight, borderRadius;
    /**
     * When true, the last of the maxColumn slots is kept for the more tile, so at most maxColumn-1
     * images are shown. Children are built from its value at the first setImagesData.
     */
    public boolean hasMore;
    private List<String> mUrls;

    private Drawable defaultImg;

    /**
     * shape 1 rounds cells to circles, 3 rounds their corners by borderRadius, and any other
     * value, including the default 2, leaves them square. onMeasure uses mHeight only when it is
     * positive.
     */
    private int shape, mHeight;

    private int maxColumn;
    private int gap;

    public PicturesHorizontalWithVideoLayout(Context context) {
        this(context, null);
    }

    public PicturesHorizontalWithVideoLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PicturesHorizontalWithVideoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray arr = context.obtainStyledAttributes(attrs,
                R.styleable.PicturesHorizontalLayout, defStyleAttr, 0);
        hasMore = arr.getBoolean(R.styleable.PicturesHorizontalLayout_hasMore, true);
        maxColumn = arr.getInt(R.styleable.PicturesHorizontalLayout_maxColumn, 4);
        // 默认间隙
        gap = arr.getDimensionPixelSize(R.styleable.PicturesHorizontalLayout_gap, DisplayUtil.dip2px(5));
        shape = arr.getInt(R.styleable.PicturesHorizontalLayout_phl_shape, 2);
        borderRadius = arr.getDimension(R.styleable.PicturesHorizontalLayout_corner_radius,
                getResources().getDimension(R.dimen.small_corner));
        mOrientation = arr.getInt(R.styleable.PicturesHorizontalLayout_orientation, 0);
        arr.recycle();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mUrls == null) {
            return;
        }
        if (mOrientation == HORIZONTAL) {
            layoutChildrenView();
        } else if (mOrientation == VERTICAL) {
            layoutverticalChildrenView();
        }
    }

    /**
     * 设置点击图片监听
     *
     * @param onPictureClickListener 点击图片的监听器，触发时回调图片的索引号
     */
    public void setOnPictureClickListener(OnPictureClickListener onPictureClickListener) {
        this.onPictureClickListener = onPictureClickListener;
    }

    /**
     * 设置更多点击
     */
    public void setOnMoreClickListener(OnMoreClickListener onMoreClickListener) {
        this.onMoreClickListener = onMoreClickListener;
    }

    /**
     * 设置布局宽度,用于第一次未知View宽度时，设置一个布局宽度，再根据w确定高度
     */
    public void setLayoutWidth(float w) {
        // The width is split into maxColumn cells with maxColumn-1 gaps, e.g. 337 with gap 5 and
        // maxColumn 4 gives (337-15)/4 = 80.5. Adding 0.5 rounds the height to 81. getLayoutParams
        // must be non-null, so the view needs layout params already.
        singleWidth = (w - gap * (maxColumn - 1)) / maxColumn;
        singleHeight = singleWidth;

        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = (int) (singleHeight + 0.5);
        setLayoutParams(params);
    }

    /**
     * 设置布局高度,用于第一次未知View高度时，设置一个布局高度，再根据高度确定宽度
     */
    public void setLayoutHeight(float heightClick) {
        // Height split into maxColumn equal cells with maxColumn-1 gaps, e.g. 430 with gap 5 and
        // maxColumn 4 gives (430-15)/4 = 103.75; the layout width is set to one cell.
        singleHeight = (heightClick - gap * (maxColumn - 1)) / maxColumn;
        singleWidth = singleHeight;

        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = (int) (singleHeight + 0.5);
        setLayoutParams(params);

    }

    public void setDefaultImg(Drawable defaultImg) {
        this.defaultImg = defaultImg;
    }

    public int getGap() {
        return gap;
    }

    /**
     * 设置最小图片间距
     */
    public void setMinGap(int gap) {
        // Only ever raises the gap, e.g. a gap of 10 stays 10 after setMinGap(6). Cell sizes pick
        // it up only on the next setLayoutWidth or setLayoutHeight.
        this.gap = Math.max(this.gap, gap);
    }

    public void setImagesData(List<String> urls) {
        // A null or empty list is ignored and the images already shown stay.
        if (urls != null && !urls.isEmpty()) {
            // 超出可显示数量的图片不显示
            if (hasMore) {
                // With maxColumn 4 and hasMore, six URLs are cut to the first three. subList is a
                // view backed by the caller's list.
                if (urls.size() > maxColumn - 1) {
                    urls = urls.subList(0, maxColumn - 1);
                }
            } else {
                if (urls.size() > maxColumn) {
                    urls = urls.subList(0, maxColumn);
                }
            }
            // Only the first call creates the children and places them; later calls reuse them.
            if (mUrls == null) {
                addViews();
                if (mOrientation == HORIZONTAL) {
                    layoutChildrenView();
                } else if (mOrientation == VERTICAL) {
                    layoutverticalChildrenView();
                }
            }
            // Visibility and the more tile's position change only when the URL count changes; the
            // same count only swaps the images.
            if (mUrls == null || mUrls.size() != urls.size()) {
                mUrls = urls;
                if (mOrientation == HORIZONTAL) {
                    updateLayoutChildren();
                } else if (mOrientation == VERTICAL) {
                    updateLayoutVerticalChildren();
                }
            } else {
                mUrls = urls;
            }
            displayImage();
        }
    }

    /**
     * 添加图片
     */
    private void addViews() {
        Context context = getContext();
        // Children are ordered as image cells 0..imgCount-1, then the more tile at index imgCount.
        // Inside each cell, index 0 is the image and index 1 is the play icon; showPlayIcon and
        // displayImage depend on this order.
        int imgCount = maxColumn - (hasMore ? 1 : 0);
        for (int i = 0; i < imgCount; i++) {
            final int position = i;
            RelativeLayout rl = new RelativeLayout(context);
            //添加AutoImageView
            AutoImgView iv = new AutoImgView(context);
            initShapeImg(iv);
            iv.setOnClickListener(new OnPicClick(position));
            // These params are not used for placement, because the layout methods position each
            // child with explicit coordinates.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(240, 240);
            rl.addView(iv, lp);
            //添加layout到当前类
            addView(rl, i, lp);
            //添加播放按钮
            ImageView icon = new ImageView(context);
            icon.setImageResource(R.mipmap.icon_music_play);
            rl.addView(icon);
            //设置隐藏
            icon.setVisibility(GONE);
        }

        // 添加更多按钮
        if (hasMore) {
            View v = new View(context);
            // The tile's bitmap is drawn at the current cell size, so the size must be set before
            // the first setImagesData. Bitmap.createBitmap rejects a zero width or height.
            v.setBackgroundDrawable(createTextDrawable(getResources().getString(R.string.member_more)));
            v.setOnTouchListener(TouchEffect.TouchDark);
            v.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (onMoreClickListener != null) {
                        onMoreClickListener.onMoreClick(v);
                    }
                }
            });
            addView(v, generateDefaultLayoutParams());
        }
    }

    //显示播放按钮
    public void showPlayIcon(int position) {
        // position must name an image cell. The more tile is a plain View, so casting it to
        // RelativeLayout fails.
        RelativeLayout view = (RelativeLayout) getChildAt(position);
        ImageView icon = (ImageView) view.getChildAt(1);
        icon.setVisibility(View.VISIBLE);
    }

    //隐藏播放按钮
    public void hidePlayIcon(int position) {
        RelativeLayout view = (RelativeLayout) getChildAt(position);
        ImageView icon = (ImageView) view.getChildAt(1);
        icon.setVisibility(View.GONE);
    }

    /**
     * The index is fixed when the cell is built. The listener is read at click time, so it can be
     * set after the data.
     */
    private final class OnPicClick implements OnClickListener {

        private final int position;

        private OnPicClick(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (onPictureClickListener != null) {
                onPictureClickListener.onPictureClick(v, position);
            }
        }
    }

    /**
     * 自定义图形
     */
    private void initShapeImg(AutoImgView iv) {
        RoundingParams params = new RoundingParams();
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
        // defaultImg is read here, so setDefaultImg affects the placeholder only if called before
        // the first setImagesData.
        GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(getResources())
                .setPlaceholderImage(defaultImg, ScalingUtils.ScaleType.CENTER_INSIDE)
                .setRoundingParams(params)
                .setActualImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE)
                .build();
        iv.setHierarchy(hierarchy);
        iv.setAspectRatio(1);
    }

    /**
     * 横向layout布局
     */
    private void layoutChildrenView() {
        // Cell i starts at (singleWidth+gap)*i, e.g. with cell 80 and gap 5, cell 2 spans
        // 170..250. The more tile is not placed here; it keeps the position set by
        // updateLayoutChildren.
        int t = 0, b = (int) (t + singleHeight);
        int imgCount = maxColumn - (hasMore ? 1 : 0);
        for (int i = 0; i < imgCount; i++) {
            int l = (int) ((singleWidth + gap) * i), r = (int) (l + singleWidth);
            RelativeLayout rl = (RelativeLayout) getChildAt(i);
            rl.layout(l, t, r, b);
            AutoImgView iv = (AutoImgView) rl.getChildAt(0);
            iv.layout(0, 0, (int) singleWidth, (int) singleHeight);
            //播放ICON居中
            ImageView icon = (ImageView) rl.getChildAt(1);
            // The icon is a fixed 50 px square around the cell centre, e.g. 15..65 in an 80 px
            // cell.
            icon.layout((int)(singleWidth/2.0f-25),(int)(singleHeight/2.0f-25),(int)(singleWidth/2.0f+25),(int)(singleHeight/2.0f+25));
        }
    }

    /**
     * 纵向布局
     */
    private void layoutverticalChildrenView() {
        // Only the cells themselves are placed, not the image and icon inside them. The more tile
        // goes after all imgCount slots, hidden ones included.
        int l = 0, r = (int) (l + singleWidth);
        int imgCount = maxColumn - (hasMore ? 1 : 0);
        for (int i = 0; i < imgCount; i++) {
            int t = (int) ((singleHeight + gap) * i), b = (int) (t + singleHeight);
            getChildAt(i).layout(l, t, r, b);
        }
        if (hasMore) {
            int t = (int) ((singleHeight + gap) * imgCount), b = (int) (t + singleHeight);
            getChildAt(imgCount).layout(l, t, r, b);
        }
    }

    /**
     * 更新布局
     */
    private void updateLayoutChildren() {
        // Example: maxColumn 4 with hasMore and two URLs leaves cells 0 and 1 visible and cell 2
        // gone. The more tile moves to left (80+5)*2 = 170, right after the last visible image.
        int urlCount = mUrls.size();
        for (int i = 0; i < urlCount; i++) {
            getChildAt(i).setVisibility(View.VISIBLE);
        }
        int hideCount = maxColumn - (hasMore ? 1 : 0);
        for (int i = urlCount; i < hideCount; i++) {
            getChildAt(i).setVisibility(View.GONE);
        }
        if (hasMore) {
            int t = 0, b = (int) (t + singleHeight);
            int l = (int) ((singleWidth + gap) * urlCount), r = (int) (l + singleWidth);
            getChildAt(hideCount).layout(l, t, r, b);
        }
    }

    /**
     * 垂直方向更新布局
     */
    private void updateLayoutVerticalChildren() {

        // Mirrors updateLayoutChildren along the vertical axis. The more tile's top is computed
        // from urlCount, with singleWidth as the step.
        int urlCount = mUrls.size();
        for (int i = 0; i < urlCount; i++) {
            getChildAt(i).setVisibility(View.VISIBLE);
        }
        int hideCount = maxColumn - (hasMore ? 1 : 0);
        for (int i = urlCount; i < hideCount; i++) {
            getChildAt(i).setVisibility(View.GONE);
        }
        if (hasMore) {
            int l = 0, r = (int) (l + singleWidth);
            int t = (int) ((singleWidth + gap) * urlCount), b = (int) (t + singleHeight);
            getChildAt(hideCount).layout(l, t, r, b);
        }

    }

    /**
     * 显示图片
     */
    private void displayImage() {
        // Each URL is loaded from the network into the image view of the cell with the same index.
        int urlCount = mUrls.size();
        for (int i = 0; i < urlCount; i++) {
            AutoImgView iv = (AutoImgView) ((RelativeLayout)getChildAt(i)).getChildAt(0);
            iv.setImage(AutoImgView.ImageType.NET,mUrls.get(i));
            ViewGroup.LayoutParams lp = new RelativeLayout.LayoutParams(240,240);
            iv.setLayoutParams(lp);
        }
    }

    private BitmapDrawable createTextDrawable(String text) {
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setDither(true);
        Bitmap mask = Bitmap.createBitmap((int) singleWidth, (int) singleHeight, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(mask);
        p.setColor(Color.parseColor("#434C83"));
        float radius = getResources().getDimension(R.dimen.small_corner);
        c.drawRoundRect(new RectF(0, 0, singleWidth, singleHeight), radius, radius, p);
        p.setColor(Color.WHITE);
        p.setTextSize(DisplayUtil.sp2px(12));
        p.setTextAlign(Paint.Align.CENTER);
        // 文字水平、垂直居中
        Paint.FontMetrics fontMetrics = p.getFontMetrics();
        // The font's top metric is negative, so (height - bottom - top)/2 puts the baseline where
        // the glyphs sit vertically centred in the cell.
        c.drawText(text, singleWidth / 2, (singleHeight - fontMetrics.bottom - fontMetrics.top) / 2, p);
        c.save();
        BitmapDrawable bd = new BitmapDrawable(getResources(), mask);
        bd.setBounds(0, 0, bd.getMinimumWidth(), bd.getMinimumHeight());
        return bd;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure still runs first, and its result is then replaced by the cell width and
        // mHeight.
        if (singleWidth > 0 && mHeight > 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            setMeasuredDimension((int) singleWidth, mHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    // 图片点击响应接口
    public interface OnPictureClickListener {
        /**
         * @param v        图片
         * @param position 图片的索引位置
         */
        void onPictureClick(View v, int position);
    }

    public interface OnMoreClickListener {
        void onMoreClick(View v);
    }

}
