/*
 * Stand-in for the WeChat SDK: not the vendor's SDK; a request handed to the WeChat client.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public String transaction;
    public String openId;

    /** 1 for sign-in, 2 for a message to send. */
    public abstract int getType();
}
