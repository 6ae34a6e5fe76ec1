/*
 * Receiver for FFmpeg command events. Only onFailure and onSuccess must be overridden; start,
 * finish and progress default to doing nothing.
 */
package com.norsanor.sdk.ffmpeg;

public abstract class FFmpegCallback {

    protected void onStart() {
    }

    protected void onFinish() {
    }

    protected void onProgress(String s) {
    }

    protected abstract void onFailure(String s);

    protected abstract void onSuccess(String s);
}
