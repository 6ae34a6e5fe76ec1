/*
 * Uploads a recorded video in three chained steps: get an upload token and key from the app
 * server, upload the cover image to the app's image endpoint, then hand the video to a
 * VideoUploadTask on its own thread along with the cover reply. Each step starts only from the
 * previous step's success callback, and a failure in either of the first two steps reports
 * onTaskFailure(null) to the caller's TaskListener. A single UploadManager is built when the class
 * loads, with a URL converter that can redirect uploads to a configured host.
 */
package com.norsanor.sdk.video;

import com.valvira.m.matchu.http.HttpDataCallback;
import com.valvira.m.matchu.http.HttpUtil;
import com.valvira.m.matchu.http.ServerConfig;
import com.norsanor.sdk.http.upload.VideoUploadTask;
import com.norsanor.sdk.invoke.network.IUploadFile;
import com.norsanor.sdk.invoke.network.IUploadFileListener;
import com.norsanor.sdk.service.ServiceProxy;
import com.norsanor.sdk.service.network.HttpUploadEntity;
import com.norsanor.sdk.task.DefaultTaskThread;
import com.norsanor.sdk.task.Task;
import com.norsanor.sdk.utils.JsonUtil;
import com.qiniu.android.http.UrlConverter;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;

import java.util.HashMap;
import java.util.Map;

public class VideoUploadProxy {

    /**
     * The converter reads ServerConfig.QNUPHOSTNAME on each conversion, so a host set after class
     * load still takes effect.
     */
    private static UploadManager mgr = new UploadManager(new Configuration.Builder().urlConverter(new UrlConverter() {
        @Override
        public String convert(String url) {
            // The form is posted to ServerConfig.QNUPHOSTNAME when one is set, e.g. "http://up.qiniu.com" -> that host.
            return ServerConfig.QNUPHOSTNAME == null ? url : url.replaceFirst("^\\w+://[^/]+/?", ServerConfig.QNUPHOSTNAME);
        }
    }).build());

    /**
     * listener is called without null checks and is also handed to VideoUploadTask, so it must not
     * be null.
     */
    public static void uploadVideo(final String videoPath,final String videoFacePath,final Task.TaskListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("suffix", "mp4");
        params.put("fileType", "videoTopic");
        // onStart and onFinish are empty, so the caller hears nothing until a failure or the cover
        // upload's progress.
        HttpUtil.post("base/qn/upToken", params, QiniuUploadBean.class, new HttpDataCallback<QiniuUploadBean>() {

            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onFailure(int errorNo, String message) {
                listener.onTaskFailure(null);
            }

            @Override
            public void onSuccess(QiniuUploadBean data) {
                final String key = data.getKey();
                // Appending an empty string turns a null token into the text "null" instead of
                // throwing.
                final String token = data.getUpToken() + "";
                IUploadFile uploadFile = ServiceProxy.getUploadFileService();
                HttpUploadEntity uploadEntity = new HttpUploadEntity(videoFacePath, HttpUploadEntity.UPLOAD_TYPE_IMAGE);
                uploadEntity.addParam("imageType", "topic");
                // The cover goes to WSHOSTNAME followed by p/ua as an image upload tagged
                // imageType topic.
                String url = ServerConfig.WSHOSTNAME.concat("p/ua");
                uploadFile.uploadFile(url, uploadEntity, new IUploadFileListener() {
                    @Override
                    public void onStart(Object o) {

                    }

                    @Override
                    public void onFinish(Object o) {

                    }

                    @Override
                    public void onUploadSuccess(String serverResult, Object o) {
                        // The cover endpoint's JSON reply becomes the video task's params, so the
                        // task carries the cover result along with the token and key.
                        Map<String, Object> paramsFace = JsonUtil.jsonToMap(serverResult);
                        Task task = new VideoUploadTask(videoPath, token, key, listener);
                        task.setParams(paramsFace);
                        DefaultTaskThread thread = new DefaultTaskThread(task);
                        thread.start();
                    }

                    @Override
                    public void onUploadFailure(Object o) {
                        listener.onTaskFailure(null);
                    }

                    @Override
                    public void onProgressUpdate(float progressPercent) {
                        // 封面上传占总进度的20%
                        float progress = (20 * progressPercent) / 100;
                        listener.onUpdateProgress(progress);
                    }
                });
            }
        }, 1);

    }
    public static UploadManager getUploadManager(){
        // A null mgr is replaced by an UploadManager with default settings, which has no host
        // converter.
        if (mgr == null) {
            mgr = new UploadManager();
        }
        return mgr;
    }

}
