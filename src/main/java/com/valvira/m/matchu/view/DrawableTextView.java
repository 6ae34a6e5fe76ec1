/*
 * Draws one line of text with an optional drawable at its left edge, sized from its own attributes
 * rather than through TextView. init reads the text, size, color, drawable, drawable size and gap
 * from styled attributes and builds the Paint. onMeasure sets the width to the paddings plus
 * drawable, gap and text widths. Unless the parent gives an exact height, it sets the height from
 * the drawable or font height, then centres the drawable rect vertically. onDraw paints the
 * drawable in that rect and the text after it, and setText measures and lays out again for new
 * text.
 */
package com.valvira.m.matchu.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.util.DisplayUtil;

/**
 * 用于左右布局的 TextView 和 Drawable
 */
@Deprecated
public class DrawableTextView extends View {

    private String text;

    private Paint paint;

    /**
     * 文字的颜色
     */
    private int textColor;

    private float drawablePadding;

    private float textSize;

    private float textHeightOffset;

    private Drawable drawableLeft;

    private int drawableWidth;

    private int drawableHeight;

    private Rect rect;

    public DrawableTextView(Context context) {
        this(context, null);
    }

    public DrawableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    @TargetApi(17)
    private void init(Context context, AttributeSet attrs) {
        Resources res = getResources();
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DrawableTextView);

        text = typedArray.getString(R.styleable.DrawableTextView_text);
        textSize = typedArray.getDimension(R.styleable.DrawableTextView_textSize, 0);
        textColor = typedArray.getColor(R.styleable.DrawableTextView_textColor, res.getColor(R.color.text_item_gray));
        drawableLeft = typedArray.getDrawable(R.styleable.DrawableTextView_drawableLeft);
        drawableWidth = typedArray.getDimensionPixelSize(R.styleable.DrawableTextView_drawableWidth, 0);
        drawableHeight = typedArray.getDimensionPixelSize(R.styleable.DrawableTextView_drawableHeight, 0);
        // The gap defaults to 3 dp converted to pixels.
        drawablePadding = typedArray.getDimension(R.styleable.DrawableTextView_drawablePadding, DisplayUtil.dip2px(3));

        typedArray.recycle();

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.LEFT);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Half the full font height. The text baseline uses it; the minimum measured height takes
        // twice it, the full font height.
        textHeightOffset = (fm.bottom - fm.top) / 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int paddingLeft = getPaddingLeft();
        // The width spec from the parent is ignored, and the width is always set exactly. Example:
        // paddings 4 and 4, drawable 24, gap 6 and text 50.6 px wide give 89.1, cast to 89.
        float textLeft = paddingLeft + getPaddingRight() + drawableWidth + drawablePadding;

        int width = (int) (textLeft + (TextUtils.isEmpty(text) ? 0 : paint.measureText(text)) + 0.5);
        // Unless the parent gives an exact height, the height is the vertical paddings plus the
        // larger of the drawable height and the full font height, rounded.
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY
                        ? MeasureSpec.makeMeasureSpec(
                        (int) ((getPaddingTop() + getPaddingBottom() + Math.max(drawableHeight, textHeightOffset * 2)) + 0.5),
                        MeasureSpec.EXACTLY) : heightMeasureSpec);

        int height = getMeasuredHeight();
        // Centres the drawable vertically. Example: height 40 and drawable height 24 give top 8
        // and bottom 32.
        rect = new Rect(paddingLeft, (height - drawableHeight) / 2, drawableWidth + paddingLeft,
                (drawableHeight + height) / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Any kind of drawable is drawn into rect; without drawableLeft only the text is drawn.
        if (drawableLeft != null) {
            drawableLeft.setBounds(rect);
            drawableLeft.draw(canvas);
        }
        if (!TextUtils.isEmpty(text)) {
            // Text starts after the left padding, the drawable width and the gap. Example: height
            // 40 and textHeightOffset 10 put the baseline at 25.
            canvas.drawText(text, rect.width() + getPaddingLeft() + drawablePadding,
                    (getMeasuredHeight() + textHeightOffset) / 2, paint);
        }
    }

    /**
     * Looks up the string resource and applies it through setText(String).
     */
    public void setText(int resId) {
        setText(getResources().getString(resId));
    }

    public void setText(String text) {
        this.text = text;
        // Re-measures with unspecified specs so the new text width is applied, then asks the parent
        // for a new layout and a redraw, so the new text shows in its new bounds.
        measure(0, 0);
        requestLayout();
        invalidate();
    }
}
