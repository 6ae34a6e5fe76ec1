/*
 * Stand-in for net.bither.util.NativeUtil (native libjpeg compression): not the vendor's library;
 * compresses with Bitmap.compress instead.
 */
package net.bither.util;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;

public class NativeUtil {

    /**
     * JPEG quality used for every compression.
     */
    public static final int QUALITY = 80;

    /**
     * Writes the bitmap as a JPEG file; true when the file was written. optimize is ignored.
     */
    public static boolean compressBitmap(Bitmap bitmap, String fileName, boolean optimize) {
        if (bitmap == null || bitmap.isRecycled() || fileName == null) {
            return false;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(fileName);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
        } catch (IOException e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
