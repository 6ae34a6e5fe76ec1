/*
 * A frame widget that either shows a video thumbnail with upload progress and a failure marker
 * (DISPLAY layout) or plays a video (PLAY layout); init binds only the views of the chosen layout,
 * so the other layout's fields stay null and calls that touch them need that layout. Playback
 * moves playStatus through startPlay, pausePlay, stopPlay and interruptPlay, and startPlay picks
 * local or network playback from videoPlayModel. For network playback with a save directory, an
 * existing file is played directly; otherwise a DownloadThread fetches it while the progress view
 * shows percent, and the view's complete callback points videoPath at the saved file and plays it
 * locally. Stop and download events are reported to an OnVideoOperateListener.
 */
package com.norsanor.component.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.VideoView;

import com.valvira.m.matchu.IApplication;
import com.valvira.m.matchu.R;
import com.valvira.m.matchu.util.Constants;
import com.valvira.m.matchu.util.ImageLoaderUtil;
import com.valvira.m.matchu.view.RoundProgressBarFrameLayout;
import com.norsanor.sdk.http.download.DownloadTask;
import com.norsanor.sdk.service.network.DownloadThread;
import com.norsanor.sdk.task.Task;
import com.norsanor.sdk.utils.StringUtils;
import com.norsanor.sdk.video.VideoUploadProxy;
import com.meg7.widget.CustomShapeImageView;
import com.meg7.widget.RoundRectImageView;

import java.io.File;
import java.util.Map;

public final class NorsanorVideoView extends FrameLayout{
	/**视频播放模式一：播放本地*/
	public static final int VIDEO_PLAY_MODEL_LOCAL = 1;
	/**视频播放模式二：播放网络*/
	public static final int VIDEO_PLAY_MODEL_NET = 2;
	
	private Context mContext;
	
	private FrameLayout flVideoPlay ;
	private Drawable coverDrawable;
	/*轮廓进度视图*/
	RoundProgressBarFrameLayout fl_parent;
	/*background*/
	private CustomShapeImageView bgView;
	/*视频播放Cover*/
	private ImageView ivCoverDisplay ;
	/***任务*/
	private Task.TaskListener taskListener; 
	/*上传失败图层*/
	private RoundRectImageView iv_failure;
    /*是否视频上传成功*/
    
	private boolean isUploaded=false;
	
	/** 本地路径 */
    private String videoPath;
    /** 视频封面预览图*/
    private String videoFacePath;
	/** 视频网络播放路径*/
    private String videoUrl;
    /***网络播放视频预览图**/
	private String videoFaceUrl;
	/**视频UI载入类型**/
	public enum VideoInflatType{
		DISPLAY,PLAY
	};
	/**视频UI载入类型**/
	private VideoInflatType inflatType=VideoInflatType.PLAY;
	/*视频播放view*/
	private VideoView vvVideoPlay;
	/*视频播放预览图View*/
	private ImageView ivCoverPlay,ivVideoFace;
	/*视频播放暂停位置*/
	private int pausePosition;
	/*视频加载进度条**/
	private ProgressBar loadProgress;
	/**视频下载进度条**/
	private NorsanorProgressView circleProgressView;
	/**视频下载路径**/
	private String netVideoSavePath;
	/**下载任务**/
	private Task downloadTask;
	/*视频播放类型**/
	private int videoPlayModel=VIDEO_PLAY_MODEL_LOCAL;
	/**视频是否发生异常**/
	public boolean isError;
	/**
	 * isCoverPlayVisible : 是否显示播放按钮
	 */
	private boolean isCoverPlayVisible = true;
	
	/**视频播放状态本地类型**/
	public enum VideoPlayStatus{
		/**
		 * DEFAULT, END and INTERRUPT start a fresh playback; PAUSE resumes the existing
		 * VideoView; PLAYING makes startPlay a no-op.
		 */
		DEFAULT,PLAYING,PAUSE,INTERRUPT,END;
	}
	/** playStatus :视频当前播放状态*/
	private VideoPlayStatus playStatus = VideoPlayStatus.DEFAULT;

	private OnVideoOperateListener operateListener;
	
	
	
	/**
	 * Reads videoViewType: 1 selects DISPLAY, 2 selects PLAY, and any other value, including the
	 * default 0, keeps the field's initial PLAY. The cover drawable is read before recycle, and
	 * the layout is inflated before init because init looks its children up by id.
	 */
	public NorsanorVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext=context;
		TypedArray array=context.obtainStyledAttributes(attrs, R.styleable.NorsanorVideoView);
		int type=array.getInt(R.styleable.NorsanorVideoView_videoViewType, 0);
		switch(type){
		case 1:
			inflatType=VideoInflatType.DISPLAY;
			break;
		case 2:
			inflatType=VideoInflatType.PLAY;
			break;
		}
		coverDrawable=array.getDrawable(R.styleable.NorsanorVideoView_videoViewCover);
		array.recycle();
		LayoutInflater.from(mContext).inflate(R.layout.widget_framelayout_video, this, true);
		
		init();
	}

	/**
	 * With no attributes, inflatType stays PLAY and coverDrawable stays null, so the play cover
	 * starts with no image.
	 */
	public NorsanorVideoView(Context context) {
		super(context);
		mContext=context;
		LayoutInflater.from(mContext).inflate(R.layout.widget_framelayout_video, this, true);
		init();
	}
	
	/**
	 * In DISPLAY mode the stub's inflate listener assigns the display fields during vs.inflate(),
	 * so they are set by the time init returns; if the stub is not found, those fields stay null.
	 * In PLAY mode the play container is made visible and its children are bound.
	 */
	private void init(){

		if(inflatType==VideoInflatType.DISPLAY){
			ViewStub vs=(ViewStub) findViewById(R.id.vs_video_display);
		       if(vs!=null){
		    	   vs.setOnInflateListener(new ViewStub.OnInflateListener() {
						@Override
						public void onInflate(ViewStub viewStub, View inflated) {
							fl_parent = (RoundProgressBarFrameLayout) findViewById(R.id.fl_video_parent);
							bgView = (CustomShapeImageView) findViewById(R.id.iv_video_bg);
							iv_failure = (RoundRectImageView) findViewById(R.id.iv_uploadFailImg);
							ivCoverDisplay = (ImageView) findViewById(R.id.vv_cover_play_display);
							ivCoverDisplay.setImageDrawable(coverDrawable);
							}
					});
		    	   vs.inflate();
		       }
		}else if(inflatType==VideoInflatType.PLAY){
			flVideoPlay=(FrameLayout) findViewById(R.id.fl_video_play);
			flVideoPlay.setVisibility(View.VISIBLE);
			vvVideoPlay=(VideoView) findViewById(R.id.vv_video_play);
			ivCoverPlay=(ImageView) findViewById(R.id.iv_video_cover_play);
			ivVideoFace=(ImageView) findViewById(R.id.iv_video_face_play);
			loadProgress=(ProgressBar) findViewById(R.id.vv_progress);
			// The declared type is NorsanorProgressView while the layout view is cast to
			// NorsanorHorizProgressBar, so the horizontal bar must be assignable to it.
			circleProgressView=(NorsanorHorizProgressBar) findViewById(R.id.vv_horiz_progress);
			ivCoverPlay.setImageDrawable(coverDrawable);
		}
	}
	
	public void turnToVisibility(){
        // Seeks to the position saved by pausePlay; startPlay resets pausePosition to 0, so no
        // seek happens after playback has restarted.
        if(pausePosition>0&&vvVideoPlay!=null){
        	vvVideoPlay.seekTo(pausePosition);
        }
        
	}
	
	
	
	
	/**
	 * 方法说明：设置进度
	 */
	public void setUploadProgress(double percent){
		// fl_parent exists only after DISPLAY inflation; the double percent is narrowed to float.
		fl_parent.setPercent((float) percent);

	}
	
	/**
	 *  方法说明: 上传视频
	 */
	public void startUploadVideo(){
       // Runs only while not uploaded and not in PLAY layout. It resets progress to 0, falls back
       // to a default listener, hides the failure icon and hands both paths to VideoUploadProxy;
       // it does not set isUploaded, which callers record with setIsUploaded.
       if(!isUploaded && inflatType!=VideoInflatType.PLAY){
    	setUploadProgress(0);
    	if(taskListener==null){
    		taskListener =new Task.DefaultTaskListener();
    	}
    	iv_failure.setVisibility(View.GONE);
		VideoUploadProxy.uploadVideo(videoPath, videoFacePath, taskListener);
      }
	}


	public CustomShapeImageView getBgView() {
		return bgView;
	}
	
	

	/**
	 * 方法说明: 获取本地路径
	 */
	public String getVideoPath() {
		return videoPath;
	}

	/**
	 *  方法说明: 设置本地路径
	 */
	public void setVideoPath(String videoPath) {
		this.videoPath = videoPath;
	}

	/**
	 * 方法说明: 获取封面预览图
	 */
	public String getVideoFacePath() {
		return videoFacePath;
	}

	/**
	 * 方法说明: 设置 封面预览图
	 */
	public void setVideoFacePath(String videoFacePath) {
		this.videoFacePath = videoFacePath;
		// Only the DISPLAY layout shows the local preview in bgView; an empty path leaves the
		// background unchanged.
		if(inflatType!=VideoInflatType.PLAY){
			if(!TextUtils.isEmpty(videoFacePath))
			ImageLoaderUtil.displayImage(videoFacePath, bgView,Constants.ImageloadType.LOCALURL);
		}
	}
	
	public String getVideoFaceUrl() {
		return videoFaceUrl;
	}

	/**
	 * 方法说明: 设置 封面预览图
	 */
	public void setVideoFaceUrl(String videoFaceUrl) {
		this.videoFaceUrl = videoFaceUrl;
		if(!TextUtils.isEmpty(videoFaceUrl)){
		// ivVideoFace is bound only in PLAY layout; default_img is passed to the loader with the
		// URL.
		ImageLoaderUtil.displayImage(videoFaceUrl,ivVideoFace,R.mipmap.default_img);
		}
	}
	/**
	 *方法说明: 显示 上传失败图标 
	 */
	public void setFailureUI() {
		iv_failure.setVisibility(View.VISIBLE);
	}

	


	/**
	 * 方法说明: 设置任务监听器
	 */
	public void setTaskListener(Task.TaskListener taskListener) {
		this.taskListener = taskListener;
	}
	
	/**
	 * 方法说明: 是否上传成功
	 */
	public boolean isUploaded() {
		return isUploaded;
	}

	/**
	 * 方法说明: 设置上传成功
	 */
	public void setIsUploaded(boolean isUploaded) {
		this.isUploaded = isUploaded;
	}

	

	public VideoInflatType getInflatType() {
		return inflatType;
	}

	public void setInflatType(VideoInflatType inflatType) {
		// Changes only the field; views bound in init are not rebound, but later calls branch on
		// the new value.
		this.inflatType = inflatType;
	}
	
	public void setIvCoverPlay(ImageView ivCoverPlay) {
		this.ivCoverPlay = ivCoverPlay;
	}
	


	/**
	 * 方法说明 ：开始视频播放 
	 */
	  public void startPlay(boolean isLoop) {
		  // DISPLAY layout ignores playback. PAUSE resumes the existing VideoView; DEFAULT, END
		  // and INTERRUPT reload through playLocalVideo or playNetVideo. Example: after pausePlay
		  // the status is PAUSE and start() resumes; after stopPlay it is DEFAULT, so the file is
		  // loaded again. A videoPlayModel other than 1 or 2 plays nothing, but the cover is still
		  // hidden.
		  if(inflatType==VideoInflatType.DISPLAY) return;
          pausePosition=0;
    	   if(playStatus==VideoPlayStatus.PLAYING) return;
    	   if(playStatus==VideoPlayStatus.PAUSE){
    		   vvVideoPlay.start();
    		   ivCoverPlay.setVisibility(View.GONE);
    		   playStatus=VideoPlayStatus.PLAYING;
    	   }else if(playStatus==VideoPlayStatus.DEFAULT){
    		   switch (videoPlayModel) {
				case VIDEO_PLAY_MODEL_LOCAL:
			           playLocalVideo(isLoop);
					break;
				case VIDEO_PLAY_MODEL_NET:
					  playNetVideo(isLoop);
					break;
				}
			   ivCoverPlay.setVisibility(View.GONE);
    	   }else if(playStatus==VideoPlayStatus.END||playStatus==VideoPlayStatus.INTERRUPT){
    		   switch (videoPlayModel) {
				case VIDEO_PLAY_MODEL_LOCAL:
			           playLocalVideo(isLoop);
					break;
				case VIDEO_PLAY_MODEL_NET:
					  playNetVideo(isLoop);
					break;
				}
			   ivCoverPlay.setVisibility(View.GONE);
    	   }
	  }
	
	/**
	 * 方法说明:播放网络视频
	 */	
	private void playNetVideo(final boolean isLoop) { 
		// Network playback needs videoUrl; an empty or null value throws.
		if(TextUtils.isEmpty(videoUrl)){
			throw new RuntimeException("视频播放网络路径为空");
		}
		if(!TextUtils.isEmpty(netVideoSavePath)){
			 // fileName comes from videoUrl via StringUtils.getFileNameInPath and is appended to
			 // netVideoSavePath, which already ends in a separator; with "/sdcard/v/" and "a.mp4"
			 // the check is on "/sdcard/v/a.mp4".
			 final String fileName = StringUtils.getFileNameInPath(videoUrl, "/");
			 File file=new File(netVideoSavePath+fileName);
			 if(file.exists()){ //文件已存在
				 videoPath=netVideoSavePath+fileName;
				 // A file already on disk is played with looping set to true, whatever isLoop is.
				 playLocalVideo(true);
			 }else{  //下载并保存到 netVideoSavePath 
				 circleProgressView.setVisibility(View.VISIBLE);
				 // The listener is registered before the download starts; when it fires, it points
				 // videoPath at the saved file and plays it with the caller's isLoop.
				 circleProgressView.setOnCompleteListener(new NorsanorProgressView.ProgressCompleteListener() {
					@Override
					public void onProgressComplete() {
						videoPath=netVideoSavePath+fileName;
						circleProgressView.setVisibility(View.GONE);
						playLocalVideo(isLoop);
					}
				});
				startDownload(fileName);
					
				}
			 
		}else{
			// Without a save directory the URL is streamed. The loading bar stays until
			// onPrepared, and status becomes PLAYING before start() rather than at preparation.
			vvVideoPlay.setVisibility(View.VISIBLE);
			vvVideoPlay.setVideoPath(videoUrl);
			showLoading();
			vvVideoPlay.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mediaPlayer) {
					   hideLoading();
					  if(isLoop){
					     mediaPlayer.setLooping(true);
					  }
					  // The face image is hidden 300 ms after preparation, so it stays over the
					  // video for that long.
					  postDelayed(new Runnable() {
							@Override
							public void run() {
								ivVideoFace.setVisibility(View.GONE);
							}
						}, 300);
					  
				}
			});
			playStatus = VideoPlayStatus.PLAYING;
			vvVideoPlay.start();
		}
	}
	
	/**
	 * 方法说明: 开始播放
	 */
	public void startPlay(boolean isLoop,String savePath){
		// Appends a separator so playNetVideo can concatenate the file name directly; "/sdcard/v"
		// becomes "/sdcard/v/".
		netVideoSavePath = savePath+File.separator;		
		startPlay(isLoop);
	}
	
	/**
	 * 方法说明：视频播放停止
	 */
	public void stopPlay(boolean isStopDownload) {
			// Status passes through PAUSE and ends as DEFAULT, so the next startPlay loads the
			// video from the start rather than resuming. The face image and, per
			// isCoverPlayVisible, the cover are shown again, and the VideoView is hidden and
			// stopped. A running download is interrupted only when isStopDownload is true;
			// otherwise it keeps going after playback stops.
			playStatus = VideoPlayStatus.PAUSE;
			ivVideoFace.setVisibility(View.VISIBLE);
			if(isCoverPlayVisible){
				ivCoverPlay.setVisibility(View.VISIBLE);
			}else{
				ivCoverPlay.setVisibility(View.GONE);
			}
			
			vvVideoPlay.setVisibility(View.GONE);
			vvVideoPlay.stopPlayback();
			circleProgressView.reset();
			circleProgressView.setVisibility(View.GONE);

			if(downloadTask!=null && downloadTask.getState()==Task.TaskState.RUNNING && isStopDownload){
				stopDownload();
			}
			
			playStatus = VideoPlayStatus.DEFAULT;
			if(operateListener!=null){
				operateListener.onVideoStop();
			}	
	}
	
	
	
	/**
	 * 方法说明: 下载网络视频
	 */
	private void startDownload(final String fileName) {
		 // The task carries this view's progress bar and VideoView as params so its callbacks can
		 // reach them. It is also stored as the application attribute "videoDownloadTask", which
		 // the success (with params), failure (with params) and interrupt callbacks remove.
		 downloadTask = new DownloadTask(videoUrl, netVideoSavePath, fileName);
		 downloadTask.addParams("ProgressView",circleProgressView);
		 downloadTask.addParams("VideoView",vvVideoPlay);
		 IApplication.getInstance().setAttribute("videoDownloadTask", downloadTask);
		 downloadTask.setTaskListener(new Task.DefaultTaskListener(){
			@Override
			public void onTaskSuccess(Map<String, Object> params) {
			 // Success marks the task END, notifies the listener and then clears downloadTask, so
			 // later progress updates are skipped.
			 downloadTask.setState(Task.TaskState.END);
			 if(params!=null){
				IApplication.getInstance().removeAttribute("videoDownloadTask");
			 }
			 if(operateListener!=null){
				 operateListener.onDownloadFinish();
			 }
			 downloadTask=null;
			}

			@Override
			public void onTaskStart() {
				if(operateListener!=null){
					operateListener.onDownloadStart();
				}
			}

			@Override
			public void onTaskFailure(Map<String, Object> params) {
			 // Failure resets and hides the bar taken from the params and deletes any partial file
			 // at downloadFilePath. It then restores the cover per isCoverPlayVisible, returns
			 // status to DEFAULT so startPlay tries again, notifies the listener and shows a
			 // toast.
			 downloadTask.setState(Task.TaskState.FAILURE);
    		 if(params!=null){
    			 IApplication.getInstance().removeAttribute("videoDownloadTask");
    		   NorsanorProgressView bar=(NorsanorProgressView) params.get("ProgressView");
    		   bar.reset();
    		   bar.setVisibility(View.GONE);
    		   String savePath=(String) params.get("downloadFilePath");
    		   if(!TextUtils.isEmpty(savePath)){
    			 File f=new File(savePath);
    			 if(f.exists()){ //文件已存在
                   f.delete();
    			 }
    		   }
    		 }
    		 if(isCoverPlayVisible){
    			 ivCoverPlay.setVisibility(View.VISIBLE);
				}else{
				 ivCoverPlay.setVisibility(View.GONE);
				}
    		 playStatus = VideoPlayStatus.DEFAULT;
    		 if(operateListener!=null){
    			 operateListener.onVideoDownloadFail();
    		   }
    		 Toast.makeText(getContext(), "视频下载失败", Toast.LENGTH_SHORT).show();

				
			}

			@Override
			public void onUpdateProgress(double percent) {
				// The bar is read from the task's params rather than the field; updates stop once
				// success has cleared downloadTask.
				if(downloadTask!=null){
				   NorsanorProgressView bar=(NorsanorProgressView) downloadTask.getParams().get("ProgressView");
				   bar.setProgress((float) percent);
				}
			}
			
			@Override
			public void onInterrupt() {
				// An interrupted download has its file deleted and its application attribute
				// removed.
				File tmpFile = new File(netVideoSavePath+File.separator+fileName);
				if(tmpFile.exists()) tmpFile.delete();
				IApplication.getInstance().removeAttribute("videoDownloadTask");
			}
		 });
		 // The download runs on its own DownloadThread, and this method returns without waiting.
		 DownloadThread thread = new DownloadThread(downloadTask);
		 thread.start();
	}
	
	/**
	 * 方法说明: 停止下载
	 */
	private void stopDownload(){
		// Only sets the task's interrupt flag; it does not wait for the download to stop.
		downloadTask.setIsInterupt(true);
	}
	
	/**
	 * 方法说明 ：播放SD卡视频 
	 */
	private void playLocalVideo(final boolean isLoop){
		// Throws when videoPath is empty. Unlike streaming, no loading bar is shown, and status
		// becomes PLAYING as soon as start() is called.
		if(TextUtils.isEmpty(videoPath)){
			throw new RuntimeException("视频播放本地路径为空");
		}
		vvVideoPlay.setVisibility(View.VISIBLE);
		vvVideoPlay.setVideoPath(videoPath);	
		vvVideoPlay.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mediaPlayer) {
					  if(isLoop){
					     mediaPlayer.setLooping(true);
					  }
					  postDelayed(new Runnable() {
							@Override
							public void run() {
								ivVideoFace.setVisibility(View.GONE);
							}
						}, 300);			  
					  
			}
		});

		playStatus = VideoPlayStatus.PLAYING;
		vvVideoPlay.start();
	}
	
	

	/**
	 * 方法说明:视频播放停止
	 *
	 */
	public void stopPlay(){
		stopPlay(false);
	}
	
	
	/**
	 * 方法说明:视频播放暂停
	 */
	public void pausePlay(){
		// An already paused view returns early. From any other status the position is still
		// recorded and the status becomes PAUSE, so the next startPlay calls start() on the
		// existing VideoView. Example: pausing at 12000 ms stores 12000, which turnToVisibility
		// later seeks to.
		if(playStatus==VideoPlayStatus.PAUSE) return;
		if(vvVideoPlay.canPause()&&playStatus==VideoPlayStatus.PLAYING){
			vvVideoPlay.pause();
		}
		pausePosition=vvVideoPlay.getCurrentPosition();
		playStatus=VideoPlayStatus.PAUSE;
		
	}
	
	/**
	 * 方法说明: 视频播放中断
	 */
	public void interruptPlay(){
		// stopPlay resets the status to DEFAULT, so INTERRUPT is set afterwards to record the
		// interruption; startPlay then reloads the released playback.
		if(playStatus==VideoPlayStatus.PLAYING){
			stopPlay();
			playStatus= VideoPlayStatus.INTERRUPT;
		}
	}
	
	
	public void setOnErrorListener(MediaPlayer.OnErrorListener listener){
		// vvVideoPlay is bound only in PLAY layout.
		vvVideoPlay.setOnErrorListener(listener);
	}
	/**
	 * 方法说明: 获取网络播放路径
	 */
	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}
	/**
	 * 方法说明: 获取视频播放模式
	 */	
	public int getVideoPlayModel() {
		return videoPlayModel;
	}
	/**
	 * 方法说明： 设置视频播放模式 VIDEO_PLAY_MODEL_NET（网络路径）/ VIDEO_PLAY_MODEL_LOCAL(本地路径)
	 */
	public void setVideoPlayModel(int videoPlayModel) {
		this.videoPlayModel = videoPlayModel;
	}
	
	/**
	 * 方法说明: 设置视频播放封面
	 */
    public void setVideoCoverPlay(int resId){
    	// Sets the cover on whichever view the current layout type bound.
    	if(inflatType==VideoInflatType.DISPLAY){
    		ivCoverDisplay.setImageResource(resId);
    	}else if(inflatType==VideoInflatType.PLAY){
    		ivCoverPlay.setImageResource(resId);
    	}
    }
    
    /**
     * 方法说明: 设置视频播放封面
     */
    public void setVideoCoverPlay(Drawable drawable){
    	if(inflatType==VideoInflatType.DISPLAY){
    		ivCoverDisplay.setImageDrawable(drawable);
    	}else if(inflatType==VideoInflatType.PLAY){
    		ivCoverPlay.setImageDrawable(drawable);
    	}
    }
    
    
    /**
	 * 方法说明： 显示加载进度条
	 */
	public void showLoading(){
		// showLoading and hideLoading throw instead of skipping when the loading bar was not
		// bound, as in DISPLAY layout.
		if(loadProgress==null){
			throw new RuntimeException("加载进度条为空");
		}else{
			loadProgress.setVisibility(View.VISIBLE);
		}
	}
	
    /**
  	 * 方法说明： 隐藏加载进度条
  	 */
    public void hideLoading(){
    	 if(loadProgress==null){
			throw new RuntimeException("加载进度条为空");
		}else{
			loadProgress.setVisibility(View.GONE);
		}
    }
	
    /**
     * 方法说明: 获取视频播放状态
     */
	public VideoPlayStatus getPlayStatus() {
		return playStatus;
	}
    
    /**
     * 方法说明: 设置视频播放状态
     */
	public void setPlayStatus(VideoPlayStatus videoStatus) {
		// Overwriting the status changes which branch startPlay takes, for example PAUSE makes it
		// call start() without loading a path.
		this.playStatus = videoStatus;
	}
	
	/**
	 * 方法说明: 是否发生异常
	 */
	public void setError(boolean isError) {
		this.isError = isError;
	}

	/**
	 * 方法说明: 获取当前下载进度
	 */
	public Float getCurDrawPercent() {
		// Returns the progress view's current value, boxed as Float.
		return circleProgressView.getProgress();
	}

	public Task getDownloadTask() {
		return downloadTask;
	}

    /**
     * @param task the downloadTask to set
     */
	public void setDownloadTask(Task task) {
		// Adopts a task created elsewhere and points its "ProgressView" and "VideoView" params at
		// this view. A RUNNING task shows the bar at its current progress and hides the cover; on
		// completion the file path is taken from "downloadFilePath", the task is marked END and
		// the file plays looping. A task in any other state only has its params rebound.
		downloadTask = task;
		downloadTask.addParams("ProgressView", circleProgressView);
		downloadTask.addParams("VideoView",vvVideoPlay);
		if(downloadTask.getState()==Task.TaskState.RUNNING){
		   double progress=downloadTask.getProgress();
		   circleProgressView.setVisibility(View.VISIBLE);
		   ivCoverPlay.setVisibility(View.GONE);
		   circleProgressView.setOnCompleteListener(new NorsanorProgressView.ProgressCompleteListener() {
				@Override
				public void onProgressComplete() {
					videoPath=(String) downloadTask.getParams().get("downloadFilePath");
					circleProgressView.setVisibility(View.GONE);
					downloadTask.setState(Task.TaskState.END);
					playLocalVideo(true);
				}
			});
		   circleProgressView.setProgress((float)progress);
		}
	}

	/** 
	 * 方法说明:视频播放按钮是否显示 
	 */
	public void setCoverPlayVisible(boolean isVisible) {
		// The stored flag also decides whether stopPlay and the download-failure handler show the
		// cover again.
		isCoverPlayVisible=isVisible;
		if(isVisible){
			ivCoverPlay.setVisibility(View.VISIBLE);
		}else{
			ivCoverPlay.setVisibility(View.GONE);
		}
		
	}

	/**
	 * 方法说明:是否正在播放
	 */
	public boolean isPlaying() {
		// Asks the VideoView directly, so the result can differ from playStatus, which is set
		// before preparation.
		return vvVideoPlay.isPlaying();
	}

	public NorsanorProgressView getCircleProgressView() {
		return circleProgressView;
	}

	
	/**
	 * 方法说明: 设置进度条
	 */
	public void setProgressView(NorsanorProgressView circleProgressView) {
		// Only replaces the field; the new view is not added to the layout, and later downloads
		// attach it to their tasks.
		this.circleProgressView = circleProgressView;
	}
	/**
	 * 监听接口
	 * @param listener
	 */
	public void setOnVideoOperateListener(OnVideoOperateListener listener){
		this.operateListener = listener;
	}
	
	
	/**
	 * onVideoStop fires at the end of every stopPlay; the three download callbacks come from the
	 * task listener set in startDownload.
	 */
	public interface OnVideoOperateListener{
		void onVideoDownloadFail();
		void onVideoStop();
		void onDownloadStart();
		void onDownloadFinish();
	}
	
}
