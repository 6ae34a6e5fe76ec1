package com.valvira.m.matchu.util.res;

import android.content.Context;

import com.valvira.m.matchu.util.DisplayUtil;

/**
 * Utils for dimensions
 */
public class ResDimentionUtils {

    /**
     * Get dimension value from resId
     */
    public static float getDimentionDp(Context context, int resId) {
        return context.getResources().getDimension(resId);
    }

    /**
     * Get dimension value from resId, passed through dip2px
     */
    public static int getDimentionPx(Context context, int resId) {
        // The resource value is already in pixels from getDimension, and it is passed through
        // dip2px again.
        return DisplayUtil.dip2px(getDimentionDp(context, resId));
    }
}
