/*
 * Lists the device's music tracks in a RecyclerView and lets one selected row preview a chosen
 * clip of its track. One MediaPlayer belongs to the adapter and is shared by every row. playMusic
 * resets it, seeks to the clip start and starts a CountDownTimer as long as the clip; when the
 * timer finishes it calls playMusic again, so the clip repeats until stopMusic or cancelTimer
 * cancels the timer. The range seek bar works in percentages of the track duration, which are
 * converted to and from the start and end times stored in each MusicInfo. The noSeek flag hides
 * the range controls on every row.
 */
package com.valvira.m.matchu.util.media;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.util.NumberUtil;
import com.norsanor.business.show.view.RangeSeekBar;
import com.norsanor.sdk.utils.StringUtils;

import java.util.List;

public class LocalMusicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private Activity mContext;
    private List<MusicInfo> mData;
    private LayoutInflater mLayoutInflater;
    private MediaPlayer mediaPlayer;
    private CountDownTimer musicTimer;
    /**
     * -1 means no row has been selected yet; ItemClickListener keeps this in step with the
     * isSelected flags, and the activity reads it through getLastSelectedPosition.
     */
    private int lastSelectedPosition = -1;
    /**
     * When true, the range controls stay hidden whatever the selection, so only picking a row is
     * possible.
     */
    private boolean noSeek = false;
    
    public LocalMusicAdapter() {
    }

    public LocalMusicAdapter(Activity context, List<MusicInfo> data) {
    	this(context, data, false);
    }
    public LocalMusicAdapter(Activity context, List<MusicInfo> data, boolean noSeek) {
    	mContext = context;
        mData = data;
        mLayoutInflater = LayoutInflater.from(context);
        // Every row's play button and range listener use this same player, so starting one clip
        // replaces any other that is playing.
        mediaPlayer = new MediaPlayer();
        this.noSeek = noSeek;
    }

    @Override  
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {  
        View v = mLayoutInflater.inflate(R.layout.adapter_local_music_item,null);  
        return new MusicHolder(v);  
    }  
  
    @Override  
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
        final MusicHolder musicHolder = (MusicHolder) viewHolder;
        
        final MusicInfo musicInfo = mData.get(position);
        musicHolder.tv_title.setText(musicInfo.getTitle());
        musicHolder.tv_artist.setText(musicInfo.getArtist());
        musicHolder.tv_duration.setText(StringUtils.timeStr(musicInfo.getDuration()));
        musicHolder.tv_start_time.setText(StringUtils.timeStr(0L));
        musicHolder.tv_end_time.setText(StringUtils.timeStr(musicInfo.getDuration()));
        // Only the selected row shows its range controls, and with noSeek no row does.
        if(noSeek) {
        	musicHolder.rl_toggle.setVisibility(View.GONE);
        } else {
        	musicHolder.rl_toggle.setVisibility(musicInfo.isSelected() ? View.VISIBLE : View.GONE);
        }
        
        musicHolder.iv_play.setVisibility(musicInfo.isSelected() ? View.VISIBLE : View.GONE);
        musicHolder.item_layout.setOnClickListener(new ItemClickListener(position));
        // The icon follows the shared player's state, so a row rebound during playback shows
        // pause.
        musicHolder.iv_play.setImageResource(mediaPlayer.isPlaying() ? R.mipmap.icon_music_pause : R.mipmap.icon_music_play);
        // The position is captured at bind time; the listener reads the item from mData when it is
        // clicked.
        musicHolder.iv_play.setOnClickListener(new MusicPlayClickListener(position, mediaPlayer));
        
        // Computed only with a guard against zero duration, as are the range values below.
        int startProgressValue = 0;
        if(musicInfo.getDuration() > 0) {
        	startProgressValue = (int)(musicInfo.getStartTime() * 100 / musicInfo.getDuration());
        }
        musicHolder.fl_progress.setNotifyWhileDragging(true);
        if(musicInfo.getDuration() > 0) {
      	// Times are turned into percentages of the duration, e.g. end 150000 of duration 200000
      	// gives 75 and start 50000 gives 25.
      	musicHolder.fl_progress.setSelectedMaxValue(musicInfo.getEndTime() * 100 / musicInfo.getDuration());
        musicHolder.fl_progress.setSelectedMinValue(musicInfo.getStartTime() * 100 / musicInfo.getDuration());
        }
        musicHolder.tv_start_time.setText(StringUtils.timeStr(musicInfo.getStartTime()));
        musicHolder.tv_end_time.setText(StringUtils.timeStr(musicInfo.getEndTime()));
        musicHolder.fl_progress.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener() {
			
			@Override
			public void onRangeSeekBarValuesChanging(RangeSeekBar bar,
					Object minValue, Object maxValue) {
			}
			
			@Override
			public void onRangeSeekBarValuesChanged(RangeSeekBar rangeSeekBar,
					Object minValue, Object maxValue) {
				// Percentages are turned back into times, e.g. 25 of a 200000 duration gives
				// 50000. The 100L divisor makes the division run in long arithmetic.
				int start = NumberUtil.parseInt(minValue);
				int end = NumberUtil.parseInt(maxValue);
				int startTime = (int)(start * musicInfo.getDuration() / 100L);
				int endTime = (int)(end * musicInfo.getDuration() / 100L);
				musicHolder.tv_start_time.setText(StringUtils.timeStr(startTime));
				musicHolder.tv_end_time.setText(StringUtils.timeStr(endTime));
				// Equal thumbs leave an empty clip, so playback stops instead of starting a
				// zero-length timer.
				if(start != end) {
					musicInfo.setStartTime(startTime);
					musicInfo.setEndTime(endTime);
					playMusic(musicInfo);
					musicHolder.iv_play.setImageResource(R.mipmap.icon_music_pause);
				} else {
					stopMusic();
				}
			}
		});
    } 

    @Override  
    public int getItemCount() {  
        return mData.size();
    }

	private final class MusicPlayClickListener implements View.OnClickListener {
		private int position;
		private MediaPlayer mediaPlayer;

		public MusicPlayClickListener(int position, MediaPlayer mediaPlayer) {
			this.position = position;
			this.mediaPlayer = mediaPlayer;
		}

		@Override
		public void onClick(View v) {
			MusicInfo musicInfo = mData.get(position);
			// 判断当前状态是否在播放
			if (mediaPlayer.isPlaying()) {
				// Stopping rather than pausing means the next tap goes through playMusic and
				// restarts from the clip start.
				stopMusic();
				((ImageView) v).setImageResource(R.mipmap.icon_music_play);
			} else {
				playMusic(musicInfo);
				((ImageView) v).setImageResource(R.mipmap.icon_music_pause);
			}		
		}
	}
	
	private final class ItemClickListener implements View.OnClickListener {
		private int position;

		public ItemClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Choosing a new row clears the old selection, stops its playback and redraws both
			// rows; tapping the already selected row changes nothing.
			if(lastSelectedPosition != position) {
				if(lastSelectedPosition >= 0) {
					mData.get(lastSelectedPosition).setIsSelected(false);
					notifyItemChanged(lastSelectedPosition);
					stopMusic();
				}
				mData.get(position).setIsSelected(true);
				notifyItemChanged(position);
			}
			lastSelectedPosition = position;
		}
	}
	
	private void playMusic(final MusicInfo musicInfo) {
		try {
			if(musicTimer != null) {
				musicTimer.cancel();
			}
			// The timer lasts the clip length in milliseconds; the 100 ms tick does nothing
			// because onTick is empty.
			musicTimer = new CountDownTimer(musicInfo.getEndTime() - musicInfo.getStartTime(), 100) {
				
				@Override
				public void onTick(long millisUntilFinished) {
				}
				
				@Override
				public void onFinish() {
					// Restarting at the end replays the clip from its start, which gives looping
					// over just the selected range.
					playMusic(musicInfo);
				}
			};
			
			// The player may be playing or stopped here; setDataSource is only allowed in the idle
			// state, which reset returns it to.
			mediaPlayer.reset();// 把各项参数恢复到初始状态
			mediaPlayer.setDataSource(musicInfo.getUrl());
			// prepare is synchronous, so it blocks the calling thread until the source is ready.
			mediaPlayer.prepare(); // 进行缓冲
			mediaPlayer.seekTo(musicInfo.getStartTime());
			// Built-in looping is off because the timer handles repetition over the clip range
			// rather than the whole track.
			mediaPlayer.setLooping(false);
			mediaPlayer.start();
			musicTimer.start();
			
		} catch (Exception e) {
			// On any failure the new timer has been created but not started, so nothing plays and
			// no loop begins.
			e.printStackTrace();
		}
	}
	
	public void stopMusic() {
		// stop is only called while playing; the timer is cancelled either way so a pending loop
		// cannot restart playback.
		if(mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
		}
		if(musicTimer != null) {
			musicTimer.cancel();
		}
	}
	
	private void pauseMusic() {
		if(mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
	}
	
	public int getLastSelectedPosition() {
		return lastSelectedPosition;
	}
	
	public void cancelTimer() {
		if(musicTimer != null) {
			musicTimer.cancel();
		}
	}

	public class MusicHolder extends RecyclerView.ViewHolder {  
		TextView tv_title;
		TextView tv_artist;
		TextView tv_duration;
		TextView tv_start_time;
		TextView tv_end_time;
		View rl_toggle;
		ImageView iv_play;
		View item_layout;
		RangeSeekBar fl_progress;
		
		public MusicHolder(View itemView) {
			super(itemView);  
			tv_title = (TextView) itemView.findViewById(R.id.tv_title);
			tv_artist = (TextView) itemView.findViewById(R.id.tv_artist);
			tv_duration = (TextView) itemView.findViewById(R.id.tv_duration);
			tv_start_time = (TextView) itemView.findViewById(R.id.tv_start_time);
			tv_end_time = (TextView) itemView.findViewById(R.id.tv_end_time);
			rl_toggle = itemView.findViewById(R.id.rl_toggle);
			iv_play = (ImageView) itemView.findViewById(R.id.iv_play);
			item_layout = itemView.findViewById(R.id.item_layout);
			fl_progress = (RangeSeekBar) itemView.findViewById(R.id.fl_progress);
			if(noSeek) {
				itemView.findViewById(R.id.rl_toggle).setVisibility(View.GONE);
			}
        } 
    } 
}
