package com.app.dingdong.client.bean;

import com.base.app.http.BaseJSONObject;

/**
 * Balance check before a video interview ("data" of the prePayRule call): the user's balance
 * "money" and the minimum "min_money", in whole yuan.
 */
public class IMCallMoneyCheck {
    private int money;
    private int min_money;

    public IMCallMoneyCheck(BaseJSONObject json) {
        this.money = json.optInt("money", 0);
        this.min_money = json.optInt("min_money", 0);
    }

    public int getMoney() {
        return money;
    }

    public int getMin_money() {
        return min_money;
    }
}
