/*
 * Runs the form for creating or editing a micro activity, with all input collected into one
 * MicroActionCreater that arrives in the fragment arguments, inside a draft, or is built fresh.
 * onInit reads the arguments and binds the views. onLoad may first ask the server which stored
 * upload keys are still valid, then initDisplay fills the form, and onListener wires clicks and
 * tab changes. The cover image, the recorded voice and the background music each keep an
 * ActionPoster whose uploading and upload-success flags fillData and publish check before
 * publishActivity fetches a token and submits. When publishing fails, saveToDrafts stores the same
 * creater, and results from picker screens come back through onActivityResult, which replaces the
 * matching poster.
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
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.m.matchu.IApplication;
import com.valvira.m.matchu.R;
import com.valvira.m.matchu.bean.ActionPoster;
import com.valvira.m.matchu.bean.DraftsBean;
import com.valvira.m.matchu.bean.MicroAction;
import com.valvira.m.matchu.bean.OnlineMusicInfo;
import com.valvira.m.matchu.bean.People;
import com.valvira.m.matchu.bean.RelativeInitOptionsBean;
import com.valvira.m.matchu.db.CityMappingDao;
import com.valvira.m.matchu.event.ActionOperateEvent;
import com.valvira.m.matchu.event.relation.MicroActionOperateEvent;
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
import com.norsanor.business.action.MicroActionCreater;
import com.norsanor.business.im.util.AudioRecorder;
import com.norsanor.business.im.util.VoiceDownloadUtil;
import com.norsanor.business.userinfo.DraftRefreshEvent;
import com.norsanor.component.ComponentUiHelper;
import com.norsanor.component.function.tags.TagConfigFactory;
import com.norsanor.component.thirdplat.pickerview.TimePopupWindow;
import com.norsanor.component.ui.view.NorsanorCircleProgressView;
import com.norsanor.component.ui.view.NorsanorTabLayout;
import com.norsanor.component.ui.view.NorsanorUploadImageView;
import com.norsanor.component.ui.view.tags.NorsanorTagsView;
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
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * 发布微信动
 * 提供创建和修改功能
 */

public class EdtMicroActionFragment extends EdtActionFragment implements NorsanorTagsView.OnLabelClickListener, ActionSheet.ActionSheetListener {

    public static final int TYPE_SINGLE = 18;
    public static final int TYPE_MULTI = 19;


    private LinearLayout coverLayout;
    private NorsanorUploadImageView mCoverImg;
    private TextView bMusicTv, selectPeopleTv;
    private EditText subjectEdt, requireNumEdt, perCostEdt, summaryTv;
    private TextView timeTv;
    private NorsanorTagsView mTagsView;
    private NorsanorTabLayout visiblePeopleLayout, feeTypeLayout;
    private NorsanorCircleProgressView bgProgressView;
    private TextView addressEdt;
    private PressedImageView addressImg;
    /**
     * The order matters: initMusicItems copies index 0 and 1 in this order and may put a re-upload
     * entry in front of them.
     */
    int[] musicItems = new int[]{R.string.title_net_music,R.string.title_local_music};

    private List<TagBean> mTags =null;
    private People sendToPeople;
    private MicroActionCreater creater;
    private DraftsBean mDraftsBean;
    private String mAudioFilePath=null;
    private Handler mHandler;
    /**
     * Each poster holds a local uri, a network uri and the uploading, upload-success and network
     * flags that the display, publish and draft code read; bgMusicPoster and recordPoster are set
     * to null when their content is removed.
     */
    private ActionPoster mCoverPoster,bgMusicPoster,recordPoster;
    private LocationBean mLocationBean;

    private String StartTimeFormatStr;
    /**
     * Filled from the verifyQNKeys response in onLoad and null until then; isValidKey treats a key
     * that is missing here the same as a key mapped to false.
     */
    private Map<String,Boolean> verifyKeysMap;
    private IUploadFile bgMusicUpload,recordUpload;
    /**
     * Once true, afterChooseTag stops replacing the cover or the music with media suggested for
     * the chosen tag. They are set when the user picks media or when a draft already holds it.
     */
    private boolean isBgImgSettle,isBgMusicSettle;
    /**
     * isCreate is false only for a creater with a positive id; it chooses the ADD or UPDATE event
     * and turns the start time checks on or off. isFromDrafts triggers key checking in onLoad, and
     * allowPublish lets the confirm dialog in publish go ahead.
     */
    private boolean isCreate=true,isFromDrafts=false,allowPublish=false;
    /**
     * Holds the result of the last saveToDrafts and is set back to false when a cover or voice
     * upload starts, because the saved draft no longer matches.
     */
    private boolean hasInDrafted;
    /**
     * Length of the current recording in whole seconds, after the rounding in finishRecord or as
     * read from a draft.
     */
    private int recordLength;
    private TextView mListenBtn;
    private TextView mReRecordBtn;
    private TextView mRecordTimeTv;
    private LinearLayout mRecordFinishLayout;
    private LinearLayout mRecordLayout;
    private MediaPlayer mediaPlayer=null;
    private CountDownTimer mDownTimer;
    private boolean isRecordFinish;
    private AudioRecorder mRecorder;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.aty_micro_action, container, false);
    }

    @Override
    protected void onInit(View view, Bundle savedInstanceState) {
        super.onInit(view, savedInstanceState);
        // A draft takes precedence over action_extra: when draft_extra is present, its data
        // replaces whatever creater was passed in.
        Bundle bundle = getArguments();
        if (bundle != null) {
            creater = (MicroActionCreater) bundle.getSerializable("action_extra");
            mDraftsBean = (DraftsBean) bundle.getSerializable("draft_extra");
            sendToPeople = (People) bundle.getSerializable("person");
            if(mDraftsBean != null){
                isFromDrafts = true;
                creater = (MicroActionCreater) mDraftsBean.getData();
            }
            // Defaults for a new activity: id -1 marks it as not yet saved, and sexType 2 and
            // feeType 2 both select tab 0 when initDisplay maps them to tabs.
            if(creater == null){
                creater = new MicroActionCreater();
                creater.setId(-1L);
                creater.setSexType(2);
                creater.setFeeType(2);
            }else{
                // An id of zero or less counts as a new activity, so a draft of an activity that
                // was never published still takes the create path; the stored location is reused
                // for the address.
                isCreate = creater.getId() <= 0L ;
                mLocationBean = creater.getLocation();
            }
        }

        // Bound to the main looper so the cover view can be updated here.
        // ImageTools.handlePhotoBeforeUpload posts HANDLE_PHOTO_SUCCESS to this handler once a locally
        // picked image is ready.
        mHandler = new Handler(activity.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case ImageTools.HANDLE_PHOTO_SUCCESS:
                        // The processed image becomes a new local poster, is shown straight away,
                        // and its upload starts without further user action.
                        String path = (String) msg.obj;
                        mCoverPoster = new ActionPoster(path,true);
                        mCoverImg.setImage(path,NorsanorUploadImageView.MODEL_LOCAL_IMAGE);
                        uploadCoverImg(mCoverPoster);
                        break;
                }
            }
        };

        mTagsView = (NorsanorTagsView)view.findViewById(R.id.publish_micro_action_tags);
        subjectEdt = (EditText) view.findViewById(R.id.publish_micro_action_subject);
        requireNumEdt = (EditText) view.findViewById(R.id.publish_micro_action_require_num);
        selectPeopleTv = (TextView)view.findViewById(R.id.publish_micro_action_select_people);
        visiblePeopleLayout = (NorsanorTabLayout)view.findViewById(R.id.publish_micro_action_visible_people);
        visiblePeopleLayout.addTabs(new int[]{R.string.micro_action_visible_people_all, R.string.micro_action_visible_people_male, R.string.micro_action_visible_people_female});
        feeTypeLayout = (NorsanorTabLayout)view.findViewById(R.id.publish_micro_action_fee_type);
        feeTypeLayout.addTabs(new int[]{R.string.micro_action_fee_type_AA, R.string.micro_action_fee_type_me, R.string.micro_action_fee_type_MAA});
        perCostEdt = (EditText) view.findViewById(R.id.publish_micro_action_per_cost);
        timeTv = (TextView)view.findViewById(R.id.publish_micro_action_start_time_tv);
        addressEdt = (TextView)view.findViewById(R.id.publish_micro_action_location_edt);
        addressImg = (PressedImageView)view.findViewById(R.id.publish_micro_action_location_img);
        coverLayout = (LinearLayout) view.findViewById(R.id.publish_micro_action_cover_layout);
        mCoverImg = (NorsanorUploadImageView) view.findViewById(R.id.publish_micro_action_cover_img);
        bMusicTv = (TextView)view.findViewById(R.id.publish_micro_action_select_music);
        bgProgressView = (NorsanorCircleProgressView)view.findViewById(R.id.publish_micro_action_bg_music_progress);
        mRecordLayout = (LinearLayout) view.findViewById(R.id.publish_micro_action_recordvoice_btn);
        mRecordTimeTv = (TextView) view.findViewById(R.id.record_timeTv);
        mRecordFinishLayout = (LinearLayout) view.findViewById(R.id.record_finish_layout);
        mListenBtn = (TextView) view.findViewById(R.id.listenBtn);
        // The tag holds the button state: 0 means idle, so a click starts playback, and 1 means
        // playing, so a click stops it; listenRecording and stopRecording keep it current.
        mListenBtn.setTag(0);
        mReRecordBtn = (TextView) view.findViewById(R.id.reRecordBtn);
        summaryTv = (EditText)view.findViewById(R.id.publish_micro_action_summary_edt);
    }

    /**
     * Copies every part of the creater into the views and restores the three posters, starting an
     * upload again for media whose server key could not be confirmed. It runs after onLoad has
     * finished any key check, so verifyKeysMap is already set when it is available.
     */
    private void initDisplay(){
        // With no stored location, or one marked as failed, the last known location from the
        // application is used instead.
        if(mLocationBean==null || mLocationBean.isFailure()){
            mLocationBean = IApplication.getInstance().getLastLocation(false);
        }
        if(mLocationBean != null){
            // A location without a positive city id gets one looked up from its city name; the
            // long result is narrowed to int when stored.
            if(mLocationBean.getCityID()<=0){
                long cityId = CityMappingDao.getCityIdByName(mLocationBean.getCity());
                if(cityId != mLocationBean.getCityID()){
                    mLocationBean.setCityID((int)cityId);
                }
            }
            addressEdt.setText(mLocationBean.getFirstPOI());
        }

        if(creater.getTags() != null){
            // The same TagBean objects become mTags, which fillData later copies back and
            // onLabelClick passes to the tag picker; they are shown and then marked selected.
            mTags = (ArrayList) creater.getTags();
            mTagsView.setTags(TagBean.convertTagList(mTags));
            for (TagBean tag : mTags) {
                tag.setSelected(true);
            }
        }
        if (!TextUtils.isEmpty(creater.getTitle())) {
            subjectEdt.setText(creater.getTitle());
        }
        if (creater.getRequirePeopleNum() > 0) {
            requireNumEdt.setText(creater.getRequirePeopleNum() == -1 ? "" : creater.getRequirePeopleNum() + "");
        }
        if (creater.getSelectPeople() != null && !creater.getSelectPeople().isEmpty()) {
            selectPeopleTv.setText(creater.getSelectPeople().size() + "人");
        }
        // Maps the stored sexType to a tab: 0 selects tab 1, 1 selects tab 2, and 2 or any other
        // value selects tab 0. This is the reverse of the mapping in the visiblePeopleLayout
        // listener.
        switch (creater.getSexType()) {
            case 0:
                visiblePeopleLayout.getTabAt(1).select();
                break;
            case 1:
                visiblePeopleLayout.getTabAt(2).select();
                break;
            case 2:
                visiblePeopleLayout.getTabAt(0).select();
                break;
            default:
                visiblePeopleLayout.getTabAt(0).select();
        }
        // feeType 0 selects tab 1, 1 selects tab 2 and 2 selects tab 0, the reverse of the mapping
        // in the feeTypeLayout listener.
        switch (creater.getFeeType()) {
            case 0:
                feeTypeLayout.getTabAt(1).select();
                break;
            case 1:
                feeTypeLayout.getTabAt(2).select();
                break;
            case 2:
                feeTypeLayout.getTabAt(0).select();
                break;
            default:
                visiblePeopleLayout.getTabAt(0).select();
        }
        if (creater.getPerCost() > 0f) {
            perCostEdt.setText(creater.getPerCost() == -1f ? "" : creater.getPerCost()+"");
        }

        if (!TextUtils.isEmpty(creater.getContent())) {
            summaryTv.setText(creater.getContent());
        }
        try {
            Date sDate = DateUtil.wholeFormat.parse(creater.getStartTime());
            timeTv.setText(DateUtil.noSecondWithWeekFormat.format(sDate));
        } catch (Exception e) {
        }

        // Network covers are shown from their net uri. Local covers are shown from the file and
        // marked as failed when their upload never succeeded, or when it did but the server did
        // not confirm the key. Example: a draft cover with uploadSuccess true whose key is missing
        // from verifyKeysMap gets its flag cleared, so the fail state lets the user retry through
        // onFailureClick.
        if(creater.getCoverPoster() != null){
            mCoverPoster = creater.getCoverPoster();
            if(mCoverPoster.isNetwork()){
                mCoverImg.setImage(mCoverPoster.getNetUri(),NorsanorUploadImageView.MODEL_WEB_IMAGE);
            }else{
                mCoverImg.setImage(mCoverPoster.getUri(),NorsanorUploadImageView.MODEL_LOCAL_IMAGE);
                if(!mCoverPoster.isUploadSuccess()){
                    mCoverImg.setUploadFail();
                }else if(!isValidKey(mCoverPoster.getNetUri(),mCoverPoster.isNetwork())){
                    mCoverPoster.setUploadSuccess(false);
                    mCoverImg.setUploadFail();
                }
            }
            // A restored cover counts as the user's choice, so a later tag selection does not
            // replace it.
            isBgImgSettle = true;
        }

        // A restored recording goes straight to the finished layout with its stored length. The
        // playback path is the local file, or the net uri for a network poster, and an upload
        // starts again when the key cannot be confirmed.
        if(creater.getRecordPoster() != null){
            isRecordFinish = true;
            recordPoster = creater.getRecordPoster();
            recordLength = (int) creater.getRecordLen();
            if(!recordPoster.isNetwork()){
                mAudioFilePath = recordPoster.getUri();
            }else{
                mAudioFilePath = recordPoster.getNetUri();
            }
            mRecordTimeTv.setVisibility(View.VISIBLE);
            mRecordTimeTv.setText(creater.getRecordLen()+getString(R.string.chat_voice_unit));
            mRecordLayout.setVisibility(View.GONE);
            mRecordFinishLayout.setVisibility(View.VISIBLE);

            if(!isValidKey(recordPoster.getNetUri(),recordPoster.isNetwork())){
                uploadRecordVoice(recordLength);
            }
        }

        if(creater.getBgMusicPoster() != null){
            bgMusicPoster = creater.getBgMusicPoster();
            bMusicTv.setText(creater.getBgMusicName());
            // isValidKey returns true for network posters, so only local music whose key was not
            // confirmed is uploaded again.
            if(!isValidKey(bgMusicPoster.getNetUri(),bgMusicPoster.isNetwork())){
                uploadBgMusic();
            }
            isBgMusicSettle = true;
        }
    }

    /**
     * Returns true for any network poster. For a local one it returns the value stored in
     * verifyKeysMap for that key, and false when the map or the entry is missing. Example: with a
     * map of k1 to true and k2 to false, k1 gives true, k2 gives false and an unknown k3 gives
     * false.
     */
    private boolean isValidKey(String key,boolean isNet){
        boolean result=false;
        if(isNet){
            result = true;
        }else if(verifyKeysMap!=null && verifyKeysMap.get(key) != null){
            result = verifyKeysMap.get(key);
        }
        return result;
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // Only drafts can hold uploads made in an earlier session, so only they collect keys to
        // check. The cover and music keys are added only for local, uploaded posters, and the
        // recording key is added whenever that upload succeeded.
        if(isFromDrafts){
            StringBuffer sb = new StringBuffer();
            if(creater.getCoverPoster() != null && !creater.getCoverPoster().isNetwork() && creater.getCoverPoster().isUploadSuccess()){
                // Each key is preceded by a comma, and substring(1) drops the first one: cover key
                // a and record key b build ",a,b", which is sent as "a,b".
                sb.append(",");
                sb.append(creater.getCoverPoster().getNetUri());
            }

            if(creater.getRecordPoster() != null && creater.getRecordPoster().isUploadSuccess()){
                sb.append(",");
                sb.append(creater.getRecordPoster().getNetUri());
            }

            if(creater.getBgMusicPoster() != null && !creater.getBgMusicPoster().isNetwork() && creater.getBgMusicPoster().isUploadSuccess()){
                sb.append(",");
                sb.append(creater.getBgMusicPoster().getNetUri());
            }

            if(sb.length()>0){
                // initDisplay is called from onSuccess, onFailure and onFinish, so the form is
                // filled after the request ends whether or not a key map came back.
                HttpData.verifyQNKeys(sb.substring(1), new DefaultHttpDataCallback<Map>(){

                    @Override
                    public void onSuccess(Map data) {
                        verifyKeysMap = data;
                        initDisplay();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        initDisplay();
                    }

                    @Override
                    public void onFinish() {
                        initDisplay();
                    }
                });
            }else{
                // Nothing was uploaded in the draft, so there is nothing to check and the form is
                // filled at once.
                initDisplay();
            }
        } else {
            initDisplay();
        }
    }

    @Override
    protected void onListener() {
        // Clicks on the listed views go to this fragment's onClick, and the record layout also
        // gets a touch listener for holding to record.
        super.onListener();

        coverLayout.setOnClickListener(this);
        mTagsView.setOnLabelClickListener(this);
        selectPeopleTv.setOnClickListener(this);
        timeTv.setOnClickListener(this);
        addressImg.setOnClickListener(this);
        mRecordLayout.setOnClickListener(this);
        mListenBtn.setOnClickListener(this);
        mReRecordBtn.setOnClickListener(this);
        bMusicTv.setOnClickListener(this);
        addressEdt.setOnClickListener(this);
        // Holding to record: ACTION_DOWN starts a recording and ACTION_UP or ACTION_CANCEL ends
        // it. Returning false leaves the event to the view's normal handling.
        mRecordLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event) {
                switch(event.getAction()){
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        finishRecord();
                        break;
                    case MotionEvent.ACTION_DOWN:
                        startRecording();
                        break;
                }
                return false;
            }
        });

        // Tapping a failed cover uploads the current poster again. Tapping a successful cover
        // previews its network or local uri, and when the poster has neither, the media library
        // opens with code 17, the same code used by the cover layout.
        mCoverImg.setOnClickByResultListener(new NorsanorUploadImageView.OnClickByResultListener() {
            @Override
            public void onFailureClick(View v) {
                uploadCoverImg(mCoverPoster);
            }

            @Override
            public void onSuccessClick(View v) {
                if(mCoverPoster!=null && (!TextUtils.isEmpty(mCoverPoster.getUri()) || !TextUtils.isEmpty(mCoverPoster.getNetUri()))){
                    String url= null;
                    if(mCoverPoster.isNetwork()){
                        url = mCoverPoster.getNetUri();
                    }else{
                        url = mCoverPoster.getUri();
                    }
                    PhotoUIHelper.showHeadImg(activity, url);
                }else{
                   UIHelper.openOnlineMeadiaLib(activity,17);
                }
            }
        });

        visiblePeopleLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                switch (tab.getPosition()) {
                    case 0://所有人
                        creater.setSexType(2);//0:男；1:女；2：全部；
                        break;
                    case 1://男生
                        creater.setSexType(0);//0:男；1:女；2：全部；
                        break;
                    case 2:
                        creater.setSexType(1);//0:男；1:女；2：全部；
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // Tab 0 stores feeType 2, tab 1 stores 0 and tab 2 stores 1, matching what initDisplay
        // turns back into a tab.
        feeTypeLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                switch (tab.getPosition()) {
                    case 0:
                        creater.setFeeType(2);
                        break;
                    case 1:
                        creater.setFeeType(0);
                        break;
                    case 2:
                        creater.setFeeType(1);
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.listenBtn:
                // The tag is 0 or 1 as set by listenRecording, stopRecording and toStartState; any
                // other value does nothing.
                int tag = (int) mListenBtn.getTag();
                if(tag==0){
                    listenRecording();
                }else if(tag==1){
                    stopRecording();
                }
                break;
            case R.id.reRecordBtn:
                reRecordVoice();
                break;
            case R.id.publish_micro_action_select_people:
                // Opens the relation picker with nearby people shown first, limits set to -1 and
                // the current participants preselected. The picked set returns in onActivityResult
                // under RELATIVE_NETWORK.
                RelativeInitOptionsBean bean = new RelativeInitOptionsBean();
                bean.setIsShowNearby(true).setIsNearbyFirst(true);
                bean.setLimits(-1);
                bean.setSelecteds((ArrayList)creater.getSelectPeople());
                UIHelper.showRelationNetWork(activity,bean);
                break;
            case R.id.publish_micro_action_start_time_tv:
                // The picker writes the display format into timeTv. fillData later parses that
                // text to get the value that is stored, so the text in timeTv is what counts.
                DateUtil.showDateTimePicker(activity, timeTv, timeTv.getText().toString(), new TimePopupWindow.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date) {
                        String startStr = DateUtil.noSecondWithWeekFormat.format(date);
                        StartTimeFormatStr = DateUtil.wholeFormat.format(date);
                        timeTv.setText(startStr);
                    }
                });
                break;
            case R.id.publish_micro_action_location_edt:
            case R.id.publish_micro_action_location_img:
                // The address text and the location icon open the same map editor; the edited
                // LocationBean returns under MAP_CODE.
                UIHelper.editMapLocation(activity, mLocationBean, Constants.RequestCode.MAP_CODE);
                break;
            case R.id.publish_micro_action_cover_layout:
                // Result code 17 from the media library is handled as a cover image in
                // onActivityResult.
                UIHelper.openOnlineMeadiaLib(activity,17);
                break;
            case R.id.publish_micro_action_select_music://选择背景音乐
                UIHelper.showActionSheet(activity, initMusicItems(), this);
                break;
        }
    }

    /**
     * With no music poster, the two base items are returned as they are. With a poster, a new list
     * is built, and re_upload is put first only when the poster is local, not uploading and not
     * uploaded. Example: after a failed local upload, the sheet shows re_upload, net music and
     * local music.
     */
    private int[] initMusicItems(){
        int[] itemIds;
        if(bgMusicPoster != null){
            List<Integer> items = new ArrayList<>();
            items.add(musicItems[0]);
            items.add(musicItems[1]);
            if(!bgMusicPoster.isNetwork() && !bgMusicPoster.isUploading() && !bgMusicPoster.isUploadSuccess()){
                items.add(0,R.string.re_upload);
            }
            itemIds = new int[items.size()];
            for (int i= 0;i < items.size();i++) {
                itemIds[i] = items.get(i);
            }
        }else{
            itemIds = musicItems;
        }
        return itemIds;
    }

    @Override
    public boolean publish() {
        boolean published = true;
        if(fillData(true)){
            String message = null;
            if(recordPoster != null){
                if(recordPoster.isUploading()){
                    message ="录音正在上传，请稍后...";
                    showText(message);
                    return false;
                }else
                if(!recordPoster.isUploadSuccess()){
                    // A failed voice upload does not stop publishing; it sets a message and
                    // allowPublish so the dialog below can let the user publish without it.
                    message = "录音上传失败，是否继续发布？";
                    allowPublish = true;
                }
            }
            if(bgMusicPoster != null){
                if(!bgMusicPoster.isUploadSuccess()){
                    message ="背景音乐正在上传，请稍后...";
                    showText(message);
                    return false;
                }else
                if(bgMusicPoster.isUploading()){
                    message = "背景音乐上传失败，是否继续发布？";
                    allowPublish = true;
                }
            }
            // With no message set, publishing starts at once and true is returned. Otherwise a
            // confirmation dialog appears and false is returned, and the dialog's confirm button
            // publishes only when allowPublish was set.
            if(message==null){
                publishActivity();
                return published;
            }
            UIHelper.showCenterDialog(activity, message, activity.getString(R.string.default_sure),activity.getString(R.string.default_cancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(allowPublish){
                        publishActivity();
                    }
                }
            },true);
        }
        return false;
    }

    /**
     * Publishing takes two requests. First a token is fetched, typed for update when the creater
     * has a positive id and for save otherwise; then the form is posted with that token. A failure
     * at either step saves the creater as a draft and shows the failure dialog.
     */
    private void publishActivity(){
        HttpData.getToken(creater.getId()>0?"UPDATE_ACTIVITY_MICRO":"SAVE_ACTIVITY_MICRO", new HttpDataCallback<String>() {
            @Override
            public void onSuccess(String data) {
                if(!TextUtils.isEmpty(data)){
                    HttpData.publishMicroActionForm(creater, data, new HttpDataCallback<MicroAction>() {
                        @Override
                        public void onSuccess(MicroAction data) {
                            // After a successful publish, the draft it came from is deleted and a
                            // DraftRefreshEvent lets draft lists update.
                            if(mDraftsBean !=null){
                                ServiceProxy.getDraftService().deleteDraft(mDraftsBean);
                                EventBus.getDefault().post(new DraftRefreshEvent(mDraftsBean));
                            }

                            // Listeners receive the returned MicroAction as an UPDATE when editing
                            // and as an ADD when creating.
                            if(!isCreate) {
                                EventBus.getDefault().post(new MicroActionOperateEvent(data, ActionOperateEvent.ActivityOperateType.UPDATE, null));
                            }else {
                                EventBus.getDefault().post(new MicroActionOperateEvent(data, ActionOperateEvent.ActivityOperateType.ADD, null));
                            }
                            UIHelper.showSuccessDialog(false, R.string.publish_action_success);
                        }

                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onFinish() {

                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            saveToDrafts();
                            UIHelper.showSuccessDialog(true, R.string.publish_action_fail, msg);
                        }

                    });
                }
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onFailure(int code, String msg) {
                saveToDrafts();
                UIHelper.showSuccessDialog(true, R.string.publish_action_fail,msg);
            }

        });
        // setResult and finish run whatever the requests later report, so the outcome is shown
        // only by the dialogs in the callbacks.
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    @Override
    public boolean saveToDrafts() {
        IDraftService draftService = ServiceProxy.getDraftService();
        String desPath;
        // A local cover file is moved into the draft image folder, using the file name taken from
        // its current uri, and the poster is pointed at the new path so the draft can find the
        // file later.
        if (mCoverPoster != null && !TextUtils.isEmpty(mCoverPoster.getUri())) {
            desPath = FileUtils.getDraftDir().concat(FileUtils.IMAGE).concat(StringUtils.getFileNameInPath(mCoverPoster.getUri()));
            FileUtils.moveFile(mCoverPoster.getUri(),desPath);
            mCoverPoster.setUri(desPath);
        }
        // Copying with interrupt false skips every check, so an incomplete form can still be
        // saved.
        fillData(false);
        // The draft service is set up on first use with the host activity.
        if(!draftService.isInit()){
            draftService.init(activity);
        }
        if(mDraftsBean==null){
            mDraftsBean = new DraftsBean();
        }
        mDraftsBean.setTypeName("闪玩");
        mDraftsBean.setCreateTime("创建时间:"+ Util.getCurrentTime("yyyy-MM-dd HH:mm"));
        mDraftsBean.setData(creater);
        if(draftService.saveDraftBean(mDraftsBean)) {
            showText(R.string.save_draft_to_box_success);
            hasInDrafted = true;
        }else{
            showText(R.string.save_draft_to_box_fail );
            hasInDrafted = false;
        }
        return hasInDrafted;

    }

    @Override
    public void onLabelClick() {
        ComponentUiHelper.showTagSelectedAct(activity,
                TagConfigFactory.createTagConfigBean(4).setSelectedTags(mTags));
    }

    @Override
    public void onSheetClick(ActionSheet actionSheet, int stringId) {
        switch (stringId) {
            case R.string.re_upload:
                uploadBgMusic();
                break;
            case R.string.cancel_bg_music:
                if(bgMusicUpload!=null){
                    bgMusicUpload.cancelUpload();
                    bgProgressView.setVisibility(View.INVISIBLE);
                    bgProgressView.reset();
                }
                creater.setBgMusicPoster(null);
                creater.setBgMusicName(null);
                bMusicTv.setText("");
                bgMusicPoster = null;
                break;
            case R.string.title_local_music:
                UIHelper.toLocalMusicListActivity(activity,0f,Constants.RequestCode.LOCAL_MUSIC,true);
                break;
            case R.string.title_net_music:
                UIHelper.openOnlineMeadiaLib(activity, 18);
                break;
        }
    }

    /**
     * A recording lasts up to 60 seconds. The countdown ticks every 5 ms and shows whole seconds
     * left, so 42,750 ms left shows 42. When it runs out, onFinish ends the recording as if the
     * user had let go.
     */
    private void startRecording() {
        mRecordTimeTv.setVisibility(View.VISIBLE);
        isRecordFinish = false;
        // The timer and the recorder are created once and reused for later recordings.
        if(mDownTimer==null){
            mDownTimer = new CountDownTimer(60 * 1000, 5) {

                @Override
                public void onTick(long millisUntilFinished) {
                    int t = (int) (millisUntilFinished / 1000);
                    mRecordTimeTv.setText(t + getString(R.string.chat_voice_unit));
                }

                @Override
                public void onFinish() {
                    mRecordTimeTv.setText(0 + getString(R.string.chat_voice_unit));
                    finishRecord();
                }
            };
        }
        mDownTimer.start();
        if(mRecorder==null){
            mRecorder = new AudioRecorder();
            mRecorder.enableImageView(false);
        }
        // Each recording gets a new file path built from a new id, and mAudioFilePath is what the
        // upload and playback code later use. A failure to start is only printed.
        mAudioFilePath = VoiceDownloadUtil.getLocalUrl(DeviceUuidFactory.createMid());
        mRecorder.setPath(mAudioFilePath);
        try {
            mRecorder.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the timer and the recorder. A clip shorter than 500 ms is thrown away through
     * toStartState; a longer one is kept, shown and uploaded.
     */
    private void finishRecord() {
        isRecordFinish = true;
        if(mDownTimer != null){
            mDownTimer.cancel();
        }
        if (mRecorder != null) {
            try {
                mRecorder.stop();
            } catch (IOException e) {
                e.printStackTrace();
            }
            long duration = mRecorder.getDuration();
            if (duration < 500) {
                toStartState();
            }else{
                // Rounds milliseconds to the nearest second: 1,499 ms gives 1.499 + 0.5 = 1.999,
                // which truncates to 1, and 1,500 ms gives 2.0, which becomes 2.
                duration = (long) (duration/1000f+0.5);
                mRecordTimeTv.setText(duration + getString(R.string.chat_voice_unit));
                mRecordLayout.setVisibility(View.GONE);
                mRecordFinishLayout.setVisibility(View.VISIBLE);
                recordLength = (int)duration;
                uploadRecordVoice(duration);
            }
        }
    }

    /**
     * Synchronized so that calls from the handler and from click listeners do not interleave. A
     * null poster, or one already uploading, is ignored. Any upload the view is running is
     * cancelled first, then the view posts the file to the host's p/ua path with fileType
     * activity.
     */
    public synchronized void uploadCoverImg(final ActionPoster poster) {
        if(poster != null && !poster.isUploading()){
            if(mCoverImg != null){
                mCoverImg.cancelUploadFile();
            }
            String url = ServerConfig.WSHOSTNAME.concat("p/ua");
            CommUploadFileParams params = new CommUploadFileParams();
            params.setUploadUrl(url);
            params.addParams("fileType","activity");
            params.setUploadType(2);
            params.setUploadFile(new File(poster.getUri()));
            params.setUploadListener(new IUploadFileListener() {
                @Override
                public void onStart(Object tag) {
                    // The draft no longer matches once a new cover upload starts.
                    hasInDrafted = false;
                    mCoverImg.setProgress(0f);
                    poster.setUploading(true);
                }

                @Override
                public void onFinish(Object tag) {
                    poster.setUploading(false);
                }

                @Override
                public void onUploadSuccess(String result, Object tag) {
                    mCoverImg.setProgress(1f);
                    // A reply without a name entry counts as a failure. Otherwise the name becomes
                    // the network uri, which onLoad later checks through verifyQNKeys, together
                    // with the seconds and expires values.
                    LinkedTreeMap<String, Object> resultMap = JsonUtil.jsonToMap(result);
                    if (resultMap.get("name") == null) {
                        onUploadFailure(tag);
                        return;
                    }
                    poster.setNetUri(String.valueOf(resultMap.get("name")));
                    poster.setSeconds(String.valueOf(resultMap.get("seconds")));
                    poster.setExpires(String.valueOf(resultMap.get("expires")));
                    poster.setUploadSuccess(true);
                    poster.setUploading(false);
                }

                @Override
                public void onUploadFailure(Object tag) {
                    mCoverImg.setUploadFail();
                    poster.setUploading(false);
                    poster.setUploadSuccess(false);
                }

                @Override
                public void onProgressUpdate(float percent) {
                    // Only progress below 1 is passed on, because full progress is set only after
                    // the reply has been parsed.
                    if(percent<1){
                        mCoverImg.setProgress(percent);
                    }
                }
            });
            mCoverImg.setUploadFileParams(params);
            mCoverImg.startUploadFile();
        }

    }

    /**
     * Uploads only a local music file, one with a non-empty uri; any running music upload is
     * cancelled and its progress ring reset first. The callbacks read the bgMusicPoster field
     * rather than a captured poster, so each one first checks that a poster still exists, because
     * cancel_bg_music or a new pick may have cleared or replaced it.
     */
    private void uploadBgMusic() {
        if (bgMusicPoster != null && !TextUtils.isEmpty(bgMusicPoster.getUri())) {
            if(bgMusicUpload!=null){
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
                public void onStart(Object tag) {
                    if(bgMusicPoster == null){
                        return;
                    }
                    bgMusicPoster.setUploading(true);
                    bgProgressView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFinish(Object tag) {
                    if(bgMusicPoster == null){
                        return;
                    }
                    bgMusicPoster.setUploading(false);
                }

                @Override
                public void onUploadSuccess(String result, Object tag) {
                    if(bgMusicPoster == null){
                        return;
                    }
                    bgProgressView.setPercent(1f);
                    LinkedTreeMap<String, Object> resultMap = JsonUtil.jsonToMap(result);
                    if (resultMap.get("name") == null) {
                        onUploadFailure(tag);
                        return;
                    }
                    bgMusicPoster.setNetUri(String.valueOf(resultMap.get("name")));
                    bgMusicPoster.setUploadSuccess(true);
                    bgProgressView.setVisibility(View.INVISIBLE);
                    bgProgressView.reset();
                }

                @Override
                public void onUploadFailure(Object tag) {
                    // Failures are ignored when the current poster is a network one. For a local
                    // poster, bgMusicPoster is dropped, so fillData and publish see no music even
                    // though the title text stays.
                    if(bgMusicPoster == null || bgMusicPoster.isNetwork()){
                        return;
                    }
                    bgMusicPoster.setUploadSuccess(false);
                    bgProgressView.setVisibility(View.INVISIBLE);
                    bgProgressView.reset();
                    bgMusicPoster = null;
                }

                @Override
                public void onProgressUpdate(float percent) {
                    if(bgMusicPoster == null){
                        return;
                    }
                    if (percent < 1) {
                        bgProgressView.setPercent(percent);
                    }
                }
            });
        }
    }

    /**
     * Sends the file at mAudioFilePath to the same p/ua path with fileType activityAmr, cancelling
     * any earlier voice upload first. An empty path, as left by toStartState, uploads nothing.
     */
    private void uploadRecordVoice(long duration){
        if(!TextUtils.isEmpty(mAudioFilePath)){
            if(recordUpload!=null){
                recordUpload.cancelUpload();
            }
            File audioFile = new File(mAudioFilePath);
            recordUpload = ServiceProxy.getUploadFileService();
            HttpUploadEntity entity = new HttpUploadEntity(audioFile, 1);
            entity.addParam("fileType", "activityAmr");
            String url = ServerConfig.WSHOSTNAME.concat("p/ua");
            recordUpload.uploadFile(url, entity, new IUploadFileListener() {
                @Override
                public void onStart(Object tag) {
                    hasInDrafted = false;
                    // A new poster is created here, so a poster restored from a draft is replaced,
                    // and publish sees the voice as uploading until onFinish.
                    recordPoster = new ActionPoster();
                    recordPoster.setUploading(true);
                }

                @Override
                public void onFinish(Object tag) {
                    if(recordPoster != null)
                        recordPoster.setUploading(false);
                }

                @Override
                public void onUploadSuccess(String result, Object tag) {
                    if(recordPoster != null){
                        LinkedTreeMap<String, Object> resultMap = JsonUtil.jsonToMap(result);
                        if (resultMap.get("name") == null) {
                            onUploadFailure(tag);
                            return;
                        }
                        // The local path is stored next to the network key so the recording can
                        // still be played from the file after it is saved to a draft.
                        recordPoster.setNetUri(String.valueOf(resultMap.get("name")));
                        recordPoster.setSeconds(String.valueOf(resultMap.get("seconds")));
                        recordPoster.setExpires(String.valueOf(resultMap.get("expires")));
                        recordPoster.setUploadSuccess(true);
                        recordPoster.setUri(mAudioFilePath);
                    }
                }

                @Override
                public void onUploadFailure(Object tag) {
                    // A failed voice upload discards the recording through reRecordVoice, so the
                    // user records again.
                    if(recordPoster != null){
                        recordPoster.setUploadSuccess(false);
                        reRecordVoice();
                    }
                }

                @Override
                public void onProgressUpdate(float percent) {

                }
            });
        }
    }

    /**
     * One MediaPlayer is reused and reset before each play. mAudioFilePath may be a local file or,
     * for a recording restored from a network poster, its net uri. Playback starts once
     * preparation finishes and the button tag becomes 1; on completion the tag goes back to 0. An
     * IOException is only printed.
     */
    private void listenRecording() {
        if(mediaPlayer == null){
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
     * Halts the media player only when it is playing and sets the listen button back to tag 0;
     * onStop calls it so playback ends when the fragment stops.
     */
    private void stopRecording() {
        if(mediaPlayer != null && mediaPlayer.isPlaying()){
            mediaPlayer.stop();
            mListenBtn.setText("听一听");
            mListenBtn.setTag(0);
        }
    }

    private void reRecordVoice() {
        toStartState();
        try {
            FileUtils.deleteFile(new File(mAudioFilePath));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the voice section to its empty state: playback stops, a running voice upload is
     * cancelled, the record button shows again, and recordPoster and mAudioFilePath are cleared.
     */
    private void toStartState() {
        if(mediaPlayer != null && mediaPlayer.isPlaying()){
            mediaPlayer.stop();
        }
        if(recordPoster != null && recordPoster.isUploading())
            recordUpload.cancelUpload();
        mRecordTimeTv.setVisibility(View.GONE);
        mRecordLayout.setVisibility(View.VISIBLE);
        mRecordFinishLayout.setVisibility(View.GONE);
        recordPoster = null;
        mAudioFilePath = "";
        mListenBtn.setText("听一听");
        mListenBtn.setTag(0);
    }

    @Override
    public void onDestroy() {
        if(mediaPlayer != null){
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if(bgMusicUpload != null){
            bgMusicUpload.cancelUpload();
        }
        if(recordUpload != null){
            recordUpload.cancelUpload();
        }
        if(mCoverImg != null){
            mCoverImg.cancelUploadFile();
        }
        super.onDestroy();
    }

    @Override
    public void onStop() {
        stopRecording();
        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without an Intent are ignored whatever their request code.
        if(data != null){
            switch (requestCode) {
                case Constants.RequestCode.MAP_CODE://地址编辑
                    mLocationBean = (LocationBean) data.getSerializableExtra("locationName");
                    addressEdt.setText(mLocationBean.getFirstPOI());
                    break;
                case Constants.RequestCode.TAG_SELECT:
                    // The tags replace the current ones only when the result is OK and the list is
                    // not empty, and only then can afterChooseTag suggest media for the first tag.
                    if (resultCode == Activity.RESULT_OK) {
                        mTags = (List<TagBean>) data.getSerializableExtra("tag_selected");
                        if (mTags != null && !mTags.isEmpty()) {
                            mTagsView.setTags(TagBean.convertTagList(mTags));
                            for (TagBean bean : mTags) {
                                bean.setSelected(true);
                            }
                            afterChooseTag();
                        }
                    }
                    break;
                case Constants.RequestCode.RELATIVE_NETWORK://选择参与人
                    // The returned set is copied into a list on the creater, and its size is shown
                    // as the participant count.
                    HashSet<Serializable> mSelectedRelations = (HashSet<Serializable>)data.getSerializableExtra("com.valvira.m.matchu.extra.result.datas");
                    if (mSelectedRelations != null && mSelectedRelations.size() >= 0) {
                        List<People> peoples = new ArrayList<People>();
                        for (Serializable serializable : mSelectedRelations) {
                            People people = (People) serializable;
                            peoples.add(people);
                        }
                        creater.setSelectPeople(peoples);
                        selectPeopleTv.setText(mSelectedRelations.size() + "人");
                    }
                    break;
                case Constants.RequestCode.ONLINE_MEDIA_LIB://媒体库选择结果：活动图片或网络音乐
                    switch(resultCode) {
                        // Code 17 carries an image name and code 18 carries an OnlineMusicInfo,
                        // matching the codes used when the library was opened.
                        case 17:
                            String url = data.getStringExtra("BACKIMAGENAME");
                            if (url != null && !url.isEmpty()) {
                                isBgImgSettle = true;
                                boolean isNet = data.getBooleanExtra("is_net", false);
                                // A network image is used as it is, and any local cover upload
                                // still running in the view is cancelled first.
                                if (isNet) {
                                    if(mCoverPoster!=null && !mCoverPoster.isNetwork()){
                                        mCoverImg.cancelUploadFile();
                                    }
                                    mCoverPoster = new ActionPoster(null,url,true,true);
                                    mCoverPoster.setNetwork(true);
                                    mCoverImg.setImage(url,NorsanorUploadImageView.MODEL_WEB_IMAGE);
                                } else {
                                    // Local images are processed off this call, and the result
                                    // returns through mHandler as HANDLE_PHOTO_SUCCESS.
                                    ImageTools.handlePhotoBeforeUpload(url, mHandler);
                                }
                            }
                            break;
                        case 18:
                            // Any local music upload still running is cancelled before a network
                            // track replaces the music poster.
                            if(bgMusicUpload!=null){
                                bgMusicUpload.cancelUpload();
                                bgProgressView.setVisibility(View.INVISIBLE);
                                bgProgressView.reset();
                            }
                            OnlineMusicInfo musicInfo = (OnlineMusicInfo)data.getSerializableExtra("extra");
                            if(musicInfo != null){
                                isBgMusicSettle = true;
                                bMusicTv.setText(musicInfo.getDescription());
                                bgMusicPoster = new ActionPoster(null, musicInfo.getAudioUrl(),true,true);
                                bgMusicPoster.setNetwork(true);
                            }
                            break;
                    }
                    break;
                case Constants.RequestCode.LOCAL_MUSIC://本地音乐的上传
                    final MusicInfo info = (MusicInfo)data.getSerializableExtra("extra");
                    if(info!=null){
                        isBgMusicSettle = true;
                        bMusicTv.setText(info.getTitle());
                        // A local track becomes a new local poster and starts uploading at once;
                        // its title is shown in place of the previous one.
                        bgMusicPoster = new ActionPoster(info.getUrl(),true);
                        uploadBgMusic();
                    }
                    break;
            }
        }
    }

    /**
     * Requests media linked to the first chosen tag, but only while the cover or the music has not
     * been chosen by the user. Only the slots that are still open are filled, and no settle flag
     * is set, so a later tag choice can replace these suggestions again. A loading indicator
     * covers the request, and failures are ignored.
     */
    private void afterChooseTag(){
        if(!isBgMusicSettle || !isBgImgSettle){
            HttpData.getMediasFromTag(2, mTags.get(0).getTagId(), new HttpDataCallback<Map>() {
                @Override
                public void onSuccess(Map data) {
                    if(!isBgImgSettle){
                        // A local cover upload still running in the view is cancelled before the
                        // suggested image replaces it.
                        if(mCoverPoster!=null && !mCoverPoster.isNetwork()){
                            mCoverImg.cancelUploadFile();
                        }
                        String imgUrl = (String)data.get("imgUrl");
                        if(!TextUtils.isEmpty(imgUrl)){
                            mCoverPoster = new ActionPoster(null,imgUrl,true,true);
                            mCoverPoster.setNetwork(true);
                            mCoverImg.setImage(imgUrl,NorsanorUploadImageView.MODEL_WEB_IMAGE);
                        }
                    }
                    if(!isBgMusicSettle){
                        if(bgMusicUpload!=null){
                            bgMusicUpload.cancelUpload();
                            bgProgressView.setVisibility(View.INVISIBLE);
                            bgProgressView.reset();
                        }
                        String audioUrl = (String)data.get("audioUrl");
                        String description = (String)data.get("description");
                        if(!TextUtils.isEmpty(description)){
                            bMusicTv.setText(description);
                        }
                        if(!TextUtils.isEmpty(audioUrl)){
                            bgMusicPoster = new ActionPoster(null, audioUrl,true,true);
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
                public void onFailure(int code, String msg) {}
            });
        }
    }

    /**
     * Copies the views into the creater. With interrupt true, the first missing tag, title, start
     * time or cover problem shows a message and false is returned; with false, no checks run, as
     * saveToDrafts needs. Fields are copied step by step, so a check that fails later still leaves
     * the earlier fields written.
     */
    private boolean fillData(boolean interrupt){
        boolean valid=false;
        String sub = subjectEdt.getText().toString();
        if(interrupt && (mTags == null || mTags.isEmpty())){
            showText("请选择标签");
        }else if(interrupt && TextUtils.isEmpty(sub)){
            showText(R.string.notice_publish_date_activity_title);
        }else{
            creater.setTitle(sub);
            creater.setTags(mTags);
            // An empty count is stored as -1, and initDisplay shows only values above 0. Example:
            // typing 5 sets both requirePeopleNum and maxCount to 5.
            if (!TextUtils.isEmpty(requireNumEdt.getText().toString().trim())) {
                int num = NumberUtil.parseInt(requireNumEdt.getText().toString().trim());
                creater.setRequirePeopleNum(num);
                creater.setMaxCount(num);
            } else {
                creater.setRequirePeopleNum(-1);
            }
            // An empty cost is stored as -1f; typing 12.5 sets both perCost and fee to 12.5.
            if (!TextUtils.isEmpty(perCostEdt.getText().toString().trim())) {
                float cost = NumberUtil.parseFloat(perCostEdt.getText().toString().trim());
                creater.setPerCost(cost);
                creater.setFee(cost);
            } else {
                creater.setPerCost(-1f);
            }

            String startTime = timeTv.getText().toString();
            // Start time checks apply only when creating and publishing: the time must be set and
            // later than now. Edits and drafts keep whatever time is stored.
            if(interrupt && isCreate){
                if(TextUtils.isEmpty(startTime)){
                    showText(getString(R.string.notice_publish_date_activity_date));
                    return valid;
                }else if(!DateUtil.afterNowWithWeek(startTime)){
                    showText(getString(R.string.start_time_notice_now));
                    return valid;
                }
            }

            // The stored time is parsed back from the text shown in timeTv; when that fails, for
            // example because the text is empty, the creater keeps its earlier startTime.
            try {
                Date formatDate = DateUtil.noSecondWithWeekFormat.parse(startTime);
                creater.setStartTime(DateUtil.wholeFormat.format(formatDate));
            } catch (Exception e) {
            }
            creater.setLocation(mLocationBean);

            // Publishing needs a cover that exists and has finished uploading successfully; these
            // checks come last, after all the other fields have been copied.
            if(interrupt){
                if(mCoverPoster == null){
                    showText(getString(R.string.notice_publish_activity_poster));
                    return valid;
                }else if(mCoverPoster.isUploading()){
                        showText("活动图片正在上传中，请稍后...");
                        return valid;
                }else if(!mCoverPoster.isUploadSuccess()){
                    showText("活动图片上传失败，请重新上传！");
                    return valid;
                }
            }

            // The posters and the recording length are copied even when null or zero, so removed
            // media is cleared from the creater as well.
            creater.setCoverPoster(mCoverPoster);
            creater.setRecordPoster(recordPoster);
            creater.setRecordLen(recordLength);
            creater.setBgMusicPoster(bgMusicPoster);
            creater.setBgMusicName(bMusicTv.getText().toString());
            creater.setContent(summaryTv.getText().toString());
            valid = true;
        }
        return valid;
    }

}
