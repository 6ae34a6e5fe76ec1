/*
 * Records camera preview frames and microphone audio into a series of temporary mp4 segment files
 * through an FFmpeg-based recorder, then joins the segments into one tmp.mp4. init must run first,
 * and the callback must be set before startRecordVideo. init prepares the first segment entry, the
 * recorder and an unstarted audio thread, and setCamera routes preview frames into onPreviewFrame.
 * Each pause saves the current segment through StopRecordingVideoAsyncTask, which rebuilds the
 * recorder and audio thread for the next segment. completeVideoRecord concatenates every listed
 * segment on a worker thread. The audio thread and the preview callback share the recording and
 * pause flags and the audio timestamps, which they use to place video frames on the audio
 * timeline.
 */
package com.norsanor.component.ui.view;

import android.content.Context;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceView;

import com.googlecode.javacv.FrameRecorder;
import com.googlecode.javacv.cpp.opencv_core;
import com.norsanor.sdk.bean.file.NorsanorVideo;
import com.norsanor.sdk.ffmpeg.MediaClient;
import com.norsanor.sdk.utils.FileUtils;
import com.norsanor.sdk.video.IVideoRecordingCallback;
import com.norsanor.sdk.video.NewFFmpegFrameRecorder;
import com.norsanor.sdk.video.RecorderParameters;
import com.norsanor.sdk.video.SavedFrames;
import com.norsanor.sdk.video.VideoConstants;
import com.norsanor.sdk.video.VideoUtil;

import java.io.File;
import java.nio.Buffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.Random;

public class NorsanorSurfaceView extends SurfaceView implements Camera.PreviewCallback {

	/** 摄像头索引 */
	private int cameraSelection = 0;
	/**
	 * Replaced by initAudioRecord for every segment, because each one owns its own AudioRecord and
	 * thread.
	 */
	private AudioRecordRunnable audioRecordRunnable;
	private Camera mCamera; 

	/**
	 * Preview size is used for frame rotation and for sizing yuvIplImage, while the recorder
	 * itself is always built at 480x480.
	 */
	private int previewWidth = 480;
	private int previewHeight = 480;

	/**
	 * System.nanoTime taken when mAudioTimestamp last changed, so onPreviewFrame can add the time
	 * elapsed since that audio update.
	 */
	private volatile long mAudioTimeRecorded;// 使用纳秒
	private opencv_core.IplImage yuvIplImage = null;
	/**
	 * A null byte array means no frame has been captured yet, and onPreviewFrame skips writing in
	 * that case.
	 */
	private SavedFrames lastSavedframe = new SavedFrames(null, 0L);

	private long totalTime = 0;
	private long firstTime = 0;
	private long pausedTime = 0;
	private long totalPauseTime = 0;
	private String videoPath;
	/**
	 * Holds one entry per segment; the last entry is the segment being recorded or the one
	 * prepared for the next start.
	 */
	private ArrayList<NorsanorVideo> videoPathArr;
	/**
	 * Only ever incremented, so segment file names are not reused during this view's lifetime.
	 */
	private int videoIndex;
	private int frameRate;
	private long frameTime = 0;
	private long mVideoTimestamp = 0;
	private volatile long mAudioTimestamp = 0;
	private Thread audioThread;
	private int audioSampleRate = 44100;
	/**
	 * Audio timestamp consumed by the last extrapolating frame; when it still equals
	 * mAudioTimestamp, the audio clock has not advanced.
	 */
	private long mLastAudioTimestamp = 0;

	private boolean isPause; // 是否暂停录制
	private boolean recording; // 是否正在录制

	volatile boolean runAudioThread = true;
	private volatile NewFFmpegFrameRecorder videoRecorder; // 录制缓存文件，也非我们的最终视频结果
	private IVideoRecordingCallback mCallback;

	/**
	 * Ensures one pause saves a segment only once; initAudioRecord and reset2 clear it for the
	 * next segment.
	 */
	private boolean isRecordingSaved = false; // 录制是否保存
	private String firstFramePath = null;


	private boolean isForceStop = false; // 是否强制停止
	private boolean isFirstVideo = true;

	private boolean isInited = false;
	private boolean needPauseCallback = true; // 是否需要执行暂停的回调

	/**
	 * These empty arrays serve only as monitors: one serialises frame writes and the other audio
	 * writes.
	 */
	private final int[] mVideoRecordLock = new int[0];
	private final int[] mAudioRecordLock = new int[0];

	private boolean canStartRecord = false; // 是否可以开始录制，用以解决录制状态切换时的数据不一致
	/**
	 * Makes onSaveEnable fire once each time the minimum duration is reached; completion and
	 * deleteLastVideo clear it.
	 */
	private boolean canSaveEnable = false;

	/*
	 * 上一帧的时间戳，以微秒为单位
	 */
	private long lastFrameTime = 0;

	static {
		// Runs at class load, so a missing native library fails before any instance is created.
		System.loadLibrary("checkneon");     
	}

	public NorsanorSurfaceView(Context context) {
		super(context);
	}

	public NorsanorSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NorsanorSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	} 
	
	/**
	 *  初始化录制
	 * @param cameraSelection 摄像头索引
	 * @return 是否可以开始录制
	 */
	public boolean init(int cameraSelection){ 
		// While isInited is true, repeated calls just return the previous result; only reset
		// clears it.
		if(!isInited){
			videoPathArr = new ArrayList<NorsanorVideo>();
			canStartRecord = false;
			initFilesName();  
			try {
				// If either step throws, canStartRecord stays false and isInited stays false, so a
				// later init call retries from scratch.
				initVideoRecorder(cameraSelection);
				initAudioRecord();
				canStartRecord = true;
				isInited = true; 
			} catch (Exception e) {  
				isInited = false;
			} 
		}  
		return canStartRecord;
	}
	
	private void initVideoRecorder(int cameraSelection) { 
		// Exceptions are ignored so that a recorder which never started cannot block
		// reinitialisation.
		if(videoRecorder != null){
			try{
				videoRecorder.stop();
				videoRecorder.release();
				videoRecorder = null;
			} catch(Exception e){
			}
		}
		this.cameraSelection = cameraSelection;
		RecorderParameters recorderParameters = VideoUtil.getRecorderParameter(5);  
		int sampleRate = recorderParameters.getAudioSamplingRate();
		frameRate = recorderParameters.getVideoFrameRate();
		// Frame duration in microseconds, e.g. 30 fps gives 1000000 / 30 = 33333.
		frameTime = (1000000L / frameRate);

		// Writes to videoPath, which initFilesName sets, so the segment name must be created
		// before the recorder.
		videoRecorder = new NewFFmpegFrameRecorder(videoPath, 480, 480, 1);
		videoRecorder.setFormat(recorderParameters.getVideoOutputFormat());
		videoRecorder.setSampleRate(recorderParameters.getAudioSamplingRate());
		// Must happen before initAudioRecord, because AudioRecordRunnable's constructor reads
		// audioSampleRate.
		setAudioSampleRate(sampleRate);
		videoRecorder.setFrameRate(recorderParameters.getVideoFrameRate());
		videoRecorder.setVideoCodec(recorderParameters.getVideoCodec());
		videoRecorder.setVideoQuality(recorderParameters.getVideoQuality());
		videoRecorder.setAudioQuality(recorderParameters.getVideoQuality());
		videoRecorder.setAudioCodec(recorderParameters.getAudioCodec());
		videoRecorder.setVideoBitrate(recorderParameters.getVideoBitrate());
		videoRecorder.setAudioBitrate(recorderParameters.getAudioBitrate());

		yuvIplImage = opencv_core.IplImage.create(previewHeight, previewWidth, 8, 2); 
	}
	
	private void initAudioRecord() {
		// Interrupting a thread that is still polling makes it release its AudioRecord and exit.
		if (audioThread != null) {
			try {
				if (audioThread != null) {
					audioThread.interrupt();
					audioThread = null;
				}
				if(audioRecordRunnable != null){
					audioRecordRunnable = null; 
				}
			} catch (Exception e) {
			}
		}
		isRecordingSaved = false;
		audioRecordRunnable = new AudioRecordRunnable();
		// The thread is created but not started; startRecording starts it. A Thread starts only
		// once, so every segment needs a new one.
		audioThread = new Thread(audioRecordRunnable);
	}

	// 命名规则： 保存路径+norsanor_tmp_video_+当前视频段数
	private void initFilesName() {
		int num = new Random().nextInt(10000);
		String tempVideoPath = FileUtils.getTempVideoPath() + File.separator;
		firstFramePath = tempVideoPath + num + "001.jpg";
		// For example, videoIndex 2 gives norsanor_tmp_video_2.mp4 inside the temp directory.
		videoPath = tempVideoPath + "norsanor_tmp_video_" + videoIndex + ".mp4";
		videoIndex++;
		NorsanorVideo videoFileTmp = new NorsanorVideo(videoPath, firstFramePath);
		videoPathArr.add(videoFileTmp);
	}

	// 开始录制
	public void startRecordVideo() {
		// canStartRecord is false until init succeeds; mCallback must already be set here.
		if(!canStartRecord){
			mCallback.showText("正在处理数据，请稍后...");
		} else {
			// Stamped on each call, but the recorder starts only when firstTime is 0, which holds
			// after init or after reset2 following a pause.
			videoPathArr.get(videoPathArr.size() - 1).setStartTime(System.currentTimeMillis());
			
			if (firstTime == 0L) {
				firstTime = System.currentTimeMillis();
				recording = true;
				isPause = false;
				totalPauseTime = 0;
				pausedTime = 0;
				startRecording();
			} 
		}
	}

	// 完成录制视频
	public void completeVideoRecord() {
		mCallback.onPreVideoCompleted();
		new Thread(new Runnable() { 
			// Runs on the worker thread, so each message is posted to the UI thread.
			private void showText(final String msg){
				NorsanorSurfaceView.this.post(new Runnable() { 
					@Override
					public void run() {
						mCallback.showText(msg);
					}
				});
			}
			@Override
			public void run() { 
				try {
					showText("0");  
					// Joins every segment in videoPathArr, in list order, into tmp.mp4 and reports
					// success as a boolean.
					boolean ret = MediaClient.getInstance(getContext())
							.concatMultiVideos(videoPathArr, FileUtils.getTempVideoPath() + File.separator + "tmp.mp4");
					if(ret){
						canSaveEnable = false;
						// Computed before the list is cleared, because the sum reads the segment
						// entries.
						final long videoTotalTime = getVideoTotalTime();
						
						NorsanorVideo videoFile = videoPathArr.get(videoPathArr.size() - 1);
						videoPathArr.clear(); 
						// After a pause, the last entry is the prepared but unstarted segment, and
						// keeping it lets the next start stamp it.
						if(videoFile.getStartTime() == 0){ // 说明还没开始录制，添加回视频列表
							videoPathArr.add(videoFile); 
						}
						post(new Runnable() {
							@Override
							public void run() {
								mCallback.onRecordEnd(FileUtils.getTempVideoPath() + File.separator + "tmp.mp4",videoTotalTime);
								mCallback.showText("1"); 
							}
						});
					} else {
						showText("1"); 
						showText("录制视频失败！");
					} 
				} catch (Exception e) { 
					showText("录制视频出错！"); 
				}
			}
		}).start();
	}

	/**
	 * Same as pauseRecordVideo but without callback
	 */
	private void pauseRecordingVideo() {
		pauseRecordingVideo(null);
	}

	/**
	 * Stop recording as a video and save only the previous stopped until now
	 * segment. All segments recorded until now will not be affected by this.
	 * The recorder initialization is remade to save the new recording part in a
	 * different file.
	 * 
	 * @param callback run after the segment is saved, may be null
	 */
	private void pauseRecordingVideo(Runnable callback) {
		// The recording check makes repeat calls no-ops until recording starts again.
		if (recording) {
			runAudioThread = false;
			recording = false;
			if (!isRecordingSaved) {
				isRecordingSaved = true;
				// The cast truncates 1.0/frameRate to 0 for any frameRate above 1, e.g. 30 fps
				// gives 0.033 → 0, so this equals elapsed ms minus pause time.
				totalTime = (System.currentTimeMillis() - firstTime - totalPauseTime) - (long) (1.0 / frameRate)
						* 1000L;
				
				// Closing the segment's end time freezes its length in getVideoTotalTime.
				videoPathArr.get(videoPathArr.size() - 1).setEndTime(System.currentTimeMillis());
				
				if (callback == null)
					new StopRecordingVideoAsyncTask().execute();
				else
					new StopRecordingVideoAsyncTask(callback).execute();
			}
		}
	}

	/**
	 * Pause recording: the current segment is saved and a new recorder is
	 * prepared for the next segment. This is the way to combine many
	 * parts in one single video.
	 * 
	 * @param callback run after the segment is saved, may be null
	 */
	public void pauseRecordVideo(Runnable callback) {
		pausedTime = System.currentTimeMillis();
		// Set before stopping, so the frame and audio writers stop at once; onPostExecute later
		// reads it to fire onVideoPartSaved.
		isPause = true;

		if (callback == null)
			pauseRecordingVideo();
		else
			pauseRecordingVideo(callback);
	}

	/**
	 * here we process the preview frames returned by calling
	 * camera.setPreviewCallback(yourCallBackMethodHere) on surface created
	 * state.
	 */
	@Override
	public void onPreviewFrame(final byte[] data, final Camera camera) {
		if (recording) {
			long frameTimeStamp = 0L;
			// Before any audio has been counted, wall time since firstTime is used, in
			// microseconds, e.g. 250 ms gives 250000.
			if (mAudioTimestamp == 0L && firstTime > 0L)
				frameTimeStamp = 1000L * (System.currentTimeMillis() - firstTime);
			else if (mLastAudioTimestamp == mAudioTimestamp) {// 这是对时间戳同步的处理，他以视频和音频的时间戳一样来处理，并不是同步
				// Audio has not advanced since the last frame, so one frame duration is added to
				// the audio timestamp.
				frameTimeStamp = mAudioTimestamp + frameTime;
			} else {
				// Audio advanced: the frame is placed at the new audio timestamp plus microseconds
				// elapsed since that update.
				long elapsedMicros = (System.nanoTime() - mAudioTimeRecorded) / 1000L;
				frameTimeStamp = elapsedMicros + mAudioTimestamp;
				mLastAudioTimestamp = mAudioTimestamp;
			}
			// Gaps over 150000 µs drop the frame and only move lastFrameTime, e.g. last 100000 and
			// now 300000 gives a gap of 200000, so the frame is dropped and the next one is
			// compared to 300000.
			if ((frameTimeStamp > 150000L && lastFrameTime == 0) || frameTimeStamp - lastFrameTime > 150000L) {
				lastFrameTime = frameTimeStamp;
				return;
			}

			synchronized (mVideoRecordLock) {
				// Writes the previously captured frame, so each frame reaches the file one
				// callback late, under its own timestamp.
				if (!isPause && recording && lastSavedframe != null && lastSavedframe.getFrameBytesData() != null
						&& yuvIplImage != null && !isForceStop) {
					// 对视频时长的控制
					totalTime = (System.currentTimeMillis() - firstTime - totalPauseTime) - (long) (1.0 / frameRate)
							* 1000L;
					mVideoTimestamp += frameTime;
					// mVideoTimestamp advances by one frame but jumps forward to the saved frame's
					// stamp if that is later.
					if (lastSavedframe.getTimeStamp() > mVideoTimestamp)
						mVideoTimestamp = lastSavedframe.getTimeStamp();
					try {
						yuvIplImage.getByteBuffer().put(lastSavedframe.getFrameBytesData());
						videoRecorder.setTimestamp(lastSavedframe.getTimeStamp());
						videoRecorder.record(yuvIplImage);
					} catch (FrameRecorder.Exception e) {
						Log.i("recorder", "录制错误" + e.getMessage());
						e.printStackTrace();
					}
					// At maximum length, the segment is saved and completeVideoRecord runs
					// afterwards; isPause then blocks further writes, so this fires once.
					if (getVideoTotalTime() >= VideoConstants.getMaxVideoLong()) {
						pauseRecordVideo(new Runnable() {
							@Override
							public void run() {
								completeVideoRecord();
							}
						});
					} 
					// Fires once when total length first reaches the minimum.
					if (getVideoTotalTime() >= VideoConstants.VIDEO_MIN_DURATION && !canSaveEnable) {
						canSaveEnable = true;
						mCallback.onSaveEnable();
					}
				}  
				//需要旋转90
				byte[] tempData = VideoUtil.rotateYUV420Degree90(data, previewWidth, previewHeight); 
				if(cameraSelection == Camera.CameraInfo.CAMERA_FACING_FRONT){
					tempData = VideoUtil.rotateYUV420Degree270(data, previewWidth, previewHeight);
				}
				// Kept for the next callback, which writes it.
				lastSavedframe = new SavedFrames(tempData, frameTimeStamp); 
				lastFrameTime = frameTimeStamp;
			}
		}
	}

	/**
	 * Resets everything needed before start recording to default values.
	 */
	public void reset() { 
		cameraSelection = 0;
		if (videoRecorder != null) {
			try {
				// Released without stop, unlike initVideoRecorder and releaseResources.
				videoRecorder.release();
			} catch (Exception e) { 
			} finally {
				videoRecorder = null;
			}
		} 
		if (yuvIplImage != null) {
			yuvIplImage.release();
			yuvIplImage = null;
		}
		
		lastSavedframe = new SavedFrames(null, 0L);
		totalTime = 0;
		firstTime = 0;
		pausedTime = 0;
		totalPauseTime = 0;
		mVideoTimestamp = 0;
		mAudioTimestamp = 0;
		audioSampleRate = 44100;
		mLastAudioTimestamp = 0;
		runAudioThread = false;
		mAudioTimeRecorded = 0L;
		isRecordingSaved = false;
		isPause = false;
		recording = false;
		canSaveEnable = false;
		lastFrameTime = 0;
		
		if(audioThread != null){
			if(audioThread.isAlive()){
				audioThread.interrupt();
			}
			audioThread = null;
		}
		isForceStop = false;
		// Allows init to run again.
		isInited = false;
	}
	
	/**
	 * Clears timing and per-segment flags for a new segment but keeps the recorder, camera
	 * selection, segment list and isPause.
	 */
	private void reset2(){
		recording = false; 
		lastSavedframe = new SavedFrames(null, 0L);
		totalTime = 0;
		firstTime = 0;
		pausedTime = 0;
		totalPauseTime = 0;
		mVideoTimestamp = 0;
		mAudioTimestamp = 0;
		audioSampleRate = 44100;
		mLastAudioTimestamp = 0;
		runAudioThread = false;
		mAudioTimeRecorded = 0L;
		isRecordingSaved = false;
		isForceStop = false;
		lastFrameTime = 0;
	}

	/**
	 * Stops recording, releases the recorder and deletes the temporary videos.
	 */
	@Deprecated
	public void abandonRecordedVideo() {
		// isForceStop blocks onPreviewFrame from writing while resources are released.
		isForceStop = true;
		releaseResources();
		FileUtils.deleteFileByPath(FileUtils.getTempVideoPath());
	}

	private void releaseResources() {
		// Marks the segment as saved so a later pause does not queue another save.
		isRecordingSaved = true;
		try {
			if (videoRecorder != null) {
				videoRecorder.stop();
				videoRecorder.release();
			}
			if(audioRecordRunnable != null){
				audioRecordRunnable = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
		yuvIplImage = null;
		videoRecorder = null;
		// With a null lastSavedframe, the write guard fails until the next preview frame stores a
		// new one.
		lastSavedframe = null;
	}

	/**
	 * Sets the camera whose preview frames are recorded.
	 * 
	 * @param camera
	 * @param cameraSelection
	 */
	public void prepare(Camera camera, int cameraSelection) { 
		setCamera(camera, cameraSelection);
	} 

	// 开始录制脚本
	private void startRecording() {
		try {
			// recording must be true before the audio thread starts, because its loop runs only
			// while recording is set.
			recording = true;
			isPause = false;
			videoRecorder.start();
			audioThread.start(); 
		} catch (Exception e) {
			e.printStackTrace();
			recording = false;
			// Clearing firstTime lets the next startRecordVideo try again.
			firstTime = 0L;
		}
	}

	// ---------------------------------------
	// audio thread, gets and encodes audio data
	// ---------------------------------------
	private class AudioRecordRunnable implements Runnable {
		int bufferSize;
		private int mCount = 0;
		private final AudioRecord audioRecord; 
		short[] audioData;
		int bufferReadResult;
		public volatile boolean isInitialized;
		public AudioRecordRunnable() {
			// getMinBufferSize returns bytes, while audioData counts shorts, so each read can
			// return up to bufferSize samples.
			bufferSize = AudioRecord.getMinBufferSize(audioSampleRate, AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT); 
			audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 
					audioSampleRate, AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT, bufferSize);
			audioData = new short[bufferSize];
		}

		private void record(ShortBuffer shortBuffer) {
			try {
				synchronized (mAudioRecordLock) {
					if (videoRecorder != null) {
						// Running total of samples handed to the recorder, from which
						// updateTimestamp derives the audio clock.
						mCount += shortBuffer.limit();
						videoRecorder.record(0, new Buffer[]{shortBuffer});// 重要函数在这里
					}
				}
			} catch (FrameRecorder.Exception e) {
			}
		}

		// 计算出当前的音频时间戳
		private void updateTimestamp() {
			if (videoRecorder != null) {
				// mAudioTimeRecorded moves only when the derived timestamp changes, so frames
				// measure elapsed time from the last real change.
				int timestamp = VideoUtil.getTimeStampInNsFromSampleCounted(mCount);
				if (mAudioTimestamp != timestamp) {
					mAudioTimestamp = timestamp;
					mAudioTimeRecorded = System.nanoTime();
				}
			}
		}

		@Override
		public void run() { 
			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO); 
			isInitialized = false;  
			if (audioRecord != null) {
				// Polls every 100 ms until the AudioRecord is initialized. An interrupt releases
				// the AudioRecord and ends this thread.
				while (audioRecord.getState() == android.media.AudioRecord.STATE_UNINITIALIZED) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						audioRecord.release();
						return;
					}
				}
				isInitialized = true;
				audioRecord.startRecording(); 
				// A pause clears recording, so this loop ends and the AudioRecord is released; the
				// next segment uses a new runnable.
				while (recording) {
 
					// Updated before the read, so the timestamp reflects samples already written.
					updateTimestamp();// 更新音频时间戳

					bufferReadResult = audioRecord.read(audioData, 0, audioData.length); 
					if (bufferReadResult > 0) {  
						// Samples read while isPause is set are discarded rather than written.
						if((recording || mVideoTimestamp > mAudioTimestamp) && !isPause){
							
							try {
								record(ShortBuffer.wrap(audioData, 0, bufferReadResult));
							} catch (Exception e) {
								e.printStackTrace();
							}  
						}
					}
				}

				if (audioRecord != null) {
					audioRecord.stop();
					audioRecord.release();
				}
			}
		}
	}

	/**
	 * Use to set the video preview width.
	 * 
	 * @param width
	 */
	public void setPreviewWidth(int width) {
		// Takes effect on the next initVideoRecorder and on frame rotation.
		previewWidth = width;
	}

	/**
	 * Use to set the video preview height.
	 * 
	 * @param height
	 */
	public void setPreviewHeight(int height) {
		previewHeight = height;
	}

	/**
	 * Determines the sample rate of the sound being recorded.
	 * 
	 * @param sampleRate
	 */
	public void setAudioSampleRate(int sampleRate) {
		audioSampleRate = sampleRate;
	}

	public void setCamera(Camera camera, int cameraSelection) {
		// Registers this view as preview callback; no frames are recorded until a camera is set.
		if (camera == null) {
			throw new RuntimeException("Camera is null!");
		}
		mCamera = camera; 
		this.cameraSelection = cameraSelection; 
		mCamera.setPreviewCallback(this);
	} 

	public void setPause(boolean isPause) {
		this.isPause = isPause;
	}

	public void setVideoRecordingCallback(IVideoRecordingCallback callback) {
		mCallback = callback;
	}

	/**
	 * Closed segments add end minus start, an open one adds now minus start, and unstarted ones
	 * add 0, e.g. 0–3000, 5000–7000 and an open one from 9000 with now at 10000 gives
	 * 3000+2000+1000 = 6000 ms.
	 */
	public long getVideoTotalTime() {
		long timeLong = 0;
		if (videoPathArr != null && !videoPathArr.isEmpty()) {
			for (NorsanorVideo videoFileTmp : videoPathArr) {
				long startTime = videoFileTmp.getStartTime();
				long endTime = videoFileTmp.getEndTime();
				if (startTime > 0 && endTime > 0) {
					timeLong += videoFileTmp.getEndTime() - videoFileTmp.getStartTime();
				} else if (startTime > 0) {
					timeLong += System.currentTimeMillis() - startTime;
				}
			}
		}
		return timeLong;
	}

	public void deleteLastVideo() {
		// 删除最后一个视频
		if (videoPathArr != null && videoPathArr.size() > 1) {
			// Removes the second-to-last entry, since the last is the prepared next segment; only
			// the list entry is removed, not the file.
			videoPathArr.remove(videoPathArr.size() - 2);
		}
		if (videoPathArr != null && videoPathArr.size() <= 1) {
			canSaveEnable = false;
		}
		if (getVideoTotalTime() < VideoConstants.VIDEO_MIN_DURATION) {
			canSaveEnable = false;
		}
	}

	public long getLastStartTime() {
		// Returns -1 when no segment list exists or it is empty.
		return videoPathArr != null && videoPathArr.size() > 0 ? videoPathArr.get(videoPathArr.size() - 1)
				.getStartTime() : -1;
	}

	public void resetVideoData() {
		// Deletes the files directly inside the temp directory.
		File file = new File(FileUtils.getTempVideoPath());
		if(file.exists() && file.isDirectory()){
			if(file.listFiles().length > 0){ 
				for(File f : file.listFiles()){
					f.delete();
				}
			}
		}
		if (videoPathArr != null) {
			reset2();
			NorsanorVideo videoFile = videoPathArr.get(videoPathArr.size() - 1);
			videoPathArr.clear();
			
			// An unstarted last entry is kept, otherwise a fresh segment with a new recorder and
			// audio thread is prepared.
			if(videoFile.getStartTime() == 0){ // 说明还没开始录制，添加回视频列表
				videoPathArr.add(videoFile); 
			} else {
				initFilesName();
				initVideoRecorder(cameraSelection);
				initAudioRecord();
			} 
		}
	}

	// ---------------------------------------
	// Stop Recording Video Async Task
	// ---------------------------------------
	private class StopRecordingVideoAsyncTask extends AsyncTask<Void, Integer, Void> {
		private Runnable callback;

		private StopRecordingVideoAsyncTask() {

		}

		private StopRecordingVideoAsyncTask(Runnable callback) {
			this.callback = callback;
		}

		@Override
		protected void onPreExecute() { 
			// Called on the UI thread before the background step.
			runAudioThread = false;
			mCallback.onPreVideoSaved();
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}

		@Override
		protected Void doInBackground(Void... params) {
			// No work is done here, so the segment handover happens in onPostExecute on the UI
			// thread.
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// When this branch is skipped, initVideoRecorder below still stops and releases the
			// previous recorder.
			if (videoRecorder != null && recording == true) {
				recording = false;
				releaseResources();
			}
			// Order matters: reset2 clears timing, initFilesName appends the entry and sets
			// videoPath, then the recorder and audio thread are built from them.
			reset2();
			initFilesName();
			initVideoRecorder(cameraSelection);
			initAudioRecord();
			// Fires only while isPause is still set.
			if(isPause){
				mCallback.onVideoPartSaved();
			}
			if (callback != null) {
				// Runs last, after the next segment is ready; for the length limit it is
				// completeVideoRecord.
				callback.run();
			}
		}
	}

}
