/*
 * Copies the three strings of one share account from a JSON object, each from its own key, and
 * exposes them read-only; nothing changes them after construction.
 */
package com.app.dingdong.client.bean;

import com.base.app.http.BaseJSONObject;

/**
 * A share account (data.list[i] of money.php?act=getShareAcountList): "id", "remark", "mobile".
 */
public class ShareAccountBean {
    private String id;
    private String remark;
    private String mobile;

    public ShareAccountBean(BaseJSONObject json) {
        this.id = json.optString("id");
        this.remark = json.optString("remark");
        this.mobile = json.optString("mobile");
    }

    public String getId() {
        return id;
    }

    public String getRemark() {
        return remark;
    }

    public String getMobile() {
        return mobile;
    }
}
