package com.app.dingdong.client.bean.gson;

/**
 * Answer of the invoice application list (Gson): money.php?act=invoiceApplyList.
 */
public class DDInvoiceApplyList extends DDBaseBean {
    private DDInvoiceApplyListData data;

    public DDInvoiceApplyListData getData() {
        return data;
    }
}
