/*
 * Second step of quick registration: it reads the phone prefix and number from the launching
 * intent, requests an SMS code, then either registers a new account or binds the phone to the
 * current user. The test of whether user is null or has no id decides both which code request
 * fetchCode sends and which submission fastRegist makes, so the two methods must keep the same
 * test. A successful code request starts a 60-second countdown on the resend button through the
 * countdown base class, which reads this screen's tag and button through getTag and getTextView.
 * Submission runs from the header's next button or the keyboard's done action, and on success
 * opens the third step.
 */
package com.norsanor.business.login.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valvira.m.matchu.IApplication;
import com.valvira.m.matchu.R;
import com.valvira.m.matchu.bean.People;
import com.valvira.m.matchu.http.HttpData;
import com.valvira.m.matchu.http.HttpDataCallback;
import com.valvira.m.matchu.util.Constants;
import com.valvira.m.matchu.util.DeviceUuidFactory;
import com.valvira.m.matchu.util.PasswordInvalid;
import com.valvira.m.matchu.util.UIHelper;
import com.valvira.m.matchu.util.WriteUserToLoaclUtil;
import com.valvira.m.matchu.view.HeaderButton;
import com.norsanor.business.login.BaseCountDownActivity;
import com.norsanor.business.login.CodeCountDownTimer;
import com.norsanor.business.login.LoginUIHelper;
import com.norsanor.sdk.security.NorsanorEncrypt;

/**
 * 快速注册的第二步
 */

public class Regist2Activity extends BaseCountDownActivity {

    /**
     * Both are read from the launching intent in onIntent and passed unchanged to every code,
     * check, register and bind request; they stay null if the intent was null.
     */
    private String phonePerfix; // 手机号码前缀
    private String phoneNumber; // 手机号码

    private TextView activity_phone_tv; // 手机号码
    private Button activity_vericode_countdown;
    private EditText activity_vericode_et;
    private EditText activity_regist_pw_et;

    /**
     * Holds the countdown started after a code is sent; a new one is assigned on each successful
     * send.
     */
    private CountDownTimer cdt;

    /**
     * Returned by getTag; it is the fully qualified class name.
     */
    private final String TIMER_TAG = Regist2Activity.class.getName();   // 计时器标示

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist2);
    }

    @Override
    protected void onInit() {
        super.onInit();
        activity_phone_tv = (TextView) findViewById(R.id.activity_phone_tv);
        activity_vericode_countdown = (Button) findViewById(R.id.activity_vericode_countdown);
        activity_vericode_et = (EditText) findViewById(R.id.activity_vericode_et);
        activity_regist_pw_et = (EditText) findViewById(R.id.activity_regist_pw_et);
        // Leaves the password visible as plain text instead of masking it.
        activity_regist_pw_et.setTransformationMethod(HideReturnsTransformationMethod .getInstance());

        // Runs after the views above are assigned, so getTextView no longer returns null when the
        // base class sets up its timer.
        initTimer();
    }

    @Override
    protected void onListener() {
        super.onListener();
        activity_vericode_countdown.setOnClickListener(this);
        activity_regist_pw_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Colour is feedback only: a password failing checkPassword turns the remind
                // colour, and fastRegist checks it again before any request.
                if(PasswordInvalid.checkPassword(s.toString())){
                    activity_regist_pw_et.setTextColor(getResources().getColor(R.color.global_text_black_color));
                }else{
                    activity_regist_pw_et.setTextColor(getResources().getColor(R.color.regist_remind_tip_color));
                }
            }
        });
        activity_vericode_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Six characters after trimming count as complete; for example "12345" shows the
                // remind colour and " 123456 " shows black. This does not block submission, since
                // fastRegist only rejects an empty code.
                if(s.toString().trim().length() == 6){
                    activity_vericode_et.setTextColor(getResources().getColor(R.color.global_text_black_color));
                }else{
                    activity_vericode_et.setTextColor(getResources().getColor(R.color.regist_remind_tip_color));
                }
            }
        });
        activity_regist_pw_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false leaves the event unconsumed, so the default done handling still
                // runs after submission starts.
                if(actionId == EditorInfo.IME_ACTION_DONE){
                    fastRegist();
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.activity_vericode_countdown:
                // The button stays unclickable until FetchCodeCallback re-enables it on failure;
                // on success it is handed to the countdown timer instead.
                activity_vericode_countdown.setClickable(false);    // 防止多次点击
                fetchCode();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onIntent(Intent intent) {
        super.onIntent(intent);
        if (intent != null) {
            // Extra keys "phone_prefix" and "phone_number" must match what the first step puts
            // into the intent.
            phonePerfix = intent.getStringExtra("phone_prefix");
            phoneNumber = intent.getStringExtra("phone_number");
        }
    }

    @Override
    protected void initialHeader(HeaderButton btn_left, TextView btn_title, HeaderButton btn_right) {
        super.initialHeader(btn_left, btn_title, btn_right);
        btn_title.setText(R.string.regsit);
        btn_right.setText(R.string.default_next_step);
        btn_right.getTextView().setTextColor(getResources().getColor(R.color.main_red));
        btn_title.setTextColor(getResources().getColor(R.color.global_text_black_color));
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //隐藏键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // getCurrentFocus() can be null when no view holds focus, so the keyboard is
                // hidden only when a view has focus.
                View focus = Regist2Activity.this.getCurrentFocus();
                if (focus != null) {
                    imm.hideSoftInputFromWindow(focus.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
                // Same submission as the keyboard's done action.
                fastRegist();
            }
        });
    }

    /**
     * 获取验证码
     */
    private void fetchCode() {
        // No user, or a user without an id, means a new registration; otherwise the phone is being
        // bound to an existing account, so the binding code endpoint is used.
        if(user == null|| user.getId()==null){
            // One timestamp string is used both for the encrypted value and as the request field,
            // so both carry the same time.
            String _timestamp = System.currentTimeMillis() + "";
            HttpData.fetchSendCode(phonePerfix, phoneNumber,
                    Constants.FetchYanshengmaCode.REGISTER.getValue(), NorsanorEncrypt.encryptForLogin(phoneNumber, _timestamp),
                    Constants.PhoneEncrypted.NOT.getValue(), _timestamp, new FetchCodeCallback());
        }else{
            HttpData.getBindingPhoneVerificationCodeForFirst(phonePerfix,phoneNumber,new FetchCodeCallback());
        }
    }

    /**
     * Shared by both code requests in fetchCode, so both paths update the label, timer and button
     * the same way.
     */
    private class FetchCodeCallback extends HttpDataCallback<String> {
        @Override
        public void onSuccess(String data) {
            UIHelper.toastMessage(IApplication.getInstance(), R.string.duanxin_yanzhengma_sended);
            activity_phone_tv.setText(getResources().getString(R.string.regsit_code_send_to, phonePerfix, phoneNumber));
            setNow();
            // 60000L milliseconds gives a 60-second countdown shown on the resend button; setNow
            // is called just before the timer is built.
            cdt = CodeCountDownTimer.getTimer(60000L,  activity_vericode_countdown);
            cdt.start();
        }

        @Override
        public void onFailure(int code, String msg) {
            UIHelper.toastMessage(activity, msg);
            // Re-enables the button disabled in onClick so another request can be made.
            activity_vericode_countdown.setClickable(true);
        }

        @Override
        public void onStart() {
            // Clears the sent-to label and any earlier code before each new request, so an old
            // code is not submitted against a new send.
            activity_phone_tv.setText("");
            activity_vericode_et.setText("");
            showLoading();
        }

        @Override
        public void onFinish() {
            hideLoading();
        }
    }

    /**
     * 先校验验证码，再注册
     */
    private void fastRegist() {
        // Checks run in order, empty code first, then password rules, and only then a network
        // call; only the first failing check reports anything.
        if(TextUtils.isEmpty(activity_vericode_et.getText().toString().trim())){
            UIHelper.toastMessage(activity, R.string.yanzhengma_null);
        }else if(!PasswordInvalid.checkPassword(activity_regist_pw_et.getText().toString())){
            // Only the error callback acts, toasting the reason text produced by the validator.
            PasswordInvalid.onValidatePassword(activity_regist_pw_et.getText().toString(), new PasswordInvalid.OnValidatePassword() {
                @Override
                public void onValidateSuccess(String result) {
                }

                @Override
                public void onValidateError(String result) {
                    UIHelper.toastMessage(activity,result);
                }
            });
        }else if(user == null|| user.getId()==null){
            // Registration path: the code is verified first and registQuick is only called from
            // its success callback, so a rejected code never reaches registration.
            HttpData.checkPhoneCode(phonePerfix, phoneNumber, activity_vericode_et.getText().toString().trim(),
                    Constants.CheckPhoneCoke.DUANXIN.getValue(), Constants.PhoneEncrypted.NOT.getValue(), new HttpDataCallback<String>() {
                @Override
                public void onSuccess(String data) {
                    // 注册
                    HttpData.registQuick(phonePerfix,phoneNumber,activity_vericode_et.getText().toString().trim(),
                            activity_regist_pw_et.getText().toString(),2,
                            DeviceUuidFactory.getDeviceUuid(IApplication.getInstance()).toString(),new HttpDataCallback<People>() {
                        // The local user is stored under the phone, or under the uid as text when
                        // the phone is empty; for example uid 1024 with no phone is stored as
                        // "1024".
                        @Override
                        public void onSuccess(People data) {

                            // 写入本地用户信息
                            WriteUserToLoaclUtil.writeToLocal(data,
                                    TextUtils.isEmpty(data.getPhone()) ? data.getUid()+"" :data.getPhone() );
                            // false marks a fresh registration; the binding branch passes true.
                            LoginUIHelper.goRegist3(Regist2Activity.this,false);
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            UIHelper.toastMessage(Regist2Activity.this.activity, msg);
                        }

                        @Override
                        public void onStart() {
                            Regist2Activity.this.activity.showLoading();
                        }

                        @Override
                        public void onFinish() {
                            Regist2Activity.this.activity.hideLoading();
                        }
                    });
                }

                @Override
                public void onFailure(int code, String msg) {
                    UIHelper.toastMessage(activity, msg);
                }

                @Override
                public void onStart() {
                    Regist2Activity.this.activity.showLoading();
                }

                @Override
                public void onFinish() {
                    Regist2Activity.this.activity.hideLoading();
                }
            });
        }else{
            // 绑定手机号
            HttpData.bindingPhone(phonePerfix,phoneNumber,activity_vericode_et.getText().toString().trim(),
                    activity_regist_pw_et.getText().toString(),new HttpDataCallback<String>() {
                @Override
                public void onSuccess(String data) {
                    // The bind call returns only a String, so the phone is copied into the
                    // in-memory user and stored through app.setUser before moving to the next
                    // step.
                    user.setPhone(phoneNumber);
                    app.setUser(user);
                    LoginUIHelper.goRegist3(Regist2Activity.this, true);
                }

                @Override
                public void onFailure(int code, String msg) {
                    UIHelper.toastMessage(Regist2Activity.this.activity, msg);
                }

                @Override
                public void onStart() {
                    Regist2Activity.this.activity.showLoading();
                }

                @Override
                public void onFinish() {
                    Regist2Activity.this.activity.hideLoading();
                }
            });
        }

    }

    @Override
    public String getTag() {
        return TIMER_TAG;
    }

    @Override
    public TextView getTextView() {
        // The resend button doubles as the countdown display for the base class.
        return activity_vericode_countdown;
    }

    @Override
    protected void ifNoTimerWillRun() {
        // Requests a code through the same user test as the button, so the register or binding
        // endpoint is chosen the same way.
        fetchCode();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code is tested; any result code for 27 also closes this step.
        if(requestCode == 27){
            finish();
        }
    }

    @Override
    protected String getPageName() {
        return "注册输入验证码";
    }
}
