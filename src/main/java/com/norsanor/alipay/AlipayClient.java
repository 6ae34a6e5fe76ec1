/*
 * Runs a payment for one order id. It checks the network, fetches the order detail over HTTP, and,
 * if the order carries a signed string, hands it to PayAsyncTask, which calls the PayTask SDK off
 * the main thread and turns its raw answer into an AlipResult. Every outcome reaches the caller
 * the same way: onPayFinish first, then onPaySuccess or onPayFail. The asyncTask field links pay()
 * to cancel(), so cancel() can stop only the task started by the latest pay().
 */
package com.norsanor.alipay;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.bean.ActionOrder;
import com.valvira.m.matchu.http.HttpData;
import com.valvira.m.matchu.http.HttpDataCallback;
import com.valvira.m.matchu.util.Logger;
import com.valvira.m.matchu.util.NetWorkUtil;
import com.alipay.sdk.app.PayTask;
import com.norsanor.business.action.OrderEvent;

import de.greenrobot.event.EventBus;

/**
 * 支付宝
 */
class AlipayClient implements IPayClient {

    private PayAsyncTask asyncTask;

    @Override
    public void pay(final BaseActivity activity, String orderId, final PayResultCallback callback) {
        if (activity != null && NetWorkUtil.netWorkConnection(activity)) {
            HttpData.getOrderDetail(orderId, new HttpDataCallback<ActionOrder>() {
                @Override
                public void onSuccess(ActionOrder data) {
                    // An order without a signed string is reported as already being processed
                    // instead of being paid again.
                    if (data != null && !TextUtils.isEmpty(data.getSignedString())) {
                        try {
                            asyncTask = new PayAsyncTask(activity, data, callback);
                            asyncTask.execute();
                        } catch (Exception e) {
                            Logger.e("alipay", e.getMessage());
                        }
                    } else if (callback != null) {
                        callback.onPayFinish();
                        callback.onPayFail(new AlipResult("订单正在处理中，请勿重复支付！", false));
                    }

                    // Any fetched order triggers a refresh event, whether or not payment starts.
                    if (data != null) {
                        EventBus.getDefault().post(new OrderEvent(OrderEvent.OrderOperate.REFRESH, data));
                    }
                }

                @Override
                public void onFailure(int errorCode, String message) {
                    if (callback != null) {
                        callback.onPayFinish();
                        callback.onPayFail(new AlipResult(message, false));
                    }
                }

                @Override
                public void onStart() {
                    // The loading indicator is shown and hidden only when a callback is given.
                    if (callback != null) {
                        activity.showLoading();
                    }
                }

                @Override
                public void onFinish() {
                    if (callback != null) {
                        activity.hideLoading();
                    }
                }
            });
        } else if (callback != null) {
            callback.onPayFinish();
            callback.onPayFail(new AlipResult("请检查网络是否通畅！", false));
        }
    }

    @Override
    public void cancel() {
        if (asyncTask != null) {
            asyncTask.stop();
        }
    }

    /**
     * 调用支付宝SDK支付的异步任务
     */
    class PayAsyncTask extends AsyncTask<Void, Void, AlipResult> {

        private Activity mActivity;
        private ActionOrder order;
        private PayResultCallback callback;
        private boolean isRuanning = false;

        public PayAsyncTask(Activity activity, ActionOrder order, PayResultCallback callback) {
            this.mActivity = activity;
            this.order = order;
            this.callback = callback;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            isRuanning = true;
            if (callback != null) {
                callback.onPayStart();
            }
        }

        @Override
        protected AlipResult doInBackground(Void... params) {
            // Runs on a background thread because PayTask.pay blocks until the SDK answers; a
            // missing signed string yields null.
            if (TextUtils.isEmpty(order.getSignedString())) {
                return null;
            }
            PayTask alipay = new PayTask(mActivity);
            String result = alipay.pay(order.getSignedString());
            return new AlipResult(result);
        }

        @Override
        protected void onPostExecute(AlipResult alipResult) {
            super.onPostExecute(alipResult);
            isRuanning = false;

            // Only a parsed status equal to SUCCESS counts as paid. Any other code, HANDLING
            // included, goes to onPayFail with the order attached. On success the order's status
            // is set to 2 before it is handed over.
            if (alipResult != null && TextUtils.equals(alipResult.getResultStatus(), AlipResult.SUCCESS)) {
                if (callback != null) {
                    callback.onPayFinish();
                    order.setStatus(2);
                    alipResult.setmOrder(order);
                    callback.onPaySuccess(alipResult);
                }
            } else if (callback != null) {
                callback.onPayFinish();
                alipResult.setmOrder(order);
                callback.onPayFail(alipResult);
            }
        }

        public void stop() {
            // Cancels only a task that has started and is not already cancelled; a cancelled
            // AsyncTask skips onPostExecute, so no result callback fires.
            if (isRuanning && !isCancelled()) {
                cancel(true);
            }
        }
    }

}
