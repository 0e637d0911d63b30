// Stand-in for Alipay's payment SDK (com.alipay.sdk.app.PayTask): every payment answers "cancelled by the user"
// (resultStatus 6001) unless a test's own call sets another status.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static String sResultStatus = "6001";

    public PayTask(Activity activity) {
    }

    public static void setResultStatusForTest(String resultStatus) {
        sResultStatus = resultStatus;
    }

    public String pay(String orderInfo) {
        return pay(orderInfo, true);
    }

    /**
     * Ignores orderInfo and opens nothing; Alipay's SDK runs the payment.
     */
    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={" + sResultStatus + "};memo={};result={}";
    }
}
