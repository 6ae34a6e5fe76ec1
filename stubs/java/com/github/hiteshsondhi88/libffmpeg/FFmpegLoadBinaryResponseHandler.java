/*
 * Stand-in for the FFmpeg Android wrapper (com.github.hiteshsondhi88.libffmpeg): not the vendor's
 * library. Told whether the ffmpeg program is ready.
 */
package com.github.hiteshsondhi88.libffmpeg;

public interface FFmpegLoadBinaryResponseHandler {
    void onStart();

    void onFinish();

    void onFailure();

    void onSuccess();
}
