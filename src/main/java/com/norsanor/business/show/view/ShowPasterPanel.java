/*
 * Shows one comment box, called a paster, on a transparent panel that is a screen-wide square by
 * default. The box runs in one of two modes. In edit mode, tapping an empty panel creates a box at
 * the touch point with a random built-in background; the box can be dragged, typed into or
 * deleted, and getPaster writes its text and centre, as fractions of the panel size, back into the
 * Paster. In read-only mode, startPlay runs a single-thread scheduler that posts SlideShowTask to
 * the UI thread every 1500 ms; each tick shows the comment at curCommentPos, requests the next
 * page near the end of the list, and applies endModel once the list is used up. The fields paster,
 * curCommentPos, isPaused, playState and scheduledExecutorService are shared between these paths,
 * and the view references stay null until the first setPaster call builds them in initPaster.
 */
package com.norsanor.business.show.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.bean.Comment;
import com.valvira.m.matchu.http.HttpDataListCallback;
import com.valvira.m.matchu.http.HttpUtil;
import com.valvira.m.matchu.util.DisplayUtil;
import com.valvira.m.matchu.util.Logger;
import com.facebook.drawee.drawable.ScalingUtils;
import com.google.gson.reflect.TypeToken;
import com.norsanor.business.show.ShowCommentUtils;
import com.norsanor.business.show.bean.Paster;
import com.norsanor.business.show.bean.Show;
import com.norsanor.business.show.bean.ShowCommentBgInfo;
import com.norsanor.component.ui.view.AutoImgView;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

@SuppressLint("ClickableViewAccessibility")
public class ShowPasterPanel extends AbsoluteLayout implements android.view.View.OnClickListener, Serializable {
	/**
	 * Container that holds the background image, remote image, text views and delete button; it
	 * stays null until initPaster runs and is reset to null on delete, so the next tap builds it
	 * again.
	 */
	private RelativeLayout pasterView;
	private boolean         editable;
	/**
	 * Box size in pixels: full screen width by 35.3dp tall, set in init.
	 */
	private int             editWidth;
	private int             editHeight;
	/**
	 * Panel size in pixels, used to convert between pixel positions and the 0..1 fractions stored
	 * in Paster.
	 */
	private int             width;
	private int             height;
	/**
	 * 133.3dp in pixels; getPaster adds half of it to the box's top-left corner when storing the
	 * centre.
	 */
	private int             pasterSize;
	private TextView        textView;
	/**
	 * Last ACTION_DOWN point in panel pixels, recorded by onTouchEvent and read by onClick through
	 * getPointX and getPointY.
	 */
	private float           clickPanelX;
	private float           clickPanelY;
	/**
	 * Index of the next comment SlideShowTask will show; it is kept across a pause so playback can
	 * resume there.
	 */
	private int             curCommentPos     = 0;
	private boolean         canLoadMore       = true;
	/**
	 * loadMoreComments requests page pageNum+1.
	 */
	private int             pageNum           = 0;
	/**
	 * Set by pauseCommentPlay; the next tick shuts the scheduler down, and the next startPlay
	 * resumes from curCommentPos instead of 0.
	 */
	private boolean         isPaused          = false;
	public CommentPlayState playState         = CommentPlayState.DEFAULT;
	/**
	 * 播放结束后的处理方式
	 */
	private CommentEndModel endModel;
	/**
	 * 是否只有一条评论
	 */
	private boolean         isOneComment      = false;
	private InputMethodManager imm;
	protected ShowCellLayout.OnPasterClick onPasterClickListener;
	private OnCommentPlayListener playListener;

	private View deleteBt;
	/**
	 * Top-left corner of the box in panel pixels, set when the box is laid out and again at the
	 * start and end of a drag.
	 */
	private int pasterX;
	private int pasterY;
	public ShowPasterPanel(Context context) {
		super(context);
		init(context, null, 0);
	}

	public ShowPasterPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0);
	}

	public ShowPasterPanel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}

	public void setOnPasterClickListener(ShowCellLayout.OnPasterClick onPasterClickListener) {
		this.onPasterClickListener = onPasterClickListener;
	}

	private void init(Context context, AttributeSet attrs, int defStyle) {
		// Index 0 of the styleable is read as the edit flag, which defaults to false.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ShowPasterPanel, defStyle, 0);
		editable = a.getBoolean(0, false);
		a.recycle();

		// Reads layout_width and layout_height. match_parent and wrap_content come back as
		// negative values, so setPanelSize replaces them with screenWidth, which must therefore be
		// assigned first.
		a = context.obtainStyledAttributes(attrs, SIZE);
		screenWidth = DisplayUtil.getScreenWidth();
		setPanelSize(a.getLayoutDimension(0, screenWidth), a.getLayoutDimension(1, screenWidth));
		a.recycle();
		pasterSize = DisplayUtil.dip2px(133.3f);
		editWidth = screenWidth;
		editHeight = DisplayUtil.dip2px(35.3f);

		setBackgroundColor(Color.TRANSPARENT);
		imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Only an editable panel reacts to taps on its empty area.
		if(editable) {
			this.setOnClickListener(this);
		}
	}

	/**
	 * Any negative size becomes the screen width, so a match_parent panel is a square as wide as
	 * the screen.
	 */
	public void setPanelSize(int width, int height) {
		if(width<0) {
			width = screenWidth;
		}
		if(height<0) {
			height = screenWidth;
		}
		this.width = width;
		this.height = height;
	}

	public TextView getTextView(){
		return textView;
	}

	/**
	 * A tap at x=540 on a panel 1080 px wide gives 0.5.
	 */
	public float getPointX(){
		return clickPanelX*1.0f/width;
	}

	public float getPointY(){
		return clickPanelY*1.0f/height;
	}

	/**
	 * Records only the down point and returns the superclass result, so the normal click still
	 * reaches onClick, which reads that point.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		switch(event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			clickPanelX = event.getX();
			clickPanelY = event.getY();
			break;
		}
		return super.onTouchEvent(event);
	}

	public void onClick(View v) {
		if(v==this) {
			// On an empty panel, creates a box at the tap point and carries over the reply name of
			// the previous paster, if there is one; if a box exists, the tap only closes the
			// keyboard.
			if(getChildCount()==0) {
				setPaster(getPointX(), getPointY(), paster == null ? null : paster.getReplyPeopleName());
			} else {
				hideSoftInput();
			}
		} else if(v==deleteBt){
			hideSoftInput();
			removeAllViews();
			pasterView = null;
			textView = null;
			img = null;
			paster.setBgId(-1);
		}
	}

	public void hideSoftInput() {
		imm.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	public void showSoftInput() {
		if(textView != null){
			textView.requestFocus();
			imm.showSoftInput(textView, 0);
		}
	}

	/**
	 * Copies the current text into the paster, or clears the content when there is no text view,
	 * then stores the box centre as a fraction. For example, pasterX=100 with pasterSize=400 on a
	 * 1080 px panel gives x=300/1080≈0.28.
	 */
	public Paster getPaster() {
		if(textView==null) {
			paster.setContent(null);
		} else {
			paster.setWholeContent4ParseContent(getContext(), textView.getText().toString());
		}
		paster.setX((pasterX+pasterSize/2f)/width);
		paster.setY((pasterY+pasterSize/2f)/height);
		return paster;
	}

	public void setPaster(Comment comment) {
		setPaster(Paster.valueOf(comment));
	}

	/**
	 * nextInt(10)+1 picks a built-in background id from 1 to 10; bgType 1 marks a built-in
	 * background, as setImg does for an Integer.
	 */
	public void setPaster(float x, float y, String replyPeopleName) {
		paster = new Paster();
		paster.setX(x);
		paster.setY(y);
		paster.setBgType(1);
		int bgId = new Random().nextInt((10 - 1) + 1) + 1;
		paster.setBgId(bgId);
		paster.setBgUrl(null);
		paster.setReplyPeopleName(replyPeopleName);
		setPaster(paster);
	}

	private Paster paster;

	/**
	 * Builds the views on first use. A null paster hides the box. In read-only mode the box is
	 * centred on paster x and clamped to [0, width-editWidth]; with editWidth equal to a
	 * full-width panel this is always 0. The vertical placement is fixed at
	 * screenWidth-editHeight, while pasterY is still computed for getPaster.
	 */
	private synchronized void setPaster(Paster paster) {
		if(pasterView==null) {
			initPaster(getContext());
		}
		this.paster = paster;
		if(paster==null) {
			pasterView.setVisibility(GONE);
		} else {
			pasterView.setVisibility(VISIBLE);
			if (!editable){
				LayoutParams params = (LayoutParams) pasterView.getLayoutParams();
				pasterX = (int) Math.min(width-editWidth, Math.max(0, paster.getX()*width-editWidth/2f));
				pasterY = (int) Math.min(height-editHeight, Math.max(0, paster.getY()*height-editHeight/2f));
				params.x = pasterX;
				params.y = screenWidth-editHeight;
				pasterView.setLayoutParams(params);
			}
			paster.getBgUrl();
			img.setBackgroundResource(R.drawable.shape_show_edit_bg);
			imgComment.setVisibility(View.GONE);

			img.setVisibility(View.VISIBLE);

			setPasterText();

		}
	}

	/**
	 * With a single comment, scrolling is stopped so the same text stays in place; otherwise it
	 * keeps scrolling. The paster must already be set.
	 */
	public void setPasterText() {
		if(autoScrollTextView !=  null){
			if(isOneComment){
				autoScrollTextView.stopAutoScroll();
			}else{
				autoScrollTextView.startAutoScroll();
			}
			autoScrollTextView.setComment(paster.getWholeContent(getContext())+"");
		}
	}

	public String getText(){
		return autoScrollTextView.getText();
	}

	private AutoImgView imgComment;
	private AutoScrollTextView autoScrollTextView;
	private ImageView          img;
	private Show show;
	/**
	 * Children are added in the order background image, remote image, scrolling text, then the
	 * edit text and delete button, so later children draw on top. In edit mode it reads the paster
	 * field, which setPaster(float, float, String) assigns before reaching here.
	 */
	private void initPaster(Context context) {
		pasterView = new RelativeLayout(context);
		if (editable) {
			pasterX = (int) Math.min(width - editWidth, Math.max(0, paster.getX() * width - editWidth / 2f));
			pasterY = (int) Math.min(height - editHeight, Math.max(0, paster.getY() * height - editHeight / 2f));
		}
		AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(editWidth, editHeight, pasterX, pasterY);
		pasterView.setLayoutParams(params);
		int p = DisplayUtil.dip2px(0);
		pasterView.setPadding(p, 0, p, 0);
		addView(pasterView);

		img = new ImageView(context);
		RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(editWidth, editHeight);
		img.setLayoutParams(imageParams);
		pasterView.addView(img);

		imgComment = new AutoImgView(context);
		imgComment.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE);
		RelativeLayout.LayoutParams imgCommentParams = new RelativeLayout.LayoutParams(editWidth, editHeight);
		imgComment.setLayoutParams(imgCommentParams);
		pasterView.addView(imgComment);

		//hint文字，编辑使用
		textView = editable ? new EditText(context) : new TextView(context);
		//自动滚动，展示使用
		autoScrollTextView = new AutoScrollTextView(context);
		if(!editable){
			textView.setFocusable(false);
			textView.setFocusableInTouchMode(false);
		}
		int padding = DisplayUtil.dip2px(15);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		autoScrollTextView.setLayoutParams(layoutParams);
		autoScrollTextView.setBackgroundColor(Color.TRANSPARENT);
		autoScrollTextView.setPadding(padding, 0, padding, 0);
		pasterView.addView(autoScrollTextView);

		if(editable) {
			textView.setHintTextColor(getContext().getResources().getColor(R.color.text_gray));
			textView.setBackgroundColor(Color.TRANSPARENT);
			textView.setPadding(padding, 0, padding, 0);
			// The edit text gets a copy of the scrolling text's vertically centred, full-width
			// params.
			pasterView.addView(textView, new RelativeLayout.LayoutParams(layoutParams));
			//删除按钮
			deleteBt = new View(context);
			int dis = DisplayUtil.dip2px(23.3f);
			RelativeLayout.LayoutParams deleteLayoutParam = new RelativeLayout.LayoutParams(dis, dis);
			deleteLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			deleteBt.setLayoutParams(deleteLayoutParam);
			deleteBt.setBackgroundResource(R.mipmap.ic_close);
			pasterView.addView(deleteBt);
			deleteBt.setOnClickListener(this);
			//拖动编辑区域
			OnPasterTouchListener onPasterTouchListener = new OnPasterTouchListener();
			textView.setOnTouchListener(onPasterTouchListener);
			pasterView.setOnTouchListener(onPasterTouchListener);
		} else {
			//点击评论区域回调监听
			OnPasterClick onPasterClick = new OnPasterClick();
			pasterView.setOnClickListener(onPasterClick);
			textView.setOnClickListener(onPasterClick);
		}
	}

	private final class OnPasterClick implements OnClickListener {
		@Override
		public void onClick(View view) {
			if (onPasterClickListener != null) {
				onPasterClickListener.onPasterClick(paster);
			}
		}
	}

	public interface OnPasterClickListener{
		void onPasterClick(Paster paster);
	}

	/**
	 * Calls getPaster first so the current text and position are saved. An Integer selects a
	 * built-in background mapped through ShowCommentUtils (type 1); a ShowCommentBgInfo selects a
	 * remote one with its id and URL (type 2) and clears the content. Any other object only
	 * re-applies the paster.
	 */
	public void setImg(Object o) {
		paster = getPaster();
		if(o instanceof Integer) {
			paster.setBgType(1);
			paster.setBgId(ShowCommentUtils.getId((Integer)o));
			paster.setBgUrl(null);
		} else 	if(o instanceof ShowCommentBgInfo) {
			ShowCommentBgInfo backgroundInfo = (ShowCommentBgInfo) o;
			paster.setBgType(2);
			paster.setBgId(backgroundInfo.getId());
			paster.setBgUrl(backgroundInfo.getImgUrl());
			paster.setContent(null);
		}
		this.setPaster(paster);
	}

	/**
	 * Ignored while already PLAYING; state 1 makes the private overload fire onStart, and
	 * refreshComments passes 0 to fire onRefresh instead.
	 */
	public synchronized void startPlay(){
		if(playState != CommentPlayState.PLAYING) {
			startPlay(1);
		}
	}

	private synchronized void startPlay(int commentsState) {
		// Shuts down any running scheduler first so that only one SlideShowTask ever runs.
		pausePlay();

		if (playListener != null) {
			if (commentsState == 1) {
				playListener.onStart();
			} else if (commentsState == 0) {
				playListener.onRefresh();
			}
		}
		// The box is cleared before the checks below, so an early return leaves nothing shown.
		setPaster(Paster.valueOf((Comment)null));
		if(show==null || !show.isShowComment()) return ;
		List<Comment> comments = show.getComments();
		//参数验证
		if(comments==null || comments.isEmpty()) {
			return ;
		}
		//更新状态
		if(!isPaused) curCommentPos = 0;
		isPaused = false;
		playState = CommentPlayState.PLAYING;
		//开始播放
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		try {
			scheduledExecutorService.scheduleAtFixedRate(new SlideShowTask(), 500, 1500, TimeUnit.MILLISECONDS);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int getPasterClickPosition() {
		return curCommentPos ;
	}

	/**
	 * Like pausePlay, but also notifies onStop and ends in STOP. A tick already posted to the UI
	 * thread can still run after this.
	 */
	public synchronized void stopPlay() {
		if(scheduledExecutorService!=null) {
			scheduledExecutorService.shutdown();
			scheduledExecutorService = null;
		}
		if (playListener != null) {
			playListener.onStop();
		}
		playState = CommentPlayState.STOP;
	}

	public void cancleReply() {
		getPaster().setReplyPeopleName(null);
		setPasterText();
	}

	public void setContentNull(){
		if(autoScrollTextView != null){
			autoScrollTextView.setContentNull();
		}
	}

	/**
	 * Shuts the scheduler down without notifying the listener and leaves the current comment on
	 * screen.
	 */
	private synchronized void pausePlay() {
		if(scheduledExecutorService!=null) {
			scheduledExecutorService.shutdown();
			scheduledExecutorService = null;
		}
		playState = CommentPlayState.PAUSE;
	}

	private ScheduledExecutorService scheduledExecutorService;
	/**
	 * Runs on the scheduler thread and posts its body to the UI thread, so views and shared fields
	 * are only touched on the main thread.
	 */
	private class SlideShowTask implements Runnable{
		public void run() {
			post(new Runnable() {
				public void run() {
					if (isPaused) {
						pausePlay();
					} else {
						List<Comment> comments = show.getComments();
						// With exactly one comment, curCommentPos does not advance, so the end
						// check never fires and the comment is set again on every tick with
						// scrolling stopped.
						if (comments != null && comments.size() == 1) {
							isOneComment = true;
							setPaster(show.getComments().get(0));
						} else {
							isOneComment = false;
							// 评论数超过 10 条且快播放到末尾时请求下一页评论
							if (comments != null && comments.size() > 10 && curCommentPos == comments.size() - 4) {
								loadMoreComments();
							}
							// The list is read again because a loadMoreComments response may have
							// replaced it since the tick began.
							if (show.getComments() != null && curCommentPos < show.getComments().size()) {
								setPaster(show.getComments().get(curCommentPos));
							}
							curCommentPos++;
						}
						//判断下次是否继续
						if (comments != null && curCommentPos >= comments.size()) {
							switch (endModel) {
								case DISAPPEAR:
									stopPlay();
									break;
								case PASTE:
									pausePlay();
									break;
								case LOOPER:
									curCommentPos = 0;
									break;
							}
						}
					}
				}
			});
		}
	}

	public Show getShow() {
		return show;
	}

	/**
	 * A first list of 10 or more comments fills a whole page, so more may exist.
	 */
	public void setShow(Show show) {
		this.show = show;
		List<Comment> commentList = show.getComments();
		if(commentList!=null && commentList.size()>=10) {
			canLoadMore = true;
		} else {
			canLoadMore = false;
		}
	}

	/**
	 * Fetches the first page of 10 comments, replaces the show's list and count, then restarts
	 * playback with onRefresh.
	 */
	public void refreshComments(long sourceId) {
		HashMap<String, Object> params = new HashMap<String, Object>();//传入的参数
		params.put("pageSize", 10);
		params.put("sourceType", 2);
		params.put("sourceId", sourceId);
		params.put("pageNum", 1);

		HttpUtil.post4List("comment/findComments", params, new TypeToken<List<Comment>>() {},
				new HttpDataListCallback<Comment>() {
					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(int total, List<Comment> list) {
						show.setComments(list);
						show.setCommentCount(total);
						// A total below one page size means everything has already arrived.
						if (total < 10) {
							canLoadMore = false;
						} else {
							canLoadMore = true;
						}
						startPlay(0);
					}

					@Override
					public void onFailure(int code, String msg) {
					}

					@Override
					public void onFinish() {

					}
				});
	}

	/**
	 * Pages by the id of the last held comment and appends to the same list instance; for example,
	 * with 20 held and a total of 25 it stays true, and after reaching 25 it becomes false.
	 */
	private void loadMoreComments() {
		//参数验证
		if(canLoadMore) {
			final List<Comment> commentList = show.getComments();

			HashMap<String, Object> params = new HashMap<String, Object>();//传入的参数
			params.put("pageSize", 10);
			params.put("sourceType", 2);
			params.put("sourceId", show.getId());
			params.put("pageNum", pageNum+1);
			params.put("lastId", commentList.get(commentList.size()-1).getId());

			HttpUtil.post4List("comment/findComments", params, new TypeToken<List<Comment>>(){}, new HttpDataListCallback<Comment>() {
				@Override
				public void onStart() {
				}

				@Override
				public void onSuccess(int total, List<Comment> list) {
					commentList.addAll(list);
					show.setComments(commentList);
					if (commentList.size()<total) {
						canLoadMore = true;
					} else {
						canLoadMore = false;
					}
				}

				@Override
				public void onFailure(int code, String msg) {
				}

				@Override
				public void onFinish() {

				}
			});
		}
	}

	public CommentPlayState getPlayState() {
		return playState;
	}



	/**
	 * Unlike stopPlay, sets isPaused so the next startPlay resumes from curCommentPos.
	 */
	public void pauseCommentPlay() {
		isPaused = true;
		playState = CommentPlayState.PAUSE;
		pausePlay();
	}

	/**
	 * Makes the next playback start from the first comment.
	 */
	public void reset(){
		curCommentPos = 0;
	}

	public void setPlayState(CommentPlayState commentPlayState) {
		playState = commentPlayState;
	}

	public void setOnCommentEndListener(OnCommentPlayListener listener) {
		playListener = listener;
	}

	public CommentEndModel getEndModel() {
		return endModel;
	}

	public void setEndModel(CommentEndModel endModel) {
		this.endModel = endModel;
	}

	/**
	 * Playback state: PLAYING blocks a second startPlay, PAUSE is set by both pause paths, STOP by
	 * stopPlay.
	 */
	public enum CommentPlayState {
		DEFAULT, PLAYING, PAUSE, STOP
	}
	/**
	 * What happens after the last comment is shown; see the end check in SlideShowTask.
	 */
	public enum CommentEndModel {
		DISAPPEAR, PASTE, LOOPER
	}

	public interface OnCommentPlayListener {
		void onRefresh();

		void onStart();

		void onStop();
	}

	/**
	 * Handles dragging of the editing box, and turns a short press without movement into a click.
	 */
	private final class OnPasterTouchListener implements View.OnTouchListener {
		private boolean isDragStatus;
		private long    initTimeMillis;
		private int     initX, initY;
		private int     currentX, currentY;
		private boolean isMoved;
		private boolean isFirstMove;
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			Logger.rLog().i("event.getAction() = " + event.getAction());
			// Raw screen coordinates rounded to the nearest pixel, so deltas stay correct while
			// the box itself moves.
			int rx = (int) (event.getRawX() + 0.5);
			int ry = (int) (event.getRawY() + 0.5);
			switch(event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Stops the parent from taking the gesture, for example to scroll, while the
					// box is being dragged.
					getParent().requestDisallowInterceptTouchEvent(true);
					isDragStatus = true;
					initX = rx;
					initY = ry;
					currentX = rx;
					currentY = ry;
					isMoved = false;
					initTimeMillis = System.currentTimeMillis();
					pasterX = pasterView.getLeft();
					pasterY = pasterView.getTop();
					isFirstMove = true;
					break;
				// A second finger ends the drag until the next ACTION_DOWN.
				case MotionEvent.ACTION_POINTER_DOWN:
				case MotionEvent.ACTION_POINTER_UP:
					isDragStatus = false;
					break;
				// On release, focus and cursor are restored for typing and the new position is
				// stored; a press shorter than 500 ms that never moved counts as a click on the
				// box.
				case MotionEvent.ACTION_UP:
					getParent().requestDisallowInterceptTouchEvent(false);
					textView.setFocusable(true);
					textView.setFocusableInTouchMode(true);
					textView.requestFocus();
					textView.setCursorVisible(true);
					pasterX = pasterView.getLeft();
					pasterY = pasterView.getTop();
					if(!isMoved && System.currentTimeMillis()-initTimeMillis<500){
						pasterView.performClick();
					}
					break;
				case MotionEvent.ACTION_MOVE:
					if(!isMoved) {
						// 小于5px的误差直接忽略掉，不处理
						if((initX-rx)*(initX-rx) + (initY-ry)*(initY-ry)>25) {
							isMoved = true;
						}
					}
					if(isMoved && isDragStatus) {
						// On the first drag step the text loses focus and its cursor, so the edit
						// text does not treat the gesture as typing or selection.
						if (isFirstMove){
							textView.setFocusable(false);
							textView.setFocusableInTouchMode(false);
							textView.setCursorVisible(false);
							isFirstMove = false;
						}
						// Moves the box by the change since the last event and clamps it inside
						// the panel; when it passes the right edge, left is pinned to width minus
						// the box width.
						int offsetX = rx - currentX;
						int offsetY = ry - currentY;
						int left = pasterView.getLeft() + offsetX;
						int bottom = pasterView.getBottom() + offsetY;
						int right = pasterView.getRight() + offsetX;
						int top = pasterView.getTop() + offsetY;
						if(left<0) left = 0;
						if(top<0) top = 0;
						if(right>width) left = width-pasterView.getWidth();
						if(bottom>height) top = height-pasterView.getHeight();
						LayoutParams params = (LayoutParams) pasterView.getLayoutParams();
						params.x = left;
						params.y = top;
						pasterView.setLayoutParams(params);
						currentX = rx;
						// 如果是向上或向下越界了，那么Y轴的坐标就不用更新了，这样就能实现某个轴方向位置固定
						if(top>0 && bottom<height) currentY = ry;
					}
					break;
			}
			// Consumes events for the container but not for the edit text, which can then still
			// handle its own touches.
			return view instanceof RelativeLayout;
		}
	}

	private int screenWidth;
	/**
	 * Indices 0 and 1 match the reads in init: width first, then height.
	 */
	private static final int[] SIZE = new int[] {
			android.R.attr.layout_width,
			android.R.attr.layout_height
	};

	/**
	 * Clears the paster's content without touching the views.
	 */
	public void setContent(){
		if(paster != null){
			paster.setContent(null);
		}
	}
}
