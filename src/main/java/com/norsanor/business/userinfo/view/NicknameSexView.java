/*
 * A single-line text view that shows a nickname through a gender-specific HTML string resource,
 * shortening overflow in the middle so both ends stay visible.
 */
package com.norsanor.business.userinfo.view;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.valvira.m.matchu.R;

public class NicknameSexView extends TextView {

    public NicknameSexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MIDDLE);
    }

    public NicknameSexView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MIDDLE);
    }

    public void setNicknameAndSex(String nickname,int gender){
        // Gender 0 picks the male string, and every other value picks the female string. The
        // nickname is inserted as a format argument, and the result is parsed as HTML.
        if(gender==0)
            setText(Html.fromHtml(getResources().getString(R.string.user_nickname_male,nickname)));
        else
            setText(Html.fromHtml(getResources().getString(R.string.user_nickname_female,nickname)));
    }
}
