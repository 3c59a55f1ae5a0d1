// Stand-in for the WeChat SDK's com.tencent.mm.sdk.openapi.WXAPIFactory. WeChat Pay is a billing
// service and there is no WeChat app here, so the channel answers unpaid: registerApp is refused and
// sendReq pays nothing and reports false.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return false;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                Log.i("WXAPI", "no WeChat on this device: " + req.getClass().getSimpleName() + " not sent, nothing paid");
                return false;
            }
        };
    }
}
