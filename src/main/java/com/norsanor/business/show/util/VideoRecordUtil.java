/*
 * Shows a full-screen overlay panel above the activity's content area and records an .amr audio
 * clip while its record button is held down. It reports the file path or a cancellation through
 * OnRecordResultListener. show does nothing until setMaxDuration sets canShow, and maxDuration
 * drives both the countdown label and the CountDownTimer that ends recording when time runs out.
 * Pressing the record button rewinds any attached VideoView and calls startRecord. Releasing it
 * cancels the timer and calls stopRecord, with isRecording making repeated starts or stops no-ops.
 * hide shrinks nothing but slides the transparent strip back to full height, then sets the panel
 * GONE, and show reuses the same inflated view.
 */
package com.norsanor.business.show.util;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.util.DisplayUtil;
import com.valvira.m.matchu.util.TouchDelegateUtil;
import com.valvira.m.matchu.util.TouchEffect;
import com.valvira.m.matchu.util.ViewWrapper;
import com.norsanor.business.im.util.AudioRecorder;
import com.norsanor.sdk.utils.FileUtils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.Animator.AnimatorListener;
import com.nineoldandroids.animation.ObjectAnimator;

import java.io.IOException;

public class VideoRecordUtil implements OnClickListener {
	
	private Activity activity;
	private View recordView;
	private View ll_bottom;
	private TextView tv_time;
	private ViewWrapper viewTransparentWrapper;
	/**
	 * Screen height minus status bar height, computed once when the panel is first inflated. The
	 * transparent strip animates between this and this minus the bottom bar's height.
	 */
	private int contentHeight;
	/**
	 * Milliseconds; it is the CountDownTimer length and, divided by 1000, the whole seconds shown
	 * in tv_time.
	 */
	private int maxDuration;
	/**
	 * False until setMaxDuration is called; show returns without doing anything while it is false.
	 */
	private boolean canShow;
	/**
	 * Shared guard for startRecord, stopRecord and the click handlers; delete, transparent and
	 * submit clicks are ignored while it is true.
	 */
	private boolean isRecording;
	private CountDownTimer cdt;
	private AudioRecorder audioRecorder;
	private OnRecordResultListener onRecordResultListener;
	private VideoView videoView;
	
	public long getDuration() {
		// Returns 0 before the first recording and after a failed start has set audioRecorder back
		// to null.
		if(audioRecorder != null)
			return audioRecorder.getDuration();
		return 0;
	}

	public void setOnRecordResultListener(
			OnRecordResultListener onRecordResultListener) {
		this.onRecordResultListener = onRecordResultListener;
	}
	
	public VideoRecordUtil(Activity activity) {
		this.activity = activity;
	}
	
	public void setMaxDuration(int maxDuration) {
		this.maxDuration = maxDuration;
		// Any value enables show, including 0; with 0 the label setup in show is skipped.
		canShow = true;
	}
	
	private synchronized void startRecord() {
		if(!isRecording) {
			isRecording = true;
			// The recorder is created once and reused, with only its output path changing per
			// recording.
			if(audioRecorder == null) {
				audioRecorder = new AudioRecorder();
				audioRecorder.enableImageView(false);
			}
			// Each recording gets a new file named by the current time in milliseconds, so earlier
			// clips are not overwritten.
			audioRecorder.setPath(FileUtils.getTempPath().concat(String.valueOf(System.currentTimeMillis())).concat(".amr"));
			
			try {
				audioRecorder.start();
			} catch (IOException e) {
				e.printStackTrace();
				// Releases a recorder that failed in prepare, then drops the unwritten path.
				stopRecord();
				audioRecorder = null;
				return;
			}
			// Ticks every 1000 ms over maxDuration; for example, millisUntilFinished of 14300
			// truncates to 14 and shows 14 plus the unit string.
			cdt = new CountDownTimer(maxDuration, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {
					tv_time.setText((int) (millisUntilFinished / 1000) + activity.getString(R.string.chat_voice_unit));
				}
				@Override
				public void onFinish() {
					// When time runs out the recording stops even if the finger is still down; the
					// later ACTION_UP then finds isRecording false and stopRecord does nothing.
					tv_time.setVisibility(View.INVISIBLE);
					stopRecord();
				}
			};
			cdt.start();
		}
		
	}
	
	private synchronized void stopRecord() {
		if(audioRecorder != null && isRecording) {
			// Cleared before stop is called, so a stop that throws still leaves the object idle
			// and ready for a new startRecord.
			isRecording = false;
			try {
				audioRecorder.stop();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	public boolean isRecording() {
		return isRecording;
	}
	
	public boolean isShowing() {
		// isShown is false once hide's animation sets the panel GONE, and also when an ancestor is
		// hidden.
		return recordView != null && recordView.isShown();
	}
	
	public synchronized void show() {
		if(canShow) {
			if (recordView == null) {
				// Inflated without a parent and then added to the window's content FrameLayout at
				// full size; later calls only make it visible again.
				recordView =  LayoutInflater.from(activity).inflate(R.layout.widget_video_record, null);
				View v_transparent = recordView.findViewById(R.id.v_transparent);
				v_transparent.setOnClickListener(this);
				viewTransparentWrapper = new ViewWrapper(v_transparent);
				tv_time = (TextView) recordView.findViewById(R.id.tv_time);
				ll_bottom = recordView.findViewById(R.id.ll_bottom);
				ll_bottom.setOnClickListener(this);
				View v_record = recordView.findViewById(R.id.v_record);
				v_record.setOnClickListener(this);
				View v_delete = recordView.findViewById(R.id.v_delete);
				v_delete.setOnTouchListener(TouchEffect.TouchDark);
				v_delete.setOnClickListener(this);
				View v_submit = recordView.findViewById(R.id.v_submit);
				v_submit.setOnTouchListener(TouchEffect.TouchDark);
				v_submit.setOnClickListener(this);
				v_record.setOnTouchListener(new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						Drawable  drawable=v.getBackground();
					    switch (event.getAction()) {
					    case MotionEvent.ACTION_DOWN:
					    	if(drawable != null) {
					    		// The multiply filter darkens the button's background for as long
					    		// as it is pressed, and is cleared on UP or CANCEL.
					    		drawable.setColorFilter(Color.GRAY,PorterDuff.Mode.MULTIPLY);
					    		v.setBackgroundDrawable(drawable);
					    	}
							tv_time.setVisibility(View.VISIBLE);
							// Resets the label to the full time, for example 30 for a maxDuration
							// of 30000, before the timer starts counting down.
							tv_time.setText(maxDuration / 1000 + activity.getString(R.string.chat_voice_unit));
							if(videoView != null) {
								videoView.seekTo(0);
							}
							startRecord();
							break;
						case MotionEvent.ACTION_CANCEL:
						case MotionEvent.ACTION_UP:
							if(drawable != null) {
								drawable.clearColorFilter();
								v.setBackgroundDrawable(drawable);
							}
							tv_time.setVisibility(View.INVISIBLE);
							// cdt is only set by startRecord on ACTION_DOWN when the recorder
							// started, so it may not exist by the time of UP or CANCEL.
							if(cdt != null) {
								cdt.cancel();
							}
							stopRecord();
							break;
						}
						// Returning false lets the view's own touch handling, including click
						// dispatch, still run after this listener.
						return false;
					}
				});
				contentHeight = DisplayUtil.getScreenHeight() - DisplayUtil.getStatusHeight(activity);
				int dp24 = DisplayUtil.dip2px(24);
				// Widens the touch area of delete and submit by 24dp on every side.
				TouchDelegateUtil.expandViewTouchDelegate(v_delete, dp24, dp24, dp24, dp24);
				TouchDelegateUtil.expandViewTouchDelegate(v_submit, dp24, dp24, dp24, dp24);
				
				FrameLayout contentView = (FrameLayout) activity.getWindow().findViewById(android.R.id.content);
				contentView.addView(recordView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			} else {
				recordView.setVisibility(View.VISIBLE);
			}
			if(maxDuration > 0) {
				tv_time.setVisibility(View.VISIBLE);
				tv_time.setText(maxDuration / 1000 + activity.getString(R.string.chat_voice_unit));
			}
			// Posted so it runs after layout, when ll_bottom has a real height. For example, a
			// contentHeight of 1800 and a 400px bar shrink the strip from 1800 to 1400.
			recordView.post(new Runnable() {
				@Override
				public void run() {
					ObjectAnimator.ofInt(viewTransparentWrapper, "height", 
							contentHeight, contentHeight - ll_bottom.getHeight()).start();
				}
			});
		}
	}
	
	private synchronized void hide() {
		if(recordView != null) {
			// With a single value the animator starts from the strip's current height and returns
			// it to contentHeight; the panel is set GONE only when this animation ends.
			ObjectAnimator anim = ObjectAnimator.ofInt(viewTransparentWrapper, "height", contentHeight);
			anim.addListener(new AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animator) {
					
				}
				@Override
				public void onAnimationRepeat(Animator animator) {
					
				}
				@Override
				public void onAnimationEnd(Animator animator) {
					recordView.setVisibility(View.GONE);
				}
				@Override
				public void onAnimationCancel(Animator animator) {
					
				}
			});
			anim.start();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.v_delete:
		case R.id.v_transparent:
			if(!isRecording) {
				cancelRecord();
			}			
			break;
		case R.id.v_submit:
			// Submit hides the panel and passes the path of the most recently started recording.
			// The listener is not called if no recorder exists.
			if(!isRecording) {
				hide();
				if(onRecordResultListener != null) {
					if(audioRecorder != null)
						onRecordResultListener.onComplete(audioRecorder.getPath());
				} 	
			}				
			break;
		default:
			break;
		}
	}
	
	public void cancelRecord() {
		// Hides and notifies onCancel without checking isRecording; onClick only calls this when
		// no recording is running.
		hide();
		if(onRecordResultListener != null) {
			onRecordResultListener.onCancel();
		}
	}
	
	public static interface OnRecordResultListener {
		/**
		 * Receives the .amr file path set in startRecord.
		 */
		void onComplete(String pathVideo);
		void onCancel();
	}

	public VideoView getVideoView() {
		return videoView;
	}

	public void setVideoView(VideoView videoView) {
		// Optional; when set, the video is seeked to 0 each time the record button is pressed.
		this.videoView = videoView;
	}

}
