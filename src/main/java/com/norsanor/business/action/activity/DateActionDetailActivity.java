/*
 * Shows one date activity fetched from the server by id and lets the viewer act on it: the
 * organizer can invite more people or delete it, and anyone else can chat with the creator, join
 * or cancel joining, or report it. The id arrives through onIntent or onRestoreInstanceState, and
 * onInit binds the views. onLoad then requests the detail, stores the result in action and calls
 * initDisplay, which decides isAdmin first and then fills every section through updateMembers and
 * updateBottomLayout. Two MediaPlayers, one for looping background music and one for the creator's
 * voice recording, share playing flags: the recording pauses the music while it plays. The
 * lifecycle methods pause, resume and finally release both players.
 */
package com.norsanor.business.action.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvira.m.matchu.IApplication;
import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.bean.DateAction;
import com.valvira.m.matchu.bean.People;
import com.valvira.m.matchu.bean.RelativeInitOptionsBean;
import com.valvira.m.matchu.event.DateActionEvent;
import com.valvira.m.matchu.http.DefaultHttpDataCallback;
import com.valvira.m.matchu.http.HttpData;
import com.valvira.m.matchu.http.HttpDataCallback;
import com.valvira.m.matchu.util.Constants;
import com.valvira.m.matchu.util.DateUtil;
import com.valvira.m.matchu.util.NumberUtil;
import com.valvira.m.matchu.util.UIHelper;
import com.valvira.m.matchu.util.baidu.LocationBean;
import com.valvira.m.matchu.util.photo.PhotoUIHelper;
import com.valvira.m.matchu.view.ActionSheet;
import com.valvira.m.matchu.view.MarqueeTextView;
import com.valvira.m.matchu.view.PressedImageView;
import com.norsanor.business.action.ActionUiHelper;
import com.norsanor.business.im.core.ChatSend;
import com.norsanor.business.im.model.CChatMessageContentType;
import com.norsanor.business.im.model.CChatMessageType;
import com.norsanor.business.im.view.ImUiHelper;
import com.norsanor.business.userinfo.UserUIHelper;
import com.norsanor.component.ui.view.AutoImgView;
import com.norsanor.component.ui.view.NorsanorPicHorizontalLayout;
import com.norsanor.component.ui.view.UserInfoBannerView;
import com.norsanor.sdk.utils.StringUtils;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 约会活动详情
 */
public class DateActionDetailActivity extends BaseActivity implements ActionSheet.ActionSheetListener {

	/**
	 * Taken from the "action_id" intent extra (0 when absent) or from saved state, and sent with
	 * every request this screen makes.
	 */
	private int					actionId;								// 活动id
	/**
	 * Stays null until the first successful load; the address, cover and action-sheet handlers
	 * check for null before using it.
	 */
	private DateAction			action;									// 活动实体类

	/**
	 * Set to true in initDisplay when the signed-in user id equals the activity's userId; no shown
	 * code sets it back to false.
	 */
	private boolean				isAdmin;								// 是否是管理员(发起人)

	// 头部区域
	private TextView			mTagTv;
	private MarqueeTextView		mTitleTv;
	private TextView			mCreateTimeTv;
	private CheckBox			playControl;							// 播放与否按钮

	// 底部区域
	private TextView			bottom_bt_right;
	private TextView			bottom_left_tv;
	private PressedImageView	moreImg;
	private PressedImageView	backImg;

	// 时间地点区域
	private TextView			startTimeTv;
	private TextView			feeTypeTv;								// 收费类型

	// 成员信息区域
	private TextView			memberCountTv;
	private TextView			surplusTv;
	private UserInfoBannerView	usrBan;
	private NorsanorPicHorizontalLayout	membersLayout;					// 成员View

	// 描述区域
	private AutoImgView		coverImg;
	private TextView			contentTv;

	// 地址区域
	private RelativeLayout	addressLayout;
	private TextView			addressTv;
	private TextView			distanceTv;

	/**
	 * Created lazily by playBgMusic and looped; both players are released and nulled in
	 * releaseMedia.
	 */
	private MediaPlayer				mPlayer;
	private MediaPlayer				recordPlayer;
	/**
	 * Set in the prepared callback; until then a tap on the music toggle is refused.
	 */
	private boolean					bgMusicPrepared	= false;							// 背景音乐是否已经准备

	/**
	 * Records whether the user wants the music on; onStop leaves it set so onRestart can resume,
	 * and adjustBgMusicVolume does nothing while it is false.
	 */
	private boolean					isBgMusicPlaying;									// 背景音乐是否正在播放
	/**
	 * recordPrepared gates pause and resume of the recording; isRecordPlaying decides whether
	 * playImg shows the animation or the static icon.
	 */
	private boolean					recordPrepared;
	private boolean					isRecordPlaying;

	/**
	 * Loaded once on first use in playImg and reused after that.
	 */
	private AnimationDrawable		playDrawable;
	private ImageView				playImg;											// 播放录音图标

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle, true);
		setContentView(R.layout.aty_date_action_detail);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved under the same key the intent uses, so a recreated screen fetches the same
		// activity again.
		outState.putInt("action_id", actionId);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			// The id is only overwritten when a bundle is present; otherwise the value from
			// onIntent is kept.
			actionId = savedInstanceState.getInt("action_id");
		}
	}

	@Override
	protected void onIntent(Intent intent) {
		super.onIntent(intent);
		// A missing extra gives 0, and that id is still sent in the detail request.
		actionId = intent.getIntExtra("action_id", 0);
	}

	@Override
	protected void onInit() {
		super.onInit();
		findViewById(R.id.gather_layout).setVisibility(View.GONE);
		mTagTv = (TextView) findViewById(R.id.date_action_detail_tag_tv);
		mTitleTv = (MarqueeTextView) findViewById(R.id.date_action_detail_title_tv);
		mCreateTimeTv = (TextView) findViewById(R.id.date_action_detail_createtime_tv);
		playControl = (CheckBox) findViewById(R.id.date_action_detail_bg_music_control);
		bottom_bt_right = (TextView) findViewById(R.id.date_action_detail_bottom_right_tv);
		bottom_left_tv = (TextView) findViewById(R.id.date_action_detail_bottom_left_tv);
		moreImg = (PressedImageView) findViewById(R.id.date_action_detail_more_tv);
		backImg = (PressedImageView) findViewById(R.id.date_action_detail_back_img);

		startTimeTv = (TextView) findViewById(R.id.item_public_action_detail_time_range_tv);
		feeTypeTv = (TextView) findViewById(R.id.item_public_action_detail_fee_tv);
		memberCountTv = (TextView) findViewById(R.id.item_public_action_detail_max_num_tv);
		surplusTv = (TextView) findViewById(R.id.item_public_action_detail_surplus_tv);

		usrBan = (UserInfoBannerView) findViewById(R.id.item_public_action_detail_userinfo_banner);
		membersLayout = (NorsanorPicHorizontalLayout) findViewById(R.id.item_public_action_detail_members_layout);
		usrBan.setContentBackgroud(R.drawable.drawable_white_rect);

		coverImg = (AutoImgView) findViewById(R.id.item_public_action_detail_cover_img);
		contentTv = (TextView) findViewById(R.id.item_public_action_detail_content_tv);
		contentTv.setTextIsSelectable(true);

		addressLayout = (RelativeLayout) findViewById(R.id.address_layout);
		addressTv = (TextView) findViewById(R.id.item_public_action_detail_address_tv);
		distanceTv = (TextView) findViewById(R.id.item_public_action_detail_distance_tv);
		// Hidden here, and no shown code makes the distance visible again.
		distanceTv.setVisibility(View.GONE);
	}

	@Override
	protected void onLoad() {
		super.onLoad();

		// Old players are released before each fetch; initDisplay recreates the music player once
		// the new data arrives.
		releaseMedia();

		HttpData.getDateActionDetail(actionId, new HttpDataCallback<DateAction>() {

			@Override
			public void onSuccess(DateAction data) {
				// A successful response with no body is shown as a blocking hint whose button
				// closes the screen.
				if (data == null) {
					UIHelper.showCenterDialog4Hint(activity, "活动不存在", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							finish();
						}
					});
				} else {
					action = data;
					initDisplay();
				}
			}

			@Override
			public void onFailure(int code, String msg) {
				// Error code 3 gets a dialog that closes the screen; any other code only shows a
				// message and keeps the page open.
				if (code == 3) {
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
		});

	}

	@Override
	protected void onListener() {
		super.onListener();
		// Every control sends its clicks to this activity's onClick, which dispatches on the view
		// id.
		playControl.setOnClickListener(this);
		backImg.setOnClickListener(this);
		coverImg.setOnClickListener(this);
		bottom_bt_right.setOnClickListener(this);
		bottom_left_tv.setOnClickListener(this);
		moreImg.setOnClickListener(this);
		addressLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
			case R.id.date_action_detail_bg_music_control :
				// A CheckBox toggles itself on click, so before preparation finishes it is
				// unchecked again and the tap is ignored.
				if (!bgMusicPrepared) {
					playControl.setChecked(false);
					showText("背景音乐正在加载中，请稍后...");
					return;
				}
				try {
					// Once the player exists, this call only toggles between pause and start.
					playBgMusic();
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			case R.id.date_action_detail_back_img :// 返回
				finish();
				break;
			case R.id.date_action_detail_bottom_left_tv :
				// The organizer opens the contact picker with the current applyCount;
				// onActivityResult handles the RELATIVE_NETWORK result that carries the chosen
				// people.
				if (isAdmin) {
					RelativeInitOptionsBean bean = new RelativeInitOptionsBean();
					bean.setIsShowNearby(true).setLimits(-1)
							.setDateId(actionId).setApplyCount(action.getApplyCount());
					UIHelper.showRelationNetWork(activity, bean);// 邀请更多
				} else {
					// Anyone who is not the organizer gets a one-to-one chat with the creator.
					ImUiHelper.toChat(activity, CChatMessageType.P2P, action.getCreator().getId(), action
							.getCreator(), false);// 私聊
				}
				break;
			case R.id.date_action_detail_bottom_right_tv :
				// A user who has both agreed and applied has already joined, so cancelling needs
				// confirmation; joining happens at once.
				if (action.isHasAgreed() && action.isHasApplyed()) {
					UIHelper.showCenterDialog(activity, "确定取消赴约？", null, null, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							acceptAction(false);
						}
					}, true);
				} else {
					acceptAction(true);
				}
				break;
			case R.id.date_action_detail_more_tv :
				showActionSheet();
				break;
			case R.id.address_layout :// 点击查看地图详情
				if (action == null) return;
				// Latitude and longitude come as strings and are parsed with NumberUtil before
				// they are passed to the map.
				UIHelper.showMapLocation(activity, new LocationBean(action.getLocation(), action
						.getAddress(), "", NumberUtil.parseDouble(action.getLatitude()), NumberUtil
						.parseDouble(action.getLongitude())), 0, R.string.map_action_location);
				break;
			case R.id.item_public_action_detail_cover_img :// 封面
				// The full-size viewer opens only when a poster URL is present.
				if (action != null && !TextUtils.isEmpty(action.getPosterUrl())) {
					PhotoUIHelper.showSinglePic(activity, action.getPosterUrl(), true, v);
				}
				break;
		}
	}

	/**
	 * Attached to the banner's record stub in initDisplay, and only when the activity has a
	 * recording link.
	 */
	private class RecordClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			playRecord();
		}

	}

	/**
	 * 初始化界面数据
	 */
	private void initDisplay() {
		if (action != null) {

			// The activity's userId is a string, so it is parsed to long before it is compared
			// with the signed-in userId.
			if (userId == NumberUtil.parseLong(action.getUserId())) {
				isAdmin = true;
			}

			// An empty tag falls back to a default label.
			mTagTv.setText(TextUtils.isEmpty(action.getGeneralTag()) ? "活动" : action.getGeneralTag());
			mTitleTv.setText(action.getTitle());
			mCreateTimeTv.setText(action.getCreateTime());

			startTimeTv.setText(resource.getString(R.string.date_action_start_time, DateUtil
					.formatTime4Detail(action.getStageStartTime())));
			feeTypeTv.setText(Html.fromHtml(resource.getString(R.string.action_detail_fee_string,
					StringUtils.getFeeTypeStr(action.getFeeType()))));
			// Location and address are joined with no separator: location "A" and address "B"
			// display as "AB".
			addressTv.setText((TextUtils.isEmpty(action.getLocation()) ? ""
					: action.getLocation())
					+ action.getAddress());

			// Called after isAdmin is set, because the member section branches on it.
			updateMembers();

			usrBan.setUserInfo(action.getCreator(), true);
			coverImg.setImage(AutoImgView.ImageType.NET, action.getPosterUrl(), true);
			contentTv.setText(action.getContent());

			// playImg is taken from the banner here; playImg() and the completion listener both
			// need it.
			if (!TextUtils.isEmpty(action.getCoverLink())) {
				usrBan.setRecordStub(true);
				usrBan.setRecordLength((int) action.getCoverLinkLen());
				usrBan.setRecordClickListener(new RecordClickListener());
				playImg = usrBan.getPlayImgView();
			} else {
				usrBan.setRecordStub(false);
			}

			updateBottomLayout();

			// Without a music URL the toggle is hidden but keeps its space; with one, playBgMusic
			// starts preparing and the music plays once preparation finishes.
			if (TextUtils.isEmpty(action.getBgMusic())) {
				playControl.setVisibility(View.INVISIBLE);
			} else {
				playControl.setVisibility(View.VISIBLE);
				try {
					playBgMusic();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 加载参会成员
	 */
	private void updateMembers() {
		// The organizer sees real counts and member avatars; everyone else sees fixed text and no
		// member strip.
		if (isAdmin) {
			membersLayout.setVisibility(View.VISIBLE);
			memberCountTv.setText("实际人数：" + action.getApplyCount() + "人");
			// Remaining slots are applyCount minus agreeCount: 5 applied and 3 agreed give 2.
			surplusTv.setText(resource.getString(R.string.action_detail_surplus_num,
					(action.getApplyCount() - action.getAgreeCount())));

			// 显示参会人的照片
			final List<People> peoples = action.getMemberUsers();
			// URLs are added in the same order as peoples, so a clicked position maps straight
			// back to the person whose home page opens.
			if (peoples != null && !peoples.isEmpty()) {
				ArrayList<String> urls = new ArrayList<String>();
				int len = peoples.size();
				for (int i = 0; i < len; i++) {
					People people = peoples.get(i);
					urls.add(people.getImgUrl());
				}
				membersLayout.setImgs(urls);

				membersLayout.setOnPictureClickListener(new NorsanorPicHorizontalLayout.OnPictureClickListener() {

					@Override
					public void onPictureClick(View v, int position) {
						UserUIHelper.goUserHome(peoples.get(position).getId(), activity);
					}
				});
			}
			// The "more" button is shown even when there are no members to list.
			membersLayout.showMoreBtn();
			membersLayout.setOnMoreClickListener(new NorsanorPicHorizontalLayout.OnMoreClickListener() {

				@Override
				public void onMoreClick(View v) {
					ActionUiHelper.goDateActionMembers(activity, actionId);
				}
			});
		} else {
			memberCountTv.setText("人数：仅1人");
			surplusTv.setVisibility(View.INVISIBLE);
			membersLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 刷新底部按钮
	 */
	private void updateBottomLayout() {
		// The left button is shown for both roles; only its text and action differ.
		if (bottom_left_tv.getVisibility() != View.VISIBLE) {
			bottom_left_tv.setVisibility(View.VISIBLE);
		}
		if (isAdmin) {// 我是发起人
			bottom_left_tv.setText("邀请更多");
			bottom_bt_right.setVisibility(View.GONE);

			// Inviting is disabled for a finished activity or one limited to a single person; this
			// method never re-enables it.
			if (action.getStatus() == Constants.ActionStatus.FINISH || action.getMaxCount() == 1) {
				bottom_left_tv.setEnabled(false);
				bottom_left_tv.setBackgroundResource(R.drawable.shape_oval_invalid_bg);
				bottom_left_tv.setTextColor(resource.getColor(R.color.wheel_timebtn_pre));
			}
		} else {
			if (bottom_bt_right.getVisibility() != View.VISIBLE) {
				bottom_bt_right.setVisibility(View.VISIBLE);
			}
			bottom_left_tv.setText("私聊");
			// The label depends on both flags together, matching the check in onClick.
			if (action.isHasAgreed() && action.isHasApplyed()) {
				bottom_bt_right.setText("取消赴约");
			} else {
				bottom_bt_right.setText("赴约");
			}

			// Unlike the left button, the right one is re-enabled whenever the activity is not
			// finished, because this method runs again after join or cancel.
			if (action.getStatus() == Constants.ActionStatus.FINISH) {
				bottom_bt_right.setEnabled(false);
				bottom_bt_right.setBackgroundResource(R.drawable.shape_oval_invalid_bg);
				bottom_bt_right.setTextColor(resource.getColor(R.color.wheel_timebtn_pre));
			} else {
				bottom_bt_right.setEnabled(true);
			}
		}
	}

	/**
	 * 播放背景音乐
	 * 
	 * @throws IOException
	 */
	private void playBgMusic() throws IOException {
		// The first call creates the player, sets the URL and prepares asynchronously, so start
		// happens only in the prepared callback.
		if (mPlayer == null) {
			mPlayer = new MediaPlayer();
			mPlayer.setLooping(true);// 单曲循环
			mPlayer.setDataSource(action.getBgMusic());
			mPlayer.prepareAsync();
			// 注册一个监听器
			mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				public void onPrepared(MediaPlayer mp) {
					bgMusicPrepared = true;
					// The prepared flag is set before these checks, so if auto-start is skipped
					// because the screen is finishing or in the background, a later tap can still
					// start the music.
					if (mPlayer == null || activity == null || activity.isFinishing() || IApplication.getInstance().getCurrentActivity() != activity) return;

					mp.start();
					playControl.setChecked(true);
					isBgMusicPlaying = true;
				}

			});
		} else {
			// Later calls flip between playing and paused and keep the checkbox and the flag in
			// step.
			if (mPlayer.isPlaying()) {
				mPlayer.pause();
				playControl.setChecked(false);
				isBgMusicPlaying = false;
			} else {
				mPlayer.start();
				playControl.setChecked(true);
				isBgMusicPlaying = true;
			}
		}

	}

	/**
	 * 播放录音
	 */
	private void playRecord() {
		// The first tap only creates and prepares the player; taps made before preparation ends
		// fall through both branches and do nothing.
		if (recordPlayer == null) {
			recordPlayer = new MediaPlayer();
			try {
				recordPlayer.setDataSource(action.getCoverLink());
				recordPlayer.prepareAsync();
				// 注册一个监听器
				recordPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						isRecordPlaying = false;
						if (playDrawable != null) {
							playDrawable.stop();
						}
						playImg.setImageResource(R.mipmap.voice_play_3);
						// When the recording ends, music the user had on resumes.
						adjustBgMusicVolume(false);
					}
				});

				recordPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

					@Override
					public void onPrepared(MediaPlayer mp) {
						recordPrepared = true;
						if (recordPlayer == null || activity == null || activity.isFinishing() || IApplication.getInstance().getCurrentActivity() != activity) return;

						recordPlayer = mp;
						isRecordPlaying = true;
						mp.start();
						// Background music is paused while the recording plays.
						adjustBgMusicVolume(true);
						playImg();
					}
				});
			} catch (IOException e) {
				e.printStackTrace();
			}

		} else if (recordPrepared) {
			if (recordPlayer.isPlaying()) {
				recordPlayer.pause();
				isRecordPlaying = false;
			} else {
				recordPlayer.start();
				isRecordPlaying = true;
			}
		}
		//处理播放中出现的一些状态
		if (recordPrepared) {
			adjustBgMusicVolume(isRecordPlaying);
			playImg();
		}
	}

	/**
	 * Shows the animated icon and starts it while the recording plays; otherwise it puts back the
	 * static icon, but only if the animation is currently shown.
	 */
	private void playImg() {
		if (isRecordPlaying) {
			if (playDrawable == null) {
				playDrawable = (AnimationDrawable) resource.getDrawable(R.drawable.anim_white_voice_list);
			}
			if (!(playImg.getDrawable() instanceof AnimationDrawable)) {
				playImg.setImageDrawable(playDrawable);
			}
			playDrawable.start();
		} else {
			if ((playImg.getDrawable() instanceof AnimationDrawable)) {
				playImg.setImageResource(R.mipmap.voice_play_3);
			}
		}
	}

	/**
	 * 销毁资源
	 */
	private void releaseMedia() {
		// Each player is stopped, reset, released and nulled, so the next play call builds a fresh
		// one; the prepared and playing flags are left unchanged.
		if (mPlayer != null) {
			mPlayer.stop();
			mPlayer.reset();
			// 销毁播放器
			mPlayer.release();
			mPlayer = null;
		}

		if (recordPlayer != null) {
			recordPlayer.stop();
			recordPlayer.reset();
			recordPlayer.release();
			recordPlayer = null;
		}
	}

	/**
	 * 调节背景音乐的播放/停止
	 * 
	 * @param pause 是否停止
	 */
	private void adjustBgMusicVolume(boolean pause) {
		// Acts only when the music exists and the user wants it on: true pauses it and unchecks
		// the toggle, false restarts it and checks it.
		if (mPlayer != null && isBgMusicPlaying) {
			if (pause) {
				mPlayer.pause();
			} else {
				mPlayer.start();
			}
			playControl.setChecked(!pause);
		}
	}

	@Override
	protected void onStop() {
		// The music is paused without clearing isBgMusicPlaying, so that onRestart can resume it.
		// The recording, by contrast, is paused and marked as not playing, so a later tap resumes it.
		if (mPlayer != null && mPlayer.isPlaying()) {
			mPlayer.pause();
			playControl.setChecked(false);
		}
		if (recordPlayer != null && recordPlayer.isPlaying()) {
			recordPlayer.pause();
			isRecordPlaying = false;
			playImg();
		}
		super.onStop();
	}

	@Override
	protected void onRestart() {
		// Music resumes only if it was paused by onStop and the user still wants it on.
		if (mPlayer != null && !mPlayer.isPlaying() && isBgMusicPlaying) {// 恢复播放
			mPlayer.start();
			playControl.setChecked(true);
		}
		super.onRestart();
	}

	@Override
	protected void onDestroy() {
		// Players are released before the base class finishes destruction.
		releaseMedia();
		super.onDestroy();
	}

	@Override
	protected String getPageName() {
		return "约她活动详情";
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker returns no data and is ignored.
		if (data == null) return;
		switch (requestCode) {
			case Constants.RequestCode.RELATIVE_NETWORK :// 选择多个联系人
				@SuppressWarnings("unchecked")
				HashSet<Serializable> mSelectedRelations = (HashSet<Serializable>) data
						.getSerializableExtra("com.valvira.m.matchu.extra.result.datas");
				if (mSelectedRelations == null || mSelectedRelations.size() < 0) return;
				// Each id is prefixed with a comma and substring(1) drops the first one: ids 7 and
				// 9 give ",7,9" and then "7,9".
				StringBuffer sb = new StringBuffer();
				for (Serializable item : mSelectedRelations) {
					if (item instanceof People) {
						People p = (People) item;
						sb.append(",");
						sb.append(p.getId());
					}
				}
				if (sb.length() > 0) {
					// The whole set's size is passed as the number of people added.
					addUsers(sb.substring(1), mSelectedRelations.size());
				}
				break;
		}
	}

	/**
	 * 添加人员
	 * 
	 * @param relationIds
	 * @param len
	 */
	private void addUsers(String relationIds, final int len) {
		HttpData.addUsersFromDateAction(actionId, relationIds, new DefaultHttpDataCallback<String>() {

			@Override
			public void onSuccess(String data) {
				showText("邀请成功!");
				// The count is updated locally and not fetched again: 4 applied plus 2 invited
				// gives 6. Avatars stay the same because memberUsers is unchanged.
				action.setApplyCount(action.getApplyCount() + len);
				updateMembers();
				// Other screens listening on EventBus get the updated activity.
				EventBus.getDefault().post(new DateActionEvent(action, DateActionEvent.DateActionOperateType.UPDATE));// 通知更新列表
			}

			@Override
			public void onFailure(int code, String msg) {
				super.onFailure(code, msg);
				showText(msg);
			}
		});
	}

	/**
	 * 赴约
	 */
	private void acceptAction(final boolean isAccept) {
		// true joins the activity and false cancels; on success the local flags are changed
		// instead of reloading.
		HttpData.acceptDateAction(actionId, isAccept, new DefaultHttpDataCallback<String>() {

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
				if (isAccept) {
					showText("赴约成功!");
					action.setHasAgreed(true);
					action.setHasApplyed(true);
					
					People creator = action.getCreator();
					// After joining, a greeting is sent to the creator and the chat with them
					// opens.
					if (creator != null) {//发送一条招呼语
						ChatSend.getIntance().sendTextMessage(CChatMessageType.P2P,
								CChatMessageContentType.TEXT, creator.getId(), creator.getDomain(), resource.getString(R.string.date_chat_greeting));
						ImUiHelper.toChat(activity, CChatMessageType.P2P, creator.getId(), creator, false);
					}
				} else {
					showText("取消赴约成功！");
					action.setHasAgreed(false);
					action.setHasApplyed(false);
				}
				// Redraws the buttons so the label matches the new flags.
				updateBottomLayout();
			}

			@Override
			public void onFailure(int code, String msg) {
				showText(msg);
			}
		});
	}

	/** 弹出底部框 */
	private void showActionSheet() {
		if (action == null) return;
		ArrayList<Integer> sheetNameIds = new ArrayList<Integer>();
		// The sheet always holds exactly one entry: delete for the organizer, report for everyone
		// else.
		if (isAdmin) {
			sheetNameIds.add(R.string.default_delete);
		}
		if (!isAdmin) {
			sheetNameIds.add(R.string.default_report);
		}

		// The sheet reports its choice back through onSheetClick on this activity.
		ActionSheet.createBuilder(this, getSupportFragmentManager()).setSheetTitles(sheetNameIds)
				.setOnSheetClickListener(this).show();
	}

	@Override
	public void onSheetClick(ActionSheet actionSheet, int stringId) {
		switch (stringId) {
			// Deletion needs confirmation; on success a DELETE event is posted so lists can drop
			// the item, and then the screen closes.
			case R.string.default_delete : // 删除
				UIHelper.showCenterDialog(activity, getString(R.string.activity_delete), null, null,
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								HttpData.deleteDateAction(actionId, new HttpDataCallback<String>() {

									@Override
									public void onSuccess(String data) {
										EventBus.getDefault().post(
												new DateActionEvent(action, DateActionEvent.DateActionOperateType.DELETE));
										finish();
									}

									@Override
									public void onFailure(int code, String msg) {
										showText(msg);
									}

									@Override
									public void onStart() {
										showLoading();
									}

									@Override
									public void onFinish() {
										hideLoading();
									}
								});
							}
						}, true);
				break;
			case R.string.default_report :
				// Reports the activity by its id together with two fixed arguments.
				UIHelper
						.onReportInputText(activity, action.getId(), 1, 5);
				break;
		}
	}

}
