/*
 * A settings row with a wrap-content text value. The value stays hidden until setRemindValue gives
 * it text, and setNullValue hides it again.
 */
package com.norsanor.business.userinfo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvira.m.matchu.R;

public class SettingsItemRemindView extends SettingsItemView<TextView> {
    private TextView valueView;
    public SettingsItemRemindView(Context context) {
        super(context);
    }

    public SettingsItemRemindView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected TextView getValueView(){
        valueView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.widget_setttings_item_remind_value,null);
        // Starts GONE, so an unset remind value takes no space in the row.
        valueView.setVisibility(View.GONE);
        return valueView;
    }

    @Override
    protected RelativeLayout.LayoutParams getValueLayoutParams() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        return layoutParams;
    }

    public void setRemindValue(String value){
        // Writes through valueView but shows through getValue. Both are the same view when
        // getValueView supplied it, but valueView is null if the value came from a layout
        // attribute.
        valueView.setText(value);
        getValue().setVisibility(View.VISIBLE);
    }

    public void setNullValue(){
        getValue().setVisibility(View.GONE);
    }
}
