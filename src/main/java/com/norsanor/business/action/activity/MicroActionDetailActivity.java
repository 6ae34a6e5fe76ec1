/*
 * Shows one micro action's detail page, loaded from the server by the id passed in, and lets the
 * user apply, chat, collect, share, invite, edit, delete or quit it. Flow: onIntent reads the ids,
 * onInit finds the views and attaches an empty adapter, onLoad calls loadData, and its success
 * callback stores mData and runs initData, which fills the header, adapter, background music and
 * bottom bar from the views onInit found. Button and action-sheet handlers send operate requests;
 * on success they change flags on mData, redraw the bottom bar and post EventBus events. The
 * onEventMainThread handlers keep mData in step with deletes, reloads, member changes, comments
 * and share results. One MediaPlayer for background music is made lazily, paused in onStop,
 * resumed in onRestart and released before each reload and in onDestroy.
 */
package com.norsanor.business.action.activity;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.m.matchu.IApplication;
import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.bean.Comment;
import com.valvira.m.matchu.bean.MessageList;
import com.valvira.m.matchu.bean.MicroAction;
import com.valvira.m.matchu.bean.People;
import com.valvira.m.matchu.bean.RelativeInitOptionsBean;
import com.valvira.m.matchu.dao.MessageListDao;
import com.valvira.m.matchu.event.ActionOperateEvent;
import com.valvira.m.matchu.event.CommentEvent;
import com.valvira.m.matchu.event.MemberChangedEvent;
import com.valvira.m.matchu.event.ShareOutCallBackEvent;
import com.valvira.m.matchu.event.relation.MicroActionOperateEvent;
import com.valvira.m.matchu.http.HttpData;
import com.valvira.m.matchu.http.HttpDataCallback;
import com.valvira.m.matchu.http.HttpUtil;
import com.valvira.m.matchu.util.Constants;
import com.valvira.m.matchu.util.DisplayUtil;
import com.valvira.m.matchu.util.NumberUtil;
import com.valvira.m.matchu.util.UIHelper;
import com.valvira.m.matchu.util.thirdplatform.QQ;
import com.valvira.m.matchu.util.thirdplatform.SinaUtil;
import com.valvira.m.matchu.util.thirdplatform.ThirdPlatformUtil;
import com.valvira.m.matchu.view.ActionSheet;
import com.valvira.m.matchu.view.MarqueeTextView;
import com.valvira.m.matchu.view.NoOverScrollRecyclerView;
import com.valvira.m.matchu.view.PressedImageView;
import com.valvira.m.matchu.view.recycler.IRecyclerView;
import com.valvira.m.matchu.view.recycler.MicroActionDetailItemDecoration;
import com.norsanor.business.action.ActionBundle;
import com.norsanor.business.action.MicroActionCreater;
import com.norsanor.business.action.adapter.MicroActionDetailAdapter;
import com.norsanor.business.im.event.ImEntityUpdateEvent;
import com.norsanor.business.im.event.MessageListEvent;
import com.norsanor.business.im.model.CChatMessageType;
import com.norsanor.business.im.util.IMCache;
import com.norsanor.business.im.util.MessageReceiveUtil;
import com.norsanor.business.im.view.ImUiHelper;
import com.norsanor.business.show.ShowUiHelper;
import com.nineoldandroids.animation.ObjectAnimator;
import com.tencent.tauth.Tencent;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * Acts as the click listener for every bottom-bar view, since onListener passes this and onClick
 * switches on the view id, and as the ActionSheet listener, receiving the string id of the tapped
 * sheet entry in onSheetClick.
 */
public class MicroActionDetailActivity extends BaseActivity implements ActionSheet.ActionSheetListener {
	public static final int OPERATE_TYPE_APPLY = 5;
	public static final int OPERATE_TYPE_APPLY_CANCEL = 6;
	/**
	 * Values compared with mData.getStatus(). Only NOT_STARTED and END pick sheet entries, so for
	 * a STARTED action an admin gets an empty sheet and anyone else gets only the report entry.
	 */
	public static final int MICRO_ACTION_STATUS_NOT_STARTED = 1;
	public static final int MICRO_ACTION_STATUS_STARTED = 2;
	public static final int MICRO_ACTION_STATUS_END = 3;

	/**
	 * Id sent in the detail request and matched against incoming events; it comes from the
	 * "action_id" extra or, on re-creation, from the saved bundle.
	 */
	private long actionId;
	/**
	 * Holds -1 when the intent has no "tag_id" extra; passed to getGeneralTagStr to pick the tag
	 * text.
	 */
	private Integer tagId;
	/**
	 * Null until a detail request returns a non-null action. The click and sheet handlers read it
	 * directly, so they rely on a load having succeeded.
	 */
	private MicroAction mData;

	/**
	 * Set true in initData only when the logged-in user's id equals the action's creator id;
	 * nothing here sets it back to false.
	 */
	private boolean isAdmin;
	/**
	 * What the user last chose for the music, not the player's live state: onStop pauses without
	 * clearing it, so onRestart and turnBgMusicVolume can tell whether to resume.
	 */
	private boolean isBgMusicPlaying = false;
	/**
	 * Set once the async prepare finishes; until then the music toggle in onClick refuses to act.
	 */
	private boolean bgMusicPrepareed = false;

	private NoOverScrollRecyclerView mRecyclerView;
	private TextView mTagTv, mCreateTimeTv, bottomBaoming, bottomGoIM,
			bottomShowActionPhoto;
	private MarqueeTextView mTitleTv;
	private CheckBox playControl;
	private LinearLayout bottomLayout;
	private PressedImageView moreImg, backImg;
	private MicroActionDetailAdapter detailAdapter;
	private Dialog share_dialog;
	private MediaPlayer bgMusicPlayer;
	/**
	 * 0 when idle, 1 while an add-to-collection request runs, 2 while a remove request runs;
	 * handlerCollect skips a request of the kind already running, and each onFinish sets it back
	 * to 0.
	 */
	private int collectingState;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// On re-creation the id comes back from the bundle written in onSaveInstanceState under
		// the same key.
		if (savedInstanceState != null) {
			actionId = savedInstanceState.getLong("action_id");
		}
		super.onCreate(savedInstanceState, true);
		setContentView(R.layout.aty_micro_action_detail);
		// Needed for the onEventMainThread handlers below to get events; onDestroy unregisters.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putLong("action_id", actionId);
	}

	@Override
	protected void onIntent(Intent intent) {
		super.onIntent(intent);
		// Read as an int extra and widened to long; a missing extra gives 0.
		actionId = intent.getIntExtra("action_id", 0);
		// Boxed into the Integer field; -1 means no tag was passed.
		tagId = intent.getIntExtra("tag_id", -1);
	}

	@Override
	protected void onInit() {
		bottomLayout = (LinearLayout) findViewById(R.id.action_bottom_layout);
		mTagTv = (TextView) findViewById(R.id.public_action_detail_tag_tv);
		mTitleTv = (MarqueeTextView) findViewById(R.id.public_action_detail_title_tv);
		mCreateTimeTv = (TextView) findViewById(R.id.public_action_detail_createtime_tv);

		mRecyclerView = (NoOverScrollRecyclerView) findViewById(R.id.public_action_detail_recycler);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
		mRecyclerView.setHasFixedSize(true);
		// mData is normally still null here, so the adapter starts empty and gets the real action
		// through setData in initData.
		detailAdapter = new MicroActionDetailAdapter(mData, this);
		detailAdapter.setBottomSpace(DisplayUtil.dip2px(30));
		mRecyclerView.setAdapter(detailAdapter);
		mRecyclerView.addItemDecoration(new MicroActionDetailItemDecoration(activity, mRecyclerView));
		// Scrolling up slides the bottom bar back to place; scrolling down slides it down by its
		// own height.
		mRecyclerView.setOnScrollDirectionChangedListener(new IRecyclerView.OnScrollDirectionChangedListener() {
			@Override
			public void onScrollDirectionChanged(boolean scrollUp) {
				if (scrollUp) {
					showBar();
				} else {
					hideBar();
				}
			}
		});

		bottomShowActionPhoto = (TextView) findViewById(R.id.public_action_detail_comment_tv);
		bottomBaoming = (TextView) findViewById(R.id.public_action_detail_invite_tv);
		bottomGoIM = (TextView) findViewById(R.id.public_action_detail_sign_tv);
		moreImg = (PressedImageView) findViewById(R.id.public_action_detail_more_tv);
		backImg = (PressedImageView) findViewById(R.id.public_action_detail_back_img);
		playControl = (CheckBox) findViewById(R.id.public_action_detail_bg_music_control);
	}

	@Override
	protected void onListener() {
		super.onListener();
		// Each of these six views lands in onClick, which switches on the view id.
		bottomShowActionPhoto.setOnClickListener(this);
		bottomBaoming.setOnClickListener(this);
		bottomGoIM.setOnClickListener(this);
		moreImg.setOnClickListener(this);
		backImg.setOnClickListener(this);
		playControl.setOnClickListener(this);
	}

	@Override
	protected void onLoad() {
		super.onLoad();
		loadData();
	}

	/**
	 * Runs only after a non-null detail response. Besides filling the page, it posts the full
	 * action in an ImEntityUpdateEvent and caches a trimmed copy for IM.
	 */
	private void initData() {
		if (mData != null) {
			if (mData != null) {
				EventBus.getDefault().post(new ImEntityUpdateEvent(Constants.EntityCategory.MICROACTION, mData));
				// The cached copy holds only id, poster URL and title, not the whole detail
				// object.
				MicroAction activity = new MicroAction();
				activity.setId(mData.getId());
				activity.setPosterUrl(mData.getPosterUrl());
				activity.setTitle(mData.getTitle());
				IMCache.saveMicroAction(activity);
			}
			// The creator id is parsed from its stored form before comparing with the logged-in
			// user's id.
			if (this.userId == NumberUtil.parseLong(mData.getUserId())) {
				isAdmin = true;
			}

			mTagTv.setText(mData.getGeneralTagStr(tagId));
			mTitleTv.setText(mData.getTitle());
			mCreateTimeTv.setText(mData.getCreateTime());

			detailAdapter.setData(mData);

			if (TextUtils.isEmpty(mData.getBgMusic())) {
				// INVISIBLE keeps the checkbox's space in the layout, so the header keeps its
				// shape without music.
				playControl.setVisibility(View.INVISIBLE);
			} else {
				playControl.setVisibility(View.VISIBLE);
				try {
					// On a first load the player is null, so this only creates and prepares it;
					// playback starts in the prepared callback.
					playBgMusic();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			updateBottomLayout();
		}
	}

	/**
	 * Two roles chosen by whether a player exists. With none, it builds a looping player on the
	 * action's music URL and prepares it asynchronously. With one, it works as a toggle: a playing
	 * player is paused and the checkbox cleared, otherwise it is started and the checkbox set,
	 * with isBgMusicPlaying kept in step each way.
	 */
	private void playBgMusic() throws IOException {
		if (bgMusicPlayer == null) {
			bgMusicPlayer = new MediaPlayer();
			bgMusicPlayer.setLooping(true);
			bgMusicPlayer.setDataSource(mData.getBgMusic());
			bgMusicPlayer.prepareAsync();
			bgMusicPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					// Marked prepared even if playback is skipped below, so the user can still
					// start the music with the toggle later.
					bgMusicPrepareed = true;
					// only start playback while this page is still the one in front
					if (bgMusicPlayer != null && activity != null && !activity.isFinishing() && IApplication.getInstance().getCurrentActivity() == activity) {
						mp.start();
						playControl.setChecked(true);
						isBgMusicPlaying = true;
					}
				}
			});
		} else {
			if (bgMusicPlayer.isPlaying()) {
				bgMusicPlayer.pause();
				playControl.setChecked(false);
				isBgMusicPlaying = false;
			} else {
				bgMusicPlayer.start();
				playControl.setChecked(true);
				isBgMusicPlaying = true;
			}
		}
	}

	/**
	 * Acts only while the user wants music on; pause true pauses and false resumes, and the
	 * checkbox follows. isBgMusicPlaying is left unchanged so the user's choice survives this
	 * temporary pause.
	 */
	public void turnBgMusicVolume(boolean pause) {
		if (bgMusicPlayer != null && isBgMusicPlaying) {
			if (pause) {
				bgMusicPlayer.pause();
			} else {
				bgMusicPlayer.start();
			}
			playControl.setChecked(!pause);
		}
	}

	private void loadData() {

		// Dropping the old player first means a reload, such as after an UPDATE event, builds a
		// fresh one from the newly loaded music URL; the adapter's player is released too.
		releasePlayer();

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("id", actionId);

		HttpUtil.post("activity/micro/detail", map, MicroAction.class, new HttpDataCallback<MicroAction>() {
			@Override
			public void onStart() {
				showLoading();
			}

			@Override
			public void onSuccess(final MicroAction data) {
				// Stored even when null, but the page is filled only for a non-null action.
				mData = data;
				if (data != null) {
					initData();
				}
			}

			@Override
			public void onFailure(final int code, String msg) {
				// Failure code 2 shows a hint dialog whose button closes the page; any other
				// failure just shows the message.
				if (code == 2) {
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
			public void onFinish() {
				hideLoading();
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.public_action_detail_bg_music_control:
			// The checkbox flips itself when tapped, so before the music is prepared it is
			// unchecked again and a loading hint is shown.
			if (!bgMusicPrepareed) {
				playControl.setChecked(false);
				showText("背景音乐正在加载中，请稍后...");
			} else {
				try {
					playBgMusic();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			break;
		case R.id.public_action_detail_back_img:
			finish();
			break;
		case R.id.public_action_detail_comment_tv:
			ShowUiHelper.publishShowWithAction(this, 165, mData);
			break;
		case R.id.public_action_detail_invite_tv:
			// Applying is offered only to someone already interested and not yet applied; on
			// success hasApplyed is set, the bar is redrawn and a JOIN event is posted.
			if (mData.isHasInterest()) {
				if (!mData.isHasApplyed()) {
					// The long id is narrowed to int for the operate request.
					HttpData.microOperate(Long.valueOf(mData.getId()).intValue(), 2, new HttpDataCallback<String>() {
						@Override
						public void onStart() {
							showLoading();
						}

						@Override
						public void onSuccess(final String data) {
							mData.setHasApplyed(true);
							updateBottomLayout();
							afterBaomingMemberChanged();
						}

						@Override
						public void onFailure(final int code, String msg) {
							UIHelper.toastMessage(activity, msg);
						}

						@Override
						public void onFinish() {
							hideLoading();
						}
					});
				}
			}
			break;
		case R.id.public_action_detail_sign_tv:
			// An interested user goes straight to the group chat. Anyone else first sends operate
			// code 1; on success a local welcome message with the creator's nickname is added, the
			// chat opens, and the user is marked interested and announced in an INTEREST event.
			if (mData.isHasInterest()) {
				ImUiHelper.toChat(activity, CChatMessageType.MICROACTION, mData.getId(), mData);
			} else {
				HttpData.microOperate(Long.valueOf(mData.getId()).intValue(), 1,
						new HttpDataCallback<String>() {
							@Override
							public void onStart() {
								showLoading();
							}

							@Override
							public void onSuccess(final String data) {
								MessageReceiveUtil.receiveJoinMicroActionMessage(mData.getId(), mData.getUserId().intValue(),
										activity.getString(R.string.welcome_micro_action_join, mData.getCreator().getNickname()));
								ImUiHelper.toChat(activity, CChatMessageType.MICROACTION, mData.getId(), mData);
								mData.setHasInterest(true); // 后台和im已经操作完成。还是直接跳转到im
								updateBottomLayout();
								afterInterestMemberChanged();
							}

							@Override
							public void onFailure(final int code, String msg) {
								UIHelper.toastMessage(activity, msg);
							}

							@Override
							public void onFinish() {
								hideLoading();
							}
						});
			}
			break;
		case R.id.public_action_detail_more_tv:
			showActionSheet();
			break;
		}
	}

	@Override
	protected void onRestart() {
		// Resumes only music that the user had on and that onStop paused.
		if (bgMusicPlayer != null && !bgMusicPlayer.isPlaying() && isBgMusicPlaying) {
			bgMusicPlayer.start();
			playControl.setChecked(true);
		}
		super.onRestart();
	}

	@Override
	protected void onStop() {
		// Pauses the adapter's media and the music but leaves isBgMusicPlaying set, which
		// onRestart reads to resume.
		if (detailAdapter != null) {
			detailAdapter.onStop();
		}
		if (bgMusicPlayer != null && bgMusicPlayer.isPlaying()) {
			bgMusicPlayer.pause();
			playControl.setChecked(false);
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		if (detailAdapter != null) {
			detailAdapter.onDestory();
		}
		releasePlayer();
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * Stops, resets and releases the music player, then nulls it so the next playBgMusic builds a
	 * new one. A repeat call skips the music part because of the null check.
	 */
	private void releasePlayer() {
		if (bgMusicPlayer != null) {
			bgMusicPlayer.stop();
			bgMusicPlayer.reset();
			bgMusicPlayer.release();
			bgMusicPlayer = null;
		}
		if (detailAdapter != null) {
			detailAdapter.releasePlayer();
		}
	}

	/**
	 * Picks the bottom-bar texts from role and state. Admin: the apply button is hidden. Applied:
	 * apply shows the already-applied text and the other button goes to chat. Interested only:
	 * apply shows the not-yet text, disabled with a grey background if the action has ended.
	 * Neither: apply is hidden and the other button offers interest, or shows an ended text,
	 * disabled, once the action is over.
	 */
	private void updateBottomLayout() {
		bottomLayout.setVisibility(View.VISIBLE);
		if (isAdmin) {
			bottomBaoming.setVisibility(View.GONE);
		} else {
			if (mData.isHasApplyed()) {
				bottomBaoming.setVisibility(View.VISIBLE);
				bottomBaoming.setText(R.string.bottom_baoming_yet);
				bottomGoIM.setText(R.string.bottom_go_im);
			} else {
				if (mData.isHasInterest()) {
					bottomBaoming.setVisibility(View.VISIBLE);
					bottomBaoming.setText(R.string.bottom_baoming_not_yet);
					bottomGoIM.setText(R.string.bottom_go_im);
					if (mData.getStatus() == MICRO_ACTION_STATUS_END) {
						bottomBaoming.setEnabled(false);
						bottomBaoming.setBackgroundResource(R.drawable.shape_oval_invalid_bg);
					}
				} else {
					bottomBaoming.setVisibility(View.GONE);
					bottomGoIM.setText(R.string.bottom_i_interest);
					if (mData.getStatus() == MICRO_ACTION_STATUS_END) {
						bottomGoIM.setEnabled(false);
						bottomGoIM.setText(R.string.bottom_action_end);
						bottomGoIM.setBackgroundResource(R.drawable.shape_oval_invalid_bg);
					}
				}
			}
		}
	}

	/**
	 * Builds the sheet's entries as string ids, in display order, from role and status; the
	 * collect entry shows collect or uncollect by hasCollected. Example: a non-admin who applied
	 * to an ended action gets comment, share, toshow, collect, quit and report, six entries.
	 */
	private void showActionSheet() {
		int uncollectStringId = R.string.micro_action_sheet_uncollect;
		if (mData != null) {
			ArrayList<Integer> sheetNameIds = new ArrayList<Integer>();
			if (isAdmin) {
				if (mData.getStatus() == MICRO_ACTION_STATUS_END) {
					sheetNameIds.add(R.string.micro_action_sheet_comment);
					sheetNameIds.add(R.string.micro_action_sheet_share);
					sheetNameIds.add(R.string.micro_action_sheet_toshow);
					sheetNameIds.add(R.string.micro_action_sheet_delete);
					sheetNameIds.add(!mData.isHasCollected() ? R.string.micro_action_sheet_collect : uncollectStringId);
				} else if (mData.getStatus() == MICRO_ACTION_STATUS_NOT_STARTED) {
					sheetNameIds.add(R.string.micro_action_sheet_edit);
					sheetNameIds.add(R.string.micro_action_sheet_comment);
					sheetNameIds.add(R.string.micro_action_sheet_share);
					sheetNameIds.add(R.string.micro_action_sheet_toshow);
					sheetNameIds.add(R.string.micro_action_sheet_invite);
					sheetNameIds.add(R.string.micro_action_sheet_delete);
					sheetNameIds.add(!mData.isHasCollected() ? R.string.micro_action_sheet_collect : uncollectStringId);
				}
			} else {
				if (mData.getStatus() == MICRO_ACTION_STATUS_END) {
					sheetNameIds.add(R.string.micro_action_sheet_comment);
					sheetNameIds.add(R.string.micro_action_sheet_share);
					sheetNameIds.add(R.string.micro_action_sheet_toshow);
					sheetNameIds.add(!mData.isHasCollected() ? R.string.micro_action_sheet_collect : uncollectStringId);
					// Quit appears only for a user who applied or is interested, matching the two
					// requests in onSheetClick.
					if (mData.isHasApplyed() || mData.isHasInterest()) {
						sheetNameIds.add(R.string.micro_action_sheet_quit);
					}
				} else if (mData.getStatus() == MICRO_ACTION_STATUS_NOT_STARTED) {
					sheetNameIds.add(R.string.micro_action_sheet_comment);
					sheetNameIds.add(R.string.micro_action_sheet_share);
					sheetNameIds.add(R.string.micro_action_sheet_toshow);
					sheetNameIds.add(!mData.isHasCollected() ? R.string.micro_action_sheet_collect : uncollectStringId);
					sheetNameIds.add(R.string.micro_action_sheet_invite);
					if (mData.isHasApplyed() || mData.isHasInterest()) {
						sheetNameIds.add(R.string.micro_action_sheet_quit);
					}
				}
				// Report is added for every non-admin, whatever the status.
				sheetNameIds.add(R.string.micro_action_sheet_report);
			}
			ActionSheet.createBuilder(this, getSupportFragmentManager()).setSheetTitles(sheetNameIds).setOnSheetClickListener(this).show();
		}
	}

	@Override
	public void onSheetClick(ActionSheet actionSheet, int stringId) {
		// The string resource ids double as command codes, so each sheet title maps to its handler
		// here.
		switch (stringId) {
		case R.string.micro_action_sheet_share:
			initShareDialog();
			// The share dialog is built once on first use and reused afterwards.
			share_dialog.show();
			break;
		case R.string.micro_action_sheet_comment:
			UIHelper.showComment(activity, mData.getId(), CommentEvent.CommentType.MICRO, isAdmin);
			break;
		case R.string.micro_action_sheet_collect:
		case R.string.micro_action_sheet_uncollect:
			handlerCollect();
			break;
		case R.string.micro_action_sheet_report:
			UIHelper.onReportInputText(activity, mData.getId(), 1, 5);
			break;
		case R.string.micro_action_sheet_delete:
			// Asks for confirmation first; when the server confirms, a DELETE
			// MicroActionOperateEvent is posted, which this page also receives and finishes on.
			UIHelper.showCenterDialog(activity, getString(R.string.activity_delete), null, null, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					HttpData.microActionDelete(Long.valueOf(mData.getId()).intValue(), new HttpDataCallback<String>() {
						@Override
						public void onStart() {
							showLoading();
						}

						@Override
						public void onFinish() {
							hideLoading();
						}

						@Override
						public void onSuccess(String data) {
							EventBus.getDefault().post(new MicroActionOperateEvent(mData, ActionOperateEvent.ActivityOperateType.DELETE, null));
						}

						@Override
						public void onFailure(int code, String msg) {
							UIHelper.toastMessage(activity, msg);
						}
					});
				}
			}, true);
			break;
		case R.string.micro_action_sheet_edit:
			try {
				// If building the creator from the action throws a JSONException, the trace is
				// printed and no edit page opens.
				MicroActionCreater activityCreater = MicroActionCreater.fromAction(mData);
				UIHelper.publisActivity(activity, new ActionBundle(Constants.ActionType.TYPE_SMALL, null).fillMicroAction(activityCreater));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case R.string.micro_action_sheet_invite:
			RelativeInitOptionsBean options = new RelativeInitOptionsBean().setShowCircle(false).setLimits(-1);
			UIHelper.showRelationNetWork(activity, options);
			break;
		case R.string.micro_action_sheet_quit:
			// An applied user quits with operate code 4, an only-interested one with code 3, and
			// someone with neither flag sends nothing. Either success clears both flags, redraws
			// the bar and runs afterQuitMemberChanged.
			if (mData.isHasApplyed()) {
				HttpData.microOperate(Long.valueOf(mData.getId()).intValue(), 4, new HttpDataCallback<String>() {
					@Override
					public void onStart() {
						showLoading();
					}

					@Override
					public void onSuccess(final String data) {
						mData.setHasApplyed(false);
						mData.setHasInterest(false);
						updateBottomLayout();
						afterQuitMemberChanged();
					}

					@Override
					public void onFailure(final int code, String msg) {
						UIHelper.toastMessage(activity, msg);
					}

					@Override
					public void onFinish() {
						hideLoading();
					}
				});
			} else {
				if (mData.isHasInterest()) {
					HttpData.microOperate(Long.valueOf(mData.getId()).intValue(), 3,
							new HttpDataCallback<String>() {
								@Override
								public void onStart() {
									showLoading();
								}

								@Override
								public void onSuccess(final String data) {
									mData.setHasApplyed(false);
									mData.setHasInterest(false);
									updateBottomLayout();
									afterQuitMemberChanged();
								}

								@Override
								public void onFailure(final int code, String msg) {
									UIHelper.toastMessage(activity, msg);
								}

								@Override
								public void onFinish() {
									hideLoading();
								}
							});
				}
			}
			break;
		case R.string.micro_action_sheet_toshow:
			ShowUiHelper.publishShowWithAction(this, 161, mData);
			break;
		}
	}

	/**
	 * Posts an INTEREST event holding only the current user, which this page's own handler uses to
	 * add them to the members and raise the count.
	 */
	private void afterInterestMemberChanged() {
		ArrayList<People> interest = new ArrayList<People>();
		interest.add(user);
		EventBus.getDefault().post(new MemberChangedEvent(3, MemberChangedEvent.MemberChangedType.INTEREST, Long.valueOf(actionId), interest));
	}

	/**
	 * The JOIN event carries an empty member list plus the action; this page's member handler
	 * ignores events with empty lists.
	 */
	private void afterBaomingMemberChanged() {
		ArrayList<People> joined = new ArrayList<People>();
		EventBus.getDefault().post(new MemberChangedEvent(3, MemberChangedEvent.MemberChangedType.JOIN, Long.valueOf(actionId), joined, mData));
	}

	/**
	 * Posts a LEAVE event with the current user, then after 300 ms clears the local chat for this
	 * action: its message-list row loses its last message id and unread count, its message rows
	 * are deleted, and a CLEAN MessageListEvent is posted.
	 */
	private void afterQuitMemberChanged() {
		ArrayList<People> leaved = new ArrayList<People>();
		leaved.add(user);
		EventBus.getDefault().post(new MemberChangedEvent(3, MemberChangedEvent.MemberChangedType.LEAVE, Long.valueOf(actionId), leaved));
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				int typeValue = CChatMessageType.MICROACTION.getValue();
				final MessageListDao messageListDao = app.getDaoSession4User().getMessageListDao();
				MessageList messageList = messageListDao.queryBuilder()
						.where(MessageListDao.Properties.FaceId.eq(mData.getId()), MessageListDao.Properties.Type.eq(typeValue)).unique();
				if (messageList != null) {
					messageList.setMessageId(null);
					messageList.setUnreadCount(0);
					messageListDao.update(messageList);
				}
				// The face id and type are bound as string arguments to the delete.
				app.getDb4User().delete("MESSAGE", "FACE_ID = ? and TYPE = ?",
						new String[] { String.valueOf(mData.getId()), String.valueOf(typeValue) });
				EventBus.getDefault().post(new MessageListEvent(null, new MessageList(mData.getId(), typeValue), MessageListEvent.MessageListChangeType.CLEAN));
			}
		}, 300);
	}

	/**
	 * 初始化分享
	 *
	 */
	private void initShareDialog() {
		if (share_dialog == null) {
			share_dialog = ThirdPlatformUtil.shareMicroAction(this, mData);
		}
	}

	/**
	 * Adds or removes this action from collections by the current hasCollected flag. Example: a
	 * quick double tap on collect sets collectingState to 1, the second tap sees 1 and sends
	 * nothing, and onFinish brings it back to 0. Only onSuccess changes hasCollected, so the
	 * sheet's next label follows the server's answer.
	 */
	private void handlerCollect() {
		if (!mData.isHasCollected()) {
			if (collectingState != 1) {
				collectingState = 1;
				HttpData.addCollectActionOrShow((byte) 6, mData.getId(), new HttpDataCallback<String>() {
					@Override
					public void onStart() {
						showLoading();
					}

					@Override
					public void onSuccess(String data) {
						mData.setHasCollected(true);
						UIHelper.toastMessage(app, R.string.collect_add_success);
					}

					@Override
					public void onFailure(int code, String msg) {
						UIHelper.toastMessage(app, R.string.collect_add_fail);
					}

					@Override
					public void onFinish() {
						collectingState = 0;
						hideLoading();
					}
				});
			}
		} else {
			if (collectingState != 2) {
				collectingState = 2;
				HttpData.deleteCollectSource(mData.getId(), 6, new HttpDataCallback<String>() {
					@Override
					public void onStart() {
						showLoading();
					}

					@Override
					public void onSuccess(String data) {
						mData.setHasCollected(false);
						UIHelper.toastMessage(app, R.string.collect_delete_success);
					}

					@Override
					public void onFailure(int code, String msg) {
						UIHelper.toastMessage(app, R.string.collect_delete_fail);
					}

					@Override
					public void onFinish() {
						collectingState = 0;
						hideLoading();
					}
				});
			}
		}
	}

	/**
	 * Handles events with no action or with this page's id: DELETE closes the page and UPDATE
	 * reloads it, releasing the music first; other types are ignored.
	 */
	public void onEventMainThread(MicroActionOperateEvent event) {
		MicroAction action = event.getAction();
		if (action == null || actionId == action.getId()) {
			event.getObject();
			switch (event.getType()) {
			case DELETE:
				finish();
				break;
			case UPDATE:
				loadData();
				break;
			}
		}
	}

	/**
	 * Takes only TYPE_SMALL events for the loaded action that carry at least one person. INTEREST
	 * puts each person at the front and raises applyCount by the list size; LEAVE removes each
	 * person and lowers it, so a count of 4 becomes 6 after two join. Only the first adapter row
	 * is then redrawn.
	 */
	public void onEventMainThread(final MemberChangedEvent event) {
		if (event.getActionType() == Constants.ActionType.TYPE_SMALL) {
			ArrayList<People> changedMembers = event.getPeoples();
			if (mData != null && NumberUtil.parseInt(event.getId()) == mData.getId() && changedMembers != null && !changedMembers.isEmpty()) {
				int applyCount = mData.getApplyCount();
				switch (event.getType()) {
				case INTEREST:
					if (mData.getMemberUsers() == null) {
						// With no member list yet, the event's own list is handed to the action.
						mData.setMemberUsers(changedMembers);
					} else {
						for (People p : changedMembers) {
							// Inserting each at index 0 reverses the event's order at the head of
							// the list, so a and b end up as b, a.
							mData.getMemberUsers().add(0, p);
						}
					}
					mData.setApplyCount(applyCount + changedMembers.size());
					break;
				case LEAVE:
					if (mData.getMemberUsers() != null) {
						for (People p : changedMembers) {
							mData.getMemberUsers().remove(p);
						}
					}
					mData.setApplyCount(applyCount - changedMembers.size());
					break;
				}
				detailAdapter.notifyItemChanged(0);
			}
		}
	}

	/**
	 * Handles non-null comments on micro actions. ADD puts the comment first in the latest
	 * comments, creating the list if needed, raises the count and redraws everything. DELETE
	 * lowers the count and redraws only if the comment was in the latest list.
	 */
	public void onEventMainThread(CommentEvent event) {
		Comment comment = event.getComment();
		if (event.getCommentType() == CommentEvent.CommentType.MICRO) {
			if (comment != null)
				switch (event.getOperateType()) {
				case ADD:
					if (mData.getLastedComments() == null) {
						List<Comment> comments = new ArrayList<Comment>();
						comments.add(comment);
						mData.setLastedComments(comments);
					} else {
						mData.getLastedComments().add(0, comment);
					}
					mData.setCommentCount(mData.getCommentCount() + 1);
					detailAdapter.notifyDataSetChanged();
					break;
				case DELETE:
					// The count never drops below zero: 0 stays 0, 3 becomes 2.
					mData.setCommentCount(mData.getCommentCount() > 0 ? mData.getCommentCount() - 1 : 0);
					if (mData.getLastedComments() != null && mData.getLastedComments().contains(comment)) {
						mData.getLastedComments().remove(comment);
						detailAdapter.notifyDataSetChanged();
					}
					break;
				}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Sina's single-sign-on handler gets every result first whenever one exists.
		if (SinaUtil.getmSsoHandler() != null) {
			SinaUtil.getmSsoHandler().authorizeCallBack(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			switch (requestCode) {
			case ThirdPlatformUtil.REQUEST_CODE_ACTION_SHARE_IM:
				@SuppressWarnings("unchecked")
				final HashSet<Serializable> mSelectedRelations = (HashSet<Serializable>) data.getSerializableExtra("com.valvira.m.matchu.extra.result.datas");
				// Shares to IM only when at least one relation was picked.
				if (mSelectedRelations != null && mSelectedRelations.size() > 0) {
					ThirdPlatformUtil.shareMicroAction2IM(mSelectedRelations, mData);
				}
				break;
			case Constants.RequestCode.RELATIVE_NETWORK:
				@SuppressWarnings("unchecked")
				HashSet<Serializable> mSelectedRelations1 = (HashSet<Serializable>) data.getSerializableExtra("com.valvira.m.matchu.extra.result.datas");
				if (mSelectedRelations1 != null) {
					Iterator<Serializable> it = mSelectedRelations1.iterator();
					// collect the ids of the selected people as a comma-separated list
					StringBuffer sb = new StringBuffer();
					while (it.hasNext()) {
						Serializable s = it.next();
						if (s instanceof People) {
							People p = (People) s;
							sb.append(",");
							sb.append(p.getId());
						}
					}
					String ids = sb.toString();
					if (ids.length() > 0) {
						ids = sb.substring(1, ids.length());
						HttpData.invitationToMicroAction(actionId, ids, new HttpDataCallback<String>() {
							@Override
							public void onStart() {
							}

							@Override
							public void onSuccess(String data) {
								UIHelper.toastMessage(activity, "邀人成功");
							}

							@Override
							public void onFailure(int code, String msg) {
								showText(msg);
							}

							@Override
							public void onFinish() {
							}
						});
					}
				}
				break;
			// These request codes go to the Tencent SDK together with a QQ share listener.
			case 10103:
			case 10104:
				Tencent.onActivityResultData(requestCode, resultCode, data, new QQ.ShareListener(activity, 1));
				break;
			}
		}
	}

	@Override
	protected String getPageName() {
		return "活动详情页";
	}

	public void showBar() {
		// A single target value animates from the current translation, so the bar slides back from
		// wherever it was.
		ObjectAnimator anim = ObjectAnimator.ofFloat(bottomLayout, "translationY", new float[] { 0 });
		anim.start();
	}

	public void hideBar() {
		// Moves the bar down by its full height so it slides out of view.
		ObjectAnimator anim = ObjectAnimator.ofFloat(bottomLayout, "translationY", new float[] { bottomLayout.getHeight() });
		anim.start();
	}

	/**
	 * Reacts only to share results for micro actions. On success it may show a toast and then
	 * reports the share to the server with empty callbacks, so that request's result is ignored;
	 * errors show the event's message or a default text, and a cancel shows its own toast.
	 */
	public void onEventMainThread(ShareOutCallBackEvent event) {
		if (event.getContentType() == ShareOutCallBackEvent.MICRO_ACTION) {
			switch (event.getState()) {
			case ShareOutCallBackEvent.SUCCESS:
				if (event.getThirdType() != "email" && event.getThirdType() != "sms") {
					UIHelper.toastMessage(activity, R.string.share_success);
				}
				HttpData.actionShare(mData.getId(), event.getThirdType(), new HttpDataCallback<String>() {
					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(String data) {
					}

					@Override
					public void onFailure(int code, String msg) {
					}

					@Override
					public void onFinish() {
					}
				});
				break;
			case ShareOutCallBackEvent.ERROR:
				UIHelper.toastMessage(activity, TextUtils.isEmpty(event.getErrorMsg()) ? getString(R.string.share_fail) : event.getErrorMsg());
				break;
			case ShareOutCallBackEvent.CANCEL:
				UIHelper.toastMessage(activity, R.string.share_cancel);
				break;
			}
		}
	}
}
