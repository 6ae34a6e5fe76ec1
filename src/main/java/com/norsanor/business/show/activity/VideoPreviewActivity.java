/*
 * Plays a local video on loop in a square view as soon as the screen loads, and closes when the
 * preview area is tapped. The path comes from the videoUrl intent extra or from saved state.
 * Pausing stores the current position, and resuming, posted 100 ms after the activity resumes,
 * seeks back to it and restarts playback.
 */
package com.norsanor.business.show.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.VideoView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;

import java.io.File;

public class VideoPreviewActivity extends BaseActivity implements
		MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {
	private String videoUrl;// 视频的路径

	private VideoView vv_preview;//视频预览

	private int stopPosition;// 暂停的位置

	/**
	 * Set true once loading starts playback; it gates both pause and resume, since pauseMediaPlay
	 * checks this flag rather than the player's state.
	 */
	private boolean isPlaying;//是否正在播放

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			videoUrl = savedInstanceState.getString("videoUrl");
			isPlaying = savedInstanceState.getBoolean("isPlaying");
			stopPosition = savedInstanceState.getInt("stopPosition");
		}
		setContentView(R.layout.activity_video_preview);
	}

	@Override
	protected void onDestroy() {
		releaseVideoPlayer();

		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState,
									PersistableBundle outPersistentState) {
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
	protected void onInit() {
		super.onInit();
		vv_preview = (VideoView) findViewById(R.id.vv_preview);

		// 视频区域设成正方形
		vv_preview.getLayoutParams().height = width;
	}

	@Override
	protected void onListener() {
		super.onListener();
		vv_preview.setOnPreparedListener(this);
		vv_preview.setOnErrorListener(this);
		findViewById(R.id.rl_preview).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Any tap on the preview area closes the screen.
		case R.id.rl_preview:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onLoad() {
		super.onLoad();

		// 判断视频文件是否存在
		if (!TextUtils.isEmpty(videoUrl) && new File(videoUrl).exists()) {
			vv_preview.setVideoPath(videoUrl);
			// Playback starts immediately and is marked as playing so pause/resume keep the position.
			vv_preview.start();
			isPlaying = true;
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
			if (isPlaying && vv_preview != null && vv_preview.canPause()) {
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
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		mp.reset();
		return false;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Because onLoad sets isPlaying before preparation finishes, this seeks to stopPosition,
		// which is 0 on a fresh start or the restored value after recreation; looping makes
		// playback restart at the end instead of stopping.
		vv_preview.seekTo(isPlaying ? stopPosition : 0);
		mp.setLooping(true);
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
	protected String getPageName() {
		return "视频预览页";
	}
}
