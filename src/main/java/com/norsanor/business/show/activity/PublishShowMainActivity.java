/*
 * Composes and publishes a show post with one picture or video cover, text that may hold
 * "@nickname " mentions, tags and a location, all gathered in one ShowCreater that every step
 * reads and writes. The post is built from the launching Intent or from a saved draft, then shown
 * and wired to listeners; camera, tag, map and contact screens feed results back through
 * onActivityResult. Cover files are uploaded by uploadCoverImg or uploadVideoFile, which record
 * progress in videoStatus and isUploadSuccesss, and checkShowData reads both before publishShow
 * runs. Publishing fetches a token and then sends ShowCreater; any failure saves the post as a
 * draft instead.
 */
package com.norsanor.business.show.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvira.m.matchu.IApplication;
import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.bean.Action;
import com.valvira.m.matchu.bean.CoverUri;
import com.valvira.m.matchu.bean.DraftsBean;
import com.valvira.m.matchu.bean.MicroAction;
import com.valvira.m.matchu.bean.People;
import com.valvira.m.matchu.bean.RelativeInitOptionsBean;
import com.valvira.m.matchu.http.DefaultHttpDataCallback;
import com.valvira.m.matchu.http.HttpData;
import com.valvira.m.matchu.http.HttpDataCallback;
import com.valvira.m.matchu.http.ServerConfig;
import com.valvira.m.matchu.util.Constants;
import com.valvira.m.matchu.util.DisplayUtil;
import com.valvira.m.matchu.util.NumberUtil;
import com.valvira.m.matchu.util.String2Stringspan;
import com.valvira.m.matchu.util.TouchEffect;
import com.valvira.m.matchu.util.UIHelper;
import com.valvira.m.matchu.util.Util;
import com.valvira.m.matchu.util.baidu.LocationBean;
import com.valvira.m.matchu.util.photo.PhotoUIHelper;
import com.valvira.m.matchu.view.ActionSheet;
import com.valvira.m.matchu.view.CommentEditText;
import com.valvira.m.matchu.view.FlowLayout;
import com.valvira.m.matchu.view.HeaderButton;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.google.gson.internal.LinkedTreeMap;
import com.norsanor.business.show.ShowHttpData;
import com.norsanor.business.show.ShowUiHelper;
import com.norsanor.business.show.bean.Show;
import com.norsanor.business.show.bean.ShowCreater;
import com.norsanor.business.show.bean.ShowCreaterPhoto;
import com.norsanor.business.show.bean.ShowPhotoEdit;
import com.norsanor.business.show.event.ShowOperateEvent;
import com.norsanor.business.userinfo.DraftRefreshEvent;
import com.norsanor.business.userinfo.UserInfoOperateEvent;
import com.norsanor.component.ComponentUiHelper;
import com.norsanor.component.function.tags.TagConfigFactory;
import com.norsanor.component.ui.view.NorsanorUploadImageView;
import com.norsanor.sdk.bean.TagBean;
import com.norsanor.sdk.http.upload.VideoUploadTask;
import com.norsanor.sdk.http.upload.VideoUploadTask.UploadVideoStatus;
import com.norsanor.sdk.invoke.draftbox.IDraftService;
import com.norsanor.sdk.invoke.network.IUploadFileListener;
import com.norsanor.sdk.service.ServiceProxy;
import com.norsanor.sdk.service.network.CommUploadFileParams;
import com.norsanor.sdk.service.network.UploadFileState;
import com.norsanor.sdk.task.Task;
import com.norsanor.sdk.utils.FileUtils;
import com.norsanor.sdk.utils.JsonUtil;
import com.norsanor.sdk.utils.StringUtils;
import com.norsanor.sdk.video.VideoUploadProxy;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PublishShowMainActivity extends BaseActivity implements OnGetGeoCoderResultListener, OnGetPoiSearchResultListener, ActionSheet.ActionSheetListener {

	/**
	 * Keys for the Intent extras read in onIntent and initCreateData; the mode extra falls back to
	 * the picture mode when absent.
	 */
	public static final String INTENT_EXTRAS_INIT_MODE = "init_mode";
	public static final String INTENT_EXTRAS_OBJ = "init_object";
	public static final String INTENT_EXTRAS_FROM_DRAFT = "from_draft";
	public static final String INTENT_EXTRAS_SHOW_CREATOR = "show_creator";

	/**
	 * Init modes stored in ShowCreater.setInitMode and compared in the display, listener and
	 * onLoad code; the shared modes start from an existing web image, while the picture and video
	 * modes open the camera first.
	 */
	public final static int PUBLISH_SHOW_INIT_MODE_MICRO = 0X00A1;// 活动模式
	public final static int PUBLISH_SHOW_INIT_MODE_PICTURE = 0X00A2;// 摄影模式
	public final static int PUBLISH_SHOW_INIT_MODE_VIDEO = 0X00A3;// 录制模式
	public final static int PUBLISH_SHOW_INIT_MODE_ACTION = 0X00A4;// 活动模式
	public final static int PUBLISH_SHOW_INIT_ACTION_PICTURE = 0X00A6;// 摄影模式
	public final static int PUBLISH_SHOW_INIT_MICRO_PICTURE = 0X00A5;// 活动模式


	/**
	 * Request codes matched in onActivityResult: code 1 carries camera results (result codes 11,
	 * 12 and 13), code 2 the edited photo list from the note editor.
	 */
	public static final int REQUEST_CODE_PHOTOGRAPH = 1;
	public static final int REQUEST_CODE_EDIT_NOTE = 2;

	private NorsanorUploadImageView uploadImageView;

	private ImageView addAtPeople;

	private TextView addTagView;
	private FlowLayout tagFlowLayout;

	private TextView locationTv;
	private ImageView locationIv;
	private CommentEditText contentEt;

	private List<TagBean> mTypeTags = null;

	private TextView actionNameTv;
	private HeaderButton btn_right;

	/**
	 * Cover and video keys read back from a draft in onLoad; valideQNKey looks each one up in the
	 * server reply by this exact string.
	 */
	private String faceImgQNKey;
	private String videoQNKey;
	/**
	 * Tracks the picture upload as well as the video upload, since uploadCoverImg writes it too;
	 * checkShowData blocks publishing while it is UPLOADING or FAILURE, and DEFAULT or SUCCESS
	 * lets the content check run.
	 */
	private VideoUploadTask.UploadVideoStatus videoStatus = VideoUploadTask.UploadVideoStatus.DEFAULT;
	/**
	 * Once true, uploadCoverImg does nothing; it is saved with the instance state and copied into
	 * the draft bean.
	 */
	private boolean isUploadSuccesss = false;// 封面是否上传成功
	private boolean isHideLocation = false;// 是否隐藏地理位置
	/**
	 * True between the publish request's start and finish; onClick swallows every click while it
	 * is set.
	 */
	private boolean isPublishingShow = false;// 是否正在发布晒晒
	private boolean isFromDrafbox;

	/**
	 * Draft loaded in onIntent, or created by saveDraft; a successful publish deletes it from the
	 * draft service.
	 */
	private DraftsBean mDraftsBean;

	private ShowCreater showCreater;

	private HeaderButton draftBoxBtn;

	private Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the keyboard shown and resizes the layout around it so the text box stays visible.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// Restores exactly the three values onSaveInstanceState writes, under the same keys.
		if (savedInstanceState != null) {
			isFromDrafbox = savedInstanceState.getBoolean("isFromDrafbox", false);
			showCreater = (ShowCreater) savedInstanceState.getSerializable("showCreater");
			isUploadSuccesss = savedInstanceState.getBoolean("isUploadSuccesss", false);
		}
		// Passed to FileUtils.copyfileMult in publishShow; any message it gets, whatever its what,
		// shows the success dialog, finishes the screen and hides the loading view.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				int what = msg.what;
				UIHelper.showSuccessDialog(false, R.string.show_publish_success);
				finishToMain();
				hideLoading();
			}
		};
		setContentView(R.layout.activity_publish_show_main);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putBoolean("isFromDrafbox", isFromDrafbox);
		outState.putSerializable("showCreater", showCreater);
		outState.putBoolean("isUploadSuccesss", isUploadSuccesss);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onIntent(Intent intent) {
		super.onIntent(intent);
		// A missing mode extra is treated as a picture post.
		int initMode = intent.getIntExtra(INTENT_EXTRAS_INIT_MODE, PUBLISH_SHOW_INIT_MODE_PICTURE);
		isFromDrafbox = intent.getBooleanExtra(INTENT_EXTRAS_FROM_DRAFT, false);
		if (isFromDrafbox) {
			// draft_extra is a position in the draft service; -1 (absent) leaves showCreater as it
			// already was, and the stored data must be a ShowCreater for the cast to succeed.
			int dPosition = intent.getIntExtra("draft_extra", -1);
			if (dPosition != -1) {
				mDraftsBean = ServiceProxy.getDraftService().getDraftBean(dPosition);
				showCreater = (ShowCreater) mDraftsBean.getData();
			}
		} else {
			showCreater = new ShowCreater();
			initCreateData(initMode, intent);
		}
	}

	/**
	 * Camera modes only start the camera and get their media later in onActivityResult; the two
	 * shared modes build a one-photo list from the object's web image, marked uploaded, so they
	 * need no upload. Each mode reading INTENT_EXTRAS_OBJ needs a non-null object with a non-null
	 * id, since getId().intValue() is called on it.
	 */
	private void initCreateData(int initMode, Intent data) {
		switch (initMode) {
		case PUBLISH_SHOW_INIT_MODE_PICTURE:
			ComponentUiHelper.startCameraActivity(activity, false, 1, 3);
			break;
		case PUBLISH_SHOW_INIT_MODE_VIDEO:
			ComponentUiHelper.startCameraActivity(activity, false, 1, 4);
			break;
		case PUBLISH_SHOW_INIT_MODE_MICRO: {
			MicroAction mAction = (MicroAction) data.getSerializableExtra(INTENT_EXTRAS_OBJ);
			showCreater.setMicroAction(mAction);
			ArrayList<ShowCreaterPhoto> photos = new ArrayList<ShowCreaterPhoto>();
			// Type 1 stores the web URL as already uploaded, so the publish button needs no upload
			// for this photo.
			photos.add(createrPhoto(mAction.getImgUrl(), 1));
			showCreater.setPhotoTips(photos);
			showCreater.setActSource(1);// 来源分享
			showCreater.setActId(mAction.getId().intValue());// 活动Id
			showCreater.setActType(2);// 类型是微活动
			showCreater.setIsComment(0);// 未评论
		}
			break;
		case PUBLISH_SHOW_INIT_MICRO_PICTURE: {
			MicroAction microAction = (MicroAction) data.getSerializableExtra(INTENT_EXTRAS_OBJ);
			showCreater.setMicroAction(microAction);
			showCreater.setMicroAction(microAction);
			showCreater.setActSource(2);
			showCreater.setActId(microAction.getId().intValue());// 活动Id
			showCreater.setActType(2);// 类型是微活动
			showCreater.setIsComment(1);
			ComponentUiHelper.startCameraActivity(activity, false, 1, 3);
		}
			break;
		case PUBLISH_SHOW_INIT_ACTION_PICTURE: {
			Action publicAction = (Action) data.getSerializableExtra(INTENT_EXTRAS_OBJ);
			showCreater.setPublicAction(publicAction);
			showCreater.setPublicAction(publicAction);
			showCreater.setActSource(2);
			showCreater.setActId(publicAction.getId().intValue());// 活动Id
			showCreater.setActType(1);// 类型是公共活动
			showCreater.setIsComment(1);
			ComponentUiHelper.startCameraActivity(activity, false, 1, 3);
		}
			break;
		case PUBLISH_SHOW_INIT_MODE_ACTION: {
			Action action = (Action) data.getSerializableExtra(INTENT_EXTRAS_OBJ);
			showCreater.setPublicAction(action);
			ArrayList<ShowCreaterPhoto> photos = new ArrayList<ShowCreaterPhoto>();
			photos.add(createrPhoto(action.getImgUrl(), 1));
			showCreater.setPhotoTips(photos);
			showCreater.setActSource(1);// 来源分享
			showCreater.setActId(action.getId().intValue());// 活动Id
			showCreater.setActType(1);// 类型是公共活动
			showCreater.setIsComment(0);// 未评论
		}
			break;
		default:
			break;
		}
		// Runs for every mode, including unknown ones, so the mode and a last known location are
		// always recorded.
		showCreater.setInitMode(initMode);
		showCreater.setLocationBean(IApplication.getInstance().getLastLocation(false));
	}

	/**
	 * @Title: createrPhoto
	 * @Description: 组装上传图片
	 * @Return ShowCreaterPhoto
	 */
	protected ShowCreaterPhoto createrPhoto(String url, int type) {
		// Every photo built here is flagged as the cover; type 1 means a web URL already on the
		// server, type 0 a local file still to upload, and any other type yields a cover entry
		// with neither address set.
		ShowCreaterPhoto photo = new ShowCreaterPhoto();
		photo.setCover(true);// 封面
		if (type == 1) {
			photo.setImgUrl(url);
			photo.setUploadSuccess(true);
			photo.setUploading(false);
		} else if (type == 0) {
			photo.setLocalUrl(url);
			photo.setUploadSuccess(false);
			photo.setUploading(false);
		}
		return photo;
	}

	@Override
	protected void initialHeader(HeaderButton btn_left, TextView btn_title, HeaderButton btn_right) {
		super.initialHeader(btn_left, btn_title, btn_right);
		btn_title.setText(R.string.title_publish_show_publish);
		btn_left.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		this.btn_right = btn_right;
		// 添加草稿箱按钮
		draftBoxBtn = (HeaderButton) findViewById(R.id.header_bt_right_left);
		draftBoxBtn.setOnClickListener(this);
		draftBoxBtn.setOnTouchListener(TouchEffect.TouchChildDark);

	}

	@Override
	protected void onInit() {
		super.onInit();
		// Reads showCreater right after binding views, so showCreater must already be set by
		// onIntent or restored state.
		uploadImageView = (NorsanorUploadImageView) findViewById(R.id.acpsm_upload_iv);
		addTagView = (TextView) findViewById(R.id.acpsm_addTag_tv);
		addAtPeople = (ImageView) findViewById(R.id.acpsm_atPeople_tv);
		tagFlowLayout = (FlowLayout) findViewById(R.id.acpsm_tag_fl);
		locationTv = (TextView) findViewById(R.id.acpsm_location_tv);
		locationIv = (ImageView) findViewById(R.id.acpsm_location_iv);
		contentEt = (CommentEditText) findViewById(R.id.acpsm_content_et);
		actionNameTv = (TextView) findViewById(R.id.acpsm_action_name_tv);
		if (isFromDrafbox) {
			initDraftDisplay();
		} else {
			initDisplay();
		}
	}

	/**
	 * @Title: initDisplay
	 * @Description: 非草稿箱场景
	 * @Return void
	 */
	private void initDisplay() {
		// Only the two shared modes have a photo at this point, so only they show an image; camera
		// modes show theirs once onActivityResult returns the media. get(0) relies on
		// initCreateData having added that photo.
		int initMode = showCreater.getInitMode();
		if (initMode == PUBLISH_SHOW_INIT_MODE_MICRO) {
			setActivityTitle(showCreater.getMicroAction().getTitle());
			uploadImageView.setImageAndVisibleMode(showCreater.getPhotoTips().get(0).getImgUrl(), NorsanorUploadImageView.MODEL_WEB_IMAGE,
					NorsanorUploadImageView.VisiableModel.NORMAL);
		} else if (initMode == PUBLISH_SHOW_INIT_MODE_ACTION) {
			setActivityTitle(showCreater.getPublicAction().getTitle());
			uploadImageView.setImageAndVisibleMode(showCreater.getPhotoTips().get(0).getImgUrl(), NorsanorUploadImageView.MODEL_WEB_IMAGE,
					NorsanorUploadImageView.VisiableModel.NORMAL);
		} else if (initMode == PUBLISH_SHOW_INIT_MICRO_PICTURE) {
			setActivityTitle(showCreater.getMicroAction().getTitle());
		} else if (initMode == PUBLISH_SHOW_INIT_ACTION_PICTURE) {
			setActivityTitle(showCreater.getPublicAction().getTitle());
		}
		// An openLocal of 0 means hidden, matching saveTmpData, which writes 0 when the location
		// is hidden.
		initLocation(showCreater.getLocationBean(), showCreater.getOpenLocal() == 0);
	}

	private void setActivityTitle(String title) {
		// A null or empty title leaves the action name view as the layout set it.
		if (!TextUtils.isEmpty(title)) {
			actionNameTv.setVisibility(View.VISIBLE);
			actionNameTv.setText(title);
		}
	}

	/**
	 * @Title: initDraftDisplay
	 * @Description: 草稿箱场景
	 * @Return void
	 */
	private void initDraftDisplay() {
		initLocation(showCreater.getLocationBean(), showCreater.getOpenLocal() == 0);
		showSelectedTags(showCreater.getTagBeans());// 标签
		// Refills the text from the draft through String2Stringspan, then moves the cursor to the
		// end so typing continues after the saved text.
		contentEt.setText(String2Stringspan.convertimagespan(activity, showCreater.getContent()));
		// 光标置为最后一个
		CharSequence text = contentEt.getText();
		if (text instanceof Spannable) {
			Spannable spanText = (Spannable) text;
			Selection.setSelection(spanText, text.length());
		}
		if (showCreater.getMicroAction() != null) {
			setActivityTitle(showCreater.getMicroAction().getTitle());
		} else if (showCreater.getPublicAction() != null) {
			setActivityTitle(showCreater.getPublicAction().getTitle());
		}
		int type = showCreater.getType();
		int initMode = showCreater.getInitMode();
		// Picture drafts from a camera mode show the local file in PREUPLOAD state because onLoad
		// may still need to upload it; shared-mode drafts show the web image directly.
		if (type == ShowCreater.PUBLISH_SHOW_TYPE_PICTURE) {

			if (initMode == PUBLISH_SHOW_INIT_MODE_PICTURE || initMode == PUBLISH_SHOW_INIT_ACTION_PICTURE || initMode == PUBLISH_SHOW_INIT_MICRO_PICTURE) {
				ArrayList<ShowCreaterPhoto> photos = showCreater.getPhotoTips();
				if (photos != null && !photos.isEmpty()) {
					uploadImageView.setImageAndVisibleMode(photos.get(0).getLocalUrl(), NorsanorUploadImageView.MODEL_LOCAL_IMAGE,
							NorsanorUploadImageView.VisiableModel.PREUPLOAD);
				}
			} else if (initMode == PUBLISH_SHOW_INIT_MODE_ACTION || initMode == PUBLISH_SHOW_INIT_MODE_MICRO) {
				ArrayList<ShowCreaterPhoto> photos = showCreater.getPhotoTips();
				if (photos != null && !photos.isEmpty()) {
					uploadImageView.setImageAndVisibleMode(photos.get(0).getImgUrl(), NorsanorUploadImageView.MODEL_WEB_IMAGE,
							NorsanorUploadImageView.VisiableModel.NORMAL);
				}
			}

		} else if (type == ShowCreater.PUBLISH_SHOW_TYPE_VIDEO) {
			// Video drafts show the local cover frame with a centred play mark, waiting for onLoad
			// to confirm or redo the upload.
			uploadImageView.setCoverDrawable(getResources().getDrawable(R.mipmap.video_thumbnail_play), NorsanorUploadImageView.CoverPosition.CENTER);
			uploadImageView.setImageAndVisibleMode(showCreater.getLocalFacePath(), NorsanorUploadImageView.MODEL_LOCAL_IMAGE,
					NorsanorUploadImageView.VisiableModel.PREUPLOAD);
		}
	}

	/**
	 * @Title: initLocation
	 * @Description: 地理位置从新赋值
	 * @Return void
	 */
	private void initLocation(LocationBean locationBean, boolean isLocationHiden) {
		// A null location falls back to the app's last location and is written back, so later
		// saves and the map editor get it; that fallback must not be null for getFirstPOI.
		if (locationBean == null) {
			locationBean = app.getLastLocation(true);
			showCreater.setLocationBean(locationBean);
		}
		locationTv.setText(locationBean.getFirstPOI());
		isHideLocation = isLocationHiden;
		if (isHideLocation) {
			locationIv.setImageResource(R.mipmap.comm_position_gray);// 位置置灰
		} else {
			locationIv.setImageResource(R.mipmap.comm_position_red);// 位置置红
		}
	}

	@Override
	protected void onListener() {
		super.onListener();
		addTagView.setOnClickListener(this);
		locationTv.setOnClickListener(this);
		addAtPeople.setOnClickListener(this);
		locationIv.setOnClickListener(this);
		// Watches for an "@" typed just before the cursor and answers it by opening the contact
		// picker.
		contentEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Kept in a field; the character checked is the one ending at the cursor, so a
				// paste that ends in "@" also opens the picker.
				insertAtStart = contentEt.getSelectionStart();
				if (insertAtStart >= 1) {
					String content = s.toString().substring(insertAtStart - 1, insertAtStart);
					if ("@".equals(content)) {
						RelativeInitOptionsBean.openSearch = false;
						RelativeInitOptionsBean options = new RelativeInitOptionsBean().setShowCircle(false).setLimits(-1);
						UIHelper.showRelationNetWork(activity, options);
						// The typed "@" is removed because the contact picker (result RELATIVE_NETWORK) inserts
						// the full "@nickname " text itself. Without this the result would show
						// "@@nickname".
						s.delete(insertAtStart - 1, insertAtStart);
					}
				}
			}
		});
		// Deletes a whole mention with one press: when the text before the cursor ends in "@name"
		// plus one whitespace character, "@name" is removed here and the default delete, allowed
		// by returning false, then removes the space.
		contentEt.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {// 监听删除键的按下事件
					int start = contentEt.getSelectionStart();
					String content = contentEt.getText().toString().substring(0, start);
					int index = content.lastIndexOf("@");
					if (index != -1) {
						content = content.substring(index);
						// An "@", then any characters except whitespace and "@", that must be
						// followed by whitespace; the lookahead leaves the whitespace out of the
						// match.
						Pattern pattern = Pattern.compile("@[^\\s@]*(?=[\\s])");// "@哈哈 "这种情况
						Matcher matcher = pattern.matcher(content);
						if (matcher.find()) {
							String checkPhone = matcher.group();
							int end = matcher.end();
							// Example: "hi @Tom " with the cursor at 8 gives content "@Tom ",
							// match end 4 and length 5, so "@Tom" (3 to 7) is cut, the cursor goes
							// to 8 - 4 = 4, and the default delete removes the space, leaving "hi
							// ".
							if (content.length() == end + 1) {
								String con = contentEt.getEditableText().delete(index, index + end).toString();
								editContent = String2Stringspan.convertimagespan(activity, con);
								contentEt.setText(editContent);
								// 光标置为删除后原始光标位置
								CharSequence text = contentEt.getText();
								if (text instanceof Spannable) {
									Spannable spanText = (Spannable) text;
									Selection.setSelection(spanText, start - end);
								}
							}
						}
					}
				}
				return false;
			}
		});
		
		//限制光标不能插入@xxx中间
		contentEt.setOnFocusChangeListener(new CommentEditText.OnFocusChangeListener() {
			// Remember the last mention an edge was pushed out of and the selection set for it, so
			// a later selection landing in that same range is given that selection again.
			int lastOpeStart=-1;
			int lastOpeEnd=-1;
			int moveToStart=-1;
			int moveToEnd=-1;
			
			@Override
			public void onFocusChange(int selStart,int selEnd) {
				
				// An edge inside the remembered range (after its start, up to its end) gets the
				// stored selection back without rescanning the text.
				if(selStart>lastOpeStart && selStart<=lastOpeEnd){
					CharSequence text = contentEt.getText();
					if (text instanceof Spannable) {
						Spannable spanText = (Spannable) text;
						Selection.setSelection(spanText, moveToStart,moveToEnd);
					}
				}else if(selEnd>lastOpeStart && selEnd<=lastOpeEnd){
					CharSequence text = contentEt.getText();
					if (text instanceof Spannable) {
						Spannable spanText = (Spannable) text;
						Selection.setSelection(spanText, moveToStart,moveToEnd);
					}
				}else{
					// Otherwise scan every mention; positions after its "@" and up to its end
					// count as inside it.
					String content = contentEt.getText().toString();
	                Pattern pattern = Pattern.compile("@[^\\s@]*(?=[\\s])");//"@哈哈 "这种情况
	                Matcher matcher = pattern.matcher(content);
	                while (matcher.find()) {
		                // A plain cursor inside a mention jumps past its trailing space: with
		                // "@Tom " at 3, end 7, a cursor at 5 or 7 moves to 8.
		                if(selStart==selEnd){
		                	if(selStart>matcher.start() && selStart<=matcher.end()){
				    			CharSequence text = contentEt.getText();
				    			if (text instanceof Spannable) {
				    				Spannable spanText = (Spannable) text;
				    				Selection.setSelection(spanText, matcher.end()+1);
				    			}
				    		}
		                }else{
			    			// A selection whose start falls inside a mention has that start moved
			    			// to a mention boundary by getStartIndex, and the range is remembered.
			    			if(selStart>matcher.start() && selStart<=matcher.end()){
			    				lastOpeStart=matcher.start();
			    				lastOpeEnd=matcher.end();
			    				CharSequence text = contentEt.getText();
				    			if (text instanceof Spannable) {
				    				Spannable spanText = (Spannable) text;
			    					int tStart = getStartIndex(selStart,matcher.start(),matcher.end());
			    					moveToStart=tStart;
			    					moveToEnd=selEnd;
			    					Selection.setSelection(spanText, tStart,selEnd);
				    			}
				    		}else if(selEnd>matcher.start() && selEnd<=matcher.end()){
				    			lastOpeStart=matcher.start();
			    				lastOpeEnd=matcher.end();
			    				CharSequence text = contentEt.getText();
				    			if (text instanceof Spannable) {
				    				Spannable spanText = (Spannable) text;
			    					int tEnd = getEndIndex(selEnd,matcher.start(),matcher.end());
			    					moveToStart=selStart;
			    					moveToEnd=tEnd;
			    					Selection.setSelection(spanText, selStart,tEnd);
				    			}
				    			break;
				    		}
		                }
	                }
				}
			}

			// Picks the boundary by distance: with a mention at 3 to 7, a start at 4 (1 from the
			// start, 3 from the end) goes to 8, past the space, while a start at 6 goes back to 3;
			// ties go to end plus one.
			private int getStartIndex(int selStart,int matcherStart,int matcherEnd) {
				if(Math.abs(selStart-matcherStart)<=Math.abs(selStart-matcherEnd)){
					return matcherEnd+1;
				}else{
					return matcherStart;
				}
			}
			
			// Same rule for the selection end: an end nearer the mention's "@", or equally near
			// both edges, moves past the trailing space, otherwise back to the "@".
			private int getEndIndex(int selEnd,int matcherStart,int matcherEnd) {
				if(Math.abs(selEnd-matcherStart)<=Math.abs(selEnd-matcherEnd)){
					return matcherEnd+1;
				}else{
					return matcherStart;
				}
			}
		});

		// Click behaviour is chosen from the post type when this runs; case 13 in onActivityResult
		// installs the video listeners itself when the type becomes video there.
		if (showCreater.getType().intValue() == ShowCreater.PUBLISH_SHOW_TYPE_PICTURE) {
			int initMode = showCreater.getInitMode();
			if (initMode == PUBLISH_SHOW_INIT_MODE_PICTURE || initMode == PUBLISH_SHOW_INIT_ACTION_PICTURE || initMode == PUBLISH_SHOW_INIT_MICRO_PICTURE) {
				uploadImageView.setOnClickByResultListener(new NorsanorUploadImageView.OnClickByResultListener() {
					@Override
					public void onSuccessClick(View v) {
						// After a successful upload a tap opens the note editor for the photo
						// list; its result comes back under REQUEST_CODE_EDIT_NOTE.
						ShowUiHelper.goEditShowPhotoNote(activity, showCreater.getPhotoTips(), 0, REQUEST_CODE_EDIT_NOTE);
					}

					@Override
					public void onFailureClick(View v) {
						// After a failed upload a tap retries the first photo's upload.
						uploadCoverImg(showCreater.getPhotoTips().get(0));
					}
				});

			} else if (initMode == PUBLISH_SHOW_INIT_MODE_ACTION || initMode == PUBLISH_SHOW_INIT_MODE_MICRO) {
				// Shared-mode images are already on the server, so both taps just open the image
				// viewer.
				uploadImageView.setOnClickByResultListener(new NorsanorUploadImageView.OnClickByResultListener() {
					@Override
					public void onFailureClick(View v) {
						browseImage(showCreater.getPhotoTips().get(0).getImgUrl());
					}

					@Override
					public void onSuccessClick(View v) {
						browseImage(showCreater.getPhotoTips().get(0).getImgUrl());
					}
				});
			}
			// The publish button follows the upload: disabled when it fails, enabled once progress
			// completes.
			uploadImageView.setOnProgressListener(new NorsanorUploadImageView.OnProgressListener() {
				@Override
				public void onProgressFailure(View v) {
					btn_right.setEnabled(false);
				}

				@Override
				public void onProgressComplete(View v) {
					btn_right.setEnabled(true);
					isUploadSuccesss = true;
				}
			});

		} else if (showCreater.getType().intValue() == ShowCreater.PUBLISH_SHOW_TYPE_VIDEO) {
			uploadImageView.setOnClickByResultListener(new NorsanorUploadImageView.OnClickByResultListener() {
				@Override
				public void onFailureClick(View v) {
					uploadImageView.setVisiableModel(NorsanorUploadImageView.VisiableModel.PROGRESSING);
					uploadVideoFile();
				}

				@Override
				public void onSuccessClick(View v) {
					ShowUiHelper.goVideoPreview(activity, showCreater.getLocalVideoPath());
				}
			});
		}
	}

	private void browseImage(String imgUrl) {
		// Wraps the one address as a network CoverUri for the photo viewer; an empty address opens
		// nothing.
		if (!TextUtils.isEmpty(imgUrl)) {
			List<CoverUri> photoListTmp = new ArrayList<CoverUri>();
			CoverUri uri = new CoverUri();
			uri.setNetwork(true);
			uri.setNetUri(imgUrl);
			uri.setUri(imgUrl);
			photoListTmp.add(uri);
			PhotoUIHelper.showBrowsePhoto(activity, photoListTmp, 0, true, false);
		}
	}

	@Override
	protected void onLoad() {
		super.onLoad();
		// Only drafts from camera modes are rechecked; shared-mode drafts hold a web image already
		// marked uploaded.
		if (isFromDrafbox) {
			int initMode = showCreater.getInitMode();
			if (initMode == PUBLISH_SHOW_INIT_MODE_PICTURE || initMode == PUBLISH_SHOW_INIT_MODE_VIDEO || initMode == PUBLISH_SHOW_INIT_MICRO_PICTURE
					|| initMode == PUBLISH_SHOW_INIT_ACTION_PICTURE) {
				if (showCreater.getType().intValue() == ShowCreater.PUBLISH_SHOW_TYPE_VIDEO) {// 视频
					videoQNKey = showCreater.getCoverLink();
					ArrayList<ShowCreaterPhoto> photos = showCreater.getPhotoTips();
					if (photos != null && !photos.isEmpty()) {
						faceImgQNKey = photos.get(0).getImgUrl();
						// A missing key means the upload never finished, so the video and cover go
						// up again; with both keys, they are joined with a comma (keys a and b
						// give "a,b") and checked on the server.
						if (TextUtils.isEmpty(videoQNKey) || TextUtils.isEmpty(faceImgQNKey)) {
							uploadVideoFile();
						} else {
							String key = faceImgQNKey.concat(",").concat(videoQNKey);
							valideQNKey(key);
						}
					}
				} else {// 图片
					ArrayList<ShowCreaterPhoto> photos = showCreater.getPhotoTips();
					if (photos != null && !photos.isEmpty()) {
						String key = photos.get(0).getImgUrl();
						// A picture draft with no server address uploads its local file; otherwise
						// the saved address is checked first.
						if (TextUtils.isEmpty(key)) {
							uploadCoverImg(photos.get(0));
						} else {
							valideQNKey(key);
						}
					}
				}
			}
		}
	}

	/**
	 * The server replies with a map from each key to a Boolean telling whether the stored file is
	 * still usable.
	 */
	private void valideQNKey(final String key) {
		HttpData.verifyQNKeys(key, new DefaultHttpDataCallback<Map>() {
			@Override
			public void onSuccess(Map data) {
				if (showCreater.getType().intValue() == ShowCreater.PUBLISH_SHOW_TYPE_VIDEO) {// 视频
					// A video counts as uploaded only if both the cover key and the video key are
					// valid; otherwise both are uploaded again.
					if ((Boolean) data.get(faceImgQNKey) && (Boolean) data.get(videoQNKey)) {
						uploadImageView.setVisiableModel(NorsanorUploadImageView.VisiableModel.SUCCESS);
						isUploadSuccesss = true;
						showCreater.setIsFileUploaded(true);
						videoStatus = UploadVideoStatus.SUCCESS;
					} else {
						uploadVideoFile();
					}
				} else {// 图片
					// A picture draft checks only the single key passed in; an invalid one uploads
					// the local file again.
					boolean valid = (Boolean) data.get(key);// 需要图片
					if (!valid) {
						uploadCoverImg(showCreater.getPhotoTips().get(0));
					} else {
						uploadImageView.setVisiableModel(NorsanorUploadImageView.VisiableModel.SUCCESS);
						btn_right.setEnabled(true);
						isUploadSuccesss = true;
					}
				}
			}

		});
	}

	@Override
	public void onClick(View v) {
		// While a publish is in flight no click reaches any handler, not even the back button in
		// the header.
		if (isPublishingShow) {
			showText("正在发布晒晒");
		} else {
			super.onClick(v);
			switch (v.getId()) {
			case R.id.header_bt_left:// 返回
				this.back();
				break;
			case R.id.header_bt_right:// 发布
				// saveTmpData copies the text, address and location flag into showCreater before
				// publishShow sends it.
				if (checkShowData()) {
					// 检测数据
					saveTmpData(true);
					// 发布
					publishShow();
				}
				break;
			case R.id.acpsm_addTag_tv:// 添加标签
				ComponentUiHelper.showTagSelectedAct(activity,
						TagConfigFactory.createTagConfigBean(TagConfigFactory.PUBLISH_SHOW).setSelectedTags(showCreater.getTagBeans()));
				break;
			case R.id.acpsm_atPeople_tv: {
				// The static openSearch flag is cleared before each picker launch, as the text
				// watcher also does.
				RelativeInitOptionsBean.openSearch = false;
				RelativeInitOptionsBean options = new RelativeInitOptionsBean().setShowCircle(false).setLimits(-1).setIsShowNearby(true);
				UIHelper.showRelationNetWork(activity, options);
			}
				break;
			case R.id.acpsm_location_iv:// 隐藏位置
				if (isHideLocation) {
					locationIv.setImageResource(R.mipmap.comm_position_red);// 位置置红
				} else {
					locationIv.setImageResource(R.mipmap.comm_position_gray);// 位置置灰
				}
				// The flag and openLocal are flipped together: 0 when hidden, 1 when shown.
				isHideLocation = !isHideLocation;
				showCreater.setOpenLocal(isHideLocation ? 0 : 1);// 不公开位置
				break;
			case R.id.acpsm_location_tv:// 添加位置
				// The chosen place comes back under MAP_CODE in onActivityResult.
				UIHelper.editMapLocation(activity, showCreater.getLocationBean(), Constants.RequestCode.MAP_CODE);
				break;
			case R.id.header_bt_right_left:// 草稿箱
				saveDraft();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * @Title: uploadVideoFile
	 * @Description: 上传视频文件
	 * @Return void
	 */
	private void uploadVideoFile() {
		// Set before the upload starts so checkShowData blocks publishing until a callback settles
		// it.
		videoStatus = UploadVideoStatus.UPLOADING;
		VideoUploadProxy.uploadVideo(showCreater.getLocalVideoPath(), showCreater.getLocalFacePath(), new Task.DefaultTaskListener() {
			@Override
			public void onTaskSuccess(Map<String, Object> params) {
				// Progress runs from 0 to 1, so 1 marks the upload as complete on the view.
				uploadImageView.setProgress(1);
				btn_right.setEnabled(true);
				isUploadSuccesss = true;
				ArrayList<ShowCreaterPhoto> photos = showCreater.getPhotoTips();
				// The list is emptied before the new cover entry is added, so index 0 always holds
				// the cover from this upload.
				if (photos == null) {
					photos = new ArrayList<ShowCreaterPhoto>();
				}
				photos.clear();
				ShowCreaterPhoto faceImg = new ShowCreaterPhoto();
				faceImg.setCover(true);
				faceImg.setExpires((String) params.get("expires"));
				faceImg.setSeconds("" + params.get("seconds"));
				faceImg.setUploadSuccess(true);
				faceImg.setUploading(false);
				// The returned name becomes the cover's server address and keyReturn the video
				// link; onLoad later reads these as faceImgQNKey and videoQNKey when the draft is
				// reopened.
				faceImg.setImgUrl((String) params.get("name"));
				photos.add(faceImg);
				showCreater.setPhotoTips(photos);
				showCreater.setType(ShowCreater.PUBLISH_SHOW_TYPE_VIDEO);
				showCreater.setCoverLink((String) params.get("keyReturn"));
				isUploadSuccesss = true;
				showCreater.setIsFileUploaded(true);
				videoStatus = UploadVideoStatus.SUCCESS;
			}

			@Override
			public void onTaskFailure(Map<String, Object> params) {
				uploadImageView.setUploadFail();
				isUploadSuccesss = false;
				showCreater.setIsFileUploaded(false);
				videoStatus = UploadVideoStatus.FAILURE;
			}

			@Override
			public void onInterrupt() {
				uploadImageView.setUploadFail();
				isUploadSuccesss = false;
				showCreater.setIsFileUploaded(false);
				videoStatus = UploadVideoStatus.FAILURE;
			}

			@Override
			public void onUpdateProgress(final double percent) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						uploadImageView.setProgress((float) percent);
					}
				});
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result without data, such as a cancelled screen, is ignored for every request code.
		if (data != null)
			switch (requestCode) {
			case REQUEST_CODE_PHOTOGRAPH:
				switch (resultCode) {
				// Result 11 ends this screen unless the camera asked to come back to it.
				case 11: {
					boolean back2Publish = data.getBooleanExtra("back2Publish", false);
					if (!back2Publish) {
						finish();
					}
				}
					break;
				// Result 12 is a finished picture: its tags and photos are stored, the first photo
				// is shown from its local file and its upload starts at once.
				case 12: {
					List<TagBean> selectedTags = (List<TagBean>) data.getSerializableExtra("tag_selected");
					showCreater.setTags(selectedTags);
					showSelectedTags(selectedTags);// 标签
					ArrayList<ShowCreaterPhoto> photos = parsePhotoResult(data);
					if (photos != null && !photos.isEmpty()) {
						uploadImageView.setImageAndVisibleMode(photos.get(0).getLocalUrl(), NorsanorUploadImageView.MODEL_LOCAL_IMAGE,
								NorsanorUploadImageView.VisiableModel.PREUPLOAD);
						uploadCoverImg(photos.get(0));
					}

				}
					break;
				// Result 13 is a finished video: type, file paths and tags are stored, the video
				// click handlers are installed and both files start uploading.
				case 13: {
					showCreater.setType(ShowCreater.PUBLISH_SHOW_TYPE_VIDEO);
					showCreater.setLocalVideoPath(data.getStringExtra("videoPath"));
					showCreater.setLocalFacePath(data.getStringExtra("videoFacePath"));
					List<TagBean> selectedTags = (List<TagBean>) data.getSerializableExtra("tag_selected");
					showCreater.setTags(selectedTags);
					showSelectedTags(selectedTags);// 标签
					uploadImageView.setCoverDrawable(getResources().getDrawable(R.mipmap.video_thumbnail_play), NorsanorUploadImageView.CoverPosition.CENTER);
					uploadImageView.setImageAndVisibleMode(showCreater.getLocalFacePath(), NorsanorUploadImageView.MODEL_LOCAL_IMAGE,
							NorsanorUploadImageView.VisiableModel.PREUPLOAD);
					uploadImageView.setOnClickByResultListener(new NorsanorUploadImageView.OnClickByResultListener() {
						@Override
						public void onFailureClick(View v) {
							uploadImageView.setVisiableModel(NorsanorUploadImageView.VisiableModel.PROGRESSING);
							uploadVideoFile();
						}

						@Override
						public void onSuccessClick(View v) {
							ShowUiHelper.goVideoPreview(activity, showCreater.getLocalVideoPath());
						}
					});
					// Resets the horizontal progress bar to 0 before uploadVideoFile starts
					// reporting.
					uploadImageView.setProgress(0);
					uploadImageView.setProgressModel(NorsanorUploadImageView.PROGRESS_MODEL_HORIZ);
					uploadImageView.getProgressView().setProgressColor(getResources().getColor(R.color.global_main_color));
					uploadImageView.getProgressView().setTextColor(getResources().getColor(R.color.global_main_color));
					uploadVideoFile();
				}
					break;
				default:
					break;
				}
				break;
			case REQUEST_CODE_EDIT_NOTE:
				// The note editor's photo list replaces the current one only when it returns
				// RESULT_OK.
				if (resultCode == RESULT_OK) {
					showCreater.setPhotoTips((ArrayList<ShowCreaterPhoto>) data.getSerializableExtra("photos"));
				}
				break;
			case Constants.RequestCode.MAP_CODE:// 编辑位置
				// A place returned from the map editor replaces the stored location and its label;
				// a null one changes nothing.
				LocationBean mLocationBean = (LocationBean) data.getSerializableExtra("locationName");
				if (mLocationBean != null) {
					showCreater.setLocationBean(mLocationBean);
					locationTv.setText(mLocationBean.getFirstPOI());
				}
				break;
			case Constants.RequestCode.TAG_SELECT: {
				List<TagBean> selectedTags = (List<TagBean>) data.getSerializableExtra("tag_selected");
				showCreater.setTags(selectedTags);
				showSelectedTags(selectedTags);// 标签
			}
				break;
			case Constants.RequestCode.RELATIVE_NETWORK: {// 选择好友
				// Each chosen People is inserted as "@nickname " at the cursor, and the cursor
				// moves past it: with "hi " and the cursor at 3, picking Tom gives "hi @Tom " and
				// start 8. Entries that are not People are skipped, and HashSet iteration sets the
				// order of several names.
				HashSet<Serializable> selectedRelations = (HashSet<Serializable>) data.getSerializableExtra("com.valvira.m.matchu.extra.result.datas");
				sb = new StringBuffer();
				int start = contentEt.getSelectionStart();// 获取光标所在位置
				String content = contentEt.getText().toString();
				sb.append(content);
				if (selectedRelations != null) {
					Iterator<Serializable> it = selectedRelations.iterator();
					while (it.hasNext()) {
						Serializable s = it.next();
						if (s instanceof People) {
							People p = (People) s;
							sb.insert(start, "@").insert(start + 1, p.getNickname() + " ");
							start += ("@" + p.getNickname() + " ").length();
						}
					}
					// The whole text is rebuilt through String2Stringspan and set again, then the
					// cursor goes to the end rather than after the last name.
					editContent = String2Stringspan.convertimagespan(activity, sb.toString());
					contentEt.setText(editContent);
					// 光标置为最后一个
					CharSequence text = contentEt.getText();
					if (text instanceof Spannable) {
						Spannable spanText = (Spannable) text;
						Selection.setSelection(spanText, text.length());
					}
				}
			}
				break;
			default:
				break;
			}
	}

	/**
	 * @Title: parsePhotoResult
	 * @Description: 解析拍照返回的图片
	 * @Return ArrayList<ShowCreaterPhoto>
	 */
	public ArrayList<ShowCreaterPhoto> parsePhotoResult(Intent data) {
		// Each edited photo becomes a ShowCreaterPhoto: network images keep their address as
		// imgUrl, local ones as localUrl, and only those with isUploaded() == 1 count as uploaded.
		// The extra must be present, since its size is read straight away.
		ArrayList<ShowCreaterPhoto> photos = new ArrayList<ShowCreaterPhoto>();
		ArrayList<ShowPhotoEdit> photoEdits = data.getParcelableArrayListExtra("photoEdits");
		int size = photoEdits.size();
		for (int i = 0; i < size; i++) {
			ShowPhotoEdit showPhotoEdit = photoEdits.get(i);
			ShowCreaterPhoto photo = new ShowCreaterPhoto();
			String imgUrl = showPhotoEdit.getImageUrl();
			if (showPhotoEdit.isNetwork()) {
				photo.setImgUrl(imgUrl);
			} else {
				photo.setLocalUrl(imgUrl);
			}
			photo.setUploading(true);
			photo.setUploadSuccess(false);
			photo.setDescriptions(showPhotoEdit.getDescriptions());
			if (showPhotoEdit.isUploaded() == 1) {// 在编辑图片页面已经上传成功
				photo.setUploadSuccess(true);
			}
			photos.add(photo);
		}
		// Also replaces showCreater's photo list and marks the post as a picture, so the caller
		// need not do either.
		if (showCreater != null) {
			showCreater.setPhotoTips(photos);
			showCreater.setType(ShowCreater.PUBLISH_SHOW_TYPE_PICTURE);
		}
		return photos;
	}

	/**
	 * @Title: checkShowData
	 * @Description: 检测数据的完整性，以及上传是否成功
	 * @Return boolean
	 */
	private boolean checkShowData() {
		// The upload gate runs first and applies to pictures too, because uploadCoverImg also
		// writes videoStatus; the type only picks the message.
		if (videoStatus == UploadVideoStatus.UPLOADING) {
			if (showCreater.getType().intValue() == ShowCreater.PUBLISH_SHOW_TYPE_VIDEO) {
				showText(R.string.show_publish_video_uploading);
				return false;
			} else {
				showText(R.string.show_publish_photo_uploading);
				return false;
			}
		} else if (videoStatus == UploadVideoStatus.FAILURE) {
			if (showCreater.getType().intValue() == ShowCreater.PUBLISH_SHOW_TYPE_VIDEO) {
				showText(R.string.show_publish_video_upload_failure);
				return false;
			} else {
				showText(R.string.show_publish_photo_uploading);
				return false;
			}
		} else {
			// Text is required and may be at most 1000 characters as counted by String.length(),
			// so 1001 is refused.
			String title = contentEt.getText().toString();
			if (TextUtils.isEmpty(title)) {
				showText(R.string.show_content_empty);
				((TextView) btn_right.getChildAt(0)).setTextColor(Color.parseColor("#ffffff"));
				return false;
			} else {
				if (title.length() > 1000) {
					activity.showText("晒晒内容最大字数为1000");
					return false;
				} else {
					return true;
				}
			}
		}
	}

	/**
	 * @Title: saveTmpData
	 * @Description: 保持数据到临时草稿
	 * @Return void
	 */
	private void saveTmpData(boolean needSaveVideo) {
		// Only a non-empty address label overwrites the stored address, so an empty label keeps
		// any earlier one.
		if (showCreater == null) {
			showCreater = new ShowCreater();
		}
		String address = locationTv.getText().toString();
		if (!TextUtils.isEmpty(address)) {
			showCreater.setAddress(address);
		}
		String content = contentEt.getText().toString();
		showCreater.setContent(content);
		showCreater.setOpenLocal(isHideLocation ? 0 : 1);// 0不公开地址，1公开地址
	}

	/**
	 * @Title: publishShow
	 * @Description: 发布晒晒
	 * @Return void
	 */
	private void publishShow() {
		// Two requests in a row: a token is fetched first, and only on its success is showCreater
		// published; showLoading runs when the token request starts.
		HttpData.getToken("SAVE_TOPIC", new HttpDataCallback<String>() {
			@Override
			public void onSuccess(String data) {
				ShowHttpData.publishShow(showCreater, new HttpDataCallback<Show>() {
					@Override
					public void onSuccess(Show bean) {
						// A published draft is removed from the draft service and the draft list
						// is told through EventBus.
						if (isFromDrafbox) {
							ServiceProxy.getDraftService().deleteDraft(mDraftsBean);
							EventBus.getDefault().post(new DraftRefreshEvent(mDraftsBean));
						} else {
							// A new post is announced through EventBus, and the user's topic count
							// grows by one.
							EventBus.getDefault().post(new ShowOperateEvent(bean, ShowOperateEvent.ShowOperateType.ADD, true, ShowOperateEvent.ShowForType.FOR_MAIN));
							if (user.getTopicNum() != null) {
								// The count is a string: empty becomes "1", otherwise it is parsed
								// and increased, so "4" becomes "5"; a null count is left as it
								// is.
								user.setTopicNum(TextUtils.isEmpty(user.getTopicNum()) ? 1 + "" : (NumberUtil.parseInt(user.getTopicNum()) + 1) + "");
								app.setUser(user);
								EventBus.getDefault().post(new UserInfoOperateEvent());
							}
							if (isFromDrafbox) {
								ServiceProxy.getDraftService().deleteDraft(mDraftsBean);
								EventBus.getDefault().post(new DraftRefreshEvent(mDraftsBean));
							}
						}
						// With a cover link whose file name can be taken, the local video is
						// copied into the download folder under that name, and mHandler then shows
						// success and closes the screen; without one the screen closes here.
						String videoName = bean.getCoverLink();
						if (!TextUtils.isEmpty(videoName) && !TextUtils.isEmpty((videoName = StringUtils.getFileNameInPath(videoName)))) {
							FileUtils.copyfileMult(new File(showCreater.getLocalVideoPath()), new File(FileUtils.getVideoDownloadPath() + File.separator + videoName),
									true, mHandler);
						} else {
							// A published picture draft's local image file is deleted, since the
							// draft is gone.
							if (isFromDrafbox) {
								String filePath = showCreater.getPhotoTips().get(0).getLocalUrl();
								if (!TextUtils.isEmpty(filePath)) {
									File file = new File(filePath);
									if (file.exists()) {
										file.delete();
									}
								}
							}
							UIHelper.showSuccessDialog(false, R.string.show_publish_success);
							finishToMain();
						}
						deleteTmpFileMult();
						isPublishingShow = false;
					}

					@Override
					public void onStart() {
						isPublishingShow = true;
					}

					@Override
					public void onFinish() {
						isPublishingShow = false;
					}

					// A failed publish keeps the post as a draft, closes the screen and shows the
					// failure dialog.
					@Override
					public void onFailure(int code, String msg) {
						saveDraft();
						finish();
						UIHelper.showSuccessDialog(true, R.string.show_publish_false);
						isPublishingShow = false;
					}
				});
			}

			@Override
			public void onStart() {
				showLoading();
			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onFailure(int code, String msg) {
				// A failed token request takes the same path as a failed publish: save a draft,
				// close, and show the failure dialog.
				saveDraft();
				finish();
				UIHelper.showSuccessDialog(true, R.string.show_publish_false);
			}
		});

	}

	private void finishToMain() {
		deleteTmpFileMult();
		finish();
	}

	private void deleteTmpFileMult() {
		// Picture posts leave the temporary video folder alone; other types have it deleted on a
		// background thread so the UI thread does no file work.
		if (showCreater.getType().intValue() != ShowCreater.PUBLISH_SHOW_TYPE_PICTURE) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					String tmpVideoPath = FileUtils.getTempVideoPath();
					FileUtils.deleteFileByPath(tmpVideoPath);
				}
			}).start();
		}
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
	}

	/**
	 * @Title: saveDraft
	 * @Description: 保存到草稿箱的方法
	 * @Return void
	 */
	private void saveDraft() {
		// The draft service is set up the first time it is needed.
		IDraftService draftService = ServiceProxy.getDraftService();// 草稿箱服务
		if (!draftService.isInit()) {
			draftService.init(this);
		}
		// 如果草稿对象为空，就创建一个
		if (mDraftsBean == null) {
			mDraftsBean = new DraftsBean();
		}
		String destPath;
		// Video drafts move both the cover frame and the video into the draft folder under names
		// with a millisecond prefix, and showCreater is pointed at the new paths.
		if (showCreater.getType().intValue() == ShowCreater.PUBLISH_SHOW_TYPE_VIDEO) {
			destPath = FileUtils.getDraftDir() + FileUtils.IMAGE + "_" + System.currentTimeMillis() + StringUtils.getFileNameInPath(showCreater.getLocalFacePath());
			FileUtils.moveFile(showCreater.getLocalFacePath(), destPath);
			showCreater.setLocalFacePath(destPath);
			destPath = FileUtils.getDraftDir() + File.separator + "video" + File.separator + "_" + System.currentTimeMillis()
					+ StringUtils.getFileNameInPath(showCreater.getLocalVideoPath());
			FileUtils.moveFile(showCreater.getLocalVideoPath(), destPath);
			showCreater.setLocalVideoPath(destPath);
		} else {
			// Picture drafts move only the first photo's local file, under its own name; this
			// needs a non-empty photo list, and a photo with only a web address is left as it is.
			String imagePath = showCreater.getPhotoTips().get(0).getLocalUrl();
			if (!TextUtils.isEmpty(imagePath)) {
				destPath = FileUtils.getDraftDir() + FileUtils.IMAGE + StringUtils.getFileNameInPath(imagePath);
				FileUtils.moveFile(imagePath, destPath);
				showCreater.getPhotoTips().get(0).setLocalUrl(destPath);
			}
		}
		// The current text and location are copied in before the draft is built; a draft opened
		// from the box keeps its existing DraftsBean, which is passed back to saveDraftBean.
		saveTmpData(false);
		mDraftsBean.setTypeName("晒晒");
		mDraftsBean.setCreateTime("创建时间:" + Util.getCurrentTime("yyyy-MM-dd"));
		mDraftsBean.setData(showCreater);
		mDraftsBean.setIsUploaded(isUploadSuccesss);
		boolean ret = draftService.saveDraftBean(mDraftsBean);
		// The screen closes only when the draft was saved; on failure the user stays on the post.
		if (ret) {
			showText("已保存到草稿箱");
			finish();
		} else {
			showText("保存到草稿箱失败");
		}
	}

	private void back() {
		// Closes without asking only for a picture post with no text, photos or tags; video posts
		// and any post with content get the save-or-discard sheet.
		if (TextUtils.isEmpty(contentEt.getText().toString()) && (showCreater.getPhotoTips() == null || showCreater.getPhotoTips().isEmpty())
				&& (showCreater.getTags() == null || showCreater.getTags().isEmpty())) {
			if (showCreater.getType().intValue() == ShowCreater.PUBLISH_SHOW_TYPE_PICTURE) {
				finish();
				return;
			}
		}
		UIHelper.showActionSheet(activity, new int[] { R.string.activity_bottom_dialog_save_draft, R.string.activity_bottom_dialog_save_draft_cancel }, this);
	}

	@Override
	public void onSheetClick(ActionSheet actionSheet, int stringId) {
		switch (stringId) {
		// Saving goes through saveDraft, which may already finish the screen, and finish is called
		// again here either way.
		case R.string.activity_bottom_dialog_save_draft: {
			saveDraft();
			finish();
		}
			break;
		// Discard closes the screen without saving anything.
		case R.string.activity_bottom_dialog_save_draft_cancel: {// 取消
			finish();
		}
			break;
		default:
			break;
		}

	}

	@Override
	public boolean interceptKeyEvent(KeyEvent event) {
		// A back key press is handled here and consumed, so the default back action never runs.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			back();
			return true;
		}
		return super.interceptKeyEvent(event);
	}

	@Override
	protected void onDestroy() {
		// Clears the temporary video folder for non-picture posts on every exit.
		deleteTmpFileMult();
		super.onDestroy();
	}

	@Override
	protected String getPageName() {
		return "晒晒发布主页";
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
	}

	@Override
	public void onGetPoiResult(PoiResult result) {
		// 获取POI检索结果
		if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			UIHelper.toastMessage(activity, "未找到结果");
			return;
		}
		// An ambiguous keyword shows the suggested cities, each followed by a comma, between a
		// fixed prefix and suffix; other results change nothing.
		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
			String strInfo = "在";
			for (CityInfo cityInfo : result.getSuggestCityList()) {
				strInfo += cityInfo.city;
				strInfo += ",";
			}
			strInfo += "找到结果";
			UIHelper.toastMessage(activity, strInfo);
		}

	}

	/**
	 * Used while inserting and deleting mentions in the text box; insertAtStart keeps the cursor
	 * position seen by the text watcher.
	 */
	private StringBuffer sb;
	private SpannableString editContent;
	private int insertAtStart;

	/**
	 * Synchronized so calls from different threads do not interleave; it does nothing once
	 * isUploadSuccesss is true and needs a local file path. The upload settings are handed to the
	 * upload view, which runs the upload and reports back through the listener.
	 */
	public synchronized void uploadCoverImg(final ShowCreaterPhoto photo) {
		if (!isUploadSuccesss) {
			String localUrl = photo.getLocalUrl();
			if (TextUtils.isEmpty(localUrl)) {
				showText("本地图片为空！");
			} else {
				File file = new File(localUrl);
				CommUploadFileParams uploadFileParams = new CommUploadFileParams();
				uploadFileParams.setUploadFile(file);
				uploadFileParams.addParams("imageType", "topic");
				uploadFileParams.setUploadType(2);
				uploadFileParams.setUploadUrl(ServerConfig.WSHOSTNAME.concat("p/ua"));
				uploadFileParams.setUploadListener(new IUploadFileListener() {
					@Override
					public void onUploadSuccess(String result, Object tag) {
						uploadImageView.setProgress(1f);

						// The upload response is JSON. A reply without the address counts as a
						// failed upload.
						LinkedTreeMap<String, Object> ltm = JsonUtil.jsonToMap(result);
						// Without a name in the reply the upload goes down the failure path, so
						// nothing partial is stored on the photo.
						if (ltm.get("name") == null) {
							onUploadFailure(tag);
							return;
						}
						photo.setImgUrl(String.valueOf(ltm.get("name")));
						photo.setSeconds(String.valueOf(ltm.get("seconds")));
						photo.setExpires(String.valueOf(ltm.get("expires")));
						photo.setUploadSuccess(true);
						showCreater.setIsFileUploaded(true);
						// Success clears the publish gate in checkShowData even though the post is
						// a picture.
						videoStatus = UploadVideoStatus.SUCCESS;
					}

					@Override
					public void onUploadFailure(Object tag) {
						photo.setUploadSuccess(false);
						uploadImageView.setUploadFail();
						isUploadSuccesss = false;
						showCreater.setIsFileUploaded(false);
						videoStatus = UploadVideoStatus.FAILURE;
					}

					@Override
					public void onStart(Object tag) {
						photo.setUploading(true);
						uploadImageView.setUploadFileState(UploadFileState.UPLOADING);
						uploadImageView.setProgress(0f);
						// Marks the upload as running so checkShowData refuses to publish until it
						// ends.
						videoStatus = UploadVideoStatus.UPLOADING;
					}

					@Override
					public void onProgressUpdate(float percent) {
						// Values of 1 or more are skipped here, so full progress is only shown by
						// onUploadSuccess once the reply is checked.
						if (percent < 1) {
							uploadImageView.setProgress(percent);
						}
					}

					@Override
					public void onFinish(Object tag) {
						photo.setUploading(false);
						// onFinish sets FAILURE only when the upload ended without reporting
						// success or failure.
						if (videoStatus == UploadVideoStatus.UPLOADING) {
							videoStatus = UploadVideoStatus.FAILURE;
						}
					}
				});
				uploadImageView.setUploadFileParams(uploadFileParams);
				// Checked again before starting, in case an upload finished while the settings
				// were being built.
				if (!isUploadSuccesss) {
					uploadImageView.startUploadFile();
				}
			}
		}
	}

	/**
	 * The parameter shadows the field of the same name; a null or empty list hides the tag row,
	 * and any other list rebuilds it from scratch.
	 */
	private void showSelectedTags(List<TagBean> mTypeTags) {
		if (mTypeTags == null || mTypeTags.size() == 0) {
			tagFlowLayout.setVisibility(View.GONE);
			return;
		}
		tagFlowLayout.setVisibility(View.VISIBLE);
		tagFlowLayout.removeAllViews();
		for (TagBean tag : mTypeTags) {
			TextView tagText = new TextView(getApplicationContext());
			tagText.setText(tag.getTagName());
			tagText.setBackgroundResource(R.drawable.comm_tag_bg);
			tagText.setTextColor(getResources().getColor(R.color.global_text_black_color));
			// Each tag gets padding of 10, 4, 10 and 0 dp and 15 of horizontal spacing in the flow
			// layout.
			tagText.setPadding(DisplayUtil.dip2px(10), DisplayUtil.dip2px(4), DisplayUtil.dip2px(10), 0);
			FlowLayout.LayoutParams lp = new FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.setHorizontalSpacing(15);
			tagFlowLayout.addView(tagText, lp);
		}
	}
}
