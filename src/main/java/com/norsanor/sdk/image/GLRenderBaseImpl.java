/*
 * Applies one of several colour filters to a source Bitmap in memory and writes the result into a
 * target Bitmap. drawFrame copies the overlapping top-left region into an int array and dispatches
 * on mFilterType to Filter's table filters, to a 3x3 colour matrix or to a four-neighbour sharpen.
 * It then writes the array back. The shader hook methods are public no-ops that drawFrame never
 * calls.
 */
package com.norsanor.sdk.image;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * 滤镜渲染器: 把原图按滤镜类型处理后画到目标图上。
 * 像素在内存中处理, 不经 OpenGL(本机没有可用的 GL 环境); genTextureId、initHandler、process2Shader
 * 为 OpenGL 着色器的步骤, 留给子类覆盖, 这里不调用。
 */
public class GLRenderBaseImpl implements GLRenderer {

    protected Context mContext;
    protected Bitmap mBitmap;
    protected int mFilterType;

    public GLRenderBaseImpl(Context context, Bitmap bitmap, int filterType) {
        this.mContext = context;
        this.mBitmap = bitmap;
        this.mFilterType = filterType;
    }

    /**
     * Without a filter type, the renderer sharpens.
     */
    public GLRenderBaseImpl(Context context, Bitmap bitmap) {
        this(context, bitmap, FilterUtils.FILTER_TYPE_SHARPEN);
    }

    /**
     * 生成纹理
     */
    public void genTextureId() {
    }

    /**
     * 取着色器参数的位置
     */
    public void initHandler(int program) {
    }

    /**
     * 设置着色器参数
     */
    public void process2Shader() {
    }

    /**
     * 把滤镜后的原图画到 bitmap(与原图同样大小)上
     */
    @Override
    public void drawFrame(Bitmap bitmap) {
        // A recycled source cannot be read, so the call returns and leaves the target unchanged.
        if (mBitmap == null || mBitmap.isRecycled() || bitmap == null) {
            return;
        }
        // Only the overlapping top-left region is processed, so a target larger than the source
        // keeps its other pixels.
        int width = Math.min(mBitmap.getWidth(), bitmap.getWidth());
        int height = Math.min(mBitmap.getHeight(), bitmap.getHeight());
        // The array uses stride width, so getPixels and setPixels read and write rows of exactly
        // the processed width.
        int[] pixels = new int[width * height];
        mBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // A filter type with no case leaves the pixels as read, so the source region is copied
        // unchanged.
        switch (mFilterType) {
            case FilterUtils.FILTER_TYPE_LOMO:
                Filter.toLomo(pixels, width, height);
                break;
            case FilterUtils.FILTER_TYPE_VIOLET:
                Filter.toViolet(pixels, width, height);
                break;
            case FilterUtils.FILTER_TYPE_FILM:
                Filter.toFilm(pixels, width, height);
                break;
            case FilterUtils.FILTER_TYPE_INDIGO:
                Filter.toIndigo(pixels, width, height);
                break;
            case FilterUtils.FILTER_TYPE_AUTUMN:
                Filter.toAutumn(pixels, width, height);
                break;
            case FilterUtils.FILTER_TYPE_BLACK:
                // All three rows use the same weights, so each pixel turns gray: r=200, g=100,
                // b=50 gives 59.8 + 58.7 + 5.7 = 124.2, truncated to 124 in every channel.
                matrix(pixels, new float[]{0.299f, 0.587f, 0.114f, 0.299f, 0.587f, 0.114f, 0.299f, 0.587f, 0.114f}, 0);
                break;
            case FilterUtils.FILTER_TYPE_XIANGBIN:
                matrix(pixels, new float[]{0.393f, 0.769f, 0.189f, 0.349f, 0.686f, 0.168f, 0.272f, 0.534f, 0.131f}, 0);
                break;
            case FilterUtils.FILTER_TYPE_YUESE:
                matrix(pixels, new float[]{0.6f, 0.3f, 0.1f, 0.2f, 0.7f, 0.1f, 0.2f, 0.3f, 0.6f}, 15);
                break;
            case FilterUtils.FILTER_TYPE_SUNNY:
                // Channels are scaled independently and then lifted by 20, so red 240 gives 1.1 *
                // 240 + 20 = 284, clamped to 255.
                matrix(pixels, new float[]{1.1f, 0, 0, 0, 1.05f, 0, 0, 0, 0.9f}, 20);
                break;
            case FilterUtils.FILTER_TYPE_LOOKUP:
                matrix(pixels, new float[]{1.1f, 0.05f, 0, 0, 1.0f, 0, 0.05f, 0, 1.0f}, 12);
                break;
            case FilterUtils.FILTER_TYPE_SHARPEN:
                sharpen(pixels, width, height, 1.2f);
                break;
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    /**
     * 每个像素的 rgb 乘以 3x3 矩阵 m(按行), 再加 offset
     */
    private static void matrix(int[] pixels, float[] m, int offset) {
        // Alpha is kept from the source pixel, and each result is clamped to 0..255 and truncated
        // toward zero.
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
            int nr = clamp(m[0] * r + m[1] * g + m[2] * b + offset);
            int ng = clamp(m[3] * r + m[4] * g + m[5] * b + offset);
            int nb = clamp(m[6] * r + m[7] * g + m[8] * b + offset);
            pixels[i] = (c & 0xff000000) | (nr << 16) | (ng << 8) | nb;
        }
    }

    /**
     * 锐化: 原值 + sharpness * (原值 - 上下左右的平均值)
     */
    private static void sharpen(int[] pixels, int width, int height, float sharpness) {
        // Neighbours are read from an unmodified copy, so each pixel sees original values and not
        // ones already sharpened in this pass.
        int[] src = pixels.clone();
        // Border rows and columns are skipped because they lack four neighbours, so images
        // narrower or shorter than 3 pixels come out unchanged.
        for (int y = 1; y < height - 1; y++) {
            for (int x = 1; x < width - 1; x++) {
                int k = y * width + x;
                int c = src[k];
                int out = c & 0xff000000;
                for (int shift = 0; shift <= 16; shift += 8) {
                    int v = (c >> shift) & 0xff;
                    int around = ((src[k - 1] >> shift) & 0xff) + ((src[k + 1] >> shift) & 0xff)
                            + ((src[k - width] >> shift) & 0xff) + ((src[k + width] >> shift) & 0xff);
                    // Example with sharpness 1.2: v = 100 with neighbours averaging 80 gives 100 +
                    // 1.2 * 20 = 124.
                    out |= clamp(v + sharpness * (v - around / 4f)) << shift;
                }
                pixels[k] = out;
            }
        }
    }

    private static int clamp(float v) {
        return v < 0 ? 0 : (v > 255 ? 255 : (int) v);
    }
}
