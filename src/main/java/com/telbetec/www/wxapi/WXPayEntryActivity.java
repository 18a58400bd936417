package com.telbetec.www.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.telbetec.utils.ShowToastUtils;

/**
 * WeChat hands the payment answer to this screen. It tells the user 支付失败 when not paid and passes
 * errCode on as the in-app (local) "com.wxpay" broadcast ("wxpay", 0 = paid) that AffirmOrderActivity and PayWayActivity wait for.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID").handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.e("onResp", "errCode=" + resp.errCode);
        if (resp.errCode != 0) {
            ShowToastUtils.showToast(this, "支付失败");
        }
        Intent intent = new Intent("com.wxpay");
        intent.putExtra("wxpay", resp.errCode);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        finish();
    }
}
