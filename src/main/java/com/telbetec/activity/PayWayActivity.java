/*
 * Lets the user pay the order named by the order_sn extra with either WeChat Pay or Alipay. Each
 * button sets the pay_name, pay_id, pay_code and way fields and calls pay(), which posts them with
 * order_sn to the paysubmit endpoint. The way value then picks how the response is parsed and
 * which SDK is launched. Alipay's result returns through mHandler on the main thread, while a
 * WeChat result arrives as a local broadcast caught by PayReceiver. Either success path opens
 * OrderActivity with affirmpay 88 and finishes this screen.
 */
package com.telbetec.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.telbetec.base.BaseActivity;
import com.telbetec.com.alipay.sdk.pay.PayResult;
import com.telbetec.json.Pay;
import com.telbetec.json.WxPay;
import com.telbetec.utils.DButils.StoreDB;
import com.telbetec.utils.GsonUtils;
import com.telbetec.www.R;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class PayWayActivity extends BaseActivity {

    private SQLiteDatabase rd2;
    private String order_sn;
    private String pay_name;
    private String pay_id;
    private String pay_code;
    /**
     * Selects the response branch in pay(): 4 for Alipay and 8 for WeChat. It mirrors pay_id and
     * is set before each request.
     */
    private int way;
    private PayReceiver payReceiver;
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Created on the main thread, so messages posted from the Alipay worker thread are handled on
     * the UI thread, where toasts and startActivity can run.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the raw result string from PayTask.pay, and the status that
                    // drives the three branches below is read from it.
                    PayResult payResult = new PayResult((String)msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(PayWayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        Intent j = new Intent(PayWayActivity.this, OrderActivity.class);
                        j.putExtra("affirmpay", 88);
                        startActivity(j);
                        // Finishing takes the payment screen off the back stack once the order
                        // list opens.
                        finish();
                    } else {
                        // “8000”代表支付结果确认中
                        if (TextUtils.equals(resultStatus, "8000")) {
                            // Neither the pending branch nor the failure branch leaves the screen,
                            // so the user can pick a payment method again.
                            Toast.makeText(PayWayActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值判断为支付失败
                            Toast.makeText(PayWayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();

                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_layout);
        SetPageTitle("选择支付方式");
        Intent i = getIntent();
        if (i != null) {
            order_sn = i.getStringExtra("order_sn");
        }
        rd2 = new StoreDB(this).getReadableDatabase();
        findViewById(R.id.payway_wxpay).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                pay_name = "微信支付";
                pay_id = "8";
                pay_code = "weixin";
                way = 8;
                pay();
            }
        });
        findViewById(R.id.payway_alipay).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                pay_name = "支付宝";
                pay_id = "4";
                pay_code = "alipay";
                way = 4;
                pay();

            }
        });
    }

    @Override protected void onStart() {
        // register only once; onDestroy unregisters this single receiver
        if (payReceiver == null) {
            payReceiver = new PayReceiver();
            IntentFilter intentFilter = new IntentFilter("com.wxpay");
            LocalBroadcastManager.getInstance(this).registerReceiver(payReceiver, intentFilter);
        }
        super.onStart();

    }

    class PayReceiver extends BroadcastReceiver {
        @Override public void onReceive(Context context, Intent intent) {
            // A broadcast without the wxpay extra reads as 9; only a value of 0 counts as success,
            // and any other value is ignored.
            int wx = intent.getIntExtra("wxpay", 9);
            if (wx == 0) {
                Intent j = new Intent(PayWayActivity.this, OrderActivity.class);
                j.putExtra("affirmpay", 88);
                startActivity(j);
                finish();
            }

        }
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        Log.e("onDestroy", "onDestroy");
        // Matches the single registration in onStart; the database handle opened in onCreate is
        // closed here too.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(payReceiver);
        rd2.close();
    }

    private void pay() {
        Log.e("error", "立即支付" + pay_code + pay_name + pay_id + order_sn);
        OkHttpUtils
                .post()
                .url("http://shop.example/app/order.php?act=paysubmit")
                .addParams("pay_name", pay_name)
                .addParams("pay_id", pay_id).addParams("pay_code", pay_code)
                .addParams("order_sn", order_sn)
                .build().execute(new StringCallback() {
            @Override public void onError(Call call, Exception e, int id) {
                Log.e("error", "error" + e);
            }

            @Override
            public void onResponse(String s, int id) {
                Log.e("error", "立即支付返回" + s);
                // An empty body ends the flow with no message to the user, as a network error in
                // onError does.
                if (TextUtils.isEmpty(s))
                    return;
                if (way == 4) {
                    // For Alipay the response's result field is the order string, handed unchanged
                    // to alipay().
                    Pay jsonBean = GsonUtils.parseJSON(s, Pay.class);
                    String result = jsonBean.getResult();
                    alipay(result);//支付宝
                } else if (way == 8) {
                    // For WeChat the result object carries the partner id, prepay id, nonce,
                    // timestamp and sign that are copied into the PayReq.
                    WxPay.ResultBean jsonBean = GsonUtils
                            .parseJSON(s, WxPay.class).getResult();
                    weChatPay(jsonBean);//微信
                }
            }
        });
    }

    private void weChatPay(WxPay.ResultBean jsonBean) {
        // The same app id is used to create the API, register the app and fill req.appId.
        IWXAPI api =
                WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.registerApp("YOUR_WX_APP_ID");
        PayReq req = new PayReq();
        req.appId = "YOUR_WX_APP_ID";
        req.partnerId = jsonBean.getPartnerid();
        req.prepayId = jsonBean.getPrepayid();
        req.nonceStr = jsonBean.getNoncestr();
        req.timeStamp = jsonBean.getTimestamp();
        // The package field is fixed to Sign=WXPay; the other fields come from the server
        // response.
        req.packageValue = "Sign=WXPay";
        req.sign = jsonBean.getSign();
        api.sendReq(req);
        Log.e("b", "b" + req.checkArgs() + req.prepayId);
    }

    protected void alipay(final String payInfo) {
        // PayTask.pay blocks until the Alipay flow ends, so it runs on a new worker thread and
        // hands its result to mHandler under SDK_PAY_FLAG.
        Thread payThread = new Thread() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(PayWayActivity.this);
                String result = alipay.pay(payInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        payThread.start();
    }
}
