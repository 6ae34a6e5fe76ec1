/*
 * Reports the outcome of a share: a state code, the third-party type string, the content kind and
 * an optional error message. It also has a page type that the constructor does not set. Every
 * field has a getter and a setter.
 */
package com.valvira.m.matchu.event;

import java.io.Serializable;

/**
 * 社交分享回调事件
 *
 *
 */
public class ShareOutCallBackEvent  implements Serializable {

    private static final long serialVersionUID = -2245117853449185600L;
    /**
     * State codes 1 to 4 go in state; they reuse the numbers of the content codes below, so 1
     * means success in state but an action share in contentType.
     */
    public static final int SUCCESS = 1;//成功
    public static final int ERROR = 2;//失败
    public static final int CANCEL = 3;//取消
    public static final int UNKNOW = 4;//未知
    /**
     * Content codes for contentType; no code 4 is defined here.
     */
    public static final int ACTION = 1;//活动分享
    public static final int SHOW = 2;//秀分享
    public static final int MICRO_ACTION = 3;//闪玩分享
    public static final int MINGPIAN_SHOW = 5;
    public static final int MINGPIAN_CHOOSE = 6;
    public static final int APPURL = 7;

    private int state;

    /**
     * Stays -1 unless setPageType is called, since no constructor takes a page type.
     */
    private int pageType = -1;

    private String thirdType;//第三方类型

    private int contentType;//1活动分享，2秀分享，3闪玩分享

    private String errorMsg;


    public ShareOutCallBackEvent(int state, String thirdType, int contentType, String errorMsg) {
        super();
        this.state = state;
        this.thirdType = thirdType;
        this.contentType = contentType;
        this.errorMsg = errorMsg;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getThirdType() {
        return thirdType;
    }

    public void setThirdType(String thirdType) {
        this.thirdType = thirdType;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public int getPageType() {
        return pageType;
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

}
