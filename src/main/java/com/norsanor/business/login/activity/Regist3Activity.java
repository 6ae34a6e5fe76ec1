/*
 * Final registration step, also reached after binding a phone: it collects avatar, nickname, sex
 * and birthday, submits them, then leaves. Fields start from the current user in initUserData, and
 * the radio listener, the birthday picker and the crop result update mUserSex, mUserBirthday,
 * mConstellation and mUserImgLocal. Submitting starts two separate uploads, the avatar in
 * updateUserImg and the other fields in updateUserWithoutImg; each sets its own flag and calls
 * finishUpdate, which acts only once both flags are true. The isBind extra then decides between
 * finishing back to the previous screen and opening the main screen.
 */
package com.norsanor.business.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.valvira.m.matchu.IApplication;
import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.http.ConnBack;
import com.valvira.m.matchu.http.HttpData;
import com.valvira.m.matchu.http.HttpDataCallback;
import com.valvira.m.matchu.util.Constants;
import com.valvira.m.matchu.util.DateUtil;
import com.valvira.m.matchu.util.PeopleConvertUtil;
import com.valvira.m.matchu.util.UIHelper;
import com.valvira.m.matchu.util.photo.PhotoUIHelper;
import com.valvira.m.matchu.view.ActionSheet;
import com.valvira.m.matchu.view.HeaderButton;
import com.norsanor.business.userinfo.OnValidateInputContent;
import com.norsanor.business.userinfo.UserInfoValidate;
import com.norsanor.component.thirdplat.pickerview.DateTimePickerDialog;
import com.norsanor.component.thirdplat.pickerview.TimePopupWindow;
import com.norsanor.component.ui.view.AutoImgView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import com.valvira.m.matchu.http.ServerConfig;

/**
 * 快速登录方式的第三步(注册最后一步)
 */

public class Regist3Activity extends BaseActivity implements ActionSheet.ActionSheetListener {

    /**
     * 绑定手机号(true)时结束后回到上一个界面，注册(false)时结束后进入主页
     */
    private boolean isBind;

    // 第三步注册 实体数据部分
    private int mUserSex = -100; // 性别
    /**
     * -1 stands for no birthday chosen and is sent to registMore as is, just as mUserSex keeps
     * -100 when there is no user and no radio choice.
     */
    private int mConstellation = -1; // 生日对应的星座
    private String mUserBirthday; // 用户生日
    /**
     * Path of the cropped avatar file, set only from the crop result; when empty, updateUserImg
     * skips the upload.
     */
    private String mUserImgLocal; // 设置用户本地头像

    private AutoImgView activity_regist_img;
    /** 头像选择的sheet */
    private ActionSheet.Builder actionSheetBuildeImg;
    private ActionSheet  actionSheetImg;
    private EditText activity_regist_nickname;
    private TextView activity_birthday_tv;
    private RadioGroup activity_sex_group;


    private DateTimePickerDialog birthDateDialog;
    /**
     * Used only to delay finishing this screen after the main screen is opened.
     */
    private Handler mHandler = new Handler();


    /**
     * Completion flags for the two uploads; finishUpdate proceeds only when both are true,
     * whichever upload ends last.
     */
    private boolean isOtherUploadFinish;
    private boolean isImgUploadFinish;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist3);
    }

    @Override
    protected void initialHeader(HeaderButton btn_left, TextView btn_title, HeaderButton btn_right) {

        super.initialHeader(btn_left, btn_title, btn_right);
        btn_title.setText(R.string.regsit);
        btn_right.setText(R.string.header_submit);
        btn_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startUpdate();
            }
        });

        // Hiding the back header button, together with the back key being swallowed in onKeyDown,
        // leaves submitting as the way off this screen.
        btn_left.setVisibility(View.GONE);
    }


    @Override
    protected void onIntent(Intent intent) {
        super.onIntent(intent);
        // Extra key "extra"; when absent it defaults to false, the registration case.
        isBind = intent.getBooleanExtra("extra", false);
    }

    @Override
    protected void onInit() {
        super.onInit();
        activity_regist_img = (AutoImgView)findViewById(R.id.activity_regist_img);
        // Placeholder avatar, replaced by the user's net image in initUserData or by a cropped
        // file later.
        activity_regist_img.setImage(AutoImgView.ImageType.RES,String.valueOf(R.mipmap.regist_avatar_add));
        activity_regist_nickname = (EditText)findViewById(R.id.activity_regist_nickname);
        activity_birthday_tv = (TextView)findViewById(R.id.activity_birthday_tv);
        activity_sex_group = (RadioGroup)findViewById(R.id.activity_sex_group);
        // Runs after the views are bound because it writes into them; it does nothing when there
        // is no user.
        initUserData();
    }

    private void initUserData(){
        if(user != null){
            // When not binding, the phone number is prefilled as the nickname if present; the
            // cursor is put at the end of the text.
            if(isBind){     // 绑定手机号时显示已有昵称
                activity_regist_nickname.setText(user.getNickname());
                activity_regist_nickname.setSelection(activity_regist_nickname.length());
            }else if(!TextUtils.isEmpty(user.getPhone())){
                activity_regist_nickname.setText(user.getPhone());
                activity_regist_nickname.setSelection(activity_regist_nickname.length());
            }

            if(!TextUtils.isEmpty(user.getBirthday())){
                activity_birthday_tv.setText(user.getBirthday());
                mUserBirthday = user.getBirthday();
                // The constellation is derived from the stored birthday so it is sent even if the
                // picker is never opened; Calendar.MONTH is zero-based, hence the +1, so 21 March
                // gives month 3, day 21.
                Date birthDate = DateUtil.formatYMD2Date(mUserBirthday);
                if (birthDate != null) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(birthDate);
                    PeopleConvertUtil.Constellation constellation = PeopleConvertUtil.getConstellation(calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
                    if (constellation != null) {
                        mConstellation = constellation.getKey();
                    }
                }
            }

            // Any sex value other than 1 checks the male button. mUserSex keeps the user's sex
            // until the radio listener fires.
            activity_sex_group.check(user.getSex() == 1 ? R.id.activity_sex_female : R.id.activity_sex_male);
            mUserSex = user.getSex();
            activity_regist_img.setImage(AutoImgView.ImageType.NET,user.getImgUrl());
        }
    }

    @Override
    protected void onListener() {
        super.onListener();
        activity_regist_img.setOnClickListener(this);
        activity_birthday_tv.setOnClickListener(this);
        // Only these two ids change mUserSex: female sets 1, male sets 0.
        activity_sex_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.activity_sex_female:
                        mUserSex = 1;
                        break;
                    case R.id.activity_sex_male:
                        mUserSex = 0;
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.activity_regist_img:
                // Titles are string resource ids; onSheetClick receives the chosen id back and
                // branches on it.
                ArrayList<Integer> imgSheetNameIds = new ArrayList<Integer>();
                imgSheetNameIds.add(R.string.my_bottom_dialog_album);
                imgSheetNameIds.add(R.string.my_bottom_dialog_photo);
                showImgActionSheet(actionSheetImg, actionSheetBuildeImg, imgSheetNameIds);
                break;
            case R.id.activity_birthday_tv:
                // The dialog is built once and reused; its starting date is read from the label
                // only at that first build.
                initBirthDateDialog();
                birthDateDialog.show(activity_birthday_tv);
                break;
            default:
                break;
        }
    }
    private void showImgActionSheet(ActionSheet dialog, ActionSheet.Builder builder, ArrayList<Integer> sheetStringIds) {

        if (dialog == null && dialog == null) {
            ActionSheet.createBuilder(activity, getSupportFragmentManager())
                    .setSheetTitles(sheetStringIds)
                    .setOnSheetClickListener(this)
                    .show();
        } else {
            builder.show();
        }
    }

    @Override
    public void onSheetClick(ActionSheet actionSheet, int stringId) {
        // Both choices come back through onActivityResult, where the picked image is sent on to
        // cropping.
        switch (stringId) {

            case R.string.my_bottom_dialog_album: // 本地相册
                PhotoUIHelper.showLocalAlbum(activity, 1);
                break;
            case R.string.my_bottom_dialog_photo:  // 照相
                PhotoUIHelper.showCamera(activity);
                break;

            default:
                break;
        }

    }


    private void initBirthDateDialog() {

        if (birthDateDialog == null) {
            birthDateDialog = new DateTimePickerDialog(activity, new TimePopupWindow.OnTimeSelectListener() {

                @Override
                public void onTimeSelect(Date date) {
                    // The chosen date becomes the birthday string and also sets mConstellation; if
                    // getConstellation returns null, the previous constellation is kept.
                    String time = DateUtil.formatDate2YMD(date);
                    mUserBirthday = time;
                    activity_birthday_tv.setText(time);

                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);

                    PeopleConvertUtil.Constellation constellation = PeopleConvertUtil.getConstellation(calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));

                    if (constellation != null) {
                        mConstellation = constellation.getKey();
                    }
                }

            }, DateUtil.formatYMD2Date(activity_birthday_tv.getText().toString()), TimePopupWindow.Type.YEAR_MONTH_DAY, TimePopupWindow.Model.BEFORE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without a data intent are ignored for every request code.
        if (data != null) {
            switch (requestCode) {
                case Constants.RequestCode.LOCAL_ALBUM_REQUEST_CODE:

                    String backImageName = data.getStringExtra("BACKIMAGENAME");
                    if (!TextUtils.isEmpty(backImageName)) {
                        // Album and camera results both go to the crop screen; only the crop
                        // result sets mUserImgLocal and the preview.
                        PhotoUIHelper.showCustomCropImage(activity, null, backImageName, -1, -1, 3);
                    }

                    break;
                case Constants.RequestCode.CAMERA_REQUEST_CODE:

                    String photoBytes = data.getStringExtra("PHOTOBYTE");
                    if (!TextUtils.isEmpty(photoBytes)) {
                        PhotoUIHelper.showCustomCropImage(activity, null, photoBytes, -1, -1, 3);
                    }
                    break;
                case Constants.RequestCode.CROP_REQUEST_CODE:
                    String cutShapeImg = data.getStringExtra("CUTSHAPEIMG");
                    // Not checked for empty here; an empty path makes updateUserImg skip the
                    // upload.
                    mUserImgLocal = cutShapeImg;
                    activity_regist_img.setImage(AutoImgView.ImageType.FILE,cutShapeImg);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * 提交资料
     */
    private void startUpdate() {

        // Nickname rules come from UserInfoValidate.NameCheck; a failing name stops submission
        // with its reason and no request is sent.
        OnValidateInputContent validator = new UserInfoValidate.NameCheck(getString(R.string.user_nickname), false, false);

        if (!validator.onValidate(activity_regist_nickname.getText().toString().trim())) {
            UIHelper.toastMessage(activity, validator.onValidateErrorReason(activity_regist_nickname.getText().toString().trim()));
        } else {
            // 昵称有改动时先检查昵称是否可用
            if(!user.getNickname().equals(activity_regist_nickname.getText().toString().trim())){
                // An unavailable nickname still lets the other fields be saved, only without the
                // nickname; the avatar upload is started from onFinish after the loading indicator
                // is hidden.
                HttpData.isNewNickname(activity_regist_nickname.getText().toString().trim(),new HttpDataCallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        updateUserWithoutImg(true);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        UIHelper.toastMessage(activity,msg, Toast.LENGTH_LONG);
                        updateUserWithoutImg(false);
                    }

                    @Override
                    public void onStart() {
                        activity.showLoading();
                    }

                    @Override
                    public void onFinish() {
                        activity.hideLoading();
                        updateUserImg();
                    }
                });
            }else{ // 不用更改则需要自己跑一遍图片和其他 请求
                // Both uploads start directly; finishUpdate waits for whichever ends last.
                updateUserImg();
                updateUserWithoutImg(false);
            }

        }

    }

    /**
     * 上传用户头像
     */
    private void updateUserImg(){
        // Without a cropped image, the avatar half counts as done at once.
        if (!TextUtils.isEmpty(mUserImgLocal)) {
            HttpData.updatePeopleImgurl( mUserImgLocal, new HttpDataCallback<String>() {

                @Override
                public void onSuccess(String data) {
                    // The returned url goes into the in-memory user that finishUpdate stores; on
                    // failure the old url is kept.
                    user.setImgUrl(data);
                }

                @Override
                public void onFailure(int code, String msg) {
                }

                @Override
                public void onStart() {
                }

                @Override
                public void onFinish() {
                    // Set in onFinish so the flag is raised on success and failure alike.
                    isImgUploadFinish = true;
                    finishUpdate();
                }
            });
        } else {
            isImgUploadFinish = true;
            finishUpdate();
        }
    }

    /**
     * 上传头像以外的用户资料
     */
    private void updateUserWithoutImg(final boolean isNicknameRight){



        // A null nickname is sent when the name was unchanged or reported unavailable.
        HttpData.registMore(isNicknameRight?activity_regist_nickname.getText().toString().trim():null,
                mUserSex, mUserBirthday,mConstellation,new HttpDataCallback<ConnBack>() {
                    @Override
                    public void onSuccess(ConnBack body) {
                        // 提示成功与否
                        if (!TextUtils.isEmpty(body.getMsg())) {
                            UIHelper.toastMessage(IApplication.getInstance(), body.getMsg());
                        }

                        // The local user is updated only on a success code; the server message is
                        // shown either way when present.
                        if (body.getCode() == ServerConfig.NetReturnCode.SUCCESS) {
                            if (isNicknameRight &&
                                    !TextUtils.isEmpty(activity_regist_nickname.getText().toString().trim()) && !user.getNickname().equals(activity_regist_nickname.getText().toString().trim())) {
                                user.setNickname(activity_regist_nickname.getText().toString().trim());
                            }
                            user.setSex(mUserSex);
                            user.setBirthday(mUserBirthday);
                            // Stored as text, so -1 becomes "-1" when no birthday was picked.
                            user.setConstellation(mConstellation+"");
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        UIHelper.toastMessage(IApplication.getInstance(), msg);
                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFinish() {
                        // Set in onFinish so a failed request still lets finishUpdate complete.
                        isOtherUploadFinish = true;
                        finishUpdate();
                    }
                });

    }

    private void finishUpdate() {
        // Called by both uploads; the first caller returns without action, the second stores the
        // user and leaves the screen.
        if (isOtherUploadFinish && isImgUploadFinish) {
            activity.hideLoading();
            app.setUser(user);

            if (isBind) {
                finish();
            } else {
                UIHelper.goMainAfterRegist(Regist3Activity.this);
                // This screen finishes only after Constants.DELAY_MILLIS_BEFORE_MAIN, while the
                // main screen opens.
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        Regist3Activity.this.finish();
                    }
                }, Constants.DELAY_MILLIS_BEFORE_MAIN);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Swallowing the back key keeps the user here until finishUpdate closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected String getPageName() {
        return "注册界面，头像、昵称、性别";
    }
}
