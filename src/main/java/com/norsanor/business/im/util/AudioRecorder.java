/*
 * Records microphone audio as AMR narrowband at 8000 Hz into a path set beforehand, and can
 * animate an ImageView with the live input level. start runs a MediaRecorder and, if enabled, a
 * thread that samples the amplitude every 200 ms and posts it to a Handler, which picks one of
 * fourteen level frames. stop ends that loop, stops and releases the recorder and computes the
 * duration.
 */
package com.norsanor.business.im.util;

import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

import com.valvira.m.matchu.IApplication;
import com.valvira.m.matchu.R;
import com.valvira.m.matchu.util.UIHelper;

import java.io.File;
import java.io.IOException;

public class AudioRecorder implements MediaRecorder.OnErrorListener {
	private String path = null;
	private long recordStartTime = 0;
	private long duration = 0;
	private static int SAMPLE_RATE_IN_HZ = 8000;
	private MediaRecorder recorder = null;
	private boolean isRecording = false;
	private ImageView imageview;
	/**
	 * Checked on every level message, so the animation can pause mid-recording; enableImageView is
	 * read only in start and decides whether polling runs at all.
	 */
	private boolean imageViewChangeEnable = true;
	private boolean enableImageView = true;

	private Thread imgChangeThread;

	public void setPath(String path) {
		this.path = path;
	}

	public String getPath() {
		return this.path;
	}

	public void setImageView(ImageView imageview) {
		this.imageview = imageview;
	}

	public void enableImageView(boolean enable) {
		this.enableImageView = enable;
	}

	public void setImageViewChangeEnable(boolean imageViewChangeEnable) {
		this.imageViewChangeEnable = imageViewChangeEnable;
	}

	public long getDuration() {
		return this.duration;
	}

	/**
	 * setPath must have been called with a path that has a parent directory. Without mounted
	 * external storage this only shows a toast and returns, leaving no recorder, so a later stop
	 * does nothing.
	 */
	public void start() throws IOException {
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			IApplication app = IApplication.getInstance();
			// 无扩展卡情况下给出提示
			UIHelper.toastMessage(app, app
					.getString(R.string.default_no_sdcard));
			return;
		}

		File directory = new File(this.path).getParentFile();
		if (!directory.exists() && !directory.mkdirs()) {
			throw new IOException("Path to file could not be created");
		}
		recorder = new MediaRecorder();
		recorder.setOnErrorListener(this);
		// MediaRecorder needs source before output format, format before encoder and output file,
		// and prepare before start.
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		recorder.setAudioSamplingRate(SAMPLE_RATE_IN_HZ);
		recorder.setOutputFile(path);
		recorder.prepare();
		recorder.start();
		isRecording = true;
		if (enableImageView) {
			imgChangeThread = new Thread(ImgThread);
			imgChangeThread.start();
		}
		// Timing starts once recording runs; for example a start at 1000 ms and a stop at 4500 ms
		// give a duration of 3500.
		duration = 0;
		recordStartTime = System.currentTimeMillis();
	}

	public void stop() throws IOException {
		if (recorder != null) {
			isRecording = false;
			// Only drops the reference; the thread ends on its own once it sees isRecording
			// cleared.
			imgChangeThread = null;
			recorder.setOnErrorListener(null);
			recorder.setPreviewDisplay(null);
			// stop() throws if no audio was captured yet. The error is logged, and release()
			// still runs for that recorder.
			try {
				recorder.stop();
			} catch (IllegalStateException ex) {
				Log.w("stopRecord", ex);
			} catch (RuntimeException ex) {
				Log.w("stopRecord", ex);
			} catch (Exception ex) {
				Log.w("stopRecord", ex);
			} finally {
				recorder.release();
			}
			recorder = null;
			duration = System.currentTimeMillis() - recordStartTime;
			recordStartTime = 0;
		}
	}

	public int getAmplitude() {
		// A poll that lands after stop reports 0, which maps to the lowest frame.
		return (recorder != null ? recorder.getMaxAmplitude() : 0);
	}

	@Override
	public void onError(MediaRecorder mr, int what, int extra) {
		// Resets the recorder but leaves isRecording set, so polling continues until stop.
		if (mr != null) {
			try {
				mr.reset();
			} catch (IllegalStateException ex) {
				Log.w("stopRecord", ex);
			} catch (Exception ex) {
				Log.w("stopRecord", ex);
			}
		}
	}

	private Runnable ImgThread = new Runnable() {

		@Override
		public void run() {
			// Each pass sends the amplitude in the message's what field; exceptions are printed
			// and the loop carries on.
			while (isRecording) {
				try {
					Thread.sleep(200);
					imgHandle.sendMessage(imgHandle
							.obtainMessage(getAmplitude()));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};
	/**
	 * 录音动画显示
	 */
	private Handler imgHandle = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The Handler binds to the Looper of the thread that built this object, which must
			// therefore own the ImageView; one must be set whenever this flag is on.
			if (imageViewChangeEnable) {
				int voiceValue =msg.what;
				// Rising thresholds pick the frame: 950 lies between 800 and 1600 and shows
				// record_animate_04.
				if (voiceValue<200) {
					imageview.setImageResource(R.mipmap.record_animate_01);
				}else if (voiceValue>200 && voiceValue<400) {
					imageview.setImageResource(R.mipmap.record_animate_02);
				}else if (voiceValue>400 && voiceValue<800) {
					imageview.setImageResource(R.mipmap.record_animate_03);
				}else if (voiceValue>800 && voiceValue<1600) {
					imageview.setImageResource(R.mipmap.record_animate_04);
				}else if (voiceValue>1600 && voiceValue<3200) {
					imageview.setImageResource(R.mipmap.record_animate_05);
				}else if (voiceValue>3200 && voiceValue<5000) {
					imageview.setImageResource(R.mipmap.record_animate_06);
				}else if (voiceValue>5000 && voiceValue<7000) {
					imageview.setImageResource(R.mipmap.record_animate_07);
				}else if (voiceValue>7000 && voiceValue<10000) {
					imageview.setImageResource(R.mipmap.record_animate_08);
				}else if (voiceValue>10000 && voiceValue<14000) {
					imageview.setImageResource(R.mipmap.record_animate_09);
				}else if (voiceValue>14000 && voiceValue<17000) {
					imageview.setImageResource(R.mipmap.record_animate_10);
				}else if (voiceValue>17000 && voiceValue<20000) {
					imageview.setImageResource(R.mipmap.record_animate_11);
				}else if (voiceValue>20000 && voiceValue<24000) {
					imageview.setImageResource(R.mipmap.record_animate_12);
				}else if (voiceValue>24000 && voiceValue<28000) {
					imageview.setImageResource(R.mipmap.record_animate_13);
				}else if (voiceValue>28000 ) {
					imageview.setImageResource(R.mipmap.record_animate_14);
				}
			}
		}

	};


}
