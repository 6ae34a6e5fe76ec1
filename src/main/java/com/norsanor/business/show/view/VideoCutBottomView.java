/*
 * Bottom panel of the video-cut screen: a horizontal strip of frame thumbnails under a two-thumb
 * range seek bar, plus a duration label and a fixed tip. setData must run first. It chooses how
 * many seconds one screen width shows (screenMillisecond), attaches the frame adapter, seeds both
 * thumbs and sets initComplete. Thumb positions arrive from VideoCutRangeSeekBar as percentages of
 * one screen and become startSeekMsec and endSeekMsec. Scrolling the strip adds scrollMsec, and
 * getThumbTimestamp combines the two offsets and clamps the result to the duration before it is
 * reported to OnSeekBarChangerListener.
 */
package com.norsanor.business.show.view;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvira.m.matchu.IApplication;
import com.valvira.m.matchu.R;
import com.valvira.m.matchu.util.DisplayUtil;
import com.norsanor.business.show.adapter.VideoCutFramesAdapter;
import com.norsanor.sdk.video.VideoConstants;

/**
 * 视频裁剪底部视图
 * 
 */
public class VideoCutBottomView extends RelativeLayout implements VideoCutRangeSeekBar.RangeSeekBarListener{

	private TextView timeLongText;
	private VideoCutRangeSeekBar seekBar;
	private OnSeekBarChangerListener onSeekBarChangerListener;// 视频裁剪的坐标秒毫秒值回调

	private String url;
	private int duration;
	/**
	 * Offset of the start thumb within the visible screen in milliseconds, excluding the strip's
	 * scroll; endSeekMsec is the same for the end thumb.
	 */
	private float startSeekMsec;// 开始滑块在一屏内对应的毫秒值
	private float endSeekMsec;// 结束滑块在一屏内对应的毫秒值
	private RecyclerView rv_frames;// 帧list
	private int seekbarTopMargin;// 滑块距顶部的距离
	/**
	 * Running sum of the dx deltas from onScrolled, used as the strip's scroll offset rather than
	 * read back from the RecyclerView.
	 */
	private int framesRecyclerScrollX;// 帧图片滚动的像素距离
	private int screenWidth;// 屏幕宽
	private int screenMillisecond;// 一屏幕的时间毫秒值
	private float scrollMsec;// 滚动的距离对应的毫秒值
	private boolean initComplete;// 初次setData()完成

	public VideoCutBottomView(Context context) {
		super(context);
		init(context);
	}

	public VideoCutBottomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public VideoCutBottomView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		Resources res = context.getResources();
		int seekbarHeight = res.getDimensionPixelSize(R.dimen.video_cut_seekbar_height);// 滑块高度
		int measureHeight = res.getDimensionPixelSize(R.dimen.video_cut_measure_height);// 预览下面文字waring控件距底部高度

		// Takes the height left after the status bar, a screen-width square, the header, the
		// measure area and the seek bar, and halves it, so the seek bar sits in the middle of that
		// space. The label above it uses half of this margin.
		seekbarTopMargin = (DisplayUtil.getScreenHeight()
				- DisplayUtil.getStatusHeight(IApplication.getInstance().getCurrentActivity())
				- DisplayUtil.getScreenWidth()
				- res.getDimensionPixelSize(R.dimen.head_height) 
				- measureHeight - seekbarHeight)/2;

		setBackgroundColor(res.getColor(R.color.show_photoVideoTake_bg));

		// progresstime
		timeLongText = new TextView(context);
		timeLongText.setGravity(Gravity.CENTER);
		// Kept for videos of 120 seconds or more, because setData only overwrites it for shorter
		// ones.
		timeLongText.setText("120秒");
		timeLongText.setTextColor(getResources().getColor(R.color.white));
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lp.topMargin = seekbarTopMargin/2 - 10;
		addView(timeLongText, lp);

		// tip
		TextView tipText = new TextView(context);
		lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp.bottomMargin = DisplayUtil.dip2px(15);
		tipText.setGravity(Gravity.CENTER);
		tipText.setTextColor(getResources().getColor(R.color.white));
		tipText.setTextSize(12);
		tipText.setText("视频时长最大值为120秒，滑动视频缩略图，选取截取视频范围；\n选择视频的时长越长，所需的处理以及上传时间越长；\n拖动左右帧按钮，动态调节视频可见范围与时长。");
		addView(tipText, lp);

		// frames recyclerview
		rv_frames = new RecyclerView(context);
		rv_frames.setHasFixedSize(true);
		addView(rv_frames, new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		LinearLayoutManager layoutManager = new LinearLayoutManager(context);
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		rv_frames.setLayoutManager(layoutManager);

		// seekbar
		seekBar = new VideoCutRangeSeekBar(context);
		LayoutParams params = new LayoutParams(
				LayoutParams.MATCH_PARENT, seekbarHeight);
		params.topMargin = seekbarTopMargin;
		addView(seekBar, params);
		// Insets the strip by half a thumb on each side; the same half-thumb value is also passed
		// to the frame adapter.
		rv_frames.setPadding((int)seekBar.getThumbHalf(), 0, (int)seekBar.getThumbHalf(), 0);
		seekBar.setListener(this);
		
		rv_frames.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);

				// 叠加滚动的x座标
				framesRecyclerScrollX = framesRecyclerScrollX + dx;
				if (initComplete) {
					// 滚动了帧列表后，seekbar上的时间要对应修正一下
					scrollMsec = getScrollMsec(framesRecyclerScrollX);
					if (onSeekBarChangerListener != null) {
						onSeekBarChangerListener.onSeek(seekBar, 0,
								getThumbTimestamp(startSeekMsec));
						onSeekBarChangerListener
								.onSeek(seekBar, 1,
										getThumbTimestamp(endSeekMsec));
					}
				}
			}
		});
	}
	
	public void setOnSeekBarListener(OnSeekBarChangerListener onSeekBarChangerListener) {
		this.onSeekBarChangerListener = onSeekBarChangerListener;
	}

	/**
	 * 根据recyclerview的滚动距离获取对应的毫秒值
	 * 
	 * @param framesRecyclerScrollX
	 * @return
	 */
	public float getScrollMsec(float framesRecyclerScrollX) {
		// Converts pixels to milliseconds with the one-screen ratio. With screenMillisecond 40000
		// and screenWidth 1080, a 540 px scroll gives 20000 ms.
		return screenMillisecond * framesRecyclerScrollX / screenWidth;
	}

	/**
	 * @param val
	 *            当前所在的百分比
	 * @return
	 */
	public float getSeekMsec(float val) {
		// Seek bar values are percentages of one screen width. With screenMillisecond 40000, a
		// value of 25 gives 10000 ms.
		return  screenMillisecond * val / 100;
	}

	/**
	 * Index 0 stores into the start thumb and any other index stores into the end thumb; the
	 * converted milliseconds are returned for reporting.
	 */
	private float getSeekMsec(int index, float val) {
		float msec = getSeekMsec(val);
		if (index == 0) {
			startSeekMsec = msec;
		} else {
			endSeekMsec = msec;
		}
		return msec;
	}

	@Override
	public void onCreate(VideoCutRangeSeekBar rangeSeekBar, int index,
			float value) {
		// Ignored until setData has run, because before that screenMillisecond is 0 and every
		// value would map to 0 ms.
		if(initComplete) {
			getSeekMsec(index, value);
		}
	}

	@Override
	public void onSeek(VideoCutRangeSeekBar rangeSeekBar, int index,
			float value) {
		float msec = getSeekMsec(index, value);
		if (onSeekBarChangerListener != null) {
			onSeekBarChangerListener.onSeek(rangeSeekBar, index,
					getThumbTimestamp(msec));
		}
		// The label follows each drag, showing the selected span rather than the moved thumb's
		// time.
		timeLongText.setText(getCutTimeLongSecond() + "秒");
	}
	
	/**
	 * 获取剪切视频的时长(秒)
	 * @return
	 */
	private int getCutTimeLongSecond() {
		// Difference of the clamped timestamps, rounded to whole seconds. For example, start 2400
		// ms and end 14700 ms give 12.3, which is shown as 12.
		float tLong = (float)(getThumbTimestamp(endSeekMsec) - getThumbTimestamp(startSeekMsec))/1000;
		return Math.round(tLong);
	}

	@Override
	public void onSeekStart(VideoCutRangeSeekBar rangeSeekBar, int index,
			float value) {
		float msec = getSeekMsec(index, value);
		if (onSeekBarChangerListener != null) {
			onSeekBarChangerListener.onSeekStart(rangeSeekBar, index,
					getThumbTimestamp(msec));
		}
	}

	@Override
	public void onSeekStop(VideoCutRangeSeekBar rangeSeekBar, int index,
			float value) {
		float msec = getSeekMsec(index, value);
		if (onSeekBarChangerListener != null) {
			onSeekBarChangerListener.onSeekStop(rangeSeekBar, index,
					getThumbTimestamp(msec));
		}
	}
	
	/**
	 * 当前所在视频时间戳
	 * @return
	 */
	public int getThumbTimestamp(float seekMsec) {
		// Adds the scroll offset to the thumb's in-screen offset, truncates it and clamps it to
		// [0, duration]. For example, scrollMsec 30000 plus 15000 on a 40000 ms video gives 40000.
		int rval = (int) (scrollMsec + seekMsec);
		rval = Math.min(duration, rval);
		rval = Math.max(0, rval);
		return rval;
	}
	
	/**
	 * 设置视频的url
	 * 
	 * @param url
	 * @param duration
	 */
	public void setData(String url, int duration) {
		this.url = url;
		this.duration = duration;
		if(duration < 120000) {
			// Rounds to the nearest second, so 45600 ms shows as 46.
			timeLongText.setText(Math.round((float)duration/1000) + "秒");
		}
		
		/******************************** 计算帧列表需要的信息 *******************************/
		// 计算得到总秒数
		int durationSecond = (int) Math.ceil((float) duration * 1.0f / 1000);
		// 获取屏幕的宽度
		screenWidth = DisplayUtil.getScreenWidth();
		// 根据时间计算每一块的长度
		// 可选择的网格划线大小
		int[] measureSmallSpaces = new int[] { 3, 4, 5 };// 小划线水平划分个数
		int[] measureBigSpaces = new int[] { 3, 4, 5 };// 大划线水平划分个数
		// 最大走法的数量
		int maxChoiseLength = measureSmallSpaces.length * measureBigSpaces.length;
		// Holds all nine small*big products with the small count as the outer index, so index j
		// maps back as small = j / 3 and big = j % 3. The values are 9, 12, 15, 12, 16, 20, 15,
		// 20, 25.
		int[] measureSpaceCountChoises = new int[maxChoiseLength];
		int idx = 0;
		for (int i = 0; i < measureSmallSpaces.length; i++) {
			for (int j = 0; j < measureBigSpaces.length; j++) {
				measureSpaceCountChoises[idx++] = measureSmallSpaces[i]
						* measureBigSpaces[j];
			}
		}

		// 计算一屏显示的秒数与刻度划分
		// 1 获取最大值
		int maxChoiseVal = VideoConstants.getMaxVideoLong() / 1000;
		// Defaults for a video at least as long as the maximum, or when no match is found: a 5 by
		// 4 grid, with the maximum length filling one screen.
		int smallGirdCount = measureSmallSpaces[2];
		int bigGirdCount = measureBigSpaces[1];
		// 2 判断视频时长，对最大可能的走法进行判断,从大到小走,找到最大的能被整除的时间再跳出
		if (durationSecond < maxChoiseVal) {// 视频时长小于最大长度时才重新计算
			boolean isFindChoise = false;
			// Counts up from the video's length in whole seconds and takes the first count that
			// some grid product divides, trying indexes from last to first. For example, a 37 s
			// video fails at 37, 38 and 39, then 40 matches 20 at index 7, giving a 5 by 4 grid.
			for (int i = durationSecond; i <= maxChoiseVal
					&& !isFindChoise; i++) {
				for (int j = measureSpaceCountChoises.length - 1; j >= 0; j--) {
					// 只要找到能被整除的大格子的网格内容就可以了
					if (i % measureSpaceCountChoises[j] == 0) {
						maxChoiseVal = i;
						smallGirdCount = measureSmallSpaces[j
								/ measureBigSpaces.length];
						bigGirdCount = measureBigSpaces[j
								% measureBigSpaces.length];
						isFindChoise = true;
						break;
					}
				}
			}
		}
		// 最后maxChoiseVal显示在1屏上，然后1大格子有bigGirdCount个小格子，
		// 1大格子需要maxChoise/bigGirdCount个时间
		
		// 3 adapter配置
		int basicFrameDivisionSecond = maxChoiseVal
				/ (smallGirdCount * bigGirdCount);//每一格代表多少秒
		int mimFrameWidth = screenWidth / (smallGirdCount * bigGirdCount + 1);//每一格的像素宽度
		// In the 37 s example this is 40000, so one screen width spans 40 seconds of video.
		screenMillisecond = maxChoiseVal * 1000;// 进度条1屏显示的最大毫秒值
		VideoCutFramesAdapter videoCutFramesAdapter = new VideoCutFramesAdapter(getContext(), rv_frames, url, duration,
				screenMillisecond, seekbarTopMargin, (int)seekBar.getThumbHalf());
		rv_frames.setAdapter(videoCutFramesAdapter);		
		
		// seekbar两个滑块的最小间距，对应3秒的屏幕宽度
		seekBar.setMinGap(screenWidth * 3000 / screenMillisecond);
		// 初始化
		getSeekMsec(0, 0);
		// Seeds the start at 0 ms and the end at a full screen, then reports 0 and the shorter of
		// the duration and the maximum length. initComplete is set only afterwards, so seek bar
		// onCreate calls and strip scroll updates are ignored until these values exist.
		getSeekMsec(1, 100);
		if (onSeekBarChangerListener != null) {
			onSeekBarChangerListener.onCreate(seekBar, 0, 0);
			onSeekBarChangerListener.onCreate(seekBar, 1, Math.min(VideoConstants.getMaxVideoLong(), duration));
		}
		initComplete = true;
	}

	/**
	 * Index 0 is the start thumb and index 1 the end thumb; seekMsec is a position in the video in
	 * milliseconds.
	 */
	public interface OnSeekBarChangerListener{
		public void onSeekStart(VideoCutRangeSeekBar rangeSeekBar, int index, int seekMsec);
		public void onSeekStop(VideoCutRangeSeekBar rangeSeekBar, int index, int seekMsec);
		public void onSeek(VideoCutRangeSeekBar rangeSeekBar, int index, int seekMsec);
		public void onCreate(VideoCutRangeSeekBar rangeSeekBar, int index, int seekMsec);
	}
}
