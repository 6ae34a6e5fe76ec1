/*
 * Entry points for applying a numbered filter type to a Bitmap, either on the CPU or through an
 * OpenGL renderer. The CPU paths copy the bitmap into an ARGB int array, run doFilter on it in
 * place, then either build a new ARGB_8888 bitmap or draw the array onto a canvas. doFilter hands
 * the array to Filter for the lomo, violet, film, indigo and autumn types; any other type leaves
 * the pixels as read. filterWithGPU instead gives the source bitmap and type to a GLRenderBaseImpl
 * and has EGLFactory draw one frame into a new bitmap.
 */
package com.norsanor.sdk.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.concurrent.atomic.AtomicBoolean;

public class FilterUtils {
    public static final int FILTER_TYPE_NONE = 0;
    public static final int FILTER_TYPE_XIANGBIN = 2;
    public static final int FILTER_TYPE_YUESE = 3;
    public static final int FILTER_TYPE_LOMO = 4;
    public static final int FILTER_TYPE_SUNNY = 5;
    public static final int FILTER_TYPE_BLACK = 6;
    public static final int FILTER_TYPE_VIOLET = 7;
    public static final int FILTER_TYPE_LOOKUP = 8;
    public static final int FILTER_TYPE_SHARPEN = 9;
    public static final int FILTER_TYPE_FILM = 10;
    public static final int FILTER_TYPE_INDIGO = 11;
    public static final int FILTER_TYPE_AUTUMN = 12;
    public static final int FILTER_BTN_ID_ROTATE = 0;
    public static final int FILTER_BTN_ID_ORIGIN = 1;
    public static final int FILTER_BTN_ID_MORE   = 13;
    
    public static final int EDIT_TYPE_FILTER = 1;
    public static final int EDIT_TYPE_ROTATE = 2;
    public static final int SCREEN_RATIO_HEIGHT = 1;
    public static final int SCREEN_RATIO_LOW = 8;

    private static String[] FILTER_EFFECT_NAMEs = { "", "AmberFilter", "MoonFilter", "LomoFilter", "OsakaFilter",
            "BlackWhiteFilter", "VioletFilter", "SweetyFilter", "SharpenFilter", "FilmFilter", "IndigoFilter"};

    public static String getFilterEffectName(int filterType) {
        String effectName = null;
        try {
            // filterType 2 reads index 1; 0 and 12 fall outside the 11 entries, and the catch
            // returns the first, empty entry.
            effectName = FILTER_EFFECT_NAMEs[filterType - 1];
        } catch (IndexOutOfBoundsException e) {
            effectName = FILTER_EFFECT_NAMEs[0];
        }
        return effectName;
    }

    /**
     * 滤镜处理，根据滤镜类型来处理图片
     * @param bitmap 需要处理的图片
     * @param filterType 滤镜类型
     */
    public static Bitmap filter(Bitmap bitmap, int filterType) {
        return filter(bitmap, filterType, false);
    }
    
    /**
     * 滤镜处理，根据滤镜类型来处理图片
     * @param bitmap 需要处理的图片
     * @param filterType 滤镜类型
     */
    public static Bitmap filter(Bitmap bitmap, int filterType, boolean isRecycleOriginBitmap) {
        // A null or recycled input returns null, while FILTER_TYPE_NONE returns the same bitmap
        // instance, not a copy.
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        if (filterType == FILTER_TYPE_NONE) {
            return bitmap;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = null;
        try {
            pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            
            // Recycling happens only after getPixels has copied the pixels, so the original can be
            // released before filtering.
            if (isRecycleOriginBitmap && bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        } catch (IllegalArgumentException  e) {
            pixels = null;
        } catch (ArrayIndexOutOfBoundsException e) {
            pixels = null;
        }
        // pixels ends up null only when one of the two caught exceptions was thrown.
        if (pixels == null) {
            return null;
        }
        doFilter(pixels, width, height, filterType);
        Bitmap newBitmap = null;
        try {
            // Types that doFilter does not handle still reach here, so they yield an unfiltered
            // copy.
            newBitmap = Bitmap.createBitmap(pixels, 0, width, width, height,
                    Bitmap.Config.ARGB_8888);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            newBitmap = null;
        }
        return newBitmap;
    }

    /**
     * 滤镜处理，根据滤镜类型来处理图片
     * @param bitmap 需要处理的图片
     * @param filterType 滤镜类型
     */
    public static boolean filter(Canvas canvas, Bitmap bitmap, int filterType) {
        // Unlike the Bitmap variant, FILTER_TYPE_NONE is not short-cut here; its pixels are copied
        // and drawn unchanged.
        if (bitmap == null || bitmap.isRecycled()) {
            return false;
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = null;
        try {
            pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        } catch (IllegalArgumentException e) {
            pixels = null;
        } catch (ArrayIndexOutOfBoundsException e) {
            pixels = null;
        }
        if (pixels == null) {
            return false;
        }
        doFilter(pixels, width, height, filterType);
        // Draws the filtered array at the canvas origin with stride width and alpha honored; the
        // input bitmap itself is not modified.
        canvas.drawBitmap(pixels, 0, width, 0, 0, width, height, true, null);
        return true;
    }

    public static Bitmap filterWithGPU(Context context, Bitmap originBitmap, int filterType) {
        if (filterType == FILTER_TYPE_NONE) {
            return originBitmap;
        }
        int bmpWidth = originBitmap.getWidth();
        int bmpHeight = originBitmap.getHeight();
        // The destination matches the source size and is filled by drawFrame before it is
        // returned.
        Bitmap dstBmp = Bitmap.createBitmap(bmpWidth, bmpHeight,
                Bitmap.Config.ARGB_8888);
        GLRenderer impl = new GLRenderBaseImpl(context, originBitmap, filterType);
        AtomicBoolean mNeedRender = new AtomicBoolean(true);
        EGLFactory egl = new EGLFactory(impl, mNeedRender, bmpWidth,
                bmpHeight);
        egl.drawFrame(dstBmp);

        return dstBmp;
    }

    /**
     * 对像素数组应用对应类型的滤镜
     */
    private static void doFilter(int[] pixels, int width, int height, int filterType) {
        switch (filterType) {
        case FILTER_TYPE_LOMO:
            Filter.toLomo(pixels, width, height);
            break;
        case FILTER_TYPE_VIOLET:
            Filter.toViolet(pixels, width, height);
            break;
        case FILTER_TYPE_FILM:
            Filter.toFilm(pixels, width, height);
            break;
        case FILTER_TYPE_INDIGO:
            Filter.toIndigo(pixels, width, height);
            break;
        case FILTER_TYPE_AUTUMN:
            Filter.toAutumn(pixels, width, height);
            break;
        }
    }
}
