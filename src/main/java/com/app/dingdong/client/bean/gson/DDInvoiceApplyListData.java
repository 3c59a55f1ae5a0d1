package com.app.dingdong.client.bean.gson;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of invoice applications; hase_nextpage 1 = there is a further page.
 */
public class DDInvoiceApplyListData {
    private int hase_nextpage;
    private List<DDInvoiceApplyListItem> list = new ArrayList<DDInvoiceApplyListItem>();

    public int getHase_nextpage() {
        return hase_nextpage;
    }

    public List<DDInvoiceApplyListItem> getList() {
        return list;
    }
}
