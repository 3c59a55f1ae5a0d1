package com.app.dingdong.client.bean.gson;

/**
 * Answer of the invoice application detail (Gson): money.php?act=invoiceApplyDetail.
 */
public class DDInvoiceApplyDetail extends DDBaseBean {
    private DDInvoiceApplyDetailData data;

    public DDInvoiceApplyDetailData getData() {
        return data;
    }
}
