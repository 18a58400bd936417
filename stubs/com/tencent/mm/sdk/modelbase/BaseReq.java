// Stand-in for com.tencent.mm.sdk.modelbase.BaseReq (WeChat Open SDK): a request sent to WeChat.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
