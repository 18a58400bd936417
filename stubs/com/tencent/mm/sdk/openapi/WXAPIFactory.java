// Stand-in for com.tencent.mm.sdk.openapi.WXAPIFactory (WeChat Open SDK). BILLING STAND-IN: there is no
// WeChat here, so nothing is ever paid. sendReq(PayReq) answers as WeChat would after a payment that
// was not made: it starts the app's <package>.wxapi.WXPayEntryActivity, whose handleIntent hands its
// IWXAPIEventHandler.onResp a PayResp with errCode -2 (cancelled), whatever the Intent holds.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, String appId) {
        return new Api(context);
    }

    /** The link createWXAPI gives; named so that a test can shadow it with a paid answer. */
    static class Api implements IWXAPI {
        private final Context context;

        Api(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (!(req instanceof PayReq)) return false;
            Intent intent = new Intent();
            intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXPayEntryActivity");
            context.startActivity(intent);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            PayResp resp = new PayResp();
            resp.errCode = -2;
            handler.onResp(resp);
            return true;
        }
    }
}
