/*
 * Static pixel filters on packed ARGB int arrays: each filter builds three 256-entry lookup tables
 * from gain, offset and contrast and passes them with the pixels to FilterStrategy, and lomo then
 * also calls darkenCorner.
 */
package com.norsanor.sdk.image;

/**
 * 像素滤镜: 对 ARGB 像素数组按颜色表调整, lomo 另加暗角
 */
final class Filter {
    private Filter() {
    }

    /**
     * 通道颜色表: 先乘以 gain 再加 offset, 并按 contrast 围绕 128 拉伸
     */
    private static byte[] table(float gain, int offset, float contrast) {
        // Table values are clamped to 0..255 but stored as signed bytes, so entries above 127 read
        // back negative and must be masked with 0xff.
        byte[] t = new byte[256];
        for (int i = 0; i < 256; i++) {
            // Example for table(1.05, 0, 1.3): i = 200 gives (210 - 128) * 1.3 + 128 = 234.6,
            // rounded to 235, and i = 50 gives 29.85, rounded to 30.
            float v = (i * gain + offset - 128) * contrast + 128;
            t[i] = (byte) Math.max(0, Math.min(255, Math.round(v)));
        }
        return t;
    }

    /**
     * lomo: 提高对比度, 偏黄绿, 四角变暗
     */
    public static void toLomo(int[] pixels, int width, int height) {
        FilterStrategy.RenderBtimapByTable(pixels, width, height, table(1.05f, 0, 1.3f), table(1.05f, 5, 1.3f),
                table(0.9f, 0, 1.2f));
        FilterStrategy.darkenCorner(pixels, width, height, 0.6f, 0.8f);
    }

    /**
     * 紫色调
     */
    public static void toViolet(int[] pixels, int width, int height) {
        FilterStrategy.RenderBtimapByTable(pixels, width, height, table(1.0f, 20, 1.0f), table(0.85f, 0, 1.0f),
                table(1.0f, 35, 1.0f));
    }

    /**
     * 胶片: 降低对比度, 暗部提亮, 偏暖
     */
    public static void toFilm(int[] pixels, int width, int height) {
        FilterStrategy.RenderBtimapByTable(pixels, width, height, table(0.9f, 30, 0.85f), table(0.88f, 25, 0.85f),
                table(0.8f, 20, 0.85f));
    }

    /**
     * 靛蓝色调
     */
    public static void toIndigo(int[] pixels, int width, int height) {
        FilterStrategy.RenderBtimapByTable(pixels, width, height, table(0.8f, 0, 1.05f), table(0.9f, 5, 1.05f),
                table(1.0f, 40, 1.05f));
    }

    /**
     * 秋色: 偏橙黄
     */
    public static void toAutumn(int[] pixels, int width, int height) {
        FilterStrategy.RenderBtimapByTable(pixels, width, height, table(1.0f, 35, 1.05f), table(0.95f, 15, 1.05f),
                table(0.75f, 0, 1.05f));
    }
}
