/*
 * Pop-out for the final step of password recovery. The caller passes the phone, verification code
 * and user id from the earlier steps, and the user types the new password twice. The fragment then
 * checks that the two entries match, validates the password and sends everything to the server. A
 * loading indicator shows during the request, and the pop-out closes on success.
 */
package com.norsanor.business.login.fragment;

import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.fragment.base.BasePopoutFragment;
import com.valvira.m.matchu.http.HttpData;
import com.valvira.m.matchu.http.HttpDataCallback;
import com.valvira.m.matchu.util.PasswordInvalid;
import com.valvira.m.matchu.util.UIHelper;

/**
 * 找回密码最后一步：验证码通过后设置新密码
 */
public class PopFindPasswordDo extends BasePopoutFragment {
    public static final String TAG = "PopFindPasswordDo";

    private String mPhonePrefix;
    private String mPhoneNum;
    private String mCode;
    private Long mUserId;

    private EditText et_new_password;
    private EditText et_new_password_again;
    private Button btn_find_done;

    public static PopFindPasswordDo getInstance(FragmentManager fragmentManager, String phonePrefix, String phoneNum,
                                                String code, Long userId, String nickName) {
        PopFindPasswordDo pop = new PopFindPasswordDo();
        // The values are set directly on fields and read later by the request in onClick.
        pop.mFragmentManager = fragmentManager;
        pop.mPhonePrefix = phonePrefix;
        pop.mPhoneNum = phoneNum;
        pop.mCode = code;
        pop.mUserId = userId;
        return pop;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_pop_find_password_do;
    }

    @Override
    protected void onInit(View mView) {
        et_new_password = (EditText) mView.findViewById(R.id.et_new_password);
        et_new_password_again = (EditText) mView.findViewById(R.id.et_new_password_again);
        btn_find_done = (Button) mView.findViewById(R.id.btn_find_done);
    }

    @Override
    protected void onListener() {
        super.onListener();
        btn_find_done.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() != R.id.btn_find_done) {
            return;
        }
        final String password = et_new_password.getText().toString();
        // The two entries must match exactly before anything else runs. Example: abc123 against
        // abc124 shows a mismatch toast and sends no request.
        if (!password.equals(et_new_password_again.getText().toString())) {
            UIHelper.toastMessage(mPActivity, R.string.password_not_the_same);
            return;
        }
        // PasswordInvalid checks the rules on the password itself, and only its success callback
        // goes on to the server.
        PasswordInvalid.onValidatePassword(password, new PasswordInvalid.OnValidatePassword() {
            @Override
            public void onValidateSuccess(String result) {
                // The request carries the phone prefix, user id, phone number and code captured at
                // creation, together with the new password.
                HttpData.doFindPassword(mPhonePrefix, mUserId, mPhoneNum, mCode, password, new HttpDataCallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        UIHelper.toastMessage(mPActivity, R.string.default_change_success);
                        dismiss();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // Shows the server's message text as given.
                        UIHelper.toastMessage(mPActivity, msg);
                    }

                    @Override
                    public void onStart() {
                        mPActivity.showLoading();
                    }

                    @Override
                    public void onFinish() {
                        // The fragment may have been detached before the request finished, so
                        // mPActivity is checked before hiding the loading indicator.
                        if (mPActivity != null) {
                            mPActivity.hideLoading();
                        }
                    }
                });
            }

            @Override
            public void onValidateError(String result) {
                UIHelper.toastMessage(mPActivity, result);
            }
        });
    }
}
