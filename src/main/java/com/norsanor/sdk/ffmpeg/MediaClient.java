/*
 * Runs FFmpeg commands through one lazily created shared instance: cutting video, trimming audio,
 * mixing tracks, grabbing frames, building video from images and joining clips. Each command is
 * built as one string and then split on spaces. Input paths are therefore Uri-encoded so they
 * survive the split as one token, and decoded back at their known index afterwards. Methods that
 * return boolean run synchronously and report success. void methods run asynchronously and report
 * to either the FFmpegCallback passed in or the shared one set through callback(), which
 * getInstance clears. cutVideo and concatMultiVideos write fixed-name files such as temp.mp4 in
 * the temp video directory.
 */
package com.norsanor.sdk.ffmpeg;

import android.content.Context;
import android.net.Uri;

import com.valvira.m.matchu.util.Logger;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.FFmpegLoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.MediaInfo;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.norsanor.sdk.bean.file.NorsanorVideo;
import com.norsanor.sdk.utils.FileUtils;
import com.norsanor.sdk.utils.PhoneHardwareUtils;
import com.norsanor.sdk.video.IFrameInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MediaClient {

    /**
     * Created once by getInstance. The Context given on the first call is the only one ever used
     * to load FFmpeg.
     */
    private static MediaClient mediaClient = null;

    /**
     * Static, so it is shared by every caller. Only the overloads without a callback parameter
     * (the deprecated cut and mix) read it.
     */
    private static FFmpegCallback callback;

    /**
     * Turns true only in the load handler's onSuccess. A failed or unsupported load leaves it
     * false, with no other signal.
     */
    private boolean isInited = false;

    private FFmpeg ffmpeg;

    private MediaClient(Context ctx) {
        ffmpeg = FFmpeg.getInstance(ctx);
        try {
            // Loading is asynchronous, so commands issued before onSuccess fires may run against
            // an unloaded binary. Callers can poll isInited() first.
            ffmpeg.loadBinary(new FFmpegLoadBinaryResponseHandler() {

                @Override
                public void onStart() {
                }

                @Override
                public void onFinish() {
                }

                @Override
                public void onFailure() {
                }

                @Override
                public void onSuccess() {
                    isInited = true;
                }
            });
        } catch (FFmpegNotSupportedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Double-checked creation builds the instance at most once. Later calls ignore ctx.
     */
    public static MediaClient getInstance(Context ctx) {
        if (mediaClient == null) {
            synchronized (MediaClient.class) {
                if (mediaClient == null) {
                    mediaClient = new MediaClient(ctx);
                }
            }
        }
        // 每次调用的时候回调函数为null
        callback = null;
        return mediaClient;
    }

    /**
     * Blocks until the command ends. It returns false both when FFmpeg reports failure and when
     * another command is already running.
     */
    private boolean execFFmpegBinarySync(String[] cmd) {
        boolean is = false;
        try {
            is = ffmpeg.executeSync(cmd);
        } catch (FFmpegCommandAlreadyRunningException e) {
            e.printStackTrace();
        }
        return is;
    }

    private void execFFmpegBinary(final String[] command) {
        execFFmpegBinary(command, callback);
    }

    /**
     * A null callback is allowed: every event is then dropped. With no FFmpeg instance, failure is
     * reported at once and nothing runs.
     */
    private void execFFmpegBinary(final String[] command, final FFmpegCallback callback) {
        if (ffmpeg == null) {
            if (callback != null) {
                callback.onFailure("ffmpeg not init");
            }
            return;
        }
        try {
            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {

                @Override
                public void onFailure(String s) {
                    if (callback != null) {
                        callback.onFailure(s);
                    }
                }

                @Override
                public void onSuccess(String s) {
                    if (callback != null) {
                        callback.onSuccess(s);
                    }
                }

                @Override
                public void onProgress(String s) {
                    Logger.d("ffmpeg", "Started command : ffmpeg " + command);
                    if (callback != null) {
                        callback.onProgress(s);
                    }
                }

                @Override
                public void onStart() {
                    if (callback != null) {
                        callback.onStart();
                    }
                }

                @Override
                public void onFinish() {
                    if (callback != null) {
                        callback.onFinish();
                    }
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            if (callback != null) {
                callback.onFailure(e.toString());
            }
        }
    }

    /**
     * Sets the shared static callback and returns this, so it can be chained as
     * getInstance(ctx).callback(cb).mix(in, out). Call it after getInstance, since getInstance
     * resets it.
     */
    public MediaClient callback(FFmpegCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Stream-copies both video and audio without re-encoding. start and duration are in seconds,
     * as FFmpeg reads -ss and -t.
     */
    public void cut(String src, float start, float duration, String des, FFmpegCallback callback) {
        String cutCmd = "-ss " + start + " -i " + Uri.encode(src) + " -t " + duration + " -c:v copy -c:a copy -y "
                + des;
        String[] re = cutCmd.split(" ");
        // Tokens run "-ss", start, "-i", source, so index 3 is the encoded source path, restored
        // to its real form here.
        re[3] = Uri.decode(re[3]);
        execFFmpegBinary(re, callback);
    }

    public void cutLocalMusic(String src, float start, float duration, float vduration, String des,
                              FFmpegCallback callback) {
        float d = duration;
        // Clamps the clip to the video length when one is given. For example, duration 30 with
        // vduration 15 gives d = 15. vduration 0 or below means no clamp.
        if (vduration > 0 && duration > vduration) {
            d = vduration;
        }
        // Re-encodes to mono AAC at 44100 Hz, unlike cut, which only copies streams.
        String cutCmd = "-ss " + start + " -i " + Uri.encode(src) + " -t " + d
                + " " + "-c:a aac -y -ac 1 -ar 44100 -strict experimental " + des;
        String[] re = cutCmd.split(" ");
        re[3] = Uri.decode(re[3]);
        execFFmpegBinary(re, callback);
    }

    /**
     * Without isConcat, it cuts and rescales the source to 640x640 in a temp file, then joins that
     * file with the end clip named by endVideoName. With isConcat, start, duration and
     * endVideoName are not used. Instead the source is re-encoded to ctemp.mp4 and the concat list
     * file in the private "cmd" directory is joined into des. Each path runs synchronously.
     */
    public boolean cutVideo(String src, float start, float duration, String des, String endVideoName,
                            boolean isConcat) {

        String encodeSrc = Uri.encode(src);
        String cutCmd = "";
        int threads = PhoneHardwareUtils.getNumCores();
        boolean re = false;
        if (!isConcat) {
            String temppath = FileUtils.getTempVideoPath() + File.separator + "temp.mpg";
            cutCmd = "-threads " + threads + " -y -ss " + start + " -t " + duration + " -i " + encodeSrc
                    + " -aspect 1 -qscale:v 1 -s 640x640 " + temppath;
            String[] cutComand = cutCmd.split(" ");
            // Tokens are "-threads", n, "-y", "-ss", start, "-t", duration, "-i", source, so the
            // source sits at index 8.
            cutComand[8] = Uri.decode(cutComand[8]);
            re = execFFmpegBinarySync(cutComand);
            // The first attempt writes an MPEG file. If it fails, a second attempt writes an MP4
            // with the mpeg4 encoder and the same index-8 source.
            if (!re) {
                temppath = FileUtils.getTempVideoPath() + File.separator + "temp.mp4";
                cutCmd = "-threads " + threads + " -y -ss " + start + " -t " + duration + " -i " + encodeSrc
                        + " -aspect 1 -s 640x640 -vcodec mpeg4 -c:a copy " + temppath;
                cutComand = cutCmd.split(" ");
                cutComand[8] = Uri.decode(cutComand[8]);
                re = execFFmpegBinarySync(cutComand);
            }
            if (!re) {
                return re;
            }
            // The end clip is read from the private "video" directory under the given name.
            String pianwei = FileUtils.getPrivateFilePath("video") + File.separator + endVideoName;

            // The concat filter joins the cut clip and the end clip. Audio is mapped only from the
            // first input.
            cutCmd = "-threads " + threads + " -y -i " + temppath + " -i " + pianwei
                    + " -filter_complex concat -qscale:v 1 -map 0:a -c:a aac -vcodec mpeg4 -r 30 -strict experimental " + des;
            re = execFFmpegBinarySync(cutCmd.split(" "));
            // Retries once with the audio bitrate fixed at 32000. The retry's result is returned
            // directly.
            if (!re) {
                cutCmd = "-threads " + threads + " -y -i " + temppath + " -i " + pianwei
                        + " -filter_complex concat -qscale:v 1 -map 0:a -c:a aac -ab 32000 -vcodec mpeg4 -r 30 -strict experimental "
                        + des;
                return execFFmpegBinarySync(cutCmd.split(" "));
            }
            return re;
        } else {
            String ctpath = FileUtils.getTempVideoPath() + File.separator + "ctemp.mp4";
            String listPath = FileUtils.getPrivateFilePath("cmd") + File.separator + "concat.txt";
            cutCmd = "-threads " + threads + " -y -i " + encodeSrc
                    + " -codec:v mpeg4 -r 30 -qscale:v 2 -codec:a copy " + ctpath;
            String[] cutComand = cutCmd.split(" ");
            // In this command, tokens "-threads", n, "-y", "-i" put the source at index 4.
            cutComand[4] = Uri.decode(cutComand[4]);
            // Its result is ignored. Only the following concat step decides the return value.
            execFFmpegBinarySync(cutComand);
            // Uses FFmpeg's concat demuxer with stream copy, so each listed file must share codecs
            // for the copy to work.
            cutCmd = "-threads " + threads + " -y -f concat -i " + listPath + " -c copy " + des;
            re = execFFmpegBinarySync(cutCmd.split(" "));
        }
        return re;
    }

    public boolean cutVideo(String src, float start, float duration, String des, String endVideoName) {
        return cutVideo(src, start, duration, des, endVideoName, false);
    }

    @Deprecated
    public void cut(String src, String start, String duration, String des) {
        String cutCmd = "-ss " + start + " -i " + Uri.encode(src) + " -t " + duration + " -c:v copy -c:a copy -y "
                + des;
        String[] re = cutCmd.split(" ");
        re[3] = Uri.decode(re[3]);
        execFFmpegBinary(re);
    }

    /**
     * Writes one 640x640 image taken at start seconds, asynchronously. Only the source path is
     * encoded around the split.
     */
    public void getFrame(String src, float start, String des, FFmpegCallback callback) {
        String cutCmd = "-ss " + start + " -i " + Uri.encode(src) + " -y -f image2 -vframes 1 -s 640x640 " + des;
        String[] re = cutCmd.split(" ");
        re[3] = Uri.decode(re[3]);
        execFFmpegBinary(re, callback);
    }

    public void getFrameSync(String src, float start, String des) {
        String cutCmd = "-ss " + start + " -i " + Uri.encode(src) + " -y -f image2 -vframes 1 -s 640x640 "
                + Uri.encode(des);
        String[] re = cutCmd.split(" ");
        re[3] = Uri.decode(re[3]);
        // Both the source (index 3) and the output, the last token, were encoded, so both are
        // decoded back.
        re[re.length - 1] = Uri.decode(re[re.length - 1]);
        execFFmpegBinarySync(re);
    }

    /**
     * Starts an asynchronous extraction of about ten evenly spaced frames. It returns the expected
     * file list right away, before the images exist, so readers must wait for the callback.
     */
    public ArrayList<IFrameInfo> createDefaultFrames(String src, int duration, String desFd,
                                                     FFmpegCallback callback) {
        String encodeSrc = Uri.encode(src);
        // duration is in milliseconds. For example, 20000 gives step = 2000 ms, and the filter
        // below becomes fps=1/2.0, one frame every 2 seconds.
        float step = (float) duration / 10;
        long time = System.currentTimeMillis();
        String name = "img_" + time + "_";
        String des = desFd + "/" + name;
        // The "%d" pattern numbers output files from 1, which the list builder below mirrors with
        // pos = i + 1.
        String cutCmd = "-i " + encodeSrc + " -f image2 -vf fps=fps=1/" + step / 1000 + " " + des + "%d.jpg";
        String[] re = cutCmd.split(" ");
        re[1] = Uri.decode(re[1]);
        execFFmpegBinary(re, callback);
        return createDefaultFrames(des, step);
    }

    /**
     * Builds exactly ten entries. Entry i points at name + (i + 1) + ".jpg" with time i * step,
     * truncated to int. For example, step 2000 gives times 0 to 18000.
     */
    private ArrayList<IFrameInfo> createDefaultFrames(String name, float step) {
        ArrayList<IFrameInfo> IFrameInfos = new ArrayList<IFrameInfo>();
        for (int i = 0; i < 10; i++) {
            int pos = i + 1;
            IFrameInfo info = new IFrameInfo();
            info.setTime((int) (i * step));
            info.setPath(name + pos + ".jpg");
            IFrameInfos.add(info);
        }
        return IFrameInfos;
    }

    @Deprecated
    public ArrayList<IFrameInfo> createDefaultFramesOld(String src, int duration, String desFd) {
        ArrayList<IFrameInfo> IFrameInfos = new ArrayList<IFrameInfo>();
        int[] pos = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9};
        // Here duration is in seconds and divided as an integer. For example, 25 gives step 2, so
        // frames fall at 0, 2 ... 18 seconds, and the remainder is dropped.
        int step = (duration / 10);
        long time = System.currentTimeMillis();
        for (int i = 0; i < 10; i++) {
            pos[i] = step * i;
            IFrameInfo info = new IFrameInfo();
            info.setTime(pos[i] * 1000);
            info.setPath(desFd + "/img_" + time + "_" + i);
            IFrameInfos.add(info);
            // Extracts each frame synchronously, one by one, so the call blocks for all ten FFmpeg
            // runs.
            this.getFrameSync(src, pos[i], info.getPath());
        }
        return IFrameInfos;
    }

    /**
     * Mixes every input into one audio track. The output lasts as long as the first input. It
     * reports only through the shared callback set by callback().
     */
    public void mix(String[] in, String out) {
        int num = in.length;
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < in.length; i++) {
            if (i == 0) {
                sb.append("-i ");
            } else {
                sb.append(" -i ");
            }
            sb.append(Uri.encode(in[i]));
        }
        sb.append(" -filter_complex amix=inputs=");
        sb.append(num + ":duration=first:dropout_transition=0 -strict -2 -y ");
        sb.append(out);
        String cutCmd = sb.toString();
        String[] re = cutCmd.split(" ");
        // Input i (from 1) sits at token 2i-1. With two inputs the tokens run "-i", A, "-i", B, so
        // indices 1 and 3 are decoded.
        for (int i = 1; i <= in.length; i++) {
            re[i * 2 - 1] = Uri.decode(re[i * 2 - 1]);
        }
        execFFmpegBinary(re);
    }

    public boolean isInited() {
        return isInited;
    }

    public void setIsInited(boolean isInited) {
        this.isInited = isInited;
    }

    /**
     * Tokens are "-threads", "4", "-y", "-i", video, "-i", audio in both branches, which is why
     * indices 4 and 6 hold the encoded paths. The filter graph contains no spaces, so it stays one
     * token.
     */
    public void mixVideoAudio(String inVideo, float volV, String inAudio, float volA, String out,
                              FFmpegCallback callback, int... vduration) {
        String encoderInVideo = Uri.encode(inVideo);
        String encoderInAudio = Uri.encode(inAudio);
        String cutCmd = "";
        // When a positive length is given, the output is cut to vduration[0] seconds with video
        // copied. volV and volA are ignored, and no mixing filter is applied.
        if (vduration.length > 0 && vduration[0] > 0) {
            cutCmd = "-threads 4 -y"
                    + " -i " + encoderInVideo
                    + " -i " + encoderInAudio
                    + " -t " + vduration[0]
                    + " -c:v copy -strict -2 "
                    + out;
        } else {
            // Scales each audio track by its volume and mixes them. The output ends with the
            // shorter track. Video from the first input is copied unchanged.
            cutCmd = "-threads 4 -y"
                    + " -i " + encoderInVideo
                    + " -i " + encoderInAudio
                    + " -filter_complex"
                    + " [0:a]volume=" + volV + "[a1];[1]volume=" + volA + "[a2];[a1][a2]"
                    + "amix=inputs=2:duration=shortest:dropout_transition=0[o] "
                    + "-map [o] "
                    + "-map 0:v "
                    + "-codec:v:0 copy "
                    + "-c:a aac "
                    + "-strict experimental "
                    + out;
        }
        String[] re = cutCmd.split(" ");
        re[4] = Uri.decode(re[4]);
        re[6] = Uri.decode(re[6]);
        execFFmpegBinary(re, callback);
    }

    public MediaInfo getMediaInfo(String source) {
        return ffmpeg.getMediaInfo(source);
    }

    /**
     * Same mix as the unclamped branch of mixVideoAudio, but with the AAC bitrate fixed at 32000.
     */
    public void mixVideoAudioSpecial(String inVideo, float volV, String inAudio, float volA, String out,
                                     FFmpegCallback callback) {
        String encoderInVideo = Uri.encode(inVideo);
        String encoderInAudio = Uri.encode(inAudio);
        String cutCmd = "-threads 4 -y"
                + " -i " + encoderInVideo
                + " -i " + encoderInAudio
                + " -filter_complex"
                + " [0:a]volume=" + volV + "[a1];[1]volume=" + volA + "[a2];[a1][a2]"
                + "amix=inputs=2:duration=shortest:dropout_transition=0[o] "
                + "-map [o] "
                + "-map 0:v "
                + "-codec:v:0 copy "
                + "-c:a aac -ab 32000 "
                + "-strict experimental "
                + out;
        String[] re = cutCmd.split(" ");
        re[4] = Uri.decode(re[4]);
        re[6] = Uri.decode(re[6]);
        execFFmpegBinary(re, callback);
    }

    /**
     * Encodes an image sequence at 5 frames per second. -g 1 makes every frame a keyframe.
     */
    public void mergeImagesToVideo(String imgSrc, String des, FFmpegCallback callback) {
        String encodeSrc = Uri.encode(imgSrc);
        int threads = PhoneHardwareUtils.getNumCores();
        String cmd = "-threads " + threads + " -y -f image2 -framerate 5 -i "
                + encodeSrc + " -g 1 -qscale 4 -vcodec mpeg4 " + des;
        String[] comand = cmd.split(" ");
        // Tokens "-threads", n, "-y", "-f", "image2", "-framerate", "5", "-i" place the encoded
        // image source at index 8.
        comand[8] = Uri.decode(comand[8]);
        execFFmpegBinary(comand, callback);
    }

    /**
     * Joins the videos by stream copy into temp.mp4, using a list file built by FileUtils. Only on
     * success does it run cutVideo's concat branch on that file. Everything is synchronous.
     */
    public boolean concatMultiVideos(List<NorsanorVideo> videos, String des) throws IOException {
        String tmpdes = FileUtils.getTempVideoPath() + File.separator + "temp.mp4";
        int threads = PhoneHardwareUtils.getNumCores();
        String cmdPath = FileUtils.getConcatVideosCmdPath(videos);
        String cmd = "-threads " + threads + " -y -f concat -i " + cmdPath + " -c copy " + tmpdes;
        boolean re = execFFmpegBinarySync(cmd.split(" "));
        if (re) {
            re = cutVideo(tmpdes, 0, 0, des, null, true);
        }
        return re;
    }

    /**
     * Stops the running FFmpeg process, if an instance exists.
     */
    public void kill() {
        if (ffmpeg != null) {
            ffmpeg.destroyProcess();
        }
    }

    /**
     * Reports false when FFmpeg was never obtained.
     */
    public boolean isCommandRunning() {
        return ffmpeg != null ? ffmpeg.isFFmpegCommandRunning() : false;
    }
}
