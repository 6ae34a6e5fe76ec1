/*
 * A settings row whose value is a small dot that starts hidden and is shown or hidden by showRed
 * and hideRed.
 */
package com.norsanor.business.userinfo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.util.DisplayUtil;

public class SettingsItemRedDotView extends SettingsItemView {

    private View valueView;

    public SettingsItemRedDotView(Context context) {
        super(context);
    }

    public SettingsItemRedDotView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View getValueView(){
        valueView = LayoutInflater.from(getContext()).inflate(R.layout.widget_setttings_item_remind_dot,null);
        // Starts hidden, so the dot appears only after showRed is called.
        valueView.setVisibility(View.GONE);
        return valueView;
    }

    @Override
    protected RelativeLayout.LayoutParams getValueLayoutParams() {
        // A fixed 8 dp square converted to pixels by DisplayUtil; the base class also places it
        // left of the arrow.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DisplayUtil.dip2px(8), DisplayUtil.dip2px(8));
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        return layoutParams;
    }

    public void showRed(){
        // Goes through getValue rather than valueView, so it also works when the value came from a
        // layout attribute and getValueView never ran.
        getValue().setVisibility(View.VISIBLE);
    }

    public void hideRed(){
        getValue().setVisibility(View.GONE);
    }
}
