/*
 * Pairs an action order with the operation, create or refresh, that produced it, so a receiver can
 * tell the two apart. Both fields can be replaced through their setters.
 */
package com.norsanor.business.action;

import com.valvira.m.matchu.bean.ActionOrder;

/**
 * Title: 订单事件<br>
 */
public class OrderEvent {
    private OrderOperate operate;
    private ActionOrder order;

    public OrderEvent(OrderOperate operate, ActionOrder order) {
        this.operate = operate;
        this.order = order;
    }

    public OrderOperate getOperate() {
        return operate;
    }

    public void setOperate(OrderOperate operate) {
        this.operate = operate;
    }

    public ActionOrder getOrder() {
        return order;
    }

    public void setOrder(ActionOrder order) {
        this.order = order;
    }

    public enum OrderOperate{
        CREATE, REFRESH
    }
}
