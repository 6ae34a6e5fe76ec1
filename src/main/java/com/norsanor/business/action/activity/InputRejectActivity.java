/*
 * Collects a written reason for rejecting the order attached to a Remind and sends it to the
 * server. The Remind arrives as the "extra" serializable in the launching Intent. onInit shows the
 * Remind's order number, or closes the screen after a short notice when no Remind came. A tap on
 * the submit button runs reject(), which posts the reason through HttpData. On success it marks
 * the Remind as operated, broadcasts a RejectRefundEvent carrying it on the default EventBus, and
 * finishes.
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
import com.valvira.m.matchu.bean.Remind;
import com.valvira.m.matchu.event.RejectRefundEvent;
import com.valvira.m.matchu.http.HttpData;
import com.valvira.m.matchu.http.HttpDataCallback;
import com.valvira.m.matchu.view.HeaderButton;

import de.greenrobot.event.EventBus;

public class InputRejectActivity extends BaseActivity {

    private EditText reasonEdt;//留言
    private TextView orderNumTv;//订单号
    private Button sureBtn;//确定
    /**
     * Reminder being rejected, read once from the Intent; it is null when the Intent carried no
     * "extra", and onInit treats that as unusable.
     */
    private Remind remind;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reject_reason);
    }

    @Override
    protected void onIntent(Intent intent) {
        super.onIntent(intent);
        remind = (Remind) intent.getSerializableExtra("extra");
    }

    @Override
    protected void initialHeader(HeaderButton btn_left, TextView btn_title, HeaderButton btn_right) {
        super.initialHeader(btn_left, btn_title, btn_right);
        btn_right.setVisibility(View.GONE);
    }

    @Override
    protected void onInit() {
        super.onInit();
        reasonEdt = (EditText) findViewById(R.id.reject_reason_edt);
        orderNumTv = (TextView) findViewById(R.id.reject_order_num);
        sureBtn = (Button) findViewById(R.id.submit);
        if (remind != null) {
            // Concatenating with "" turns the order id into a String for the order_num format
            // argument.
            orderNumTv.setText(getString(R.string.order_num, remind.getOrderId() + ""));
        } else {
            showText("请返回刷新重试！");
            // Posting through the button's handler keeps the notice visible for 800 ms before the
            // activity closes, instead of finishing at once.
            sureBtn.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 800);
        }
    }

    @Override
    protected void onListener() {
        super.onListener();
        sureBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.submit:
                reject();
                break;
        }
    }

    private void reject() {
        String reason = reasonEdt.getText().toString();
        // An empty reason never reaches the server; only a hint appears and the screen stays open.
        // The text is not trimmed, so a reason of only spaces is sent as typed.
        if (TextUtils.isEmpty(reason)) {
            showText(getString(R.string.show_content_empty));
        } else {
            // onStart and onFinish bracket the request with the loading indicator. On failure the
            // server's message is shown and the screen stays open for another try.
            HttpData.operateUserRemind(remind.getId(), false, reason, new HttpDataCallback<String>() {
                @Override
                public void onSuccess(String data) {
                    // The flag is set on this same Remind object before the event is posted, so
                    // subscribers that receive it already see it as operated.
                    remind.setIsOperate(1);
                    EventBus.getDefault().post(new RejectRefundEvent(remind, remind.getOrderId()));
                    finish();
                }

                @Override
                public void onFailure(int code, String msg) {
                    showText(msg);
                }

                @Override
                public void onStart() {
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
        return "驳回原因界面";
    }
}
