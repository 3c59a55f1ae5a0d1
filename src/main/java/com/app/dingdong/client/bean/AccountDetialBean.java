package com.app.dingdong.client.bean;

import com.base.app.http.BaseJSONObject;

/**
 * One row of the money details (data.list[i] of money.php?act=getDetailList).
 * type 1/2 = recharge (shows real_money paid and money credited); dt is the time text.
 */
public class AccountDetialBean {
    private int type;
    private String typeName;
    private String real_money;
    private String money;
    private String dt;

    public AccountDetialBean(BaseJSONObject json) {
        this.type = json.optInt("type", 0);
        this.typeName = json.optString("typename");
        this.real_money = json.optString("real_money");
        this.money = json.optString("money");
        this.dt = json.optString("dt");
    }

    public int getType() {
        return type;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getReal_money() {
        return real_money;
    }

    public String getMoney() {
        return money;
    }

    public String getDt() {
        return dt;
    }
}
