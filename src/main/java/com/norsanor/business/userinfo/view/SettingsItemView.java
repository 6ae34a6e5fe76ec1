/*
 * Base for settings rows: the attribute constructor inflates a row with a title, icon and arrow,
 * reads the styled attributes, and places a value view left of the arrow. Subclasses supply the
 * value view and its layout params through two hooks, but a value layout resource attribute takes
 * precedence over the view hook. flag and type are free tags that callers set and read.
 */
package com.norsanor.business.userinfo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvira.m.matchu.R;

public class SettingsItemView<T extends View> extends RelativeLayout {

    private TextView mTitle;
    private ImageView mIcon;
    private T mValue;
    private Object mType;
    private RelativeLayout settings_item_wrp;
    private ImageView arrow;
    private boolean flag;

    /**
     * Inflates nothing, so the title, icon, arrow and value fields all stay null; only the
     * attribute constructor builds the row.
     */
    public SettingsItemView(Context context) {
        super(context);
    }

    public SettingsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_settings_item, this, true);
        mTitle = (TextView) findViewById(R.id.settings_item_view_title);
        mIcon = (ImageView) findViewById(R.id.settings_item_view_icon);
        arrow = (ImageView) findViewById(R.id.settings_item_view_arrow);
        settings_item_wrp = (RelativeLayout) findViewById(R.id.settings_item_wrp);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SettingsItemView);
	    try {
		    LayoutInflater mLayoutInflater = LayoutInflater.from(getContext());
		    // Attributes are read by index: 0 is the title, 1 the value layout, 2 the icon, and 3
		    // the editable flag, which defaults to true. These indexes must follow the order of
		    // the SettingsItemView styleable.
		    String title = typedArray.getString(0);
		    Drawable icon = typedArray.getDrawable(2);
		    boolean isCanEdit = typedArray.getBoolean(3, true);
		    int valueViewResId = typedArray.getResourceId(1, 0);

		    if (!isCanEdit) {
                // INVISIBLE rather than GONE keeps the arrow's space, so the value, which is
                // placed left of the arrow, keeps the same position.
                arrow.setVisibility(View.INVISIBLE);
            }

		    //初始化value
            if (valueViewResId > 0) {
                mValue = (T) mLayoutInflater.inflate(valueViewResId, null, false);
            } else {
                // getValueView runs inside this constructor, before the subclass constructor body,
                // so overrides cannot rely on anything their own constructor sets.
                mValue = getValueView();
            }

		    if (icon != null) {
			    mIcon.setImageDrawable(icon);
			    mIcon.setVisibility(VISIBLE);
		    }
		    if (!TextUtils.isEmpty(title)) {
			    mTitle.setText(title);
		    }


		    LayoutParams layoutParams = null;
		    if (mValue != null) {
			    layoutParams = getValueLayoutParams();
                if(layoutParams==null){
                    // Without params from the subclass, the value fills the wrapper; the LEFT_OF
                    // rule below is added in either case.
                    layoutParams=new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
                }
			    layoutParams.addRule(RelativeLayout.LEFT_OF,R.id.settings_item_view_arrow);
                settings_item_wrp.addView(mValue,layoutParams);
		    }
	    } finally {
		    // Recycling in finally releases the TypedArray even if reading attributes or inflating
		    // the value throws.
		    typedArray.recycle();
	    }
    }

	public T getValue() {
        return mValue;
    }

    protected T getValueView(){
        return null;
    }

    protected LayoutParams getValueLayoutParams(){
        return null;
    }

    public ImageView getIcon() {
        return mIcon;
    }

    public String getTitleString() {
        return mTitle.getText().toString().toString();
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public Object getType() {
        return mType;
    }

    public void setType(Object type) {
        mType = type;
    }
}
