/*
 * Wraps a multipart upload body so its bytes pass through a counting stream that reports progress.
 * writeTo hands the parent class a CountingOutputStream, which forwards each write to the real
 * stream in pieces of at most 20 bytes. After each piece it calls the listener with the total
 * stored through setCount and the bytes sent so far. The total is not computed here, so a caller
 * has to set it before writing for the first argument to mean anything.
 */
package com.valvira.m.matchu.http;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

public class CustomMultiPartEntity extends MultipartEntity {

    /**
     * Called after every forwarded piece, with the stored total first and the running byte count
     * second.
     */
    public interface ProgressListener {
        void transferred(long total, long num);
    }

    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public static class CountingOutputStream extends FilterOutputStream {

        private final ProgressListener listener;
        private static final int MIN_UPLOAD_UNIT = 20;// 单次上传的最小单位，默认20B
        /**
         * The total is read from the entity on each report, so a total set after construction
         * still takes effect.
         */
        private CustomMultiPartEntity entity;

        public CountingOutputStream(CustomMultiPartEntity entity, final OutputStream out, final ProgressListener listener) {
            super(out);
            this.listener = listener;
            this.entity = entity;
            transferred = 0;
        }

        private long transferred;

        @Override
        public void write(byte[] buffer, int offset, int length) throws IOException {
            // Writes longer than 20 bytes are split so progress is reported more often; 50 bytes
            // from offset 0 go out as 20, 20 and 10, reporting 20, 40 and 50.
            if (length > MIN_UPLOAD_UNIT) {
                // 当length < buffer.length时，buffer中包含的是重复的值
                // 需用length来截取下一次需要读取的size
                for (int i = offset; i < buffer.length; i += MIN_UPLOAD_UNIT) {
                    if (i + MIN_UPLOAD_UNIT <= (offset + length)) {
                        out.write(buffer, i, MIN_UPLOAD_UNIT);
                        transferred += MIN_UPLOAD_UNIT;
                        if (listener != null) {
                            listener.transferred(entity.getCount(), transferred);
                        }
                    } else {
                        // The last piece is whatever remains up to offset + length, which is at
                        // most 20 bytes.
                        int remain = offset + length - i;
                        out.write(buffer, i, remain);
                        transferred += remain;
                        if (listener != null) {
                            listener.transferred(entity.getCount(), transferred);
                        }
                        return;
                    }

                }
            } else {
                out.write(buffer, offset, length);
                transferred += length;
                if (listener != null) {
                    listener.transferred(entity.getCount(), transferred);
                }
            }
        }

        @Override
        public void write(int oneByte) throws IOException {
            out.write(oneByte);
            transferred++;
            if (listener != null) {
                listener.transferred(entity.getCount(), transferred);
            }
        }

    }

    private long count;
    private final ProgressListener progressListener;

    public CustomMultiPartEntity(final ProgressListener listener) {
        super();
        this.progressListener = listener;
    }

    public CustomMultiPartEntity(final HttpMultipartMode mode, final ProgressListener listener) {
        super(mode);
        this.progressListener = listener;
    }

    public CustomMultiPartEntity(HttpMultipartMode mode, final String boundary, final Charset charset, final ProgressListener listener) {
        super(mode, boundary, charset);
        this.progressListener = listener;
    }

    @Override
    public void writeTo(final OutputStream outstream) throws IOException {
        // A new counting stream is made on each call, so the transferred count starts at zero
        // every time the body is written.
        super.writeTo(new CountingOutputStream(this, outstream, this.progressListener));
    }

}
