/*
 * Draws a string vertically, one character per row from the top, with an optional icon centred
 * above it. Runs of exactly limitNum digits are placed side by side on one row. Parentheses, and
 * Latin letters when letterRotate is set, are drawn rotated 90 degrees. onMeasure must run before
 * onDraw: getMinH fills iHeight, the row height that showText steps by. The width and height
 * fields it stores decide the horizontal centre and the row where text is cut off with a half-size
 * "...".
 */
package com.norsanor.component.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.valvira.m.matchu.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义垂直的textView （如果有多个数字纵向排列则可以选择合并成一行的形式）
 */
public class NorsanorVerticalTextView extends View {
    private String text;
    private Paint paint;
    /**
     * Text size in raw pixels; 55 unless the attribute is set, and restored at each draw because
     * the "..." marker halves it.
     */
    private float tSize;
    /**
     * Row height, the bounds height of the first limitNum characters plus 5; it stays 0 until
     * getMinH runs.
     */
    private int iHeight;
    private Drawable mIcon;
    private int iconW;
    private int iconH;
    /**
     * 限制数字个数(默认2)
     */
    private int limitNum = 2;
    /**
     * Ascending indices, each one just past a run of exactly limitNum digits; showText consumes
     * them from the front while drawing.
     */
    private List<Integer> positions = null;
    private boolean hasDraw;
    /**
     * Size last passed to setMeasuredDimension; onDraw centres on width and truncates against
     * height.
     */
    int width = 0;
    int height = 0;
    /**
     * 英文单词是否需要旋转（默认不转）
     */
    private boolean letterRotate = false;


    public NorsanorVerticalTextView(Context context) {
        this(context, null);
    }

    public NorsanorVerticalTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NorsanorVerticalTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NorsanorVerticalTextView);
        int tColor = Color.BLACK;
        if (a.hasValue(R.styleable.NorsanorVerticalTextView_verticalTextColor)) {
            tColor = a.getColor(R.styleable.NorsanorVerticalTextView_verticalTextColor, Color.BLACK);
        }
        tSize = 55;
        if (a.hasValue(R.styleable.NorsanorVerticalTextView_verticalTextSize)) {
            tSize = a.getDimension(R.styleable.NorsanorVerticalTextView_verticalTextSize, 55);
        }
        limitNum = a.getInt(R.styleable.NorsanorVerticalTextView_verticalTextLimit, 2);
        text = a.getString(R.styleable.NorsanorVerticalTextView_verticalText);
        mIcon = a.getDrawable(R.styleable.NorsanorVerticalTextView_verticalTextIcon);
        letterRotate = a.getBoolean(R.styleable.NorsanorVerticalTextView_verticalTextLetterRotate, false);
        a.recycle();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(tColor);
        paint.setTextSize(tSize);
        paint.setSubpixelText(true);
        paint.setTextAlign(Paint.Align.CENTER);
        // With no icon, iconW and iconH stay 0, so the text starts at the top edge.
        if (mIcon != null) {
            iconW = mIcon.getIntrinsicWidth();
            iconH = mIcon.getIntrinsicHeight();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mIcon != null) {
            canvas.save();
            mIcon.setBounds((this.width - this.iconW) / 2, 0, (width+iconW)/2,iconH);
            mIcon.draw(canvas);
            canvas.restore();
        }
        // Moves the origin to the horizontal centre; with centre-aligned paint, x below is an
        // offset from the middle.
        canvas.translate(width / 2, 0);
        showText(canvas, text);
    }

    /**
     * 显示文本
     *
     * @param canvas
     * @param text
     */
    private void showText(Canvas canvas, String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        paint.setTextSize(tSize);
        // Digit runs are found before the full-width parentheses are swapped; the swap replaces
        // one character with one, so the indices still line up.
        this.positions = calculateTwoNuberPosition(text);
        text = doText(text);
        int len = text.length();
        Rect rect = new Rect();
        paint.getTextBounds(text, 0, Math.min(len, limitNum), rect);
        int h = iHeight;
        // Half the measured width of the first limitNum characters, plus 3; it scales the rotated
        // glyph shifts and the spacing inside a group.
        int w = rect.width() / 2 + 3;
        char c;
        int y = 0;
        int temp = 0;
        int j = 0;
        int dpW = w / limitNum;
        StringBuilder sb;
        boolean isAdd = false;
        for (int i = 1; i <= len; i++) {
            c = text.charAt(i - 1);
            sb = new StringBuilder();
            sb.append(c);
            int x = 0;
            // Fires on the first digit of a group. For "ab12c" with limitNum 2, positions is [4],
            // so it fires at i=3 and sets temp to 5.
            if (positions.contains(i + limitNum - 1)) {
                temp = i + limitNum;
                positions.remove(0);
                j++;
                isAdd = true;
            }
            // Characters with i in [temp - limitNum, temp) share one row, and y grows only once
            // for the whole group (isAdd).
            if (i >= temp - limitNum && i < temp) {
                //需要重新计算x轴坐标
                if (isAdd) {
                    isAdd = false;
                    y += h;
                }
                int p = limitNum - (temp - i);//当前字符在合并数字组内的位置
                // Even group sizes split around the centre line. For limitNum 2, p=0 gives x =
                // -(dpW/2) - 2 and p=1 gives x = dpW/2 + 2, one digit on each side.
                if (limitNum % 2 == 0) {//根据偶数还是奇数确定间距
                    if (p - limitNum / 2 >= 0) x = (p - limitNum / 2 + 1) * (dpW / 2) + 2;
                    else x = (p - limitNum / 2) * (dpW / 2) - 2;
                } else {
                    // Odd sizes centre the middle digit at x=2, and the others step by dpW.
                    x = (p - (limitNum - 1) / 2) * dpW + 2;
                }
            } else {
                y += h;//非合并的字符向下移动一行
            }
            // Once the next row would pass the measured height, one rotated half-size "..." is
            // drawn and the rest of the text is skipped.
            if (y > height - h) {
                sb = new StringBuilder("...");
                paint.setTextSize(tSize / 2);
                canvas.save();
                canvas.translate(0, iconH + y - w / 3);
                canvas.rotate(90);
                canvas.drawText(sb.toString(), 0, 0, paint);
                canvas.restore();
                break;
            }

            if (c == '(' || c == ')') {//将英文（） 通过旋转变向显示
                canvas.save();
                canvas.translate(-w / 3, iconH + y - w / 3);
                canvas.rotate(90);
                canvas.drawText(sb.toString(), 0, 0, paint);
                canvas.restore();
            } else {
                //是否英文字体需要旋转
                if (letterRotate&&isChar(c)){
                    canvas.save();
                    canvas.translate(-w /2, iconH + y - w / 3);
                    canvas.rotate(90);
                    canvas.drawText(sb.toString(), 0, 0, paint);
                    canvas.restore();
                }else {
                    // The baseline sits below the icon; y has already moved down one row, so the
                    // first row's baseline is iconH + h.
                    canvas.drawText(sb.toString(), x, iconH + y, paint);
                }
            }
        }
    }

    //将全角括号替换为半角括号
    private String doText(String text) {
        text = text.replace("（", "(").replace("）", ")");
        return text;
    }

    private boolean isNumber(char s) {
        return s >= '0' && s <= '9';
    }

    /**
     * 判断是否是英文字符（大小写）
     *
     * @param s
     * @return
     */
    private boolean isChar(char s) {
        return s >= 'A' && s <= 'Z' || s >= 'a' && s <= 'z';
    }

    private boolean isChinese(char c) {
        Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
        // A character counts by its Unicode block, so CJK punctuation and full-width forms also
        // count, not just ideographs.
        return ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || ub == Character.UnicodeBlock.GENERAL_PUNCTUATION
                || ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS;
    }

    private List<Integer> calculateTwoNuberPosition(String text) {
        int m = 0;
        int len = text.length();
        char c;
        List<Integer> positions = new ArrayList<>();
        for (int i = 0; i < len; i++) {
            c = text.charAt(i);
            if (isNumber(c)) {
                m++;
            } else {
                // A non-digit ends the run; its index is recorded only if the run was exactly
                // limitNum long, so longer or shorter runs stay one per row.
                if (m == limitNum) {
                    positions.add(i);
                }
                m = 0;
            }
        }
        return positions;
    }

    /**
     * 北 与 9 的像素宽度差的一半
     *
     * @return
     */
    private int getText2Num() {
        float t = paint.measureText("北");
        float n = paint.measureText("9");
        // The cast binds before the division, so the difference is truncated first: 9.8 becomes 9,
        // and 9 / 2 gives 4.
        return (int) (t - n) / 2;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        switch (heightMode) {
            case MeasureSpec.AT_MOST:
            case MeasureSpec.UNSPECIFIED:
                // Wrap-content height is the row total from getMinH, plus vertical padding and the
                // icon height.
                height = (int) (getMinH() + getPaddingBottom() + getPaddingTop() + iconH);
                break;
            case MeasureSpec.EXACTLY:
                // The return value is dropped; the call is made for its side effect of setting
                // iHeight and positions for onDraw.
                getMinH();
                height = heightSize;
                break;
        }
        switch (widthMode) {
            case MeasureSpec.AT_MOST:
            case MeasureSpec.UNSPECIFIED:
                // Wrap-content width is limitNum nines plus horizontal padding, wide enough for
                // one side-by-side digit group.
                width = (int) getMinW() + getPaddingLeft() + getPaddingRight();
                break;
            case MeasureSpec.EXACTLY:
                width = widthSize;
                break;
        }
        setMeasuredDimension(width, height);
    }

    /**
     * 获取当前控件的最小宽度
     *
     * @return
     */
    private float getMinW() {
        paint.setTextSize(tSize);
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < limitNum; i++) {
            sb.append("9");
        }
        return paint.measureText(sb.toString());
    }

    /**
     * 获取当前控件的最小高度
     */
    private float getMinH() {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        paint.setTextSize(tSize);
        Rect rect = new Rect();
        int len = text.length();
        paint.getTextBounds(text, 0, Math.min(len, limitNum), rect);
        iHeight = rect.height() + 5;
        positions = calculateTwoNuberPosition(text);
        // Each recorded group subtracts one row from the character count. For "ab12c", 5
        // characters give 4 rows.
        return iHeight * (len - positions.size());
    }


    public void setText(String text) {
        // Equal text does nothing. Otherwise a re-layout is requested, because the measured height
        // depends on the text's length and digit groups.
        if (!TextUtils.equals(this.text, text)) {
            this.text = text;
            requestLayout();
            invalidate();
        }
    }
}
