// Stand-in for com.tencent.mm.sdk.modelpay.PayResp (WeChat Open SDK): the outcome of a PayReq.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class PayResp extends BaseResp {
}
