/*
 * Binds ActionOrder entries into order cards for a RecyclerView list. onCreateHolder inflates a
 * card and caches its child views in OrderHolder, and onBindHolder fills them from the order and
 * its first detail entry. The order's status, read through PayUtils, decides the action button
 * text, the status label and whether a payment countdown shows. Each bind attaches fresh listeners
 * that hold the current order, so a recycled holder never acts on an earlier row: the button pays
 * or opens a refund request, and tapping the card opens the order page.
 */
package com.norsanor.business.userinfo.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.bean.ActionOrder;
import com.valvira.m.matchu.bean.ActionOrderDetail;
import com.valvira.m.matchu.util.DateUtil;
import com.valvira.m.matchu.view.recycler.BaseRecyclerViewAdapter;
import com.norsanor.alipay.utils.PayUtils;
import com.norsanor.business.action.ActionUiHelper;
import com.norsanor.component.ui.view.AutoImgView;

public class UserOrderAdapter extends BaseRecyclerViewAdapter<ActionOrder> {
    public UserOrderAdapter(BaseActivity context, RecyclerView recyclerView) {
        super(context, recyclerView);
    }

    @Override
    public void onBindHolder(RecyclerView.ViewHolder holder, int position) {
        ActionOrder order = data.get(position);
        OrderHolder orderHolder = (OrderHolder) holder;
        orderHolder.orderNum.setText(resources.getString(R.string.order_num, order.getOrderId()));
        orderHolder.createTime.setText(DateUtil.format(order.getCreateTime()));
        orderHolder.titleTv.setText(order.getOrderName());
        // Prefixing "" turns the amount into a String, so it fills the format argument as text.
        orderHolder.feedTv.setText(resources.getString(R.string.order_fill_price, "" + order.getTotalAmount()));
        // This line and the detail fields below all read getOrderDetails().get(0), so each order
        // must carry at least one detail; an empty list throws IndexOutOfBoundsException here.
        orderHolder.timeRangeTv.setText(resources.getString(R.string.order_action_time_range, DateUtil.format(order.getOrderDetails().get(0).getStartTime()), DateUtil.format(order.getOrderDetails().get(0).getEndTime())));
        orderHolder.addressTv.setText(order.getOrderDetails().get(0).getAddress());
        orderHolder.contactTv.setText(order.getOrderDetails().get(0).getContact());
        orderHolder.actionImg.setImage(AutoImgView.ImageType.NET, order.getOrderDetails().get(0).getImgUrl());

        // An empty operate string means the status offers no action, so the button is hidden;
        // otherwise the button shows that text.
        String operateTxt = PayUtils.getOperateStr(order.getStatus());
        if (TextUtils.isEmpty(operateTxt)) {
            orderHolder.operaBtn.setVisibility(View.GONE);
        } else {
            orderHolder.operaBtn.setVisibility(View.VISIBLE);
            orderHolder.operaBtn.setText(operateTxt);
        }
        orderHolder.stateTv.setText(PayUtils.getStrByStatus(order.getStatus()));
        // The listener is attached even while the button is hidden; OperaClick checks the status
        // again before it acts.
        orderHolder.operaBtn.setOnClickListener(new OperaClick(order));
        orderHolder.itemPressView.setOnClickListener(new ItemClick(order));

        ActionOrderDetail detail = order.getOrderDetails().get(0);
        // The exchange code and its divider line are shown or hidden together, depending only on
        // whether the first detail has a non-empty code.
        if (!TextUtils.isEmpty(detail.getVarCode())) {
            orderHolder.exchangeCodeTv.setVisibility(View.VISIBLE);
            orderHolder.line.setVisibility(View.VISIBLE);
            orderHolder.exchangeCodeTv.setText(Html.fromHtml(resources.getString(R.string.exchange_code, detail.getVarCode())));
        } else {
            orderHolder.exchangeCodeTv.setVisibility(View.GONE);
            orderHolder.line.setVisibility(View.GONE);
        }

        // The countdown appears only for payable orders with time left; dividing by 1000 and then
        // by 60 turns the remaining time into minutes, so 180000 becomes 3.
        if (PayUtils.canPay(order.getStatus()) && order.getRemainTime() > 0) {
            orderHolder.countDownTv.setVisibility(View.VISIBLE);
            orderHolder.countDownTv.setText(Html.fromHtml(resources.getString(R.string.pay_countdown_time, order.getRemainTime()/1000/60)));
        } else {
            orderHolder.countDownTv.setVisibility(View.GONE);
        }
    }

    private class OperaClick implements View.OnClickListener {
        private ActionOrder order;

        public OperaClick(ActionOrder order) {
            this.order = order;
        }

        @Override
        public void onClick(View v) {
            // Payment is checked first, so a status that allows both payment and refund goes to
            // payment; a status that allows neither makes the tap do nothing.
            if (PayUtils.canPay(order.getStatus())) {
                PayUtils.pay(activity, order.getOrderId(), false);
            } else if (PayUtils.canRefund(order.getStatus())) {
                ActionUiHelper.goApplyRefund(activity, order);
            }
        }
    }

    private class ItemClick implements View.OnClickListener {
        private ActionOrder order;

        public ItemClick(ActionOrder order) {
            this.order = order;
        }

        @Override
        public void onClick(View v) {
            // A null order makes the tap a no-op instead of opening the order page.
            if (order != null) {
                ActionUiHelper.goActionOrder(activity, order);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int position) {
        // Inflating against parent with attachToRoot false gives the card layout params from the
        // parent and leaves attaching it to the RecyclerView.
        View view = LayoutInflater.from(activity).inflate(R.layout.item_user_order, parent, false);
        return new OrderHolder(view);
    }

    /**
     * Looks up each card view once per inflation, so binding never searches the view tree;
     * exchangeCodeTv and line are the pair that onBindHolder toggles together.
     */
    private class OrderHolder extends RecyclerView.ViewHolder {
        View itemPressView;
        TextView orderNum, createTime;
        AutoImgView actionImg;
        TextView titleTv, feedTv, timeRangeTv, addressTv, contactTv;
        TextView stateTv, operaBtn, countDownTv, exchangeCodeTv;
        View line;

        public OrderHolder(View itemView) {
            super(itemView);
            itemPressView = itemView.findViewById(R.id.item_pressed_layout);
            orderNum = (TextView) itemView.findViewById(R.id.order_num);
            createTime = (TextView) itemView.findViewById(R.id.order_time);
            actionImg = (AutoImgView) itemView.findViewById(R.id.order_img);
            titleTv = (TextView) itemView.findViewById(R.id.order_title);
            feedTv = (TextView) itemView.findViewById(R.id.order_price_notice);
            timeRangeTv = (TextView) itemView.findViewById(R.id.order_action_time);
            addressTv = (TextView) itemView.findViewById(R.id.order_action_address);
            contactTv = (TextView) itemView.findViewById(R.id.order_action_contact);
            stateTv = (TextView) itemView.findViewById(R.id.order_state);
            operaBtn = (TextView) itemView.findViewById(R.id.order_opera_btn);
            countDownTv = (TextView) itemView.findViewById(R.id.order_countdown_time);
            exchangeCodeTv = (TextView) itemView.findViewById(R.id.order_exchange_code_layout);
            line = itemView.findViewById(R.id.line2);
        }
    }
}
