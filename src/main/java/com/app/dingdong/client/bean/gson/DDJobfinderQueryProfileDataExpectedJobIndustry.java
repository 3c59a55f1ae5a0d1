package com.app.dingdong.client.bean.gson;

import java.io.Serializable;

/**
 * An industry of an expected job.
 */
public class DDJobfinderQueryProfileDataExpectedJobIndustry implements Serializable {
    private String industry_name;

    public String getIndustry_name() {
        return industry_name;
    }
}
