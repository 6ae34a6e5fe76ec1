/*
 * Static helpers for recording: the parameter set for each quality level, a timestamp worked out
 * from a count of audio samples, the camera's preview sizes with a comparator to order them by
 * area, and two rotations of NV21 camera frames. The methods share no state.
 */
package com.norsanor.sdk.video;

import android.hardware.Camera;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * 视频录制工具
 */
public class VideoUtil {

    /**
     * 编码器 id(与 ffmpeg 的 AVCodecID 一致)
     */
    public static final int CODEC_ID_MPEG4 = 13;
    public static final int CODEC_ID_H264 = 28;
    public static final int CODEC_ID_AAC = 86018;

    /**
     * 按画质取录制参数, 画质值见 VideoConstants 的 RESOLUTION_*_VALUE
     */
    public static RecorderParameters getRecorderParameter(int currentResolution) {
        RecorderParameters parameters = new RecorderParameters();
        // Unknown quality values fall through to the low branch. For example, 99 gives audio 96000
        // bps, quality 20 and a video bitrate of RESOLUTION_LOW kbps.
        switch (currentResolution) {
            case VideoConstants.RESOLUTION_HIGH_VALUE:
                parameters.setAudioBitrate(128000);
                parameters.setVideoQuality(0);
                parameters.setVideoBitrate(VideoConstants.RESOLUTION_HIGH * 1000);
                break;
            case VideoConstants.RESOLUTION_MEDIUM_HIGH_VALUE:
                parameters.setAudioBitrate(128000);
                parameters.setVideoQuality(5);
                parameters.setVideoBitrate(900 * 1000);
                break;
            case VideoConstants.RESOLUTION_MEDIUM_VALUE:
                parameters.setAudioBitrate(128000);
                parameters.setVideoQuality(10);
                parameters.setVideoBitrate(VideoConstants.RESOLUTION_MEDIUM * 1000);
                break;
            case VideoConstants.RESOLUTION_LOW_MEDIUM_VALUE:
                parameters.setAudioBitrate(96000);
                parameters.setVideoQuality(15);
                parameters.setVideoBitrate(350 * 1000);
                break;
            case VideoConstants.RESOLUTION_LOW_VALUE:
            default:
                parameters.setAudioBitrate(96000);
                parameters.setVideoQuality(20);
                parameters.setVideoBitrate(VideoConstants.RESOLUTION_LOW * 1000);
                break;
        }
        return parameters;
    }

    /**
     * 44.1kHz 单声道下, 已录制的采样数对应的时间戳(微秒)
     */
    public static int getTimeStampInNsFromSampleCounted(int sampleCounted) {
        // At 44100 samples per second there are 0.0441 samples per microsecond, so the division
        // yields microseconds: 44100 samples give 1000000. Past Integer.MAX_VALUE µs, about 94.7
        // million samples, the int cast clamps to Integer.MAX_VALUE.
        return (int) (sampleCounted / 0.0441D);
    }

    /**
     * 相机支持的预览尺寸, 相机为 null 时返回 null
     */
    public static List<Camera.Size> getResolutionList(Camera camera) {
        if (camera == null) {
            return null;
        }
        List<Camera.Size> sizes = camera.getParameters().getSupportedPreviewSizes();
        // The copy lets callers sort the list, for example with ResolutionComparator, without
        // touching the list the camera parameters returned.
        return sizes == null ? null : new ArrayList<Camera.Size>(sizes);
    }

    /**
     * 按面积从小到大排列
     */
    public static class ResolutionComparator implements Comparator<Camera.Size> {
        @Override
        public int compare(Camera.Size size1, Camera.Size size2) {
            // Widened to long before multiplying, so width times height can't overflow int.
            long area1 = (long) size1.width * size1.height;
            long area2 = (long) size2.width * size2.height;
            // Returns -1, 0 or 1. Sizes with the same area, such as 640x480 and 480x640, compare
            // equal.
            return area1 < area2 ? -1 : (area1 == area2 ? 0 : 1);
        }
    }

    /**
     * NV21 图像顺时针旋转 90 度
     */
    public static byte[] rotateYUV420Degree90(byte[] data, int imageWidth, int imageHeight) {
        // Expects even width and height and data of at least width*height*3/2 bytes. The result is
        // an NV21 frame imageHeight wide and imageWidth high.
        byte[] yuv = new byte[imageWidth * imageHeight * 3 / 2];
        int i = 0;
        // Each source column, read bottom to top, becomes one output row. Trace for a 2x2 luma a b
        // / c d: column 0 gives c a and column 1 gives d b.
        for (int x = 0; x < imageWidth; x++) {
            for (int y = imageHeight - 1; y >= 0; y--) {
                yuv[i++] = data[y * imageWidth + x];
            }
        }
        // The chroma is filled from the last byte backwards. Writing x and then x-1 backwards
        // leaves each pair in its original V,U order. x runs width-1, width-3, …, 1, which is
        // width/2 pairs per row, times height/2 rows, and that exactly fills the width*height/2
        // chroma bytes.
        i = imageWidth * imageHeight * 3 / 2 - 1;
        for (int x = imageWidth - 1; x > 0; x = x - 2) {
            for (int y = 0; y < imageHeight / 2; y++) {
                yuv[i--] = data[(imageWidth * imageHeight) + (y * imageWidth) + x];
                yuv[i--] = data[(imageWidth * imageHeight) + (y * imageWidth) + (x - 1)];
            }
        }
        return yuv;
    }

    /**
     * NV21 图像顺时针旋转 270 度(前置摄像头)
     */
    public static byte[] rotateYUV420Degree270(byte[] data, int imageWidth, int imageHeight) {
        byte[] yuv = new byte[imageWidth * imageHeight * 3 / 2];
        int i = 0;
        // Columns are taken right to left and each is read top to bottom. For the 2x2 luma a b / c
        // d this gives b d / a c.
        for (int x = imageWidth - 1; x >= 0; x--) {
            for (int y = 0; y < imageHeight; y++) {
                yuv[i++] = data[y * imageWidth + x];
            }
        }
        int uvHeight = imageHeight / 2;
        // Unlike the 90-degree case, the chroma is written forwards, so x-1 comes before x to keep
        // each V,U pair in order.
        for (int x = imageWidth - 1; x > 0; x = x - 2) {
            for (int y = 0; y < uvHeight; y++) {
                yuv[i++] = data[(imageWidth * imageHeight) + (y * imageWidth) + (x - 1)];
                yuv[i++] = data[(imageWidth * imageHeight) + (y * imageWidth) + x];
            }
        }
        return yuv;
    }
}
