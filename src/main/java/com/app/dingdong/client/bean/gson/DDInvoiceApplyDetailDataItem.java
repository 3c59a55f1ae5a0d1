/*
 * Gson fills twelve string fields of one invoice application from keys of the same names, and the
 * getters return them as sent. Amounts and times stay text, so any sum or date comparison must
 * parse them first.
 */
package com.app.dingdong.client.bean.gson;

/**
 * An invoice application in full: number, title, contact, address, applied / handled times, amount, count.
 */
public class DDInvoiceApplyDetailDataItem {
    private String no;
    private String title;
    private String link_name;
    private String link_mobile;
    private String province;
    private String city;
    private String dist;
    private String address;
    private String dt;
    private String dealdt;
    /**
     * money and number are Strings, and Gson stores a numeric JSON value as its text for a String
     * field.
     */
    private String money;
    private String number;

    public String getNo() {
        return no;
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

    public String getDt() {
        return dt;
    }

    public String getDealdt() {
        return dealdt;
    }

    public String getMoney() {
        return money;
    }

    public String getNumber() {
        return number;
    }
}
