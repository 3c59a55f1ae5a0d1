/*
 * Gson fills one expected job with its id, three display texts and its industries. Being
 * Serializable, it can be passed whole as an intent extra together with its industry items.
 */
package com.app.dingdong.client.bean.gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One expected job of the seeker (display texts), extra "intent_ddexpectedjobs_info" of DDUpdateExpectActivity.
 */
public class DDJobfinderQueryProfileDataExpectedJob implements Serializable {
    private String expectjobid;
    private String expectcity_name;
    private String expectjobcategory_name;
    private String expectsalary_text;
    /**
     * Initialized here so that an absent "industries" key still leaves getIndustries() a list to
     * return.
     */
    private List<DDJobfinderQueryProfileDataExpectedJobIndustry> industries = new ArrayList<DDJobfinderQueryProfileDataExpectedJobIndustry>();

    public String getExpectjobid() {
        return expectjobid;
    }

    public String getExpectcity_name() {
        return expectcity_name;
    }

    public String getExpectjobcategory_name() {
        return expectjobcategory_name;
    }

    public String getExpectsalary_text() {
        return expectsalary_text;
    }

    /** Never null; empty = any industry. */
    public List<DDJobfinderQueryProfileDataExpectedJobIndustry> getIndustries() {
        return industries;
    }
}
