/*
 * Handles the actions offered for one show. A switch maps bottom-menu choices to edit, delete,
 * comment open/close, collect, report, share and the praised-people list. Nested listeners cover
 * the separate more, relay, share and comment buttons. Network actions go through HttpUtil or
 * HttpData; most callbacks show loading in onStart and hide it in onFinish, but the relay
 * callbacks leave both empty. After a state change the code updates the Show object in place and
 * posts a ShowOperateEvent on the EventBus for subscribers.
 */
package com.norsanor.business.show;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;

import com.valvira.m.matchu.IApplication;
import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.http.HttpData;
import com.valvira.m.matchu.http.HttpDataCallback;
import com.valvira.m.matchu.http.HttpUtil;
import com.valvira.m.matchu.util.UIHelper;
import com.valvira.m.matchu.util.thirdplatform.ThirdPlatformUtil;
import com.norsanor.business.show.bean.Show;
import com.norsanor.business.show.event.ShowOperateEvent;
import com.norsanor.component.ui.UiComponent;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class OnShowBottomMenuClicked implements UiComponent.OnBottomMenuItemClickListener {

	private BaseActivity activity;
	/**
	 * Collect and uncollect toasts use this application instance, not the activity.
	 */
	private IApplication app = IApplication.getInstance();
	private Show show;
	/** 删除晒晒时, true=并且关闭activity */
	private boolean finishAct;
	/** 当前show消息的position */
	private static int position;
	/**
	 * Static; deleteShow assigns it just before each request is posted.
	 */
	private static String url;

	public OnShowBottomMenuClicked(final BaseActivity activity, Show show, boolean finishAct, int position) {
		super();
		this.show = show;
		this.activity = activity;
		this.finishAct = finishAct;
		OnShowBottomMenuClicked.position = position;
	}

	@Override
	public void onBottomMenuItemClick(int ItemvValueStringId) {
		switch (ItemvValueStringId) {
		case R.string.default_edit:// 编辑晒晒
			ShowUiHelper.goShowPublishMain(activity, show);
			break;
		case R.string.default_delete:// 删除晒晒
			deleteShow(activity, show, finishAct);
			break;
		// A label reading "opened" means comments are currently open, so choosing it closes them.
		case R.string.show_comment_opened:// 关闭评论
			show.setIsCommentOpened(false);
			ShowOperateEvent osevent = new ShowOperateEvent(show, ShowOperateEvent.ShowOperateType.CLOSE_SHOW_COMMENT,
					true, ShowOperateEvent.ShowForType.FOR_MAIN);
			osevent.setPosition(OnShowBottomMenuClicked.position);
			EventBus.getDefault().post(osevent);
			break;
		// For the single toggle label, the show's current flag decides which event goes out. The
		// flag is flipped locally first, and no request is sent from this class.
		case R.string.show_comment_open_close:// 打开或者关闭评论
			if (show.isCommentOpened()) {
				show.setIsCommentOpened(false);
				ShowOperateEvent showOperateEvent = new ShowOperateEvent(show,
						ShowOperateEvent.ShowOperateType.CLOSE_SHOW_COMMENT, true, ShowOperateEvent.ShowForType.FOR_MAIN);
				showOperateEvent.setPosition(OnShowBottomMenuClicked.position);
				EventBus.getDefault().post(showOperateEvent);
			} else {
				show.setIsCommentOpened(true);
				ShowOperateEvent showOperateEvent = new ShowOperateEvent(show,
						ShowOperateEvent.ShowOperateType.OPEN_SHOW_COMMENT, true, ShowOperateEvent.ShowForType.FOR_MAIN);
				showOperateEvent.setPosition(OnShowBottomMenuClicked.position);
				EventBus.getDefault().post(showOperateEvent);
			}
			break;
		case R.string.show_comment_closed:// 打开评论
			show.setIsCommentOpened(true);
			ShowOperateEvent onevent = new ShowOperateEvent(show, ShowOperateEvent.ShowOperateType.OPEN_SHOW_COMMENT,
					true, ShowOperateEvent.ShowForType.FOR_MAIN);
			onevent.setPosition(OnShowBottomMenuClicked.position);
			EventBus.getDefault().post(onevent);
			break;
		case R.string.default_collect:
		case R.string.default_collect_cancel:
			// Both labels share one branch, and the stored flag decides, not the label chosen.
			// Boolean.TRUE.equals treats a null flag as not collected, so null leads to
			// addCollect.
			if (Boolean.TRUE.equals(show.getHasCollected())) {
				removeCollect(show);
			} else {
				addCollect(show);
			}
			break;
		case R.string.default_report:
			// The report request is sent only from the confirm listener of this dialog.
			UIHelper.showCenterDialog(activity, activity.getString(R.string.show_report), null, null,
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// relId is the show id; source 2 and type 5 are fixed for every show
							// report, and content is the localized text of the report label.
							Map<String, Object> params = new HashMap<String, Object>();
							params.put("relId", show.getId());
							params.put("source", 2);
							params.put("type", 5);
							params.put("content", activity.getString(R.string.default_report));
							HttpUtil.post("base/report", params, String.class,new HttpDataCallback<String >() {

								@Override
								public void onFinish() {
					                activity.hideLoading();
								}

								@Override
								public void onSuccess(String entity) {
									activity.showText(R.string.default_report_success);
								}

								@Override
								public void onStart() {
					                activity.showLoading();
								}

								@Override
								public void onFailure(int errCode, String message) {
									activity.showText(message);
								}
							});

						}
					}, true);
			break;
		case R.string.default_share:
			// The topic is set before the share dialog is built, the same order onShareClick uses.
			ThirdPlatformUtil.setTopic(show);
			ThirdPlatformUtil.shareTopic(activity, show).show();

			break;

		case R.string.praised_people:// 点赞列表
			// The Long id is narrowed with intValue, so ids outside the int range wrap, and a null
			// id throws when unboxed.
			UIHelper.showPraisedPeople(activity,
					new Long(show.getId()).intValue(),
					1);
			break;
		}

	}

	/**
	 * Marks the show collected only after the request succeeds. On failure hasCollected is
	 * unchanged and a fixed message replaces the server's.
	 */
	private void addCollect(final Show show) {
		HttpData.addCollectActionOrShow((byte) 2, show.getId(), new HttpDataCallback<String>() {

					@Override
					public void onFinish() {
						activity.hideLoading();
					}

					@Override
					public void onStart() {
						activity.showLoading();
					}

					@Override
					public void onSuccess(String entity) {
						// The flag is set before posting, so subscribers reading the event's show
						// see the new state.
						show.setHasCollected(true);
						ShowOperateEvent event = new ShowOperateEvent(ShowOperateEvent.ShowForType.FOR_MAIN);
						// removeCollect posts DISCOLLECT for "uncollected".
						event.setType(ShowOperateEvent.ShowOperateType.COLLECT);
						event.setShow(show);
						EventBus.getDefault().post(event);
						UIHelper.toastMessage(app, R.string.collect_add_success);
					}

					@Override
					public void onFailure(int errCode, String message) {
						UIHelper.toastMessage(app, R.string.collect_add_fail);
					}
				});
	}

	/**
	 * Inverse of addCollect: success clears hasCollected and posts DISCOLLECT; failure changes
	 * nothing and shows a fixed message.
	 */
	private void removeCollect(final Show show) {
		HttpData.deleteCollectSource(show.getId(), 2,
				new HttpDataCallback<String>() {

					@Override
					public void onFinish() {
						activity.hideLoading();
					}

					@Override
					public void onStart() {
						activity.showLoading();
					}

					@Override
					public void onSuccess(String entity) {
						show.setHasCollected(false);
						ShowOperateEvent event = new ShowOperateEvent(
								ShowOperateEvent.ShowForType.FOR_MAIN);
						event.setType(ShowOperateEvent.ShowOperateType.DISCOLLECT);
						event.setShow(show);
						EventBus.getDefault().post(event);
						UIHelper.toastMessage(app,
								R.string.collect_delete_success);
					}

					@Override
					public void onFailure(int errCode, String massage) {
						UIHelper.toastMessage(app, R.string.collect_delete_fail);
					}
				});
	}

	/**
	 * Static and driven only by its arguments; the default_delete case calls it with this
	 * instance's fields.
	 */
	public static void deleteShow(final BaseActivity activity, final Show show, final boolean finishAct) {
		// Filled only when the user confirms; declared final so the anonymous listener can capture
		// it.
		final Map<String, Object> params = new HashMap<String, Object>();
		UIHelper.showCenterDialog(activity, activity.getString(R.string.show_delete), null, null, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//通过请求参数来区分走哪个接口
				if(show.getTopicIndexType()!=null&&show.getTopicIndexType()==1){
					// Reached only when topicIndexType is exactly 1. The null check runs first
					// because comparing a null Integer with == 1 would unbox and throw.
					params.put("topicIndexId", show.getTopicIndexId());
					url = "topic/delete";
				}else{
					// Any other topicIndexType, including null, posts the show id with type 44 to
					// topic/operate. For example, a null type lands here.
					params.put("id", show.getId());
					params.put("type", 44);
					url = "topic/operate";
				}
				
				HttpUtil.post(url, params, String.class,new HttpDataCallback<String >() {

					@Override
					public void onSuccess(String entity) {
						// With finishAct true, the activity finishes before the DELETE event is
						// posted; the event is posted either way.
						if (finishAct) {
							activity.finish();
						}
						// Carries the show passed in, not a server response.
						EventBus.getDefault().post(new ShowOperateEvent(show, ShowOperateEvent.ShowOperateType.DELETE, true, ShowOperateEvent.ShowForType.FOR_MAIN));

					}

                    @Override
                    public void onStart()
                    {
                        activity.showLoading();
                    }

                    @Override
                    public void onFinish()
                    {
                        activity.hideLoading();
                    }

                    @Override
                    public void onFailure(int errCode, String message)
                    {
                        activity.showText(message);
                    }
				});
			}
		}, true);
	}

	/**
	 * 更多菜单 OnClickListener
	 */
	public static final class OnMoreClick implements View.OnClickListener {
		private BaseActivity activity;
		private Show show;
		private Boolean finishAct;
		private int position;

		public OnMoreClick(final BaseActivity activity, final Show show, final boolean finish, final int pos) {
			this.activity = activity;
			this.show = show;
			this.finishAct = finish;
			this.position = pos;
		}

		@Override
		public void onClick(View v) {
			// A new menu listener is built on every click, which also resets the shared static
			// position to this button's position.
			ShowUiHelper.showMoreOperateMenu(this.activity, this.show, new OnShowBottomMenuClicked(
					this.activity, this.show, finishAct, position));
		}
	}

	/**
	 * 转发
	 */
	public static final class onRelayClick implements View.OnClickListener {
		private BaseActivity activity;
		private Show show;
		private int nowShowPosition;

		public onRelayClick(final BaseActivity activity, final Show show, final int nowShowPosition) {
			this.activity = activity;
			this.show = show;
			this.nowShowPosition = nowShowPosition;
		}

		@Override
		public void onClick(View arg0) {
			// A show without an id does nothing when tapped.
			if (show.getId()!=null){
			// Forwarding one's own show is refused with a toast; the login user's id is compared
			// with equals.
			if(IApplication.getInstance().getLoginUser().getId().equals(show.getUserId())){
			    UIHelper.toastMessage( this.activity, "不能转发自己的晒晒" );
			}else{
			UIHelper.showCenterDialog(activity, activity.getString(R.string.show_relay), null, null,
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Only the show id is sent; the reply is parsed into a new Show.
							Map<String, Long> params = new HashMap<String, Long>();
							params.put("topicId", show.getId());
							HttpUtil.post("topic/forward", params, Show.class, new HttpDataCallback<Show>() {

								@Override
								public void onFinish() {
								}

								@Override
								public void onStart() {
								}

								@Override
								public void onFailure(int errCode, String message) {
									// Failure shows a dialog with the server message and posts no
									// event.
									UIHelper.showSuccessDialog(true, R.string.show_relay_false, message);
								}

								@Override
								public void onSuccess(Show entity) {
									// ADD and RELAY are both posted with the forwarded show
									// returned by the server.
									EventBus.getDefault().post(
											new ShowOperateEvent(entity, ShowOperateEvent.ShowOperateType.ADD, true,
													ShowOperateEvent.ShowForType.FOR_MAIN));
									EventBus.getDefault().post(
											new ShowOperateEvent(entity, ShowOperateEvent.ShowOperateType.RELAY, true,
													ShowOperateEvent.ShowForType.FOR_MAIN));
									// Blocks the callback's thread for 200 ms between posting the
									// events and showing the success dialog.
									SystemClock.sleep(200);
									UIHelper.showSuccessDialog(false, R.string.show_relay_success);

								}
							});

						}
					}, true);
			}}
		}
	}

	/**
	 * 分享
	 */
	public static final class onShareClick implements View.OnClickListener {
		private BaseActivity activity;
		private Show show;
		private int nowShowPosition;

		public onShareClick(final BaseActivity activity, final Show show, final int nowShowPosition) {
			this.activity = activity;
			this.show = show;
			this.nowShowPosition = nowShowPosition;
		}

		@Override
		public void onClick(View arg0) {
			// Same share steps as the default_share menu case.
			ThirdPlatformUtil.setTopic(show);
			ThirdPlatformUtil.shareTopic(activity, show).show();

		}
	}

	/**
	 * 评论
	 */
	public static final class OnCommentClick implements View.OnClickListener {
		private Context activity;
		private Show show;
        private int type;
        private int position;
        /**
         * Stays null when the four-argument constructor is used and is passed on unchanged.
         */
        private Map<String, Float> params;
        
        public OnCommentClick( Context activity, Show show, int type, int position ) 
        {
            super();
            this.activity = activity;
            this.show = show;
            this.type = type;
            this.position=position;
        }
		
        public OnCommentClick( Context activity, Show show, int type, int position, Map<String, Float> params ) 
        {
            this( activity, show, type, position );
            this.params = params;
        }

		@Override
		public void onClick( View arg0 ) 
		{
		    // Clears the show's playing-video flag before the comment list opens.
		    show.setIsPlayingVideo( false );
            ShowUiHelper.goShowCommentsList( activity, show, type, position ,params);
		}
	}
}
