/*
 * Stand-in for the FFmpeg Android wrapper (com.github.hiteshsondhi88.libffmpeg): not the vendor's
 * library. Receives the progress and the result of one ffmpeg command; every method may be
 * overridden.
 */
package com.github.hiteshsondhi88.libffmpeg;

public class ExecuteBinaryResponseHandler {
    public void onStart() {
    }

    /**
     * One line of ffmpeg's output.
     */
    public void onProgress(String message) {
    }

    /**
     * The whole output of a command that ended with exit code 0.
     */
    public void onSuccess(String message) {
    }

    /**
     * The whole output of a command that failed.
     */
    public void onFailure(String message) {
    }

    public void onFinish() {
    }
}
