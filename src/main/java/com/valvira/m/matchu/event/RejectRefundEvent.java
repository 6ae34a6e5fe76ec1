/*
 * Stores an untyped extra payload and a long order id, both given to the constructor; the extra
 * value can be read and replaced.
 */
package com.valvira.m.matchu.event;

public class RejectRefundEvent {


    private Object extra;

    public RejectRefundEvent(Object extra, long orderId) {
        this.extra = extra;
        this.orderId = orderId;
    }

    public Object getExtra() {
        return extra;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }

    private long orderId;
}
