/*
 * Text label on a white-text, padded strip whose background colour marks an action's phase (blue,
 * orange or black), set through setStatus.
 */
package com.norsanor.component.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.util.Constants;
import com.valvira.m.matchu.util.DisplayUtil;

public class ActionStatusTextView extends TextView {

    private int status=1;

    public ActionStatusTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int pad_10 = getResources().getDimensionPixelOffset(R.dimen.default_magin);
        // Vertical padding is 0 dp, so only the horizontal default margin pads the label.
        int pad_2 = DisplayUtil.dip2px(0);
        setPadding(pad_10,pad_2,pad_10,pad_2);
        setTextColor(getResources().getColor(R.color.white));
        setBackgroundColor(getResources().getColor(R.color.text_blue));
    }

    public ActionStatusTextView(Context context) {
        this(context, null);
    }

    public ActionStatusTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * A status that matches none of the three constants leaves both the colour and the text
     * unchanged. msg may be null and is passed straight to setText.
     */
    public void setStatus(int status, @Nullable String msg) {
        switch (status) {
            case Constants.ActionStatus.BEFORE:
                setBackgroundColor(getResources().getColor(R.color.text_blue));
                setText(msg);
                break;
            case Constants.ActionStatus.UNDERWAY:
                setBackgroundColor(getResources().getColor(R.color.circle_orange));
                setText(msg);
                break;
            case Constants.ActionStatus.FINISH:
                setBackgroundColor(getResources().getColor(R.color.global_text_black_color));
                setText(msg);
                break;
        }
    }
}
