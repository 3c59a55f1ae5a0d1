// Stand-in for the WeChat SDK's com.tencent.mm.sdk.openapi.IWXAPI: the channel to the WeChat app.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

    /** Registers the app id with WeChat; true when WeChat accepted it. */
    boolean registerApp(String appId);

    /** Hands a request to WeChat; true when WeChat took it. */
    boolean sendReq(BaseReq req);
}
