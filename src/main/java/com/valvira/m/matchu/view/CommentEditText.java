/*
 * An emoji-capable comment field that supports replying to one target comment. setReply puts an
 * "@nickname " prefix at the front, drawn as an image chip, and records the target's id and
 * nickname. While a target is set, onSelectionChanged keeps the cursor after the prefix and ends
 * reply mode once the prefix is broken; otherwise selection changes go to the optional listener.
 * getMessage strips the prefix, and commentDeleteVerify removes it when the target comment is
 * deleted.
 */
package com.valvira.m.matchu.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.valvira.m.matchu.util.DisplayUtil;
import com.valvira.m.matchu.util.String2Stringspan;
import com.valvira.m.matchu.view.face.QQFaceEditText;

public class CommentEditText extends QQFaceEditText {
    /**
     * 回复的目标留言实体ID
     */
    private long topId = 0;
    /**
     * 回复的目标用户的昵称
     */
    private String topNickName;
    /**
     * Receives selection changes only outside reply mode; this interface is distinct from
     * View.OnFocusChangeListener.
     */
    private OnFocusChangeListener onFocusChangeListener;

    public void setOnFocusChangeListener(OnFocusChangeListener onFocusChangeListener) {
        this.onFocusChangeListener = onFocusChangeListener;
    }

    public interface OnFocusChangeListener {
        void onFocusChange(int selStart, int selEnd);
    }

    public CommentEditText(Context context) {
        super(context);
    }

    public CommentEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Reply mode needs both a non-zero id and a nickname. In reply mode the superclass sees the
     * change and the listener does not; outside it, only the listener is called.
     */
    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        if (topId != 0 && !TextUtils.isEmpty(topNickName)) {
            //只有在回复模式下, 才会执行
            super.onSelectionChanged(selStart, selEnd);
            String atString = "@".concat(topNickName).concat(" ");
            if (!getEditableText().toString().startsWith(atString)) {
                //被删除而破坏了结构
                getEditableText().delete(0, selStart);
                topId = 0;
                topNickName = null;
            } else {
                //强制设置光标位置
                int length = atString.length();
                // Example: with nickname Ann the prefix "@Ann " has 5 characters, so a cursor
                // placed at 2 moves to 5 while selEnd is kept.
                if (selStart < length) {
                    setSelection(length, selEnd);
                }
            }
        } else {
            if (onFocusChangeListener != null) {
                onFocusChangeListener.onFocusChange(selStart, selEnd);
            }
        }
    }
    /**
     * 获取回复的目标
     */
    public long getTopId() {
        return topId;
    }
    /**
     * 回复已有的目标
     *
     * @param nickName 目标昵称
     * @param id       目标ID
     */
    public void setReply(String nickName, long id) {
        // Replaces any intact old prefix with one for nickName and keeps the cursor at the same
        // place in the user's own text. Example: "@Bo hello" with the cursor at 6 becomes text
        // "hello" and index 2.
        int index = getSelectionStart();
        String text = getText().toString();
        boolean reSet = false;
        int beforeLen = 0;//之前的留言被舍弃了多少长度
        if (!TextUtils.isEmpty(topNickName)) {
            String aString = "@".concat(topNickName).concat(" ");
            reSet = text.startsWith(aString);
            if (reSet) {
                beforeLen = aString.length();
                text = text.substring(beforeLen);
                index -= beforeLen;
            }
        }
        String atString = "@".concat(nickName).concat(" ");
        SpannableStringBuilder editText = new SpannableStringBuilder();
        SpannableString oneSpannable = new SpannableString(atString);
        int start = atString.length();
        // Only "@nickname" without the trailing space becomes the chip; the space stays plain text
        // so the cursor can sit after it.
        Drawable textDrawable = createTextDrawable(atString.substring(0, start - 1));
        ImageSpan imageSpan = new ImageSpan(textDrawable, ImageSpan.ALIGN_BOTTOM);
        oneSpannable.setSpan(imageSpan, 0, start - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        editText.append(oneSpannable);
        // The remaining text goes through String2Stringspan so that emoji codes show as images
        // again after setText.
        editText.append(String2Stringspan.convert2imagespan(getContext(), text));
        setText(editText);
        // Adds the new prefix length, nickname plus "@" and space: continuing the example, 2 + 3 +
        // 2 = 7 for Ann, two characters past "@Ann ".
        int setIndex = index + nickName.length() + 2;
        setSelection(Math.max(setIndex, 0));
        topId = id;
        topNickName = nickName;
    }

    private BitmapDrawable createTextDrawable(String text) {
        float textSize = getTextSize();
        Paint textPaint = new Paint();
        textPaint.setColor(getTextColors().getDefaultColor());
        // getTextSize already returns pixels; it is applied as px here, so the drawn text
        // matches the field text.
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, textSize, getResources().getDisplayMetrics());
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
        // Text longer than 8 characters, the "@" included, is cut to 7 and given "...", so
        // "@Alexandria" becomes "@Alexan...".
        if (text.length() > 8) {
            text = text.substring(0, 7).concat("...");
        }
        // The bitmap is the rounded text width plus 6dp wide, and the rounded text size plus the
        // same 6dp tall.
        int ww = (int) (textPaint.measureText(text) + 0.5);
        int paddingSize = DisplayUtil.dip2px(6);
        ww += paddingSize;
        int wh = (int) (textSize + 0.5) + paddingSize;
        Bitmap bitmap = Bitmap.createBitmap(ww, wh, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.parseColor("#BDE8FC"));
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // x is half the width because the paint is centre-aligned; the baseline subtracts the
        // font's top and bottom metrics so the glyphs sit at mid-height.
        canvas.drawText(text, ww / 2.0f, (wh - fontMetrics.bottom - fontMetrics.top) / 2.0f, textPaint);
        canvas.save();
        BitmapDrawable drawable = new BitmapDrawable(bitmap);
        // ImageSpan sizes the chip from the drawable's bounds, which are set here to the bitmap's
        // intrinsic size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        return drawable;
    }
    /**
     * 回退一个表情字符
     */
    public void backspace() {
        int selection = getSelectionStart();
        Editable text = getEditableText();
        if (text != null && text.length() > 0) {
            // deleteLen comes from String2Stringspan for the text before the cursor, so one call
            // can remove a multi-character emoji code; the deleted range always ends at the
            // cursor.
            int deleteLen = String2Stringspan.getDeleteCharLen(selection, text);
            text.delete(selection - deleteLen, selection);
        }
    }
    /**
     * 当被回复的消息被删除时, 候选回复清空
     *
     * @param id 被删除消息的ID
     */
    public void commentDeleteVerify(long id) {
        // Only a matching id clears the reply. The prefix is stripped only if it is still intact,
        // and topNickName stays set.
        if (topId == id) {
            topId = 0;
            String text = getText().toString();
            if (!TextUtils.isEmpty(topNickName)) {
                String aString = "@".concat(topNickName).concat(" ");
                if (text.startsWith(aString)) {
                    setText(text.substring(aString.length()));
                }
            }
        }
    }
    /**
     * 获取输入的消息
     */
    public String getMessage() {
        // Returns the text without the reply prefix, so "@Ann hello" becomes "hello"; text whose
        // prefix was altered is returned unchanged.
        String atString;
        String goString = getText().toString();
        if (!TextUtils.isEmpty(topNickName)) {
            atString = "@".concat(topNickName).concat(" ");
            if (goString.startsWith(atString)) {
                goString = goString.substring(atString.length());
            }
        }
        return goString;
    }
}
