/*
 * Static, synchronized control over one registered video view at a time: play registers a view and
 * starts it, and the other calls act on whichever view is registered. Each method locks on the
 * class, so calls from different threads run one after another. pause, stopPlay, stop and
 * interrupt return false when no view is registered, and getPlayStatus returns null.
 */
package com.norsanor.sdk.video;

import android.support.annotation.Nullable;

import com.norsanor.component.ui.view.NorsanorVideoView;
import com.norsanor.sdk.task.Task;
import com.norsanor.sdk.utils.FileUtils;

public class VideoClient {

    /**
     * The registered view; stop clears it to null, while stopPlay and pause keep it.
     */
    private static volatile NorsanorVideoView mVideoview;

    /**
     * 播放视频
     *
     * @param ihdvideoView 如果ihdvideoView为空则播放正在显示的View中的视频
     */
    public synchronized static boolean play(@Nullable NorsanorVideoView ihdvideoView) {
        try {
            // A new view first stops and releases the previous one. A null argument restarts the
            // registered view, and with none registered nothing plays, yet true is still returned.
            if (ihdvideoView != null) {
                VideoClient.stop();
                mVideoview = ihdvideoView;
                // Both branches play from FileUtils.getVideoDownloadPath(); any exception is
                // printed and the method returns false.
                mVideoview.startPlay(true, FileUtils.getVideoDownloadPath());
            } else if (mVideoview != null) {
                mVideoview.startPlay(true, FileUtils.getVideoDownloadPath());
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 暂停播放
     */
    public synchronized static boolean pause() {
        if (mVideoview != null) {
            mVideoview.pausePlay();
            return true;
        } else {
            return false;
        }
    }

    /**
     * 当前播放的状态
     */

    public synchronized static NorsanorVideoView.VideoPlayStatus getPlayStatus() {
        if (mVideoview != null) {
            return mVideoview.getPlayStatus();
        } else {
            return null;
        }
    }

    /**
     * 停止播放
     */

    public synchronized static boolean stopPlay() {
        // Unlike stop, this keeps the view registered so play(null) can start it again.
        if (mVideoview != null) {
            mVideoview.stopPlay();
            return true;
        } else {
            return false;
        }
    }


    /**
     * 停止播放，并释放数据对象。
     */
    public synchronized static boolean stop() {
        if (mVideoview != null) {
            Task task = mVideoview.getDownloadTask();
            // The flag passed to stopPlay follows the view's download task: false with no task or
            // a task in END or DEFAULT, true in any other state.
            if (task == null || task.getState() == Task.TaskState.END || task.getState() == Task.TaskState.DEFAULT) {
                mVideoview.stopPlay(false);
            } else {
                mVideoview.stopPlay(true);
            }
            mVideoview = null;
            return true;
        } else {
            return false;
        }
    }

    /**
     * 打断播放
     */
    public synchronized static boolean interrupt() {
        if (mVideoview != null) {
            mVideoview.interruptPlay();
            return true;
        } else {
            return false;
        }
    }
}
