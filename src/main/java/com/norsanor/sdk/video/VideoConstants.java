/*
 * Shared constants for video recording: file naming and extensions, duration limits, the square
 * recording frame size and the quality codes with their paired numbers.
 */
package com.norsanor.sdk.video;

public class VideoConstants {
    public static final String FILE_START_NAME = "norsanor";

    public static final String VIDEO_EXTENSION = ".mp4";

    public static final String IMAGE_EXTENSION = ".jpg";

    /**
     * 20 * 1000 is 20000, equal to MAX_VIDEO_TIME_LONG; the 3000 minimum equals
     * VIDEO_MIN_TIME_LONG.
     */
    public static final int VIDEO_MAX_DURATION = 20 * 1000;
    public static final int VIDEO_MIN_DURATION = 3 * 1000;// 最少录制3秒
    /**
     * 5 is the same number as RESOLUTION_LOW_MEDIUM_VALUE.
     */
    public static final int VIDEO_RESOLUTION = 5;
    /**
     * 最长订制视频时长,即打开相机时多需要录制的时长,单位毫秒
     */
    public static int getMaxVideoLong() {
        // 2 * 60 * 1000 is 120000, six times VIDEO_MAX_DURATION.
        return 2 * 60 * 1000;
    }

    /**
     * 接着录制时间,单位毫秒
     */
    public static final int VIDEO_CHANGE_TIME_LONG = 1000;
    /**
     * 接着录制时录制的视频小于或等于某个值不可点下一步
     */
    public static final int VIDEO_MIN_TIME_LONG = 3 * 1000;

    public static final int MAX_VIDEO_TIME_LONG = 20 * 1000;

    /**
     * The Android MediaStore content URI for video on external storage.
     */
    public static final String VIDEO_CONTENT_URI = "content://media/external/video/media";

    public static final int RECORD_VIDEO_WIDTH = 640;
    public static final int RECORD_VIDEO_HEIGHT = 640;
    /**
     * 录制画质低,对应值
     */
    public static final int RESOLUTION_LOW_VALUE = 0;
    /**
     * The _VALUE codes do not follow quality order: high is 2, medium-high 3 and low-medium 5, so
     * a larger code does not mean higher quality.
     */
    public static final int RESOLUTION_LOW = 180;
    /**
     * 录制画质中,对应值
     */
    public static final int RESOLUTION_MEDIUM_VALUE = 1;
    public static final int RESOLUTION_MEDIUM = 500;
    /**
     * 录制画质中高,对应值
     */
    public static final int RESOLUTION_MEDIUM_HIGH_VALUE = 3;
    /**
     * 录制画质高,对应值
     */
    public static final int RESOLUTION_HIGH = 1300;
    public static final int RESOLUTION_HIGH_VALUE = 2;
    /**
     * 录制画质中低,对应值
     */
    public static final int RESOLUTION_LOW_MEDIUM_VALUE = 5;



}
