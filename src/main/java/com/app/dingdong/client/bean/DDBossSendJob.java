/*
 * Reads one posted job's six fields from JSON as text and exposes them read-only. Nothing is
 * parsed or checked, so salary and city stay exactly as the server sends them.
 */
package com.app.dingdong.client.bean;

import com.base.app.http.BaseJSONObject;

/**
 * A job the employer has posted (element of "data" of employer_view_myself_all_jobs.php).
 * ishidden / isverified are "0" / "1".
 */
public class DDBossSendJob {
    private String jobid;
    private String jobtitle;
    private String salary;
    private String city;
    private String ishidden;
    private String isverified;

    public DDBossSendJob(BaseJSONObject json) {
        this.jobid = json.optString("jobid");
        this.jobtitle = json.optString("jobtitle");
        this.salary = json.optString("salary");
        this.city = json.optString("city");
        // The flags stay strings, so a check must compare text, for example
        // "1".equals(getIsverified()), rather than parse to int.
        this.ishidden = json.optString("ishidden");
        this.isverified = json.optString("isverified");
    }

    public String getJobid() {
        return jobid;
    }

    public String getJobtitle() {
        return jobtitle;
    }

    public String getSalary() {
        return salary;
    }

    public String getCity() {
        return city;
    }

    public String getIshidden() {
        return ishidden;
    }

    public String getIsverified() {
        return isverified;
    }
}
