/*
 * Builds a user card by inflating include_user_banner into this RelativeLayout and keeping
 * references to its avatar, name, sex/age, charm, time/distance, operate, record and checkbox
 * views. Callers usually pass a People object to setUserInfo, which hands its fields to the
 * single-field setters and stores the id that the avatar click uses. The sourceType overload then
 * moves the charm to charmUpTv and decides whether a follow button appears. The operate area shows
 * either its image or its text, and a click on either is reported through OperateListener with a
 * code. The record views are looked up only when setRecordStub(true) is called.
 */
package com.norsanor.component.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvira.m.matchu.IApplication;
import com.valvira.m.matchu.R;
import com.valvira.m.matchu.bean.People;
import com.valvira.m.matchu.http.ServerConfig;
import com.norsanor.business.userinfo.UserUIHelper;
import com.norsanor.business.userinfo.view.CheckedImage;
import com.norsanor.component.ui.widget.SexAgeView;

/**
 * 用户卡片视图
 */
public class UserInfoBannerView extends RelativeLayout implements View.OnClickListener {

    private AutoImgView userIcon;
    private TextView timeTv, distanceTv, nameTv, charmTv, charmUpTv;
    private SexAgeView sexAgeView;
    private ImageView recordVoiceImg, operateIv;
    private TextView voiceLengthTv, operateTv, orderStatusTv;
    private View recordStub;
    private CheckedImage chooseBtn;
    private View.OnClickListener recordClickListener;

    private View onlineView;//用户在线显示

    /**
     * Written by setUserInfo(People, int) and read later by setOperateViewVisible; it stays 0 if
     * that overload is never called.
     */
    private int sourceType;//来源类型

    private Context mContext;
    private OperateListener operateListener;

    private Drawable contentDrawable;

    /**
     * Defaults to 0, so avatar clicks do nothing until setUserInfo or setUserId supplies an id
     * above 0.
     */
    private long userId;

    private People userInfo;//部分信息，可方便调用

    /**
     * Resolved once in init and used as the two span colours of the charm label.
     */
    private int grayColor, mainColor;

    public UserInfoBannerView(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public UserInfoBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;

        // Index 0 is the first attribute of NorsanorUsrBanner. Its drawable is stored before init()
        // so that init can apply it after the layout is inflated.
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.NorsanorUsrBanner);
        // A missing attribute gives 0, which leaves contentDrawable null so init applies no
        // background.
        int id = t.getResourceId(R.styleable.NorsanorUsrBanner_usrBannerContentDrawable, 0);
        if (id > 0) {
            contentDrawable = getResources().getDrawable(id);
        }
        t.recycle();

        init();

    }

    /**
     * Reads no styled attributes, so contentDrawable stays null and init keeps the layout's own
     * background.
     */
    public UserInfoBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
    }

    private void init() {

        // Attaching to this view makes the layout's views children of the banner, so the
        // findViewById calls below can find them; those calls must come after this line.
        LayoutInflater.from(mContext).inflate(R.layout.include_user_banner, this, true);
        userIcon = (AutoImgView) findViewById(R.id.iub_user_icon_iv);
        onlineView = findViewById(R.id.iub_online_vi);
        nameTv = (TextView) findViewById(R.id.iub_name_tv);
        sexAgeView = (SexAgeView) findViewById(R.id.iub_sex_age_vi);
        charmTv = (TextView) findViewById(R.id.iub_charm_tv);
        charmUpTv = (TextView) findViewById(R.id.iub_charm_tv_up);
        timeTv = (TextView) findViewById(R.id.iub_time_tv);
        distanceTv = (TextView) findViewById(R.id.iub_distance_tv);
        operateIv = (ImageView) findViewById(R.id.iub_operate_iv);
        operateTv = (TextView) findViewById(R.id.iub_operate_tv);
        recordStub = findViewById(R.id.record_layout);
        chooseBtn = (CheckedImage) findViewById(R.id.iub_user_checked);
        orderStatusTv = (TextView) findViewById(R.id.iub_order_status_tv);

        // Only the two-argument constructor can have set contentDrawable by this point.
        if (null != contentDrawable) {
            setContentBackgroud(contentDrawable);
        }
        grayColor = getResources().getColor(R.color.global_text_gray_color);
        mainColor = getResources().getColor(R.color.global_main_color);
        registListener();
    }

    private void registListener() {
        userIcon.setOnClickListener(this);
        operateIv.setOnClickListener(this);
        operateTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iub_user_icon_iv:
                if (userId > 0)
                    UserUIHelper.goUserHome(userId, mContext);
                break;
            case R.id.iub_operate_iv:
                // The image reports what=0 and the text reports what=1, so one listener can tell
                // the two apart.
                if (operateListener != null)
                    operateListener.onOperate(operateIv, 0);
                break;
            case R.id.iub_operate_tv:
                if (operateListener != null)
                    operateListener.onOperate(operateTv, 1);
                break;
        }

    }

    public void setUserInfo(People user) {
        setUserInfo(user, false);
    }

    /**
     * 设置性别显示的模式
     */
    public void setUserSexMode(int mode) {
        // setUserSex forces icon mode, so a mode set here is overwritten if setUserInfo or
        // setUserSex runs afterwards.
        sexAgeView.setDisplayMode(mode);
    }

    /**
     * 设置用户基本信息
     *
     * @param user
     */
    public void setUserInfo(People user, boolean hasOther) {
        // A null user is ignored, and the previous userInfo, id and displayed values stay.
        if (user != null) {
            userInfo = user;

            setUserIconUrl(user.getImgUrl());
            setUserOnline(user.isOnline());
            String uName = user.getFinalName();
            setUserName(uName);
            setUserAge(user.getAge());
            setUserCharm(user.getHotCount());
            setUserSex(user.getSex());
            setUserId(user.getId());
        }
    }

    /**
     * 设置用户基本信息
     *
     * @param user
     * @param sourceType 来源类型，为0时显示魅力并在非自己且未关注时显示关注按钮
     */

    public void setUserInfo(People user, int sourceType) {
        this.sourceType = sourceType;
        setUserInfo(user, true);
        // Runs after the base setUserInfo, so its charm and operate settings replace the ones made
        // there.
        if (sourceType == 0) {
            setUserCharm(user.getHotCount(), 1);
            setTipGone();
            // A non-zero relation state, or a user whose id equals the logged-in user's id
            // (compared as int values), hides both operate views.
            if (user.getRelationState() != 0 || user.getId().intValue() == IApplication.getInstance().getLoginUser().getId().intValue()) {
                operateTv.setVisibility(GONE);
                operateIv.setVisibility(GONE);
            } else {
                // setOpeText already hides operateIv and shows operateTv; the next lines restyle
                // the text as a red button with white text.
                setOpeText(getResources().getString(R.string.add_focus));
                operateTv.setTextColor(getResources().getColor(R.color.white));
                operateTv.setBackgroundResource(R.drawable.shape_rectangle_red_solid_bg);
                operateTv.setVisibility(VISIBLE);
                operateIv.setVisibility(GONE);
            }
        }
    }

    /**
     * 设置用户头像: 非http开头的url会拼接服务器地址
     */
    public void setUserIconUrl(String url) {
        // A relative path gets ServerConfig.MULHOSTNAME as a prefix, e.g. "/a.jpg" becomes
        // MULHOSTNAME + "/a.jpg". Any url starting with "http", including "https", is used
        // unchanged.
        String tmpUrl = url.startsWith("http") ? url : ServerConfig.MULHOSTNAME + url;
        userIcon.setImage(AutoImgView.ImageType.NET, tmpUrl);
    }

    /**
     * 设置用户头像
     * 本地路径
     */
    public void setUserIconPath(String path) {
        userIcon.setImage(AutoImgView.ImageType.FILE, path);
    }

    /**
     * 设置用户在线显示
     */
    public void setUserOnline(boolean state) {
        if (state) {
            onlineView.setVisibility(VISIBLE);
        } else {
            onlineView.setVisibility(GONE);
        }
    }

    /**
     * 设置用户昵称
     *
     * @param name
     */
    public void setUserName(String name) {
        nameTv.setText(name);
    }

    public void setUserSex(int sex) {
        // Icon mode is set on every call, so a mode set earlier through setUserSexMode is
        // replaced.
        sexAgeView.setDisplayMode(SexAgeView.SEX_AGE_MODE_ICON);
        sexAgeView.setSex(sex);
    }

    /**
     * 设置用户年龄
     */
    public void setUserAge(Integer age) {
        // A null age changes nothing; 0 or a negative age is passed on as -1.
        if (null != age)
            sexAgeView.setAge(age > 0 ? age : -1);
    }

    public void setUserAge(String age) {
        sexAgeView.setAge(age);
    }

    /**
     * 设置用户魅力
     */
    public void setUserCharm(String charm) {
        charmTv.setText(charm);
    }


    public void setUserCharm(Integer charm) {
        charmUpTv.setVisibility(GONE);
        charmTv.setVisibility(VISIBLE);

        // A null charm or -1 leaves the previous text in place, but charmTv is still shown and
        // charmUpTv still hidden.
        if (charm != null && charm != -1) {
            String text = "魅力 " + charm;
            SpannableString spanStr = new SpannableString(text);
            // For charm 128 the text is "魅力 128" (length 6): characters 0–2 are gray, and 2–6 (the
            // space and the number) use the main colour.
            spanStr.setSpan(new ForegroundColorSpan(grayColor), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanStr.setSpan(new ForegroundColorSpan(mainColor), 2, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            charmTv.setText(spanStr);
        }
    }

    public void setUserCharm(Integer charm, int type) {
        // Type 0 shows the bare number in charmTv, and type 1 shows the labelled, two-colour text
        // in charmUpTv. Any other type changes nothing.
        if (type == 0) {
            charmUpTv.setVisibility(GONE);
            charmTv.setVisibility(VISIBLE);
            charmTv.setText(charm + "");
        } else if (type == 1) {
            charmUpTv.setVisibility(VISIBLE);
            charmTv.setVisibility(GONE);

            String text = "魅力 " + charm;
            SpannableString spanStr = new SpannableString(text);
            spanStr.setSpan(new ForegroundColorSpan(grayColor), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanStr.setSpan(new ForegroundColorSpan(mainColor), 2, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            charmUpTv.setText(spanStr);
        }
    }

    /**
     * 时间提示为空时隐藏提示区域
     *
     * @param str
     */
    public void setTimeTip(String str) {
        // A null or empty string hides the whole tip area through setTipGone.
        if (TextUtils.isEmpty(str))
            setTipGone();
    }

    /**
     * 设置距离
     *
     * @param distance
     */
    public void setDistance(String distance) {
        // The time and distance share one spot, so showing the distance hides timeTv.
        timeTv.setVisibility(GONE);
        distanceTv.setVisibility(VISIBLE);
        distanceTv.setText(distance);
    }

    /***
     * ==================操作按钮======================
     */

    /**
     * 设置操作视图
     *
     * @param d
     */
    public void setOpeDrawable(Drawable d) {
        // The operate area shows only one of image or text; each setter here hides the other view.
        operateTv.setVisibility(GONE);
        operateIv.setVisibility(VISIBLE);
        operateIv.setImageDrawable(d);
    }

    /**
     * 设置操作视图
     *
     * @param ope
     */
    public void setOpeText(String ope) {
        operateIv.setVisibility(GONE);
        operateTv.setVisibility(VISIBLE);
        operateTv.setText(ope);
    }

    /**
     * 设置操作处文字颜色
     *
     * @param color
     */
    public void setOpeTextColor(int color) {
        operateIv.setVisibility(GONE);
        operateTv.setVisibility(VISIBLE);
        operateTv.setTextColor(color);
    }

    /**
     * 设置操作处背景
     */
    public void setOpeTextBackground(Drawable d) {
        operateIv.setVisibility(GONE);
        operateTv.setVisibility(VISIBLE);
        operateTv.setBackgroundDrawable(d);
    }

    /***
     * ================================================
     **/


    /**
     * 设置操作点击回调
     *
     * @param li
     */
    public void setOnOperateListener(OperateListener li) {
        this.operateListener = li;
    }

    public void setOperateGone() {
        operateIv.setVisibility(GONE);
        operateTv.setVisibility(GONE);
    }

    public void setTipGone() {
        // right_top_layout is looked up on each call. Its two text views are hidden too, so a
        // later setDistance shows distanceTv inside a hidden parent.
        findViewById(R.id.right_top_layout).setVisibility(GONE);
        timeTv.setVisibility(GONE);
        distanceTv.setVisibility(GONE);
    }

    /**
     * 设置右侧操作区域不可见
     */
    public void setRightGone() {
        findViewById(R.id.right_layout).setVisibility(GONE);
    }

    /**
     * 设置整个条目的背景资源
     *
     * @param resId
     */
    public void setContentBackgroud(int resId) {
        // A resId of 0 or less is ignored. The first child comes from the layout inflated in init.
        if (null != getChildAt(0) && resId > 0)
            getChildAt(0).setBackgroundResource(resId);
    }

    /**
     * 设置整个条目的背景Drawable
     */
    public void setContentBackgroud(Drawable drawable) {
        if (null != getChildAt(0) && null != drawable)
            getChildAt(0).setBackgroundDrawable(drawable);
    }

    /**
     * 显示录音条目的布局
     */
    public void setRecordStub(boolean visibility) {
        if (visibility) {
            recordStub.setVisibility(VISIBLE);
            // These views are found only here, so setRecordLength and getPlayImgView need
            // setRecordStub(true) to have run first; before that they are null.
            this.voiceLengthTv = (TextView) findViewById(R.id.voice_length_tv);
            this.recordVoiceImg = (ImageView) findViewById(R.id.voice_play_img);

            // recordClickListener is read when the click happens, so setRecordClickListener can be
            // called before or after this method.
            recordStub.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != recordClickListener) {
                        recordClickListener.onClick(v);
                    }

                }
            });
            setTipGone();
            setOperateGone();
        } else {
            // Both branches hide the tip and operate areas, so the record row never shares the
            // card with them.
            if (null != recordStub) recordStub.setVisibility(GONE);
            setTipGone();
            setOperateGone();
        }
    }

    public interface OperateListener {
        public void onOperate(View view, int what);
    }

    public void setChooseBtnVisiable(boolean visialble) {
        if (visialble)
            chooseBtn.setVisibility(VISIBLE);
        else
            chooseBtn.setVisibility(GONE);
    }

    public CheckedImage getChooseBtn() {
        return chooseBtn;
    }

    /**
     * 录音条目的播放按钮
     */
    public ImageView getPlayImgView() {
        return recordVoiceImg;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setRecordClickListener(View.OnClickListener recordClickListener) {
        this.recordClickListener = recordClickListener;
    }

    /**
     * 设置录音条目的提示文字
     */
    public void setRecordLength(int length) {
        // Shows a fixed prompt whatever length is passed. voiceLengthTv must already have been
        // looked up by setRecordStub(true).
        voiceLengthTv.setText("听一听");
    }

    public void setRecordLength(int time, String length) {
        voiceLengthTv.setText(length);
    }

    /**
     * 显示位置文字
     */
    public void setLocationStr(String strLocation) {
        // Reuses the charm view for the location, fixing its colour to gray.
        charmTv.setTextColor(getResources().getColor(R.color.global_text_gray_color));
        charmTv.setVisibility(VISIBLE);
        charmTv.setText(strLocation);
    }

    public ImageView getOperateIv() {
        return operateIv;
    }

    public TextView getOrderStatusTv() {
        return orderStatusTv;
    }

    public void setOperateViewVisible() {
        operateTv.setVisibility(VISIBLE);
        // With sourceType 0 the text is also reset to the follow label, and setOpeText hides
        // operateIv.
        if (sourceType == 0) {
            setOpeText(getResources().getString(R.string.add_focus));
        }
    }

    public TextView getOperateTv() {
        return operateTv;
    }

    /**
     * 获得用户基础信息
     * 注意：可能为null
     */
    public People getUserInfo() {
        return userInfo;
    }

    public void setNameMaxLength(int i) {
    }
}
