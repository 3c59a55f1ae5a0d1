package com.app.dingdong.client.bean.gson;

import java.io.Serializable;

/**
 * One invoice application in the list (extra "bean" of InvoiceHistoryDetailActivity).
 */
public class DDInvoiceApplyListItem implements Serializable {
    private String id;
    private String no;
    private String money;

    public String getId() {
        return id;
    }

    public String getNo() {
        return no;
    }

    public String getMoney() {
        return money;
    }
}
