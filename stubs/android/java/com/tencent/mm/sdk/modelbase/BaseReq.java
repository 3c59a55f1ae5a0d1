// Stand-in for the WeChat SDK's com.tencent.mm.sdk.modelbase.BaseReq: the base of a request sent to
// the WeChat app (see IWXAPI.sendReq).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
