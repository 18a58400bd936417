package com.telbetec.www.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * WeChat hands the payment answer to this screen. It tells the user 支付失败 when not paid and passes
 * errCode on as the "com.wxpay" broadcast ("wxpay", 0 = paid) that AffirmOrderActivity and PayWayActivity wait for.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.e("onResp", "errCode=" + resp.errCode);
        if (resp.errCode != 0) {
            Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
        }
        Intent intent = new Intent("com.wxpay");
        intent.putExtra("wxpay", resp.errCode);
        sendBroadcast(intent);
        finish();
    }
}
