/*
 * Receives payment outcomes. onPayStart and onPayFinish default to no-ops, while subclasses must
 * handle onPaySuccess and onPayFail, whose result may be null.
 */
package com.norsanor.alipay;

import android.support.annotation.Nullable;

/**
 * 支付结果回调
 */
public abstract class PayResultCallback {

    public void onPayStart() {

    }

    public void onPayFinish() {

    }

    /**
     * 支付失败
     *
     * @param result 结果
     */
    public abstract void onPayFail(@Nullable AlipResult result);

    /**
     * 支付成功
     *
     * @param result 结果
     */
    public abstract void onPaySuccess(AlipResult result);
}
