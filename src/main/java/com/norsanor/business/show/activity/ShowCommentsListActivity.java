/*
 * Shows one show post with its paged comment list and lets the user comment on it, reply to a
 * comment, and copy or delete comments. onIntent reads the show id, reply target and position from
 * the intent. onLoad either fetches the post from "topic/detail" or builds the list directly.
 * initData then creates the adapter, puts sourceType and sourceId into the request map for
 * "comment/findComments", and binds the comment button. Text from the input dialog reaches
 * onComplete, which hands it to ShowUiHelper.comment. EventBus events keep the in-memory show in
 * step with comment, delete, relay, share and follow changes, and video playback is paused or
 * stopped with the activity lifecycle.
 */
package com.norsanor.business.show.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.bean.Action;
import com.valvira.m.matchu.bean.Comment;
import com.valvira.m.matchu.bean.MicroAction;
import com.valvira.m.matchu.bean.People;
import com.valvira.m.matchu.event.CommentEvent;
import com.valvira.m.matchu.event.ShareOutCallBackEvent;
import com.valvira.m.matchu.event.relation.AttentionChangeEvent;
import com.valvira.m.matchu.http.HttpDataCallback;
import com.valvira.m.matchu.http.HttpUtil;
import com.valvira.m.matchu.util.Constants;
import com.valvira.m.matchu.util.TouchEffect;
import com.valvira.m.matchu.util.UIHelper;
import com.valvira.m.matchu.util.thirdplatform.QQ;
import com.valvira.m.matchu.util.thirdplatform.SinaUtil;
import com.valvira.m.matchu.util.thirdplatform.ThirdPlatformUtil;
import com.valvira.m.matchu.view.ActionSheet;
import com.valvira.m.matchu.view.HeaderButton;
import com.valvira.m.matchu.view.recycler.IRecyclerView;
import com.valvira.m.matchu.view.recycler.PageListRecyclerLayout;
import com.google.gson.reflect.TypeToken;
import com.norsanor.business.show.ShowUiHelper;
import com.norsanor.business.show.adapter.ShowCommentListAdapter;
import com.norsanor.business.show.adapter.ShowHorizontalCommentAdapter;
import com.norsanor.business.show.bean.Show;
import com.norsanor.business.show.event.ShowOperateEvent;
import com.norsanor.sdk.utils.JsonUtil;
import com.norsanor.sdk.video.VideoClient;
import com.meg7.widget.InputDialog;
import com.tencent.tauth.Tencent;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import com.valvira.m.matchu.view.recycler.PageRecyclerLayout;

public class ShowCommentsListActivity extends BaseActivity implements ActionSheet.ActionSheetListener, InputDialog.InputDialogListener {
	private Show show;
	private PageListRecyclerLayout<Comment> recyclerlayout;
	private IRecyclerView recyclerView;
	private ShowCommentListAdapter adapter;
	/**
	 * Set from the passed show in onIntent and again from the fetched detail; onComplete copies it
	 * into the show before every comment is sent.
	 */
	private Long topicIndexId;

	private TextView commentTv;
	private RelativeLayout bottomRl;
	public InputDialog mInputDialog;
	/**
	 * Id of the show to fetch and the sourceId of the comment query; it is -1 when the intent
	 * carries neither a show nor a showId.
	 */
	private Long id;
	private Handler handler;

	private boolean isEndroseCountUpdate;
	private ClipboardManager cmb;
	/**
	 * Always TOPIC once onIntent has run; its value becomes the sourceType request parameter.
	 */
	private CommentEvent.CommentType type;
	/**
	 * Adapter row recorded through setLongClickPosition; onSheetClick reads the comment at this
	 * row to delete or copy it.
	 */
	private int longClickPosition;
	/**
	 * Position extra, -1 when absent; together with a non-null replyPeople it makes initData open
	 * the reply dialog at once.
	 */
	private int position;
	private People replyPeople;
	/**
	 * Comment being replied to; 0 means none, and onComplete then passes null as the reply target.
	 */
	private long commentId;
	private ShowHorizontalCommentAdapter commentHorizAdapter;
	private float initDownloadPercent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_comment_list_activity);
		cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		// Events arrive through the three onEventMainThread methods until onDestroy unregisters
		// this activity.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onLoad() {
		super.onLoad();
		recyclerlayout.setInterfaceType(PageRecyclerLayout.TYPE_NORMAL);
		if (show == null) {
			loadDetail();
		}
		else{
			initData();
		}
		
	}

	/**
	 * 加载详情
	 */
	private void loadDetail() {
		final Map<String, Object> map = new HashMap<String, Object>();
		map.put("id", id);
		HttpUtil.post("topic/detail", map, Show.class, new HttpDataCallback<Show>() {
			@Override
			public void onSuccess(Show data) {
				hideLoading();
				show = data;
				// The action object is re-serialized to JSON and parsed into the concrete type
				// chosen by actType: 1 gives a public Action, 2 a MicroAction, and any other
				// value, including null (which the + "" turns into "null"), leaves both unset.
				String json = JsonUtil.toJson(show.getActObject());
				if("1".equals(show.getActType() + "")) {
					Action pAction = JsonUtil.httpFormat(json, new TypeToken<Action>(){});
					show.setPublicAction(pAction);
				}else if("2".equals(show.getActType() + "")) {
					MicroAction mAction = JsonUtil.httpFormat(json, new TypeToken<MicroAction>(){});
					show.setMicroAction(mAction);
				}
				// The topic index id is stored before initData so that a later onComplete can
				// attach it to the comment.
				setTopicIndexId(show.getTopicIndexId());
				initData();
			}

			@Override
			public void onSuccess(Show data, boolean isCache) {
			}

			@Override
			public void onFailure(int code, String msg) {
				// Code 3 shows a dialog whose button closes the activity; every other failure only
				// shows the message.
				if (3 == code) {
					UIHelper.showCenterDialog4Hint(activity, msg, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							finish();
						}
					});
				} else {
					showText(msg);
				}
			}

			@Override
			public void onStart() {
				showLoading();
			}

			@Override
			public void onFinish() {
				hideLoading();
			}
		}, 1);
	}

	@Override
	protected void onIntent(Intent intent) {
		super.onIntent(intent);
		show = (Show) intent.getSerializableExtra("show");
		if (show == null) {
			id = intent.getLongExtra("showId", -1);
		}
		else{
			id = show.getId();
			setTopicIndexId(show.getTopicIndexId());
		}
		initDownloadPercent = intent.getFloatExtra("curDownloadPercent", 0);
		type = CommentEvent.CommentType.TOPIC;
		position = intent.getIntExtra("position", -1);
		replyPeople = (People) intent.getSerializableExtra("replyPeople");
		commentId = intent.getLongExtra("commentId", 0);
		// The passed show supplies only the id and the topic index id; clearing it makes onLoad,
		// when it runs afterwards, take the loadDetail path and fetch the full post by id.
		show = null;
	}

	private void initData() {
		// Opened for a reply with no position, the reply dialog appears without a tap, its hint
		// naming the person replied to.
		if (position == -1 && replyPeople != null) {
			mInputDialog.setTitle("请输入回复内容");
			mInputDialog.show("", null);
			mInputDialog.setIsAllowNull(true).setHint("回复" + replyPeople.getFinalName() + ":");
		}
		if (show != null) {
			boolean isAdmin = false;
			// isAdmin is true only when the show has no circleId and its author id equals the
			// logged-in user's id, compared as int values.
			if (show.getCircleId() == null && show.getUserId().intValue() == app.getLoginUser().getId().intValue()) {
				//如果是广场圈子的晒晒
				isAdmin = true;
			}
			adapter = new ShowCommentListAdapter(activity, recyclerView, show, isAdmin,position);
			adapter.setInitDownloadPercent(initDownloadPercent);
			recyclerlayout.setEmptyText(R.string.hint_no_comment);
			// This local variable shadows the type field, which is why the sourceType line uses
			// this.type.
			TypeToken<List<Comment>> type = new TypeToken<List<Comment>>() {
			};
			recyclerlayout.setToken(type);
			recyclerlayout.setAdapter(adapter);
			// The layout's request map gets sourceType and sourceId before initData asks for the
			// first page of comments.
			HashMap<String, Object> map = recyclerlayout.getMap();
			map.put("sourceType", this.type.getValue());
			map.put("sourceId", id);
			recyclerlayout.initData();
			// onListener does nothing while show is null, so the comment button is bound here,
			// once the post exists.
			onListener();
			handler = new Handler();
			// 滑动到当前评论的顶端
			handler.post(new Runnable() {
				public void run() {
					recyclerView.scrollToPosition(1);
				}
			});
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onInit() {
		super.onInit();
		recyclerlayout = (PageListRecyclerLayout<Comment>) findViewById(R.id.showCommentRecylerLayout);
		// Every page the recycler layout loads is requested from this URL.
		recyclerlayout.setUrl("comment/findComments");
		recyclerView = recyclerlayout.getRecyclerView();

		commentTv = (TextView) findViewById(R.id.scl_comment_tv);
		bottomRl = (RelativeLayout) findViewById(R.id.bottom_rl);

		// The dialog reports its result back through onComplete and onCancel of this activity.
		mInputDialog = new InputDialog(activity, "");
		mInputDialog.setListener(this);

	}

	@Override
	protected void initialHeader(HeaderButton btn_left, TextView btn_title, HeaderButton btn_right) {
		super.initialHeader(btn_left, btn_title, btn_right);
		btn_title.setText("晒晒详情");
		btn_right.setVisibility(View.GONE);
	}

	@Override
	protected void onListener() {
		if (show != null) {
			commentTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					mInputDialog.setTitle("请输入评论");
					mInputDialog.show("", null);
					// A fromId of -2 marks a comment on the whole show; onComplete checks for that
					// value.
					mInputDialog.setFromId(-2);
					mInputDialog.setIsAllowNull(true).setHint("请输入评论");
				}
			});
			commentTv.setOnTouchListener(new TouchEffect.TouchTextDark(getResources().getColor(R.color.global_text_black_color),
					getResources().getColor(R.color.global_text_gray_color)));
		}

	}

	@Override
	protected String getPageName() {
		return "晒晒评论列表页";
	}

	@Override
	public void onSheetClick(ActionSheet actionSheet, int stringId) {
		switch (stringId) {
		case R.string.comment_delete:
			// The delete tip receives the show id, the id of the comment at the long-pressed row
			// and the screen's position.
			ShowUiHelper.showDeleteCommentTip(this, show.getId(), adapter.getComment(longClickPosition).getId(),position);
			break;
		case R.string.comment_copy:
			cmb.setText(adapter.getComment(longClickPosition).getCommentContent()); // 使用
																					// ClipboardManager
																					// 的setText
																					// 方法实现复制功能
			break;

		default:
			break;
		}

	}

	public void setLongClickPosition(int position) {
		this.longClickPosition = position;
	}

	public void onEventMainThread(ShowOperateEvent event) {
		Show showEvent = event.getShow();
		// 保留两个 兜底
		Long showId = null;
		if (showEvent == null) {
			// The id comes from the event's show when it has one, otherwise from the event's bare
			// showId.
			showId = event.getShowId();
		} else {
			showId = showEvent.getId();
		}
		// An event that arrives before loadDetail has finished is ignored here.
		if (showId != null && show != null && showId.intValue() == show.getId().intValue()) {
			if (event.getType() == ShowOperateEvent.ShowOperateType.ADDCOMMENT) {
				// 自己添加评论
				int commentCount = show.getCommentCount();
				show.setCommentCount(commentCount + 1);
				if(show.getComments() == null || show.getComments().isEmpty()) {
					show.initComments();
				}
				show.getComments().add(0, event.getComment());
			} else if (event.getType() == ShowOperateEvent.ShowOperateType.DELCOMMENT) {
				// 删除评论
				int commentCount = show.getCommentCount();
				show.setCommentCount(commentCount - 1);
				show.delCommentById(event.getCommentId());
			} else if (event.getType() == ShowOperateEvent.ShowOperateType.DELETE) {
				// DELETE closes the screen but has no return, so it also reaches the list refresh
				// below.
				finish();
			} else if(event.getType() == ShowOperateEvent.ShowOperateType.PRAISE || event.getType() == ShowOperateEvent.ShowOperateType.UNPRAISE) {
				// Praise changes return before any reload.
				return;
			} else if(event.getType() == ShowOperateEvent.ShowOperateType.OPEN_SHOW_COMMENT){
			    // 显示评论贴纸
			    adapter.setCommentPasterVisible(View.VISIBLE);
			    return;
			}else if(event.getType() == ShowOperateEvent.ShowOperateType.CLOSE_SHOW_COMMENT){
			    // 隐藏评论贴纸
			    adapter.setCommentPasterVisible(View.GONE);
                return;
			}
			// A relay fetches the whole detail again; every other type that gets here (comment
			// added, comment deleted, delete) only refreshes the comment list.
			if (event.getType() == ShowOperateEvent.ShowOperateType.RELAY) {
				loadDetail();
			} else {
				recyclerlayout.load(Constants.LoadType.REFRESH);
			}
		}

	}

	public void onEventMainThread(ShareOutCallBackEvent event) {
		// This local show shadows the field; it is the topic stored in ThirdPlatformUtil for
		// sharing, not necessarily the post on this screen.
		Show show = ThirdPlatformUtil.getTopic();
		if (show != null) {
			// Only content type SHOW is handled here; the shared topic held in ThirdPlatformUtil is
			// cleared only after such an event.
			if (event.getContentType() == ShareOutCallBackEvent.SHOW) {
				switch (event.getState()) {
				case ShareOutCallBackEvent.SUCCESS:
					// The success toast is skipped for email and sms; in all success cases the
					// share is reported to "topic/share" with the show id and channel, and the
					// reply is ignored.
					if (!"email".equals(event.getThirdType())
							&& !"sms".equals(event.getThirdType())) {

						UIHelper.toastMessage(activity, R.string.share_success);
					}

					final Map<String, Object> map = new HashMap<String, Object>();
					map.put("id", show.getId());
					map.put("way", event.getThirdType());
					HttpUtil.post("topic/share", map, String.class, new HttpDataCallback<String>() {
						@Override
						public void onSuccess(String data) {
						}

						@Override
						public void onFailure(int code, String msg) {
						}

						@Override
						public void onStart() {
						}

						@Override
						public void onFinish() {
						}
					});

					break;
				case ShareOutCallBackEvent.CANCEL:
					UIHelper.toastMessage(activity, R.string.share_cancel);
					break;
				case ShareOutCallBackEvent.ERROR:

					// An empty error message falls back to the generic share-failure text.
					UIHelper.toastMessage(activity,
							TextUtils.isEmpty(event.getErrorMsg()) ? getString(R.string.share_fail) : event
									.getErrorMsg());
					break;

				default:
					break;
				}
				ThirdPlatformUtil.setTopic(null);
			}
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		// Playback is stopped only once initData has built the adapter.
		if (adapter != null)
			VideoClient.stop();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// sina
		if (SinaUtil.getmSsoHandler() != null) {
			// The Sina SSO handler sees the result before super and before the share cases below.
			SinaUtil.getmSsoHandler().authorizeCallBack(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);

		if (data != null) {
			switch (requestCode) {
			// qq和qq空间分享返回
			case 10103:
			case 10104:
				// QQ share results are handed to the Tencent SDK together with a QQ.ShareListener.
				Tencent.onActivityResultData(requestCode, resultCode, data, new QQ.ShareListener(activity, 1));
				break;
			case ThirdPlatformUtil.REQUEST_CODE_ACTION_SHARE_IM:// 分享到聊聊返回
				try {
					// When the returned set of chat relations is non-empty, the topic held in
					// ThirdPlatformUtil is shared to them; any exception while reading or sharing
					// is swallowed.
					HashSet<Serializable> mSelectedRelations = (HashSet<Serializable>) data.getSerializableExtra("com.valvira.m.matchu.extra.result.datas");
					if (mSelectedRelations != null && mSelectedRelations.size() > 0) {// 分享到聊聊
						ThirdPlatformUtil.shareShow2IM(mSelectedRelations, ThirdPlatformUtil.getTopic());
					}

				} catch (Exception e) {
					// 忽略
				}
				break;
			default:
				break;

			}
		}

	}

	@Override
	protected void onPause() {
		// Video is paused before the base class handles the pause.
		VideoClient.pause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// When the flag is set and the show has an id and a known praise state, the current state
		// is broadcast as PRAISE or UNPRAISE for FOR_MAIN, carrying the show id.
		if (isEndroseCountUpdate) {
			if (show != null && show.getHasPraised() != null && show.getId() != null) {
				EventBus.getDefault().post(
						new ShowOperateEvent(show, show.getHasPraised() == false ? ShowOperateEvent.ShowOperateType.UNPRAISE
								: ShowOperateEvent.ShowOperateType.PRAISE, true, ShowOperateEvent.ShowForType.FOR_MAIN).setShowId(show
								.getId()));
			}
		}
		EventBus.getDefault().unregister(this);

		// EventBus listeners are released on the layout's adapter and on the comment adapter
		// before super.onDestroy.
		if (recyclerView != null && recyclerView.getAdapter() != null) {
			recyclerlayout.getAdapter().unRegisterEventBus();
		}
		if (adapter != null) {
			adapter.unRegisterEventBus();
		}
		super.onDestroy();
	}

	public void hideBottom() {
	}

	public void showBottom() {
	}

	@Override
	public void onComplete(int id, String content) {
		// Playing video is stopped before the comment is sent.
		VideoClient.stopPlay();

		// The text is read from the dialog itself, not from the content parameter.
		String sendText = mInputDialog.getContent();
		// -2 means a comment on the whole show with no target; any other id replies to commentId,
		// or to null when commentId is 0.
		if (id == -2) {
			// 回复整个show
			show.setTopicIndexId(this.getTopicIndexId());
			ShowUiHelper.comment(activity, show, null, position, sendText);
		} else {
			show.setTopicIndexId(this.getTopicIndexId());
			ShowUiHelper.comment(activity, show, commentId != 0 ? commentId : null, position, sendText);
		}

	}
	

	@Override
	public void onCancel(int id) {
	}

	public Long getTopicIndexId() {
		return topicIndexId;
	}

	public void setTopicIndexId(Long topicIndexId) {
		this.topicIndexId = topicIndexId;
	}

	public void onEventMainThread(AttentionChangeEvent event) {
		// Follow changes are ignored until the post and its adapter exist.
		if (adapter == null || show == null) {
			return;
		}
		event.getUser();
		int state;
		// 判断是否加关注
		if (event.isAttentioned()) {
			state = 2;

			adapter.setShowCellOpeVisible(View.GONE);
		} else {
			state = 0;

			adapter.setShowCellOpeVisible(View.VISIBLE);

		}
		show.getCreator().setRelationState(state);
	}

}
