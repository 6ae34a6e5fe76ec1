/*
 * A settings row whose text value fills the width right of the title. The value stays hidden until
 * setStringValue is called, and setNullValue hides it again.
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

public class SettingsItemStringView extends SettingsItemView<TextView> {
    private TextView valueView;
    public SettingsItemStringView(Context context) {
        super(context);
    }

    public SettingsItemStringView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected TextView getValueView(){
        valueView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.widget_setttings_item_string_value,null);
        // Starts GONE, so a row with no value shows only its title and arrow.
        valueView.setVisibility(View.GONE);
        return valueView;
    }

    @Override
    protected RelativeLayout.LayoutParams getValueLayoutParams() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.addRule(RelativeLayout.RIGHT_OF,R.id.settings_item_view_title);
        return layoutParams;
    }

    public void setStringValue(String value){
        valueView.setText(value);
        getValue().setVisibility(View.VISIBLE);
    }

    public void setNullValue(){
        getValue().setVisibility(View.GONE);
    }

    public String getStringValue(){
       // Returns null when getValueView created no value view, as with the one-argument
       // constructor or a value layout attribute; otherwise it returns the text trimmed of
       // surrounding whitespace.
       return valueView==null?null:valueView.getText().toString().trim();
    };
}
