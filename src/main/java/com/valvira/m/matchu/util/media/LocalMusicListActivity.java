/*
 * Lets the user pick a track from the device's music list and either return it unchanged or cut
 * the chosen clip into a temporary AAC file. onLoad loads the list on a worker thread and posts
 * MSG_MUSIC_READY, and the handler then builds the list and adapter on the main thread. The
 * header's right button leads to MSG_CUT, which reads the adapter's selected row: with
 * "only_choose" set the MusicInfo is returned under "extra", otherwise MediaClient cuts the clip
 * and the output path is returned under "cut_audio". Preview playback stops on pause, and a
 * running MediaClient command is killed on destroy unless only choosing.
 */
package com.valvira.m.matchu.util.media;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.util.UIHelper;
import com.valvira.m.matchu.view.HeaderButton;
import com.valvira.m.matchu.view.recycler.DividerItemDecoration;
import com.norsanor.sdk.ffmpeg.FFmpegCallback;
import com.norsanor.sdk.ffmpeg.MediaClient;
import com.norsanor.sdk.utils.FileUtils;

import java.util.ArrayList;

public class LocalMusicListActivity extends BaseActivity {
	private final int MSG_MUSIC_READY = 1;
	private final int MSG_CUT = 2;

	private RecyclerView rv_local_music_list;
	private ArrayList<MusicInfo> mMusicInfos;
	private LocalMusicAdapter mLocalMusicAdapter;
    /**
     * Read from the "extra" float and passed unchanged to the cut command.
     */
    private float vduration;
    private Handler mHandler;
    private boolean onlyChoose = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_local_media_list);
	}

	@Override
	protected void initialHeader(HeaderButton btn_left,TextView btn_title,HeaderButton btn_right) {
		super.initialHeader(btn_left,btn_title,btn_right);

		btn_title.setText(R.string.title_local_music);
		btn_title.setTextColor(Color.BLACK);
		btn_right.setOnClickListener(this);
	}

	@Override
	protected void onIntent(Intent intent) {
		super.onIntent(intent);
		vduration = intent.getFloatExtra("extra", 0);
		onlyChoose = intent.getBooleanExtra("only_choose", false);
	}

	@Override
	protected void onInit() {
		super.onInit();

		rv_local_music_list = (RecyclerView) findViewById(R.id.rv_local_media_list);
		// A Handler built with no Looper binds to the current thread's looper, so messages posted
		// from worker threads run on the thread that called onInit.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					case MSG_MUSIC_READY:
						hideLoading();
						LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
						rv_local_music_list.setLayoutManager(mLayoutManager);
						rv_local_music_list.setHasFixedSize(true);
						DividerItemDecoration decoration = new DividerItemDecoration(LocalMusicListActivity.this);
						decoration.setPaddingStart(getResources().getDimensionPixelSize(R.dimen.default_magin));
						decoration.setUnDrawEndLineCount(1);
						rv_local_music_list.addItemDecoration(decoration);
						// No adapter is created for an empty list, so cutLocalMusic then finds it
						// null and closes the screen.
						if(mMusicInfos != null && mMusicInfos.size() > 0) {
							mLocalMusicAdapter = new LocalMusicAdapter(LocalMusicListActivity.this, mMusicInfos, onlyChoose);
							rv_local_music_list.setAdapter(mLocalMusicAdapter);
						}
						break;

					case MSG_CUT:
						cutLocalMusic();
						break;
					default:
						break;
				}
			}
		};
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
			case R.id.header_bt_right:
				showLoading(0, 0);
				// A previous MediaClient command is killed on a worker thread with a 500 ms wait
				// before the cut is posted; finally makes sure MSG_CUT is sent even if the sleep
				// is interrupted.
				if (!onlyChoose && MediaClient.getInstance(activity).isCommandRunning()) {
					new Thread(new Runnable() {

						@Override
						public void run() {
							try {
								MediaClient.getInstance(activity).kill();
								Thread.sleep(500);
							} catch (InterruptedException e) {
								e.printStackTrace();
							} finally {
								mHandler.sendEmptyMessage(MSG_CUT);
							}
						}
					}).start();
				} else {
					mHandler.sendEmptyMessage(MSG_CUT);
				}
				break;

			default:
				break;
		}
	}

	private void cutLocalMusic() {
		// No adapter means no tracks were shown, so the screen closes without setting a result.
		if(mLocalMusicAdapter == null) {
			finish();
			return;
		}
		int position = mLocalMusicAdapter.getLastSelectedPosition();
		// -1 from the adapter means no row was ever tapped; the loading indicator is hidden so the
		// user can choose and retry.
		if(position < 0) {
			UIHelper.toastMessage(activity, R.string.audio_not_choose);
			hideLoading();
			return;
		}
		// Preview playback is stopped before the track is returned or cut.
		mLocalMusicAdapter.stopMusic();
		if(onlyChoose){
			if (mMusicInfos != null && mMusicInfos.size() > 0) {
				MusicInfo musicInfo = mMusicInfos.get(position);
				Intent intent    =   new Intent();
				intent.putExtra("extra", musicInfo);
				setResult(RESULT_OK, intent);
				finish();
			}
		} else {
			if (mMusicInfos != null && mMusicInfos.size() > 0) {
				final MusicInfo musicInfo = mMusicInfos.get(position);
					MediaClient mediaClient = MediaClient.getInstance(activity);
					// Start time and clip length are converted from the adapter's milliseconds
					// into seconds for the cut command.
					float startTime = musicInfo.getStartTime() / 1000;
					float durationSecond = (musicInfo.getEndTime() - musicInfo.getStartTime()) / 1000;

					// The output name is fixed, so each cut writes to the same temporary path.
					final String cutTempFileName = FileUtils.getMusitTempPath() + "norsanor_audio_temp" + ".aac";
					// On success the output path goes back to the caller and the screen closes; on
					// failure a message is shown and loading is hidden so another attempt can be
					// made.
					mediaClient.cutLocalMusic(musicInfo.getUrl(), startTime, durationSecond, vduration, cutTempFileName, new FFmpegCallback() {

						@Override
						protected void onSuccess(String log) {
							Intent intent    =   new Intent();
							intent.putExtra("cut_audio", cutTempFileName);
							setResult(RESULT_OK, intent);
							finish();
						}

						@Override
						protected void onFailure(String log) {
							UIHelper.toastMessage(activity, R.string.audio_not_exist);
							Log.d("sy", log);
							hideLoading();
						}
					});

			}
		}
	}


	@Override
	protected void onDestroy() {
		// Leaving the screen stops a cut that is still running, except in choose-only mode, where
		// no cut is started.
		if (!onlyChoose && MediaClient.getInstance(activity).isCommandRunning()) {
			MediaClient.getInstance(activity).kill();
		}
		super.onDestroy();
	}

	@Override
	protected void onLoad() {
		super.onLoad();
		
		// The music list is read off the main thread; the handler then builds the views on the
		// main thread.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				showLoading();
				mMusicInfos = (ArrayList<MusicInfo>) MediaLoader.getMusicList();
				mHandler.sendEmptyMessage(MSG_MUSIC_READY);
			}
		}).start();
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Playback and the clip-repeat timer are stopped so the clip does not keep replaying while
		// the screen is in the background.
		if (mLocalMusicAdapter != null) {
			mLocalMusicAdapter.stopMusic();
			mLocalMusicAdapter.cancelTimer();
		}
	}

	@Override
	protected String getPageName() {
		return "本地音乐列表界面";
	}

}
