/*
 * Returns a new IPayClient for a Constants.PayType. Every type, AliPay or any other, gets a fresh
 * AlipayClient, so clients are never shared.
 */
package com.norsanor.alipay;

import com.valvira.m.matchu.util.Constants;

/**
 * 支付方式
 */
public class PayFactory {

    public static IPayClient getClient(Constants.PayType payType) {
        IPayClient client = null;
        switch (payType) {
            case AliPay:
                client = new AlipayClient();
                break;
            default:
                client = new AlipayClient();
                break;
        }

        return client;
    }
}
