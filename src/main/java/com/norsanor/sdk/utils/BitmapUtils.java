/*
 * Recycles a Bitmap only when it is non-null and not yet recycled, so repeated calls do nothing
 * further.
 */
package com.norsanor.sdk.utils;

import android.graphics.Bitmap;

/**
 * Bitmap 工具
 */
public class BitmapUtils {

    /**
     * 回收 bitmap, null 或已回收的不处理
     */
    public static void recycle(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
