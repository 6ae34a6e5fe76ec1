/*
 * Lets the user pick a start and end point on a local video, preview that span, and cut it into a
 * new mp4 in the temp video folder. The range bar in the bottom view reports slider moves that set
 * startMsec and endMsec, and a move of the left slider also seeks the VideoView there. While
 * playing, the position is polled every 100 ms and playback stops at endMsec, then returns to
 * startMsec. The next button runs the cut on a worker thread through MediaClient and, back on the
 * UI thread, opens the preview screen with the new file and its length.
 */
package com.norsanor.business.show.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.util.UIHelper;
import com.valvira.m.matchu.view.HeaderButton;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.MediaInfo;
import com.norsanor.business.show.ShowUiHelper;
import com.norsanor.business.show.view.VideoCutBottomView;
import com.norsanor.business.show.view.VideoCutRangeSeekBar;
import com.norsanor.sdk.ffmpeg.MediaClient;
import com.norsanor.sdk.utils.FileUtils;
import com.norsanor.sdk.utils.SystemConfig;

import java.io.File;

public class VideoCutActivity extends BaseActivity implements MediaPlayer.OnErrorListener,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {
	/**
	 * Cleared when the user leaves through the back header, so a cut that finishes afterwards
	 * neither opens the preview nor shows a failure message.
	 */
	private boolean canNext = true;// 是否能下一步

	private String videoUrl;// 视频的路径

	private VideoView vv_preview;// 视频预览
	private View iv_play;// 播放按钮
	private VideoCutBottomView vcbv_bottom;// 选择框

	/**
	 * Set by pauseMediaPlay and saved across recreation; onPrepared and resumeMediaPlay seek back
	 * to it while isPlaying is true.
	 */
	private int stopPosition;// 暂停的位置
	/**
	 * Both values are in milliseconds and are written only by the range bar callbacks; their
	 * difference is the cut length, and endMsec is where checkEndFrame stops playback.
	 */
	private int startMsec;// 开始裁剪位置
	private int endMsec;// 结束裁剪位置

	private MediaPlayer mp;// 媒体播放器
	private boolean isPlaying;// 是否正在播放
	/**
	 * Makes onPrepared pass the video to the bottom view only on the first preparation, so later
	 * preparations do not set its data again.
	 */
	private boolean bottomInit;// 底部区域已经动态创建完成

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the values written by onSaveInstanceState under the same three keys.
		if (savedInstanceState != null) {
			videoUrl = savedInstanceState.getString("videoUrl");
			isPlaying = savedInstanceState.getBoolean("isPlaying");
			stopPosition = savedInstanceState.getInt("stopPosition");
		}
		setContentView(R.layout.activity_video_cut);
	}

	@Override
	protected void onDestroy() {
		releaseVideoPlayer();

		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
		outState.putString("videoUrl", videoUrl);
		outState.putBoolean("isPlaying", isPlaying);
		outState.putInt("stopPosition", stopPosition);

		super.onSaveInstanceState(outState, outPersistentState);
	}

	@Override
	protected void onIntent(Intent intent) {
		super.onIntent(intent);
		videoUrl = intent.getStringExtra("videoUrl");
	}

	@Override
	protected void initialHeader(final HeaderButton btn_left, TextView btn_title, HeaderButton btn_right) {
		super.initialHeader(btn_left, btn_title, btn_right);
		btn_title.setText(R.string.title_video_cut);
		((TextView) btn_right.getChildAt(0)).setText(R.string.default_next_step);

		btn_left.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		this.btn_right = btn_right;
	}

	@Override
	protected void onInit() {
		super.onInit();
		vv_preview = (VideoView) findViewById(R.id.vv_preview);
		iv_play = findViewById(R.id.iv_play);
		vcbv_bottom = (VideoCutBottomView) findViewById(R.id.vcbv_bottom);

		// 视频区域设成正方形
		findViewById(R.id.rl_preview).getLayoutParams().height = width;
	}

	@Override
	protected void onListener() {
		super.onListener();
		iv_play.setOnClickListener(this);
		vv_preview.setOnPreparedListener(this);
		vv_preview.setOnErrorListener(this);
		vv_preview.setOnCompletionListener(this);

		// Every callback records the slider's position; only the left slider seeks the preview, so
		// the frame shown is the cut's start, while the right slider only moves the stop point.
		vcbv_bottom.setOnSeekBarListener(new VideoCutBottomView.OnSeekBarChangerListener() {
			// index 为 0 表示左侧滑块（开始位置），否则为右侧滑块（结束位置）
			public void setMsec(int index, int msec) {
				if (index == 0) {
					startMsec = msec;
				} else {
					endMsec = msec;
				}
			}

			@Override
			public void onCreate(VideoCutRangeSeekBar rangeSeekBar, int index, int msec) {
				setMsec(index, msec);
				if (index == 0) {
					vv_preview.seekTo(msec);
				}
			}

			@Override
			public void onSeek(VideoCutRangeSeekBar rangeSeekBar, int index, int msec) {
				setMsec(index, msec);
				if (index == 0) {
					vv_preview.seekTo(msec);
				}
			}

			@Override
			public void onSeekStart(VideoCutRangeSeekBar rangeSeekBar, int index, int msec) {
				setMsec(index, msec);
			}

			@Override
			public void onSeekStop(VideoCutRangeSeekBar rangeSeekBar, int index, int msec) {
				setMsec(index, msec);
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.header_bt_left:
			// Kills any running ffmpeg process and clears canNext before finishing, so a cut
			// thread that returns later skips both navigation and the failure message.
			FFmpeg.getInstance(activity).destroyProcess();
			canNext = false;
			finish();
			break;
		case R.id.header_bt_right:
			pauseMediaPlay();// 暂停
			// The output name is the temp video folder plus clip_ and the current time in
			// milliseconds, so each press writes a new file.
			final String cutVideoUrl = FileUtils.getTempVideoPath().concat("/clip_")
					.concat(String.valueOf(System.currentTimeMillis())).concat(".mp4");// 裁剪后视频的路径
			final int cutDuration = endMsec - startMsec;
			// Example: start 1000 and end 3500 give 2500, under the 3000 minimum, so only the
			// too-short message shows and no cut runs.
			if (cutDuration < 3000) {
				showText(R.string.video_cut_too_short);
			} else {
				// 需要根据大小来判断
				MediaInfo mediaInfo = MediaClient.getInstance(activity).getMediaInfo(videoUrl);
				double radio;
				// A zero file size forces the ratio to 10000 so the confirm dialog appears;
				// otherwise the ratio is size over duration times 1024 times 1024, e.g. size
				// 10485760 with duration 10 gives 1.0, above 0.5, so the user must confirm first.
				if (mediaInfo.getFileSize() == 0) {
					radio = 10000;
				} else {
					radio = mediaInfo.getFileSize() / (mediaInfo.getDuration() * 1024d * 1024d);
				}
				if (radio > 0.5) {
					UIHelper.showCenterDialog(activity, "该视频太大，裁剪所需时间可能会很长，您确定要进行裁剪吗？", "确定", "取消",
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									showLoading();
									// The next button stays disabled until the worker thread
									// reports back on the UI thread, which blocks a second cut
									// while one runs.
									getHeaderRight().setEnabled(false);

									new Thread(new Runnable() {
										@Override
										public void run() {
											// Runs off the UI thread; start and length are passed
											// in seconds, e.g. startMsec 1500 becomes 1.5.
											final boolean success = MediaClient.getInstance(activity).cutVideo(videoUrl,
													startMsec * 1f / 1000, cutDuration * 1f / 1000, cutVideoUrl,
													SystemConfig.getPorperty("string_video_end_name"));

											runOnUiThread(new Runnable() {
												@Override
												public void run() {
													hideLoading();
													if (success && canNext) {
														ShowUiHelper.goVideoPreviewActivityFromCut(activity, cutVideoUrl,
																cutDuration);
													} else if (canNext) {
														showText(R.string.video_cut_failure);
													}

													getHeaderRight().setEnabled(true);
												}
											});
										}
									}).start();
								}
							}, true);
				} else {
					showLoading();
					getHeaderRight().setEnabled(false);

					new Thread(new Runnable() {
						@Override
						public void run() {
							// Same cut as the confirmed branch, run without asking because the
							// ratio is at most 0.5.
							final boolean success = MediaClient.getInstance(activity).cutVideo(videoUrl, startMsec * 1f / 1000,
									cutDuration * 1f / 1000, cutVideoUrl, SystemConfig.getPorperty("string_video_end_name"));

							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									hideLoading();
									if (success && canNext) {
										ShowUiHelper.goVideoPreviewActivityFromCut(activity, cutVideoUrl, cutDuration);
									} else if (canNext) {
										showText(R.string.video_cut_failure);
									}

									getHeaderRight().setEnabled(true);
								}
							});
						}
					}).start();
				}
			}
			break;
		case R.id.iv_play:
			vv_preview.start();
			isPlaying = true;
			iv_play.setVisibility(View.GONE);
			// Starts the polling loop that enforces endMsec for this playback.
			checkEndFrame();
			break;

		default:
			break;
		}
	}

	/**
	 * Polls every 100 ms and reschedules itself while the video plays and has not reached endMsec;
	 * once either fails it pauses and runs onCompletion, which shows the play button and rewinds
	 * to startMsec. A pause from any source, including pauseMediaPlay, also ends the loop this
	 * way. The null and isFinishing checks stop it after releaseVideoPlayer or finish.
	 */
	private void checkEndFrame() {
		vv_preview.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (vv_preview != null && !isFinishing()) {
					if (vv_preview.isPlaying() && endMsec > vv_preview.getCurrentPosition()) {
						checkEndFrame();
					} else {
						vv_preview.pause();
						onCompletion();
					}
				}
			}
		}, 100);
	}

	@Override
	protected void onLoad() {
		super.onLoad();

		// 判断视频文件是否存在
		if (!TextUtils.isEmpty(videoUrl) && new File(videoUrl).exists()) {
			// Only the path is set here; playback begins from the play button, and onPrepared
			// performs the first seek.
			vv_preview.setVideoPath(videoUrl);
		} else {
			showText(R.string.video_not_exist);
			finish();
		}
	}

	/**
	 * 停止VideoView播放
	 */
	public void releaseVideoPlayer() {
		if (vv_preview != null) {
			try {
				if (vv_preview.isPlaying()) {
					vv_preview.pause();
				}
				// suspend releases the player and vv_preview is then nulled, so later null checks
				// in the pause, resume and polling code skip all work.
				vv_preview.suspend();
				vv_preview = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 暂停播放
	 */
	public void pauseMediaPlay() {
		try {
			// Stores the position only when the video is actually playing and can pause; isPlaying
			// is left unchanged here.
			if (vv_preview != null && vv_preview.isPlaying() && vv_preview.canPause()) {
				stopPosition = vv_preview.getCurrentPosition();
				vv_preview.pause();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 恢复播放
	 */
	public void resumeMediaPlay() {
		try {
			if (isPlaying && vv_preview != null) {
				vv_preview.seekTo(stopPosition);
				vv_preview.start();
				checkEndFrame();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Resets the player; returning false leaves the error unhandled, so VideoView goes on with
		// its default error handling.
		mp.reset();
		return false;
	}

	@Override
	public void onPrepared(final MediaPlayer mp) {
		this.mp = mp;
		// While isPlaying is true this returns to the saved pause point; otherwise it shows the
		// frame at the cut start.
		vv_preview.seekTo(isPlaying ? stopPosition : startMsec);
		if (!bottomInit) {
			vcbv_bottom.setData(videoUrl, vv_preview.getDuration());
			bottomInit = true;
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		onCompletion();
	}

	/**
	 * 播放结束，显示播放按钮并回到开始裁剪位置
	 */
	public void onCompletion() {
		iv_play.setVisibility(View.VISIBLE);
		vv_preview.seekTo(startMsec);
		isPlaying = false;
	}

	@Override
	protected void onPause() {
		pauseMediaPlay();
		super.onPause();
	}

	@Override
	protected void onResume() {
		// vv_preview is used directly here, so it must already be assigned when the activity
		// resumes.
		vv_preview.postDelayed(new Runnable() {
			@Override
			public void run() {
				resumeMediaPlay();
			}
		}, 100);

		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 102 with RESULT_OK is handled: its video path, cover path and selected tag
		// are passed up with result code 13 and this screen closes; a null data intent is ignored.
		if (data == null) {
			return;
		}

		switch (requestCode) {
		case 102:
			if (resultCode == RESULT_OK) {
				Intent intent = new Intent();
				intent.putExtra("isVideo", true);
				intent.putExtra("videoPath", data.getStringExtra("videoPath"));
				intent.putExtra("videoFacePath", data.getStringExtra("videoFacePath"));
				intent.putExtra("tag_selected", data.getSerializableExtra("tag_selected"));
				setResult(13, intent);
				finish();
			}
			break;
		}
	}

	@Override
	protected void onProgressbarHide4BackPressed() {
		// Backing out of the loading indicator kills the ffmpeg process and re-enables the next
		// button; canNext stays true here.
		FFmpeg.getInstance(activity).destroyProcess();
		getHeaderRight().setEnabled(true);
	}

	@Override
	protected String getPageName() {
		return "视频裁剪页";
	}
}
