/*
 * Applies per-pixel color effects in place to packed ARGB int arrays. RenderBtimapByTable sends
 * every pixel through adjustPixelByTable, which remaps red, green and blue with lookup tables
 * indexed by channel value, and darkenCorner scales the channels of pixels outside a central
 * circle by a smoothStep falloff so the edges darken. The class has only static members and a
 * private constructor.
 */
package com.norsanor.sdk.image;

/**
 * Filter策略管理器（on bitmap）
 */
final class FilterStrategy {
    private FilterStrategy() {
    }

    /**
     * 根据table渲染滤镜到原始Bitmap上
     */
    public static void RenderBtimapByTable(int[] pixs, int width, int height, byte[] rtable, byte[] gtable,
            byte[] btable) {
        for (int y = 0; y < height; y++) {
            int k = 0;
            for (int x = 0; x < width; ++x) {
                // Pixels are stored row by row, so pixs must hold at least width * height entries.
                k = y * width + x;
                int rgbNew = adjustPixelByTable(pixs[k], rtable, gtable, btable);
                pixs[k] = rgbNew;
            }
        }
    }

    /**
     * 根据table调整色彩
     */
    private static int adjustPixelByTable(int rgb, byte[] rTable, byte[] gTable, byte[] bTable) {
        // Alpha is kept in place, unshifted, and only the color channels are remapped; each table
        // is indexed by a value from 0 to 255, and a null table leaves its channel as it is.
        int a = rgb & 0xff000000;
        int r = (rgb >> 16) & 0xff;
        int g = (rgb >> 8) & 0xff;
        int b = rgb & 0xff;
        if (rTable != null) {
            r = rTable[r] & 0xff;
        }
        if (gTable != null) {
            g = gTable[g] & 0xff;
        }
        if (bTable != null) {
            b = bTable[b] & 0xff;
        }
        return a | (r << 16) | (g << 8) | b; // set color
    }

    /**
     * 给图片添加渐晕特效
     * 
     * @param pixels
     *            图片像素
     * @param width
     *            图片像素宽
     * @param height
     *            图片像素高
     * @param range
     *            半径的比例值，离图片中心超过(1-range)倍半径的点才处理
     * @param opacity
     *            透明度
     */
    public static void darkenCorner(int[] pixels, int width, int height, float range, float opacity) {
        // radius is half the image diagonal and minradius its unaffected inner part: for 200x100
        // and range 0.3, radius is about 111.8, display 33.5 and minradius 78.3.
        float radius = distance(0, 0, width / 2f, height / 2f);// 计算半径
        float display = radius * range;
        float minradius = radius - display;// 最小距离

        int w = width;
        int h = height;
        int k = 0;
        float halfw = w / 2;
        float halfh = h / 2;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                float dist = distance(x, y, halfw, halfh) - minradius;// 计算距离
                if (dist > 0) {
                    int rgb = pixels[k];
                    int a = (rgb >> 24) & 0xff;
                    int r = (rgb >> 16) & 0xff;
                    int g = (rgb >> 8) & 0xff;
                    int b = rgb & 0xff;

                    // A pixel's channels reach 0 once dist is display * opacity or more past
                    // minradius.
                    float distLimit = display * opacity;
                    // Integer division limits avg to 0 to 31, so brighter pixels must lie farther
                    // past minradius before they start to darken.
                    float avg = (r + g + b) / 3 / 8;
                    float bias = smoothStep(avg, distLimit, dist);
                    r = clamp((int) (r * bias));
                    g = clamp((int) (g * bias));
                    b = clamp((int) (b * bias));
                    int rgbnew = (a << 24) | (r << 16) | (g << 8) | b;
                    if (rgbnew > rgb) {
                        rgbnew = rgb;
                    }
                    pixels[k] = rgbnew;
                }
                k++;
            }
        }

    }

    /**
     * 限制值域在0～255
     */
    private static int clamp(int c) {
        if (c < 0)
            c = 0;
        else if (c > 255)
            c = 255;
        return c;
    }

    private static float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
    }

    // 三次插值
    private static float smoothStep(float a, float b, float x) {
        // Below a the factor is 1, leaving the pixel unchanged; from b on it is 0, fully dark.
        if (x < a)
            return 1;
        if (x >= b)
            return 0;
        // Only reached when a <= x < b, so b - a is positive; the midpoint t = 0.5 gives 1 - 0.25
        // * 2 = 0.5.
        x = (x - a) / (b - a);
        return (1 - x * x * (3 - 2 * x));
    }

}
