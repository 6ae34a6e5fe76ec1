/*
 * An image button that keeps a checked flag, shown as the white_pressed background when checked
 * and white otherwise, and reports each real change of that flag to one listener.
 */
package com.valvira.m.matchu.view.face;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import com.valvira.m.matchu.R;

public class FaceImageButton extends ImageButton {
    private boolean checked = false;
    private int white;
    private int white_pressed;

    public FaceImageButton(Context context) {
        super(context);
        init(context, null);
    }

    public FaceImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public FaceImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        Resources resources = context.getResources();
        white = resources.getColor(R.color.white);
        white_pressed = resources.getColor(R.color.white_pressed);
        // Attribute index 0 of the FaceImageButton styleable gives the starting state; with null
        // attrs, as from the one-argument constructor, it falls back to false. The TypedArray is
        // recycled in finally even if reading fails.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FaceImageButton);
        try {
            checked = a.getBoolean(0, false);
            checkUpdate(checked);
        } finally {
            a.recycle();
        }

        // FaceImageButton切换状态
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                setChecked(true);
            }
        });
    }

    public void setChecked(boolean checked) {
        if (this.checked != checked) {
            // The listener runs before the field and the background change, so during the callback
            // isChecked() still returns the old value. Setting the same value again fires nothing.
            if (onCheckedChangeListener != null) {
                onCheckedChangeListener.onCheckedChanged(checked);
            }
            this.checked = checked;
            checkUpdate(checked);
        }
    }

    private void checkUpdate(boolean checked) {
        if (checked) {
            // setBackgroundColor replaces whatever background was set before, such as a drawable
            // resource.
            setBackgroundColor(white_pressed);
        } else {
            setBackgroundColor(white);
        }
    }

    public boolean isChecked() {
        return checked;
    }

    public interface OnCheckedChangeListener {
        public void onCheckedChanged(boolean checked);
    }

    private OnCheckedChangeListener onCheckedChangeListener;

    public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
        this.onCheckedChangeListener = onCheckedChangeListener;
    }
}
