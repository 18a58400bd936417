// Stand-in for com.alipay.sdk.app.PayTask (Alipay SDK). BILLING STAND-IN: there is no Alipay here, so
// nothing is ever paid: pay() answers in Alipay's result format with resultStatus 6001 (the user
// cancelled), never 9000.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean isShowPayLoading) {
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
