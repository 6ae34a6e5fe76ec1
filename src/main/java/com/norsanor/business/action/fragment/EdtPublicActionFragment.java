/*
 * Builds, edits and republishes a public activity from one form screen. onInit loads the
 * ActivityCreater model from the arguments: a fresh model, an activity to edit, or a draft-box
 * entry. onLoad then calls initData to fill the form, but for drafts it first asks the server
 * which uploaded keys are still valid. A cover, background music or voice recording starts
 * uploading as soon as it is chosen, and the ActionPoster flags for network, uploading and upload
 * success are the state that publish() tests. checkPublishData copies the form into the model,
 * strictly before publishing or leniently before a draft save. publishActivity gets a token, posts
 * the form, and saves a draft if that fails.
 */
package com.norsanor.business.action.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.valvira.m.matchu.IApplication;
import com.valvira.m.matchu.R;
import com.valvira.m.matchu.bean.Action;
import com.valvira.m.matchu.bean.ActionPoster;
import com.valvira.m.matchu.bean.ActionSchedule;
import com.valvira.m.matchu.bean.ActivityCreater;
import com.valvira.m.matchu.bean.District;
import com.valvira.m.matchu.bean.DraftsBean;
import com.valvira.m.matchu.bean.Location;
import com.valvira.m.matchu.bean.OnlineMusicInfo;
import com.valvira.m.matchu.bean.Tag;
import com.valvira.m.matchu.db.CityMappingDao;
import com.valvira.m.matchu.db.LocationDao;
import com.valvira.m.matchu.event.ActionOperateEvent;
import com.valvira.m.matchu.http.DefaultHttpDataCallback;
import com.valvira.m.matchu.http.HttpData;
import com.valvira.m.matchu.http.HttpDataCallback;
import com.valvira.m.matchu.http.ServerConfig;
import com.valvira.m.matchu.util.Constants;
import com.valvira.m.matchu.util.DateUtil;
import com.valvira.m.matchu.util.DeviceUuidFactory;
import com.valvira.m.matchu.util.ImageTools;
import com.valvira.m.matchu.util.NumberUtil;
import com.valvira.m.matchu.util.UIHelper;
import com.valvira.m.matchu.util.Util;
import com.valvira.m.matchu.util.baidu.LocationBean;
import com.valvira.m.matchu.util.media.MusicInfo;
import com.valvira.m.matchu.util.photo.PhotoUIHelper;
import com.valvira.m.matchu.view.ActionSheet;
import com.valvira.m.matchu.view.PressedImageView;
import com.google.gson.internal.LinkedTreeMap;
import com.norsanor.business.action.activity.ExtraPublishActionAty;
import com.norsanor.business.circle.CircleOperateEvent;
import com.norsanor.business.im.util.AudioRecorder;
import com.norsanor.business.im.util.VoiceDownloadUtil;
import com.norsanor.business.userinfo.DraftRefreshEvent;
import com.norsanor.business.userinfo.UserInfoOperateEvent;
import com.norsanor.component.ComponentUiHelper;
import com.norsanor.component.function.country.SubscribeCountryAty;
import com.norsanor.component.function.tags.TagConfigFactory;
import com.norsanor.component.thirdplat.pickerview.TimePopupWindow;
import com.norsanor.component.ui.view.NorsanorCircleProgressView;
import com.norsanor.component.ui.view.NorsanorUploadImageView;
import com.norsanor.component.ui.view.tags.NorsanorTagsView;
import com.norsanor.component.ui.widget.ActionCell;
import com.norsanor.sdk.bean.TagBean;
import com.norsanor.sdk.invoke.draftbox.IDraftService;
import com.norsanor.sdk.invoke.network.IUploadFile;
import com.norsanor.sdk.invoke.network.IUploadFileListener;
import com.norsanor.sdk.service.ServiceProxy;
import com.norsanor.sdk.service.network.CommUploadFileParams;
import com.norsanor.sdk.service.network.HttpUploadEntity;
import com.norsanor.sdk.utils.FileUtils;
import com.norsanor.sdk.utils.JsonUtil;
import com.norsanor.sdk.utils.StringUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own listener for the tag row and the music action sheet, so label clicks and music
 * menu choices come back here. View clicks wired in onListener reach this class's onClick, which
 * lets the parent handle them first.
 */
public class EdtPublicActionFragment extends EdtActionFragment implements NorsanorTagsView.OnLabelClickListener, ActionSheet.ActionSheetListener {
	
    /**
     * Base music menu: the online library, then local files. initMusicItems returns this array as
     * is when no music is set and builds a longer copy otherwise, so the array itself is never
     * changed.
     */
    private int[] musicItems = new int[] { R.string.title_net_music, R.string.title_local_music };

	private LinearLayout coverLayout;//封面
	private NorsanorUploadImageView mCoverImg;
	private NorsanorTagsView mActivityTypeTags;//标签
	private EditText mSumaryEdt;//简述
	private EditText mActionTitleEdt;//标题
	private LinearLayout mRecordLayout;//录音btn
	private TextView mRecordTimeTv;
	private LinearLayout mRecordFinishLayout;
	private TextView mLocationEdt;
	private PressedImageView mLocationImg;
	private TextView mStartDateTv;
	private TextView mEndDateTv;
	private TextView bMusicTv;//background music
	private NorsanorCircleProgressView bgProgressView;
	
	private TextView mListenBtn;
	private TextView mReRecordBtn;
	
	private EditText worldLocationEdt;
	
	private RadioGroup locationTypeRg;
	private View worldLocationLayout;//世界地点输入
	
	/**
	 * Chosen tags, or null until a draft or a tag pick fills it. checkPublishData copies it to the
	 * model only when it is not null.
	 */
	private ArrayList<Tag> mTypeTags = null;
	private ActionCell collectionCell;
	private ActionCell scheduCell;
	private ActionCell feeCell;
	private ActionCell limitNumCell;
	private ActionCell myPhoneCell;
	private ActionCell leavePhoneCell;
	private ActionCell sysFindCell;
	private ActionCell benefitCell;
	private ActionCell attentionCell;
	
	/**
	 * Created on the first press and reused for later recordings; each recording writes to a new
	 * path.
	 */
	private AudioRecorder mRecorder;//录音
	/**
	 * For a new recording, the file being recorded. For a loaded one, initData sets the draft's
	 * local uri or the net uri. Playback, upload and re-record deletion all read this path.
	 */
	private String mAudioFilePath = null;
	private boolean isRecordFinish;
	private MediaPlayer mediaPlayer = null;
	private boolean fromDraftBox = false;
	
	/**
	 * Runs on the main looper and receives the processed local cover path sent by
	 * ImageTools.handlePhotoBeforeUpload, then starts its upload.
	 */
	private Handler mHandler;//图片处理返回handler
	/**
	 * True once the user or the model supplies a cover. While it is false, afterChooseTag may put
	 * the tag's default image in.
	 */
	private boolean isBgImgSettle;
	/**
	 * True once the user or the model supplies music. While it is false, afterChooseTag may put
	 * the tag's default audio in.
	 */
	private boolean isBgMusicSettle;
	/**
	 * The cover being shown. checkPublishData reads its uploading and upload-success flags before
	 * allowing a publish.
	 */
	private ActionPoster mCoverPoster;
	
	private int cityId;
	/**
	 * -1 or 0 means the activity is not in a circle, as tested in onInit.
	 */
	private long circleId;//如果是发布在圈子里的活动
	private ActivityCreater mActivityCreater = null;
	private LocationBean mLocationBean;
	private LocationBean mCollectionBean;
	private String mStartDate;
	private String mEndDate;
	
	private DraftsBean mDraftsBean;
	/**
	 * True when the loaded model has a positive id. An edit skips the start and end after-now
	 * checks, and release() keeps its local files.
	 */
	private boolean isEdit;
	private boolean isMapImageState = true;//是否是地图背景状态
	private boolean isPublished = false;
	private boolean isPublishing = false;
	private boolean isFromDrafbox = false;
	private CountDownTimer mDownTimer;
	/**
	 * True between the record upload's onStart and onFinish. While it is set, publish() shows a
	 * wait message and the re-record button is ignored.
	 */
	private boolean isUploadingRecord = false;
	/**
	 * True after a successful draft save. Any new cover or record upload start sets it back to
	 * false, so release() deletes local files again.
	 */
	private boolean hasInDrafted = false;

	/**
	 * Current background music: a network poster from the library or a tag, or a local poster that
	 * uploadBgMusic sends. Null means no music, and a failed local upload also resets it to null.
	 */
	private ActionPoster bgMusicPoster;
	/**
	 * Gather time text from the collection screen. It is passed back to that screen and copied
	 * into the model by checkPublishData.
	 */
	private String mCollectionTime;
	/**
	 * Kept so that a new upload, the cancel menu choice or onDestroy can cancel the music upload
	 * in flight.
	 */
	private IUploadFile bgMusicUpload;
	/**
	 * Kept so that a new recording, a reset or onDestroy can cancel the record upload in flight.
	 */
	private IUploadFile recordUpload;
	/**
	 * Number of schedule pictures that are not uploaded. checkPublishData adds to it, publish()
	 * asks for confirmation when it is above zero, and publish() resets it after each attempt.
	 */
	private int scheduleFaileNum;


	/**
	 * Answer of verifyQNKeys in onLoad, mapping each key to whether it is still valid. It is null
	 * for non-drafts or when the check failed, and isValidKey then treats every local key as
	 * invalid.
	 */
	private Map<String, Boolean> verifyKeysMap;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.new_activity_publish_action, container, false);
    }
	
	/**
	 * Reads the arguments into mActivityCreater. A draft bean wins over action_extra; with
	 * neither, a fresh model gets city and match-people set to -1. It then makes the photo handler
	 * and finds the views. The form itself is filled later by initData from onLoad.
	 */
	@Override
	protected void onInit(View view, Bundle savedInstanceState) {
		super.onInit(view, savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			// Read as an int and widened to long; -1 when the argument is absent.
			circleId = bundle.getInt("circle_id", -1);
			mActivityCreater = (ActivityCreater) bundle.getSerializable("action_extra");
			mDraftsBean = (DraftsBean) bundle.getSerializable("draft_extra");
			if (mDraftsBean != null) {
				isFromDrafbox = true;
				mActivityCreater = (ActivityCreater) mDraftsBean.getData();
				//草稿箱中赋值为新建的id
				if (mActivityCreater != null) {
					// With id -1, isEdit below becomes false and publishActivity picks
					// SAVE_ACTIVITY, so a draft is always sent as a new activity.
					mActivityCreater.setId(-1);
					circleId = mActivityCreater.getCircleid();
				}
			}
			//不是从草稿进入，则初始化对象
			if (mActivityCreater == null) {
				mActivityCreater = new ActivityCreater();
				mActivityCreater.setCityId(-1);
				mActivityCreater.setMatchPeople(-1);
			} else {
				isEdit = mActivityCreater.getId() > 0 ? true : false;
				// Location type 0 is the world-location mode. The stored address and coordinates
				// are still copied into mLocationBean so the china mode has a starting value; an
				// edit keeps its own place the same way.
				if (mActivityCreater.getLocationType() == 0 || isEdit) {
					mLocationBean = new LocationBean();
					mLocationBean.setAddrStr(mActivityCreater.getAddress());
					mLocationBean.setFirstPOI(mActivityCreater.getAddress());
					mLocationBean.setLatitude(mActivityCreater.getLatitude());
					mLocationBean.setLongitude(mActivityCreater.getLongitude());
					// The stored city id is looked up as a district. Only when the district's
					// parent has a different location id is that parent written as the bean's
					// city; a top-level city keeps only its district fields.
					District district = LocationDao.getgetDistrictById((int) mActivityCreater.getCityId());
					if (district != null) {
						mLocationBean.setDistrict(district.getName());
						mLocationBean.setDistrictID(district.getLocationId());
						if (district.getParentCity() != null && district.getLocationId() != district.getParentCity().getLocationId()) {
							mLocationBean.setCityID(district.getFatherId());
							mLocationBean.setCity(district.getParentCity().getName());
						}
					}
				}
			}
			// Writes the circle id only when it names a circle, so 0 or -1 never replaces the
			// model's own value.
			if (circleId != -1 && circleId != 0) {
				mActivityCreater.setCircleid(circleId);
			}
		}
		// initData and the world-mode click read getWorldLocation() without a null check, so an
		// empty Location is put in here.
		if (mActivityCreater.getWorldLocation() == null) {
			mActivityCreater.setWorldLocation(new Location());
		}
		
		mHandler = new Handler(activity.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// The processed file becomes a new cover poster that replaces any earlier one; it
				// is shown as a local image and uploaded at once.
				case ImageTools.HANDLE_PHOTO_SUCCESS:
					String filePath = (String) msg.obj;
					mCoverPoster = new ActionPoster(filePath, true);
					mCoverImg.setImage(filePath, NorsanorUploadImageView.MODEL_LOCAL_IMAGE);
					uploadCoverImg(mCoverPoster);
					break;
				}
			}
		};
		
		coverLayout = view.findViewById(R.id.publish_public_action_cover_layout);
		mCoverImg = view.findViewById(R.id.publish_public_action_cover_img);
		mActivityTypeTags = view.findViewById(R.id.publish_public_action_tags);
		mSumaryEdt = view.findViewById(R.id.publish_public_action_summary_edt);
		mActionTitleEdt = view.findViewById(R.id.publish_public_action_title_edt);
		mRecordLayout = view.findViewById(R.id.publish_public_action_recordvoice_btn);
		mRecordTimeTv = view.findViewById(R.id.record_timeTv);
		mRecordFinishLayout = view.findViewById(R.id.record_finish_layout);
		mListenBtn = view.findViewById(R.id.listenBtn);
		// Tag 0 means idle and 1 means playing. onClick casts this tag to choose between play and
		// stop, so it must be set before the first click.
		mListenBtn.setTag(0);
		mReRecordBtn = view.findViewById(R.id.reRecordBtn);
		mLocationEdt = view.findViewById(R.id.publish_public_action_location_edt);
		mLocationImg = view.findViewById(R.id.publish_public_action_location_img);
		mStartDateTv = view.findViewById(R.id.publish_public_action_starttime_tv);
		mEndDateTv = view.findViewById(R.id.publish_public_action_endtime_tv);
		collectionCell = view.findViewById(R.id.publish_public_action_collection_cell);
		scheduCell = view.findViewById(R.id.publish_public_action_schedu_cell);
		feeCell = view.findViewById(R.id.publish_public_action_fee_cell);
		limitNumCell = view.findViewById(R.id.publish_public_action_limit_cell);
		myPhoneCell = view.findViewById(R.id.publish_public_action_myPhone_cell);
		leavePhoneCell = view.findViewById(R.id.publish_public_action_leavePhone_cell);
		sysFindCell = view.findViewById(R.id.publish_public_action_sysFind_cell);
		benefitCell = view.findViewById(R.id.publish_public_action_benefit_cell);
		attentionCell = view.findViewById(R.id.publish_public_action_attention_cell);
		bMusicTv = view.findViewById(R.id.publish_public_action_select_music);
		bgProgressView = view.findViewById(R.id.publish_public_action_bg_music_progress);
		locationTypeRg = view.findViewById(R.id.publish_public_action_location_type_rg);
		worldLocationEdt = view.findViewById(R.id.publish_public_world_location_edt);
		worldLocationLayout = view.findViewById(R.id.publish_public_world_location_edt_layout);
	}
	
	/**
	 * Fills the form once the view exists. Draft files uploaded earlier may have expired on the
	 * server, so for drafts their keys are checked first and initData waits for the answer,
	 * whether it succeeds or fails.
	 */
	@Override
	public void onLoad() {
		super.onLoad();
		if (isFromDrafbox) {
			StringBuffer sb = new StringBuffer();
			// Only local posters that had finished uploading are checked; network posters count as
			// valid in isValidKey anyway.
			if (mActivityCreater.getCoverPoster() != null && !mActivityCreater.getCoverPoster().isNetwork() && mActivityCreater.getCoverPoster().isUploadSuccess()) {
				sb.append(",");
				sb.append(mActivityCreater.getCoverPoster().getNetUri());
			}
			if (mActivityCreater.getRecord() != null && mActivityCreater.getRecord().isUploadSuccess() && !mActivityCreater.getRecord().isNetwork()) {
				sb.append(",");
				sb.append(mActivityCreater.getRecord().getNetUri());
			}
			if (mActivityCreater.getBgMusicPoster() != null && !mActivityCreater.getBgMusicPoster().isNetwork() && mActivityCreater.getBgMusicPoster().isUploadSuccess()) {
				sb.append(",");
				sb.append(mActivityCreater.getBgMusicPoster().getNetUri());
			}
			// Each key gets a leading comma and substring(1) drops the first one: keys a and b
			// build ",a,b" and send "a,b".
			if (sb.length() > 0) {
				HttpData.verifyQNKeys(sb.substring(1), new DefaultHttpDataCallback<Map>() {

					@Override
					public void onSuccess(Map data) {
						verifyKeysMap = data;
						initData();
					}
					
					@Override
					public void onFailure(int code, String msg) {
						// On failure verifyKeysMap stays null, so initData treats every local key
						// as invalid and re-uploads it or marks it failed.
						initData();
					}
				});
			} else {
				initData();
			}
		} else {
			initData();
		}
	}
	
	
	/**
	 * Returns true only when publishActivity is called directly. When a wait message or a confirm
	 * dialog is shown it returns false, and the dialog's confirm button publishes later.
	 */
	@Override
	public boolean publish() {
		// Strict check: it stops at the first missing or invalid field with a message, and
		// otherwise copies the form into mActivityCreater.
		if (checkPublishData(true)) {
			String tip;
			boolean interupt = false;
			// The recording is checked before the music. Once interupt is set, the later checks
			// are skipped, so at most one wait message or dialog appears per call.
			if (isUploadingRecord) {
				tip = "录音正在上传，请稍后...";
				showText(tip);
				interupt = true;
			} else if (mActivityCreater.getRecord() != null) {
				if (mActivityCreater.getRecord().isUploading()) {
					tip = "录音正在上传，请稍后...";
					showText(tip);
					interupt = true;
				} else if (!mActivityCreater.getRecord().isUploadSuccess()) {
					String dialogTip = "录音上传失败，是否继续发布？";
					UIHelper.showCenterDialog(activity, dialogTip,
							activity.getString(R.string.default_sure),
							activity.getString(R.string.default_cancel),
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									publishActivity();
								}
							}, true);
					interupt = true;
				}
			}
			if (!interupt && bgMusicPoster != null) {
				if (bgMusicPoster.isUploading()) {
					tip = "背景音乐正在上传，请稍后...";
					showText(tip);
					interupt = true;
				} else if (!bgMusicPoster.isUploadSuccess()) {
					String dialogTip = "背景音乐上传失败，是否继续发布？";
					UIHelper.showCenterDialog(activity, dialogTip,
							activity.getString(R.string.default_sure),
							activity.getString(R.string.default_cancel),
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									publishActivity();
								}
							}, true);
					interupt = true;
				}
			}
			if (!interupt) {
				// scheduleFaileNum was just counted by checkPublishData. Above zero means some
				// schedule pictures did not upload, and the user must confirm.
				if (scheduleFaileNum <= 0) {
					publishActivity();
					return true;
				} else {
					UIHelper.showCenterDialog(activity,
							activity.getString(R.string.action_has_poster_unupload, scheduleFaileNum),
							activity.getString(R.string.default_sure),
							activity.getString(R.string.default_cancel),
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									publishActivity();
								}
							}, true);
				}
			}
			// Reset so the next check counts from zero; otherwise failed pictures would be added
			// again on every attempt.
			scheduleFaileNum = 0;
		}
		return false;
	}
	
	private void publishActivity() {
		// An id of -1 (a new form or a draft) or 0 creates an activity; a positive id updates an
		// existing one.
		String tokenType = "UPDATE_ACTIVITY";
		if (mActivityCreater.getId() == -1 || mActivityCreater.getId() == 0) {
			tokenType = "SAVE_ACTIVITY";
		}

        final boolean isCreate = tokenType.equals("SAVE_ACTIVITY");
        // Two steps: get a token for the chosen operation, then post the form with it. A null
        // token ends here with no event and no draft.
        HttpData.getToken(tokenType, new HttpDataCallback<String>() {

            @Override
            public void onSuccess(String data) {
                if (data == null) {
                    return;
                }
                // step2
                HttpData.publishPublicActionForm(mActivityCreater, data, new HttpDataCallback<Action>() {

                    @Override
                    public void onSuccess(Action data) {
                        isPublishing = false;
                        isPublished = true;
                        // The source draft is deleted and listeners are told, so a published draft
                        // does not stay in the box.
                        if (mDraftsBean != null) {
                            ServiceProxy.getDraftService().deleteDraft(mDraftsBean);
                            EventBus.getDefault().post(new DraftRefreshEvent(mDraftsBean));
                        }
                        // Circle activities notify the circle. Otherwise a create raises the
                        // user's activity count: "4" becomes "5" and an empty count becomes "1". A
                        // null count is left alone.
                        if (mActivityCreater.getCircleid() > 0) { // 圈子内活动
                            EventBus.getDefault().post(new CircleOperateEvent(mActivityCreater.getCircleid(), CircleOperateEvent.CircleOperateType.ADD_ACTION));
                        } else // 没有圈子，属于用户活动
                        {
                            if (isCreate && user.getActivityNum() != null) {
                                user.setActivityNum(TextUtils.isEmpty(user.getActivityNum()) ? "1" : (NumberUtil.parseInt(user.getActivityNum())
                                        + 1) + "");
                                app.setUser(user);
                                EventBus.getDefault().post(new UserInfoOperateEvent());
                            }
                        }

                        // An update posts UPDATE and a create posts REFRESH, both carrying the
                        // returned Action.
                        if (!isCreate) {
                            EventBus.getDefault().post(new ActionOperateEvent(data, ActionOperateEvent.ActivityOperateType.UPDATE, true));
                        } else {
                            EventBus.getDefault().post(new ActionOperateEvent(data, ActionOperateEvent.ActivityOperateType.REFRESH, true));
                        }
                        UIHelper.showSuccessDialog(false, R.string.publish_action_success);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // Failure keeps the user's work: the form goes into the draft box and a
                        // dialog shows the server message.
                        isPublishing = false;
                        isPublished = false;
                        saveToDrafts();
                        if (!isCreate) {
                            EventBus.getDefault().post(new ActionOperateEvent(null, ActionOperateEvent.ActivityOperateType.UPDATE, false));
                        } else {
                            EventBus.getDefault().post(new ActionOperateEvent(null, ActionOperateEvent.ActivityOperateType.ADD, false));
                        }

                        UIHelper.showSuccessDialog(true, R.string.publish_action_fail, msg);
                    }

                    @Override
                    public void onStart() {
                        isPublishing = true;
                    }

                    @Override
                    public void onFinish() {
                        isPublishing = false;
                    }

                });
            }

            @Override
            public void onFailure(int code, String msg) {
                // A token failure also saves a draft, and it posts an ADD failure event whether
                // this was a create or an update.
                saveToDrafts();
                EventBus.getDefault().post(new ActionOperateEvent(null, ActionOperateEvent.ActivityOperateType.ADD, false));
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {

            }
        });
		// The screen closes right after the token request starts, without waiting for either
		// callback. The user learns the result through the dialogs and events posted from those
		// callbacks.
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}

	/**
	 * Moves local pictures into the draft folder and copies the form into the model without
	 * blocking checks. It then saves through the draft service and records the outcome in
	 * hasInDrafted, which it also returns.
	 */
	@Override
	public boolean saveToDrafts() {
		//将图片保存至草稿箱目录
		
		IDraftService draftService = ServiceProxy.getDraftService();
		// The cover file is moved, not copied, and the poster's uri is updated, so later display
		// and release use the draft copy. A cover at folder/a.jpg ends up at the draft dir, plus
		// FileUtils.IMAGE, plus a.jpg.
		if (mCoverPoster != null && !TextUtils.isEmpty(mCoverPoster.getUri())) {
			String desPath = FileUtils.getDraftDir().concat(FileUtils.IMAGE).concat(StringUtils.getFileNameInPath(mCoverPoster.getUri()));
			FileUtils.moveFile(mCoverPoster.getUri(), desPath);
			mCoverPoster.setUri(desPath);
		}
		if (mActivityCreater.getActionSchedules() != null && !mActivityCreater.getActionSchedules().isEmpty()) {
			for (ActionSchedule schedule : mActivityCreater.getActionSchedules()) {
				// Schedule pictures are moved into the same draft image folder and their uris are
				// updated.
				if (schedule.getPicPoster() != null) {
					String desPath = FileUtils.getDraftDir().concat(FileUtils.IMAGE).concat(StringUtils.getFileNameInPath(schedule.getPicPoster().getUri()));
					FileUtils.moveFile(schedule.getPicPoster().getUri(), desPath);
					schedule.getPicPoster().setUri(desPath);
				}
			}
		}
		// Lenient mode writes every field present in the form and refuses nothing, so even an
		// incomplete form is saved.
		checkPublishData(false);
		// The draft service is set up with the activity before its first save.
		if (!draftService.isInit()) {
			draftService.init(activity);
		}
		// A bean loaded from the draft box is reused, so the same bean is saved again; a new bean
		// is made only for a fresh form.
		if (mDraftsBean == null) {
			mDraftsBean = new DraftsBean();
		}
		mDraftsBean.setTypeName("活动");
		mDraftsBean.setCreateTime("创建时间:" + Util.getCurrentTime("yyyy-MM-dd HH:mm"));
		mDraftsBean.setData(mActivityCreater);
		if (draftService.saveDraftBean(mDraftsBean)) {
			showText(R.string.save_draft_to_box_success);
			hasInDrafted = true;
		} else {
			showText(R.string.save_draft_to_box_fail);
			hasInDrafted = false;
		}
		return hasInDrafted;
	}
	
	/**
	 * Wires every form control. The record layout gets both a click listener and a touch listener,
	 * and the touch listener is the one that records.
	 */
	@Override
	protected void onListener() {
		super.onListener();
		mActivityTypeTags.setOnLabelClickListener(this);
		mRecordLayout.setOnClickListener(this);
		mListenBtn.setOnClickListener(this);
		mReRecordBtn.setOnClickListener(this);
		mLocationImg.setOnClickListener(this);
		coverLayout.setOnClickListener(this);
		mStartDateTv.setOnClickListener(this);
		mEndDateTv.setOnClickListener(this);
		collectionCell.setOnClickListener(this);
		scheduCell.setOnClickListener(this);
		feeCell.setOnClickListener(this);
		limitNumCell.setOnClickListener(this);
		myPhoneCell.setOnClickListener(this);
		leavePhoneCell.setOnClickListener(this);
		sysFindCell.setOnClickListener(this);
		benefitCell.setOnClickListener(this);
		attentionCell.setOnClickListener(this);
		mLocationEdt.setOnClickListener(this);
		bMusicTv.setOnClickListener(this);
		// Pressing starts a recording and releasing or cancelling finishes it. Returning false
		// lets the click listener run too.
		mRecordLayout.setOnTouchListener(new View.OnTouchListener() {

            @SuppressLint("ClickableViewAccessibility")
			@Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                	startRecording();
                	break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                	finishRecord();
                	break;
                }
                return false;
            }

        });
		mCoverImg.setOnClickByResultListener(new NorsanorUploadImageView.OnClickByResultListener() {
			
			@Override
			public void onSuccessClick(View v) {
				// A cover that is already chosen opens a preview of its net or local uri. Without
				// one, the tap opens the media library, as the cover layout does.
				if (mCoverPoster != null && (!TextUtils.isEmpty(mCoverPoster.getUri()) || !TextUtils.isEmpty(mCoverPoster.getNetUri()))) {
					String url;
					if (mCoverPoster.isNetwork()) {
						url = mCoverPoster.getNetUri();
					} else {
						url = mCoverPoster.getUri();
					}
					PhotoUIHelper.showHeadImg(activity, url);
				} else {
					UIHelper.openOnlineMeadiaLib(activity, 17);
				}
			}
			
			@Override
			public void onFailureClick(View v) {
				// A failed upload is retried with the same poster object.
				uploadCoverImg(mCoverPoster);
			}
		});
		// Switching mode changes the visible input and the model's location type. In mode 0 the
		// field shows the world Location's name; in mode 1 it shows the place from mLocationBean.
		locationTypeRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.world_rb:
					worldLocationLayout.setVisibility(View.VISIBLE);
					mActivityCreater.setLocationType(0);
					mLocationEdt.setText(mActivityCreater.getWorldLocation() != null ? mActivityCreater.getWorldLocation().getName() : "");
					break;
				case R.id.china_rb:
					worldLocationLayout.setVisibility(View.GONE);
					mActivityCreater.setLocationType(1);
					// mLocationBean may be null here when no last location was available, so
					// an empty text is shown then.
					mLocationEdt.setText(mLocationBean != null ? mLocationBean.getFirstPOI() : "");
					break;
				}
			}
		});
	}
	
	/**
	 * Opens the editor for the clicked control. Sub-screens opened through goExtraActionAty
	 * receive a Bundle with a type, the cell title and the current values. Their answers come back
	 * in onActivityResult under EXTRA_ACTION_CODE with the same type.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.publish_public_action_endtime_tv:
			// A chosen end is kept only if it is not before the start. With start 10:00 and end
			// 09:00, a notice shows and the old text stays. A start text that fails to parse skips
			// the check.
			DateUtil.showDateTimePicker(activity, mEndDateTv, mEndDateTv.getText().toString(), new TimePopupWindow.OnTimeSelectListener() {
				
				@Override
				public void onTimeSelect(Date date) {
					String startStr = mStartDateTv.getText().toString();
					String endStr = DateUtil.wholeFormat.format(date);
					if (!TextUtils.isEmpty(startStr)) {
						try {
							Date startD = DateUtil.wholeFormat.parse(startStr);
							if (startD.after(date)) {
								showText(R.string.end_time_notice_now);
								return;
							}
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
					mEndDateTv.setText(endStr);
				}
			});
			break;
		case R.id.publish_public_action_location_edt:
		case R.id.publish_public_action_location_img:
			// World mode opens the country picker, whose answer returns under SUBSCRIBE_LOCATION.
			// China mode opens the map, whose answer returns under MAP_CODE.
			if (mActivityCreater.getLocationType() == 0) {
				UIHelper.goWorldCountryAty(activity, mActivityCreater.getWorldLocation(), SubscribeCountryAty.TYPE_PUBLISH);
			} else {
				UIHelper.editMapLocation(activity, mLocationBean, Constants.RequestCode.MAP_CODE);
			}
			break;
		case R.id.publish_public_action_starttime_tv:
			// A chosen start is kept only if it is not after the shown end; an unparsable end text
			// skips the check.
			DateUtil.showDateTimePicker(activity, mStartDateTv, mStartDateTv.getText().toString(), new TimePopupWindow.OnTimeSelectListener() {
				
				@Override
				public void onTimeSelect(Date date) {
					String startStr = DateUtil.wholeFormat.format(date);
					String endStr = mEndDateTv.getText().toString();
					if (!TextUtils.isEmpty(endStr)) {
						Date endD;
						try {
							endD = DateUtil.wholeFormat.parse(endStr);
							if (date.after(endD)) {
								showText(R.string.start_time_notice_end_time);
								return;
							}
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
					mStartDateTv.setText(startStr);
				}
			});
			break;
		case R.id.listenBtn:
			// Tag 0 starts playback and 1 stops it; any other value does nothing.
			int tag = (Integer) mListenBtn.getTag();
			if (tag == 0) {
				listenRecording();
			} else if (tag == 1) {
				stopRecording();
			}
			break;
		case R.id.reRecordBtn:
			// Re-record is ignored while the recording is uploading.
			if (!isUploadingRecord) {
				reRecordVoice();
			}
			break;
		case R.id.publish_public_action_pay_clause:
			UIHelper.goWebviewActivity(activity, "《示例软件支付条款》", ServerConfig.MULHOSTNAME + "html/v3_3/payment_term.html", 5);
			break;
		case R.id.publish_public_action_cover_layout:
			// The 17 passed here comes back as the resultCode that the ONLINE_MEDIA_LIB branch of
			// onActivityResult handles as a cover pick.
			UIHelper.openOnlineMeadiaLib(activity, 17);
			break;
		case R.id.publish_public_action_select_music:
			// The menu items depend on the current music; see initMusicItems.
			UIHelper.showActionSheet(activity, initMusicItems(), this);
			break;
		case R.id.publish_public_action_collection_cell:
			Bundle b1 = new Bundle();
			b1.putInt("type", ExtraPublishActionAty.TYPE_ACTION_EXTRA_COLLECTION);//collection session
			b1.putString("title", collectionCell.getTitle());
			b1.putSerializable("location", mCollectionBean);
			b1.putString("time", mCollectionTime);
			UIHelper.goExtraActionAty(activity, b1);
			break;
		case R.id.publish_public_action_schedu_cell:
			Bundle b2 = new Bundle();
			b2.putInt("type", ExtraPublishActionAty.TYPE_ACTION_EXTRA_SCHEDUL);//schedule session
			b2.putString("title", scheduCell.getTitle());
			// The schedule list is cast to a Parcelable list, and a null list is passed on as
			// null.
			b2.putParcelableArrayList("extra", (ArrayList<? extends Parcelable>) mActivityCreater.getActionSchedules());
			UIHelper.goExtraActionAty(activity, b2);
			break;
		case R.id.publish_public_action_fee_cell:
			Bundle b3 = new Bundle();
			b3.putInt("type", ExtraPublishActionAty.TYPE_ACTION_EXTRA_PAY);//cost session
			b3.putString("title", feeCell.getTitle());
			b3.putDouble("extra", mActivityCreater.getFee());
			UIHelper.goExtraActionAty(activity, b3);
			break;
		case R.id.publish_public_action_limit_cell:
			Bundle b4 = new Bundle();
			b4.putInt("type", ExtraPublishActionAty.TYPE_ACTION_EXTRA_LIMIT_NUM);//limit session
			b4.putString("title", limitNumCell.getTitle());
			b4.putInt("extra", mActivityCreater.getMaxNum());
			UIHelper.goExtraActionAty(activity, b4);
			break;
		case R.id.publish_public_action_myPhone_cell:
			Bundle b5 = new Bundle();
			b5.putInt("type", ExtraPublishActionAty.TYPE_ACTION_EXTRA_MY_PHONE);//myphone session
			b5.putString("title", myPhoneCell.getTitle());
			b5.putString("extra", mActivityCreater.getMyPhoneNum());
			UIHelper.goExtraActionAty(activity, b5);
			break;
		case R.id.publish_public_action_benefit_cell:
			Bundle b6 = new Bundle();
			b6.putInt("type", ExtraPublishActionAty.TYPE_ACTION_EXTRA_BENEFIT);//benefit session
			b6.putString("title", benefitCell.getTitle());
			b6.putString("extra", mActivityCreater.getBenefits());
			UIHelper.goExtraActionAty(activity, b6);
			break;
		case R.id.publish_public_action_attention_cell:
			Bundle b7 = new Bundle();
			b7.putInt("type", ExtraPublishActionAty.TYPE_ACTION_EXTRA_ATTENTION);//attention session
			b7.putString("title", attentionCell.getTitle());
			b7.putString("dress_extra", mActivityCreater.getDress());
			b7.putString("traffic_extra", mActivityCreater.getTraffics());
			UIHelper.goExtraActionAty(activity, b7);
			break;
		default:
			break;
		}
	}

    /**
     * With music set, the menu is net, local, cancel. Re-upload goes in front when the music is a
     * local file that is neither uploading nor uploaded, giving four items. Without music, the two
     * base items are returned.
     */
    private int[] initMusicItems() {
        if (bgMusicPoster != null) {
            List<Integer> items = new ArrayList<>();
            items.add(musicItems[0]);
            items.add(musicItems[1]);
            items.add(R.string.cancel_bg_music);
            if (!bgMusicPoster.isNetwork() && !bgMusicPoster.isUploading() && !bgMusicPoster.isUploadSuccess()) {
                items.add(0, R.string.re_upload);
            }
            int[] itemIds = new int[items.size()];
            for (int i = 0; i < items.size(); i++) {
                itemIds[i] = items.get(i);
            }
            return itemIds;
        } else {
            return musicItems;
        }
    }
	
	/**
	 * Fills the form from mActivityCreater and the location. For drafts it runs only after key
	 * verification, and media whose key is invalid are re-uploaded or marked failed here.
	 */
	private void initData() {
		
		// With no stored place, the app's last known location is used; it may still be null.
		if (mLocationBean == null) {
			mLocationBean = IApplication.getInstance().getLastLocation(false);
		}
		if (mLocationBean != null) {
			// With no stored city, the id is looked up by the bean's city name and written to both
			// the model and the bean so they agree.
			if (mActivityCreater.getCityId() <= 0) {
				cityId = CityMappingDao.getCityIdByName(mLocationBean.getCity());
				mActivityCreater.setCityId(cityId);
				if (cityId != mLocationBean.getCityID()) {
					mLocationBean.setCityID(cityId);
				}
			} else {
				cityId = (int)mActivityCreater.getCityId();
			}
		}
		
		// A cover from the model counts as chosen, so tag defaults never replace it.
		if (mActivityCreater.getCoverPoster() != null) {
			mCoverPoster = mActivityCreater.getCoverPoster();
			if (isFromDrafbox && !mCoverPoster.isNetwork()) {
				// A draft cover whose upload has expired is marked as not uploaded, so publish()
				// will ask for it again. A library (network) cover has no upload to expire.
				if (!DateUtil.afterNow(mCoverPoster.getExpires())) {
					mCoverPoster.setUploadSuccess(false);
				}
			}
			// Local covers are shown from the file. They are marked failed when not uploaded or
			// when the server no longer knows their key, and that mark lets a tap retry through
			// onFailureClick.
			if (!mCoverPoster.isNetwork()) {
				mCoverImg.setImage(mCoverPoster.getUri(), NorsanorUploadImageView.MODEL_LOCAL_IMAGE);
				if (!mCoverPoster.isUploadSuccess()) {
					mCoverImg.setUploadFail();
				}else if (!isValidKey(mCoverPoster.getNetUri(), mCoverPoster.isNetwork())) {
					mCoverPoster.setUploadSuccess(false);
					mCoverImg.setUploadFail();
				}
			} else {
				mCoverImg.setImage(mCoverPoster.getNetUri(), NorsanorUploadImageView.MODEL_WEB_IMAGE);
			}
			isBgImgSettle = true;
		}
		
		// Tags from the model are shown and all marked selected.
		mTypeTags = mActivityCreater.getmTags();
		if (mTypeTags != null && !mTypeTags.isEmpty()) {
			mActivityTypeTags.setTags(mTypeTags);
			for (Tag tag : mTypeTags) {
				tag.setSelected(true);
			}
		}
		mActionTitleEdt.setText(mActivityCreater.getTitle());
		if (!TextUtils.isEmpty(mActivityCreater.getStartDate())) {
			mStartDateTv.setText(mActivityCreater.getStartDate());
		}
		if (!TextUtils.isEmpty(mActivityCreater.getEndDate())) {
			mEndDateTv.setText(mActivityCreater.getEndDate());
		}
		if (!TextUtils.isEmpty(mActivityCreater.getBenefits())) {
			benefitCell.setContentText(resource.getString(R.string.default_has_input));
		}
		if (!TextUtils.isEmpty(mActivityCreater.getDress()) || !TextUtils.isEmpty(mActivityCreater.getTraffics())) {
			attentionCell.setContentText(resource.getString(R.string.default_has_input));
		}
		// A gather place needs non-zero coordinates and an address. Otherwise an empty bean is
		// set, so mCollectionBean is never null after this.
		if (mActivityCreater.getGatherLat() != 0 && mActivityCreater.getGatherLng() != 0 && !TextUtils.isEmpty(mActivityCreater.getGatherAddress())) {
			mCollectionBean = new LocationBean();
			mCollectionBean.setLatitude(mActivityCreater.getGatherLat());
			mCollectionBean.setLongitude(mActivityCreater.getGatherLng());
			mCollectionBean.setAddrStr(mActivityCreater.getGatherAddress());
			mCollectionBean.setFirstPOI(mActivityCreater.getGatherAddress());
			mCollectionBean.setCity(mActivityCreater.getGatherLocation());
			// A missing gather id is looked up from the gather location name.
			if (mActivityCreater.getGatherId() <= 0) {
				mCollectionBean.setCityID(CityMappingDao.getCityIdByName(mActivityCreater.getGatherLocation()));
			} else {
				mCollectionBean.setCityID(mActivityCreater.getGatherId());
			}
			mCollectionTime = mActivityCreater.getGatherTime();
			collectionCell.setContentTextSize(resource.getDimensionPixelOffset(R.dimen.global_text_note));
			collectionCell.setContentText(Html.fromHtml(resource.getString(R.string.html_two_line_center, mCollectionTime, mActivityCreater.getGatherAddress())));
		} else {
			mCollectionBean = new LocationBean();
		}
		if (mActivityCreater.getFee() > 0) {
			// Shows up to two decimals and none for whole amounts: 30.0 shows "30" and 12.50 shows
			// "12.5".
			DecimalFormat df = new DecimalFormat("########0.##");
			String feeStr = df.format(mActivityCreater.getFee());
			feeCell.setContentText(resource.getString(R.string.action_cost_content, feeStr));
		}
		if (mActivityCreater.getMaxNum() > 0) {
			limitNumCell.setContentText(mActivityCreater.getMaxNum() + resource.getString(R.string.default_people));
		}
		if (!TextUtils.isEmpty(mActivityCreater.getMyPhoneNum())) {
			myPhoneCell.setContentText(mActivityCreater.getMyPhoneNum());
		}
		// Flags are stored as 1 or 0; any other value shows as unchecked.
		leavePhoneCell.setCheck(mActivityCreater.getNeedContact() == 1 ? true : false);
		sysFindCell.setCheck(mActivityCreater.getMatchPeople() == 1 ? true : false);
		if (mActivityCreater.getActionSchedules() != null && !mActivityCreater.getActionSchedules().isEmpty()) {
			scheduCell.setContentText(resource.getString(R.string.default_has_input));
			if (fromDraftBox) {
				for (ActionSchedule schedule : mActivityCreater.getActionSchedules()) {
					if (!DateUtil.afterNow(schedule.getPicPoster().getExpires())) {
						schedule.getPicPoster().setUploadSuccess(false);
						scheduleFaileNum++;
					}
				}
			}
		}
		if (!TextUtils.isEmpty(mActivityCreater.getContent())) {
			mSumaryEdt.setText(mActivityCreater.getContent());
		}
		// An existing recording puts the record area in its finished state and shows the stored
		// length in seconds.
		if (mActivityCreater.getRecord() != null) {
			isRecordFinish = true;
			// Drafts play from the local file; other models play from the net uri.
			if (isFromDrafbox) {
				mAudioFilePath = mActivityCreater.getRecord().getUri();
			} else {
				mAudioFilePath = mActivityCreater.getRecord().getNetUri();
			}
			mRecordTimeTv.setVisibility(View.VISIBLE);
			mRecordTimeTv.setText(mActivityCreater.getRecordLength() + getString(R.string.chat_voice_unit));
			mRecordLayout.setVisibility(View.GONE);
			mRecordFinishLayout.setVisibility(View.VISIBLE);
			// When the key check fails, the file at mAudioFilePath is uploaded again with the
			// stored length.
			if (!isValidKey(mActivityCreater.getRecord().getUri(), mActivityCreater.getRecord().isNetwork())) {
				uploadRecordVoice(mActivityCreater.getRecordLength());
			}
		}
		// Music from the model counts as chosen. A local file whose key is not valid is uploaded
		// again.
		if (mActivityCreater.getBgMusicPoster() != null) {
			bgMusicPoster = mActivityCreater.getBgMusicPoster();
			bMusicTv.setText(mActivityCreater.getBgMusicName());
			if (!isValidKey(bgMusicPoster.getNetUri(), bgMusicPoster.isNetwork())) {
				uploadBgMusic();
			}
			isBgMusicSettle = true;
		}
		// World mode shows the country name and the detail address. China mode shows the first POI
		// of mLocationBean, or empty text when there is no bean.
		if (mActivityCreater.getLocationType() == 0) {
			locationTypeRg.check(R.id.world_rb);
			worldLocationLayout.setVisibility(View.VISIBLE);
			mLocationEdt.setText(mActivityCreater.getWorldLocation().getName());
			worldLocationEdt.setText(mActivityCreater.getAddress());
		} else {
			locationTypeRg.check(R.id.china_rb);
			mLocationEdt.setText(mLocationBean != null ? mLocationBean.getFirstPOI() : "");
		}
	}


	/**
	 * Network media are always valid. A local key is valid only when verifyKeysMap maps it to
	 * true, so a missing map or key gives false.
	 */
	private boolean isValidKey(String key, boolean isNet) {
		boolean valid = false;
		if (isNet) {
			valid = true;
		} else if (verifyKeysMap != null && verifyKeysMap.get(key) != null) {
			valid = verifyKeysMap.get(key);
		}
		return valid;
	}
	
	/**
	 * 校验图片等资源和数据，并写入活动对象；allowInterrupt为false时不做拦截
	 */
	private boolean checkPublishData(boolean allowInterrupt) {
		// Strict order of checks: the cover is present, not uploading and uploaded; the title;
		// both dates; start and end after now unless editing; start versus end; then phone and
		// real name for a paid activity. The first failure returns false, and passing every check
		// returns true.
		boolean valid = false;
		if (mActivityCreater == null) {
			mActivityCreater = new ActivityCreater();
		}
		// In lenient mode a missing cover is simply not copied. The next test starts with
		// allowInterrupt, so a null cover is never dereferenced then.
		if (mCoverPoster == null) {
			if(allowInterrupt) {
				showText(getString(R.string.notice_publish_activity_poster));
				return valid;
			}
		} else {
			mActivityCreater.setCoverPoster(mCoverPoster);
		}
		if (allowInterrupt && mCoverPoster.isUploading()) {
			showText("封面图上传中，请稍后...");
			return valid;
		} else if (allowInterrupt && !mCoverPoster.isUploadSuccess()) {
			showText(getString(R.string.public_action_cover_faile_notice));
			return valid;
		}
		if (mTypeTags != null) {
			mActivityCreater.setmTags(mTypeTags);
		}
		String title = mActionTitleEdt.getText().toString();
		if (TextUtils.isEmpty(title)) {
			if(allowInterrupt) {
				showText(R.string.notice_publish_activity_title);
				return valid;
			}
		} else {
			mActivityCreater.setTitle(title);
		}
		String startDate = mStartDateTv.getText().toString();
		String endDate = mEndDateTv.getText().toString();
		if (TextUtils.isEmpty(startDate) || TextUtils.isEmpty(endDate)) {
			if(allowInterrupt) {
				showText(getString(R.string.notice_publish_activity_date));
				return valid;
			}
		} else {
			// Lenient mode stores the dates first. The checks below stop only strict mode, which
			// stores the dates after passing them.
			if (!allowInterrupt) {
				mActivityCreater.setStartDate(startDate);
				mActivityCreater.setEndDate(endDate);
			}
			// Editing an activity that has already started is allowed, so the after-now tests are
			// skipped when isEdit is true.
			if (!DateUtil.afterNow(startDate) && allowInterrupt && !isEdit) {
				showText(getString(R.string.start_time_notice_now));
				return valid;
			}
			if (!DateUtil.afterNow(endDate) && allowInterrupt && !isEdit) {
				showText(getString(R.string.end_time_notice_now));
				return valid;
			}
			if (DateUtil.compare(startDate, endDate) && allowInterrupt) {
				showText(getString(R.string.start_time_notice_end_time));
				return valid;
			}
			mActivityCreater.setStartDate(startDate);
			mActivityCreater.setEndDate(endDate);
		}
		String address = mLocationEdt.getText().toString();
		// In world mode, the detail address from worldLocationEdt is stored, and only when a
		// country name is shown. In china mode, the shown POI text becomes the address.
		if (mActivityCreater.getLocationType() == 0) {
			String deAddress = worldLocationEdt.getText().toString();
			if (!TextUtils.isEmpty(address)) {
				mActivityCreater.setAddress(deAddress);
			}
		} else if (!TextUtils.isEmpty(address)) {
			mActivityCreater.setAddress(address);
		}
		// Coordinates come from mLocationBean whenever it exists. The model's city id is taken
		// from the bean's location id only when the bean's city id is non-zero.
		if (mLocationBean != null) {
			if (mLocationBean.getCityID() != 0) {
				mActivityCreater.setCityId(mLocationBean.getLocationId());
			}
			mActivityCreater.setLatitude(mLocationBean.getLatitude());
			mActivityCreater.setLongitude(mLocationBean.getLongitude());
		}
		mActivityCreater.setContent(mSumaryEdt.getText().toString());
		if (mCollectionBean != null) {
			mActivityCreater.setGatherAddress(TextUtils.isEmpty(mCollectionBean.getFirstPOI()) ? mCollectionBean.getAddrStr() : mCollectionBean.getFirstPOI());
			mActivityCreater.setGatherLng(mCollectionBean.getLongitude());
			mActivityCreater.setGatherLat(mCollectionBean.getLatitude());
			mActivityCreater.setGatherId(mCollectionBean.getLocationId());
		}
		// The gather time is written even when null, which clears any earlier value.
		mActivityCreater.setGatherTime(mCollectionTime);
		mActivityCreater.setNeedContact(leavePhoneCell.isCheck() ? 1 : 0);
		mActivityCreater.setMatchPeople(sysFindCell.isCheck() ? 1 : 0);
		// A paid activity needs the organiser's phone and the user's real name before it can
		// publish.
		if (mActivityCreater.getFee() > 0) {
			if (TextUtils.isEmpty(mActivityCreater.getMyPhoneNum()) && allowInterrupt) {
				showText("联系方式必须!");
				return valid;
			}
			if (TextUtils.isEmpty(user.getRealname()) && allowInterrupt) {
				showText("请完善真实姓名！");
				return valid;
			}
		}
		// Every schedule picture that is not uploaded adds one to scheduleFaileNum, which
		// publish() reads and resets.
		if (mActivityCreater.getActionSchedules() != null) {
			for (ActionSchedule schedule : mActivityCreater.getActionSchedules()) {
				if (schedule.getPicPoster() != null && !schedule.getPicPoster().isUploadSuccess()) {
					scheduleFaileNum++;
				}
			}
		}
		
		// Music and its name are written last; a null poster clears the model's music.
		mActivityCreater.setBgMusicPoster(bgMusicPoster);
		mActivityCreater.setBgMusicName(bMusicTv.getText().toString());
		valid = true;
		
		return valid;
	}

	@Override
	public void onLabelClick() {
		// Opens the tag picker with the current tags preselected; the answer returns under
		// TAG_SELECT.
		ComponentUiHelper.showTagSelectedAct(activity, TagConfigFactory.createTagConfigBean(2).setSelectedTags(TagBean.convertTagBeanList(mTypeTags)));
	}
	
	/**
	 * Handles the choices of the music menu built by initMusicItems.
	 */
	@Override
	public void onSheetClick(ActionSheet actionSheet, int stringId) {
		switch (stringId) {
        case R.string.title_net_music:
        	UIHelper.openOnlineMeadiaLib(activity, 18);
            break;
        case R.string.title_local_music:
        	UIHelper.toLocalMusicListActivity(activity, 0F, Constants.RequestCode.LOCAL_MUSIC, true);
            break;
        case R.string.cancel_bg_music:
        	// Cancel stops any music upload in flight and clears the poster, the model fields and
        	// the label.
        	if (bgMusicUpload != null) {
        		bgMusicUpload.cancelUpload();
        		bgProgressView.setVisibility(View.INVISIBLE);
        		bgProgressView.reset();
        	}
        	bgMusicPoster = null;
        	mActivityCreater.setBgMusicPoster(null);
        	mActivityCreater.setBgMusicName(null);
        	bMusicTv.setText("");
	    	break;
        case R.string.re_upload:
        	uploadBgMusic();
        	break;
        }
	}
	
	/**
	 * Routes results by request code. A null Intent, as when a screen closes without an answer,
	 * changes nothing.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			switch (requestCode) {
			case Constants.RequestCode.MAP_CODE://选择地址
				// The map answer replaces the place. A null answer leaves the bean null and the
				// shown text unchanged.
				mLocationBean = (LocationBean) data.getSerializableExtra("locationName");
				if (mLocationBean != null) {
					isMapImageState = false;
					mLocationEdt.setText(mLocationBean.getFirstPOI());
				}
				
				break;
			case Constants.RequestCode.TAG_SELECT:
				@SuppressWarnings("unchecked")
				List<TagBean> tagBeans = (List<TagBean>) data.getSerializableExtra("tag_selected");
				// The chosen tags replace the old list and may load default media for the first
				// tag.
				mTypeTags = (ArrayList<Tag>) TagBean.convertTagList(tagBeans);
				mActivityTypeTags.setTags(mTypeTags);
				afterChooseTag();
				break;
			case Constants.RequestCode.EXTRA_ACTION_CODE:
				int type = data.getIntExtra("type", 0);
				switch (type) {
				case ExtraPublishActionAty.TYPE_ACTION_EXTRA_COLLECTION:
					mCollectionTime = data.getStringExtra("time");
					mCollectionBean = (LocationBean) data.getSerializableExtra("location");
					
					String addrss;
					// The POI is preferred, and the full address is used when the POI is empty.
					if (TextUtils.isEmpty(mCollectionBean.getFirstPOI())) {
						addrss = mCollectionBean.getAddrStr();
					} else {
						addrss = mCollectionBean.getFirstPOI();
					}
					
					// When both parts are empty, the cell shows the not-input text and the method
					// returns at once.
					if (TextUtils.isEmpty(mCollectionTime) && TextUtils.isEmpty(addrss)) {
						collectionCell.setContentText(resource.getString(R.string.default_un_input));
						return;
					} else {
						if (TextUtils.isEmpty(addrss)) {
							addrss = resource.getString(R.string.default_un_input);
						}
						if (TextUtils.isEmpty(mCollectionTime)) {
							mCollectionTime = resource.getString(R.string.default_un_input);
						}
						collectionCell.setContentTextSize(resource.getDimensionPixelOffset(R.dimen.global_text_note));
						collectionCell.setContentText(Html.fromHtml(resource.getString(R.string.html_two_line_center, mCollectionTime, addrss)));
					}
					
					break;
				// An empty or null schedule list shows not-input but still replaces the model's
				// list.
				case ExtraPublishActionAty.TYPE_ACTION_EXTRA_SCHEDUL:
					ArrayList<ActionSchedule> actionSchedules = data.getParcelableArrayListExtra("extra");
					if (actionSchedules == null || actionSchedules.isEmpty()) {
						scheduCell.setContentText(resource.getString(R.string.default_un_input));
					} else {
						scheduCell.setContentText(resource.getString(R.string.default_has_input));
					}
					mActivityCreater.setActionSchedules(actionSchedules);
					break;
				case ExtraPublishActionAty.TYPE_ACTION_EXTRA_PAY:
					// The fee arrives as text; empty or unparsable text gives 0, and 0 or less
					// shows not-input. The cell shows the text as typed, so "12.50" stays in the
					// cell while the model keeps 12.5.
					String feeStr = data.getStringExtra("extra");
					double fee = 0;
					if (!TextUtils.isEmpty(feeStr)) {
						try {
							fee = Double.valueOf(feeStr);
						} catch (NumberFormatException e) {
							fee = 0;
						}
					}
					if (fee <= 0) {
						feeCell.setContentText(resource.getString(R.string.default_un_input));
					} else {
						feeCell.setContentText(resource.getString(R.string.action_cost_content, feeStr));
					}
					mActivityCreater.setFee(fee);
					break;
				case ExtraPublishActionAty.TYPE_ACTION_EXTRA_LIMIT_NUM:
					// A limit of 0 or less shows not-input but is still stored.
					int num = data.getIntExtra("extra", 0);
					if (num <= 0) {
						limitNumCell.setContentText(resource.getString(R.string.default_un_input));
					} else {
						limitNumCell.setContentText(num + resource.getString(R.string.default_people));
					}
					mActivityCreater.setMaxNum(num);
					break;
				case ExtraPublishActionAty.TYPE_ACTION_EXTRA_MY_PHONE:
					String phone = data.getStringExtra("extra");
					// An empty phone only resets the cell text; the stored number is kept.
					if (TextUtils.isEmpty(phone)) {
						myPhoneCell.setContentText(resource.getString(R.string.default_un_input));
					} else {
						mActivityCreater.setMyPhoneNum(phone);
						myPhoneCell.setContentText(phone);
					}
					break;
				case ExtraPublishActionAty.TYPE_ACTION_EXTRA_BENEFIT:
					// Benefits are stored even when empty, and the cell shows only whether
					// anything was entered.
					String benefits = data.getStringExtra("extra");
					if (TextUtils.isEmpty(benefits)) {
						benefitCell.setContentText(resource.getString(R.string.default_un_input));
					} else {
						benefitCell.setContentText(resource.getString(R.string.default_has_input));
					}
					mActivityCreater.setBenefits(benefits);
					break;
				case ExtraPublishActionAty.TYPE_ACTION_EXTRA_ATTENTION:
					String traffic = data.getStringExtra("traffic_extra");
					String dress = data.getStringExtra("dress_extra");
					// Dress and traffic are both stored as returned; the cell shows has-input if
					// either one is set.
					if (TextUtils.isEmpty(traffic) && TextUtils.isEmpty(dress)) {
						attentionCell.setContentText(resource.getString(R.string.default_un_input));
					} else {
						attentionCell.setContentText(resource.getString(R.string.default_has_input));
					}
					mActivityCreater.setTraffics(traffic);
					mActivityCreater.setDress(dress);
					break;
				default:
					break;
				}
				break;
			case Constants.RequestCode.ONLINE_MEDIA_LIB://封面图片
				switch (resultCode) {
				// resultCode 17 with a name is a cover. A library image becomes a network poster
				// at once. A device file goes through ImageTools and returns through mHandler for
				// upload.
				case 17:
					String url = data.getStringExtra("BACKIMAGENAME");
					if (url != null && !url.isEmpty()) {
						isBgImgSettle = true;
						boolean isNet = data.getBooleanExtra("is_net", false);
						if (isNet) {
							if (mCoverPoster != null && !mCoverPoster.isNetwork()) {
								mCoverImg.cancelUploadFile();
							}
							// Any cover upload in flight is cancelled so its result does not land
							// on the replaced poster.
							mCoverImg.cancelUploadFile();
							mCoverPoster = new ActionPoster(null, url, true, true);
							mCoverPoster.setNetwork(true);
							mCoverImg.setImage(url, NorsanorUploadImageView.MODEL_WEB_IMAGE);
						} else {
							ImageTools.handlePhotoBeforeUpload(url, mHandler);
						}
					}
					break;
				// 18 is a song from the library. Any local music upload is cancelled and a network
				// poster replaces it, so no upload is needed.
				case 18:
					if (bgMusicUpload != null) {
	            		bgMusicUpload.cancelUpload();
	            		bgProgressView.setVisibility(View.INVISIBLE);
	            		bgProgressView.reset();
	            	}
	            	OnlineMusicInfo musicInfo = (OnlineMusicInfo) data.getSerializableExtra("extra");
	            	if (musicInfo != null) {
	            		isBgMusicSettle = true;
	            		bMusicTv.setText(musicInfo.getDescription());
	            		bgMusicPoster = new ActionPoster(null, musicInfo.getAudioUrl(), true, true);
	            		bgMusicPoster.setNetwork(true);
	            	}
					break;
				default:
					break;
				}
				break;
			// A local song is uploaded at once, and its progress shows in bgProgressView.
			case Constants.RequestCode.LOCAL_MUSIC:
				MusicInfo info = (MusicInfo) data.getSerializableExtra("extra");
				if (info != null) {
					isBgMusicSettle = true;
					bMusicTv.setText(info.getTitle());
					bgMusicPoster = new ActionPoster(info.getUrl(), true);
					uploadBgMusic();
				}
				break;
			case Constants.RequestCode.SUBSCRIBE_LOCATION:
				// The world location chosen in the country picker replaces the model's and is
				// shown in the place field.
				Location location = (Location) data.getSerializableExtra("location");
				if (location != null) {
					mActivityCreater.setWorldLocation(location);
					mLocationEdt.setText(location.getName());
				}
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Uploads a local cover through the image view, which shows progress and failure. Any earlier
	 * cover upload is cancelled first; a null poster or an empty uri only cancels. The listener
	 * keeps the poster's flags current so checkPublishData can tell uploading, success and failure
	 * apart.
	 */
	public synchronized void uploadCoverImg(final ActionPoster poster) {
		if (mCoverImg != null) {
			mCoverImg.cancelUploadFile();
		}
		if (poster != null && !TextUtils.isEmpty(poster.getUri())) {
			String url = ServerConfig.WSHOSTNAME.concat("p/ua");
			CommUploadFileParams params = new CommUploadFileParams();
			params.setUploadUrl(url);
			params.addParams("fileType", "activity");
			params.setUploadType(2);
			params.setUploadFile(new File(poster.getUri()));
			params.setUploadListener(new IUploadFileListener() {
				
				@Override
				public void onUploadSuccess(String result, Object tag) {
					// Results for a poster that has since become a network poster are ignored.
					if (poster == null || poster.isNetwork()) {
						return;
					}
					mCoverImg.setProgress(1);
					LinkedTreeMap<String, Object> ltm = JsonUtil.jsonToMap(result);
					// A reply without a name counts as failure. The name becomes the net uri, and
					// expires is what initData compares with now for draft covers.
					if (ltm.get("name") == null) {
						onUploadFailure(tag);
						return;
					}
					poster.setNetUri(String.valueOf(ltm.get("name")));
					poster.setSeconds(String.valueOf(ltm.get("seconds")));
					poster.setExpires(String.valueOf(ltm.get("expires")));
					poster.setUploadSuccess(true);
					poster.setUploading(false);
				}
				
				@Override
				public void onUploadFailure(Object tag) {
					if (poster == null || poster.isNetwork()) {
						return;
					}
					mCoverImg.setUploadFail();
					poster.setUploading(false);
					poster.setUploadSuccess(false);
					// A failed cover loses its net uri, so onLoad will not send its key for
					// verification.
					poster.setNetUri("");
				}
				
				@Override
				public void onStart(Object tag) {
					hasInDrafted = false;
					// A new upload makes any saved draft stale, so release() may delete local
					// files again.
					mCoverImg.setProgress(0);
					poster.setUploading(true);
				}
				
				@Override
				public void onProgressUpdate(float percent) {
					// Progress below 1 is shown here; full progress is shown only after a valid
					// reply.
					if (percent < 1) {
						mCoverImg.setProgress(percent);
					}
				}
				
				@Override
				public void onFinish(Object tag) {
					if (poster == null || poster.isNetwork()) {
						return;
					}
					poster.setUploading(false);
				}
			});
			mCoverImg.setUploadFileParams(params);
			mCoverImg.startUploadFile();
		}
	}
	
	/**
	 * Uploads a local music file; with no music or no local uri it returns at once. An earlier
	 * upload is cancelled and its progress is cleared first.
	 */
	private void uploadBgMusic() {
		if (bgMusicPoster == null || TextUtils.isEmpty(bgMusicPoster.getUri())) {
			return;
		} else {
			if (bgMusicUpload != null) {
        		bgMusicUpload.cancelUpload();
        		bgProgressView.setVisibility(View.INVISIBLE);
        		bgProgressView.reset();
        	}
			
			File file = new File(bgMusicPoster.getUri());
			bgMusicUpload = ServiceProxy.getUploadFileService();
			HttpUploadEntity entity = new HttpUploadEntity(file, 1);
			entity.addParam("fileType", "activityMusic");
			bgMusicUpload.uploadFile(null, entity, new IUploadFileListener() {
				
				@Override
				public void onUploadSuccess(String result, Object tag) {
					// The callbacks read the field rather than a captured poster, so after a
					// cancel sets it to null they do nothing.
					if (bgMusicPoster == null) {
						return;
					}
					bgProgressView.setPercent(1);
					LinkedTreeMap<String, Object> ltm = JsonUtil.jsonToMap(result);
					if (ltm.get("name") == null) {
						onUploadFailure(tag);
						return;
					}
					bgMusicPoster.setNetUri(String.valueOf(ltm.get("name")));
					bgMusicPoster.setUploadSuccess(true);
					bgProgressView.setVisibility(View.INVISIBLE);
					bgProgressView.reset();
				}
				
				@Override
				public void onUploadFailure(Object tag) {
					if (bgMusicPoster == null || bgMusicPoster.isNetwork()) {
						return;
					}
					bgMusicPoster.setUploadSuccess(false);
					bgProgressView.setVisibility(View.INVISIBLE);
					bgProgressView.reset();
					// Failure drops the music so publish() no longer waits for it, though the
					// label keeps the title.
					bgMusicPoster = null;
				}
				
				@Override
				public void onStart(Object tag) {
					if (bgMusicPoster != null) {
						bgMusicPoster.setUploading(true);
						bgProgressView.setVisibility(View.VISIBLE);
					}
				}
				
				@Override
				public void onProgressUpdate(float percent) {
					if (bgMusicPoster == null) {
						return;
					}
					if (percent < 1) {
						bgProgressView.setPercent(percent);
					}
				}
				
				@Override
				public void onFinish(Object tag) {
					if (bgMusicPoster == null) {
						return;
					}
					bgMusicPoster.setUploading(false);
				}
			});
		}
	}
	
	/**
	 * Starts a 60 s countdown and a new recording file. The timer ticks every 5 ms and shows whole
	 * seconds left, so 59 999 ms shows 59; at zero it calls finishRecord itself.
	 */
	private void startRecording() {
		mRecordTimeTv.setVisibility(View.VISIBLE);
		isRecordFinish = false;
		// The timer and the recorder are created once and reused.
		if (mDownTimer == null) {
			mDownTimer = new CountDownTimer(60000, 5) {
				
				@Override
				public void onTick(long millisUntilFinished) {
					int t = (int) (millisUntilFinished / 1000);
					mRecordTimeTv.setText(t + getString(R.string.chat_voice_unit));
				}
				
				@Override
				public void onFinish() {
					mRecordTimeTv.setText("0" + getString(R.string.chat_voice_unit));
					finishRecord();
				}
			};
		}
		mDownTimer.start();
		if (mRecorder == null) {
			mRecorder = new AudioRecorder();
			mRecorder.enableImageView(false);
		}
		// Each recording gets a new local path built from DeviceUuidFactory.createMid().
		mAudioFilePath = VoiceDownloadUtil.getLocalUrl(DeviceUuidFactory.createMid());
		mRecorder.setPath(mAudioFilePath);
		try {
			mRecorder.start();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Stops the timer and the recorder. A recording under 500 ms is dropped; a longer one is
	 * rounded to whole seconds and uploaded. 1 499 ms gives 1.999, cut to 1; 1 500 ms gives 2.0,
	 * or 2.
	 */
	private void finishRecord() {
		isRecordFinish = true;
		if (mDownTimer != null) {
			mDownTimer.cancel();
		}
		// The recorder is null only when no recording was ever started, such as an up event with
		// no earlier down.
		if (mRecorder != null) {
			try {
				mRecorder.stop();
			} catch (IOException e) {
				e.printStackTrace();
			}
			long duration = mRecorder.getDuration();
			if (duration < 500) {//如果不到0.5秒，则取消录音
				toStartState();
			} else {
				duration = (long) ((float)duration / 1000 + 0.5);
				mRecordTimeTv.setText(duration + getString(R.string.chat_voice_unit));
				mRecordLayout.setVisibility(View.GONE);
				mRecordFinishLayout.setVisibility(View.VISIBLE);
				mActivityCreater.setRecordLength((int)duration);
				uploadRecordVoice(duration);
			}
		}
	}
	
	/**
	 * Uploads the file at mAudioFilePath, cancelling any earlier record upload. Success puts a new
	 * poster on the model with the net uri, expiry and local path. Failure resets to the start
	 * state and deletes the file, so the user must record again.
	 */
	private void uploadRecordVoice(long duration) {
		if (!TextUtils.isEmpty(mAudioFilePath)) {
			if (recordUpload != null) {
				recordUpload.cancelUpload();
			}
			File file = new File(mAudioFilePath);
			recordUpload = ServiceProxy.getUploadFileService();
			HttpUploadEntity entity = new HttpUploadEntity(file, 1);
			entity.addParam("fileType", "activityAmr");
			String url = ServerConfig.WSHOSTNAME.concat("p/ua");
			recordUpload.uploadFile(url, entity, new IUploadFileListener() {
				
				@Override
				public void onUploadSuccess(String result, Object tag) {
					// A reply without a name is treated as a failure.
					LinkedTreeMap<String, Object> ltm = JsonUtil.jsonToMap(result);
					if (ltm.get("name") == null) {
						onUploadFailure(tag);
						return;
					}
					ActionPoster poster = new ActionPoster();
					poster.setNetUri(String.valueOf(ltm.get("name")));
					poster.setSeconds(String.valueOf(ltm.get("seconds")));
					poster.setExpires(String.valueOf(ltm.get("expires")));
					poster.setUploadSuccess(true);
					poster.setUri(mAudioFilePath);
					mActivityCreater.setRecord(poster);
				}
				
				@Override
				public void onUploadFailure(Object tag) {
					reRecordVoice();
				}
				
				@Override
				public void onStart(Object tag) {
					// A new upload makes any saved draft stale, so release() may delete files
					// again.
					hasInDrafted = false;
					isUploadingRecord = true;
				}
				
				@Override
				public void onProgressUpdate(float percent) {
					
				}
				
				@Override
				public void onFinish(Object tag) {
					isUploadingRecord = false;
				}
			});
		}
	}
	
	/**
	 * The player is reused, and reset clears the last source before the new one is set. Playback
	 * starts in onPrepared, and the button goes back to tag 0 on completion.
	 */
	private void listenRecording() {		
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
		}
		mediaPlayer.reset();
		try {
			mediaPlayer.setDataSource(mAudioFilePath);
			mediaPlayer.prepareAsync();
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				
				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.start();
					mListenBtn.setText("停止播放");
					mListenBtn.setTag(1);
				}
			});
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				
				@Override
				public void onCompletion(MediaPlayer mp) {
					mListenBtn.setText("听一听");
					mListenBtn.setTag(0);
				}
			});
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Stops playback, not recording, and sets the listen button back to idle.
	 */
	private void stopRecording() {
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
			mListenBtn.setText("听一听");
			mListenBtn.setTag(0);
		}
	}
	
	/**
	 * Resets the record area and deletes the current file. Any exception from the delete,
	 * including one from a null path, is ignored.
	 */
	private void reRecordVoice() {
		toStartState();
		try {
			FileUtils.deleteFile(new File(mAudioFilePath));
		} catch (Exception e) {
		}
	}
	
	/**
	 * Puts the record area back to idle: playback stopped, upload cancelled, the model's record
	 * cleared and its length set to 0.
	 */
	private void toStartState() {
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
		}
		if (recordUpload != null) {
			recordUpload.cancelUpload();
		}
		mRecordTimeTv.setVisibility(View.GONE);
		mRecordLayout.setVisibility(View.VISIBLE);
		mRecordFinishLayout.setVisibility(View.GONE);
		mActivityCreater.setRecord(null);
		mActivityCreater.setRecordLength(0);
		mListenBtn.setText("听一听");
		mListenBtn.setTag(0);
	}
	
	/**
	 * Releases the player and cancels all three uploads before the parent cleans up.
	 */
	@Override
	public void onDestroy() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		if (bgMusicUpload != null) {
			bgMusicUpload.cancelUpload();
		}
		if (recordUpload != null) {
			recordUpload.cancelUpload();
		}
		if (mCoverImg != null) {
			mCoverImg.cancelUploadFile();
		}
		super.onDestroy();
	}
	
	@Override
	public void onStop() {
		// Playback stops when the screen leaves the foreground.
		stopRecording();
		super.onStop();
	}
	
	
	/**
	 * For a new form that was not saved as a draft, deletes the local cover (skipping http paths),
	 * the recording file and the schedule pictures on a background thread so the caller is not
	 * blocked. It returns true in every case.
	 */
	@Override
	public boolean release() {
		if (!isEdit && !hasInDrafted) {
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					try {
						if (mCoverPoster != null && !TextUtils.isEmpty(mCoverPoster.getUri()) && !mCoverPoster.getUri().startsWith("http")) {
							FileUtils.deleteFile(new File(mCoverPoster.getUri()));
						}
						if (mActivityCreater != null && mActivityCreater.getRecord() != null && !TextUtils.isEmpty(mActivityCreater.getRecord().getUri())) {
							FileUtils.deleteFile(new File(mActivityCreater.getRecord().getUri()));
						}
						if (mActivityCreater != null && mActivityCreater.getActionSchedules() != null && !mActivityCreater.getActionSchedules().isEmpty()) {
							for (ActionSchedule schedule : mActivityCreater.getActionSchedules()) {
								if (schedule.getPicPoster() != null && !TextUtils.isEmpty(schedule.getPicPoster().getUri())) {
									FileUtils.deleteFile(new File(schedule.getPicPoster().getUri()));
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
		return true;
	}


	/**
	 * tag返回后的操作
	 */
	private void afterChooseTag(){
		// Default media from the tag are fetched only while the cover or the music has not been
		// chosen yet. It uses the first tag, so nothing is fetched when mTypeTags is empty.
		if (mTypeTags.isEmpty()) return;
		// Runs only while the cover or the music is still unset. The request shows a loading
		// indicator, and a failure is silent.
		if (!isBgMusicSettle || !isBgImgSettle) {
			HttpData.getMediasFromTag(1, mTypeTags.get(0).transToTagBean().getTagId(), new HttpDataCallback<Map> () {

				@Override
				public void onSuccess(Map data) {
					// Tag media do not set isBgImgSettle or isBgMusicSettle, so a later tag choice
					// can replace them again; choices made by the user or loaded from a draft do
					// set them.
					if (!isBgImgSettle) {
						if (mCoverPoster != null && !mCoverPoster.isNetwork()) {
							mCoverImg.cancelUploadFile();
						}
						String imgUrl = (String) data.get("imgUrl");
						if (!TextUtils.isEmpty(imgUrl)) {
							mCoverPoster = new ActionPoster(null, imgUrl, true, true);
							mCoverPoster.setNetwork(true);
							mCoverImg.setImage(imgUrl, NorsanorUploadImageView.MODEL_WEB_IMAGE);
						}
					}
					if (!isBgMusicSettle) {
						if (bgMusicUpload != null) {
		            		bgMusicUpload.cancelUpload();
		            		bgProgressView.setVisibility(View.INVISIBLE);
		            		bgProgressView.reset();
		            	}
						// An empty audio url keeps any earlier poster, while a description still
						// changes the label.
						String audioUrl = (String) data.get("audioUrl");
						String description = (String) data.get("description");
		            	if (!TextUtils.isEmpty(description)) {
		            		bMusicTv.setText(description);
		            	}
		            	if (!TextUtils.isEmpty(audioUrl)) {
		            		bgMusicPoster = new ActionPoster(null, audioUrl, true, true);
		            		bgMusicPoster.setNetwork(true);
		            	}
					}
				}
				
				@Override
				public void onStart() {
					activity.showLoading();
				}
				
				@Override
				public void onFinish() {
					activity.hideLoading();
				}
				
				@Override
				public void onFailure(int code, String msg) {
					
				}
			});
		}
	}
}
