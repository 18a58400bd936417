// Stand-in for com.tencent.mm.sdk.openapi.WXAPIFactory (WeChat Open SDK). BILLING STAND-IN: there is no
// WeChat here, so nothing is ever paid. sendReq(PayReq) answers as WeChat would after a payment that
// was not made: it starts the app's <package>.wxapi.WXPayEntryActivity with a result whose errCode is
// -2 (cancelled), which handleIntent hands to the activity's IWXAPIEventHandler.onResp as a PayResp.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {
    /** Tests only: an errCode a test puts here is answered in place of -2. No main code sets it. */
    public static Integer errCodeForTests;

    private static final String EXTRA_TYPE = "wx_type";
    private static final String EXTRA_ERR_CODE = "wx_err_code";

    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (!(req instanceof PayReq)) return false;
                Intent intent = new Intent();
                intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXPayEntryActivity");
                intent.putExtra(EXTRA_TYPE, PayResp.TYPE);
                intent.putExtra(EXTRA_ERR_CODE, errCodeForTests != null ? errCodeForTests : -2);
                context.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent.getIntExtra(EXTRA_TYPE, 0) != PayResp.TYPE) return false;
                PayResp resp = new PayResp();
                resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, -1);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
