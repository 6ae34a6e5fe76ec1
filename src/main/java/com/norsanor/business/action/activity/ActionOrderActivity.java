/*
 * Displays one paid-activity order that arrives as the "action_order" parcelable, and lets the
 * user pay or request a refund depending on its status. Pulling to refresh fetches the order again
 * by id; on success it posts an OrderEvent REFRESH on the EventBus. onEventMainThread receives
 * that event, replaces mOrder and calls initDisplay again, so the screen is redrawn only through
 * the event path. The activity registers with the EventBus in onCreate and unregisters in
 * onDestroy, and the header's right button opens a popup menu.
 */
package com.norsanor.business.action.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.bean.ActionOrder;
import com.valvira.m.matchu.bean.ActionOrderDetail;
import com.valvira.m.matchu.http.HttpData;
import com.valvira.m.matchu.http.HttpDataCallback;
import com.valvira.m.matchu.util.DateUtil;
import com.valvira.m.matchu.view.HeaderButton;
import com.valvira.m.matchu.view.TitlePopup;
import com.norsanor.alipay.utils.PayUtils;
import com.norsanor.business.action.ActionUiHelper;
import com.norsanor.business.action.OrderEvent;
import com.norsanor.component.ui.view.AutoImgView;

import de.greenrobot.event.EventBus;

public class ActionOrderActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout refreshLayout;
    private TextView orderNumTv;
    private TextView orderTimeTv;
    private AutoImgView actionImg;
    private TextView actionTitleTv;
    private TextView orderPriceTv;
    private TextView timeRangeTv;
    private TextView addressTv;
    private TextView contactTv;
    private TitlePopup titlePopup;
    private TextView orderStateTv;
    private Button surePayBtn;
    private TextView countDownTv;
    private TextView exchangeCodeTv;
    /**
     * The order currently shown; it is replaced whenever a REFRESH OrderEvent arrives.
     */
    private ActionOrder mOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_action_order);
        // Registration is needed before any REFRESH event can reach onEventMainThread; onDestroy
        // removes it.
        EventBus.getDefault().register(this);
        initDisplay();
    }

    @Override
    protected void onIntent(Intent intent) {
        super.onIntent(intent);
        mOrder = intent.getParcelableExtra("action_order");
    }

    @Override
    protected void onInit() {
        super.onInit();
        // The generic operation button in the shared layout is hidden; this screen uses
        // order_pay_btn instead.
        findViewById(R.id.order_opera_btn).setVisibility(View.GONE);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
        orderNumTv = (TextView) findViewById(R.id.order_num);
        orderTimeTv = (TextView) findViewById(R.id.order_time);
        actionImg = (AutoImgView) findViewById(R.id.order_img);
        actionTitleTv = (TextView) findViewById(R.id.order_title);
        orderPriceTv = (TextView) findViewById(R.id.order_price_notice);
        timeRangeTv = (TextView) findViewById(R.id.order_action_time);
        addressTv = (TextView) findViewById(R.id.order_action_address);
        contactTv = (TextView) findViewById(R.id.order_action_contact);
        orderStateTv = (TextView) findViewById(R.id.order_state);
        surePayBtn = (Button) findViewById(R.id.order_pay_btn);
        countDownTv = (TextView) findViewById(R.id.order_countdown_time);
        exchangeCodeTv = (TextView) findViewById(R.id.order_exchange_code_layout);
    }

    @Override
    protected void initialHeader(HeaderButton btn_left, TextView btn_title, HeaderButton btn_right) {
        super.initialHeader(btn_left, btn_title, btn_right);
        btn_title.setText(getString(R.string.action_order));
        // Clicks on the right header button go to onClick, which matches R.id.header_bt_right and
        // opens the popup.
        btn_right.setOnClickListener(this);
        btn_right.setIcon(R.mipmap.icon_header_more);
    }

    /**
     * Fills every view from mOrder, taking image, time range, address, contact and exchange code
     * from the first order detail only. It therefore requires mOrder to be non-null with at least
     * one detail. It is safe to call repeatedly, because each optional view is explicitly shown or
     * hidden.
     */
    private void initDisplay() {
        ActionOrderDetail orderDetail = mOrder.getOrderDetails().get(0);
        orderNumTv.setText(getString(R.string.order_num, mOrder.getOrderId()));
        orderTimeTv.setText(DateUtil.format(mOrder.getCreateTime()));
        actionImg.setImage(AutoImgView.ImageType.NET, orderDetail.getImgUrl());
        actionTitleTv.setText(mOrder.getOrderName());
        orderPriceTv.setText(getString(R.string.order_fill_price, mOrder.getTotalAmount()));
        timeRangeTv.setText(getString(R.string.order_action_time_range,
                DateUtil.format(orderDetail.getStartTime()),
                DateUtil.format(orderDetail.getEndTime())));
        addressTv.setText(orderDetail.getAddress());
        contactTv.setText(orderDetail.getContact());
        orderStateTv.setText(PayUtils.getStrByStatus(mOrder.getStatus()));
        // PayUtils supplies the button label for the status; an empty label means no action
        // applies, so the button is hidden.
        CharSequence operateTxt = PayUtils.getOperateStr(mOrder.getStatus());
        if (TextUtils.isEmpty(operateTxt)) {
            surePayBtn.setVisibility(View.GONE);
        } else {
            surePayBtn.setVisibility(View.VISIBLE);
            surePayBtn.setText(operateTxt);
        }
        // The exchange code row and its divider line2 are shown or hidden together.
        if (!TextUtils.isEmpty(orderDetail.getVarCode())) {
            exchangeCodeTv.setVisibility(View.VISIBLE);
            findViewById(R.id.line2).setVisibility(View.VISIBLE);
            exchangeCodeTv.setText(Html.fromHtml(getString(R.string.exchange_code, orderDetail.getVarCode())));
        } else {
            exchangeCodeTv.setVisibility(View.GONE);
            findViewById(R.id.line2).setVisibility(View.GONE);
        }
        // The remaining time is in milliseconds and is shown as whole minutes by integer division,
        // e.g. 150000 ms / 1000 / 60 = 2. The countdown appears only while the order is payable
        // and time remains.
        if (PayUtils.canPay(mOrder.getStatus()) && mOrder.getRemainTime() > 0) {
            countDownTv.setVisibility(View.VISIBLE);
            countDownTv.setText(Html.fromHtml(getString(R.string.pay_countdown_time, (mOrder.getRemainTime() / 1000 / 60))));
        } else {
            countDownTv.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onListener() {
        super.onListener();
        surePayBtn.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.header_bt_right:
                showPopup();
                break;
            case R.id.order_pay_btn:
                if(mOrder != null) {
                    // The status decides the action: payable orders start payment, refundable ones
                    // open the refund form, and any other status does nothing.
                    if (PayUtils.canPay(mOrder.getStatus())) {
                        PayUtils.pay(activity, mOrder.getOrderId(), true);
                    } else if (PayUtils.canRefund(mOrder.getStatus())) {
                        ActionUiHelper.goApplyRefund(activity, mOrder);
                    }
                }else{
                    showText("无效的订单，请刷新重试!");
                }
                break;
        }
    }

    /**
     * Creates the popup on first use and reuses it afterwards, anchored to the right header
     * button; item clicks currently have no effect.
     */
    public void showPopup() {
        if (titlePopup == null) {
            TitlePopup tp = new TitlePopup(activity);
            tp.setOnItemClickListener(new TitlePopup.OnItemClickListener() {

                @Override
                public void onItemClick(int resId, int index) {

                }
            });
            titlePopup = tp;
        }
        titlePopup.show(btn_right);
    }

    @Override
    protected String getPageName() {
        return "活动订单支付页面";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread for any REFRESH OrderEvent posted on the default bus, including
     * those posted by onRefresh, and replaces the displayed order with the event's order.
     */
    public void onEventMainThread(OrderEvent event) {
        if (event.getOperate() == OrderEvent.OrderOperate.REFRESH) {
            mOrder = event.getOrder();
            initDisplay();
        }
    }

    @Override
    public void onRefresh() {
        if (mOrder != null) {
            // Success is not applied directly; the fresh order is broadcast as an OrderEvent so
            // this screen and any other subscriber update the same way.
            HttpData.getOrderDetail(mOrder.getOrderId(), new HttpDataCallback<ActionOrder>() {

                @Override
                public void onSuccess(ActionOrder data) {
                    if (data != null) {
                        EventBus.getDefault().post(new OrderEvent(OrderEvent.OrderOperate.REFRESH, data));
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    showText(msg);
                }

                @Override
                public void onStart() {

                }

                @Override
                public void onFinish() {
                    // The spinner is stopped here so it ends after both success and failure.
                    refreshLayout.setRefreshing(false);
                }
            });
        }
    }
}
