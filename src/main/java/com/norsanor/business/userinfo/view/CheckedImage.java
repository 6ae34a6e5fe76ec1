/*
 * Swaps one image view between three drawables to show a row's selection state, using the enabled
 * flag to tell the locked state apart.
 */
package com.norsanor.business.userinfo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.valvira.m.matchu.R;

/**
 * Selection mark of a user row: checked or unchecked, or checked and locked by setCheckedUnChance.
 */
public class CheckedImage extends ImageView {

    public CheckedImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        setChecked(false);
    }

    public void setChecked(boolean checked) {
        // Re-enables the view every time, so a later setChecked call undoes the lock set by
        // setCheckedUnChance.
        setEnabled(true);
        setImageResource(checked ? R.drawable.checked_image_on : R.drawable.checked_image_off);
    }

    /**
     * Shows the row as chosen already, with a mark that can't be changed.
     */
    public void setCheckedUnChance() {
        setEnabled(false);
        setImageResource(R.drawable.checked_image_unchance);
    }
}
