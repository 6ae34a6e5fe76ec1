package com.valvira.m.matchu.util.res;

import android.content.Context;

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
     * Get dimension value from resId, in pixels
     */
    public static int getDimentionPx(Context context, int resId) {
        // The resource value is already in pixels from getDimension.
        return Math.round(getDimentionDp(context, resId));
    }
}
