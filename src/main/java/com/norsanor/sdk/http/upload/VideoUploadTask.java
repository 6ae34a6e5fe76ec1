/*
 * Uploads a local video file with an upload token and key, as MIME type video/mp4, through the
 * shared upload manager that VideoUploadProxy returns. The result arrives in the completion
 * handler, which copies hash, key and persistentId from the response into params and posts
 * onTaskSuccess to the main looper, or posts onTaskFailure(null) when the response is not OK.
 * Progress is reported only when a task listener is present.
 */
package com.norsanor.sdk.http.upload;

import android.os.Handler;
import android.text.TextUtils;

import com.valvira.m.matchu.IApplication;
import com.norsanor.sdk.task.Task;
import com.norsanor.sdk.video.VideoUploadProxy;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadOptions;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoUploadTask extends Task {
    /**
     * Main-looper handler used to deliver the success and failure callbacks on the main thread.
     */
    private Handler mHandler = new Handler(IApplication.getInstance().getMainLooper());

    /***
     * 上传状态
     */
    public enum UploadVideoStatus {
        DEFAULT,
        UPLOADING,
        SUCCESS,
        FAILURE
    }

    /***
     * 上传视频路径
     */
    private String filePath;
    /**
     * 上传token
     */
    private String token;

    /**
     * 视频Id
     */
    private String key;

    public VideoUploadTask(String filePath, String token, String key) {
        super();
        this.filePath = filePath;
        this.token = token;
        this.key = key;
    }

    public VideoUploadTask(String filePath, String token, String key, TaskListener taskListener) {
        super(taskListener);
        this.filePath = filePath;
        this.token = token;
        this.key = key;
    }

    @Override
    public void execute() {
        // All three values are required; an empty or null one throws before anything is uploaded,
        // rather than reporting a failure to the listener.
        if (TextUtils.isEmpty(filePath)
                || TextUtils.isEmpty(token)
                || TextUtils.isEmpty(key)) {
            throw new RuntimeException("Upload video's parameters is null!");
        }
        UpProgressHandler upProgressHandler = null;
        if (taskListener != null) {
            upProgressHandler = new UpProgressHandler() {

                @Override
                public void progress(String key, double percent) {
                    // Maps the upload percent into a range starting at 0.2 and scaled by 0.8: a
                    // percent of 0.5 reports 0.2 + 0.4 = 0.6.
                    taskListener.onUpdateProgress(0.2 + 80. * percent / 100.);
                }
            };
        }

        VideoUploadProxy.getUploadManager().put(filePath, key, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                if (info.isOK()) {
                    if (taskListener != null) {
                        // params is created here when the task has none yet, so the response
                        // fields always have a map to go into.
                        if (VideoUploadTask.this.params == null) {
                            VideoUploadTask.this.params = new HashMap<>();
                        }
                        // org.json get throws on a missing hash or key, so fields after the first
                        // missing one are absent from params while success is still posted.
                        try {
                            Object hash = response.get("hash");
                            Object keyReturn = response.get("key");
                            // opt yields null rather than throwing when persistentId is absent, so
                            // that field alone is optional.
                            Object persistentId = response.opt("persistentId");
                            VideoUploadTask.this.params.put("hash", hash);
                            VideoUploadTask.this.params.put("keyReturn", keyReturn);
                            VideoUploadTask.this.params.put("persistentId", persistentId);
                        } catch (JSONException e) {
                        }
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                taskListener.onTaskSuccess(params);
                            }
                        });
                    }
                } else {
                    if (taskListener != null) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Failure passes null rather than params, so listeners get no
                                // response data for a non-OK upload.
                                taskListener.onTaskFailure(null);
                            }
                        });
                    }
                }
            }
        }, new UploadOptions(null, "video/mp4", false, upProgressHandler, null));
    }


}
