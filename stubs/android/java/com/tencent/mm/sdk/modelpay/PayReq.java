// Stand-in for the WeChat SDK's com.tencent.mm.sdk.modelpay.PayReq: a payment request carrying the
// prepay order that the merchant's server obtained from WeChat Pay.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {

    public String appId;

    public String partnerId;

    public String prepayId;

    public String packageValue;

    public String nonceStr;

    public String timeStamp;

    public String sign;
}
