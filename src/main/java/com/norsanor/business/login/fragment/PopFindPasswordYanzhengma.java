/*
 * Drives the code step of a password reset for one phone number: it shows a greeting with the
 * nickname, loads an image code from the server, and lets the user request an SMS code and then
 * check it. The user moves through the buttons in a fixed order: typing the image code enables
 * sending, a successful send starts a 60-second countdown, and typing the SMS code enables the
 * confirm button. A successful check dismisses this popout and opens PopFindPasswordDo, and back
 * returns to PopFindPasswordInputPhone. The time of the last send is saved through SPUtil, so
 * checkTimer can resume the countdown when this view is built again.
 */
package com.norsanor.business.login.fragment;

import android.os.CountDownTimer;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.fragment.base.BasePopoutFragment;
import com.valvira.m.matchu.http.HttpData;
import com.valvira.m.matchu.http.HttpDataCallback;
import com.valvira.m.matchu.util.Constants;
import com.valvira.m.matchu.util.DateUtil;
import com.valvira.m.matchu.util.ImageTools;
import com.valvira.m.matchu.util.SPUtil;
import com.valvira.m.matchu.util.UIHelper;
import com.norsanor.business.login.activity.AccountLoginActivity;

public class PopFindPasswordYanzhengma extends BasePopoutFragment {
    public static final String TAG = "PopFindPasswordYanzhengma";

    /**
     * Phone number, prefix, user id and nickname are set only by getInstance and are passed
     * unchanged to each HTTP call and to the next popout.
     */
    private String mPhoneNum;
    private String mPhonePrefix;
    private Long mUserId;
    private String mNickName;

    private TextView tv_hello_you;

    private Button btn_back;
    private Button btn_sure_input;
    private Button btn_refresh_yanzhengma;
    private Button btn_get_text_yanzhegnma;

    private EditText et_img_yanzhegnma;
    private EditText et_regist_mssage_code;

    private ImageView iv_yanzhegnma;

    private PopFindPasswordInputPhone findPassPop;

    /**
     * Builds the popout by assigning the fields directly rather than through fragment arguments;
     * the caller then shows it through the base class.
     */
    public static PopFindPasswordYanzhengma getInstance(FragmentManager fragmentManager, String PhoneNum, String PhonePrefix, String NickName, Long UserId) {
        PopFindPasswordYanzhengma pop = new PopFindPasswordYanzhengma();
        pop.mFragmentManager = fragmentManager;
        pop.mPhoneNum = PhoneNum;
        pop.mPhonePrefix = PhonePrefix;
        pop.mNickName = NickName;
        pop.mUserId = UserId;

        return pop;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_pop_find_passsword_yanzhengma;
    }

    @Override
    protected void onInit(View mView) {
        btn_back = (Button) mView.findViewById(R.id.btn_back);
        btn_sure_input = (Button) mView.findViewById(R.id.btn_sure_input);
        btn_refresh_yanzhengma = (Button) mView.findViewById(R.id.btn_refresh_yanzhengma);
        btn_get_text_yanzhegnma = (Button) mView.findViewById(R.id.btn_get_text_yanzhegnma);
        btn_sure_input = (Button) mView.findViewById(R.id.btn_sure_input);
        et_img_yanzhegnma = (EditText) mView.findViewById(R.id.et_img_yanzhegnma);
        et_regist_mssage_code = (EditText) mView.findViewById(R.id.et_regist_mssage_code);
        iv_yanzhegnma = (ImageView) mView.findViewById(R.id.iv_yanzhegnma);
        tv_hello_you = (TextView) mView.findViewById(R.id.tv_hello_you);

        // 计时器
        checkTimer();
    }

    @Override
    protected void onListener() {
        super.onListener();
        btn_back.setOnClickListener(this);
        btn_refresh_yanzhengma.setOnClickListener(this);
        // All three action buttons start out not clickable: refresh becomes clickable when an
        // image request finishes, and the other two become clickable when their input field is not
        // blank.
        btn_refresh_yanzhengma.setClickable(false);
        btn_get_text_yanzhegnma.setOnClickListener(this);
        btn_get_text_yanzhegnma.setClickable(false);
        btn_sure_input.setOnClickListener(this);
        btn_sure_input.setClickable(false);

        et_img_yanzhegnma.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only input counts as empty, so a code made of spaces keeps the send
                // button disabled.
                if (TextUtils.isEmpty(s.toString().trim())) {
                    btn_get_text_yanzhegnma.setClickable(false);
                    btn_get_text_yanzhegnma.setBackgroundResource(R.drawable.drawable_right_corner_gray_bg);
                } else {
                    btn_get_text_yanzhegnma.setClickable(true);
                    btn_get_text_yanzhegnma.setBackgroundResource(R.drawable.drawable_right_corner_active);
                }
            }
        });

        et_regist_mssage_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString().trim())) {
                    btn_sure_input.setBackgroundResource(R.drawable.drawable_account_login_active_bg);
                    btn_sure_input.setClickable(true);
                } else {
                    btn_sure_input.setBackgroundResource(R.drawable.drawable_account_login_gray_bg);
                    btn_sure_input.setClickable(false);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_back:
                // Created on the first back press only and reused after that; it is also handed to
                // the host activity, so this popout must be hosted by an AccountLoginActivity or
                // the cast fails.
                if (findPassPop == null) {
                    findPassPop = PopFindPasswordInputPhone.getInstance(mFragmentManager);
                    ((AccountLoginActivity) mPActivity).setPopFindPasswordInputPhone
                            (findPassPop);
                }
                dismiss();
                findPassPop.show("PopFindPasswordInputPhone");
                break;
            case R.id.btn_refresh_yanzhengma:
                getImgYanzhengma();
                break;
            case R.id.btn_get_text_yanzhegnma:
                // Sends the phone and the trimmed image code to request an SMS code for the
                // find-password purpose.
                HttpData.fetchSendCode(mPhonePrefix, mPhoneNum, Constants.FetchYanshengmaCode.FINDPASSWORD.getValue(), et_img_yanzhegnma.getText().toString().trim(),
                        Constants.PhoneEncrypted.IS.getValue(), null, new HttpDataCallback<String>() {
                            @Override
                            public void onSuccess(String data) {
                                UIHelper.toastMessage(mPActivity, R.string.duanxin_yanzhengma_sended);
                                // Saves the send time, which the code treats as seconds, so a
                                // rebuilt view can restore the remaining countdown in checkTimer.
                                SPUtil.setParam(TIMER_SP_TAG, DateUtil.getNowTimeToSecends());
                                // cdt is null only when checkTimer ran while the fragment was not
                                // added; in that case no countdown runs after a send.
                                if (cdt != null) {
                                    cdt.start();
                                }
                            }

                            @Override
                            public void onFailure(int code, String msg) {
                                UIHelper.toastMessage(mPActivity, msg);
                                // A failed send loads a new image, which also clears both input
                                // fields, so the user must type the new image code.
                                getImgYanzhengma();
                            }

                            @Override
                            public void onStart() {
                                // Clearing the SMS field fires its watcher and disables confirm
                                // until a new code is typed.
                                et_regist_mssage_code.setText("");
                                btn_get_text_yanzhegnma.setClickable(false);
                                btn_get_text_yanzhegnma.setBackgroundResource(R.drawable.drawable_right_corner_gray_bg);
                                mPActivity.showLoading();
                            }

                            @Override
                            public void onFinish() {
                                mPActivity.hideLoading();
                            }
                        }
                );
                break;
            case R.id.btn_sure_input:
                // Checks the trimmed SMS code against the server; the same trimmed text is read
                // again on success and passed on to PopFindPasswordDo.
                HttpData.checkPhoneCode(mPhonePrefix, mPhoneNum, et_regist_mssage_code.getText().toString().trim(), Constants.CheckPhoneCoke.DUANXIN.getValue(), Constants.PhoneEncrypted.IS.getValue(), new HttpDataCallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        // PopFindPasswordDo is built on the first successful check only, so the
                        // code, user id and nickname given at that time stay with the reused
                        // instance.
                        if (popFindPasswordDo == null) {
                            popFindPasswordDo = PopFindPasswordDo.getInstance(mFragmentManager, mPhonePrefix, mPhoneNum, et_regist_mssage_code.getText().toString().trim(), mUserId, mNickName);
                        }
                        dismiss();
                        popFindPasswordDo.show("popfindpassworddotag");
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // No message is shown on a failed check; the image is reloaded, and its
                        // onStart clears both fields, so the user starts again from the image
                        // code.
                        getImgYanzhengma();
                    }

                    @Override
                    public void onStart() {
                        mPActivity.showLoading();
                    }

                    @Override
                    public void onFinish() {
                        mPActivity.hideLoading();
                    }
                });
                break;
        }
    }

    private PopFindPasswordDo popFindPasswordDo;

    /**
     * Preference key holding the time of the last successful SMS send.
     */
    private final String TIMER_SP_TAG = "popfindpasswordyanzhengmatimer_sp_tag";
    /**
     * Built in checkTimer; started there or after a successful send, and cancelled in
     * onDestroyView.
     */
    private CountDownTimer cdt;

    @Override
    protected void onLoadData() {
        super.onLoadData();
        // Fills the nickname into the greeting format string before the first image request.
        tv_hello_you.setText(mPActivity.getString(R.string.pass_word_find_hello_you, mNickName));
        getImgYanzhengma();
    }

    /**
     * 获取图片验证码
     */
    private void getImgYanzhengma() {
        // onStart disables refresh and send and empties both fields; clearing the image field also
        // triggers its watcher. onFinish runs on success or failure and makes only refresh
        // clickable again; send stays disabled until the user types a new image code.
        HttpData.getImgYanzhengma(mPhonePrefix, mPhoneNum, Constants.PhoneEncrypted.IS.getValue(), new HttpDataCallback<byte[]>() {
            @Override
            public void onSuccess(byte[] data) {
                // Decodes the returned bytes at the size given by the image view's layout params.
                iv_yanzhegnma.setImageBitmap(ImageTools.byteToBitmap(data, iv_yanzhegnma.getLayoutParams().width, iv_yanzhegnma.getLayoutParams().height));
            }

            @Override
            public void onStart() {
                btn_refresh_yanzhengma.setClickable(false);
                btn_get_text_yanzhegnma.setClickable(false);
                btn_refresh_yanzhengma.setBackgroundResource(R.drawable.drawable_account_login_gray_bg);
                btn_get_text_yanzhegnma.setBackgroundResource(R.drawable.drawable_right_corner_gray_bg);
                et_img_yanzhegnma.setText("");
                et_regist_mssage_code.setText("");
            }

            @Override
            public void onFinish() {
                btn_refresh_yanzhengma.setClickable(true);
                btn_refresh_yanzhengma.setBackgroundResource(R.drawable.drawable_account_login_active_bg);
            }

            @Override
            public void onFailure(int code, String msg) {
                UIHelper.toastMessage(getActivity(), msg);
            }
        });
    }

    /**
     * 短信验证码重新发送计时器
     */
    private void checkTimer() {
        if (isAdded()) {
            // A stored value of -1 means no send has been recorded, and it fails the lastFatch > 0
            // test below.
            long lastFatch = SPUtil.getLong(TIMER_SP_TAG, -1L);
            long nowTime = DateUtil.getNowTimeToSecends();
            long totalTime = 60000L;
            // Worked example: a send 20 seconds ago gives 60000 - 20 * 1000 = 40000 ms left. A
            // send 60 or more seconds ago, or none at all, leaves the full 60000 ms.
            if (lastFatch > 0 && nowTime - lastFatch < 60) {
                totalTime = totalTime - (nowTime - lastFatch) * 1000;
            }

            // Ticks once per second and shows the whole seconds left, for example 40 for 40000 ms,
            // while keeping the send button disabled.
            cdt = new CountDownTimer(totalTime, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    btn_get_text_yanzhegnma.setText(getString(R.string.register_message_code_send_after, millisUntilFinished / 1000));
                    btn_get_text_yanzhegnma.setClickable(false);
                    btn_get_text_yanzhegnma.setBackgroundResource(R.drawable.drawable_right_corner_gray_bg);
                }

                @Override
                public void onFinish() {
                    btn_get_text_yanzhegnma.setText(getString(R.string.register_message_code_send));

                    // When the countdown ends, the send button follows the same rule as the
                    // image-code watcher, so it becomes active only if an image code is typed.
                    if (TextUtils.isEmpty(et_img_yanzhegnma.getText().toString().trim())) {
                        btn_get_text_yanzhegnma.setClickable(false);
                        btn_get_text_yanzhegnma.setBackgroundResource(R.drawable.drawable_right_corner_gray_bg);
                    } else {
                        btn_get_text_yanzhegnma.setClickable(true);
                        btn_get_text_yanzhegnma.setBackgroundResource(R.drawable.drawable_right_corner_active);
                    }
                }
            };

            // The timer starts here only when a recent send left a shortened duration; a full
            // 60-second timer waits for the next successful send.
            if (totalTime < 60000L) {
                cdt.start();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling stops pending ticks, which would otherwise touch the button after its view is
        // gone; clearing the reference stops a late send callback from restarting the timer.
        cdt.cancel();
        cdt = null;
    }
}
