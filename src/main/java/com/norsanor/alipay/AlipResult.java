/*
 * Holds one payment result: the status code, memo, result text and callback URL. These are either
 * parsed from the raw string a payment SDK returns or, for locally raised errors, reduced to a
 * message stored in result. The parsing constructors keep the raw string in resultBySdk and fill
 * the other fields through parse(), and an attached ActionOrder travels with the result.
 * Parcelable support writes and reads all six fields in one fixed order so the object can pass
 * between Android components.
 */
package com.norsanor.alipay;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.valvira.m.matchu.bean.ActionOrder;

import java.util.HashMap;
import java.util.Map;

/**
 * 订单支付信息
 */
public class AlipResult implements Parcelable {

    /**
     * 支付成功
     */
    public static final String SUCCESS = "9000";
    /**
     * 支付结果未知（有可能已经支付成功），请查询商户订单列表中订单的支付状态
     */
    public static final String HANDLING = "8000";
    /**
     * 支付失败
     */
    public static final String FAIL = "4000";
    /**
     * 用户中途取消
     */
    public static final String USER_CANCEL = "6001";
    /**
     * 网络连接出错
     */
    public static final String NETWORK_ERROR = "6002";

    /***支付的状态码**/
    private String resultStatus;

    /****支付状态描述***/
    private String memo;

    /****支付后result***/
    private String result;

    /****回调地址***/
    private String callBackUrl;

    /****sdk返回的字符串***/
    private String resultBySdk;

    /****业务订单***/
    private ActionOrder mOrder;

    public String getResultStatus() {
        return resultStatus;
    }

    public void setResultStatus(String resultStatus) {
        this.resultStatus = resultStatus;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getCallBackUrl() {
        return callBackUrl;
    }

    public void setCallBackUrl(String callBackUrl) {
        this.callBackUrl = callBackUrl;
    }

    public ActionOrder getmOrder() {
        return mOrder;
    }

    public void setmOrder(ActionOrder mOrder) {
        this.mOrder = mOrder;
    }

    /***
     * 是否需要解析
     **/
    public AlipResult(String result, boolean needParse) {
        // With needParse false the text is only a message and resultStatus stays null, so callers
        // comparing it to SUCCESS treat it as a failure.
        if (needParse) {
            this.resultBySdk = result;
            parse();
        } else {
            this.result = result;
        }
    }

    public AlipResult(String result) {
        this.resultBySdk = result;
        parse();
    }

    /**
     * Safe to call on an empty or null raw string: it then does nothing and leaves every field as
     * it was.
     */
    public void parse() {
        if (!TextUtils.isEmpty(resultBySdk)) {
            int length = resultBySdk.length();
            Map<String, String> datas = new HashMap<String, String>();
            String key = "", value = "";
            int i = 0, k = 0, startFlag = -1, endFlag = -1;
            boolean flag = false;

            // Scans name={value} pairs separated by ';'. A ';' marks where the next key starts,
            // '=' closes the key, and braces delimit the value; inside braces ';' and '=' are
            // ignored. For 'a={1};b={2}', '=' at 1 gives key a and braces at 2 and 4 give value 1,
            // so a=1 is stored; then ';' at 5 sets k to 6 and b=2 follows. The loop also ends once
            // k passes the end.
            while (i < length && k < length) {
                char c = resultBySdk.charAt(i);
                if ((c == ';') && !flag) {
                    k = i + 1;
                } else if (c == '=' && !flag) {
                    key = resultBySdk.substring(k, i).trim();
                } else if (c == '{') {
                    flag = true;
                    startFlag = i;
                } else if (c == '}') {
                    flag = false;
                    endFlag = i;
                }

                ++i;

                if (startFlag != -1 && endFlag != -1
                        && startFlag < endFlag) {
                    value = resultBySdk.substring(startFlag + 1, endFlag).trim();
                }
                // A pair is stored only when both parts are non-empty, so an empty value such as
                // memo={} is never stored and that field stays null. Resetting the markers keeps
                // an old brace pair from being reused for the next key.
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    datas.put(key, value);

                    startFlag = -1;
                    endFlag = -1;
                    key = "";
                    value = "";
                }
            }
            // Missing keys leave these fields null, and keys other than these four are dropped.
            resultStatus = datas.get("resultStatus");
            memo = datas.get("memo");
            result = datas.get("result");
            callBackUrl = datas.get("callBackUrl");
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor must read the fields in exactly this order; changing one side
        // alone shifts every field after it.
        dest.writeString(this.resultStatus);
        dest.writeString(this.result);
        dest.writeString(this.memo);
        dest.writeString(this.callBackUrl);
        dest.writeString(this.resultBySdk);
        dest.writeParcelable(this.mOrder, 0);
    }

    protected AlipResult(Parcel in) {
        this.resultStatus = in.readString();
        this.result = in.readString();
        this.memo = in.readString();
        this.callBackUrl = in.readString();
        this.resultBySdk = in.readString();
        this.mOrder = in.readParcelable(ActionOrder.class.getClassLoader());
    }

    public static final Parcelable.Creator<AlipResult> CREATOR = new Parcelable.Creator<AlipResult>() {
        @Override
        public AlipResult createFromParcel(Parcel source) {
            return new AlipResult(source);
        }

        @Override
        public AlipResult[] newArray(int size) {
            return new AlipResult[size];
        }
    };
}
