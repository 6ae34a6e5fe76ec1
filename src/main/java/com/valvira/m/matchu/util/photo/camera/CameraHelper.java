/*
 * Opens an Android camera, shows its preview on a surface view, and captures photos that are saved
 * as JPEG files in the temp folder, whose path is handed to a callback. The constructor opens the
 * camera and registers itself as the surface holder callback. surfaceCreated then calls
 * setStartPreview, which applies parameters through updateCameraParameters and starts the preview,
 * and creates the tap-to-focus helper. startTakePicture sets the rotation and takes the shot, then
 * an AsyncTask either rotates and crops the image through getBitmapToImageUri (when topHeight > 0)
 * or writes the raw bytes, and reports the path on the main thread. releaseCamera is the shared
 * teardown used on failure, on switching and on surface destruction.
 */
package com.valvira.m.matchu.util.photo.camera;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.RelativeLayout;

import com.valvira.m.matchu.IApplication;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.util.ImageTools;
import com.valvira.m.matchu.util.Logger;
import com.valvira.m.matchu.util.UIHelper;
import com.norsanor.component.ui.view.NorsanorSurfaceView;
import com.norsanor.sdk.utils.FileUtils;
import com.norsanor.sdk.video.NewFFmpegFrameRecorder;
import com.norsanor.sdk.video.VideoUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class CameraHelper implements SurfaceHolder.Callback {
	private NorsanorSurfaceView surfaceView;
    private Context mContext;
    private Camera mCamera;
    private SurfaceHolder mHolder;
    /**
     * 相机拍摄回调
     */
    private ImagerByteDataBack mBack;
    private Camera.Parameters oriCameraParam;

    private String strVideoPath;
    //定义录像机
    private NewFFmpegFrameRecorder videoRecorder;

    /**
     * width is the preview view's width; height is recomputed in updateCameraParameters to match
     * the preview aspect; topHeight > 0 selects the rotate-and-crop save path.
     */
    private int pictureHeight, pictureWidth, width, height, topHeight;
	private boolean isFlashTouch; //闪光灯
	
    private boolean isPreviewOn;
    //fixed , auto
    private String focusMode = Camera.Parameters.FOCUS_MODE_FIXED;;
    //0 back  1 front
    private int cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;

    /**
     * 设置默认开启哪一个摄像头分辨率
     */
    private int defaultScreenResolution = -1;
    /**
     * Set from the chosen preview size on every parameter update.
     */
    private int previewWidth = 0;
    private int previewHeight = 0;
    /**
     * Used as the x and y offsets of the crop in getBitmapToImageUri; the shown code leaves both
     * at 0.
     */
    private int paddingLeft = 0, paddingRight = 0;
    private IAutoFocusCallback autoFocusCallback;
    private AbsoluteLayout sLayout;
    private int frameRate;

    /**
     * 监听相机打开失败的错误监听
     */
    private CameraOpenFailListener openFailListener;
    
    public CameraHelper(Context context, SurfaceView surfaceView,
                        int w, int h, int pictureWidth, int pictureHeight, int topHeight,
                        AbsoluteLayout layout, ImagerByteDataBack back, CameraOpenFailListener listener, int cameraid) {
        this.openFailListener = listener;
        mContext = context;
        width = w;
        height = h;
        this.pictureHeight = pictureHeight;
        this.pictureWidth = pictureWidth;
        mBack = back;
        this.topHeight = topHeight;
        // The cast throws ClassCastException unless the view passed in is an NorsanorSurfaceView.
        this.surfaceView = (NorsanorSurfaceView) surfaceView;
        sLayout = layout;

        // On failure the constructor returns early, so no holder callback or touch listener is
        // registered and mCamera stays null.
        try {
            cameraFacing = cameraid;
            mCamera = Camera.open(cameraFacing);
        } catch (Exception e) {
            UIHelper.toastMessage(IApplication.getInstance(), "相机打开失败，请检查相机权限是否已经允许，然后重新进入此页面！");
            //无权限弹框提示
            releaseCamera();
            if (null != openFailListener) openFailListener.onCameraOpenFailCallback();
            return;
        }
        
        mHolder = surfaceView.getHolder();
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mHolder.addCallback(this);

        // Touches on the overlay layout go to the focus helper: the back camera passes its facing
        // constant and any other facing passes 3. autoFocusCallback is null until surfaceCreated,
        // so earlier touches are ignored, and returning false leaves the event unconsumed.
        layout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(autoFocusCallback != null){
					if(cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK){
						autoFocusCallback.focusOnTouch(event,Camera.CameraInfo.CAMERA_FACING_BACK);
					}else{
						autoFocusCallback.focusOnTouch(event,3);
					}
				}
				return false;
			}
        });
    }
    
	/** 检查设备是否包含摄像头 */
	public static boolean checkCameraHardware(Context context) {
		if (context.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA)) {
			// 存在摄像头则返回true（前置或后置都有判断依据）
			return true;
		} else {
			// 不存在摄像头
			return false;
		}
	}

    /**
     * Scans every camera id and returns true at the first front-facing one; with zero cameras it
     * returns false.
     */
    public static boolean existFrontCamera() {
        int cNum = Camera.getNumberOfCameras();
        CameraInfo cInfo = new CameraInfo();
        for (int i = 0; i < cNum; i++) {
            Camera.getCameraInfo(i, cInfo);
            if (cInfo.facing == CameraInfo.CAMERA_FACING_FRONT) {
                return true;
            }
        }
        return false;
    }

    public boolean isFlashTouch() {
        return isFlashTouch;
    }

	public void setFlashTouch(boolean isFlashTorch){
		this.isFlashTouch = isFlashTorch;
	}

    /**
     * Torch mode keeps the flash lit continuously and takes effect immediately because parameters
     * are applied right away.
     */
    public void setCameraFlashState(boolean flashState){
        if(mCamera ==  null) return;
        Camera.Parameters parameters = mCamera.getParameters();
        if(flashState){
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
        }else{
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        }
        mCamera.setParameters(parameters);
    }

    public boolean isFrontFacing() {
        return cameraFacing == CameraInfo.CAMERA_FACING_FRONT;
    }

    /**
     * Looks for the first camera id facing the other way, releases the current camera, opens that
     * id and restarts the preview. If no such camera exists, nothing changes and the current
     * facing is returned.
     */
    public int switchCamera() {
        int numberOfCameras = Camera.getNumberOfCameras();
        CameraInfo cameraInfo = new CameraInfo();
        int cameraToChange = (cameraFacing == CameraInfo.CAMERA_FACING_BACK ? CameraInfo.CAMERA_FACING_FRONT
                : CameraInfo.CAMERA_FACING_BACK);
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == cameraToChange) {
                releaseCamera();
                try {
                    mCamera = Camera.open(i);
                } catch (Exception e) {
                    e.printStackTrace();
                    UIHelper.toastMessage(IApplication.getInstance(), "照相设备正被占用，或没有照相设备");
                    releaseCamera();
                    // On open failure the back constant is returned, but cameraFacing keeps its
                    // old value and mCamera is null.
                    return CameraInfo.CAMERA_FACING_BACK;
                }
                // Updated only after a successful open, so cameraFacing matches the open camera.
                cameraFacing = cameraToChange;
                setStartPreview();
                // The focus helper is given the camera only in auto mode; continuous-picture or
                // fixed modes pass null.
                if (TextUtils.equals(focusMode, Camera.Parameters.FOCUS_MODE_AUTO)) {
                    autoFocusCallback.setCamera(mCamera);
                } else {
                    autoFocusCallback.setCamera(null);
                }
                break;
            }
        }
        return cameraFacing;
    }

    /**
     * Stops a running preview before changing parameters, because the preview size must not change
     * while a preview is active. Any exception releases the camera and leaves mCamera null.
     */
    public void setStartPreview() {
        try {
            if (isPreviewOn) {
                mCamera.stopPreview();
                isPreviewOn = false;
            }
            updateCameraParameters();
            mCamera.setPreviewDisplay(mHolder);
            isPreviewOn = true;
            //开启
            mCamera.startPreview();
            surfaceView.prepare(mCamera, cameraFacing);
        } catch (Exception e) {
            releaseCamera();
        }
    }
    
    /**
     * Clears the preview callback before stopping and releasing so no frame callback reaches a
     * released camera; resetting isPreviewOn stops the next setStartPreview from calling
     * stopPreview on it.
     */
    public void releaseCamera() {
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            isPreviewOn = false;
            mCamera.release();
            mCamera = null;
        }
    }
    
    /**
     * Shorthand that opens the back camera with no open-failure listener.
     */
    public CameraHelper(Context context, SurfaceView surfaceView,
                        int w, int h, int pictureWidth, int pictureHeight, int topHeight,
                        AbsoluteLayout layout, ImagerByteDataBack back) {
        this(context, surfaceView, w, h, pictureWidth, pictureHeight, topHeight, layout, back, null, CameraInfo.CAMERA_FACING_BACK);
    }

    /**
     * Torch is set only when isFlashTouch is true, otherwise the current flash mode is kept. The
     * JPEG rotation of 90 for back and 270 for front gives a portrait image.
     */
    public void startTakePicture() {
        if (mCamera == null) return;
        Camera.Parameters parameters = mCamera.getParameters();
        if (isFlashTouch) {
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
        }
        if(cameraFacing == CameraInfo.CAMERA_FACING_BACK){
            parameters.setRotation(90);
        } else if (cameraFacing == CameraInfo.CAMERA_FACING_FRONT) {
            parameters.setRotation(270);
        }
        mCamera.setParameters(parameters);
        try {
            // Only the JPEG callback is supplied; the shutter and raw callbacks are null.
            mCamera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(final byte[] data, Camera camera) {
                    if (data != null) {
                        // doInBackground runs off the main thread, while onPreExecute and
                        // onPostExecute run on it and show and hide the loading indicator;
                        // mContext must be a BaseActivity or the cast fails.
                        new AsyncTask<byte[],String,String>(){
                            @Override
                            protected String doInBackground(byte[] ... voids) {
                                byte[] data=voids[0];
                                String path;
                                // With topHeight > 0 the bytes are decoded, rotated and cropped.
                                // Otherwise the camera JPEG bytes are written as they are to a
                                // file named IMG_ plus a timestamp with no extension, and the path
                                // is returned even if the write failed.
                                if (topHeight > 0) {
                                    path = getBitmapToImageUri(ImageTools.byteToBitmap(data,-1,-1), width, height, pictureWidth, pictureHeight);
                                } else {
                                    File pictureFile = new File(FileUtils.getTempPath() + "IMG_" +
                                            new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()));
                                    try {
                                        FileOutputStream fos = new FileOutputStream(pictureFile);
                                        fos.write(data);
                                        fos.close();
                                    } catch (FileNotFoundException e) {
                                        Logger.d("info", "File not found: " + e.getMessage());
                                    } catch (IOException e) {
                                        Logger.d("info", "Error accessing file: " + e.getMessage());
                                    }
                                    path = pictureFile.getAbsolutePath();
                                }
                                return path;
                            }

                            @Override
                            protected void onPostExecute(String s) {
                                super.onPostExecute(s);
                                mBack.onImageDataCallback(s);
                                ((BaseActivity)mContext).hideLoading();
                            }

                            @Override
                            protected void onPreExecute() {
                                super.onPreExecute();
                                ((BaseActivity)mContext).showLoading();
                            }
                        }.execute(data);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            releaseCamera();
        }
    }
    
    /**
     * Returns null when decoding failed or the crop ran out of memory. A landscape bitmap is
     * rotated 90 (back) or 270 (front) to portrait, and width and height are re-read afterwards.
     * It then crops a square with side bmpWidth from (paddingLeft, paddingRight). Example:
     * 3264x2448 becomes 2448x3264 after rotation, and the top 2448x2448 square is kept.
     */
    private String getBitmapToImageUri(Bitmap bmp, int w, int h, int pictureWidth, int pictureHeight){
        if(bmp==null){
            return null;
        }
        int bmpHeight = bmp.getHeight();//高度
        int bmpWidth = bmp.getWidth();//宽度
        if (bmpWidth > bmpHeight) {
            int angle = 0;
            if(cameraFacing == CameraInfo.CAMERA_FACING_BACK){
                angle = 90;
            }else if (cameraFacing == CameraInfo.CAMERA_FACING_FRONT) {
                angle = 270;
            }
            bmp = ImageTools.bitmapRotation(bmp, angle);
            bmpWidth = bmp.getWidth();
            bmpHeight = bmp.getHeight();
        }
        int _w = w;

        int _h = _w * bmpHeight / bmpWidth;

        int _top = topHeight * _h / height;
        float bi = (bmpWidth*1.0f/_w);
        float bibi = (bmpHeight*1.0f/h);
        int _top1 = (int) (topHeight * bibi);
        int _w1, _h1;
        if(pictureWidth == pictureHeight){
            _w1 = (int) (pictureWidth*bi);
        } else {
            _w1 = (int) (pictureWidth*bi);
            _h1 = (int) (pictureHeight*bibi);
        }
        Bitmap mbp = null;
        try {
            mbp = Bitmap.createBitmap(bmp, paddingLeft, paddingRight, bmpWidth, bmpWidth);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } finally {
            // The source is recycled in finally, so it is freed whether or not the crop succeeded.
            bmp.recycle();
        }
        if (mbp == null) return null;
        return getURIBitmapFile(mbp);
    }

    /**
     * Compresses the bitmap as JPEG at quality 100 to a timestamped .jpg in the temp folder,
     * recycles the bitmap, and returns the file path, including when writing failed.
     */
    public String getURIBitmapFile(Bitmap bmp){
        if(bmp==null){
            return null;
        }
        File file = null;
        try {
            file = new File(FileUtils.getTempPath() + "IMG_" +
                    new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date())+".jpg");
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
            if(!bmp.isRecycled()){
                bmp.recycle();
                bmp=null;
            }
        }catch (FileNotFoundException e) {
            Logger.e("Panel", "FileNotFoundException",e);
        }catch (IOException e){
            // This method runs from doInBackground, so the toast is posted to the main looper.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    UIHelper.toastMessage(mContext,"手机无多余空间");
                }
            });
            Logger.e("Panel", "IOEception",e);
        }
        return file.getAbsolutePath();
    }

    /**
     * The preview can only start once the surface exists, because setPreviewDisplay needs a valid
     * holder. The focus helper is built afterwards so it receives the opened camera.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        setStartPreview();
        autoFocusCallback = new IAutoFocusCallback(mContext,mCamera,sLayout);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    /**
     * Releases the camera and drops the holder and view, so this helper cannot preview again after
     * the surface is gone.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
        mHolder = null;
        surfaceView=null;
    }

    /**
     * oriCameraParam is the same object as parameters, so it reflects every change made below.
     */
    private void updateCameraParameters() {
        Camera.Parameters parameters = mCamera.getParameters();
        oriCameraParam = parameters;

        int orientation = mContext.getResources().getConfiguration().orientation;

        // Any orientation other than landscape is treated as portrait, with display and picture
        // rotation set to 90.
        if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
            parameters.set("orientation", "portrait");
            parameters.set("rotation", 90);
            mCamera.setDisplayOrientation(90);
        } else {
            parameters.set("orientation", "landscape");
            mCamera.setDisplayOrientation(0);
        }
        //设置保存图片的像素为JPEG
        parameters.setPictureFormat(PixelFormat.JPEG);

        List<String> focusModes = parameters.getSupportedFocusModes();
        //连续自动对焦，自动，固定焦距
        String[] focusModesStr = new String[]{Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE,
            Camera.Parameters.FOCUS_MODE_AUTO,Camera.Parameters.FOCUS_MODE_FIXED};
        // Auto focus is used when supported. Otherwise the first supported mode among
        // continuous-picture, auto and fixed is used, and if none matches, focusMode ends as fixed
        // without setFocusMode being called.
        if(!focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)){
            for(int i=0;i < focusModesStr.length; i++){
                focusMode = focusModesStr[i];
                if (focusModes.contains(focusMode)){
                    parameters.setFocusMode(focusMode);
                    break;
                } else {
                    Logger.d("info", "unsupported, skipping to next...");
                }
            }
        }else{
            focusMode = Camera.Parameters.FOCUS_MODE_AUTO;
            parameters.setFocusMode(focusMode);
        }
        // The preview size comes from the video resolution list first, with CameraParamUtil as the
        // fallback when that returns null.
        Camera.Size mPreviewSize = getVideoPreviewSize();
        if(null == mPreviewSize){
            mPreviewSize = CameraParamUtil.getInstance().getProperPreviewSize(parameters.getSupportedPreviewSizes());
        }
        parameters.setPreviewSize(mPreviewSize.width, mPreviewSize.height);
        previewWidth = mPreviewSize.width;
        previewHeight = mPreviewSize.height;

        surfaceView.setPreviewHeight(previewHeight);
        surfaceView.setPreviewWidth(previewWidth);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
        // Portrait display swaps the axes, so the view height is previewWidth * viewWidth /
        // previewHeight; for example, a 640x480 preview on a 1080-wide view gives 640*1080/480 =
        // 1440. The view's layout params must be RelativeLayout.LayoutParams.
        height = mPreviewSize.width * width / mPreviewSize.height;
        layoutParams.height = height;
        surfaceView.setLayoutParams(layoutParams);
        // The picture size is chosen independently of the preview size.
        Camera.Size mPictureSize = CameraParamUtil.getInstance().getProperPictureSize(parameters.getSupportedPictureSizes());
        parameters.setPictureSize(mPictureSize.width, mPictureSize.height);
        mCamera.setParameters(parameters);
    }

    /**
     * Returns null when the list is null or empty. After sorting with the VideoUtil comparator,
     * the default of -1 picks 640x480 if present, otherwise the middle entry. Any other value is
     * an index, clamped to the last entry and stored back clamped.
     */
    public Camera.Size getVideoPreviewSize() {
        Camera.Size retSize = null;
        List<Camera.Size> previewSizeList = VideoUtil.getResolutionList(mCamera);
        if (previewSizeList != null && previewSizeList.size() > 0) {
            Collections.sort(previewSizeList, new VideoUtil.ResolutionComparator());
            if (defaultScreenResolution == -1) {
                boolean hasSize = false;
                for (int i = 0; i < previewSizeList.size(); i++) {
                    Camera.Size size = previewSizeList.get(i);
                    if (size != null && size.width == 640 && size.height == 480) {
                        retSize = size;
                        hasSize = true;
                        break;
                    }
                }
                if (!hasSize) {
                    int mediumResolution = previewSizeList.size() / 2;
                    if (mediumResolution >= previewSizeList.size())
                        mediumResolution = previewSizeList.size() - 1;
                    retSize = previewSizeList.get(mediumResolution);
                }
            } else {
                if (defaultScreenResolution >= previewSizeList.size())
                    defaultScreenResolution = previewSizeList.size() - 1;
                retSize = previewSizeList.get(defaultScreenResolution);
            }
        }
        return retSize;
    }

    /**
     * 停止预览
     */
	public void stopPreview() {
		// Besides stopping the preview, this replaces the touch listener with one that ignores
		// events, and restartPreview does not restore tap-to-focus.
		if(mCamera != null){
			mCamera.stopPreview();
		}
		sLayout.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
	}

    /**
     * 重启预览
     */
    public void restartPreview(){
        if(mCamera != null){
            mCamera.startPreview();
        }
    }

    public Camera getCamera(){
        return mCamera;
    }
	/**
	 * 打开照相机,照相或拍摄的回调接口
	 *
	 */
	public interface ImagerByteDataBack{
        void onImageDataCallback(String data);
	}

	public int getCameraFacing() {
		return cameraFacing;
	}
	
	public interface CameraOpenFailListener{
		void onCameraOpenFailCallback();
	}
}
