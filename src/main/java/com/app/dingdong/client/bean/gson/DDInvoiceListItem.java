/*
 * Gson fills one stored invoice entry, with id and state as ints and the rest as strings. Being
 * Serializable, the whole object can travel as an intent extra.
 */
package com.app.dingdong.client.bean.gson;

import java.io.Serializable;

/**
 * A stored invoice address/title entry (money.php?act=getInvoiceList, Gson), extra "bean" of
 * InvoiceModifyActivity. state 1 = the default entry.
 */
public class DDInvoiceListItem implements Serializable {
    /**
     * As ints, id and state become 0 when their key is missing, so a missing state reads the same
     * as an entry that is not the default.
     */
    private int id;
    private String user_id;
    private String name;
    private String title;
    private String link_name;
    private String link_mobile;
    private String province;
    private String city;
    private String dist;
    private String address;
    private int state;

    public int getId() {
        return id;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getLink_name() {
        return link_name;
    }

    public String getLink_mobile() {
        return link_mobile;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDist() {
        return dist;
    }

    public String getAddress() {
        return address;
    }

    public int getState() {
        return state;
    }
}
