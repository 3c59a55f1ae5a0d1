/*
 * Copies the six strings of one WeChat pay request from a JSON object and exposes them read-only;
 * no field is checked, converted or changed here.
 */
package com.app.dingdong.client.bean;

import com.base.app.http.BaseJSONObject;

/**
 * The WeChat pay request of an order ("data" of weixin_pay.php?act=createOrder).
 */
public class WechatPayBean {
    private String partnerid;
    private String prepayid;
    private String packageStr;
    private String noncestr;
    private String timestamp;
    private String sign;

    public WechatPayBean(BaseJSONObject json) {
        this.partnerid = json.optString("partnerid");
        this.prepayid = json.optString("prepayid");
        // The JSON key is "package", a reserved word in Java, so the field and its getter are
        // named packageStr instead.
        this.packageStr = json.optString("package");
        this.noncestr = json.optString("noncestr");
        this.timestamp = json.optString("timestamp");
        this.sign = json.optString("sign");
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getPackageStr() {
        return packageStr;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
