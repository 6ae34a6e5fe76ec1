/*
 * Records video by writing raw frames and 16-bit PCM audio to two side files next to the output,
 * then running an external ffmpeg process at stop to encode them into the output file. Calls must
 * go start, then any number of record calls, then stop, then release, because stop reads the raw
 * files and release deletes them. Every entry point is synchronized on the recorder, so frames and
 * audio from different threads are written one at a time.
 */
package com.norsanor.sdk.video;

import com.googlecode.javacv.FrameRecorder;
import com.googlecode.javacv.cpp.opencv_core.IplImage;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * 视频段录制器: 录制时把视频帧(2 通道 8 位图像按 NV21 处理)与 16 位 PCM 音频写入两个临时文件,
 * stop 时交给 ffmpeg 程序编码合成为 filename 指定的视频文件。
 */
public class NewFFmpegFrameRecorder extends FrameRecorder {

    /**
     * ffmpeg 程序路径
     */
    public static String FFMPEG_PATH = "/usr/bin/ffmpeg";

    private final String filename;
    private File videoRaw, audioRaw;
    private OutputStream videoOut, audioOut;
    private String pixelFormat;
    private int frameCount;
    private long audioSamples;
    private byte[] frameBuffer;

    public NewFFmpegFrameRecorder(String filename, int imageWidth, int imageHeight, int audioChannels) {
        this.filename = filename;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.audioChannels = audioChannels;
        // Defaults: stop falls back to 25 when frameRate is not positive, and the audio record
        // call can replace sampleRate.
        this.frameRate = 25;
        this.sampleRate = 44100;
    }

    @Override
    public synchronized void start() throws Exception {
        try {
            // Opening a FileOutputStream truncates raw files left by an earlier run with the same
            // output name.
            videoRaw = new File(filename + ".v.raw");
            audioRaw = new File(filename + ".a.raw");
            videoOut = new BufferedOutputStream(new FileOutputStream(videoRaw));
            audioOut = new BufferedOutputStream(new FileOutputStream(audioRaw));
            frameCount = 0;
            audioSamples = 0;
        } catch (IOException e) {
            throw new Exception("start recorder failed: " + filename, e);
        }
    }

    /**
     * 写入一帧: 2 通道为 NV21(宽*高*3/2 字节), 1 通道为灰度, 3 通道为 BGR, 4 通道为 BGRA
     */
    @Override
    public synchronized boolean record(IplImage image) throws Exception {
        if (videoOut == null) {
            throw new Exception("recorder not started");
        }
        if (image == null) {
            return false;
        }
        int size;
        String format;
        // The byte count per frame follows the channel count; a 640x480 two-channel image takes
        // 640 * 480 * 3 / 2 = 460800 bytes.
        switch (image.nChannels()) {
            case 1:
                format = "gray";
                size = image.width() * image.height();
                break;
            case 2:
                format = "nv21";
                size = image.width() * image.height() * 3 / 2;
                break;
            case 3:
                format = "bgr24";
                size = image.width() * image.height() * 3;
                break;
            default:
                format = "bgra";
                size = image.width() * image.height() * 4;
                break;
        }
        // The first frame fixes the pixel format and size passed to ffmpeg; the raw file has no
        // headers, so later frames are read back with those values.
        if (pixelFormat == null) {
            pixelFormat = format;
            imageWidth = image.width();
            imageHeight = image.height();
        }
        if (frameBuffer == null || frameBuffer.length != size) {
            frameBuffer = new byte[size];
        }
        ByteBuffer buffer = image.getByteBuffer();
        // Copies at most size bytes, advancing the position of the image's buffer.
        buffer.get(frameBuffer, 0, Math.min(size, buffer.remaining()));
        try {
            videoOut.write(frameBuffer);
            frameCount++;
        } catch (IOException e) {
            throw new Exception("write frame failed", e);
        }
        return true;
    }

    /**
     * 写入音频采样(ShortBuffer 为 16 位 PCM); sampleRate 不大于 0 时用设置的采样率
     */
    public synchronized boolean record(int sampleRate, Buffer... samples) throws Exception {
        if (audioOut == null) {
            throw new Exception("recorder not started");
        }
        if (sampleRate > 0) {
            this.sampleRate = sampleRate;
        }
        try {
            for (Buffer b : samples) {
                if (b instanceof ShortBuffer) {
                    // duplicate gives an independent position, so the caller's buffer is not
                    // consumed.
                    ShortBuffer sb = ((ShortBuffer) b).duplicate();
                    byte[] bytes = new byte[sb.remaining() * 2];
                    for (int i = 0; sb.hasRemaining(); i += 2) {
                        short s = sb.get();
                        // Each sample is written low byte first, matching the s16le input used in
                        // stop, so 0x1234 becomes 0x34, 0x12.
                        bytes[i] = (byte) (s & 0xFF);
                        bytes[i + 1] = (byte) ((s >> 8) & 0xFF);
                    }
                    audioOut.write(bytes);
                    // audioSamples counts 16-bit values over all channels and is only tested for
                    // being above 0.
                    audioSamples += bytes.length / 2;
                } else if (b instanceof ByteBuffer) {
                    // Byte buffers are written unchanged, so they must already hold 16-bit
                    // little-endian samples; other Buffer types are ignored.
                    ByteBuffer bb = ((ByteBuffer) b).duplicate();
                    byte[] bytes = new byte[bb.remaining()];
                    bb.get(bytes);
                    audioOut.write(bytes);
                    audioSamples += bytes.length / 2;
                }
            }
        } catch (IOException e) {
            throw new Exception("write samples failed", e);
        }
        return true;
    }

    /**
     * 结束录制并用 ffmpeg 生成视频文件; 没有视频帧时不生成
     */
    @Override
    public synchronized void stop() throws Exception {
        if (videoOut == null) {
            return;
        }
        try {
            videoOut.close();
            audioOut.close();
        } catch (IOException e) {
            throw new Exception("close recorder failed", e);
        } finally {
            // Nulling the streams in finally makes a second stop return early, even when closing
            // failed.
            videoOut = null;
            audioOut = null;
        }
        // With no frames, no encoding runs, and the raw files stay until release.
        if (frameCount == 0) {
            return;
        }
        List<String> cmd = new ArrayList<String>();
        cmd.add(FFMPEG_PATH);
        // -y lets ffmpeg overwrite an existing output file without asking.
        cmd.add("-y");
        cmd.add("-f");
        cmd.add("rawvideo");
        cmd.add("-pix_fmt");
        cmd.add(pixelFormat);
        cmd.add("-s");
        cmd.add(imageWidth + "x" + imageHeight);
        cmd.add("-r");
        cmd.add(String.valueOf(frameRate > 0 ? frameRate : 25));
        cmd.add("-i");
        cmd.add(videoRaw.getAbsolutePath());
        // Audio is added as a second input only when samples were written, with at least one
        // channel.
        if (audioSamples > 0) {
            cmd.add("-f");
            cmd.add("s16le");
            cmd.add("-ar");
            cmd.add(String.valueOf(sampleRate));
            cmd.add("-ac");
            cmd.add(String.valueOf(Math.max(1, audioChannels)));
            cmd.add("-i");
            cmd.add(audioRaw.getAbsolutePath());
            cmd.add("-c:a");
            cmd.add("aac");
            if (audioBitrate > 0) {
                cmd.add("-b:a");
                cmd.add(String.valueOf(audioBitrate));
            }
        }
        cmd.add("-c:v");
        // videoCodec, videoBitrate, audioBitrate and format are fields inherited from
        // FrameRecorder; format here is that field, not the local variable in the frame record
        // method.
        cmd.add(videoCodec == VideoUtil.CODEC_ID_H264 ? "libx264" : "mpeg4");
        if (videoBitrate > 0) {
            cmd.add("-b:v");
            cmd.add(String.valueOf(videoBitrate));
        }
        cmd.add("-pix_fmt");
        // yuv420p is requested for the output whatever the input pixel format was.
        cmd.add("yuv420p");
        if (format != null) {
            cmd.add("-f");
            cmd.add(format);
        }
        cmd.add(filename);
        try {
            // Stderr is merged into stdout and discarded, so ffmpeg's console output cannot fill a
            // pipe and stall the process; waitFor blocks while holding the recorder's lock.
            Process process = new ProcessBuilder(cmd).redirectErrorStream(true)
                    .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            if (process.waitFor() != 0) {
                throw new Exception("ffmpeg failed: " + filename);
            }
        } catch (IOException | InterruptedException e) {
            throw new Exception("ffmpeg failed: " + filename, e);
        }
    }

    /**
     * 删除临时文件
     */
    @Override
    public synchronized void release() throws Exception {
        // Streams left open when stop was not called are closed quietly before the raw files are
        // deleted; the output file is not touched.
        if (videoOut != null) {
            try {
                videoOut.close();
                audioOut.close();
            } catch (IOException e) {
            }
            videoOut = null;
            audioOut = null;
        }
        if (videoRaw != null) {
            videoRaw.delete();
        }
        if (audioRaw != null) {
            audioRaw.delete();
        }
    }
}
