/*
 * Gates off-screen drawing: a shared AtomicBoolean marks that a frame is wanted, and drawFrame
 * hands a correctly sized Bitmap to the GLRenderer at most once per request.
 */
package com.norsanor.sdk.image;

import android.graphics.Bitmap;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 离屏渲染: 需要渲染时(needRender 为 true)让渲染器画一帧到目标图上, 画完置为 false
 */
public class EGLFactory {

    private final GLRenderer mRenderer;
    private final AtomicBoolean mNeedRender;
    private final int mWidth;
    private final int mHeight;

    public EGLFactory(GLRenderer renderer, AtomicBoolean needRender, int width, int height) {
        this.mRenderer = renderer;
        this.mNeedRender = needRender;
        this.mWidth = width;
        this.mHeight = height;
    }

    /**
     * 渲染到 bitmap, 其大小应为构造时的宽高
     */
    public void drawFrame(Bitmap bitmap) {
        // A null or wrongly sized target returns before the flag is touched, so the pending
        // request survives for the next call.
        if (bitmap == null || bitmap.getWidth() != mWidth || bitmap.getHeight() != mHeight) {
            return;
        }
        // compareAndSet clears the flag before drawing, so two concurrent callers cannot both
        // render one request, and a request raised while drawing triggers the next frame.
        if (mNeedRender.compareAndSet(true, false)) {
            mRenderer.drawFrame(bitmap);
        }
    }
}
