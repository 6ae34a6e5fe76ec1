package com.norsanor.alipay;

import com.valvira.m.matchu.activity.base.BaseActivity;

/**
 * 支付客户单类型
 */
public interface IPayClient {

    /**
     * 支付
     */
    void pay(BaseActivity activity, String orderId, PayResultCallback callback);

    /**
     * 取消支付
     */
    void cancel();

}
