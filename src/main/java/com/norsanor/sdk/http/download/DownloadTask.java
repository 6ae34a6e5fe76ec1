/*
 * Downloads a URL into savePath/name on the calling thread, streaming it in 25,600-byte chunks and
 * reporting through the inherited task listener. Start is announced synchronously, while progress,
 * success, interruption and failure are posted to the main looper through mHandler with a 100 ms
 * delay. The inherited isInterupt flag is polled once per chunk, and the file path is stored in
 * params so the success and failure callbacks can read it.
 */
package com.norsanor.sdk.http.download;

import android.os.Handler;

import com.valvira.m.matchu.IApplication;
import com.norsanor.sdk.task.Task;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadTask extends Task {
    private String urlStr;
    private String savePath;
    private String name;
    /**
     * Bound to the application's main looper, so every posted listener callback runs on the main
     * thread.
     */
    private Handler mHandler = new Handler(IApplication.getInstance().getMainLooper());

    public DownloadTask(String url, String savePath, String name) {
        this.urlStr = url;
        this.savePath = savePath;
        this.name = name;
    }

    @Override
    public void execute() {
        if (taskListener != null) {
            taskListener.onTaskStart();
        }
        setState(TaskState.RUNNING);
        InputStream in = null;
        OutputStream os = null;
        // Recorded in params before any I/O, so the path is also available to the failure
        // callback.
        String downloadFilePath = savePath + File.separator + name;
        File file = new File(downloadFilePath);
        addParams("downloadFilePath", downloadFilePath);
        if (file.exists()) {
            file.delete();
        }
        try {
            URL url = new URL(urlStr);
            URLConnection con = url.openConnection();
            con.connect();
            int fileLength = con.getContentLength();
            in = con.getInputStream();
            int len = 0;
            byte[] bs = new byte[25600];
            int downLoadLength = 0;
            os = new FileOutputStream(file);
            // The interrupt flag is checked after a read but before writing, so the chunk read
            // when an interruption is seen is not written to the file.
            while ((len = in.read(bs)) != -1) {
                if (isInterupt) {
                    break;
                }
                downLoadLength += len;
                // getContentLength returns -1 when the length is unknown, which keeps progress at
                // 0; otherwise 51,200 of 102,400 bytes gives 0.5.
                final double percent = fileLength > 0 ? downLoadLength * 1d / fileLength : 0;
                progress = percent;
                if (taskListener != null) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            taskListener.onUpdateProgress(percent);
                        }
                    }, 100);
                }
                os.write(bs, 0, len);
            }
            os.close();
            in.close();
            // Success is posted only when the loop ended without an interruption; an interrupted
            // run posts onInterrupt instead.
            if (taskListener != null && !isInterupt) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        taskListener.onTaskSuccess(params);
                    }
                }, 100);
            } else if (isInterupt && taskListener != null) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        taskListener.onInterrupt();
                    }
                }, 100);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (taskListener != null) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        taskListener.onTaskFailure(params);
                    }
                }, 100);
            }
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
            }
        }
    }
}
