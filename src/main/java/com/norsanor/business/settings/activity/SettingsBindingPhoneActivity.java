/*
 * Binds a phone number to the account or shows the one already bound. With a number in
 * EXTRA_PHONE, only the bound panel shows, offering a change of binding. Without it, onIntent
 * first sends the user to set a password, whose result under request code 184 supplies
 * firstPassword or closes this screen; the not-bound panel then lets the user pick a country code,
 * request an SMS code and submit number, code and password. The 60-second resend countdown is kept
 * in shared preferences by its start time, so it resumes if the screen is reopened.
 */
package com.norsanor.business.settings.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.bean.Location;
import com.valvira.m.matchu.http.HttpData;
import com.valvira.m.matchu.http.HttpDataCallback;
import com.valvira.m.matchu.util.DateUtil;
import com.valvira.m.matchu.util.SPUtil;
import com.valvira.m.matchu.util.UIHelper;
import com.valvira.m.matchu.view.HeaderButton;
import com.norsanor.business.settings.SettingUiHelper;
import com.norsanor.sdk.utils.StringUtils;

public class SettingsBindingPhoneActivity extends BaseActivity {
    private View ll_alerady_binding_phone_wrp;// 已绑定
    private View ll_not_binding_phone_wrp;// 未绑定
    public static final String EXTRA_PHONE = "com.valvira.m.matchu.settings_phone";// get值
    /**
     * Extra key for the bound number's dialing prefix, which is passed on unchanged to the
     * change-binding screen.
     */
    public static final String EXTRA_PHONE_PREFIX = "EXTRA_PHONE_PREFIX";
    private String mPhone;//已绑定时候电话号
    private String mPhonePrefix;//已绑定电话号前缀
    private TextView tv_country_select_new;//为绑定时国家区号
    private Button btn_go_change_binding;// 未绑定时更换绑定
    private Button btn_go_change_binding_next;// 未绑定时更换绑定下一步
    private Button btn_get_text_yanzhegnma;// 未绑定时获取短信
    private EditText et_regist_mssage_code;// 未绑定时短信验证码
    private EditText pass_word_find_new;// 未绑定时新绑定电话号
    private TextView tv_old_phone;// 已绑定时候电话号
    private InputMethodManager imm;
    /**
     * Preferences key for the time, in seconds, at which the last SMS code request was sent;
     * onInit reads it back to resume the countdown.
     */
    private static final String TIMER_SP_COUNT = "com.norsanor.ddggrwddff";
    /**
     * 记当前国籍
     */
    private Location mLocation;
    /**
     * Set only in onActivityResult for request 184, and sent along with the bindingPhone request.
     */
    private String firstPassword;// 首次设置密码成功后返回密码
    /**
     * Replaced by each checkTimer call; onInit starts it only when an earlier countdown is still
     * running, and a successful code request starts a fresh full one.
     */
    private CountDownTimer cdt;
    /**
     * True from the first tick until onFinish; while set, the text watcher does not re-enable the
     * send button even for a valid number.
     */
    private boolean mCounting;// 读秒中

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone_settings);
        // Kept for hiding the soft keyboard when leaving through the back button or after a
        // successful binding.
        imm = (InputMethodManager) activity.getSystemService(
                Context.INPUT_METHOD_SERVICE);

    }

    @Override
    protected void initialHeader(HeaderButton btn_left, TextView btn_title,
            HeaderButton btn_right) {
        super.initialHeader(btn_left, btn_title, btn_right);
        btn_right.setVisibility(View.GONE);
        // Both branches set the same title, so the title does not depend on whether a number is
        // bound.
        if (TextUtils.isEmpty(mPhone)) {
            btn_title.setText(R.string.binding_phone);
        } else {
            btn_title.setText(R.string.binding_phone);
        }
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The screen is finished before the keyboard is hidden; the try block absorbs the
                // exception thrown when getCurrentFocus returns null because no view has focus.
                finish();
                try {
                    imm.hideSoftInputFromWindow(activity.getCurrentFocus()
                            .getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                } catch (Exception e) {

                }
            }
        });
    }

    @Override
    protected void onIntent(Intent intent) {
        super.onIntent(intent);
        mPhone = intent.getStringExtra(EXTRA_PHONE);
        mPhonePrefix = intent.getStringExtra(EXTRA_PHONE_PREFIX);
        // An empty or missing number means nothing is bound yet, so a password must be set first;
        // that screen's result comes back through onActivityResult in the case labelled for the
        // first password, 184.
        if (TextUtils.isEmpty(mPhone)) {
            SettingUiHelper.goFirstSetPassword(activity);//需要先设置密码
        }
    }

    @Override
    protected void onInit() {
        super.onInit();
        ll_alerady_binding_phone_wrp = findViewById(R.id.ll_alerady_binding_phone_wrp);
        ll_not_binding_phone_wrp = findViewById(R.id.ll_not_binding_phone_wrp);
        btn_get_text_yanzhegnma = (Button) findViewById(R.id.btn_get_text_yanzhegnma);
        btn_go_change_binding = (Button) findViewById(R.id.btn_go_change_binding);
        btn_go_change_binding_next = (Button) findViewById(R.id.btn_go_change_binding_next);
        pass_word_find_new = (EditText) findViewById(R.id.pass_word_find_new);
        et_regist_mssage_code = (EditText) findViewById(R.id.et_regist_mssage_code);
        tv_old_phone = (TextView) findViewById(R.id.tv_old_phone);
        tv_country_select_new = (TextView) findViewById(R.id.tv_country_select_new);

        if (TextUtils.isEmpty(mPhone)) {
            ll_alerady_binding_phone_wrp.setVisibility(View.GONE);
            ll_not_binding_phone_wrp.setVisibility(View.VISIBLE);
            //判断是否get读秒。
            long lastFatch = SPUtil.getLong(TIMER_SP_COUNT, -1);
            long nowTime = DateUtil.getNowTimeToSecends();
            long totalTime;
            // Example: saved time 1000, now 1020, so 20 seconds have passed and totalTime is 60000
            // - 20000 = 40000 ms, leaving 40 seconds on the timer. A missing value (-1) or 60 or
            // more elapsed seconds gives the full 60000 ms.
            if (lastFatch > 0 && (nowTime - lastFatch) < 60) {
                totalTime = 60 * 1000 - (nowTime - lastFatch) * 1000;
            } else {
                totalTime = 60 * 1000;
            }
            checkTimer(totalTime);
            // A full-length timer means no countdown is pending, so it is only prepared here and
            // started later by a successful code request.
            if (totalTime < 60 * 1000) {
                cdt.start();
            }
        } else {
            ll_not_binding_phone_wrp.setVisibility(View.GONE);
            ll_alerady_binding_phone_wrp.setVisibility(View.VISIBLE);
            tv_old_phone.setText(mPhone);
        }
    }

    private void checkTimer(long totalTime) {
        // Builds a countdown of totalTime milliseconds that ticks every second and stores it in
        // cdt without starting it; callers decide when to call start.
        cdt = new CountDownTimer(totalTime, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                mCounting = true;
                // Shows whole seconds left, for example 39500 ms remaining displays 39, and keeps
                // the button gray and unclickable for the whole countdown.
                btn_get_text_yanzhegnma.setText(getString(
                        R.string.register_message_code_send_after, millisUntilFinished / 1000));
                btn_get_text_yanzhegnma.setClickable(false);
                btn_get_text_yanzhegnma.setBackgroundResource(R.drawable.drawable_right_corner_gray_bg);
            }

            @Override
            public void onFinish() {
                mCounting = false;
                btn_get_text_yanzhegnma.setText(getString(R.string.register_message_code_send));
                // When the countdown ends, the button is re-enabled only if the number now typed
                // passes the phone check for the selected dialing code; otherwise it stays gray
                // until the text watcher sees a valid number.
                if (!StringUtils.regexCheckPhone(pass_word_find_new
                                .getText().toString().trim(),
                        "" + getLocation().getPhone())) {
                    btn_get_text_yanzhegnma.setClickable(false);
                    btn_get_text_yanzhegnma
                            .setBackgroundResource(R.drawable.drawable_right_corner_gray_bg);
                } else {
                    btn_get_text_yanzhegnma.setClickable(true);
                    btn_get_text_yanzhegnma
                            .setBackgroundResource(R.drawable.drawable_right_corner_active);
                }
            }
        };
    }

    @Override
    protected void onListener() {
        super.onListener();
        btn_go_change_binding.setOnClickListener(this);
        btn_get_text_yanzhegnma.setOnClickListener(this);
        // The send button starts disabled and becomes clickable only once the text watcher accepts
        // the typed number.
        btn_get_text_yanzhegnma.setClickable(false);
        btn_go_change_binding_next.setOnClickListener(this);
        tv_country_select_new.setOnClickListener(this); 
        pass_word_find_new.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit re-checks the number against the dialing code from getLocation, which
                // is 86 when no country has been picked.
                if (StringUtils.regexCheckPhone(s.toString().trim(),
                        "" + getLocation().getPhone())) {
                    if (!mCounting) {
                        btn_get_text_yanzhegnma.setClickable(true);
                        btn_get_text_yanzhegnma
                                .setBackgroundResource(R.drawable.drawable_right_corner_active);
                    }
                    //一旦变更判断手机号。则已经获取的验证码就不再可用了。
                    et_regist_mssage_code.setText("");
                } else {
                    // An invalid number disables the button even during a countdown, matching what
                    // onTick already enforces on every tick.
                    btn_get_text_yanzhegnma.setClickable(false);
                    btn_get_text_yanzhegnma
                            .setBackgroundResource(R.drawable.drawable_right_corner_gray_bg);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int viewId = v.getId();

        switch (viewId) {

            case R.id.btn_go_change_binding:// 更换绑定
                SettingUiHelper.goChangeBindPhoneActivity(this, mPhonePrefix);
                break;

            case R.id.tv_country_select_new:
                // Opens the country picker with request code 100, whose result replaces mLocation
                // in onActivityResult.
                UIHelper.showPhoneSelect(this, getLocation().getLocationId(), 100);
                break;

            case R.id.btn_get_text_yanzhegnma:// 获取短信验证码
                final String phone = pass_word_find_new.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    UIHelper.toastMessage(activity, R.string.phone_can_not_null);
                    break;
                }
                if (!StringUtils.regexCheckPhone(phone, ""
                        + getLocation().getPhone())) {
                    UIHelper.toastMessage(activity, R.string.phone_error);
                    break;
                }
                // The button is disabled and the start time saved before the request is sent, so
                // the saved cooldown applies even if the request fails; on failure the button
                // becomes clickable again, but no countdown runs until a request succeeds.
                btn_get_text_yanzhegnma.setClickable(false);
                //get 开始时间。
                SPUtil.setParam(TIMER_SP_COUNT, DateUtil.getNowTimeToSecends());
                HttpData.getBindingPhoneVerificationCodeForFirst("" + getLocation().getPhone(), phone, new HttpDataCallback<String>() {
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
                        // A successful send always starts a fresh 60-second countdown, replacing
                        // any timer prepared in onInit.
                        checkTimer(60 * 1000);
                        cdt.start();
                        UIHelper.toastMessage(activity, R.string.duanxin_yanzhengma_sended);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        UIHelper.toastMessage(activity, msg);
                        btn_get_text_yanzhegnma.setClickable(true);
                    }
                });
                break;

            case R.id.btn_go_change_binding_next:// 更换绑定下一步
                final String newPhone = pass_word_find_new.getText().toString().trim();
                final String yanzhengma = et_regist_mssage_code.getText().toString().trim();
                // Only emptiness is checked here; unlike the send-code path, the number is not run
                // through regexCheckPhone before submitting.
                if (TextUtils.isEmpty(newPhone)) {
                    UIHelper.toastMessage(activity, R.string.new_phone_null);
                    break;
                }
                if (TextUtils.isEmpty(yanzhengma)) {
                    UIHelper.toastMessage(activity, R.string.yanzhengma_null);
                    break;
                }
                HttpData.bindingPhone("" + getLocation().getPhone(), newPhone, yanzhengma, firstPassword, new HttpDataCallback<String>() {
                    @Override
                    public void onStart() {
                        showLoading();
                        // The next button stays disabled while the request runs, so it cannot be
                        // submitted twice, and is re-enabled in onFinish.
                        btn_go_change_binding_next.setClickable(false);
                    }

                    @Override
                    public void onFinish() {
                        hideLoading();
                        btn_go_change_binding_next.setClickable(true);
                    }

                    @Override
                    public void onSuccess(String data) {
                        UIHelper.toastMessage(activity, R.string.default_change_success);
                        // The cached user gets the new number and is stored back through
                        // app.setUser before the screen closes.
                        user.setPhone(newPhone);
                        app.setUser(user);
                        try {
                            imm.hideSoftInputFromWindow(activity.getCurrentFocus()
                                    .getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        } catch (Exception e) {

                        }
                        finish();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        UIHelper.toastMessage(activity, msg);
                    }
                });
                break;

            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100:// 国籍
                if (data != null) {
                    if (resultCode == RESULT_OK) {
                        // Only a RESULT_OK with data replaces the country; the label shows the
                        // chosen dialing code with a leading plus sign.
                        mLocation = (Location) data.getSerializableExtra("location");
                        tv_country_select_new.setText("+" + mLocation.getPhone());
                    }
                }
                break;
            case 184://first set password
                // Without a returned password the screen closes, since the binding request sends
                // firstPassword.
                if (data != null && resultCode == RESULT_OK) {
                    firstPassword = data.getStringExtra("extra");
                } else {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 取得当前国籍
     *
     * @return
     */
    private Location getLocation() {
        // Falls back to a Location with dialing code 86 when the picker has not been used; that
        // default object is then kept and reused.
        if (mLocation == null) {
            mLocation = new Location();
            mLocation.setPhone(86);
        }
        return mLocation;
    }

    @Override
    protected String getPageName() {
        return "设置之绑定手机号";
    }
}
