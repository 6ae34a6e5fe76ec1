/*
 * Builds, and creates on demand, working directories under a "norsanor" folder on external
 * storage, and moves, copies, deletes, hashes and writes files there. Every directory getter
 * follows one pattern: getSDPath gives null unless storage is mounted, and the getter then returns
 * null or else creates the folder with mkdirs and returns its path, some with a trailing separator
 * and some without. Higher-level helpers build on lower ones: copyfile delegates to
 * fileChannelCopy, saveImg streams a fetched image into getImagePath through inputStreamTofile,
 * getMd5Hash feeds getHash, and copyFileFromAsset targets getPrivateFilePath. Success is mostly
 * reported through booleans or optional Handler messages (0 for success, 1 for failure), and many
 * I/O errors are only printed.
 */
package com.norsanor.sdk.utils;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;

import com.valvira.m.matchu.IApplication;
import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.util.HexUtil;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.memory.PooledByteBuffer;
import com.facebook.imagepipeline.memory.PooledByteBufferInputStream;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.norsanor.sdk.bean.file.NorsanorVideo;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public class FileUtils {

    /**
     * These two constants and BENEFITS_PATH are relative paths; no method here prefixes them with
     * a root, so callers must join them to a base directory.
     */
    public static final String LOGIN_OBJ_USERS =  "norsanor" + File.separator + "obj" + File.separator + "login_users_list.obj";
    public static final String LOGIN_OBJ_LIST_PATH = "norsanor" + File.separator + "obj" + File.separator + "login_pictures_list.obj";
    /**
     * Uses a literal '/' instead of File.separator; on Android both give the same string.
     */
    public static final String BENEFITS_PATH = "norsanor/obj/benefits.obj";
    public static final String APATCH_DIR_NAME = "apatch";
    /**
     * Starts and ends with a separator so it can sit directly between a root path and a file name.
     */
    public static final String IMAGE = File.separator + "image" + File.separator;
    public static final String DEFAULT_START_PICTURE_NAME = "default_start_picture_name";
    public static final String DEFAULT_AD_PICTURE_NAME = "default_ad_picture_name";

    /**
     * Used by the two-argument deleteFileByPath: an entry is deleted only when this returns true
     * for its bare name, not its full path.
     */
    public interface FileNameFilter{
        public boolean onFileNameFilter(String patchStr);
    }

    /**
     * 初始化文件夹目录
     */
    public static void mkDirs(){
		// Each getter creates its folder as a side effect and the returned paths are discarded;
		// when storage is not mounted, every call returns null and nothing is created.
		getTempPath();
		getImagePath();
        getVoicePath();
        getStartImagePath();
		getVideoPath();
    }

    /**
     * 获取SD卡根路径
     * @return
     */
    public static String getSDPath(){
        // Returns null rather than an empty string; the getters test it with TextUtils.isEmpty,
        // which covers both.
        if (!hasSDCard())
            return null;
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * 检测是否有sd卡
     * @return
     */
    private static boolean hasSDCard() {
        // Only the MEDIA_MOUNTED state counts, so read-only mounted storage is treated as absent.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 获取声音缓存路径
     */
    public static String getVoicePath() {
        String sdPath = getSDPath();
        String voicePath = null;
        if (!TextUtils.isEmpty(sdPath)) {
            // The trailing separator lets callers append a file name directly, e.g.
            // "<sd>/norsanor/voice/" + "a.amr".
            voicePath = sdPath + File.separator + "norsanor" + File.separator + "voice" + File.separator;
            File kalFileDir = new File(voicePath);
            if (!kalFileDir.exists()) {
                // The mkdirs result is ignored, so the path is returned even if the folder could
                // not be created.
                kalFileDir.mkdirs();
            }
        }
        return voicePath;
    }

    /**
     * 获取音乐缓存路径
     */
    public static String getMusicPath() {
        String sdPath = getSDPath();
        String musicPath = null;
        if (!TextUtils.isEmpty(sdPath)) {
            musicPath = sdPath + File.separator + "norsanor" + File.separator + "music" + File.separator;
            File kalFileDir = new File(musicPath);
            if (!kalFileDir.exists()) {
                kalFileDir.mkdirs();
            }
        }
        return musicPath;
    }

    /**
     * 获取音乐缓存路径
     */
    public static String getMusitTempPath() {
        String sdPath = getSDPath();
        String musicPath = null;
        if (!TextUtils.isEmpty(sdPath)) {
            // Nested under the temp folder, so clearTemp removes it along with everything else
            // there.
            musicPath = sdPath + File.separator + "norsanor" + File.separator + "temp" + File.separator + "music" + File.separator;
            File kalFileDir = new File(musicPath);
            if (!kalFileDir.exists()) {
                kalFileDir.mkdirs();
            }
        }
        return musicPath;
    }


    /**
     * 获取图片缓存路径
     */
    public static String getImagePath() {
        String sdPath = getSDPath();
        String imagePath = null;
        if (!TextUtils.isEmpty(sdPath)) {
            imagePath = sdPath + File.separator + "norsanor" + File.separator + "image" + File.separator;
            File kalFileDir = new File(imagePath);
            if (!kalFileDir.exists()) {
                kalFileDir.mkdirs();
            }
        }
        return imagePath;
    }

    /**
     * 获启动图片缓存路径
     */
    public static String getStartImagePath() {
        String sdPath = getSDPath();
        String imagePath = null;
        if (!TextUtils.isEmpty(sdPath)) {
            imagePath = sdPath + File.separator + "norsanor" + File.separator + "splash" + File.separator;
            File kalFileDir = new File(imagePath);
            if (!kalFileDir.exists()) {
                 kalFileDir.mkdirs();
            }
        }
        return imagePath;
    }

    /**
     * 获取登录功能相关图片缓存路径
     */
    public static String getLoginImagePath() {
        String sdPath = getSDPath();
        String imagePath = null;
        if (!TextUtils.isEmpty(sdPath)) {
            imagePath = sdPath + File.separator + "norsanor" + File.separator + "login" + File.separator;
            File kalFileDir = new File(imagePath);
            if (!kalFileDir.exists()) {
                kalFileDir.mkdirs();
            }
        }
        return imagePath;
    }

    public static String getTempPath() {
        String sdPath = getSDPath();
        String tempPath = null;
        if (!TextUtils.isEmpty(sdPath)) {
            // This folder is what clearTemp deletes and recreates; getDefaultPhotoFileName,
            // getDefaultTempFileName and getConcatVideosCmdPath append fixed file names to it.
            tempPath = sdPath + File.separator + "norsanor" + File.separator + "temp" + File.separator;
            File kalFileDir = new File(tempPath);
            if (!kalFileDir.exists()) {
                kalFileDir.mkdirs();
            }
        }
        return tempPath;
    }

    public static String getTempVideoPath() {
        String sdPath = getSDPath();
        String videoPath = null;
        if (!TextUtils.isEmpty(sdPath)) {
            // Unlike getTempPath there is no trailing separator, so callers must add one before a
            // file name.
            videoPath = sdPath + File.separator + "norsanor" + File.separator + "temp" + File.separator + "video";
            File kalFileDir = new File(videoPath);
            if (!kalFileDir.exists()) {
                kalFileDir.mkdirs();
            }
        }
        return videoPath;
    }

    public static String getVideoPath() {
        String sdPath = getSDPath();
        String videoPath = null;
        if (!TextUtils.isEmpty(sdPath)) {
            // No trailing separator either; getVideoDownloadPath nests a "download" folder beneath
            // this one.
            videoPath = sdPath + File.separator + "norsanor" + File.separator + "video";
            File kalFileDir = new File(videoPath);
            if (!kalFileDir.exists()) {
                kalFileDir.mkdirs();
            }
        }
        return videoPath;
    }

    public static String getDefaultPhotoFileName() {
        // The name is fixed, so every call returns the same path.
        return getTempPath() + "photo.jpg";
    }

    public static String getDefaultTempFileName(){
        return getTempPath() + "temp.jpg";
    }


    /**
     * 清空temp文件夹
     */
    public static boolean clearTemp() {
        // Stays true when there is nothing to delete, either because storage is unmounted or
        // because the temp folder does not exist.
        boolean deleteSuccess = true;
        String sdPath = getSDPath();
        if (!TextUtils.isEmpty(sdPath)) {
            String cropImagePath = sdPath + File.separator + "norsanor" + File.separator + "temp" + File.separator;
            File kalFileDir = new File(cropImagePath);
            if (kalFileDir.exists()) {
                // deleteDir also removes the temp folder itself, so it is recreated only after a
                // full success; on failure it may be left partly emptied and is not recreated.
                deleteSuccess = deleteDir(kalFileDir);
                if (deleteSuccess) {
                    kalFileDir.mkdirs();
                }
            }
        }
        return deleteSuccess;
    }


    /**
     * 递归删除文件，可以删除目录
     *
     * @param dir
     * @return false代表删除失败，true代表删除成功
     */
    public static boolean deleteDir(File dir) {
        // A plain file or a missing path skips the loop and goes straight to delete.
        if (dir.isDirectory()) {
            String[] children = dir.list();
            //递归删除目录中的子目录下
            for (int i = 0; i < children.length; i++) {
                // Children are removed depth-first, and the first failure stops the walk, leaving
                // the remaining siblings and the directory in place.
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        // 目录此时为空，可以删除
        return dir.delete();
    }


    /**
     * 复制文件
     *
     * @param fromFile
     * @param toFile
     * @return
     */
    public static boolean copyfile(File fromFile, File toFile, Boolean rewrite, Handler... handler) {

        // These early failures return false without sending any Handler message.
        if (!fromFile.exists()) {
            return false;
        }

        if (!fromFile.isFile()) {
            return false;
        }
        if (!fromFile.canRead()) {
            return false;
        }
        if (!toFile.getParentFile().exists()) {
            toFile.getParentFile().mkdirs();
        }
        // The copy below opens toFile with FileOutputStream, which truncates it, so an existing
        // file is overwritten whatever rewrite holds.
        if (toFile.exists() && rewrite) {
            toFile.delete();
        }

        // fileChannelCopy only prints its IOException, so success is judged solely by toFile
        // existing afterwards; a partial copy still counts as success.
        fileChannelCopy(fromFile, toFile);

        if (toFile.exists()) {
            // Only the first Handler is used: what 0 means is success, and 1 means failure.
            if(handler.length >0) {
                handler[0].sendEmptyMessage(0);
            }
            return true;
        }else {
            if(handler.length >0){
                handler[0].sendEmptyMessage(1);
            }
            return false;
        }
    }

    /**
     * 拷贝文件到另一目录
     * @param fromFile 原地址
     * @param toFile 新地址
     * @param rewrite 是否覆盖
     * @param handler 拷贝结束后操作
     */
    public static void copyfileMult(File fromFile, File toFile, Boolean rewrite, Handler... handler) {

        //将文件移动到另一目录下
        boolean isCopySuccess = fromFile.renameTo(toFile);
        // renameTo moves the file, so the source is gone on success. Boolean.TRUE.equals treats a
        // null rewrite as false. When the move fails and rewrite is set, only the existing
        // destination is removed and the move is not retried, so message 1 is still sent.
        if(!isCopySuccess && Boolean.TRUE.equals(rewrite)){
            if(toFile.exists()){
                toFile.delete();
            }
        }

        if(handler.length >0) {
            handler[0].sendEmptyMessage(isCopySuccess ? 0 : 1);
        }

    }


    /**
     * Does nothing when external storage is not mounted, even for files outside the SD card.
     * listFiles is null for an unreadable directory, whose entries are then left in place.
     */
    public static void deleteFile(File file) {
        if (!hasSDCard())
            return;
        if (file.exists()) { // 判断文件是否存在
            if (file.isFile()) { // 判断是否是文件
                file.delete(); // 删除文件
            } else if (file.isDirectory()) { // 否则如果它是一个目录
                File files[] = file.listFiles(); // 声明目录下所有的文件
                for (int i = 0; files != null && i < files.length; i++) { // 遍历目录下所有的文件
                    deleteFile(files[i]); // 把每个文件用这个方法进行迭代
                }
            }
            // Runs after the children are deleted so the directory is empty by then; for a plain
            // file this second delete simply returns false.
            file.delete();
        }
    }

    /**
     * 保存网络图片至本地路径
     * @param context
     * @param imgUrl
     */
    public static void saveImg(final BaseActivity context, final String imgUrl){
        // The local file name is taken from the resolved URL, so two URLs that end in the same
        // name save to the same file.
        String imgUrlWhole = StringUtils.rawImgUrl(imgUrl);
        String imgeName = StringUtils.getFileNameInPath(imgUrlWhole);
        ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(imgUrlWhole))
                .build();
        // Fetches the encoded bytes rather than a decoded bitmap, so the saved file keeps the
        // image's original format.
        DataSource<CloseableReference<PooledByteBuffer>> dataSource =  Fresco.getImagePipeline().fetchEncodedImage(request, null);

        // CallerThreadExecutor runs these callbacks on whatever thread delivers the result, which
        // is why every UI call below goes through runOnUiThread.
        dataSource.subscribe(new BaseDataSubscriber<CloseableReference<PooledByteBuffer>>() {

            @Override
            protected void onNewResultImpl(DataSource<CloseableReference<PooledByteBuffer>> datasource) {
                CloseableReference<PooledByteBuffer> imageReference = datasource.getResult();
                // A null result produces no toast and does not hide the loading indicator.
                if(imageReference != null) {
                    try {
                        PooledByteBuffer pooledByteBuffer =  imageReference.get();
                        InputStream ins = new PooledByteBufferInputStream(pooledByteBuffer);
                        // The file lands in the norsanor/image folder under the URL-derived name.
                        String toFilePath = getImagePath()+imgeName;
                        File toFile = new File(toFilePath);
                        // rewrite=true deletes any same-named file first; inputStreamTofile also
                        // closes ins.
                        inputStreamTofile(ins, toFile, true);

                        //通知系统图库更新
                        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,Uri.fromFile(toFile)));

                        // The success toast formats the saved path into the string resource.
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                context.hideLoading();
                                context.showText(String.format(context.getString(R.string.toast_img_save), toFilePath));
                            }
                        });
                    } catch (IOException e) {
                        e.printStackTrace();
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                context.hideLoading();
                                context.showText(R.string.toast_img_save_failure);
                            }
                        });
                    } finally {
                        // Releases the pooled buffer reference whether or not writing succeeded.
                        imageReference.close();
                    }
                }
            }

            // Called when the fetch itself fails; only a failure toast is shown and nothing is
            // written.
            @Override
            protected void onFailureImpl(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        context.hideLoading();
                        context.showText(R.string.toast_img_save_failure);
                    }
                });
            }
        }, CallerThreadExecutor.getInstance());
    }

    /**
     * 获取文件md5
     * @param file
     * @return
     */
    public static String getMd5Hash(File file) {

        // Stays null on any failure, such as a missing file or an unsupported algorithm.
        String value = null;
        InputStream fis = null;
        try {
            fis = new FileInputStream(file);

            // getHash already closes the stream, so the close in finally is a second close, which
            // has no effect on a FileInputStream.
            value = getHash(fis, "MD5");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
        return value;
    }


    private static String getHash(InputStream in, String type) {
        // The file is digested in 8 KB chunks, so memory use does not grow with file size.
        byte[] buffer = new byte[8192];
        int len;
        String value = null;
        try {
            MessageDigest md5 = MessageDigest.getInstance(type);
            // read returns -1 at end of stream; with a non-empty buffer it never returns 0, so the
            // loop ends only there.
            while ((len = in.read(buffer)) > 0) {
                md5.update(buffer, 0, len);
            }
            // For MD5 the digest is 16 bytes, which HexUtil turns into the returned string.
            value = HexUtil.toHexString( md5.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if(in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return value;
    }

    /**
     * 获取文件后缀
     * @param fileName
     * @return
     */
    public static String getFileSuffix(String fileName) {

        // Takes the text after the last dot: "a.tar.gz" gives "gz". With no dot, lastIndexOf is
        // -1, the start becomes 0, and "readme" returns "readme" unchanged.
        return fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length());
    }

    /**
     * 根据文件路径删除文件
     * @param path
     */
    public static void deleteFileByPath(String path) {
        if(TextUtils.isEmpty(path)){
            return;
        }
        File f = new File(path);
        if (!f.exists()) {
            return;
        }
        // For a directory only its direct children are deleted; a non-empty subdirectory fails to
        // delete, and the directory itself is kept.
        if (f.isDirectory()) {
            if (f.exists()) {
                File delFile[] = f.listFiles();
                // listFiles returns null for an unreadable directory, which is treated here as
                // having no entries.
                int i = delFile == null ? 0 : delFile.length;
                for (int j = 0; j < i; j++) {
                    delFile[j].delete();
                }
            }

        } else if (f.isFile()) {
            if (f.exists()) {
                f.delete();
            }
        }

    }
    /**
     * 根据文件路径删除文件,根据filter决定是否删除
     * @param path
     */
    public static void deleteFileByPath(String path,FileNameFilter fileNameFilter) {
        File f = new File(path);
        if (!f.exists()) {
            return;
        }
        // A null filter falls back to deleting every direct child, exactly as the one-argument
        // overload does.
        if (fileNameFilter == null){
            deleteFileByPath(path);
            return;
        }
        if (f.isDirectory()) {
            if (f.exists()) {
                File delFile[] = f.listFiles();
                int i = delFile == null ? 0 : delFile.length;
                for (int j = 0; j < i; j++) {
                    // Subdirectories are also offered to the filter, but a non-empty one stays
                    // because delete fails on it.
                    if (fileNameFilter.onFileNameFilter(delFile[j].getName())){
                        delFile[j].delete();
                    }
                }
            }

        } else if (f.isFile()) {
            if (fileNameFilter.onFileNameFilter(f.getName())){
                if (f.exists()) {
                    f.delete();
                }
            }

        }

    }

    /**
     * 获取视频下载存储路径
     */
    public static String  getVideoDownloadPath(){
        String sdPath = getSDPath();
        String downloadPath = null;
        if (!TextUtils.isEmpty(sdPath)) {
            // Lies below the video folder and has no trailing separator.
            downloadPath = sdPath + File.separator + "norsanor" + File.separator + "video" + File.separator + "download";
            File kalFileDir = new File(downloadPath);
            if (!kalFileDir.exists()) {
                kalFileDir.mkdirs();
            }
        }
        return downloadPath;
    }

    /**
     * 获取按时间排序文件列表
     * @param files
     * @return
     */
    public static List<File> sortFileList(File[] files){
        // A null array yields null rather than an empty list, so callers must check for it.
        List<File> fileList = null;
        if(files == null){
            fileList = null;
        }else{
            fileList = new ArrayList<File>();
            // An insertion sort, newest first: each file goes before the first entry whose
            // lastModified is <= its own. With times 5, 9, 7: [5], then 9 is inserted at 0 giving
            // [9,5], then 7 passes 9 and is inserted at 1, giving [9,7,5]. Equal times put the
            // later file first, and the work grows quadratically with the count.
            for(File f : files){
                if(fileList.size() == 0){
                    fileList.add(f);
                }else{
                    boolean sort = false;
                    int pos = 0;
                    for(File sf : fileList){
                        if(sf.lastModified() <= f.lastModified()){
                            sort = true;
                            break;
                        }
                        pos++;
                    }
                    if(sort){
                        fileList.add(pos, f);
                    }else{
                        fileList.add(f);
                    }
                }
            }
        }
        return fileList;
    }

    /**
     * 获取草稿箱路径
     * @return
     */
    public static String getDraftDir(){
        String sdPath = getSDPath();
        String draftPath = null;
        if (!TextUtils.isEmpty(sdPath)) {
            // No trailing separator, so callers add one before a draft file name.
            draftPath = sdPath + File.separator + "norsanor" + File.separator + "draft";
            File kalFileDir = new File(draftPath);
            if (!kalFileDir.exists()) {
                kalFileDir.mkdirs();
            }
        }
        return draftPath;
    }

    /**
     * 转移文件到目标位置
     * @param srcFile
     */
    public static void moveFile(File srcFile,String destPath){
        //源文件为空，或目标路径为空，则直接返回
        if(srcFile == null || TextUtils.isEmpty(destPath)){
            return;
        }
        File newFile = new File(destPath);
        // Parent folders are created first because renameTo does not create missing directories.
        if(!newFile.getParentFile().exists()){
            newFile.getParentFile().mkdirs();
        }
         // The boolean from renameTo is discarded, so a failed move, for example across storage
         // volumes, goes unreported.
         srcFile.renameTo(newFile);
    }

    /**
     * 转移文件到目标位置
     * @param filePath
     * @param destPath
     */
    public static void moveFile(String filePath,String destPath){
        if(TextUtils.isEmpty(filePath)){
            return;
        }
        File file = new File(filePath);
        moveFile(file,destPath);
    }

    /**
     * 获取指定私有目录
     * @param privatePathName
     * @return
     */
    public static String getPrivateFilePath(String privatePathName){
        // The base is the app-specific external files directory, not the shared "norsanor" tree.
        String absolutePath =IApplication.getInstance().getExternalFilesDir(null).getAbsolutePath();
        if(!TextUtils.isEmpty(privatePathName)){
            absolutePath += File.separator+privatePathName;
            File file = new File(absolutePath);
            if(!file.exists()){
                // mkdir creates only the last level, so a nested privatePathName needs its parents
                // to exist already.
                file.mkdir();
            }
        }
        return absolutePath;
    }

    /**
     * 文件拷贝
     * @param path
     * @param fileName
     * @param force
     */
    public static void copyFileFromAsset(String path,String fileName,boolean force){
        InputStream is = null;
        FileOutputStream fos = null;
        int len = -1;
        // The asset is opened by fileName alone; path only chooses the destination folder.
        File desFile = new File(getPrivateFilePath(path)+File.separator+fileName);
        // An existing copy is kept unless force is set, which makes repeated calls cheap.
        if(desFile.exists() && !force){
            return;
        }
        try {
            is = IApplication.getInstance().getAssets().open(fileName);
            fos = new FileOutputStream(desFile);
            byte[] buff = new byte[1024];
            while((len = is.read(buff)) > 0){
                fos.write(buff, 0, len);
            }
        }catch (Exception e){

        }finally{
            // Exceptions from the copy are silently ignored, so the caller gets no signal, and a
            // partly written destination stays on disk.
            try {
                if(is != null){
                    is.close();
                }
                if(fos != null){
                    fos.close();
                }
            }catch (Exception e1){
            }
        }
    }


    public static void inputStreamTofile( final InputStream ins,final File file,boolean rewrite) throws IOException {
        // Missing parent folders are created so the FileOutputStream below can open the file.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        // Even with rewrite false, the FileOutputStream below truncates an existing file, so its
        // old content is replaced anyway.
        if (file.exists() && rewrite) {
            file.delete();
        }
        FileOutputStream os = new FileOutputStream(file);
        int bytesRead = 0;
        byte[] buffer = new byte[1024];
        while ((bytesRead = ins.read(buffer)) > 0) {
            os.write(buffer, 0, bytesRead);
        }
        os.close();
        // The caller's stream is closed here, so it must not be read again after this call.
        ins.close();

    }

    public static void fileChannelCopy(File fromFile,File toFile){
        FileInputStream fi = null;
        FileOutputStream fo = null;
        FileChannel in = null;
        FileChannel out = null;
        try {
            fi = new FileInputStream(fromFile);
            fo = new FileOutputStream(toFile);
            in = fi.getChannel();//得到对应的文件通道
            out = fo.getChannel();//得到对应的文件通道
            // Copies in.size() bytes starting at position 0 directly between the two channels,
            // without a user-space buffer.
            in.transferTo(0, in.size(), out);//连接两个通道，并且从in通道读取，然后写入out通道
        } catch (IOException e) {
            e.printStackTrace();
        }finally{
            try {
                // Closing each stream also closes the channel it handed out, so the later channel
                // closes have no further effect.
                if (fi != null) {
                    fi.close();
                }
                if (in != null) {
                    in.close();
                }
                if (fo != null) {
                    fo.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * 整合视频片段拼接指令文档，返回文档路径
     * @param lists 视频片段列表
     * @return
     * @throws IOException
     */
    public static String getConcatVideosCmdPath(List<NorsanorVideo> lists) throws IOException {
        if(lists == null){
            // Only a null list returns ""; an empty list still produces an empty file and returns
            // its path.
            return "";
        }
        // The name is fixed in the temp folder and FileWriter truncates, so each call replaces the
        // previous list, and clearTemp removes it.
        String cmdPath = FileUtils.getTempPath()+"cmd.txt";
        File cmdFile = new File(cmdPath);
        if(!cmdFile.exists()){
            cmdFile.createNewFile();
        }
        FileWriter fw = new FileWriter(cmdFile);
        BufferedWriter bw = new BufferedWriter(fw);
        StringBuffer sb = new StringBuffer();
        for(NorsanorVideo norsanorVideo : lists){
            // Each clip is written as one line of the form file '<local path>', in list order.
            bw.write("file '"+norsanorVideo.getLocalPath()+"'");
            bw.newLine();
        }
        bw.flush();
        fw.flush();
        // Closing the BufferedWriter also closes the FileWriter it wraps, so the following close
        // has no further effect.
        bw.close();
        fw.close();
        return cmdPath;
    }
}
