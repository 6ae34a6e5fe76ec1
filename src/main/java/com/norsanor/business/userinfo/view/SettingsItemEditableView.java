/*
 * A settings row whose value is an editable text field, placed right of the title and filling the
 * remaining width. The base constructor calls getValueView, which inflates the field and keeps it
 * in valueView for the text getters and setters.
 */
package com.norsanor.business.userinfo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvira.m.matchu.R;

public class SettingsItemEditableView extends SettingsItemView<TextView> {
    /**
     * Has no initializer, so the assignment made while the base constructor runs survives this
     * constructor. It stays null if the value came from a layout attribute or the one-argument
     * constructor was used.
     */
    private EditText valueView;

    public SettingsItemEditableView(Context context) {
        super(context);
    }

    public SettingsItemEditableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected TextView getValueView(){
        valueView = (EditText) LayoutInflater.from(getContext()).inflate(R.layout.widget_setttings_item_edittext_value,null);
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
    }

    public void setNullValue(){
        getValue().setText("");
    }

    /**
     * Returns the text trimmed of surrounding whitespace, so an entry of only spaces reads as an
     * empty string.
     */
    public String getStringValue(){
        return valueView.getText().toString().trim();
    }

    public EditText getEditText(){
        return valueView;
    }
}
