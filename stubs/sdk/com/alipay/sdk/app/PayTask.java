// Stand-in for the Alipay SDK (com.alipay.sdk.app.PayTask); the Alipay artifact is not served.
// It never pays: every pay() answers that the user cancelled (6001), unless a test sets another answer.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class PayTask {

    public static final String USER_CANCELLED = "resultStatus={6001};memo={};result={}";

    private static String result = USER_CANCELLED;
    /** The orderInfo of every pay() call. */
    public static final List<String> orders = new ArrayList<String>();

    public PayTask(Activity activity) {
    }

    /** For tests: the string pay() answers; null restores the cancelled answer. */
    public static void setResult(String payResult) {
        result = payResult == null ? USER_CANCELLED : payResult;
    }

    public String pay(String orderInfo, boolean isShowPayLoading) {
        orders.add(orderInfo);
        return result;
    }
}
