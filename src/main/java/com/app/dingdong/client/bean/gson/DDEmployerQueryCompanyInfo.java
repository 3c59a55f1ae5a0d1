/*
 * Gson reads code and msg through DDBaseBean and the company data into data, which stays null when
 * the answer has no "data" key.
 */
package com.app.dingdong.client.bean.gson;

/**
 * Answer of employer_query_companyinfo.php (Gson).
 */
public class DDEmployerQueryCompanyInfo extends DDBaseBean {
    private DDEmployerQueryCompanyInfoData data;

    public DDEmployerQueryCompanyInfoData getData() {
        return data;
    }
}
