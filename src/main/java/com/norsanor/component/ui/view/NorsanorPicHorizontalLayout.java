/*
 * Shows up to maxNum network images in a row, or in a column with vertical orientation, with an
 * optional "more" control placed after them. Image views are created on demand, chained to one
 * another by RelativeLayout rules, and reused between setImgs calls, which add or remove only the
 * difference before binding each url by index. The more control is either a text button or an icon
 * followed by text; it is added once and kept as the last child. On the first measure pass a
 * single square slot size is computed from the available width or height. That size sets the row
 * height or the column width, and the width of a fixed-width more button.
 */
package com.norsanor.component.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.util.DisplayUtil;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;

import java.util.List;

public class NorsanorPicHorizontalLayout extends RelativeLayout {

    private OnMoreClickListener onMoreClickListener;
    private OnPictureClickListener onPictureClickListener;

    /**
     * Values of the moreLocation attribute: LEFT and RIGHT apply to horizontal layouts, TOP and
     * BOTTOM to vertical ones.
     */
    private static final int GRAVITY_LEFT = 1;
    private static final int GRAVITY_RIGHT = 2;
    private static final int GRAVITY_TOP = 3;
    private static final int GRAVITY_BOTTOM = 4;

    private static final int HORIZONTAL = 0;
    private static final int VERTICAL = 1;

    private int gap;
    private TextView moreBtn;//更多按钮
    private LinearLayout moreLl;//更多的表情符号和数字
    private ImageView moreIv;
    private String moreText;
    private Drawable moreDrawable;
    private boolean hasMore;
    private int maxNum;
    /**
     * 0 or 2 means no rounding, 1 means a circle and 3 means rounded corners of borderRadius.
     */
    private int shape = 0;
    private List<String> mUrls;
    private int moreGraviy = GRAVITY_LEFT;
    /**
     * Side length of one image slot, computed in setLayoutWidth or setLayoutHeight; it stays 0
     * until then.
     */
    private int singleWidth;
    private Drawable defaultImg;
    private float borderRadius;
    private boolean isFixTextWidth = false;
    /**
     * Guards showMoreBtn so the more control is attached only once, and tells setImgs to leave the
     * last child in place.
     */
    private boolean addMoreBtn = false;//是否已经添加了moreBtn
    /**
     * These cache the first nonzero measured size, so the slot size is computed only once.
     */
    private int mWidth;
    private int mHeight;
    private int mOrientation;
    private boolean imageMore = false;//是否使用表情更多按钮

    public NorsanorPicHorizontalLayout(Context context) {
        this(context, null);
    }

    public NorsanorPicHorizontalLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NorsanorPicHorizontalLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttrs(attrs);
        init();
    }

    private void initAttrs(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.NorsanorPicHorizontalLayout);
        // The defaults are four images and a 5 dp gap.
        maxNum = a.getInt(R.styleable.NorsanorPicHorizontalLayout_maxNum, 4);
        gap = a.getDimensionPixelOffset(R.styleable.NorsanorPicHorizontalLayout_gap, DisplayUtil.dip2px(5f));
        shape = a.getInt(R.styleable.NorsanorPicHorizontalLayout_shape, 0);
        hasMore = a.getBoolean(R.styleable.NorsanorPicHorizontalLayout_hasMore, false);
        mOrientation = a.getInt(R.styleable.NorsanorPicHorizontalLayout_orientation, HORIZONTAL);
        // moreText may be a literal string or a reference to a string resource; a reference that
        // resolves to id 0 leaves moreText null. A missing attribute falls back to
        // R.string.default_more.
        if (a.hasValue(R.styleable.NorsanorPicHorizontalLayout_moreText)) {
            TypedValue value = a.peekValue(R.styleable.NorsanorPicHorizontalLayout_moreText);
            if (value.type == TypedValue.TYPE_STRING) {
                moreText = a.getString(R.styleable.NorsanorPicHorizontalLayout_moreText);
            } else {
                int id = a.getResourceId(R.styleable.NorsanorPicHorizontalLayout_moreText, 0);
                if (id > 0) {
                    moreText = getResources().getString(id);
                }
            }
        } else {
            moreText = getResources().getString(R.string.default_more);
        }
        int id = a.getResourceId(R.styleable.NorsanorPicHorizontalLayout_moreDrawable, 0);
        if (id > 0) {
            moreDrawable = getResources().getDrawable(id);
        }
        moreGraviy = a.getInt(R.styleable.NorsanorPicHorizontalLayout_moreLocation, GRAVITY_LEFT);
        isFixTextWidth = a.getBoolean(R.styleable.NorsanorPicHorizontalLayout_isFixTextWidth, false);
        borderRadius = a.getDimension(R.styleable.NorsanorPicHorizontalLayout_borderRadius, getResources().getDimension(R.dimen.small_corner));
        defaultImg = getResources().getDrawable(R.mipmap.default_icon);
        imageMore = a.getBoolean(R.styleable.NorsanorPicHorizontalLayout_imgMore, false);
        a.recycle();
    }

    private void init() {
        setGravity(Gravity.CENTER_VERTICAL);
        // The more control's views are built here but attached later by showMoreBtn. Text mode
        // uses a padded text button; image mode uses a 70 by 70 px icon followed by a text view.
        if (hasMore) {
            if (!imageMore) {
                moreBtn = new TextView(getContext());
                moreBtn.setText(moreText);
                moreBtn.setPadding(gap, gap, gap, gap);
                moreBtn.setGravity(Gravity.CENTER);
                moreBtn.setClickable(true);
                if (moreDrawable != null) {
                    moreBtn.setBackgroundDrawable(moreDrawable);
                }
                moreBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimensionPixelOffset(R.dimen.global_text_small));
            } else {
                moreLl = new LinearLayout(getContext());
                moreLl.setOrientation(LinearLayout.HORIZONTAL);

                LinearLayout.LayoutParams imgLl = new LinearLayout.LayoutParams(70, 70);
                moreIv = new ImageView(getContext());
                moreIv.setImageResource(R.mipmap.comm_praise);
                moreLl.addView(moreIv, imgLl);

                LinearLayout.LayoutParams txtLl = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                moreBtn = new TextView(getContext());
                moreBtn.setGravity(Gravity.CENTER);
                moreBtn.setVisibility(VISIBLE);
                moreBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimensionPixelOffset(R.dimen.global_text_small));
                moreLl.addView(moreBtn, txtLl);
                moreLl.setPadding(gap, 0, gap, 0);
                moreLl.setGravity(Gravity.CENTER);
            }
        }
    }

    public void setImgs(List<String> urls) {
        this.setVisibility(VISIBLE);
        // With no urls, every image view is removed and only the more button, which is the last
        // child when present, is kept.
        if (urls == null || urls.size() == 0) {//如果没有图片,只保留更多按钮
            // Both branches remove the same views. Only image mode then attaches the more control
            // if it is not already attached, so it shows even with no images.
            if (!imageMore) {
                int childCount = getChildCount();
                if (childCount > 0) removeViews(0, addMoreBtn ? childCount - 1 : childCount);
            } else {
                int childCount = getChildCount();
                if (childCount > 0) removeViews(0, addMoreBtn ? childCount - 1 : childCount);
                showMoreBtn();//只显示更多的按钮
            }
            this.mUrls = null;
        } else {
            // Only the first maxNum urls are shown.
            if (urls != null && urls.size() > maxNum) {//数据最多只取前maxNum张
                urls = urls.subList(0, maxNum);
            }
            int count = getChildCount();
            // mUrls is null on first use and after an empty list, so new image views are inserted
            // from index 0, ahead of any more control.
            if (mUrls == null) {
                addViews(0, urls.size(), true);
            } else {
                // Only the more control remains, so every image view is created fresh.
                if (count == 1 && addMoreBtn) {
                    addViews(0, urls.size(), false);
                } else {
                    // Existing image views occupy indices 0 to the old count minus 1, so trimming
                    // removes from the end of the images and growing appends after them. For
                    // example, 3 old urls and 1 new removes children 1 and 2; 1 old and 3 new adds
                    // views at 1 and 2.
                    int oldViewCount = mUrls.size();
                    int newViewCount = urls.size();
                    if (oldViewCount > newViewCount) {
                        removeViews(newViewCount, oldViewCount - newViewCount);
                    } else if (oldViewCount < newViewCount) {
                        addViews(oldViewCount, newViewCount - oldViewCount, false);
                    }
                }
            }
            this.mUrls = urls;
            displayImgs();
        }
    }

    private void displayImgs() {
        // Child i is taken as the image view for url i; this holds because images are always
        // inserted before the more control.
        for (int i = 0; i < mUrls.size(); i++) {
            AutoImgView iv = (AutoImgView) getChildAt(i);
            iv.setImage(AutoImgView.ImageType.NET, mUrls.get(i));
            iv.setVisibility(VISIBLE);
        }
        this.setVisibility(VISIBLE);
    }

    private void addViews(int start, int count, boolean isFirst) {
        RelativeLayout.LayoutParams params = null;
        for (int i = start; i < start + count; i++) {
            AutoImgView iv = new AutoImgView(getContext());
            initImgShape(iv);
            final int position = i;
            iv.setOnClickListener(new OnPicClick(position));
            // The ids are offset so each view can reference its predecessor's id in a RIGHT_OF or
            // BELOW rule. The first view has no rule and sits at the parent's start.
            iv.setId(i + 291);
            if (mOrientation == HORIZONTAL) {
                params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                if (i > 0) {
                    params.addRule(RIGHT_OF, i + 291 - 1);
                }
                params.rightMargin = gap;
            } else if (mOrientation == VERTICAL) {
                params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                if (i > 0) {
                    params.addRule(BELOW, i + 291 - 1);
                }
                params.bottomMargin = gap;
            }
            // Inserting at index position keeps the images before the more control.
            addView(iv, position, params);
        }
        // Attaches the more control when hasMore is set and it is not attached yet.
        showMoreBtn();
    }

    public void showMoreBtn() {
        if (hasMore && !addMoreBtn) {
            // In a horizontal layout the control is centred vertically and pinned left or right;
            // in a vertical layout it is centred horizontally and pinned top or bottom. A location
            // that does not match the orientation leaves it unpinned on that axis.
            RelativeLayout.LayoutParams moreParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            if (mOrientation == HORIZONTAL) {
                moreParams.addRule(RelativeLayout.CENTER_VERTICAL);
                if (moreGraviy == GRAVITY_RIGHT) {
                    moreParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                } else if (moreGraviy == GRAVITY_LEFT) {
                    moreParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                }
            } else if (mOrientation == VERTICAL) {
                moreParams.addRule(CENTER_HORIZONTAL);
                if (moreGraviy == GRAVITY_TOP) {
                    moreParams.addRule(ALIGN_PARENT_TOP);
                } else if (moreGraviy == GRAVITY_BOTTOM) {
                    moreParams.addRule(ALIGN_PARENT_BOTTOM);
                }
            }
            if (!imageMore) {
                moreBtn.setOnClickListener(new OnMoreClick());
                addView(moreBtn, moreParams);
            } else {
                moreLl.setOnClickListener(new OnMoreClick());
                addView(moreLl, moreParams);
            }
            addMoreBtn = true;
        }
    }

    private void initImgShape(AutoImgView iv) {
        RoundingParams params = new RoundingParams();
        switch (shape) {
            case 0:
            case 2:
                break;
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
        // Images show default_icon center-cropped as a placeholder, and an aspect ratio of 1 keeps
        // each view square.
        GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(this.getResources())
                .setPlaceholderImage(defaultImg, ScalingUtils.ScaleType.CENTER_CROP)
                .setRoundingParams(params)
                .build();
        iv.setHierarchy(hierarchy);
        iv.setAspectRatio(1f);
    }

    /**
     * @param layoutWidth 布局Layout参数中的matchParent的width
     */
    public void setLayoutWidth(int layoutWidth) {
        if (layoutWidth != 0) {
            // In the horizontal case hasMore reserves two extra slots for the more control. For
            // example, width 1080, gap 15, maxNum 4, no padding and a more control give (1080 -
            // 60) / 6 = 170, so the row is 170 high and a fixed-width more button is 340 wide.
            singleWidth = (layoutWidth - gap * maxNum - getPaddingLeft() - getPaddingRight()) / (maxNum + (hasMore ? 2 : 0));
            if (isFixTextWidth && !imageMore) {
                // Before the button is attached it has no layout params; setTextFixWidth sets its
                // width later instead.
                if (moreBtn.getLayoutParams() != null) {
                    moreBtn.getLayoutParams().width = singleWidth * 2;
                }
            }
            ViewGroup.LayoutParams params = getLayoutParams();
            params.height = singleWidth;// 高度设为单张图片的宽度
            setLayoutParams(params);
        }
    }

    public void setLayoutHeight(int layoutHeight) {
        if (layoutHeight != 0) {
            // The vertical case reserves only one extra slot. For example, height 900, gap 15,
            // maxNum 4 and a more control give (900 - 60) / 5 = 168.
            singleWidth = (layoutHeight - gap * maxNum - getPaddingTop() - getPaddingBottom()) / (maxNum + (hasMore ? 1 : 0));
            if (isFixTextWidth) {
                if (moreBtn.getLayoutParams() != null) {
                    moreBtn.getLayoutParams().width = singleWidth * 2;
                }
            }
        }
    }

    public void setOnPictureClickListener(OnPictureClickListener onPictureClickListener) {
        this.onPictureClickListener = onPictureClickListener;
    }

    public void setOnMoreClickListener(OnMoreClickListener onMoreClickListener) {
        this.onMoreClickListener = onMoreClickListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Horizontal layouts compute the slot once the first nonzero width arrives. Vertical
        // layouts also force the measured width to one slot on every pass.
        if (mWidth == 0 && mOrientation == HORIZONTAL) {
            mWidth = MeasureSpec.getSize(widthMeasureSpec);
            setLayoutWidth(mWidth);
        } else if (mOrientation == VERTICAL) {
            if (mHeight == 0) {
                mHeight = MeasureSpec.getSize(heightMeasureSpec);
                setLayoutHeight(mHeight);
            }
            setMeasuredDimension(singleWidth, mHeight);
        }
    }

    public void fixTextWidth() {

    }

    public void setText(String text) {
        if (moreBtn != null) {
            moreBtn.setText(text);
            // The String variant reapplies the fixed width; the resource variant below does not.
            setTextFixWidth();
        }
    }

    public void setText(int resId) {
        if (moreBtn != null) {
            moreBtn.setText(resId);
        }
    }

    public void updateImgs(List<String> urls, int total) {
        setImgs(urls);
        if (moreBtn == null) return;
        // A positive total is shown as the count; zero or less clears the text.
        if (total > 0) {
            moreBtn.setText(total + "");
        } else {
            moreBtn.setText("");
        }
        setTextFixWidth();
    }

    public void setTextFixWidth() {
        // This applies only to text-mode buttons, and only once singleWidth is known. The two-slot
        // width matches the space reserved by setLayoutWidth.
        if (!imageMore && singleWidth > 0) moreBtn.setWidth(singleWidth * 2);
    }

    public void setMoreDrawableRes(int resId) {
        if (moreIv != null) {
            moreIv.setImageResource(resId);
        }
    }

    public interface OnMoreClickListener {
        void onMoreClick(View view);
    }

    public interface OnPictureClickListener {
        void onPictureClick(View view, int position);
    }

    /**
     * Captures the index when the view is created; because image views are reused by index, it
     * remains the position of the url that view shows.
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

    private final class OnMoreClick implements OnClickListener {

        @Override
        public void onClick(View v) {
            if (onMoreClickListener != null) {
                onMoreClickListener.onMoreClick(v);
            }
        }
    }

    /**
     * Null unless both hasMore and imgMore are set.
     */
    public ImageView getMoreIv() {
        return moreIv;
    }

}
