/*
 * Refreshes locally stored start-screen, advertising and login images in the background.
 * goMultiTask fires two independent requests. The start/ad request compares returned URLs with
 * those saved through SPUtil and downloads only changed or missing images. The login request
 * replaces the whole login image folder and a serialized copy of the list. Every download goes
 * through loadImg2Local, which writes to a .temp file and copies it to the final name only after
 * the download task reports success.
 */
package com.valvira.m.matchu.util;

import android.text.TextUtils;

import com.valvira.m.matchu.bean.LoginPictureBean;
import com.valvira.m.matchu.http.HttpData;
import com.valvira.m.matchu.http.HttpDataCallback;
import com.valvira.m.matchu.http.HttpDataListCallback;
import com.valvira.m.matchu.http.HttpUtil;
import com.google.gson.reflect.TypeToken;
import com.norsanor.sdk.http.download.DownloadTask;
import com.norsanor.sdk.service.network.DownloadThread;
import com.norsanor.sdk.task.Task;
import com.norsanor.sdk.utils.FileUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainLoadTasks {

    private static void updateStartPicture(final int width, final int height){
        // Removes temp files left by earlier unfinished downloads before new ones start.
        ImageTools.deletePhotoAtPathAndName(FileUtils.getStartImagePath(), "default_start_picture_name.temp");
        ImageTools.deletePhotoAtPathAndName(FileUtils.getStartImagePath(), "default_ad_picture_name.temp");
        // The saved URLs are read before the request, so the callback compares against values from
        // before this refresh.
        final String startPicUrl = (String) SPUtil.getParam("startPicture", "");
        final String adPicUrl = (String) SPUtil.getParam("adPicture", "");

        HttpData.getStartPicture(width, height, new HttpDataCallback<String>(){

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onFailure(int errorCode, String msg){

            }

            @Override
            public void onSuccess(String message) {


            }

            // Only this two-argument success callback acts. A null ad path becomes "", which
            // loadStartAdImg treats as no ad, clearing its key and file.
            @Override
            public void onSuccess(String imgPath, Object adPath){
                loadStartAdImg(imgPath, startPicUrl, "startPicture", "default_start_picture_name");
                loadStartAdImg(adPath == null ? "" : adPath.toString(), adPicUrl, "adPicture", "default_ad_picture_name");
            }
        });
    }

    /**
     * Example: with "u1" saved and its file present, a returned "u1" does nothing. A returned "u2"
     * saves "u2", deletes the old file and downloads u2.
     */
    private static void loadStartAdImg(String imgPath, String spPath, String spKey, final String defaultImgName){
        if(!TextUtils.isEmpty(imgPath)){
            if (!(imgPath.equals(spPath) &&
                    ImageTools.findPhotoFromSDCard(FileUtils.getStartImagePath(), defaultImgName))) {
                final String data = imgPath;
                // The URL is saved before the download ends. If the download fails, the next run
                // finds no file and downloads again.
                SPUtil.setParam(spKey, data);
                try {
                    // Deletion and download setup run on a new thread, off the HTTP callback
                    // thread.
                    new Thread(new Runnable(){
                        @Override
                        public void run() {
                            ImageTools.deletePhotoAtPathAndName(FileUtils.getStartImagePath(), defaultImgName);
                            loadImg2Local(data, FileUtils.getStartImagePath(), defaultImgName);
                        }
                    }).start();


                } catch (Exception e) {
                    // The catch covers only creating and starting the thread; exceptions inside
                    // run() are not handled here.
                    e.printStackTrace();
                    SPUtil.setParam(spKey, "");
                    try{
                        ImageTools.deletePhotoAtPathAndName(FileUtils.getStartImagePath(), defaultImgName);
                    }catch(Exception e1){
                    }
                }
            }
        } else {
            SPUtil.setParam(spKey, "");
            try{
                ImageTools.deletePhotoAtPathAndName(FileUtils.getStartImagePath(), defaultImgName);
            }catch(Exception e1){
            }
        }
    }



    /**
     * Requests login pictures sized for the screen, sending width and height as strings.
     */
    private static void updateLoginPictures(int width, int height){
        TypeToken<List<LoginPictureBean>> typeToken = new TypeToken<List<LoginPictureBean>>() {
        };
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("width", "" + width);
        paramsMap.put("height", "" + height);
        paramsMap.put("deviceType", Constants.Config.DEVICE_TYPE);
        HttpUtil.post4List( "base/loginPicture", paramsMap, typeToken, new HttpDataListCallback<LoginPictureBean>(){

            @Override
            public void onSuccess(int msgType, final List<LoginPictureBean> beanList) {
                // A null or empty list leaves the current login images and the saved list
                // untouched.
                if(beanList != null && beanList.size() > 0){

                    try{
                        // The folder is cleared first so images from an older, longer list do not
                        // remain.
                        ImageTools.deleteAllPhoto(FileUtils.getLoginImagePath());

                        // The list is serialized in the same order used for the p-file names
                        // below.
                        SerializableUtil.ObjectOutputStream(beanList
                                , FileUtils.getSDPath() + File.separator + FileUtils.LOGIN_OBJ_LIST_PATH);
                        for(int i=0; i<beanList.size(); i++){
                            // Files are named by position: three beans give p0, p1 and p2.
                            final String pname = "p" + i;
                            final int index = i;
                            loadImg2Local(beanList.get(index).getImgUrl(), FileUtils.getLoginImagePath(), pname);
                        }
                    }catch(Exception e){
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {

            }

            @Override
            public void onStart(){

            }

            @Override
            public void onFinish(){
            }
        });
    }

    /**
     * Synchronized on the class, which serialises only the setup; the download itself runs on
     * DownloadThread after this method returns.
     */
    private static synchronized void loadImg2Local(final String picUrl, final String filePath, final String filename){
        // 删除创建临时文件
        final String tempPath = filePath + File.separator + filename + ".temp";
        // Any stale temp file is deleted first, even when picUrl is empty.
        FileUtils.deleteFile(new File(tempPath));
        if(!TextUtils.isEmpty(picUrl)) {
            DownloadTask downloadTask = new DownloadTask(picUrl, filePath
                    , filename + ".temp");
            downloadTask.setTaskListener(new Task.TaskListener() {

                @Override
                public void onInterrupt() {

                }

                @Override
                public void onUpdateProgress(double percent) {

                }

                @Override
                public void onTaskSuccess(Map<String, Object> map) {

                    // Only a completed download is copied to the final name; partial data stays
                    // under the .temp name.
                    FileUtils.copyfileMult(new File(tempPath)
                            , new File(filePath + File.separator + filename)
                            , true);
                }

                @Override
                public void onTaskStart() {

                }

                @Override
                public void onTaskFailure(Map<String, Object> map) {
                    // A failure removes the temp file and leaves the final name as it was.
                    FileUtils.deleteFile(new File(tempPath));
                }
            });

            DownloadThread downloadThread = new DownloadThread(downloadTask);
            downloadThread.start();
        }
    }

    /**
     * The two requests are independent and may complete in either order.
     */
    public static void goMultiTask(int screenWidth, int screenHeight){
        updateStartPicture(screenWidth, screenHeight);
        updateLoginPictures(screenWidth, screenHeight);
    }
}
