/*
 * Static helpers for activity orders. They turn an integer order status into a label, a button
 * caption and a coloured badge, and decide whether an order can be paid or refunded. They also
 * drive the sign-up and Alipay payment flows. Sign-up first fetches a token, then creates the
 * order with that token, announces the result on EventBus and opens the order screen. Payment goes
 * through the AliPay client from PayFactory. A shared static flag guards it, so only one payment
 * runs at a time across the process, and the outcome is posted as an AliPayEvent.
 */
package com.norsanor.alipay.utils;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.bean.Action;
import com.valvira.m.matchu.bean.ActionOrder;
import com.valvira.m.matchu.bean.ActionOrderDetail;
import com.valvira.m.matchu.event.AliPayEvent;
import com.valvira.m.matchu.http.HttpData;
import com.valvira.m.matchu.http.HttpDataCallback;
import com.valvira.m.matchu.util.Constants;
import com.norsanor.alipay.AlipResult;
import com.norsanor.alipay.PayFactory;
import com.norsanor.alipay.PayResultCallback;
import com.norsanor.business.action.ActionUiHelper;
import com.norsanor.business.action.OrderEvent;
import com.norsanor.business.im.model.CChatMessageType;
import com.norsanor.business.im.util.MessageReceiveUtil;
import com.norsanor.business.im.view.ImUiHelper;

import de.greenrobot.event.EventBus;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 支付工具类
 */

public class PayUtils {
    /**
     * Set when a payment starts and cleared only in onPayFinish. Because pay checks and sets it
     * with compareAndSet in one atomic step, two quick taps cannot start two payments.
     */
    private static AtomicBoolean isPaying = new AtomicBoolean(false);
    private static AtomicBoolean onePce = new AtomicBoolean(false);

    /**
     * Maps status codes 0 to 7 to their display labels. Null and any code outside that range give
     * an empty string, e.g. 8 returns "".
     */
    public static String getStrByStatus(Integer status) {
        String result = "";
        if (status == null) {
            return result;
        }
        switch (status) {
            case 0:
                result = "确认中";
                break;
            case 1:
                result = "待付款";
                break;
            case 2:
                result = "已付款";
                break;
            case 3:
                result = "交易完成";
                break;
            case 4:
                result = "已取消";
                break;
            case 5:
                result = "待审核";
                break;
            case 6:
                result = "退款中";
                break;
            case 7:
                result = "已退款";
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Refund is offered only for status 2 or 5. The null check comes first, so the Integer is
     * never unboxed while null.
     */
    public static boolean canRefund(Integer status) {
        return status != null && (status == 2 || status == 5);
    }

    public static boolean canPay(Integer status) {
        return status != null && status == 1;
    }

    /**
     * Returns true for null and for statuses 3, 4 and 7, and false for every other code.
     * handlerSignUp uses it to choose between a CREATE and a REFRESH order event.
     */
    public static boolean isCreate(Integer status) {
        boolean result = true;
        if (status == null) {
            return result;
        }
        switch (status) {
            case 3:
            case 4:
            case 7:
                result = true;
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    public static String getOperateStr(Integer status) {
        if (status == null) {
            return "";
        }
        // Pay is checked before refund, and their status sets do not overlap. So status 1 yields
        // the pay caption, 2 or 5 the refund caption, and anything else an empty string.
        return canPay(status) ? "立即支付" : canRefund(status) ? "申请退款" : "";
    }

    /**
     * A null status leaves the view untouched. Otherwise the text comes from getStrByStatus and
     * the background is picked by code; codes outside 0 to 7 get empty text and keep whatever
     * background the view already had.
     */
    public static void setStatusTextview(TextView tv, Integer status) {
        if (status == null) {
            return;
        }
        tv.setText(PayUtils.getStrByStatus(status));
        switch (status) {
            case 0:
                tv.setBackgroundResource(R.drawable.shape_oval_dark_gray);
                break;
            case 1:
                tv.setBackgroundResource(R.drawable.shape_oval_orange);
                break;
            case 2:
                tv.setBackgroundResource(R.drawable.shape_oval_green);
                break;
            case 3:
                tv.setBackgroundResource(R.drawable.shape_oval_dark_gray);
                break;
            case 4:
                tv.setBackgroundResource(R.drawable.shape_oval_dark_gray);
                break;
            case 5:
            case 6:
                tv.setBackgroundResource(R.drawable.shape_round_red_bg);
                break;
            case 7:
                tv.setBackgroundResource(R.drawable.shape_oval_dark_gray);
                break;
        }
    }

    /**
     * Two chained requests: a token scoped to order generation, then order creation with that
     * token. Each request shows the loading indicator on start and hides it on finish, and
     * failures show the server message. activity is null-checked for these UI calls but passed to
     * goActionOrder as is.
     */
    public static void handlerSignUp(final BaseActivity activity, final Action action, final String
            phone) {
        HttpData.getToken("TRADE_GENERATE_ORDER", new HttpDataCallback<String>() {
            @Override
            public void onStart() {
                if (activity != null) {
                    activity.showLoading();
                }
            }

            @Override
            public void onSuccess(String data) {
                // An empty token ends the flow here, without creating an order or showing any
                // message.
                if (!TextUtils.isEmpty(data)) {
                    HttpData.createActionOrder(action.getId(), phone, data, new
                            HttpDataCallback<ActionOrder>() {

                                @Override
                                public void onStart() {
                                    if (activity != null) {
                                        activity.showLoading();
                                    }
                                }

                                @Override
                                public void onSuccess(ActionOrder data) {
                                    // CREATE is posted when isCreate accepts the action's status
                                    // (null included) or the user has not applied. Otherwise
                                    // REFRESH is posted for the existing order. getHasApplyed is
                                    // only read when isCreate returns false.
                                    if (PayUtils.isCreate(action.getOrderStatus()) || !action
                                            .getHasApplyed()) {
                                        EventBus.getDefault().post(new OrderEvent(OrderEvent
                                                .OrderOperate.CREATE, data));
                                    } else {
                                        EventBus.getDefault().post(new OrderEvent(OrderEvent
                                                .OrderOperate.REFRESH, data));
                                    }

                                    // Navigation to the order screen happens after the event is
                                    // posted, whichever event type was chosen.
                                    ActionUiHelper.goActionOrder(activity, data);
                                }

                                @Override
                                public void onFailure(int code, String msg) {
                                    if (activity != null) {
                                        activity.showText(msg);
                                    }
                                }

                                @Override
                                public void onFinish() {
                                    if (activity != null) {
                                        activity.hideLoading();
                                    }
                                }
                            });
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (activity != null) {
                    activity.showText(msg);
                }
            }

            @Override
            public void onFinish() {
                if (activity != null) {
                    activity.hideLoading();
                }
            }
        });
    }

    /**
     * A call made while another payment is in progress returns without doing anything.
     * closeActivity finishes the activity after a successful payment.
     */
    public static void pay(final BaseActivity activity, final String orderId, final boolean
            closeActivity) {
        if (isPaying.compareAndSet(false, true)) {
            PayFactory.getClient(Constants.PayType.AliPay).pay(activity, orderId, new PayResultCallback() {
                @Override
                public void onPayStart() {
                    super.onPayStart();
                }

                @Override
                public void onPaySuccess(AlipResult result) {
                    ActionOrder order = result.getmOrder();
                    if (order != null) {
                        EventBus.getDefault().post(new AliPayEvent(order, AliPayEvent
                                .PayResultType.PAY_SUCCESS));

                        // The first order detail supplies the activity id for both the welcome
                        // message and the chat, so get(0) needs at least one detail in the order.
                        MessageReceiveUtil.receiveJoinActionMessage(((ActionOrderDetail) order.getOrderDetails()
                                .get(0)).getActivityId(), Long.valueOf(order.getShopId()), activity.getString(R
                                .string.welcome_action_join, order.getShopName()));

                        // Opens the activity's chat, titled with the order name.
                        ImUiHelper.toChat(activity, CChatMessageType.ACTIVITY, ((ActionOrderDetail) order
                                .getOrderDetails().get(0)).getActivityId(), "", order
                                .getOrderName());
                    }

                    // Runs even when the result carried no order.
                    if (closeActivity) {
                        activity.finish();
                    }
                }

                @Override
                public void onPayFail(@Nullable AlipResult result) {
                    // Prefers the message from the payment result. It falls back to a generic
                    // failure text when the result or its message is missing.
                    if (result != null && !TextUtils.isEmpty(result.getResult())) {
                        activity.showText(result.getResult());
                    } else {
                        activity.showText("支付失败！");
                    }

                    // Failure is broadcast only when the order is known, so listeners never
                    // receive a null order from this path.
                    if (result != null && result.getmOrder() != null) {
                        EventBus.getDefault().post(new AliPayEvent(result.getmOrder(), AliPayEvent
                                .PayResultType.PAY_FAIL));
                    }
                }

                @Override
                public void onPayFinish() {
                    super.onPayFinish();
                    // Releases the guard so the next pay call can proceed. This is the only place
                    // it is cleared.
                    isPaying.set(false);
                }

            });
        }

    }
}
