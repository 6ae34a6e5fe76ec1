/*
 * RecyclerView adapter for a vertical list of shows, where each row is a ShowCellLayout inflated
 * from a ViewStub in photo or video mode, depending on the show's type. A scroll listener and
 * per-cell operate listeners share a small amount of state: the cell playing video, and the cell
 * and show id playing comments. Scrolling a playing cell off screen stops its video or pauses its
 * comments, and comments resume when the scroll settles with that cell back in view. After data is
 * set or refreshed, a delayed task picks the main visible row through getShowPosition, shows its
 * notes and starts its comment playback, finding views by string tags such as "g_", "p_",
 * "paster_" and "page_". The adapter registers with EventBus so its onEventMainThread methods
 * receive share results and comment events.
 */
package com.norsanor.business.show.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.bean.Comment;
import com.valvira.m.matchu.bean.CoverUri;
import com.valvira.m.matchu.bean.People;
import com.valvira.m.matchu.bean.Photo;
import com.valvira.m.matchu.event.ShareOutCallBackEvent;
import com.valvira.m.matchu.http.HttpDataCallback;
import com.valvira.m.matchu.http.HttpDataListCallback;
import com.valvira.m.matchu.http.HttpUtil;
import com.valvira.m.matchu.util.AnimationUtils;
import com.valvira.m.matchu.util.DisplayUtil;
import com.valvira.m.matchu.util.UIHelper;
import com.valvira.m.matchu.util.photo.PhotoUIHelper;
import com.valvira.m.matchu.util.thirdplatform.ThirdPlatformUtil;
import com.valvira.m.matchu.view.recycler.BaseRecyclerViewAdapter;
import com.valvira.m.matchu.view.recycler.PageRecyclerLayout;
import com.google.gson.reflect.TypeToken;
import com.norsanor.business.show.ShowDesDialog;
import com.norsanor.business.show.ShowUiHelper;
import com.norsanor.business.show.bean.Paster;
import com.norsanor.business.show.bean.Show;
import com.norsanor.business.show.event.ShowOperateEvent;
import com.norsanor.business.show.view.ClickPointFrameLayout;
import com.norsanor.business.show.view.IGallery;
import com.norsanor.business.show.view.ShowCellLayout;
import com.norsanor.business.show.view.ShowHorizontalCommentRecyclerView;
import com.norsanor.business.show.view.ShowPasterPanel;
import com.norsanor.component.ui.view.AutoImgView;
import com.norsanor.component.ui.view.NorsanorCircleProgressView;
import com.norsanor.component.ui.view.NorsanorPicHorizontalLayout;
import com.norsanor.component.ui.view.NorsanorVideoView;
import com.norsanor.sdk.task.Task;
import com.norsanor.sdk.utils.StringUtils;
import com.norsanor.sdk.video.VideoClient;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Deprecated
public class ShowAdapter extends BaseRecyclerViewAdapter<Show> {
	/**
	 * Set to -1 when playback is paused. onBindHolder compares it with each bound show, so a
	 * recycled cell that receives this show takes over playback.
	 */
	private long curPlayCommentShowId;//因为当前播放的话可能会变成目标不可见的情况，所以用这个变量来标记当前需要播放评论的show id
	private PageRecyclerLayout recyclerLayout;
	private int pageType;
	/**
	 * Adapter-wide guard used by OnEndroseClick, so only one praise request is in flight at a time
	 * across all rows.
	 */
	private boolean isSendingPraise = false;
	/**
	 * The show that share results apply to; the share handler does nothing while this is null.
	 */
	private Show mNowShow;
	/**
	 * Reused as the output of getLocationOnScreen; index 1 is the screen y, and a value of 0 is
	 * treated as "not on screen" by the scroll listener.
	 */
	private int[] curPlayVideoPos = new int[2];//视频播放位置
	private int[] curPlayPasterPos = new int[2];//语音播放位置
	private ShowCellLayout curVideoShowCellLayout;//当前正在播放视频的ShowCell
	private ShowCellLayout curPlayCommentCellLayout;//当前正在播放评论的ShowCell
	private LinearLayoutManager linearLayoutManager;
	/**
	 * Applied as both top and bottom margin of every row in onCreateHolder, so adjacent rows sit
	 * 6dp apart.
	 */
	private int marginVertical = DisplayUtil.dip2px(3.0F);
	private int imgHeight=DisplayUtil.getScreenWidth()+resources.getDimensionPixelSize(R.dimen.show_tag_height_half);
	/**
	 * The recycler's layout manager must be a LinearLayoutManager, or the cast below throws;
	 * getShowPosition and showNote depend on it.
	 */
	public ShowAdapter(BaseActivity activity, RecyclerView recyclerView) {
		super(activity, recyclerView);
		this.linearLayoutManager=(LinearLayoutManager) recyclerView.getLayoutManager();
		this.recyclerView=recyclerView;
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView,
					int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				switch (newState) {
				case RecyclerView.SCROLL_STATE_IDLE:
					// 当前正在播放移动出现在屏幕上在触发
					if (curPlayCommentCellLayout != null) {
						curPlayCommentCellLayout
								.getLocationOnScreen(curPlayPasterPos);
						// A y of 0 means the cell is not on screen. The show id check matters
						// because a recycled cell may now hold a different show than the one
						// marked for playback.
						if (curPlayPasterPos[1] != 0) {
							if (curPlayCommentShowId == curPlayCommentCellLayout
									.getShow().getId())
								curPlayCommentCellLayout.startPlayComment(null);
						}
					}
					break;
				}

			}

			@Override
			public void onScrolled(final RecyclerView recyclerView, int dx,
					int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// Runs on every scroll step. The video cell is stopped and forgotten, so a later
				// play will not try to stop it again. The comment cell is only paused and kept, so
				// the idle handler above can resume it.
				if (curVideoShowCellLayout != null) {
					curVideoShowCellLayout.getLocationOnScreen(curPlayVideoPos);
					if (curPlayVideoPos[1] == 0) {
						curVideoShowCellLayout.stopPlayVideo();
						curVideoShowCellLayout = null;
					}
				}
				if (curPlayCommentCellLayout != null) {
					curPlayCommentCellLayout.getLocationOnScreen(curPlayPasterPos);
					if (curPlayPasterPos[1] == 0) {// 当前播放滚动到看不见
						curPlayCommentCellLayout.pauseCommentPlay();
					}
				}
			}
		});
		EventBus.getDefault().register(this);
	}

	private void setCurPlayCommentCellLayout(ShowCellLayout showCellLayout) {
		curPlayCommentCellLayout = showCellLayout;
	}

	/**
	 * viewType comes from getViewType: 1 for photo rows, 2 for video rows. Each inflate listener
	 * is set before inflate(), so showCell is assigned synchronously during that call. Any other
	 * viewType leaves the stub uninflated and showCell null.
	 */
	@Override
	public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
		// Inflating with a null parent ignores the layout attributes of the XML root, so explicit
		// MarginLayoutParams are built and set just below.
		View view = inflater.inflate(R.layout.adapter_show_home_list, null);
		ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		layoutParams.setMargins(0, marginVertical, 0, marginVertical);
		view.setLayoutParams(layoutParams);
		final ShowViewHolder holder = new ShowViewHolder(view);
		holder.showVs = (ViewStub) view.findViewById(R.id.ash_show_vs);
		holder.actionVs = (ViewStub) view.findViewById(R.id.ash_action_vs);
		switch (viewType) {
		case 1:
			holder.showVs.setOnInflateListener(new ViewStub.OnInflateListener() {
				@Override
				public void onInflate(ViewStub viewStub, View view) {
					holder.showCell = (ShowCellLayout) view.findViewById(R.id.show_list_cell);
					holder.showCell.setInflateType(ShowCellLayout.InflateType.PHOTO);
					holder.showCell.setActivity(activity);
				}
			});
			holder.showVs.inflate();
			break;
		case 2:
			holder.showVs.setOnInflateListener(new ViewStub.OnInflateListener() {
				@Override
				public void onInflate(ViewStub viewStub, View view) {
					holder.showCell = (ShowCellLayout) view.findViewById(R.id.show_list_cell);
					holder.showCell.setInflateType(ShowCellLayout.InflateType.VIDEO);
					holder.showCell.setActivity(activity);
				}
			});
			holder.showVs.inflate();
			break;
		default:
			break;
		}
		return holder;
	}

	/**
	 * Keeps at most one cell playing comments and one playing video. Status 1 makes the clicked
	 * cell current and stops the previous one; status 0 clears the current one.
	 */
	private void registListener(ShowViewHolder holder, Show show, int position) {
		holder.showCell.setOnOperateListener(new ShowCellLayout.OnOperateListener() {
			@Override
			public void onUserBannerOpeClicked(ShowCellLayout showCellLayout, int status) {
				if (status == 1) { // 播放
					if (curPlayCommentCellLayout != null) {// 当前有播放的话停止它。
						// Compared by show id, not by cell, so the same show rebound into another
						// cell is not stopped.
						if (curPlayCommentCellLayout.getShow().getId() != showCellLayout.getShow().getId()) {
							curPlayCommentCellLayout.stopPlayComment();
						}
					}
					setCurPlayCommentCellLayout(showCellLayout);
					curPlayCommentShowId = showCellLayout.getShow().getId();
				} else if (status == 0) {// 暂停播放
					setCurPlayCommentCellLayout(null);
					curPlayCommentShowId = -1;
				}
			}

			@Override
			public void onVideoViewClicked(ShowCellLayout showCellLayout, int status) {
				if (status == 1) { // 播放
					if (curVideoShowCellLayout != null) {// 当前有播放的话停止它。
						// Unlike comment playback, video is compared by cell identity.
						if (curVideoShowCellLayout != showCellLayout) {
							curVideoShowCellLayout.stopPlayVideo();
						}
					}
					curVideoShowCellLayout = showCellLayout;
				} else if (status == 0) {// 暂停播放
					curVideoShowCellLayout = null;
				}
			}
		});
	}


	/**
	 * Three-way toggle. If the video is playing, it pauses and opens the comment screen for the
	 * first photo at the centre point (0.5, 0.5). If there is no download task, or the task is not
	 * running, it plays with the download progress view attached. Otherwise the download is still
	 * running and only a toast is shown.
	 */
	private class VideoPlayClickListener implements View.OnClickListener {
		private int mPosition;
		private ShowViewHolder mShowViewHolder;

		public VideoPlayClickListener(int position, ShowViewHolder showViewHolder) {
			mPosition = position;
			mShowViewHolder = showViewHolder;
		}

		@Override
		public void onClick(View v) {
			Task task = mShowViewHolder.vv_video.getDownloadTask();
			if (mShowViewHolder.vv_video.getPlayStatus() == NorsanorVideoView.VideoPlayStatus.PLAYING) {
				VideoClient.pause();
				Show show = data.get(mPosition);
				ShowUiHelper.commentShow(activity, show.getId(), show.getPhotos().get(0).getImgUrl(), null, 0.5f, 0.5f, mPosition);
			} else if (task == null || task.getState() != Task.TaskState.RUNNING) {
				mShowViewHolder.vv_video.setProgressView(mShowViewHolder.cp_download);
				VideoClient.play(mShowViewHolder.vv_video);
			} else {
				Toast.makeText(activity, "视频还未下载完成", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Paster display is reset to hidden on every bind. If this show is the one marked for comment
	 * playback, the new cell replaces the stored cell reference and playback restarts in it.
	 * Listeners are re-registered on every bind, so they always capture the current cell.
	 */
	@Override
	public void onBindHolder(RecyclerView.ViewHolder holder, int position) {
		ShowViewHolder showHolder = (ShowViewHolder) holder;
		Show show = data.get(position);
		showHolder.showCell.setShow(show,position);
		showHolder.showCell.setPasterVisible(false);
		if (curPlayCommentShowId == show.getId()) {
			setCurPlayCommentCellLayout(showHolder.showCell);
			curPlayCommentCellLayout.startPlayComment(null);
		}
		showHolder.showCell.setTag("show_cell_" + position);
		registListener(showHolder,show,position);
		// In this list a tap on the selected photo comments on it with a paster at the tapped point.
		if (show.getType() != 4) {
			((IGallery) showHolder.showCell.findViewById(R.id.gl_photo)).setOnItemClickListener(new OnImgClick(show, position));
		}
	}

	@Override
	public void setData(int totalCount, List<Show> data) {
		super.setData(totalCount, data);
		showNoteAndPlayAfterInitData();
	}

	@Override
	public void refreshData(int totalCount, List<Show> data) {
		super.refreshData(totalCount, data);
		showNoteAndPlayAfterInitData();
	}

	/**
	 * The 300 ms delay lets the list lay out the new rows first; otherwise the tag lookups in
	 * showNote and startPlayComment would find nothing.
	 */
	private void showNoteAndPlayAfterInitData() {
		recyclerView.postDelayed(new Runnable() {
			@Override
			public void run() {
				showNote();
				startPlayComment();
			}
		}, 300);
	}

	/**
	 * Looks up the comment strip tagged "p_" plus the main row's position. It re-applies the
	 * current selection before starting, and does nothing if that row is not currently laid out.
	 */
	public void startPlayComment() {
		int position = getShowPosition();
		ShowHorizontalCommentRecyclerView scrv = (ShowHorizontalCommentRecyclerView) recyclerView.findViewWithTag("p_" + position);
		if (scrv != null) {
			scrv.setSelection(scrv.getSelectionPosition(), false, true);
			scrv.startPlay();
		}

	}

	public void stopPlayComment() {
		// Uses the same main-row lookup as startPlayComment, so it stops whichever strip belongs
		// to the row chosen now, which may differ from the one that was started.
		ShowHorizontalCommentRecyclerView scrv = (ShowHorizontalCommentRecyclerView) recyclerView.findViewWithTag("p_" + getShowPosition());
		if (scrv != null) {
			scrv.stopPlay();
		}
	}

	public void showNote() {
		showNote(getShowPosition());
	}

	@Override
	public int getViewType(int position) {
		// Type 4 maps to view type 2 (video); every other type maps to 1 (photo).
		return data.get(position).getType() == 4 ? 2 : 1;
	}

	@Override
	public void addData(int totalCount, List<Show> data) {
		super.addData(totalCount, data);
	}


	public void showNote(int position) {
		// Skipped while a smooth scroll is running, so notes are not shown on a row that is only
		// passing by. The gallery's adapter must be a ShowPhotoPagerAdapter.
		if(!linearLayoutManager.isSmoothScrolling()){
			Gallery gallery = (Gallery) recyclerView.findViewWithTag("g_" + position);
			if (gallery != null) {
				ShowPhotoPagerAdapter photoPagerAdapter = (ShowPhotoPagerAdapter) gallery.getAdapter();
				photoPagerAdapter.showNote();
			}
		}
	}

	/**
	 * Picks the row that counts as the main one. It takes the completely visible first and last
	 * positions, falling back to partially visible ones when the first is -1 or the last is 0 or
	 * less. Both are then lowered by one and clamped at 0. Example: first 2, last 3 become 1 and
	 * 2, with midpoint 1.
	 */
	public int getShowPosition() {
		int[] positionArr={linearLayoutManager.findFirstCompletelyVisibleItemPosition(),linearLayoutManager.findLastCompletelyVisibleItemPosition()};
		if(positionArr[0]<0) positionArr[0]=linearLayoutManager.findFirstVisibleItemPosition();
		if(positionArr[1]<=0) positionArr[1]=linearLayoutManager.findLastVisibleItemPosition();
		positionArr[0]=Math.max(0, positionArr[0]-1);
		positionArr[1]=Math.max(0, positionArr[1]-1);
		// Height covered by the status bar plus the header, measured from the top of the screen.
		int topHeight = DisplayUtil.getStatusHeight(activity)
				+ activity.getResources().getDimensionPixelSize(
				R.dimen.head_height);
		Gallery gallery1 = (Gallery) recyclerView.findViewWithTag("g_" + positionArr[0]);
		Gallery gallery2 = (Gallery) recyclerView.findViewWithTag("g_" + positionArr[1]);
		int gy1 = 0;
		int gy2 = 0;
		int showPosition = (positionArr[0] + positionArr[1]) / 2;
		if (gallery1 != null && gallery2 != null) {
			int[] location1 = new int[2];
			gallery1.getLocationOnScreen(location1);
			gy1 = location1[1];
			int[] location2 = new int[2];
			gallery2.getLocationOnScreen(location2);
			gy2 = location2[1];
		}
		// gy1 and gy2 are both 0 when either gallery was not found. In that case, or when both
		// ends are the same row, the midpoint is returned.
		if (positionArr[0] == positionArr[1] || (gy1 == 0 && gy2 == 0)) {
			return showPosition;
		} else {
			//表示有在底处有一部分图片显示很少
			if (gy1 - topHeight > 0 || gy2 > activity.height) {
				showPosition = positionArr[0];
			} else {
				// Example: width 1080, height 1920, topHeight 200, gy1 -300, gy2 1500. Then dis1 =
				// 1080 - 300 - 200 = 580 and dis2 = 1920 - 1500 = 420. Since 580 > 420, the first
				// row is chosen.
				int dis1 = activity.width - Math.abs(gy1) - topHeight;
				int dis2 = activity.height - gy2;
				if (dis1 > dis2) {
					showPosition = positionArr[0];
				} else {
					showPosition = positionArr[1];
				}
			}
			return showPosition;
		}
	}

	/**
	 * Handles only share results for content type SHOW, and only while a show is set. State 1 is
	 * success (it reports the share to the server), 2 is failure, and 3 is cancel.
	 */
	public void onEventMainThread(ShareOutCallBackEvent event) {
		if (mNowShow != null && event.getContentType() == ShareOutCallBackEvent.SHOW) {
			switch (event.getState()) {
				case ShareOutCallBackEvent.SUCCESS:
					// Toasts are skipped when the way is "email" or "sms".
					if (event.getThirdType() != "email" && event.getThirdType() != "sms")
						UIHelper.toastMessage(activity, R.string.share_success);
					// The share is reported to the server with the show id and way. On success the
					// local share count goes up by one and ThirdPlatformUtil's topic is cleared;
					// on failure the server's message is shown.
					Map<String, Object> map = new HashMap<>();
					map.put("id", mNowShow.getId());
					map.put("way", event.getThirdType());
					HttpUtil.post("topic/share", map, String.class, new HttpDataCallback<String>() {
						@Override
						public void onSuccess(String data) {
							if (event.getThirdType() != "email" && event.getThirdType() != "sms")
								UIHelper.toastMessage(activity, R.string.share_success);
							mNowShow.setShareCount(mNowShow.getShareCount() + 1);
							ThirdPlatformUtil.setTopic(null);
						}

						@Override
						public void onFailure(int errorCode, String errorMsg) {
							UIHelper.toastMessage(activity, errorMsg);
						}

						@Override
						public void onStart() {
						}

						@Override
						public void onFinish() {
						}
					});
					break;
				case ShareOutCallBackEvent.ERROR:
					UIHelper.toastMessage(activity, R.string.share_fail);
					break;
				case ShareOutCallBackEvent.CANCEL:
					UIHelper.toastMessage(activity, R.string.share_cancel);
					break;
			}
		}
	}

	/**
	 * Returns this so the call can be chained after construction.
	 */
	public ShowAdapter setPageType(int type) {
		this.pageType = type;
		return this;
	}

	/**
	 * Only successful FOR_MAIN events are handled, and ADD and DELETE are ignored. ADDCOMMENT
	 * refreshes the paster panel tagged with the event's position, if that row is laid out.
	 */
	public void onEventMainThread(ShowOperateEvent event) {
		if (event.getForType() == ShowOperateEvent.ShowForType.FOR_MAIN) {
			if (!event.isSuccessed())
				return;
			if (event.getType() == ShowOperateEvent.ShowOperateType.ADD || event.getType() == ShowOperateEvent.ShowOperateType.DELETE)
				return;
			if (event.getType() == ShowOperateEvent.ShowOperateType.ADDCOMMENT) {
				ShowPasterPanel paster = (ShowPasterPanel) recyclerView.findViewWithTag("paster_" + event.getPosition());
				if (paster != null) {
					paster.refreshComments(event.getShowId());
				}
			}
		}
	}

	/**
	 * showVs, actionVs and showCell are set in onCreateHolder; showCell is set from inside the
	 * stub's inflate listener.
	 */
	static public class ShowViewHolder extends RecyclerView.ViewHolder {
		ViewStub showVs;
		ViewStub actionVs;
		ShowCellLayout showCell;
		RelativeLayout leftActionRl;
		RelativeLayout rightActionRl;
		AutoImgView leftActionImg;
		TextView leftActionText;
		AutoImgView rightActionImg;
		TextView rightActionText;
		NorsanorCircleProgressView cp_download;
		NorsanorVideoView vv_video;
		TextView moreAction;
		NorsanorPicHorizontalLayout praiseUserList;

		public ShowViewHolder(View itemView) {
			super(itemView);
		}
	}

	/**
	 * Forwards each newly selected comment in the strip to the row's paster panel, which then
	 * displays it.
	 */
	private final class OnSelectePeopleChange implements ShowHorizontalCommentRecyclerView.OnSelecteItemChangeListener {
		private ShowPasterPanel item_paster;

		public OnSelectePeopleChange(ShowPasterPanel item_paster) {
			this.item_paster = item_paster;
		}

		@Override
		public void onSelecteItemChange(int position, Comment bean) {
			item_paster.setPaster(bean);
		}
	}

	/**
	 * Stores the selected photo index on the show and refreshes the page label tagged "page_" plus
	 * the row. Example: position 0 of 5 photos gives "1/5".
	 */
	private final class OnGalleryItemSelected implements AdapterView.OnItemSelectedListener {
		private final Show bean;
		private int parentPosition;

		private OnGalleryItemSelected(Show bean, int position) {
			this.bean = bean;
			parentPosition = position;
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			bean.setGalleryPosition(position);
			ShowPhotoPagerAdapter adapter = (ShowPhotoPagerAdapter) parent.getAdapter();
			adapter.showNote();
			TextView tv_page = (TextView) recyclerView.findViewWithTag("page_" + parentPosition);
			if (tv_page != null)
				tv_page.setText(1 + position + "/" + adapter.getCount());
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	}

	/**
	 * Only a tap on the already selected photo opens commenting; taps on other items do nothing
	 * here. The item view must be a ClickPointFrameLayout, which supplies the tapped point passed
	 * as the comment position.
	 */
	public final class OnImgClick implements AdapterView.OnItemClickListener {
		private int showPosition;
		private Show show;

		public OnImgClick(Show show, int showPosition) {
			this.show = show;
			this.showPosition = showPosition;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			if (parent.getSelectedItemPosition() == position) {
				ShowUiHelper.commentShow(activity, show.getId(), show.getPhotos().get(position).getImgUrl(), null, ((ClickPointFrameLayout) view).getPointX(), ((ClickPointFrameLayout) view).getPointY(), showPosition);
			}
		}
	}

	/**
	 * 长按评论图点击事件监听
	 */
	public final class OnGalleryLongClick implements AdapterView.OnItemLongClickListener {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
									   int position, long id) {
			IGallery pGallery = (IGallery) parent;
			ShowPhotoPagerAdapter adapter = (ShowPhotoPagerAdapter) pGallery.getAdapter();
			Photo photo = adapter.getPhotos().get(position);
			List<CoverUri> photoListTmp = new ArrayList<>();
			CoverUri uri = new CoverUri();
			uri.setNetwork(true);
			uri.setNetUri(photo.getImgUrl());
			uri.setUri(photo.getImgUrl());
			photoListTmp.add(uri);
			PhotoUIHelper.showBrowsePhoto(activity, photoListTmp, 0, true, false);
			return false;
		}
	}

	/**
	 * Shows the full text content in the shared ShowDesDialog instance.
	 */
	private final class OnTitleClick implements View.OnClickListener {
		private final String content;

		private OnTitleClick(String content) {
			this.content = content;
		}

		@Override
		public void onClick(View v) {
			ShowDesDialog.getInstance(activity).show(content);
		}
	}

	/**
	 * A null praised flag counts as not praised. Request type 1 praises and type 2 removes the
	 * praise. The server answers with the praising users and the total, which replace the show's
	 * list and count.
	 */
	private final class OnEndroseClick implements View.OnClickListener {
		private Show show;
		private int position;
		private ShowViewHolder holder;

		private OnEndroseClick(Show show, int position, ShowViewHolder holder) {
			this.show = show;
			this.position = position;
			this.holder = holder;
		}

		@Override
		public void onClick(final View v) {
			if (!isSendingPraise) {
				isSendingPraise = true;
				// isSendingPraise is set here, before the request, and also in onStart. It is
				// cleared in onFinish, onSuccess and onFailure, so a second tap is ignored until
				// the request ends.
				final boolean preHasPraised = show.getHasPraised() == null ? false : show.getHasPraised().booleanValue();
				int type = 1;
				if (preHasPraised) {
					type = 2;
				}
				final Map<String, Object> map = new HashMap<>();
				map.put("id", show.getId());
				map.put("type", type);
				final boolean tempPreHasPraise = preHasPraised;
				HttpUtil.post4List("topic/operate", map, new TypeToken<List<People>>() {
				}, new HttpDataListCallback<People>() {
					@Override
					public void onStart() {
						isSendingPraise = true;
						show.setPraising(true);
					}

					@Override
					public void onFinish() {
						isSendingPraise = false;
						show.setPraising(false);
					}

					@Override
					public void onSuccess(final int totalCount, List<People> data) {
						// The flag is flipped only after the server accepts, so a failed request
						// leaves the icon and state unchanged.
						show.setHasPraised(!tempPreHasPraise);
						ImageView vEndorse = (ImageView) v.findViewById(R.id.item_show_endorse_iv);
						if (show.getHasPraised()) {
							vEndorse.setImageResource(R.mipmap.comm_endorse);
						} else {
							vEndorse.setImageResource(R.mipmap.comm_unendorse);
						}
						show.setPraisedUsers(data);
						show.setPraiseNum(totalCount);
						if (data == null || data.size() == 0) {
							holder.praiseUserList.setVisibility(View.GONE);
						} else {
							final List<String> urls = StringUtils.getPeopleImgs(data);
							holder.praiseUserList.setVisibility(View.VISIBLE);
							// The 100 ms delay gives the list, which has just been made visible,
							// time to lay out before its images are updated.
							holder.praiseUserList.postDelayed(new Runnable() {
								@Override
								public void run() {
									holder.praiseUserList.updateImgs(urls, totalCount);
								}
							}, 100);
						}
						AnimationUtils.playHeartbeatAnimation(vEndorse);
						isSendingPraise = false;
					}

					@Override
					public void onFailure(int errorCode, String errorMsg) {
						isSendingPraise = false;
						activity.showText(errorMsg);
					}
				});
			}
		}
	}

	/**
	 * Toggles the show's comment flag. Playback is affected only when this show is the current
	 * main row. Hiding also clears that row's paster, so no stale comment stays on screen.
	 */
	private final class OnCommentStateClick implements View.OnClickListener {
		private final Show show;

		private OnCommentStateClick(Show show) {
			this.show = show;
		}

		@Override
		public void onClick(View v) {
			show.setShowComment(!show.isShowComment());
			int position = data.indexOf(show);
			if (show.isShowComment()) {
				if (position != -1 && getShowPosition() == position)
					startPlayComment();
			} else {
				if (position != -1 && getShowPosition() == position) {
					stopPlayComment();
					ShowPasterPanel item_paster = (ShowPasterPanel) recyclerView.findViewWithTag("paster_" + position);
					if (item_paster != null)
						item_paster.setPaster(null);
				}
			}
		}
	}

	/**
	 * Only turning notes on acts here; turning them off just changes the flag.
	 */
	private final class OnNoteStateClick implements View.OnClickListener {
		private final Show show;

		private OnNoteStateClick(Show show) {
			this.show = show;
		}

		@Override
		public void onClick(View v) {
			show.setShowNote(!show.isShowNote());
			if (show.isShowNote()) {
				showNote(data.indexOf(show));
			}
		}
	}

	private final class OnPasterClick implements ShowPasterPanel.OnPasterClickListener {
		private final Show show;
		private int position;

		private OnPasterClick(Show show, int position) {
			this.show = show;
			this.position = position;
		}

		@Override
		public void onPasterClick(Paster bean) {
			show.getCurrentComment();
		}
	}

}
