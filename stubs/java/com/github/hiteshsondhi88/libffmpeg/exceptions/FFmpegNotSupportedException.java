/*
 * Stand-in for the FFmpeg Android wrapper (com.github.hiteshsondhi88.libffmpeg): not the vendor's
 * library. Thrown when no ffmpeg program can be run.
 */
package com.github.hiteshsondhi88.libffmpeg.exceptions;

public class FFmpegNotSupportedException extends Exception {
    public FFmpegNotSupportedException(String message) {
        super(message);
    }
}
