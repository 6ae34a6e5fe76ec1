/*
 * Lets the user type a redemption code and verify it for the activity whose id came as
 * "action_id". The clear icon empties the field, and the verify button sends the trimmed code with
 * that id through HttpData.verifyCode. On success a toast appears and, when the server returns an
 * order, a dialog shows it and closes the page when clicked. Failures show the server message in a
 * centered dialog and keep the page open.
 */
package com.norsanor.business.action.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.bean.ActionOrder;
import com.valvira.m.matchu.http.HttpData;
import com.valvira.m.matchu.http.HttpDataCallback;
import com.valvira.m.matchu.util.UIHelper;
import com.valvira.m.matchu.view.HeaderButton;
import com.valvira.m.matchu.view.PressedImageView;

/**
 * 验证兑换码页面
 */
public class VerifyCodeActivity extends BaseActivity {

    /**
     * Set to 0 when the Intent lacks "action_id"; it is sent unchanged with every verification.
     */
    private long actionId;

    //兑换码
    private EditText mCodeEdt;
    private PressedImageView delImg;
    private Button mVerifyBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_code);
    }

    @Override
    protected void onIntent(Intent intent) {
        super.onIntent(intent);
        actionId = intent.getLongExtra("action_id", 0);
    }

    @Override
    protected void initialHeader(HeaderButton btn_left, TextView btn_title, HeaderButton btn_right) {
        super.initialHeader(btn_left, btn_title, btn_right);
        btn_right.setVisibility(View.GONE);
        btn_title.setText(getString(R.string.exchange_verify_code));
    }

    @Override
    protected void onInit() {
        super.onInit();
        mCodeEdt = (EditText) findViewById(R.id.verify_code_edt);
        delImg = (PressedImageView) findViewById(R.id.del_img);
        mVerifyBtn = (Button) findViewById(R.id.verify_btn);
    }

    @Override
    protected void onListener() {
        super.onListener();
        delImg.setOnClickListener(this);
        mVerifyBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.del_img:
                mCodeEdt.setText("");
                break;
            case R.id.verify_btn:
                verify();
                break;
        }
    }

    /**
     * 验证
     */
    private void verify() {
        // Trimming makes a code of only spaces count as empty, and " AB12 " is sent as "AB12".
        final String code = mCodeEdt.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            // An empty code shows the input hint and sends nothing.
            showText(R.string.input_exchange_code);
        } else {
            //验证兑换码
            HttpData.verifyCode(actionId, code, new HttpDataCallback<ActionOrder>() {
                @Override
                public void onSuccess(ActionOrder data) {
                    showText("兑换成功！");
                    // When success carries no order, only the toast appears and the page stays
                    // open.
                    if (data != null) {
                        UIHelper.showActionOrderDialog(activity, data, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Inside the anonymous listener, the activity reference is used so
                                // that this page, and not the dialog, is finished.
                                activity.finish();
                            }
                        });
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    // The page stays open after the hint dialog, so the code can be corrected and
                    // sent again.
                    UIHelper.showCenterDialog4Hint(activity, msg, null);
                }

                @Override
                public void onStart() {
                    // onStart and onFinish bracket the request with the loading indicator.
                    showLoading();
                }

                @Override
                public void onFinish() {
                    hideLoading();
                }
            });
        }
    }

    @Override
    protected String getPageName() {
        return "验证兑换码页面";
    }
}
