/*
 * Lets the user pick background audio (a recorded voice-over, a local track or a downloaded one)
 * and a cover frame for a video, then mixes the audio into the video and returns the result. The
 * looping preview VideoView and a separate MediaPlayer for the music run side by side. The seek
 * bar splits volume between them, and mix() passes the same split to FFmpeg. A worker thread
 * writes cover frames into the temp video directory and posts each one to the UI thread. After
 * mixing, a tag-selection screen opens, and its OK result returns the video path, the tags and the
 * cover path while temp files are deleted.
 */
package com.norsanor.business.show.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.http.HttpDataListCallback;
import com.valvira.m.matchu.util.Constants;
import com.valvira.m.matchu.util.DisplayUtil;
import com.valvira.m.matchu.util.ImageTools;
import com.valvira.m.matchu.util.TouchEffect;
import com.valvira.m.matchu.util.UIHelper;
import com.valvira.m.matchu.util.media.LocalPhotosToVideoActivity;
import com.valvira.m.matchu.util.photo.alubm.helper.ImageItem;
import com.valvira.m.matchu.view.HeaderButton;
import com.valvira.m.matchu.view.recycler.TransparentDividerItemDecoration;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.norsanor.business.show.ShowHttpData;
import com.norsanor.business.show.adapter.VideoBackgroundMusicAdapter;
import com.norsanor.business.show.bean.BackgroundMusic;
import com.norsanor.business.show.bean.ShowNetBgMusic;
import com.norsanor.business.show.util.VideoRecordUtil;
import com.norsanor.business.show.view.VideoImagePreviewBar;
import com.norsanor.component.ComponentUiHelper;
import com.norsanor.component.function.tags.TagConfigFactory;
import com.norsanor.sdk.ffmpeg.FFmpegCallback;
import com.norsanor.sdk.ffmpeg.MediaClient;
import com.norsanor.sdk.utils.FileUtils;
import com.norsanor.sdk.utils.StringUtils;
import com.norsanor.sdk.video.IFrameInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

public class VideoEditActivity extends BaseActivity implements MediaPlayer.OnErrorListener,MediaPlayer.OnPreparedListener,SeekBar.OnSeekBarChangeListener{
	/**
	 * Request code for picking local music; an OK result carries the cut audio path in the
	 * cut_audio extra.
	 */
	public static final int RESULT_CODE_LOCAL_MUSIC=1;
	/**
	 * MODE_BACKGROUND_MUSIC is 0, the default value of the mode field, so the activity starts on
	 * the music tab.
	 */
	private static final int MODE_BACKGROUND_MUSIC = 0;
	private static final int MODE_COVER = 1;
	/**
	 * Number of frames taken from a recorded video; the step divides by COVER_IMG_COUNT - 1 so
	 * that the first and the last frame fall on the ends of the clip.
	 */
	private static final int COVER_IMG_COUNT = 10;
	private LinearLayout ll_background_music;
	private RecyclerView rv_background_music;
	private VideoView vv_preview;
	private TextView tv_background_music;
	private View v_background_music_line;
	private TextView tv_cover;
	private View v_cover_line;
	/**
	 * vs_cover is the root inflated from the stub, and v_cover is the bar found inside it by id;
	 * both stay null until the cover tab is first opened.
	 */
	private VideoImagePreviewBar vs_cover,v_cover;
	private String videoUrl;
	private MediaPlayer backgroundMusicMediaPlayer;
	/**
	 * Set when a local track comes back OK and cleared in the next preview onPrepared, which then
	 * shows the volume slider.
	 */
	private boolean obtainLocalMusicSuccess;
	private int mode;
	/**
	 * Index into frameInfos of the chosen cover frame; it is saved across recreation and used to
	 * name the kept cover file.
	 */
	private int coverPosition;
	private VideoBackgroundMusicAdapter backgroundMusicAdapter;
	/**
	 * Read and written only on the UI thread; the worker threads post their additions.
	 */
	private ArrayList<IFrameInfo> frameInfos;
	private int videoDuration;
	/**
	 * Audio to mix in; mix() returns the unmixed video when this is empty or the file is missing.
	 */
	private  String audioPath;
	/**
	 * Milliseconds between cover frames; 0 until either the preview's onPrepared or the frame
	 * thread sets it.
	 */
	private float millisecondStep;
	private VideoRecordUtil videoRecordUtil;
	private SeekBar sb_voice_ratio;
	/**
	 * Player behind the VideoView, captured in onPrepared so that the slider can set its volume.
	 */
	private MediaPlayer videoMediaPlayer;
	private LinearLayout ll_seekbar_background_music;
	/**
	 * Video position in ms, saved on pause and sought back to on resume.
	 */
	private int stopPosition;
	/**
	 * Final video path, kept from dataBack until the tag screen returns.
	 */
	private String path;
	/**
	 * When true, cover frames are built from the images list rather than extracted from the video,
	 * and the music volume slider stays hidden.
	 */
	private boolean onlyVedio;
	/**
	 * When false, cleanup spares the two file names it is given, which keeps the returned video
	 * and cover.
	 */
	private boolean isDeleteAllFile = true;
	private ArrayList<ImageItem> images;
	/**
	 * Allows exactly one retry of a failed mix with mixVideoAudioSpecial; a successful mix resets
	 * it.
	 */
	private AtomicBoolean retryMix=new AtomicBoolean(false);
	private View rl_cover_title;
	/**
	 * Duration from the intent, or -1 when the extra is absent.
	 */
	private int videoDurationNoEnd;
	/**
	 * Set when onResume throws, so the next onPrepared restores playback or the cover seek.
	 */
	private boolean isVideoReprepare;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the values written by onSaveInstanceState; the keys in both methods must match.
		if(savedInstanceState!=null){
			this.videoUrl = savedInstanceState.getString("videoUrl");
			this.mode = savedInstanceState.getInt("mode");
			coverPosition = savedInstanceState.getInt("coverPosition");
			stopPosition = savedInstanceState.getInt("stopPosition");
		}
		setContentView(R.layout.activity_video_edit);
	}

	@Override
	protected void onDestroy() {
		releaseBackgroundMusicPlayer();
		releaseVideoPlayer();
		if (backgroundMusicAdapter != null)
			backgroundMusicAdapter.stopDownloads();
		// Deletes temp files that share the cover file's name prefix; the cover and the video are
		// kept only when isDeleteAllFile was cleared.
		if(frameInfos!=null && frameInfos.size()>0){
			String fPath = frameInfos.get(coverPosition).getPath();	
			deleteTmpFileMultEcept(fPath, this.videoUrl);
		}
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
		// Only the two-argument overload is overridden, so these values are written only when the
		// platform calls that overload.
		outState.putString("videoUrl", this.videoUrl);
		outState.putInt("mode", this.mode);
		outState.putInt("coverPosition", this.coverPosition);
		outState.putInt("stopPosition", this.stopPosition);
		super.onSaveInstanceState(outState, outPersistentState);
	}

	@Override
	protected void onIntent(Intent intent) {
		super.onIntent(intent);
		this.videoUrl = intent.getStringExtra("videoUrl");
		this.onlyVedio = intent.getBooleanExtra("extra", false);
		long duration = intent.getLongExtra("videoDuration", -1l);
		// A missing extra stays -1, which onPrepared treats as having no duration.
		videoDurationNoEnd = new Long(duration).intValue();
		this.images = (ArrayList<ImageItem>) intent.getSerializableExtra("index");
	}
	
	@Override
	protected void initialHeader(HeaderButton btn_left, TextView btn_title,
			HeaderButton btn_right) {
		super.initialHeader(btn_left, btn_title, btn_right);
		((TextView)btn_right.getChildAt(0)).setText(R.string.default_next_step);
		btn_right.setOnClickListener(this);
		btn_left.setOnClickListener(this);
		// Next stays disabled until the first cover frame is ready, which the frame threads
		// signal.
		btn_right.setEnabled(false);
		btn_title.setText(R.string.show_title_video_edit);
		btn_right.setOnTouchListener(TouchEffect.TouchChildDarkWhiteText);
	}

	@Override
	protected void onInit() {
		super.onInit();
		vv_preview = (VideoView) findViewById(R.id.vv_preview);
		tv_background_music = (TextView)findViewById(R.id.tv_background_music);
		v_background_music_line = findViewById(R.id.v_background_music_line);
		tv_cover = (TextView)findViewById(R.id.tv_cover);
		v_cover_line = findViewById(R.id.v_cover_line);
		ll_background_music = (LinearLayout)findViewById(R.id.ll_background_music);
		ll_seekbar_background_music = (LinearLayout)findViewById(R.id.ll_seekbar_background_music);
		rv_background_music = (RecyclerView)findViewById(R.id.rv_background_music);
		sb_voice_ratio = (SeekBar)findViewById(R.id.sb_voice_ratio);
		rl_cover_title = findViewById(R.id.rl_cover_title);
		// Sets the preview height to the inherited width field.
		vv_preview.getLayoutParams().height=width;
		LinearLayoutManager lm = new LinearLayoutManager(activity);
		lm.setOrientation(LinearLayoutManager.HORIZONTAL);
		rv_background_music.setLayoutManager(lm);
		rv_background_music.addItemDecoration(new TransparentDividerItemDecoration(activity, LinearLayoutManager.HORIZONTAL, DisplayUtil.dip2px(15)));
		videoRecordUtil = new VideoRecordUtil(activity);
		videoRecordUtil.setVideoView(vv_preview);
		// A missing video shows a message and finishes; the adapter then stays null, and onSuccess
		// checks for that.
		if(!TextUtils.isEmpty(videoUrl) && new File(videoUrl).exists()){
			vv_preview.setVideoPath(videoUrl);
			backgroundMusicAdapter = new VideoBackgroundMusicAdapter(this, rv_background_music);
			rv_background_music.setAdapter(backgroundMusicAdapter);
		}else{
			showText(R.string.video_not_exist);
			finish();
		}
	}

	@Override
	protected void onLoad() {
		super.onLoad();
		//加载背景音乐
		ShowHttpData.getShowBgms(new HttpDataListCallback<ShowNetBgMusic>() {

			@Override
			public void onSuccess(int obtain, List<ShowNetBgMusic> data) {
				if(backgroundMusicAdapter==null)
					return;
				backgroundMusicAdapter.getMusics().addAll(data);
				// Notifies from position 2, which matches the append only while the list holds
				// exactly the two fixed entries that other code reads at index 0 (recorded voice)
				// and index 1 (local music).
				backgroundMusicAdapter.notifyItemRangeInserted(2, data.size());
			}
			
			@Override
			public void onStart() {
				
			}
			
			@Override
			public void onFinish() {
				
			}
			
			@Override
			public void onFailure(int errorNo, String error) {
				
			}
		});
		//创建临时目录
		String tmpVideoPath = FileUtils.getTempVideoPath();
		// mkdir creates only the last directory level.
		File file = new File(tmpVideoPath);
		if(!file.exists())
			file.mkdir();
		//获取视频图像
		frameInfos = new ArrayList<IFrameInfo>();
		if(onlyVedio){
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					if(images!=null){
						// The loop runs images.size() + 1 times; the extra last pass saves the
						// logo image scaled to 640x640 as the final frame.
						for (int i = 0; i <= images.size(); i++) {
							final IFrameInfo iFrameInfo = new IFrameInfo();
							Bitmap raw ;
							if (i == images.size()) {
								raw = BitmapFactory.decodeResource(getResources(), R.mipmap.local_pic_to_vedio_logo).copy(Bitmap.Config.ARGB_8888, true);
								raw = Bitmap.createScaledBitmap(raw, 640, 640, false);
							} else {
								raw = LocalPhotosToVideoActivity.getFixedBitmap(images.get(i).imagePath);
							}
							String name = getLocalImageFrameDesUrl(i);
							// getLocalImageFrameDesUrl returns a bare file name, so the directory
							// is passed separately here and joined again for the path.
							ImageTools.savePhotoToSDCard(raw, FileUtils.getTempVideoPath(),name, "");
							iFrameInfo.setPath(FileUtils.getTempVideoPath()+File.separator+name);
							// Frames are 2000 ms apart, so image 3 sits at 6000 ms; this matches
							// the (images.size() + 1) * 2 length passed to the mix.
							iFrameInfo.setTime(i*1000*2);
							// frameInfos and the cover bar are touched only on the UI thread, so
							// each frame is posted there.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									frameInfos.add(iFrameInfo);
									if(v_cover!=null)
										v_cover.addFrame(iFrameInfo);
								}
							});
						}
						// For photo videos, Next and the cover tab are enabled only after every
						// image, the logo included, is saved.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								getHeaderRight().setEnabled(true);
								rl_cover_title.setEnabled(true);
							}
						});
					}
				}
			}).start();
		}else{
			new Thread(new Runnable() {
				@Override
				public void run() {
					// When onPrepared has not yet set the step, the duration is read from the file
					// instead; for example, 4500 ms gives a step of 500 ms.
					if(millisecondStep==0){
						MediaMetadataRetriever retriever = new MediaMetadataRetriever();
						try {
							retriever.setDataSource(videoUrl);
							String d = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
							if(d!=null)
								millisecondStep = Long.parseLong(d)*1.0f/(COVER_IMG_COUNT-1);
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							try {
								retriever.release();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					// Stops early when the activity is finishing, so extraction does not continue
					// after the user leaves.
					for (int i = 0; i < COVER_IMG_COUNT; i++) {
						if(activity.isFinishing())
							break;
						StringUtils.getFileNameInPath(videoUrl);
						final float frameMillisecond = i*millisecondStep;
						String frameDesUrl = getFrameDesUrl(i);
						// The last frame, index 9 (COVER_IMG_COUNT - 1), is taken 100 ms before
						// the end so that it does not fall past the last decodable frame; for
						// example, with a 9000 ms step the request is 8.9 s. Times are passed in
						// seconds.
						if(i==9)
							MediaClient.getInstance(activity).getFrameSync(videoUrl, (frameMillisecond-100)/1000, frameDesUrl);
						else
							MediaClient.getInstance(activity).getFrameSync(videoUrl, frameMillisecond/1000, frameDesUrl);
						final IFrameInfo iFrameInfo = new IFrameInfo();
						iFrameInfo.setPath(frameDesUrl);
						// The stored time stays unadjusted, so the cover bar seeks to the exact
						// step multiple.
						iFrameInfo.setTime((int)frameMillisecond);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								frameInfos.add(iFrameInfo);
								if(v_cover!=null)
									v_cover.addFrame(iFrameInfo);
							}
						});
						// Next and the cover tab are enabled after the first frame, so the user
						// need not wait for all ten.
						if(i==0)
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									getHeaderRight().setEnabled(true);
									rl_cover_title.setEnabled(true);
								}
							});
					}
				}
			}).start();
		}
	}

	@Override
	protected void onListener() {
		super.onListener();
		findViewById(R.id.rl_background_music_title).setOnClickListener(this);
		rl_cover_title.setOnClickListener(this);
		// Disabled until the frame threads enable it.
		rl_cover_title.setEnabled(false);
		sb_voice_ratio.setOnSeekBarChangeListener(this);
		vv_preview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// Loops the preview, so music and video both keep repeating while the user edits.
				mp.setLooping(true);
				videoMediaPlayer = mp;
				long vDurationTmp = vv_preview.getDuration();
				// A zero or negative duration from the intent means no duration was passed, so the
				// player's own duration is used as the recording limit.
				if(videoDurationNoEnd<=0)
					videoRecordUtil.setMaxDuration(new Float(vDurationTmp).intValue());
				else
					videoRecordUtil.setMaxDuration(videoDurationNoEnd);
				// Spreads the cover frames over the whole clip so that the first lands at 0 and
				// the last at the end. For example, 9000 ms / (10 - 1) gives 1000 ms steps, so
				// frames fall at 0, 1000, ..., 9000. The frame thread reads this value, or reads the
				// duration itself when the video is not prepared yet.
				millisecondStep = vDurationTmp*1.0f/(COVER_IMG_COUNT-1);
				// After a failed resume, this restores either playback or the cover position once
				// the video is ready again.
				if(isVideoReprepare){
					isVideoReprepare = false;
					if(mode ==MODE_BACKGROUND_MUSIC){
						resumeMediaPlay();
					}else{
						vv_preview.seekTo(coverPosition);
					}
				}
				// The flag is consumed here because the preview re-prepares after returning from
				// the local-music screen.
				if(obtainLocalMusicSuccess){//重新获取到本地音乐
					obtainLocalMusicSuccess = false;
					setMusicSeekbarVisiable(onlyVedio?false:true);
				}
			}
		});
		vv_preview.setOnErrorListener(this);
		videoRecordUtil.setOnRecordResultListener(new VideoRecordUtil.OnRecordResultListener() {
			@Override
			public void onComplete(String audioUrl) {
				// Trims the recording to the recorder's duration, converted from ms to seconds,
				// into a fixed temp file, which then replaces the track in slot 0.
				final String temp = FileUtils.getTempVideoPath()+File.separator+"potemp.aac";
				MediaClient.getInstance(activity).cutLocalMusic(audioUrl, 0,videoRecordUtil.getDuration()/1000f,0, temp,new FFmpegCallback(){
					@Override
					protected void onSuccess(String log) {
						audioPath = temp;
						BackgroundMusic recordMusic = (BackgroundMusic) backgroundMusicAdapter.getMusics().get(0);
						recordMusic.setMusicUrl(audioPath);
						backgroundMusicAdapter.playNewMusic(recordMusic, 0);
						setMusicSeekbarVisiable(!onlyVedio);
						// Restarts the video from 0 so that the new voice track starts in step
						// with it.
						vv_preview.seekTo(0);
					}
					
					@Override
					protected void onFailure(String log) {
						audioPath = "";
					}
				});
			}
			
			@Override
			public void onCancel() {
				// Clearing audioPath makes mix() return the unmixed video, and the previously
				// chosen track resumes.
				audioPath = "";
				backgroundMusicAdapter.playOldMusic();
			}
		});
	}

	/**获取原视频指定帧的url*/
	public String getFrameDesUrl(int position) {
		// Builds the temp path for frame position from the video's base name, the position, its
		// millisecond offset and a random number in 0..9999; for example, /a/clip.mp4 at position
		// 2 with a 1000 ms step gives temp/clip_2_2000<random>.jpg. The part before the first
		// underscore is the prefix that deleteTmpFileMultEcept matches.
		int start = videoUrl.lastIndexOf(File.separator);
		int end = videoUrl.lastIndexOf(".");
		if (end == -1)
			end = videoUrl.length();
		int frameMilliSecond = (int)(position*millisecondStep);
		return FileUtils.getTempVideoPath().concat(File.separator+videoUrl.substring(start,end)).concat("_"+position+"_").concat(String.valueOf(frameMilliSecond)).concat(new Random().nextInt(10000) + ".jpg");
	}
	/**获取本地图片视频的url*/
	public String getLocalImageFrameDesUrl(int position) {
		// Same naming as getFrameDesUrl, but it returns only the file name (start skips the
		// separator) with a .png ending.
		int start = videoUrl.lastIndexOf(File.separator)+1;
		int end = videoUrl.lastIndexOf(".");
		if (end == -1)
			end = videoUrl.length();
		int frameMilliSecond = (int)(position*millisecondStep);
		return videoUrl.substring(start,end).concat("_"+position+"_").concat(String.valueOf(frameMilliSecond)).concat(new Random().nextInt(10000) + ".png");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.header_bt_left:
			back();
			break;
		case R.id.header_bt_right:
			pauseMediaPlay();
			// Blocks mixing while the selected network track is still downloading, because its
			// file is not complete yet.
			if(backgroundMusicAdapter!=null && backgroundMusicAdapter.getMusic()!=null && backgroundMusicAdapter.getMusic() instanceof ShowNetBgMusic && ((ShowNetBgMusic)backgroundMusicAdapter.getMusic()).getState()==ShowNetBgMusic.STATE_DOWNLOADING){
				UIHelper.toastMessage(activity, "正在下载背景音乐，请稍候……");
			}else{
				mix();
			}
			break;
		case R.id.rl_background_music_title:
			setMode(MODE_BACKGROUND_MUSIC);
			break;
		case R.id.rl_cover_title:
			setMode(MODE_COVER);
			break;
		default:
			break;
		}
	}

	private void back() {
		UIHelper.showCenterDialog(this, "此时返回将删除已录制的视频，你确定要返回吗？",
				"确定", "取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// On confirm, any running FFmpeg process is stopped before the activity
						// finishes as cancelled.
						FFmpeg.getInstance(activity).destroyProcess();
						VideoEditActivity.this.setResult(RESULT_CANCELED, new Intent());
						VideoEditActivity.this.finish();
					}
		
				}, true).show();
	}

	/**设置选中状态*/
	private void setMode(int mode){
		// Selecting the tab that is already active does nothing.
		if(this.mode!=mode){
			this.mode = mode;
			if(mode==MODE_BACKGROUND_MUSIC){
				tv_cover.setTextColor(getResources().getColor(R.color.show_text_color_unselected));
				v_cover_line.setVisibility(View.GONE);
				tv_background_music.setTextColor(getResources().getColor(R.color.show_text_color_selected));
				v_background_music_line.setVisibility(View.VISIBLE);
				setCoverVisiable(false);
				ll_background_music.setVisibility(View.VISIBLE);
				// The music tab plays the video and music again; the cover tab below pauses them
				// and shows the selected frame.
				resumeMediaPlay();
			}else{
				tv_background_music.setTextColor(getResources().getColor(R.color.show_text_color_unselected));
				v_background_music_line.setVisibility(View.GONE);
				tv_cover.setTextColor(getResources().getColor(R.color.show_text_color_selected));
				v_cover_line.setVisibility(View.VISIBLE);
				ll_background_music.setVisibility(View.GONE);
				setCoverVisiable(true);
				pauseMediaPlay();
				if(v_cover!=null){
					// Converts the selected index to that frame's time and shows it in the paused
					// preview.
					int time = v_cover.getPositionTime(coverPosition);
					vv_preview.seekTo(time);
				}
			}
		}
	}

	/**加载cover视图*/
	private void setCoverVisiable(boolean visiable) {
		if (visiable) {
			// The stub is inflated only once; the inflate listener is set first so that v_cover
			// exists and gets the frames collected so far, and later frames arrive through
			// addFrame.
			if (vs_cover == null) {// 加载cover
				ViewStub viewStub = (ViewStub) findViewById(R.id.vs_cover);
				viewStub.setOnInflateListener(new ViewStub.OnInflateListener() {
					@Override
					public void onInflate(ViewStub stub, View inflated) {
						v_cover = (VideoImagePreviewBar) inflated.findViewById(R.id.v_cover);
						v_cover.setFrames(frameInfos);
					}
				});
				vs_cover = (VideoImagePreviewBar) viewStub.inflate();
				vs_cover.addOnSelecteChangeListener(new VideoImagePreviewBar.OnSelecteChangeListener() {
					@Override
					public void onSelecteChange(int position, int time,String videoUrl) {
						coverPosition = position;
						vv_preview.seekTo(time);
					}
				});
			} else {
				vs_cover.setVisibility(View.VISIBLE);
			}
		} else {
			if (vs_cover != null) {
				vs_cover.setVisibility(View.GONE);
			}
		}
	}
	
	/**显示声音录制栏*/
	public void showVoiceRecordView() {
		videoRecordUtil.show();
		
	}

	/**设置背景音音乐滑块是否显示*/
	public void setMusicSeekbarVisiable(boolean visiable) {
		// A hidden slider mutes the music and gives the video full volume (progress 0 gives video
		// 1.0 and music 0); showing it restores the slider's split.
		ll_seekbar_background_music.setVisibility(visiable?View.VISIBLE:View.GONE);
		if(!onlyVedio)
			setVideoVolumeProgress(visiable?sb_voice_ratio.getProgress():0);
	}

	@Override
	public boolean interceptKeyEvent(KeyEvent event) {
		// Back dismisses an open recording bar unless it is recording, and otherwise asks before
		// leaving; other keys go to the base class.
		boolean handled = true;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (videoRecordUtil != null && videoRecordUtil.isShowing()) {// 录音栏显示中，未在录音时取消
				if (!videoRecordUtil.isRecording())
					videoRecordUtil.cancelRecord();
			} else {
				back();
			}
		} else {
			handled = super.interceptKeyEvent(event);
		}
		return handled;
	}

	/**释放视频播放器*/
	public void releaseVideoPlayer(){
		// Pauses and suspends the preview, then nulls the field so that the pause and resume
		// helpers skip it.
		if (vv_preview != null) {
			try {
				if(vv_preview.isPlaying())
					vv_preview.pause();
				vv_preview.suspend();
				vv_preview=null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**释放背景音乐播放器*/
	public void releaseBackgroundMusicPlayer(){
		// Stops, resets and releases in order, then drops the reference so that a later call
		// creates a new player.
		if (backgroundMusicMediaPlayer != null) {
			try {
				if(backgroundMusicMediaPlayer.isPlaying())
					backgroundMusicMediaPlayer.stop();
				backgroundMusicMediaPlayer.reset();
				backgroundMusicMediaPlayer.release();
				backgroundMusicMediaPlayer=null;
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**暂停播放背景音乐*/
	public void pauseBackgroundMusicPlayer(){
		if(backgroundMusicMediaPlayer!=null){
			try {
				if(backgroundMusicMediaPlayer.isPlaying())
					backgroundMusicMediaPlayer.pause();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**继续播放背景音频*/
	public void continueBackgroundMusicPlayer(){
		if(backgroundMusicMediaPlayer!=null){
			try {
				// Starts without a state check; an IllegalStateException is only logged.
				backgroundMusicMediaPlayer.start();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**播放背景音频的音频*/
	public void playBackgroundMusic(String musicUrl){
		// Creates the player on first use, with looping set in onPrepared and errors handled by
		// onError.
		if(backgroundMusicMediaPlayer==null){
			backgroundMusicMediaPlayer = new MediaPlayer();
			backgroundMusicMediaPlayer.setOnErrorListener(this);
			backgroundMusicMediaPlayer.setOnPreparedListener(VideoEditActivity.this);
			backgroundMusicMediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
				
				@Override
				public void onBufferingUpdate(MediaPlayer mp, int percent) {
				}
			});
		}
		// Accepts an existing local file or an http URL; prepare() is synchronous and blocks the
		// calling thread until the source is ready.
		if(!TextUtils.isEmpty(musicUrl) && (new File(musicUrl).exists()||musicUrl.startsWith("http"))){
			backgroundMusicMediaPlayer.reset();
			try {
				backgroundMusicMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				backgroundMusicMediaPlayer.setDataSource(musicUrl);
				backgroundMusicMediaPlayer.prepare();
				backgroundMusicMediaPlayer.start();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}else{
			showText(R.string.audio_not_exist);
		}
	}

	/**暂停*/
	public void pauseMediaPlay() {
		try {
			if(vv_preview!=null && vv_preview.canPause()){
				// Saves the position so that resumeMediaPlay can seek back to it.
				stopPosition = vv_preview.getCurrentPosition();
				vv_preview.pause();
			}
			if(backgroundMusicMediaPlayer!=null && backgroundMusicMediaPlayer.isPlaying()){
				backgroundMusicMediaPlayer.pause();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**继续播放*/
	public void resumeMediaPlay() {
		try {
			if(vv_preview!=null){
				vv_preview.seekTo(stopPosition);
				vv_preview.start();
			}
			// Music resumes only when an audio path is set, so a cleared track stays silent.
			if(!TextUtils.isEmpty(this.audioPath) && backgroundMusicMediaPlayer!=null && !backgroundMusicMediaPlayer.isPlaying()){
				backgroundMusicMediaPlayer.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Returning false tells MediaPlayer the error was not handled, so it calls the completion
		// listener, if one is set.
		mp.reset();
		return false;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Loops the background music to match the looping preview.
		mp.setLooping(true);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		setVideoVolumeProgress(progress);
	}

	/**设置视频声音*/
	public void setVideoVolumeProgress(int progress) {
		// Splits volume between the two players; progress 30 gives music 0.3 and video 0.7.
		float backgroundVolume = progress*1.0f/100;
		float videoVolume = 1-backgroundVolume;
		if(videoMediaPlayer!=null){
			videoMediaPlayer.setVolume(videoVolume, videoVolume);
		}
		// Creates the music player if needed so that the volume can be set on it before a track is
		// loaded.
		if(backgroundMusicMediaPlayer==null){
			backgroundMusicMediaPlayer = new MediaPlayer();
			backgroundMusicMediaPlayer.setOnErrorListener(this);
			backgroundMusicMediaPlayer.setOnPreparedListener(this);
		}
		backgroundMusicMediaPlayer.setVolume(backgroundVolume, backgroundVolume);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}
	
	@Override
	protected void onPause() {
		// Pausing is needed only in music mode; the cover mode already keeps playback paused.
		if (mode == MODE_BACKGROUND_MUSIC){
			pauseMediaPlay();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		try{
			// Any exception from the players marks the preview for the restore in onPrepared.
			if(mode==MODE_BACKGROUND_MUSIC){
				resumeMediaPlay();
			}else{
				vv_preview.seekTo(coverPosition);
			}
		} catch (Exception e) {
			e.printStackTrace();
			isVideoReprepare = true;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Slot 1 of the music list holds the locally chosen track.
		case RESULT_CODE_LOCAL_MUSIC:
			if(resultCode==Activity.RESULT_OK){
				obtainLocalMusicSuccess = true;
				audioPath = data.getStringExtra("cut_audio");
				BackgroundMusic localMusic = (BackgroundMusic) backgroundMusicAdapter.getMusics().get(1);
				localMusic.setMusicUrl(audioPath);
				backgroundMusicAdapter.playNewMusic(localMusic, 1);
			}else{
				backgroundMusicAdapter.playOldMusic();
			}
			break;
		case Constants.RequestCode.TAG_SELECT:
			if(resultCode==Activity.RESULT_OK){
				// Returns the selected tags, the final video path and the chosen cover frame to
				// the caller.
				Intent intent = new Intent();
				intent.putExtra("tag_selected", data.getSerializableExtra("tag_selected"));
				intent.putExtra("videoPath", path);
				String fPath = frameInfos.get(coverPosition).getPath();
				intent.putExtra("videoFacePath", fPath);
				// Must be set before the cleanup starts and before finish, because the cleanup and
				// onDestroy would otherwise delete the returned video and cover.
				isDeleteAllFile = false;
				deleteTmpFileMultEcept(path, fPath);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
			break;
		}
	}
	//合成之后返回
	private void dataBack(String path) {
		// Stores the final path for the TAG_SELECT result, then opens the tag picker.
		this.path = path;
		ComponentUiHelper.showTagSelectedAct(activity, TagConfigFactory.createTagConfigBean(TagConfigFactory.PUBLISH_SHOW));
	}

	/**
	 * On a worker thread, deletes from the temp directory every file whose name starts with the
	 * part of path's file name before its first underscore. The two named files are deleted only
	 * while isDeleteAllFile is true. It then removes the mix intermediates. A null path skips all
	 * of this.
	 */
	private void deleteTmpFileMultEcept(final String path,final String videoPath) {
		if(path!=null){
			new Thread(new Runnable() {
				@Override
				public void run() {
					final String faceName = StringUtils.getFileNameInPath(path);
					final String prefixName = faceName.split("_")[0];
					final String videoName = StringUtils.getFileNameInPath(videoPath);
					FileUtils.deleteFileByPath(FileUtils.getTempVideoPath(), new FileUtils.FileNameFilter() {
						
						@Override
						public boolean onFileNameFilter(String name) {
							return name.startsWith(prefixName)&&((name.equals(videoName)||name.equals(faceName))? isDeleteAllFile:true);
						}
					});
					deleteMixTempFiles();
				}
			}).start();
		}
	}
	
	/**合成视频*/
	private void mix() {
		// Returns early with a message when the video is missing, and passes the video through
		// unmixed when no audio file exists.
		if(TextUtils.isEmpty(videoUrl) || !new File(videoUrl).exists()){
			UIHelper.toastMessage(activity, "没有找到视频文件");
			return;
		}
		if(TextUtils.isEmpty(audioPath) || !new File(audioPath).exists()){
			dataBack(videoUrl);
			return;
		}
		getHeaderRight().setEnabled(false);
		// A timestamped name keeps separate mixes from overwriting each other in the video
		// directory.
		final String fileName = "norsanor_mixed_"+System.currentTimeMillis()+".mp4";
		// Uses the same volume split as the slider.
		final float backgroundVolume = sb_voice_ratio.getProgress()*1.0f/100;
		final float videoVolume = 1-backgroundVolume;
		MediaClient.getInstance(this).mixVideoAudio(videoUrl, videoVolume, audioPath, backgroundVolume, FileUtils.getVideoPath()+File.separator+fileName, new FFmpegCallback(){
			@Override
			protected void onStart() {
				super.onStart();
				showLoading();
				Log.d("cq", System.currentTimeMillis()+"--start");
			}
			@Override
			protected void onFinish() {
				super.onFinish();
				hideLoading();
				Log.d("cq", System.currentTimeMillis()+"--end");
				getHeaderRight().setEnabled(true);
			}
			@Override
			protected void onSuccess(String log) {
				Log.d("cq", "su--->"+log);
				retryMix.set(false);
				String mixedPath = FileUtils.getVideoPath()+File.separator+fileName;
				if(new File(mixedPath).exists()){
					dataBack(mixedPath);
				}else{
					UIHelper.toastMessage(activity, "音视频合成失败");
				}
			}
			@Override
			protected void onFailure(String log) {
				Log.d("cq", "fail---->"+log);
				// The first failure retries once with the alternate mix and the same callback, so
				// a second failure shows the error message.
				if(retryMix.compareAndSet(false, true)){
					showLoading();
					MediaClient.getInstance(activity).mixVideoAudioSpecial(videoUrl, videoVolume, audioPath, backgroundVolume, FileUtils.getVideoPath()+File.separator+fileName, this);
				}else{
					UIHelper.toastMessage(activity, "音视频合成失败");
				}
			}
		}, onlyVedio?(images.size()+1)*2:-1);
	}

	private void deleteMixTempFiles() {
		// Removes fixed-name intermediate files in the video directory.
		FileUtils.deleteFileByPath(FileUtils.getVideoPath()+File.separator+"v.m4a");
		FileUtils.deleteFileByPath(FileUtils.getVideoPath()+File.separator+"vnoa.mp4");
		FileUtils.deleteFileByPath(FileUtils.getVideoPath()+File.separator+"v1.m4a");
		FileUtils.deleteFileByPath(FileUtils.getVideoPath()+File.separator+"a.m4a");
		FileUtils.deleteFileByPath(FileUtils.getVideoPath()+File.separator+"va.m4a");
		// Also deletes the chosen audio when its path contains the temp marker.
		if(audioPath!=null&&audioPath.contains("norsanor_audio_temp")){//删除临时音频文件
			FileUtils.deleteFileByPath(audioPath);
		}
	}
	
	public MediaPlayer getBackgroundMusicMediaPlayer() {
		return backgroundMusicMediaPlayer;
	}
	
	/**获取视频的时长*/
	public int getVideoDuration() {
		return videoDuration;
	}
	
	/**设置合成用的音频路径*/
	public void setAudioPath(String audioPath) {
		this.audioPath = audioPath;
	}

	@Override
	protected void onProgressbarHide4BackPressed() {
		// Closing the loading view with back stops the FFmpeg process and lets the user press Next
		// again.
		FFmpeg.getInstance(activity).destroyProcess();
		getHeaderRight().setEnabled(true);
	}

	@Override
	protected String getPageName() {
		return "视频编辑页";
	}
	
	public boolean isOnlyVedio() {
		return onlyVedio;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press, not key repeats, opens the leave dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
