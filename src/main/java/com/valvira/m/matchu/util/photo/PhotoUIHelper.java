/*
 * Static helpers that open photo-related screens: each builds an Intent with string-keyed extras
 * and starts the target activity, and the class keeps no state. Helpers that expect an answer
 * (camera, local album, crops, album editing, photos-to-video) use startActivityForResult, so the
 * caller's onActivityResult gets the outcome under the matching request code. Browsing and album
 * views use plain startActivity and return nothing. The single-image helpers wrap one path in a
 * one-element CoverUri list and also pass that path as APPOINTEDURI, so Photo_Browse always gets a
 * list. The extra keys are plain strings and must match what each target activity reads.
 */
package com.valvira.m.matchu.util.photo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.text.TextUtils;
import android.view.View;

import com.valvira.m.matchu.activity.CutImageShapeActivity;
import com.valvira.m.matchu.activity.LocalAlbumActivity;
import com.valvira.m.matchu.activity.Photo_Browse;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.bean.CoverUri;
import com.valvira.m.matchu.bean.Photo;
import com.valvira.m.matchu.bean.UserAlbumBean;
import com.valvira.m.matchu.util.Constants;
import com.valvira.m.matchu.util.DisplayUtil;
import com.valvira.m.matchu.util.ImageTools;
import com.valvira.m.matchu.util.media.LocalPhotosToVideoActivity;
import com.valvira.m.matchu.util.photo.alubm.helper.ImageItem;
import com.valvira.m.matchu.util.photo.alubm.helper.PhotoViewer;
import com.norsanor.business.userinfo.activity.UserAddOrUpdataAlbumActivity;
import com.norsanor.business.userinfo.activity.UserAlbumActivity;
import com.norsanor.business.userinfo.activity.UserPhotoActivity;
import com.norsanor.business.userinfo.activity.UserPhotoBrowseActivity;
import com.norsanor.component.function.camera.activity.CameraActivity;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PhotoUIHelper {
    public static final String PHOTOBYTE = "PHOTOBYTE";

    /**
     * 打开camera
     *
     * @param activity
     */
    public static void showCamera(Activity activity) {
        // Requests the photo-only, no-filter layout through "layoutType"; the captured result
        // comes back under CAMERA_REQUEST_CODE.
        Intent intent = new Intent(activity, CameraActivity.class);
        intent.putExtra("layoutType", CameraActivity.INIT_MODEL_PHOTO_ONLY_NOFILTER);//设置布局类型
        activity.startActivityForResult(intent, Constants.RequestCode.CAMERA_REQUEST_CODE);
    }

    /**
     * 打开本地相册
     *
     * @param activity
     */
    public static void showLocalAlbum(Activity activity, int numberPhoto) {
        // The result of the pick arrives in onActivityResult under LOCAL_ALBUM_REQUEST_CODE;
        // showLocalAlbumForVideo opens the same activity with a "type" extra instead of a count.
        Intent intent = new Intent(activity, LocalAlbumActivity.class);
        intent.putExtra("PHOTONUMBER", numberPhoto);
        activity.startActivityForResult(intent, Constants.RequestCode.LOCAL_ALBUM_REQUEST_CODE);
    }

    /**
     * 使用系统android页面裁剪指定图片
     *
     * @param activity
     * @param fileUriPath
     */
    public static void showCropNativeImage(Activity activity, String fileUriPath, int aspectX, int aspectY, int w, int h) {
        // TextUtils.isEmpty treats null and "" alike, so with no path nothing starts and no
        // callback follows; the string is taken as a filesystem path and turned into a file Uri.
        if (!TextUtils.isEmpty(fileUriPath)) {
            File file = new File(fileUriPath);
            Uri uri = Uri.fromFile(file);
            Intent intent = ImageTools.cropImage(uri, aspectX, aspectY, w, h);
            // If ImageTools.cropImage gives back no Intent, nothing is launched and the caller
            // gets no result.
            if (intent != null) {
                activity.startActivityForResult(intent, Constants.RequestCode.CROP_REQUEST_CODE);
            }
        }
    }

    /**
     * 自定义‘裁剪图片’页面
     *
     * @param activity
     * @param nextActivityClassName
     * @param cutShapeImg           外围形状图
     * @param w
     * @param h
     * @param size
     */
    public static void showCustomCropImage(Activity activity, Class<? extends Activity> nextActivityClassName, String cutShapeImg, int w, int h,
                                           int size) {
        // Opens the app's own crop screen with the shape image, clip size and line size; the next
        // screen is passed by its fully qualified class name and left out entirely when null. The
        // result shares CROP_REQUEST_CODE with showCropNativeImage.
        Intent intent = new Intent(activity, CutImageShapeActivity.class);
        if (nextActivityClassName != null) {
            intent.putExtra("ACTIVITYPAGENAME", nextActivityClassName.getName());
        }
        intent.putExtra("CUTSHAPEIMG", cutShapeImg);
        intent.putExtra("CLIP_WIDTH", w);
        intent.putExtra("CLIP_HEIGHT", h);
        intent.putExtra("LINE_SIZE", size);
        activity.startActivityForResult(intent, Constants.RequestCode.CROP_REQUEST_CODE);
    }

    /**
     * 系统图库裁剪图片
     *
     * @param activity
     * @param uri
     */
    public static void goCutImg(Activity activity, Uri uri, int w, int h, int code) {
        // w and h set the output size of the crop; the aspect ratio is 1:1.
        final Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // 设置宽高比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", w);
        intent.putExtra("outputY", h);
        // return-data asks the crop activity to send the cropped bitmap back inside the result
        // Intent's extras.
        intent.putExtra("return-data", true);

        // The result returns under the code the caller supplies, not a Constants value; if no app
        // handles the action, the platform throws ActivityNotFoundException.
        activity.startActivityForResult(intent, code);

    }

    /**
     * 用户相关相册参数
     *
     * @param activity
     * @param albumBean
     * @param statusType
     * @param personalID
     */
    public static void showUserPhoto(BaseActivity activity, UserAlbumBean albumBean, Constants.StatusType statusType, long personalID) {
        // Shorthand that keeps the album section off by passing isShowAlbum as false.
        showUserPhoto(activity, albumBean, statusType, personalID, false);
    }

    /**
     * 用户相关相册参数
     *
     * @param activity
     * @param albumBean
     * @param statusType
     * @param personalID
     * @param isShowAlbum
     */
    public static void showUserPhoto(BaseActivity activity, UserAlbumBean albumBean, Constants.StatusType statusType, long personalID, boolean isShowAlbum) {
        // Started without a request code, so nothing comes back to the caller.
        Intent intent = new Intent(activity, UserPhotoActivity.class);
        intent.putExtra("ALBUMBEAN", albumBean);
        intent.putExtra("PERSONALID", personalID);
        intent.putExtra("STATUSTYPE", statusType);
        intent.putExtra("ISSHOWALBUM", isShowAlbum);
        activity.startActivity(intent);
    }


    /**
     * 显示用户相册
     *
     * @param activity
     * @param statusType
     * @param title
     */
    public static void showAlbum(BaseActivity activity, Constants.StatusType statusType, long personalID, String title, boolean canmanager) {
        // The personal id key is taken from UserAlbumActivity.PERSONALID, so it follows the
        // receiver's constant, while the other keys are literals.
        Intent intent = new Intent(activity, UserAlbumActivity.class);
        intent.putExtra(UserAlbumActivity.PERSONALID, personalID);
        intent.putExtra("STATUSTYPE", statusType);
        intent.putExtra("TITLE", title);
        intent.putExtra("CAN_MANAGE", canmanager);
        activity.startActivity(intent);
    }

    /**
     * 显示添加或修改用户相册
     *
     * @param activity
     * @param info
     * @param statusType
     * @param relid
     */
    public static void showUserAddOrUpdataAlbum(BaseActivity activity, UserAlbumBean info, Constants.StatusType statusType, long relid, int requestCode) {
        // Maps the status to a numeric relation type: user gives 1, circle gives 2, and any other
        // value, null included, keeps the default 1. For example, circle sends ALBUMRELTYPE 2
        // together with relid.
        int albumType = 1;
        if (statusType == Constants.StatusType.user) {
            albumType = 1;
        } else if (statusType == Constants.StatusType.circle) {
            albumType = 2;
        }
        Intent intent = new Intent(activity, UserAddOrUpdataAlbumActivity.class);
        intent.putExtra("USERALBUMBEAN", info);
        intent.putExtra("ALBUMRELTYPE", albumType);
        intent.putExtra("ALBUMRELID", relid);
        // The caller picks requestCode, so its onActivityResult must check that same value to see
        // the add or edit outcome.
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 显示自定义图片浏览控件
     *
     * @param activity
     * @param bean
     * @param bigPicUrl
     */
    public static void showUserPhoto_Browse(Context activity, List<Photo> bean, String bigPicUrl) {
        Intent intent = new Intent(activity, UserPhotoBrowseActivity.class);
        // The cast works for an ArrayList but throws ClassCastException for a List implementation
        // that is not Serializable; the same holds for the other list casts below.
        intent.putExtra("USERPHOTOS", (Serializable) bean);
        intent.putExtra("APPOINTEDURI", bigPicUrl);
        activity.startActivity(intent);
    }

    /**
     * 显示自定义图片浏览控件
     *
     * @param activity
     * @param bean
     * @param showPthoto
     */
    public static void showUserPhoto_Browse(Context activity, List<String> bean, int showPthoto) {
        Intent intent = new Intent(activity, UserPhotoBrowseActivity.class);
        intent.putExtra("USERPHOTOS", (Serializable) bean);
        intent.putExtra("APPOINTEDURI", showPthoto);
        activity.startActivity(intent);
    }

    /**
     * 图片查看器
     *
     * @param activity
     * @param listData
     * @param position
     */
    public static void showPhotoViewer(BaseActivity activity, ArrayList<Photo> listData, int position) {
        // The viewer is shown on the window's decor view, the root of the activity's view tree;
        // listData and position are handed to PhotoViewer unchanged.
        PhotoViewer pViewer = new PhotoViewer(activity, listData, position);
        pViewer.show(activity.getWindow().getDecorView());
    }

    /**
     * 查看图片
     *
     * @param listData       图片数据
     * @param appointedUri   当前加载图片URL
     * @param isDownState    是否显示下载
     * @param isHeaderVisble 是否支持ActionBar
     */
    public static void showBrowsePhoto(Context context, List<CoverUri> listData,
                                       String appointedUri, boolean isDownState, boolean isHeaderVisble) {
        // A null or empty list returns without starting anything, so the browser is never opened
        // with no images.
        if (listData == null || listData.size() < 1)
            return;
        Intent intent = new Intent(context, Photo_Browse.class);
        intent.putExtra("IMAGERNAMEURI", (Serializable) listData);
        intent.putExtra("APPOINTEDURI", appointedUri);
        intent.putExtra("IMAGEISDOWN", isDownState);
        intent.putExtra("ISHEADERVISIBLE", isHeaderVisble);
        context.startActivity(intent);
    }

    public static void showBrowsePhoto(Context context, List<CoverUri> listData,
                                       int uri_index, boolean isDownState, boolean isHeaderVisble) {
        // Same empty-list guard as the String overload; here the starting image is identified by
        // its index under URI_INDEX instead of APPOINTEDURI.
        if (listData == null || listData.size() < 1)
            return;
        Intent intent = new Intent(context, Photo_Browse.class);
        intent.putExtra("IMAGERNAMEURI", (Serializable) listData);
        intent.putExtra("URI_INDEX", uri_index);
        intent.putExtra("IMAGEISDOWN", isDownState);
        intent.putExtra("ISHEADERVISIBLE", isHeaderVisble);
        context.startActivity(intent);
    }

    /**
     * 显示头像
     *
     * @param context
     * @param headImgName
     */
    public static void showHeadImg(Context context, String headImgName) {
        Intent intent = new Intent(context, Photo_Browse.class);
        ArrayList<CoverUri> list = new ArrayList<CoverUri>();
        CoverUri coverUri = new CoverUri(headImgName, true);
        // headImgName must be non-null, or startsWith throws NullPointerException. Any name
        // beginning with "http" is flagged as network, so "https..." gives true and
        // "/storage/a.jpg" gives false.
        coverUri.setNetwork(headImgName.startsWith("http"));
        list.add(coverUri);
        intent.putExtra("IMAGERNAMEURI", list);
        intent.putExtra("APPOINTEDURI", headImgName);
        // Downloading is off and the header is shown, fixed settings for viewing an avatar.
        intent.putExtra("IMAGEISDOWN", false);
        intent.putExtra("ISHEADERVISIBLE", true);
        context.startActivity(intent);
    }

    /**
     * 查看单张图片
     *
     * @param context
     * @param imgUri
     * @param isDown  是否允许下载
     */
    public static void showSinglePic(Context context, String imgUri, boolean isDown) {

        Intent intent = new Intent(context, Photo_Browse.class);
        ArrayList<CoverUri> list = new ArrayList<CoverUri>();
        // Wraps the image as showHeadImg does, but the download flag comes from the caller and the
        // header is hidden.
        CoverUri coverUri = new CoverUri(imgUri, true);
        coverUri.setNetwork(imgUri.startsWith("http"));
        list.add(coverUri);
        intent.putExtra("IMAGERNAMEURI", list);
        intent.putExtra("APPOINTEDURI", imgUri);
        intent.putExtra("IMAGEISDOWN", isDown);
        intent.putExtra("ISHEADERVISIBLE", false);
        context.startActivity(intent);
    }

    public static void showSinglePic(Context context, String imgUri, boolean isDown, View target) {

        // Builds the same one-image Intent as the three-argument showSinglePic; only the launch is
        // different.
        Intent intent = new Intent(context, Photo_Browse.class);
        ArrayList<CoverUri> list = new ArrayList<CoverUri>();
        CoverUri coverUri = new CoverUri(imgUri, true);
        coverUri.setNetwork(imgUri.startsWith("http"));
        list.add(coverUri);
        intent.putExtra("IMAGERNAMEURI", list);
        intent.putExtra("APPOINTEDURI", imgUri);
        intent.putExtra("IMAGEISDOWN", isDown);
        intent.putExtra("ISHEADERVISIBLE", false);

        // 从屏幕中心放大的转场动画
        ActivityOptionsCompat options = ActivityOptionsCompat.makeScaleUpAnimation(target, DisplayUtil.getScreenWidth() / 2, DisplayUtil.getScreenHeight() / 2, 0, 0);

        // context must be an Activity or this cast throws ClassCastException; ActivityCompat
        // applies the options bundle only on platforms that support activity options.
        ActivityCompat.startActivity((Activity) context, intent, options.toBundle());

    }

    /**
     * 查看单张图片,支持下载图片
     *
     * @param context
     * @param imgUri  网络或本地图片
     */
    public static void showCollectImg(Context context, String imgUri) {
        Intent intent = new Intent(context, Photo_Browse.class);
        ArrayList<CoverUri> list = new ArrayList<CoverUri>();
        // Unlike the other single-image helpers, the network flag is not set from the prefix and
        // no ISHEADERVISIBLE extra is added, so both take whatever CoverUri and Photo_Browse use
        // when they are not supplied.
        CoverUri coverUri = new CoverUri(imgUri, true);
        list.add(coverUri);
        intent.putExtra("IMAGERNAMEURI", list);
        intent.putExtra("APPOINTEDURI", imgUri);
        intent.putExtra("IMAGEISDOWN", true);
        context.startActivity(intent);
    }

    /**
     * 查看本地图片
     *
     * @param context
     * @param path
     */
    public static void showLocalImg(Context context, String path) {
        Intent intent = new Intent(context, Photo_Browse.class);
        ArrayList<CoverUri> list = new ArrayList<CoverUri>();
        // The second CoverUri argument is false here, while the other single-image helpers pass
        // true; downloading is also off.
        CoverUri coverUri = new CoverUri(path, false);
        list.add(coverUri);
        intent.putExtra("IMAGERNAMEURI", list);
        intent.putExtra("APPOINTEDURI", path);
        intent.putExtra("IMAGEISDOWN", false);
        context.startActivity(intent);
    }

    public static void showLocalAlbumForVideo(Activity activity) {
        Intent intent = new Intent(activity, LocalAlbumActivity.class);
        // Sets "type" to 1 instead of a photo count; the result arrives under the literal request
        // code 105, which the caller's onActivityResult must match.
        intent.putExtra("type", 1);
        activity.startActivityForResult(intent, 105);
    }

    public static void showLocalPhotosForVideo(Activity activity, ArrayList<ImageItem> data, ArrayList<ImageItem> draft) {
        Intent intent = new Intent(activity, LocalPhotosToVideoActivity.class);
        // Both lists go into one Bundle as ArrayLists under "extra" and "draft_extra" before being
        // copied into the Intent; their ImageItem elements must be Serializable for delivery to
        // work. The result comes back under LOCAL_ALBUM_REQUEST_CODE_FOR_VIDEO.
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra", data);
        bundle.putSerializable("draft_extra", draft);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, Constants.RequestCode.LOCAL_ALBUM_REQUEST_CODE_FOR_VIDEO);
    }

}
