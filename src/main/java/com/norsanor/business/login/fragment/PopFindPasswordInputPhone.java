/*
 * Collects a phone number and country code for password recovery, asks the server for the matching
 * account, and on success replaces itself with the verification-code popout. The country code
 * lives in mLocation, which getLocation defaults to 86 until the phone-select screen returns a
 * choice through onActivityResult. The next button checks the number against that code before any
 * request is sent. The server's phone, nickname and id, plus the prefix that was sent, go to
 * PopFindPasswordYanzhengma, which is shown through the fragment manager stored by getInstance.
 */
package com.norsanor.business.login.fragment;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.bean.FindPassUserInfoBean;
import com.valvira.m.matchu.bean.Location;
import com.valvira.m.matchu.fragment.base.BasePopoutFragment;
import com.valvira.m.matchu.http.HttpData;
import com.valvira.m.matchu.http.HttpDataCallback;
import com.valvira.m.matchu.util.TouchEffect;
import com.valvira.m.matchu.util.UIHelper;
import com.norsanor.sdk.utils.StringUtils;

/**
 * 找回密码第一步：输入手机号，查到用户后进入验证码一步
 */
public class PopFindPasswordInputPhone extends BasePopoutFragment {
    public static final String TAG = "PopFindPasswordInputPhone";

    private TextView tv_country_select;
    private EditText et_find_phone;
    private Button btn_find_next;
    private Location mLocation;

    /**
     * Use this factory rather than the constructor, because onSuccess later shows the next step
     * through the mFragmentManager it stores.
     */
    public static PopFindPasswordInputPhone getInstance(FragmentManager fragmentManager) {
        PopFindPasswordInputPhone pop = new PopFindPasswordInputPhone();
        pop.mFragmentManager = fragmentManager;
        return pop;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_pop_find_password_input_phone;
    }

    @Override
    protected void onInit(View mView) {
        tv_country_select = (TextView) mView.findViewById(R.id.tv_country_select);
        et_find_phone = (EditText) mView.findViewById(R.id.et_find_phone);
        btn_find_next = (Button) mView.findViewById(R.id.btn_find_next);
        // No country has been chosen yet, so this reads the default and the label starts as +86.
        tv_country_select.setText("+" + getLocation().getPhone());
    }

    @Override
    protected void onListener() {
        super.onListener();
        tv_country_select.setOnClickListener(this);
        tv_country_select.setOnTouchListener(TouchEffect.TouchDark);
        btn_find_next.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_country_select:
                // Request code 100 is the code onActivityResult checks for the chosen country.
                UIHelper.showPhoneSelect(mPActivity, getLocation().getLocationId(), 100);
                break;
            case R.id.btn_find_next:
                final String phone = et_find_phone.getText().toString().trim();
                // The int code becomes a string, e.g. 86 gives "86", and that one value is used
                // for both the check and the request.
                final String prefix = "" + getLocation().getPhone();
                // An invalid number only shows a toast, and no request is sent.
                if (!StringUtils.regexCheckPhone(phone, prefix)) {
                    UIHelper.toastMessage(mPActivity, R.string.phone_validate);
                    break;
                }
                HttpData.findPassword(prefix, phone, new HttpDataCallback<FindPassUserInfoBean>() {
                    @Override
                    public void onSuccess(FindPassUserInfoBean data) {
                        // 服务器返回的手机号与用户信息交给验证码一步
                        PopFindPasswordYanzhengma next = PopFindPasswordYanzhengma.getInstance(mFragmentManager,
                                data.getPhone(), prefix, data.getNickname(), data.getId());
                        // This popout is dismissed before the next one is shown, so only one step
                        // is on screen.
                        dismiss();
                        next.show(PopFindPasswordYanzhengma.TAG);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        UIHelper.toastMessage(mPActivity, msg);
                    }

                    @Override
                    public void onStart() {
                        mPActivity.showLoading();
                    }

                    @Override
                    public void onFinish() {
                        // The loading indicator is hidden only while mPActivity is set.
                        if (mPActivity != null) {
                            mPActivity.hideLoading();
                        }
                    }
                });
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with another code, a cancel or no location extra leaves the current country
        // unchanged.
        if (requestCode == 100 && resultCode == android.app.Activity.RESULT_OK && data != null
                && data.getSerializableExtra("location") != null) {
            mLocation = (Location) data.getSerializableExtra("location");
            tv_country_select.setText("+" + mLocation.getPhone());
        }
    }

    /**
     * 未选择国家时默认为86
     */
    private Location getLocation() {
        // Created lazily on first use, with only the phone code set.
        if (mLocation == null) {
            mLocation = new Location();
            mLocation.setPhone(86);
        }
        return mLocation;
    }
}
