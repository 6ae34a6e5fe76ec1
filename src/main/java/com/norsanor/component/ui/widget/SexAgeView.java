/*
 * Displays a person's sex, as a coloured letter or an icon, next to their age, using views
 * inflated from a fixed layout. The display mode is consulted only inside setSex, so
 * setDisplayMode has to be called before setSex. Changing the mode later does not redraw anything
 * until setSex is called again. The age setters update only the age text and never touch
 * visibility.
 */
package com.norsanor.component.ui.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.m.matchu.R;

/**
 * 显示性别和年龄的组件
 */
public class SexAgeView extends LinearLayout {

    public static final int SEX_AGE_MODE_TEXT = 1;
    public static final int SEX_AGE_MODE_ICON = 2;
    public static final int SEX_AGE_MODE_ICON_TXT = 3;

    /**
     * 0 is treated as male and any other value as female.
     */
    private int sex = 1;
    private int age = 0;
    private TextView sexTv;
    private TextView ageTv;
    private Paint paint;
    private int displayMode = SEX_AGE_MODE_TEXT;
    private ImageView sexIcon;

    public SexAgeView(Context context) {
        super(context);
        init(context);
    }

    public SexAgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SexAgeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.widget_sex_age, this, true);
        sexTv = (TextView) findViewById(R.id.wsa_sex);
        ageTv = (TextView) findViewById(R.id.wsa_age);
        sexIcon = (ImageView)findViewById(R.id.wsa_sex_icon);
    }


    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
        // Text mode shows a coloured letter and hides the icon, and leaves the age text's
        // visibility as it was.
        if (displayMode==SEX_AGE_MODE_TEXT){
            sexTv.setVisibility(VISIBLE);
            sexIcon.setVisibility(GONE);
            if (sex == 0) {
                sexTv.setTextColor(getResources().getColor(R.color.sex_male_color));
                sexTv.setText("M");
            } else {
                sexTv.setTextColor(getResources().getColor(R.color.sex_female_color));
                sexTv.setText("G");
            }
        }else if (displayMode==SEX_AGE_MODE_ICON){
            // Icon-only mode also hides the age text.
            sexTv.setVisibility(GONE);
            ageTv.setVisibility(GONE);
            sexIcon.setVisibility(VISIBLE);
            if (sex == 0) {
                sexIcon.setImageResource(R.mipmap.sex_boy);
            } else {
                sexIcon.setImageResource(R.mipmap.sex_girl);
            }
        }else if (displayMode==SEX_AGE_MODE_ICON_TXT){
            // Icon-plus-text mode shows the icon and leaves the age text's visibility unchanged.
            sexTv.setVisibility(GONE);
            sexIcon.setVisibility(VISIBLE);
            if (sex == 0) {
                sexIcon.setImageResource(R.mipmap.sex_boy);
            } else {
                sexIcon.setImageResource(R.mipmap.sex_girl);
            }
        }
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        // -1 clears the shown text but keeps the previous age in the field, so getAge still
        // returns the earlier value.
        if(age==-1)
            ageTv.setText("");
        else {
            this.age = age;
            ageTv.setText("" + age);
        }
    }

    public void setAge(String age){
        // Non-numeric input, or null, throws NumberFormatException before either the field or the
        // text is changed.
        this.age = Integer.valueOf(age);
        ageTv.setText(age);
    }

    public int getDisplayMode() {
        return displayMode;
    }

    public void setDisplayMode(int displayMode) {
        // Only stores the mode. The views are updated the next time setSex runs.
        this.displayMode = displayMode;
    }
}
