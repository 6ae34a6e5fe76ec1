/*
 * Shows comments as a horizontal strip whose first and last adapter items are placeholders, so
 * adapter position i holds comment i-1. As items scroll, the scroll listener scales each real item
 * by its distance from the strip's center and marks the nearest as selected. When a drag or fling
 * stops, it snaps the nearest item to the center. A background timer advances the selection by one
 * every 1.2 s; touches stop it and lifting the finger restarts it. Each selection change reaches
 * the listener through notifySelecteItemChange after a short delay.
 */
package com.norsanor.business.show.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.bean.Comment;
import com.valvira.m.matchu.util.DisplayUtil;
import com.valvira.m.matchu.util.ImageLoaderUtil;
import com.valvira.m.matchu.util.Logger;
import com.norsanor.business.show.adapter.ShowHorizontalCommentAdapter;
import com.norsanor.business.show.bean.Show;
import com.nineoldandroids.view.ViewHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 横向评论列表：靠近中央的项放大并选中，支持自动轮播.
 */
public class ShowHorizontalCommentRecyclerView extends RecyclerView {
	private static final boolean PAUSE_ON_DRAGGING = true;
	private static final boolean PAUSE_ON_SETTLING = true;
	private ShowHorizontalCommentAdapter adapter;
	private LinearLayoutManager layoutManager;
	/**
	 * centerX is half of the screen width minus the horizontal card margin (e.g. 1080 and 40 give
	 * 520); minDist is the distance from center within which an item is scaled up.
	 */
	private int centerX,minDist,itemSize;
	/**
	 * immediateSelect is true during a programmatic selection so that onScrolled does not unselect
	 * items while that scroll runs; isOnTouch mirrors whether a finger is down.
	 */
	private boolean immediateSelect,isOnTouch;
	private ScheduledExecutorService scheduledExecutorService;
	private OnSelecteItemChangeListener onSelecteItemChangeListener;
	/**
	 * selectionPosition is a comment index, not an adapter position; pasterPosition is the last
	 * index sent to the listener, starting at -1 so the first change always goes through.
	 */
	private int selectionPosition,pasterPosition=-1;
	private Show show;

	public void setOnSelecteItemChange(
			OnSelecteItemChangeListener onSelecteItemChangeListener) {
		this.onSelecteItemChangeListener = onSelecteItemChangeListener;
	}

	public ShowHorizontalCommentRecyclerView(Context context) {
		this(context, null);
	}

	public ShowHorizontalCommentRecyclerView(Context context,AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ShowHorizontalCommentRecyclerView(Context context,AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		this.setOverScrollMode(OVER_SCROLL_NEVER);
		layoutManager = new LinearLayoutManager(context);
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		this.setLayoutManager(layoutManager);
		centerX = (DisplayUtil.getScreenWidth() - context
				.getResources().getDimensionPixelSize(
						R.dimen.item_margin_cardview_horizontal)) / 2;
		itemSize=context.getResources().getDimensionPixelSize(R.dimen.show_comment_people_icon_size);
		// Scaling starts once an item's center is less than one icon size from the strip's center.
		minDist=itemSize;
		this.addOnScrollListener(new RecyclerView.OnScrollListener() {
			
			// Set by any drag or fling, so that only user-driven scrolls are snapped to center
			// when they stop.
			boolean canAutoScroll2Center;
			private int scrollState;
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView,
					int newState) {
				ImageLoader imageLoader =ImageLoaderUtil.getImageLoader();
				scrollState=newState;
				Logger.rLog().i("scrollState = "+newState);
				switch (newState) {
				case RecyclerView.SCROLL_STATE_IDLE://滚动停止
					if (PAUSE_ON_SETTLING) {
						imageLoader.resume();
						
					}
					// Any scroll has ended here, so programmatic selection no longer shields items
					// from being unselected.
					immediateSelect = false;
					if (canAutoScroll2Center) {//触摸了--滚动到中央
						canAutoScroll2Center=false;
						// Passing true as the second argument leaves immediateSelect false, so
						// later drags can change the highlight normally.
						setSelection(findCenterPosition(recyclerView), true, false,true);
						break;
					}
					return;
				case RecyclerView.SCROLL_STATE_DRAGGING://触摸滚动
					if (PAUSE_ON_DRAGGING) {
						imageLoader.pause();
					}
					canAutoScroll2Center=true;//触摸了，滚动到中央
					break;
				case RecyclerView.SCROLL_STATE_SETTLING://惯性滚动【非触摸】
					if (PAUSE_ON_DRAGGING) {
						imageLoader.pause();
					}
					canAutoScroll2Center=true;//停止后滚动到中央
					break;
				}
				super.onScrollStateChanged(recyclerView, newState);
			}
			
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				if (adapter!=null) {
					final int itemVisibleLastPosition = layoutManager.findLastCompletelyVisibleItemPosition();
					final int lastItemPosition = layoutManager.getItemCount();
					// Requests more data only while moving right and once the last fully visible
					// item is within two of the end, e.g. item 10 of 12.
					if (dx > 0 && adapter.canLoadingMore() && itemVisibleLastPosition >= lastItemPosition - 2) {
						adapter.startLoadMore();
					}
					// Skips the leading placeholder at position 0 and the trailing one at
					// itemCount-1.
					int min = Math.max(1, layoutManager.findFirstCompletelyVisibleItemPosition());
					int max = Math.min(lastItemPosition - 2, itemVisibleLastPosition);
					for (int i = min; i <= max; i++) {
						final ViewGroup view = (ViewGroup) layoutManager.findViewByPosition(i);
						if (view != null) {
							int cXDiff = centerX - (view.getLeft() + view.getRight()) / 2;
							int leastDistance = Math.abs(cXDiff);
							final View child = view.getChildAt(0);
							// Scale goes linearly from 1.2 at the center to 1.0 at minDist away;
							// with minDist 100 and a distance of 30, s = 70/500 + 1 = 1.14.
							float s = (float) Math.max(0, minDist - leastDistance) / (minDist * 5) + 1;
							ViewHelper.setScaleX(child, s);
							ViewHelper.setScaleY(child, s);
							// Above 1.1 means the item is within half of minDist of the center;
							// only a drag selects it and reports index i-1.
							if(s > 1.1){
								if (scrollState == RecyclerView.SCROLL_STATE_DRAGGING) {//触摸滚动
									((ShowHorizontalCommentItem) child).setSelecte(true);
									notifySelecteItemChange(i - 1,false);
								}
							}else if (!immediateSelect || isOnTouch) {//不是立马选中动作，则有效
								((ShowHorizontalCommentItem) child).setSelecte(false);
							}
						}
					}
					super.onScrolled(recyclerView, dx, dy);
				}
			}
			
			// Walks the visible items left to right and stops as soon as the distance starts
			// growing, because distances to the center fall and then rise along the row.
			private int findCenterPosition(RecyclerView recyclerView) {
				int position=0;
				int mindist=Integer.MAX_VALUE;
				int first=layoutManager.findFirstVisibleItemPosition();
				int last=layoutManager.findLastVisibleItemPosition();
				for (int i = first; i <= last; i++) {
					final View view =layoutManager.findViewByPosition(i);
					if(view!=null){
						int cXDiff=centerX-(view.getLeft()+view.getRight())/2;
						int leastdiff=Math.abs(cXDiff);
						if(leastdiff>mindist){
							break;
						}else{
							mindist=leastdiff;
							position=i;
						}
					}
				}
				// Turns the adapter position into a comment index; with no visible views this
				// gives -1, which setSelection ignores.
				return position-1;
			}

		});
	}

	@Override
	public void setAdapter(Adapter adapter) {
		super.setAdapter(adapter);
		// Only this adapter type is kept for load-more and data lookups; other adapters still
		// display but skip that logic.
		if (adapter != null && adapter instanceof ShowHorizontalCommentAdapter) {
			this.adapter = (ShowHorizontalCommentAdapter) adapter;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		switch (e.getAction()) {//触摸停止播放，否则启动播发
		case MotionEvent.ACTION_DOWN:
			isOnTouch = true;
			stopPlay();
			break;
		case MotionEvent.ACTION_MOVE:
			isOnTouch = true;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			isOnTouch = false;
			startPlay();
			break;
		default:
			break;
		}
		return super.onTouchEvent(e);
	}

	/**
	 * Runs on the executor thread and only checks the touch flag there; the selection change is
	 * posted to the UI thread.
	 */
	private class SlideShowTask implements Runnable {
		@Override
		public void run() {
			Logger.i("dev", "isOnTouch="+isOnTouch);
			if (isOnTouch) {
				stopPlay();
			} else {
				post(new Runnable() {
					@Override
					public void run() {
						// Stops at the end: moving to selectionPosition+1 needs at least
						// selectionPosition+4 items including both placeholders.
						if(layoutManager.getItemCount() < selectionPosition+4){
							stopPlay();
						}else{
							setSelection(selectionPosition + 1,true,false);
						}
					}
				});
			}
		}
	}

	public synchronized void startPlay() {
		// Shuts down any running executor first, so at most one timer is active.
		stopPlay();
		
		if(show!=null && show.isShowComment()){
			List<Comment> comments = show.getComments();
			if(comments != null && !comments.isEmpty()){
				scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
				try {//延迟1.5s后启动，之后每1.2s切换一次
					// Waits 1.5 s, then advances every 1.2 s.
					scheduledExecutorService.scheduleAtFixedRate(new SlideShowTask(), 1500, 1200, TimeUnit.MILLISECONDS);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public synchronized void stopPlay() {
		if (scheduledExecutorService != null) {
			// shutdown cancels the periodic task; a run already in progress can still post one
			// step.
			scheduledExecutorService.shutdown();
			scheduledExecutorService = null;
		}
	}

	public synchronized boolean isPlaying() {
		return scheduledExecutorService != null;
	}

	public int getSelectionPosition() {
		return selectionPosition;
	}

	/**
	 * 设置选中的位置并将其滚动到中央
	 * @param position
	 */
	public void setSelection(int position,boolean smoothScroll,boolean forceShowComment) {
		setSelection(position, false,forceShowComment,smoothScroll);
	}
	private void setSelection(int position,boolean autoScroll2CenterWhenIdle,boolean forceShowComment,boolean smoothScroll) {
			// Needs the item plus both placeholders: index 0 requires at least 3 items.
			if(position >= 0 && layoutManager.getItemCount() >= position + 3){
				final View view = layoutManager.findViewByPosition(position + 1);//首项为占位项，所以偏移1
				if(view != null && view instanceof ViewGroup){
					// The public overload always passes false here, so its scroll keeps the
					// selected highlight until the scroll goes idle.
					immediateSelect = !autoScroll2CenterWhenIdle;
					selectionPosition = position;
					// A positive difference means the item is right of center, so scrolling by it
					// moves the item to the center.
					int cXDiff = (view.getLeft() + view.getRight()) / 2 - centerX;
					if (smoothScroll) {
						smoothScrollBy(cXDiff, 0);
					} else {
						scrollBy(cXDiff, 0);
					}
					ViewGroup vG = (ViewGroup) view;
					final View child = vG.getChildAt(0);
					if (child != null && child instanceof ShowHorizontalCommentItem) {
						((ShowHorizontalCommentItem) child).setSelecte(true);
					}
					// Clears the highlight on every other visible real item, since only the target
					// is set as selected above.
					int min = Math.max(1, layoutManager.findFirstVisibleItemPosition());
					int max = Math.min(layoutManager.getItemCount() - 2, layoutManager.findLastVisibleItemPosition());
					for (int i = min; i <= max; i++) {
						if(i != position + 1){//排除当前选中项
							final View tempView = layoutManager.findViewByPosition(i);
							if (tempView != null && tempView instanceof ViewGroup) {
								final View temp = ((ViewGroup) tempView).getChildAt(0);
								if (temp != null && temp instanceof ShowHorizontalCommentItem) {
									((ShowHorizontalCommentItem) temp).setSelecte(false);
								}
							}
						}
					}
						
					// Reports the comment index directly; the scroll may still be running.
					notifySelecteItemChange(position,forceShowComment);
				}
			}
	}

	public void scrollToStart(final boolean scroll4Paster) {
		this.selectionPosition=0;
		this.immediateSelect=false;
		// Jumps without animation and resets the selection to the first comment.
		layoutManager.scrollToPositionWithOffset(0,0);
		if(scroll4Paster){
			// After 200 ms, starts a tiny smooth scroll so that the settling and idle states pass
			// through the scroll listener's centering step.
			postDelayed(new Runnable() {
				@Override
				public void run() {
					smoothScrollBy(-5,0);
				}
			},200);
		}
	}

	public void notifySelecteItemChange(final int position,boolean forceShowComment) {
		if(show!=null && show.isShowComment()){
			List<Comment> comments = show.getComments();
			// Skips repeats of the last reported index unless forced; pasterPosition is updated
			// even when no listener is set.
			if(comments != null && !comments.isEmpty() && (forceShowComment || pasterPosition != position)){
				this.pasterPosition = position;
				if (onSelecteItemChangeListener != null && adapter!=null) {
					postDelayed(new Runnable() {
						@Override
						public void run() {
							final List<Comment> datas=adapter.getDatas();
							// Checks the data size again when the delayed task runs, because the
							// list may have changed during the 250 ms delay.
							if (datas!=null && datas.size() > position) {
								show.setCommentPosition(position);
								onSelecteItemChangeListener.onSelecteItemChange(position, datas.get(position));
							}
						}
					},250);
				}
			}
		}
	}

    public interface OnSelecteItemChangeListener {
    	public void onSelecteItemChange(int selectionPosition,Comment item);
    }

	public void setShow(Show show) {
		this.show = show;
	}

	public Show getShow() {
		return show;
	}
	
}
