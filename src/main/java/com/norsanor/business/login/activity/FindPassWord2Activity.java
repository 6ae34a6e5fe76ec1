/*
 * Second step of password recovery: the screen receives the phone details and user id from its
 * Intent, lets the user request an SMS code, and submits a new password once the code and both
 * password fields are filled in. Submission is a chain of three asynchronous steps: local password
 * validation, server check of the SMS code, then the password change request, each started only
 * from the previous step's success callback. A CheckWatcher on each input recomputes whether the
 * submit button may be tapped. The code request button doubles as the countdown display through
 * getTextView, and its timer is managed with the BaseCountDownActivity helpers.
 */
package com.norsanor.business.login.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valvira.m.matchu.IApplication;
import com.valvira.m.matchu.R;
import com.valvira.m.matchu.http.HttpData;
import com.valvira.m.matchu.http.HttpDataCallback;
import com.valvira.m.matchu.util.Constants;
import com.valvira.m.matchu.util.PasswordInvalid;
import com.valvira.m.matchu.util.UIHelper;
import com.valvira.m.matchu.view.HeaderButton;
import com.norsanor.business.login.BaseCountDownActivity;
import com.norsanor.business.login.CodeCountDownTimer;
import com.norsanor.business.login.LoginUIHelper;
import com.norsanor.sdk.security.NorsanorEncrypt;

/**
 * Relies on the base class to drive the lifecycle hooks below (onIntent, onInit, onListener) and
 * to own the `cdt` timer and the `activity` reference used in callbacks.
 */
public class FindPassWord2Activity extends BaseCountDownActivity {

    /**
     * The fully qualified class name, returned by getTag to label this screen's countdown timer.
     */
    private final String TIMER_TAG = FindPassWord2Activity.class.getName();
    private Button activity_vericode_countdown_tv, activity_find_pw_down;
    private TextView activity_phone_tv;
    private EditText activity_vericode_et, activity_new_pw_et, activity_new_pw_again_et;
    /**
     * rawPhone is shown to the user and passed to encryptForLogin, while phoneNum, read from the
     * "extra" key, is what the code, check and reset requests receive.
     */
    private String phonePerfix, phoneNum, rawPhone, nickname;
    /**
     * Stays -1 when the Intent carries no "user_id"; that value is still forwarded unchanged to
     * doFindPassword.
     */
    private long mUserid;

    @Override
    protected void initialHeader(HeaderButton btn_left, TextView btn_title, HeaderButton btn_right) {
        // The right header button is hidden because this screen has no secondary action.
        super.initialHeader(btn_left, btn_title, btn_right);
        btn_right.setVisibility(View.GONE);
        btn_title.setTextColor(getResources().getColor(R.color.global_text_black_color));
        btn_title.setText(R.string.regsit_pw_findback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_pass_word2);
    }

    @Override
    protected void onIntent(Intent mIntent) {
        super.onIntent(mIntent);
        // Without an Intent every field keeps its default (null strings, zero user id), and the
        // requests later run with those values.
        if (mIntent != null) {
            phonePerfix = mIntent.getStringExtra("phone_prefix");
            rawPhone = mIntent.getStringExtra("phone_number");
            phoneNum = mIntent.getStringExtra("extra");
            nickname = mIntent.getStringExtra("nickname");
            mUserid = mIntent.getLongExtra("user_id", -1);
        }
    }

    @Override
    protected void onInit() {
        super.onInit();
        activity_vericode_countdown_tv = (Button) findViewById(R.id.activity_vericode_countdown_tv);
        activity_find_pw_down = (Button) findViewById(R.id.activity_find_pw_down);
        activity_phone_tv = (TextView) findViewById(R.id.activity_phone_tv);
        activity_vericode_et = (EditText) findViewById(R.id.activity_vericode_et);
        activity_new_pw_et = (EditText) findViewById(R.id.activity_new_pw_et);
        activity_new_pw_again_et = (EditText) findViewById(R.id.activity_new_pw_again_et);
        // HideReturnsTransformationMethod displays the typed password characters as plain text
        // rather than masking them.
        activity_new_pw_et.setTransformationMethod(HideReturnsTransformationMethod
                .getInstance());
        activity_new_pw_again_et.setTransformationMethod(HideReturnsTransformationMethod
                .getInstance());
        // Runs after the views are bound, because the timer writes its countdown into the button
        // returned by getTextView.
        initTimer();
    }

    @Override
    protected void onListener() {
        super.onListener();
        activity_vericode_countdown_tv.setOnClickListener(this);
        activity_find_pw_down.setOnClickListener(this);
        // The submit button starts disabled; only CheckWatcher.afterTextChanged enables it, once
        // checkClickable passes.
        activity_find_pw_down.setClickable(false);
        // Each field gets its own watcher instance, but all of them run the same check over all
        // three fields, so editing any one re-evaluates the whole form.
        activity_vericode_et.addTextChangedListener(new CheckWatcher());
        activity_new_pw_et.addTextChangedListener(new CheckWatcher());
        activity_new_pw_again_et.addTextChangedListener(new CheckWatcher());
    }

    /**
     * True only when the trimmed code is exactly 6 characters and both trimmed password fields are
     * non-empty; for example, a code of "12345" or a password of "   " keeps the button disabled.
     */
    private boolean checkClickable() {
        boolean clickable = false;
        if (activity_vericode_et.getText().toString().trim().length() == 6
                && !TextUtils.isEmpty(activity_new_pw_et.getText().toString().trim())
                && !TextUtils.isEmpty(activity_new_pw_again_et.getText().toString().trim())) {
            clickable = true;
        }
        return clickable;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.activity_vericode_countdown_tv:
            fetchCode();
            break;
        case R.id.activity_find_pw_down:
            // Disabled at once so a second tap cannot start a duplicate chain; the validation,
            // code check and reset callbacks are what turn it back on.
            activity_find_pw_down.setClickable(false);
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // getCurrentFocus can return null when no view has focus, so the keyboard is hidden
            // only when there is a focused window token.
            if (getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            // Hiding the keyboard happens before setPw so a validation toast is not covered by the
            // input method.
            setPw();
            break;

        default:
            break;
        }
    }

    private void fetchCode() {
        // Disabled while the request runs; onFailure re-enables it, and on success the countdown
        // timer takes over the button.
        activity_vericode_countdown_tv.setClickable(false);
        // Clears any earlier code so a stale entry cannot be submitted against the newly sent one.
        activity_vericode_et.setText("");
        // The same millisecond timestamp string goes both into encryptForLogin and as its own
        // argument, so the request receives the value the encryption was computed with.
        String _timestamp = System.currentTimeMillis() + "";
        HttpData.fetchSendCode(phonePerfix, phoneNum, Constants.FetchYanshengmaCode.FINDPASSWORD.getValue(),
                               NorsanorEncrypt.encryptForLogin(rawPhone, _timestamp), Constants.PhoneEncrypted.IS.getValue(),
                               _timestamp, new HttpDataCallback<String>() {
                                   @Override
                                   public void onSuccess(String data) {
                                       UIHelper.toastMessage(IApplication.getInstance(),
                                                             R.string.duanxin_yanzhengma_sended);
                                       activity_phone_tv.setText(
                                         getResources()
                                         .getString(R.string.regsit_code_send_to, phonePerfix, rawPhone)
                                       );
                                       // setNow is called before the timer is created, so the base
                                       // class records when this send happened.
                                       setNow();
                                       // A new 60000 ms (60 second) timer is attached to the code
                                       // button each time a send succeeds, and is assigned to the
                                       // base class's cdt field.
                                       cdt = CodeCountDownTimer.getTimer(60000, getTextView());
                                       cdt.start();

                                   }

                                   @Override
                                   public void onStart() {
                                       // The phone label is cleared while sending, so a "code sent
                                       // to" message only reappears after a successful send.
                                       activity.showLoading();
                                       activity_phone_tv.setText("");
                                   }

                                   @Override
                                   public void onFailure(int code, String msg) {
                                       UIHelper.toastMessage(activity, msg);
                                       // Re-enables the code button so the user can retry right
                                       // away, since no countdown was started.
                                       activity_vericode_countdown_tv.setClickable(true);
                                   }

                                   @Override
                                   public void onFinish() {
                                       activity.hideLoading();
                                   }
                               });
    }

    /**
     * Compares the raw, untrimmed texts, so "abc" and "abc " count as different; only a match
     * proceeds to validation and the network calls.
     */
    private void setPw() {
        if (!activity_new_pw_et.getText().toString().equals(activity_new_pw_again_et.getText()
                .toString())) {
            UIHelper.toastMessage(activity, R.string.password_not_the_same);
        } else {
            // PasswordInvalid reports through a callback; either onValidateSuccess starts the
            // server steps or onValidateError shows its message and re-enables submit.
            PasswordInvalid.onValidatePassword(activity_new_pw_et.getText().toString(),
                                               new PasswordInvalid.OnValidatePassword() {
                                                   @Override
                                                   public void onValidateSuccess(String result) {
                                                       // First server step: the trimmed SMS code is checked
                                                       // for phoneNum before the password is changed, and
                                                       // only its onSuccess sends doFindPassword.
                                                       HttpData.checkPhoneCode(phonePerfix, phoneNum,
                                                                               activity_vericode_et.getText()
                                                                               .toString().trim(),
                                                                               Constants.CheckPhoneCoke.DUANXIN.getValue(),
                                                                               Constants.PhoneEncrypted.IS.getValue(),
                                                                               new HttpDataCallback<String>() {
                                                                                   @Override
                                                                                   public void onSuccess(String data) {
                                                                                       // Second server step sends the trimmed code and the
                                                                                       // untrimmed new password together with mUserid and
                                                                                       // the phone fields.
                                                                                       HttpData.doFindPassword(phonePerfix, mUserid, phoneNum,
                                                                                                               activity_vericode_et
                                                                                                               .getText()
                                                                                                               .toString().trim(),
                                                                                                               activity_new_pw_et
                                                                                                               .getText()
                                                                                                               .toString(),
                                                                                                               new HttpDataCallback<String>() {
                                                                                                                   @Override
                                                                                                                   public void onSuccess(String data) {
                                                                                                                       // On success the user is sent to the login screen,
                                                                                                                       // and the toast confirming the change is shown after
                                                                                                                       // that navigation call.
                                                                                                                       LoginUIHelper.goLoginActivity(activity);
                                                                                                                       UIHelper.toastMessage(activity,
                                                                                                                                             R.string.default_change_success);
                                                                                                                   }

                                                                                                                   @Override
                                                                                                                   public void onStart() {

                                                                                                                   }

                                                                                                                   @Override
                                                                                                                   public void onFailure(int code,
                                                                                                                                         String msg) {
                                                                                                                       // Only the server's message is shown here; the
                                                                                                                       // loading indicator and submit button are restored
                                                                                                                       // in onFinish.
                                                                                                                       UIHelper.toastMessage(
                                                                                                                         activity,
                                                                                                                         msg);
                                                                                                                   }

                                                                                                                   @Override
                                                                                                                   public void onFinish() {
                                                                                                                       // Clears the loading indicator that the code check's
                                                                                                                       // onStart showed, since that step's onFinish does
                                                                                                                       // nothing and the loading stays up across both
                                                                                                                       // requests.
                                                                                                                       activity.hideLoading();
                                                                                                                       activity_find_pw_down
                                                                                                                       .setClickable(
                                                                                                                         true);
                                                                                                                   }
                                                                                                               }
                                                                                                              );

                                                                                   }

                                                                                   @Override
                                                                                   public void onStart() {
                                                                                       // Loading begins at the code check and is shared by
                                                                                       // both server steps; doFindPassword's own onStart
                                                                                       // adds nothing.
                                                                                       activity.showLoading();
                                                                                   }

                                                                                   @Override
                                                                                   public void onFailure(int code, String msg) {
                                                                                       // A rejected code is cleared, which also makes the
                                                                                       // watchers disable submit until a new 6-character
                                                                                       // code is typed.
                                                                                       activity_vericode_et.setText("");
                                                                                       UIHelper
                                                                                       .toastMessage(activity, msg);
                                                                                       // This step's onFinish is empty, so its failure path
                                                                                       // must hide loading and re-enable submit itself.
                                                                                       activity.hideLoading();
                                                                                       activity_find_pw_down.setClickable(true);
                                                                                   }

                                                                                   // Left empty so loading is not hidden between the
                                                                                   // code check and doFindPassword; cleanup is done by
                                                                                   // the failure branch above or by the reset's
                                                                                   // onFinish.
                                                                                   @Override
                                                                                   public void onFinish() {

                                                                                   }
                                                                               }
                                                                              );
                                                   }

                                                   // The result string from the validator is shown as
                                                   // the toast text, and submit is enabled again
                                                   // because no request was made.
                                                   @Override
                                                   public void onValidateError(String result) {
                                                       UIHelper.toastMessage(activity, result);
                                                       activity_find_pw_down.setClickable(true);
                                                   }
                                               }
                                              );
        }
    }

    /**
     * Only afterTextChanged does work; it keeps the button's clickability and its background
     * drawable in step with checkClickable.
     */
    private class CheckWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The background swap gives visual feedback, because setClickable alone does not
            // change how the button looks.
            if (checkClickable()) {
                activity_find_pw_down.setClickable(true);
                activity_find_pw_down.setBackgroundResource(R.drawable
                                                            .selector_maincolor_corner);
            } else {
                activity_find_pw_down.setClickable(false);
                activity_find_pw_down
                .setBackgroundResource(R.drawable.shape_graycolor_corner);
            }
        }
    }

    /**
     * Returns the class-name tag from TIMER_TAG to the base class's timer handling.
     */
    @Override
    public String getTag() {
        return TIMER_TAG;
    }

    /**
     * The countdown button is also the view the timer writes into, so the countdown text appears
     * on the button used to request a code.
     */
    @Override
    public TextView getTextView() {
        return activity_vericode_countdown_tv;
    }

    /**
     * Overridden hook that requests a new code immediately, the same as tapping the countdown
     * button.
     */
    @Override
    protected void ifNoTimerWillRun() {
        fetchCode();
    }

    @Override
    protected String getPageName() {
        return "找回密码，设置新密码" ;
    }
}
