/*
 * Holds one education entry read from six JSON keys, with dates, school, major and degree kept as
 * text. Because it is Serializable, it can be put into an Intent or Bundle.
 */
package com.app.dingdong.client.bean;

import com.base.app.http.BaseJSONObject;

import java.io.Serializable;

/**
 * One education of a resume (element of "eduexperiencearray").
 */
public class DDEduexperience implements Serializable {
    private String eduexperienceid;
    private String startdate;
    private String enddate;
    private String institutename;
    private String majortitle;
    private String edu;

    /**
     * No parsing or checks are done here: dates stay in the server's text form and the end date is
     * not compared with the start.
     */
    public DDEduexperience(BaseJSONObject json) {
        this.eduexperienceid = json.optString("eduexperienceid");
        this.startdate = json.optString("startdate");
        this.enddate = json.optString("enddate");
        this.institutename = json.optString("institutename");
        this.majortitle = json.optString("majortitle");
        this.edu = json.optString("edu");
    }

    public String getEduexperienceid() {
        return eduexperienceid;
    }

    public String getStartdate() {
        return startdate;
    }

    public String getEnddate() {
        return enddate;
    }

    public String getInstitutename() {
        return institutename;
    }

    public String getMajortitle() {
        return majortitle;
    }

    public String getEdu() {
        return edu;
    }
}
