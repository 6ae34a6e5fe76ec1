/*
 * Fragment that edits a date activity held in a DateActionCreater, taken from the arguments or
 * from a saved draft, and either publishes it or stores it as a draft. onInit reads the arguments
 * and binds the views. onLoad may first ask the server which stored upload keys are still valid,
 * then calls initDisplay to fill the form. onListener wires the inputs, and onActivityResult takes
 * in what the pickers return. The cover image, voice recording and background music each live in
 * an ActionPoster whose uploading and success flags are set by the upload callbacks. publish and
 * saveToDrafts read those flags and go through fillData to copy the form back into creater.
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
import com.valvira.m.matchu.bean.DateAction;
import com.valvira.m.matchu.bean.DateActionCreater;
import com.valvira.m.matchu.bean.DraftsBean;
import com.valvira.m.matchu.bean.OnlineMusicInfo;
import com.valvira.m.matchu.bean.People;
import com.valvira.m.matchu.bean.RelativeInitOptionsBean;
import com.valvira.m.matchu.bean.Tag;
import com.valvira.m.matchu.db.CityMappingDao;
import com.valvira.m.matchu.http.DefaultHttpDataCallback;
import com.valvira.m.matchu.http.HttpData;
import com.valvira.m.matchu.http.HttpDataCallback;
import com.valvira.m.matchu.http.ServerConfig;
import com.valvira.m.matchu.util.Constants;
import com.valvira.m.matchu.util.DateUtil;
import com.valvira.m.matchu.util.DeviceUuidFactory;
import com.valvira.m.matchu.util.ImageTools;
import com.valvira.m.matchu.util.UIHelper;
import com.valvira.m.matchu.util.Util;
import com.valvira.m.matchu.util.baidu.LocationBean;
import com.valvira.m.matchu.util.media.MusicInfo;
import com.valvira.m.matchu.util.photo.PhotoUIHelper;
import com.valvira.m.matchu.view.ActionSheet;
import com.valvira.m.matchu.view.PressedImageView;
import com.google.gson.internal.LinkedTreeMap;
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

public class EdtDateActionFragment extends EdtActionFragment implements NorsanorTagsView.OnLabelClickListener, ActionSheet.ActionSheetListener
{
    public static final int TYPE_SINGLE = 18; //单对单约Ta
    public static final int TYPE_MULTI = 19;  //多对多约Ta

    private NorsanorTabLayout feeTypeLayout;
    private LinearLayout coverLayout;
    private NorsanorUploadImageView mCoverImg;
    private EditText subjectEdt;
    private NorsanorTagsView mTagsView;
    /**
     * Tags currently shown in mTagsView. Copied into creater by fillData and used by
     * afterChooseTag, which takes the first tag.
     */
    private List<Tag> mTags = null;
    private TextView selectPeopleTv;
    private People sendToPeople;
    private TextView timeTv;
    private LocationBean mLocationBean;
    private TextView addressEdt;
    private PressedImageView addressImg;
    private LinearLayout mRecordLayout;
    private TextView mRecordTimeTv;
    private LinearLayout mRecordFinishLayout;
    private TextView mListenBtn, mReRecordBtn;//试听、重录按钮
    private CountDownTimer mDownTimer;
    /**
     * Path of the current voice file, or an empty string after toStartState. uploadRecordVoice
     * does nothing while it is empty.
     */
    private String mAudioFilePath = null;
    /**
     * Recording length in whole seconds, as rounded in finishRecord or read from a draft. fillData
     * stores it on creater.
     */
    private int recordLength;
    private AudioRecorder mRecorder;
    private MediaPlayer mediaPlayer = null;

    private EditText summaryTv;

    private TextView bMusicTv;
    private NorsanorCircleProgressView bgProgressView;
    /**
     * Created on the main looper in onInit. It receives HANDLE_PHOTO_SUCCESS carrying a processed
     * cover path and starts that upload.
     */
    private Handler mHandler;

    /**
     * Set false when recording starts and true once it finishes or when a draft already holds a
     * recording.
     */
    private boolean isRecordFinish;

    /**
     * True once the user or a draft has supplied background music. afterChooseTag then leaves the
     * music alone.
     */
    private boolean isBgMusicSettle;
    /**
     * Same role as isBgMusicSettle, for the cover image.
     */
    private boolean isBgImgSettle;
    private IUploadFile bgMusicUpload;

    /**
     * False when creater has an id above 0, meaning an existing activity. Only new activities get
     * the start-time checks in fillData.
     */
    private boolean isCreate = true;
    /**
     * Either TYPE_SINGLE or TYPE_MULTI. It decides how the selected people are shown and whether
     * the people picker opens.
     */
    private int type = TYPE_MULTI;
    private DraftsBean mDraftsBean;
    private DateActionCreater creater;
    private ActionPoster mCoverPoster;

    private ActionPoster recordPoster;
    private IUploadFile recordUpload;
    private ActionPoster bgMusicPoster;
    /**
     * Set from the result of saveToDrafts. Reset to false whenever a cover or voice upload starts.
     */
    private boolean hasInDrafted;
    /**
     * True when the arguments carried a draft. onLoad then checks the draft's upload keys with the
     * server before filling the form.
     */
    private boolean isFromDrafts = false;

    /**
     * Map from upload key to validity, returned by HttpData.verifyQNKeys in onLoad. It stays null
     * when no check was made or the check failed.
     */
    private Map<String,Boolean> verifyKeysMap;
    /**
     * Set when publish warns about a failed recording or music upload. The confirm button of that
     * dialog publishes only while it is true.
     */
    private boolean allowPublish = false;

    /**
     * Default entries of the background-music action sheet. initMusicItems may prepend a re-upload
     * entry.
     */
    int[] musicItems = {R.string.title_net_music, R.string.title_local_music};

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.aty_p2p_action, container, false);
    }

    @Override
    protected void onInit(View view, Bundle savedInstanceState)
    {
        super.onInit(view, savedInstanceState);
        // A draft takes priority over "action_extra": its data replaces creater. type and the
        // person come from the arguments only when a new creater is built.
        Bundle bundle = getArguments();
        if (bundle != null){
            creater = (DateActionCreater) bundle.getSerializable("action_extra");
            mDraftsBean = (DraftsBean)bundle.getSerializable("draft_extra");
            type = bundle.getInt("p2p_action_type", TYPE_MULTI);
            sendToPeople = (People) bundle. getSerializable("person");
            if(mDraftsBean!=null) {
                isFromDrafts = true;
                creater = (DateActionCreater)mDraftsBean.getData();
            }
            // New activity. The id of -1 makes isCreate stay true. A single-person activity starts
            // with a list holding only sendToPeople.
            if (creater == null){
                creater = new DateActionCreater();
                creater.setId(-1);
                creater.setPublishType(type);
                if (type == TYPE_SINGLE){
                    List<People> peoples = new ArrayList<>();
                    peoples.add(sendToPeople);
                    creater.setSelectPeople(peoples);
                }
            }else{
                // Existing creater, from the arguments or a draft. The type and the single target
                // person are read back from it, so the "p2p_action_type" argument is overridden.
                isCreate = creater.getId() > 0 ? false : true;
                mLocationBean = creater.getLocation();
                type = creater.getPublishType();
                if (type == TYPE_SINGLE){
                    sendToPeople = creater.getSelectPeople().get(0);
                }
            }
        }
        // Photo processing started in onActivityResult reports back here. The local poster is
        // shown at once and its upload starts.
        mHandler = new Handler(activity.getMainLooper())
        {

            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                switch (msg.what)
                {
                    case ImageTools.HANDLE_PHOTO_SUCCESS:
                        String filePath = (String) msg.obj;
                        mCoverPoster = new ActionPoster(filePath, true);
                        mCoverImg.setImage(filePath, NorsanorUploadImageView.MODEL_LOCAL_IMAGE);
                        uploadCoverImg(mCoverPoster);
                        break;
                    default:
                        break;
                }
            }
        };

        feeTypeLayout = (NorsanorTabLayout)view.findViewById(R.id.publish_p2p_action_fee_type);
        // Tabs are added in this order, and their index is what onTabSelected stores as the fee
        // type and what initDisplay matches against getFeeType.
        feeTypeLayout.addTabs(new int[]{R.string.p2p_action_fee_type_me,R.string.p2p_action_fee_type_you,R.string.p2p_action_fee_type_AA});
        coverLayout = (LinearLayout) view.findViewById(R.id.publish_p2p_action_cover_layout);
        mCoverImg = (NorsanorUploadImageView) view.findViewById(R.id.publish_p2p_action_cover_img);
        subjectEdt = (EditText) view.findViewById(R.id.publish_p2p_action_subject);
        mTagsView = (NorsanorTagsView) view.findViewById(R.id.publish_p2p_action_tags);
        selectPeopleTv = (TextView) view.findViewById(R.id.publish_p2p_action_select_people);
        timeTv = (TextView) view.findViewById(R.id.publish_p2p_action_start_time_tv);
        addressEdt = (TextView) view.findViewById(R.id.publish_p2p_action_location_edt);
        addressImg = (PressedImageView) view.findViewById(R.id.publish_p2p_action_location_img);
        mRecordLayout = (LinearLayout) view.findViewById(R.id.publish_p2p_action_recordvoice_btn);
        mRecordTimeTv = (TextView) view.findViewById(R.id.record_timeTv);
        mRecordFinishLayout = (LinearLayout) view.findViewById(R.id.record_finish_layout);
        mListenBtn = (TextView) view.findViewById(R.id.listenBtn);
        // The listen button's tag is the playback state used by onClick: 0 means idle (next click
        // plays), 1 means playing (next click stops).
        mListenBtn.setTag(0);
        mReRecordBtn = (TextView) view.findViewById(R.id.reRecordBtn);
        bMusicTv = (TextView) view.findViewById(R.id.publish_p2p_action_select_music);
        bgProgressView = (NorsanorCircleProgressView) view.findViewById(R.id.publish_p2p_action_bg_music_progress);
        summaryTv = (EditText) view.findViewById(R.id.publish_p2p_action_summary_edt);


    }

    /**
     * Fills the form from creater and re-checks the stored uploads. It runs once from onLoad,
     * after any key verification, so isValidKey can consult verifyKeysMap.
     */
    private void initDisplay(){
        // With no usable stored location, it falls back to the application's last known location.
        if (mLocationBean == null || mLocationBean.isFailure()){
            mLocationBean = IApplication.getInstance().getLastLocation(false);
        }
        if (mLocationBean != null){
            // A missing city id (0 or below) is looked up by city name and narrowed to int before
            // the first POI is shown.
            if(mLocationBean.getCityID()<=0){
                long id = CityMappingDao.getCityIdByName(mLocationBean.getCity());
                if(id!=mLocationBean.getCityID()){
                    mLocationBean.setCityID((int)id);
                }
            }
            addressEdt.setText(mLocationBean.getFirstPOI());
        }

        if (!TextUtils.isEmpty(creater.getTitle())){
            subjectEdt.setText(creater.getTitle());
        }
        if(!TextUtils.isEmpty(creater.getContent())){
            summaryTv.setText(creater.getContent());
        }

        if (creater.getTags() != null){
            mTags = (ArrayList<Tag>)creater.getTags();
            mTagsView.setTags(mTags);
        }

        // Selects the tab whose index equals the stored fee type. If the fee type is out of range,
        // no tab is selected by this loop.
        for (int i = 0; i < feeTypeLayout.getTabCount(); i++) {
            if(i==creater.getFeeType()){
                feeTypeLayout.getTabAt(i).select();
            }
        }


        timeTv.setText(creater.getStartTime());

        if (creater.getCoverPoster() != null ){
            mCoverPoster = creater.getCoverPoster();
            // Network covers are shown by URL as-is. Local covers show the file and carry their
            // upload state onto the view, so a failed upload appears as a failed image.
            if (mCoverPoster.isNetwork()){
                mCoverImg.setImage(mCoverPoster.getNetUri(), NorsanorUploadImageView.MODEL_WEB_IMAGE);
            }else {
                mCoverImg.setImage(mCoverPoster.getUri(), NorsanorUploadImageView.MODEL_LOCAL_IMAGE);
                if(!mCoverPoster.isUploadSuccess()){
                    mCoverImg.setUploadFail();
                }else{
                    // A cover that uploaded earlier but whose key is no longer valid is marked and
                    // shown as failed. The user has to tap it to upload again.
                    if(!isValidKey(mCoverPoster.getNetUri(),mCoverPoster.isNetwork())) {
                        mCoverPoster.setUploadSuccess(false);
                        mCoverImg.setUploadFail();
                    }
                }
            }
            isBgImgSettle = true;
        }

        // A stored recording goes straight to the finished state, with its length shown. If its
        // key is not confirmed valid, it is uploaded again from mAudioFilePath.
        if (creater.getRecordPoster() != null){
            isRecordFinish = true;
            recordPoster = creater.getRecordPoster();
            recordLength = (int)creater.getRecordLen();
            if (!recordPoster.isNetwork()){
                mAudioFilePath = recordPoster.getUri();
            }else{
                mAudioFilePath = recordPoster.getNetUri();
            }
            mRecordTimeTv.setVisibility(View.VISIBLE);
            mRecordTimeTv.setText(creater.getRecordLen() + getString(R.string.chat_voice_unit));
            mRecordLayout.setVisibility(View.GONE);
            mRecordFinishLayout.setVisibility(View.VISIBLE);

            if(!isValidKey(recordPoster.getNetUri(),recordPoster.isNetwork())){
                uploadRecordVoice(recordLength);
            }
        }

        // Stored music counts as settled. A local track whose key is not confirmed valid is
        // uploaded again.
        if (creater.getBgMusicPoster() != null){
            bgMusicPoster = creater.getBgMusicPoster();
            bMusicTv.setText(creater.getBgMusicName());
            if(!isValidKey(bgMusicPoster.getNetUri(),bgMusicPoster.isNetwork()))
                uploadBgMusic();
            isBgMusicSettle = true;
        }

        // A single-person activity shows the person's nickname. A multi-person activity shows the
        // count followed by the person unit, for example 3 people gives "3人".
        if (type == TYPE_SINGLE){
            if (sendToPeople != null){
                selectPeopleTv.setText(sendToPeople.getNickname());
            }
        }else if (type == TYPE_MULTI){
            if (creater.getSelectPeople() != null && !creater.getSelectPeople().isEmpty()){
                selectPeopleTv.setText(creater.getSelectPeople().size() + "人");
            }
        }
    }

    /**
     * Network media always counts as valid. Local media is valid only if verifyKeysMap has an
     * entry for its key that is true. A null map or a missing key gives false, so if verification
     * failed, every local upload is treated as invalid.
     */
    private boolean isValidKey(String key,boolean isNet){
        boolean isValid = false;
        if(isNet)
            return true;
        if(verifyKeysMap!=null&&verifyKeysMap.get(key)!=null){
            isValid = verifyKeysMap.get(key);
        }
        return isValid;
    }

    @Override
    public void onLoad()
    {
        super.onLoad();
        // Only drafts are checked. It collects the server keys of uploads marked successful: the
        // local cover, the recording, and the local music.
        if(isFromDrafts){
            StringBuffer sb  = new StringBuffer();
            if(creater.getCoverPoster()!=null&&!creater.getCoverPoster().isNetwork()&&creater.getCoverPoster().isUploadSuccess()){
                // Each key is appended with a leading comma, and substring(1) later drops the
                // first one. For example, cover A and record B give ",A,B", which is sent as
                // "A,B".
                sb.append(",").append(creater.getCoverPoster().getNetUri());
            }

            if(creater.getRecordPoster()!=null&&creater.getRecordPoster().isUploadSuccess()){
                sb.append(",").append(creater.getRecordPoster().getNetUri());
            }

            if(creater.getBgMusicPoster()!=null&&!creater.getBgMusicPoster().isNetwork()&&creater.getBgMusicPoster().isUploadSuccess()){
                sb.append(",").append(creater.getBgMusicPoster().getNetUri());
            }
            if(sb.length()>0){
                // initDisplay runs on success and on failure alike. On failure verifyKeysMap stays
                // null, so every local upload is treated as invalid.
                HttpData.verifyQNKeys(sb.substring(1), new DefaultHttpDataCallback<Map>() {
                    @Override
                    public void onSuccess(Map data) {
                        verifyKeysMap = data;
                        initDisplay();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        initDisplay();
                    }
                });
            }else{
                initDisplay();
            }

        }else {
            initDisplay();
        }
    }

    @Override
    protected void onListener()
    {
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

        // Press-and-hold recording: the press starts it, and the release or a cancel finishes it.
        // Returning false lets the view's own touch handling run as well. Since a click listener
        // is set, the layout stays clickable and keeps receiving the later UP and CANCEL events.
        mRecordLayout.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event)
            {
                int action = event.getAction();
                switch (action)
                {
                    case MotionEvent.ACTION_DOWN:
                        startRecording();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        finishRecord();
                        break;
                    default:
                        break;
                }
                return false;
            }

        });

        // Tapping a failed cover retries the upload of the same poster. Tapping a successful or
        // empty cover either opens the media library (with the cover value 17 that returns in
        // onActivityResult) or previews the image by its network or local path.
        mCoverImg.setOnClickByResultListener(new NorsanorUploadImageView.OnClickByResultListener() {
            @Override
            public void onFailureClick(View view) {
                uploadCoverImg(mCoverPoster);
            }

            @Override
            public void onSuccessClick(View view) {
                if(mCoverPoster==null||(TextUtils.isEmpty(mCoverPoster.getUri()) && TextUtils
                        .isEmpty(mCoverPoster.getNetUri())))
                    UIHelper.openOnlineMeadiaLib(activity, 17);
                else
                {
                    String url = "";
                    if (mCoverPoster.isNetwork()){
                        url = mCoverPoster.getNetUri();
                    }else {
                        url = mCoverPoster.getUri();
                    }
                    PhotoUIHelper.showHeadImg(activity,url);
                }
            }
        });

        // The tab position is written straight into creater as the fee type, which initDisplay
        // later uses to select the tab.
        feeTypeLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                creater.setFeeType(tab.getPosition());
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
    public void onClick(View v)
    {
        super.onClick(v);
        switch (v.getId()){
            case R.id.listenBtn:
                // Toggles playback from the tag: 0 starts listenRecording, and 1 calls
                // stopRecording, which stops the player.
                int tag = (int)mListenBtn.getTag();
                if (tag == 0){
                    listenRecording();
                }else if (tag == 1){
                    stopRecording();
                }
                break;
            case R.id.reRecordBtn:
                reRecordVoice();
                break;
            case R.id.publish_p2p_action_select_people: //选择约Ta参与方
                // Only multi-person activities open the relation picker, pre-selected with the
                // current people. Its result arrives in onActivityResult under RELATIVE_NETWORK.
                // Single-person activities only show a toast.
                if (type == TYPE_MULTI){
                    RelativeInitOptionsBean bean = new RelativeInitOptionsBean();
                    bean.setIsShowNearby(true);
                    bean.setLimits(-1);
                    bean.setSelecteds((ArrayList) creater.getSelectPeople());
                    UIHelper.showRelationNetWork(activity, bean);
                }else {
                    showText("不能选择更多的人！");
                }
                break;
            case R.id.publish_p2p_action_start_time_tv:
                // The picker starts from the text currently in timeTv and writes the chosen date
                // back in DateUtil.wholeFormat. fillData later reads that same text and passes it
                // to DateUtil.afterNow.
                DateUtil.showDateTimePicker(activity, timeTv, timeTv.getText().toString(), new TimePopupWindow.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date) {
                        String startStr = DateUtil.wholeFormat.format(date);
                        timeTv.setText(startStr);
                    }
                });
                break;
            case R.id.publish_p2p_action_location_edt:
            case R.id.publish_p2p_action_location_img:
                UIHelper.editMapLocation(activity, mLocationBean, Constants.RequestCode.MAP_CODE);
                break;
            case R.id.publish_p2p_action_cover_layout://上传封面
                UIHelper.openOnlineMeadiaLib(activity, 17);
                break;
            case R.id.publish_p2p_action_select_music: //选择背景音乐
                UIHelper.showActionSheet(activity, initMusicItems(), this);
                break;
        }
    }

    /**
     * Builds the music action sheet. With no music chosen it returns the shared default array. For
     * a local track that is neither uploading nor uploaded, re-upload is put first, giving
     * [re_upload, net music, local music].
     */
    private int[] initMusicItems()
    {
        int[] itemIds;
        if (bgMusicPoster != null){
            List<Integer> items = new ArrayList<>();
            items.add(musicItems[0]);
            items.add(musicItems[1]);
            if (!bgMusicPoster.isNetwork() && !bgMusicPoster.isUploading() && !bgMusicPoster.isUploadSuccess()){
                items.add(0, R.string.re_upload);
            }
            itemIds = new int[items.size()];
            for(int i = 0; i < items.size(); i++){
                itemIds[i] = items.get(i);
            }
        }else{
            itemIds = musicItems;
        }
        return itemIds;
    }


    /**
     * Returns true only when publishing started right away. It returns false when validation
     * fails, an upload is still running, or a confirm dialog was shown instead.
     */
    @Override
    public boolean publish()
    {
        boolean isPublish = true;

        if (fillData(true)){
            String msg = null;
            // A running upload blocks publishing outright. A failed upload only asks the user
            // whether to go on. The music check runs second and overwrites msg, so if both uploads
            // failed, only the music question is shown.
            if(recordPoster != null){
                if (recordPoster.isUploading()){
                    msg = "录音正在上传，请稍后...";
                    showText(msg);
                    return false;
                }else if (!recordPoster.isUploadSuccess()){
                    msg = "录音上传失败，是否继续发布？";
                    allowPublish = true;
                }
            }

            if (bgMusicPoster != null){
                if (bgMusicPoster.isUploading()){
                    msg = "背景音乐正在上传，请稍后...";
                    showText(msg);
                    return false;
                }else if (!bgMusicPoster.isUploadSuccess()){
                    allowPublish = true;
                    msg = "背景音乐上传失败，是否继续发布？";
                }
            }
            if (msg == null){
                publishActivity();
            }else{
                UIHelper.showCenterDialog(activity, msg, activity.getString(R.string.default_sure),
                        activity.getString(R.string.default_cancel), new View.OnClickListener() {
                            @Override
                            public void onClick(View v)
                            {
                                if (allowPublish){
                                    publishActivity();
                                }
                            }
                        }, true);
                isPublish = false;
            }

        }else {
            isPublish = false;
        }
        return isPublish;
    }

    /**
     * First fetches a token for "SAVE_ACTIVITY_DATE", then posts creater with that token. An empty
     * token ends the request without any message. On a successful publish the source draft is
     * deleted and a DraftRefreshEvent is posted. Either failure saves the activity as a draft and
     * shows the failure dialog.
     */
    private void publishActivity()
    {

        HttpData.getToken("SAVE_ACTIVITY_DATE",new HttpDataCallback<String>() {
            @Override
            public void onSuccess(String data) {
                if (!TextUtils.isEmpty(data)){
                    HttpData.publishP2PActionForm(creater,data,new HttpDataCallback<DateAction>() {
                        @Override
                        public void onSuccess(DateAction data) {
                            if(mDraftsBean!=null) {
                                ServiceProxy.getDraftService().deleteDraft(mDraftsBean);
                                EventBus.getDefault().post(new DraftRefreshEvent(mDraftsBean));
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
                            UIHelper.showSuccessDialog(true, R.string.publish_action_fail,msg);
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

        // These run as soon as the token request is started, without waiting for the callbacks
        // above.
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }


    /**
     * Stores the current form as a draft and returns whether the draft service accepted it.
     * fillData(false) copies the fields without any validation, so incomplete forms can be saved.
     */
    @Override
    public boolean saveToDrafts()
    {
        IDraftService draftService = ServiceProxy.getDraftService();

        // The local cover file is moved into the draft image folder, and the poster is pointed at
        // the new path before fillData copies it into creater.
        if (mCoverPoster != null && !TextUtils.isEmpty(mCoverPoster.getUri())){
            String desPath = FileUtils.getDraftDir().concat(FileUtils.IMAGE).concat(StringUtils.getFileNameInPath(mCoverPoster.getUri()));
            FileUtils.moveFile(mCoverPoster.getUri(), desPath);
            mCoverPoster.setUri(desPath);
        }

        fillData(false);

        boolean isdrafted;
        if(!draftService.isInit())
            draftService.init(activity);
        // A draft that was opened reuses its existing bean, so the same object is saved again with
        // new data and a new creation time.
        if(mDraftsBean==null){
            mDraftsBean = new DraftsBean();
        }
        mDraftsBean.setTypeName("约Ta活动");
        mDraftsBean.setCreateTime("创建时间:"+ Util.getCurrentTime("yyyy-MM-dd HH:mm"));
        mDraftsBean.setData(creater);
        if(draftService.saveDraftBean(mDraftsBean)){
            showText(R.string.save_draft_to_box_success);
            isdrafted = true;
        }else{
            showText(R.string.save_draft_to_box_fail);
             isdrafted = false;
        }
        hasInDrafted = isdrafted;
        return isdrafted;
    }
    @Override
    public void onLabelClick()
    {
        ComponentUiHelper.showTagSelectedAct(activity, TagConfigFactory.createTagConfigBean(3).setSelectedTags(TagBean.convertTagBeanList(mTags)));
    }

    /**
     * Handles the music sheet. Local and online picks return through onActivityResult (LOCAL_MUSIC
     * and result code 18). Cancelling stops any running music upload and clears the choice.
     * Re-upload restarts uploadBgMusic for the current poster.
     */
    @Override
    public void onSheetClick(ActionSheet actionSheet, int stringId)
    {
        switch (stringId)
        {
            case R.string.title_local_music://选择本地音乐
                UIHelper.toLocalMusicListActivity(activity, 0, Constants.RequestCode.LOCAL_MUSIC, true);
                break;
            case R.string.title_net_music://选择网络音乐
                UIHelper.openOnlineMeadiaLib(activity, 18);
                break;
            case R.string.cancel_bg_music://取消背景音乐
                if(bgMusicUpload != null){
                    bgMusicUpload.cancelUpload();
                    bgProgressView.setVisibility(View.INVISIBLE);
                    bgProgressView.reset();
                }
                creater.setBgMusicPoster(null);
                bMusicTv.setText("");
                bgMusicPoster = null;
                break;
            case R.string.re_upload://重新上传背景音乐
                uploadBgMusic();
                break;
        }
    }

    /**
     * Starts a new recording into a fresh file path made from a new device-based id. A 60-second
     * CountDownTimer shows the remaining seconds and stops the recording itself when it runs out.
     */
    private void startRecording()
    {
        mRecordTimeTv.setVisibility(View.VISIBLE);
        isRecordFinish = false;
        if (mDownTimer == null){
            // The timer is created once and reused; start() restarts the full 60 seconds. Each
            // tick shows the whole seconds left, for example 59400 ms left shows 59.
            mDownTimer = new CountDownTimer(60 * 1000, 5)
            {
                @Override
                public void onTick(long millisUntilFinished)
                {
                    int t = (int) (millisUntilFinished / 1000);
                    mRecordTimeTv.setText(t + getString(R.string.chat_voice_unit));
                }

                @Override
                public void onFinish()
                {
                    mRecordTimeTv.setText("0" + getString(R.string.chat_voice_unit));
                    finishRecord();
                }
            };
        }

        mDownTimer.start();
        if (mRecorder == null){
            mRecorder = new AudioRecorder();
            mRecorder.enableImageView(false);
        }

        // Each recording gets its own file, so a new take does not write over the previous file.
        mAudioFilePath = VoiceDownloadUtil.getLocalUrl(DeviceUuidFactory.createMid());

        mRecorder.setPath(mAudioFilePath);

        try
        {
            mRecorder.start();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Stops the timer and the recorder. A take under 500 ms is thrown away by toStartState. Longer
     * takes are rounded to the nearest second, shown, and uploaded.
     */
    private void finishRecord()
    {
        isRecordFinish = true;
        if (mDownTimer != null){
            mDownTimer.cancel();
        }
        if (mRecorder != null){
            try
            {
                mRecorder.stop();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            long duration = mRecorder.getDuration();
            if (duration < 500){
                toStartState();
            }else{
                // Rounds milliseconds to seconds by adding 0.5 and truncating. For example, 2400
                // ms gives 2.9, which becomes 2, and 2600 ms gives 3.1, which becomes 3.
                duration = (long) ((float)duration / 1000 + 0.5);
                mRecordTimeTv.setText(duration + getString(R.string.chat_voice_unit));
                mRecordLayout.setVisibility(View.GONE);
                mRecordFinishLayout.setVisibility(View.VISIBLE);
                recordLength = (int)duration;
                uploadRecordVoice(duration);
            }
        }
    }

    /**
     * Uploads a local cover through the image view's own uploader, to WSHOSTNAME plus "p/ua" with
     * fileType "activity". A null poster, or one already uploading, is ignored. Any upload already
     * on the view is cancelled first.
     */
    public synchronized void uploadCoverImg(final ActionPoster poster)
    {
        if (poster == null || poster.isUploading()){
            return;
        }

        if(mCoverImg != null){
            mCoverImg.cancelUploadFile();
        }
        String url = ServerConfig.WSHOSTNAME.concat("p/ua");
        CommUploadFileParams params = new CommUploadFileParams();
        params.setUploadUrl(url);
        params.addParams("fileType", "activity");
        params.setUploadType(2);
        params.setUploadFile(new File(poster.getUri()));
        params.setUploadListener(new IUploadFileListener() {
            @Override
            public void onStart(Object o)
            {
                hasInDrafted = false;
                mCoverImg.setProgress(0);
                poster.setUploading(true);
            }

            @Override
            public void onFinish(Object o)
            {
                poster.setUploading(false);
            }

            @Override
            public void onUploadSuccess(String result, Object o)
            {
                mCoverImg.setProgress(1.0f);
                // The response must carry "name", which becomes the poster's network key. Without
                // it the upload is handled as a failure. "seconds" and "expires" are stored as
                // strings.
                LinkedTreeMap<String, Object> ltm = JsonUtil.jsonToMap(result);
                if (ltm.get("name") == null) {
                    onUploadFailure(o);
                    return;
                }
                poster.setNetUri(String.valueOf(ltm.get("name")));
                poster.setSeconds(String.valueOf(ltm.get("seconds")));
                poster.setExpires(String.valueOf(ltm.get("expires")));
                poster.setUploadSuccess(true);
                poster.setUploading(false);
            }

            @Override
            public void onUploadFailure(Object o)
            {
                mCoverImg.setUploadFail();
                poster.setUploading(false);
                poster.setUploadSuccess(false);
            }

            @Override
            public void onProgressUpdate(float v)
            {
                // Progress of 1 or more is not forwarded here. Full progress is set only in
                // onUploadSuccess.
                if ( v < 1 )
                    mCoverImg.setProgress(v);
            }
        });
        mCoverImg.setUploadFileParams(params);
        mCoverImg.startUploadFile();

    }

    /**
     * Uploads a local background track with fileType "activityMusic", cancelling and resetting any
     * earlier music upload first. Network tracks and posters without a local path are skipped.
     */
    private void uploadBgMusic()
    {
        if (bgMusicPoster == null || TextUtils.isEmpty(bgMusicPoster.getUri())){
            return;
        }
        if (bgMusicUpload != null){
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
            public void onStart(Object o)
            {
                // Every callback checks bgMusicPoster first, because cancelling music or choosing
                // another track can set it to null or replace it while the upload runs.
                if(bgMusicPoster != null){
                    bgMusicPoster.setUploading(true);
                    bgProgressView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFinish(Object o)
            {
                if(bgMusicPoster != null){
                    bgMusicPoster.setUploading(false);
                }
            }

            @Override
            public void onUploadSuccess(String result, Object o)
            {
                if(bgMusicPoster != null){
                    bgProgressView.setPercent(1f);
                    LinkedTreeMap<String, Object> ltm = JsonUtil.jsonToMap(result);
                    if (ltm.get("name") == null) {
                        onUploadFailure(o);
                        return;
                    }
                    bgMusicPoster.setNetUri(String.valueOf(ltm.get("name")));
                    bgMusicPoster.setUploadSuccess(true);
                    bgProgressView.setVisibility(View.INVISIBLE);
                    bgProgressView.reset();
                }
            }

            @Override
            public void onUploadFailure(Object o)
            {
                // A failed local upload drops the poster, so publish and fillData no longer see
                // any music. The title text in bMusicTv is left as it was.
                if(bgMusicPoster != null && !bgMusicPoster.isNetwork()){
                    bgMusicPoster.setUploadSuccess(false);
                    bgProgressView.setVisibility(View.INVISIBLE);
                    bgProgressView.reset();
                    bgMusicPoster = null;
                }
            }

            @Override
            public void onProgressUpdate(float v)
            {
                if(bgMusicPoster == null) return;
                if ( v < 1){
                    bgProgressView.setPercent(v);
                }
            }
        });
    }

    /**
     * Uploads the current voice file with fileType "activityAmr" to WSHOSTNAME plus "p/ua",
     * cancelling any earlier voice upload. The length argument is not sent.
     */
    private void uploadRecordVoice(long length)
    {
        if (TextUtils.isEmpty(mAudioFilePath)){
            return;
        }
        if(recordUpload!=null){
            recordUpload.cancelUpload();
        }
        File file = new File(mAudioFilePath);
        recordUpload = ServiceProxy.getUploadFileService();
        HttpUploadEntity entity = new HttpUploadEntity(file, 1);
        entity.addParam("fileType", "activityAmr");
        String url = ServerConfig.WSHOSTNAME.concat("p/ua");
        recordUpload.uploadFile(url, entity, new IUploadFileListener() {
            @Override
            public void onStart(Object o)
            {
                // Each upload starts a new ActionPoster, replacing any poster loaded from a draft.
                // The local path is set on it only after success.
                hasInDrafted = false;
                recordPoster = new ActionPoster();
                recordPoster.setUploading(true);
            }

            @Override
            public void onFinish(Object o)
            {
                if(recordPoster != null)
                    recordPoster.setUploading(false);
            }

            @Override
            public void onUploadSuccess(String result, Object o)
            {
                if(recordPoster != null){
                    LinkedTreeMap<String, Object> ltm = JsonUtil.jsonToMap(result);
                    // A response without "name" counts as a failure, which also takes the recorder
                    // back to its start state through reRecordVoice.
                    if (ltm.get("name") == null) {
                        onUploadFailure(o);
                        return;
                    }
                    recordPoster.setNetUri(String.valueOf(ltm.get("name")));
                    recordPoster.setSeconds(String.valueOf(ltm.get("seconds")));
                    recordPoster.setExpires(String.valueOf(ltm.get("expires")));
                    recordPoster.setUploadSuccess(true);
                    recordPoster.setUri(mAudioFilePath);
                }

            }

            @Override
            public void onUploadFailure(Object o)
            {
                if (recordPoster != null){
                    recordPoster.setUploadSuccess(false);
                    reRecordVoice();
                }
            }

            @Override
            public void onProgressUpdate(float v)
            {

            }
        });
    }

    /**
     * 试听录音
     */
    private void listenRecording()
    {
        // Reuses one MediaPlayer, resetting it before each play. When it is prepared it starts
        // playing and switches the listen button to the playing state (tag 1). On completion it
        // goes back to idle (tag 0).
        if(mediaPlayer == null){
            mediaPlayer = new MediaPlayer();
        }
        mediaPlayer.reset();
        try
        {
            mediaPlayer.setDataSource(mAudioFilePath);
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    mediaPlayer.start();
                    mListenBtn.setText("停止播放");
                    mListenBtn.setTag(1);
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    mListenBtn.setText("听一听");
                    mListenBtn.setTag(0);
                }
            });
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Stops playback only if the player is playing, and resets the listen button to idle.
     */
    private void stopRecording()
    {
        if(mediaPlayer != null && mediaPlayer.isPlaying()){
            mediaPlayer.stop();
            mListenBtn.setText("听一听");
            mListenBtn.setTag(0);
        }
    }

    /**
     * Resets the recording UI and state through toStartState, then calls FileUtils.deleteFile on
     * mAudioFilePath as it stands after that reset. Any exception is only logged.
     */
    private void reRecordVoice()
    {
        toStartState();
        try
        {
            FileUtils.deleteFile(new File(mAudioFilePath));
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Returns the recorder to its first state: stops playback, cancels a voice upload still in
     * progress, shows the record button again, and clears recordPoster and the file path.
     */
    private void toStartState(){
        if(mediaPlayer != null && mediaPlayer.isPlaying()){
            mediaPlayer.stop();
        }
        if (recordPoster != null && recordPoster.isUploading()){
            recordUpload.cancelUpload();
        }
        mRecordTimeTv.setVisibility(View.GONE);
        mRecordLayout.setVisibility(View.VISIBLE);
        mRecordFinishLayout.setVisibility(View.GONE);
        recordPoster = null;
        mAudioFilePath = "";
        mListenBtn.setText("听一听");
        mListenBtn.setTag(0);
    }

    /**
     * Releases the player and cancels the music, voice and cover uploads before the fragment is
     * destroyed.
     */
    @Override
    public void onDestroy()
    {
        if(mediaPlayer != null){
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        if (bgMusicUpload != null){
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
    public void onStop()
    {
        // Stops playback when the fragment leaves the screen.
        stopRecording();
        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Pickers that return no Intent are ignored for every request code.
        if(data==null){
            return ;
        }
        switch (requestCode)
        {
            case Constants.RequestCode.MAP_CODE:
                mLocationBean = (LocationBean) data.getSerializableExtra("locationName");
                addressEdt.setText(mLocationBean.getFirstPOI());
                break;
            case Constants.RequestCode.LOCAL_MUSIC:
                MusicInfo info = (MusicInfo) data.getSerializableExtra("extra");
                if (info != null){
                    isBgMusicSettle = true;
                    bMusicTv.setText(info.getTitle());
                    // A local track becomes a local poster and starts uploading at once. Picking
                    // it also marks music as settled, so a later tag choice will not replace it.
                    bgMusicPoster = new ActionPoster(info.getUrl(), true);
                    uploadBgMusic();
                }
                break;
            case Constants.RequestCode.ONLINE_MEDIA_LIB:
                switch (resultCode)
                {
                    // Result code 17 matches the value passed to openOnlineMeadiaLib for covers,
                    // and 18 matches the one for online music.
                    case 17://上传封面返回结果
                        String url = data.getStringExtra("BACKIMAGENAME");
                        if (url != null && !url.isEmpty()){
                            isBgImgSettle = true;
                            boolean isNet = data.getBooleanExtra("is_net", false);
                            if (isNet){
                                // A network cover replaces the current poster, first cancelling
                                // any upload of a local one. A local pick is processed by
                                // ImageTools and comes back through mHandler.
                                if (mCoverPoster != null && !mCoverPoster.isNetwork()){
                                    mCoverImg.cancelUploadFile();
                                }
                                mCoverPoster = new ActionPoster(null, url, true, true);
                                mCoverPoster.setNetwork(true);
                                mCoverImg.setImage(url, NorsanorUploadImageView.MODEL_WEB_IMAGE);
                            }else {
                                ImageTools.handlePhotoBeforeUpload(url, mHandler);
                            }
                        }
                        break;
                    case 18://选择网络音乐
                        // Online music needs no upload, so any running music upload is cancelled
                        // and the chosen track becomes a network poster.
                        if(bgMusicUpload != null){
                            bgMusicUpload.cancelUpload();
                            bgProgressView.setVisibility(View.INVISIBLE);
                            bgProgressView.reset();
                        }
                        OnlineMusicInfo musicInfo = (OnlineMusicInfo) data.getSerializableExtra("extra");
                        if(musicInfo != null){
                            isBgMusicSettle = true;
                            bMusicTv.setText(musicInfo.getDescription());
                            bgMusicPoster = new ActionPoster(null, musicInfo.getAudioUrl(), true, true);
                            bgMusicPoster.setNetwork(true);
                        }
                        break;
                }
                break;
            case Constants.RequestCode.TAG_SELECT:
            {
                List<TagBean> tagBeans = (List<TagBean>) data.getSerializableExtra("tag_selected");
                // The tag view is refreshed before afterChooseTag, because that method reads the
                // first entry of mTags.
                mTags = TagBean.convertTagList(tagBeans);
                mTagsView.setTags(mTags);
                afterChooseTag();
                break;
            }
            case Constants.RequestCode.RELATIVE_NETWORK:
            {
                // The people picker's result replaces the whole selected list and updates the
                // shown count.
                HashSet<Serializable> mSelectedRelations = (HashSet<Serializable>) data.getSerializableExtra("com.valvira.m.matchu.extra.result.datas");
                if (mSelectedRelations != null && mSelectedRelations.size() >= 0){
                    List<People> peoples = new ArrayList<>();
                    for (Serializable serializable : mSelectedRelations){
                        People people = (People) serializable;
                        peoples.add(people);
                    }
                    creater.setSelectPeople(peoples);
                    selectPeopleTv.setText(mSelectedRelations.size() + "人");
                }
                break;
            }
        }
    }

    /**
     * Copies the form into creater. When other is true it also validates, shows a toast and
     * returns false on the first problem. The checks are: a non-empty title, at least one person,
     * for a new activity a start time that is set and after now, and a cover that exists, is not
     * uploading and was uploaded. Fields set before a failing check stay written on creater.
     */
    private boolean fillData(boolean other){
        boolean result = false;
        String sub = subjectEdt.getText().toString();
        if(other && TextUtils.isEmpty(sub)){
            showText(R.string.notice_publish_date_activity_title);
            return result;
        }
        creater.setTitle(sub);
        creater.setTags(mTags);
        if(other && (creater.getSelectPeople() == null || creater.getSelectPeople().isEmpty())){
            showText("请至少选择一个人");
            return result;
        }

        String startTime = timeTv.getText().toString();
        // Only new activities are checked for a start time. An edited activity keeps whatever time
        // is shown.
        if(other && isCreate){
            if(TextUtils.isEmpty(startTime)){
                showText(getString(R.string.notice_publish_date_activity_date));
                return result;
            }else if(!DateUtil.afterNow(startTime)){
                showText(getString(R.string.start_time_notice_now));
                return result;
            }
        }

        creater.setStartTime(startTime);

        creater.setLocation(mLocationBean);

        // The cover is required only when publishing. Drafts keep whatever cover state they have.
        if (other){
            if (mCoverPoster == null){
                showText(getString(R.string.notice_publish_activity_poster));
                return result;
            }else if(mCoverPoster.isUploading()){
                showText("活动图片正在上传中，请稍后...");
                return result;
            }else if(!mCoverPoster.isUploadSuccess()){
                showText("活动图片上传失败，请重新上传！");
                return result;
            }

        }
        creater.setCoverPoster(mCoverPoster);

        creater.setRecordPoster(recordPoster);
        creater.setRecordLen(recordLength);

        creater.setBgMusicPoster(bgMusicPoster);
        creater.setBgMusicName(bMusicTv.getText().toString());

        creater.setContent(summaryTv.getText().toString());
        result = true;
        return true;
    }

    /**
     * 选完标签后，用标签封面填充背景和音乐
     */
    private void afterChooseTag ()
    {
        // Fills in the cover image and background music from the media linked to a tag. It does
        // nothing when both are already settled or no tag is chosen. The loading indicator is
        // shown for the length of the request.
        if (isBgMusicSettle && isBgImgSettle) return;
        if (mTags == null || mTags.isEmpty()) return;

        // Uses only the first tag.
        HttpData.getMediasFromTag(1, mTags.get(0).transToTagBean().getTagId(), new HttpDataCallback<Map>() {
            @Override
            public void onSuccess(Map data) {
                // Each part is filled only if the user has not settled it. These fills do not set
                // the settled flags, so a later tag choice can replace them again. A local cover
                // upload is cancelled before the network cover from the tag takes its place.
                if (!isBgImgSettle){
                    if (mCoverPoster != null && !mCoverPoster.isNetwork()){
                        mCoverImg.cancelUploadFile();
                    }
                    String imgUrl = (String) data.get("imgUrl");
                    if (!TextUtils.isEmpty(imgUrl)){
                        mCoverPoster = new ActionPoster(null, imgUrl, true, true);
                        mCoverPoster.setNetwork(true);
                        mCoverImg.setImage(imgUrl, NorsanorUploadImageView.MODEL_WEB_IMAGE);
                    }
                }
                // Any running music upload is cancelled. The description and audio URL are each
                // applied only when non-empty, so a missing audioUrl keeps the previous
                // bgMusicPoster.
                if (!isBgMusicSettle){
                    if(bgMusicUpload != null){
                        bgMusicUpload.cancelUpload();
                        bgProgressView.setVisibility(View.INVISIBLE);
                        bgProgressView.reset();
                    }

                    String audioUrl = (String) data.get("audioUrl");
                    String description = (String) data.get("description");
                    if(!TextUtils.isEmpty(description))
                        bMusicTv.setText(description);
                    if (!TextUtils.isEmpty(audioUrl)){
                        bgMusicPoster = new ActionPoster(null, audioUrl, true, true);
                        bgMusicPoster.setNetwork(true);
                    }
                }
            }
            @Override
            public void onFailure(int code, String msg) {
            }
            @Override
            public void onStart() {
                activity.showLoading();
            }
            @Override
            public void onFinish() {
                activity.hideLoading();
            }
        });

    }

}
