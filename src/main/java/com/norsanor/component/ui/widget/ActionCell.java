/*
 * Builds a clickable, vertically centred cell that stacks an icon, a title and then either a grey
 * text line or a switch. The constructors read the XML attributes through initAttrs before init
 * creates the child views, because init reads the chosen content type, title and icon while
 * building them. Once built, the public setters reach only the child that the chosen content type
 * created, and calls aimed at the other kind do nothing.
 */
package com.norsanor.component.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.m.matchu.R;

/**
 * 基础资料界面子控件封装
 */

public class ActionCell extends LinearLayout {

    public static final int TYPE_TEXT = 0;
    public static final int TYPE_SWITCH = 1;

    /**
     * Set once from XML before the children are built. A value other than TYPE_TEXT or TYPE_SWITCH
     * matches no case in createContent, so no content view is added.
     */
    private int contentType = TYPE_TEXT;
    private TextView contentTv;
    /**
     * Stays empty when the title attribute is absent, so the title view is added but shows no
     * text.
     */
    private String title = "";
    private String content;
    private Drawable icon;
    private ImageView iconImg;
    private TextView titleTv;
    private TextView extraTv;
    private SwitchCompat switchCompat;
    private int defaultPadding = 0;
    private int titleTextSize = 0;
    private int contentTextSize = 0;

    /**
     * initAttrs must run before init, because createContent, addTitleTv and addIcon read
     * contentType, title and icon.
     */
    public ActionCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context,attrs);
        init();
    }

    public ActionCell(Context context) {
        this(context,null);
    }

    public ActionCell(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    private void init() {
        defaultPadding = getResources().getDimensionPixelOffset(R.dimen.default_magin);
        titleTextSize = getResources().getDimensionPixelOffset(R.dimen.global_text_normal);
        contentTextSize = getResources().getDimensionPixelOffset(R.dimen.global_text_small);
        // Always replaced with the default resource string before createContent runs, so a new
        // text cell starts with that string.
        content=getResources().getString(R.string.default_un_input);
        setClickable(true);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundResource(R.drawable.selector_action_cell_rect_white_bg);
        // The order of the addView calls sets the vertical stacking: icon on top, then the title,
        // then the content.
        addIcon();
        addTitleTv();
        createContent();
    }

    private void createContent() {
        LayoutParams
                params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity=Gravity.CENTER;
        // Only one content view is created. A switch cell leaves contentTv null, so setContentText
        // does nothing, and a text cell leaves switchCompat null, so isCheck returns false.
        switch (contentType) {
            case TYPE_TEXT:
                contentTv = new TextView(getContext());
                contentTv.setText(content);
                // The size is already a pixel offset read from a dimen resource, so
                // COMPLEX_UNIT_PX keeps it from being scaled a second time.
                contentTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTextSize);
                contentTv.setTextColor(getResources().getColor(R.color.global_text_gray_color));
                contentTv.setMaxLines(2);
                contentTv.setGravity(Gravity.CENTER);
                addView(contentTv,params);
                break;
            case TYPE_SWITCH:
                switchCompat = new SwitchCompat(getContext());
                addView(switchCompat,params);
                break;
        }
    }

    private void addTitleTv() {
        titleTv = new TextView(getContext());
        titleTv.setText(title);
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        titleTv.setTextColor(getResources().getColor(R.color.global_text_black_color));
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        addView(titleTv, params);
    }

    private void addIcon() {
        iconImg = new ImageView(getContext());
        // The ImageView is added even without a drawable, so the child order stays the same in
        // every cell.
        if (null != icon) {
            iconImg.setImageDrawable(icon);
        }
        addView(iconImg);
    }

    /**
     * 获取并初始化属性值
     * (styleable indices: 0 = icon, 1 = title, 2 = content type)
     */
    private void initAttrs(Context context, AttributeSet attrs) {
        if (null != attrs) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.NorsanorActionCell);
            if (ta.hasValue(R.styleable.NorsanorActionCell_actionCellContentType)) {
                // Falls back to 0, which is TYPE_TEXT.
                contentType = ta.getInt(R.styleable.NorsanorActionCell_actionCellContentType, 0);
            }
            if (ta.hasValue(R.styleable.NorsanorActionCell_actionCellTitle)) {
                TypedValue tv = ta.peekValue(R.styleable.NorsanorActionCell_actionCellTitle);
                // peekValue tells a literal string apart from a string-resource reference. The
                // reference is resolved by hand, and a resource id of 0 leaves the title empty.
                if (tv.type == TypedValue.TYPE_STRING)
                    title = ta.getString(R.styleable.NorsanorActionCell_actionCellTitle);
                else if (tv.type == TypedValue.TYPE_REFERENCE) {
                    int resId = ta.getResourceId(R.styleable.NorsanorActionCell_actionCellTitle, 0);
                    if (resId > 0)
                        title = context.getResources().getString(resId);
                }
            }
            if (ta.hasValue(R.styleable.NorsanorActionCell_actionCellIcon)) {
                int resId = ta.getResourceId(R.styleable.NorsanorActionCell_actionCellIcon, 0);
                if (resId > 0)
                    icon = context.getResources().getDrawable(resId);
            }
            // The TypedArray is recycled only after all three attributes have been read from it.
            ta.recycle();
        }
    }

    public void setContentText(CharSequence text) {
        if (null != contentTv)
            contentTv.setText(text);
    }

    public void setContentText(int strRId) {
        if (null != contentTv)
            contentTv.setText(getResources().getString(strRId));
    }

    public String getTitle() {
        return title;
    }

    public boolean isCheck() {
        return switchCompat != null ? switchCompat.isChecked() : false;
    }

    public void setCheck(boolean check) {
        if (null != switchCompat) {
            switchCompat.setChecked(check);
        }
    }

    /**
     * The size is taken in pixels, matching the unit used when the cell was built.
     */
    public void setContentTextSize(float size) {
        if(contentTv!=null)
            contentTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,size);
        if(extraTv!=null)
            extraTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,size);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


}
