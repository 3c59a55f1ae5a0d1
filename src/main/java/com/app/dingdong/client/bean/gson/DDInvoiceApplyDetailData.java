package com.app.dingdong.client.bean.gson;

import java.util.ArrayList;
import java.util.List;

/**
 * The detail rows of an invoice application (the screen shows the first).
 */
public class DDInvoiceApplyDetailData {
    private List<DDInvoiceApplyDetailDataItem> list = new ArrayList<DDInvoiceApplyDetailDataItem>();

    public List<DDInvoiceApplyDetailDataItem> getList() {
        return list;
    }
}
