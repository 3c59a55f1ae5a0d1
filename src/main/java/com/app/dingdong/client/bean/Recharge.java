package com.app.dingdong.client.bean;

import com.base.app.http.BaseJSONObject;

/**
 * A recharge option (data.list[i] of money.php?act=getPayArray): pay real_money, get money credited.
 * state is the client's selection (1 = selected).
 */
public class Recharge {
    private String id;
    private String real_money;
    private String money;
    private int state;

    public Recharge(BaseJSONObject json) {
        this.id = json.optString("id");
        this.real_money = json.optString("real_money");
        this.money = json.optString("money");
    }

    public String getId() {
        return id;
    }

    public String getReal_money() {
        return real_money;
    }

    public String getMoney() {
        return money;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
