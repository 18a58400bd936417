// Stand-in for com.tencent.mm.sdk.openapi.IWXAPIEventHandler (WeChat Open SDK): receives what
// IWXAPI.handleIntent finds in the Intent that WeChat starts the app's entry activity with.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
