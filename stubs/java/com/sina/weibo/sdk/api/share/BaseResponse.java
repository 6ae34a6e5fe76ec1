/*
 * Stand-in for the Sina Weibo SDK: not the vendor's SDK; the Weibo client's answer to a share
 * (errCode 0 shared, 1 cancelled, 2 failed).
 */
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
    public String transaction;
    public int errCode;
    public String errMsg;
}
