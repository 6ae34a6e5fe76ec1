/*
 * Pairs an ActionOrder with a payment or refund outcome; both are set in the constructor and can
 * be replaced later through setters.
 */
package com.valvira.m.matchu.event;

import com.valvira.m.matchu.bean.ActionOrder;

public class AliPayEvent {

    public AliPayEvent(ActionOrder order, PayResultType type) {
        this.order = order;
        this.type = type;
    }

    private ActionOrder order;

    public ActionOrder getOrder() {
        return order;
    }

    public void setOrder(ActionOrder order) {
        this.order = order;
    }

    private PayResultType type;

    public PayResultType getType() {
        return type;
    }

    public void setType(PayResultType type) {
        this.type = type;
    }

    /**
     * Four outcomes: a payment that succeeded or failed, and a refund that succeeded or failed.
     */
    public enum PayResultType {
        PAY_SUCCESS,PAY_FAIL,REFUND_SUCCESS,REFUND_FAIL
    }
}
