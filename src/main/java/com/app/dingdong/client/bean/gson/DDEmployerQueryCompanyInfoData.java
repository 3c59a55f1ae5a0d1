package com.app.dingdong.client.bean.gson;

import java.util.List;

/**
 * The company's photos: "companyshow" = list of file paths as the server stores them (e.g. "logo/x.png").
 */
public class DDEmployerQueryCompanyInfoData {
    private List<String> companyshow;

    public List<String> getCompanyshow() {
        return companyshow;
    }
}
