/*
 * Stand-in for the old JavaCV opencv_core (com.googlecode.javacv.cpp): not the vendor's library;
 * only IplImage as this app uses it, an 8-bit image held in a direct ByteBuffer.
 */
package com.googlecode.javacv.cpp;

import java.nio.ByteBuffer;

public class opencv_core {

    public static class IplImage {
        private final int width, height, nChannels;
        private ByteBuffer buffer;

        private IplImage(int width, int height, int depth, int channels) {
            this.width = width;
            this.height = height;
            this.nChannels = channels;
            this.buffer = ByteBuffer.allocateDirect(width * height * channels * Math.max(1, depth / 8));
        }

        public static IplImage create(int width, int height, int depth, int channels) {
            return new IplImage(width, height, depth, channels);
        }

        public int width() {
            return width;
        }

        public int height() {
            return height;
        }

        public int nChannels() {
            return nChannels;
        }

        /**
         * The image data, positioned at 0.
         */
        public ByteBuffer getByteBuffer() {
            buffer.clear();
            return buffer;
        }

        public void release() {
            buffer = ByteBuffer.allocateDirect(0);
        }
    }
}
