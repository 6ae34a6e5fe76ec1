/*
 * Declares one call, drawFrame, that renders into a given Bitmap.
 */
package com.norsanor.sdk.image;

import android.graphics.Bitmap;

/**
 * 滤镜渲染器接口
 */
public interface GLRenderer {
    public void drawFrame(Bitmap bitmap);
}
