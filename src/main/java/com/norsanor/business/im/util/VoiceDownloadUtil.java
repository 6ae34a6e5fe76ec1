/*
 * Runs one voice download on its own thread. run checks the local voice path for the message id,
 * fetches the file over HTTP only when it is absent, and then notifies the optional listener.
 * getLocalUrl is static, so other code can find the file without starting a download.
 */
package com.norsanor.business.im.util;

import com.valvira.m.matchu.http.ServerConfig;
import com.valvira.m.matchu.util.Logger;
import com.norsanor.sdk.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 语音文件下载线程：把消息中的语音下载到本地语音目录，文件名由消息的 mid 决定
 */
public class VoiceDownloadUtil extends Thread {

    /**
     * Called from run, which means on the download thread once the thread is started.
     */
    public interface OnDownLoadCompleteListenter {
        void onDownLoadComplete();
    }

    private final String url;
    private final String mid;
    private final OnDownLoadCompleteListenter listener;

    public VoiceDownloadUtil(String url, String mid) {
        this(url, mid, null);
    }

    public VoiceDownloadUtil(String url, String mid, OnDownLoadCompleteListenter listener) {
        this.url = url;
        this.mid = mid;
        this.listener = listener;
    }

    /**
     * 本地语音文件路径（录音和下载共用）
     */
    public static String getLocalUrl(String mid) {
        // Example: mid "abc" gives the voice directory followed by abc.amr, so the same mid always
        // maps to the same file.
        return FileUtils.getVoicePath() + mid + ".amr";
    }

    @Override
    public void run() {
        File target = new File(getLocalUrl(mid));
        // An existing file is reused as is and the listener is still called, so a repeat request
        // for the same mid makes no network call.
        if (!target.exists()) {
            // A name without a scheme lives on the file host.
            String fullUrl = url.startsWith("http") ? url : ServerConfig.MULHOSTNAME + url;
            // Written to a temporary file first, so a broken download never looks like a finished one.
            File temp = new File(target.getPath() + ".tmp");
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(fullUrl).openConnection();
                // Waits at most 5 seconds to connect and 20 seconds between reads; past either
                // limit the request fails into the catch block.
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(20000);
                InputStream in = conn.getInputStream();
                OutputStream out = new FileOutputStream(temp);
                try {
                    byte[] buffer = new byte[4096];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                } finally {
                    out.close();
                    in.close();
                }
                // Only a successful rename puts the file at its final path; if the rename fails,
                // the listener is not called.
                if (!temp.renameTo(target)) {
                    Logger.e("im", "语音文件保存失败：" + target);
                    return;
                }
            } catch (Exception e) {
                // Any failure, including a timeout or an error status that makes getInputStream
                // throw, deletes the partial file and returns without calling the listener.
                Logger.e("im", "语音下载失败：" + fullUrl, e);
                temp.delete();
                return;
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
        if (listener != null) {
            listener.onDownLoadComplete();
        }
    }
}
