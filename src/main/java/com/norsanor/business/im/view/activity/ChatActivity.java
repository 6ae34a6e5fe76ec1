/*
 * Runs the screen for one conversation, which may be with a person, a circle, an activity or a
 * micro-activity, chosen by the intent's id and chatType. It works out the display name and server
 * domain, then loads stored messages page by page from the local database into a ChatAdapter.
 * Text, face, picture, voice and forwarded content are all sent through ChatSend. The id,
 * chatType, domain and name set in onIntent are read by every later step, and onInit must create
 * the views and DAOs before the listeners and loaders use them. EventBus handlers, running on the
 * main thread, add messages to the list, rename the title, track the shield state and close
 * duplicate screens. onDestroy saves any typed draft as an UNSEND message, and onLoad restores
 * that draft and deletes the row.
 */
package com.norsanor.business.im.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.RectF;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.bean.Action;
import com.valvira.m.matchu.bean.Circle;
import com.valvira.m.matchu.bean.DiscussState;
import com.valvira.m.matchu.bean.MessageBlockBean;
import com.valvira.m.matchu.bean.MessageList;
import com.valvira.m.matchu.bean.MicroAction;
import com.valvira.m.matchu.bean.People;
import com.valvira.m.matchu.bean.SendFromImToIm;
import com.valvira.m.matchu.bean.namecard.NameCard;
import com.valvira.m.matchu.dao.DaoSession;
import com.valvira.m.matchu.dao.MessageDao;
import com.valvira.m.matchu.dao.MessageListDao;
import com.valvira.m.matchu.event.FinishSameActivityEvent;
import com.valvira.m.matchu.event.NetworkChangedEvent;
import com.valvira.m.matchu.http.HttpDataCallback;
import com.valvira.m.matchu.http.HttpDataListCallback;
import com.valvira.m.matchu.http.HttpUtil;
import com.valvira.m.matchu.http.ServerConfig;
import com.valvira.m.matchu.util.Constants;
import com.valvira.m.matchu.util.DeviceUuidFactory;
import com.valvira.m.matchu.util.DisplayUtil;
import com.valvira.m.matchu.util.ImageTools;
import com.valvira.m.matchu.util.Logger;
import com.valvira.m.matchu.util.NumberUtil;
import com.valvira.m.matchu.util.String2Stringspan;
import com.valvira.m.matchu.util.TouchEffect;
import com.valvira.m.matchu.util.UIHelper;
import com.valvira.m.matchu.util.photo.PhotoUIHelper;
import com.valvira.m.matchu.view.CallBackPopupWindow;
import com.valvira.m.matchu.view.HeaderButton;
import com.valvira.m.matchu.view.RoundProgressBarFrameLayout;
import com.valvira.m.matchu.view.TitlePopup;
import com.valvira.m.matchu.view.face.FaceImPanel;
import com.valvira.m.matchu.view.face.QQFaceEditText;
import com.google.gson.reflect.TypeToken;
import com.norsanor.business.action.ActionUiHelper;
import com.norsanor.business.circle.CircleUiHelper;
import com.norsanor.business.im.core.ChatManager;
import com.norsanor.business.im.core.ChatMonitorActivity;
import com.norsanor.business.im.core.ChatSend;
import com.norsanor.business.im.event.ChatSendEvent;
import com.norsanor.business.im.event.ImEntityUpdateEvent;
import com.norsanor.business.im.event.MessageListEvent;
import com.norsanor.business.im.event.SendToImEvent;
import com.norsanor.business.im.model.CAction;
import com.norsanor.business.im.model.CChatMessage;
import com.norsanor.business.im.model.CChatMessageContentType;
import com.norsanor.business.im.model.CChatMessageType;
import com.norsanor.business.im.model.CChatUnit;
import com.norsanor.business.im.model.CFace;
import com.norsanor.business.im.model.CShow;
import com.norsanor.business.im.model.ImEntity;
import com.norsanor.business.im.model.MessageState;
import com.norsanor.business.im.util.AudioRecorder;
import com.norsanor.business.im.util.IMCache;
import com.norsanor.business.im.util.MessageShieldManager;
import com.norsanor.business.im.util.VoiceDownloadUtil;
import com.norsanor.business.im.view.adapter.ChatAdapter;
import com.norsanor.business.im.view.notification.MessageBroadcastReceiver;
import com.norsanor.business.im.view.widget.ChatPullDownView;
import com.norsanor.business.userinfo.UserInfoOperateEvent;
import com.norsanor.business.userinfo.UserUIHelper;
import com.norsanor.sdk.utils.JsonUtil;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.XMPPConnection;

/**
 * 聊天界面
 */
public class ChatActivity extends ChatMonitorActivity implements SensorEventListener {

	/**
	 * Page size for history loading; both the first page in onLoad and each pull-down page in
	 * refreshData read this many rows, fewer on the oldest page.
	 */
	private static final int CHATCOUNTPERPAGE = 15;
	private ListView listview;
	private ChatPullDownView cpdv_chat;
	private FaceImPanel vs_impanel;
	private QQFaceEditText input_et_input;
	private AudioRecorder audioRecorder;
	private TextView input_v_right;
	private TextView input_tv_voice;
	private View input_v_left;

	/**
	 * Screen-coordinate square centred on the display; a finger inside it during voice recording
	 * means "cancel", tested against raw touch coordinates.
	 */
	private RectF recordRectF;

	private CChatMessageType chatType;
	private TextView chat_tv_record_time;
	private TextView chat_tv_single_distance;
	private long id;
	private int sex;
	private RelativeLayout input_bt_left;
	private LinearLayout input_ll_input;
	private InputMethodManager imm;
	private String name;
	private ImageView chat_iv_cancel_record;
	private RelativeLayout input_bt_face;
	private ChatAdapter adapter;
	private Resources resources;
	private RelativeLayout input_bt_right;
	private RelativeLayout rl_content;

	/**
	 * Compared in FinishSameActivityEvent so only another ChatActivity for the same id is closed,
	 * not some other screen sharing the id.
	 */
	private String simpleName = getClass().getSimpleName();
	private TextView chat_tv_record_state;
	private View vs_record_circle;
	/**
	 * Main-thread handler used to post results from the database threads in onLoad back to the UI;
	 * mHandler below is separate and only receives image-processing results.
	 */
	private Handler handler = new Handler();
	private Handler mHandler;
	/**
	 * Pixel height of one timestamp row (30dp), added to the scroll offset after loading an older
	 * page when the two messages at the seam are close in time.
	 */
	private int item_tv_timestamp_height;
	/**
	 * Count of stored messages for this conversation excluding UNSEND drafts; written on the
	 * loader thread in onLoad and read by refreshData to compute offsets.
	 */
	private long totalCount;
	/**
	 * Number of pages currently shown, starting at 1 after onLoad; refreshData raises it by one
	 * per pull and lowers it again when no rows remain.
	 */
	private int loadNum;
	/**
	 * Pages needed for totalCount, e.g. 40 messages give (39/15)+1 = 3 and 0 messages give
	 * (-1/15)+1 = 1, because Java integer division truncates toward zero.
	 */
	private int totalPageNum;
	private MessageListDao messageListDao;
	private MessageDao messageDao;
	private View vs_attachment;
	private TitlePopup chatPopupWindow;
	/**
	 * True from the press on the voice button until its release; while set, the back, header,
	 * voice and send buttons and every key event are ignored.
	 */
	private boolean isRecording;
	private View vs_content_cover;
	private SensorManager sensorManager;
	private Sensor sensorProximity;
	private AudioManager audioManager;
	/**
	 * One of the FooterShowState constants; written only by setFooterShowState and read to decide
	 * which panel a button or key toggles to.
	 */
	private int footerShowState;
	private String domain;
	private DiscussState discussState;
	/**
	 * Group mute or shield state: 1 is muted and 2 is shielded; 0, 3 and a -1 from
	 * NumberUtil.parseInt all offer both actions in the popup. Null means not yet known, which
	 * triggers the server query in onLoad.
	 */
	private Integer shieldState;
	private LinearLayout input_ll_main;
	/**
	 * Local file path of the voice clip being recorded, derived from a fresh message id on each
	 * press and passed to ChatSend when the clip is sent.
	 */
	private String audioName;

	/**
	 * Int constants for which footer panel is open; setFooterShowState maps each to visibility of
	 * the text row, voice button, face panel, attachment panel and soft keyboard.
	 */
	private static final class FooterShowState {
		/** 隐藏布局 */
		private static final int HIDE = 0;
		/** 显示软键盘 */
		private static final int SOFT_KEYBOARD = 1;
		/** 显示表情键盘 */
		private static final int FACE = 2;
		/** 显示附件键盘 */
		private static final int ATTACHMENT = 3;
		/** 记录音频 */
		private static final int RECORD = 4;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered first so the onEventMainThread handlers below receive events; onDestroy
		// unregisters.
		EventBus.getDefault().register(this);
		resources = getResources();
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		sensorProximity = sensorManager
				.getDefaultSensor(Sensor.TYPE_PROXIMITY);
		setContentView(R.layout.activity_chat);
		mHandler=new Handler(activity.getMainLooper()){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// 图片处理成功
				case 18:
					String filePath=(String) msg.obj;
					ChatSend.getIntance().sendPicMessage(chatType, "file:///"+filePath, id, domain);
					break;
				// 图片处理失败
				case 17:
					UIHelper.toastMessage(activity, R.string.toast_send_fail);
					break;
				default:
					break;
				}
			}
		};
	}


	/**
	 * 接收参数
	 */
	@Override
	protected void onIntent(Intent intent) {
		super.onIntent(intent);
		// chatType must be present, because every later switch and query dereferences it; id
		// defaults to 0 when absent.
		chatType = (CChatMessageType) intent.getSerializableExtra("chatType");
		id = intent.getLongExtra("id", 0);

		// When the caller passes the full entity as "face", domain and name come from it, cast by
		// chatType; otherwise they come from plain string extras and may be empty.
		Serializable face = intent.getSerializableExtra("face");
		if (face == null) {
			domain = intent.getStringExtra("domain");
			name = intent.getStringExtra("name");
		} else {
			switch (chatType) {
			case P2P:
				domain = ((People) face).getDomain();
				name = ((People) face).getFinalName();
				sex = intent.getIntExtra("sex", 1);
				break;
			case GROUP:
				domain = ((Circle) face).getDomain();
				name = ((Circle) face).getFinalName();
				break;
			case ACTIVITY:
				domain = ((Action) face).getDomain();
				name = ((Action) face).getTitle();
				break;
				case MICROACTION:
					domain = ((MicroAction) face).getDomain();
					name = ((MicroAction) face).getTitle();
					break;
			default:
				break;
			}
		}

		// Chatting with oneself is refused. finish() does not stop this method, so the cache
		// lookups below still run.
		if (chatType == CChatMessageType.P2P && id == userId) {
			showText(R.string.chat_self);
			finish();
		}

		// 1、Activity启动时，优先使用intent数据，完成初始化
		if (TextUtils.isEmpty(name) || TextUtils.isEmpty(domain)) {
			// 如果参数不存在，查询缓存
			switch (chatType) {
			// Name or domain is missing, so each case asks IMCache asynchronously. A null result
			// falls back to the domain "chat.example" with the id as the name, and the header
			// title is updated once the header exists.
			case P2P:
				IMCache.requestPeopleById(id, null,
						new IMCache.OnPeopleObtainedListener() {
							@Override
							public void onPeopleObtained(People cPeople,
									Object tag, boolean isFromHttp) {
								if (cPeople == null) {
									// 有可能从数据列表点进来
									domain = "chat.example";
									name = String.valueOf(id);
								} else {
									domain = cPeople.getDomain();
									name = cPeople.getFinalName();
								}
								if (btn_title != null) {
									btn_title.setText(name);
								}
							}
						});
				break;
			case GROUP:
				IMCache.requestCircleById(id, null,
						new IMCache.OnCircleObtainedListener() {
							@Override
							public void onCircleObtained(Circle cCircle,
									Object tag, boolean isFromHttp) {
								if (cCircle == null) {
									// 有可能从数据列表点进来
									domain = "chat.example";
									name = String.valueOf(id);
								} else {
									domain = cCircle.getDomain();
									name = cCircle.getFinalName();
								}
								if (btn_title != null) {
									btn_title.setText(name);
								}
							}

						});
				break;
			case ACTIVITY:
				IMCache.requestActionById(id, null,
						new IMCache.OnActionObtainedListener() {
							@Override
							public void onActionObtained(Action cAction,
									Object tag, boolean isFromHttp) {
								if (cAction == null) {
									// 有可能从数据列表点进来
									domain = "chat.example";
									name = String.valueOf(id);
								} else {
									domain = cAction.getDomain();
									name = cAction.getFinalName();
								}
								if (btn_title != null) {
									btn_title.setText(name);
								}
							}
						});
				break;
			case MICROACTION:
				IMCache.requestMicroActionById(id, null,
						new IMCache.OnMicroActionObtainedListener() {
							@Override
							public void onMicroActionObtained(MicroAction mAction,
													   Object tag, boolean isFromHttp) {
								if (mAction == null) {
									// 有可能从数据列表点进来
									domain = "chat.example";
									name = String.valueOf(id);
								} else {
									domain = mAction.getDomain();
									name = mAction.getFinalName();
								}
								if (btn_title != null) {
									btn_title.setText(name);
								}
							}
						});
				break;
			default:
				break;

			}
		} else {
			// 将实体数据保存下来
			switch (chatType) {
			// Name and domain came from the intent; when they came from a passed entity it is also
			// stored in IMCache so later lookups by id can find it. The MICROACTION case falls
			// into default, which does nothing more.
			case P2P:
				IMCache.savePeople((People) face);
				break;
			case GROUP:
				IMCache.saveCircle((Circle) face);
				break;
			case ACTIVITY:
				IMCache.saveAction((Action) face);
				break;
			case MICROACTION:
				IMCache.saveMicroAction((MicroAction) face);
			default:
				break;
			}
		}

	}

	/**
	 * 初始化标题
	 */
	@Override
	protected void initialHeader(HeaderButton btn_left, TextView btn_title,
			HeaderButton btn_right) {
		// The title uses the name known at this point; a late cache reply from onIntent overwrites
		// it through btn_title.
		super.initialHeader(btn_left, btn_title, btn_right);
		if (!TextUtils.isEmpty(name)) {
			btn_title.setText(name);
		} else {
			btn_title.setText(String.valueOf(id));
		}

		// The right header button shows the "homepage" label for one-to-one chats; for group kinds
		// it becomes a square "more" icon, sized to head_button_size and with no text, that opens
		// showPopup.
		TextView textview = (TextView) btn_right.getChildAt(0);
		if (chatType == CChatMessageType.P2P) {
			textview.setText(R.string.chat_homepage);
		} else {
			int head_button_size = getResources().getDimensionPixelSize(
					R.dimen.head_button_size);
			ViewGroup.LayoutParams layoutParams = textview.getLayoutParams();
			layoutParams.width = head_button_size;
			textview.setText("");
			textview.setBackgroundResource(R.mipmap.icon_header_more_black);
		}
		btn_left.setOnClickListener(this);
		btn_right.setOnClickListener(this);
	}

	/**
	 * 初始化
	 */
	@Override
	protected void onInit() {
		super.onInit();
		// Binds all permanent views; views inside ViewStubs (face panel, attachments, record
		// circle, cover) are bound lazily by the set...Visiable methods.
		rl_content=(RelativeLayout)findViewById(R.id.chat_rl_content);
		cpdv_chat = (ChatPullDownView) findViewById(R.id.chat_cpdv_chat);
		listview = (ListView) findViewById(R.id.chat_clv_chat);
		input_ll_main = (LinearLayout) findViewById(R.id.input_ll_main);
		input_bt_left = (RelativeLayout) findViewById(R.id.input_bt_left);
		input_v_left = findViewById(R.id.input_v_left);
		input_bt_right = (RelativeLayout) findViewById(R.id.input_bt_right);
		input_v_right = (TextView) findViewById(R.id.input_v_right);
		input_tv_voice = (TextView) findViewById(R.id.input_tv_voice);
		input_ll_input = (LinearLayout) findViewById(R.id.input_ll_input);
		input_et_input = (QQFaceEditText) findViewById(R.id.input_et_input);
		input_bt_face = (RelativeLayout) findViewById(R.id.input_bt_face);
		float recordSize = getResources().getDimension(
				R.dimen.chat_cancel_record_size);
		// width and height are screen dimensions held by the base class. For example a 1080×1920
		// screen with recordSize 300 gives the square (390, 810, 690, 1110).
		recordRectF = new RectF((width - recordSize) / 2,
				(height - recordSize) / 2, (width + recordSize) / 2,
				(height + recordSize) / 2);

		// Converted once here so refreshData can add it without recomputing.
		item_tv_timestamp_height = DisplayUtil.dip2px(30);
		// Both DAOs come from the per-user database session, so all history queries in this screen
		// are scoped to the logged-in user.
		DaoSession zestDaoUser = app.getDaoSession4User();
		messageDao = zestDaoUser.getMessageDao();
		messageListDao = zestDaoUser.getMessageListDao();
	}

	/**
	 * 设置监听
	 */
	@Override
	protected void onListener() {
		super.onListener();
		// 点击态设置
		input_bt_left.setOnTouchListener(TouchEffect.TouchChildDark);
		input_bt_right.setOnTouchListener(TouchEffect.TouchChildDark);
		input_bt_left.setOnClickListener(this);
		input_bt_right.setOnClickListener(this);
		input_bt_face.setOnClickListener(this);

		// 在聊天框未初始化之前的不正确的高度上设置高度的问题
		input_ll_input.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						// Runs once: removes itself, then sets the voice button to the real
						// laid-out height of the text row so switching between text and voice
						// modes keeps the footer height. Returning false skips this one draw pass
						// so the new height is used.
						input_ll_input.getViewTreeObserver()
								.removeOnPreDrawListener(this);
						int height = input_ll_input.getHeight();
						input_tv_voice.setLayoutParams(new FrameLayout.LayoutParams(
								FrameLayout.LayoutParams.MATCH_PARENT, height));
						return false;
					}
				});

		// 监听文字框
		input_et_input.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				// An empty field turns the right button back into the attachment icon; any text
				// turns it into a red "send" button. The same button's click handler in onClick
				// checks the length again to choose between these meanings.
				int len = s.length();
				if (len == 0) {
					input_v_right
							.setBackgroundResource(R.mipmap.chat_input_attachment);
					input_v_right.setText(null);
				} else {
					input_v_right
							.setBackgroundResource(R.drawable.selector_btn_red);
					input_v_right.setText(R.string.default_sent);
					input_v_right.setTextColor(getResources().getColor(
							R.color.white));
				}
			}
		});

		// 录音监听
		input_tv_voice.setOnTouchListener(new View.OnTouchListener() {

			// 标识录音状态
			private boolean isOnCancleRecordState;
			// Per-press recording flags. isRecordFinished stops a clip from being stopped or sent
			// twice, and isTimeoutOnCancelRecordView marks a 60-second timeout that happened while
			// the finger was over the cancel square.
			private boolean isRecordFinished;
			private boolean isTimeoutOnCancelRecordView;
			private CountDownTimer cdt;
			private String mid;

			// 当前是否在取消录音区域
			private boolean isOnCancelRecordView(float rawX, float rawY) {
				// recordRectF is in screen coordinates, so callers must pass getRawX/getRawY
				// rather than view-local coordinates.
				return recordRectF.contains(rawX, rawY);
			}

			// 录音成功和失败都要完成的职责
			private void toStartState() {
				// 按钮置初始状态
				input_tv_voice
						.setBackgroundResource(R.drawable.selector_oval_white_bg);
				// Resets the recording overlay after a send, cancel or failure; the null check on
				// chat_tv_record_state is the only guard, and the other views must already exist
				// from the record circle's inflation.
				setRecordCircleVisiable(false);
				// 图标置初始状态
				vs_record_circle
						.setBackgroundResource(R.drawable.shape_record_gray);
				chat_iv_cancel_record
						.setImageResource(R.mipmap.record_animate_01);
				// 剩余时间值置初始状态
				chat_tv_record_time.setText(59
						+ getString(R.string.chat_voice_unit));
				chat_tv_record_time.setTextColor(getResources()
						.getColorStateList(R.color.white));
				chat_tv_record_time.setVisibility(View.VISIBLE);
				// 文字提示置初始状态
				if (null != chat_tv_record_state) {
					chat_tv_record_state
							.setText(getString(R.string.chat_scroll_here_cancel));
				}
			}

			// Stops the recorder and either discards or sends the clip. A failing stop shows a
			// failure toast. Release over the cancel square shows an open trash icon for one
			// second before resetting. Otherwise clips under 500 ms are dropped and longer ones
			// are sent with duration rounded to whole seconds.
			private void sendVoice(MotionEvent e) {
				if (isRecordFinished)
					return;
				// Set before stopping so a second caller, such as ACTION_UP after the timer's
				// onFinish already sent, returns at the guard above.
				isRecordFinished = true;
				try {
					audioRecorder.stop();
				} catch (Exception err) {
					err.printStackTrace();
					toStartState();
					showText(R.string.chat_record_failure);
					return;
				}
				// Uses the release event's position: releasing inside the cancel square means the
				// recording is thrown away.
				if (isOnCancelRecordView(e.getRawX(), e.getRawY())) {// 如果是在录音取消状态就不发送消息
					chat_iv_cancel_record
							.setImageResource(R.mipmap.chat_cancel_record_trash_open);
					input_tv_voice.postDelayed(new Runnable() {

						@Override
						public void run() {
							toStartState();
						}
					}, 1000L);
				} else {
					toStartState();
					long voiceTime = audioRecorder.getDuration();
					// 不足500毫秒的录音不发送
					if (voiceTime >= 500L) {
						// Rounds milliseconds to the nearest second: 1499 ms gives 1.499 + 0.5 =
						// 1.999, truncated to 1; 1500 ms gives 2.0, so 2.
						voiceTime = (long) (voiceTime / 1e3f + 0.5);
						ChatSend.getIntance().sendVoiceMessage(chatType, id,
								domain, voiceTime, audioName, mid);
					}
				}

			}

			@Override
			public boolean onTouch(View v, final MotionEvent event) {
				// Down starts a clip and the 60-second timer, move toggles the cancel look, and up
				// or cancel ends the clip. Only ACTION_DOWN returns true, which is what keeps the
				// following move and up events coming to this listener.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// 正在录音状态
					isRecording = true;
					// The cover blocks the chat content while recording, and any playing voice
					// message is stopped so it is not captured.
					setContentCoverVisiable(true);
					adapter.stopMediaPlayer();
					// 重置状态
					isOnCancleRecordState = false;
					isRecordFinished = false;
					isTimeoutOnCancelRecordView = false;
					// 按钮置录音状态
					input_tv_voice
							.setBackgroundResource(R.drawable.shape_chat_voice_pressed);
					// 录音提示
					setRecordCircleVisiable(true);
					// 开始录音
					if (audioRecorder == null) {
						// The recorder is created on the first press only, after
						// setRecordCircleVisiable(true) above has inflated the circle, so
						// chat_iv_cancel_record exists when it is given to the recorder for its
						// level animation.
						audioRecorder = new AudioRecorder();
						audioRecorder.setImageViewChangeEnable(true);
						audioRecorder.setImageView(chat_iv_cancel_record);
					}
					// Each press gets a new message id; the same id names the local audio file and
					// is later passed to sendVoiceMessage, tying the file to the sent message.
					mid = DeviceUuidFactory.createMid();
					audioName = VoiceDownloadUtil.getLocalUrl(mid);
					audioRecorder.setPath(audioName);
					try {
						audioRecorder.start();
					} catch (IOException e) {
						e.printStackTrace();
					}

					// 最长录音60秒，每秒刷新剩余时间
					cdt = new CountDownTimer(60000L,
							1000L) {

						// Shows whole seconds left; from 5 seconds down the label color changes to
						// warn that the limit is near.
						@Override
						public void onTick(long millisUntilFinished) {
							rlog.i("millisUntilFinished" + millisUntilFinished);
							// Integer division truncates, e.g. 5999 ms remaining shows as 5.
							int i = (int) (millisUntilFinished / 1000L);
							if (i < 6) {
								chat_tv_record_time.setTextColor(Color
										.parseColor("#ff4848"));
							}
							chat_tv_record_time.setText(i
									+ getString(R.string.chat_voice_unit));
						}

						@Override
						public void onFinish() {
							chat_tv_record_time.setText("0"
									+ getString(R.string.chat_voice_unit));
							// These coordinates come from the event passed at ACTION_DOWN, which
							// is captured by this anonymous timer.
							float rawX = event.getRawX(), rawY = event
									.getRawY();
							// At timeout over the cancel square the clip is only stopped and
							// flagged; whether to send is decided at release, in the ACTION_UP
							// branch.
							if (isOnCancelRecordView(rawX, rawY)) {// 如果是在录音取消状态就不发送消息
								isTimeoutOnCancelRecordView = true;
								isRecordFinished = true;
								try {
									audioRecorder.stop();
								} catch (IOException e) {
									e.printStackTrace();
								}
								return;
							}
							// Timeout outside the cancel square sends at once; the later release
							// then finds isRecordFinished set and sends nothing more.
							sendVoice(event);
						}

					};
					cdt.start();
					return true;
				case MotionEvent.ACTION_MOVE:
					// The state flag makes each branch act once per crossing of the square's edge
					// instead of on every move event.
					if (isOnCancelRecordView(event.getRawX(), event.getRawY())) {
						// 进入到可以取消录音区域
						if (!isOnCancleRecordState) {
							// Pausing the recorder's image updates keeps its level animation from
							// overwriting the trash icon shown while over the cancel square.
							isOnCancleRecordState = true;
							audioRecorder.setImageViewChangeEnable(false);
							// 圆形背景变色
							vs_record_circle
									.setBackgroundResource(R.drawable.shape_record_red);
							// 删除框的图标变化
							chat_iv_cancel_record
									.setImageResource(R.mipmap.chat_cancel_record_trash);
							// 时间值变不可见
							chat_tv_record_time.setVisibility(View.INVISIBLE);
							// 文字提示变化
							chat_tv_record_state
									.setText(getString(R.string.chat_touch_up_cancel));
						}
					} else {
						// 离开可以取消录音区域
						if (isOnCancleRecordState) {
							isOnCancleRecordState = false;
							audioRecorder.setImageViewChangeEnable(true);
							// 圆形背景变色
							vs_record_circle
									.setBackgroundResource(R.drawable.shape_record_gray);
							// 删除框动画
							chat_iv_cancel_record
									.setImageResource(R.mipmap.record_animate_01);
							// 时间值变可见
							chat_tv_record_time.setVisibility(View.VISIBLE);
							// 文字提示变化
							chat_tv_record_state
									.setText(getString(R.string.chat_scroll_here_cancel));
						}
					}
					break;
				// Cancel is handled like release so a gesture stolen by a parent view still ends
				// the recording.
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					isRecording = false;
					setContentCoverVisiable(false);
					// After a timeout over the cancel square the clip is already stopped.
					// Releasing outside the square still sends it with a fixed 59-second duration;
					// releasing inside discards it.
					if (isTimeoutOnCancelRecordView) {
						toStartState();
						if (!isOnCancelRecordView(event.getRawX(),
								event.getRawY())) {
							ChatSend.getIntance().sendVoiceMessage(chatType, id,
									domain, 59, audioName, mid);
						}
						return false;
					}
					// Stops the countdown before sending so onFinish cannot fire for this clip
					// afterwards.
					cdt.cancel();
					sendVoice(event);
					break;
				}
				return false;
			}
		});

		// 点击文本
		input_et_input.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Touching the text field opens the keyboard footer and scrolls to the newest
					// message after the current frame. Returning false lets the EditText handle
					// the touch normally.
					setFooterShowState(FooterShowState.SOFT_KEYBOARD);
					scroll2Bottom(0);
					break;
				default:
					break;
				}
				return false;
			}
		});

		// 隐藏键盘
		rl_content.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Touching the content area or the list closes every footer panel and the
					// keyboard; returning false keeps list scrolling working.
					setFooterShowState(FooterShowState.HIDE);
					break;
				default:
					break;
				}
				return false;
			}
		});

		// 隐藏键盘
		listview.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					setFooterShowState(FooterShowState.HIDE);
					break;
				default:
					break;
				}
				return false;
			}
		});

		// 刷新适配器数据时监听
		cpdv_chat
				.setOnRefreshAdapterDataListener(new ChatPullDownView.OnRefreshAdapterDataListener() {

					@Override
					public void refreshData() {
						// Paging works backward from the newest message. With 40 rows, page 1
						// reads rows 25–39, this pull (loadNum 2) reads rows 10–24, and the next
						// reads rows 0–9 through the offset<0 branch.
						loadNum++;
						int offset = (int) (totalCount - loadNum * CHATCOUNTPERPAGE);
						// An offset below -15 means the previous page already reached row 0, so
						// the counter is rolled back and the view's top refresh flag is set to
						// false.
						if (offset < -CHATCOUNTPERPAGE) {
							// 超过允许下滑次数
							loadNum--;
							cpdv_chat.setIsCloseTopAllowRefersh(false);
						} else {

							List<com.valvira.m.matchu.bean.Message> msgs;
							// A negative offset means fewer than a full page is left, e.g. offset
							// -5 reads rows 0 to 9 (limit -5+15 = 10). The queries use the same
							// filters as onLoad so the pages join up with no gaps.
							if(offset<0){
								msgs = messageDao
										.queryBuilder()
										.where(MessageDao.Properties.FaceId.eq(id),
												MessageDao.Properties.Type
														.eq(chatType.getValue()),
												MessageDao.Properties.State
														.notEq(MessageState.UNSEND
																.getValue()))
										.orderAsc(MessageDao.Properties.Timestamp)
										.offset(0).limit(offset+CHATCOUNTPERPAGE).list();
							}else{
								msgs = messageDao
										.queryBuilder()
										.where(MessageDao.Properties.FaceId.eq(id),
												MessageDao.Properties.Type
														.eq(chatType.getValue()),
												MessageDao.Properties.State
														.notEq(MessageState.UNSEND
																.getValue()))
										.orderAsc(MessageDao.Properties.Timestamp)
										.offset(offset).limit(CHATCOUNTPERPAGE).list();
							}

							// 加入上一页数据
							adapter.addDatas(msgs);

							// 新旧数据交界处的两条消息
							com.valvira.m.matchu.bean.Message lastMsgOfTop;
							com.valvira.m.matchu.bean.Message firstMsgOfBottom;
							// The new rows occupy the first msgs.size() adapter positions. The
							// message just before the seam sits at index size-1, which is
							// offset+14 for a short page and 14 for a full one, and the first
							// older-loaded message follows it.
							if(offset<0){
								lastMsgOfTop = (com.valvira.m.matchu.bean.Message) adapter
										.getItem(offset+CHATCOUNTPERPAGE-1);
								firstMsgOfBottom = (com.valvira.m.matchu.bean.Message) adapter.getItem(offset+CHATCOUNTPERPAGE);
							}else{
								lastMsgOfTop = (com.valvira.m.matchu.bean.Message) adapter
										.getItem(CHATCOUNTPERPAGE-1);
								firstMsgOfBottom = (com.valvira.m.matchu.bean.Message) adapter.getItem(CHATCOUNTPERPAGE);
							}
							// When the two seam messages are less than 2 minutes apart, the extra
							// timestamp height is added to the offset so the list stays visually
							// in place after the prepend.
							long intervalTime = firstMsgOfBottom.getTimestamp()
									- lastMsgOfTop.getTimestamp();
							// 间隔不足2分钟时加上时间戳的高度
							listview.setSelectionFromTop(
									msgs.size(),
									cpdv_chat.getTopViewHeight()
											+ (intervalTime < 120000L ? item_tv_timestamp_height
													: 0));

							// Once the last page is shown, the view's top refresh flag is set to
							// true, matching the check done after the first page in onLoad.
							if (totalPageNum == loadNum) {
								cpdv_chat.setIsCloseTopAllowRefersh(true);
							}
						}
					}
				});

		// 设置ListView是否在顶部的监听
		cpdv_chat.setOnListViewTopListener(new ChatPullDownView.OnListViewTopListener() {

			@Override
			public boolean getIsListViewToTop() {
				// The list counts as at the top only when a child exists and its top edge is at 0;
				// an empty list reports false.
				View lastItemOfTop = listview.getChildAt(listview
						.getFirstVisiblePosition());
				return lastItemOfTop != null ? lastItemOfTop.getTop() == 0
						: false;
			}
		});

		// 设置ListView是否在顶部的监听
		cpdv_chat.setOnListViewTopListener(new ChatPullDownView.OnListViewTopListener() {
			@Override
			public boolean getIsListViewToTop() {
				View lastItemOfTop = listview.getChildAt(listview
						.getFirstVisiblePosition());
				return lastItemOfTop != null ? lastItemOfTop.getTop() == 0
						: false;
			}
		});

	}

	/**
	 * 按钮点击监听
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// 返回
		case R.id.header_bt_left:
			// Back, homepage, voice toggle and send are ignored while a recording is in progress
			// so the press-and-hold gesture cannot be cut off by another button.
			if (!isRecording) {
				checkPreActivity();
				finish();
			}
			break;
		// 个人主页
		case R.id.header_bt_right:
			if (!isRecording) {
				switch (chatType) {
				case P2P:
					UserUIHelper.goUserHome(id, activity);
					break;

				case GROUP:
				case ACTIVITY:
						case MICROACTION:
					showPopup();
					break;
				default:
					break;
				}
			}
			break;
		// 语音图标
		case R.id.input_bt_left:
			if (!isRecording) {
				scroll2Bottom(0);
				// The voice icon switches between record mode and keyboard mode.
				if (footerShowState == FooterShowState.RECORD) {
					setFooterShowState(FooterShowState.SOFT_KEYBOARD);
				} else {
					setFooterShowState(FooterShowState.RECORD);
				}
			}
			break;
		// 点击打开表情
		case R.id.input_bt_face:
			// 这里全部都要置底
			scroll2Bottom(0);
			// The face button works even during recording and switches between the face panel and
			// the keyboard.
			if (footerShowState == FooterShowState.FACE) {
				setFooterShowState(FooterShowState.SOFT_KEYBOARD);
			} else {
				setFooterShowState(FooterShowState.FACE);
			}
			break;
		// 发送消息
		case R.id.input_bt_right:
			if (!isRecording) {
				scroll2Bottom(0);
				// One button, three roles: in record mode it opens attachments; with an empty
				// field it switches between attachments and the keyboard; with text it closes the
				// attachment panel if open, otherwise sends.
				if (footerShowState == FooterShowState.RECORD) {
					setFooterShowState(FooterShowState.ATTACHMENT);
				} else if (input_et_input.length() == 0) {
					if (footerShowState == FooterShowState.ATTACHMENT) {
						setFooterShowState(FooterShowState.SOFT_KEYBOARD);
					} else {
						setFooterShowState(FooterShowState.ATTACHMENT);
					}
				} else {
					if (footerShowState == FooterShowState.ATTACHMENT) {
						setFooterShowState(FooterShowState.SOFT_KEYBOARD);
					} else {
						String content = input_et_input.getText().toString();
						// Whitespace-only text is refused with a toast and the button text turns
						// black; more than 1200 characters is refused with a different toast, and
						// the text is kept so it can be edited.
						if(TextUtils.isEmpty(content) || content.trim().length() == 0){
							showText(R.string.chat_text_null);
							input_v_right.setTextColor(Color.parseColor("#000000"));
						}else if(content.length() >1200){
							showText(R.string.chat_text_length_over);

						}else{
							// The field is cleared before sending; the sent message comes back
							// through ChatSendEvent and is added to the list there.
							input_et_input.setText("");
							ChatSend.getIntance().sendTextMessage(chatType,
									CChatMessageContentType.TEXT, id, domain,
									content);
						}
					}
				}
			}
			break;
		// 拍照
		case R.id.chat_rl_attachment_photograph:
			PhotoUIHelper.showCamera(activity);
			break;
		// 相册
		case R.id.chat_rl_attachment_album:
			PhotoUIHelper.showLocalAlbum(activity, 5);
			break;
		// 收藏
		case R.id.chat_rl_attachment_collect:
			UserUIHelper.goCollect(activity, new SendFromImToIm(id, chatType));
			break;
		// 名片
		case R.id.chat_rl_attachment_card:
			UIHelper.showMyNameCardFormIM(activity, 2, new SendFromImToIm(id,
					chatType));
			break;
		}
	}

	/**
	 * 置底消息
	 * 
	 * @param delayTime 小于0时立即置底
	 */
	void scroll2Bottom(int delayTime) {
		// A negative delay jumps to the last item at once, for use right after setDatas. Zero or
		// more posts the jump to the list so it runs after the list has laid out any change.
		if (delayTime < 0) {
			listview.setSelection(listview.getCount() - 1);
		} else {
			listview.postDelayed(new Runnable() {

				@Override
				public void run() {
					listview.setSelection(listview.getCount() - 1);
				}
			}, delayTime);
		}
	}

	private void showPopup() {
		// The popup and its click handler are created once and reused. Click handling goes by the
		// string resource id of each entry, not its position.
		if (null == chatPopupWindow) {
			chatPopupWindow = new CallBackPopupWindow(activity);
			chatPopupWindow
					.setOnItemClickListener(new TitlePopup.OnItemClickListener() {

						@Override
						public void onItemClick(int strResId, int position) {
							switch (strResId) {
							// 圈子成员
							case R.string.chat_member:
								if (chatType == CChatMessageType.GROUP) {
									CircleUiHelper.goCircleMember(activity, id,
											Constants.PeopleStatus4Group.MEMBER);
								} else if (chatType == CChatMessageType.ACTIVITY) {
									Bundle bundle = new Bundle();
									// 约局id
									bundle.putLong(
											"action_id", id);
									// 隐藏底部面板
									bundle.putBoolean(
											"action_hide_bottom",
											true);
									UIHelper.showMemberActivity(activity,
											bundle);
								}else if(chatType == CChatMessageType.MICROACTION){
									Bundle bundle = new Bundle();
									// 约局id
									bundle.putSerializable(
											"action_id", id);
									// 隐藏底部面板
									bundle.putBoolean(
											"action_hide_bottom",
											true);
									UIHelper.showMicroMemberActivity(activity,
											bundle);
								}
								break;
							// 约局详情
							case R.string.chat_action_detail:
								if (chatType == CChatMessageType.ACTIVITY) {
									UIHelper.showActionDetail(activity, id);
								}else if(chatType == CChatMessageType.MICROACTION){
									ActionUiHelper.goMicroActionDetailAty(activity,id);
								}
								break;
							// 圈子主页
							case R.string.chat_homepage:
								CircleUiHelper.goCircle(activity, id);
								break;
							// 禁音
							case R.string.chat_silence:
								setShieldState(1);
								break;
							// 禁音取消
							case R.string.chat_silence_cancel:
								setShieldState(0);
								break;
							// 屏蔽
							case R.string.chat_shield:
								setShieldState(2);
								break;
							// 屏蔽取消
							case R.string.chat_shield_cancel:
								setShieldState(3);
								break;
							default:
								break;
							}
						}
					});
		}

		// Entries are rebuilt on every open so they reflect the current shieldState. Groups add no
		// type-specific entries, activity kinds get detail and member entries, and the default
		// branch gets a member entry.
		chatPopupWindow.cleanAction();
		switch (chatType) {
		case GROUP:
			break;

		case ACTIVITY:
				case MICROACTION:
			chatPopupWindow.addAction(R.string.chat_action_detail);
			chatPopupWindow.addAction(R.string.chat_member);
			break;
		default:
			chatPopupWindow.addAction(R.string.chat_member);
			break;
		}
		// NumberUtil.parseInt turns the boxed state into an int for the switch. Unmuted states
		// offer mute and shield, state 1 offers unmute only, and state 2 offers unshield only.
		switch (NumberUtil.parseInt(shieldState)) {
		case 0:
		case 3:
		case -1:
			chatPopupWindow.addAction(R.string.chat_silence);
			chatPopupWindow.addAction(R.string.chat_shield);
			break;
		case 1:
			chatPopupWindow.addAction(R.string.chat_silence_cancel);
			break;
		case 2:
			chatPopupWindow.addAction(R.string.chat_shield_cancel);
			break;
		}

		chatPopupWindow.show(getHeaderRight());
	}

	private CChatUnit chatUnit;

	/**
	 * Sends the chosen state for chatUnit, which the delayed task in onLoad assigns for group
	 * chats; a null state is sent as 0.
	 */
	public void setShieldState(final Integer state) {
		MessageShieldManager.getInstance().uploadUpdateMessageBlock(activity,
				chatUnit, state == null ? 0 : state);
	}

	@Override
	protected void onLoad() {
		super.onLoad();
		// Starts the IM connection with no callback; joinRoom in onResume opens it again with a
		// listener when it needs the connection object.
		ChatManager.openConnection(null);

		if (chatType == CChatMessageType.P2P) {
			// 更新用户数据
			IMCache.requestPeopleById(id, null,
					new IMCache.OnPeopleObtainedListener() {

						@Override
						public void onPeopleObtained(People cPeople,
								Object tag, boolean isFromHttp) {
							if (cPeople != null) {
								String distanceString = cPeople
										.getDistanceString();
								if (!TextUtils.isEmpty(distanceString)) {
								}
							}
						}
					});
		}

		// Database work runs on a background thread, and every view change is posted back through
		// handler.
		new Thread(new Runnable() {

			@Override
			public void run() {

				// 检查是否存在未发送出去的消息草稿
				final com.valvira.m.matchu.bean.Message unSendMessage = messageDao.queryBuilder()
						.where(MessageDao.Properties.FaceId.eq(id),
								MessageDao.Properties.Type.eq(chatType
										.getValue()),
								MessageDao.Properties.State
										.eq(MessageState.UNSEND.getValue()))
						.unique();
				// Each conversation has at most one UNSEND draft, saved by onDestroy; it is
				// deleted before being restored, so leaving again saves the field's current text
				// as a new draft instead of a second copy.
				if (unSendMessage != null) {
					messageDao.delete(unSendMessage);
					handler.post(new Runnable() {

						@Override
						public void run() {
							// 草稿赋值到输入框
							input_et_input.setText(String2Stringspan
									.convert2imagespan(activity,
											unSendMessage.getContent()));
							input_et_input.requestFocus();
							input_et_input.setSelection(input_et_input.length());
						}
					});
				}

				// 取出总页数和总条数
				totalCount = messageDao
						.queryBuilder()
						.where(MessageDao.Properties.FaceId.eq(id),
								MessageDao.Properties.Type.eq(chatType
										.getValue()),
								MessageDao.Properties.State
										.notEq(MessageState.UNSEND.getValue()))
						.count();
				// Integer division rounds up here: 15 rows give (14/15)+1 = 1 page and 16 rows
				// give (15/15)+1 = 2 pages.
				totalPageNum = (int) ((totalCount - 1) / CHATCOUNTPERPAGE + 1);

				// 取出本页数据
				loadNum = 1;
				List<com.valvira.m.matchu.bean.Message> chats;
				// Same offset rule as refreshData with loadNum 1: the newest 15 rows, or all rows
				// from 0 when fewer than 15 exist. For example 5 rows give offset -10 and limit 5.
				int offset = (int) (totalCount - loadNum * CHATCOUNTPERPAGE);
				if(offset<0){
					chats = messageDao
							.queryBuilder()
							.where(MessageDao.Properties.FaceId.eq(id),
									MessageDao.Properties.Type
											.eq(chatType.getValue()),
									MessageDao.Properties.State
											.notEq(MessageState.UNSEND.getValue()))
							.orderAsc(MessageDao.Properties.Timestamp)
							.offset(0).limit(offset+CHATCOUNTPERPAGE).list();
				}else{
					chats = messageDao
							.queryBuilder()
							.where(MessageDao.Properties.FaceId.eq(id),
									MessageDao.Properties.Type
											.eq(chatType.getValue()),
									MessageDao.Properties.State
											.notEq(MessageState.UNSEND.getValue()))
							.orderAsc(MessageDao.Properties.Timestamp)
							.offset(offset).limit(CHATCOUNTPERPAGE).list();
				}

				final List<com.valvira.m.matchu.bean.Message> msgs = chats;
				handler.post(new Runnable() {

					@Override
					public void run() {
						// 初始化适配器
						adapter = new ChatAdapter(ChatActivity.this, listview,
								chatType);
						// The adapter is created and attached only here, on the main thread.
						// Handlers that call adapter without a null check depend on this runnable
						// having run first.
						listview.setAdapter(adapter);
						// 显示适配器
						adapter.setDatas(msgs);

						// With a single page there is nothing older to load, so the top refresh
						// flag is set to true at once; otherwise it is cleared until refreshData
						// reaches the last page.
						if (totalPageNum == loadNum) {
							cpdv_chat.setIsCloseTopAllowRefersh(true);
						} else {
							cpdv_chat.setIsCloseTopAllowRefersh(false);
						}

						// 初始化完成
						cpdv_chat.setTopViewInitialize(true);
						cpdv_chat.setHasbottomViewWithoutscroll(false);
						// 定位到最后
						scroll2Bottom(-1);
						// scroll2Bottom(-1) has just selected the newest message, and only then is
						// the list made visible, so the first view shown is already at the bottom.
						listview.setVisibility(View.VISIBLE);
					}
				});
			}
		}).start();

		// 延迟600毫秒执行
		handler.postDelayed(new Runnable() {

			// Delayed by 600 ms. It first asks any other ChatActivity for the same id to close;
			// each receiver checks that it is not the current activity, so the newest screen
			// survives.
			@Override
			public void run() {
				// 清除已经存在的相同会话的其他ChatActivity
				EventBus.getDefault().post(
						new FinishSameActivityEvent(id, simpleName));

				// 初始化屏蔽群组的状态
				// 数据库中获取本消息集合
				if (chatType == CChatMessageType.P2P)
					return;
				// The rest applies only to group kinds: the stored conversation row supplies the
				// cached shield and destroyed flags.
				MessageList messageList = messageListDao
						.queryBuilder()
						.where(MessageListDao.Properties.FaceId.eq(id),
								MessageListDao.Properties.Type.eq(chatType
										.getValue())).unique();

				// Assigned only here and only for non-P2P chats; setShieldState passes it to
				// MessageShieldManager.
				chatUnit = new CChatUnit(Long.valueOf(id), Integer.valueOf(chatType.getValue()));

				if (messageList != null) {
					shieldState = messageList.getShield();
				}

				// No cached state, so the server is asked. The request wraps one {groupId,
				// groupType} entry in a "groups" list, with groupType 1 for a circle and 2 for the
				// activity kinds.
				if (shieldState == null) {
					HashMap<String, Object> messageBlockRequest = new HashMap<String, Object>();
					{
						messageBlockRequest.put("groupId", id);
						messageBlockRequest
								.put("groupType",
										chatType == CChatMessageType.GROUP ? 1
												: 2);
					}

					List<HashMap<String, Object>> messageBlockRequests = new ArrayList<HashMap<String, Object>>();
					{
						messageBlockRequests.add(messageBlockRequest);
					}

					HashMap<String, Object> map = new HashMap<String, Object>();
					{
						map.put("groups", messageBlockRequests);
					}

					final MessageList messageListDb = messageList;
					// The reply's first entry sets shieldState and is written to the database: an
					// existing row is updated, otherwise a new row with 0 unread is inserted.
					// State 2 also shows the shield hint.
					HttpUtil.post4List("setting/getGroupMessageBlock", map,
							new TypeToken<List<MessageBlockBean>>() {
							},
							new HttpDataListCallback<MessageBlockBean>() {

								@Override
								public void onSuccess(int count,
										List<MessageBlockBean> data) {
									if (data != null && data.size() > 0) {
										// 避免服务端是NULL出现的异常
										MessageBlockBean messageBlockBean = data
												.get(0);
										if (messageBlockBean != null) {
											shieldState = messageBlockBean
													.getIsBlocked();
											if (shieldState != null) {
												// 屏蔽时的提示文字
												if (shieldState == 2) {
													showText(R.string.chat_hint_shield);
												}
												if (messageListDb != null) {
													messageListDb
															.setShield(shieldState);
													messageListDao
															.update(messageListDb);
												} else {
													MessageList messageList = new MessageList();
													messageList.setFaceId(id);
													messageList.setType(chatType
															.getValue());
													messageList
															.setUnreadCount(0);
													messageList
															.setShield(shieldState);
													messageListDao
															.insert(messageList);
												}
											}
										}
									}

								}

								@Override
								public void onFinish() {
								}

								@Override
								public void onFailure(int statusCode, String error_msg) {

								}

								@Override
								public void onStart() {
								}
							});
				} else if (shieldState == 2) {
					// 屏蔽时的提示文字
					showText(R.string.chat_hint_shield);
				}
				// 获取活动讨论组的状态
				if (chatType == CChatMessageType.ACTIVITY) {
					// 数据库中获取本消息集合
					if (messageList != null) {
						// A destroyed flag stored earlier sets a local DiscussState marked as
						// ended, so initDiscussGroupState below skips the network call, and hides
						// the whole input bar.
						Boolean isDestroyed = messageList.getIsDestroyed();
						if (isDestroyed != null && isDestroyed) {
							discussState = new DiscussState();
							discussState
									.setIsEnd("1");
							showText(R.string.chat_discussgroup_destroyed);
							input_ll_main.setVisibility(View.GONE);
						}
					}

					initDiscussGroupState();
				}
			}
		}, 600L);
	}

	private void initDiscussGroupState() {
		// Runs only for activity chats whose state is still unknown, so a reconnect event after
		// the state is loaded does not query again.
		if (chatType == CChatMessageType.ACTIVITY && discussState == null) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("id", id);
			HttpUtil.post("discuss/simleInfo", map, DiscussState.class, new HttpDataCallback<DiscussState>() {

				@Override
				public void onStart() {
				}

				@Override
				public void onFinish() {
				}

				@Override
				public void onSuccess(DiscussState data) {
					discussState = data;
					// An ended discussion hides the input bar and records isDestroyed in the
					// conversation row, inserting a row with 0 unread and shield 0 if none exists,
					// so the next onLoad can skip this request.
					if (data != null
							&& "1".equals(data
									.getIsEnd())) {
						showText(R.string.chat_discussgroup_destroyed);
						input_ll_main.setVisibility(View.GONE);

						// 初始化讨论组状体
						MessageList messageList = messageListDao
								.queryBuilder()
								.where(MessageListDao.Properties.FaceId.eq(id),
										MessageListDao.Properties.Type
												.eq(chatType.getValue()))
								.unique();
						if (messageList != null) {
							messageList.setIsDestroyed(true);
							messageListDao.update(messageList);
						} else {
							messageList = new MessageList();
							messageList.setIsDestroyed(true);
							messageList.setFaceId(id);
							messageList.setType(chatType.getValue());
							messageList.setUnreadCount(0);
							messageList.setShield(0);
							messageListDao.insert(messageList);
						}
					}
				}

				@Override
				public void onFailure(int statusCode,
						String error_msg) {
				}

			});
		}
	}

	/**
	 * 选择结果回显
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request codes: CAMERA_REQUEST_CODE is camera, LOCAL_ALBUM_REQUEST_CODE is album and
		// RELATIVE_NETWORK is forward. Every selected image goes through ImageTools, which reports
		// back to mHandler.
		if (data != null) {
			switch (requestCode) {
			// 拍照
			case Constants.RequestCode.CAMERA_REQUEST_CODE:
				String localUrl = data.getStringExtra("PHOTOBYTE");
				if (!TextUtils.isEmpty(localUrl)) {
					ImageTools.handlePhotoBeforeUpload(localUrl,mHandler);
				}
				break;
			// 选择相册
			case Constants.RequestCode.LOCAL_ALBUM_REQUEST_CODE:
				ArrayList<String> localAlbum = data
						.getStringArrayListExtra("localAlbum");
				if (localAlbum != null && !localAlbum.isEmpty()) {
					for (String loaclUrl : localAlbum) {
						ImageTools.handlePhotoBeforeUpload(loaclUrl,mHandler);
					}
				}
				break;

			// 转发选择结果
			case Constants.RequestCode.RELATIVE_NETWORK:
				// The message to forward is the one the adapter marked before opening the relation
				// picker. Each selected person or circle gets it sent once its domain is resolved,
				// and a success toast is shown for each selected item before any send completes.
				final com.valvira.m.matchu.bean.Message message = adapter.getTranspondMessage();
				@SuppressWarnings("unchecked")
				HashSet<Serializable> mSelectedRelations = (HashSet<Serializable>) data
						.getSerializableExtra("com.valvira.m.matchu.extra.result.datas");
				// 遍历所有选中的关系
				for (Serializable t : mSelectedRelations) {
					Object obj = t;
					// An entry can only be a People or a Circle for anything to be sent; the two
					// checks are independent, and any other type is ignored apart from the toast.
					if (obj instanceof People) {
						final long id = NumberUtil.parseLong(((People) obj)
								.getId());
						IMCache.requestDomain(CChatMessageType.P2P, id,
								new IMCache.OnDomainObtainedListener() {

									@Override
									public void onDomainObtained(String domain) {
										ChatSend.getIntance().sendMessage(
												CChatMessageType.P2P, id,
												domain, message);
									}
								});
					}
					if (obj instanceof Circle) {
						final long id = NumberUtil.parseLong(((Circle) obj)
								.getId());
						IMCache.requestDomain(CChatMessageType.GROUP, id,
								new IMCache.OnDomainObtainedListener() {

									@Override
									public void onDomainObtained(String domain) {
										ChatSend.getIntance().sendMessage(
												CChatMessageType.GROUP, id,
												domain, message);
									}
								});
					}
					showText(R.string.toast_send_success);
				}
				break;
			default:
				break;
			}
		}
	}

	public long getFaceId() {
		return id;
	}

	public CChatMessageType getType() {
		return chatType;
	}

	public void setReply(String nickName) {
		// Inserts "@nickName " at the cursor; an empty or null nickname is ignored.
		if (!TextUtils.isEmpty(nickName)) {
			input_et_input.getEditableText().insert(
					input_et_input.getSelectionStart(), "@".concat(nickName)
							.concat(" "));
		}
	}

	@Override
	public void onUploadFileProgressChanged(CChatMessage data, float progress) {
		try {
			// Only picture uploads show progress; the bubble's progress view is found by the tag
			// "img_" plus the message id.
			if (data.getContentType() == CChatMessageContentType.PICTURE) {
				RoundProgressBarFrameLayout findViewWithTag = (RoundProgressBarFrameLayout) listview
						.findViewWithTag("img_" + data.getMid());
				if (findViewWithTag != null)
					findViewWithTag.setPercent(progress);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onSentSuccessful(Object obj) {
		try {
			// The adapter's copy is found by mid and marked sent. For pictures and voice its
			// content is replaced after 1 second with the content carried by the sent result. The
			// catch covers a null adapter or a wrong payload type.
			final CChatMessage cMessage = (CChatMessage) obj;
			final com.valvira.m.matchu.bean.Message message = adapter
					.findDataByMid(cMessage.getMid());
			if (message != null) {
				// 刷新发送成功的那个项
				message.setState(MessageState.SENDSUCCESS.getValue());
				adapter.notifyDataSetChanged();

				switch (CChatMessageContentType
						.ToCChatMessageContentType(NumberUtil.parseInt(message
								.getContentType()))) {
				case PICTURE:
				case VOICE:
					// 当图片上传完成时，注意更新缓存的地址
					listview.postDelayed(new Runnable() {

						@Override
						public void run() {
							message.setContent(cMessage.getContent());
						}
					}, 1000L);
					break;

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onSentFailed(Object obj) {
		try {
			// obj is passed straight to findDataByMid as the message id.
			com.valvira.m.matchu.bean.Message data = adapter.findDataByMid(obj);
			if (data != null) {
				data.setState(MessageState.SENDFAILURE.getValue());
				adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/********************************** EventBus部分 *********************************/

	/**
	 * 消息响应事件
	 * 
	 * @param event
	 */
	public void onEventMainThread(MessageListEvent event) {
		// All three cases match on both face id and chat type, because ids of people, circles and
		// activities can be equal.
		switch (event.getType()) {
		// 重新接收了一条新数据
		case RECEIVENEW4FOREGROUND:
			com.valvira.m.matchu.bean.Message data = event.getMessage();
			if (NumberUtil.parseLong(data.getFaceId()) == id
					&& NumberUtil.parseInt(data.getType()) == chatType
							.getValue()) {
				adapter.addChat(data);
			}
			break;
		case CLEAN:
			MessageList chat = event.getMessageList();
			// Another screen cleared this conversation; this copy closes itself unless it is the
			// activity in front.
			if (chat != null && id == NumberUtil.parseLong(chat.getFaceId())
					&& chatType.getValue() == chat.getType()
					&& app.getCurrentActivity() != this) {
				this.finish();// 销毁掉自己
			}
			break;
		// 当屏蔽或禁音
		case SILENCECHANGED:
			chat = event.getMessageList();
			// Keeps shieldState in step with changes made elsewhere so the next showPopup offers
			// the right entries.
			if (chatType != CChatMessageType.P2P) {
				if (CChatMessageType.toCChatMessageType(chat.getType()) == chatType
						&& NumberUtil.parseInt(chat.getFaceId()) == id) {
					shieldState = NumberUtil.parseInt(chat.getShield());
				}
			}
			break;
		}
	}

	/**
	 * 消息列表结束相同的Aty的订阅者
	 * 
	 * @param event
	 */
	public void onEventMainThread(FinishSameActivityEvent event) {
		// Closes this copy when another instance of the same screen for the same id posted the
		// event, unless this one is the current activity.
		if (event.getId() == id && event.getActivityName().equals(simpleName)
				&& app.getCurrentActivity() != this) {
			this.finish();// 销毁掉自己
		}
	}

	/**
	 * 接收到发送消息事件
	 * 
	 * @param event
	 */
	public void onEventMainThread(ChatSendEvent event) {
		com.valvira.m.matchu.bean.Message message = event.getMessage();
		// Adds the outgoing message to the list when it belongs to this conversation, then scrolls
		// to it after 100 ms so the new row has been laid out.
		if (chatType.getValue() == message.getType()
				&& id == message.getFaceId()) {
			adapter.addChat(message);
			scroll2Bottom(100);
		}
	}

	/**
	 * 接收到分享到、转发的事件
	 * 
	 * @param event
	 */
	public void onEventMainThread(SendToImEvent event) {
		SendFromImToIm sendFromImToIm = event.getSendFromImToIm();
		if (id == sendFromImToIm.getId()
				&& chatType == sendFromImToIm.getType()) {
			// Shared or forwarded content is sent only to the matching conversation. Structured
			// kinds are serialized to JSON as their message body, a picture is sent from its path
			// string and text is sent as is.
			switch (event.getContentType()) {
			case ACTIVITY:
				ChatSend.getIntance().sendTextMessage(chatType,
						CChatMessageContentType.ACTIVITY, id, domain,
						JsonUtil.toJson((CAction) event.getSendObj()));
				break;
			case TOPIC:
				ChatSend.getIntance().sendTextMessage(chatType,
						CChatMessageContentType.TOPIC, id, domain,
						JsonUtil.toJson((CShow) event.getSendObj()));
				break;
			case MICRO:
				ChatSend.getIntance().sendTextMessage(chatType,
						CChatMessageContentType.MICRO, id, domain,
						JsonUtil.toJson(event.getSendObj()));
				break;
			case PICTURE:
				ChatSend.getIntance().sendPicMessage(chatType,
						(String) event.getSendObj(), id, domain);
				break;
			case CARD:
				NameCard nameCard = (NameCard) event.getSendObj();
				ChatSend.getIntance().sendTextMessage(chatType,
						CChatMessageContentType.CARD, id, domain,
						JsonUtil.toJson(nameCard));
				break;
			case TEXT:
				String content = (String) event.getSendObj();
				ChatSend.getIntance().sendTextMessage(chatType,
						CChatMessageContentType.TEXT, id, domain, content);
				break;
			}
		}
	}

	/**
	 * 网络状态发生改变
	 * 
	 * @param event
	 */
	public void onEventMainThread(NetworkChangedEvent event) {
		// After reconnecting, a discussion state that failed to load is fetched again.
		if (event.isConnected()) {
			initDiscussGroupState();
		}
	}

	public void onEventMainThread(ImEntityUpdateEvent event) {
		ImEntity entity = (ImEntity) event.getImEntity();
		Constants.EntityCategory category = event.getType();
		// The title is renamed only when both the entity category and the id match this
		// conversation.
		if (CChatMessageType.toEntityCategory(chatType) == category
				&& id == NumberUtil.parseLong(entity.getId())) {
			// 如果更新的实体和当前的ChatActivity类型是一致的，并且ID正是当前ChatActivity的
			// 那就修改标题实体名
			getHeaderCenter().setText(entity.getFinalName());
		}

		// Any person update is passed to the adapter so sender names and avatars in the list can
		// refresh, whoever the conversation is with.
		if (category == Constants.EntityCategory.PERSON) {
			adapter.updatePeople((People) entity);
		}
	}

	public void onEventMainThread(UserInfoOperateEvent event) {
		adapter.updateSelf();
	}

	/********************************** 生命周期部分 *********************************/

	@Override
	protected void onDestroy() {
		// 离开聊天的时候需要保存本地缓存
		String unSendMessage = input_et_input.getText().toString();
		// Text left in the field is saved as a TEXT message in the UNSEND state with a new mid and
		// the current time. Queries here skip that state, and onLoad later restores it as a draft.
		if (!TextUtils.isEmpty(unSendMessage)) {
			String mid = DeviceUuidFactory.createMid();
			com.valvira.m.matchu.bean.Message message = new com.valvira.m.matchu.bean.Message();
			message.setPubId(userId);
			message.setMid(mid);
			message.setFaceId(id);
			message.setContent(unSendMessage);
			message.setContentType(CChatMessageContentType.TEXT.getValue());
			message.setType(chatType.getValue());
			message.setState(MessageState.UNSEND.getValue());
			message.setTimestamp(System.currentTimeMillis());
			messageDao.insert(message);
		}

		// Playback is released and the EventBus registration from onCreate is removed before the
		// base class tears down.
		if (adapter != null)
			adapter.releaseMediaPlayer();
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The proximity sensor listens only while the screen is in front; onPause unregisters it
		// and puts the audio route back to normal.
		sensorManager.registerListener(this, sensorProximity,
				SensorManager.SENSOR_DELAY_NORMAL);
		try {
			MessageBroadcastReceiver.reset(activity);
		} catch (Exception e) {
			e.printStackTrace();
		}

		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// Clears unread messages for this conversation. The old count is copied into a
					// separate MessageList for the CLEARUNREAD event, while the stored row is
					// zeroed and written back.
					MessageList chatDb = messageListDao
							.queryBuilder()
							.where(MessageListDao.Properties.FaceId.eq(id),
									MessageListDao.Properties.Type.eq(chatType
											.getValue())).unique();
					if (chatDb != null) {
						MessageList chat = new MessageList();
						chat.setFaceId(id);
						chat.setType(chatType.getValue());
						chat.setUnreadCount(chatDb.getUnreadCount());

						// 清空数据库
						chatDb.setUnreadCount(0);
						// refreshMessage is called on the stored row before insertOrReplace writes
						// it back.
						chatDb.refreshMessage();
						messageListDao.insertOrReplace(chatDb);

						EventBus.getDefault().post(
								new MessageListEvent(null, chat,
										MessageListEvent.MessageListChangeType.CLEARUNREAD));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();

		// Group kinds join their chat room on each resume. A missing domain is asked from IMCache
		// first, and if none comes back the join is skipped and a log line is written.
		if (chatType != CChatMessageType.P2P) {
			if (TextUtils.isEmpty(domain)) {
				IMCache.requestDomain(chatType, id,
						new IMCache.OnDomainObtainedListener() {

							@Override
							public void onDomainObtained(String cDomain) {
								if (!TextUtils.isEmpty(cDomain)) {
									ChatActivity.this.domain = cDomain;
									joinRoom();
								} else {
									Logger.i("im", "获取域名失败，加入房间失败");
								}
							}
						});
			} else {
				joinRoom();
			}
		}
	}

	private void joinRoom() {
		// Opens the connection, then joins on a background thread so the join does not block the
		// main thread. A null connection only logs.
		ChatManager.openConnection(new ChatManager.OnConnectListener() {

			@Override
			public void onConnect(final XMPPConnection connection) {
				if (connection == null) {
					Logger.i("im", "加入房间失败");
				} else {
					new Thread(new Runnable() {// 打开房间，减少阻塞

								@Override
								public void run() {
									// Falls back to "chat.example" when the domain is still empty
									// by the time the join runs.
									if (TextUtils.isEmpty(domain)) {
										domain = "chat.example";
										Logger.e("im",
												"domain为null，使用默认值chat.example");
									}
									// The room name is a type prefix plus the id: "a" for
									// activity, "m" for micro-activity, "c" for every other kind.
									// For example activity 42 gives "a42", followed by
									// "@conference." and the domain.
									if (chatType == CChatMessageType.ACTIVITY) {
										ChatManager.joinRoom(connection, "a"
												+ id + "@conference." + domain);
									}else if(chatType == CChatMessageType.MICROACTION){
										ChatManager.joinRoom(connection, "m"
												+ id + "@conference." + domain);

									} else {
										ChatManager.joinRoom(connection, "c"
												+ id + "@conference." + domain);
									}
								}
							}).start();
				}
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Restores speaker output even if the sensor last switched to earpiece mode, and stops any
		// playing voice message.
		sensorManager.unregisterListener(this);
		if (audioManager != null) {
			audioManager.setMode(AudioManager.MODE_NORMAL);
			audioManager.setSpeakerphoneOn(true);
			if (adapter != null)
				adapter.stopMediaPlayer();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	};

	@Override
	public void onSensorChanged(SensorEvent event) {
		// The first value is distance. A reading at or beyond the sensor's maximum range counts as
		// "nothing near" and plays through the speaker; anything closer switches to in-call
		// earpiece mode, and the adapter is told which mode is in use.
		float distance_sensor = event.values[0];
		rlog.i(distance_sensor + "/" + sensorProximity.getMaximumRange());
		if (distance_sensor >= sensorProximity.getMaximumRange()) {
			audioManager.setMode(AudioManager.MODE_NORMAL);
			audioManager.setSpeakerphoneOn(true);
			if (adapter != null)
				adapter.setAudioInCall(false);
		} else {
			audioManager.setMode(AudioManager.MODE_IN_CALL);
			audioManager.setSpeakerphoneOn(false);
			if (adapter != null)
				adapter.setAudioInCall(true);
		}
	};

	/********************************** 功能函数部分 *********************************/

	/**
	 * 显示加载中
	 */
	@Override
	public void showLoading() {
		// The right header button is disabled while loading so the popup or homepage cannot be
		// opened at the same time.
		getHeaderRight().setEnabled(false);
		super.showLoading();
	}

	/**
	 * 隐藏加载
	 */
	@Override
	public void hideLoading() {
		getHeaderRight().setEnabled(true);
		super.hideLoading();
	}

	/**
	 * 页面名称
	 */
	@Override
	protected String getPageName() {
		return "聊天页";
	}

	/**
	 * 拦截key，录音时拦截所有按键
	 */
	@Override
	public boolean interceptKeyEvent(KeyEvent event) {
		// While recording every key is consumed. Back first closes an open face or attachment
		// panel; otherwise it may open the main screen before the base class handles it.
		if (!isRecording) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
					&& event.getAction() == KeyEvent.ACTION_DOWN) {
				switch (footerShowState) {
				case FooterShowState.FACE:
				case FooterShowState.ATTACHMENT:
					setFooterShowState(FooterShowState.HIDE);
					return true;
				default:
					checkPreActivity();
					break;
				}
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU
					&& event.getRepeatCount() == 0
					&& event.getAction() == KeyEvent.ACTION_DOWN) {
				// Menu steps through the footer modes in a ring: hidden or record → keyboard →
				// face → attachments → record.
				switch (footerShowState) {
				case FooterShowState.HIDE:
				case FooterShowState.RECORD:
					setFooterShowState(FooterShowState.SOFT_KEYBOARD);
					return true;
				case FooterShowState.SOFT_KEYBOARD:
					setFooterShowState(FooterShowState.FACE);
					return true;
				case FooterShowState.FACE:
					setFooterShowState(FooterShowState.ATTACHMENT);
					return true;
				case FooterShowState.ATTACHMENT:
					setFooterShowState(FooterShowState.RECORD);
					return true;
				}
			}
			return super.interceptKeyEvent(event);
		}
		return true;
	}

	public void checkPreActivity() {
		// If this chat is the only activity left, the main screen is opened so leaving the chat
		// does not close the app.
		if (!app.hasOtherActivity()) {
			UIHelper.goMain(activity);
		}
	}

	/**
	 * The single place that changes footerShowState; each case sets the visibility of every footer
	 * part, so the result does not depend on the previous state.
	 */
	private synchronized void setFooterShowState(int state) {
		footerShowState = state;
		switch (state) {
		case FooterShowState.SOFT_KEYBOARD:
			input_v_left.setBackgroundResource(R.mipmap.chat_input_voice);
			input_ll_input.setVisibility(View.VISIBLE);
			input_tv_voice.setVisibility(View.GONE);
			setAttachmentVisiable(false);
			setImPanelVisiable(false);
			input_et_input.requestFocus();
			imm.showSoftInput(input_et_input, 0);
			// Record mode turned the right button back into the attachment icon, so returning to
			// the keyboard restores the send look when text is present.
			int len = input_et_input.length();
			if (len > 0) {
				input_v_right
						.setBackgroundResource(R.drawable.selector_btn_red);
				input_v_right.setText(R.string.default_sent);
				input_v_right.setTextColor(getResources().getColor(
						R.color.white));
			}
			break;
		// Face mode hides the keyboard but leaves the text row as it is and keeps focus in the
		// field, so faces are inserted at the cursor.
		case FooterShowState.FACE:
			setAttachmentVisiable(false);
			input_et_input.requestFocus();
			if (imm.isActive()) {
				imm.hideSoftInputFromWindow(input_et_input.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
			setImPanelVisiable(true);
			break;
		case FooterShowState.HIDE:
			setImPanelVisiable(false);
			setAttachmentVisiable(false);
			if (imm.isActive()) {
				imm.hideSoftInputFromWindow(input_et_input.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
			break;
		case FooterShowState.ATTACHMENT:
			input_v_left.setBackgroundResource(R.mipmap.chat_input_voice);
			input_ll_input.setVisibility(View.VISIBLE);
			input_tv_voice.setVisibility(View.GONE);
			setImPanelVisiable(false);
			if (imm.isActive()) {
				imm.hideSoftInputFromWindow(input_et_input.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
			setAttachmentVisiable(true);
			break;
		case FooterShowState.RECORD:
			input_v_left.setBackgroundResource(R.mipmap.chat_input_keyboard);
			// Record mode swaps the text row for the hold-to-talk button and shows the attachment
			// icon whatever is typed.
			input_v_right
					.setBackgroundResource(R.mipmap.chat_input_attachment);
			input_v_right.setText(null);
			input_tv_voice.setVisibility(View.VISIBLE);
			input_ll_input.setVisibility(View.GONE);
			if (imm.isActive()) {
				imm.hideSoftInputFromWindow(input_et_input.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
			setAttachmentVisiable(false);
			setImPanelVisiable(false);
			break;
		}
	}

	/**
	 * 录音时内容遮罩的显示隐藏
	 */
	private void setContentCoverVisiable(boolean isVisiable) {
		if (isVisiable) {
			// A ViewStub replaces itself when inflated, so findViewById on the stub works only the
			// first time; afterwards the kept inflated view is shown or hidden instead.
			if (vs_content_cover == null) {
				ViewStub vs_content_cover_stub = (ViewStub) findViewById(R.id.chat_vs_content_cover);
				vs_content_cover_stub
						.setOnInflateListener(new ViewStub.OnInflateListener() {

							@Override
							public void onInflate(ViewStub stub, View inflated) {
								// The cover's clicks go to onClick; its id matches no case there,
								// so it just absorbs touches on the content.
								inflated.setOnClickListener(ChatActivity.this);
							}
						});
				vs_content_cover = vs_content_cover_stub.inflate();
			} else {
				vs_content_cover.setVisibility(View.VISIBLE);
			}
		} else {
			if (vs_content_cover != null) {
				vs_content_cover.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 录音提示圈的显示隐藏
	 */
	private void setRecordCircleVisiable(boolean isVisiable) {
		if (isVisiable) {
			if (vs_record_circle == null) {
				ViewStub vs_record_circle_stub = (ViewStub) findViewById(R.id.chat_vs_record_circle);
				vs_record_circle_stub
						.setOnInflateListener(new ViewStub.OnInflateListener() {

							@Override
							public void onInflate(ViewStub stub, View inflated) {
								// 获取这个控件下的比较特殊的View
								chat_iv_cancel_record = (ImageView) findViewById(R.id.chat_iv_cancel_record);
								// The record circle's child views are found on the activity at
								// inflation; toStartState and the voice touch listener depend on
								// these fields being set here.
								chat_tv_record_time = (TextView) findViewById(R.id.chat_tv_record_time);
								chat_tv_record_state = (TextView) findViewById(R.id.chat_tv_record_state);
							}
						});
				vs_record_circle = vs_record_circle_stub.inflate();
			} else {
				vs_record_circle.setVisibility(View.VISIBLE);
				// On later presses the recorder already exists and image updates are turned back
				// on; on the first press inflation takes the other branch, before the recorder is
				// created.
				audioRecorder.setImageViewChangeEnable(true);
			}
		} else {
			if (vs_record_circle != null) {
				vs_record_circle.setVisibility(View.GONE);
				audioRecorder.setImageViewChangeEnable(false);
			}
		}
	}

	/**
	 * 表情Panel显示隐藏
	 */
	private void setImPanelVisiable(boolean isVisiable) {
		if (isVisiable) {
			if (vs_impanel == null) {
				ViewStub vs_impanel_stub = (ViewStub) findViewById(R.id.input_vs_impanel);
				vs_impanel_stub.setOnInflateListener(new ViewStub.OnInflateListener() {

					@Override
					public void onInflate(ViewStub stub, View inflated) {
						((FaceImPanel) inflated)
								.setOnQQFaceIconClickListener(new FaceImPanel.OnQQFaceIconClickListener() {

									@Override
									public void onQQFaceIconClick(
											String qqIconString) {
										// An empty icon string means the panel's delete key: it
										// removes the number of characters String2Stringspan
										// reports before the cursor, so a face span is removed in
										// one step. Any other string is inserted at the cursor as
										// an image span.
										int index = input_et_input
												.getSelectionStart();
										Editable editableText = input_et_input
												.getEditableText();
										if (TextUtils.isEmpty(qqIconString)) {
											// 为空，按删除键
											if (editableText != null
													&& editableText.length() > 0) {
												editableText
														.delete(index
																- String2Stringspan
																		.getDeleteCharLen(
																				index,
																				editableText),
																index);
											}
										} else {
											// 不为空，插入
											editableText
													.insert(index,
															String2Stringspan
																	.convert2imagespan(
																			activity,
																			qqIconString));
										}
										// 获得焦点
										input_et_input.requestFocus();
									}
								});
						((FaceImPanel) inflated)
								.setOnNorsanorFaceIconClickListener(new FaceImPanel.OnNorsanorFaceIconClickListener() {

									@Override
									public void onNorsanorFaceIconClick(
											String iconString) {
										CFace cFace = new CFace();
										// The icon string is expected as "category_name", e.g.
										// "abc_01" gives category "abc", name "01" and an image
										// path "img/emot/abc/01.png" on the server host. The face
										// is sent at once as a FACE message rather than inserted
										// into the text.
										String[] split = iconString.split("_");
										cFace.setCategoryName(split[0]);
										cFace.setUrl(ServerConfig.MULHOSTNAME
												+ "img/emot/" + split[0] + "/"
												+ split[1] + ".png");
										cFace.setName(split[1]);
										ChatSend.getIntance().sendTextMessage(
												chatType,
												CChatMessageContentType.FACE,
												id, domain,
												JsonUtil.toJson(cFace));
									}
								});
					}
				});
				vs_impanel = (FaceImPanel) vs_impanel_stub.inflate();
			} else {
				vs_impanel.setVisibility(View.VISIBLE);
			}
		} else {
			if (vs_impanel != null) {
				vs_impanel.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 附件Panel显示隐藏
	 */
	private void setAttachmentVisiable(boolean isVisiable) {
		if (isVisiable) {
			if (vs_attachment == null) {
				ViewStub vs_attachment_stub = (ViewStub) findViewById(R.id.chat_vs_attachment);
				vs_attachment_stub
						.setOnInflateListener(new ViewStub.OnInflateListener() {

							@Override
							public void onInflate(ViewStub stub, View inflated) {

								RelativeLayout rl_attachment_photograph = (RelativeLayout) inflated
										.findViewById(R.id.chat_rl_attachment_photograph);
								RelativeLayout rl_attachment_album = (RelativeLayout) inflated
										.findViewById(R.id.chat_rl_attachment_album);
								RelativeLayout rl_attachment_collect = (RelativeLayout) inflated
										.findViewById(R.id.chat_rl_attachment_collect);
								RelativeLayout rl_attachment_card = (RelativeLayout) inflated
								.findViewById(R.id.chat_rl_attachment_card);

								// One shared touch effect darkens the text of all four attachment
								// items. Their clicks go to onClick, which routes them by id to
								// camera, album (up to 5), collection or name card.
								TouchEffect.TouchChildDark touchChildDark = new TouchEffect.TouchChildDark(
										0,
										1,
										resources
												.getColorStateList(R.color.text_gray),
										resources
												.getColorStateList(R.color.text_gray_dark));

								rl_attachment_photograph
										.setOnTouchListener(touchChildDark);
								rl_attachment_album
										.setOnTouchListener(touchChildDark);
								rl_attachment_collect
										.setOnTouchListener(touchChildDark);
								rl_attachment_card
										.setOnTouchListener(touchChildDark);

								rl_attachment_photograph
										.setOnClickListener(ChatActivity.this);
								rl_attachment_album
										.setOnClickListener(ChatActivity.this);
								rl_attachment_collect
										.setOnClickListener(ChatActivity.this);
								rl_attachment_card
								.setOnClickListener(ChatActivity.this);

							}
						});
				vs_attachment = vs_attachment_stub.inflate();
			} else {
				vs_attachment.setVisibility(View.VISIBLE);
			}
		} else {
			if (vs_attachment != null) {
				vs_attachment.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onRestart() {// 返回当前界面时提示屏蔽状态
		super.onRestart();
		// Coming back to a shielded group repeats the shield hint toast.
		if (shieldState != null && shieldState == 2) {
			// 屏蔽时的提示文字
			showText(R.string.chat_hint_shield);
		}
	}
}
