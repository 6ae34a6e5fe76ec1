/*
 * Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app): not the vendor's SDK. No billing
 * service is reached: every payment answers unpaid (resultStatus 6001, cancelled), unless a test
 * has set the next answer with setNextResultForTest.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public static final String UNPAID = "resultStatus={6001};memo={用户中途取消};result={}";

    private static String nextResult;

    public PayTask(Activity activity) {
    }

    /**
     * Only a test calls this: the answer of the next pay call, e.g.
     * "resultStatus={9000};memo={};result={...}". It is used once.
     */
    public static synchronized void setNextResultForTest(String result) {
        nextResult = result;
    }

    /**
     * Answers in the SDK's "key={value};..." form.
     */
    public String pay(String orderInfo) {
        // Returns at once, whereas the real pay opens the payment screen and blocks until it
        // closes.
        synchronized (PayTask.class) {
            String result = nextResult != null ? nextResult : UNPAID;
            nextResult = null;
            return result;
        }
    }
}
